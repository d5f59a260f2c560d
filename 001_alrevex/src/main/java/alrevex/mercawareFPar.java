package alrevex;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Font;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.text.JTextComponent;

/* mercawareFPar ======================================================
 * Parameters of one field of a mask (the default parameters live in
 * mercawareAPar). The server describes a field by key/value pairs that
 * setpar applies (see mercawareMPar.read):
 *
 * Plain keys: the public fields of mercawareFPar, mercawareAPar and
 *   mercawarePar by name (fieldnum, ttype, ftype, faccess, fieldxpos,
 *   fieldypos, fvislen, fieldheight, ftitlelen, titleheight, titlepos,
 *   title, contents, datastart, datalen, isedit, ...). int: decimal or
 *   0x-hex; boolean: true/false; String as is. key_num defaults to
 *   fieldnum.
 * Special keys, values are fields separated by '|' ("\|" and "\\" stand
 *   for '|' and '\'); missing trailing fields take the default:
 *   col    = title|width|align|colnum|access|ttype|ftype|flags|color|order|hassum|sum
 *            appends a Column to tabHeader (defaults 10|4|index|4|10001|0|0|0|0|0|"")
 *   hmask  = n   tabHeader.maskNummer (default fieldnum)
 *   row    = number|flags|cell0|cell1|...   appends a Row of Cell to tabData
 *   trow   = number|parent|flags|cell0|...  a tree row (Row.parentNummer)
 *   rowimg = number|image|ctlcolor          icon and marker colour of a given row
 *   sel    = number   the row that becomes selectedRow
 *   menu   = text|action|access|imname|accel  appends a context menu item
 *   accel  = CTRL-S;F5   accelerators (mercawareAccell syntax) added to accells
 *   gdefs  = panon|inter|xnit1|raster|xnit2|sdat|colwidth|xlineheight|
 *            behaviour|scalein|xnit3|xnit4|scrollsynch|uid|mask|field
 * In an edit table (isedit) the columns and cells become field parameters.
 * ====================================================================
 */
public class mercawareFPar extends mercawareAPar implements Cloneable, mercawareColPar
{
  public mercawareField obj = null;
  public mercawareMPar place = null;
  public mercawareFPar oldpar = null;   // previous parameters, compared by mercawareField
  public mercawareFPar orgpar = null;   // copy from duplicateParams, restored by resetParams
  public ArrayList children = null;     // fields cut out with this frame
  public boolean cutout = false;
  public boolean todestruct = false;
  public boolean nofocus = true;        // not focused yet: the first focus selects the text
  public boolean rowtomerge = false;    // new rows are merged into the old ones
  public int pBorder = 0;
  public mercawareField[] focelems = null; // focus neighbours by direction, set by the creator
  public Header tabHeader = null;
  public ArrayList tabData = new ArrayList();
  public Row selectedRow = null;
  public String selection = "";
  String srvcontents = null;            // contents as the server knows them (read or last sent)
  public ArrayList menuItems = new ArrayList();
  public ganttDefs gdefs = null;
  // pixel rectangles at the current scale: panel in its parent, label, input and button in the panel
  public int pnX, pnY, pnW, pnH, lbX, lbY, lbW, lbH, tfX, tfY, tfW, tfH, btX, btY, btW, btH;

  public mercawareFPar(mercawareFrame f, int elid, mercawareMPar mpar) {
    super(f, elid, mpar, "mercawareFPar");
    place = mpar;
    bgcolor = 0xffffff;      // white input, read-only fields transparent unless the server says otherwise
    robgcolor = 0x40000000;
  }

  public boolean isSubmask() { return ttype == 10006 || ttype == 10014; }

  public boolean isdirty() { return isdirty; }

  /** As a table column (edit tables): a sum is shown. */
  public boolean hassum() { return hassum != 0; }

  /** As a table column: sorted in the server's order (refnum is the sort order). */
  public boolean isdeforder() { return refnum == 0; }

  public void setdirty(boolean state) { isdirty = state; }

