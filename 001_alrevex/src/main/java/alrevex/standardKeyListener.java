package alrevex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Frame-wide key listener of the field components: in edit (layout) mode and while a waited
 * program runs no key changes a field; while the server works keys are queued (dosyncer) and
 * replayed later.
 */
class standardKeyListener implements KeyListener
{
  mercawareFrame frm;

  public standardKeyListener(mercawareFrame f)
  {
    frm = f;
  }

  void check(KeyEvent e)
  {
    if (e.isConsumed() || e instanceof mercawareKeyEvent)
      return;
    if (frm.editStatus || frm.procContrRun != null)
      e.consume();
    else if (frm.dosyncer(e))
      mercawaredeb.traceln(6, "standardKeyListener queued " + e.paramString());
  }

  public void keyPressed(KeyEvent e) { check(e); }

  public void keyTyped(KeyEvent e) { check(e); }

  public void keyReleased(KeyEvent e) { check(e); }
}
