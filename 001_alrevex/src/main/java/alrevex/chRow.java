package alrevex;

/**
 * A file chooser row reduced to its name (first cell) and its type (the row number).
 */
class chRow {
  public String fname;
  public int rnumb;

  chRow(Row r) {
    fname = r.size() > 0 ? Row.cellText(r.get(0)) : "";
    rnumb = r.rowNummer;
  }

  public String toString() { return fname; }
}
