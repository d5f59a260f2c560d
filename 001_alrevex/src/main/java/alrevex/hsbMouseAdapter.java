/*
 * Listens to mouse presses and releases on the horizontal scroll bar of a footerScrollPane whose
 * parent is a mercawareField. On press, if the field's frame has no frame or its getMaskFO is a
 * different component, focus is moved into the field. Otherwise, when the field's tar is a
 * mercawareTable, the table's editor is cleaned if it is a mercawareField. On release, a table
 * editor is asked to take focus again, whichever branch ran on press. Trace output is written at
 * levels 9 and 3.
 */
package alrevex;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

//***************************************************************************
//***************************************************************************
final class hsbMouseAdapter extends MouseAdapter
//***************************************************************************
//***************************************************************************
{
 footerScrollPane fsp=null;

 public hsbMouseAdapter(footerScrollPane scpn)
  {
   super();
   fsp=scpn;
  }

 public void mousePressed(MouseEvent e)
  {
   mercawaredeb.traceln(9, "footerScrollPane HorizontalScrollBar mousePressed");
   Component pc= fsp.getParent();

   if(pc instanceof mercawareField)
    {
     mercawaredeb.traceln(9, "footerScrollPane HorizontalScrollBar mousePressed mercawareField");
     // The else branch also runs when frm is null, not only when this field already has the mask
     // focus.
     if(((mercawareField)pc).frm!=null && ((mercawareField)pc).frm.getMaskFO()!=pc)
       {
        mercawaredeb.traceln(9, "footerScrollPane HorizontalScrollBar mousePressed mercawareField NEW");
        ((mercawareField)pc).setFocusIntern();
       }
      else
       if(((mercawareField)pc).tar instanceof mercawareTable)
        {
         // to be sure to jump out table editor
         mercawaredeb.traceln(9, "footerScrollPane HorizontalScrollBar mousePressed mercawareField SAME");
         Component ec=((mercawareTable)((mercawareField)pc).tar).getEditorComponent();
         // Only an editor that is itself a mercawareField can be cleaned; any other editor
         // component is left untouched.
         if(ec  instanceof mercawareField )
          ((mercawareField)ec).cleanall();
        }
    }
  }
 public void mouseReleased(MouseEvent e)
  {
   Component pc= fsp.getParent();
   if(pc instanceof mercawareField)
    if(((mercawareField)pc).tar instanceof mercawareTable)
     {
      // to be sure to jump out table editor
      mercawaredeb.traceln(3, "footerScrollPane HorizontalScrollBar mouseReleased mercawareField SAME");
      ((mercawareTable)((mercawareField)pc).tar).editorRequestFocus();
     }
  }
}
