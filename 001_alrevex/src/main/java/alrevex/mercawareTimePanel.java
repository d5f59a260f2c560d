/*
 * Abstract Swing base for calendar-style panels. Each panel lives inside its own JScrollPane, and
 * its visibility, size and placement in a parent container go through that pane rather than the
 * panel. The constructor gets the frame from the field, loads month and day names and the first
 * day of the week from the frame's calendar settings, and derives a short day-month pattern from
 * the frame's day format. Subclasses do their layout in setvbounds, which setbounds calls only
 * when the requested rectangle changes. getinstance prepares Calendar objects with the shared
 * first day of the week.
 */
package alrevex;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

abstract class mercawareTimePanel extends JPanel {

    private static String ident = new String("$RCSfile: mercawareTerminPanel.java,v $\n$Date: 2010/09/28 08:14:05 $\n$Revision: 1.6 $");
    public int msgcount = 0;
    public boolean sendselect=false;
    protected boolean invalid = false;
    public mercawareField field = null;
    public mercawareFrame frm = null;
    public JScrollPane scpn = null;
    public Font font = null;
    public java.util.Calendar currcal = null;
    public java.util.Calendar stacal = null;
    public java.util.Calendar endcal = null;
    protected String selection = "";
    public String essformat = "%d.%m.%y";
    public String strdformat = "dd.MM";
    public int firstdayofweek = java.util.Calendar.MONDAY;
    /**
     * Indexed by the Calendar day constants, which start at SUNDAY = 1, so slot 0 is left empty.
     */
    public String[] daynames = {"", "So", "Mo", "Di", "Mi", "Do", "Fr", "Sa"};
    public String[] monthnames = {"Januar", "Februar", "M\u00e4rz", "April", "Mai", "Juni", "Juli", "August", "September", "Oktober", "November", "Dezember"};
    protected int[] fnums = null;
    public String[][] data = (String[][]) null;
    protected Color tdefbgc = new Color(230, 230, 230);
    protected Color atbgc = new Color(170, 170, 170);
    protected Color vgc = Color.black;
    protected Color hhgc = Color.black;
    protected Color hsgc = Color.black;
    mercawarePanelFocusListener flist = null;

