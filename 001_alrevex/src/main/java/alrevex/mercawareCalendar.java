/*
 * A Swing date picker: month and year choosers sit in a top row, a day grid in the centre and a
 * "today" button below, and all of them report changes back into the one Calendar held here. The
 * panel is bound to either a mercawareField or a bare JTextComponent through setField.
 * setDateCalendar parses that target's text into the calendar, and setDateField formats the
 * calendar back into the target using the format string. isIntern decides the write-back path: an
 * intern panel writes straight into its bound field, while the frame's menucldr inserts the date
 * at the caret of the frame's focused object. Enter commits the date and moves focus on; Escape
 * with the frame's edit modifier restores the earlier text.
 */
package alrevex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * mercawareCalendar is the class for editing date field in Mercaware Forms.
 */
public class mercawareCalendar extends JPanel implements PropertyChangeListener, KeyListener, mercawareFieldOwner {

    /**
     * Owning frame: supplies the localized button label, the layered pane used for popup display,
     * and the menucldr and wincldr references checked below.
     */
    public mercawareFrame frm = null;
    private JYearChooser yearChooser;
    private JMonthChooser monthChooser;
    private JDayChooser dayChooser;
    /**
     * The current date; it is replaced rather than mutated on each change, so an earlier reference
     * stays valid as the old value in the "calendar" event.
     */
    private Calendar calendar;

    /**
     * field and jtc are alternative targets: setField clears one whenever it assigns the other.
     */
    public mercawareField field = null;
    public JTextComponent jtc = null;
    public int oldfieldnum = -1;
    String format = null;
    /**
     * Text of jtc saved before editing and restored by setDateBack; reset to "0" whenever the
     * target is cleared.
     */
    String oldcontents = "0";
    JButton today = null;

    public mercawareCalendar(mercawareFrame f) {
        // Delegates using the frame's calendar parameters held in f.calp.
        this(f, f.calp.months, f.calp.days, f.calp.dayformat, f.calp.fDayOfW);
    }

