package alrevex;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Attribute keys and static accessors for the values of an "application/Ess" record (see
 * mercawareStyledEditorKit.read). Getters never return null. Each border side is an attribute of
 * its own (TRUE or FALSE), so a set built with setBorder or removeBorder can be merged without
 * replace and changes only the sides it names.
 */
final class mercawareStyleConstants {
    /** PS font of a new pane and of attributes that carry none. */
    static final String DEFFONT = "NimbusSanL-Regu";
    /** Cell sides (0x100 top, 0x2000 bottom, 0x4000 right, 0x8000 left), then paragraph sides. */
    static final int[] SIDES = {0x100, 0x2000, 0x4000, 0x8000, 0x10000, 0x20000, 0x40000, 0x80000};
    /** Prop bits the kit rebuilds from the text (separators) and from the paragraph (alignment). */
    static final int NOTSTORED = 0x8000000 | 0x2000000 | 0x4000000 | 0x100000 | 0xF0000;

    private static Set families = null;

    private mercawareStyleConstants() {}

    /** A new attribute key; its name shows in traces of attribute sets. */
    private static Object key(final String name) {
        return new Object() { public String toString() { return name; } };
    }

    private static final Object PSFONT = key("EssPSFont"), WIDTH = key("EssWidth"), POSX = key("EssPosX"),
            POSY = key("EssPosY"), VSPACE = key("EssVSpace"), HSPACE = key("EssHSpace"), LWIDTH = key("EssLWidth"),
            PROP = key("EssProp"), PAGEBREAK = key("EssPageBreak");
    private static final Object[] SIDEKEYS = new Object[SIDES.length];
    private static final HashMap bcolorKeys = new HashMap();
    static {
        for (int i = 0; i < SIDES.length; i++)
            SIDEKEYS[i] = key("EssBorder" + Integer.toHexString(SIDES[i]));
    }

    private static synchronized Object bcolorKey(int k) {
        Object o = bcolorKeys.get(Integer.valueOf(k));
        if (o == null)
            bcolorKeys.put(Integer.valueOf(k), o = key("EssBColor" + k));
        return o;
    }

    private static int getInt(AttributeSet a, Object key) {
        Object o = a.getAttribute(key);
        return (o instanceof Integer) ? ((Integer) o).intValue() : 0;
    }

    /**
     * Stores the PS font name and sets family, bold and italic from it. A font loaded from the
     * AFM files (apl.hashEssFonds) gives its family, weight and italic angle; otherwise the name
     * itself is read ("NimbusSanL-BoldItal" gives a bold italic sans serif).
     */
    public static void setPSFont(mercawareFrame frm, MutableAttributeSet a, String psname) {
        if (psname == null || psname.length() == 0)
            return;
        a.addAttribute(PSFONT, psname);
        Object o = (frm != null && frm.apl != null) ? frm.apl.hashEssFonds.get(psname) : null;
        mercawareFont f = (o instanceof mercawareFont) ? (mercawareFont) o : null;
        int dash = psname.indexOf('-');
        String fam = (f != null && f.family.length() > 0) ? f.family : (dash > 0 ? psname.substring(0, dash) : psname);
        String style = (f != null && f.weight.length() > 0 ? f.weight : (dash > 0 ? psname.substring(dash + 1) : "")).toLowerCase();
        StyleConstants.setFontFamily(a, javaFamily(fam));
        StyleConstants.setBold(a, style.matches(".*(bold|bd|black|heavy|demi).*"));
        StyleConstants.setItalic(a, (f != null && f.italic != 0) || style.matches(".*(ital|obl).*"));
        mercawaredeb.traceln(6, "mercawareStyleConstants setPSFont " + psname + " -> " + StyleConstants.getFontFamily(a));
    }

    /** An installed family of that name, else the Java logical font of the same kind. */
    private static synchronized String javaFamily(String fam) {
        if (families == null) {
            families = new HashSet();
            try {
                for (String s : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames())
                    families.add(s.toLowerCase());
            } catch (Throwable t) {
                mercawaredeb.traceln(3, "mercawareStyleConstants javaFamily: " + t);
            }
        }
        if (families.contains(fam.toLowerCase()))
            return fam;
        String l = fam.toLowerCase();
        if (l.matches(".*(mon|cour|typew).*"))
            return "Monospaced";
        if (l.matches(".*(rom|times|serif|schl|pallad|palat|bookman).*") && !l.contains("san"))
            return "Serif";
        return "SansSerif";
    }

    public static String getPSFont(AttributeSet a) {
        Object o = a.getAttribute(PSFONT);
        return (o instanceof String) ? (String) o : DEFFONT;
    }

