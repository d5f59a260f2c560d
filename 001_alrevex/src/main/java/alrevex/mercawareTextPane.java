/*
 * A styled Swing text pane swaps its caret when editability changes and lets Ctrl+L show or hide
 * control characters. It sizes itself either to a fixed reference width scaled by the frame's
 * factor or to the width of the viewport's parent. Most shared state sits in the installed
 * mercawareStyledEditorKit: writeFormated, viewWidth, orgViewWidth and the back reference tp.
 * hasFixWidth combines refwid with writeFormated, and its answer steers getPreferredSize,
 * resetPreferredSize, getInsets and the Ctrl+L handler. setFormated flips the kit flag, resets
 * default attributes and width, and then restyles the whole text through setfont.
 */
package alrevex;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;

final class mercawareTextPane extends JTextPane implements Destructor {
	public	boolean nomenu = false;
	public	boolean showContrChars = false;

		/**
		 * Reference width; zero means no fixed width, so hasFixWidth is false whatever the kit's
		 * formatting flag says.
		 */
		public	int		refwid = 0;
	mercawareFrame		frm = null;
		MouseListener			ml = null;
		KeyListener				kl = null;
		/**
		 * Caret created by JTextPane itself, kept so setEditable can put it back after the
		 * read-only caret was used.
		 */
		Caret							defCaret = null;
		/**
		 * Caret installed while the pane is not editable.
		 */
		Caret							newCaret = null;
	mercawareField		field = null;
	
	//-------------------------------------------------------------------------
	public mercawareTextPane(mercawareFrame frame, final mercawareField fld, boolean noMenu) {
		field = fld;
		// Captured before any setCaret call, otherwise the pane's own caret could no longer be
		// restored.
		defCaret = getCaret();
		newCaret = new mercawareCaret(this);
		mercawaredeb.traceln(3, "mercawareTextPane <init> defCaret: BlinkRate=" + defCaret.getBlinkRate() + " Visible=" + defCaret.isVisible() + " " + mercawaredeb.clname(defCaret));
		this.frm = frame;
		nomenu = noMenu;
		setHighlighter(new mercawareDefaultHighlighter());
		setFont(new Font("Helvetica", Font.PLAIN, 10));
		mercawareStyledEditorKit tmpkit = new mercawareStyledEditorKit(frame, this);
		setEditorKit(tmpkit);
		tmpkit.setDefaultAttr(null);
		ml = new MouseAdapter()
			{public void mouseClicked(MouseEvent e){
				mercawaredeb.traceln(9, "mercawareTextPane MouseAdapter __START");
				if(nomenu) return;
				mercawareTextPane src = (mercawareTextPane) e.getSource();
				// Only a right-button click on a pane that already has focus opens the menu; the
				// shared popup is first updated for this pane and must already exist in
				// frm.tarpopup, as initTextArea creates it.
				if( (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0 && src.hasFocus())
				{	mercawaredeb.traceln(9, "mercawareTextPane MouseAdapter 1_Cklick+BUTTON3");
					frm.tarpopup.Update(src);
					showPopup(e);}
			}
		};
		addMouseListener(ml);
		
		// Ctrl+L toggles the display of control characters
		addKeyListener(
			new KeyAdapter()
			{public void keyPressed(KeyEvent e)
				{mercawaredeb.traceln(9, "mercawareTextPane __keyPressed hasFixWidth=" + hasFixWidth() + " showContrChars=" + showContrChars);
					// The condition reduces to isEditable() || showContrChars, so on a read-only
					// pane the display can be switched off but not on, and never while the width
					// is fixed.
					if(!hasFixWidth() && (isEditable() && !showContrChars || showContrChars))
					{
						// Modifiers must equal CTRL_MASK exactly, so Ctrl+Shift+L or Ctrl+Alt+L
						// does not toggle.
						if((e.getModifiers()==KeyEvent.CTRL_MASK) && e.getKeyCode()==KeyEvent.VK_L)
						{
							int index = getCaretPosition();
							showContrChars = !showContrChars;
							mercawaredeb.traceln(9, "mercawareTextPane __keyPressed shifted showContrChars=" + showContrChars);
							repaint();
							// Puts the caret back at its earlier position and collapses any
							// selection after the repaint.
							select(index, index);
						}
					}
				}
			});
		
		addFocusListener(
			new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					mercawaredeb.traceln(9, "mercawareTextPane focusLost OppositeComponent:" + mercawaredeb.clname(e.getOppositeComponent()));
					// Focus moving to no component or to a focButton keeps the control characters
					// shown; moving anywhere else turns them off.
					if (e.getOppositeComponent() == null || e.getOppositeComponent() instanceof focButton) {
						mercawaredeb.traceln(9, "mercawareTextPane focusLost none OppositeComponent");
					} else {
						mercawaredeb.traceln(9, "mercawareTextPane focusLost SET showContrChars==FALSE");
						resetShowContrChars();
					}
				}
			});
			
