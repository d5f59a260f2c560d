package alrevex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener of check boxes and radio buttons: while the server works a press or release is
 * queued (dosyncer consumes it) and replayed later; in edit mode it is swallowed.
 */
class standardMouseListener extends MouseAdapter
{
  mercawareFrame frm;

  public standardMouseListener(mercawareFrame f)
  {
    frm = f;
  }

  public void mousePressed(MouseEvent e)
  {
    check(e);
  }

  public void mouseReleased(MouseEvent e)
  {
    check(e);
  }

  void check(MouseEvent e)
  {
    if (frm == null || e.isConsumed())
      return;
    if (frm.editStatus)
      e.consume();
    else
      frm.dosyncer(e);
  }
}
