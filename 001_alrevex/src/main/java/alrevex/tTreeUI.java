package alrevex;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreePath;

/**
 * UI of mercawareFTree. A node whose children are not loaded yet is still a leaf; it gets the
 * expand control too. Clicks on the controls are handled by tMouseHandler (toggleNodeState
 * loads, opens or closes), not here.
 */
final class tTreeUI extends BasicTreeUI {

    private mercawareFTree ftree;

    tTreeUI(mercawareFTree t) {
        ftree = t;
    }

    /**
     * Node sizes follow the column widths; they are computed anew.
     */
    void updatesize() {
        if ( treeState != null )    treeState.invalidateSizes();
        updateSize();
    }

    protected void checkForClickInExpandControl(TreePath path, int mouseX, int mouseY) {
        mercawaredeb.traceln(9,"tTreeUI checkForClickInExpandControl left to tMouseHandler");
    }

    private boolean mayload(TreePath path) {
        tNodeValue v = ftree.getNodeValue(path);
        return ( v != null && v.mayBeExpanded && v.row != null && v.row.isparent() );
    }

    protected boolean shouldPaintExpandControl(TreePath path, int row, boolean isExpanded,
                                               boolean hasBeenExpanded, boolean isLeaf) {
        return super.shouldPaintExpandControl(path,row,isExpanded,hasBeenExpanded,isLeaf && !mayload(path));
    }

    protected void paintExpandControl(Graphics g, Rectangle clip, Insets insets, Rectangle bounds, TreePath path,
                                      int row, boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf) {
        super.paintExpandControl(g,clip,insets,bounds,path,row,isExpanded,hasBeenExpanded,isLeaf && !mayload(path));
    }
}
