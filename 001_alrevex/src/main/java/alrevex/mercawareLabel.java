/*
 * Displays a field's caption or value as a read-only text component whose border, colour, cursor
 * and mouse handling depend on the field's parameters and its frame. The constructor picks one of
 * two set-ups. When the field has a y position of zero or more, a caption gets mouse handling and
 * a value gets a focus listener. Otherwise the component is not focusable and is padded with empty
 * borders. At run time getForeground, getCursor and getBorder recompute their values from the
 * field on every call, and mouseReleased turns double clicks into browser, mail, image or
 * application launches.
 */
package alrevex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.FocusManager;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

final class mercawareLabel extends mercawareTextField implements MouseListener {
  /**
   * Caption mode when true; it selects the mouse listener in the constructor and the computed
   * border in getBorder.
   */
  boolean islabel;

  public mercawareLabel(mercawareField f, boolean islabel) {
    super(f);
    this.islabel = islabel;
    boolean opaque = false;
    // A y position below zero, or no field at all, takes the unfocusable branch.
    if (field != null && field.par.fieldypos >= 0) {
      if (islabel)
        addMouseListener(this);
      else {
        if (field.par.ttype == 10010) {
          // Only for ttype 10010, and only while bit 0x40000000 of tlbgcolor is clear, is the
          // value painted opaque; otherwise opaque stays false.
          opaque = ((field.par.tlbgcolor & 0x40000000) == 0);
        } 
        addFocusListener(new mercawarePanelFocusListener(field.frm));
      }
      setBorder(BorderFactory.createEmptyBorder());
    } else {
      setFocusable(false);
      addMouseListener(new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
            // Calling setCaretPosition with the caret's own position moves both dot and mark
            // there, so a selection in the focused text component is dropped before this label
            // shows its own.
            Component fc = (FocusManager.getCurrentManager()).getFocusOwner();
            if (fc instanceof JTextComponent) {
              int cpos = ((JTextComponent)fc).getCaretPosition();
              if (cpos >= 0)
                ((JTextComponent)fc).setCaretPosition(cpos);
            }
            getCaret().setSelectionVisible(true);
        }
      });

