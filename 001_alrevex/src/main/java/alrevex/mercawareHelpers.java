package alrevex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The parameter store: key -> mercawareHelpVal. The applet has one (apl.help), every top-level
 * frame a Clone (fhelp, hfrm set). A value is taken when its priority is at least the stored one:
 * 1 applet PARAM or the start page of a URL start, 3 frame parameters from the server, 5 mime
 * config (local file conf or APPLET_MIMECGI), 7 command line. Accepted changes are passed to
 * apl.updateParameter.
 * Mime config (conf = <user.home>/.mercaware.conf, or the APPLET_MIMECGI page): one "key=value"
 * per line, '#' starts a comment. List keys collect their lines: HOLIDAY=<date>, and
 * MIME=<mime type> <suffix,suffix> <helper program with arguments> ("self" = internal viewer).
 */
public class mercawareHelpers extends Hashtable
{
    private String ident = new String("$RCSfile: mercawareHelpers.java,v $\n$Date: 2010/07/16 13:41:09 $\n$Revision: 1.4 $");
    mercawareApplet apl;
    mercawareFrame hfrm = null;
    String conf;              // local mime-config file
    long conftime = 0;        // its modification time when last read
    String pagevalue = null;  // html of the start page of a URL start
    boolean invalid = false;  // the remote mime config still has to be read (frame helpers)

    public mercawareHelpers(mercawareApplet a)
    {
        apl = a;
        conf = mercawareTypes.getSysPar("user.home")+mercawareTypes.filesep+".mercaware.conf";
    }

    private void def(String key, mercawareHelpVal hv)
    {
        hv.hkey = key;
        hv.hp = this;
        put(key, hv);
    }

    private void defint(String key, int dflt, int min, int max, int mult, String unit)
    {
        def(key, new mercawareHelpVal(1, new Integer(dflt), min, max, mult, unit));
    }

    /** All known keys with their defaults (priority 0). */
    public void intitDefaults()
    {
        clear();
        defint("applet_rows", 400, 0, 10000, 1, "pixel");
        defint("applet_menurows", 32, 0, 1000, 1, "pixel");
        defint("applet_errorrows", 26, 0, 1000, 1, "pixel");
        defint("APPLET_TABPD", 0, 0, 1000, 1, "pixel");
        defint("APPLET_STATLINE", 0, 0, 1000, 1, "pixel");
        defint("applet_rowheight", 22, 1, 1000, 1, "pixel");
        defint("applet_columns", 800, 0, 10000, 1, "pixel");
        defint("applet_fontinsets", 2, 0, 100, 1, "pixel");
        defint("applet_colwidth", 7, 1, 1000, 1, "pixel");
        defint("applet_xraster", 7, 1, 1000, 1, "pixel");
        defint("applet_yraster", 26, 1, 1000, 1, "pixel");
        defint("applet_bg", 0xeeeeee, 0, 0xffffff, 1, "rgb");
        defint("applet_trace", 0, 0, 10, 1, "");
        defint("osiris_port", -1, 1, 65535, 1, "");
        defint("LPORT", -1, 1, 65535, 1, "");
        defint("APPLET_CRYPT", 1, 0, 2, 1, "");
        defint("APPLET_HTTPOUTS", 1, 1, 16, 1, "");
        defint("CHECKDELAY", 60000, 0, 86400, 1000, "second");
        defint("EDITORDELAY", 2000, 0, 3600, 1000, "second");
        defint("APPLET_CACHEDURATION", 600000, 0, 1440, 60000, "minute");
        defint("APPLET_DCLICKDELAY", 250, 0, 5000, 1, "millisecond");
        defint("VCSMODE", 0, 0, 2, 1, "");
        defint("CHECKINTERSECTION", 0, 0, 1, 1, "");
        defint("APPLET_TESTBUFFERLENGTH", 0, 0, 0x1000000, 1, "byte");
        defint("CONNSCOUNT", 1, 1, 100, 1, "");
        defint("CONNSDELAY", 1000, 0, 60000, 1, "millisecond");
        String strs[] = {"codebase", "applet_title", "LOGIN", "APPLET_CLIENT", "APPLET_USER", "APPLET_PASS",
                         "APPLET_MACRO", "APPLET_GEOMETRY", "APPLET_POSADJUST", "PERMANENT", "PATH",
                         "SEP_ESC_CHARS", "UPLOADDIR", "MOVEDIR", "EDITOR", "APPLET_MIMECGI", "APPLET_PROXY",
                         "APPLET_IMAGEPATH", "APPLET_GANTTSCROLLONLY", "DIAGRAM", "HELPERS"};
        for (int i = 0; i < strs.length; i++) def(strs[i], new mercawareHelpVal(2, null));
        def("MIME", new mercawareHelpVal(3, new Vector()));
        def("HOLIDAY", new mercawareHelpVal(3, new Vector()));
    }

