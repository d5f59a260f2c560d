package alrevex;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * The mouse wheel over a sub table moves the field's own scroll bar; paging to the server then
 * follows from the bar's adjustment listener (mercawareTable.adjustmentValueChanged).
 */
final class mercawareMouseWheelListener implements MouseWheelListener {

    private mercawareField field;

    public mercawareMouseWheelListener(mercawareField f) {
        field = f;
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
        mercawaredeb.traceln(4,"mercawareMouseWheelListener mouseWheelMoved units="+e.getUnitsToScroll());
        if ( field == null || field.sb == null || !field.sb.isEnabled() )       return;
        if ( field.frm != null && field.frm.dosyncer(e) )                       return;
        field.sb.setValue(field.sb.getValue()+e.getUnitsToScroll());
        e.consume();
    }
}
