/*
 * Renders each table header cell as one shared panel holding a centered text label and an arrow
 * icon label. getTableCellRendererComponent copies text, color and icon state from a
 * mercawareCellObj into the labels and returns the same panel every time. The inner panel's
 * setBounds then places the labels, keeping a scaled strip at the right for the icon only while
 * its state is nonzero. The table from the first call is kept in tab for that scaling until
 * destruct clears it.
 */
package alrevex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

final class mercawareHeaderRenderer extends DefaultTableCellRenderer implements Destructor
{
  private mercawareTable tab = null;
  private JPanel pan = null;
  private JLabel ilbl = null;
  private JLabel tfl = null;
  /**
   * One icon instance serves every header cell, and each render call overwrites its state.
   */
  private BevelLowered3StateArrowIcon icon = new BevelLowered3StateArrowIcon ();
  public mercawareHeaderRenderer() {
    super();
    ilbl = new JLabel(icon);
    ilbl.setOpaque(false);
    tfl = new JLabel();
    tfl.setUI(new mercawareLabelUI());
    tfl.setOpaque(false);
    tfl.setBorder(BorderFactory.createEmptyBorder());
    tfl.setHorizontalAlignment(JLabel.CENTER);
  }

  public Component getTableCellRendererComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row,
                                                 int column) {
    Color fgc = null;
    String text = null;
    // Only the first table seen is cached; later calls with other tables keep it.
    if (tab == null)
        tab = (mercawareTable) table;
    // For other values the text stays null and the label keeps its previous foreground color.
    if (value instanceof mercawareCellObj) {
        mercawareCellObj co = (mercawareCellObj) value;
        // Columns that carry a sum are drawn in dark red; others use the color packed in parameter
        // 7.
        if (co.hassum())
            fgc = Color.red.darker();
        else
            fgc = new Color(co.getipar (7));
        icon.state = co.getipar (12);
        text = co.getspar(9);
    }
    // The panel is built once, on first use, and reused for every column.
    if (pan == null) {
      pan = new ehrPanel ();
      pan.setLayout (null);
      pan.setBackground(Color.lightGray);
      pan.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
      pan.add(tfl);
      pan.add(ilbl);
    }
    mercawaredeb.traceln(9,"mercawareHeaderRenderer getTableCRC "+" pan.dim:"
                 +new Dimension(1,table.getRowHeight()));
    // A width of 1 lets the header stretch the panel; the height follows the table's row height.
    pan.setPreferredSize(new Dimension(1,table.getRowHeight()));
    tfl.setText(text);
    if (fgc != null)
        tfl.setForeground(fgc);
    // Fonts are compared by reference, so they are reset only when the table hands out a different
    // Font object.
    if (table.getFont() != tfl.getFont())
    {
        tfl.setFont(table.getFont());
        ilbl.setFont(table.getFont());
    }
    return pan;
  }
  public void destruct () {
      tab = null;
  }
  class ehrPanel extends JPanel {
      public void setBounds (int x,int y,int w,int h) {
          super.setBounds(x,y,w,h);
          if (icon.state != 0) {
              // Icon width starts at 17 and is scaled by the frame scale and by rhscale (halved
              // above 100), both in percent: curscale 150 and rhscale 200 give rhs 100 and iw =
              // 17*150*100/10000 = 25.
              int iw = 17;
              int rhs = 100;
              if (tab != null && tab.field != null && tab.field.par != null) {
                  rhs = tab.field.par.rhscale();
                  if (rhs > 100)
                      rhs = rhs/2;
                  iw = iw * (tab.field.frm != null ? tab.field.frm.curscale : 100) * rhs/10000;
              }
              mercawaredeb.traceln(9,"mercawareHeaderRenderer pan.setBounds(" 
                                   + x +"," + y+";"+w+"x"+h+")");
              // Zero sizes skip the layout; otherwise the text gets the width left of the icon,
              // and the icon label sits at w-iw with a 1 pixel inset.
              if (w > 0 && h > 0) {
                  tfl.setBounds(1, 0, w - iw - 1, h);
                  ilbl.setBounds(w - iw, 1, iw - 2, h - 2);
                  icon.setsize (iw-2, h);
              }
          }
          else 
              tfl.setBounds(1, 0, w - 2, h);
      }
  }
}
