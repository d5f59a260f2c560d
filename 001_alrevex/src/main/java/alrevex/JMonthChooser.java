package alrevex;

import java.awt.Component;
import java.awt.event.ItemEvent;

import javax.swing.JComboBox;

/**
 * Month chooser of mercawareCalendar (JCalendar's, firing "month") with the frame's month
 * names. Focus and the Enter and Escape keys go through its combo box.
 */
public class JMonthChooser extends com.toedter.calendar.JMonthChooser {
    private boolean naming = false;

    public JMonthChooser(mercawareCalendar parent, String[] monthNames) {
        super();
        initNames(monthNames);
        getComboBox().addKeyListener(JDayChooser.calendarKeys(parent));
    }

    /** Replaces the 12 month names (January first); null keeps the current ones. */
    public void initNames(String[] names) {
        if (names == null) return;
        JComboBox cb = (JComboBox) getComboBox();
        int month = getMonth();
        naming = true;
        cb.removeAllItems();
        for (String n : names) cb.addItem(n);
        cb.setSelectedIndex(month);
        naming = false;
    }

    /** Ignores the selections that initNames causes while it refills the combo box. */
    public void itemStateChanged(ItemEvent e) {
        if (!naming) super.itemStateChanged(e);
    }

    public boolean hasFocus() {
        return getComboBox().hasFocus();
    }

    public void requestFocus() {
        getComboBox().requestFocus();
    }
}
