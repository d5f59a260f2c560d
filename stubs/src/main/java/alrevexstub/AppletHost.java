/*
 * Runs one applet from a page's first <applet> tag in a window; unlike a browser, it reads only
 * double-quoted attributes and <param> tags with name before value.
 */
package alrevexstub;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * The part of a browser's applet host that mercawareStart needs (Java 17 has none): it reads a start page, loads the
 * class of its <applet> tag from the tag's archive at the page's folder, answers the applet's parameters (the tag's
 * attributes and its <param> tags), codebase and status line, and runs it in a window: init() and start(), stop() and
 * destroy() when the window closes.
 *     java -cp dist/offl.jar alrevexstub.AppletHost http://127.0.0.1:20011/
 */
public class AppletHost extends JFrame implements AppletStub, AppletContext
{
    final URL page, codebase;
    final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    final JLabel status = new JLabel(" ");
    public final Applet applet;
    boolean active;

    public AppletHost(URL page) throws Exception
    {
        super(page.toString());
        this.page = page;
        String html;
        try (InputStream in = page.openStream()) { html = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        Matcher tag = Pattern.compile("<applet\\s([^>]*)>(.*?)</applet>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(html);
        if (!tag.find()) throw new Exception("no <applet> tag in "+page);
        for (Matcher m = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"").matcher(tag.group(1)); m.find();) params.put(m.group(1), m.group(2));
        codebase = new URL(page, params.getOrDefault("codebase", "."));
        List<URL> jars = new ArrayList<>();
        for (String a : params.getOrDefault("archive", "").split(",")) if (a.trim().length() > 0) jars.add(new URL(codebase, a.trim()));
        for (Matcher m = Pattern.compile("<param\\s+name\\s*=\\s*\"([^\"]*)\"\\s+value\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE)
                         .matcher(tag.group(2)); m.find();) params.put(m.group(1), m.group(2));
        ClassLoader cl = new URLClassLoader(jars.toArray(new URL[0]), AppletHost.class.getClassLoader());
        applet = (Applet) cl.loadClass(params.get("code").replaceAll("\\.class$", "")).getDeclaredConstructor().newInstance();
        applet.setStub(this);
        getContentPane().add(applet, BorderLayout.CENTER);
        getContentPane().add(status, BorderLayout.SOUTH);
        setSize(Integer.parseInt(params.getOrDefault("width", "300")), Integer.parseInt(params.getOrDefault("height", "100")) + 60);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() { public void windowClosed(WindowEvent e) {
            active = false;
            applet.stop();
            applet.destroy();
        } });
        setVisible(true);
        applet.init();
        active = true;
        applet.start();
    }

    public static void main(String[] args) throws Exception
    {
        AppletHost h = new AppletHost(new URL(args.length > 0 ? args[0] : "http://127.0.0.1:20011/"));
        h.addWindowListener(new WindowAdapter() { public void windowClosed(WindowEvent e) { System.exit(0); } });
    }

    // AppletStub
    public boolean isActive() { return active; }
    public URL getDocumentBase() { return page; }
    public URL getCodeBase() { return codebase; }
    public String getParameter(String name) { return params.get(name); }
    public AppletContext getAppletContext() { return this; }
    /**
     * Resize requests are ignored; a browser host resizes the applet.
     */
    public void appletResize(int width, int height) {}

    // AppletContext
    public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    /**
     * Always null, where a real context returns the named applet of the document.
     */
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(List.of(applet)); }
    public void showDocument(URL url) { showDocument(url, "_self"); }

    /**
     * The target is ignored: every page opens in the desktop browser.
     */
    public void showDocument(URL url, String target)
    {
        try { Desktop.getDesktop().browse(url.toURI()); }
        catch (Exception e) { showStatus(url+": "+e); }
    }

    public void showStatus(String text) { status.setText(text); }
    /**
     * Streams are not kept, and getStream always gives null, unlike a real context.
     */
    public void setStream(String key, InputStream stream) {}
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
