package alrevex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.EtchedBorder;

/**
 * Dieses Border stellt ein Tab dar,das einen ausgepraegten
 * Reiter hat.
 */
class mercawareTabEtchedBorder extends EtchedBorder {

    /**
     * Standardkonstruktor. benutzt den EtchedBorder Konstruktor.
     *
     * @param   etchType        Der Typ der EtchedLinie: RAISED oder LOWERED 
     */
	public mercawareTabEtchedBorder(int etchType) {
		super(etchType);
    }

    /**
     * Konstruktor mit Farben. benutzt den EtchedBorder Konstruktor.
     *
     * @param   etchType        Der Typ der EtchedLinie: RAISED oder LOWERED 
     * @param   highlight       Die Highlight-Farbe
     * @param   shadow          Die Schatten-Farbe
     */
	public mercawareTabEtchedBorder (int etchType,Color highlight, Color shadow) {
		super(etchType,highlight,shadow);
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

	    // The lines below use coordinates relative to the border's origin. The translation and the
	    // colour are both undone at the end.
	    g.translate(x,y);

		// This is the same third-of-height cut as the button's polygon, so the border follows the
		// filled shape.
		int	cw=h/3;

	    Color	c1,c2;
		// LOWERED swaps the two colours, turning the raised look into a sunken one.
		if (etchType == LOWERED) {
	    	c1 = getShadowColor(c);
	    	c2 = getHighlightColor(c);
		} else {
	    	c1 = getHighlightColor(c);
	    	c2 = getShadowColor(c);
		}

	    g.setColor(c1);
	    g.drawLine(0,cw,cw,0);// Hypo
	    g.drawLine(cw,0,w-2,0);
	    g.drawLine(0,cw,0,h-2);
	    g.drawLine(w-2,1,w-2,h-2);

	    g.setColor(c2);
	    // The second colour runs one pixel inside the first to give the etched double line. No
	    // line is drawn along the bottom edge.
	    g.drawLine(1,cw,cw,1);
	    g.drawLine(1,h-3,1,cw+1);
	    g.drawLine(cw+1,1,w-3,1);
	    g.drawLine(w-1,h-2,w-1,0);

	    g.translate(-x,-y);
	    g.setColor(oldColor);
	}
}
