/*
 * Paints one run of styled text for a frame's text components, adding a background fill, per-side
 * border lines and a separate colour for selected text. paint first fills the background and draws
 * the borders, then the layered highlights, then the text. Selected text is split into up to three
 * runs, each drawn through paintTextUsingColor. That method also draws underline and
 * strike-through lines. getBorder and getBorderColor read the border bitmask and colour from the
 * element's attributes.
 */
package alrevex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.AttributeSet;
import javax.swing.text.Caret;
import javax.swing.text.Element;
import javax.swing.text.GlyphView;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.LabelView;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.Segment;
import javax.swing.text.View;

class mercawareLabelView extends LabelView {
    /**
     * Frame whose apl.nonefonts setting decides whether attribute colours and borders are used.
     */
    mercawareFrame frm = null;

    public mercawareLabelView(Element elem, mercawareFrame f) {
        super(elem);
        this.frm = f;
    }

    public void paint(Graphics g, Shape a) {
        mercawaredeb.traceln(6,"mercawareLabelView paint __START(a:)"); 
        mercawaredeb.traceln(6,"mercawareLabelView paint this.text["+mercawareTypes.gettext(this)+"]"); 
        checkPainter();
        int startOffset;
        int endOffset;
        int p0;
        int p1;
        boolean paintedText = false;
        Component c = getContainer();
        mercawaredeb.traceln(6,"mercawareLabelView paint c: "+mercawaredeb.clname(c)+" isEditable="+((JTextComponent)c).isEditable()); 
        startOffset = getStartOffset();
        endOffset = getEndOffset();
        Rectangle alloc = (a instanceof Rectangle) ? (Rectangle)a : a.getBounds();
        Color bg;
        Color fg;
        fg = null;
        // Without a frame or application settings, or with nonefonts set, text is black and no
        // background or border is painted.
        if (frm != null && frm.apl != null && !frm.apl.nonefonts) {
            bg = getBackground();
            fg = getForeground();        
            // The background is filled only when the container is an editable text component.
            if (bg != null && c != null && (c instanceof JTextComponent) && ((JTextComponent)c).isEditable()) {
                mercawaredeb.traceln(6,"mercawareLabelView paint bg: "+bg); 
                g.setColor(bg);
                g.fillRect(alloc.x, alloc.y, alloc.width, alloc.height);
            }
//  ********************************* BORDERs ANFANG
            int bmap = getBorder();
            if (bmap != 0) {
                mercawaredeb.traceln(6,"mercawareLabelView paint BORDER"); 
                Color brc = getBorderColor();
                g.setColor(brc);
                // Each bit selects one side: 0x100 top, 0x4000 right, 0x2000 bottom, 0x8000 left.
                // The right line sits at x+width-1 so it stays inside the allocation.
                if ((bmap & 0x100) != 0)
                    g.drawLine(alloc.x, alloc.y, alloc.x+alloc.width-1, alloc.y);
                if ((bmap & 0x4000) != 0) 
                    g.drawLine(alloc.x+alloc.width-1, alloc.y, alloc.x+alloc.width-1, alloc.y+alloc.height);
                if ((bmap & 0x2000) != 0) 
                    g.drawLine(alloc.x, alloc.y+alloc.height, alloc.x+alloc.width-1, alloc.y+alloc.height);
                if ((bmap & 0x8000) != 0) 
                    g.drawLine(alloc.x, alloc.y, alloc.x, alloc.y+alloc.height);
            } 
// *********************************** BORDERs ENDE
        } else 
            fg = Color.black;
        mercawaredeb.traceln(6,"mercawareLabelView paint fg: "+fg); 
        if (c instanceof JTextComponent) {
            JTextComponent tc = (JTextComponent) c;
            Highlighter h = tc.getHighlighter();
            mercawaredeb.traceln(6,"mercawareLabelView paint h: "+h); 
            // Highlights are painted before the text so the glyphs are drawn on top of them.
            if (h instanceof LayeredHighlighter) {
                mercawaredeb.traceln(6,"mercawareLabelView paint paintLayeredHighlights: "+h); 
                ((LayeredHighlighter)h).paintLayeredHighlights(g, startOffset, endOffset, a, tc, this);
            }
        }
        if (mercawareUtilities.isComposedTextElement(getElement())) {
            mercawaredeb.traceln(6,"mercawareLabelView paint isComposedTextElement"); 
            mercawareUtilities.paintComposedText(g, a.getBounds(), this);
            paintedText = true;
        } else {
            if (c instanceof JTextComponent) {
                mercawaredeb.traceln(6,"mercawareLabelView paint Is_JTextComponent _0"); 
                JTextComponent tc = (JTextComponent)c;
                mercawaredeb.traceln(6,"mercawareLabelView paint Is_JTextComponent selFG:"+tc.getSelectedTextColor()); 
                Color selFG = tc.getSelectedTextColor();
                Caret caret = tc.getCaret();
                // A hidden selection sets the selection colour equal to fg, which makes the check
                // below skip the split drawing.
                if (caret != null && !caret.isSelectionVisible()) {
                    mercawaredeb.traceln(6,"mercawareLabelView paint Is_JTextComponent (selFG <= fg)");
                    selFG = fg;
                }
                if (selFG != null && !selFG.equals(fg)) {
                    mercawaredeb.traceln(6,"mercawareLabelView paint Is_JTextComponent _1"); 
                    int selStart = tc.getSelectionStart();
                    int selEnd = tc.getSelectionEnd();
                    if (selStart != selEnd) {
                        mercawaredeb.traceln(6,"mercawareLabelView paint Is_JTextComponent _2"); 
                        // p0 and p1 clamp the selection to this view's range. For a view covering
                        // 10..20 and a selection of 12..18, three runs are drawn: 10-12 in fg,
                        // 12-18 in selFG and 18-20 in fg. For a selection of 25..30, both clamp to
                        // 20, so nothing is split.
                        if (selStart <= startOffset) {
                            p0 = startOffset;
                        } else {
                            p0 = Math.min(selStart, endOffset);
                        }
                        if (selEnd >= endOffset) {
                            p1 = endOffset;
                        } else {
                            p1 = Math.max(selEnd, startOffset);
                        }
                        if (p0 != p1) {
                            mercawaredeb.traceln(6,"mercawareLabelView paint Is_JTextComponent _3"); 
                            paintedText = true;
                            if (p0 > startOffset) {
                                mercawaredeb.traceln(6,"mercawareLabelView paint Is_JTextComponent _4"); 
                                paintTextUsingColor(g, a, fg, startOffset, p0);
                            }
                            paintTextUsingColor(g, a, selFG, p0, p1);
                            if (p1 < endOffset) {
                                mercawaredeb.traceln(6,"mercawareLabelView paint Is_JTextComponent _5"); 
                                paintTextUsingColor(g, a, fg, p1, endOffset);
                            }
                        }
                    }
                }
            }
        }
        // Runs when no composed text or split selection was drawn, painting the whole range in fg.
        if (!paintedText) {
            mercawaredeb.traceln(5,"mercawareLabelView paint Is_JTextComponent paintedText="+paintedText); 
            paintTextUsingColor(g, a, fg, startOffset, endOffset);
        }
    }


