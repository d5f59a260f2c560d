/*
 * Gray Swing button bound to one mercawareField that, when pressed, sends that field through its
 * par.sendField path. A cell field stops its cell editor and sends a record event, a field of
 * ttype 10011 gives up focus and resets the frame's error field, and any other field first sends
 * the currently focused field and then sends itself. destruct clears the binding, after which
 * presses only trace.
 */
package alrevex;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

final class mercawareFieldButton extends JButton implements ActionListener, Destructor
{
mercawareField		field;

public		mercawareFieldButton(
		mercawareField f)
{
  field=null;
  field=f;
  addActionListener(this);
  setBorder(mercawareTypes.elborder);
  setBackground(Color.lightGray);
  // Mouse clicks do not move keyboard focus to the button.
  setRequestFocusEnabled(false);
}
public void	actionPerformed(
		ActionEvent	event)
{
  final     mercawareField ffield;
  String    cmd=event.getActionCommand();
  mercawaredeb.traceln(8,"mercawareFieldButton actionPerformed gedruckt->"+cmd);
  if(field!=null) {
    mercawaredeb.traceln(8,"mercawareFieldButton actionPerformed ftype: "+field.par.ftype+" title: "+field.par.title);
    mercawaredeb.traceln(9,"mercawareFieldButton actionPerformed focus:"+(field.par.place.focusedObj!=null?field.par.place.focusedObj.sprint():"NULL"));
  }

  // With no field or no frame, a press does nothing beyond tracing.
  if((field!=null) && (field.frm!=null)) {
    if(field.iscell) { // send record keys
      mercawaredeb.traceln(3,"mercawareFieldButton actionPerformed ISCELL");
      int rownum=0;
      // Stops early when no editor-bound field exists, since the row and place are read from it.
      if(field.cellEditor==null || field.cellEditor.field==null) return;
      rownum=field.cellEditor.field.getsrow();
      mercawareActionEvent			eav=new mercawareActionEvent(field,(field.cellEditor.field.par.place!=null?field.cellEditor.field.par.place.masknum:0),
							     field.par.fieldnum, -10, 14, rownum,"");
      // Editing is stopped and modline reset to -1 only after the row number and event are built.
      field.cellEditor.stopcellediting(false);
      ((mercawareTable)(field.cellEditor.field.tar)).modline=-1;
      field.cellEditor.field.par.sendField(field.cellEditor.field.par.fieldnum,false,eav,true,-1,false);
    }
    else if(field.par.ttype==10011) { // acknowledge error
      mercawaredeb.traceln(3,"mercawareFieldButton actionPerformed mercawareconst.T_ERROR");
      mercawareFrame	locfrm=field.frm;
      mercawaredeb.traceln(3,"mercawareFieldButton BEFOR frm.mpan.delErField focusedObj:"+(field.par.place.focusedObj!=null?field.par.place.focusedObj.par.sprint():"NULL"));
      
	// Focus is only moved when this button's field holds it; the frame then picks a new focus
	// object, which is focused later through invokeLater.
	if(field.par.place.focusedObj==field) {
	  mercawaredeb.traceln(3,"mercawareFieldButton focusedObj==field");
	  locfrm.setFocObj(null);
	  locfrm.setFocusInPanel();
	      if(field.par.place.focusedObj!=null) {
		mercawaredeb.traceln(5,"mercawareFieldButton actionPerformed SET_FOCUS_BACK");
		SwingUtilities.invokeLater(new setFocusRunnable(field.par.place.focusedObj));	
	      }
	}
        
        mercawareTypes.initErrorField(field.frm, null, -1);
        
    }
    else {
      // The previously focused field is read before setFocObj(field) and is sent first, only when
      // bit 0x10 of its flags is clear and isFocusFreeForSend accepts it.
      ffield=field.par.place.focusedObj;
      if(field.tf!=null) field.tf.requestFocus();

      if(ffield!=null) {
        mercawaredeb.traceln(8,"mercawareFieldButton actionPerformed SEND_1");
        if((ffield.par.flags&0x10)==0) {
          mercawaredeb.traceln(8,"mercawareFieldButton actionPerformed SEND_2");
          if(mercawareTypes.isFocusFreeForSend(ffield.par)) {
            mercawaredeb.traceln(8,"mercawareFieldButton actionPerformed SEND_3");
	    ffield.par.sendField(field.par.fieldnum,false,null,true,-1,false);
          }
        }
      }

      field.frm.setFocObj(field);
      mercawaredeb.traceln(8,"mercawareFieldButton actionPerformed SEND_4");
      // The button's own field is sent twice with the same event, first with the second argument
      // false and then true.
      field.par.sendField(field.par.fieldnum,false,event,true,-1,false);
      mercawaredeb.traceln(8,"mercawareFieldButton actionPerformed SEND_5");
      field.par.sendField(field.par.fieldnum,true,event,true,-1,false);
    }
  }
  mercawaredeb.traceln(8,"mercawareFieldButton actionPerformed __END");
}

  public void	destruct()
{
  field=null;
}

} // class mercawareFieldButton
