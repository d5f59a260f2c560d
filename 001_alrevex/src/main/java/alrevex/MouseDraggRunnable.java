package alrevex;

import java.awt.event.MouseEvent;

/**
 * Re-dispatches a shifted drag event later on the event queue (auto-scroll while a table header
 * column is dragged). The work is that of mercawareTimePanelCombiListener.clMouseDraggRunnable;
 * an empty listener instance only serves as its enclosing object.
 */
final class MouseDraggRunnable extends mercawareTimePanelCombiListener.clMouseDraggRunnable {

    public MouseDraggRunnable(MouseEvent me) {
        new mercawareTimePanelCombiListener() {}.super(me);
    }
}
