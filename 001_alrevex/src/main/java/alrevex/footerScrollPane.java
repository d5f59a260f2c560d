package alrevex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Scroll pane under a sub table that holds the footerTable and supplies the horizontal scroll bar
 * (the table's own pane never shows one). Scrolling here moves the table's viewport; the table's
 * pane moves this one back (mercawareScrollPane). The row header gap and the right inset of the
 * width of the table's vertical bar keep the columns in line with the table.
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
        setViewportBorder(BorderFactory.createEmptyBorder(0,0,0,UIManager.getInt("ScrollBar.width")));
        setRowHeaderView(new JPanel() {
            public Dimension getPreferredSize() {
                int w = ( ft.tab != null && ft.tab.rhtab != null ) ? ft.tab.rhtab.getPreferredScrollableViewportSize().width : 0;
                return new Dimension(w,1);
            }
        });
        getHorizontalScrollBar().addMouseListener(new hsbMouseAdapter(this));
        toggleChangeListener(true);
    }

    /**
     * Takes the viewport listener off while the table rebuilds its columns, and puts it back.
     */
    public void toggleChangeListener(boolean toadd) {
        getViewport().removeChangeListener(cl);
        if ( toadd )    getViewport().addChangeListener(cl);
    }
}
