/*
 * Runs a mercawareProcController thread to completion while the frame shows the wait cursor, then
 * restores the default cursor.
 */
package alrevex;

//---------------------------------------------------------------------------//
class procRunnable implements Runnable
//-----------------------------------
{
  mercawareProcController proc= null;
  mercawareFrame pfrm= null;

  //-------------------------------------------------------------------------//
  public procRunnable(mercawareFrame f, mercawareProcController p)
  //------------------------
  {
    proc= p;
    pfrm= f;
  }

  //-------------------------------------------------------------------------//
  public void run()
  //----------------
  {
    pfrm.setcursortype(java.awt.Cursor.WAIT_CURSOR);
    proc.start();
    try
    {
      // join blocks until the process thread ends; an interrupt ends the wait early, and the
      // cursor is reset in either case.
      proc.join();
    }
    catch( InterruptedException ex )
    {
    }
    pfrm.setcursortype(java.awt.Cursor.DEFAULT_CURSOR);
  }
}
//---------------------------------------------------------------------------//
