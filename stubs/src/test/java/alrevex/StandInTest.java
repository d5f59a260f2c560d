package alrevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.ServerSocket;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The real reader against the real stand-in server (offline start, as mercawareApplet.Main does
 * it): log in with the -L values, the window gets the first mask, closing it ends the session.
 * Needs a display (xvfb-run).
 */
public class StandInTest
{
    static int freePort() throws Exception
    {
        try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
    }

    @Test(timeout = 60000)
    public void loginShowsFirstMaskAndCloseEndsSession() throws Exception
    {
        Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
        int port = freePort(), hport = freePort();
        String masks = new File("masks.txt").toURI().toString();
        alrevexstub.OfflServer.main(new String[]{"-p"+port, "-h"+hport, "-f"+masks});

        final mercawareApplet apl = new mercawareApplet();
        apl.isApplet = false;
        apl.help.intitDefaults();
        assertTrue(apl.help.setValue("LOGIN", "demo,demo,demo", 7));
        apl.initapl(null);
        apl.i_osiris_port = port;
        apl.i_http_port = hport;
        apl.help.initAppletParams(apl.esock, masks, port);
        assertTrue(apl.esock.isoffline);
        apl.Start();

        mercawareFrame frm = null;
        for (int i = 0; i < 300 && (frm == null || frm.mpan.par == null); i++) {
            Thread.sleep(100);
            frm = apl.getanyframe();
        }
        assertNotNull("no window", frm);
        assertNotNull("no mask", frm.mpan.par);
        assertEquals("Start", frm.mpan.par.maskname);
        assertEquals("Programm", frm.getStringForKey(11219));
        assertEquals(1, alrevexstub.OfflServer.sessions);

        final mercawareFrame f = frm;
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
        } });
        for (int i = 0; i < 100 && alrevexstub.OfflServer.sessions > 0; i++) Thread.sleep(100);
        assertEquals("logout not seen by the server", 0, alrevexstub.OfflServer.sessions);
        assertTrue(apl.rdr.stopped);
    }
}
