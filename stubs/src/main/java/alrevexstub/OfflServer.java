package alrevexstub;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.PathMatcher;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the application server that mercaware is the client of (the real server is not
 * available). It serves the masks of a plain text file (format: stubs/masks.txt), keeps the values
 * the client sends and answers every message of the protocol (alrevex.mercawareCom) from that
 * state; it serves a folder for the file dialogs and, over HTTP, the codebase (images, help
 * pages) and a start page whose <param> tags a URL start reads. It is also the offline server the
 * client runs from ./offl.jar. Crypt modes 0 and 1 (no SSL).
 * Options: -p<port> -h<http port> -t<trace> -b<seconds: exit that long after the last session>
 *          -f<mask file URL or path> -s<sync file, exists while serving> -l<log file>
 */
public class OfflServer
{
    static int trace = 0;
    static PrintStream log = System.err;
    static File base, docroot, files, syncfile;
    static int stopdelay = -1;
    public static int sessions = 0;     // logged-in sessions
    static Session last;                // the latest session (read by kept)
    static List<String[]> settings = new ArrayList<>(), framepars = new ArrayList<>(),
                          strings = new ArrayList<>(), pagepars = new ArrayList<>();
    static String language = "de";
    static List<Mask> masks = new ArrayList<>();
    static Map<Integer, List<String[]>> userdefs = new HashMap<>(); // uid -> the user's window settings (46)
    static final List<String> serverkeys = List.of("next", "help", "page", "message", "pagelen"); // field keys not sent

    static class Mask {
        String name;
        int num;
        List<String[]> props = new ArrayList<>();
        List<List<String[]>> fields = new ArrayList<>();
        Mask(String n, int nr) { name = n; num = nr; }
    }

