/*
 * A text area bound to a field that swaps carets as its editable state changes: the caret captured
 * at construction is used while editable, and a mercawareCaret while read-only. The tab size is
 * fixed at 8. A wait cursor is reported while the field's frame shows one, and destruct drops the
 * field reference.
 */
package alrevex;

import java.awt.Cursor;

import javax.swing.JTextArea;
import javax.swing.text.Caret;

class mercawareTextArea extends JTextArea
	implements Destructor
{
	public mercawareField field = null;
	Caret defCaret;
	Caret newCaret;

	public mercawareTextArea(mercawareField f) 
	{
	    super();
	    setField(f);

	    mercawaredeb.traceln(9, "mercawareTextArea ____constructor org_TabSize="+super.getTabSize());
	    super.setTabSize(8);
	    mercawaredeb.traceln(9, "mercawareTextArea ____constructor new_TabSize="+super.getTabSize());

	    // The default caret is captured before anything replaces it, so setEditable(true) can
	    // restore it later.
	    this.defCaret = getCaret();
	    this.newCaret = new mercawareCaret(this);
	}

	public Cursor getCursor()
	{
        	mercawaredeb.traceln(9, "mercawareTextArea __________ GET_CURSOR");
		if ( this.field != null && this.field.frm!=null && this.field.frm.cursorEquals(Cursor.WAIT_CURSOR) )
			return Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		else
			return super.getCursor();
	}

	public void setField(mercawareField f)
	{	
		this.field = f;
	}

	public void destruct()
	{
		this.setField(null);
	}

	public void setEditable(boolean newState)
	{
		mercawaredeb.traceln(9, "mercawareTextArea setEditable __START("+newState+")");
		// Until both carets exist, only the editable flag changes.
		if (this.defCaret==null || this.newCaret==null) ;
		else {
			mercawaredeb.traceln(9, "mercawareTextArea setEditable Caret's OK");
			if ( newState ) {
				// The caret is reinstalled only when a different one is active, which avoids
				// resetting an unchanged caret.
				if (this.defCaret!=this.getCaret()) {
					mercawaredeb.traceln(9, "mercawareTextArea setEditable SET defCaret");
					this.setCaret(this.defCaret);
				}
			}
			else {
				mercawaredeb.traceln(9, "mercawareTextArea setEditable SET newCaret");
				this.setCaret(this.newCaret);
			}
		}
		super.setEditable(newState);
	}
}
