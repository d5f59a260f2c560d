/*
 * Replaces the mouse listener of BasicTableUI with one that starts editing the pressed cell and
 * forwards press, release and drag events to the component under the mouse inside the editor. A
 * press edits the cell, remembers that inner component and reposts the event to it; the matching
 * release is reposted and ends the value-adjusting state, and drags are reposted and extend the
 * selection. Selection changes only while a cell is being edited, and clicks, moves, enters and
 * exits are ignored.
 */
package alrevex;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.CellEditor;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicTableUI;

//<description>
//This class extends the BasicTableUI JAVA-class.
//</description>
final class mercawareBasicTableUI extends BasicTableUI {

    protected MouseInputListener createMouseInputListener() {
        return new mercawareMouseInputHandler();
    }

    class mercawareMouseInputHandler extends MouseInputHandler {

        /**
         * Deepest editor child under the last press and target of reposted events; cleared after
         * each handled release.
         */
        private Component dispatchComponent;
        /**
         * False when the press arrived already consumed; the release then runs the full focus and
         * selection handling itself.
         */
        private boolean selectedOnPress;

        public void mouseClicked(MouseEvent e) {}
        private void setDispatchComponent(MouseEvent e) {
            Component editorComponent = table.getEditorComponent();
	    if (editorComponent == null) {
	        mercawaredeb.traceln(3,"mercawareMouseInputHandler setDispatchComponent editorComponent==NULL");
		return;
	    }
            Point p = e.getPoint();
            // The point is converted into editor coordinates before the deepest child there is
            // looked up.
            Point p2 = SwingUtilities.convertPoint(table, p, editorComponent);
            dispatchComponent = SwingUtilities.getDeepestComponentAt(
                                        editorComponent, p2.x, p2.y);
        }

        private boolean repostEvent(MouseEvent e) {
            // Check for isEditing() in case another event has
            // caused the editor to be removed.
            if (dispatchComponent == null || !table.isEditing()) {
                return false;
            }
            MouseEvent e2 = SwingUtilities.convertMouseEvent(table, e,
                                                         dispatchComponent);
            dispatchComponent.dispatchEvent(e2);
            return true;
        }

        /**
         * Sets both the row and column selection models, so listeners can treat a press-to-release
         * gesture as one change.
         */
        private void setValueIsAdjusting(boolean flag) {
            table.getSelectionModel().setValueIsAdjusting(flag);
            table.getColumnModel().getSelectionModel().setValueIsAdjusting(flag);
        }

        private boolean shouldIgnore(MouseEvent e) {
            // Consumed events, buttons other than the left one and a disabled table are not
            // handled.
            return e.isConsumed() ||
                   !SwingUtilities.isLeftMouseButton(e) ||
                   !table.isEnabled();
        }

        public void mousePressed(MouseEvent e) {
            if (e.isConsumed()) {
                selectedOnPress = false;
                return;
            }
            else {
                selectedOnPress = true;
            }
            adjustFocusAndSelection(e);
        }

        void adjustFocusAndSelection(MouseEvent e) {
            if (shouldIgnore(e)) {
                return;
            }
            Point p = e.getPoint();
            int row = table.rowAtPoint(p);
            int column = table.columnAtPoint(p);
            // rowAtPoint and columnAtPoint return -1 outside any cell, for example below the last
            // row.
            if ((column == -1) || (row == -1)) {
                return;
            }

            // When editing starts, the press is reposted to the editor's component so it acts on
            // the same click; otherwise the table takes focus if that is allowed.
            if (table.editCellAt(row, column, e)) {
                setDispatchComponent(e);
                repostEvent(e);
            } else if (table.isRequestFocusEnabled()) {
                table.requestFocus();
            }

            CellEditor editor = table.getCellEditor();
            if (editor == null || editor.shouldSelectCell(e)) {
                // True only for a press; on the release path it is false, so the gesture ends in
                // one step.
                boolean adjusting = (e.getID() == MouseEvent.MOUSE_PRESSED);
                setValueIsAdjusting(adjusting);
                // Without an active edit the selection is left as it is.
                if (table.isEditing()) {
                    table.changeSelection(row, column, e.isControlDown(), e.isShiftDown());
                }

            }
        }

        public void mouseReleased(MouseEvent e) {
            // Release after a handled press; reposting before clearing dispatchComponent lets the
            // editor see the release.
            if (selectedOnPress) {
                if (shouldIgnore(e)) {
                    return;
                }

                repostEvent(e);
                dispatchComponent = null;
                setValueIsAdjusting(false);
            } else {
                adjustFocusAndSelection(e);
            }
        }

        public void mouseEntered(MouseEvent e) {}
        public void mouseExited(MouseEvent e) {}

        public void mouseMoved(MouseEvent e) {}

          /**
           * While editing, a drag always extends the selection to the
           * cell under the mouse.
           */
         public void mouseDragged(MouseEvent e) {

                if (shouldIgnore(e)) {
                    return;
                }

                // The event is reposted before the cell check, so the editor component receives
                // the drag even when the pointer is outside the cells.
                repostEvent(e);

                CellEditor editor = table.getCellEditor();
                if (editor == null || editor.shouldSelectCell(e)) {
                    Point p = e.getPoint();
                    int row = table.rowAtPoint(p);
                    int column = table.columnAtPoint(p);
                    if ((column == -1) || (row == -1)) {
                        return;
                    }
                    if (table.isEditing()) {
                       table.changeSelection(row, column, false, true);
                    }
                }
            }
        }
}
