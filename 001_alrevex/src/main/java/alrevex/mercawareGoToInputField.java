/*
 * Text field of the goto panel, 30 columns wide, that turns keys into the panel's actions: Enter
 * or Tab confirm through parent.action, and Escape cancels through parent.close.
 */
package alrevex;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

class mercawareGoToInputField extends JTextField implements KeyListener {
    mercawareGoToDialog parent = null;
    public mercawareGoToInputField (mercawareGoToDialog p) {
        super(30);
        parent = p;
        addKeyListener (this);
        addFocusListener (new
            FocusAdapter () {
            public void focusLost (FocusEvent e) {
                mercawaredeb.traceln(3,"mercawareGoToInputField tf focusLost isTemporary="+e.isTemporary());
                // A temporary focus loss, such as switching windows, keeps the panel shown; only a
                // permanent loss hides it.
                if (e.isTemporary() == false)
                    parent.setVisible(false);
            }  
        }
        );
    }
    public void keyPressed (KeyEvent e) {
        mercawaredeb.traceln(3,"mercawareGoToInputField mousePressed __START e:"
                             +e.paramString());
        int code = e.getKeyCode();
        switch (code) {
        case KeyEvent.VK_ENTER:
        // Tab falls through into Enter's case, so both keys confirm.
        case KeyEvent.VK_TAB:  parent.action();  break;
        case KeyEvent.VK_ESCAPE:  parent.close();  break;
        }
    }
    public void keyReleased (KeyEvent e) {
    }
    public void keyTyped (KeyEvent e) {
    }
}
