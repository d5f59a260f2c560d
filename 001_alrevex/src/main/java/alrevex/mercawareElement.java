/*
 * Holds a text segment with its position range p0 to p1, its start and end offsets soff and eoff,
 * and a box x, y, w, h, built from raw values or from a Swing text Element and Rectangle.
 */
package alrevex;

import java.awt.Rectangle;

import javax.swing.text.Element;

class mercawareElement {
public		int		p0		=0;
public		int		p1		=0;
public		int		soff		=0;
public		int		eoff		=0;
public		String		text		=null;
public		int		x		=0;
public		int		y		=0;
public		int		w		=0;
public		int		h		=0;

public				mercawareElement(
				int		px,
				int		py,
				int		pw,
				int		ph,
				int		pp0,
				int		pp1,
				String		t)
{
  soff=pp0; eoff=pp1; p0=pp0; p1=pp1; x=px; y=py; w=pw; h=ph; text=t;
}
public				mercawareElement(
				Element		el,
				Rectangle	rec,
				int		px,
				int		py,
				int		pp0,
				int		pp1,
				String		seg)
{
  // Here soff and eoff come from the Element, while the raw-value constructor copies pp0 and pp1
  // into them.
  soff=el.getStartOffset(); eoff=el.getEndOffset(); p0=pp0; p1=pp1; x=px; y=py;
  w=rec.width; h=rec.height; text=seg.toString();
  mercawaredeb.traceln(5,"mercawareElementTree Constructor: "+this);
}
  public boolean	equals(
			mercawareElement nel)
{
  // Takes a mercawareElement parameter, so it overloads rather than overrides Object.equals, and
  // it ignores text.
  return ((p0==nel.p0) && (p1==nel.p1) && (x==nel.x) && (y==nel.y) &&
	  (w==nel.w) && (h==nel.h) && (soff==nel.soff) && (eoff==nel.eoff));
}
  public String		toString()
{
  return "Class.mercawareElement:[soff="+soff+",eoff="+eoff+",p0="+p0+",p1="+p1+",x="+x+",y="+y+",w="+w+",h="+h+", text=["+text+"])";
}

} // class mercawareElement
