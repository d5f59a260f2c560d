/*
 * Editor action that sets or clears the border bits bbm on the selection of the event's
 * JEditorPane, through mercawareStyleConstants. The attribute set is built fresh each time and
 * merged into the existing attributes, not replacing them, since the replace argument is false.
 */
package alrevex;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledEditorKit;

class mercawareBorderAction extends StyledEditorKit.StyledTextAction{
    private static String ident=new String("$RCSfile: mercawareStyledEditorKit.java,v $\n"+
                           "$Date: 2010/07/14 13:34:17 $\n"+
                           "$Revision: 1.4 $");

    int bbm=0;
    boolean state;

    /**
     * state true sets the bits of bm, false removes them.
     */
    public mercawareBorderAction(int bm,boolean st){
	super("");
	bbm=bm;
	state=st;
    }
    public void actionPerformed(ActionEvent e){
	JEditorPane editor=getEditor(e);
	if (editor!=null){
	    MutableAttributeSet attr=new SimpleAttributeSet();
	    if (state)
		mercawareStyleConstants.setBorder(attr,bbm);
	    else
		mercawareStyleConstants.removeBorder(attr,bbm);

	    // these border bits apply to characters, the rest to paragraphs
	    if ((bbm&0xe100)!=0)
		setCharacterAttributes(editor,attr,false);
	    else
		setParagraphAttributes(editor,attr,false);
	}
    }
    String name="";
}
