package alrevex;

import java.awt.Color;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Scroll pane under a sub table that holds the footerTable and supplies the horizontal scroll bar
 * (the table's own pane never shows one). Scrolling here moves the table's viewport; the table's
 * pane moves this one back (mercawareScrollPane).
 */
final class footerScrollPane extends JScrollPane {

    private footerTable ft = null;

    private final ChangeListener cl = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            if ( ft == null || ft.tab == null || !(ft.tab.getParent() instanceof JViewport) )  return;
            JViewport vp = (JViewport)ft.tab.getParent();
            Point p = vp.getViewPosition();
            int x = getViewport().getViewPosition().x;
            if ( p.x != x ) {
                mercawaredeb.traceln(9,"footerScrollPane stateChanged table x="+x);
                p.x = x;
                vp.setViewPosition(p);
            }
        }
    };

    public void initFooterScrollPane(mercawareFrame frm, footerTable t) {
        mercawaredeb.traceln(3,"footerScrollPane initFooterScrollPane __START frm="+(frm != null));
        ft = t;
        t.fsp = this;
        setViewportView(t);
        setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        getViewport().setBackground(Color.lightGray);
        getHorizontalScrollBar().addMouseListener(new hsbMouseAdapter(this));
        toggleChangeListener(true);
    }

    /**
     * Keeps the viewport exactly under the table's viewport: the viewport border takes up what the
     * table's pane has left and right of its viewport (border, row header, the vertical bar beside it).
     */
    public void doLayout() {
        Container mp = ( ft != null && ft.tab != null && ft.tab.getParent() != null ) ? ft.tab.getParent().getParent() : null;
        if ( mp instanceof JScrollPane ) {
            JScrollPane ms = (JScrollPane)mp;
            Insets mi = ms.getInsets(), in = getInsets();
            int left = Math.max(0,ms.getX()+mi.left+( ms.getRowHeader() != null ? ms.getRowHeader().getPreferredSize().width : 0 )-getX()-in.left);
            int right = Math.max(0,getX()+getWidth()-in.right-( ms.getX()+ms.getWidth()-mi.right ));
            Insets vi = ( getViewportBorder() != null ? getViewportBorder().getBorderInsets(this) : null );
            if ( vi == null || vi.left != left || vi.right != right ) {
                mercawaredeb.traceln(9,"footerScrollPane doLayout viewport insets left="+left+" right="+right);
                setViewportBorder(BorderFactory.createEmptyBorder(0,left,0,right));
            }
        }
        super.doLayout();
    }

    /**
     * Takes the viewport listener off while the table rebuilds its columns, and puts it back.
     */
    public void toggleChangeListener(boolean toadd) {
        getViewport().removeChangeListener(cl);
        if ( toadd )    getViewport().addChangeListener(cl);
    }
}
