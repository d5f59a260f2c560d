package alrevex;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

/**
 * Field pool of a pool field (ttype 10017): the fields in elems are shown one below the other in
 * a panel on the frame's popup layer, under the pool field. Each member gets the pool field as
 * its iffield, so the pool stays open while focus moves between members (see
 * mercawarePanelFocusListener) and opens again when a member gets the mask focus
 * (mercawareFrame.setFocusInPanel).
 */
final class IFPoolDown
{
  public ArrayList elems;
  mercawareField field;
  JPanel pan;

  public IFPoolDown(ArrayList elems,mercawareField f)
  {
    this.elems=elems;
    field=f;
    pan=new JPanel();
    pan.setLayout(new BoxLayout(pan,BoxLayout.Y_AXIS));
    pan.setBorder(BorderFactory.createLineBorder(Color.black));
    pan.setVisible(false);
    link();
  }

  /**
   * Links the member fields to the pool field and moves their panels into the pool.
   */
  private void link()
  {
    if(elems==null)
      return;
    for(int i=0;i<elems.size();i++)
    {
      mercawareField m=((mercawareFPar)elems.get(i)).obj;
      if(m==null || m==field)
        continue;
      m.iffield=field;
      if(m.getParent()!=pan)
      {
        Container c=m.getParent();
        if(c!=null)
          c.remove(m);
        pan.add(m);
      }
    }
  }

  /**
   * A left press on the pool field opens the pool and returns its first member to be focused,
   * or closes an open pool and returns null.
   */
  public mercawareField handleEvent(MouseEvent e)
  {
    mercawaredeb.traceln(3,"IFPoolDown handleEvent MouseEvent");
    if((e.getModifiers() & InputEvent.BUTTON1_MASK)==0 || field.frm==null || field.frm.editStatus)
      return null;
    if(pan.isShowing())
    {
      setVisible(false);
      return null;
    }
    setIFPDVisible();
    return first();
  }

  /**
   * Keys on the pool field (Down, Enter or Space open the pool and focus its first member) or on
   * a member (Esc closes the pool and focuses the pool field).
   */
  public void handleEvent(KeyEvent e)
  {
    int code=e.getKeyCode();
    mercawaredeb.traceln(3,"IFPoolDown handleEvent KeyEvent code="+code);
    if(e.getModifiers()!=0 || field.frm==null || field.frm.editStatus)
      return;
    if(pan.isShowing())
    {
      if(code==KeyEvent.VK_ESCAPE)
      {
        setVisible(false);
        field.setFocusIntern();
        e.consume();
      }
    }
    else if(code==KeyEvent.VK_DOWN || code==KeyEvent.VK_ENTER || code==KeyEvent.VK_SPACE)
    {
      setIFPDVisible();
      mercawareField m=first();
      if(m!=null)
        m.setFocusIntern();
      e.consume();
    }
  }

  private mercawareField first()
  {
    for(int i=0;elems!=null && i<elems.size();i++)
    {
      mercawareField m=((mercawareFPar)elems.get(i)).obj;
      if(m!=null && m!=field)
        return m;
    }
    return null;
  }

  public void setVisible(boolean state)
  {
    if(state)
      setIFPDVisible();
    else
      pan.setVisible(false);
  }

  /**
   * Shows the pool at the size of its members under the pool field (above it when there is no
   * room below).
   */
  public void setIFPDVisible()
  {
    mercawareFrame frm=field.frm;
    if(frm==null || frm.lp==null)
      return;
    link();
    if(pan.getParent()==null)
      frm.lp.add(pan,JLayeredPane.POPUP_LAYER);
    pan.setSize(pan.getPreferredSize());
    mercawareTypes.setPDLocation(frm,pan,field.tf!=null ? field.tf : (JComponent)field,field.par);
    pan.setVisible(true);
    pan.validate();
    pan.repaint();
  }

  /**
   * Takes the pool off the frame and releases its members.
   */
  public void destruct()
  {
    pan.setVisible(false);
    for(int i=0;elems!=null && i<elems.size();i++)
    {
      mercawareField m=((mercawareFPar)elems.get(i)).obj;
      if(m!=null && m.iffield==field)
        m.iffield=null;
    }
    pan.removeAll();
    if(pan.getParent()!=null)
      pan.getParent().remove(pan);
    field=null;
  }
}
