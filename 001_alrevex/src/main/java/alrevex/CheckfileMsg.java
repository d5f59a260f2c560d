package alrevex;

/**
 * Payload of the file messages 30 (read a directory: path and name limit) and 31 (check a file:
 * path, base name, type and mode). toString gives "path|name|type|mode" ('|' and '\' escaped
 * with '\'), the text the message carries.
 */
class CheckfileMsg {
  public String path;
  public String name;
  public int type;
  public int mode;

  CheckfileMsg(String p, String n, int t, int m) {
    path = p != null ? p : "";
    name = n != null ? n : "";
    type = t;
    mode = m;
  }

  public String toString() {
    return mercawareFPar.joinValue(new Object[] {path, name, type, mode});
  }
}
