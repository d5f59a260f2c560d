/*
 * Shared mouse-handling base for dragging and resizing items on a scrollable time panel, with
 * auto-scroll when the dragged item reaches the edge of the visible area. A subclass asks getJump,
 * once per axis, whether to step the view by 5 pixels. It then passes both steps to scroll, which
 * moves the view and queues a shifted copy of the drag event through clMouseDraggRunnable. Because
 * that copy re-enters the drag handler, scrolling continues while the mouse is held still, until
 * getJump returns 0 or the top is reached. The fields hold drag state for the subclass, and
 * acttostr names action codes for tracing.
 */
package alrevex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

abstract class mercawareTimePanelCombiListener extends MouseAdapter {

    int action = 0;
    java.util.Calendar oldcal;
    java.util.Calendar drgstart = null;
    Container parent = null;
    Point stpoint = null;
    mercawareFrame frm = null;
    Point lastdpoi = null;
    Point lastbpoi = null;

    /**
     * Leaves a wait cursor in place, so a running operation's busy indicator is not replaced by a
     * drag cursor.
     */
    protected void setcursor(int ctype) {
        if (frm != null && !frm.cursorEquals(Cursor.WAIT_CURSOR)) {
            frm.setcursortype(ctype);
        }
    }

    /**
     * scrollrec is changed in place, and each axis is kept at 0 or more, so the caller's rectangle
     * follows the view. With both jumps 0, nothing happens and no event is queued.
     */
    protected void scroll(Rectangle scrollrec, JPanel scrollp, int xjump, int yjump,
            MouseEvent e, Rectangle oldcbpoi, Rectangle newcbpoi, boolean notdiag) {
        mercawaredeb.traceln(3, "CombiListener scroll __START xjump=" + xjump + " yjump=" + yjump + " oldcbpoi=" + (oldcbpoi != null));
        int xcbdif = 0, ycbdif = 0;
        mercawaredeb.traceln(3, "CombiListener scroll org_scrollrec:" + scrollrec);
        if (xjump != 0 || yjump != 0) {
            scrollrec.x += xjump;
            scrollrec.y += yjump;
            scrollrec.x = Math.max(0, scrollrec.x);
            scrollrec.y = Math.max(0, scrollrec.y);
            mercawaredeb.traceln(3, "CombiListener scroll new_scrollrec:" + scrollrec);
            scrollp.scrollRectToVisible(scrollrec);

            mercawaredeb.traceln(3, "CombiListener scroll  org_e.point:" + e.getPoint());
            mercawaredeb.traceln(3, "CombiListener scroll must_e.point:" + new Point(e.getX() + xjump, e.getY() + yjump));
            // Scrolling up has hit the top, so no follow-up event is posted and the auto-scroll
            // loop ends here.
            if (yjump < 0 && scrollrec.y == 0) {
                mercawaredeb.traceln(3, "CombiListener scroll BREAK top reached");
                return;                     // top reached, no further drag event
            }
            // If the dragged box moved between oldcbpoi and newcbpoi, that shift is taken off the
            // new point. Otherwise, for non-diagonal drags, a change in width counts instead.
            // Example: xjump 5 with the box moved from x 100 to 105 gives xcbdif 5, so the new
            // event lands on the original x.
            if (oldcbpoi != null && xjump != 0) {
                if (newcbpoi.x != oldcbpoi.x) {
                    xcbdif = newcbpoi.x - oldcbpoi.x;
                    mercawaredeb.traceln(3, "CombiListener scroll position xcbdif=" + xcbdif);
                } else if (notdiag && newcbpoi.width != oldcbpoi.width) {
                    xcbdif = newcbpoi.width - oldcbpoi.width;
                    mercawaredeb.traceln(3, "CombiListener scroll width xcbdif=" + xcbdif);
                }
            }
            if (oldcbpoi != null && yjump != 0) {
                if (newcbpoi.y != oldcbpoi.y) {
                    ycbdif = newcbpoi.y - oldcbpoi.y;
                    mercawaredeb.traceln(3, "CombiListener scroll position ycbdif=" + ycbdif);
                } else if (notdiag && newcbpoi.height != oldcbpoi.height) {
                    ycbdif = newcbpoi.height - oldcbpoi.height;
                    mercawaredeb.traceln(3, "CombiListener scroll height ycbdif=" + ycbdif);
                }
            }

            // Copies the event with the same source, id, time and modifiers but at the shifted
            // point. It is posted later so the current handler finishes first.
            MouseEvent ne = new MouseEvent((Component) e.getSource(), e.getID(), e.getWhen(),
                    e.getModifiers(), e.getX() + xjump - xcbdif, e.getY() + yjump - ycbdif,
                    e.getClickCount(), e.isPopupTrigger());
            mercawaredeb.traceln(3, "CombiListener scroll     ne.point:" + ne.getPoint());
            SwingUtilities.invokeLater(new clMouseDraggRunnable(ne));
        }
    }

    protected int getJump(boolean isxjump, Point bpoi, Point cbpoi, Point lastdpoi,
            Dimension cbdim, Rectangle brec, JPanel lbpn) {
        // Same as the full form with isdiag true, so y is tested against the pointer rather than
        // the box's bottom edge.
        return getJump(isxjump, bpoi, cbpoi, lastdpoi, cbdim, brec, lbpn, true);
    }

