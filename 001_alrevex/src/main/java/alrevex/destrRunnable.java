package alrevex;

/**
 * Takes a frame down: timers stopped, event thread ended, open child frames, message windows and
 * dialogs closed, and the window disposed. A null frame does nothing.
 */
class destrRunnable implements Runnable
{
  mercawareFrame frm;

  public destrRunnable(mercawareFrame f)
  {
    frm = f;
  }

  public void run()
  {
    mercawaredeb.traceln(3, "destrRunnable __run frm=" + (frm != null ? frm.getName() : "NULL"));
    if (frm == null)
      return;
    if (frm.savedchild != null && frm.savedchild != frm.chfrm)
      new destrRunnable(frm.savedchild).run();
    if (frm.chfrm != null)
      new destrRunnable(frm.chfrm).run();
    if (frm.sectimer != null)
      frm.sectimer.stop();
    if (frm.scaletimer != null)
      frm.scaletimer.stop();
    if (frm.checkUploadTimer != null)
      frm.checkUploadTimer.stop();
    if (frm.cr != null)
    {
      if (frm.cr.imgchecker != null)
        frm.cr.imgchecker.stop();
      for (int i = frm.cr.msgs.size() - 1; i >= 0; i--)
        ((multMmercawareDialog) frm.cr.msgs.get(i)).dispose();
      frm.cr.msgs.clear();
    }
    if (frm.eqth != null)
      frm.eqth.interrupt();
    frm.removeCurrClip();
    frm.hideDialogs();
    frm.clearSharedComps();
    if (frm.wincalc != null)
      frm.wincalc.dispose();
    if (frm.wincldr != null)
      frm.wincldr.dispose();
    frm.dispose();
  }
}