		addMouseMotionListener(new MouseInputAdapter()
		   {
		      public void mouseDragged(MouseEvent e)
		      {
		         mercawaredeb.traceln(3, "mercawareTextPane mouseDragged e.pos:" + e.getPoint());
		         if (e.getX() < 0 || e.getY() < 0)
		         	mercawaredeb.traceln(3, "mercawareTextPane mouseDragged_ e.pos:" + e.getPoint());
		      }
		   });
		
	}
	// end mercawareTextPane Konstruktor ___________________________________________

	public void resetShowContrChars() {
		// Repaints only when the display actually changes.
		if(showContrChars) {
			mercawaredeb.traceln(9, "mercawareTextPane resetShowContrChars __START");
			showContrChars = false;
			repaint();
		}
	}

	public void setEditable(boolean newState) {
		mercawaredeb.traceln(3, "mercawareTextPane setEditable __START(" + newState + ")");
		// The caret swap is skipped while either caret is still null.
		if(defCaret != null && newCaret != null) {
			mercawaredeb.traceln(3, "mercawareTextPane setEditable Caret's OK");
			if(newState) {
				// No swap when the default caret is already installed; the outgoing caret is
				// hidden first so it stops blinking.
				if(defCaret != getCaret()) {
					mercawaredeb.traceln(3, "mercawareTextPane setEditable SET defCaret ");
					if(getCaret() != null)
						getCaret().setVisible(false);
					setCaret(defCaret);
					if(hasFocus()) defCaret.setVisible(true);
				}
			} else {
				mercawaredeb.traceln(3, "mercawareTextPane setEditable SET newCaret");
				defCaret.setVisible(false);
				setCaret(newCaret);
				if(hasFocus()) newCaret.setVisible(true);
			}
		}
		// Whichever branch ran, the final caret is visible exactly when the pane has focus.
		if(getCaret() != null)
			getCaret().setVisible(hasFocus());
		super.setEditable(newState);
	}
	
	//-------------------------------------------------------------------------
	public void destruct()
	{	removeMouseListener(ml);
		// Clearing the kit's back reference and installing a plain StyledEditorKit detaches the
		// old kit from this pane; only the mouse listener is removed.
		mercawareStyledEditorKit ek = getEssEditorKit();
		if(ek != null)
			ek.tp = null;
		setEditorKit(new StyledEditorKit());
	}

	//-------------------------------------------------------------------------
	void initTextArea()
	{	if(frm != null && frm.tarpopup == null)
		{	frm.tarpopup = new tarPopupMenu(frm, this);
			frm.tarpopup.init();
		}
	}

	public String gettext()
	{	String txt = "";
		// An IOException yields an empty string, so a failed write and empty text look the same to
		// callers.
		try
		{	StringWriter buf = new StringWriter();
			dowrite(buf);
			txt = buf.toString();
		}catch (IOException ioe)
		{	txt = "";
		}
		return txt;
	}

	public void dowrite(Writer out) throws IOException
	{	Document doc = getDocument();
		try
		{	EditorKit ek = getUI().getEditorKit(this);
			// The kit's own dowrite gets the whole range from 0 to the document length; any other
			// kit uses the standard EditorKit.write.
			if(ek instanceof mercawareStyledEditorKit)
				((mercawareStyledEditorKit) ek).dowrite(out, doc, 0, doc.getLength(), false);
			else
				ek.write(out, doc, 0, doc.getLength());
		}
		catch(BadLocationException e)
		{	throw new IOException(e.getMessage());}
	}

	//-------------------------------------------------------------------------
	public boolean hasFixWidth()
	{	mercawareStyledEditorKit ek = getEssEditorKit();
		if (ek == null)
		{
			mercawaredeb.traceln(3, "mercawareTextPane hasFixWidth 1 (ek==null) return=>FALSE");
			return false;
		}
		mercawaredeb.traceln(8, "mercawareTextPane hasFixWidth 1 return=>" + (refwid != 0 && ek.writeFormated)
			+ " (refwid!=0)=" + (refwid != 0)
			+ " (ek.writeFormated)=" + ek.writeFormated);
		// Fixed width needs both a nonzero refwid and the kit in formatted mode.
		return (refwid != 0 && ek.writeFormated);
	}

	public void showPopup(MouseEvent e) {
		mercawaredeb.traceln(8, "mercawareTextPane showPopup ______START ");
		// Converts the click point from the event source's coordinates to this pane's.
		Point p = SwingUtilities.convertPoint((JComponent) e.getSource(), e.getX(), e.getY(), this);
		frm.tarpopup.show(this, p.x, p.y);
		mercawaredeb.traceln(8, "mercawareTextPane showPopup e.X/Y=" + e.getX() + "/" + e.getY() + "; p.X/Y=" + p.x + "/" + p.y);
	}
	
	public boolean setFormated(boolean state) {
		mercawaredeb.traceln(3, "mercawareTextPane setFormated __START(state=" + state + ")");
		mercawareStyledEditorKit ek;
		ek = getEssEditorKit();
		if(ek == null)
			return false;
		mercawaredeb.traceln(4, "mercawareTextPane setFormated Set=" + state + ", Is_Formated=" + ek.writeFormated);
		// Returns false when there is no kit or the state is unchanged, true only after a real
		// switch.
		if (state == ek.writeFormated) {
			mercawaredeb.traceln(4, "mercawareTextPane setFormated BREAK SAME state");
			return false;
		}
		ek.writeFormated = state;
		int n = 10; // Default-Fontsize, Font-Format==> Helvetica
		Font font = null;
		if (state) {
			font = new Font("Helvetica", Font.PLAIN, n);
		} else {
			// Unformatted mode keeps the field's own font family at size 10, falling back to
			// Helvetica 10 when there is no field or parameter object.
			mercawareField f = mercawareTypes.getFieldObj(this);
			if(f != null && f.par != null)
				font = f.par.font.deriveFont((float) n);
			else
				font = new Font("Helvetica", Font.PLAIN, n);
		}
		ek.setDefaultAttr(font);
		mercawaredeb.traceln(9, "mercawareTextPane setFormated font: " + font);

		// writeFormated is already updated, so hasFixWidth inside resetPreferredSize sees the new
		// state; passing 0 in unformatted mode only takes effect while ek.viewWidth is still -1.
		resetPreferredSize(state?mercawareTypes.fs(getScalRefWid(), frm.sf):0);
		mercawaredeb.traceln(4, "mercawareTextPane setFormated CALL setfont ek.writeFormated=" + ek.writeFormated);
		setfont(font);
		mercawaredeb.traceln(3, "mercawareTextPane setFormated RETRUN=TRUE");
		return true;
	}

	//-------------------------------------------------------------------------
	public void setfont(Font font)
	{	mercawaredeb.traceln(4, "mercawareTextPane setfont font: " + font);
		if (font == null)
		{	mercawaredeb.traceln(4, "mercawareTextPane setfont BREAK");
			return;
		}
		// Restyles the entire text: select all, apply the attributes, then clear the selection and
		// restore the caret. Only the family is taken from font; the size is always 10.
		int curpos = getCaretPosition();
		selectAll();
		SimpleAttributeSet attr = new SimpleAttributeSet();
		StyleConstants.setFontFamily(attr, font.getFamily());
		StyleConstants.setFontSize(attr, 10);
		mercawareStyleConstants.setPSFont(frm, attr, "NimbusSanL-Regu");
		StyleConstants.setBold(attr, false);
		StyleConstants.setItalic(attr, false);
		StyleConstants.setUnderline(attr, false);
		StyleConstants.setAlignment(attr, StyleConstants.ALIGN_LEFT);
		StyleConstants.setForeground(attr, Color.black);
		StyleConstants.setBackground(attr, Color.white);
		mercawareStyleConstants.setBColor(attr, Color.black, 3);
		mercawareStyleConstants.setBColor(attr, Color.black, 4);
		mercawareStyleConstants.removePropBit(attr, 63);
		StyledEditorKit k = (StyledEditorKit) getEditorKit();
		MutableAttributeSet inputAttributes = k.getInputAttributes();
		// Also added to the input attributes, so newly typed text gets the same style.
		inputAttributes.addAttributes(attr);
		int selStart = getSelectionStart();
		int selEnd = getSelectionEnd();
		mercawaredeb.traceln(9, "mercawareTextPane setfont p0=" + selStart + ", p1=" + selEnd);
		StyledDocument doc = getStyledDocument();
		// Keeps the length passed below from going negative.
		if (selStart > selEnd) selEnd = selStart;
		doc.setCharacterAttributes(selStart, selEnd - selStart, attr, false);
		doc.setParagraphAttributes(selStart, selEnd - selStart, attr, false);
		// Start and end are both set to 0, which drops the selection before the caret returns to
		// curpos.
		setSelectionStart(0); // hebt die Selektion auf
		setSelectionEnd(0);
		setCaretPosition(curpos);
	}

	//-------------------------------------------------------------------------
	public int getScalRefWid()
	{	return mercawareTypes.fs(refwid, 100);}

	//-------------------------------------------------------------------------
	public mercawareStyledEditorKit getEssEditorKit()
	{	if (getEditorKit() instanceof mercawareStyledEditorKit)
			return (mercawareStyledEditorKit) getEditorKit();
		return null;
	}

	public mercawareDefaultStyledDocument getEssDocument()
	{
		return (mercawareDefaultStyledDocument) getDocument();
	}

	//-------------------------------------------------------------------------
	public boolean getScrollableTracksViewportWidth(){return false;}

	//-------------------------------------------------------------------------
	public void resetPreferredSize(int value)
	{	resetPreferredSize(value, -1);
	}
	
	public void resetPreferredSize(int neww, int orgvalue)
	{
		mercawaredeb.traceln(5, "mercawareTextPane resetPreferredSize __START(neww=" + neww + ",orgvalue=" + orgvalue + ")");
		mercawareStyledEditorKit ek = getEssEditorKit();
		// Runs when a new width or an original width is given, or when the kit's viewWidth is
		// still unset (-1).
		if (ek != null && (neww != 0 || orgvalue != -1 || ek.viewWidth == -1))
		{
			if(orgvalue != -1)
				ek.orgViewWidth = orgvalue;
			mercawaredeb.traceln(5, "mercawareTextPane resetPreferredSize CURRENT ek.viewWidth=" + ek.viewWidth);
			Container p = getParent();
			// Without a fixed width the width is raised to the parent's width minus 10. Example:
			// parent 400 wide and neww 0 give w = 390, so viewWidth becomes 390.
			if (!hasFixWidth())
			{
				// without a fixed width, use at least the width of the viewport's parent
				p = p.getParent();
				mercawaredeb.traceln(9, "mercawareTextPane resetPreferredSize p=" + p);
				mercawaredeb.traceln(5, "mercawareTextPane resetPreferredSize p=" + mercawaredeb.clname(p));
				if (p != null)
				{
					int w = p.getSize().width;
					if (w > 10)
						w -= 10;
					mercawaredeb.traceln(5, "mercawareTextPane resetPreferredSize w=" + w);
					if (neww < w)
					{
						neww = w;
						mercawaredeb.traceln(5, "mercawareTextPane resetPreferredSize (neww <= w) neww=" + neww);
					}
				}
				// Back to the direct parent, which is cast to JViewport below, so this path
				// assumes the pane sits inside a viewport.
				p = getParent();
			}
			ek.viewWidth = neww;
			mercawaredeb.traceln(5, "mercawareTextPane resetPreferredSize NEW ek.viewWidth=" + ek.viewWidth + "\n");
			mercawaredeb.traceln(5, "mercawareTextPane resetPreferredSize CALL_repaint");
			repaint();
			((JViewport) p).repaint();
		}
		else
			mercawaredeb.traceln(5, "mercawareTextPane resetPreferredSize EXTRA_RETURN_" + (ek == null ? "1" : "2"));
	}

	//-------------------------------------------------------------------------
	public void scrollRectToVisible(Rectangle aRect)
	{	mercawaredeb.traceln(5, "mercawareTextPane scrollRectToVisible Caret: pos=" + getCaretPosition() + " " + mercawaredeb.clname(getCaret()));
		Dimension d = super.getPreferredSize();
		mercawaredeb.traceln(5, "mercawareTextPane scrollRectToVisible __PreferredSize:" + d);
		// Rectangles starting within 3 pixels of the left edge are moved to x = 0 so the view
		// scrolls fully left; others are narrowed to 2 pixels, so only the caret spot needs to be
		// visible.
		if(aRect.x <= 3)
		{	mercawaredeb.traceln(5, "mercawareTextPane scrollRectToVisible 1");
			// near the left edge: scroll fully to the left
			aRect.x = 0;
		}
		else
		{	mercawaredeb.traceln(5, "mercawareTextPane scrollRectToVisible 2");
			aRect.width = 2;
		}
		super.scrollRectToVisible(aRect);
	}

	//-------------------------------------------------------------------------
	public Dimension getPreferredSize()
	{	mercawareStyledEditorKit ek = getEssEditorKit();
	 	Dimension d = super.getPreferredSize();
		mercawaredeb.traceln(5, "mercawareTextPane getPreferredSize __START caretPos=" + getCaretPosition()
			+ " super.PrefSize:" + d);
		Container p = getParent();
		if( ek!= null && p != null)
		{	if(hasFixWidth())
			{	d.width = mercawareTypes.fs(getScalRefWid(), frm.sf);
				mercawaredeb.traceln(5, "mercawareTextPane getPreferredSize FIX w=" + d.width);
			}
			else
			{	mercawaredeb.traceln(5, "mercawareTextPane getPreferredSize NOT_FIX");
				// fit the width to the viewport's parent, minus border and vertical scrollbar
				p = p.getParent();
				mercawaredeb.traceln(5, "mercawareTextPane getPreferredSize p=" + mercawaredeb.clname(p));
				if (p != null)
				{
					mercawaredeb.traceln(5, "mercawareTextPane getPreferredSize p.Size: " + p.getSize());
					Dimension pd =  p.getSize();
					// The viewport's parent is cast to JComponent to read its border.
					Border b = ((JComponent) p).getBorder();
					int bw = 0;
					if(b != null)
					{
						bw = 2 * b.getBorderInsets(p).left;
					}
					// Example: parent 500 by 300 with left border inset 2 gives bw = 4 and width
					// 496; if the text height exceeds 296, the scroll bar width
					// (frm.scrollBarWidth, or 16 without a frame) is taken off, giving 480 with
					// 16. Negative results are clamped to 0.
					d.width = pd.width - bw;
					mercawaredeb.traceln(5, "mercawareTextPane getPreferredSize 1_w=" + d.width + " bw=" + bw);
					if(d.height > pd.height - bw)
						d.width -= (frm != null ? frm.scrollBarWidth : 16);
					mercawaredeb.traceln(5, "mercawareTextPane getPreferredSize 2_w=" + d.width);
					if(d.width < 0)
						d.width = 0;
				}
			}
			mercawaredeb.traceln(5, "mercawareTextPane getPreferredSize RETURN_size:" + d);
			return d;
		}
		else
			return d;
	}

	//-------------------------------------------------------------------------
	void removetext(Throwable tr)
	{	mercawaredeb.traceln(3, "mercawareTextPane removetext __START");
		// Clears the field's stored contents, swaps in a fresh document from the kit with garbage
		// collection before and after, then shows an error that the text is too long to display.
		if(field != null && field.par != null)
		{	mercawaredeb.traceln(3, "mercawareTextPane removetext set contents empty");
			field.par.contents = "";}
		mercawaredeb.traceln(3, "mercawareTextPane removetext 0");
		System.gc();
		mercawaredeb.traceln(3, "mercawareTextPane removetext 1");
		mercawareStyledEditorKit ek = getEssEditorKit();
		if (ek !=null)
			setStyledDocument((StyledDocument) ek.createDefaultDocument());
		mercawaredeb.traceln(3, "mercawareTextPane removetext 2");
		System.gc();
		mercawareTypes.initErrorField(
			(field != null?field.frm:null),
			"Der Text in der Text-Area ist zu lang und kann nicht dargestellt werden."
			,1);
		mercawaredeb.traceln(3, "mercawareTextPane removetext __END");
	}

	//-------------------------------------------------------------------------
	public void setCaretPosition(int pos)
	{	mercawaredeb.traceln(9, "mercawareTextPane setCaretPosition __START (" + pos + ")");
		// Only traces; setfont and the Ctrl+L handler restore the caret through this method.
		super.setCaretPosition(pos);
	}

	public void setBounds(int x, int y, int w, int h)
	{
		mercawaredeb.traceln(9, "mercawareTextPane setBounds x=" + x + " y=" + y + " w=" + w + " h=" + h);
		super.setBounds(x, y, w, h);
	}

	public Rectangle getBounds()
	{
		Rectangle r = super.getBounds();
		return r;
	}

	public Insets getInsets()
	{
		Insets ins = super.getInsets();
		mercawaredeb.traceln(9, "mercawareTextPane getInsets __START ins: " + ins);
		// Without a fixed width the right inset is raised to at least the width of the paragraph
		// mark in the current font, so the mark has room at the line end.
		if (!hasFixWidth())
		{
			// leave room on the right for the paragraph mark
			FontMetrics fm = getFontMetrics(getFont());
			int chw = fm.charWidth('\266'); // ¶
			if(ins.right < chw)
				ins.right = chw;
			mercawaredeb.traceln(9, "mercawareTextPane getInsets new ins: " + ins);
		}
		return ins;
	}

}
