package alrevex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * The down arrow of a field's list button. Like rowStateIcon it paints into the whole inner area
 * of the button, so it follows the button size (par.btW x par.btH).
 */
final class TriangleIcon implements Icon
{
  mercawareField field;

  public TriangleIcon(mercawareField f)
  {
    field=f;
  }

  public void paintIcon(Component c,Graphics g,int x,int y)
  {
    Rectangle r=c instanceof JComponent ? SwingUtilities.calculateInnerArea((JComponent)c,null) : new Rectangle(c.getSize());
    int w=r.width,h=r.height;
    x=r.x;
    y=r.y;
    // The triangle is half the smaller side wide, e.g. an inner area of 14x18 gives 7 pixels and
    // 4 rows, centred.
    int tw=Math.max(3,Math.min(w,h)/2);
    int th=(tw+1)/2;
    int lx=x+(w-tw)/2;
    int ly=y+(h-th)/2;
    g.setColor(c.isEnabled() ? c.getForeground() : Color.gray);
    for(int i=0;i<th;i++)
      g.drawLine(lx+i,ly+i,lx+tw-1-i,ly+i);
  }

  public int getIconWidth()
  {
    return field!=null && field.par!=null ? Math.max(1,field.par.btW/2) : 8;
  }

  public int getIconHeight()
  {
    return field!=null && field.par!=null ? Math.max(1,field.par.btH/2) : 8;
  }
}
