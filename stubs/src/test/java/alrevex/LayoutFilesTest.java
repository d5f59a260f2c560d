package alrevex;

import static alrevex.JobsTest.await;
import static alrevex.JobsTest.edt;
import static alrevex.JobsTest.field;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import alrevexstub.OfflServer;

/**
 * Layout editing and file transfer on the real client against the real stand-in, one session started as host:port
 * (online: the edit mode exists only there). The stand-in serves a temporary copy of stubs (masks.txt, files, www),
 * so uploads land there. Needs a display (xvfb-run).
 */
public class LayoutFilesTest
{
    static mercawareFrame frm;
    static File dir;

    @BeforeClass
    public static void login() throws Exception
    {
        Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
        dir = Files.createTempDirectory("mwlayout").toFile();
        copy(new File("masks.txt").toPath(), dir.toPath().resolve("masks.txt"));
        copy(new File("files").toPath(), dir.toPath().resolve("files"));
        copy(new File("www").toPath(), dir.toPath().resolve("www"));
        int port = StandInTest.freePort(), hport = StandInTest.freePort();
        OfflServer.main(new String[]{"-p"+port, "-h"+hport, "-f"+new File(dir, "masks.txt")});
        final mercawareApplet apl = JobsTest.client("demo,demo,demo");
        apl.writeperm = 1;                                  // as Main sets it for an application
        apl.applet_host = "127.0.0.1";                      // as Main does for a host:port argument
        apl.help.setValue("osiris_port", ""+port, 7);
        apl.Start();
        await("first mask", () -> (frm = apl.getanyframe()) != null && frm.mpan.par != null && frm.mpan.mpar != null && idle());
        assertFalse(apl.esock.isoffline);
    }

