/*
 * Carries a field number, action, command, line and text from a GUI component as an AWT event;
 * toString shows the action through mercawareTypes.acttostr.
 */
package alrevex;

import java.awt.AWTEvent;

//<description>
//This class consists of mercaware-action values of GUI-components.
//</description>

class mercawareActionEvent extends AWTEvent {

   private static String ident = new String("$RCSfile: mercawareFrame.java,v $\n$Date: 2010/09/28 08:14:05 $\n$Revision: 1.21 $");

   public int fnum=0,action=0,command=0,line=0,eid=0;
   public String contents=null;

   public mercawareActionEvent(Object source,int id, int fn, int act, int com, int l,String cont) {
      super(source,id);
      // Keeps a copy of the event id in a public field.
      eid=id;
      fnum = fn;
      action = act;
      command = com;
      line = l;
      contents = cont;
   }
   public String toString() {
      return "mercawareActionEvent:(eid="+eid+", fnum="+fnum+", "+mercawareTypes.acttostr(action)+")"+
	 ", command="+command+", line=" +line+", contents["+contents+"]" +", source[" + source+"]";
   }
}
