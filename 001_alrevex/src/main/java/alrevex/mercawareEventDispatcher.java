/*
 * Key dispatcher that hands each key event to a mercawareKeyManager created for the given applet.
 */
package alrevex;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

class mercawareEventDispatcher implements KeyEventDispatcher
{
private static String ident="$RCSfile: mercawareFocusManager.java,v $\n"+"$Date: 2010/09/28 08:14:05 $\n"+"$Revision: 1.11 $";
mercawareKeyManager km=null;

public		mercawareEventDispatcher(
		mercawareApplet applet)
{
  km=new mercawareKeyManager(applet);
}
public boolean	dispatchKeyEvent(
		KeyEvent	e)
{
  // Returning true tells the focus manager to stop further dispatching.
  return km.dispatchKeyEvent(e) || (e.getSource()==null);
}
}
