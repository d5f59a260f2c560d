/*
 * An AWT event, id 0, carrying the source field's number for an edit check, so source and its par
 * must be non-null. The three-argument form also stores the number of another field that has
 * parameters in focfnum, or keeps a KeyEvent in obj; any other object leaves the defaults of -1
 * and null.
 */
package alrevex;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;

class mercawareCheckEditEvent extends AWTEvent {
    public int fnum = -1;
    public int focfnum = -1;
    public boolean intern = true;
    public Object obj = null;

    public mercawareCheckEditEvent (mercawareField source, Object exobj, boolean inter) {
        this (source, inter);
        if (exobj instanceof mercawareField) {
            if ((exobj != null) && (((mercawareField) exobj).par != null)) {
                focfnum = ((mercawareField) exobj).par.fieldnum;
            }
        } else if (exobj instanceof KeyEvent) {
            obj = exobj;
        }
    }

    public mercawareCheckEditEvent (mercawareField source, boolean inter) {
        super (source, 0);
        mercawaredeb.traceln (9, "mercawareCheckEditEvent <init> __START(inter=" + inter + " src:" + mercawaredeb.clname (source) + ")");
        fnum = source.par.fieldnum;
        intern = inter;
    }

    public String toString () {
        return ("mercawareCheckEditEvent:[fnum=" + fnum + " focfnum=" + focfnum + " intern=" + intern + " obj:"
                + mercawaredeb.clname (obj));
    }
}
