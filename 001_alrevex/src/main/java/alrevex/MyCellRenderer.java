package alrevex;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renderer of the navigation list: the row's first cell, with its icon (rowImage) when it has
 * one. Only the selected (hovered) row is painted, the list itself stays transparent.
 */
class MyCellRenderer extends DefaultListCellRenderer
{
  mercawareFrame frm;

  public MyCellRenderer(mercawareFrame f)
  {
    frm = f;
  }

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    super.getListCellRendererComponent(list, value != null ? value.toString() : "", index, isSelected, false);
    setOpaque(isSelected);
    setIcon(null);
    if (value instanceof Row && ((Row) value).rowImage != null && ((Row) value).rowImage.length() > 0)
      setIcon(mercawareTypes.iconFromHash(frm, ((Row) value).rowImage, frm, true, true));
    return this;
  }
}
