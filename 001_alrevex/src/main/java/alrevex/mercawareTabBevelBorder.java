package alrevex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.BevelBorder;

/**
 * Bevel border of a tab with the cut upper left corner, drawn like mercawareTabEtchedBorder
 * (same third-of-height cut, no line along the bottom edge).
 */
class mercawareTabBevelBorder extends BevelBorder {

	public mercawareTabBevelBorder(int bevelType,Color highlight,Color shadow) {
		super(bevelType,highlight,shadow);
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
	    Color	oldColor=g.getColor();
	    g.translate(x,y);
		int	cw=h/3;

	    Color	c1,c2;
		// RAISED is light on the upper left and dark on the lower right, LOWERED the other way.
		if (bevelType == LOWERED) {
	    	c1 = getShadowOuterColor(c);
	    	c2 = getHighlightOuterColor(c);
		} else {
	    	c1 = getHighlightOuterColor(c);
	    	c2 = getShadowOuterColor(c);
		}

	    g.setColor(c1);
	    g.drawLine(0,cw,cw,0);
	    g.drawLine(1,cw,cw,1);
	    g.drawLine(cw,0,w-2,0);
	    g.drawLine(cw+1,1,w-3,1);
	    g.drawLine(0,cw,0,h-1);
	    g.drawLine(1,cw,1,h-1);

	    g.setColor(c2);
	    g.drawLine(w-1,0,w-1,h-1);
	    g.drawLine(w-2,1,w-2,h-1);

	    g.translate(-x,-y);
	    g.setColor(oldColor);
	}
}
