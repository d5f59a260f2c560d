/*
 * Shows a file chooser inside an OK/Cancel option pane, either for a mercawareField or with no
 * field, as a modal local dialog or a non-modal remote one. showFileChooser binds the field to the
 * chooser, clears its table, has it send a getdir message, then sizes the dialog, places it under
 * the field and shows it. Changes to the option pane's value arrive in propertyChange: OK makes
 * the chooser send a checkfile message and leaves the dialog open, while any other value hides it,
 * unbinds the field and closes the dialogs in chs. The window listener methods move focus into the
 * chooser and, after closing, back to the frame's panel.
 */
package alrevex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class mercawareFileChooserDialog extends JDialog implements ComponentListener,
    PropertyChangeListener, WindowListener {
    mercawareFrame frm = null;
    mercawareField field = null;
    protected mercawareFileChooser fchooser = null;

    JOptionPane op = null;

    Component anchor = null;
    boolean gotFocus = false;
    /**
     * Copied from the field's par.ftype on each showFileChooser call with a field; a call without
     * a field keeps the previous value.
     */
    int ftype = 0;
    /**
     * Filled lazily by getColWidth, so the first call fixes the widths for the remote or local
     * mode.
     */
    int[] colwidth;

    /**
     * Together with isremote, picks the chooser's fourth constructor argument and what
     * showFileChooser returns.
     */
    int dtype = 1;
    boolean isremote;
    /**
     * Handed to mercawareTypes.closeDialogs whenever the dialog is cancelled or its window closes.
     */
    Vector chs = new Vector();

    public mercawareFileChooserDialog(mercawareFrame frm) {
        // The frame serves both as the window parent and as the application frame, with dtype 1 in
        // remote mode.
        this(frm, frm, 1, true);
    }

    protected mercawareFileChooserDialog(JFrame parent, mercawareFrame frm,
        int dt, boolean rem) {
        // A remote chooser is non-modal, so show() returns at once and the server's answers fill
        // it; the local one is modal, so show() returns the files chosen with OK.
        super(parent, "", true);
        this.frm = frm;
        dtype = dt;
        isremote = rem;
        setModal(!rem);
        setResizable(true);

        // The last argument is true for a local chooser and for a remote one only when dtype is 2;
        // for example, remote with dtype 1 passes false.
        fchooser = new mercawareFileChooser(frm, this, isremote,
            (!isremote || (dtype == 2)));
        // The option pane must exist before it is added to the content pane and before the
        // listener is attached to it below.
        createOptionPane();
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(op, BorderLayout.CENTER);

        addWindowListener(this);
        addComponentListener(this);
        op.addPropertyChangeListener(this);
    }

    protected void createOptionPane() {
        op = new JOptionPane(fchooser, JOptionPane.PLAIN_MESSAGE,
            JOptionPane.OK_CANCEL_OPTION);
        op.selectInitialValue();
    }

    public void setField(mercawareField field) {
        String tmp = null;
        this.field = field;
        // The chooser is rebound and reinitialised before the null check, so setField(null) also
        // resets it; the title only changes for a non-null field and otherwise keeps its last
        // text.
        fchooser.setField(field);
        fchooser.initChooser();
        if (field == null) {
            return;
        }
        setTitle(field.par.title);
    }

    public Object showFileChooser(Object obj) {
        mercawaredeb.traceln(5,
            "mercawareFileChooserDialog showChooserDialog ___START");
        Object ret = null;
        mercawareField field = null;
        // Cleared first so that a remote call with no answer returns "" rather than an earlier
        // result.
        fchooser.lastcontent = "";
        if (obj instanceof mercawareField) {
            field = (mercawareField) obj;
            ftype = field.par.ftype;
        }
        setField(field);
        updateComps();
        anchor = null;
        if (field != null) {
            // Bit value 2 of faccess must be set; for example faccess 5 gives 5 & 2 = 0, and the
            // call returns null without showing anything, although the chooser is already bound.
            if ((field.par.faccess & 2) == 0) {
                return null;
            }
            if (field.tf != null) {
                anchor = field.tf;
            } else {
                anchor = field;
            }
        }
        mercawaredeb.traceln(5,
            "mercawareFileChooserDialog showChooserDialog ___anchor=" +
            (anchor != null));
        initChoosers();
        // pack comes before setlocation so that setLocationRelativeTo centres the dialog at its
        // final size.
        pack();
        setlocation();
        // A non-modal (remote) dialog returns whatever the chooser holds when show() returns.
        show();
        mercawaredeb.traceln(3,
            "mercawareFileChooserDialog showChooserDialog return lastcontent[" +
            fchooser.lastcontent + "]");
        if (isremote) {
            ret = fchooser.lastcontent;
        } else if (dtype == 1) {
            // A local dialog with any dtype other than 1 returns null.
            ret = fchooser.getSelFiles();
        }
        return ret;
    }

    protected void initChoosers() {
        // Empties the table with a fresh list before the getdir message with a null argument asks
        // for new content.
        fchooser.tb.resetTableData(new ArrayList(20));
        fchooser.sendGetdirMsg(null);
    }

    public void updateComps() {
    }

    public void setlocation() {
        if (anchor == null) {
            setLocationRelativeTo(frm);
        } else {
            // The point (0, anchor height) is the anchor's bottom-left corner; a 20-pixel-tall
            // field at screen (300,150) puts the dialog at (300,170).
            Point location = new Point(0, anchor.getHeight());
            SwingUtilities.convertPointToScreen(location, anchor);
            mercawaredeb.traceln(9,
                "mercawareFileChooserDialog setlocation ____location: " +
                location);
            setLocation(location);
        }
    }

    protected void initstrings() {
    }

    public void initStrings() {
        initstrings();
        fchooser.initStrings();
    }

    public Dimension getInitDim() {
        // Sums the six column widths and scales by curscale percent, multiplying before dividing
        // in integer arithmetic; remote widths sum to 620, so curscale 150 gives 930 + 16 = 946 by
        // 600.
        return new Dimension( ( (getColWidth(0) + getColWidth(1) +
            getColWidth(2) +
            getColWidth(3) + getColWidth(4) + getColWidth(5))) *
                             frm.curscale / 100 + 16,
                             (int) (getheight()) * frm.curscale / 100);
    }

    public int getColWidth(int index) {
        if (colwidth == null) {
            if (isremote) {
                colwidth = new int[] {
                140, 100, 80,
                140, 80, 80};
            } else {
                // The local layout gives the last two columns zero width.
                colwidth = new int[] {
                190, 100, 80,
                140, 0, 0};
            }
        }
        return colwidth[index];
    }

    public int getheight() {
        return 400;
    }

    // componentListener
    public void componentHidden(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentResized(ComponentEvent e) {
    }

    public void componentShown(ComponentEvent ce) {
        mercawaredeb.traceln(9,
            "mercawareFieldChooserDialog ComponentListener ____componentShown");
        // A JOptionPane fires a value change only when the value differs, so resetting it on show
        // lets the first button press fire even if it matches the last one.
        op.setValue(op.UNINITIALIZED_VALUE);
    }

    // propertyChange
    public void propertyChange(PropertyChangeEvent event) {
        mercawaredeb.traceln(3,
            "mercawareFieldChooserDialog op.PropertyChangeListener ___propertyChange PropertyName[" +
                             event.getPropertyName() + "] NewValue:" +
                             event.getNewValue());
        // Ignores hidden dialogs, other sources and properties, the null set by windowClosing, and
        // the reset value, so the setValue below does not re-enter PrChAction.
        if (isVisible() && (event.getSource() == op) &&
            (event.getPropertyName().equals(op.VALUE_PROPERTY)) &&
            (event.getNewValue() != null) && (event.getNewValue() != op.UNINITIALIZED_VALUE)) {
            mercawaredeb.traceln(5,
                "mercawareFieldChooserDialog  propertyName=" + event.getPropertyName() + "; propagationId=" +
                event.getPropagationId() + "; oldValue=" + event.getOldValue() +
                "; newValue=" + event.getNewValue());
            PrChAction(event);
            // Resetting after each action lets OK be pressed again while the dialog stays open
            // after a checkfile.
            op.setValue(op.UNINITIALIZED_VALUE);
        }
    }

    protected void PrChAction(PropertyChangeEvent event) {
        // Only OK_OPTION is treated as OK; Cancel or any other non-null value hides the dialog.
        if (event.getNewValue().equals(new Integer(op.OK_OPTION))) {
            fchooser.sendCheckfileMsg();
            mercawaredeb.traceln(5,
                "mercawareFieldChooserDialog PrChAction OK_OPTION");
        } else {
            mercawaredeb.traceln(3,
                "mercawareFieldChooserDialog PrChAction SET_INVISIBLE");
            setVisible(false);
            setField(null);
            mercawareTypes.closeDialogs(chs);
        }
    }

    // windowListener
    public void windowActivated(WindowEvent we) {
        if ( (fchooser != null) && (fchooser.focobj != null)) {
            mercawaredeb.traceln(9,
                "mercawareFieldChooserDialog WindowAdapter windowActivated focobj:" +
                                 mercawaredeb.clname(fchooser.focobj));
            // Deferred so that focus is requested after the activation event is handled; focobj is
            // checked again because windowClosed may have cleared it in the meantime.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (fchooser.focobj != null) {
                        mercawaredeb.traceln(9,
                            "mercawareFieldChooserDialog WindowAdapter windowActivated Runnable OK");
                        fchooser.focobj.requestFocus();
                    } else {
                        mercawaredeb.traceln(9,
                            "mercawareFieldChooserDialog WindowAdapter windowActivated Runnable FAIL");
                    }
                }
            });
        }
    }

    public void windowClosing(WindowEvent we) {
        mercawaredeb.traceln(3,
            "mercawareFieldChooserDialog WindowAdapter _____windowClosing");
        // Null is filtered out in propertyChange, so closing the window skips PrChAction and
        // closes chs directly.
        op.setValue(null);
        mercawareTypes.closeDialogs(chs);
    }

    public void windowGainedFocus(WindowEvent we) {
        mercawaredeb.traceln(5,
            "mercawareFieldChooserDialog WindowAdapter ____windowGainedFocus");
        // Selects the pane's initial value only once per showing; windowClosed clears the flag.
        if (!gotFocus) {
            op.selectInitialValue();
            gotFocus = true;
        }
    }

    public void windowClosed(WindowEvent e) {
        mercawaredeb.traceln(3,
            "mercawareFieldChooserDialog WindowAdapter ____windowClosed");
        // Clears the focus state so that the next showing starts fresh, then returns focus to the
        // frame's panel after pending events.
        gotFocus = false;
        if (fchooser != null) {
            fchooser.focobj = null;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                mercawaredeb.traceln(3,
                    "mercawareFieldChooserDialog WindowAdapter windowClosed Runnable");
                frm.setFocusInPanel();
            }
        });
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }

} // mercawareFileChooserDialog
