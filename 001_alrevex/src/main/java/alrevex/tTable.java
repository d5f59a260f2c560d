package alrevex;

import java.awt.Color;

import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The one-row table the tree table renderer (tTreeCellRenderer) paints a node's row with. It is a
 * mercawareTable so that mercawareCellRenderer finds the field; the tree field is given with
 * setField.
 */
class tTable extends mercawareTable {

    private boolean focused = false;
    private final mercawareCellRenderer crend = new mercawareCellRenderer();

    tTable() {
        setAutoCreateColumnsFromModel(false);
        setModel(new tTableModel());
        setAutoResizeMode(AUTO_RESIZE_OFF);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setGridColor(Color.lightGray);
        getColumnModel().setColumnMargin(2);
    }

    /**
     * Shows the row of node v. sel: the node is selected; foc: the tree has the focus, then the
     * selected column gets the focus frame.
     */
    void setNode(tNodeValue v, boolean sel, boolean foc) {
        tTableModel m = (tTableModel)getModel();
        m.value = v;
        m.fireTableDataChanged();
        focused = foc;
        TableColumnModel cm = getColumnModel();
        int n = m.getColumnCount();
        while ( cm.getColumnCount() > n )       cm.removeColumn(cm.getColumn(n));
        while ( cm.getColumnCount() < n )       addColumn(new TableColumn(cm.getColumnCount(),0,crend,null));
        for ( int i = 0; i < n; i++ ) {
            TableColumn tc = cm.getColumn(i);
            int w = m.getColumnWidth(i);
            tc.setMinWidth(0);
            tc.setPreferredWidth(w);
            tc.setWidth(w);
            tc.setHeaderValue(v.header.cols[i].val);
        }
        if ( sel && m.getRowCount() > 0 && n > 0 ) {
            setRowSelectionInterval(0,0);
            if ( v.header.selColumn >= 0 && v.header.selColumn < n )
                superSetColumnSelectionInterval(v.header.selColumn,v.header.selColumn);
        } else {
            clearSelection();
        }
    }

    public boolean isFocusOwner() {
        return focused;
    }

    static class tTableModel extends AbstractTableModel {

        tNodeValue value = null;

        public int getRowCount() {
            return ( value != null && value.row != null && value.row.rvalue != null ? 1 : 0 );
        }

        public int getColumnCount() {
            return ( value != null ? value.getLength() : 0 );
        }

        public Object getValueAt(int row, int col) {
            Row rv = value.row.rvalue;
            int i = value.header.cols[col].index;
            return ( i < rv.size() ? rv.get(i) : null );
        }

        int getColumnWidth(int col) {
            return ( value != null ? value.getColumnWidthAtIndex(col) : 0 );
        }
    }
}
