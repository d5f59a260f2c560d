package alrevex;

/**
 * Watchdog for mercawareFrame.removeProcesses: when the job has not answered within the given
 * time, the waiting thread is woken through frm.procsyncer. An interrupt ends it silently.
 */
class ProcNotifyThread extends Thread
{
  mercawareFrame frm;
  int ms;

  public ProcNotifyThread(mercawareFrame f, int millis)
  {
    super("ProcNotifyThread");
    frm = f;
    ms = millis;
    setDaemon(true);
  }

  public void run()
  {
    try
    {
      sleep(ms);
    }
    catch (InterruptedException ie)
    {
      return;
    }
    mercawaredeb.traceln(3, "ProcNotifyThread timeout " + ms + " ms, procsyncer.notify");
    synchronized (frm.procsyncer)
    {
      frm.procsyncer.notifyAll();
    }
  }
}
