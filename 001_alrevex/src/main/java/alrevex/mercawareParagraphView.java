package alrevex;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.SizeRequirements;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabExpander;
import javax.swing.text.TabableView;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Paragraph of the styled text. mercawareStyledEditorKit casts paragraph views and the rows
 * holding the label views to mercawareBoxView, so this is a mercawareBoxView along Y with rows
 * (mercawareBoxView along X) that it fills itself, breaking the runs of the paragraph at the
 * view's width. Rows are aligned as the paragraph's StyleConstants.Alignment says (justified is
 * drawn left aligned). Paragraph border sides (0x10000 top, 0x20000 bottom, 0x40000 right,
 * 0x80000 left) are drawn in border colour 3.
 */
class mercawareParagraphView extends mercawareBoxView implements TabExpander {
    /** One view per run of the paragraph; null after a change of the text. */
    private View[] pool = null;
    /** Width the rows were built for; -1 when they must be built again. */
    private int flowWidth = -1;
    private int tabBase = 0;

    public mercawareParagraphView(mercawareFrame f, Element elem) {
        super(f, elem, View.Y_AXIS);
        setBorderInsets();
    }

    /** The rows are built by layout, not one child per element. */
    protected void loadChildren(ViewFactory f) {
        pool = null;
        flowWidth = -1;
    }

    private View[] pool() {
        if (pool == null) {
            Element e = getElement();
            ViewFactory f = getViewFactory();
            pool = new View[f != null ? e.getElementCount() : 0];
            for (int i = 0; i < pool.length; i++)
                pool[i] = f.create(e.getElement(i));
        }
        return pool;
    }

    private int borderWidth() {
        return Math.max(1, mercawareTypes.fs(mercawareTypes.univ(mercawareStyleConstants.getLWidth(getAttributes())), frm.sf));
    }

    /** Leaves room for the border lines of a bordered paragraph. */
    private void setBorderInsets() {
        short s = (short) (mercawareStyleConstants.hasBorder(getAttributes(), 0xF0000) ? borderWidth() + 2 : 0);
        setInsets(s, s, s, s);
    }

    private void invalidateFlow() {
        pool = null;
        flowWidth = -1;
        setBorderInsets();
        preferenceChanged(null, true, true);
        Container c = getContainer();
        if (c != null)
            c.repaint();
    }

    public void insertUpdate(DocumentEvent e, Shape a, ViewFactory f) { invalidateFlow(); }
    public void removeUpdate(DocumentEvent e, Shape a, ViewFactory f) { invalidateFlow(); }
    public void changedUpdate(DocumentEvent e, Shape a, ViewFactory f) { invalidateFlow(); }

    protected void layout(int width, int height) {
        if (width != flowWidth) {
            int oldh = (int) getPreferredSpan(View.Y_AXIS);
            flow(width);
            flowWidth = width;
            if ((int) getPreferredSpan(View.Y_AXIS) != oldh && getParent() != null)
                getParent().preferenceChanged(this, false, true);
        }
        super.layout(width, height);
    }

    /**
     * Fills new rows with the runs from the start of the paragraph. A run that does not fit is
     * broken at a space; if it has none, it starts the next row, and only a row that is still
     * empty breaks it within a word.
     */
    private void flow(int width) {
        View[] p = pool();
        removeAll();
        tabBase = 0;
        int pos = getElement().getStartOffset(), i = 0;
        Row row = null;
        float x = 0;
        while (i < p.length) {
            if (p[i].getEndOffset() <= pos) {
                i++;
                continue;
            }
            if (row == null) {
                row = new Row();
                append(row);
                x = 0;
            }
            p[i].setParent(this);
            View v = (pos == p[i].getStartOffset()) ? p[i] : p[i].createFragment(pos, p[i].getEndOffset());
            float w = (v instanceof TabableView) ? ((TabableView) v).getTabbedSpan(x, this) : v.getPreferredSpan(View.X_AXIS);
            if (x + w > width) {
                int bw = v.getBreakWeight(View.X_AXIS, x, width - x);
                if (bw >= View.ExcellentBreakWeight || (row.getViewCount() == 0 && bw > View.BadBreakWeight)) {
                    View b = v.breakView(View.X_AXIS, pos, x, width - x);
                    if (b.getEndOffset() > pos)
                        v = b;
                } else if (row.getViewCount() > 0) {
                    row = null;
                    continue;
                }
                row.append(v);
                pos = v.getEndOffset();
                row = null;
                continue;
            }
            row.append(v);
            x += w;
            pos = v.getEndOffset();
        }
    }

