package alrevex;

import java.awt.Cursor;

/** Resets the frame's wait cursor once the events before it have been handled. */
class waitCursorRunnable implements Runnable
{
  mercawareFrame frm;

  public waitCursorRunnable(mercawareFrame f)
  {
    frm = f;
  }

  public void run()
  {
    if (frm != null)
      frm.setcursortype(Cursor.DEFAULT_CURSOR);
  }
}