      getCaret().setSelectionVisible(true);
      if (islabel)
        setBorder(BorderFactory.createEmptyBorder(0,2,0,2));
      else if (field != null && field.lb != null) {
        field.lb.setBorder(BorderFactory.createEmptyBorder(0,2,0,0));
        setBorder(BorderFactory.createEmptyBorder(0,0,0,2));
      } else 
        setBorder(BorderFactory.createEmptyBorder(0,2,0,2));
    }

    setOpaque(opaque);
    setEditable(false);
    if (field != null) {
      // text is only accepted while the label is editable
      setDocument(
        new PlainDocument() {
          // Because setEditable(false) runs just before this, every insert is dropped until
          // editing is switched back on.
          public void insertString(int offset, String  str, AttributeSet a) throws BadLocationException {
            if (isEditable())
              super.insertString(offset, str, a);
          }
        }
      );
    }
  }
  
  /**
   * The blue foreground comes from getForeground, which uses blue only for a WWW field with
   * non-empty text, so the hand cursor marks a clickable link.
   */
  public Cursor getCursor() {
    mercawaredeb.traceln(9,"mercawareLabel __GET_CURSOR");
    if (getForeground().equals(Color.blue))
      return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    return super.getCursor();
  }

  /**
   * For captions, the border ignores any set border and is rebuilt on each call. It is empty
   * unless the frame is in edit status, and then rdborder when this field is the panel's
   * focusedObj, otherwise blborder.
   */
  public Border getBorder() {
    Border b = BorderFactory.createEmptyBorder();
    if (islabel && field != null) {
      if (field != null && field.par.fieldypos >= 0 && field.frm != null) {
        if (field.frm.editStatus) {
          if (field.frm.mpan.par != null && field == field.frm.mpan.par.focusedObj) {
            b = mercawareTypes.rdborder;
          } else {
            b = mercawareTypes.blborder;
          }
        }
      }
    } else
      b = super.getBorder();
    return b;
  }

  public Color getForeground() {
    if (field != null && field.par != null) {
      Color col = new Color(field.par.tlcolor);
      if (field.isWWWField() ) {
        JTextComponent jtc = field.getJTComponent();
        if (jtc != null && jtc.getText().length() > 0)
          col = Color.blue;
      }
      return col;
    }
    return super.getForeground();
  }

  /**
   * Left empty so the caret is never reset here.
   */
  protected void resetCaret(boolean e) {}

  mercawareMouseEventHandler meh = new mercawareMouseEventHandler(field != null ? field.frm : null);
  public void mouseReleased(MouseEvent  e) {
    boolean showSandGlass = true;
    int mods = e.getModifiers();
    // A click count of zero stays zero; any other count is recomputed by the frame's mouse event
    // handler.
    int clcount = (e.getClickCount() == 0) ? 0 : meh.getclickcount(e);
    mercawaredeb.traceln(9,"labMouseListener mouseReleased clcount="+clcount);
    if (field != null && field.par != null) {
      if ((mods & InputEvent.BUTTON1_MASK) != 0) {
        if (clcount == 2) {
          mercawaredeb.traceln(9,"labMouseListener 2xClick_&&_BUTTON1");
          JTextComponent jtc = field.getJTComponent();
          if (jtc != null && jtc.getText().length() > 0) {
            // The field's text is handed to one of the frame's viewers by ftype: 25 goes to the
            // URL browser, 24 to mail and 9 to the image browser.
            if (field.par.ftype == 25) {
              mercawaredeb.traceln(9,"labMouseListener OS_WWW showUrlBrowser");
              field.frm.showUrlBrowser(jtc.getText());
            } else if (field.par.ftype == 24) {
              mercawaredeb.traceln(9,"labMouseListener OS_MAIL showMailBrowser");
              field.frm.showMailBrowser(jtc.getText());
            } else if (field.par.ftype == 9) {
              mercawaredeb.traceln(9,"labMouseListener OS_THUMBNAIL showImageBrowser");
              field.frm.showImageBrowser(jtc.getText());
            } else if (field.par.ftype == 56 &&
                      (field.par.flags&0x8000000) != 0 &&
                      !field.iscell && !field.iseditor) {
              mercawaredeb.traceln(9,"labMouseListener OS_PROGRAM ");
              mercawareTypes.initErrorField(field.frm, null, -1);
              mercawareTypes.launchApplication(field, true);
              // The wait cursor follows an application launch only when flag bit 0x20000000 is
              // set; other ftypes without a handler show none.
              showSandGlass = ((field.par.flags&0x20000000) != 0);
            } else
              showSandGlass = false;
            mercawaredeb.traceln(9,"labMouseListener showSandGlass="+showSandGlass);
            if (showSandGlass) {
              field.frm.setcursortype(Cursor.WAIT_CURSOR);
              // The wait cursor is set now, and waitCursorRunnable is queued to run after the
              // current event.
              SwingUtilities.invokeLater(new waitCursorRunnable(field.frm));
            }
          }
          e.consume();
        } else if (clcount == 1) {
          mercawaredeb.traceln(9,"labMouseListener mouseReleased ELSE");
          // A single click on the caption toggles a checkbox value, but only when bit 2 of faccess
          // is set.
          if (field.tf instanceof mercawareCheckBox && 
              (field.par.faccess&2)!=0) {
            mercawaredeb.traceln(9,"labMouseListener mouseReleased mercawareCheckBox clcount is 1 fireAction");
            ((mercawareCheckBox)field.tf).doClick();
          }
        } else if (clcount == 0) {
            mercawaredeb.traceln(9,"labMouseListener mouseReleased clcount="+clcount+" invokeLater");
            // Clearing nofocus before the deferred focus request lets the field accept focus.
            field.par.nofocus = false;
            SwingUtilities.invokeLater(new setFocusRunnable(field));
        }
      } else if ((mods & InputEvent.BUTTON3_MASK) != 0 && clcount == 1) {
          mercawaredeb.traceln(5,"labMouseListener 1_Cklick+BUTTON3");
          field.showPopupMenu(e);
      }
      mercawaredeb.traceln(9,"labMouseListener mouseReleased _END");
    }
  }


  public void mousePressed(MouseEvent  e) {
    mercawaredeb.traceln(9,"labMouseListener mousePressed");
    mercawaredeb.traceln(9,"labMouseListener mousePressed e: "+e+"\n");
    // When the frame's dosyncer handles the press, the event is left unconsumed.
    if (field.frm.dosyncer(e))
      return;
    e.consume();
  }

  public void mouseClicked(MouseEvent  e) {
    mercawaredeb.traceln(9,"labMouseListener mouseClicked e: "+e+"\n");
    if (field != null && e.getClickCount() > 0) {
      // Only multi-clicks clear nofocus; a single click still queues the focus request.
      if (field.par != null && e.getClickCount() > 1)
        field.par.nofocus = false;
      SwingUtilities.invokeLater(new setFocusRunnable(field));
    }
    e.consume();
  }

  public void mouseEntered(MouseEvent  e) {
    e.consume();
  }

  public void mouseExited(MouseEvent  e) {
    e.consume();
  }

}
