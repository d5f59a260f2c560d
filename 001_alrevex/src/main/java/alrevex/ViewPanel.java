package alrevex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A side panel of the top frame (left split pane): type 3 the navigation tree of the masks, type
 * 2 the navigation list (rows of the mask's list field, frm.listpar). A title bar on top, the
 * scrolled tree or list below.
 */
class ViewPanel extends JPanel
{
  mercawareFrame frm;
  int type;
  public mercawareTree tree;
  public mercawareList list;
  public JComponent tlabel;
  public JScrollPane scpanel;

  public ViewPanel(mercawareFrame f, int vtype)
  {
    super(new BorderLayout());
    frm = f;
    type = vtype;
    JLabel l = new JLabel(" " + frm.getStringForKey(vtype == 3 ? 11217 : 11218));
    l.setOpaque(true);
    l.setBackground(Color.darkGray);
    l.setForeground(Color.white);
    l.setFont(new Font("default", Font.BOLD, 12));
    tlabel = l;
    JComponent view;
    if (vtype == 3)
    {
      tree = new mercawareTree(frm);
      tree.setcontainer(this);
      view = tree;
    }
    else
    {
      list = new mercawareList(frm);
      list.cont = this;
      view = list;
    }
    scpanel = new JScrollPane(view);
    scpanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.gray));
    scpanel.getViewport().setOpaque(false);
    scpanel.setOpaque(false);
    add(tlabel, BorderLayout.NORTH);
    add(scpanel, BorderLayout.CENTER);
  }

  /** Shows or hides the panel and keeps the View menu's check box in step. */
  public void setvisible(boolean state)
  {
    setVisible(state);
    if (frm.menubar != null)
    {
      JComponent mi = (type == 3) ? frm.menubar.mitree : frm.menubar.milist;
      if (mi instanceof JCheckBoxMenuItem)
        ((JCheckBoxMenuItem) mi).setState(state);
    }
  }

  public void requestfocus()
  {
    if (tree != null)
      tree.requestFocus();
    else
      list.requestFocus();
  }

  public void setText(String text)
  {
    ((JLabel) tlabel).setText(" " + text);
  }
}
