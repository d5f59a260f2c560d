package alrevex;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseWheelEvent;

import javax.swing.SwingUtilities;

/** A wheel event moved to another component (the focus field), its point converted to it. */
class mercawareMouseWheelEvent extends MouseWheelEvent
{
  public mercawareMouseWheelEvent(Component src, MouseWheelEvent e)
  {
    super(src, e.getID(), e.getWhen(), e.getModifiers(), conv(src, e).x, conv(src, e).y,
          e.getClickCount(), e.isPopupTrigger(), e.getScrollType(), e.getScrollAmount(), e.getWheelRotation());
  }

  private static Point conv(Component src, MouseWheelEvent e)
  {
    if (e.getSource() instanceof Component && src != null)
      return SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), src);
    return e.getPoint();
  }
}