    public mercawareHelpers Clone()
    {
        mercawareHelpers ret = new mercawareHelpers(apl);
        for (Enumeration e = keys(); e.hasMoreElements();) {
            mercawareHelpVal hv = ((mercawareHelpVal)get(e.nextElement())).Clone();
            hv.hp = ret;
            ret.put(hv.hkey, hv);
        }
        ret.conf = conf;
        ret.conftime = conftime;
        ret.invalid = true;
        return ret;
    }

    /** False for an unknown key or a rejected value. */
    public boolean setValue(String key, Object value, int prio)
    {
        mercawareHelpVal hv = (mercawareHelpVal)get(key);
        if (hv == null) {
            mercawaredeb.traceln(3, "mercawareHelpers setValue UNKNOWN key["+key+"]");
            return false;
        }
        boolean ret = hv.setValue(prio, value);
        // a value the applet takes (the config file, also when read again) reaches every window's
        // copy, each by its own priorities
        if (ret && apl.help == this) {
            if (apl.stfr != null) apl.stfr.fhelp.setValue(key, value, prio);
            apl.runWinsExec(new mercawareExecuter() { public void run(Object o) {
                if (o instanceof mercawareFrame && o != apl.stfr) ((mercawareFrame)o).fhelp.setValue(key, value, prio);
            } });
        }
        return ret;
    }

    public String getStrPar(String key)
    {
        mercawareHelpVal hv = (mercawareHelpVal)get(key);
        return (hv != null && hv.value instanceof String) ? (String)hv.value : null;
    }

    public int getIntPar(String key)
    {
        mercawareHelpVal hv = (mercawareHelpVal)get(key);
        return (hv != null && hv.value instanceof Integer) ? ((Integer)hv.value).intValue() : 0;
    }

    /** -1 for an unknown key. */
    public int getPrio(String key)
    {
        mercawareHelpVal hv = (mercawareHelpVal)get(key);
        return hv != null ? hv.prio : -1;
    }

    /** "key=value" lines, as sent with a new frame (prio 3). */
    public void readparams(String pars, int prio)
    {
        String[] lines = pars.split("\r?\n");
        for (int i = 0; i < lines.length; i++) {
            String l = lines[i].trim();
            int ind = l.indexOf('=');
            if (l.length() == 0 || l.startsWith("#") || ind <= 0) continue;
            setValue(l.substring(0, ind).trim(), l.substring(ind+1).trim(), prio);
        }
    }

    /**
     * Reads a mime config (see the class comment). src is the File it comes from (its time is
     * kept for checkConfFile) or null for the remote one. The list values replace the old lists.
     */
    public boolean readConf(Reader r, Object src, int prio)
    {
        boolean ret = true;
        Hashtable lists = new Hashtable();
        try {
            BufferedReader br = new BufferedReader(r);
            String l;
            while ((l = br.readLine()) != null) {
                l = l.trim();
                int ind = l.indexOf('=');
                if (l.length() == 0 || l.startsWith("#")) continue;
                if (ind <= 0) {
                    mercawaredeb.traceln(3, "readConf SYNTAX ["+l+"] in "+src);
                    ret = false;
                    continue;
                }
                String key = l.substring(0, ind).trim(), value = l.substring(ind+1).trim();
                mercawareHelpVal hv = (mercawareHelpVal)get(key);
                if (hv != null && hv.type == 3) {
                    Vector v = (Vector)lists.get(key);
                    if (v == null) lists.put(key, v = new Vector());
                    if (key.equals("MIME")) {
                        String[] p = value.split("\\s+", 3);
                        if (p.length < 3) {
                            mercawaredeb.traceln(3, "readConf SYNTAX MIME ["+value+"]");
                            ret = false;
                            continue;
                        }
                        v.add(new mercawareEntry(p[1], p[0], p[2]));
                    }
                    else v.add(value);
                }
                else if (!setValue(key, value, prio)) ret = false;
            }
            br.close();
        }
        catch (Exception e) {
            mercawaredeb.traceln(3, "readConf EXCEPTION "+src+": "+e);
            ret = false;
        }
        for (Enumeration e = lists.keys(); e.hasMoreElements();) {
            String key = (String)e.nextElement();
            setValue(key, lists.get(key), prio);
        }
        if (src instanceof File) conftime = ((File)src).lastModified();
        mercawaredeb.traceln(3, "readConf "+src+" ret="+ret);
        return ret;
    }