    /**
     * Cell height in 1/10 mm, the height of one line: it sets the font size, a line being 1.2
     * times the font size (mercawareUtilities.getEssFontHeight). 42 (12 pt) gives size 10.
     */
    public static void setHeight(mercawareFrame frm, MutableAttributeSet a, int h) {
        if (h > 0)
            StyleConstants.setFontSize(a, Math.max(1, Math.round(mercawareTypes.univ(h) / 1.2f)));
    }

    public static void setWidth(MutableAttributeSet a, int w) { a.addAttribute(WIDTH, Integer.valueOf(w)); }
    public static void setPosX(MutableAttributeSet a, int x) { a.addAttribute(POSX, Integer.valueOf(x)); }
    public static void setPosY(MutableAttributeSet a, int y) { a.addAttribute(POSY, Integer.valueOf(y)); }
    public static void setVSpace(MutableAttributeSet a, int v) { a.addAttribute(VSPACE, Integer.valueOf(v)); }
    public static int getVSpace(AttributeSet a) { return getInt(a, VSPACE); }
    public static void setHSpace(MutableAttributeSet a, int v) { a.addAttribute(HSPACE, Integer.valueOf(v)); }
    public static int getHSpace(AttributeSet a) { return getInt(a, HSPACE); }
    public static void setLWidth(MutableAttributeSet a, int v) { a.addAttribute(LWIDTH, Integer.valueOf(v)); }
    public static int getLWidth(AttributeSet a) { return getInt(a, LWIDTH); }

    /** Border colour; key 3 is the paragraph border (CA_PBC), 4 the cell border (CA_CBC). */
    public static void setBColor(MutableAttributeSet a, Color c, int key) {
        a.addAttribute(bcolorKey(key), c);
    }

    /** Black when none is set. */
    public static Color getBColor(AttributeSet a, int key) {
        Object o = a.getAttribute(bcolorKey(key));
        return (o instanceof Color) ? (Color) o : Color.black;
    }

    /**
     * Turns on the sides in bm. The other sides that a itself holds are turned off, so a set
     * copied from other text gets exactly bm; the sides a does not hold keep, when a is merged,
     * what the text has.
     */
    public static void setBorder(MutableAttributeSet a, int bm) {
        for (int i = 0; i < SIDES.length; i++)
            if ((bm & SIDES[i]) != 0)
                a.addAttribute(SIDEKEYS[i], Boolean.TRUE);
            else if (a.isDefined(SIDEKEYS[i]))
                a.addAttribute(SIDEKEYS[i], Boolean.FALSE);
    }

    /** Turns off the sides in bm, also in a set that is later merged. */
    public static void removeBorder(MutableAttributeSet a, int bm) {
        for (int i = 0; i < SIDES.length; i++)
            if ((bm & SIDES[i]) != 0)
                a.addAttribute(SIDEKEYS[i], Boolean.FALSE);
    }

    /** The sides that are on, as a bit mask. */
    public static int getBorder(AttributeSet a) {
        int bm = 0;
        for (int i = 0; i < SIDES.length; i++)
            if (Boolean.TRUE.equals(a.getAttribute(SIDEKEYS[i])))
                bm |= SIDES[i];
        return bm;
    }

    public static int getBorder(AttributeSet a, int mask) { return getBorder(a) & mask; }

    public static boolean hasBorder(AttributeSet a, int mask) { return getBorder(a, mask) != 0; }

    /**
     * Record flags of the text. Separator and alignment bits are not kept: the text holds the
     * separators and the paragraph the alignment, and the kit adds both again when it writes.
     */
    public static void setProp(MutableAttributeSet a, int p) {
        a.addAttribute(PROP, Integer.valueOf(p & ~NOTSTORED));
    }

    public static int getProp(AttributeSet a) { return getInt(a, PROP); }

    public static boolean hasPropBit(AttributeSet a, int bit) { return (getProp(a) & bit) != 0; }

    public static void removePropBit(MutableAttributeSet a, int mask) { setProp(a, getProp(a) & ~mask); }

    public static void setPageBreak(MutableAttributeSet a, String pb) {
        a.addAttribute(PAGEBREAK, pb != null ? pb : "");
    }

    /** "" when none is set. */
    public static String getPageBreak(AttributeSet a) {
        Object o = a.getAttribute(PAGEBREAK);
        return (o instanceof String) ? (String) o : "";
    }

    public static void setUnderline(MutableAttributeSet a, boolean b) { StyleConstants.setUnderline(a, b); }
}
