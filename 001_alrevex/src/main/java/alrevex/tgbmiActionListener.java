package alrevex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;

/**
 * Sends a choice of a radio group, checkbox, checkbox group or pulldown/menu item. The contents
 * become: the row number (radio button name, menu item action command), the checked row numbers
 * joined by ^A (checkbox group, checkBoxesSelection(1)), "1"/"0" (single checkbox), or for a
 * tri-state box (ftype 22) "1"/"0"/"" after stepping its state. A table cell only keeps the
 * contents; its cell editor sends them.
 */
final class tgbmiActionListener implements ActionListener
{
  mercawareField field;

  public tgbmiActionListener(mercawareField f)
  {
    field=f;
  }

  public void actionPerformed(ActionEvent e)
  {
    mercawaredeb.traceln(8,"tgbmiActionListener actionPerformed __START cmd="+e.getActionCommand());
    mercawareFPar par=field.par;
    mercawareFrame frm=field.frm;
    if(par==null || frm==null || frm.editStatus)
      return;
    Object src=e.getSource();
    if(par.ttype==10009)
    {
      if(src instanceof mercawareTreeStateCheckBox)
      {
        mercawareTreeStateCheckBox tscb=(mercawareTreeStateCheckBox)src;
        tscb.alterState();
        int st=tscb.getState();
        par.contents=st==2 ? "" : (st==0 ? "0" : "1");
      }
      else if(field.tf instanceof tgbtPanel)
        par.contents=field.checkBoxesSelection(1);
      else
        par.contents=((AbstractButton)src).isSelected() ? "1" : "0";
    }
    else if(src instanceof JToggleButton)
      par.contents=((JToggleButton)src).getName();
    else
      par.contents=e.getActionCommand();
    mercawaredeb.traceln(8,"tgbmiActionListener actionPerformed contents["+par.contents+"]");
    if(field.iscell)
      return;
    mercawareField fobj=frm.getMaskFO();
    int fnum=(fobj!=null && fobj.par!=null) ? fobj.par.fieldnum : 0;
    par.sendField(fnum,false,e,true,-1,false);
  }
}
