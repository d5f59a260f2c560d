package alrevex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;

/**
 * Mouse listener of the normal mask and menu buttons. A press while the server works is queued
 * in frame coordinates by dosyncer and the button disarmed, so it does not fire now; the replay
 * (makeevent) finds the button again by position and fires its action.
 */
class standardButtonMouseListener extends MouseAdapter
{
  mercawareFrame frm;

  public standardButtonMouseListener(mercawareFrame f)
  {
    frm = f;
  }

  public void mousePressed(MouseEvent e)
  {
    if (frm == null || e.isConsumed() || frm.editStatus)
      return;
    if (frm.dosyncer(e) && e.getSource() instanceof AbstractButton)
    {
      ButtonModel m = ((AbstractButton) e.getSource()).getModel();
      m.setArmed(false);
      m.setPressed(false);
    }
  }
}
