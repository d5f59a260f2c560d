/*
 * Handles the mouse on the tree table and on its header. A header press starts one of three
 * gestures: a right button press opens the column popup, a press near a column border starts a
 * resize, and any other press starts a column move. The press is recorded in the fields that
 * mouseDragged and mouseReleased then read. The release applies a move, clears that state, lays
 * the table out again and saves the header if it changed. A single right click on a row only arms
 * poptimer. actionPerformed shows the popup unless a double click stopped the timer first.
 */
package alrevex;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.MouseInputAdapter;
import javax.swing.tree.TreePath;

/**
 * Mouse handling of mercawareFTree and of its column header.
 * Header: drag a column border to resize, drag a column to move it, right click for the column
 * popup. Rows: a click left of a node opens, closes or loads it; a click selects the column; a
 * left double click enters the row, a right double click opens its detail view, a right click
 * shows the field's popup menu after the double click delay.
 */
final class tMouseHandler extends MouseInputAdapter implements ActionListener {

    private mercawareFTree tree;
    private mercawareMouseEventHandler meh;
    private Timer poptimer;
    /**
     * Holds the right press that waits for the timer; a double click or the timer firing clears
     * it.
     */
    private MouseEvent popme = null;

    /** node whose header column is dragged */
    tNodeValue nodeVal = null;
    /**
     * Position in header.cols of the column being moved, or -1 when no move drag is running.
     */
    int draggedColumnIndex = -1;
    /** drag distance in pixels */
    int distance = 0;
    /**
     * Column whose width is dragged, or -1. pressx and pressw hold the x position and the column
     * width at the press.
     */
    private int resizeIndex = -1;
    private int pressx = 0;
    private int pressw = 0;

    tMouseHandler(mercawareFTree t) {
        tree = t;
        meh = new mercawareMouseEventHandler(t.tfrm);
        // The delay is the frame's double click delay (250 ms without a frame). Without repeats
        // the timer fires once per start.
        poptimer = new Timer(( t.tfrm != null ? t.tfrm.fhelp.getIntPar("APPLET_DCLICKDELAY") : 250 ),this);
        poptimer.setRepeats(false);
    }

    private boolean isheader(MouseEvent e) {
        return ( e.getSource() != tree );
    }

    /**
     * Header column whose right border is within 3 pixels of x, or -1.
     */
    private int borderAt(int x) {
        tNodeValue rv = tree.rootValue;
        if ( rv == null )   return -1;
        // Columns of width 0 are skipped, so a hidden column never takes the hit. Example with
        // widths 50, 0, 30: x=52 gives |52-50|=2, so the result is 0; x=78 matches the border at
        // 80 and gives 2.
        for ( int i = 0, cx = 0; i < rv.getLength(); i++ ) {
            int w = rv.getColumnWidthAtIndex(i);
            cx += w;
            if ( w > 0 && Math.abs(x-cx) <= 3 )    return i;
        }
        return -1;
    }

    public void mouseMoved(MouseEvent e) {
        if ( isheader(e) )
            e.getComponent().setCursor(Cursor.getPredefinedCursor(borderAt(e.getX()) >= 0 ? Cursor.E_RESIZE_CURSOR : Cursor.DEFAULT_CURSOR));
    }

