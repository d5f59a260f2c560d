package alrevex;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * Renderer of the value lists (mercawareJList): a Row with several Cells is drawn as columns,
 * each Cell.width wide; a single Cell or Row is drawn by the list's default renderer. prH is the
 * row height (0 = the renderer's own).
 */
class mcListCellRenderer implements ListCellRenderer
{
  ListCellRenderer dlcr;
  public int prH = 0;
  JPanel rowpan = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

  public mcListCellRenderer(ListCellRenderer def)
  {
    dlcr = def;
  }

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    Component c;
    if (value instanceof Row && ((Row) value).size() > 1)
    {
      Row row = (Row) value;
      rowpan.removeAll();
      rowpan.setOpaque(true);
      rowpan.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
      for (int i = 0; i < row.size(); i++)
      {
        Object o = row.get(i);
        JLabel l = new JLabel(Row.cellText(o));
        l.setFont(list.getFont());
        l.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        if (o instanceof Cell && ((Cell) o).width > 0)
          l.setPreferredSize(new Dimension(((Cell) o).width, l.getPreferredSize().height));
        rowpan.add(l);
      }
      c = rowpan;
    }
    else
    {
      Object v = (value instanceof Cell) ? ((Cell) value).text : value;
      c = dlcr.getListCellRendererComponent(list, v != null ? v.toString() : "", index, isSelected, cellHasFocus);
    }
    if (prH > 0)
    {
      c.setPreferredSize(null);
      Dimension d = c.getPreferredSize();
      c.setPreferredSize(new Dimension(d.width, prH));
    }
    return c;
  }
}
