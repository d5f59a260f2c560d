package alrevex;

/**
 * One entry of a sub mask's context menu: its text, the action it sends, access (bit 2 = enabled),
 * icon name and accelerator text (mercawareAccell syntax).
 */
class mercawareMenuItem {
  public String text;
  public int action;
  public int access;
  public String imname;
  public String accel;

  mercawareMenuItem(String t, int act, int acc, String im, String ac) {
    text = t != null ? t : "";
    action = act;
    access = acc;
    imname = im != null ? im : "";
    accel = ac != null ? ac : "";
  }

  public boolean equals(Object o) {
    if (!(o instanceof mercawareMenuItem)) return false;
    mercawareMenuItem m = (mercawareMenuItem)o;
    return action == m.action && access == m.access && text.equals(m.text) && imname.equals(m.imname) && accel.equals(m.accel);
  }

  public int hashCode() { return text.hashCode() + action; }

  public String print() {
    return "mercawareMenuItem[" + text + "] action=" + mercawareTypes.acttostr(action) + " access=" + access + " imname[" + imname + "] accel[" + accel + "]";
  }
}
