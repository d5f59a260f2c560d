/*
 * Escape on a menu closes its popup, deselects it and returns focus to the frame's panel.
 */
package alrevex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;

final class mppKeyListener extends KeyAdapter
{
mercawareFrame frm = null;

public mppKeyListener(mercawareFrame f) { frm = f; }

public void keyPressed(KeyEvent e)
{
	mercawaredeb.traceln(7,"mppKeyListener ====*===keyPressed_TEST");
	switch(e.getKeyCode())
	{
		case KeyEvent.VK_ESCAPE:
		mercawaredeb.traceln(7,"mppKeyListener ====*===VK_ESCAPE__TEST ");

		// The listener must be registered on a JMenu, since the source is cast to one.
		JMenu m = (JMenu) e.getSource();
		m.setPopupMenuVisible(false);
		m.setSelected(false);

		frm.setFocusInPanel();
			e.consume();
		break;

		default:
		break;
	}
}
}; //mppKeyListener
