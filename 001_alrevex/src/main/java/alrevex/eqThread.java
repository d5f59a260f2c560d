package alrevex;

import java.awt.AWTEvent;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Consumer of frm.eq, the input queued while the server worked (dosyncer). Woken through
 * frm.eqsyncher (by the reader when the server is ready) and every 300 ms, it replays the queue
 * one event at a time as long as sending is allowed: makeevent translates the event for the
 * current mask and rdrRunnable dispatches the result on the event thread. An event that sends to
 * the server stops the replay until the next answer. An empty queue with sending allowed frees
 * the syncer (syncval 0), so new input is no longer queued.
 */
class eqThread extends Thread
{
  mercawareFrame frm;

  public eqThread(mercawareFrame f, String name)
  {
    super(name);
    frm = f;
    setDaemon(true);
  }

  public void run()
  {
    mercawaredeb.traceln(3, getName() + " __START");
    try
    {
      while (!isInterrupted())
      {
        synchronized (frm.eqsyncher)
        {
          frm.eqsyncher.wait(300);
        }
        AWTEvent e;
        while ((e = next()) != null)
          replay(e);
      }
    }
    catch (InterruptedException ie)
    {
    }
    mercawaredeb.traceln(3, getName() + " __END");
  }

  /** Takes the next event when the frame may send, or frees the syncer when eq is empty. */
  AWTEvent next()
  {
    synchronized (frm.mayssyncher)
    {
      synchronized (frm.syncer)
      {
        // a popup shares eq with its parent: only the visible frame on top replays it
        if (!frm.maySended || frm.mpan.par == null || frm.chfrm != null || !frm.isVisible() || frm.editStatus
            || frm.apl == null)
          return null;
        if (frm.eq.isEmpty())
        {
          if (frm.syncval == 2)
            mercawaredeb.traceln(6, getName() + " queue empty, syncval=0");
          frm.syncval = 0;
          return null;
        }
        return (AWTEvent) frm.eq.remove(0);
      }
    }
  }

  void replay(final AWTEvent e)
  {
    mercawaredeb.traceln(4, getName() + " replay " + mercawaredeb.clname(e) + " left=" + frm.eq.size());
    try
    {
      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          AWTEvent ne = frm.makeevent(e);
          if (ne != null)
          {
            Vector v = new Vector(1);
            v.add(ne);
            new rdrRunnable(frm, v).run();
          }
        }
      });
    }
    catch (InterruptedException ie)
    {
      interrupt();
    }
    catch (Exception ex)
    {
      mercawaredeb.exceptionstack(2, ex);
    }
  }
}
