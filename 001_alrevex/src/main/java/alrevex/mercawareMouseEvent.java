package alrevex;

import java.awt.Component;
import java.awt.event.MouseEvent;

/** Mouse event rebuilt by mercawareFrame.makeevent for replay on the resolved component. */
class mercawareMouseEvent extends MouseEvent
{
  public mercawareMouseEvent(Component src, int id, long when, int mods, int x, int y, int clicks, boolean popup)
  {
    super(src, id, when, mods, x, y, clicks, popup);
  }
}
