package alrevex;

import static alrevex.JobsTest.await;
import static alrevex.JobsTest.click;
import static alrevex.JobsTest.edt;
import static org.junit.Assert.*;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.io.File;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import alrevexstub.OfflServer;

/**
 * The side panes of Ansicht on the real client against the real stand-in, with logins of their own (offline start as
 * JobsTest's): the panes a user shows come back with the user's next login; a row of the navigation list and a node of
 * the navigation tree open their mask; the path in the title stays with the next masks. Needs a display (xvfb-run).
 */
public class UserSettingsTest
{
    static int port, hport;
    static String masks;

    @BeforeClass
    public static void serve() throws Exception
    {
        Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
        port = StandInTest.freePort();
        hport = StandInTest.freePort();
        masks = new File("masks.txt").toURI().toString();
        OfflServer.main(new String[]{"-p"+port, "-h"+hport, "-f"+masks});
    }

    /** A new login with those -L values: its window once the first mask is there. */
    static mercawareFrame login(String values) throws Exception
    {
        return JobsTest.start(JobsTest.client(values), masks, port, hport);
    }

    static boolean idle(mercawareFrame frm) { return frm.maySended && frm.syncval == 0 && frm.eq.isEmpty(); }

    static void logout(mercawareFrame frm) throws Exception
    {
        final mercawareApplet apl = frm.apl;
        edt(() -> { frm.dispatchEvent(new WindowEvent(frm, WindowEvent.WINDOW_CLOSING)); return null; });
        await("logout", () -> apl.rdr.stopped);
    }

    /** Ansicht > Liste, and the wait for the answer to the settings it sends (46). */
    static void showList(mercawareFrame frm) throws Exception
    {
        edt(() -> { assertFalse(frm.listState()); frm.menubar.milist.doClick(); return null; });
        await("list pane", () -> frm.ListPanel != null && frm.ListPanel.isShowing() && idle(frm));
    }

    @Test(timeout = 60000)
    public void listPaneComesBackWithTheNextLogin() throws Exception
    {
        mercawareFrame one = login("demo,demo,demo");
        showList(one);
        mercawareFrame two = login("demo,demo,demo");   // a new session of the same user
        edt(() -> {
            assertTrue(two.ListPanel != null && two.ListPanel.isShowing() && two.listState() && !two.treeState());
            assertEquals(one.hDivWidth, two.hDivWidth);
            return null; });
        logout(two);
        logout(one);
    }

    @Test(timeout = 60000)
    public void navigationListRowOpensItsMask() throws Exception
    {
        mercawareFrame frm = login(",gast,gast");   // another user: the panes of demo are not his
        showList(frm);
        final mercawareList l = frm.ListPanel.list;
        final Rectangle r = edt(() -> { for (int i = 0; i < l.getModel().getSize(); i++)
                                            if ("Projekte".equals(l.getModel().getElementAt(i).toString())) return l.getCellBounds(i, i);
                                        return null; });
        click(l, r.x + 5, r.y + r.height / 2, 1);
        await("mask Projekte", () -> frm.mpan.par.maskname.equals("Projekte") && idle(frm));
        logout(frm);
    }

    /** Clicks the menu mask's button of that mask and waits for the server's answer. */
    static void open(mercawareFrame frm, String mask) throws Exception
    {
        edt(() -> { ((javax.swing.AbstractButton) JobsTest.field(frm.mpan.mpar, mask).obj.tf).doClick(); return null; });
        await("mask "+mask, () -> frm.mpan.par.maskname.equals(mask) && idle(frm));
    }

    @Test(timeout = 60000)
    public void navigationTreeNodeOpensItsMask() throws Exception
    {
        mercawareFrame frm = login(",gast,gast");
        edt(() -> { assertFalse(frm.treeState()); frm.menubar.mitree.doClick(); return null; });   // Ansicht > Baum
        await("tree pane", () -> frm.TreePanel != null && frm.TreePanel.isShowing() && idle(frm));
        showList(frm);   // beside the tree: the rows of the menu mask's navigation list at once
        assertEquals("Projekte", edt(() -> frm.ListPanel.list.getModel().getElementAt(2).toString()));
        edt(() -> { frm.menubar.milist.doClick(); return null; });
        await("list pane hidden", () -> !frm.listState() && idle(frm));
        open(frm, "Kunden");
        final mercawareTree t = frm.TreePanel.tree;   // the path of the masks
        assertEquals("[Anmeldung, Stammdaten, Kundenliste]", edt(() -> t.getPathForRow(t.getRowCount() - 1).toString()));
        final Rectangle r = edt(() -> t.getRowBounds(0));
        click(t, r.x + 5, r.y + r.height / 2, 1);   // Stammdaten (10)
        await("mask Start", () -> frm.mpan.par.maskname.equals("Start") && idle(frm) && t.getRowCount() == 1);
        edt(() -> { frm.menubar.mitree.doClick(); return null; });   // hidden again: the user's panes as before
        await("tree pane hidden", () -> !frm.treeState() && idle(frm));
        logout(frm);
    }

    @Test(timeout = 60000)
    public void pathInTitleStaysWithTheNextMasks() throws Exception
    {
        mercawareFrame frm = login(",gast,gast");
        edt(() -> { assertFalse(frm.mpan.pathState); frm.menubar.mipath.doClick(); return null; });   // Ansicht > Pfad im Titel
        await("path state sent", () -> idle(frm));
        open(frm, "Kunden");
        open(frm, "Projekte");
        assertEquals(" Stammdaten / Kundenliste / Projekte", edt(() -> ((javax.swing.JLabel) frm.mpan.titleObj).getText()));
        logout(frm);
    }
}
