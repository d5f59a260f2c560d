package alrevex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Timer;

/**
 * Reacts on size changes of the frame once they have rested for the scale timer's delay. The
 * size the frame laid itself out for (lastfrdim, see setScaleSize) is its own change; any other
 * size comes from the user: a window in normal mode turns to automatic mode, then the scale is
 * recomputed and the mask rebuilt or only laid out again.
 */
class mercawareComponentAdapter extends ComponentAdapter implements ActionListener
{
  mercawareFrame frm;

  public mercawareComponentAdapter(mercawareFrame f)
  {
    frm = f;
    frm.scaletimer = new Timer(300, this);
    frm.scaletimer.setRepeats(false);
  }

  public void componentResized(ComponentEvent e)
  {
    mercawaredeb.traceln(4, "mercawareComponentAdapter componentResized size:" + frm.getSize());
    if (frm.mpan.par != null && frm.isVisible())
      frm.scaletimer.restart();
  }

  public void actionPerformed(ActionEvent e)
  {
    if (frm.apl == null || frm.mpan.par == null || frm.getSize().equals(frm.lastfrdim))
      return;
    mercawaredeb.traceln(3, "mercawareComponentAdapter rescale size:" + frm.getSize() + " lastfrdim:" + frm.lastfrdim);
    if (frm.curscrmod == 2 && frm.prfrm == null && frm.menubar != null)
    {
      frm.menubar.setScreenMenusState(11369, false);
      frm.mpan.changeScrMode(11369, true);
    }
    frm.frdim = frm.getSize();
    if (frm.setNewScale())
      frm.repaintAllComponent(false);
    else
      frm.setScaleSize();
  }
}
