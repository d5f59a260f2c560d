package alrevex;

/**
 * A string with its rank in a preference table.
 */
class sortedstring {
  public int inx;
  public String val;

  sortedstring(int i, String s) {
    inx = i;
    val = s;
  }
}
