package alrevex;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * User object of a mercawareFTree node: its row and the header its cells are shown with. The
 * widths are pixels at the frame's scale; the first shown column is widened by the indent the
 * node lacks against the deepest node, so that all columns line up with the header.
 */
final class tNodeValue {

    mercawareFTree tree;
    tNodeHeader header = null;
    tNodeRow row = null;
    boolean mayBeExpanded = true;
    private int depth = 0;

    tNodeValue(mercawareFTree t) {
        tree = t;
    }

    /**
     * @param ho the node's own tNodeHeader, or its tree node, whose nearest ancestor with a
     *           header lends it
     */
    void init(Object ho, tNodeRow r) {
        row = r;
        if ( ho instanceof tNodeHeader ) {
            header = (tNodeHeader)ho;
        } else if ( ho instanceof DefaultMutableTreeNode ) {
            for ( TreeNode p = ((DefaultMutableTreeNode)ho).getParent(); p != null && header == null; p = p.getParent() ) {
                Object uo = ((DefaultMutableTreeNode)p).getUserObject();
                if ( uo instanceof tNodeValue )     header = ((tNodeValue)uo).header;
            }
        }
        if ( header != null && depth > header.maxdepth )    header.maxdepth = depth;
    }

    int getDepth() {
        return depth;
    }

    void setDepth(int d) {
        depth = d;
    }

    int getLength() {
        return ( header != null ? header.cols.length : 0 );
    }

    int getColumnWidthAtIndex(int i) {
        if ( header == null || i < 0 || i >= header.cols.length || header.cols[i].w == 0 )   return 0;
        int w = header.cols[i].w * tree.getscale() / 100;
        int first = 0;
        while ( header.cols[first].w == 0 )     first++;
        if ( i == first )       w += ( header.maxdepth-depth ) * tree.childIndent;
        return w;
    }

    /**
     * Rectangle of column col inside the node bounds nb.
     */
    Rectangle getColumnRect(int col, Rectangle nb) {
        Rectangle r = new Rectangle(nb.x,nb.y,0,nb.height);
        for ( int i = 0; i < col; i++ )     r.x += getColumnWidthAtIndex(i);
        r.width = getColumnWidthAtIndex(col);
        return r;
    }

    /**
     * Column at x pixels from the node's left edge, or -1.
     */
    int getColumnAt(int x) {
        for ( int i = 0, cx = 0; i < getLength(); i++ ) {
            cx += getColumnWidthAtIndex(i);
            if ( x < cx )       return i;
        }
        return -1;
    }

    Dimension getHeaderSize() {
        int w = 0;
        for ( int i = 0; i < getLength(); i++ )     w += getColumnWidthAtIndex(i);
        return new Dimension(w,tree.getrowheight());
    }

    int getRowNumber() {
        return ( row != null ? row.getnum() : -1 );
    }

    /**
     * Keys of the row for the next mask: parent row number and row number; empty for the root.
     */
    String[] getRowLfd() {
        if ( row == null || row.rvalue == null )    return new String[] {"",""};
        return new String[] {String.valueOf(row.rvalue.parentNummer),String.valueOf(row.rvalue.rowNummer)};
    }

    public String toString() {
        return ( row != null ? row.getname() : "root" );
    }
}
