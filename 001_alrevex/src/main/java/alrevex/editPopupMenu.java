package alrevex;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Context menu of edit (layout) mode, opened by a right click (editMouseListener.mouseClicked):
 * cut the selected field to the clipboard (frm.clboard), open its property window, or choose a
 * clipboard field to paste; the paste is then placed by the next left click (crosshair cursor,
 * see editMouseListener.mousePressed).
 */
final class editPopupMenu extends JPopupMenu
{
  mercawareFrame frm;
  JMenuItem micut,miprop;
  JMenu mpaste;

  public editPopupMenu(mercawareFrame f)
  {
    frm=f;
    // a window of its own: a lightweight menu lies under the glass pane, which takes the mouse
    setLightWeightPopupEnabled(false);
    micut=add(frm.getStringForKeyS(0,"Ausschneiden"));
    micut.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mercawaredeb.traceln(4,"editPopupMenu CUT");
        if(frm.popup.curpar!=null) {
          frm.popup.cut();
          frm.popup.nofield=true;
        }
      }
    });
    miprop=add(frm.getStringForKeyS(0,"Eigenschaften"));
    miprop.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        frm.popup.checkPopupMenu(frm.popup.curpar,true,false);
      }
    });
    addSeparator();
    mpaste=new JMenu(frm.getStringForKeyS(0,"Einf\u00fcgen"));
    add(mpaste);
  }

  /**
   * Empties the paste menu (the clipboard was dropped).
   */
  public void removeFields()
  {
    mpaste.removeAll();
    mpaste.setEnabled(false);
  }

  /**
   * Shows the menu at x,y of the glass pane. Cut needs a movable field (not nodrop), properties a
   * field; paste lists the clipboard fields that are not in the mask now.
   */
  public void showmenu(mercawareFrame f,int x,int y,boolean nofield,boolean nodrop)
  {
    mercawaredeb.traceln(4,"editPopupMenu showmenu nofield="+nofield+" nodrop="+nodrop);
    removeFields();
    for(int i=0;f.clboard!=null && i<f.clboard.size();i++)
    {
      final mercawareFPar p=(mercawareFPar)f.clboard.get(i);
      if(f.mpan.par!=null && f.mpan.par.hels.get(p.key_num)!=null)
        continue;
      JMenuItem mi=mpaste.add(p.fieldname+(p.title!=null && p.title.length()>0 ? " ("+p.title+")" : ""));
      mi.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          mercawaredeb.traceln(4,"editPopupMenu PASTE "+p.sprint());
          frm.popup.pastefield=p;
          frm.setcursortype(Cursor.CROSSHAIR_CURSOR);
        }
      });
    }
    mpaste.setEnabled(mpaste.getItemCount()>0);
    micut.setEnabled(!nofield && !nodrop);
    miprop.setEnabled(!nofield);
    show(f.gp,x,y);
  }
}
