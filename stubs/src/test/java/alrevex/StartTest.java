package alrevex;

import static alrevex.JobsTest.await;
import static alrevex.JobsTest.edt;
import static org.junit.Assert.*;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import alrevexstub.OfflServer;

/**
 * The program's own start (mercawareStart.main, then mercawareApplet.Main, which ends with System.exit) in a child JVM,
 * as `java -jar mercaware.jar` runs it. The child's main below stands for the user: it prints the title and text of
 * each message dialog and the mask of each window the program shows, and closes them. Needs a display (xvfb-run).
 */
public class StartTest
{
    /** The child JVM: the user's thread, then the program's start with args. */
    public static void main(String[] args) throws Exception
    {
        Thread user = new Thread("user") { public void run() {
            Set<Window> seen = new HashSet<>();
            while (true) {
                try { Thread.sleep(100); edt(() -> { look(seen); return null; }); }
                catch (Exception e) { e.printStackTrace(); }
            }
        } };
        user.setDaemon(true);
        user.start();
        mercawareStart.main(args);
    }

    /** A message dialog: its title and text, then OK; a window with its first mask: the mask's name, then closed. */
    static void look(Set<Window> seen)
    {
        for (Window w : Window.getWindows()) {
            if (!w.isShowing() || !seen.add(w)) continue;
            JOptionPane p = w instanceof JDialog ? LayoutFilesTest.pane(((JDialog) w).getTitle()) : null;
            mercawareFrame f = w instanceof mercawareFrame ? (mercawareFrame) w : null;
            if (p != null) {
                System.out.println("dialog "+((JDialog) w).getTitle()+": "+p.getMessage());
                LayoutFilesTest.button(p, "OptionPane.okButtonText").doClick();
            }
            else if (f != null && f.mpan != null && f.mpan.par != null && f.mpan.mpar != null && f.maySended && f.syncval == 0 && f.eq.isEmpty()) {
                System.out.println("mask "+f.mpan.par.maskname);
                f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
            }
            else seen.remove(w);
        }
    }

    /** Runs the child in dir with args until it ends, at most 60 s: what it printed, then "exit <code>". */
    static String run(File dir, String... args) throws Exception
    {
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home")+"/bin/java", "-cp",
                                                   System.getProperty("java.class.path"), StartTest.class.getName()));
        cmd.addAll(List.of(args));
        File out = File.createTempFile("mwstart", ".txt");
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(out).start();
        try {
            boolean ended = p.waitFor(60, TimeUnit.SECONDS);
            String s = new String(Files.readAllBytes(out.toPath()), "UTF-8");
            assertTrue("the program did not end:\n"+s, ended);
            return s+"exit "+p.exitValue();
        }
        finally { p.destroyForcibly(); out.delete(); }
    }

    @Before
    public void display() { Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless()); }

    @Test(timeout = 150000)
    public void versionAndBadOptionShowTheirDialogAndExit() throws Exception
    {
        String v = run(new File("."), "-V");
        assertTrue(v, v.contains("dialog Information message: Product: mercaware\nRelease: 2.0.1.4\n"));
        assertTrue(v, v.endsWith("\nexit 0"));
        String q = run(new File("."), "-q");
        assertTrue(q, q.contains("dialog Error: Usage: jarfile [-options] "));
        assertTrue(q, q.endsWith("\nexit 3"));
    }

    @Test(timeout = 90000)
    public void urlStartTakesPortAndLoginFromStartPage() throws Exception
    {
        int port = StandInTest.freePort(), hport = StandInTest.freePort(), sessions = OfflServer.sessions;
        OfflServer.main(new String[]{"-p"+port, "-h"+hport, "-f"+new File("masks.txt").toURI()});
        // neither port nor login on the command line: the page's osiris_port and LOGIN
        String s = run(new File("."), "http://127.0.0.1:"+hport+"/");
        assertTrue(s, s.contains("mask Start\n"));
        await("session ended", () -> OfflServer.sessions == sessions);
    }

    @Test(timeout = 90000)
    public void fileStartRunsOfflineServerJarThatEndsWithTheSession() throws Exception
    {
        // ./offl.jar in the working folder: a jar whose manifest names the stand-in, which the class path holds
        File dir = Files.createTempDirectory("mwoffl").toFile();
        File jar = new File(dir, "offl.jar");
        try {
            Manifest mf = new Manifest();
            mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
            mf.getMainAttributes().put(Attributes.Name.MAIN_CLASS, OfflServer.class.getName());
            new JarOutputStream(new FileOutputStream(jar), mf).close();
            int port = StandInTest.freePort(), hport = StandInTest.freePort();
            String s = run(dir, "-p", port+","+hport, "-L", "demo,demo,demo", "file:"+new File("masks.txt").getAbsolutePath());
            assertTrue(s, s.contains("mask Start\n"));
            assertTrue(s, s.endsWith("\nexit 0"));   // the offline server ends the program after the last session
        }
        finally { jar.delete(); dir.delete(); }
    }
}
