/*
 * Holds one font's metric data: its name, family, weight, italic angle, fixed-pitch flag, ascent,
 * descent and a four-value bounding box. It also keeps per-character mercawareChar records in
 * fontcharhash, keyed by Integer character code.
 */
package alrevex;

import java.util.Enumeration;
import java.util.Hashtable;

class mercawareFont
{

    public mercawareApplet apl;
    public String fontname = "";
    public String family = "";
    public String weight = "";
    public float italic = 0f;
    public boolean fixed = false;
    public int dec = 0;
    public int asc = 0;
    public int[] bbox = null;

    Hashtable fontcharhash = new Hashtable();
    Integer val = null;

    public void printfontcharhash()
    {
        Enumeration k = fontcharhash.keys();
        while (k.hasMoreElements())
        {
            Integer key = (Integer) k.nextElement();
            mercawareChar ch = (mercawareChar) fontcharhash.get(key);
            System.err.println("key: " + key + ", charval: "
                    + ch.c + ", fontname <" + ch.n + ">");
        }
    }

    public int getCharWidth(char ch)
    {
        int w = 0;
        int ich = new Integer(ch).intValue();
        // The int is autoboxed to an Integer, so it matches the Integer keys; a character without
        // a record yields width 0.
        mercawareChar mychar = (mercawareChar) fontcharhash.get(ich);
        w = mychar != null ? mychar.wx : 0;
        return w;
    }

    public mercawareChar getChar(int index)
    {
        return (mercawareChar) fontcharhash.get(new Integer(index));
    }

    /**
     * bbox is expected to hold four values (left, bottom, right, top) and must be non-null here.
     * For example, {-50,-200,1000,900} gives width 1050, height 1100 and descent 200.
     */
    public int bbwidth()
    {
        return bbox[2] - bbox[0];
    }

    public int bbheight()
    {
        mercawaredeb.traceln(5, "mercawareFont\tbbheight="+(bbox[3] - bbox[1]));
        return bbox[3] - bbox[1];
    }

    public int bbdescent()
    {
        return Math.abs(bbox[1]);
    }

    public String toString()
    {
        return "mercawareFont:[name=" + fontname 
            + ",family=" + family 
            + ",fixed=" + fixed 
            + ",bbox=" + (bbox != null ? "VALID" : "NULL");
    }

}
