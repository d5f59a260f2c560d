/*
 * A text field bound to a field, whose second constructor also installs a mercawareDocument, a
 * default border, and a mouse listener that places the caret at a single click and clears the
 * selection. setEditable swaps between the default caret and a lazily created mercawareCaret,
 * except for ttype 10004. It hides the caret when the frame is disabled or the field lacks focus.
 * setText briefly makes a read-only field editable, and Select and selectAll do nothing during a
 * single left click so the click's caret placement stands. destruct detaches the document from the
 * field.
 */
package alrevex;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

class mercawareTextField extends JTextField
	implements Destructor
{
	mercawareField field = null;
	Caret defCaret = null;
	Caret newCaret = null;

	public mercawareTextField(mercawareField f)
	{
		super();
		this.field = f;
		// Both constructors read f.par.fieldname, so f and its parameter must be non-null.
		this.setName(f.par.fieldname);
	}

	public mercawareTextField(mercawareField f, int length)
	{
		super(length);
		this.field = f;
		this.setName(f.par.fieldname);
		if (field!=null) this.setDocument(new mercawareDocument(field, this));
		this.setBorder(mercawareTypes.defborder);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int clcnt = e.getClickCount();
				mercawaredeb.traceln(4,"listener:clicked: " + clcnt);
				if ( clcnt==1 ) {
                                        Point mpos = e.getPoint();
                                        // The click point is converted to a text offset. The
                                        // selection is cleared before the caret moves, so one
                                        // click never leaves a selection behind.
                                        int textpos = viewToModel(mpos);
					select(0,0);
					setCaretPosition(textpos);
				}
			}
		});
	}


	public void requestFocus()
	{	
		mercawaredeb.traceln(3,"requestFocus: " + getName());
		super.requestFocus();
	}

	public boolean requestFocusInWindow()
	{	
		Boolean b = super.requestFocusInWindow();
		mercawaredeb.traceln(3,"requestFocusInWindow: " + getName());
		if ( field!=null && field.frm!=null && !field.frm.isEnabled() )
				getCaret().setVisible(false);
		mercawaredeb.traceln(3,"requestFocusInWindow: " + b);
		return b;
	}

	void initCarets()
	{
		defCaret = this.getCaret();
        	mercawaredeb.traceln(9, "mercawareTextField initCarets defCaret: BlinkRate=" + defCaret.getBlinkRate() + " Visible=" + defCaret.isVisible() + " " + mercawaredeb.clname(defCaret));
		newCaret = new mercawareCaret(this);
		// Both carets start hidden, and later focus and state changes decide which caret becomes
		// visible.
		defCaret.setVisible(false);
		newCaret.setVisible(false);
	}	

	@Override
	public void setEditable(boolean newState)
	{
		mercawaredeb.traceln(9, "mercawareTextField setEditable __START("+newState+")");
		resetCaret(newState);

		mercawaredeb.traceln(3,"setEditable: " + getName() + ": " + newState);
		super.setEditable(newState);
		if ( field!=null && field.frm!=null ) {
        		mercawaredeb.traceln(3,"framestate: " + field.frm.isEnabled());
        		mercawaredeb.traceln(3,"focus: " + hasFocus());
			if (!field.frm.isEnabled() ) {
                		mercawaredeb.traceln(3,"frame disabled");
				getCaret().setVisible(false);
			}
			// After every state change the caret is hidden unless the field holds focus.
			if ( !hasFocus() ) {
                		mercawaredeb.traceln(3,"no focus");
				getCaret().setVisible(false);
			}
		}
	}

	protected void resetCaret(boolean editState)
	{
		// A parameter with ttype 10004 keeps whichever caret is installed. Carets are created on
		// the first call, not in the constructor.
		if ( this.field!=null && this.field.par!=null && this.field.par.ttype!=10004 ) {
			if (defCaret==null) initCarets();
			if (editState)
				setCaret(defCaret);
			else 
				setCaret(newCaret);
		}
	}

	public Cursor getCursor()
	{
        	mercawaredeb.traceln(9, "essFied mercawareTextField __________ GET_CURSOR");
		if ( field!=null && field.frm.cursorEquals(Cursor.WAIT_CURSOR) )
			return Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		else
			return super.getCursor();
	}

	public void destruct()
	{
		// The mercawareDocument's links to the field and component are cut, and a PlainDocument
		// replaces it, so the old document no longer reaches the field.
		if ( getDocument() instanceof mercawareDocument ) {
			((mercawareDocument)getDocument()).field=null;
			((mercawareDocument)getDocument()).tc=null;
			setDocument(new PlainDocument());
		}
		field = null;
	}

	public void setText(String text)
	{
		boolean oldstate = isEditable();
		// Each change of the editable state also swaps carets through resetCaret, so a read-only
		// field goes through two swaps for one setText.
		if (!oldstate) setEditable(true);
		super.setText(text);
		setEditable(oldstate);
	}

	boolean singleclick()
	{
		AWTEvent aev = EventQueue.getCurrentEvent();
		if ( aev instanceof MouseEvent ) {
			MouseEvent mev = (MouseEvent)aev;
			int id = mev.getID();
			// Only a left-button click with a count of 1 counts as a single click, and a double
			// click does not.
			if ( id == MouseEvent.MOUSE_CLICKED && mev.getClickCount()==1 && mev.getButton()==MouseEvent.BUTTON1 ) 
				return true;
		}
		return false;
	}

	public void Select(int selectionStart, int selectionEnd)
	{
		mercawaredeb.traceln(3, "mercawareTextField Select " + selectionStart + " sEnd " + selectionEnd);
		if(singleclick()) return;
		// clamp the range to the document before selecting
		int docLength = getDocument().getLength();
	        // Clamping example: with a document length of 5, Select(7, 9) becomes start 5 and end
	        // 5.
	        if (selectionStart < 0)             selectionStart = 0;
		if (selectionStart > docLength)     selectionStart = docLength;
		if (selectionEnd > docLength)     selectionEnd = docLength;
		setCaretPosition(selectionStart);
		moveCaretPosition(selectionEnd);
	}

	public void selectAll()
	{
		mercawaredeb.traceln(3, "mercawareTextField selectAll");
		if(singleclick()) return;
		Document doc = getDocument();
		int len =doc!=null?doc.getLength():getText().length();
		// The caret is placed at the end and moved to the start. For example, length 5 selects
		// offsets 0 to 5 with the caret left at 0.
		Select( len, 0);
	}

}
