/*
 * Shows one toggle button for each non-empty row of field.par.tabData in a strip that scrolls
 * sideways, and a ButtonGroup keeps at most one of them selected. setTabs rebuilds the buttons
 * only when the data, height or font has changed, and puts each new button at the right edge of
 * the one before. setBounds and checkViewWidth size the view, viewport and scroll bar by hand,
 * because every layout here is null. setSelection and reqfocus tie the strip to the current row
 * and to focus. Two window-wide keystrokes move the selection and click the chosen tab after a
 * delay.
 */
package alrevex;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.border.Border;

// ///////////////////////////////////////////////////////////////////////////////////////
// class mercawareTabbedPanel
// // ///////////////////////////////////////////////////////////////////////////////////////
final class mercawareTabbedPanel extends JScrollPane implements mercawareBorderOwner {
  /**
   * Vertical offset of every tab inside the view; addTab makes each tab this much shorter than the
   * view.
   */
  static final int TOPGAP = 1;
  mercawareField field = null;
  mercawareFrame frm = null;
  Vector tabs = null;
  ButtonGroup group = null;
  public mercawareFPar srcpar = null;
  JPanel view = null;
  /**
   * Width reserved at the right for the horizontal scroll bar; setBounds and checkViewWidth
   * subtract it, plus 10 px of margin, from the viewport width.
   */
  int sbwidth = 34;
  public JComponent selcomp = null;
  /**
   * ptr steps to the previous tab (dist 4) and is bound to pks; ntr steps to the next tab (dist 5)
   * and is bound to nks.
   */
  ActionListener ptr = new TurnRegisterActionListener(4);
  ActionListener ntr = new TurnRegisterActionListener(5);
  KeyStroke pks, nks;
  JButton trbtn;

  class TurnRegisterActionListener implements ActionListener {

	int dist = 0;

	public TurnRegisterActionListener(int d) {
	  dist = d;
	}

	/**
	 * Acts only when frm.mpan.par exists and hasSurvbit() is false. It selects the neighbouring
	 * tab at once but clicks it only after the timer runs out, so repeated key presses just move
	 * the pending target.
	 */
	public void actionPerformed(ActionEvent e) {
	  mercawaredeb.traceln(3, "TurnRegisterActionListener dist=" + dist);
	  if ((null != frm.mpan.par) && !frm.mpan.par.hasSurvbit()) {
		AbstractButton sb = getSelectedElement();
		mercawaredeb.traceln(3, "TurnRegisterActionListener sb.text[" + (null != sb ? sb.getText() : "NULL") + "]");

		AbstractButton ab = getDistElement(sb, dist);
		if (null != ab) {
		  mercawaredeb.traceln(3, "TurnRegisterActionListener ab.text[" + ab.getText() + "]");
		  ab.setSelected(true);
		  int dcldel = frm.fhelp.getIntPar("APPLET_DCLICKDELAY");
		  // The timer is built once, does not repeat, and fires a single doClick on whatever trab
		  // holds at that moment, then clears trab.
		  if (null == trtimer) {
			trtimer = new Timer(dcldel, new ActionListener() {
			  public void actionPerformed(ActionEvent e) {
				AbstractButton lab = trab;
				mercawaredeb.traceln(3, "TurnRegisterActionListener Timer lab.text[" + (null != lab ? lab.getText() : "NULL") + "]");
				if (null != lab) {
				  lab.doClick();
				}
				trab = null;
			  }
			});
			trtimer.setRepeats(false);
		  } else {
			// Restarting stops any pending click first. Both delays are reset, because on a
			// javax.swing.Timer the initial delay controls the first firing and the delay controls
			// later ones.
			if (trtimer.isRunning()) {
			  trtimer.stop();
			}
			trtimer.setDelay(dcldel);
			trtimer.setInitialDelay(dcldel);
		  }
		  // trab must be set before start(), so the timer clicks the newest target rather than an
		  // earlier one.
		  trab = ab;
		  trtimer.start();
		}
	  }
	}
  }

  /**
   * Tab waiting for the delayed click; it is null when no click is pending.
   */
  AbstractButton trab = null;
  Timer trtimer;

  Font lastfont = null;
  /**
   * Cache of the view height and font from the last rebuild; setTabs compares against them to skip
   * rebuilding when nothing changed.
   */
  int vH = -1;
  Border tpdefbrd = mercawareTypes.createBorder(1, 16782, 2, 1073741824, 0, null);

