/*
 * Hides frm.gp while a popup menu is on screen and shows it again when the menu closes. frm must
 * be set before any popup event, since neither handler checks it.
 */
package alrevex;

import javax.swing.event.PopupMenuEvent;

class mercawarePopupMenuListener extends mercawarePopupMenuAdapter
{
  private static String ident = new String("$RCSfile: mercawareFrame.java,v $\n"+
      "$Date: 2010/09/28 08:14:05 $\n"+
      "$Revision: 1.21 $");

  mercawareFrame frm = null;

  public mercawarePopupMenuListener(mercawareFrame f)
  {
    frm = f;
  }


    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
    {
      mercawaredeb.traceln(7,"mercawarePopupMenuListener popupMenuWillBecomeInvisibl gp.setVisible(true)");
      frm.gp.setVisible(true);
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
      mercawaredeb.traceln(7,"mercawarePopupMenuListener popupMenuWillBecomeVisibl gp.setVisible(false)");
      frm.gp.setVisible(false);
    }


} // class mercawarePopupMenuListener
