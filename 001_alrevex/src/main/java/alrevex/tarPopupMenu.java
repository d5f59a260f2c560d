package alrevex;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Context menu of the formatted text areas (mercawareTextPane.ml, one per frame: frm.tarpopup).
 * Its items are the style actions of mercawareStyledEditorKit (underline, font size, alignment),
 * mercawareFontAction for bold, italic and through the font window (dialog) and mercawareBorderAction for
 * the cell and paragraph border sides. Update(pane) binds it to the pane the user clicked.
 */
final class tarPopupMenu extends JPopupMenu
{
  mercawareFrame frm;
  mercawareTextPane tp;
  /** Font window; hidden with the menu by mercawareFrame.clearSharedComps. */
  public JDialog dialog = null;
  JList fontlist;
  JRadioButtonMenuItem underline;
  /** Border side items; their bit is the item's name. */
  JCheckBoxMenuItem[] sides = new JCheckBoxMenuItem[8];
  Hashtable acts = new Hashtable();

  public tarPopupMenu(mercawareFrame f, mercawareTextPane t)
  {
    frm = f;
    tp = t;
  }

  String str(String s) { return frm.getStringForKeyS(0, s); }

  JMenuItem item(String action, String label)
  {
    JMenuItem mi = new JMenuItem((Action) acts.get(action));
    mi.setText(str(label));
    return mi;
  }

