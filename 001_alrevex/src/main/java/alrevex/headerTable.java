package alrevex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * Row header of a sub table (the row header view of its scroll pane). Its row selection follows
 * the data table (synchrDefaultListSelectionModel); clicks go to the table's mouse listener.
 */
final class headerTable extends JTable {

    public void initHeaderTable(headerTableModel m, mercawareTable t, MouseListener ml) {
        mercawaredeb.traceln(3,"headerTable initHeaderTable __START");
        setAutoCreateColumnsFromModel(false);
        setModel(m);
        TableColumn tc = new TableColumn(0);
        tc.setCellRenderer(new headerTableCellRenderer(t));
        tc.setHeaderRenderer(new headerTableHeaderCellRenderer());
        tc.setResizable(false);
        addColumn(tc);
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setGridColor(Color.lightGray);
        setBackground(Color.lightGray);
        setFocusable(false);
        if ( ml != null )       addMouseListener(ml);
        setRowHeight(t.getRowHeight());
    }

    /**
     * The marker column is as wide as a row is high plus 3, like the header cell.
     */
    public void setRowHeight(int h) {
        super.setRowHeight(h);
        if ( getColumnCount() > 0 ) {
            TableColumn tc = getColumnModel().getColumn(0);
            tc.setMinWidth(h+3);
            tc.setPreferredWidth(h+3);
            tc.setWidth(h+3);
        }
        setPreferredScrollableViewportSize(new Dimension(h+3,h));
        revalidate();
    }
}
