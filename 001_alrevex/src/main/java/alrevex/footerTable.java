package alrevex;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The sum row under a sub table, shown in its footerScrollPane. Its columns copy the table's
 * columns (widths and moves are mirrored by tabCombiListener, the selected column by
 * columnListSelectionModel); a column whose header element has a sum shows the sum text the
 * server sent with the header.
 */
final class footerTable extends JTable {

    footerScrollPane fsp = null;
    mercawareTable tab = null;

    public void initFooterTable(mercawareTable t) {
        mercawaredeb.traceln(3,"footerTable initFooterTable __START");
        tab = t;
        t.setfoottab(this);
        setAutoCreateColumnsFromModel(false);
        setModel(new AbstractTableModel() {
            public int getRowCount() {
                return 1;
            }
            public int getColumnCount() {
                return ( tab != null ? tab.getModel().getColumnCount() : 0 );
            }
            public Object getValueAt(int row, int col) {
                return getSum(col);
            }
        });
        setTableHeader(null);
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        setRowSelectionAllowed(false);
        setColumnSelectionAllowed(true);
        setFocusable(false);
        setGridColor(Color.lightGray);
        setBackground(Color.lightGray);
        setDefaultRenderer(Object.class,new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                           boolean hasFocus, int row, int column) {
                super.getTableCellRendererComponent(table,value,isSelected,false,row,column);
                Object hv = table.getColumnModel().getColumn(column).getHeaderValue();
                setHorizontalAlignment(mercawareTypes.getHorizAlign(hv instanceof mercawareCellObj ? ((mercawareCellObj)hv).getipar(2) : 4));
                return this;
            }
        });
        setFont(t.getFont());
        setRowHeight(t.getRowHeight());
        createColumns();
    }

    /**
     * Sum text of header element col, or null when the column has no sum.
     */
    private String getSum(int col) {
        if ( tab == null || tab.field == null || tab.field.par == null || tab.field.par.tabHeader == null )   return null;
        ArrayList h = tab.field.par.tabHeader;
        Object o = ( col >= 0 && col < h.size() ) ? h.get(col) : null;
        if ( o instanceof Column && ((Column)o).hassum() )                  return ((Column)o).sum;
        if ( o instanceof mercawareFPar && ((mercawareFPar)o).hassum() )    return ((mercawareFPar)o).sum;
        return null;
    }

    /**
     * Rebuilds the columns from the table's columns, in the table's view order and widths.
     */
    public void createColumns() {
        mercawaredeb.traceln(4,"footerTable createColumns __START");
        TableColumnModel cm = getColumnModel();
        while ( cm.getColumnCount() > 0 )       cm.removeColumn(cm.getColumn(0));
        if ( tab == null )                      return;
        TableColumnModel tcm = tab.getColumnModel();
        cm.setColumnMargin(tcm.getColumnMargin());
        for ( int i = 0; i < tcm.getColumnCount(); i++ ) {
            TableColumn c = tcm.getColumn(i);
            TableColumn fc = new TableColumn(c.getModelIndex(),c.getWidth());
            fc.setMinWidth(c.getMinWidth());
            fc.setHeaderValue(c.getHeaderValue());
            addColumn(fc);
        }
        ((AbstractTableModel)getModel()).fireTableDataChanged();
    }
}
