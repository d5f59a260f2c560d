/*
 * Routes button clicks to the frame's open popup, using the clicked button's component name. Names
 * map to reaction calls, where the first flag is true only for "save" and the second only for
 * "reset". "stop" disposes the popup.
 */
package alrevex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

class modActionListener implements ActionListener
{
mercawareFrame frm = null;

public modActionListener(mercawareFrame f) { frm = f; }

public void actionPerformed(ActionEvent e)
{
	// Clicks are ignored when no popup is open. The event source must be an AbstractButton whose
	// name is set.
	if (frm.popup == null) return;
	Object obj = e.getSource();
	AbstractButton b = (AbstractButton) obj;
	String name = b.getName();

	if (name.equals("set") || name.equals("default"))
	{
		mercawaredeb.traceln(5,"mercawareModifyFrame modActionListener SET");
		frm.popup.reaction(false, false);
	}

	else if (name.equals("save"))
	{
		mercawaredeb.traceln(5,"mercawareModifyFrame modActionListener SAVE");
		frm.popup.reaction(true, false);
	}

	else if (name.equals("stop"))
	{
		mercawaredeb.traceln(5,"mercawareModifyFrame modActionListener CLOSE");
		frm.popup.dispose();
	}
	else if (name.equals("reset"))
	{
		mercawaredeb.traceln(5,"mercawareModifyFrame modActionListener mercawareconst.RESET");
		frm.popup.reaction(false, true);
	}
	else if (name.equals("checkpos"))
	{
		// Applies the values first, then runs the reset reaction if the resulting position is
		// invalid.
		frm.popup.reaction(false, false);
		if (frm.popup.isInvalidPosition())	frm.popup.reaction(false, true);           
	}
}
}; //modActionListener
