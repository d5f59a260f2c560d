/*
 * A caret that never blinks and starts hidden; its argument is unused.
 */
package alrevex;

import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;

final class mercawareCaret extends DefaultCaret {

    public mercawareCaret (JTextComponent t) {
        super ();
        setBlinkRate (0);
        setVisible (false);
    }
}
