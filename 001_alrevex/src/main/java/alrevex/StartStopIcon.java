package alrevex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Start/stop symbol of an audio field's label (ftype 59): a play triangle while no clip runs, a
 * stop square while it plays. Paints into the inner area of the label, like rowStateIcon.
 */
final class StartStopIcon implements Icon
{
  mercawareFrame frm;
  private boolean playing=false;

  public StartStopIcon(mercawareFrame f)
  {
    frm=f;
  }

  /**
   * true shows the play symbol (no clip runs, as after clear), false the stop symbol while the
   * clip plays.
   */
  public void setToPlay(boolean play)
  {
    playing=!play;
  }

  public void paintIcon(Component c,Graphics g,int x,int y)
  {
    Rectangle r=c instanceof JComponent ? SwingUtilities.calculateInnerArea((JComponent)c,null) : new Rectangle(c.getSize());
    int w=r.width,h=r.height;
    x=r.x;
    y=r.y;
    // The symbol takes half the smaller side, e.g. 9 pixels in an area of 20x18.
    int s=Math.max(4,Math.min(w,h)/2);
    int lx=x+(w-s)/2;
    int ly=y+(h-s)/2;
    if(playing)
    {
      g.setColor(Color.red.darker());
      g.fillRect(lx,ly,s,s);
    }
    else
    {
      g.setColor(Color.green.darker().darker());
      g.fillPolygon(new int[]{lx,lx+s,lx},new int[]{ly,ly+s/2,ly+s},3);
    }
  }

  public int getIconWidth()
  {
    return 12*(frm!=null ? frm.curscale : 100)/100;
  }

  public int getIconHeight()
  {
    return getIconWidth();
  }
}
