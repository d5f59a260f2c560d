/*
 * Runnable that acts on the last child of the given frame when run: it always sets the wait
 * cursor. If setunvis equals 3, it also turns off the focus border and, when startflag is above 0,
 * hides everything. Callers set setunvis after construction and before run.
 */
package alrevex;

import java.awt.Cursor;

//****************************************************************************
//****************************************************************************
class invRunnable implements Runnable
//****************************************************************************
//****************************************************************************
{
 mercawareFrame rfrm=null;
 public int setunvis=0;
 //  3 -> unvisible  ... frm is the father frame
 public invRunnable(mercawareFrame f)
  {
   super();
   rfrm=f;
  }

 public void run()
  {
   mercawaredeb.traceln(3, "invRunnable __run");
   mercawareFrame frm=null;

   frm=rfrm.getLastChild();

    frm.setcursortype(Cursor.WAIT_CURSOR);

   if(setunvis==3)
    {
     frm.setFocusBorderState(false);
     if(frm.startflag>0)
      frm.setAllVisible(false);
     mercawaredeb.traceln(3, "invRunnable __run mpan.visible="+frm.mpan.isVisible());
    }
  }
}
