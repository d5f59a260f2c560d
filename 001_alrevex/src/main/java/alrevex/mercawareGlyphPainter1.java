/*
 * A glyph painter for text views that leaves width measurement, hit testing and drawing to
 * mercawareUtilities, always passing the frame and frm.sf. Every method calls sync first, so the
 * shared metrics field matches the current view's font before it is used. Each Segment fetched
 * through getText goes back to mercawareSegmentCache once it has been measured or drawn.
 */
package alrevex;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.GlyphView;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.TabExpander;

class mercawareGlyphPainter1 extends GlyphView.GlyphPainter
{
    private static String ident =
        new String(
            "$RCSfile: mercawareStyledEditorKit.java,v $\n" +
            "$Date: 2010/07/14 13:34:17 $\n" +
            "$Revision: 1.4 $");

    FontMetrics metrics;
    mercawareFrame frm = null;

    public mercawareGlyphPainter1(mercawareFrame frame)
    {
        super();
        frm = frame;
    }

    public void paint(GlyphView v, Graphics graphics, Shape allocation, int startPos, int endPos)
    {
        mercawaredeb.traceln(5, "\tmercawareGlyphPainter1 paint __START(GlyphView, Graphics, a:" + allocation + ", p0=" + startPos + ", p1=" + endPos + ")");
        mercawaredeb.traceln(5, "\tmercawareGlyphPainter1 paint __v.getElement: " + v.getElement());

        sync(v);
        TabExpander expander = v.getTabExpander();
        Rectangle alloc = (allocation instanceof Rectangle) ?
                (Rectangle) allocation : allocation.getBounds();

        mercawaredeb.traceln(5, "\tmercawareGlyphPainter1 paint expander: " + expander);
        mercawaredeb.traceln(5, "\tmercawareGlyphPainter1 paint alloc: " + alloc);

        int x = alloc.x;
        int p = v.getStartOffset();
        mercawaredeb.traceln(5, "\tmercawareGlyphPainter1 paint x=" + x);
        mercawaredeb.traceln(5, "\tmercawareGlyphPainter1 paint p=" + p);
        // When painting starts partway into the view, x is moved right by the width of the text
        // from the view start up to startPos, so the range lines up with what was drawn before.
        if (p != startPos)
        {
            Segment text = v.getText(p, startPos);
            mercawaredeb.traceln(5, "\tmercawareGlyphPainter1 paint text=" + text);
            int width = mercawareUtilities.getTabbedTextWidth(frm, v, text, metrics, x, expander, p, frm.sf);
            x += width;
            mercawaredeb.traceln(5, "\tmercawareGlyphPainter1 paint width=" + width);
            mercawaredeb.traceln(5, "\tmercawareGlyphPainter1 paint (after_adition) x=" + x);
            mercawareSegmentCache.releaseSharedSegment(text);
        }

        // The baseline is taken from the allocation top plus the font height less its descent,
        // passed through mercawareTypes.fs with frm.sf.
        int y = alloc.y + mercawareTypes.fs((int) (metrics.getHeight() - metrics.getDescent()), frm.sf);
        mercawaredeb.traceln(5, "\tmercawareGlyphPainter1 paint y=" + y);
        Segment text = v.getText(startPos, endPos);
        mercawaredeb.traceln(5, "\tmercawareGlyphPainter1 paint text=" + text);
        graphics.setFont(metrics.getFont());
        mercawaredeb.traceln(5, "\tmercawareGlyphPainter1 paint font=" + metrics.getFont());
        mercawareUtilities.drawTabbedText(frm, v, text, x, y, graphics, expander, startPos, frm.sf);
        mercawareSegmentCache.releaseSharedSegment(text);
        mercawaredeb.traceln(5, "mercawareGlyphPainter1 paint __END\n");
    }

    public int viewToModel(GlyphView v, float x, float y, Shape a, Position.Bias[] biasReturn)
    {
        mercawaredeb.traceln(5, "mercawareGlyphPainter1 viewToModel __START(GlyphView v: " + v + "\n\t\t\tx=" + x + ", y=" + y + ", a: " + a);

        sync(v);
        Rectangle alloc = (a instanceof Rectangle) ? (Rectangle) a : a.getBounds();
        int startPos = v.getStartOffset();
        int endPos = v.getEndOffset();
        TabExpander expander = v.getTabExpander();

        Segment s = v.getText(startPos, endPos);

        // The offset is the count of characters from the view start that fit between alloc.x and
        // the pointer's x.
        int offs = mercawareUtilities.getTabbedTextOffset(frm, v, s, metrics, alloc.x, (int) x, expander, startPos, frm.sf);
        mercawareSegmentCache.releaseSharedSegment(s);
        int retValue = startPos + offs;
        // A hit at the end offset is pulled back one place, so the result stays inside the view.
        // For example, with a view spanning 10 to 15 and 5 characters fitting, 15 becomes 14.
        if (retValue == endPos)
        {
            retValue--;
        }
        biasReturn[0] = Position.Bias.Forward;
        mercawaredeb.traceln(5, "mercawareGlyphPainter1 viewToModel__END retValue=" + retValue);
        return retValue;
    }