  public mercawareTabbedPanel(mercawareField f) {
	super(VERTICAL_SCROLLBAR_NEVER, HORIZONTAL_SCROLLBAR_AS_NEEDED);
	mercawaredeb.traceln(5, "mercawareTabbedPanel ___________CONSTRUCTOR_START");

	field = f;
	frm = f.frm;
	this.addFocusListener(field.focList);
	this.setLayout(null);
	this.getHorizontalScrollBar().setUnitIncrement(100);
	this.getHorizontalScrollBar().setBlockIncrement(50);
	this.getVerticalScrollBar().setUnitIncrement(10);
	this.getVerticalScrollBar().setBlockIncrement(50);
	view = new JPanel() {
	  // Makes the view a focus cycle root, so focus traversal cycles among the tabs inside it.
	  public boolean isFocusCycleRoot() {
		return true;
	  }
	};
	view.setLayout(null);
	view.setOpaque(false);
	this.setViewportView(view);

	tabs = new Vector();
	group = new ButtonGroup();

	JViewport vp = getViewport();
	vp.setOpaque(false);
	vp.setBorder(null);

	// pks is Page Down and nks is Page Up, both with the frame's frm.codeMod modifier.
	pks = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, frm.codeMod);
	nks = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, frm.codeMod);
	mercawaredeb.traceln(5, "mercawareTabbedPanel ___________CONSTRUCTOR_END");

	// Tiny 1x1 button that carries the WHEN_IN_FOCUSED_WINDOW bindings, so the shortcuts fire
	// wherever focus sits in the window.
	trbtn = new JButton("");
	trbtn.setOpaque(false);
	trbtn.setBorder(BorderFactory.createEmptyBorder());
	trbtn.setBounds(0, 0, 1, 1);
	trbtn.registerKeyboardAction(ptr, pks, JComponent.WHEN_IN_FOCUSED_WINDOW);
	trbtn.registerKeyboardAction(ntr, nks, JComponent.WHEN_IN_FOCUSED_WINDOW);
	this.add(trbtn);

	KeyStroke[] ks = { KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, frm.codeMod), KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, frm.codeMod) };
	mercawareTypes.resetInputMaps(this, ks);
	// super is called because this class's own setBorder sends borders to the tabs instead of the
	// pane.
	super.setBorder(BorderFactory.createEmptyBorder());
  }

  public Border getDefBorder() {
	return tpdefbrd;
  }

  /**
   * Gives the border to each current tab rather than to the scroll pane. The null check on tabs is
   * there because JScrollPane's constructor may call setBorder before the tabs field is assigned.
   */
  public void setBorder(Border b) {
	mercawaredeb.traceln(3, "mercawareTabbedPanel setBorder __START b:" + b);
	int size = (null != tabs ? tabs.size() : 0);
	for (int i = 0; i < size; i++)
	  ((JComponent) tabs.get(i)).setBorder(b);
  }

  public void setOpaque(boolean b) {
	// opacity is fixed, calls are ignored
  }

  public void setTabs() {
	mercawaredeb.traceln(5, "mercawareTabbedPanel setTabs _________START");
	Dimension vdim = new Dimension(0, view.getHeight());

	ArrayList data = field.par.tabData;
	Row row = null;
	Cell cell = null;
	int size = (null != data ? data.size() : 0);

	if ((null != data) && (0 != size)) { // data
	  mercawaredeb.traceln(5, "mercawareTabbedPanel setTabs size=" + size);

	  Font f = getFont();
	  mercawaredeb.traceln(5, "mercawareTabbedPanel setTabs font:" + f);
	  if (null == f)
		f = frm.menubar.deriveFont(Font.PLAIN, 12 * frm.curscale / 100);

	  mercawaredeb.traceln(5, "mercawareTabbedPanel setTabs 1(" + (vdim.height == vH) + ") 2(" + (size == tabs.size()) + ") 3(" + (null != lastfont) + ") 4(" + ((null != lastfont) && lastfont.equals(f)) + ")");
	  // The rebuild is skipped only when height, tab count, font and each tab's text and row
	  // number all match the last build.
	  if ((vdim.height == vH) && (size == tabs.size()) && (null != lastfont) && lastfont.equals(f) && newEqualsLast(data, size)) {
		mercawaredeb.traceln(4, "mercawareTabbedPanel setTabs same tabs, do nothing");
		return;
	  }

	  // Every tab is dropped and recreated in data order. Empty rows produce no tab, but the
	  // position passed as cn still counts them, one-based.
	  removeAllTabs();
	  mercawaredeb.traceln(5, "mercawareTabbedPanel setTabs BEFORE addTab");
	  for (int i = 0; i < size; i++) {
		mercawaredeb.traceln(9, "mercawareTabbedPanel setTabs i=" + i);
		row = (Row) data.get(i);
		if (0 != row.size()) { // row
		  cell = (Cell) row.get(0);
		  mercawaredeb.traceln(7, "mercawareTabbedPanel setTabs rowNummer=" + row.rowNummer + "; text=" + cell.text);
		  addTab(cell.text, row.rowNummer, i + 1, f);
		} // row
	  } // FOR
	  mercawaredeb.traceln(5, "mercawareTabbedPanel setTabs AFTER addTab");
	  // After adding, the view is as wide as the right edge of the last tab; for example, tabs 40
	  // and 55 wide give a view 95 wide.
	  vdim.width = getCurrentWidth();
	  mercawaredeb.traceln(5, "mercawareTabbedPanel setTabs CURR view.size: " + view.getSize());
	  view.setSize(vdim);
	  mercawaredeb.traceln(5, "mercawareTabbedPanel setTabs NEW  view.size: " + view.getSize());
	  view.setPreferredSize(vdim);

	  if (tabs.size() > 0)
		setVisible(true);

	  mercawaredeb.traceln(5, "mercawareTabbedPanel setTabs BEFORE checkViewWidth");
	  checkViewWidth();
	  mercawaredeb.traceln(5, "mercawareTabbedPanel setTabs __END");
	  lastfont = f;
	  vH = vdim.height;
	} else { // data
	  mercawaredeb.traceln(5, "mercawareTabbedPanel setTabs ______BREACKED");
	  // When there is no tab data at all, the whole strip is hidden.
	  setVisible(false);
	} // data
  }

  /**
   * Walks the non-empty rows in step with the tabs at the same index. If there are more rows than
   * tabs, or a first-cell text or row number differs, the result is false.
   */
  private boolean newEqualsLast(ArrayList data, int dsize) {
	mercawareTabButton tb = null;
	boolean ret = true;
	Row row = null;
	Cell cell = null;
	int tsize = tabs.size();
	for (int i = 0; i < dsize; i++) {
	  row = (Row) data.get(i);
	  if (0 != row.size()) { // row
		cell = (Cell) row.get(0);
		if (i == tsize) {
		  ret = false;
		  mercawaredeb.traceln(5, "mercawareTabbedPanel newEqualsLast BREAK invalid Index=" + i + " dsize=" + dsize + " tsize=" + dsize);
		  break;
		}
		tb = (mercawareTabButton) tabs.get(i);
		if (!tb.getText().equals(cell.text) || !tb.getActionCommand().equals(String.valueOf(row.rowNummer))) {
		  ret = false;
		  mercawaredeb.traceln(5, "mercawareTabbedPanel newEqualsLast BREAK not Equals tb/cell text[" + tb.getText() + "][cell.text] nummer[" + tb.getActionCommand() + "][" + row.rowNummer + "]");
		  break;
		}
	  } // row
	} // FOR
	mercawaredeb.traceln(3, "mercawareTabbedPanel newEqualsLast return=" + ret);
	return ret;
  }

  public void setSelection(Row row) {
	mercawaredeb.traceln(5, "mercawareTabbedPanel setSelection _______START");
	if (null == row) {
	  mercawaredeb.traceln(5, "mercawareTabbedPanel setSelection ___SEL_ROW=NULL");
	  return;
	}

	AbstractButton ab = null;
	for (int i = 0; i < tabs.size(); i++) {
	  ab = (AbstractButton) tabs.get(i);
	  mercawaredeb.traceln(9, "mercawareTabbedPanel setSelection Action=" + ab.getActionCommand() + "; rowNummer=" + row.rowNummer);
	  // A tab matches the row when its action command equals the row number as a string, as set by
	  // addTab.
	  if (ab.getActionCommand().equals(String.valueOf(row.rowNummer))) {
		ab.setSelected(true);
		// The rectangle is in the button's own coordinates, so the scroll brings the whole button
		// into view.
		ab.scrollRectToVisible(new Rectangle(0, 0, ab.getWidth(), ab.getHeight()));
		selcomp = ab;
		mercawaredeb.traceln(5, "mercawareTabbedPanel setSelection _________SELECTED (" + row.rowNummer + ")");
		return;
	  }
	}
	// If no tab matches, selcomp is cleared, so reqfocus falls back to the first tab.
	selcomp = null;
	mercawaredeb.traceln(5, "mercawareTabbedPanel setSelection ____NOTHING_SELECTED");
  }

  public void reqfocus() {
	mercawaredeb.traceln(8, "mercawareTabbedPanel reqfocus __START");
	if (null != selcomp) {
	  mercawaredeb.traceln(7, "mercawareTabbedPanel reqfocus selcomp:" + mercawaredeb.clname(selcomp));
	  selcomp.requestFocus();
	} else if (tabs.size() > 0) {
	  mercawaredeb.traceln(7, "mercawareTabbedPanel reqfocus tabs(0)");
	  ((JComponent) tabs.get(0)).requestFocus();
	}
  }

  public void addTab(String title, int num, int cn, Font f) {
	mercawareTabButton tab = new mercawareTabButton(this, field, title, field.focList, cn);
	tab.setActionCommand(String.valueOf(num));
	tab.setFont(f);
	Dimension dim = tab.getPreferredSize();
	// Each tab starts at the right edge of the last tab added (x 0 for the first), and is its
	// preferred width wide and the view height minus TOPGAP tall.
	tab.setBounds(getCurrentWidth(), TOPGAP, dim.width, view.getHeight() - TOPGAP);
	view.add(tab);
	tabs.add(tab);
	group.add(tab);
  }

  private int getCurrentWidth() {
	int curwidth = 0;
	JToggleButton btn = null;
	if (tabs.size() > 0) {
	  btn = (JToggleButton) tabs.lastElement();
	  if (null != btn)
		curwidth = btn.getLocation().x + btn.getSize().width;
	}
	return curwidth;
  }

  public void setBounds(int x, int y, int w, int h) {
	mercawaredeb.traceln(3, "mercawareTabbedPanel _setBounds ___x/y/w/h=" + x + "/" + y + "/" + w + "/" + h + ";");
	int width = 0;
	int spheight = 0;
	// The height is increased by 2 before comparing. Only a call whose adjusted height differs
	// from the current height reaches super.setBounds; a call with the same height leaves
	// everything as it was.
	h += 2;
	JScrollBar hsb = null;
	Dimension vdim = null;
	JViewport vport = getViewport();
	if (this.getHeight() != h) {
	  hsb = getHorizontalScrollBar();
	  vdim = new Dimension(view.getSize().width, h);
	  super.setBounds(x, y, w, h);
	  // Example with w 300: the viewport runs from x 5 and is 256 wide, and the scroll bar starts
	  // at x 263 and is 32 wide.
	  vport.setBounds(5, 0, w - sbwidth - 10, h);
	  spheight = hsb.getPreferredSize().height;
	  if (spheight > h - 1)
		spheight = h - 1; // panel may be lower than the scrollbar's preferred height
	  hsb.setBounds(w - sbwidth + 2 - 5, h - spheight - 1, sbwidth - 2, spheight);

	  Dimension psize = null;
	  Rectangle crec = null;
	  Point ppoint = null;
	  for (int i = 0; i < tabs.size(); i++) {
		JComponent com = (JComponent) tabs.get(i);
		// When the mask font differs, a tab takes that font and moves to the right edge of the tab
		// before it, because its width may change.
		if ((null != frm.maskFont) && !frm.maskFont.equals(com.getFont())) {
		  com.setFont(frm.maskFont);
		  if (i > 0) {
			crec = ((JComponent) tabs.get(i - 1)).getBounds();
			com.setLocation(crec.x + crec.width, crec.y);
		  }
		}

		// Each tab keeps its x but is resized to its preferred width and h - 1; the view width
		// becomes the sum of these widths.
		psize = com.getPreferredSize();
		com.setSize(psize.width, h - 1);
		width += psize.width;
	  }
	  vdim.width = width;
	  view.setSize(vdim);
	  view.setPreferredSize(vdim);
	  checkViewWidth();
	}
	mercawaredeb.traceln(5, "mercawareTabbedPanel setBounds  view.Bounds:" + view.getBounds());
	mercawaredeb.traceln(5, "mercawareTabbedPanel setBounds vport.Bounds:" + vport.getBounds());
	mercawaredeb.traceln(5, "mercawareTabbedPanel setBounds vport.Size  :" + vport.getSize());
	mercawaredeb.traceln(3, "mercawareTabbedPanel setBounds vport.PrSize:" + vport.getPreferredSize());
  }

  public void checkViewWidth() {
	JViewport vport = getViewport();
	JScrollBar hsb = getHorizontalScrollBar();
	mercawaredeb.traceln(5, "mercawareTabbedPanel checkViewWidth W_this/view=" + this.getWidth() + "/" + view.getWidth());
	// Example: a pane 300 wide with a view 350 wide shows the scroll bar and narrows the viewport
	// to 256; otherwise the viewport uses the full 300.
	if (this.getWidth() < view.getWidth()) {
	  mercawaredeb.traceln(5, "mercawareTabbedPanel checkViewWidth hsb.setVisible");
	  hsb.setVisible(true);
	  vport.setSize(this.getWidth() - sbwidth - 10, vport.getHeight());
	} else {
	  mercawaredeb.traceln(5, "mercawareTabbedPanel checkViewWidth SET_SBAR_INVisible");
	  hsb.setVisible(false);
	  vport.setSize(this.getWidth(), vport.getHeight());
	}
  }

  public void removeAllTabs() {
	mercawaredeb.traceln(5, "mercawareTabbedPanel removeAllTabs _______START");
	selcomp = null;
	for (int i = 0; i < tabs.size(); i++)
	  view.remove((JComponent) tabs.get(i));
	// A fresh ButtonGroup replaces the old one, which still holds the removed buttons; the strip
	// also scrolls back to its start.
	group = new ButtonGroup();
	tabs.clear();
	getHorizontalScrollBar().setValue(0);
  }

  public void setFocused(int index) {
	AbstractButton ab = getElementAtIndex(index);
	if (null != ab)
	  ab.requestFocus();
  }

  public void setSelected(int index) {
	AbstractButton ab = getElementAtIndex(index);
	if (null != ab)
	  ab.setSelected(true);
  }

  private AbstractButton getElementAtIndex(int index) {
	// Returns null when there are no tabs or the index is at or past the end.
	if ((tabs.size() > 0) && (index < tabs.size()))
	  return (AbstractButton) tabs.get(index);
	return null;
  }

  // cb = current button, dist = direction (5 = next tab, 4 = previous tab, wrapping around)
  // any other dist returns cb itself, e.g. tab[1] current and dist=0 gives tab[1]
  AbstractButton getDistElement(Object cb, int dist) {
	AbstractButton db = null;

	// Returns null when cb is null or the strip is hidden. Returns db, still null, when cb is not
	// one of the tabs.
	if ((null != cb) && isVisible()) { // if1
	  int ind = tabs.indexOf(cb);
	  int size = tabs.size();
	  mercawaredeb.traceln(3, "mercawareTabbedPanel getDistElement __START dist=" + dist + " size=" + size + " ind=" + ind);
	  if ((ind >= 0) && (size > 0)) { // if2
		// Wrapping example with 3 tabs: index 2 with dist 5 gives index 0, and index 0 with dist 4
		// gives index 2.
		if (dist == 5) {
		  if (ind + 1 < size) {
			ind++;
		  } else {
			ind = 0;
		  }
		} else if (dist == 4) {
		  if (ind - 1 < 0) {
			ind = size - 1;
		  } else {
			ind--;
		  }
		}
		mercawaredeb.traceln(3, "mercawareTabbedPanel getDistElement RETURN ind=" + ind);
		db = (AbstractButton) tabs.get(ind);
	  } // if2
	  return db;
	} // if1
	return null;
  }

  /**
   * Returns the first selected tab in strip order, or null when none is selected.
   */
  AbstractButton getSelectedElement() {
	for (int i = 0; i < tabs.size(); i++)
	  if (((AbstractButton) tabs.get(i)).isSelected())
		return (AbstractButton) tabs.get(i);
	return null;
  }
}
