/*
 * Draws a focus frame around a field out of eight JPanels, which are added to frm.lp at layer
 * mercawareconst.ESSPALETTE and start hidden. setFocusedBorder first converts the field, and its
 * label when there is one, into frm.lp coordinates. It then sizes the panels into either a plain
 * rectangle or an outline that steps around the label, and shows or hides all eight together.
 * resetFBTypeColor reads a color and a type from frm.mpan and paints the panels in one or two
 * shades.
 */
package alrevex;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class mercawareFocusBorder
{

    /**
     * Index constants into pns. Together they cover all eight slots. resetFBTypeColor switches
     * shade at FBrpnT, so indices 0 to 3 share one color and 4 to 7 share the other.
     */
    final int FBlpnT = 0;
    final int FBlpnB = 1;
    final int FBtpnL = 2;
    final int FBtpnR = 3;
    final int FBrpnT = 4;
    final int FBrpnB = 5;
    final int FBbpnL = 6;
    final int FBbpnR = 7;

    mercawareFrame frm = null;

    JPanel[] pns = null;

    public mercawareFocusBorder(
            mercawareFrame frame)
    {
        mercawaredeb.traceln(3, "mercawareFocusBorder <init> __START");
        frm = frame;
        pns = new JPanel[8];
        for (int i = 0; i < pns.length; i++)
        {
            pns[i] = new JPanel();
            pns[i].setVisible(false);
            frm.lp.add(pns[i], mercawareconst.ESSPALETTE);
        }
        // This must follow the loop: it colors every entry of pns, and those entries would still
        // be null before the loop fills them.
        resetFBTypeColor();
    }

    /**
     * The bounds are left alone, so hiding keeps the last geometry until setFocusedBorder runs
     * again.
     */
    public void setFocusBorderState(boolean state)
    {
        for (int i = 0; i < pns.length; i++)
        {
            pns[i].setVisible(state);
        }
    }

    public void setFocusedBorder(mercawareField field)
    {
        // Every panel is fbw thick and sits just outside the field's rectangle.
        int fbw = frm.fbw;
        Rectangle sprec = frm.maskSp.getBounds();
        Point p = SwingUtilities.convertPoint(frm.maskSp, 0, 0, frm.lp);
        sprec.setLocation(p);
        
        // Only the field's size is taken here; the origin comes from converting the field's own
        // (0,0), so fr ends up in frm.lp coordinates however deeply the field is nested.
        Rectangle fr = field.getBounds();
        fr = SwingUtilities.convertRectangle(field,
                new Rectangle(0, 0, fr.width, fr.height), frm.lp);

        // This stays true when the field has no label or no parameters, or when case 1 or the
        // default case finds the label as tall as the field; the plain rectangle below is then
        // used.
        boolean isdefault = true;
        if (field.lb != null && field.par != null)
        {
            isdefault = false;
            // Only the label's width and height feed the formulas below; its converted position is
            // never read.
            Rectangle lr = field.lb.getBounds();
            lr = SwingUtilities.convertRectangle(field.lb,
                    new Rectangle(0, 0, lr.width, lr.height), frm.lp);
            switch (field.par.titlepos)
            {
                // The right edge runs down lr.height, turns left by lr.width and then drops to the
                // bottom, and the bottom edge stops lr.width short of the right.
                case 1:
                    if (lr.height == fr.height)
                    {
                        isdefault = true;
                    }
                    else
                    {
                        pns[FBlpnT].setBounds(fr.x - fbw, fr.y - fbw, fbw, fr.height + 2 * fbw);
                        pns[FBlpnB].setBounds(0, 0, 0, 0);
                        pns[FBtpnL].setBounds(fr.x, fr.y - fbw, fr.width + fbw, fbw);
                        pns[FBtpnR].setBounds(0, 0, 0, 0);
                        pns[FBrpnT].setBounds(fr.x + fr.width, fr.y, fbw, lr.height + fbw);
                        pns[FBrpnB].setBounds(fr.x + fr.width - lr.width, fr.y + lr.height, fbw, fr.height - lr.height + fbw);
                        pns[FBbpnL].setBounds(fr.x, fr.y + fr.height, fr.width - lr.width, fbw);
                        pns[FBbpnR].setBounds(fr.x + fr.width - lr.width, fr.y + lr.height, lr.width, fbw);
                    }
                    break;
                // The top edge covers only lr.width. A vertical piece then drops lr.height, and
                // the rest of the top runs at that lower height.
                case 2:
                    pns[FBlpnT].setBounds(fr.x - fbw, fr.y - fbw, fbw, fr.height + 2 * fbw);
                    pns[FBlpnB].setBounds(0, 0, 0, 0);
                    pns[FBtpnL].setBounds(fr.x, fr.y - fbw, lr.width + fbw, fbw);
                    pns[FBtpnR].setBounds(fr.x + lr.width + fbw, fr.y - fbw + lr.height, fr.width - lr.width, fbw);
                    pns[FBrpnT].setBounds(fr.x + lr.width, fr.y, fbw, lr.height);
                    pns[FBrpnB].setBounds(fr.x + fr.width, fr.y + lr.height, fbw, fr.height - lr.height + fbw);
                    pns[FBbpnL].setBounds(fr.x, fr.y + fr.height, fr.width, fbw);
                    pns[FBbpnR].setBounds(0, 0, 0, 0);
                    break;
                // The right edge stops lr.height above the bottom and turns left to lr.width from
                // the left edge, and the bottom edge spans only lr.width.
                case 3:
                    pns[FBlpnT].setBounds(fr.x - fbw, fr.y - fbw, fbw, fr.height + 2 * fbw);
                    pns[FBlpnB].setBounds(0, 0, 0, 0);
                    pns[FBtpnL].setBounds(fr.x, fr.y - fbw, fr.width + fbw, fbw);
                    pns[FBtpnR].setBounds(0, 0, 0, 0);
                    pns[FBrpnT].setBounds(fr.x + fr.width, fr.y, fbw, fr.height - lr.height + fbw);
                    pns[FBrpnB].setBounds(fr.x + lr.width, fr.y + fr.height - lr.height, fbw, lr.height + fbw);
                    pns[FBbpnL].setBounds(fr.x, fr.y + fr.height, lr.width, fbw);
                    pns[FBbpnR].setBounds(fr.x + lr.width + fbw, fr.y + fr.height - lr.height, fr.width - lr.width - fbw, fbw);
                    break;
                // Any other titlepos steps the left side: the left edge covers only lr.height
                // before the outline turns right by lr.width and then down.
                default:
                    if (lr.height == fr.height)
                    {
                        isdefault = true;
                    }
                    else
                    {
                        pns[FBlpnT].setBounds(fr.x - fbw, fr.y - fbw, fbw, lr.height + 2 * fbw);
                        pns[FBlpnB].setBounds(fr.x + lr.width - fbw, fr.y + lr.height + fbw, fbw, fr.height - lr.height);
                        pns[FBtpnL].setBounds(fr.x, fr.y - fbw, fr.width + fbw, fbw);
                        pns[FBtpnR].setBounds(0, 0, 0, 0);
                        pns[FBrpnT].setBounds(fr.x + fr.width, fr.y, fbw, fr.height + fbw);
                        pns[FBrpnB].setBounds(0, 0, 0, 0);
                        pns[FBbpnL].setBounds(fr.x, fr.y + lr.height, lr.width, fbw);
                        pns[FBbpnR].setBounds(fr.x + lr.width, fr.y + fr.height, fr.width - lr.width, fbw);
                    }
                    break;
            }
        }
        // Four panels make a plain rectangle and the other four are zero-sized. Example: fr
        // (10,20,100,30) with fbw 2 gives left (8,18,2,34), top (10,18,102,2), right (110,20,2,32)
        // and bottom (10,50,100,2), so every corner is covered and nothing overlaps.
        if (isdefault)
        {
            pns[FBlpnT].setBounds(fr.x - fbw, fr.y - fbw, fbw, fr.height + 2 * fbw);
            pns[FBlpnB].setBounds(0, 0, 0, 0);
            pns[FBtpnL].setBounds(fr.x, fr.y - fbw, fr.width + fbw, fbw);
            pns[FBtpnR].setBounds(0, 0, 0, 0);
            pns[FBrpnT].setBounds(fr.x + fr.width, fr.y, fbw, fr.height + fbw);
            pns[FBrpnB].setBounds(0, 0, 0, 0);
            pns[FBbpnL].setBounds(fr.x, fr.y + fr.height, fr.width, fbw);
            pns[FBbpnR].setBounds(0, 0, 0, 0);
        }

        // The frame is hidden only for fields whose direct parent is frm.mpan and whose left, top
        // or bottom edge lies outside the frm.maskSp rectangle. The right edge is not compared.
        if (field.getParent() == frm.mpan
                && (fr.x < sprec.x || fr.y < sprec.y
                || fr.y + fr.height > sprec.y + sprec.height))
        {
            setFocusBorderState(false);
        }
        else
        {
            setFocusBorderState(true);
        }
    }

    public void resetFBTypeColor()
    {
        mercawaredeb.traceln(3, "resetFBTypeColor __START");
        Color hc = null;
        Color sc = null;
        mercawaredeb.traceln(3, "resetFBTypeColor oldfbcolor="+frm.mpan.oldfbcolor+" oldfbtype="+frm.mpan.oldfbtype);
        Color color = new Color(frm.mpan.oldfbcolor);
        // With type 16783 all eight panels share the stored color. Otherwise indices 0 to 3 get
        // the brighter shade and 4 to 7 the darker one.
        if (frm.mpan.oldfbtype == 16783)
        {
            sc = color;
            hc = color;
        }
        else
        {
            hc = color.brighter();
            sc = color.darker();
            color = hc;
        }
        for (int i = 0; i < pns.length; i++)
        {
            if (i == FBrpnT)
            {
                color = sc;
            }
            pns[i].setBackground(color);
        }
    }
}
