package alrevex;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.TableColumn;

/**
 * Header UI of the sub tables, kept across look and feel changes by mercawareTableHeader.setUI.
 * Columns without access have width 0 (mercawareTable.createMyColumnsFromModel); a press on the
 * border next to such a column must not start resizing it, or the hidden column would be dragged
 * open.
 */
final class mercawareBasicTableHeaderUI extends BasicTableHeaderUI {

    protected MouseInputListener createMouseInputListener() {
        return new MouseInputHandler() {
            public void mousePressed(MouseEvent e) {
                super.mousePressed(e);
                TableColumn rc = header.getResizingColumn();
                if ( rc != null && rc.getWidth() == 0 ) {
                    mercawaredeb.traceln(9,"mercawareBasicTableHeaderUI mousePressed no resize of hidden column");
                    header.setResizingColumn(null);
                }
            }
        };
    }
}
