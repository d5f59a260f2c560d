package alrevex;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The connection to the application server. initReader connects (plain socket, SSL for crypt 2;
 * the offline server on 127.0.0.1) and logs in with the -L values; run (thread "Reader") receives
 * the messages and routes them by connid to their frames (layouts in mercawareCom). Swing work is
 * queued on the event thread in message order; new frames are built on this thread.
 */
public class mercawareReader implements Runnable
{
    mercawareApplet apl;
    Socket sock;
    public InputStream in;              // DataInputStream over the server connection
    public String ia = "";              // server address (title, info)
    public Timer checkMimeTimer;        // rereads the local mime config (CHECKDELAY)
    boolean stopped = false;

    public boolean initReader(mercawareApplet a)
    {
        apl = a;
        String host = apl.esock.isoffline ? "127.0.0.1" : apl.applet_host;
        int port = apl.i_osiris_port;
        mercawaredeb.traceln(3, "initReader host["+host+"] port="+port+" crypt="+apl.crypt);
        if (apl.stfr == null && apl.wins.size() == 0) {
            mercawareFrame sf = new mercawareFrame(apl, null, null, true);
            sf.startFirstFrame();
            sf.pack();
            sf.setLocationRelativeTo(null);
            sf.setVisible(apl.help.getIntPar("VCSMODE") == 0);
        }
        Exception err = null;
        int count = apl.help.getIntPar("CONNSCOUNT");
        for (int i = 0; i < count && sock == null; i++) {
            try {
                if (i > 0) Thread.sleep(apl.help.getIntPar("CONNSDELAY"));
                if (apl.crypt == 2) {
                    SSLSocket ss = (SSLSocket)SSLSocketFactory.getDefault().createSocket(host, port);
                    try {
                        SSLParameters sp = ss.getSSLParameters();
                        sp.setEndpointIdentificationAlgorithm("HTTPS");
                        ss.setSSLParameters(sp);
                        ss.startHandshake();
                    }
                    catch (IOException e) {
                        ss.close();
                        throw e;
                    }
                    apl.sslm = ss.getSession().getProtocol()+"\nCipher: "+ss.getSession().getCipherSuite();
                    sock = ss;
                }
                else sock = new Socket(host, port);
            }
            catch (Exception e) {
                mercawaredeb.traceln(3, "initReader attempt "+(i+1)+" EXCEPTION: "+e);
                err = e;
            }
        }
        if (sock == null) {
            String msg = "Connection to "+host+":"+port+" failed:\n"+err;
            System.err.println(msg);
            apl.hidesf(msg);
            return false;
        }
        try {
            // the probe connection of an offline start is not needed any more
            if (apl.esock.isoffline) apl.esock.close();
            ia = sock.getInetAddress().getHostAddress();
            int tbl = apl.help.getIntPar("APPLET_TESTBUFFERLENGTH");
            in = new DataInputStream(tbl > 0 ? new BufferedInputStream(sock.getInputStream(), tbl)
                                     : new BufferedInputStream(sock.getInputStream()));
            apl.out = new BufferedOutputStream(sock.getOutputStream());
        }
        catch (IOException e) {
            apl.hidesf("Connection to "+host+":"+port+" failed:\n"+e);
            return false;
        }
        apl.ecom.key = new Random().nextInt();
        String login = par("APPLET_CLIENT")+"\u0001"+par("APPLET_USER")+"\u0001"+par("APPLET_PASS")+"\u0001"
                       +par("APPLET_MACRO")+"\u0001"+mercawarerel.RELEASE;
        apl.ecom.sndmsg(new int[]{0}, apl.ecom.createMsg(null, null, login, -1, 1, 0, null, null), 1,
                        apl.ecom.key, apl.crypt);
        apl.checkconf();
        checkMimeTimer = new Timer(apl.help.getIntPar("CHECKDELAY"), new ActionListener() {
            public void actionPerformed(ActionEvent e) { if (apl.help != null) apl.checkconf(); }
        });
        if (checkMimeTimer.getDelay() > 0) checkMimeTimer.start();
        return true;
    }