    public void mousePressed(MouseEvent e) {
        int clcount = meh.getclickcount(e);
        int mods = e.getModifiers();
        mercawaredeb.traceln(3,"tMouseHandler mousePressed __START header="+isheader(e)+" clcount="+clcount);
        // A press that dosyncer queues is replayed later and ignored now.
        if ( tree.tfrm == null || tree.tfield == null || tree.tfrm.dosyncer(e) )     return;
        if ( isheader(e) ) {
            tree.setFocus();
            tNodeValue rv = tree.rootValue;
            if ( rv == null )   return;
            if ( ( mods & InputEvent.BUTTON3_MASK ) != 0 ) {
                tree.showHeaderPopup(SwingUtilities.convertMouseEvent(e.getComponent(),e,tree),rv,rv.getColumnAt(e.getX()));
            } else if ( ( resizeIndex = borderAt(e.getX()) ) >= 0 ) {
                pressw = rv.header.cols[resizeIndex].w;
            } else {
                nodeVal = rv;
                draggedColumnIndex = rv.getColumnAt(e.getX());
            }
            pressx = e.getX();
            distance = 0;
            return;
        }
        TreePath path = tree.getClosestPathForLocation(e.getX(),e.getY());
        Rectangle nb = tree.getPathBounds(path);
        tNodeValue v = tree.getNodeValue(path);
        // The closest path can be a row above or below the click, so only presses inside that
        // row's bounds go on.
        if ( nb == null || v == null || e.getY() < nb.y || e.getY() >= nb.y+nb.height )   return;
        if ( e.getX() < nb.x ) {
            // Left of the node, only a button 1 press inside the childIndent strip toggles the
            // node; further left nothing happens.
            if ( e.getX() >= nb.x-tree.childIndent && ( mods & InputEvent.BUTTON1_MASK ) != 0 )
                tree.toggleNodeState(path);
            return;
        }
        int col = v.getColumnAt(e.getX()-nb.x);
        if ( col >= 0 && v.header != null ) {
            v.header.selColumn = tree.getVisColumn(v,col,0);
            tree.scrollSelColToVisible(v.getColumnRect(v.header.selColumn,nb),tree.getVisibleRect(),true);
            tree.repaint();
        }
        // A double click stops the popup armed by the first click. A left double click asks for
        // action 1 and a right one for action 2.
        if ( clcount == 2 && ( mods & (InputEvent.BUTTON1_MASK|InputEvent.BUTTON3_MASK) ) != 0 ) {
            poptimer.stop();
            popme = null;
            tree.ftreeAction(( mods & InputEvent.BUTTON1_MASK ) != 0 ? 1 : 2,v.getRowNumber(),v.getRowLfd(),false);
            e.consume();
        } else if ( clcount == 1 && ( mods & InputEvent.BUTTON3_MASK ) != 0 && !poptimer.isRunning() ) {
            tree.setSelectionPath(path);
            popme = e;
            poptimer.start();
        }
    }

    public void mouseDragged(MouseEvent e) {
        tNodeValue rv = tree.rootValue;
        if ( !isheader(e) || rv == null || rv.header == null )  return;
        if ( resizeIndex >= 0 ) {
            // The width is kept unscaled. Example at scale 200: pressw 40 and a drag of 30 px give
            // 40+30*100/200=55. The minimum of 1 keeps the column from reaching 0, which marks it
            // hidden.
            rv.header.cols[resizeIndex].w = Math.max(1,pressw+( e.getX()-pressx )*100/tree.getscale());
            resized();
        } else if ( draggedColumnIndex >= 0 ) {
            distance = e.getX()-pressx;
            e.getComponent().repaint();
        }
    }

    public void mouseReleased(MouseEvent e) {
        tNodeValue rv = tree.rootValue;
        if ( !isheader(e) || rv == null || rv.header == null )  return;
        boolean changed = ( resizeIndex >= 0 );
        if ( draggedColumnIndex >= 0 && distance != 0 ) {
            int to = rv.getColumnAt(e.getX());
            // Releasing past the last column moves the column to the end.
            if ( to < 0 )       to = rv.getLength()-1;
            if ( to != draggedColumnIndex ) {
                tColumn[] cols = rv.header.cols;
                tColumn mc = cols[draggedColumnIndex];
                int dir = ( to > draggedColumnIndex ? 1 : -1 );
                // The columns in between shift one place toward the old position. Example moving 1
                // to 3: cols[1]=cols[2], cols[2]=cols[3], then cols[3] is the moved column.
                for ( int i = draggedColumnIndex; i != to; i += dir )   cols[i] = cols[i+dir];
                cols[to] = mc;
                rv.header.selColumn = to;
                changed = true;
            }
        }
        // The state is cleared on every header release. Any resize counts as a change, even when
        // the width ended up the same.
        resizeIndex = -1;
        draggedColumnIndex = -1;
        distance = 0;
        nodeVal = null;
        resized();
        if ( changed ) {
            tree.toHash(rv.header);
            mercawareTypes.savingTableSetting(tree.tfrm);
        }
    }

    private void resized() {
        // The tree size and the header's preferred size are both recomputed from rootValue, so
        // header and rows stay the same width.
        tree.tui.updatesize();
        tree.trrenderer.pn.tabHeader.setPreferredSize(tree.rootValue.getHeaderSize());
        tree.trrenderer.pn.tabHeader.revalidate();
        tree.trrenderer.pn.tabHeader.repaint();
        tree.repaint();
    }

    /**
     * The popup delay is over without a second click.
     */
    public void actionPerformed(ActionEvent ev) {
        if ( popme != null && tree.tfield != null ) {
            mercawaredeb.traceln(3,"tMouseHandler actionPerformed showPopupMenu");
            tree.tfield.showPopupMenu(popme);
        }
        // popme is cleared after each firing, so a later timer start without a new right press
        // shows nothing.
        popme = null;
    }
}