  /**
   * Bold (or italic) on or off, as the record keeps it: the PS font of the same family (the name
   * before '-') with that style, one of fontNames(); beeps if there is none.
   */
  JMenuItem style(final boolean bold, String label)
  {
    JMenuItem mi = new JMenuItem(str(label));
    mi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (tp == null)
          return;
        AttributeSet ia = tp.getEssEditorKit().getInputAttributes();
        String ps = mercawareStyleConstants.getPSFont(ia);
        boolean b = StyleConstants.isBold(ia) != bold, i = StyleConstants.isItalic(ia) == bold;
        for (Iterator it = fontNames().iterator(); it.hasNext();) {
          String n = (String) it.next();
          SimpleAttributeSet a = new SimpleAttributeSet();
          mercawareStyleConstants.setPSFont(frm, a, n);
          if (n.startsWith(ps.substring(0, ps.indexOf('-') + 1)) && StyleConstants.isBold(a) == b && StyleConstants.isItalic(a) == i) {
            new mercawareFontAction(frm, n).actionPerformed(new ActionEvent(tp, ActionEvent.ACTION_PERFORMED, n));
            return;
          }
        }
        Toolkit.getDefaultToolkit().beep();
      }
    });
    return mi;
  }

  public void init()
  {
    Action[] a = tp.getActions();
    for (int i = 0; i < a.length; i++)
      acts.put(a[i].getValue(Action.NAME), a[i]);
    add(style(true, "Fett"));
    add(style(false, "Kursiv"));
    underline = new JRadioButtonMenuItem((Action) acts.get("ess-font-underline"));
    underline.setText(str("Unterstrichen"));
    add(underline);
    JMenu m = new JMenu(str("Schriftgr\u00f6\u00dfe"));
    int[] sizes = {8, 10, 12, 14, 16, 18, 20, 24, 28, 32, 36, 40, 56};
    for (int i = 0; i < sizes.length; i++)
      m.add(item("font-size-" + sizes[i], String.valueOf(sizes[i])));
    add(m);
    JMenuItem mi = add(str("Schriftart..."));
    mi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { showFontDialog(); }
    });
    addSeparator();
    m = new JMenu(str("Ausrichtung"));
    m.add(item("left-justify", "Links"));
    m.add(item("center-justify", "Zentriert"));
    m.add(item("right-justify", "Rechts"));
    m.add(item("justified-justify", "Blocksatz"));
    add(m);
    // cell sides 0x100 top, 0x2000 bottom, 0x4000 right, 0x8000 left; paragraph sides likewise
    String[] names = {"oben", "unten", "rechts", "links"};
    for (int g = 0; g < 2; g++) {
      m = new JMenu(str(g == 0 ? "Zeichenrahmen" : "Absatzrahmen"));
      for (int i = 0; i < 4; i++) {
        final JCheckBoxMenuItem cb = sides[g * 4 + i] = new JCheckBoxMenuItem(str(names[i]));
        cb.setName(String.valueOf(mercawareStyleConstants.SIDES[g * 4 + i]));
        cb.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            if (tp != null)
              new mercawareBorderAction(Integer.parseInt(cb.getName()), cb.isSelected())
                .actionPerformed(new ActionEvent(tp, ActionEvent.ACTION_PERFORMED, ""));
          }
        });
        m.add(cb);
      }
      add(m);
    }
  }

  /**
   * Binds the menu to src (a mercawareTextPane; null unbinds it and hides the font window). The
   * items are enabled only for an editable pane whose text is written formatted, and show the
   * underline and border state at the caret.
   */
  public void Update(Object src)
  {
    mercawaredeb.traceln(8, "tarPopupMenu Update src=" + mercawaredeb.clname(src));
    tp = (src instanceof mercawareTextPane) ? (mercawareTextPane) src : null;
    mercawareStyledEditorKit ek = (tp != null) ? tp.getEssEditorKit() : null;
    boolean on = ek != null && ek.writeFormated && tp.isEditable();
    for (int i = 0; i < getComponentCount(); i++)
      getComponent(i).setEnabled(on);
    if (!on) {
      if (dialog != null)
        dialog.setVisible(false);
      return;
    }
    AttributeSet ia = ek.getInputAttributes();
    AttributeSet pa = tp.getStyledDocument().getParagraphElement(tp.getCaretPosition()).getAttributes();
    underline.setSelected(StyleConstants.isUnderline(ia));
    for (int i = 0; i < sides.length; i++)
      sides[i].setSelected(mercawareStyleConstants.hasBorder(i < 4 ? ia : pa, mercawareStyleConstants.SIDES[i]));
  }

  /**
   * Lists the permitted PS fonts (apl.hashEssFonds) and those the text uses; OK or a double click
   * sets the chosen one on the selection.
   */
  void showFontDialog()
  {
    if (tp == null)
      return;
    if (dialog == null) {
      dialog = new JDialog(frm, str("Schriftart"), false);
      fontlist = new JList();
      fontlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      fontlist.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) { if (e.getClickCount() == 2) applyFont(); }
      });
      JButton ok = new JButton(str("OK"));
      ok.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) { applyFont(); }
      });
      dialog.getContentPane().add(new JScrollPane(fontlist), BorderLayout.CENTER);
      dialog.getContentPane().add(ok, BorderLayout.SOUTH);
    }
    fontlist.setListData(fontNames().toArray());
    fontlist.setSelectedValue(mercawareStyleConstants.getPSFont(tp.getEssEditorKit().getInputAttributes()), true);
    dialog.pack();
    dialog.setLocationRelativeTo(tp);
    dialog.setVisible(true);
  }

  /** The permitted PS fonts (apl.hashEssFonds) and those the text uses. */
  TreeSet fontNames()
  {
    TreeSet names = new TreeSet();
    names.add(mercawareStyleConstants.DEFFONT);
    if (frm.apl != null)
      for (Iterator it = frm.apl.hashEssFonds.entrySet().iterator(); it.hasNext();) {
        Map.Entry me = (Map.Entry) it.next();
        if (me.getValue() instanceof mercawareFont || me.getValue() instanceof String) // font, or name of its AFM file
          names.add(me.getKey());
      }
    Element root = tp.getStyledDocument().getDefaultRootElement();
    for (int i = 0; i < root.getElementCount(); i++)
      for (int j = 0; j < root.getElement(i).getElementCount(); j++)
        names.add(mercawareStyleConstants.getPSFont(root.getElement(i).getElement(j).getAttributes()));
    return names;
  }

  void applyFont()
  {
    Object v = fontlist.getSelectedValue();
    if (v != null && tp != null)
      new mercawareFontAction(frm, (String) v).actionPerformed(new ActionEvent(tp, ActionEvent.ACTION_PERFORMED, (String) v));
    dialog.setVisible(false);
  }
}
