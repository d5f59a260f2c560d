/*
 * Shows a small prompt panel in the frame's popup layer, where the user types a mask name and then
 * confirms or cancels. open attaches the panel to the frame's layered pane on first use, applies
 * the frame's mask font, trims and sets the prompt, clears and centers the input field, and gives
 * it focus. Calling open while the panel is visible closes it instead. Confirming with the OK
 * button, or with Enter or Tab in the field, passes the typed text and the stored id to
 * frm.goToMaskAction and hides the panel. Cancel, Escape or a permanent focus loss of the field
 * only hide it.
 */
package alrevex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

class mercawareGoToDialog extends JPanel implements ActionListener {

    mercawareFrame frm = null;
    /**
     * Id given to open and handed back with the typed text when the user confirms.
     */
    int sdid = 0;
    JLabel lb = new JLabel ("enter mask name");
    mercawareGoToInputField tf = null;
    JButton okbt = new JButton ("OK");
    JButton cancelbt = new JButton ("Abbrechen");
    public mercawareGoToDialog (mercawareFrame f) {
        setLayout (new BorderLayout(5,0));
        setBorder ( BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder()
                                                      ,BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1,1,1,1,Color.lightGray)
                                                                                         ,BorderFactory.createEtchedBorder(BevelBorder.LOWERED)
                                                                                         )
                                                      ));
        lb.setFocusable (false);
        tf = new mercawareGoToInputField (this);
        frm = f;
        // The buttons never take focus, so clicking them leaves focus in the field; a permanent
        // focus loss of the field would hide the panel.
        okbt.setRequestFocusEnabled (false);
        okbt.setFocusable (false);
        okbt.addActionListener (this);
        cancelbt.setRequestFocusEnabled (false);
        cancelbt.setFocusable (false);
        cancelbt.addActionListener (this);
        JPanel p = new JPanel(new GridLayout(2,1,10,5));
        p.add(lb);
        p.add(tf);
        add(p, BorderLayout.CENTER);
        p = new JPanel (null);
        p.setSize (10,10);
        add(p, BorderLayout.WEST);
        p = new JPanel (null);
        p.setSize (10,10);
        add(p, BorderLayout.EAST);
        p = new JPanel (new FlowLayout());
        p.add(okbt);
        p.add(cancelbt);
        add(p, BorderLayout.SOUTH);
        // Stays hidden until open is called.
        setVisible (false);
    }
    public void actionPerformed (ActionEvent e) {
        // Any source other than the OK button is treated as cancel.
        if (e.getSource() == okbt) {
            mercawaredeb.traceln(3,"mercawareGoToDialog actionPerformed okbt");
            action();
        }
        else {
            mercawaredeb.traceln(3,"mercawareGoToDialog actionPerformed cancelbt");
            close();
        }
    }
    /**
     * Returning true keeps keyboard focus traversal inside this panel.
     */
    public boolean isFocusCycleRoot () {
        return true;
    }
    public void open (String title, int id) {
        mercawaredeb.traceln(3,"mercawareGoToDialog open hasParent="+(getParent() != null));
        int ind = 0;
        // open toggles: calling it while the panel is shown just hides the panel.
        if (isVisible())
            close();
        else {
            // The panel is added to the layered pane only once, and later calls reuse it.
            if (getParent() == null)
                frm.lp.add (this, JLayeredPane.POPUP_LAYER);
            sdid = id;
            Font f = frm != null && frm.maskFont != null ? frm.maskFont : null;
            if (f != null) {
                mercawaredeb.traceln(3,"mercawareGoToDialog open font:"+f);
                lb.setFont (f);
                tf.setFont (f);
                okbt.setFont (f.deriveFont(Font.BOLD));
                cancelbt.setFont (okbt.getFont());
            }
            // Only the part before the last comma is shown, so "Mask,12" becomes "Mask"; with no
            // comma, or a comma at index 0, the title is kept whole.
            if ((ind = title.lastIndexOf(",")) > 0)
                title = title.substring(0,ind);
            lb.setText (title);
            tf.setText ("");
            Dimension fd = frm.getSize();
            Dimension cd = getPreferredSize();
            mercawaredeb.traceln(3,"mercawareGoToDialog open cd: "+cd); 
            mercawaredeb.traceln(3,"mercawareGoToDialog open fd: "+fd);
            // The panel gets its preferred size and is centered on the frame: a frame of 800x600
            // and a panel of 300x100 give location (250,250).
            setSize (cd);
            setLocation(fd.width/2-cd.width/2,fd.height/2-cd.height/2);
            mercawaredeb.traceln(3,"mercawareGoToDialog open bounds: "+getBounds());
            doLayout ();
            setVisible (true);
            // Focus goes to the field so typing, Enter and Escape work at once.
            tf.requestFocus();
        }        
    }
    public void action() {
        mercawaredeb.traceln(3,"mercawareGoToDialog action __START text["+tf.getText()+"]");
        frm.goToMaskAction (tf.getText(), sdid);
        // The panel is hidden only after goToMaskAction returns.
        close();
    }
    void close () {
        mercawaredeb.traceln(3,"mercawareGoToDialog close __START");
        setVisible (false);
    }
}
