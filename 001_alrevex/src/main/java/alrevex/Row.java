package alrevex;

import java.util.ArrayList;

/**
 * One data row of a table, list or tree: a list of Cell (or mercawareFPar in edit tables).
 * rowNummer is the row's number in the server's data (1-based; bit 0x40000000 marks a checked or
 * selected row), rowFlags 2 = dirty, 4 = not in the database.
 */
class Row extends ArrayList {
  public int rowNummer = 0;
  public int rowFlags = 0;
  public int ctlcolor = 0;       // colour of the row marker in the row header
  public String rowImage = null; // icon name for menu items
  public int parentNummer = 0;   // tree tables: row number of the parent node, 0 = top level

  /** Text of a cell, also of a cell field. */
  static String cellText(Object c) {
    if (c instanceof Cell) return ((Cell)c).text;
    if (c instanceof mercawareFPar) return ((mercawareFPar)c).contents;
    return c != null ? c.toString() : "";
  }

  /** True when both rows hold the same number of cells with the same texts. */
  public boolean cellsEquals(Row r) {
    if (r == null || r.size() != size()) return false;
    for (int i = 0; i < size(); i++) {
      Object a = get(i), b = r.get(i);
      if (a instanceof Cell && b instanceof Cell ? !((Cell)a).equals(b) : !String.valueOf(cellText(a)).equals(cellText(b)))
        return false;
    }
    return true;
  }

  /** The text a list shows for this row: the first cell. */
  public String toString() {
    return size() > 0 ? String.valueOf(cellText(get(0))) : "";
  }

  /** Debug dump. */
  public String tostring() {
    StringBuffer sb = new StringBuffer("Row(num=" + rowNummer + " flags=" + rowFlags + " parent=" + parentNummer + ")");
    for (int i = 0; i < size(); i++) sb.append(" [").append(cellText(get(i))).append("]");
    return sb.toString();
  }
}