    public mercawareCalendar(mercawareFrame f, String[] monthStr, String[] dayStr, String format, int firstDayOfWeek) {
        super();

        this.format = format;
        frm = f;
        dayChooser = null;
        monthChooser = null;
        yearChooser = null;
        // Label for the today button, looked up under key 11311 with "Heute" as the fallback.
        String h = frm.getStringForKeyS(11311, "Heute");
        today = new JButton(h);
        today.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Replaces the calendar with the current moment and pushes year, month and day
                // into the three choosers.
                setCalendar(Calendar.getInstance());
            }
        });
        calendar = Calendar.getInstance(); // initialization
        setLayout(new BorderLayout());
        JPanel myPanel = new JPanel();
        myPanel.setLayout(new GridLayout(1, 2));

        // create all Panels
        monthChooser = new JMonthChooser(this, monthStr);
        yearChooser = new JYearChooser(this);

        monthChooser.setYearChooser(yearChooser);

        myPanel.add(monthChooser);
        myPanel.add(yearChooser);
        dayChooser = new JDayChooser(this, dayStr, firstDayOfWeek);

        // The panel listens to all three choosers; propertyChange turns their "day", "month" and
        // "year" events into a new calendar.
        dayChooser.addPropertyChangeListener(this);

        monthChooser.setDayChooser(dayChooser);
        monthChooser.addPropertyChangeListener(this);
        yearChooser.setDayChooser(dayChooser);
        yearChooser.addPropertyChangeListener(this);
        add(myPanel, BorderLayout.NORTH);
        add(dayChooser, BorderLayout.CENTER);
        add(today, BorderLayout.SOUTH);
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black, 1),
                new EmptyBorder(5, 5, 5, 5)));
        // The panel's own key events go through keyPressed into handlekeyevent.
        addKeyListener(this);
        // Keeps the height the layout computed but fixes the preferred width at 250.
        Dimension d = getPreferredSize();
        d.width = 250;
        setPreferredSize(d);
    }

    /**
     * Reconfigures names, first day of week and format after construction, without rebuilding the
     * choosers.
     */
    public void initCalendar(String[] monthStr, String[] dayStr, String format, int fDayOfWeek) {
        monthChooser.initNames(monthStr);
        dayChooser.firstDayOfWeek = fDayOfWeek;
        dayChooser.init(dayStr);

        this.format = format;
    }

    public void setDateCalendar(Object f) {
        setField(f);
        setDateCalendar();
    }

    /**
     * The text source is jtc first (also saved as oldcontents), then the text component of a valid
     * field. If there is no text or stringToCalendar returns null, the panel falls back to the
     * current time with the day chooser's first day of week.
     */
    public void setDateCalendar() {
        mercawaredeb.traceln(6, "mercawareCalendarPanel setDateCalendar START");
        String contents = null;
        Calendar c = null;
        if (jtc != null) {
            contents = jtc.getText();
            oldcontents = contents;
        } else if (!isFieldInvalid()) {
            mercawaredeb.traceln(3, "mercawareCalendarPanel setDateCalendar NOT_InvalidField");
            contents = field.getJTComponent().getText();
        }
        mercawaredeb.traceln(3, "mercawareCalendarPanel setDateCalendar contents[" + contents + "]");

        if (contents != null) {
            mercawaredeb.traceln(7, "mercawareCalendarPanel setDateCalendar format=" + format);
            c = mercawareTypes.stringToCalendar(frm, null, format, contents);
        }
        if (c == null) {
            c = Calendar.getInstance();
            c.setFirstDayOfWeek(dayChooser.firstDayOfWeek);
        }

        mercawaredeb.traceln(3, "mercawareCalendarPanel setDateCalendar: " + mercawareTypes.caltostr(c));
        setCalendar(c);
    }

    public void setDateField() {
        mercawaredeb.traceln(3, "mercawareCalendarPanel setDateField START");
        mercawareField cf = null;
        // Formatting happens before any target is chosen, so every branch writes the same string.
        String cont = mercawareTypes.calendarToString(calendar, format);

        if (jtc != null) {
            jtc.setText(cont);
            oldcontents = cont;
        } else if (!isIntern()) {
            mercawaredeb.traceln(9, "mercawareCalendarPanel setDateField NOT_Intern");
            // Resolves the focused object to its field through getFieldFromEditor, falling back to
            // the focused object itself; the date is inserted only if that field's component
            // exists and is editable.
            if (frm.mpan.par != null && (cf = frm.mpan.par.focusedObj) != null) {
                mercawaredeb.traceln(9, "mercawareCalendarPanel setDateField NOT_Intern focusedObj==TRUE");
                field = mercawareTypes.getFieldFromEditor(cf);
                if (field == null) {
                    field = cf;
                }
                jtc = field.getJTComponent();
                if (jtc != null && jtc.isEditable()) {
                    try {
                        // Inserts at the caret instead of replacing the text; a bad caret position
                        // is only printed.
                        jtc.getDocument().insertString(jtc.getCaretPosition(), cont, null);
                    } catch (javax.swing.text.BadLocationException blex) {
                        System.err.println("EXCEPTION: " + blex);
                    }
                }
            }
            // The binding taken from the focused object is dropped again, including oldcontents.
            setField(null);
        } else if (!isFieldInvalid() && (field.par.faccess & 2) != 0) {
            field.getJTComponent().setText(cont);
            oldcontents = cont;
        }
    } // setDateField

    /**
     * A table cell keeps focus on the same field; otherwise the parent's getFocusElem(5) picks the
     * target. It returns false when there is no usable field or no target, so callers fall back to
     * resetFocus.
     */
    public boolean setFocusToNextField() {
        mercawareField f = null;
        if (isFieldInvalid()) {
            return false;
        }
        if (field.iscell) {
            f = field;
        } else {
            f = field.par.getFocusElem(5);
        }
        if (f != null) {
            setVisible(false);
            f.setFocusIntern();
            return true;
        }
        return false;
    } // setFocusToNextField

    /**
     * True unless this panel is the frame's menucldr; a missing frame also counts as intern.
     */
    private boolean isIntern() {
        return (frm == null || frm.menucldr == null || frm.menucldr != this);
    }

    /**
     * A field counts as usable only when it has a text component.
     */
    public boolean isFieldInvalid() {
        return (field == null || field.getJTComponent() == null);
    }

    /**
     * Hides this panel (intern) or the frame's wincldr, then gives focus back to jtc, the frame
     * panel, or the field's component at caret 0. jtc is borrowed only for that step and cleared,
     * so the field binding stays in place.
     */
    public void resetFocus() {
        mercawaredeb.traceln(5, "mercawareCalendarPanel ____resetFocus START(field=>" + (field != null) + ")");
        if (isIntern()) {
            setVisible(false);
        } else {
            frm.wincldr.setVisible(false);
        }
        if (jtc != null) {
            jtc.requestFocus();
        } else if (isFieldInvalid()) {
            frm.setFocusInPanel();
        } else {
            jtc = field.getJTComponent();
            jtc.requestFocus();
            jtc.setCaretPosition(0);
            jtc = null;
        }

    } // resetFocus

    /**
     * Restores text only in intern mode: jtc gets oldcontents, while a field gets its
     * par.contents.
     */
    public void setDateBack() {
        if (isIntern()) {
            if (jtc != null) {
                jtc.setText(oldcontents);
            } else if (!isFieldInvalid()) {
                field.getJTComponent().setText(field.par.contents);
            }
        }
        resetFocus();
    }

    public void setfocusintern() {
        mercawaredeb.traceln(
                3,
                "mercawareCalendarPanel setfocusintern START cal.isVis=" + isVisible() + " isShow="
                        + isShowing());
        if (!monthChooser.hasFocus()) {
            monthChooser.requestFocus();
        }
    }

    public boolean isFocusCycleRoot() {
        return (true);
    }

    /**
     * With update false the choosers are left alone; propertyChange uses that because the chooser
     * that fired already shows the value. Either way "calendar" fires with the old and new
     * objects.
     */
    private void setCalendar(Calendar c, boolean update) {
        mercawaredeb.traceln(4, "mercawareCalendarPanel mercawareCalendar setCalendar __START(update=" + update
                + " c:" + mercawareTypes.caltostr(c) + ")");
        Calendar oldCalendar = this.calendar;
        this.calendar = c;
        if (update == true) {
            yearChooser.setYear(c.get(Calendar.YEAR));
            monthChooser.setMonth(c.get(Calendar.MONTH));
            dayChooser.setDay(c.get(Calendar.DATE));
        }
        firePropertyChange("calendar", oldCalendar, this.calendar);
    }

    /**
     * Setter for property calendar.
     * 
     * @param c
     *            New value of property calendar.
     */
    public void setCalendar(Calendar c) {
        setCalendar(c, true);
    }

    /**
     * Getter for property calendar.
     * 
     * @return Value of property calendar.
     */
    public Calendar getCalendar() {
        return (this.calendar);
    }

    /**
     * The choosers are null while the JPanel superclass constructor runs and until the constructor
     * assigns them. dayChooser is assigned last, so checking it covers all three. Day cells get a
     * bold variant of the font.
     */
    public void setFont(Font font) {
        super.setFont(font);
        if (dayChooser != null) {
            dayChooser.setFont(font.deriveFont(Font.BOLD));
            monthChooser.setFont(font);
            yearChooser.setFont(font);
        }
    }

    public void setForeground(Color fg) {
        super.setForeground(fg);
        if (dayChooser != null) {
            dayChooser.setForeground(fg);
            monthChooser.setForeground(fg);
            yearChooser.setForeground(fg);
        }
    }

    /**
     * Only the day grid takes the background colour.
     */
    public void setBackground(Color bg) {
        super.setBackground(bg);
        if (dayChooser != null) {
            dayChooser.setBackground(bg);
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
        mercawaredeb.traceln(
                6,
                "mercawareCalendar propertyChange old: " + evt.getOldValue() + ", new: "
                        + evt.getNewValue());
        if (calendar != null) {
            // The clone leaves the current calendar untouched so it can be reported as the old
            // value.
            Calendar c = (Calendar) calendar.clone();
            if (evt.getPropertyName().equals("day")) {
                c.set(Calendar.DATE, ((Integer) evt.getNewValue()).intValue());
            } else if (evt.getPropertyName().equals("month")) {
                c.set(Calendar.MONTH, ((Integer) evt.getNewValue()).intValue());
            } else if (evt.getPropertyName().equals("year")) {
                c.set(Calendar.YEAR, ((Integer) evt.getNewValue()).intValue());
            } else {
                // Any other property name is ignored, so the "calendar" event fired by setCalendar
                // itself causes no loop here.
                return;
            }
            setCalendar(c, false);
            // Live write-back happens only for a visible intern panel bound to a usable field.
            if (isIntern() && isVisible() && !isFieldInvalid()) {
                mercawaredeb.traceln(6, "mercawareCalendarPanel mercawareCalendar propertyChange _2");
                setDateField();
            }
        }
    }

    /**
     * Switching to a new field records the previous field's fieldnum in oldfieldnum. A text
     * component clears the field, null resets every binding and oldcontents, and any other type
     * leaves the state unchanged.
     */
    public void setField(Object f) {
        mercawaredeb.traceln(3, "mercawareCalendarPanel setField __START");
        if (f instanceof mercawareField) {
            if (field != null && field.par != null) {
                oldfieldnum = field.par.fieldnum;
            }
            field = (mercawareField) f;
            jtc = null;
        } else if (f instanceof JTextComponent) {
            jtc = (JTextComponent) f;
            field = null;
            oldfieldnum = -1;
        } else if (f == null) {
            field = null;
            jtc = null;
            oldfieldnum = -1;
            oldcontents = "0";
        }
    } // setField

    public mercawareField getField() {
        mercawaredeb.traceln(9, "getField __START field=" + (field != null));
        return (field);
    } // getField

    public void doClose() {
    }

    /**
     * Returns true (consume) when the panel is hidden or when Escape or Enter was handled, and
     * false only for other keys while visible. Enter commits, then an intern panel moves to the
     * next field or resets focus, while a non-intern panel hides wincldr.
     */
    public boolean handlekeyevent(KeyEvent e) {
        mercawaredeb.traceln(5, "handlekeyevent __START");
        if (isVisible()) {
            if (frm != null && (e.getModifiers() & frm.editMod) != 0 && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                mercawaredeb.traceln(5, "handlekeyevent ESCAPE");
                setDateBack();
            } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                mercawaredeb.traceln(5, "handlekeyevent ENTER");
                setDateField();
                if (isIntern()) {
                    if (!setFocusToNextField()) {
                        resetFocus();
                    }
                } else if (frm.wincldr != null) {
                    frm.wincldr.setVisible(false);
                }
            } else {
                mercawaredeb.traceln(5, "handlekeyevent NOT_SELF");
                return false;
            }
        }
        return true;
    }

    /**
     * On the first show with no parent, the panel adds itself to the frame's layered pane at
     * POPUP_LAYER so it floats above the form.
     */
    public void setVisible(boolean state) {
        mercawaredeb.traceln(
                3,
                "mercawareCalendarPanel setVisible __START(state=" + state + " isVisible="
                        + isVisible() + ")");
        Container parent;
        if (state == true) {
            parent = getParent();
            if (frm != null && parent == null) {
                frm.lp.add(this, JLayeredPane.POPUP_LAYER);
            }
        }
        super.setVisible(state);
    } // setVisible

    public void keyPressed(KeyEvent e) {
        mercawaredeb.traceln(8, "calKeyListener__keyPressed___START ");
        // Keys are ignored with no usable field or no frame, or when frm.dosyncer claims the
        // event.
        if (isFieldInvalid() || frm == null || frm.dosyncer(e)) {
            return;
        }
        if (handlekeyevent(e)) {
            mercawaredeb.traceln(5, "calKeyListener__keyPressed handle_self");
            e.consume();
        }
    } // keyPressed

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

} // mercawareCalendar