    /** Widest possible flow: all runs on one row. */
    protected SizeRequirements calculateMinorAxisRequirements(int axis, SizeRequirements r) {
        if (r == null)
            r = new SizeRequirements();
        float pref = 0;
        View[] p = pool();
        for (int i = 0; i < p.length; i++)
            pref += p[i].getPreferredSpan(axis);
        r.minimum = 0;
        r.preferred = (int) pref;
        r.maximum = Integer.MAX_VALUE;
        r.alignment = 0.5f;
        return r;
    }

    /** Tab stops every 72 pixels at mask font 10, counted from the paragraph's left edge. */
    public float nextTabStop(float x, int tabOffset) {
        int t = Math.max(1, mercawareTypes.fs(72, frm.sf));
        return tabBase + (((int) x - tabBase) / t + 1) * t;
    }

    public void paint(Graphics g, Shape a) {
        Rectangle r = a.getBounds();
        tabBase = r.x + getLeftInset();
        super.paint(g, a);
        AttributeSet attr = getAttributes();
        int bm = mercawareStyleConstants.getBorder(attr, 0xF0000);
        // like the cell borders (mercawareLabelView), only while the PS fonts are there
        if (bm != 0 && frm != null && frm.apl != null && !frm.apl.nonefonts) {
            int t = borderWidth();
            g.setColor(mercawareStyleConstants.getBColor(attr, 3));
            if ((bm & 0x10000) != 0)
                g.fillRect(r.x, r.y, r.width, t);
            if ((bm & 0x20000) != 0)
                g.fillRect(r.x, r.y + r.height - t, r.width, t);
            if ((bm & 0x40000) != 0)
                g.fillRect(r.x + r.width - t, r.y, t, r.height);
            if ((bm & 0x80000) != 0)
                g.fillRect(r.x, r.y, t, r.height);
        }
    }

    /** One line of the paragraph; its range is that of the pieces it holds. */
    class Row extends mercawareBoxView {
        Row() {
            super(mercawareParagraphView.this.frm, mercawareParagraphView.this.getElement(), View.X_AXIS);
        }

        protected void loadChildren(ViewFactory f) {
        }

        public AttributeSet getAttributes() {
            View p = getParent();
            return (p != null) ? p.getAttributes() : null;
        }

        public float getAlignment(int axis) {
            AttributeSet a = getAttributes();
            if (axis == View.X_AXIS && a != null) {
                int al = StyleConstants.getAlignment(a);
                return (al == StyleConstants.ALIGN_RIGHT) ? 1f : (al == StyleConstants.ALIGN_CENTER) ? 0.5f : 0f;
            }
            return super.getAlignment(axis);
        }

        public int getStartOffset() {
            return (getViewCount() > 0) ? getView(0).getStartOffset() : getElement().getStartOffset();
        }

        public int getEndOffset() {
            return (getViewCount() > 0) ? getView(getViewCount() - 1).getEndOffset() : getElement().getEndOffset();
        }

        protected SizeRequirements calculateMinorAxisRequirements(int axis, SizeRequirements r) {
            return baselineRequirements(axis, r);
        }

        protected void layoutMinorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
            baselineLayout(targetSpan, axis, offsets, spans);
        }
    }
}
