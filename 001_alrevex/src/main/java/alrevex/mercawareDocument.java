package alrevex;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * Document of a text or password field. Typed input (the component has the focus) is held to
 * par.feditlen characters (0 means no limit): a longer insert is cut to what fits, with a beep.
 * With par.lcflag set, typed input is turned into capitals. Text set by the program (server
 * contents, also into table cell renderers) is taken as it is. field and tc are unlinked by
 * mercawareTextField.destruct.
 */
class mercawareDocument extends PlainDocument
{
  public mercawareField field;
  public JTextComponent tc;

  public mercawareDocument(mercawareField f,JTextComponent c)
  {
    field=f;
    tc=c;
  }

  public void insertString(int offs,String str,AttributeSet a) throws BadLocationException
  {
    if(str!=null && field!=null && field.par!=null && tc!=null && tc.hasFocus())
    {
      if(field.par.lcflag!=0)
        str=str.toUpperCase();
      int max=field.par.feditlen;
      // e.g. feditlen 10 with 8 characters present keeps the first 2 of an insert of 5
      if(max>0 && getLength()+str.length()>max)
      {
        mercawaredeb.traceln(3,"mercawareDocument insertString LEN_ERROR feditlen="+max);
        Toolkit.getDefaultToolkit().beep();
        str=str.substring(0,Math.max(0,max-getLength()));
        if(str.length()==0)
          return;
      }
    }
    super.insertString(offs,str,a);
  }
}
