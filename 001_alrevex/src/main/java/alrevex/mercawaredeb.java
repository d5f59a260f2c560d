package alrevex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

/**
 * Trace and temp-file helper shared by all applets of the JVM. A trace line is written only
 * when its level is at or below tracelevel, to the log file set with -l or else to stderr.
 */
public class mercawaredeb {
    /** Highest level that is written; 0 leaves only the few level-0 error lines. */
    public static int tracelevel = 0;
    /** Directory for the files handed to helper programs; null if it could not be created. */
    public static File tmpdir = null;
    /** Policy for the files in tmpdir: 0 delonexit, 1 delinmoment, 2 delnever (as -z/HELPERS). */
    public static int removetmpfiles = 0;
    static String logfilename = null;
    static volatile PrintStream out = System.err;

    public static void settracelevel(int level) {
        tracelevel = level;
    }

    public static void traceln(int level, String s) {
        if (level <= tracelevel) out.println(s);
    }

    /** printf-style trace without a line end of its own. */
    public static void trace(int level, String fmt, Object... args) {
        if (level <= tracelevel) out.print(String.format(fmt, args));
    }

    public static String clname(Object o) {
        return o == null ? "null" : o.getClass().getName();
    }

    /** Traces the method that calls this and the chain of its callers. */
    public static void called(int level) {
        if (level > tracelevel) return;
        StackTraceElement[] st = new Throwable().getStackTrace();
        if (st.length > 1) out.println("called " + st[1]);
        for (int i = 2; i < st.length; i++) out.println("\tfrom " + st[i]);
    }

    public static void exceptionstack(int level, Throwable e) {
        if (level <= tracelevel && e != null) e.printStackTrace(out);
    }

    /** Prints s to stderr with its control characters as escapes, e.g. a line separator as \n. */
    public static void strexpander(String s) {
        if (s == null) {
            System.err.println("null");
            return;
        }
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '\n') b.append("\\n");
            else if (c == '\r') b.append("\\r");
            else if (c == '\t') b.append("\\t");
            else if (c < ' ') b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        System.err.println(b);
    }

    /** Name of a message number (sdcom) for traces. */
    public static String sdcom(int sd) {
        switch (sd) {
            case 1: return "LOGIN/NEWFRAME";
            case 2: return "STRINGS";
            case 3: return "MASK";
            case 4: return "READY";
            case 5: return "POPUPCLOSE";
            case 6: return "MESSAGE";
            case 7: return "ERRORLINE";
            case 8: return "CLOSE";
            case 9: return "FILE";
            case 10: return "TREE";
            case 11: return "STOP";
            case 13: return "REFUSED";
            case 20: return "FIELD";
            case 22: return "SESSION";
            case 26: return "ROWSELECT";
            case 28: return "COLINFO";
            case 29: return "ALLRESET";
            case 30: return "GETDIR";
            case 31: return "CHECKFILE";
            case 38: return "GETFILE";
            case 44: return "GOTOMASK";
            case 45: return "GOTOMASKW";
            case 46: return "USERDEFS";
            case 51: return "GANTTDEFS";
            default: return "sdcom_" + sd;
        }
    }

    /** Sends the trace to the file name (-l), truncating it; stays on the old output on failure. */
    public static synchronized void setlogfilename(String name) {
        try {
            File f = new File(name);
            PrintStream old = out;
            out = new PrintStream(new FileOutputStream(f), true);
            logfilename = f.getAbsolutePath();
            if (old != System.err) old.close();
        } catch (Exception e) {
            System.err.println("mercawaredeb setlogfilename [" + name + "]: " + e);
        }
    }

    public static String getlogfilename() {
        return logfilename != null ? logfilename : "stderr";
    }

    /** Creates tmpdir for this JVM unless it exists (a removetmp may have deleted it). */
    public static synchronized void tmpandtrace() {
        if (tmpdir == null || !tmpdir.isDirectory()) {
            try {
                tmpdir = Files.createTempDirectory("mercaware").toFile();
                tmpdir.deleteOnExit(); // when empty at the end, also without a Stop
            } catch (Exception e) {
                tmpdir = null;
                traceln(1, "tmpandtrace no temp directory: " + e);
            }
        }
        traceln(3, "tmpandtrace tmpdir=" + tmpdir + " trace=" + getlogfilename());
    }

    /**
     * Called by every stopping applet; the last one cleans up. Files left by helper programs are
     * deleted unless the policy is delnever (delinmoment ones are already gone), then tmpdir is
     * removed if it is empty. The log file stays open for the traces of the shutdown.
     */
    public static synchronized void removetmp() {
        if (mercawareTypes.applist != null && !mercawareTypes.applist.isEmpty()) return;
        traceln(3, "removetmp tmpdir=" + tmpdir + " removetmpfiles=" + removetmpfiles);
        if (tmpdir != null) {
            File[] fl = tmpdir.listFiles();
            if (removetmpfiles != 2 && fl != null) {
                for (File f : fl) {
                    if (!f.delete()) f.deleteOnExit();
                }
            }
            if (tmpdir.delete()) tmpdir = null;
        }
    }
}
