package alrevex;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener of a placed action pulldown (ttype 10003): a left press on its label opens the
 * item popup below it, the same as its accelerator (localTFActionListener). Nothing happens in
 * edit mode, without items or while the label is disabled.
 */
final class apdMouseListener extends MouseAdapter
{
  mercawareField field;

  public apdMouseListener(mercawareField f)
  {
    field=f;
  }

  public void mousePressed(MouseEvent e)
  {
    mercawaredeb.traceln(8,"apdMouseListener mousePressed __START");
    if(field.frm==null || field.frm.editStatus || field.popup==null || field.tf==null ||
       !field.tf.isEnabled() || (e.getModifiers() & InputEvent.BUTTON1_MASK)==0)
      return;
    e.consume();
    field.acList.actionPerformed(new ActionEvent(field.tf,ActionEvent.ACTION_PERFORMED,"apd"));
  }
}
