/*
 * Checkbox for form fields. initEssCheckBox must be called after construction to bind the field
 * and install the chBoxIcon, a mercawareToggleButtonModel and the border. Exceptions thrown while
 * painting are only traced instead of propagated, and setText traces the field's parameters before
 * setting the label.
 */
package alrevex;

import java.awt.Graphics;

import javax.swing.JCheckBox;

final class mercawareCheckBox extends JCheckBox {
    mercawareField fld;

    public void initEssCheckBox (mercawareField f, String text, boolean alone) {
        fld = f;
        setIcon (new chBoxIcon (f, true, alone));
        setOpaque (false);
        setModel (new mercawareToggleButtonModel ());
        setBorder (mercawareTypes.createBorder (0, 16792, 2, 1073741824, 0, null));
        if (text != null) {
            setText (text);
        }
    }

    protected void paintComponent (Graphics g) {
        mercawaredeb.traceln (3, "mercawareCheckBox paintComponent __START text[" + getText () + "]");
        try {
            super.paintComponent (g);
        } catch (Exception ex) {
            mercawaredeb.traceln (3, "mercawareCheckBox paintComponent EX:" + ex);
        }
    } // paintComponent

    public void setText (String text) {
        mercawaredeb.traceln (
                3,
                "mercawareCheckBox setText __START text[" + text + "] par:"
                        + (fld != null && fld.par != null ? fld.par.sprint () : "NULL"));
        super.setText (text);
    }

} // mercawareCheckBox
