/*
 * Image-load callback for one table cell: seticon repaints only that cell's rectangle, and skips
 * it if the table no longer has that row or column.
 */
package alrevex;

import java.awt.Rectangle;

import javax.swing.JTable;

final class mercawareCellImgOwner implements ImageOwner {
    JTable tab = null;
    int row;
    int col;

    public mercawareCellImgOwner (JTable t, int r, int c) {
        tab = t;
        row = r;
        col = c;
    }

    public void seticon (boolean force) {
        if (tab != null && tab.getRowCount () > row && tab.getColumnCount () > col) {
            Rectangle r = tab.getCellRect (row, col, false);
            tab.repaint (r);
        }
    }
}
