package alrevex;

import static alrevex.JobsTest.await;
import static alrevex.JobsTest.edt;
import static alrevex.JobsTest.field;
import static org.junit.Assert.*;

import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import alrevexstub.OfflServer;

/**
 * The user's config file (~/.mercaware.conf, here in a temporary home folder) names the watched upload folder and the
 * external editor; one offline session started after it is in place, as the program starts. Needs a display (xvfb-run).
 */
public class ConfigFileTest
{
    static mercawareFrame frm;
    static File dir;

    @BeforeClass
    public static void login() throws Exception
    {
        Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
        dir = Files.createTempDirectory("mwconf").toFile();
        Files.copy(new File("masks.txt").toPath(), dir.toPath().resolve("masks.txt"));
        new File(dir, "up").mkdir();
        new File(dir, "moved").mkdir();
        File editor = new File(dir, "editor.sh");   // an editor that takes its time, adds a line and ends
        Files.write(editor.toPath(), "#!/bin/sh\nsleep 1\necho ' - vom Editor' >> \"$1\"\n".getBytes("UTF-8"));
        editor.setExecutable(true);
        Files.write(new File(dir, ".mercaware.conf").toPath(), ("UPLOADDIR="+dir+"/up\nMOVEDIR="+dir+"/moved\nCHECKDELAY=1\n"
                                                              +"EDITOR="+editor+"\n").getBytes("UTF-8"));
        int port = StandInTest.freePort(), hport = StandInTest.freePort();
        String masks = new File(dir, "masks.txt").toURI().toString();
        OfflServer.main(new String[]{"-p"+port, "-h"+hport, "-f"+masks});
        String home = System.getProperty("user.home");
        System.setProperty("user.home", dir.getPath());   // the program takes its config file from there
        final mercawareApplet apl;
        try { apl = JobsTest.client("demo,demo,demo"); }
        finally { System.setProperty("user.home", home); }
        apl.writeperm = 1;                                  // as Main sets it for an application
        frm = JobsTest.start(apl, masks, port, hport);
    }

    @AfterClass
    public static void logout() throws Exception
    {
        LayoutFilesTest.logout(frm, dir);
    }

    static boolean idle() { return frm.maySended && frm.syncval == 0 && frm.eq.isEmpty(); }

    @Test(timeout = 60000)
    public void fileInWatchedFolderIsUploadedAndMoved() throws Exception
    {
        File f = new File(dir, "lieferschein.txt"), got = new File(dir, "files/lieferschein.txt");
        Files.write(f.toPath(), "Lieferschein 17\n".getBytes("UTF-8"));
        Files.move(f.toPath(), new File(dir, "up/lieferschein.txt").toPath());   // whole, as a user's program would
        await("uploaded and moved", () -> got.isFile() && new File(dir, "moved/lieferschein.txt").isFile() && idle());
        assertEquals("Lieferschein 17\n", new String(Files.readAllBytes(got.toPath()), "UTF-8"));
        assertFalse(new File(dir, "up/lieferschein.txt").exists());
    }

    @Test(timeout = 60000)
    public void externalEditorEditsTheField() throws Exception
    {
        edt(() -> { ((AbstractButton) field(frm.mpan.mpar, "Dateien").obj.tf).doClick(); return null; });
        await("mask Dateien", () -> frm.mpan.par.maskname.equals("Dateien") && idle());
        final mercawareField notiz = edt(() -> field(frm.mpan.par, "notiz").obj);
        SwingUtilities.invokeLater(() -> {   // a double click starts the editor
            long t = System.currentTimeMillis();
            for (int n = 1; n <= 2; n++)
                notiz.tar.dispatchEvent(new MouseEvent(notiz.tar, MouseEvent.MOUSE_CLICKED, t, 0, 5, 5, n, false, MouseEvent.BUTTON1));
        });
        await("edited text sent", () -> idle() && "Text für den Editor - vom Editor\n".equals(OfflServer.kept("Dateien", 1, "contents")));
        assertEquals("Text für den Editor - vom Editor\n", edt(() -> notiz.getJTComponent().getText()));
    }
}
