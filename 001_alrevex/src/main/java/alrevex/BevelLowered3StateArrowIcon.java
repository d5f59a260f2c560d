package alrevex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * Sort arrow of a table header: state above 0 points up (ascending), below 0 down
 * (descending), 0 draws nothing. The gray triangle is drawn sunken, dark on its upper left
 * edges and light on the lower right.
 */
final class BevelLowered3StateArrowIcon extends mercawareIcon
{
  public int state=0;

  public void paintIcon(Component c,Graphics g,int x,int y)
  {
    if(state==0)
      return;
    // a triangle of at most 8 pixels high, centred; width twice the height minus one
    int th=Math.min(8,Math.min(height/2,(width+1)/2));
    int tw=2*th-1;
    int lx=x+(width-tw)/2;
    int top=y+(height-th)/2;
    int bot=top+th-1;
    int mid=lx+th-1;
    Color shadow=Color.darkGray, light=Color.white;
    int[] xs={mid,lx,lx+tw-1};
    int[] ys=state>0 ? new int[]{top,bot,bot} : new int[]{bot,top,top};
    g.setColor(Color.gray);
    g.fillPolygon(xs,ys,3);
    if(state>0)
    {
      g.setColor(shadow);
      g.drawLine(mid,top,lx,bot);
      g.setColor(light);
      g.drawLine(mid,top,lx+tw-1,bot);
      g.drawLine(lx,bot,lx+tw-1,bot);
    }
    else
    {
      g.setColor(shadow);
      g.drawLine(lx,top,lx+tw-1,top);
      g.drawLine(lx,top,mid,bot);
      g.setColor(light);
      g.drawLine(lx+tw-1,top,mid,bot);
    }
  }
}
