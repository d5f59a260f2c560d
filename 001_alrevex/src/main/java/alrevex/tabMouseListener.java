package alrevex;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Mouse listener of a sub table, its row header and its scroll pane. A press selects the cell
 * under the mouse (mercawareBasicTableUI changes the selection only while editing); a left double
 * click enters the row, a right double click opens its detail view, and a single right click
 * shows the field's popup menu after the double click delay, as mercawareTableCellEditor does.
 */
final class tabMouseListener extends MouseAdapter implements Destructor, ActionListener {

    private mercawareField field;
    private mercawareMouseEventHandler meh;
    private Timer poptimer;
    private MouseEvent popme;

    public tabMouseListener(mercawareField f) {
        field = f;
        meh = new mercawareMouseEventHandler(f.frm);
        poptimer = new Timer(( f.frm != null ? f.frm.fhelp.getIntPar("APPLET_DCLICKDELAY") : 250 ),this);
        poptimer.setRepeats(false);
    }

    public void destruct() {
        poptimer.stop();
        popme = null;
        field = null;
    }

    public void mousePressed(MouseEvent e) {
        int clcount = meh.getclickcount(e);
        mercawaredeb.traceln(3,"tabMouseListener mousePressed __START clcount="+clcount+" src:"+mercawaredeb.clname(e.getSource()));
        if ( field == null || field.frm == null || field.par == null || !(field.tar instanceof mercawareTable) || field.frm.dosyncer(e) ) {
            mercawaredeb.traceln(3,"tabMouseListener mousePressed BREAK");
            return;
        }
        mercawareTable tbl = (mercawareTable)field.tar;
        int mods = e.getModifiers();
        Point p = SwingUtilities.convertPoint((Component)e.getSource(),e.getPoint(),tbl);
        int row = tbl.rowAtPoint(p);
        int col = tbl.columnAtPoint(p);
        if ( col < 0 )      col = Math.max(0,tbl.getSelectedColumn());
        if ( e.getSource() != tbl && field.frm.getMaskFO() != field )      field.setFocusIntern();
        if ( row < 0 )      return;
        int rownum = field.par.dataIndToNum(row);
        if ( clcount == 2 && ( mods & (InputEvent.BUTTON1_MASK|InputEvent.BUTTON3_MASK) ) != 0 ) {
            poptimer.stop();
            popme = null;
            if ( ( mods & InputEvent.BUTTON1_MASK ) != 0 ) {
                mercawaredeb.traceln(3,"tabMouseListener mousePressed DOPP_CLICK tabReactionOnEnter("+rownum+")");
                tbl.tabReactionOnEnter(rownum,false,null,null);
            } else {
                mercawaredeb.traceln(3,"tabMouseListener mousePressed DOPP+BUTTON3 goToDetailView("+rownum+")");
                tbl.goToDetailView(rownum,false,null);
            }
            e.consume();
            return;
        }
        if ( row != tbl.getSelectedRow() || col != tbl.getSelectedColumn() ) {
            mercawaredeb.traceln(4,"tabMouseListener mousePressed setFocusedCell("+row+","+col+")");
            tbl.setFocusedCell(row,col,false);
        }
        if ( clcount == 1 && ( mods & InputEvent.BUTTON3_MASK ) != 0 && !poptimer.isRunning() ) {
            popme = e;
            poptimer.start();
        }
    }

    /**
     * The popup delay is over without a second click.
     */
    public void actionPerformed(ActionEvent event) {
        if ( field != null && popme != null ) {
            mercawaredeb.traceln(3,"tabMouseListener actionPerformed showPopupMenu");
            field.showPopupMenu(popme);
        }
        popme = null;
    }
}
