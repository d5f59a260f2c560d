/*
 * Replays a list of AWT events in index order against the frame's components. Adjustment events
 * are fed straight to their scroll bar's listeners, mouse events are dispatched to their source
 * component, and any other event goes to the frame. A mouse press on a mercawareScrollBar in a
 * batch of several events also starts the owning table's altimer. An Exception or a
 * NoClassDefFoundError stops the frame through frm.stop with 2.
 */
package alrevex;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JScrollBar;

//-------------------------------
class rdrRunnable implements Runnable
//-------------------------------
{
  mercawareFrame frm;
  Vector events= null;
  
  //-------------------------------------------------------------------------//
  public rdrRunnable(mercawareFrame f,Vector evs)
  //--------------------------------------------
  {
    frm= f;
    events= evs;
  }
  //-------------------------------------------------------------------------//
  public void run()
  //----------------
  {
   mercawaredeb.traceln(6,"rdrRunnable ___run events.size="+events.size());

   AWTEvent ev= null;
   Object src= null;
   AdjustmentListener al[];
   try
   {
     for( int i= 0; i < events.size(); i++ )
     {
       ev= (AWTEvent)events.get(i);
       src= ev.getSource();
       if( ev instanceof mercawareAdjustmentEvent )
       {
         if( src instanceof JScrollBar )
         {
           // The listeners are called directly instead of dispatching the event, so this step does
           // not change the scroll bar's own value.
           al= ((JScrollBar)src).getAdjustmentListeners();
           
           for( int j= 0; j < al.length; j++ )
           {
             mercawaredeb.traceln(6,"rdrRunnable _adjustmentValueChanged VALUE="+((AdjustmentEvent)ev).getValue()+"\n");
             al[j].adjustmentValueChanged((AdjustmentEvent)ev);
           }
         }
       }
       else
       if( ev instanceof MouseEvent )
       {
         mercawaredeb.traceln(6,"rdrRunnable "+i+"_run MouseEvent src:"+mercawaredeb.clname(src)+" isPRESSED="+(ev.getID() == MouseEvent.MOUSE_PRESSED));
         
         Component c= (Component)src;
         // A press on a scroll bar arrow comes from a JButton child, so its parent is checked
         // instead.
         if( c instanceof JButton ) // arrow button of a scrollbar
           c= c.getParent();
         
         if( c instanceof mercawareScrollBar )
         {
           mercawaredeb.traceln(6,"rdrRunnable ("+i+")_run MouseEvent mercawareScrollBar");
           mercawaredeb.traceln(6,"rdrRunnable ("+i+")_run MouseEvent events.size="+events.size()+" altimer.isRunning="+(((mercawareScrollBar)c).tbl != null && ((mercawareScrollBar)c).tbl.altimer != null && ((mercawareScrollBar)c).tbl.altimer.isRunning()));
           // The timer starts only for a press when the batch holds more than one event, the table
           // and its timer exist, and the timer is not already running.
           if( ((MouseEvent)ev).getID() == MouseEvent.MOUSE_PRESSED && events.size() > 1 && ((mercawareScrollBar)c).tbl != null && ((mercawareScrollBar)c).tbl.altimer != null && !((mercawareScrollBar)c).tbl.altimer.isRunning() )
           {
             mercawaredeb.traceln(6,"rdrRunnable ("+i+")_run MouseEvent mercawareScrollBar altimer.start");
             ((mercawareScrollBar)c).tbl.altimer.start();
           }
         }
         ((Component)src).dispatchEvent(ev);
       }
       else
       {
         mercawaredeb.traceln(6,"rdrRunnable _______"+i+"_run ELSE dispatchEvent: "+ev.paramString());
         // Events of any other kind are dispatched to the frame rather than to their source.
         frm.dispatchEvent(ev);
       }
     }
   }
   catch ( NoClassDefFoundError er )
   {
     // NoClassDefFoundError is an Error rather than an Exception, so it needs its own catch to
     // reach frm.stop.
     frm.stop(er,2);
   }
   catch ( Exception e )
   {
     frm.stop(e,2);
   }
 }
}
//---------------------------------------------------------------------------//
