package alrevex;

/**
 * Parameters of one table column (an element of a Header). Through mercawareCellObj it answers
 * the same keys as a field's parameters: 1 width, 2 alignment, 3 access, 4 flags, 5 field number,
 * 7 colour, 10 ttype, 11 ftype, 12 sort order; string key 9 is the title.
 */
class Column implements mercawareCellObj, mercawareColPar {
  public String colTitel;
  public int colW;
  public int colAl;
  public int colColor = 0;
  public int colNum = 0;       // field number of the column
  public int fType = 0;
  public int tType = 10001;
  public int flags = 0;        // the diagram reads 0x800000 (start) and 0x1000000 (end)
  public int access = 4;       // access&6 == 0 hides the column
  public int order = 0;        // >0 ascending, <0 descending, 0 server order
  public int hassum = 0;       // 1 = a sum is shown for the column
  public String sum = "";      // the sum text

  public Column(String title, int w, int al) {
    colTitel = title != null ? title : "";
    colW = w;
    colAl = al;
  }

  public boolean hassum() { return hassum != 0; }

  public boolean isdeforder() { return order == 0; }

  public int getipar(int key) {
    switch (key) {
      case 1: return colW;
      case 2: return colAl;
      case 3: return access;
      case 4: return flags;
      case 5: return colNum;
      case 7: return colColor;
      case 10: return tType;
      case 11: return fType;
      case 12: return order;
    }
    return 0;
  }

  public String getspar(int key) { return key == 9 ? colTitel : ""; }

  /**
   * Same column: number, types and title. compareParam passes the other column as the second
   * element of an Object[] pair, so a pair is unwrapped first.
   */
  public boolean equals(Object o) {
    if (o instanceof Object[] && ((Object[])o).length == 2) o = ((Object[])o)[1];
    if (!(o instanceof Column)) return false;
    Column c = (Column)o;
    return colNum == c.colNum && tType == c.tType && fType == c.fType && colTitel.equals(c.colTitel);
  }

  public int hashCode() { return colNum * 31 + colTitel.hashCode(); }

  /** Same display and edit parameters. */
  public boolean equColPars(Object o) {
    if (!(o instanceof Column)) return false;
    Column c = (Column)o;
    return colW == c.colW && colAl == c.colAl && colColor == c.colColor && flags == c.flags
        && access == c.access && order == c.order && hassum == c.hassum;
  }

  public String toString() {
    return "Column(" + colNum + " [" + colTitel + "] w=" + colW + " al=" + colAl + " acc=" + access + " tt=" + tType + ")";
  }
}
