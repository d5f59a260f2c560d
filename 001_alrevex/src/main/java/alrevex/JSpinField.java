package alrevex;

import java.awt.BorderLayout;

import javax.swing.JSpinner;
import javax.swing.JTextField;

/**
 * Integer field with up/down arrows: JCalendar's spin field, with its text field and arrows
 * reachable in package alrevex. Fires "value" with an Integer for each value set, also an
 * unchanged one: by the arrows, setValue, and the typed text on Enter or focus loss (typing
 * itself only colours the text), so a listener may set the value back.
 */
public class JSpinField extends com.toedter.components.JSpinField {
    /** The editable text (the same object as the superclass' textField). */
    protected JTextField textField;
    /** The up/down arrows around textField. */
    protected JSpinner scrollBar;

    /** Without arrows only the text field is shown. */
    public JSpinField(boolean arrows) {
        super();
        textField = super.textField;
        scrollBar = spinner;
        if (!arrows) {
            remove(spinner);
            add(textField, BorderLayout.CENTER);
        }
    }

    protected void setValue(int newValue, boolean updateTextField, boolean firePropertyChange) {
        if (!updateTextField) return;   // typing (caretUpdate)
        super.setValue(newValue, true, false);
        if (firePropertyChange) firePropertyChange("value", null, Integer.valueOf(value));
    }
}
