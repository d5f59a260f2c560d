package alrevex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * A submask menu item (context menu of a submask, or a button of the "save changes?" dialog of
 * mercawareTable.checkEditSaved) as an Action. It sends the item's sub-action for row ln (-1: the
 * selected row). In the dialog (pane given) it also closes the dialog. With checkedit (the context
 * menu) pending row changes are first saved or dropped through checkEditSaved, unless the item is
 * itself insert (25), save (49) or reread (40).
 */
final class SubmaskAction extends AbstractAction
{
  public mercawareMenuItem mi;
  mercawareField field;
  JOptionPane pane;
  boolean checkedit;
  int ln;

  public SubmaskAction(mercawareMenuItem mi,mercawareField f,JOptionPane pane,boolean checkedit,int ln)
  {
    super(mi.text);
    this.mi=mi;
    field=f;
    this.pane=pane;
    this.checkedit=checkedit;
    this.ln=ln;
  }

  public void actionPerformed(ActionEvent e)
  {
    mercawaredeb.traceln(4,"SubmaskAction actionPerformed ["+mi.text+"] action="+mi.action+" ln="+ln);
    if(pane!=null)
      pane.setValue(mi.text);
    if(field==null || field.frm==null || field.frm.editStatus)
      return;
    if(checkedit && field.tar instanceof mercawareTable && ((mercawareTable)field.tar).anythingForSave()
       && mi.action!=25 && mi.action!=49 && mi.action!=40)
      ((mercawareTable)field.tar).checkEditSaved(false);
    field.sendSubAction(mi.action,ln,null);
  }
}
