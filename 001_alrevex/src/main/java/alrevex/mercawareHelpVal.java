/*
 * Holds one named helper setting with a type code, a priority and rules for its value, and accepts
 * new values only at equal or higher priority. setValue parses and checks the input according to
 * the type and replaces the value. When a scalar value changed, it asks hp.apl.updateParameter to
 * apply the change. A refused update restores the old value and leaves the priority as it was.
 * Clone copies every field and shares the value object and hp.
 */
package alrevex;

import java.util.Vector;

class mercawareHelpVal {
    private String ident = new String("$RCSfile: mercawareHelpers.java,v $\n$Date: 2010/07/16 13:41:09 $\n$Revision: 1.4 $");
    int prio = 0;
    int type;
    String hkey;
    Object value;
    /**
     * Inclusive range for integer values; the two-argument constructor sets both ends to -1.
     */
    int minvalue,maxvalue;
    int ccnt = 0;
    /**
     * Factor applied to integer values when it is greater than 1.
     */
    int mult = 1;
    mercawareHelpers hp;
    String unit = "";

    public mercawareHelpVal (int t, Object v) {
        this (t,v,-1,-1,1,"");
    }
    public mercawareHelpVal (int t, Object v, int min, int max, int mu, String un) {
        type = t;
        value = v;
        minvalue = min;
        maxvalue = max;
        mult = mu;
        unit = un;
    }
    public String toString() {
        String rval;
        if (value instanceof String)
            rval = (String)value;
        else if (value instanceof Integer)
            rval = ((Integer)value).toString();
        else
            rval = "unknown";
        return hkey+": "+rval;
    }
    final mercawareHelpVal Clone () {
        mercawareHelpVal ret = new mercawareHelpVal(type, value, minvalue, maxvalue, mult, unit);
        ret.prio = prio;
        ret.hkey = hkey;
        ret.ccnt = ccnt;
        ret.hp = hp;
        return ret;
    }
    /**
     * Returns true when the value was taken or was ignored for low priority, and false when it was
     * rejected or the update was refused.
     */
    final boolean setValue (int newprio, Object newvalue) {
        boolean ret = false;
        boolean isnew = false;
        Object oldvalue = value;
        mercawaredeb.traceln(3,"mercawareHelpVal setValue [" + hkey
                             + "] ("+mercawareTypes.priotostr(newprio)
                             +") val[" + newvalue+"]");
        // Equal priority may overwrite, so among settings from the same priority the last one
        // wins.
        if (newprio >= prio) {
            // 1: integer value
            if (type == 1) {
                // newvalue must be a String here or the cast throws ClassCastException; a null
                // Integer means the text did not parse.
                Integer iv = mercawareTypes.getInteger((String)newvalue);
                mercawaredeb.traceln(4,"mercawareHelpVal setValue mercawareconst.HV_INT iv:"+iv
                                     +" value["+value+"]");
                if (iv != null) { 
                    int dv = iv.intValue();
                    if (minvalue <= dv && dv <= maxvalue) {
                        // The check uses the stored, multiplied form: with min 1, max 5 and mult
                        // 10, "3" gives 30, and isnew is false if 30 was already stored.
                        isnew = (value == null || !value.equals(new Integer (mult > 1 ? dv * mult : dv)));
                        if (mult > 1)
                            value = new Integer (dv * mult);
                        else 
                            value = iv;
                        ret =  true;
                    }
                }
            }
            // 2: string value
            else if (type == 2) {
                // Empty or non-String input is rejected and keeps the old value.
                if ((newvalue instanceof String) && ((String)newvalue).length() > 0) {
                    isnew = (value == null || !value.equals(newvalue));
                    value = newvalue;
                    ret =  true;
                }
            }
            // 3: list value
            else if (type == 3) {
                mercawaredeb.traceln(4,"mercawareHelpVal setValue mercawareconst.HV_LST"
                                     +" new Entry: "
                                     +mercawaredeb.clname(newvalue));
                // A plain Vector replaces the whole list; any other object, including a
                // mercawareEntry, is appended.
                if ((newvalue instanceof Vector) && !(newvalue instanceof mercawareEntry)) {
                    mercawaredeb.traceln(4,"mercawareHelpVal setValue mercawareconst.HV_LST new Vector");
                    value = newvalue;
                }
                else {
                    mercawaredeb.traceln(4,"mercawareHelpVal setValue mercawareconst.HV_LST new Entry");
                    // A higher priority starts a fresh list, dropping entries from lower
                    // priorities; equal priority appends to the current list.
                    if (newprio > prio) {
                        mercawaredeb.traceln(4,"mercawareHelpVal setValue mercawareconst.HV_LST new Entry new Vector");
                        value = new Vector();
                    }
                    ((Vector)value).add (newvalue);                
                }
                ret = true;
            }
            // Only changed integer or string values reach updateParameter; list changes and
            // unchanged values skip it, and ret stays true.
            if (isnew)
                ret = hp.apl.updateParameter (hkey, value, hp);
            mercawaredeb.traceln(4,"mercawareHelpVal setValue ret="+ret+" isnew="+isnew);
            if (ret) 
                prio = newprio;
            else {
                mercawaredeb.traceln(4,"mercawareHelpVal setValue reset value");
                value = oldvalue;
            }
        }
        else {
            mercawaredeb.traceln(3,"mercawareHelpVal setValue prio to low");
            // Lower priorities are ignored without change and reported as success.
            ret = true;
        }
        return ret;
    }
}
