package alrevex;

import java.util.ArrayList;

/**
 * Settings of a diagram (Gantt) view: pane on, interval and its unit key (xnit1), raster and its
 * unit key (xnit2), start date, column width, row height, show mode, scale, row header state
 * (xnit3), select type (xnit4) and scroll synchronisation. The defaults are the diagram's own.
 * toString gives the "gdefs" field key syntax (see mercawareFPar), which is also what is sent with
 * sdcom 51.
 */
class ganttDefs {
  public boolean panon = true;
  public int inter = 1;
  public int xnit1 = 11324;
  public int raster = 1;
  public int xnit2 = 11322;
  public String sdat = "";
  public int colwidth = 20;
  public int xlineheight = 24;
  public int behaviour = 0;
  public int scalein = 0;
  public int xnit3 = 11335;
  public int xnit4 = 72215;
  public boolean scrollsynch = true;
  public int uid = 0;
  public String mask = "";
  public String field = "";

  /** Same settings (owner uid, mask and field are not compared); null is never equal. */
  public boolean equ(ganttDefs d) {
    return d != null && settings().equals(d.settings());
  }

  private String settings() {
    return mercawareFPar.joinValue(new Object[] {panon, inter, xnit1, raster, xnit2, sdat, colwidth, xlineheight,
        behaviour, scalein, xnit3, xnit4, scrollsynch});
  }

  /** Sets the values from the "gdefs" syntax; missing or empty values keep their defaults. */
  void setValues(String s) {
    ArrayList v = mercawareFPar.splitValue(s);
    panon = bool(v, 0, panon);
    inter = mercawareFPar.toInt(v, 1, inter);
    xnit1 = mercawareFPar.toInt(v, 2, xnit1);
    raster = mercawareFPar.toInt(v, 3, raster);
    xnit2 = mercawareFPar.toInt(v, 4, xnit2);
    if (v.size() > 5) sdat = (String)v.get(5);
    colwidth = mercawareFPar.toInt(v, 6, colwidth);
    xlineheight = mercawareFPar.toInt(v, 7, xlineheight);
    behaviour = mercawareFPar.toInt(v, 8, behaviour);
    scalein = mercawareFPar.toInt(v, 9, scalein);
    xnit3 = mercawareFPar.toInt(v, 10, xnit3);
    xnit4 = mercawareFPar.toInt(v, 11, xnit4);
    scrollsynch = bool(v, 12, scrollsynch);
    uid = mercawareFPar.toInt(v, 13, uid);
    if (v.size() > 14) mask = (String)v.get(14);
    if (v.size() > 15) field = (String)v.get(15);
  }

  private static boolean bool(ArrayList v, int i, boolean dflt) {
    return (i < v.size() && ((String)v.get(i)).trim().length() > 0) ? mercawareFPar.toBool((String)v.get(i)) : dflt;
  }

  public String toString() {
    return settings() + "|" + mercawareFPar.joinValue(new Object[] {uid, mask, field});
  }
}
