package alrevex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.Icon;

/**
 * The box of a checkbox, scaled to the field. It shows unchecked, checked, or (tri-state boxes
 * in state 2) undefined. On a button the state comes from the button, otherwise (table cell
 * renderers) from the text: "" and "0" are unchecked, anything else checked.
 */
final class chBoxIcon implements Icon
{
  mercawareField field=null;
  boolean tristate=false;
  boolean alone=true;
  String text=null;
  /** icon height */
  int size=16;
  /** side of the box */
  int bs=11;
  /** icon width */
  int width=15;

  public chBoxIcon(mercawareField f,boolean twostate,boolean alone)
  {
    field=f;
    tristate=!twostate;
    this.alone=alone;
    if(f!=null && f.par!=null && f.par.tfH>0)
      setSize(f.par.tfH);
  }

  public chBoxIcon(int w,int h,String text)
  {
    this.text=text;
    size=w;
    bs=h;
    width=Math.max(w,h);
  }

  /**
   * The box is two thirds of the height plus one, e.g. 20 gives a box of 14. A box in a group
   * keeps a gap of 4 pixels to its text.
   */
  public void setSize(int s)
  {
    size=Math.max(6,s);
    bs=size*2/3+1;
    width=bs+(alone ? 2 : 4);
  }

  /**
   * A single checkbox takes the field height, but not more than its width.
   */
  public void setSize(mercawareFPar par)
  {
    setSize(par.tfW>0 ? Math.min(par.tfW,par.tfH) : par.tfH);
  }

  public void paintIcon(Component c,Graphics g,int x,int y)
  {
    // state 0 unchecked, 1 checked, 2 undefined
    int state;
    if(tristate && c instanceof mercawareTreeStateCheckBox)
      state=((mercawareTreeStateCheckBox)c).getState();
    else if(c instanceof AbstractButton)
      state=((AbstractButton)c).isSelected() ? 1 : 0;
    else
      state=(text==null || text.length()==0 || text.equals("0")) ? 0 : 1;
    boolean enabled=c==null || c.isEnabled();
    int bx=x+(width-bs)/2;
    int by=y+(size-bs)/2;
    g.setColor(state==2 ? Color.lightGray : (enabled ? Color.white : new Color(230,230,230)));
    g.fillRect(bx,by,bs,bs);
    g.setColor(enabled ? Color.darkGray : Color.gray);
    g.drawRect(bx,by,bs-1,bs-1);
    if(state==1)
    {
      // A tick of two strokes, three pixels thick: down from the left third, up to the right edge.
      g.setColor(enabled ? (c!=null ? c.getForeground() : Color.black) : Color.gray);
      int m=Math.max(2,bs/5);
      int x1=bx+m,y1=by+bs/2;
      int x2=bx+bs/2-1,y2=by+bs-m-1;
      int x3=bx+bs-m-1,y3=by+m;
      for(int i=0;i<3;i++)
      {
        g.drawLine(x1,y1+i-1,x2,y2+i-1);
        g.drawLine(x2,y2+i-1,x3,y3+i-1);
      }
    }
  }

  public int getIconWidth()
  {
    return width;
  }

  public int getIconHeight()
  {
    return size;
  }
}
