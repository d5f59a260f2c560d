/*
 * Renders the row-header cells of a table. Every cell is drawn light gray and centered, with the
 * superclass told the cell is neither selected nor focused. A selected row instead gets a thin top
 * and bottom line plus a shared state icon. The icon's color comes from the matching Row in
 * t.field.par.tabData, and its state follows t.field.par.isedit. Unselected rows get an empty
 * border and no icon.
 */
package alrevex;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

//***************************************************************************
//***************************************************************************
final class headerTableCellRenderer extends DefaultTableCellRenderer
//***************************************************************************
//***************************************************************************
{
 private JComponent c       = null;
 /**
  * A single icon instance serves every selected cell and is reconfigured on each call, so a color
  * set for one row stays until another Row overwrites it.
  */
 private final rowStateIcon deficon  =  new rowStateIcon();
 private rowStateIcon icon     =  null;
 private mercawareTable t   =  null;

 /**
  * Built in the constructor as a 1-pixel top and bottom line in mercawareTypes.tcrscolor, plus 1
  * pixel of empty padding left and right.
  */
 private Border selbr       = null;
 private final Border defbr = BorderFactory.createEmptyBorder();

 //**************************************************************************
 public headerTableCellRenderer(mercawareTable tbl)
 //**************************************************************************
 {
  t=tbl;

  selbr= BorderFactory.createCompoundBorder(
         BorderFactory.createMatteBorder(1,0,1,0,mercawareTypes.tcrscolor),
         BorderFactory.createEmptyBorder(0,1,0,1));
 }

 //**************************************************************************
 //**************************************************************************
 //This method is called each time a cell in a column using this renderer needs to be rendered.
 public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,
                            boolean hasFocus,int rownum, int column)
 //**************************************************************************
 //**************************************************************************
 {
  // Passing false for selection and focus keeps the superclass from applying its selection colors
  // and focus border; background and border are set here instead.
  c=(JComponent)super.getTableCellRendererComponent(table,value,false,false,rownum,column);

  // adjust the label
  c.setBackground(Color.lightGray);
  if (isSelected)
   {
    c.setBorder(selbr);
    icon=deficon;

    // Each link of the chain and the row index are checked before indexing tabData. For example,
    // rownum 5 with a tabData size of 5 is skipped, and the icon keeps its previous color.
    if(t!=null)
     if(t.field!=null)
      if(t.field.par!=null)
       if(t.field.par.tabData!=null)
        if(rownum>=0 && rownum < t.field.par.tabData.size())
         {
          Object x=t.field.par.tabData.get(rownum);
          if (x instanceof Row)
           {
            Row row=(Row)x;
            icon.xsetColor(row.ctlcolor);
           }
         }

    // The icon state is true only while the owning parent is in edit mode.
    if(t!=null && t.field!=null && t.field.par!=null && t.field.par.isedit)
     icon.xsetState(true);
    else
     icon.xsetState(false);

   }
  else
   {
    c.setBorder(defbr);
    // The renderer component is reused, so clearing the icon removes one left over from a
    // previously rendered selected row.
    icon=null;
   }

  if (c instanceof JLabel)
   {
    ((JLabel)c).setHorizontalAlignment(JLabel.CENTER);
    ((JLabel)c).setIcon(icon);
   }

  return c;
 }
 // END
}
// END
