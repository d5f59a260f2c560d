package alrevex;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

/**
 * Drop-down list of a field (list fields, time fields, multi-select fields). It lies on the
 * frame's popup layer, placed by mercawareField.setPDListHeigth. selmode 2 allows several rows
 * (ttype 10012), otherwise one. The list is usable only with write access (faccess bit 2).
 */
final class mercawarePDList extends JScrollPane
{
  public mercawareJList list;
  public mercawareField field;

  public mercawarePDList(mercawareField f,int selmode)
  {
    super(VERTICAL_SCROLLBAR_AS_NEEDED,HORIZONTAL_SCROLLBAR_NEVER);
    field=f;
    list=new mercawareJList(f);
    list.setSelectionMode(selmode==2 ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                                     : ListSelectionModel.SINGLE_SELECTION);
    setViewportView(list);
    // The focus stays in the field, which hands the list its keys (mpdKeyListener): a focus loss of
    // the field closes its popups (mercawarePanelFocusListener), so a click must not move it here.
    list.setFocusable(false);
    setBorder(BorderFactory.createLineBorder(Color.black));
    setVisible(false);
    // A click takes a single choice and closes the list; a multi-select list keeps open and
    // takes the rows at once.
    list.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        if(field==null || !SwingUtilities.isLeftMouseButton(e) || list.getSelectedIndex()<0)
          return;
        if(list.getSelectionMode()==ListSelectionModel.SINGLE_SELECTION)
          setPDSelection(true);
        else
          takeSelection();
      }
    });
  }

  /**
   * Showing puts the list on the frame's popup layer first.
   */
  public void setVisible(boolean state)
  {
    if(state && field!=null)
    {
      if(getParent()==null && field.frm!=null && field.frm.lp!=null)
        field.frm.lp.add(this,JLayeredPane.POPUP_LAYER);
      if(field.par!=null)
        list.setEnabled((field.par.faccess & 2)!=0);
    }
    super.setVisible(state);
  }

  /**
   * Hides the list. With save the selection goes into the field first (only with write access).
   */
  public void setPDSelection(boolean save)
  {
    mercawaredeb.traceln(5,"mercawarePDList setPDSelection __START(save="+save+")");
    boolean hadfocus=list.hasFocus();
    if(save)
      takeSelection();
    setVisible(false);
    if(hadfocus && field!=null && field.tf!=null)
      field.tf.requestFocus();
  }

  /**
   * Puts the selected text into the field; the entry " " stands for an empty field. A
   * multi-select field also stores the selected rows in par.selection (row numbers joined by ^A)
   * and shows the first.
   */
  void takeSelection()
  {
    if(field==null || field.par==null || !list.isEnabled())
      return;
    String text=(String)list.getSelectedValue();
    if(field.par.ttype==10012)
    {
      field.par.selection=field.par.selectionToString(list.getSelectedIndices());
      if(text==null)
        text="";
    }
    else if(text==null)
      return;
    if(text.equals(" "))
      text="";
    mercawaredeb.traceln(5,"mercawarePDList takeSelection text["+text+"]");
    // A read-only text (10004, 10012) is not read back when the field is sent, so the choice
    // goes into the contents here: the text, or the selected row numbers of a multi-select.
    if(!(field.tf instanceof JTextComponent) || !((JTextComponent)field.tf).isEditable())
      field.par.contents=field.par.ttype==10012 ? field.par.selection : text;
    if(field.tf instanceof JTextComponent)
      ((JTextComponent)field.tf).setText(text);
  }

  /**
   * Keys from the field or the list: Enter takes the selection, Esc closes without it, Tab takes
   * it and lets focus move on. Page keys scroll the list, and a letter or digit selects the next
   * entry starting with it.
   */
  public void keyPressed(KeyEvent e)
  {
    int code=e.getKeyCode();
    mercawaredeb.traceln(5,"mercawarePDList keyPressed code="+code);
    switch(code)
    {
      case KeyEvent.VK_ENTER:
        setPDSelection(true);
        e.consume();
        break;
      case KeyEvent.VK_ESCAPE:
        setPDSelection(false);
        e.consume();
        break;
      case KeyEvent.VK_TAB:
        setPDSelection(true);
        break;
      case KeyEvent.VK_PAGE_UP:
      case KeyEvent.VK_PAGE_DOWN:
      case KeyEvent.VK_HOME:
      case KeyEvent.VK_END:
        if(e.getSource()!=list)
          e.setSource(list);
        list.processkeyevent(e);
        break;
      default:
        char ch=e.getKeyChar();
        int size=list.getModel().getSize();
        if(Character.isLetterOrDigit(ch) && size>0 && list.isEnabled())
        {
          int start=(list.getSelectedIndex()+1)%size;
          int i=list.getNextMatch(String.valueOf(ch),start,Position.Bias.Forward);
          if(i>=0)
          {
            list.setSelectedIndex(i);
            list.ensureIndexIsVisible(i);
          }
          e.consume();
        }
    }
  }

  /**
   * Takes the list off the frame and unlinks it from its field.
   */
  public void removeField()
  {
    Container parent=getParent();
    if(parent!=null)
    {
      parent.remove(this);
      parent.repaint();
    }
    list.field=null;
    field=null;
  }
}
