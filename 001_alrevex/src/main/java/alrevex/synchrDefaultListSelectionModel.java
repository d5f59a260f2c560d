package alrevex;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Row selection model of a sub table. Every change is mirrored into the row selection of tab,
 * the row header table, which shows the marker of the selected row.
 */
final class synchrDefaultListSelectionModel extends DefaultListSelectionModel {

    JTable tab = null;

    /**
     * @param multiple true allows multiple intervals, false single selection
     */
    public synchrDefaultListSelectionModel(boolean multiple) {
        setSelectionMode(multiple ? MULTIPLE_INTERVAL_SELECTION : SINGLE_SELECTION);
    }

    protected void fireValueChanged(int first, int last, boolean isAdjusting) {
        super.fireValueChanged(first,last,isAdjusting);
        mirror(this,tab == null ? null : tab.getSelectionModel());
    }

    /**
     * Copies the selection of src into dst; dst fires only when its selection really changes.
     */
    static void mirror(ListSelectionModel src, ListSelectionModel dst) {
        if ( dst == null || dst == src )        return;
        int min = src.getMinSelectionIndex();
        int max = src.getMaxSelectionIndex();
        if ( min < 0 ) {
            dst.clearSelection();
        } else {
            for ( int i = min; i <= max; i++ ) {
                if ( src.isSelectedIndex(i) )   dst.addSelectionInterval(i,i);
                else                            dst.removeSelectionInterval(i,i);
            }
            if ( dst.getMinSelectionIndex() < min )     dst.removeSelectionInterval(dst.getMinSelectionIndex(),min-1);
            if ( dst.getMaxSelectionIndex() > max )     dst.removeSelectionInterval(max+1,dst.getMaxSelectionIndex());
        }
        dst.setValueIsAdjusting(src.getValueIsAdjusting());
    }
}
