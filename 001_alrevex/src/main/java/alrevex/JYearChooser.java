package alrevex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Year spinner of mercawareCalendar (JCalendar's, firing "year"). Enter first takes the typed
 * year, then Enter and Escape go to the calendar.
 */
public class JYearChooser extends com.toedter.calendar.JYearChooser {

    public JYearChooser(mercawareCalendar parent) {
        super();
        textField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) actionPerformed(null);
            }
        });
        textField.addKeyListener(JDayChooser.calendarKeys(parent));
    }
}
