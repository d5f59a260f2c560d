package alrevex;

import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Icon button of the diagram control panel (the roll arrows). It reports its focus to the
 * panel's focus listener and does not paint a focus rectangle over the small icon.
 */
final class mercawareControlButton extends JButton
{
  public mercawareControlButton(Icon icon,ActionListener al,FocusListener fl)
  {
    super(icon);
    setFocusPainted(false);
    if(al!=null)
      addActionListener(al);
    if(fl!=null)
      addFocusListener(fl);
  }
}
