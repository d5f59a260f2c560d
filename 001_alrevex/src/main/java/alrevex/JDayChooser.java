package alrevex;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Day grid of mercawareCalendar (JCalendar's, firing "day") with the frame's day names and
 * first weekday. A click on a day writes the date through the calendar (the menu calendar's on
 * Enter), and Enter and Escape go to the calendar; the arrow keys move the day as in JCalendar.
 */
public class JDayChooser extends com.toedter.calendar.JDayChooser {
    /** First column of the grid as Calendar.DAY_OF_WEEK (1 = Sunday); read by init. */
    public int firstDayOfWeek;
    private mercawareCalendar parent;

    public JDayChooser(mercawareCalendar parent, String[] dayNames, int firstDayOfWeek) {
        super(false);
        this.parent = parent;
        this.firstDayOfWeek = firstDayOfWeek;
        init(dayNames);
    }

    /**
     * Redraws the grid starting at firstDayOfWeek (the locale's first day if it is no weekday)
     * with the given short day names, indexed by Calendar.DAY_OF_WEEK (8 entries) or Sunday
     * first (7 entries); null keeps the names shown so far (at first the locale's).
     */
    public void init(String[] names) {
        String[] shown = names != null ? names : dayNames;
        super.init();
        if (firstDayOfWeek < 1 || firstDayOfWeek > 7) firstDayOfWeek = calendar.getFirstDayOfWeek();
        calendar.setFirstDayOfWeek(firstDayOfWeek);
        drawDays();
        dayNames = shown;
        int off = dayNames.length > 7 ? 0 : 1;
        for (int i = 0, d = firstDayOfWeek; i < 7; i++, d = d % 7 + 1) {
            days[i].setText(dayNames[d - off]);
            days[i].setForeground(d == 1 ? sundayForeground : weekdayForeground);
        }
    }

    /** A day click writes the date into the field; the menu calendar inserts it on Enter only. */
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        if (parent != null && (parent.frm == null || parent.frm.menucldr != parent)) parent.setDateField();
    }

    public void keyPressed(KeyEvent e) {
        if (!tocalendar(parent, e)) super.keyPressed(e);
    }

    /** Hands Enter and Escape to the calendar; true (and consumed) if it handled the key. */
    static boolean tocalendar(mercawareCalendar cal, KeyEvent e) {
        int k = e.getKeyCode();
        if (cal != null && (k == KeyEvent.VK_ENTER || k == KeyEvent.VK_ESCAPE) && cal.handlekeyevent(e)) {
            e.consume();
            return true;
        }
        return false;
    }

    /** Key listener for the other choosers' components, see tocalendar. */
    static KeyListener calendarKeys(final mercawareCalendar cal) {
        return new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                tocalendar(cal, e);
            }
        };
    }
}
