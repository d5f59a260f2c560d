package alrevex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * One or two arrow heads side by side (count 1 or 2), pointing forward (right) or back (left).
 * The colour null takes the component's foreground; a disabled component draws gray.
 */
final class ArrowIcon implements Icon
{
  Color color;
  boolean forward;
  int count;
  final int h=9;

  public ArrowIcon(Color c,boolean forward,int count)
  {
    color=c;
    this.forward=forward;
    this.count=Math.max(1,count);
  }

  public void paintIcon(Component c,Graphics g,int x,int y)
  {
    int w=h/2+1;
    g.setColor(c!=null && !c.isEnabled() ? Color.gray : (color!=null ? color : (c!=null ? c.getForeground() : Color.black)));
    for(int n=0;n<count;n++)
    {
      int ax=x+n*w;
      // columns get shorter towards the tip, e.g. h 9 gives 5 columns of 9,7,5,3,1 pixels
      for(int i=0;i<w;i++)
      {
        int cx=forward ? ax+i : ax+w-1-i;
        g.drawLine(cx,y+i,cx,y+h-1-i);
      }
    }
  }

  public int getIconWidth()
  {
    return count*(h/2+1);
  }

  public int getIconHeight()
  {
    return h;
  }
}
