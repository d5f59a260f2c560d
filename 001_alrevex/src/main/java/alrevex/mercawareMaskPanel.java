package alrevex;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The panel the mask fields are placed on (null layout, positions come from the field
 * parameters). It keeps the two mask descriptions (par = mask, mpar = menu mask), the mask title
 * bar and the mask-wide settings taken over from the last mask (old*), and paints the raster grid
 * in edit mode.
 */
class mercawareMaskPanel extends JPanel
{
  mercawareFrame frm;
  public mercawareMPar par;
  public mercawareMPar mpar;
  public JComponent titleObj;

  // settings of the last mask: mask font size, user id (>=0 logged in), scale, error line and tab
  // fonts, focus frame colour and type (16783 flat)
  public int oldmfsize = 12;
  public int olduid = -1;
  public int oldcscale = 100;
  public String oldefont = "";
  public int oldeftype = 1;
  public int oldefsize = 12;
  public String oldtfont = "";
  public int oldtftype = 1;
  public int oldfbcolor = 0xbb312b;
  public int oldfbtype = 0;
  /** count of program messages whose error line must not be cleared by the next mask */
  public int errnodel = 0;
  public boolean pathState = false;
  public boolean noToolTip = false;
  public boolean tabautoedit = false;
  boolean achg = false;
  /** cache of field objects for reuse */
  public mercawareFieldHash grHash = new mercawareFieldHash();
  boolean gridVisible = false;

  public mercawareMaskPanel()
  {
    super(null);
    setOpaque(false);
    setName("MaskPanel");
  }

  /** Builds the title bar; a top frame carries it on its right pane, a child on its content pane. */
  public void setFrame(mercawareFrame f)
  {
    frm = f;
    JLabel tl = new JLabel(" ");
    tl.setOpaque(true);
    tl.setBackground(Color.darkGray);
    tl.setForeground(Color.white);
    tl.setFont(new Font("default", Font.BOLD, 12));
    tl.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
    titleObj = tl;
    if (frm.prfrm == null)
      frm.rpane.add(titleObj);
  }

  /** table edits are saved without asking */
  public boolean isAchg()
  {
    return achg;
  }

  /** Shows the mask title, with state the navigation path to it. */
  public void setMaskTitel(boolean state)
  {
    pathState = state;
    if (titleObj == null || frm == null)
      return;
    String t = "";
    if (par != null)
      t = (par.mtitle != null && par.mtitle.length() > 0) ? par.mtitle : par.maskname;
    if (state && frm.cr != null && frm.prfrm == null)
      t = frm.cr.getPathString(t);
    ((JLabel) titleObj).setText(" " + (t != null ? t : ""));
    titleObj.setFont(titleObj.getFont().deriveFont((float) (12 * frm.curscale / 100)));
    if (frm.menubar != null && frm.menubar.mipath instanceof JCheckBoxMenuItem)
      ((JCheckBoxMenuItem) frm.menubar.mipath).setState(state);
  }

  public void setGridVisible(boolean state)
  {
    gridVisible = state;
    repaint();
  }

  public void changeGridVisible()
  {
    setGridVisible(!gridVisible);
  }

  /**
   * Screen modes 11369 automatic (scaled to the window), 11370 normal (window fits the mask),
   * 11371 full width (maximized, scaled to the width, vertical scrolling), 11372 full size
   * (maximized, scaled to fit). Returns false when nothing changed. norepaint leaves the rebuild to
   * the caller (the creator).
   */
  public boolean changeScrMode(int state, boolean norepaint)
  {
    int nmod = (state == 11370) ? 2 : 1;
    int nscl = (state == 11371) ? 1 : 0;
    mercawaredeb.traceln(3, "changeScrMode __START " + mercawareTypes.scrmode(state) + " curscrmod=" + frm.curscrmod + " scalemode=" + frm.scalemode);
    boolean max = (state == 11371 || state == 11372);
    if (nmod == frm.curscrmod && nscl == frm.scalemode && (!max || frm.isMaximized()) && state != 11370)
      return false;
    frm.curscrmod = nmod;
    frm.scalemode = nscl;
    if (max)
      frm.maximizeFrame();
    else if (nmod == 2 && frm.prfrm == null && frm.isMaximized() && frm.apl.isMaximizedBothSuported)
      frm.setExtendedState(mercawareFrame.NORMAL);
    frm.frdim = (nmod == 2) ? frm.getFrameSize(frm.getMaskSize()) : frm.getSize();
    frm.setNewScale();
    if (!norepaint)
      frm.repaintAllComponent(false);
    return true;
  }

  /** In edit mode the raster (snap step, else the frame's raster) is drawn under the fields. */
  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    if (!gridVisible || frm == null)
      return;
    int sx = (frm.snapinstep > 0 ? frm.snapinstep : frm.xraster) * frm.curscale / 100;
    int sy = (frm.snapinstep > 0 ? frm.snapinstep : frm.yraster) * frm.curscale / 100;
    if (sx < 2 || sy < 2)
      return;
    g.setColor(Color.lightGray);
    int w = getWidth(), h = getHeight();
    for (int x = 0; x < w; x += sx)
      for (int y = 0; y < h; y += sy)
        g.drawLine(x, y, x, y);
  }
}