    /**
     * The field must be non-null and carry its frame: frm is read from it before
     * initStringsFirstPart, so the frame's calendar settings replace the defaults above. The
     * scroll pane is created last, and until it exists setVisible, isVisible and getsize fall back
     * to the JPanel's own state.
     */
    public mercawareTimePanel(mercawareField fld) {
        mercawaredeb.traceln(3, "mercawareTimePanel <init> __START");
        field = fld;
        frm = field.frm;
        initStringsFirstPart();
        font = new Font("Helvetica", Font.PLAIN, 12);
        flist = frm.foclist;
        scpn = new JScrollPane(this, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    public mercawareField getField() {
        return field;
    }

    @Override
    public void setVisible(boolean state) {
        if (scpn != null) {
            scpn.setVisible(state);
        } else {
            super.setVisible(state);
        }
    }

    @Override
    public boolean isVisible() {
        if (scpn != null) {
            return scpn.isVisible();
        } else {
            return super.isVisible();
        }
    }
    /**
     * Rectangle from the last accepted setbounds call; a repeated identical request is ignored, so
     * setvbounds runs only on a real change.
     */
    Rectangle lastrec = new Rectangle(0, 0, 0, 0);

    public void setbounds(int x, int y, int w, int h) {
        mercawaredeb.traceln(3, "mercawareTimePanel setBounds(" + x + "," + y + "," + w + "," + h + ") currb:" + getBounds());
        // Nothing is moved until the field and the frame's apl are set. Such a call is also not
        // stored in lastrec, so a later identical call still takes effect.
        if (field != null && frm.apl != null) {
            mercawaredeb.traceln(3, "mercawareTimePanel setBounds field && apl OK");
            if (!lastrec.equals(new Rectangle(x, y, w, h))) {
                mercawaredeb.traceln(3, "mercawareTimePanel setBounds NEW");
                lastrec = new Rectangle(x, y, w, h);
                scpn.setBounds(x, y, w, h);
                setvbounds();
            }
        }
    }

    /**
     * Returns null without a frame. Worked example: columns 800, colwidth 100 and curscale 100
     * give (700*100/100)-4 = 696 wide; maskrows 600 and rowhei 20 give (540*100/100)-4 = 536 high.
     * Each product is divided by 100 with integer truncation.
     */
    public Dimension getmindim() {
        if (frm != null) {
            return new Dimension(
                    ((frm.columns - frm.colwidth) * frm.curscale / 100 - 4),
                    ((frm.maskrows - 3 * frm.rowhei) * frm.curscale / 100 - 4));
        } else {
            return null;
        }
    }

    /**
     * Starts from the scroll pane size less a 4-pixel margin. With sclin 0, the whole minimum size
     * replaces it if either side is too small. For example, 500x700 against a minimum of 696x536
     * yields 696x536, not 696x700. Any other sclin returns the plain size.
     */
    public Dimension getcurrdim(int sclin) {
        Dimension retdim = getsize();
        retdim.width -= 4;
        retdim.height -= 4;
        if (sclin == 0) {
            Dimension mindim = getmindim();
            if (mindim != null && (retdim.width < mindim.width || retdim.height < mindim.height)) {
                retdim = mindim;
            }
        }
        return retdim;
    }

    public Dimension getsize() {
        if (scpn != null) {
            return scpn.getSize();
        } else {
            return super.getSize();
        }
    }

    public void setvbounds() { // in Kinderklasse setVBounds()
    }

    /**
     * Moves the scroll pane, not the panel, between containers. Adding takes it from any other
     * container and makes it visible. Removing detaches it only when it belongs to the given
     * parent, so a call naming another parent does nothing.
     */
    public void changeAddState(Container parent, boolean toadd) {
        mercawaredeb.traceln(3, "mercawareTimePanel changeAddState __START(toadd=" + toadd + " parent:" + mercawaredeb.clname(parent) + ")");
        Container curparent = scpn.getParent();
        if (toadd) {
            if (curparent != null) {
                if (curparent != parent) {
                    curparent.remove(scpn);
                    parent.add(scpn);
                }
            } else {
                parent.add(scpn);
            }
            setVisible(true);
        } else {
            if (curparent != null && curparent == parent) {
                curparent.remove(scpn);
            }
        }
        mercawaredeb.traceln(3, "mercawareTimePanel changeAddState this.parent:" + mercawaredeb.clname(getParent()));
        mercawaredeb.traceln(3, "mercawareTimePanel changeAddState this.visible=" + isVisible());
        mercawaredeb.traceln(3, "mercawareTimePanel changeAddState this.bounds:" + getBounds());
        mercawaredeb.traceln(3, "mercawareTimePanel changeAddState scpn.parent:" + mercawaredeb.clname(scpn.getParent()));
        mercawaredeb.traceln(3, "mercawareTimePanel changeAddState scpn.visible=" + scpn.isVisible());
        mercawaredeb.traceln(3, "mercawareTimePanel changeAddState scpn.bounds:" + scpn.getBounds());
    }

    public void initStringsFirstPart() { /* STRINGS */

        int i, flen = 0;
        boolean error = false;
        int ch = 0;
        mercawaredeb.traceln(3, "mercawareTimePanel initStringsFirstPart __START");
        // Without a frame, the defaults from the field initializers stay in place.
        if (frm != null) {
            firstdayofweek = frm.calp.fDayOfW;
            monthnames = frm.calp.months;
            daynames = frm.calp.days;
            essformat = frm.calp.dayformat;

            // Converts the %-style day format into a date pattern without the year. Each %d
            // becomes dd and each %m becomes MM, %y and %Y are skipped, other characters are
            // ignored, and the parts are joined with dots. Example: %d.%m.%y gives dd, then dd.MM.
            strdformat = "";
            flen = essformat.length();
            try {
                for (i = 0; i < flen && !error; i++) {
                    if (essformat.charAt(i) == '%') {
                        // A trailing % makes this read past the end, and the catch below then sets
                        // the pattern to dd.MM.yy. Any other letter after % stops the loop and
                        // keeps the pattern built so far.
                        ch = essformat.charAt(++i);
                        if (ch == 'y' || ch == 'Y') {
                        } else {
                            if (strdformat.length() != 0) {
                                strdformat += ".";
                            }
                            switch (ch) {
                                case 'd':
                                    strdformat += "dd";
                                    break;
                                case 'm':
                                    strdformat += "MM";
                                    break;
                                default:
                                    error = true;
                                    break;
                            }
                        }
                    }
                }
            } catch (IndexOutOfBoundsException e2) {
                mercawaredeb.traceln(3, "mercawareTimePanel initStringsFirstPart PARSE_ERROR");
                strdformat = "dd.MM.yy";
            }
            // Pushes the loaded first day of the week into whichever of the three calendars
            // already exist.
            resetFirstDayOfWeek(firstdayofweek);
        }
        mercawaredeb.traceln(3, "mercawareTimePanel initStringsFirstPart essformat[" + essformat + "] strdformat[" + strdformat + "]");
    }

    public void resetFirstDayOfWeek(int fdow) {
        if (currcal != null) {
            currcal.setFirstDayOfWeek(fdow);
        }
        if (stacal != null) {
            stacal.setFirstDayOfWeek(fdow);
        }
        if (endcal != null) {
            endcal.setFirstDayOfWeek(fdow);
        }

    }

    /**
     * Re-reads the frame's calendar settings, so calling it after they change refreshes the names,
     * the formats and the first day of the week.
     */
    public void initStrings() { /* STRINGS */
        mercawaredeb.traceln(3, "mercawareTimePanel initStrings __START");
        this.initStringsFirstPart();
    }

    // returns the calendar with the configured first day of week, seconds and milliseconds cleared
    public java.util.Calendar getinstance(java.util.Calendar cal) {
        // With null, a new calendar for the current time is created. Otherwise the caller's
        // calendar is changed in place and the same object is returned. Minutes and larger fields
        // are left as they were.
        if (cal == null) {
            cal = java.util.Calendar.getInstance();
        }
        cal.setFirstDayOfWeek(firstdayofweek);
        cal.set(java.util.Calendar.SECOND, 0);
        cal.set(java.util.Calendar.MILLISECOND, 0);
        return cal;
    }
}
