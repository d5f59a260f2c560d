package alrevex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icon of the colour chooser button: three overlapping circles in red, green and blue in a square
 * of the given size.
 */
final class mercawareColorCirclesIcon implements Icon
{
  int size;

  public mercawareColorCirclesIcon(int size)
  {
    this.size=size;
  }

  public void paintIcon(Component c,Graphics g,int x,int y)
  {
    // each circle is 3/5 of the square, e.g. 10 pixels for size 18
    int d=Math.max(3,size*3/5);
    int r=size-d;
    g.setColor(Color.red);
    g.fillOval(x,y,d,d);
    g.setColor(Color.green);
    g.fillOval(x+r,y,d,d);
    g.setColor(Color.blue);
    g.fillOval(x+r/2,y+r,d,d);
  }

  public int getIconWidth()
  {
    return size;
  }

  public int getIconHeight()
  {
    return size;
  }
}
