/*
 * A non-modal dialog owned by a frame, used to edit a field's text in a larger component that the
 * subclass supplies through initTextComponent. showFrame binds the field, sizes the dialog through
 * setPDListHeigth, copies the field's text in, shows the dialog and focuses the editor. On a key
 * press, editMod+Enter saves back to the field's component and cell editor, and editMod+Escape
 * closes without saving. codeMod+arrow and a plain Escape are forwarded to the field's cell
 * editor. Every handled key then disposes the dialog and clears frm.notblocked. Closing the window
 * through its controls saves the text and returns focus to the field's component with the caret at
 * 0.
 */
package alrevex;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

abstract class mercawareTextAreaWindow extends JDialog
implements WindowListener, KeyListener
{
        mercawareFrame frm = null;
        mercawareField editcomp = null;
	JTextComponent tc = null;

        public mercawareTextAreaWindow (mercawareFrame frm)
        {
                // The dialog is non-modal, so the owning frame stays usable while it is open.
                super(frm, "", false);
                this.frm = frm;
                // The subclass must assign tc here, because the key listener is attached to tc
                // right afterwards.
                initTextComponent();
		addWindowListener(this);
		tc.addKeyListener(this);
        }

        public boolean setField (mercawareField r)
        {
                this.editcomp = r;
		// A null field still clears editcomp before returning false, so later saves and focus
		// handling do nothing.
		if (r==null) 
			return false;
		if (this.editcomp.par!=null) setTitle(this.editcomp.par.title);
		// Editability comes from bit 2 of faccess: for example, 3 gives an editable dialog and 1 a
		// read-only one. A text pane also needs the frame's apl to be present with nonefonts
		// false. Without a parameter, the dialog mirrors the target component's editable state.
		if ( this.tc instanceof mercawareTextPane )
			this.tc.setEditable ( (this.editcomp.par!=null
				? (this.editcomp.par.faccess & 2) != 0 && this.frm!=null && this.frm.apl!=null && !this.frm.apl.nonefonts
				: ((JTextComponent)editcomp.tar).isEditable()) );
		else
			this.tc.setEditable ( (this.editcomp.par!=null
				? (this.editcomp.par.faccess & 2) != 0
				: ((JTextComponent)editcomp.tar).isEditable()) );
		return true;
        }

	abstract void initTextComponent();

	public void setText(String text)
	{
		tc.setText(text);
	}

        // font changes are ignored
        public void setFont(Font font)
        {
        }

        // shows mercawareTextAreaWindow
        public void showFrame(mercawareField f)
        {
		mercawaredeb.traceln(9, "mercawareTextAreaWindow showFrame ___START(field=>)"+(f!=null)+"");
		// A null field ends the call here, so the dialog is never shown.
		if (!setField(f)) return;
		editcomp.setPDListHeigth(this);
		// A text pane's content is read through gettext; any other target must be a
		// JTextComponent.
		if ( f.tar instanceof mercawareTextPane ) 
			setText(((mercawareTextPane)f.tar).gettext());
		else
			setText(((JTextComponent)f.tar).getText());
		mercawaredeb.traceln(9, "mercawareTextAreaWindow showFrame getBounds: " + getBounds());
		setVisible(true); 
		tc.requestFocus();
        }

// -------------------- KeyListener --------------------------
	public void keyPressed(KeyEvent e)
	{
		mercawaredeb.traceln(4, "mercawareTextAreaWindow KeyListener ____keyPressed");
		if ( editcomp!=null ) {
			// Only the low 8 bits of the modifiers are compared. editMod matches on any shared
			// bit, while codeMod below requires all of its bits.
			int mod = e.getModifiers()&0xFF;
			int code = e.getKeyCode();
			mercawaredeb.traceln(4, "mercawareTextAreaWindow KeyListener modif=" + mod + "; code=" + code + ";");
			mercawaredeb.traceln(4, "mercawareTextAreaWindow KeyListener VK_ENTER=" + KeyEvent.VK_ENTER + ";");
			mercawaredeb.traceln(4, "mercawareTextAreaWindow KeyListener tabMod=" + editcomp.frm.tabMod + ";");
			if ( (mod&editcomp.frm.editMod)!=0 ) { 
				if ( KeyEvent.VK_ENTER==code ) {
        				mercawaredeb.traceln(3, "mercawareTextAreaWindow KeyListener __editMod+ENTER");
        				mercawaredeb.traceln(4, "mercawareTextAreaWindow KeyListener __editMod+ENTER text: --START--\n" + tc.getText() + "\n--END--");
					saveText();
				}
				else if ( KeyEvent.VK_ESCAPE==code ) {
        				mercawaredeb.traceln(3, "mercawareTextAreaWindow KeyListener __editMod+ESCAPE");
				}
				else return;
			}
			else if ( (mod&frm.codeMod)==frm.codeMod && ( KeyEvent.VK_UP==code || KeyEvent.VK_DOWN==code || KeyEvent.VK_LEFT==code || KeyEvent.VK_RIGHT==code ) ) {
        			mercawaredeb.traceln(3, "mercawareTextAreaWindow KeyListener codeMod+ARROW");
				if ( editcomp.cellEditor!= null )  { 
					// The event is re-sourced to the field so the cell editor handles it as if it
					// came from the field itself.
					e.setSource(editcomp);
					editcomp.cellEditor.keyPressed(e);
				}		
			}
			else if ( mod==0 && code == KeyEvent.VK_ESCAPE ) {
        			mercawaredeb.traceln(3, "mercawareTextAreaWindow KeyListener ___VK_ESCAPE");
				if ( editcomp.cellEditor!= null )  { 
					e.setSource(editcomp);
					editcomp.cellEditor.keyPressed(e);
				}		
			}
			else return;
		}
		// Every branch that does not return, including editMod+Escape without a save, reaches this
		// point, so the dialog is disposed and the frame's notblocked flag is cleared.
		dispose();
		frm.notblocked=false; 
	}

	public void keyReleased(KeyEvent e) {}
	public void keyTyped(KeyEvent e) {}

	private void saveText()
	{
		if ( editcomp!=null ) {
			mercawareField tmpfield = editcomp;
        		if ( tc instanceof mercawareTextPane ) {
				// The formatted flag from the pane's editor kit is copied to the target pane
				// before the text is set on it.
				mercawareStyledEditorKit ek = ((mercawareTextPane)tc).getEssEditorKit();
        			mercawaredeb.traceln(3, "mercawareTextAreaWindow saveText_1 formated="+(ek!=null && ek.writeFormated));
				((mercawareTextPane)tmpfield.tar).setFormated(ek!=null && ek.writeFormated);
        			mercawaredeb.traceln(3, "mercawareTextAreaWindow saveText_2 text["+((mercawareTextPane)tc).gettext()+"]");
        			((JTextComponent)tmpfield.tar).setText(((mercawareTextPane)tc).gettext());
			}
			else {
        			mercawaredeb.traceln(3, "mercawareTextAreaWindow saveText_3 text["+tc.getText()+"]");
				((JTextComponent)tmpfield.tar).setText(tc.getText());
			}
		}
		else
			mercawaredeb.traceln(3, "mercawareTextAreaWindow saveText editcomp==NULL");
		// The cell editor is told to save only after the component's text has been updated, so it
		// stores the new text.
		if ( editcomp!=null && editcomp.cellEditor != null ) editcomp.cellEditor.savecell();
	}


//------------------- WindowsListener --------------------------------

	public void windowClosing(WindowEvent e)
        {
        	mercawaredeb.traceln(3, "mercawareTextAreaWindow WindowsListener windowClosing editcomp==" + (editcomp!=null));
		// Closing through the window controls always saves, unlike the editMod+Escape path.
		saveText();
		if (editcomp!=null) {
			if (editcomp.tar!=null) {
				editcomp.tar.requestFocusInWindow();
				if (editcomp.tar instanceof JTextComponent) ((JTextComponent)editcomp.tar).setCaretPosition(0);
			}
			// Clearing editcomp here makes the following windowClosed skip its deferred focus
			// request.
			editcomp=null;
		}
	}

        public void windowActivated(WindowEvent e)
        {
		// Each activation registers this dialog as the frame's active window.
		frm.setActivWindow(this);
       }

        public void windowOpened(WindowEvent e) 
        {
	}

	public void windowClosed(WindowEvent e)
	{
        	mercawaredeb.traceln(3, "mercawareTextAreaWindow WindowsListener windowClosed");
		if ( editcomp!=null && editcomp.tar!=null ) {
        		mercawaredeb.traceln(3, "mercawareTextAreaWindow windowClosed tar.requestFocusInWindow");
				// The field is copied to a final local because editcomp is cleared before the
				// deferred task runs.
				final mercawareField ec = editcomp;
				SwingUtilities.invokeLater(new Runnable(){
        				public void run()
					{
        					mercawaredeb.traceln(3, "mercawareTextAreaWindow windowClosed tar.requestFocusInWindow Runnable");
						ec.tar.requestFocusInWindow();
						if (ec.tar instanceof JTextComponent) ((JTextComponent)ec.tar).setCaretPosition(0);
						else
        						mercawaredeb.traceln(3, "mercawareTextAreaWindow windowClosed NOT JTextComponent");
					}
				});
				editcomp=null;
		}
		else
        		mercawaredeb.traceln(3, "mercawareTextAreaWindow windowClosed editcomp==NULL");
	}

        public void windowDeactivated(WindowEvent e)
        {
        	mercawaredeb.traceln(3, "mercawareTextAreaWindow WindowsListener windowDeactivated isVisible="+isVisible());
	}
        public void windowIconified(WindowEvent e) {}
        public void windowDeiconified(WindowEvent e) {}
}
