/*
 * An editor action that applies the font named at construction to the selected characters. It
 * builds the attributes through mercawareStyleConstants.setPSFont and merges them into existing
 * attributes, because the replace flag is false.
 */
package alrevex;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledEditorKit;

class mercawareFontAction extends StyledEditorKit.StyledTextAction
{

	private static String ident =
		new String(
			"$RCSfile: mercawareStyledEditorKit.java,v $\n" +
			"$Date: 2010/07/14 13:34:17 $\n" +
			"$Revision: 1.4 $" );

	mercawareFrame frm = null;

	public mercawareFontAction( mercawareFrame f, String nm )
	{
		super( nm );
		name = nm;
		frm = f;
	}


	public void actionPerformed( ActionEvent e )
	{
		JEditorPane editor = getEditor( e );

		if( editor != null )
		{
			MutableAttributeSet attr = new SimpleAttributeSet();
			mercawareStyleConstants.setPSFont( frm, attr, name );
			setCharacterAttributes( editor, attr, false );
		}
	}


	/**
	 * Holds the font name; it is declared after its use but assigned in the constructor before any
	 * action runs.
	 */
	String name = "";

}
