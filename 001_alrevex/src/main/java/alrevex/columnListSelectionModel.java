package alrevex;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;

/**
 * Column selection model of a sub table. Every change is mirrored into the column selection of
 * tab, the footer (sum) table, whose columns follow the table's order.
 */
final class columnListSelectionModel extends DefaultListSelectionModel {

    JTable tab = null;

    protected void fireValueChanged(int first, int last, boolean isAdjusting) {
        super.fireValueChanged(first,last,isAdjusting);
        synchrDefaultListSelectionModel.mirror(this,tab == null ? null : tab.getColumnModel().getSelectionModel());
    }
}
