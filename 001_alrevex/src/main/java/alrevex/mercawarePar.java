/*
 * Holds state shared by field and group objects: an element id, position, font, flags and the
 * owning frame. Strings read from a stream also record their position in globPos. Fonts are sized
 * to fit a pixel height and cached in the frame's hashFonds, under the same key format that
 * getFontKey builds.
 */
package alrevex;

import java.awt.Font;
import java.awt.FontMetrics;
import java.io.DataInputStream;
import java.io.IOException;

/* mercawarePar =======================================================
 * Use this class to keep all attributes and methods which having to
 * do with the state of a object ( mercawareField, mercawareGroup ...)
 * ====================================================================
 */
public class mercawarePar
{
  private static String ident = new String("$RCSfile: mercawarePar.java,v $\n"+
      "$Date: 2010/05/28 12:45:15 $\n"+
      "$Revision: 1.2 $");

  int globPos =0; // position in globalDataVector for some readings
  public int elemId = 0;
  public int fonttype; // type of font plain, bold or italic
  public int fieldxpos;
  public int fieldypos;
  /**
   * Starts at -2, which toString prints as 0xfffffffe.
   */
  public int stateFlag = -2;
  public boolean have_title = true;
  boolean isFocusable = false;
  public int focbits = 0; // holds foc bit if exist

  mercawareFrame frm = null;
  public Font font = null;

  String className = "mercawarePar";

  /**
   * A null class name keeps the default "mercawarePar".
   */
  public mercawarePar(mercawareFrame f, String cn)
  {
    frm = f;
    if (cn != null) className = cn;
  }

  public mercawarePar(mercawareFrame f)
  {
    this(f, null);
  }

  public mercawarePar(mercawareFrame f, int elid, String cn)
  {
    this(f, cn);
    elemId = elid;
  }

  /** get a string from the input stream */
  public String getStringFromIn(DataInputStream bin) throws IOException
  {
    // Without a frame the stream is read with a null applet.
    return getStringFromIn( frm != null ? frm.apl : null, bin);
  }

  public String getStringFromIn(mercawareApplet apl, DataInputStream bin) throws IOException
  {
     // The helper returns the string in slot 0 and an Integer position in slot 1; the position
     // goes to globPos and a null string comes back as "".
     Object [] val = mercawareTypes.getStringFromIn(apl, bin);
     globPos = ((Integer) val[1]).intValue();
     if (val[0]!= null) {
       return (String) val[0];
     }
     return "";
   }

   public Font computeFont(Font f, int fheight, int ftype, String fname, int scl)
   {
     // The inset is frm.frinset when frame and applet exist, otherwise 2; a height not above two
     // insets returns f unchanged.
     int ins = (frm != null && frm.apl != null) ? frm.frinset : 2;

     if (fheight <= 2*ins) return f;

     if (fname == null || fname.equals("")) {
       fname = f.getName();
     }

     // E.g. height 20, inset 2 and scl 150 give (20-4)*150/100 = 24; integer division truncates.
     fheight = ((fheight - 2*ins)*scl)/100; // compute font height and
                                            // consider field character size

     StringBuffer fkey = new StringBuffer(50);
     int fstyle;
     switch (ftype) {
       case 1:
         fstyle = Font.BOLD;
         break;
       case 2:
         fstyle = Font.ITALIC;
         break;
       case 3:
         fstyle = Font.BOLD | Font.ITALIC;
         break;
       default:
         fstyle = Font.PLAIN;
     }

     // The key is name, style constant, "_" and height, e.g. bold "Dialog" at 24 gives
     // "Dialog1_24", the same form as getFontKey.
     fkey.append(fname);
     fkey.append(fstyle);
     fkey.append("_");
     fkey.append(fheight);

     if (frm == null) return f; // no frame for metrics or cache, use the default font
     Font font = (Font)frm.hashFonds.get(fkey.toString());
     if (font == null) {

        // On a cache miss, sizes from fheight downward are tried until the metrics height drops
        // below fheight or sizes run out; e.g. for 24, if size 24 measures 28 and size 20 measures
        // 23, size 20 is kept.
        int tmpheight = 1000;
        int fsize = fheight;
        FontMetrics fm = null;
     // for font with aspects != 1.0
     while (tmpheight >= fheight && fsize > 0)
     {
        font = new Font(fname, fstyle, fsize);
        fsize--;
        if (font == null) continue;
        fm = frm.getFontMetrics(font);
        tmpheight = fm.getHeight();
        mercawaredeb.traceln(4, "computeFont _____tmp_height=" + tmpheight +
                               ", tmp_fsize="+fsize+";");
     }

     // A non-positive fheight skips the loop, so f is returned and nothing is cached.
     if (font != null)
       {
         mercawaredeb.traceln(4,"computeFont scl="+scl+" fheight="+fheight+" NEW_FONT ["+fkey.toString()+"] font:"+font);
       frm.hashFonds.put(fkey.toString(),font);
       } else
         font = f; // use the default font
     }
     return font;
  }

  public String getFontKey(int fheight, int fstyle, String fname) {

    // A non-positive height is keyed as 16.
    if (fheight <= 0) fheight = 16;
    return fname + Integer.toString(fstyle) + "_" + Integer.toString(fheight);
  }


  /**
   * After this, computeFont returns f unchanged and getStringFromIn passes a null applet.
   */
  public void destruct() {
    font = null;
    frm = null;
  }

  public void clear() { }



  public void printObjs(String str) {
    System.err.println(str+"frm:"+(frm != null));
    System.err.println(str+"font:"+(font != null));
  }

  public String shortString() {
    return toString();
  }

  @Override
  public String toString() {
    String ret = "mercawarePar: ";
    ret += "elemId= " + elemId + "; ";
    ret += "stateFlag= 0x" + Integer.toHexString(stateFlag) + "; ";
    ret += "isFocusable= " + isFocusable + "; ";
    return ret;
  }

} // class mercawarePar
