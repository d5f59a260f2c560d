/*
 * Key listener that lets a plain space key move the selection of a mercawareField's radio button
 * group to the next button, wrapping from the last button to the first. The frame's dosyncer gets
 * the event first, and keys pressed with any modifier are ignored.
 */
package alrevex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.swing.JRadioButton;

//---------------------------------------------------------------------------//
final class rbKeyListener extends KeyAdapter
//------------------------------------------
{
  mercawareField field;

  //-------------------------------------------------------------------------//
  public rbKeyListener(mercawareField f)
  //------------------------------------------
  {
    field= f;
  }
  //-------------------------------------------------------------------------//
  public void keyPressed(KeyEvent e)
  //-----------------------------------
  {
    mercawaredeb.traceln(9,"rbKeyListener keyPressed __START");
    if( field != null && field.bgroup != null )
    {
      // When dosyncer reports that it handled the event, nothing more is done.
      if( field.frm.dosyncer(e) ) // call syncer returns true if done some synchronized
        return;
      if( e.getModifiers() == 0 ) // keine weitere Taste
      {
        if( e.getKeyCode() == KeyEvent.VK_SPACE )
        {
          mercawaredeb.traceln(9,"rbKeyListener keyPressed ___ VK_SPACE");
          JRadioButton rb= null;
          // Walks the group in enumeration order to find the selected button and clicks the one
          // after it. For example, with three buttons and the last one selected, the enumeration
          // restarts and the first button is clicked.
          Enumeration en= field.bgroup.getElements();
          while( en.hasMoreElements() )
          {
            rb= (JRadioButton)en.nextElement();
            if( rb.isSelected() )
            {
              if( !en.hasMoreElements() )
                en= field.bgroup.getElements();
							rb= (JRadioButton)en.nextElement();
              // doClick shows the button pressed for 100 ms and fires its action listeners, as a
              // mouse click would.
              rb.doClick(100); // dies sendet ActionEvent
              break;
            }
          }
          // Space is consumed even when no button is selected, so the radio button's own space key
          // binding does not run.
          e.consume();
        }
      }
    }
  }
  //-------------------------------------------------------------------------//
}
//---------------------------------------------------------------------------//
