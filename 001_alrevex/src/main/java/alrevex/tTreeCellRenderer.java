package alrevex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renderer of mercawareFTree: a node is drawn as one table row (pn.table) whose columns line up
 * with the column header pn.tabHeader, the tree's scroll pane column header.
 */
final class tTreeCellRenderer implements TreeCellRenderer {

    private mercawareFTree tree;
    rendererPanel pn;

    tTreeCellRenderer(mercawareFTree t) {
        tree = t;
        pn = new rendererPanel();
    }

    public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
        tNodeValue nv = tree.getNodeValue(value);
        int rh = Math.max(1,tree.getrowheight());
        if ( pn.table.getFont() != tree.getFont() )     pn.table.setFont(tree.getFont());
        if ( pn.table.getRowHeight() != rh )            pn.table.setRowHeight(rh);
        pn.table.setNode(nv,sel,sel && tree.hasFocus());
        pn.setPreferredSize(new Dimension(nv != null ? nv.getHeaderSize().width : 0,rh));
        return pn;
    }

    final class rendererPanel extends JPanel {

        tTable table = new tTable();
        JComponent tabHeader = new headerComponent();

        rendererPanel() {
            super(new BorderLayout());
            add(table);
            setOpaque(false);
        }

        /**
         * Forgets the header's size; updateTree sets it again from the root's header.
         */
        void resetHeader() {
            mercawaredeb.traceln(3,"tTreeCellRenderer resetHeader");
            tabHeader.setPreferredSize(new Dimension(0,tree.getrowheight()));
            tabHeader.revalidate();
            tabHeader.repaint();
        }
    }

    /**
     * Paints the columns of the root's header with the tables' header renderer; a column dragged
     * with the mouse (tMouseHandler) is drawn last, moved by the drag distance.
     */
    final class headerComponent extends JComponent {

        private final CellRendererPane crp = new CellRendererPane();
        private final mercawareHeaderRenderer hr = new mercawareHeaderRenderer();

        headerComponent() {
            add(crp);
        }

        protected void paintComponent(Graphics g) {
            tNodeValue rv = tree.rootValue;
            if ( rv == null || rv.header == null )      return;
            int dc = tree.getDraggedColumnIndex(rv);
            int x = 0, dx = 0;
            for ( int i = 0; i < rv.getLength(); i++ ) {
                int w = rv.getColumnWidthAtIndex(i);
                if ( i == dc )              dx = x;
                else if ( w > 0 )           paintcol(g,rv,i,x,w);
                x += w;
            }
            if ( dc >= 0 && dc < rv.getLength() )
                paintcol(g,rv,dc,dx+tree.getDraggedDistance(),rv.getColumnWidthAtIndex(dc));
        }

        private void paintcol(Graphics g, tNodeValue rv, int i, int x, int w) {
            Component c = hr.getTableCellRendererComponent(pn.table,rv.header.cols[i].val,false,false,-1,i);
            crp.paintComponent(g,c,this,x,0,w,getHeight(),true);
        }
    }
}
