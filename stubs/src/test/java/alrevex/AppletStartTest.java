/*
 * Starts the applet through AppletHost against an OfflServer on free ports that serves a temporary
 * copy of masks.txt, www and the font archive. It waits for the Start mask and types into the Name
 * field until the server keeps "Meier-Applet", then closes the window and waits for the session
 * count to return. It is skipped without a display.
 */
package alrevex;

import static alrevex.JobsTest.await;
import static alrevex.JobsTest.click;
import static alrevex.JobsTest.edt;
import static alrevex.JobsTest.field;
import static alrevex.JobsTest.focusOwner;
import static alrevex.JobsTest.type;
import static org.junit.Assert.*;

import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Assume;
import org.junit.Test;

import alrevexstub.AppletHost;
import alrevexstub.OfflServer;

/**
 * The applet start: mercawareStart in the example applet host, from the stand-in's start page; the stand-in serves a
 * temporary copy of stubs with the font archive (dist/mercawarefonts.jar) in its codebase. Needs a display (xvfb-run).
 */
public class AppletStartTest
{
    static mercawareFrame frm;

    static boolean idle() { return frm.maySended && frm.syncval == 0 && frm.eq.isEmpty(); }

    @Test(timeout = 60000)
    public void appletFromStartPageLogsInTakesInputAndEndsOnClose() throws Exception
    {
        Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
        File dir = Files.createTempDirectory("mwapplet").toFile();
        AppletHost host = null;
        try {
            Files.copy(new File("masks.txt").toPath(), dir.toPath().resolve("masks.txt"));
            LayoutFilesTest.copy(new File("www").toPath(), dir.toPath().resolve("www"));
            Files.copy(new File("../dist/mercawarefonts.jar").toPath(), dir.toPath().resolve("www/mercawarefonts.jar"));
            int port = StandInTest.freePort(), hport = StandInTest.freePort(), sessions = OfflServer.sessions;
            OfflServer.main(new String[]{"-p"+port, "-h"+hport, "-f"+new File(dir, "masks.txt")});
            KeyboardFocusManager.setCurrentKeyboardFocusManager(null);   // as in JobsTest
            host = new AppletHost(new URL("http://127.0.0.1:"+hport+"/"));   // init() and start()
            final java.applet.Applet start = host.applet;
            final mercawareApplet apl = (mercawareApplet) ((mercawareStart) start).essobj;
            // the page's codebase "/" and login, the font archive named by the launcher
            await("first mask", () -> (frm = apl.getanyframe()) != null && frm.mpan.par != null && frm.mpan.mpar != null && idle());
            assertEquals("Start", frm.mpan.par.maskname);
            assertEquals("http://127.0.0.1:"+hport+"/", apl.applet_codebase);
            assertEquals(sessions + 1, OfflServer.sessions);
            assertTrue("text area editable", edt(() -> ((JTextComponent) field(frm.mpan.par, "bemerkung").obj.tar).isEditable()));
            final mercawareField name = edt(() -> field(frm.mpan.par, "name").obj);
            click(name.tf, name.tf.getWidth() - 2, 5, 1);
            await("focus in Name", () -> focusOwner() == name.tf);
            type("-Applet\t");
            await("Name sent", () -> idle() && "Meier-Applet".equals(OfflServer.kept("Start", 1, "contents")));
            // closing the window ends the session (11) and stops the applet
            SwingUtilities.invokeLater(() -> frm.dispatchEvent(new WindowEvent(frm, WindowEvent.WINDOW_CLOSING)));
            await("session ended", () -> OfflServer.sessions == sessions && apl.stopped && !start.isVisible());
        }
        finally {
            if (host != null) { final AppletHost h = host; edt(() -> { h.dispose(); return null; }); }   // stop(), destroy()
            try (Stream<Path> s = Files.walk(dir.toPath())) { s.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete()); }
        }
    }
}
