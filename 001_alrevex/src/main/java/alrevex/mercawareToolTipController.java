/*
 * Shows a component's tooltip text as a popup while the mouse is pressed on it. The class is
 * itself a one-shot Swing Timer of 1000 ms. A press shows the tip below the pointer, and a release
 * starts the timer. When the timer fires, actionPerformed removes the popup, so the tip stays
 * about one second after release.
 */
package alrevex;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.Timer;
import javax.swing.ToolTipManager;

class mercawareToolTipController extends Timer implements ActionListener, MouseListener {

    JComponent insCom = null;
    Popup tipWindow = null;
    Window window = null;
    JToolTip tip = null;
    Point mlocation = null;

    /**
     * The delay is 1000 ms with no repeats. The controller is its own listener, so each firing
     * only hides the tip.
     */
    public mercawareToolTipController(JComponent jc) {
        super(1000, null);
        insCom = jc;
        addActionListener(this);
        setRepeats(false);
    }

    void showTipWindow(MouseEvent mouseEvent) {
        mercawaredeb.traceln(3, "TTC showTipWindow __START src:" + (insCom != null ? insCom.getClass().getName() : "NULL"));
        // Does nothing unless the component is on screen, since its screen location is needed.
        if (insCom != null && insCom.isShowing()) {
            String toolTipText = insCom.getToolTipText(null);
            // A pending hide from an earlier release is cancelled, so it cannot close the new tip.
            if (isRunning()) {
                stop();
            }
            // A null event reuses the last stored mouse point; if none is stored, no tip is shown.
            if (mouseEvent != null) {
                mlocation = mouseEvent.getPoint();
            }
            if (mlocation != null) {
                ToolTipManager.sharedInstance();
                Point preferredLocation = null;
                Point screenLocation = insCom.getLocationOnScreen();
                Point location = new Point();
                Rectangle sBounds = insCom.getGraphicsConfiguration().getBounds();
                mercawaredeb.traceln(3, "TTC showTipWindow toolTipText[" + toolTipText + "]");
                mercawaredeb.traceln(3, "TTC showTipWindow screenLocation:" + screenLocation);
                mercawaredeb.traceln(3, "TTC showTipWindow insCom.Bounds:" + sBounds);
                boolean leftToRight = true;
                // hidetipwindow clears mlocation, so the point is saved and restored around the
                // call that removes any previous tip.
                Point tmplocation = mlocation;
                hidetipwindow();
                mlocation = tmplocation;
                tip = insCom.createToolTip();
                tip.setTipText(toolTipText);
                Dimension size = tip.getPreferredSize();
                // Placed at the pointer's screen position, 20 pixels lower, then pushed back
                // inside the screen bounds. Example: on a 1920x1080 screen at 0,0, x 1900 with a
                // tip width of 100 gives 1900+100 > 1920, so x becomes 1820.
                location.x = screenLocation.x + mlocation.x;
                location.y = screenLocation.y + mlocation.y + 20;
                if (!leftToRight && location.x - size.width >= 0) {
                    location.x -= size.width;
                }
                if (location.x < sBounds.x) {
                    location.x = sBounds.x;
                } else if (location.x - sBounds.x + size.width > sBounds.width) {
                    location.x = sBounds.x + Math.max(0, sBounds.width - size.width);
                }
                if (location.y < sBounds.y) {
                    location.y = sBounds.y;
                } else if (location.y - sBounds.y + size.height > sBounds.height) {
                    location.y = sBounds.y + Math.max(0, sBounds.height - size.height);
                }
                PopupFactory popupFactory = PopupFactory.getSharedInstance();
                tipWindow = popupFactory.getPopup(insCom, tip, location.x, location.y);
                tipWindow.show();
            }
        } else {
            mercawaredeb.traceln(3, "TTC showTipWindow BREAK insCom.isShowing=" + insCom.isShowing());
        }
    }

    /**
     * Delayed hide used on release: it starts or restarts the timer, so the tip disappears 1000 ms
     * later. hidetipwindow, by contrast, removes it at once.
     */
    void hideTipWindow() {
        if (isRunning()) {
            restart();
        } else {
            start();
        }
    }

    /**
     * Immediate hide: stops any pending timer, closes the popup, uninstalls the tooltip's UI
     * before dropping it, and clears the stored point. When no popup is open, tip and mlocation
     * are left as they are.
     */
    void hidetipwindow() {
        mercawaredeb.traceln(3, "TTC hideTipWindow __START");
        if (isRunning()) {
            stop();
        }
        if (tipWindow != null) {
            mercawaredeb.traceln(3, "TTC hideTipWindow hide");
            tipWindow.hide();
            tipWindow = null;
            tip.getUI().uninstallUI(tip);
            tip = null;
            mlocation = null;
        } else {
            mercawaredeb.traceln(3, "TTC hideTipWindow already hided");
        }
    }

    public void actionPerformed(ActionEvent e) {
        mercawaredeb.traceln(3, "TTC actionPerformed __START");
        hidetipwindow();
    }

    public void mousePressed(MouseEvent e) {
        mercawaredeb.traceln(3, "mercawareSlider MouseListener mousePressed CALL showTipWindow");
        showTipWindow(e);
    }

    public void mouseReleased(MouseEvent e) {
        mercawaredeb.traceln(3, "mercawareSlider MouseListener mouseReleased CALL hideTipWindow");
        hideTipWindow();
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }
}
