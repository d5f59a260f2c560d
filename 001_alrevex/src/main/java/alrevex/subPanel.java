package alrevex;

import javax.swing.JPanel;

/**
 * Holder of a submask: the table's scroll pane, its row scroll bar and the footer pane. The
 * children are placed by mercawareScrollPane.setBounds, so the panel has no layout; it is
 * transparent so the mask shows through the gaps.
 */
final class subPanel extends JPanel
{
  public subPanel()
  {
    super(null);
    setOpaque(false);
  }
}