    final void paintTextUsingColor(Graphics g, Shape a, Color c, int p0, int p1) {
        GlyphView.GlyphPainter painter = getGlyphPainter();
        g.setColor(c);
        painter.paint(this, g, a, p0, p1);
        boolean underline = isUnderline();
        boolean strike = isStrikeThrough();
        if (underline || strike) {
            Rectangle alloc = (a instanceof Rectangle) ? (Rectangle)a : a.getBounds();
            View parent = getParent();
            // When this view ends where its parent ends, trailing whitespace is left out of the
            // line. For example "ab  " is underlined only under "ab".
            if ( parent != null && parent.getEndOffset() == p1 ) {
                Segment s = getText(p0, p1);
                while (s.count > 0 && Character.isWhitespace(s.array[s.count - 1])) {
                    p1 -= 1;
                    s.count -= 1;
                }
                // The segment from getText is returned to the shared cache once the whitespace has
                // been trimmed.
                mercawareSegmentCache.releaseSharedSegment(s);
            }
            int x0 = alloc.x;
            int p = getStartOffset();
            if (p != p0) {
                // The line starts after the span from the view's start to p0, so a run beginning
                // mid-view is offset correctly.
                x0 += mercawareTypes.divd(painter.getSpan(this, p, p0, getTabExpander(), x0));
            }
            int x1 = x0 + mercawareTypes.divd(mercawareTypes.fs(painter.getSpan(this, p0, p1, getTabExpander(), x0), 100));
            int y = alloc.y + alloc.height;
            if (underline) {
                // An underline sits one pixel above the allocation's bottom, and a strike-through
                // sits 30 percent of the ascent above the bottom.
                y -= 1;
            } 
            else if (strike) {
                y -= (int) (painter.getAscent(this) * 0.3f);
            }
            g.drawLine(x0, y, x1, y);
        }
    }
    private Color getBorderColor() {
        AttributeSet attr = this.getAttributes();
        if (attr != null) {
            return mercawareStyleConstants.getBColor(attr, 4);
        }
        return null;
    }

    private int getBorder() {
        AttributeSet attr = this.getAttributes();
        if (attr != null) { 
            // 57600 is 0xE100, the union of the four side bits that paint tests, so only those
            // bits are returned.
            return mercawareStyleConstants.getBorder((MutableAttributeSet)attr, 57600);
        }
        return 0;
    }

}
