package alrevex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.text.JTextComponent;

/**
 * Drives frm.sectimer: shows the time (hh:mm) in the mask's clock field (unplaced display field
 * "ZEIT", frm.currentTimeField) and sets the next tick to the start of the next minute.
 */
class TimerActionListener implements ActionListener
{
  mercawareFrame frm;

  public TimerActionListener(mercawareFrame f)
  {
    frm = f;
  }

  public void actionPerformed(ActionEvent e)
  {
    mercawareField tf = frm.currentTimeField;
    if (tf == null || tf.par == null || !(tf.tf instanceof JTextComponent))
    {
      frm.sectimer.stop();
      return;
    }
    Calendar c = Calendar.getInstance();
    String t = mercawareTypes.toTimeString(c.get(Calendar.HOUR_OF_DAY)) + ":" + mercawareTypes.toTimeString(c.get(Calendar.MINUTE));
    if (!t.equals(((JTextComponent) tf.tf).getText()))
      ((JTextComponent) tf.tf).setText(t);
    int next = 60000 - (c.get(Calendar.SECOND) * 1000 + c.get(Calendar.MILLISECOND));
    frm.sectimer.setDelay(next);
    frm.sectimer.setInitialDelay(next);
    frm.sectimer.restart();
  }
}
