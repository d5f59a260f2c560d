package alrevex;

import java.awt.Graphics;

import javax.swing.JButton;

/**
 * Invisible button that parks the keyboard focus (safeFocus) while no field may hold it. It
 * paints nothing and never fires an action.
 */
class focButton extends JButton
{
  public focButton()
  {
    super();
    setContentAreaFilled(false);
    setBorderPainted(false);
    setRequestFocusEnabled(true);
  }

  protected void paintComponent(Graphics g) { }

  protected void fireActionPerformed(java.awt.event.ActionEvent e) { }
}
