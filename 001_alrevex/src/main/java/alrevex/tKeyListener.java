/*
 * Handles key presses on the tree table. Each key acts on the row selected in the tree and on the
 * column selection kept in that row's header. Enter and Space act on the row right away. The
 * column moves are worked out from the selected column, then the chosen column is scrolled into
 * view.
 */
package alrevex;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.tree.TreePath;

/**
 * Keys of mercawareFTree: Enter enters the selected row, codeMod+Enter opens its detail view,
 * Space opens, closes or loads the node, Left/Right and Tab/Shift+Tab move the selected column.
 */
final class tKeyListener extends KeyAdapter {

    public void keyPressed(KeyEvent e) {
        if ( !(e.getSource() instanceof mercawareFTree) )       return;
        mercawareFTree tree = (mercawareFTree)e.getSource();
        // While the server is busy, dosyncer takes the key and it is replayed later, so nothing is
        // done now.
        if ( tree.tfrm == null || tree.tfield == null || tree.tfrm.dosyncer(e) )     return;
        TreePath path = tree.getSelectionPath();
        tNodeValue v = tree.getNodeValue(path);
        if ( v == null || v.header == null )        return;
        int code = e.getKeyCode(), mods = e.getModifiers(), cm = tree.tfrm.codeMod;
        mercawaredeb.traceln(3,"tKeyListener keyPressed code="+code+" mods="+mods);
        int jump = 0;
        switch ( code ) {
            case KeyEvent.VK_ENTER:
                // The codeMod check comes first. Enter with codeMod asks for action 2 and plain
                // Enter for action 1. Enter with any other modifiers does nothing, and the key is
                // consumed only when ftreeAction returns true.
                if ( ( mods & cm ) == cm && tree.ftreeAction(2,v.getRowNumber(),v.getRowLfd(),true) )  e.consume();
                else if ( mods == 0 && tree.ftreeAction(1,v.getRowNumber(),v.getRowLfd(),true) )   e.consume();
                return;
            case KeyEvent.VK_SPACE:
                if ( mods == 0 ) {
                    tree.toggleNodeState(path);
                    e.consume();
                }
                return;
            case KeyEvent.VK_RIGHT:
                // Arrows with a modifier leave jump at 0, so they fall through unconsumed to the
                // tree's own key handling.
                jump = ( mods == 0 ? 1 : 0 );
                break;
            case KeyEvent.VK_LEFT:
                jump = ( mods == 0 ? -1 : 0 );
                break;
            case KeyEvent.VK_TAB:
                jump = ( ( mods & KeyEvent.SHIFT_MASK ) != 0 ? -1 : 1 );
                break;
        }
        if ( jump != 0 ) {
            Rectangle nb = tree.getPathBounds(path);
            // A negative column from getVisColumn skips the scroll, but the tree is still
            // repainted and the key consumed.
            v.header.selColumn = tree.getVisColumn(v,v.header.selColumn,jump);
            if ( nb != null && v.header.selColumn >= 0 )
                tree.scrollSelColToVisible(v.getColumnRect(v.header.selColumn,nb),tree.getVisibleRect(),jump > 0);
            tree.repaint();
            e.consume();
        }
    }
}
