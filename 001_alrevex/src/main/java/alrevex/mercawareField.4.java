package alrevex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * Panel that holds the Swing component tf for one field and keeps it in step with its parameters
 * in par.
 */
public final class mercawareField
    extends JPanel {
  int lala = 0;

  mercawareTerminPanel tpn;
  mercawareDiagramPanel dpn;
  mercawareTreePanel trpn;
  boolean datanew = true;

  public JComponent tf;
  public mercawareFPar par;
  public mercawarePDList pdlist;
  public ImageIcon imIcon;
  public ImageIcon roImIcon;

  mercawareFieldButton erbt;
  mercawareScrollBar sb;
  mercawareTableCellEditor cellEditor;
  JComponent tar;
  mercawareFrame frm;

  boolean iscell = false;
  boolean iseditor = false;


  /**
   * Dispatches on par.ttype; isdefault rebuilds list contents, otherwise only the current
   * selection is shown.
   */
  public void updateValue(boolean isdefault, boolean hasterm) {
    boolean positiveypos = par.fieldypos >= 0;
    if (tf != null) {
      switch (par.ttype) {
        case 10005:
          if (par.fieldxpos < 0 &&
              ! ( ( (JButton) tf).getText().equals(par.contents))) {
            ( (JButton) tf).setText(par.contents);
          }
          // This runs after the contents check, so a title given for fieldypos > 0 wins over the
          // contents.
          if (par.fieldypos > 0 && par.title != null) {
            ( (JButton) tf).setText(par.title);
          }
          return;
        case 10001:
          mercawaredeb.traceln(7,
              "updateValue par: " + par.shortString());
          mercawaredeb.traceln(7,
              "updateValue __t_text contents=" + par.contents);
          ( (JTextField) tf).setText(par.contents);
          if (par.ftype == 5) {
            mercawaredeb.traceln(7,
                "updateValue ____OS_TIME ");
            if (isdefault) {
              if (pdlist != null) {
                pdlist.removeField();
                pdlist = null;
              }
            }
            return;
          }
          if (par.ftype == 47) {
            mercawaredeb.traceln(7,
                "updateValue ____OS_HEX_1 ");
            Color c = mercawareTypes.hexToColor(par.contents);
            mercawaredeb.traceln(7,
                "updateValue ____OS_HEX_2 color: " + c);
            updateColorButton(c, c != null);
            return;
          }
          break;
        case 10004:
          break;
        case 10002:
          mercawaredeb.traceln(7,
              "updateValue t_tarea contents=" + par.contents);
          if (tar != null) {
            if (tar instanceof mercawareTextPane) {
              mercawareStyledEditorKit ek = ( (mercawareTextPane) tar).
                  getEssEditorKit();
              if (ek != null) {
                ek.setDefaultAttr(new Font(par.font.getName(), Font.PLAIN,
                    10));
                ek.writeFormated = false;
              }
            }
            mercawaredeb.traceln(7,
                "updateValue t_tarea setText(len=" + par.contents.length() +
                ")");
            ( (JTextComponent) tar).getCaret().setVisible(false);
            ( (JTextComponent) tar).setText(par.contents);
            ( (JTextComponent) tar).getCaret().setVisible(true);
          }
          return;
        case 10003:
          if (!isdefault) {
            return;
          }
          // A non-negative fieldypos gets popup items; a negative one treats tf as a menu.
          if (positiveypos) {
            setPopupItems(true, 0);
            return;
          }
          setMenuItems( (JMenu) tf);
          return;
        case 10012:
          if (isdefault) {
            setPopupItems(false, 2);
            return;
          }
          selectMselect();
          return;
        case 10006:
        case 10014:
          if (tar != null) {
            int sr = 1;
            sr = getsrow();
            // When not resetting and a stored row exists, only the selection moves; the stored
            // data number is mapped to a table index and the table is not reloaded.
            if (!isdefault && sr >= 0) {
              sr = par.dataNumToInd(sr);
              ( (JTable) tar).setRowSelectionInterval(sr, sr);
              return;
            }
            mercawaredeb.traceln(3,
                "updateValue t_submask srow=" + getsrow() + ", " +
                par.datainfo());
            // Flag 0x100000 means a full reload, which marks the data as new; otherwise the
            // existing data is reset and any running cell edit is broken off.
            if ( (par.stateFlag & 0x100000) != 0) {
              mercawaredeb.traceln(3,
                  "updateValue t_submask _1 CALL setTableData");
              ( (mercawareTable) tar).setTableData(this);
              if (sb != null) {
                sb.setMinimum(1);
                // Here sr <= 0 means no stored row, so the scrollbar goes to the selected row's
                // position, or to the data start when that row has no position.
                if (sr <= 0) {
                  sr = par.dataRowToPos(par.selectedRow);
                  if (sr < 0) {
                    sr = par.getDataStart();
                  }
                  sb.setValue(sr);
                }
              }
              datanew = true;
            }
            else {
              ( (mercawareTable) tar).resetTableData(this);
              editorBreakCellEditing();
            }
            // rowNummer is 1-based and is clamped to the table's rows, so with 20 rows rowNummer 1
            // selects index 0 and rowNummer 50 selects index 19; selectedRow is then cleared so it
            // is applied once.
            if (par.selectedRow != null) {
              sr = par.selectedRow.rowNummer - 1;
              int x = ( (mercawareTable) tar).getRowCount();
              if (sr < 0) {
                sr = 0;
              }
              if (sr >= x) {
                sr = x - 1;
              }
              ( (JTable) tar).setRowSelectionInterval(sr, sr);
              sr = par.dataRowToPos(par.selectedRow);
              lala = sr;
              setsrow(par.selectedRow.rowNummer);
              par.selectedRow = null;
            }
          }
          // The tabtype bits are tested in the order 0x40, 0x80, 0x20 and the first match wins;
          // the plain table is shown only when none is set.
          if ( (par.tabtype & 0x40) != 0) {
            mercawaredeb.traceln(3, "updateValue " +
                                 "TermCalendar datanew=" + datanew +
                                 ", hasterm=" + hasterm);
            if (datanew) {
              setTermCalendarVisible(true);
            }
            tpn.setField(this);
            tpn.setData(datanew);
          }
          else if ( (par.tabtype & 0x80) != 0) {
            mercawaredeb.traceln(3, "updateValue " +
                                 "Diagram datanew=" + datanew +
                                 ", hasterm=" + hasterm);
            if (datanew) {
              setDiagramVisible(true);
            }
            mercawaredeb.traceln(3,
                                 "updateValue Diagram setData");
            dpn.setField(this);
            dpn.setData(datanew);
          }
          else if ( (par.tabtype & 0x20) != 0) {
            mercawaredeb.traceln(3, "updateValue " +
                                 "Tree datanew=" + datanew +
                                 ", hasterm=" + hasterm);
            if (datanew) {
              setTreeVisible(true);
            }
            mercawaredeb.traceln(3,
                                 "updateValue Tree setData");
            trpn.tree.setField(this);
            // Font height is scaled in percent with integer division, e.g. 12 * 150 / 100 = 18.
            trpn.tree.updateTree(par.fontheight * frm.curscale / 100);
          }
          else {
            setTableVisible(true);
          }
          return;
        case 10015:
          // The font is replaced only when it differs.
          if (
              ! (tf.getFont().equals(par.font))) {
            tf.setFont(par.font);
          }
          ( (mercawareTabbedPanel) tf).setTabs();
          return;
        case 10009:
          mercawaredeb.traceln(7,
              "updateValue t_chbox contents=" + par.contents);
          if (par.ftype == 22) {
            ( (mercawareTreeStateCheckBox) tf).setState(par);
            return;
          }
          // A checkbox with data rows is a group of toggle buttons, built on reset and otherwise
          // only re-selected.
          if (par.getDataSize() > 0) {
            if (isdefault) {
              setToggleButtons();
              return;
            }
            checkBoxesSelection(2);
            return;
          }
          // A plain checkbox is selected for any non-empty contents except "0", so "1" or "x"
          // select it and "" or "0" do not.
          String chbc = par.contents;
          ( (JCheckBox) tf).setSelected(chbc.length() != 0 &&
                                        ! (chbc.equals("0")));
          return;
        case 10008:
          if (isdefault) {
            setToggleButtons();
            return;
          }
          selectRadioButton();
          return;
        case 10010:
          if (tf instanceof JLabel) {
            ( (JLabel) tf).setText(par.contents);
          }
          else {
            ( (JTextComponent) tf).setText(par.contents);
          }
          return;
        case 10011:
          ( (JTextComponent) tf).setText(par.contents);
          return;
        case 10018:
          // Zero for both bounds means no range was given, so the slider spans 0 to
          // Integer.MAX_VALUE.
          if (par.minvalue == 0 && par.maxvalue == 0) {
            ( (JSlider) tf).setMinimum(0);
            ( (JSlider) tf).setMaximum(Integer.MAX_VALUE);
          }
          else {
            ( (JSlider) tf).setMinimum(par.minvalue);
            ( (JSlider) tf).setMaximum(par.maxvalue);
          }
          ( (JSlider) tf).setMajorTickSpacing(par.maxvalue - par.minvalue);
          ( (JSlider) tf).setMinorTickSpacing(par.step);
          ( (JSlider) tf).setSnapToTicks(true);
          ( (JSlider) tf).setPaintLabels(true);
          ( (JSlider) tf).setPaintTicks(true);
          ( (JSlider) tf).setInverted(par.orient == 1);
          ( (JSlider) tf).setValue(mercawareTypes.getInt(par.contents,
              ( (JSlider) tf).
              getMinimum()));
          return;
        default:
          return;
      }
      // Only text fields of other ftypes and case 10004 reach this point; every other case
      // returns.
      mercawaredeb.traceln(7, "updateValue pdlist: " +
                           (pdlist != null));
      if (isdefault) {
        if (pdlist != null) {
          pdlist.removeField();
          pdlist = null;
        }
      }
      else {
        selectPdcontents();
      }
    }
  }

  /**
   * Debug dump to stderr: prints 1 for pixels equal to 0xffff0000 and 0 for all others.
   */
  void showpixels(int[] pix, int w, int h) {
    System.err.println("start:");
    for (int j = 0; j < w; j++) {
      for (int k = 0; k < h; k++) {
        System.err.print(pix[j * h + k] == 0xffff0000 ? "1" : "0");
      }
      System.err.println();
    }
    System.err.println();

  }

  /**
   * Builds the rollover icon: the image is scaled to the button size less defbw on each side and a
   * frame of rollbw pixels is painted in rollcol.
   */
  public void rollicon() {
    Image img = null;
    ImageIcon rolli = null;
    Dimension size = tf.getSize();
    int rollbw = frm.apl.rollbw;
    int defbw = frm.apl.defbw;
    int rollcol = frm.apl.rollcol;
    size.width -= defbw * 2;
    size.height -= defbw * 2;
    ImageIcon imicon = mercawareTypes.scaleImage(imIcon, size, par.isproport);
    int w = size.width;
    int h = size.height;
    int[] pixels = new int[w * h];

    PixelGrabber pg = new PixelGrabber(imicon.getImage(), 0, 0, w, h,
        pixels, 0, w);
    try {
      pg.grabPixels();
    }
    catch (InterruptedException e) {
      System.err.println("interrupted waiting for pixels!");
      return;
    }
    if ( (pg.getStatus() & ImageObserver.ABORT) != 0) {
      System.err.println("image fetch aborted or errored");
      return;
    }
    // paint a border of rollbw pixels in the rollover colour
    for (int j = 0; j < w * h; j++) {
      // Pixels are row-major with width w, so this hits the first and last rollbw rows and
      // columns; for w=40, h=20, rollbw=2 that is j < 80, j >= 720, and columns 0-1 and 38-39.
      if (j < rollbw * w ||
          j >= (h - rollbw) * w ||
          j % w < rollbw ||
          j % w >= w - rollbw) {
        pixels[j] = rollcol;
      }
    }
    img = createImage(new MemoryImageSource(w, h, pixels, 0, w));
    rolli = new ImageIcon(img);
    ( (JButton) tf).setRolloverIcon(rolli);

  }

  public void seticon(boolean force) {
    seticon(force, null);
  }

  /**
   * With iname null both images are reloaded; otherwise only the one whose name matches iname,
   * normal or rollover.
   */
  public void seticon(boolean force, String iname) {
    ImageIcon imicon = null;
    mercawaredeb.traceln(4,
        "seticon __START(force=" + force +
        ", iname[" + iname + "]) par.imnam[" + par.imnam + "]");
    boolean ispagebut = par.ttype == 10005 &&
        mercawareTypes.isPageAction(par.action) &&
        ( (par.faccess & 2) != 0);
    // Images are reloaded only on flag 0x2000 or force; without them, flag 0x40000000 only forces
    // the loaded icon to be rescaled below.
    if ( (par.stateFlag & 0x2000) != 0 || force) {
      if (par.imnam.length() != 0) {
        mercawaredeb.traceln(4,
                             "seticon __2 OS_NOCACHE=" +
                             ( (par.flags & 0x40000000) != 0) +
                             " iscell=" + iscell);
        if (ispagebut &&
            (iname == null ||
             iname.equals(mercawareTypes.getROImageName(par.imnam)))) {
          // The cache argument is true unless the OS_NOCACHE bit 0x40000000 is set, and always
          // true inside a table cell.
          roImIcon = mercawareTypes.iconFromHash(frm, mercawareTypes.
                                                 getROImageName(par.imnam),
                                                 this,
                                                 ( (par.flags &
              0x40000000) == 0) || iscell, force);
          mercawaredeb.traceln(4, "seticon [" + iname +
                               "] roImIcon: " + imIcon);
        }
        if (iname == null || iname.equals(par.imnam)) {
          imIcon = mercawareTypes.iconFromHash(frm, par.imnam, this,
                                               ( (par.flags &
              0x40000000) == 0) || iscell, force);
          mercawaredeb.traceln(4, "seticon imIcon: " +
                               imIcon);
        }
        mercawaredeb.traceln(4, "seticon roImIcon: " +
                             imIcon);
      }
      else {
        mercawaredeb.traceln(4,
                             "seticon imIcon is NULL");
        // An empty image name drops the icon.
        imIcon = null;
      }
    }
    else if ( (par.stateFlag & 0x40000000) != 0) {
      mercawaredeb.traceln(4, "seticon mercawareconst.ST_RESIC");
      force = true;
    }
    if (tf instanceof JLabel) {
      ( (JLabel) tf).setHorizontalAlignment(mercawareTypes.getHorizAlign(par.
          falign));
      ( (JLabel) tf).setVerticalAlignment(mercawareTypes.getVertAlign(par.
          falign));
    }
    else if (tf instanceof JButton) {
      ( (JButton) tf).setHorizontalAlignment(mercawareTypes.getHorizAlign(par.
          falign));
      ( (JButton) tf).setVerticalAlignment(mercawareTypes.getVertAlign(par.
          falign));
    }
    switch (par.ttype) {
      case 10005:
        if (imIcon != null) {
          if ( (force || (par.stateFlag & 0x2010) != 0)) {
            // Buttons in the field area fit the button less its border; others fit the menu bar,
            // e.g. a 32-pixel-wide image at curscale 125 becomes 40 wide and menubar height minus
            // 2 high.
            if (par.fieldypos >= 0) {
              Dimension size = tf.getSize();
              size.width -= 2 * frm.apl.defbw;
              size.height -= 2 * frm.apl.defbw;
              imicon = mercawareTypes.scaleImage(imIcon, size, par.isproport);
            }
            else {
              imicon = mercawareTypes.scaleImage(imIcon,
                  new Dimension(imIcon.getIconWidth() * frm.curscale / 100,
                                frm.menubar.getHeight() - 2), par.isproport);
            }
            if (imicon != null) {
              if (ispagebut) {
                ImageIcon roimicon = null;
                if (roImIcon != null) {
                  if (par.fieldxpos >= 0) {
                    Dimension size = tf.getSize();
                    size.width -= 2 * frm.apl.defbw;
                    size.height -= 2 * frm.apl.defbw;
                    roimicon = mercawareTypes.scaleImage(roImIcon, size,
                        par.isproport);
                  }
                  else {
                    roimicon = mercawareTypes.scaleImage(roImIcon,
                        new Dimension(roImIcon.getIconWidth() * frm.curscale /
                                      100,
                                      frm.menubar.getHeight() - 2),
                        par.isproport);
                  }
                }
                if (roimicon == null) {
                  roimicon = imicon;
                }

              }
              else if ( (par.faccess & 2) == 0) {
                mercawaredeb.traceln(4,
                                     "seticon t_button  setDisabledIcon");
                ( (JButton) tf).setDisabledIcon(imicon);
              }
              ( (mercawareButton) tf).setIcon(imicon);
            }
          }
        }
        else {
          // Without an image, old icons are removed, and with flag bit 4 the title is shown with a
          // leading space.
          if (par.fieldxpos >= 0 &&
              (par.stateFlag & 4) != 0) {
            ( (JButton) tf).setText(" " + par.title);
          }
          if ( ( (JButton) tf).getIcon() != null) {
            ( (JButton) tf).setIcon(null);
          }
          if ( ( (JButton) tf).getDisabledIcon() != null) {
            ( (JButton) tf).setDisabledIcon(null);
          }
        }
        break;
      case 10013:
        mercawaredeb.traceln(4,
                             "seticon t_gif ");
        mercawaredeb.traceln(4,
                             "seticon t_gif par.imnam[" + par.imnam + "] icon" +
                             imIcon);
        if (force || (par.stateFlag & 0x2000) != 0) {
          imicon = mercawareTypes.scaleImage(imIcon, tf,
                                             (iseditor || iscell) ? true :
                                             par.isproport);
          mercawaredeb.traceln(4,
                               "seticon t_gif imicon" + imicon);
          ( (JLabel) tf).setIcon(imicon);
          ( (JLabel) tf).setDisabledIcon(imicon);
        }
        break;
      case 10011:
        if (erbt != null) {
          imicon = mercawareTypes.scaleImage(imIcon, erbt, true);
          if (imicon != null) {
            erbt.setIcon(imicon);
          }
        }
        break;
      default:
        break;
    }
    // The title is set again after the icons so that buttons with fieldypos > 0 keep it.
    if (par.fieldypos > 0 && par.title != null &&
        par.ttype == 10005) {
      ( (JButton) tf).setText(par.title);
    }

  }

  /**
   * The first cell of the selected row is the text; the list is selected without scrolling.
   */
  private void selectPdcontents() {
    if (par.selectedRow != null &&
        (par.selectedRow.size() > 0)) {
      String text = ( (Cell) par.selectedRow.get(0)).text;
      if (pdlist != null) {
        pdlist.list.setSelectedValue(text, false);
      }
      ( (JTextComponent) tf).setText(text);
      mercawaredeb.traceln(8,
                           "selectPdcontents SELECTED [" +
                           ( (JTextComponent) tf).getText() + "]");
    }
  }

  /**
   * Shows the selection par describes, stores it back as a string in par.selection, and puts the
   * first selected value in the text field; with no indices the list and the text are cleared.
   */
  private void selectMselect() {
    if (pdlist != null) {
      int[] indices = mercawareTypes.getSelectedIndices(par);
      if (indices != null && indices.length > 0) {
        pdlist.list.setSelectedIndices(indices);
        par.selection = par.selectionToString(indices);
        mercawaredeb.traceln(8,
            "selectMselect selection[" + par.selection + "]");
        ( (JTextComponent) tf).setText( (String) pdlist.list.getSelectedValue());
      }
      else {
        pdlist.list.clearSelection();
        ( (JTextComponent) tf).setText("");
      }
    }
  }

  /**
   * Returns true when an editor path handled the key; outside editor mode it always returns false.
   */
  public boolean processkeyEvent(KeyEvent ke) {
    mercawaredeb.traceln(3,
                         "processkeyEvent __START");
    if (iseditor) {
      int kc = ke.getKeyCode();
      Object src = ke.getSource();
      mercawaredeb.traceln(3,
          "processKeyEvent iseditor & cellEditor=OK");
      if (src instanceof mercawareJList && pdlist != null) {
        mercawaredeb.traceln(3,
                             "processKeyEvent iseditor src==mercawareJList");
        // Keys other than arrows, letters and digits go to the dropdown; those keys move the list
        // only with write access, and are swallowed otherwise.
        if (kc != KeyEvent.VK_UP && kc != KeyEvent.VK_DOWN &&
            ! Character.isLetterOrDigit(ke.getKeyChar())) {
          pdlist.keyPressed(ke);
        }
        else {
          mercawaredeb.traceln(3,
              "processKeyEvent iseditor src==mercawareJList UP/DOWN");
          if (par != null && ( (par.faccess & 2) != 0)) {
            ( (mercawareJList) src).processkeyevent(ke);
          }
          else {
            mercawaredeb.traceln(3,
                "processKeyEvent iseditor src==mercawareJList " +
                "UP/DOWN no_WRITE");
          }
        }
        return true;
      }
      else if (cellEditor != null) {
        mercawaredeb.traceln(3,
            "processKeyEvent cellEditor!=NULL");
        if (src instanceof mercawareFieldOwner) {
          mercawaredeb.traceln(3,
                               "processKeyEvent src==mercawareFieldOwner " +
                               "cellEditor.keyPressed");
          // The source is changed to the field's own component before the cell editor sees the
          // event.
          ke.setSource(tar != null ? tar : tf);
          cellEditor.keyPressed(ke);
          if (ke.isConsumed()) {
            return true;
          }
        }
        else if (kc == KeyEvent.VK_ENTER && ke.getModifiers() == 0) {
          mercawaredeb.traceln(3,
              "processKeyEvent ENTER cellEditor.keyPressed");
          if (pdlist != null && pdlist.isVisible()) {
            pdlist.keyPressed(ke);
          }
          else {
            cellEditor.keyPressed(ke);
          }
          return true;
        }
        else if ( (tf != null && ! (tf.isEnabled())) || (tar != null && ! (tar.isEnabled()))) {
          mercawaredeb.traceln(3,
                               "processKeyEvent isEnabled CALL keyPressed");
          cellEditor.keyPressed(ke);
          return true;
        }
      }
    }
    mercawaredeb.traceln(3,
                         "processkeyEvent FAILED");
    return false;
  }

  public void setTableVisible(boolean state) {
    mercawaredeb.traceln(3, "setTableVisible " +
                         "__START(" + state + ")");
    if (tf != null) {
      tf.setVisible(state);
    }
    if (sb != null) {
      sb.setVisible(state);
    }
    // Showing one view hides the others, and the hide calls pass false, so this and
    // setTermCalendarVisible never call each other in a loop.
    if (state) {
      setDiagramVisible(false);
      setTermCalendarVisible(false);
      setTreeVisible(false);
    }
  }

  /**
   * Change the visibility of the TermPanel
   * @param mod boolean
   */
  public void setTermCalendarVisible(boolean mod) {
    mercawaredeb.traceln(3,
                         "setTermCalendarVisible __START(mod=" + mod +
                         " tpn=" + (tpn != null) + ")");
    if (tpn != null) {
      tpn.setVisible(mod);
      if (mod) { // hide the other panels
        setDiagramVisible(false);
        setTableVisible(false);
        setTreeVisible(false);
      }
      else {
        // Hiding the calendar resets its message counter.
        tpn.msgcount = 0;
      }
    }
  }

}
