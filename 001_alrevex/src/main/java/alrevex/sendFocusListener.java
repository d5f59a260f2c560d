package alrevex;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Focus listener of the navigation tree and list. When one of them takes the focus from the
 * mask, the mask's focus field is sent first and its focus frame hidden; the title of the panel
 * that has the focus is shown red. Focus passing by while the mask is hidden for a rebuild does not
 * count.
 */
class sendFocusListener implements FocusListener
{
  mercawareFrame frm;

  public sendFocusListener(mercawareFrame f)
  {
    frm = f;
  }

  public void focusGained(FocusEvent e)
  {
    int np = (e.getSource() instanceof mercawareList) ? 2 : 3;
    mercawaredeb.traceln(3, "sendFocusListener focusGained panel=" + np + " focusedPanel=" + frm.focusedPanel);
    // while the mask is hidden for a rebuild (invRunnable) the focus only passes by
    if (!frm.mpan.isShowing())
      return;
    if (frm.focusedPanel == 1)
    {
      frm.setFocusBorderState(false);
      frm.sendFocusField();
    }
    if (frm.focusedPanel != np)
    {
      frm.resetFocusedTitel();
      frm.focusedPanel = np;
    }
    ViewPanel vp = (np == 2) ? frm.ListPanel : frm.TreePanel;
    if (vp != null)
      vp.tlabel.setBackground(new Color(0xbb, 0x31, 0x2b));
  }

  public void focusLost(FocusEvent e) { }
}
