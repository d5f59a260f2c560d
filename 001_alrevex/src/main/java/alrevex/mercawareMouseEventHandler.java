package alrevex;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;

/**
 * Counts clicks with the configured double-click delay (APPLET_DCLICKDELAY) instead of the
 * platform's: 1 for a single click, 2 when the same button clicks the same component again within
 * the delay. A count of 0 stays 0; replayed events (count 99 and above) count as one click, and
 * a press replayed from the input queue (same time and count as the last one) keeps its count.
 */
class mercawareMouseEventHandler
{
  mercawareFrame frm;
  long lastwhen = 0;
  int lastcount = 0;
  int lastbutton = -1;
  int lastid = -1;
  int lastcc = 0;
  Object lastsrc = null;

  public mercawareMouseEventHandler(mercawareFrame f)
  {
    frm = f;
  }

  int getdelay()
  {
    int d = (frm != null && frm.fhelp != null) ? frm.fhelp.getIntPar("APPLET_DCLICKDELAY") : 0;
    if (d <= 0)
    {
      Object o = Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
      d = (o instanceof Integer) ? ((Integer) o).intValue() : 500;
    }
    return d;
  }

  public int getclickcount(MouseEvent e)
  {
    int cc = e.getClickCount();
    if (cc == 0)
      return 0;
    if (cc >= 99)
      return 1;
    long when = e.getWhen();
    if (e.getID() == lastid && e.getButton() == lastbutton && when == lastwhen && cc == lastcc)
      return lastcount;
    if (e.getID() == lastid && e.getButton() == lastbutton && e.getSource() == lastsrc
        && lastcount == 1 && when - lastwhen <= getdelay())
      lastcount = 2;
    else
      lastcount = 1;
    lastwhen = when;
    lastcc = cc;
    lastid = e.getID();
    lastbutton = e.getButton();
    lastsrc = e.getSource();
    mercawaredeb.traceln(8, "mercawareMouseEventHandler getclickcount e.count=" + cc + " return=" + lastcount);
    return lastcount;
  }
}
