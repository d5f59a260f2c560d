/*
 * Renders table header cells whose preferred width tracks the table's row height. The width is set
 * to the row height plus 3, so a row height of 18 gives 21, while the height stays as the
 * superclass computed it.
 */
package alrevex;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

//****************************************************************************
//****************************************************************************
final class headerTableHeaderCellRenderer extends DefaultTableCellRenderer
//****************************************************************************
//****************************************************************************
{
 JComponent c      = null;

 Dimension d   =  null;

 public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,
                                                boolean hasFocus,int row, int column)
 {
  int rowheight=table.getRowHeight(row);

  // width follows the row height of the table
  c=(JComponent)super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
  // The preferred size is set as well as the current size, so layout managers that ask for the
  // preferred size also see the new width.
  d=c.getPreferredSize();
  d.width=rowheight+3;
  c.setPreferredSize(d);
  c.setSize(d);

   return c;
 }
 // END
}
// END
