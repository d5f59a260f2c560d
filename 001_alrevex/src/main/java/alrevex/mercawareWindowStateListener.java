/*
 * Watches window state changes. When a window becomes fully maximized, its bounds are stored in
 * frm.maxrec; for a mercawareFrame, a copy of them is also stored in frm.lrec. Other state changes
 * are only remembered in lastwe.
 */
package alrevex;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

/**
 * DEFINITION of class mercawareWindowStateListener<br>
 * implements WindowStateListener<br>
 *<br>
 */
class mercawareWindowStateListener implements WindowStateListener
{
  /**
   * pointer to the frame of the application<br>
   */
  mercawareFrame frm=null;
  
  /**
   * last wewindowEvent<br>
   */
  WindowEvent lastwe=null;
  
  
  //------------------------------------------------------------------------
  /**
   * constructor1<br>
   */
  public mercawareWindowStateListener(mercawareFrame f)
   {
    mercawaredeb.traceln(3,"mercawareWindowStateListener change _______OTHER_JDK");
    frm=f;
   }
   
  //----------------------------------------------------------------------------
  public void windowStateChanged(WindowEvent e) 
   {
    mercawaredeb.traceln(4,"essDispatcherChanger windowStateChanged e:"+e);
    lastwe=e;
    // An exact match is required, so a combined state such as iconified plus maximized is ignored.
    if ((lastwe!=null)&&(lastwe.getNewState()==Frame.MAXIMIZED_BOTH))
     {
      Window win=e.getWindow();
      mercawaredeb.traceln(3,"essDispatcherChanger windowStateChanged MAXIMIZED_BOTH");
      mercawaredeb.traceln(3,"essDispatcherChanger windowStateChanged win.rec:"+win.getBounds());
      // The stored bounds are updated only when none are stored yet or the maximized bounds have
      // changed.
      if ((frm.maxrec==null)||(!frm.maxrec.equals(win.getBounds())))
       { 
        mercawaredeb.traceln(3,"essDispatcherChanger windowStateChanged MAXIMIZED_BOTH set maxrec");
        frm.maxrec=win.getBounds();

        if (win instanceof mercawareFrame)
         {
          mercawaredeb.traceln(3,"essDispatcherChanger windowStateChanged MAXIMIZED_BOTH set lrec: "+frm.maxrec);
          // Rectangle.getBounds returns a new Rectangle, so lrec and maxrec are separate objects.
          frm.lrec=frm.maxrec.getBounds();
         }
       }               
     }
   }
 }
