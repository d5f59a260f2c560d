package alrevex;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * Panel of the toggle buttons of a radio group (ttype 10008) or a checkbox group (10009 with
 * data rows), filled by mercawareField.setToggleButtons and laid out by mercawareFlowLM. The
 * boxes of a checkbox group send the field on every click (tgbmiActionListener); radio buttons
 * get that listener from setToggleButtons.
 */
final class tgbtPanel extends JPanel
{
  mercawareField field;

  public tgbtPanel(mercawareField f)
  {
    super(new mercawareFlowLM(f));
    field=f;
    setOpaque(false);
  }

  protected void addImpl(Component comp,Object constraints,int index)
  {
    super.addImpl(comp,constraints,index);
    if(comp instanceof mercawareCheckBox && field!=null && field.par!=null &&
       field.par.ttype==10009 && (!field.iscell || field.iseditor))
      ((mercawareCheckBox)comp).addActionListener(new tgbmiActionListener(field));
  }
}
