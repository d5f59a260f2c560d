/*
 * Vertical scroll bar for a table field that keeps its value between the minimum and the maximum
 * minus the visible amount. initEssScrollBar sets it up once, links it with the table in both
 * directions and registers the table as adjustment listener, so every value change reaches the
 * table. A mouse press moves focus to the enclosing field or clears the table's open cell editor,
 * and setVisibleAmount and setValue clamp their inputs before the superclass sees them.
 */
package alrevex;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollBar;

final class mercawareScrollBar extends JScrollBar {

    mercawareTable tbl = null;

    /**
     * Must run before the table scrolls, since it sets t.sb; the minimum is 1, so values start at
     * 1, and the block increment starts at the model's current extent and later follows
     * setVisibleAmount.
     */
    public void initEssScrollBar(final mercawareField f,
            final mercawareTable t,
            int max) {
        mercawaredeb.traceln(9, "mercawareScrollBar initEssScrollBar __START");
        setMinimum(1);
        setMaximum(max);
        setBlockIncrement(this.getModel().getExtent());
        addMouseWheelListener(new mercawareMouseWheelListener(f));
        setOrientation(JScrollBar.VERTICAL);
        setToolTipText("");
        setFocusable(false);
        addMouseListener(
                new MouseAdapter() {

                    @Override
                    public void mousePressed(MouseEvent e) {
                        mercawaredeb.traceln(9, "mercawareScrollBar mousePressed");
                        Component ec;
                        // A press on a field that is not the mask's focus object gives it focus
                        // first; on the field already focused, cleanall is called on an open cell
                        // editor that is a field.
                        Component pc = mercawareScrollBar.this.getParent();
                        if (pc instanceof mercawareField) {
                            mercawaredeb.traceln(9, "mercawareScrollBar mousePressed mercawareField");
                            if (((mercawareField) pc).frm != null
                                    && (((mercawareField) pc).frm.getMaskFO() != pc)) {
                                mercawaredeb.traceln(9, "mercawareScrollBar mousePressed mercawareField NEW");
                                ((mercawareField) pc).setFocusIntern();
                            } else if (((mercawareField) pc).tar instanceof mercawareTable) {
                                mercawaredeb.traceln(9, "mercawareScrollBar mousePressed mercawareField SAME");
                                ec = ((mercawareTable) ((mercawareField) pc).tar).getEditorComponent();
                                if (ec instanceof mercawareField) {
                                    ((mercawareField) ec).cleanall();
                                }
                            }
                        }
                    }

                }
        );
        tbl = t;
        tbl.sb = this;
        this.addAdjustmentListener(tbl);
        mercawaredeb.traceln(3, "mercawareScrollBar initEssScrollBar __END");
    }

    @Override
    public void setVisibleAmount(int ex) {
        mercawaredeb.traceln(4, "mercawareScrollBar setVisibleAmount "
                + "__START(" + ex + ") v=" + getValue() + " min=" + getMinimum() + " max=" + getMaximum() + " ex=" + getVisibleAmount());
        int val = getValue();
        int max = getMaximum();
        // Caps the extent at the range and pulls the value back so value plus extent stays within
        // max; for example min 1, max 100, old extent 5, value 95 and ex 10 move the value to 90.
        // The block increment then equals one page.
        if (ex > (max - getMinimum())) {
            ex = max - getMinimum();
        }
        if (val > (max - ex)) {
            mercawaredeb.traceln(4, "mercawareScrollBar setVisibleAmount setValue("
                    + (max - ex) + ")");
            this.setValue(max - ex);
        }
        super.setVisibleAmount(ex);
        mercawaredeb.traceln(4, "mercawareScrollBar setVisibleAmount new_ex=" + ex + " ex=" + getVisibleAmount() + " v=" + getValue() + " min=" + getMinimum() + " max=" + getMaximum());
        this.setBlockIncrement(ex);
    }

    @Override
    public void setValue(int newValue) {
        mercawaredeb.traceln(4, "mercawareScrollBar setvalue "
                + "__START(" + newValue + ")");
        // Clamps into the range from min to max minus the visible amount; with min 1, max 100 and
        // extent 10, 120 becomes 90 and 0 becomes 1.
        newValue = Math.max(getMinimum(), Math.min(newValue, getMaximum() - this.getVisibleAmount()));
        mercawaredeb.traceln(4, "mercawareScrollBar setvalue NEW (" + newValue + ")");
        super.setValue(newValue);
        mercawaredeb.traceln(4, "mercawareScrollBar setvalue new_v=" + newValue + " v=" + getValue() + " min=" + getMinimum() + " max=" + getMaximum() + " ex=" + getVisibleAmount());
    }
}