    static void copy(Path from, Path to) throws Exception
    {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) Files.copy(p, to.resolve(from.relativize(p).toString()));
        }
    }

    @AfterClass
    public static void logout() throws Exception
    {
        logout(frm, dir);
    }

    /** Closes frm's window (and the dialogs a failed test left open) until the session ends; removes dir. */
    static void logout(final mercawareFrame frm, File dir) throws Exception
    {
        if (frm != null) {
            frm.apl.shutdownHook = true;   // the end of an online application session exits the JVM (mercawareApplet.Stop)
            SwingUtilities.invokeLater(() -> frm.dispatchEvent(new WindowEvent(frm, WindowEvent.WINDOW_CLOSING)));
            for (int i = 0; i < 100 && OfflServer.sessions > 0; i++) {   // dialogs a failed test left open go
                Thread.sleep(100);
                SwingUtilities.invokeLater(() -> { for (Window w : Window.getWindows()) if (w instanceof JDialog) w.dispose(); });
            }
        }
        if (dir != null) try (Stream<Path> s = Files.walk(dir.toPath())) {
            s.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    static boolean idle() { return frm.maySended && frm.syncval == 0 && frm.eq.isEmpty(); }

    static void mouse(int id, Point p, int mods) throws Exception
    {
        edt(() -> { frm.gp.dispatchEvent(new MouseEvent(frm.gp, id, System.currentTimeMillis(), mods, p.x, p.y, 1, false, MouseEvent.BUTTON1)); return null; });
    }

    /** The showing option pane dialog with that title. */
    static JOptionPane pane(String title)
    {
        for (Window w : Window.getWindows())
            if (w.isShowing() && w instanceof JDialog && title.equals(((JDialog) w).getTitle()))
                for (Component c : ((JDialog) w).getContentPane().getComponents()) if (c instanceof JOptionPane) return (JOptionPane) c;
        return null;
    }

    /** Clicks the menu mask's button of that mask and waits for the server's answer. */
    static void open(String mask) throws Exception
    {
        edt(() -> { ((AbstractButton) field(frm.mpan.mpar, mask).obj.tf).doClick(); return null; });
        await("mask "+mask, () -> frm.mpan.par.maskname.equals(mask) && idle());
    }

    @Test(timeout = 60000)
    public void fieldMovedInEditModeIsSaved() throws Exception
    {
        open("Start");
        final mercawareField f = edt(() -> field(frm.mpan.par, "strasse").obj);   // in the frame "Adresse"
        edt(() -> { assertEquals(370, f.par.fieldxpos); assertEquals(34, f.par.fieldypos); return null; });
        final Point at = edt(f::getLocation);
        edt(() -> { frm.menubar.medit.doClick(); return null; });   // Ansicht > Layout bearbeiten
        assertTrue(edt(() -> frm.editStatus && frm.gp.isShowing()));
        // a press inside the input (off its 5 px resize borders), a drag by 20,50 and the release, on the glass pane
        Point p = edt(() -> SwingUtilities.convertPoint(f.tf, f.tf.getWidth() / 2, f.tf.getHeight() / 2, frm.gp));
        Point q = new Point(p.x + 20, p.y + 50);
        mouse(MouseEvent.MOUSE_PRESSED, p, InputEvent.BUTTON1_DOWN_MASK);
        mouse(MouseEvent.MOUSE_DRAGGED, new Point(p.x + 10, p.y + 25), InputEvent.BUTTON1_DOWN_MASK);
        mouse(MouseEvent.MOUSE_DRAGGED, q, InputEvent.BUTTON1_DOWN_MASK);
        mouse(MouseEvent.MOUSE_RELEASED, q, 0);
        // snapped to the 10 px grid (snapinstep), still in its frame
        edt(() -> { assertEquals(390, f.par.fieldxpos); assertEquals(80, f.par.fieldypos); assertTrue(f.par.isdirty());
                    assertEquals("adresse", f.par.frmname); return null; });
        // then cut by the context menu, pasted by the paste menu and a press there, dragged back by 20 (x 370)
        final Point fp = edt(() -> SwingUtilities.convertPoint(f.getParent(), f.getLocation(), frm.gp));
        press(f.tf, new Point(5, 5), MouseEvent.BUTTON3);
        await("context menu", () -> frm.contpop.isShowing());
        press(frm.contpop.micut, new Point(5, 5), MouseEvent.BUTTON1);   // "Ausschneiden"
        press(edt(() -> field(frm.mpan.par, "ort").obj.tf), new Point(5, 5), MouseEvent.BUTTON3);
        await("context menu", () -> frm.contpop.isShowing() && frm.contpop.mpaste.getItemCount() == 1);
        edt(() -> { frm.contpop.mpaste.getItem(0).doClick(); frm.contpop.setVisible(false); return null; });   // "Einfügen" > strasse
        mouse(MouseEvent.MOUSE_PRESSED, fp, InputEvent.BUTTON1_DOWN_MASK);
        mouse(MouseEvent.MOUSE_DRAGGED, new Point(fp.x - 20, fp.y), InputEvent.BUTTON1_DOWN_MASK);
        mouse(MouseEvent.MOUSE_RELEASED, new Point(fp.x - 20, fp.y), 0);
        // leaving edit mode asks (modal) whether to save: "Ja"
        SwingUtilities.invokeLater(() -> frm.menubar.medit.doClick());
        final String title = edt(() -> frm.getStringForKey(11233));
        await("save question", () -> pane(title) != null);
        edt(() -> { button(pane(title), "OptionPane.yesButtonText").doClick(); return null; });
        await("layout sent (47)", () -> !frm.editStatus && idle() && "370".equals(OfflServer.kept("Start", 14, "fieldxpos")));
        assertEquals("80", OfflServer.kept("Start", 14, "fieldypos"));
        // the reloaded mask: the pasted field with its title, the field pool (test data in edit mode) with its contents
        edt(() -> { assertEquals("Straße", field(frm.mpan.par, "strasse").obj.lb.getText());
                    assertEquals("Telefon, E-Mail ...", ((javax.swing.JTextField) field(frm.mpan.par, "kontakt").obj.tf).getText());
                    return null; });
        open("Kunden");
        open("Start");   // sent again by the server
        edt(() -> {
            mercawareFPar s = field(frm.mpan.par, "strasse");
            assertEquals(370, s.fieldxpos);
            assertEquals(80, s.fieldypos);
            assertTrue(s.obj.isShowing() && s.obj.getParent() == field(frm.mpan.par, "adresse").obj);
            assertEquals(new Point(at.x, at.y + 46), s.obj.getLocation());
            return null; });
    }

    /** Programm > Datei kopieren: the copy dialog once it shows the server's root folder. */
    static mercawareFileCopyDialog copyDialog() throws Exception
    {
        edt(() -> { frm.menubar.cpfile.doClick(); return null; });
        await("copy dialog", () -> frm.fcpd != null && frm.fcpd.isShowing() && "/".equals(frm.fcpd.fchooser.path) && idle());
        return frm.fcpd;
    }

    @Test(timeout = 60000)
    public void fileCopiedToServerArrives() throws Exception
    {
        File up = new File(dir, "hoch.txt");
        Files.write(up.toPath(), "Hallo Archiv\n".getBytes("UTF-8"));
        final mercawareFileCopyDialog d = copyDialog();
        edt(() -> { d.lfch.fpath.setText(dir.getPath()); d.lfch.sendGetdirMsg(null); d.lfch.fbase.setText(up.getName()); return null; });
        final AbstractButton send = edt(() -> button(d.op, d.myoptions[0]));   // "Zum Server übertragen"
        SwingUtilities.invokeLater(send::doClick);   // it asks (modal) for confirmation
        await("upload question", () -> pane("File upload") != null);
        edt(() -> { button(pane("File upload"), "OptionPane.okButtonText").doClick(); return null; });
        File got = new File(dir, "files/hoch.txt");
        await("file on the server", () -> got.isFile() && got.length() == up.length() && idle());
        assertEquals("Hallo Archiv\n", new String(Files.readAllBytes(got.toPath()), "UTF-8"));
        await("upload status", () -> pane("File upload status") != null);
        assertTrue(edt(() -> pane("File upload status").getMessage().toString().startsWith("Upload successful")));
        edt(() -> { button(d.op, d.myoptions[2]).doClick(); return null; });   // "Schließen"
        assertFalse(edt(() -> d.isVisible() || pane("File upload status") != null));
    }

    @Test(timeout = 60000)
    public void serverFileCopiedToClientArrives() throws Exception
    {
        File down = new File(dir, "runter"), got = new File(down, "liesmich.txt");
        down.mkdir();
        final mercawareFileCopyDialog d = copyDialog();
        edt(() -> { d.lfch.fpath.setText(down.getPath()); d.lfch.sendGetdirMsg(null); d.lfch.fbase.setText("");
                    d.isdload.doClick(); d.fchooser.fbase.setText("liesmich.txt"); return null; });   // checked: download
        final AbstractButton get = edt(() -> button(d.op, d.myoptions[1]));   // "Vom Server kopieren"
        SwingUtilities.invokeLater(get::doClick);   // it asks (modal) for confirmation, then checks the name (31) and fetches it (38)
        await("download question", () -> pane("File download") != null);
        edt(() -> { button(pane("File download"), "OptionPane.okButtonText").doClick(); return null; });
        await("file on the client", () -> got.isFile() && got.length() == new File(dir, "files/liesmich.txt").length() && idle());
        assertArrayEquals(Files.readAllBytes(new File(dir, "files/liesmich.txt").toPath()), Files.readAllBytes(got.toPath()));
        edt(() -> { d.isdload.doClick(); d.fchooser.fbase.setText(""); button(d.op, d.myoptions[2]).doClick(); return null; });   // back to upload, "Schließen"
        assertFalse(edt(() -> d.isVisible()));
    }

    @Test(timeout = 60000)
    public void appletJarIsDownloaded() throws Exception
    {
        byte[] jar = "PK\u0003\u0004 ein Archiv".getBytes("UTF-8");
        Files.write(new File(dir, "www/mercaware.jar").toPath(), jar);
        File home = new File(dir, "home"), got = new File(home, "mercaware.jar");
        home.mkdir();
        String oldhome = System.getProperty("user.home");
        System.setProperty("user.home", home.getPath());   // where the program saves a download
        try {
            edt(() -> {   // Programm > Applet herunterladen > mercaware.jar
                AbstractButton b = (AbstractButton) frm.menubar.dloads.getMenuComponent(0);
                assertTrue(frm.menubar.dloads.isEnabled() && "mercaware.jar".equals(b.getText()));
                b.doClick();
                return null; });
            await("download message", () -> pane("Download") != null && idle());
        }
        finally { System.setProperty("user.home", oldhome); }
        assertArrayEquals(jar, Files.readAllBytes(got.toPath()));
        edt(() -> { button(pane("Download"), "OptionPane.okButtonText").doClick(); return null; });
    }

    @Test(timeout = 60000)
    public void fieldHelpShownInInternalViewer() throws Exception
    {
        File conf = new File(dir, "mercaware.conf");
        Files.write(conf.toPath(), "MIME=help/html html self\n".getBytes("UTF-8"));   // "self" = the internal viewer
        String oldconf = frm.apl.help.conf;
        frm.apl.help.conf = conf.getPath();
        try {
            frm.apl.checkconf();   // read after the window copied the parameters
            open("Start");
            edt(() -> { frm.showHelpBrowser("name", frm.mpan.par.maskname, frm.mpan.par.masknum); return null; });   // as the help key does
            await("help page", () -> frm.editfrm != null && frm.editfrm.isShowing() && frm.editfrm.ep.getText().contains("Name des Kunden."));
            assertTrue(edt(() -> frm.editfrm.ep.getPage().toString().endsWith("/handbuch/de/start/name")
                                 && frm.editfrm.ep.getText().contains("Die Startmaske zeigt jede Feldart des Clients.")));
        }
        finally {
            frm.apl.help.conf = oldconf;
            ((java.util.Vector) ((mercawareHelpVal) frm.apl.help.get("MIME")).value).clear();
            if (frm.editfrm != null) edt(() -> { frm.editfrm.dispose(); return null; });
        }
    }

    /** The option pane's button with that text, or with the look and feel's text of that key. */
    static AbstractButton button(JOptionPane p, String text)
    {
        if (text.startsWith("OptionPane.")) text = UIManager.getString(text, p.getLocale());
        for (Component c : ((Container) p.getComponent(p.getComponentCount() - 1)).getComponents())
            if (text.equals(((AbstractButton) c).getText())) return (AbstractButton) c;
        throw new AssertionError("no button "+text);
    }

    /** A press and release of that button at p of the window that shows c there, as the system delivers them. */
    static void press(Component c, Point p, int button) throws Exception
    {
        edt(() -> {
            Window w = SwingUtilities.getWindowAncestor(c);
            Point q = SwingUtilities.convertPoint(c, p, w);
            int down = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
            long t = System.currentTimeMillis();
            w.dispatchEvent(new MouseEvent(w, MouseEvent.MOUSE_PRESSED, t, down, q.x, q.y, 1, false, button));
            w.dispatchEvent(new MouseEvent(w, MouseEvent.MOUSE_RELEASED, t, 0, q.x, q.y, 1, false, button));
            w.dispatchEvent(new MouseEvent(w, MouseEvent.MOUSE_CLICKED, t, 0, q.x, q.y, 1, false, button));
            return null; });
    }

    @Test(timeout = 60000)
    public void propertyEditorByContextMenuRevertsAnInvalidPosition() throws Exception
    {
        open("Start");
        final mercawareField f = edt(() -> field(frm.mpan.par, "ort").obj);   // in the frame "Adresse"
        edt(() -> { frm.menubar.medit.doClick(); return null; });   // Ansicht > Layout bearbeiten
        final Point p = new Point(5, 5);
        press(f.tf, p, MouseEvent.BUTTON3);   // a right click on the field opens the context menu
        await("context menu", () -> frm.contpop.isShowing());
        press(frm.contpop.miprop, p, MouseEvent.BUTTON1);   // "Eigenschaften"
        await("property editor", () -> frm.popup.isShowing() && frm.popup.curpar == f.par);
        final mercawareModifyFrame.popupField y = frm.popup.pfs[frm.popup.YPOS];
        for (int i = 0; i < 2; i++) {   // the second time after the field was chosen again (its values set anew)
            if (i == 1) press(f.tf, p, MouseEvent.BUTTON1);
            edt(() -> {
                y.f.setText("500");   // out of its frame
                y.f.postActionEvent();   // Enter
                assertEquals("62", y.f.getText());
                assertEquals(62, f.par.fieldypos);
                return null; });
        }
        final mercawareModifyFrame.popupField c = frm.popup.pfs[frm.popup.FFGC];
        edt(() -> { c.f.setText("ff0000"); c.f.postActionEvent(); assertEquals(0xff0000, f.par.fgcolor); return null; });   // a colour without "0x"
        SwingUtilities.invokeLater(() -> frm.menubar.medit.doClick());   // leaving edit mode, changes not saved
        final String title = edt(() -> frm.getStringForKey(11233));
        await("edit mode left", () -> {
            if (pane(title) != null) button(pane(title), "OptionPane.noButtonText").doClick();
            return !frm.editStatus && idle(); });
    }

    @Test(timeout = 60000)
    public void resetAllDropsLayoutSavedInEditMode() throws Exception
    {
        open("Start");
        final Point at = edt(() -> field(frm.mpan.par, "ort").obj.getLocation());
        edt(() -> { frm.menubar.medit.doClick(); return null; });   // Ansicht > Layout bearbeiten
        final mercawareField f = edt(() -> field(frm.mpan.par, "ort").obj);
        Point p = edt(() -> SwingUtilities.convertPoint(f.tf, f.tf.getWidth() / 2, f.tf.getHeight() / 2, frm.gp));
        mouse(MouseEvent.MOUSE_PRESSED, p, InputEvent.BUTTON1_DOWN_MASK);
        mouse(MouseEvent.MOUSE_DRAGGED, new Point(p.x + 20, p.y + 30), InputEvent.BUTTON1_DOWN_MASK);
        mouse(MouseEvent.MOUSE_RELEASED, new Point(p.x + 20, p.y + 30), 0);
        final String title = edt(() -> frm.getStringForKey(11233));
        SwingUtilities.invokeLater(() -> frm.menubar.medit.doClick());   // leaving edit mode saves the layout: "Ja"
        await("save question", () -> pane(title) != null);
        edt(() -> { button(pane(title), "OptionPane.yesButtonText").doClick(); return null; });
        await("layout sent (47)", () -> !frm.editStatus && idle() && !"370".equals(OfflServer.kept("Start", 15, "fieldxpos")));
        edt(() -> { frm.menubar.medit.doClick(); return null; });
        final String reset = edt(() -> frm.menubar.miallreset.getText());   // Ansicht > Alles zurücksetzen, confirmed
        SwingUtilities.invokeLater(() -> frm.menubar.miallreset.doClick());
        await("reset question", () -> pane(reset) != null);
        edt(() -> { button(pane(reset), "OptionPane.yesButtonText").doClick(); return null; });
        await("mask as shipped", () -> idle() && field(frm.mpan.par, "ort").fieldxpos == 370 && field(frm.mpan.par, "ort").fieldypos == 62);
        assertEquals("370", OfflServer.kept("Start", 15, "fieldxpos"));
        SwingUtilities.invokeLater(() -> frm.menubar.medit.doClick());   // leaving edit mode: nothing left to save
        await("edit mode left", () -> !frm.editStatus && idle() || pane(title) != null);
        if (edt(() -> pane(title) != null)) edt(() -> { button(pane(title), "OptionPane.noButtonText").doClick(); return null; });
        await("edit mode left", () -> !frm.editStatus && idle());
        assertEquals(at, edt(() -> field(frm.mpan.par, "ort").obj.getLocation()));
    }

    @Test(timeout = 60000)
    public void uploadToServerFolderIsRefused() throws Exception
    {
        File up = new File(dir, "ordner.txt");
        Files.write(up.toPath(), "in einen Ordner\n".getBytes("UTF-8"));
        final mercawareFileCopyDialog d = copyDialog();
        edt(() -> { d.lfch.fpath.setText(dir.getPath()); d.lfch.sendGetdirMsg(null); d.lfch.fbase.setText(up.getName());
                    d.fchooser.fbase.setText("docs"); return null; });   // the target: the server's folder docs
        final AbstractButton send = edt(() -> button(d.op, d.myoptions[0]));   // "Zum Server übertragen"
        SwingUtilities.invokeLater(send::doClick);
        await("upload question", () -> pane("File upload") != null);
        edt(() -> { button(pane("File upload"), "OptionPane.okButtonText").doClick(); return null; });
        await("upload status", () -> pane("File upload status") != null && idle());
        assertTrue(edt(() -> pane("File upload status").getMessage().toString().startsWith("Upload failed")));
        assertTrue("session kept", new File(dir, "files/docs").isDirectory() && OfflServer.sessions > 0 && !frm.apl.rdr.stopped);
        edt(() -> { button(pane("File upload status"), "OptionPane.okButtonText").doClick(); d.fchooser.fbase.setText("");
                    button(d.op, d.myoptions[2]).doClick(); return null; });   // "Schließen"
    }

    @Test(timeout = 60000)
    public void fileDroppedOnTheDropFieldIsUploaded() throws Exception
    {
        File up = new File(dir, "abgelegt.txt"), got = new File(dir, "files/abgelegt.txt");
        Files.write(up.toPath(), "Abgelegt\n".getBytes("UTF-8"));
        open("Dateien");
        final DropTarget dt = edt(() -> field(frm.mpan.par, "ablage").obj.getDropTarget());
        final Transferable files = new Transferable() {   // a file list, as a file manager drops it
            public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[]{DataFlavor.javaFileListFlavor}; }
            public boolean isDataFlavorSupported(DataFlavor f) { return f.equals(DataFlavor.javaFileListFlavor); }
            public Object getTransferData(DataFlavor f) { return java.util.List.of(up); } };
        edt(() -> { dt.drop(new DropTargetDropEvent(dt.getDropTargetContext(), new Point(5, 5), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
                                public Transferable getTransferable() { return files; } });
                    return null; });
        await("file on the server", () -> got.isFile() && got.length() == up.length() && idle() && pane("File upload status") != null);
        assertEquals("Abgelegt\n", new String(Files.readAllBytes(got.toPath()), "UTF-8"));
        edt(() -> { button(pane("File upload status"), "OptionPane.okButtonText").doClick(); return null; });
    }
}