    private String par(String key)
    {
        String s = apl.help.getStrPar(key);
        return s != null ? s : "";
    }

    public void run()
    {
        try {
            sd_mes_t m;
            while (!stopped && (m = apl.ecom.rcvmsg(in, apl.crypt)) != null) route(m);
            stop(new EOFException("The server closed the connection."), 1);
        }
        catch (Throwable e) {
            stop(e, 2);
        }
    }

    /**
     * Ends the connection once. tl 3 = the program stops (apl.Stop); otherwise the connection was
     * lost: the user is told (while apl.mustshow) and the program stops.
     */
    public void stop(Throwable cause, int tl)
    {
        synchronized (this) {
            if (stopped) return;
            stopped = true;
        }
        mercawaredeb.traceln(3, "mercawareReader stop tl="+tl+" cause="+cause);
        if (checkMimeTimer != null) checkMimeTimer.stop();
        apl.out = null;
        try {
            if (sock != null) sock.close();
        }
        catch (IOException e) { mercawaredeb.traceln(3, "mercawareReader stop close: "+e); }
        if (tl == 3) return;
        if (cause != null && tl == 2) cause.printStackTrace(System.err);
        final String msg = "Connection to the server lost:\n"+(cause != null ? cause.getMessage() : "");
        // on the event thread, after a window close that may already be stopping the program
        SwingUtilities.invokeLater(new Runnable() { public void run() {
            if (apl.mustshow)
                JOptionPane.showMessageDialog(apl.getanyframe(), msg,
                                              apl.applet_title != null ? apl.applet_title : "mercaware",
                                              JOptionPane.ERROR_MESSAGE);
            apl.Stop();
        } });
    }

