package alrevex;

import java.awt.Adjustable;
import java.awt.event.AdjustmentEvent;

//<description>
//This class is an AdjustmentEvent for GUI-components like Scrollbars
//</description>
class mercawareAdjustmentEvent extends AdjustmentEvent {

  private static String ident = new String("$RCSfile: mercawareFrame.java,v $\n$Date: 2010/09/28 08:14:05 $\n$Revision: 1.21 $");

  /**
   * Adds nothing. All arguments pass unchanged to AdjustmentEvent.
   */
  public mercawareAdjustmentEvent(Adjustable source, int id,
                           int adjustmentType, int value) {
     super(source,id,adjustmentType,value);
  }
}
