package alrevex;

/**
 * One table or list cell. ttype 10013 shows text as an image name, 10009 as a check box state.
 */
class Cell implements mercawareCellObj {
  public String text;
  public String info = null;     // extra text shown behind the cell text
  public int cfgcolor = 0;       // RGB foreground
  public int cbgcolor = 0xffffff; // RGB background
  public int ttype = 10001;
  public int width = 0;          // column width set by lists
  public int align = 4;          // falign value of the column (1 center, 2 right, 4 left)

  public Cell(String s) {
    text = s != null ? s : "";
  }

  public Cell(String s, int tt) {
    this(s);
    ttype = tt;
  }

  public boolean equals(Object o) {
    if (!(o instanceof Cell)) return false;
    Cell c = (Cell)o;
    return text.equals(c.text) && cfgcolor == c.cfgcolor && cbgcolor == c.cbgcolor && ttype == c.ttype;
  }

  public int hashCode() { return text.hashCode(); }

  public boolean hassum() { return false; }
  public boolean isdeforder() { return false; }
  public int getipar(int key) { return key == 2 ? align : 0; }
  public String getspar(int key) { return key == 6 ? text : ""; }
  public String toString() { return text; }
}