  // ---------------------------------------------------------------- reading

  public static ArrayList splitValue(String s) {
    ArrayList ret = new ArrayList();
    StringBuffer sb = new StringBuffer();
    for (int i = 0; s != null && i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\\' && i + 1 < s.length()) sb.append(s.charAt(++i));
      else if (c == '|') { ret.add(sb.toString()); sb.setLength(0); }
      else sb.append(c);
    }
    ret.add(sb.toString());
    return ret;
  }

  public static String joinValue(Object[] v) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < v.length; i++) {
      if (i > 0) sb.append('|');
      sb.append(String.valueOf(v[i]).replace("\\", "\\\\").replace("|", "\\|"));
    }
    return sb.toString();
  }

  static int toInt(String s) {
    s = s.trim();
    if (s.startsWith("0x") || s.startsWith("0X")) return (int)Long.parseLong(s.substring(2), 16);
    return Integer.parseInt(s);
  }

  static boolean toBool(String s) {
    s = s.trim();
    return s.equalsIgnoreCase("true") || s.equals("1");
  }

  static int toInt(ArrayList v, int i, int dflt) {
    return (i < v.size() && ((String)v.get(i)).trim().length() > 0) ? toInt((String)v.get(i)) : dflt;
  }

  private static String toStr(ArrayList v, int i) {
    return i < v.size() ? (String)v.get(i) : "";
  }

  /** Sets the public field key of t from its text (int, boolean, String or Integer). */
  static void setField(Object t, String key, String value) {
    if (value == null) value = "";
    try {
      Field f = t.getClass().getField(key);
      Class c = f.getType();
      if (Modifier.isStatic(f.getModifiers())) throw new NoSuchFieldException(key);
      if (c == int.class) f.setInt(t, toInt(value));
      else if (c == boolean.class) f.setBoolean(t, toBool(value));
      else if (c == String.class) f.set(t, value);
      else if (c == Integer.class) f.set(t, Integer.valueOf(toInt(value)));
      else mercawaredeb.traceln(3, "setpar key[" + key + "] type " + c.getName() + " not settable");
    } catch (NoSuchFieldException e) {
      mercawaredeb.traceln(3, "setpar UNKNOWN key[" + key + "]");
    } catch (Exception e) {
      mercawaredeb.traceln(3, "setpar key[" + key + "] BAD value[" + value + "]: " + e);
    }
  }

  /** Applies one key/value pair of the mask description (see the header comment). */
  public void setpar(String key, String value) {
    if (key == null) return;
    if (value == null) value = "";
    ArrayList v = splitValue(value);
    try {
      if (key.equals("col")) {
        if (tabHeader == null) tabHeader = new Header();
        Column c = new Column(toStr(v, 0), toInt(v, 1, 10), toInt(v, 2, 4));
        c.colNum = toInt(v, 3, tabHeader.size());
        c.access = toInt(v, 4, 4);
        c.tType = toInt(v, 5, 10001);
        c.fType = toInt(v, 6, 0);
        c.flags = toInt(v, 7, 0);
        c.colColor = toInt(v, 8, 0);
        c.order = toInt(v, 9, 0);
        c.hassum = toInt(v, 10, 0);
        c.sum = toStr(v, 11);
        tabHeader.add(c);
      } else if (key.equals("hmask")) {
        if (tabHeader == null) tabHeader = new Header();
        tabHeader.maskNummer = toInt(value);
      } else if (key.equals("row") || key.equals("trow")) {
        Row r = new Row();
        int i = 0;
        r.rowNummer = toInt(v, i++, 0);
        if (key.equals("trow")) r.parentNummer = toInt(v, i++, 0);
        r.rowFlags = toInt(v, i++, 0);
        while (i < v.size()) r.add(new Cell((String)v.get(i++)));
        tabData.add(r);
      } else if (key.equals("rowimg")) {
        Row r = findRow(toInt(v, 0, 0));
        if (r != null) {
          r.rowImage = toStr(v, 1);
          r.ctlcolor = toInt(v, 2, 0);
        }
      } else if (key.equals("sel")) {
        selectedRow = new Row();
        selectedRow.rowNummer = toInt(value);
      } else if (key.equals("menu")) {
        menuItems.add(new mercawareMenuItem(toStr(v, 0), toInt(v, 1, 0), toInt(v, 2, 2), toStr(v, 3), toStr(v, 4)));
      } else if (key.equals("accel")) {
        StringTokenizer st = new StringTokenizer(value, ";");
        while (st.hasMoreTokens()) {
          mercawareAccell acc = new mercawareAccell(st.nextToken().trim());
          if (acc.key == 0) continue;
          if (accells == null) accells = new Hashtable();
          accells.put(acc.acccelstr, acc);
        }
      } else if (key.equals("gdefs")) {
        gdefs = new ganttDefs();
        gdefs.setValues(value);
      } else setField(this, key, value);
    } catch (RuntimeException e) {
      mercawaredeb.traceln(3, "setpar key[" + key + "] BAD value[" + value + "]: " + e);
    }
  }

  private Row findRow(int num) {
    for (int i = 0; i < tabData.size(); i++)
      if (((Row)tabData.get(i)).rowNummer == num) return (Row)tabData.get(i);
    return null;
  }

  /** Defaults that depend on other keys, once all pairs of the field are read. */
  void completeRead() {
    if (key_num == null) key_num = Integer.valueOf(fieldnum);
    srvcontents = contents;
    if (oldfrmname == null) oldfrmname = frmname;
    oldscreen = place != null ? place.screennum : 0;
    if (tabHeader != null && tabHeader.maskNummer == 0) tabHeader.maskNummer = fieldnum;
    // the font follows one text line, not the height of a multi-line field or table
    if (fontheight <= 0) fontheight = Math.min(fieldheight > 0 ? fieldheight : 1000, frm != null && frm.rowhei > 0 ? frm.rowhei : 22);
    // text areas need characters per line: one per x raster step of the width
    if (ttype == 10002 && textcolumns <= 0) textcolumns = Math.max(1, fvislen / (frm != null && frm.xraster > 0 ? frm.xraster : 7));
    if (datastart == 0 && tabData.size() > 0) datastart = ((Row)tabData.get(0)).rowNummer & 0xbfffffff;
    if (selectedRow != null) {
      Row r = findRow(selectedRow.rowNummer);
      if (r != null) selectedRow = r;
    }
    if (tabHeader != null && isedit && isSubmask()) toEditTable();
    else if (tabHeader != null) {
      for (int i = 0; i < tabData.size(); i++) {
        Row r = (Row)tabData.get(i);
        for (int j = 0; j < r.size() && j < tabHeader.size(); j++) {
          if (r.get(j) instanceof Cell && tabHeader.get(j) instanceof Column) {
            ((Cell)r.get(j)).ttype = ((Column)tabHeader.get(j)).tType;
            ((Cell)r.get(j)).align = ((Column)tabHeader.get(j)).colAl;
          }
        }
      }
    }
    setgeometry();
    setfonts();
  }

  /** Edit tables hold field parameters: one per column as header, one per cell. */
  private void toEditTable() {
    Header h = new Header();
    h.maskNummer = tabHeader.maskNummer;
    for (int i = 0; i < tabHeader.size(); i++) {
      Object o = tabHeader.get(i);
      if (o instanceof Column) {
        Column c = (Column)o;
        mercawareFPar k = new mercawareFPar(frm, elemId, place);
        k.fieldnum = c.colNum;
        k.key_num = Integer.valueOf(c.colNum);
        k.title = c.colTitel;
        k.fvislen = c.colW;
        k.falign = c.colAl;
        k.faccess = c.access;
        k.ttype = c.tType;
        k.ftype = c.fType;
        k.flags = c.flags;
        k.fgcolor = c.colColor;
        k.refnum = c.order;
        k.hassum = c.hassum;
        k.sum = c.sum;
        k.have_title = false;
        k.fieldheight = k.fontheight = fontheight;
        k.ffontname = ffontname;
        k.fonttype = fonttype;
        k.oldfrmname = "";
        o = k;
      }
      h.add(o);
    }
    for (int i = 0; i < tabData.size(); i++) {
      Row r = (Row)tabData.get(i);
      for (int j = 0; j < r.size() && j < h.size(); j++) {
        if (r.get(j) instanceof Cell && h.get(j) instanceof mercawareFPar) {
          mercawareFPar cp = ((mercawareFPar)h.get(j)).parclone(place);
          cp.contents = ((Cell)r.get(j)).text;
          r.set(j, cp);
        }
      }
    }
    tabHeader = h;
  }

  // ---------------------------------------------------------------- layout

  /** Scale of this field in percent; cells are sized by their table and not scaled again. */
  private int scale() {
    return (frm == null || (obj != null && obj.iscell)) ? 100 : frm.curscale;
  }

  /**
   * Computes the rectangles from the mask values (titlepos 0 left, 1 right, 2 top, 3 bottom).
   * fieldxpos/fieldypos are mask coordinates; pnX/pnY are relative to the frame field the field
   * lies in (frmname), else to the mask panel (y 0 in the error and tab bars). A list button (flags 0x10), the error button
   * (10011) and the start button (ftype 47/59) take a square at the right end of the input.
   */
  void setgeometry() {
    int s = scale();
    int fw = fvislen * s / 100, fh = fieldheight * s / 100;
    int tw = have_title ? ftitlelen * s / 100 : 0;
    int th = have_title ? titleheight * s / 100 : 0;
    lbX = lbY = tfX = tfY = 0;
    switch (titlepos) {
      case 1: lbX = fw; lbW = tw; lbH = tw > 0 ? fh : 0; break;
      case 2: lbW = th > 0 ? (tw > 0 ? tw : fw) : 0; lbH = th; tfY = th; break;
      case 3: lbY = fh; lbW = th > 0 ? (tw > 0 ? tw : fw) : 0; lbH = th; break;
      default: lbW = tw; lbH = tw > 0 ? fh : 0; tfX = tw; break;
    }
    tfW = fw;
    tfH = fh;
    btW = btH = 0;
    if (((flags & 0x10) != 0 || ttype == 10011 || ttype == 10001 && (ftype == 47 || ftype == 59)) && fw > fh) {
      btW = btH = fh;
      tfW = fw - fh;
    }
    btX = tfX + tfW;
    btY = tfY;
    pnW = Math.max(tfX + fw, lbX + lbW);
    pnH = Math.max(tfY + fh, lbY + lbH);
    int x = fieldxpos, y = fieldypos;
    mercawareFPar fr = (place != null && ttype != 10016 && frmname != null && frmname.length() > 0)
        ? (mercawareFPar)place.frames.get(frmname) : null;
    if (fr != null && fr != this) {
      x -= fr.fieldxpos;
      y -= fr.fieldypos;
    }
    pnX = x * s / 100;
    pnY = (ttype == 10011 || ttype == 10015) ? 0 : y * s / 100; // error line and tab bar lie in their own bars
  }

  /** Field font from fontheight (cells: fieldheight), title font from titleheight (else the same), at the scale. */
  public void setfonts() {
    if (frm == null) return;
    Font base = frm.maskFont != null ? frm.maskFont : frm.deffont;
    if (base == null) return;
    int s = scale();
    int fh = (obj != null && obj.iscell) || fontheight <= 0 ? fieldheight : fontheight;
    font = computeFont(base, fh, fonttype, ffontname, s);
    tfont = computeFont(base, titleheight > 0 ? titleheight : fh, tfonttype, tfontname, s);
  }

  /** Row height of the table relative to the frame's default row height, in percent. */
  public int rhscale() {
    return (frm != null && frm.rowhei > 0 && fontheight > 0) ? fontheight * 100 / frm.rowhei : 100;
  }

  /** Recomputes geometry and fonts and brings the field's component up to date. */
  public void update() {
    setgeometry();
    setfonts();
    if (obj != null) obj.update();
  }

  // ---------------------------------------------------------------- edit mode copies

  /** Copies every parameter from -> to, except the links to component, mask and copies. */
  private static void copyPars(mercawareFPar from, mercawareFPar to) {
    for (Class c = mercawareFPar.class; c != Object.class; c = c.getSuperclass()) {
      Field[] fs = c.getDeclaredFields();
      for (int i = 0; i < fs.length; i++) {
        String n = fs[i].getName();
        if (Modifier.isStatic(fs[i].getModifiers()) || n.equals("obj") || n.equals("place") || n.equals("frm")
            || n.equals("oldpar") || n.equals("orgpar")) continue;
        try {
          fs[i].setAccessible(true);
          fs[i].set(to, fs[i].get(from));
        } catch (IllegalAccessException e) {
          mercawaredeb.traceln(3, "copyPars " + n + ": " + e);
        }
      }
    }
  }

  /** A copy of these parameters for the mask pl, without component. */
  public mercawareFPar parclone(mercawareMPar pl) {
    mercawareFPar p = null;
    try {
      p = (mercawareFPar)clone();
    } catch (CloneNotSupportedException e) {
      return null;
    }
    p.place = pl;
    p.obj = null;
    p.oldpar = p.orgpar = null;
    p.tabData = new ArrayList(tabData);
    p.menuItems = new ArrayList(menuItems);
    if (accells != null) p.accells = (Hashtable)accells.clone();
    return p;
  }

  /** Keeps a copy of the parameters, restored by resetParams. */
  public void duplicateParams() {
    orgpar = parclone(place);
  }

  /** Restores the parameters of duplicateParams and marks everything for update. */
  public void resetParams() {
    if (orgpar == null) return;
    copyPars(orgpar, this);
    stateFlag |= 0x7ffffffe;
  }

  /** Parameters of a table cell editor: the column's (hdr) with the cell's values. */
  public void completeParams(mercawareFPar cell, mercawareFPar hdr) {
    copyPars(hdr, this);
    contents = cell.contents;
    faccess = cell.faccess;
    isact = cell.isact;
    imnam = cell.imnam;
    tooltip = cell.tooltip;
    fgcolor = cell.fgcolor;
    bgcolor = cell.bgcolor;
    tabData = cell.tabData;
    selectedRow = cell.selectedRow;
    selection = cell.selection;
  }

  /** Same accelerator keys; null and empty tables are equal. */
  public static boolean compareAccells(Hashtable a, Hashtable b) {
    if (a == null || a.isEmpty()) return b == null || b.isEmpty();
    return b != null && a.keySet().equals(b.keySet());
  }

  /** As a header element: the same column when compared with an {String, other} pair. */
  public boolean equals(Object o) {
    if (o instanceof Object[] && ((Object[])o).length == 2) {
      Object x = ((Object[])o)[1];
      return x instanceof mercawareFPar && ((mercawareFPar)x).fieldnum == fieldnum
          && ((mercawareFPar)x).ttype == ttype && ((mercawareFPar)x).title.equals(title);
    }
    return super.equals(o);
  }

  public boolean equColPars(Object o) {
    if (!(o instanceof mercawareFPar)) return false;
    mercawareFPar p = (mercawareFPar)o;
    return fvislen == p.fvislen && falign == p.falign && faccess == p.faccess && ftype == p.ftype
        && flags == p.flags && fgcolor == p.fgcolor && refnum == p.refnum && feditlen == p.feditlen;
  }

  // ---------------------------------------------------------------- data window
  // Rows hold the numbers getDataStart() .. getDataEnd() of getDataCount() rows at the server;
  // an index counts in tabData, a position or number counts from 1 in the whole data.

  public int getDataSize() { return tabData != null ? tabData.size() : 0; }

  public int getDataStart() { return datastart > 0 ? datastart : 1; }

  public int getDataEnd() { return getDataStart() + getDataSize() - 1; }

  public int getDataCount() { return Math.max(datalen, getDataEnd()); }

  public boolean isdatavalid() { return getDataSize() > 0; }

  public int dataIndToPos(int ind) {
    return (ind >= 0 && ind < getDataSize()) ? getDataStart() + ind : -1;
  }

  public Row dataIndToRow(int ind) {
    return (ind >= 0 && ind < getDataSize()) ? (Row)tabData.get(ind) : null;
  }

  public int dataIndToNum(int ind) {
    Row r = dataIndToRow(ind);
    return r != null ? r.rowNummer & 0xbfffffff : -1;
  }

  public int dataNumToInd(int num) {
    for (int i = 0; i < getDataSize(); i++)
      if ((((Row)tabData.get(i)).rowNummer & 0xbfffffff) == num) return i;
    return -1;
  }

  public Row dataNumToRow(int num) { return dataIndToRow(dataNumToInd(num)); }

  public int dataRowToPos(Row r) {
    return r != null ? dataIndToPos(dataNumToInd(r.rowNummer & 0xbfffffff)) : -1;
  }

  /** Row numbers of the rows at the indices, separated by \u0001. */
  public String selectionToString(int[] ind) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; ind != null && i < ind.length; i++) {
      int n = dataIndToNum(ind[i]);
      if (n < 0) continue;
      if (sb.length() > 0) sb.append('\u0001');
      sb.append(n);
    }
    return sb.toString();
  }

  /** Text of the selected row, null without one. */
  public String getSelectedRowString() {
    return (selectedRow != null && selectedRow.size() > 0) ? Row.cellText(selectedRow.get(0)) : null;
  }

  /** Index of the header column with field number selcolumn, -1 if none. */
  public int getSelColIndex() {
    for (int i = 0; tabHeader != null && i < tabHeader.size(); i++) {
      Object o = tabHeader.get(i);
      if ((o instanceof Column ? ((Column)o).colNum : o instanceof mercawareFPar ? ((mercawareFPar)o).fieldnum : -1) == selcolumn)
        return i;
    }
    return -1;
  }

  /** True when the context menu offers the action and it is enabled. */
  public boolean hasSubAction(int act) {
    for (int i = 0; i < menuItems.size(); i++) {
      mercawareMenuItem m = (mercawareMenuItem)menuItems.get(i);
      if (m.action == act && (m.access & 2) != 0) return true;
    }
    return false;
  }

  // ---------------------------------------------------------------- focus

  /**
   * The field focus moves to from here: dir 0 up, 1 down, 2 left, 3 right, 4 previous, 5 next.
   * The creator fills focelems; a neighbour counts while it is in a container and visible.
   */
  public mercawareField getFocusElem(int dir) {
    mercawareField f = (focelems != null && dir >= 0 && dir < focelems.length) ? focelems[dir] : null;
    return (f != null && f.getParent() != null && f.isVisible()) ? f : null;
  }

  // ---------------------------------------------------------------- sending

  /**
   * Sends this field to the server (sdcom 20). fnum is the field the focus goes to (-100 none),
   * button true when the field's own button was pressed, e the triggering event, lock true to
   * block the frame until the server's answer (syncval 2, glass pane, wait cursor; false when the
   * caller sends more), line the row number when the event gives none, keep true to send contents
   * as set by the caller instead of the text of the field's editor.
   * A text field sent without event and button is sent only when its text or contents differ
   * from what the server sent or was sent last (callers send the focused field before every
   * action and focus move). It is sent also while
   * the frame waits for an answer: callers send a field and then the button or accelerator that
   * follows it (user input of that time is queued by frm.dosyncer instead).
   * Message: a = action of a mercawareActionEvent, else -2 for the button, else the field's action
   * for another event, -1 without event (contents only); text = the
   * event's contents, else contents; pars = {fnum, line}, or {fnum, row, command, id, field} of a
   * mercawareActionEvent (field: the column of a cell edit). Cells, editors and fields in edit
   * mode only take over their text.
   * Returns the message sent, null when nothing was sent.
   */
  public Object sendField(int fnum, boolean button, AWTEvent e, boolean lock, int line, boolean keep) {
    String edtext = null;
    if (!keep && obj != null) {
      if (obj.tar instanceof mercawareTextPane) edtext = ((mercawareTextPane)obj.tar).gettext();
      else if (obj.tar instanceof JTextComponent) edtext = ((JTextComponent)obj.tar).getText();
      else if (obj.tf instanceof JTextComponent && ((JTextComponent)obj.tf).isEditable())
        edtext = ((JTextComponent)obj.tf).getText();
      else if (obj.tf instanceof javax.swing.JSlider) edtext = String.valueOf(((javax.swing.JSlider)obj.tf).getValue());
    }
    boolean unchanged = edtext != null && edtext.equals(srvcontents) && srvcontents.equals(contents);
    if (edtext != null) contents = edtext;
    if (frm == null || frm.apl == null || frm.apl.ecom == null || frm.editStatus || (obj != null && (obj.iscell || obj.iseditor))
        || unchanged && e == null && !button) {
      mercawaredeb.traceln(4, "sendField NOT_SENT unchanged=" + unchanged + " " + sprint());
      return null;
    }
    mercawareActionEvent ae = e instanceof mercawareActionEvent ? (mercawareActionEvent)e : null;
    int act = ae != null ? ae.action : action;
    int a = ae != null ? ae.action : button ? -2 : e != null ? action : -1;
    String text = ae != null ? (ae.contents != null ? ae.contents : "") : contents;
    int[] pars = ae != null ? new int[] {fnum, ae.line, ae.command, ae.eid, ae.fnum} : new int[] {fnum, line};
    synchronized (frm.mayssyncher) {
      mercawaredeb.traceln(3, "sendField fnum=" + fnum + " a=" + a + " lock=" + lock + " " + sprint());
      try {
        byte[] data = frm.apl.ecom.createMsg(frm, this, text, a, 20, 0, pars, place);
        frm.xxlastaction = act;
        frm.wasBackButton = act == 2;
        if (lock) {
          synchronized (frm.syncer) {
            frm.syncval = 2;
          }
          frm.MaySended(false);
          frm.setGPVisible(true);
          frm.setcursortype(Cursor.WAIT_CURSOR);
        }
        frm.apl.ecom.sndmsg(frm, data, 20, 0, 0);
        if (ae == null) srvcontents = contents;
        return data;
      } catch (Exception ex) {
        mercawaredeb.traceln(1, "sendField Exception: " + ex);
        mercawaredeb.exceptionstack(1, ex);
        return null;
      }
    }
  }

  // ---------------------------------------------------------------- traces

  public String sprint() {
    return "FPar(fnum=" + fieldnum + " key=" + key_num + " " + mercawareTypes.getParTType(ttype) + " ftype=" + ftype
        + " acc=" + faccess + " [" + title + "] cont[" + contents + "])";
  }

  public String datainfo() {
    return "data(start=" + getDataStart() + " end=" + getDataEnd() + " size=" + getDataSize() + " count=" + getDataCount() + ")";
  }

  public String print() {
    return sprint() + " pos=" + fieldxpos + "/" + fieldypos + " len=" + ftitlelen + "/" + fvislen + " h=" + fieldheight
        + " pn(" + pnX + "," + pnY + "," + pnW + "," + pnH + ") lb(" + lbX + "," + lbY + "," + lbW + "," + lbH
        + ") tf(" + tfX + "," + tfY + "," + tfW + "," + tfH + ") bt(" + btX + "," + btY + "," + btW + "," + btH
        + ") st=0x" + Integer.toHexString(stateFlag) + " " + datainfo() + " header=" + (tabHeader != null ? tabHeader.size() : -1)
        + " menu=" + (menuItems != null ? menuItems.size() : 0) + " frm[" + frmname + "]";
  }
}
