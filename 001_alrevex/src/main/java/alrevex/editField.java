package alrevex;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * In-place title editor of edit (layout) mode: a double click on a field
 * (editMouseListener.mouseClicked) lays it over the field's title label (or the field) on the
 * modal layer. Enter takes the text as the field's title and marks the field changed; Esc or
 * leaving it drops the edit.
 */
final class editField extends JTextField
{
  mercawareFrame frm;
  mercawareField field;

  public editField(mercawareFrame f)
  {
    frm=f;
    setBorder(BorderFactory.createLineBorder(java.awt.Color.red));
    addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        apply();
      }
    });
    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if(e.getKeyCode()==KeyEvent.VK_ESCAPE) {
          e.consume();
          close(true);
        }
      }
    });
    addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        if(!e.isTemporary())
          close(false);
      }
    });
  }

  public void showField(mercawareField f)
  {
    if(f==null || f.par==null || f.getParent()==null)
      return;
    mercawaredeb.traceln(4,"editField showField "+f.par.sprint());
    field=f;
    Component c=f.lb!=null && f.lb.getParent()!=null ? (Component)f.lb : (Component)f;
    Rectangle r=SwingUtilities.convertRectangle(c.getParent(),c.getBounds(),frm.lp);
    r.width=Math.max(r.width,60);
    r.height=Math.max(r.height,getPreferredSize().height);
    setFont(f.par.font);
    setText(f.par.title);
    setBounds(r);
    setVisible(true);
    selectAll();
    requestFocus();
  }

  private void apply()
  {
    if(field!=null && field.par!=null)
    {
      mercawareFPar p=field.par;
      mercawaredeb.traceln(4,"editField apply title["+getText()+"]");
      p.title=getText();
      p.stateFlag|=4;
      p.update();
      mercawareTypes.setDirty(p);
      if(frm.popup!=null && frm.popup.isVisible() && frm.popup.curpar==p)
        frm.popup.getFieldParam(p);
    }
    close(true);
  }

  /**
   * Hides the editor; refocus gives the focus back to the mask.
   */
  private void close(boolean refocus)
  {
    field=null;
    if(isVisible())
    {
      setVisible(false);
      if(refocus)
        frm.setFocusInPanel();
    }
  }
}
