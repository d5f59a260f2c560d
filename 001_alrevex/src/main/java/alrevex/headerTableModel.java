package alrevex;

import javax.swing.table.AbstractTableModel;

/**
 * Model of the row header: one column and as many rows as the data model. The cells hold no
 * text; headerTableCellRenderer draws the marker of the selected row.
 */
final class headerTableModel extends AbstractTableModel {

    private mercawareTableModel dmodel;

    public headerTableModel(mercawareTableModel m) {
        dmodel = m;
    }

    public int getRowCount() {
        return ( dmodel != null ? dmodel.getRowCount() : 0 );
    }

    public int getColumnCount() {
        return 1;
    }

    public Object getValueAt(int row, int col) {
        return null;
    }
}
