package alrevex;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.metal.MetalSplitPaneUI;

/**
 * Split pane UI of the frame's view split panes. The frame sets the divider itself
 * (mercawareFrame.setScaleSize) and mercawareSplitPane takes every setDividerLocation(int) as a
 * user change that resizes the frame. So the divider location must only come from the frame, a
 * drag or the one-touch buttons: the basic UI's layout pushes its own location back into the
 * split pane once it has been painted, which is left out here (the pane never counts as painted,
 * so the layout keeps the location the frame set).
 */
class mercawareMetalSplitPaneUI extends MetalSplitPaneUI
{
  public void paint(Graphics g, JComponent jc) { }

  public BasicSplitPaneDivider createDefaultDivider()
  {
    BasicSplitPaneDivider d = super.createDefaultDivider();
    d.setBorder(null);
    return d;
  }
}