    public Shape modelToView(GlyphView v, int pos, Position.Bias bias, Shape a) throws BadLocationException
    {

        sync(v);
        Rectangle alloc = (a instanceof Rectangle) ? (Rectangle) a : a.getBounds();
        int startPos = v.getStartOffset();
        int endPos = v.getEndOffset();
        mercawaredeb.traceln(5, "mercawareGlyphPainter1 modelToView p0=" + startPos + ", p1=" + endPos);
        TabExpander expander = v.getTabExpander();

        // The end offset gets a zero-width caret at the right edge of the allocation. This check
        // comes before the range test, which would also accept endPos and measure the text
        // instead.
        if (pos == endPos)
        {
            mercawaredeb.traceln(5, "mercawareGlyphPainter1 modelToView (pos==p1) return: " +
                    new Rectangle( mercawareTypes.divd(alloc.x + alloc.width),
                    mercawareTypes.divd(alloc.y),
                    0,
                    mercawareTypes.fs(mercawareTypes.divd(getHeight(v)), 100)));
            return new Rectangle(mercawareTypes.divd(alloc.x + alloc.width),
                    mercawareTypes.divd(alloc.y),
                    0,
                    mercawareTypes.fs(mercawareTypes.divd(getHeight(v)), 100));
        }
        // Other positions in range measure the text from the view start to pos, starting at
        // alloc.x. Positions outside the range throw BadLocationException.
        if ((pos >= startPos) && (pos <= endPos))
        {
            mercawaredeb.traceln(5, "mercawareGlyphPainter1   modelToView (pos>=p0) && (pos<=p1)");

            Segment text = v.getText(startPos, pos);
            mercawaredeb.traceln(5, "mercawareGlyphPainter1   modelToView text=" + text);
            int width = mercawareTypes.fs(mercawareUtilities.getTabbedTextWidth(frm, v, text, metrics, alloc.x, expander, startPos, frm.sf), 100);
            mercawaredeb.traceln(5, "mercawareGlyphPainter1   modelToView width=" + width);
            mercawareSegmentCache.releaseSharedSegment(text);
            return new Rectangle(mercawareTypes.divd(alloc.x + width),
                    mercawareTypes.divd(alloc.y),
                    0,
                    mercawareTypes.fs(mercawareTypes.divd(getHeight(v)), 100));

        }
        throw new BadLocationException("modelToView - can't convert", endPos);
    }

    public float getSpan(GlyphView v, int p0, int p1, TabExpander e, float x)
    {
        sync(v);
        Segment text = v.getText(p0, p1);
        // The width is measured as an int, so the span is always a whole number.
        int width = mercawareUtilities.getTabbedTextWidth(frm, v, text, metrics, (int) x, e, p0, frm.sf);
        mercawareSegmentCache.releaseSharedSegment(text);
        return width;
    }


    public float getHeight(GlyphView v)
    {
        sync(v);
        return mercawareUtilities.getEssFontHeight(frm, v, metrics, frm.sf);
    }

    public float getAscent(GlyphView v)
    {
        sync(v);
        // Ascent and descent come straight from the metrics without frm.sf, while getHeight goes
        // through mercawareUtilities.getEssFontHeight.
        return metrics.getAscent();
    }

    public float getDescent(GlyphView v)
    {
        sync(v);
        return metrics.getDescent();
    }

    void sync(GlyphView v)
    {
        Font font = v.getFont();
        // Metrics are fetched from the frame only when none are cached yet or the view's font
        // differs from the cached one, so consecutive calls for the same font reuse them.
        if (metrics == null || !font.equals(metrics.getFont()))
        {
            metrics = frm.getFontMetrics(font);
        }
    }

    public int getBoundedPosition(GlyphView v, int p0, float x, float len)
    {
        mercawaredeb.traceln(5, "\tmercawareGlyphPainter1 getBoundedPosition __START(\n\t\tGlyphView v: " + v + "\n\t\tp0=" + p0 + ", x=" + x + ", len=" + len + ")");
        sync(v);
        TabExpander expander = v.getTabExpander();
        Segment s = v.getText(p0, v.getEndOffset());

        // This counts the characters from p0 that fit between x and x + len, measuring the text up
        // to the view's end offset. The returned position is p0 plus that count.
        int index = mercawareUtilities.getTabbedTextOffset(frm, v, s, metrics,
                (int) x,
                (int) (x + len),
                expander, p0, false, frm.sf);
        mercawareSegmentCache.releaseSharedSegment(s);

        int p1 = p0 + index;
        mercawaredeb.traceln(5, "\tmercawareGlyphPainter1 getBoundedPosition RETURN p1=" + p1);
        return p1;
    }
}
