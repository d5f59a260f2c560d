package alrevex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.LineBorder;

/**
 * Dieses Border stellt ein Tab dar,das einen ausgepraegten
 * Reiter hat.
 */
class mercawareTabLineBorder extends LineBorder {

    /**
     * Standardkonstruktor
     *
     * @param   c               Die zu benutzende Farbe
     * @param   thickness       Die Dicke der Linie
     */
	public mercawareTabLineBorder(Color c,int thickness) {
		super(c,thickness);
    }

    /**
     * Dieses Border stellt ein Tab dar,das einen ausgepraegten
     * Reiter hat.
     *
     * @param   c        Die Component fuer die der Border gezeichnet wird
     * @param   g        Das Graphics Objekt des Parents der Component,falls diese keins hat, dann ist's ihrs
     * @param   x        X-Start-Punkt
     * @param   y        Y-Start-Punkt
     * @param   w        Width 
     * @param   h        Height 
     */
	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
	    Color	oldColor=g.getColor();

	    g.translate(x,y);

		// This is the same third-of-height cut as the tab polygon.
		int	cw=h/3;
		int	th=getThickness();

	    g.setColor(getLineColor());
	    // Each pass draws one more line, one pixel further in, so thickness 2 gives two lines per
	    // side. The bottom edge is never drawn.
	    for(int i=0;i<th;i++) {

		    // The diagonal is moved straight down by i, not at right angles to itself.
		    g.drawLine(0,cw+i,cw,0+i);// Hypo
		    g.drawLine(cw,i,w-2,  i);
		    g.drawLine(i,cw,i,h-2);
		    g.drawLine(w-1-i,h-2,w-1-i,0);
		}
	    g.translate(-x,-y);
	    g.setColor(oldColor);
	}
}