    /**
     * Returns 5, -5 or 0. On x it steps right when the box's right edge (bpoi.x + cbdim.width -
     * cbpoi.x) passes the view's right edge, the view can still move right, and the pointer is not
     * moving left. For example, 480+60-20 = 520 > 0+500 gives 5. It steps left when bpoi.x, less
     * cbpoi.x if positive, is left of the view and the view is not at 0. A null lastdpoi gives 0.
     */
    protected int getJump(boolean isxjump, Point bpoi, Point cbpoi, Point lastdpoi,
            Dimension cbdim, Rectangle brec, JPanel lbpn, boolean isdiag) {
        int jump = 0;
        mercawaredeb.traceln(3, "CombiListener getJump __START");
        mercawaredeb.traceln(3, "CombiListener getJump bpoi:" + bpoi);
        mercawaredeb.traceln(3, "CombiListener getJump lbpn.size:" + lbpn.getSize());
        mercawaredeb.traceln(3, "CombiListener getJump bview.getViewRect(brec):" + brec);
        if (isxjump) {
            mercawaredeb.traceln(3, "CombiListener getJump bpoi.x[" + bpoi.x + "]+(cbdim.w[" + cbdim.width + "]-cbpoi.x[" + cbpoi.x + "]){" + (bpoi.x + (cbdim.width - cbpoi.x)) + "}>(brec.x[" + brec.x + "]+brec.w[" + brec.width + "]){" + (brec.x + brec.width) + "} =>" + (bpoi.x + (cbdim.width - cbpoi.x) > brec.x + brec.width));
            mercawaredeb.traceln(3, "CombiListener getJump (bpoi.x[" + bpoi.x + "]-cbpoi.x[" + cbpoi.x + "]){" + (bpoi.x - (cbpoi.x > 0 ? cbpoi.x : 0)) + "}<brec.x[" + brec.x + "] =>" + (bpoi.x - (cbpoi.x > 0 ? cbpoi.x : 0) < brec.x));
            if (bpoi.x + (cbdim.width - cbpoi.x) > brec.x + brec.width && brec.x + brec.width < lbpn.getSize().width && lastdpoi != null && lastdpoi.x <= bpoi.x) {
                jump = 5;
                mercawaredeb.traceln(3, "CombiListener getJump xjump=" + jump);
            } else if (bpoi.x - (cbpoi.x > 0 ? cbpoi.x : 0) < brec.x && brec.x > 0 && lastdpoi != null && lastdpoi.x >= bpoi.x) {
                jump = -5;
                mercawaredeb.traceln(3, "CombiListener getJump xjump=" + jump);
            }
        } else {
            mercawaredeb.traceln(3, "CombiListener getJump bpoi.y[" + bpoi.y + "]>=(brec.y[" + brec.y + "]+brec.h[" + brec.height + "]){" + (brec.y + brec.height) + "}=>" + (bpoi.y > brec.y + brec.height));
            mercawaredeb.traceln(3, "CombiListener getJump isdiag(" + isdiag + ") bpoi.y[" + bpoi.y + "]<brec.y[" + brec.y + "]=>" + (bpoi.y <= brec.y));
            mercawaredeb.traceln(3, "CombiListener getJump !isdiag(" + !isdiag + ") {bpoi.y(" + bpoi.y + ")+[cbdim.height(" + cbdim.height + ")-cbpoi.y(" + cbpoi.y + ")]}>={brec.y(" + brec.y + ")+brec.height(" + brec.height + ")}=>" + (bpoi.y + (cbdim.height - cbpoi.y) >= brec.y + brec.height));
            // With isdiag, the pointer itself must reach the bottom edge; otherwise the box's
            // bottom edge must. Unlike the x tests, the y tests include equality.
            if (((isdiag) ? bpoi.y >= brec.y + brec.height : bpoi.y + (cbdim.height - cbpoi.y) >= brec.y + brec.height) && brec.y + brec.height < lbpn.getSize().height && lastdpoi != null && lastdpoi.y <= bpoi.y) {
                jump = 5;
                mercawaredeb.traceln(3, "CombiListener getJump yjump=" + jump);
            } else if (bpoi.y - (cbpoi.y > 0 ? cbpoi.y : 0) <= brec.y && brec.y > 0 && lastdpoi != null && lastdpoi.y >= bpoi.y) {
                jump = -5;
                mercawaredeb.traceln(3, "CombiListener getJump yjump=" + jump);
            }
        }
        mercawaredeb.traceln(3, "CombiListener getJump return(" + (isxjump ? "X" : "Y") + ")=" + jump);
        return jump;
    }

    /**
     * Runs on the event thread. The 10 ms sleep paces the repeated drag events, and an Error
     * thrown by the dispatched handler is traced instead of passed on.
     */
    class clMouseDraggRunnable implements Runnable {

        MouseEvent newme = null;

        public clMouseDraggRunnable(MouseEvent me) {
            newme = me;
        }

        public void run() {
            mercawaredeb.traceln(3, "clMouseDraggRunnable run __dispatchEvent");
            try {
                Thread.currentThread().sleep(10);
            } catch (InterruptedException ex) {
            }
            try {
                ((Component) newme.getSource()).dispatchEvent(newme);
            } catch (Error er) {
                mercawaredeb.traceln(3, "clMouseDraggRunnable:" + er);
            }
        }
    }

    /**
     * Names the action codes 0, 1, 2, 4, 8 and 16 for trace output. Any other value, including
     * combined bits, gives act_unknow.
     */
    protected String acttostr(int act) {
        if (act == 0) {
            return ("mercawareconst.ACT_EMPTY");
        }
        if (act == 1) {
            return ("mercawareconst.ACT_MOVE");
        }
        if (act == 2) {
            return ("mercawareconst.ACT_ERESIZE");
        }
        if (act == 16) {
            return ("mercawareconst.ACT_WRESIZE");
        }
        if (act == 4) {
            return ("mercawareconst.ACT_SRESIZE");
        }
        if (act == 8) {
            return ("mercawareconst.ACT_NRESIZE");
        }
        return ("act_unknow");
    }
}
