/*
 * Icon that paints nothing and only reports a size: 16 by 16 until setsize, which raises any side
 * below 12 to 12.
 */
package alrevex;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

class mercawareIcon  implements Icon
{
  int width = 16;
  int height = 16;
  int ygap = 0;
  int xgap = 0;

  public void paintIcon(Component c, Graphics g, int x, int y) {
  }
  public void setsize (int w, int h) {
    width = (w >= 12)?w:12;
    height = (h >= 12)?h:12;
  }
  public int getIconWidth()  { return width; }
  public int getIconHeight() { return height; }
}
