package alrevex;

import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.TextAttribute;
import java.text.AttributedString;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.GlyphView;
import javax.swing.text.Segment;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabExpander;
import javax.swing.text.Utilities;

/**
 * javax.swing.text.Utilities scaled by the frame's sf (mask font size * 10; 100 draws the
 * document's font sizes as they are). Drawing, measuring and hit testing all use the metrics of
 * the scaled font, so the caret lines up with the painted text.
 */
final class mercawareUtilities {
    private mercawareUtilities() {}

    private static Font lastFont = null;
    private static int lastSf = 0;
    private static FontMetrics lastMetrics = null;

    /** Metrics of fm's font scaled by sf/100; the last ones are kept, layout asks many times. */
    static synchronized FontMetrics scaled(mercawareFrame frm, FontMetrics fm, int sf) {
        if (sf == 100 || sf <= 0)
            return fm;
        Font f = fm.getFont();
        if (sf != lastSf || !f.equals(lastFont)) {
            lastMetrics = frm.getFontMetrics(f.deriveFont(f.getSize2D() * sf / 100f));
            lastFont = f;
            lastSf = sf;
        }
        return lastMetrics;
    }

    /**
     * Draws s with the graphics' font scaled by sf, baseline at y. When the pane shows control
     * characters (mercawareTextPane.showContrChars, Ctrl+L), spaces, tabs and newlines get a mark.
     */
    public static int drawTabbedText(mercawareFrame frm, GlyphView v, Segment s, int x, int y, Graphics g,
                                     TabExpander e, int startOffset, int sf) {
        FontMetrics fm = scaled(frm, g.getFontMetrics(), sf);
        g.setFont(fm.getFont());
        int nx = Utilities.drawTabbedText(s, x, y, g, e, startOffset);
        Container c = v.getContainer();
        if (c instanceof mercawareTextPane && ((mercawareTextPane) c).showContrChars) {
            int cx = x;
            for (int i = 0; i < s.count; i++) {
                char ch = s.array[s.offset + i];
                int w = (ch == '\t') ? (e != null ? (int) e.nextTabStop(cx, startOffset + i) - cx : fm.charWidth(' '))
                        : (ch == '\n') ? 0 : fm.charWidth(ch);
                String mark = (ch == ' ') ? "\u00b7" : (ch == '\t') ? "\u00bb" : (ch == '\n') ? "\u00b6" : null;
                if (mark != null)
                    g.drawString(mark, ch == ' ' ? cx + (w - fm.stringWidth(mark)) / 2 : cx, y);
                cx += w;
            }
        }
        return nx;
    }

    public static int getTabbedTextWidth(mercawareFrame frm, GlyphView v, Segment s, FontMetrics fm, int x,
                                         TabExpander e, int startOffset, int sf) {
        return Utilities.getTabbedTextWidth(s, scaled(frm, fm, sf), x, e, startOffset);
    }

    public static int getTabbedTextOffset(mercawareFrame frm, GlyphView v, Segment s, FontMetrics fm, int x0, int x,
                                          TabExpander e, int startOffset, int sf) {
        return getTabbedTextOffset(frm, v, s, fm, x0, x, e, startOffset, true, sf);
    }

    /**
     * Offset in s of x, the text starting at x0: with round the nearest character boundary, else
     * the number of characters that fit. Measured like Utilities.getTabbedTextWidth (runs between
     * tabs as a whole); Utilities.getTabbedTextOffset would round wrongly behind a tab.
     */
    public static int getTabbedTextOffset(mercawareFrame frm, GlyphView v, Segment s, FontMetrics fm, int x0, int x,
                                          TabExpander e, int startOffset, boolean round, int sf) {
        FontMetrics m = scaled(frm, fm, sf);
        int cx = x0, rx = x0, r0 = 0;
        for (int i = 0; i < s.count; i++) {
            int nx;
            if (s.array[s.offset + i] == '\t') {
                nx = (e != null) ? (int) e.nextTabStop(cx, startOffset + i) : cx + m.charWidth(' ');
                rx = nx;
                r0 = i + 1;
            } else
                nx = rx + m.charsWidth(s.array, s.offset + r0, i + 1 - r0);
            if (x < nx)
                return (round && x - cx > nx - x) ? i + 1 : i;
            cx = nx;
        }
        return s.count;
    }

    /**
     * Line height: 1.2 times the font size, scaled by sf. This is the cell height the kit writes
     * back, from which mercawareStyleConstants.setHeight gets the same font size again.
     */
    public static int getEssFontHeight(mercawareFrame frm, GlyphView v, FontMetrics fm, int sf) {
        return mercawareTypes.fs(Math.round(fm.getFont().getSize2D() * 1.2f), sf);
    }

    /** True for text still being composed by an input method. */
    public static boolean isComposedTextElement(Element elem) {
        AttributeSet a = elem.getAttributes();
        return a != null && a.isDefined(StyleConstants.ComposedTextAttribute);
    }

    /** Draws composed (input method) text with the view's font and colour on its baseline. */
    public static void paintComposedText(Graphics g, Rectangle alloc, GlyphView v) {
        if (!(g instanceof Graphics2D))
            return;
        Element el = v.getElement();
        AttributedString as = (AttributedString) el.getAttributes().getAttribute(StyleConstants.ComposedTextAttribute);
        int start = el.getStartOffset();
        as.addAttribute(TextAttribute.FONT, v.getFont());
        as.addAttribute(TextAttribute.FOREGROUND, v.getForeground());
        if (v.isUnderline())
            as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        int y = alloc.y + alloc.height - (int) v.getGlyphPainter().getDescent(v);
        ((Graphics2D) g).drawString(as.getIterator(null, v.getStartOffset() - start, v.getEndOffset() - start), alloc.x, y);
    }
}
