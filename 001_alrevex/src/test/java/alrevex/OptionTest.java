/*
 * Runs Option.getopt on sample argument lists and compares a flattened form of its result, so each
 * assertion shows at once the index where options stop, the letters found, their values and long
 * names. Covers attached and separate values, grouped flags, long options with '=' or a following
 * value, the "--" end marker, unknown options and failing input.
 */
package alrevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import org.junit.Test;

/**
 * Option.getopt with the option tables of mercawareApplet.Main.
 */
public class OptionTest {
    static final String SHORT = "A:C:D:L:O:a:b:c:d:e:f:g:h:i:j:k:l:m:n:o:p:s:t:u:w:v:x:y:z:V?IH";
    /**
     * Each entry is {long name, short letter, "1" if a value is needed else "0"}; paths and path
     * both map to d.
     */
    static final Object[] LONG = {
        new String[] {"posadjust", "j", "1"}, new String[] {"cashduration", "w", "1"},
        new String[] {"dclickdelay", "y", "1"}, new String[] {"checkdelay", "k", "1"},
        new String[] {"editdelay", "e", "1"}, new String[] {"paths", "d", "1"},
        new String[] {"helpers", "z", "1"}, new String[] {"geometry", "g", "1"},
        new String[] {"proxy", "x", "1"}, new String[] {"version", "V", "0"},
        new String[] {"help", "?", "0"}, new String[] {"title", "n", "1"},
        new String[] {"logfile", "l", "1"}, new String[] {"osirisport", "i", "1"},
        new String[] {"vcsmode", "v", "1"}, new String[] {"path", "d", "1"},
        new String[] {"showlogfile", "S", "0"}, new String[] {"hostfromurl", "H", "0"},
        new String[] {"sepescchars", "u", "1"}, new String[] {"checkintersection", "I", "0"},
        new String[] {"archivejar", "A", "1"}, new String[] {"connscount", "C", "1"},
        new String[] {"connsdelay", "D", "1"}, new String[] {"login", "L", "1"},
    };

    /** Parses args and returns "optind|opt=value/longName;...". */
    static String parse(String... args) {
        // getopt gives null on failure, else {index of the first non-option argument, Vector of
        // Option}.
        Object[] objs = new Option().getopt(args, LONG, SHORT);
        if (objs == null) return null;
        StringBuilder sb = new StringBuilder(objs[0] + "|");
        for (Object o : (Vector) objs[1]) {
            Option op = (Option) o;
            // An unknown long option comes back with opt 0, printed as "0".
            sb.append(op.opt == 0 ? "0" : String.valueOf((char) op.opt)).append('=').append(op.value)
                    .append('/').append(op.longName).append(';');
        }
        return sb.toString();
    }

    @Test
    public void shortOptions() {
        // -t5 has its value attached, -n takes the next argument and -IH sets two flags, so
        // host:20010 at index 4 is the first non-option.
        assertEquals("4|t=5/null;n=My Title/null;I=null/null;H=null/null;",
                parse("-t5", "-n", "My Title", "-IH", "host:20010"));
        assertEquals("2|z=delnever/null;", parse("-z", "delnever"));
        // An attached value is taken even when it starts with '-'.
        assertEquals("1|t=-1/null;", parse("-t-1"));
        // An argument without a leading dash ends the options at index 0.
        assertEquals("0|", parse("http://host/x"));
    }

    @Test
    public void longOptions() {
        assertEquals("4|l=x.log/logfile;n=T/title;V=null/version;",
                parse("--logfile=x.log", "--title", "T", "--version"));
        assertEquals("1|?=null/help;", parse("--help"));
        // "--" ends the options
        assertEquals("2|I=null/null;", parse("-I", "--", "-x"));
    }

    @Test
    public void errors() {
        // unknown options come back for Main's default case (usage, exit 3)
        assertEquals("1|q=null/null;", parse("-q"));
        assertEquals("1|0=null/nosuch;", parse("--nosuch"));
        // a missing or unwanted value makes getopt fail (usage, exit 4)
        assertNull(parse("-t"));
        // --title needs a value but is the last argument.
        assertNull(parse("-I", "--title"));
        // version is declared with "0", so an =value makes it fail.
        assertNull(parse("--version=1"));
    }
}
