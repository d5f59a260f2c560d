/*
 * A check box with its own three-valued state, 0, 1 or 2, kept apart from its selected flag and
 * drawn through a chBoxIcon. alterState cycles the state and repaints; setState sets it from a
 * field's contents.
 */
package alrevex;

import javax.swing.JCheckBox;

/**
 * DEFINITION of mercawareTreeStateCheckBox<br>
 * extends JCheckBox<br>  
 *<br>
 */
final class mercawareTreeStateCheckBox extends JCheckBox
 {
  /**
   * alterate internal  State<br>
   */
  private int     state=0;
  
  public mercawareTreeStateCheckBox(mercawareField f)
   { super();
     setIcon(new chBoxIcon(f,false,true));
     setOpaque(false);
   }
   
  //----------------------------------------------------------------------------
  public synchronized void alterState()
   {
    mercawaredeb.traceln(8,"mercawareTreeStateCheckBox alterState"
    								+" old_State="+state);   
    // Cycles 0 to 1, 1 to 2 and 2 to 0; any other value also goes to 1.
    if (state==1) state=2;
    else 
     if (state==2) state=0;
     else state=1;	
    mercawaredeb.traceln(8,"mercawareTreeStateCheckBox alterState"
     								+" isEnabled="+this.isEnabled()
     								+", isSelected="+this.isSelected()
     								+", new_State="+state);
    this.repaint();
   }   
   
  //----------------------------------------------------------------------------
  public synchronized void setState(mercawareFPar par)
   {
   	// A null field or null contents leaves the state unchanged.
   	if ((par==null)||(par.contents==null)) return;
  	 // Empty contents give 2, "0" gives 0, and anything else gives 1; for example, "5" gives 1.
  	 state=(par.contents.equals("")?2:
  	  	    		 (par.contents.equals("0")?0:1));
     
     mercawaredeb.traceln(8,"mercawareTreeStateCheckBox setState"
     									+" contents["+par.contents+"] new_state="+state);
   }
  
  //----------------------------------------------------------------------------
  public synchronized int getState()
   {
   	return state;
   }  
  
 }