    /** Reads the local mime config when it changed since the last read; true when read. */
    public boolean checkConfFile()
    {
        File f = new File(conf);
        if (!f.isFile() || f.lastModified() == conftime) return false;
        try {
            return readConf(new FileReader(f), f, 5);
        }
        catch (Exception e) {
            mercawaredeb.traceln(3, "checkConfFile EXCEPTION: "+e);
            return false;
        }
    }

    /** Helper program for the suffix of a file name, null if none is configured. */
    public String applBySuff(String fname)
    {
        int ind = fname != null ? fname.lastIndexOf('.') : -1;
        if (ind < 0) return null;
        String suff = fname.substring(ind+1);
        Vector v = (Vector)((mercawareHelpVal)get("MIME")).value;
        for (int i = 0; i < v.size(); i++)
            if (((mercawareEntry)v.get(i)).hasSuffix(suff)) return ((mercawareEntry)v.get(i)).application;
        return null;
    }

    /** Helper program for a content type ("text/html; charset=..." matches text/html). */
    public String applByMime(String mime)
    {
        if (mime == null) return null;
        int ind = mime.indexOf(';');
        if (ind >= 0) mime = mime.substring(0, ind);
        mime = mime.trim();
        Vector v = (Vector)((mercawareHelpVal)get("MIME")).value;
        for (int i = 0; i < v.size(); i++)
            if (mime.equalsIgnoreCase(((mercawareEntry)v.get(i)).mimetype)) return ((mercawareEntry)v.get(i)).application;
        return null;
    }

    /** Applet PARAMs (applet start) and the codebase. */
    public void setValues(int prio)
    {
        for (Enumeration e = keys(); e.hasMoreElements();) {
            String key = (String)e.nextElement();
            String v = null;
            try {
                v = apl.getParameter(key);
                // the page's codebase may be relative ("/"): resolved against the applet's one
                if (v != null && key.equals("codebase") && apl.getCodeBase() != null) v = new URL(apl.getCodeBase(), v).toString();
            }
            catch (Exception ex) { mercawaredeb.traceln(3, "setValues EXCEPTION: "+ex); }
            if (v != null) setValue(key, v, prio);
        }
        if (getStrPar("codebase") == null && apl.getCodeBase() != null)
            setValue("codebase", apl.getCodeBase().toString(), prio);
    }

    /**
     * The connection target of an application start: "file..." probes the offline server with a
     * plain socket (esock.isoffline), "http(s)..." fetches the start page and takes its
     * <param name=.. value=..> tags at priority 1; the codebase defaults to the page's directory.
     */
    public void initAppletParams(mercawareSocket esock, String url, int port)
    {
        mercawaredeb.traceln(3, "initAppletParams url["+url+"] port="+port);
        try {
            if (url.startsWith("file")) {
                esock.openConnection(url, null, port);
                return;
            }
            esock.openConnection(url, null, port);
            try {
                InputStream is = esock.getInputStream();
                pagevalue = new String(is.readAllBytes(), StandardCharsets.UTF_8);
            }
            finally {
                esock.close();
            }
            Matcher m = Pattern.compile("<param\\s+name\\s*=\\s*\"([^\"]*)\"\\s+value\\s*=\\s*\"([^\"]*)\"",
                                        Pattern.CASE_INSENSITIVE).matcher(pagevalue);
            while (m.find()) {
                String key = m.group(1), value = m.group(2);
                if (key.equals("codebase")) value = new URL(new URL(url), value).toString();
                setValue(key, value, 1);
            }
            if (getStrPar("codebase") == null) setValue("codebase", new URL(new URL(url), ".").toString(), 1);
            if (getIntPar("osiris_port") < 0 && port >= 0) setValue("osiris_port", ""+port, 1);
        }
        catch (Exception e) {
            mercawaredeb.traceln(3, "initAppletParams EXCEPTION: "+e);
            mercawaredeb.exceptionstack(3, e);
        }
    }

    /** Rows {key, priority, value, source} for the parameter table of the info dialog. */
    public Object[][] getInfoData(Vector list)
    {
        ArrayList keys = new ArrayList(keySet());
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            mercawareHelpVal hv = (mercawareHelpVal)get(keys.get(i));
            Object v = hv.value;
            if (hv.hkey.equals("LOGIN") || hv.hkey.equals("APPLET_PASS")) v = v != null ? "***" : null;
            list.add(new Object[]{hv.hkey, new Integer(hv.prio), v != null ? v.toString() : "",
                                  mercawareTypes.priotostr(hv.prio)});
        }
        return (Object[][])list.toArray(new Object[list.size()][]);
    }
}