    public static void main(String[] args) throws Exception
    {
        int port = 20010, hport = 20011;
        String file = "masks.txt", logname = null;
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            if (a.length() < 2 || a.charAt(0) != '-') continue;
            String v = a.substring(2).trim();
            if (a.length() == 2 && i+1 < args.length) v = args[++i].trim(); // "-f file" as well as "-ffile"
            switch (a.charAt(1)) {
            case 'p': port = Integer.parseInt(v); break;
            case 'h': hport = Integer.parseInt(v); break;
            case 't': trace = Integer.parseInt(v); break;
            case 'b': stopdelay = Integer.parseInt(v); break;
            case 'f': file = v; break;
            case 's': if (v.length() > 0) syncfile = new File(v); break;
            case 'l': logname = v; break;
            }
        }
        if (logname != null && trace > 0) log = new PrintStream(new FileOutputStream(logname, true), true);
        File mf = new File(file.startsWith("file:") ? new URL(file).getPath() : file);
        Session.port = port;
        Session.hport = hport;
        readMasks(mf);
        docroot = new File(base, setting("docroot", "www"));
        files = new File(base, setting("files", "files"));
        files.mkdirs();
        final ServerSocket ss = new ServerSocket(port);
        HttpServer hs = HttpServer.create(new InetSocketAddress(hport), 0);
        hs.createContext("/", OfflServer::http);
        hs.start();
        if (syncfile != null) syncfile.createNewFile();
        log(1, "serving "+mf+" on port "+port+", http "+hport+", files "+files);
        Thread t = new Thread("offlAccept") { public void run() {
            while (true) {
                try { new Session(ss.accept()).start(); }
                catch (IOException e) { log(1, "accept: "+e); return; }
            }
        } };
        t.start();
    }

    /** A field value as the latest session keeps it (key e.g. "contents"), null before the client changed the field. */
    public static String kept(String mask, int fieldnum, String key)
    {
        List<String[]> lay = last != null ? last.layouts.get(mask+"/"+fieldnum) : null, fl = last != null ? last.state.get(mask+"/"+fieldnum) : null;
        return lay != null && get(lay, key) != null ? get(lay, key) : fl != null ? get(fl, key) : null;
    }

    static void log(int level, String s)
    {
        if (level <= trace) log.println("offl: "+s);
    }

    static String setting(String key, String dflt)
    {
        for (String[] p : settings) if (p[0].equals(key)) return p[1];
        return dflt;
    }

    static String get(List<String[]> props, String key)
    {
        for (String[] p : props) if (p[0].equals(key)) return p[1];
        return null;
    }

    static void set(List<String[]> props, String key, String value)
    {
        for (String[] p : props) if (p[0].equals(key)) { p[1] = value; return; }
        props.add(new String[]{key, value});
    }

    static Mask mask(String name)
    {
        for (Mask m : masks) if (m.name.equalsIgnoreCase(name)) return m;
        return null;
    }

    /** The mask file: settings, then sections [frame] [strings <lang>] [page] [mask <name> <num>] [field]. */
    static void readMasks(File f) throws IOException
    {
        base = f.getAbsoluteFile().getParentFile();
        for (List l : new List[]{settings, framepars, strings, pagepars, masks}) l.clear(); // a new start reads anew
        synchronized (userdefs) { userdefs.clear(); }
        List<String[]> cur = settings;
        Mask m = null;
        for (String l : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            l = l.trim();
            if (l.length() == 0 || l.startsWith("#")) continue;
            if (l.startsWith("[") && l.endsWith("]")) {
                String[] w = l.substring(1, l.length()-1).trim().split("\\s+");
                switch (w[0]) {
                case "frame": cur = framepars; break;
                case "page": cur = pagepars; break;
                case "strings": cur = strings; if (w.length > 1) language = w[1]; break;
                case "mask": masks.add(m = new Mask(w[1], Integer.decode(w[2]))); cur = m.props; break;
                case "field": m.fields.add(cur = new ArrayList<>()); break;
                default: throw new IOException("unknown section "+l);
                }
                continue;
            }
            int i = l.indexOf('=');
            if (i <= 0) throw new IOException("no key=value: "+l);
            cur.add(new String[]{l.substring(0, i).trim(), l.substring(i+1).trim().replace("\\n", "\n").replace("\\b", "\b")});
        }
    }

    /** Fields of a '|' list as in the field keys (backslash escapes), as the client splits them. */
    @SuppressWarnings("unchecked")
    static List<String> split(String s)
    {
        return alrevex.mercawareFPar.splitValue(s);
    }

    /** The server's own jar folder, where the client's jars lie beside it. */
    static File jardir()
    {
        try {
            URL u = OfflServer.class.getProtectionDomain().getCodeSource().getLocation();
            if (u.getProtocol().equals("jar")) // the client's offline start loads it from "jar:file:<path>!/", a plain path
                return new File(((java.net.JarURLConnection) u.openConnection()).getJarFileURL().getPath()).getAbsoluteFile().getParentFile();
            return new File(u.toURI()).getParentFile();
        }
        catch (Exception e) { log(1, "jardir: "+e); return new File("."); }
    }

    /** HTTP: the start page at "/", files of docroot and the client's jars, help pages generated from the masks. */
    static void http(HttpExchange ex) throws IOException
    {
        String path = ex.getRequestURI().getPath();
        byte[] b = null;
        String type = "text/html; charset=UTF-8";
        File f = new File(docroot, path).getCanonicalFile();
        if (path.equals("/") || path.equals("/index.html")) {
            StringBuilder sb = new StringBuilder("<html><head><title>mercaware</title></head><body><font>mercaware stand-in server</font>\n"
                +"<applet code=\"alrevex.mercawareStart\" archive=\"mercaware.jar\" width=\"300\" height=\"100\">\n");
            sb.append("<param name=\"osiris_port\" value=\"").append(Session.port).append("\">\n");
            sb.append("<param name=\"codebase\" value=\"/\">\n");
            for (String[] p : pagepars) sb.append("<param name=\"").append(p[0]).append("\" value=\"").append(p[1]).append("\">\n");
            b = sb.append("</applet></body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
        }
        else if (f.isFile() && f.getPath().startsWith(docroot.getCanonicalPath())) {
            b = Files.readAllBytes(f.toPath());
            type = Files.probeContentType(f.toPath());
        }
        else if (path.endsWith(".jar") && (f = new File(jardir(), new File(path).getName())).isFile()) // the client's jars
            b = Files.readAllBytes(f.toPath());
        else if (path.startsWith("/handbuch/")) b = help(path.substring(10).split("/"));
        log(2, "http "+path+" -> "+(b != null ? b.length : 404));
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(b != null ? 200 : 404, b != null ? b.length : -1);
        if (b != null) ex.getResponseBody().write(b);
        ex.close();
    }

    /** handbuch/<lang>/<mask>[suffix][/<field name>]: the help texts of the mask file. */
    static byte[] help(String[] p)
    {
        if (p.length < 2) return null;
        Mask m = mask(p[1].replaceAll("_(survey|select|survo|order|imex)$", ""));
        if (m == null) return null;
        String title = get(m.props, "mtitle"), text = get(m.props, "help");
        StringBuilder sb = new StringBuilder("<html><body><h1>"+(title != null ? title : m.name)+"</h1>\n<p>"+(text != null ? text : "")+"</p>\n");
        for (List<String[]> fl : m.fields) {
            String fn = get(fl, "fieldname");
            if (p.length < 3 || (fn != null && fn.equalsIgnoreCase(p[2])))
                if (get(fl, "help") != null) sb.append("<h2>"+(get(fl, "title") != null ? get(fl, "title") : fn)+"</h2>\n<p>"+get(fl, "help")+"</p>\n");
        }
        return sb.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    static synchronized void sessionEnded()
    {
        if (--sessions > 0 || stopdelay < 0) return;
        new Thread("offlStop") { public void run() {
            try { Thread.sleep(stopdelay*1000L); } catch (InterruptedException e) {}
            synchronized (OfflServer.class) {
                if (sessions > 0) return;
                log(1, "last session ended, exit");
                if (syncfile != null) syncfile.delete();
                System.exit(0);
            }
        } }.start();
    }

    /** One client connection with its windows and the values it sent. */
    static class Session extends Thread {
        static int port, hport, nextconn = 1;
        Socket sock;
        OutputStream out;
        alrevex.mercawareCom com = new alrevex.mercawareCom(null, null);
        Map<Integer, Mask[]> wins = new HashMap<>();     // connid -> {main mask, popup or null}
        Map<String, List<String[]>> state = new HashMap<>(); // "mask/fieldnum" -> changed props
        Map<String, List<String[]>> layouts = new HashMap<>(); // "mask/fieldnum" -> layout saved in edit mode (47)
        int uid = -1, cgiid = 0, sessionid = 0;

        Session(Socket s) throws IOException { sock = s; out = s.getOutputStream(); last = this; }

        public void run()
        {
            try {
                DataInputStream in = new DataInputStream(new java.io.BufferedInputStream(sock.getInputStream()));
                alrevex.sd_mes_t m;
                while ((m = com.rcvmsg(in, -1)) != null) if (!handle(m)) break;
            }
            catch (IOException | RuntimeException e) { log(1, "connection: "+e); }
            try { sock.close(); } catch (IOException e) {}
            if (uid >= 0) sessionEnded();
        }

        void send(int connid, int sdcom, int id, int arg, byte[] data) throws IOException
        {
            log(3, "send sdcom "+sdcom+" connid "+connid+" id "+id+" arg "+arg);
            alrevex.mercawareCom.writemsg(out, connid, sdcom, id, arg, data, com.crypt == 1 ? 1 : 0, com.key);
        }

        static class Msg extends DataOutputStream {
            Msg() { super(new ByteArrayOutputStream()); }
            Msg i(int v) throws IOException { writeInt(v); return this; }
            Msg s(String v) throws IOException { alrevex.mercawareCom.writeString(this, v); return this; }
            byte[] b() { return ((ByteArrayOutputStream)out).toByteArray(); }
        }

        boolean handle(alrevex.sd_mes_t m) throws IOException
        {
            DataInputStream d = new DataInputStream(new java.io.ByteArrayInputStream(m.data));
            int masknum = 0, fnum = -1, id = 0, a = -1;
            String text = null;
            int[] pars = new int[0];
            if (m.data.length > 0) {
                masknum = d.readInt(); fnum = d.readInt(); id = d.readInt(); a = d.readInt();
                text = alrevex.mercawareCom.readString(d);
                pars = new int[d.readInt()];
                for (int i = 0; i < pars.length; i++) pars[i] = d.readInt();
            }
            log(2, "got sdcom "+m.sdcom+" connid "+m.connid+" mask "+masknum+" field "+fnum+" id "+id+" a "+a+" text["+text+"]");
            Mask[] w = wins.get(m.connid);
            int res = 0;
            if (m.sdcom == 1) return login(text);
            if (w == null && m.sdcom != 22) { log(1, "no window "+m.connid); return true; }
            Mask cur = w != null ? (w[1] != null ? w[1] : w[0]) : null;
            for (Mask mk : masks) if (masknum != 0 && mk.num == masknum) cur = mk; // e.g. the menu mask
            switch (m.sdcom) {
            case 5: // popup closed by the user
                if (w[1] != null) { send(m.connid, 8, w[1].num, 0, null); w[1] = null; }
                break;
            case 10: // tree jump: the last mask of the path
                for (Mask mk : masks) if (pars.length > 0 && mk.num == pars[pars.length-1]) open(m.connid, mk);
                break;
            case 11: // logout of a window
                wins.remove(m.connid);
                return !wins.isEmpty();
            case 20: { // field contents, actions
                List<String[]> fl = field(cur, fnum);
                if (fl != null && tableAction(fl, a, text, pars)) { sendMask(m.connid, cur); break; }
                if (fl != null && text != null) { set(fl, "contents", text); marks(fl, text); }
                // a table's next opens on a row's select (3) or detail (12), filled from that row
                String next = fl != null && (get(fl, "col") == null || a == 3 || a == 12) ? get(fl, "next") : null;
                String msg = fl != null ? get(fl, "message") : null;
                if (next != null && get(fl, "col") != null && mask(next) != null) detail(fl, text, mask(next));
                Mask nav = null; // a row of an action pulldown (navigation list, menus) numbered like a mask opens it
                for (Mask mk : masks) if (fl != null && "10003".equals(get(fl, "ttype")) && (""+mk.num).equals(text)) nav = mk;
                if (msg != null && a != -1) { // an action of the field (not its contents alone) brings its message: "type|title|text"
                    List<String> mv = split(msg);
                    send(m.connid, 6, 0, 0, new Msg().i(Integer.parseInt(mv.get(0))).s(mv.get(1)).s(mv.get(2)).b());
                }
                if (a == 48 && fl != null) // tree node "num^Aname" opened: the field brings only that node's children
                    sendMask(m.connid, cur, fl, text == null || text.isEmpty() ? "0" : text.split("\u0001")[0]);
                else if (nav != null) open(m.connid, nav);
                else if (next == null) sendMask(m.connid, cur); // the mask as it is now (the client moves the focus on it)
                else if (next.equals("-")) { if (w[1] != null) { send(m.connid, 8, w[1].num, 0, null); w[1] = null; } }
                else if (mask(next) != null) open(m.connid, mask(next));
                else error(m.connid, "Maske <"+next+"> nicht gefunden");
                break;
            }
            case 22: case 45: // new session / mask in a new window
                Mask nm = m.sdcom == 45 ? mask(text) : start(null);
                if (nm == null) { error(m.connid, "Maske <"+text+"> nicht gefunden"); res = 1; break; }
                newWindow(nm);
                break;
            case 26: { // row selected
                List<String[]> fl = field(cur, fnum);
                if (fl != null) set(fl, "sel", ""+(id&~0x40000000));
                break;
            }
            case 28: sortColumns(field(cur, fnum), text); sendMask(m.connid, cur); break;
            case 29: // reset all: the layouts saved in edit mode and the user's window settings
                String rm = cur.name+"/";
                layouts.keySet().removeIf(k -> k.startsWith(rm));
                synchronized (userdefs) { userdefs.remove(uid); }
                sendMask(m.connid, cur);
                break;
            case 30: case 31: fileDialog(m, id, text); break;
            case 38: download(m.connid, text); break;
            case 39: upload(m.connid, text, d); break;
            case 44:
                if (mask(text) != null) open(m.connid, mask(text));
                else { error(m.connid, "Maske <"+text+"> nicht gefunden"); res = 1; }
                break;
            case 47: { // layout of a field saved in edit mode: "key=value" lines, laid over the field until reset all (29)
                List<String[]> fl = field(cur, fnum) != null ? layouts.computeIfAbsent(cur.name+"/"+fnum, k -> new ArrayList<>()) : null;
                for (String l : text != null && fl != null ? text.split("\n") : new String[0])
                    if (l.indexOf('=') > 0) set(fl, l.substring(0, l.indexOf('=')), l.substring(l.indexOf('=')+1));
                break;
            }
            case 46: synchronized (userdefs) { // window settings of the user, sent with each of the user's masks
                List<String[]> ms = userdefs.computeIfAbsent(uid, k -> new ArrayList<>());
                set(ms, "horsplit", ""+pars[0]); set(ms, "versplit", ""+pars[1]);
                set(ms, "pwd_path", pars[2] != 0 ? "true" : "false"); set(ms, "scrmodus", ""+pars[3]);
                if (pars[3] == 11370) set(ms, "cscale", ""+pars[4]);
                break;
            }
            case 51: { // diagram settings go to the diagram field named in them (name or number), else the first one
                List<String> g = split(text);
                List<String[]> fl = null;
                for (List<String[]> f : cur.fields)
                    if (g.size() > 15 && (g.get(15).equals(get(f, "fieldname")) || g.get(15).equals(get(f, "fieldnum"))))
                        fl = field(cur, Integer.decode(get(f, "fieldnum")));
                for (int i = 0; fl == null && i < cur.fields.size(); i++)
                    if (get(cur.fields.get(i), "gdefs") != null) fl = field(cur, Integer.decode(get(cur.fields.get(i), "fieldnum")));
                if (fl != null) set(fl, "gdefs", text);
                break;
            }
            }
            send(m.connid, 4, m.sdcom, res, null);
            return true;
        }

        boolean login(String text) throws IOException
        {
            String[] l = (text+"\u0001\u0001\u0001\u0001").split("\u0001", -1);
            int n = 0;
            for (String[] p : settings) if (p[0].equals("login")) {
                String[] c = (p[1]+",,").split(",", -1);
                if ((c[0].length() == 0 || c[0].equals(l[0])) && c[1].equals(l[1]) && c[2].equals(l[2])) uid = n;
                n++;
            }
            if (n == 0) uid = 0;
            log(1, "login client["+l[0]+"] user["+l[1]+"] release["+l[4]+"] uid="+uid);
            if (uid < 0) {
                send(0, 13, 0, 0, new Msg().s("Anmeldung abgelehnt: unbekannter Benutzer oder falsches Passwort.").b());
                return false;
            }
            synchronized (OfflServer.class) { sessions++; }
            newWindow(start(l[3]));
            return true;
        }

        Mask start(String macro)
        {
            Mask m = macro != null && macro.length() > 0 ? mask(macro) : null;
            if (m == null) m = mask(setting("start", ""));
            return m != null ? m : masks.get(0);
        }

        void newWindow(Mask mk) throws IOException
        {
            int connid;
            synchronized (Session.class) { connid = nextconn++; }
            if (cgiid == 0) cgiid = connid;
            wins.put(connid, new Mask[2]);
            StringBuilder fp = new StringBuilder();
            for (String[] p : framepars) fp.append(p[0]).append('=').append(p[1]).append('\n');
            if (get(framepars, "codebase") == null)  // images and help pages also for a host:port start
                fp.append("codebase=").append(new URL("http", sock.getLocalAddress().getHostAddress(), hport, "/")).append('\n');
            send(connid, 1, 0, 0, new Msg().s(fp.toString()).i(cgiid).i(0).i(++sessionid).i(wins.size()).b());
            Msg s = new Msg().s(language);
            List<String[]> nums = new ArrayList<>();
            for (String[] p : strings) if (p[0].matches("\\d+")) nums.add(p);
            s.i(nums.size());
            for (String[] p : nums) s.i(Integer.parseInt(p[0])).s(p[1]);
            s.s(get(strings, "months")).s(get(strings, "days")).s(get(strings, "dateformat"));
            String fd = get(strings, "firstday");
            send(connid, 2, 0, 0, s.i(fd != null ? Integer.parseInt(fd) : 2).b());
            open(connid, mk);
            if (mask(setting("menumask", "")) != null) sendMask(connid, mask(setting("menumask", "")));
            send(connid, 4, 1, 0, null);
        }

        /** Shows a mask in the window: a popup mask in a child window, others replace the main one. */
        void open(int connid, Mask mk) throws IOException
        {
            Mask[] w = wins.get(connid);
            if (w[1] != null) { send(connid, 8, w[1].num, 0, null); w[1] = null; }
            if ("true".equals(get(mk.props, "popup"))) {
                send(connid, 1, mk.num, 0, new Msg().s("").i(cgiid).i(connid).i(sessionid).i(wins.size()).b());
                w[1] = mk;
            }
            else w[0] = mk;
            sendMask(connid, mk);
        }

        void error(int connid, String text) throws IOException
        {
            send(connid, 7, 0, 0, new Msg().s(text).b());
        }

        /** The session's copy of a field's properties, made on the first change. */
        List<String[]> field(Mask mk, int fnum)
        {
            for (List<String[]> fl : mk.fields) if (String.valueOf(fnum).equals(get(fl, "fieldnum")))
                return state.computeIfAbsent(mk.name+"/"+fnum, k -> { List<String[]> c = new ArrayList<>();
                                                                       for (String[] p : fl) c.add(p.clone()); return c; });
            return null;
        }

        /**
         * The row marks of a field's contents: lists, radio groups and the tab bar choose one row (sel, by its
         * number or text), checkbox groups and multi-select lists mark theirs ("1^A3": bit 0x40000000 of the number).
         */
        void marks(List<String[]> fl, String text)
        {
            String tt = String.valueOf(get(fl, "ttype")), sel = null;
            List<String> chosen = List.of(text.split("\u0001"));
            for (String[] p : fl) if (p[0].equals("row")) {
                List<String> r = split(p[1]);
                int n = Integer.decode(r.get(0)) & 0xbfffffff;
                if (tt.matches("10004|10008|10015") && (text.equals(""+n) || r.size() > 2 && text.equals(r.get(2)))) sel = ""+n;
                if (tt.matches("10009|10012")) {
                    r.set(0, chosen.contains(""+n) ? "0x"+Integer.toHexString(n | 0x40000000) : ""+n);
                    p[1] = alrevex.mercawareFPar.joinValue(r.toArray());
                }
            }
            if (sel != null) set(fl, "sel", sel);
        }

        void sendMask(int connid, Mask mk) throws IOException
        {
            sendMask(connid, mk, null, null);
        }

        /** The mask; the tree field tree brings only the trows whose parent is node (and no selected node). */
        void sendMask(int connid, Mask mk, List<String[]> tree, String node) throws IOException
        {
            List<String[]> props = new ArrayList<>();
            for (String[] p : mk.props) if (!p[0].equals("popup") && !p[0].equals("help")) props.add(p.clone());
            if (get(props, "c_uid") == null) set(props, "c_uid", ""+uid);
            synchronized (userdefs) { for (String[] p : userdefs.getOrDefault(uid, List.of())) set(props, p[0], p[1]); }
            Msg s = new Msg().s(mk.name).i(mk.num).i(props.size());
            for (String[] p : props) s.s(p[0]).s(p[1]);
            String page = null; // the selected tab of the mask's tab bar: fields of another page (page=) stay out
            for (List<String[]> fl : mk.fields) if ("10015".equals(get(fl, "ttype")))
                page = get(state.getOrDefault(mk.name+"/"+get(fl, "fieldnum"), fl), "sel");
            List<List<String[]>> fields = new ArrayList<>();
            for (List<String[]> fl : mk.fields) {
                List<String[]> st = state.get(mk.name+"/"+get(fl, "fieldnum"));
                List<String[]> send = new ArrayList<>();
                if (get(fl, "page") != null && !get(fl, "page").equals(page)) continue;
                for (String[] p : rows(st != null ? st : fl)) if (!serverkeys.contains(p[0])
                        && !(tree != null && st == tree && (p[0].equals("sel") || p[0].equals("trow") && !split(p[1]).get(1).equals(node)))) send.add(p.clone());
                for (String[] p : layouts.getOrDefault(mk.name+"/"+get(fl, "fieldnum"), List.of())) set(send, p[0], p[1]);
                fields.add(send);
            }
            s.i(fields.size());
            for (List<String[]> send : fields) {
                s.i(send.size());
                for (String[] p : send) s.s(p[0]).s(p[1]);
            }
            send(connid, 3, 0, 0, s.b());
        }

        /**
         * 28: "hmask;colnum,index,width,order,sum;..." - takes width, sort order and sum flag into the
         * columns and puts the columns (and the rows' cells) in the order of their view index.
         */
        void sortColumns(List<String[]> fl, String text)
        {
            if (fl == null || text == null) return;
            String[] el = text.split(";");
            List<String[]> cols = new ArrayList<>();
            for (String[] p : fl) if (p[0].equals("col")) cols.add(p);
            int[] to = new int[cols.size()];   // the view index of each column
            String[] nc = new String[cols.size()];
            for (int j = 0; j < cols.size(); j++) {
                List<String> cv = split(cols.get(j)[1]);
                while (cv.size() < 12) cv.add("");
                cv.set(3, colnum(cv, j));
                to[j] = j;
                for (int i = 1; i < el.length; i++) {
                    String[] c = el[i].split(",");
                    if (!cv.get(3).equals(c[0])) continue;
                    to[j] = Integer.parseInt(c[1]);
                    cv.set(1, c[2]);
                    cv.set(9, c[3]);
                    cv.set(10, c[4]);
                }
                nc[to[j]] = alrevex.mercawareFPar.joinValue(cv.toArray());
            }
            for (int j = 0; j < cols.size(); j++) cols.get(j)[1] = nc[j];
            for (String[] p : fl) {   // the rows' cells move with their columns
                int off = p[0].equals("row") ? 2 : p[0].equals("trow") ? 3 : -1;
                if (off < 0) continue;
                List<String> v = split(p[1]), n = new ArrayList<>(v);
                while (n.size() < off+cols.size()) n.add("");
                for (int j = 0; j < cols.size() && off+j < v.size(); j++) n.set(off+to[j], v.get(off+j));
                p[1] = alrevex.mercawareFPar.joinValue(n.toArray());
            }
        }

        static final String NUM = "-?[0-9.]*[0-9](,[0-9]+)?";  // numbers as "1.200,50"

        /** The field number of the j-th column (its col value split): as given, else j as the client takes it. */
        static String colnum(List<String> cv, int j) { return cv.size() > 3 && cv.get(3).length() > 0 ? cv.get(3) : ""+j; }

        static double num(String s) { return Double.parseDouble(s.replace(".", "").replace(',', '.')); }

        /**
         * The rows of a table in the order of its sort column (the smallest order, negative = falling),
         * as the same entries; the kept order stays for the reset.
         */
        static List<String[]> view(List<String[]> fl)
        {
            List<String[]> cols = new ArrayList<>(), rows = new ArrayList<>();
            for (String[] p : fl) if (p[0].equals("col")) cols.add(p); else if (p[0].equals("row") || p[0].equals("trow")) rows.add(p);
            int sortcol = -1, best = Integer.MAX_VALUE, dir = 1;
            for (int j = 0; j < cols.size(); j++) {
                List<String> cv = split(cols.get(j)[1]);
                int o = cv.size() > 9 && cv.get(9).length() > 0 ? Integer.decode(cv.get(9)) : 0;
                if (o != 0 && Math.abs(o) < best) { best = Math.abs(o); sortcol = j; dir = o > 0 ? 1 : -1; }
            }
            if (sortcol < 0) return rows;
            final int sc = sortcol, sd = dir;
            rows.sort((x, y) -> { List<String> a = split(x[1]), b = split(y[1]);
                int ia = sc+(x[0].equals("trow") ? 3 : 2), ib = sc+(y[0].equals("trow") ? 3 : 2);
                String u = ia < a.size() ? a.get(ia) : "", v = ib < b.size() ? b.get(ib) : "";
                if (!u.matches(NUM) || !v.matches(NUM)) return sd*u.compareToIgnoreCase(v);
                return sd*Double.compare(num(u), num(v)); });
            return rows;
        }

        /**
         * A table's properties as sent: the columns with their sums, the rows in view order numbered by
         * their place (pagelen: only the page from datastart, datalen the count of all rows).
         */
        static List<String[]> rows(List<String[]> fl)
        {
            if (get(fl, "col") == null) return fl;
            List<String[]> rows = view(fl), out = new ArrayList<>();
            int len = get(fl, "pagelen") != null ? Integer.parseInt(get(fl, "pagelen")) : rows.size();
            int start = Math.max(1, Math.min(get(fl, "datastart") != null ? Integer.parseInt(get(fl, "datastart")) : 1, rows.size()-len+1));
            int c = 0;
            for (String[] p : fl) {
                if (p[0].equals("row") || p[0].equals("trow")) continue;
                List<String> cv = split(p[1]);
                if (p[0].equals("col") && cv.size() > 10 && cv.get(10).equals("1")) {  // the sum of the column's numbers
                    double sum = 0;
                    for (String[] r : rows) {
                        List<String> v = split(r[1]);
                        int i = c+(r[0].equals("trow") ? 3 : 2);
                        if (i < v.size() && v.get(i).matches(NUM)) sum += num(v.get(i));
                    }
                    while (cv.size() < 12) cv.add("");
                    cv.set(11, String.format(java.util.Locale.GERMANY, "%,.2f", sum));
                    p = new String[]{"col", alrevex.mercawareFPar.joinValue(cv.toArray())};
                }
                if (p[0].equals("col")) c++;
                if (get(fl, "pagelen") == null || !p[0].equals("datastart") && !p[0].equals("datalen")) out.add(p);
            }
            if (get(fl, "pagelen") != null) {
                out.add(new String[]{"datastart", ""+start});
                out.add(new String[]{"datalen", ""+rows.size()});
            }
            for (int i = start-1; i < rows.size() && i < start-1+len; i++) {
                String[] r = rows.get(i);
                if (r[0].equals("trow")) { out.add(r); continue; }
                List<String> v = split(r[1]);
                v.set(0, ""+(Integer.decode(v.get(0)) & 0x40000000 | (i+1)));
                out.add(new String[]{"row", alrevex.mercawareFPar.joinValue(v.toArray())});
            }
            return out;
        }

        /**
         * Sub-actions of a table: pages 33-36 (a field with pagelen: the first row moves by the
         * rows scrolled, "reCnt^AHitCnt^ADirFlag", or by a page), -10 a cell's new value (row by
         * its place, column by its number in pars[4]; the row is dirty, flag 2), 49 saves the row
         * (the flag goes), 13 switches the edit mode. false for other actions.
         */
        boolean tableAction(List<String[]> fl, int a, String text, int[] pars)
        {
            if (get(fl, "col") == null) return false;
            log(2, "table a "+a+" pars "+java.util.Arrays.toString(pars));
            List<String[]> rows = view(fl);
            String[] row = pars.length > 1 && pars[1] > 0 && pars[1] <= rows.size() ? rows.get(pars[1]-1) : null;
            if (a >= 33 && a <= 36 && get(fl, "pagelen") != null) {
                int len = Integer.parseInt(get(fl, "pagelen"));
                int step = text != null && text.matches("\\d+(\u0001.*)?") ? Integer.parseInt(text.split("\u0001")[0]) : len; // keys: a page
                int start = get(fl, "datastart") != null ? Integer.parseInt(get(fl, "datastart")) : 1;
                start = a == 33 ? 1 : a == 34 ? rows.size()-len+1 : a == 35 ? start+step : start-step;
                set(fl, "datastart", ""+Math.max(1, Math.min(start, rows.size()-len+1)));
            }
            else if (a == -10 && row != null && pars.length > 4) {
                int off = row[0].equals("trow") ? 3 : 2, j = 0;
                List<String> v = split(row[1]);
                for (String[] p : fl) if (p[0].equals("col")) {
                    List<String> cv = split(p[1]);
                    if (colnum(cv, j).equals(""+pars[4])) {
                        while (v.size() <= off+j) v.add("");
                        v.set(off+j, text);
                        v.set(off-1, ""+(Integer.decode(v.get(off-1)) | 2));
                    }
                    j++;
                }
                row[1] = alrevex.mercawareFPar.joinValue(v.toArray());
            }
            else if (a == 49 && row != null) {
                int off = row[0].equals("trow") ? 3 : 2;
                List<String> v = split(row[1]);
                v.set(off-1, ""+(Integer.decode(v.get(off-1)) & ~2));
                row[1] = alrevex.mercawareFPar.joinValue(v.toArray());
            }
            else if (a == 13) set(fl, "isedit", ""+!"true".equals(get(fl, "isedit")));
            else return false;
            return true;
        }

        /** The detail mask nm of a table's row ("0^A<place>"): its fields take the cells by column number. */
        void detail(List<String[]> fl, String text, Mask nm)
        {
            String[] t = (text != null ? text : "").split("\u0001");
            List<String[]> rows = view(fl);
            int n = t.length > 1 && t[1].matches("\\d+") ? Integer.parseInt(t[1]) : 0;
            if (n < 1 || n > rows.size()) return;
            List<String> v = split(rows.get(n-1)[1]);
            int off = rows.get(n-1)[0].equals("trow") ? 3 : 2, j = 0;
            for (String[] p : fl) if (p[0].equals("col")) {
                List<String> cv = split(p[1]);
                List<String[]> df = field(nm, Integer.decode(colnum(cv, j)));
                if (df != null && off+j < v.size()) set(df, "contents", v.get(off+j));
                j++;
            }
        }

        /** A client path ("/" = the files folder) as a file inside that folder, else null. */
        File resolve(String path) throws IOException
        {
            File f = new File(files, path).getCanonicalFile();
            return f.getPath().startsWith(files.getCanonicalPath()) ? f : null;
        }

        String virt(File f) throws IOException
        {
            String p = f.getCanonicalPath().substring(files.getCanonicalPath().length()).replace(File.separatorChar, '/');
            return p.length() > 0 ? p : "/";
        }

        /** 30 lists a directory, 31 checks a name (type 8 a file; mode bits 4 read 2 write 1 enter; a new name is for writing). */
        void fileDialog(alrevex.sd_mes_t m, int id, String text) throws IOException
        {
            List<String> c = split(text != null ? text : "");
            while (c.size() < 4) c.add("0");
            File dir = resolve(c.get(0));
            int resp = 1;
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            String name = c.get(0);
            if (m.sdcom == 30 && dir != null && dir.isDirectory()) {
                PathMatcher pm = FileSystems.getDefault().getPathMatcher("glob:"+(c.get(1).length() > 0 ? c.get(1) : "*"));
                List<File> l = new ArrayList<>();
                l.add(new File(dir, "."));
                if (!virt(dir).equals("/")) l.add(new File(dir, ".."));
                File[] fs = dir.listFiles();
                java.util.Arrays.sort(fs);
                for (File f : fs) if (f.isDirectory() || pm.matches(f.toPath().getFileName())) l.add(f);
                for (File f : l) {
                    boolean link = Files.isSymbolicLink(f.toPath());
                    String r = (f.canRead() ? "r" : "-")+(f.canWrite() ? "w" : "-")+(f.canExecute() ? "x" : "-");
                    bo.write((f.getName()+"\u0001"+(link ? 10 : f.isDirectory() ? 4 : 8)+"\u0001"+r+"\u0001"+f.length()+"\u0001"
                              +f.lastModified()+"\u0001"+(link ? Files.readSymbolicLink(f.toPath()) : "")+"\n").getBytes(StandardCharsets.UTF_8));
                }
                name = virt(dir);
                resp = 0;
            }
            else if (m.sdcom == 31 && dir != null) {
                File f = new File(dir, c.get(1));
                int type = Integer.parseInt(c.get(2)), mode = Integer.parseInt(c.get(3));
                // a directory chooser or the copy dialog sends its dirDef 4 for any name: 4 takes files too, enter is for directories
                boolean ok = f.exists() ? type == 4 || !f.isDirectory() : ((mode & 4) == 0 || (mode & 2) != 0) && dir.canWrite();
                if (f.exists()) ok &= ((mode & 4) == 0 || f.canRead()) && ((mode & 2) == 0 || f.canWrite())
                                      && ((mode & 1) == 0 || !f.isDirectory() || f.canExecute());
                resp = ok ? 0 : 1;
                name = virt(f);
            }
            sendFile(m.connid, m.sdcom, id, resp, name, bo.toByteArray());
        }

        /** FILE answer; bytes beyond 64 KB go in further frames, closed by an empty one. */
        void sendFile(int connid, int sdcom, int id, int resp, String name, byte[] b) throws IOException
        {
            Msg s = new Msg().i(sdcom).i(resp).s(name).i(b.length);
            int first = Math.min(b.length, 65536);
            s.write(b, 0, first);
            send(connid, 9, id, 0, s.b());
            for (int off = first; off < b.length; off += 65536)
                send(connid, 9, id, 1, java.util.Arrays.copyOfRange(b, off, Math.min(b.length, off+65536)));
            send(connid, 9, id, 0, null);
        }

        /** 38: "docroot/<name>" from the codebase folder or the server's own jar folder, else the files folder. */
        void download(int connid, String name) throws IOException
        {
            File f = null;
            if (name != null && name.startsWith("docroot/")) {
                f = new File(docroot, name.substring(8));
                if (!f.isFile()) f = new File(jardir(), name.substring(8));
            }
            else if (name != null) f = resolve(name);
            boolean ok = f != null && f.isFile();
            sendFile(connid, 38, 0, ok ? 0 : 1, name, ok ? Files.readAllBytes(f.toPath()) : new byte[0]);
        }

        /** 39: int len | bytes after the message, stored under the target name in the files folder. */
        void upload(int connid, String name, DataInputStream d) throws IOException
        {
            byte[] b = new byte[d.readInt()];
            d.readFully(b);
            File f = name != null ? resolve(name) : null;
            int resp = 1;
            if (f != null && !f.isDirectory() && f.getParentFile().isDirectory()) {
                Files.write(f.toPath(), b);
                resp = 0;
            }
            log(2, "upload "+name+" "+b.length+" bytes resp "+resp);
            sendFile(connid, 39, 0, resp, name, new byte[0]);
        }
    }
}
