package alrevex;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Internal help viewer for documents whose helper application is "self" (mercawareFrame.startproc).
 * Shows a page in a read-only JEditorPane, follows its links, and finds text on the page with
 * mercawareSearchFrame ("Suchen" or Ctrl+F).
 */
class mercawareEditorFrame extends JFrame implements HyperlinkListener
{
  mercawareFrame frm;
  JEditorPane ep = new JEditorPane();
  mercawareSearchFrame search = null;

  public mercawareEditorFrame(mercawareFrame f)
  {
    frm = f;
    ep.setEditable(false);
    ep.addHyperlinkListener(this);
    ActionListener find = new ActionListener() {
      public void actionPerformed(ActionEvent e) { showSearch(); }
    };
    JButton sb = new JButton(frm.getStringForKeyS(0, "Suchen"));
    sb.addActionListener(find);
    JButton cb = new JButton(frm.getStringForKeyS(0, "Schlie\u00dfen"));
    cb.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { setVisible(false); }
    });
    JPanel bp = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    bp.add(sb);
    bp.add(cb);
    getContentPane().add(new JScrollPane(ep), BorderLayout.CENTER);
    getContentPane().add(bp, BorderLayout.SOUTH);
    getRootPane().registerKeyboardAction(find, KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK),
        JComponent.WHEN_IN_FOCUSED_WINDOW);
    setDefaultCloseOperation(HIDE_ON_CLOSE);
    setSize(700, 550);
    setLocationRelativeTo(frm);
  }

  /** Shows url under title and brings the viewer to the front. */
  public void showhilfe(URL url, String title)
  {
    mercawaredeb.traceln(3, "mercawareEditorFrame showhilfe url=" + url + " title=" + title);
    setTitle(title != null ? title : String.valueOf(url));
    setPage(url);
    setVisible(true);
    toFront();
  }

  /** Loads url; a search then starts again at the top of the new page. */
  void setPage(URL url)
  {
    try {
      ep.setPage(url);
    } catch (IOException e) {
      mercawaredeb.traceln(1, "mercawareEditorFrame setPage " + url + ": " + e);
      JOptionPane.showMessageDialog(this, url + ":\n" + e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
    }
    if (search != null)
      search.resetPos(null, 0);
  }

  public void hyperlinkUpdate(HyperlinkEvent e)
  {
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null)
      setPage(e.getURL());
  }

  void showSearch()
  {
    if (search == null) {
      search = new mercawareSearchFrame(frm, this, ep);
      search.initStrings();
    }
    search.setvisible(true);
  }
}
