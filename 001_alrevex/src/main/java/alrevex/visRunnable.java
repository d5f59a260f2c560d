package alrevex;

import java.awt.Cursor;

/**
 * Counterpart of invRunnable: after the creator has built the mask, the content is shown again,
 * the cursor reset and the focus put back into the panel. Sending is released only when no
 * request waits for the server (syncval 2 means the server has not answered yet).
 */
class visRunnable implements Runnable
{
  mercawareFrame rfrm;

  public visRunnable(mercawareFrame f)
  {
    rfrm = f;
  }

  public void run()
  {
    mercawareFrame frm = rfrm.getLastChild();
    mercawaredeb.traceln(3, "visRunnable __run syncval=" + frm.syncval);
    if (frm.mpan.par == null)
      return;
    frm.setAllVisible(true);
    // a reused popup frame was disposed when it was closed
    if (!frm.isVisible())
      frm.setVisible(true);
    synchronized (frm.mayssyncher)
    {
      if (frm.syncval != 2)
      {
        frm.MaySended(true);
        frm.setGPVisible(false);
      }
    }
    frm.setcursortype(Cursor.DEFAULT_CURSOR);
    if (frm.isActive() && frm.chfrm == null && !frm.editStatus)
      frm.setFocusInPanel();
    frm.mpan.repaint();
  }
}
