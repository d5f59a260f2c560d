package alrevex;

/**
 * Runs the creator on the event thread. resp is the new mask description (mercawareMPar) or null,
 * which only rebuilds the components of the current masks.
 */
class crtRunnable implements Runnable
{
  mercawareCreator cr;
  Object resp;

  public crtRunnable(mercawareCreator c, Object r)
  {
    cr = c;
    resp = r;
  }

  public void run()
  {
    mercawaredeb.traceln(4, "crtRunnable __run resp=" + mercawaredeb.clname(resp));
    if (cr == null)
      return;
    synchronized (cr.frm.crtsyncher)
    {
      cr.resp = resp;
      cr.run();
    }
  }
}
