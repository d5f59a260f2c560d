package alrevex;

import javax.swing.JPanel;

/**
 * Content pane of a mercawareFrame. The frame places its children with setBounds (setScaleSize),
 * so there is no layout manager. A child (popup) frame shows its mask title here itself.
 */
class mercawareContentPane extends JPanel
{
  mercawareFrame frm;

  public mercawareContentPane(mercawareFrame f)
  {
    super(null);
    frm = f;
    setName("ContentPane");
    if (frm.prfrm != null && frm.mpan.titleObj != null)
      add(frm.mpan.titleObj);
  }
}