    void route(final sd_mes_t m) throws Exception
    {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(m.data));
        mercawaredeb.traceln(3, "mercawareReader route "+mercawaredeb.sdcom(m.sdcom)+" "+m);
        if (m.sdcom == 1) {
            newFrame(m, dis);
            return;
        }
        if (m.sdcom == 13) {
            String text = mercawareCom.readString(dis);
            stop(null, 3);
            if (apl.mustshow)
                JOptionPane.showMessageDialog(apl.getanyframe(), text,
                                              apl.applet_title != null ? apl.applet_title : "mercaware",
                                              JOptionPane.ERROR_MESSAGE);
            apl.Stop();
            return;
        }
        final mercawareFrame frm = apl.getframe(m);
        if (frm == null || (m.sdcom == 9 && m.data.length == 0)) return; // end mark of a file transfer
        switch (m.sdcom) {
        case 2:
            strings(frm, dis);
            break;
        case 3:
            mercawareFrame cf = frm.getLastChild();           // an open popup takes the mask
            mercawareMPar np = mercawareMPar.read(cf, dis);
            synchronized (cf.crtsyncher) {
                SwingUtilities.invokeLater(new crtRunnable(cf.cr, np));
                SwingUtilities.invokeLater(cf.visrun);
            }
            break;
        case 4:
            SwingUtilities.invokeLater(new Runnable() { public void run() { ready(frm, m.id, m.arg); } });
            break;
        case 6:
            int type = dis.readInt();
            String title = mercawareCom.readString(dis);
            SwingUtilities.invokeLater(new msgRunnable(frm, type == 1, title, mercawareCom.readString(dis)));
            break;
        case 7:
            final String text = mercawareCom.readString(dis);
            SwingUtilities.invokeLater(new Runnable() { public void run() { mercawareTypes.initErrorField(frm, text, 0); } });
            break;
        case 8:
            SwingUtilities.invokeLater(new Runnable() { public void run() {
                if (m.id != 0) frm.getLastChild().hideChildren(m.id);
                else if (apl.sessioncount > 1) {
                    apl.disposeFrm(frm);
                    apl.wins.remove(new Integer(frm.connid));
                }
                else apl.Stop();
            } });
            break;
        case 9:
            file(frm, m, dis);
            break;
        default:
            mercawaredeb.traceln(3, "mercawareReader UNKNOWN message "+m);
        }
    }

    /**
     * NEWFRAME: the start window becomes the first frame, later ones are new windows; with a
     * parent connid a popup child of that frame (header id = its mask number).
     */
    void newFrame(sd_mes_t m, DataInputStream dis) throws IOException
    {
        String pars = mercawareCom.readString(dis);
        int cgiid = dis.readInt();
        int parent = dis.readInt();
        apl.sessionid = dis.readInt();
        apl.sessioncount = dis.readInt();
        mercawareFrame frm;
        if (parent != 0) {
            final mercawareFrame pf = apl.getframe(new Integer(parent));
            if (pf == null) return;
            frm = pf.getLastChild().createChildFrame();   // shares the parent's parameters
            frm.childmasknum = m.id;
            Thread.currentThread().setName("Reader");       // mainFrameInit renamed it
            if (frm.menubar == null) {                       // a popup's own menu bar, once
                frm.menubar = new mercawareMenuBar(frm);
                frm.setJMenuBar(frm.menubar);
                frm.menubar.initStrings();
            }
            return;
        }
        if (apl.wins.size() == 0 && apl.stfr != null) {
            frm = apl.stfr;
            if (pars != null && pars.length() > 0) frm.fhelp.readparams(pars, 3);
        }
        else frm = new mercawareFrame(apl, null, pars, apl.wins.size() == 0);
        apl.initFrame(frm, m.connid, cgiid, true);
        Thread.currentThread().setName("Reader");
        frm.cr = new mercawareCreator(frm);
        frm.menubar = new mercawareMenuBar(frm);
        frm.setJMenuBar(frm.menubar);
        frm.menubar.initStrings();
        frm.menubar.initDLMenuItems();
        frm.menubar.setItemsEnabled(false);
        final mercawareFrame ffrm = frm;
        if (frm.fhelp.invalid && frm.fhelp.getStrPar("APPLET_MIMECGI") != null)
            apl.rfth = new Thread("readRemoteConf") { public void run() {
                String wp = "";
                try { wp = InetAddress.getLocalHost().getHostName(); } catch (Exception e) {}
                ffrm.readRemoteConf(par("APPLET_USER"), wp);
            } };
    }

    void strings(final mercawareFrame frm, DataInputStream dis) throws IOException
    {
        final String lang = mercawareCom.readString(dis);
        final Hashtable ht = new Hashtable();
        for (int n = dis.readInt(); n > 0; n--) {
            Integer key = new Integer(dis.readInt());
            ht.put(key, mercawareCom.readString(dis));
        }
        final String months = mercawareCom.readString(dis), days = mercawareCom.readString(dis);
        String dfmt = mercawareCom.readString(dis);
        final int fdow = dis.readInt();
        if (dfmt != null) ht.put(new Integer(67108864), dfmt);
        SwingUtilities.invokeLater(new Runnable() { public void run() {
            frm.htStrings = ht;
            frm.language = lang;
            frm.calp = new mercawareCalPars(frm, months.split(","), days.split(","), fdow);
            frm.resetLocaleStrings();
            frm.menubar.initStrings();
        } });
    }

    /** End of a wait: frame and children may send again; eqThread replays the queued input. */
    void ready(mercawareFrame frm, int sdcom, int res)
    {
        if (sdcom == 46 && res != 0) frm.resetUserDefs();
        for (mercawareFrame f = frm; f != null; f = f.chfrm) {
            synchronized (f.mayssyncher) {
                f.MaySended(true);
                f.setGPVisible(false);
            }
            f.setcursortype(Cursor.DEFAULT_CURSOR);
            synchronized (f.eqsyncher) {
                f.eqsyncher.notifyAll();
            }
        }
        if (apl.gotowfrmid == frm.connid) {
            apl.gotowfrmid = 0;
            frm.toFront();
            frm.setFocusInPanel();
        }
    }

    /** FILE: answers to 30 (directory), 31 (check), 38 (download) and 39 (upload). */
    void file(final mercawareFrame frm, sd_mes_t m, DataInputStream dis) throws IOException
    {
        final int sdcom = dis.readInt(), resp = dis.readInt();
        final String name = mercawareCom.readString(dis);
        int len = dis.readInt();
        // bytes not in this frame follow in further messages
        InputStream bin = new mercawareBufferedInputStream(apl, in, m.data, m.data.length-dis.available());
        final mercawareFileChooser fc = (mercawareFileChooser)frm.hashChoos.get(new Integer(m.id));
        mercawaredeb.traceln(3, "mercawareReader file "+mercawaredeb.sdcom(sdcom)+" resp="+resp+" name["+name+"] len="+len);
        if (sdcom == 38) {
            final mercawareFileObserver obs = (mercawareFileObserver)frm.loadfiles.remove(name);
            final File f = obs != null ? new File(obs.distfilename)
                           : new File(mercawareTypes.getSysPar("user.home"), new File(name).getName());
            OutputStream os = resp == 0 ? new FileOutputStream(f) : null;
            byte[] b = new byte[8192];
            boolean ok = false;
            try {
                for (int n; len > 0; len -= n) {
                    n = bin.read(b, 0, Math.min(len, b.length));
                    if (n < 0) throw new EOFException("download "+name);
                    if (os != null) os.write(b, 0, n);
                }
                ok = true;
            }
            finally {
                if (os != null) {
                    try { os.close(); }
                    finally { if (!ok) f.delete(); }
                }
            }
            SwingUtilities.invokeLater(new Runnable() { public void run() {
                if (resp != 0) mercawareTypes.showmsg(frm, "Download of <"+name+"> failed.", "Download", 1);
                else if (obs != null) obs.fich.updateAfterSuccess(obs);
                else mercawareTypes.showmsg(frm, "<"+name+"> saved as <"+f+">.", "Download", 2);
            } });
            return;
        }
        byte[] data = new byte[len];
        new DataInputStream(bin).readFully(data);
        if (sdcom == 30 && fc != null) {
            final ArrayList rows = new ArrayList();
            SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            String[] lines = new String(data, StandardCharsets.UTF_8).split("\n");
            for (int i = 0; resp == 0 && i < lines.length; i++) {
                String[] p = lines[i].split("\u0001", -1);
                if (p.length < 6) continue;
                Row row = new Row();
                row.rowNummer = Integer.parseInt(p[1]);
                Cell c = new Cell(p[0]);
                c.cfgcolor = row.rowNummer;
                c.info = p[5];
                row.add(c);
                long t = Long.parseLong(p[4]);
                String[] rest = {p[2], mercawareTypes.byteToKB(Long.parseLong(p[3])), t == 0 ? "" : df.format(new Date(t)), "", ""};
                for (int j = 0; j < rest.length; j++) {
                    c = new Cell(rest[j]);
                    c.cfgcolor = -1;
                    row.add(c);
                }
                rows.add(row);
            }
            SwingUtilities.invokeLater(new Runnable() { public void run() {
                if (resp != 0) {
                    frm.showEssErrorDialog(fc, fc.getdirErrResponse(), "Error");
                    return;
                }
                fc.tb.resetTableData(rows);
                fc.compareBase();
                fc.path = name;
                fc.fpath.setText(name+(name.endsWith("/") ? "" : "/")+fc.getLimit());
                fc.checkRunState();
            } });
        }
        else if (sdcom == 31 && fc != null)
            SwingUtilities.invokeLater(new Runnable() { public void run() {
                String err = fc.checkfileResponse(resp == 0);
                if (err != null) frm.showEssErrorDialog(fc, err, "Error");
            } });
        else if (sdcom == 39)
            SwingUtilities.invokeLater(new Runnable() { public void run() { frm.movefirstfile(resp); } });
    }
}
