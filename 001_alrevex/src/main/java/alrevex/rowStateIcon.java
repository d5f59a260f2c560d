/*
 * Icon that ignores the x and y it is given and draws over the whole inner area of its component,
 * inside the border insets. With isarroy true it draws a dark green triangle pointing right, made
 * of vertical lines, with a one-pixel white shadow below it. Otherwise it draws a square with a
 * diamond in the colour from xsetColor, over a white copy placed one pixel down and to the right.
 * The reported size is always 24x24.
 */
package alrevex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JComponent;

//---------------------------------------------------------------------------//
final class rowStateIcon implements Icon
//--------------------------------------
{
  private int iw=24;
  private int ih=24;
  private boolean isarroy= true;
  private Dimension dim= null;
  private Insets ins= null;
  private Color color;

  // paints over the whole inner area of the component, not at x,y
  public void paintIcon(Component c,Graphics g,int x,int y)
  //----------------------------------------------------------------
  {
    // The casts need a JComponent with a non-null border.
    dim= ((JComponent)c).getSize();
    ins= ((JComponent)c).getBorder().getBorderInsets(c);
    x= ins.left;
    y= ins.top;
    int w= dim.width-ins.left-ins.right;
    int h= dim.height-ins.top-ins.bottom;

    if( isarroy )
    {
      // The triangle spans the middle half of the height. For example, h=20 gives y1=5, y2=15 and
      // gap=2, so six lines start 2 pixels left of the centre and shrink from 11 pixels to 1.
      int y1= y+h/4;
      int y2= y+h-h/4;
      int gap= (y2-y1)/4; 
      if( gap > w/2 ) gap= w/2;

      int lx= x+(w/2)-gap;
      while( y1 <= y2 )
      {
        g.setColor(Color.white);
        g.drawLine(lx,y1+1,lx,y2+1);
        g.setColor(Color.green.darker().darker());
        g.drawLine(lx,y1,lx,y2);
        lx++;
        y1++;
        y2--;
      }
    }
    else // square with diamond
    {
      mercawaredeb.traceln(9,"rowStateIcon x="+x+" y="+y+" w="+w+" h="+h);
      // diag is half the diagonal of an h/2 square, truncated. For example, h=20 gives
      // sqrt(200)=14.1, truncated to 14 and halved to 7; rw=5 makes the square 11 pixels wide, and
      // pf=max(1,7-5)=2 pixels is how far the diamond points reach beyond it.
      int diag= (int)Math.sqrt( Math.pow(h/2,2)+Math.pow((h/2),2))/2;

      // The centre starts one pixel past the middle, so that the coloured pass, shifted back by
      // one pixel, lands exactly on the middle.
      x+= (w/2)+1; // halb
      y+= (h/2)+1; // halb
      int rw= (h/4);
      int pf= Math.max(1,diag-rw);
      int Rx= 0,Ry= 0;
      g.setColor(Color.white);
      for( int i= 0; i < 2; i++ ) // first white shadow, then color
      {
        Rx= x-rw;
        Ry= y-rw;
        mercawaredeb.traceln(9,"rowStateIcon Rx="+Rx+" Ry="+Ry+" rx="+x+" ry="+y);
        g.fillRect(Rx,Ry,rw*2+1,rw*2+1);
        int xpl[]= new int[] {Rx-pf,x,Rx+(rw*2+1)+pf,x};
        int ypl[]= new int[] {y,Ry-pf,y,Ry+(rw*2+1)+pf};
        mercawaredeb.traceln(9,"rowStateIcon xpl={"+xpl[0]+", "+xpl[1]+", "+xpl[2]+", "+xpl[3]+"}");
        mercawaredeb.traceln(9,"rowStateIcon ypl={"+ypl[0]+", "+ypl[1]+", "+ypl[2]+", "+ypl[3]+"}");
        
        g.fillPolygon(xpl ,ypl ,4);
        // Also sets the single pixel at the diamond's top point.
        g.fillRect(x,Ry-pf,1,1);
        x--;
        y--;
        g.setColor(color);
      }
    }
  }

  //-------------------------------------------------------------------------//
  public void xsetColor(int c)
  //-------------------------------------------------------------------------//
  {
    // Builds the colour from a packed 0xRRGGBB int, which gives an opaque colour.
    color= new Color(c);
  }

  //-------------------------------------------------------------------------//
  public void xsetState(boolean state)
  //-------------------------------------------------------------------------//
  {
    // true selects the triangle, and false the square with diamond.
    isarroy= state;
  }

  //-------------------------------------------------------------------------//
  public int getIconWidth()
  //-------------------------------------------------------------------------//
  {
    return iw;
  }
  //-------------------------------------------------------------------------//
  public int getIconHeight()
  //-------------------------------------------------------------------------//
  {
    return ih;
  }
  
}
//---------------------------------------------------------------------------//
