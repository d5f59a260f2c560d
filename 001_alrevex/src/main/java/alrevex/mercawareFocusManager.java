/*
 * A Swing focus manager that offers every key event first to a mercawareKeyManager built from the
 * applet.
 */
package alrevex;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.DefaultFocusManager;

public class mercawareFocusManager extends DefaultFocusManager
{

	private static String ident =
		new String(
			"$RCSfile: mercawareFocusManager.java,v $\n" +
			"$Date: 2010/09/28 08:14:05 $\n" +
			"$Revision: 1.11 $"
		);

	mercawareKeyManager km=null;
	

	public mercawareFocusManager(mercawareApplet applet)
	{
		super();
		km = new mercawareKeyManager( applet );
	}


	public void processKeyEvent( Component focusedComponent, KeyEvent e )
	{
		mercawaredeb.traceln(6, "mercawareFocusManager processKeyEvent ____START");
		// When the key manager reports the event as handled, the event is consumed and the default
		// focus-traversal processing is skipped; otherwise that default processing runs as usual.
		if( km.dispatchKeyEvent(e) )
		{
			e.consume();
			mercawaredeb.traceln(6, "mercawareFocusManager processKeyEvent ____EVENT_CONSUME");
		}
		else
		{
			super.processKeyEvent( focusedComponent, e );
			mercawaredeb.traceln(6, "mercawareFocusManager processKeyEvent ____EVENT_NOT_CONSUME");
		}
	}

}
