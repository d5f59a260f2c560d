package alrevex;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import alrevexstub.OfflServer;

/**
 * The user's jobs on the real client against the real stand-in, one session, each test going to its mask first: buttons
 * are clicked, keys posted to the focus owner (through the program's key manager), mouse events go to the program's
 * listeners. Needs a display (xvfb-run).
 */
public class JobsTest
{
    static mercawareFrame frm;

    @BeforeClass
    public static void login() throws Exception
    {
        Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
        int port = StandInTest.freePort(), hport = StandInTest.freePort();
        String masks = new java.io.File("masks.txt").toURI().toString();
        OfflServer.main(new String[]{"-p"+port, "-h"+hport, "-f"+masks});
        // a fresh focus manager as in a new JVM: every mercawareApplet adds a key dispatcher for good,
        // and a stopped one (StandInTest's) would still take the keys for its closed window
        KeyboardFocusManager.setCurrentKeyboardFocusManager(null);
        final mercawareApplet apl = new mercawareApplet();
        apl.isApplet = false;
        apl.help.intitDefaults();
        apl.help.setValue("LOGIN", "demo,demo,demo", 7);
        apl.initapl(null);
        apl.i_osiris_port = port;
        apl.i_http_port = hport;
        apl.help.initAppletParams(apl.esock, masks, port);
        apl.Start();
        await("first mask", () -> (frm = apl.getanyframe()) != null && frm.mpan.par != null && frm.mpan.mpar != null && idle());
    }

    @AfterClass
    public static void logout() throws Exception
    {
        if (frm == null) return;
        edt(() -> { frm.dispatchEvent(new WindowEvent(frm, WindowEvent.WINDOW_CLOSING)); return null; });
        for (int i = 0; i < 100 && OfflServer.sessions > 0; i++) Thread.sleep(100);
    }

    /** c's result, computed on the event thread. */
    static <T> T edt(Callable<T> c) throws Exception
    {
        FutureTask<T> f = new FutureTask<>(c);
        SwingUtilities.invokeLater(f);
        try { return f.get(); }
        catch (ExecutionException e) { if (e.getCause() instanceof Error) throw (Error) e.getCause(); throw (Exception) e.getCause(); }
    }

    /** Polls cond on the event thread until it holds, at most 10 s. */
    static void await(String what, Callable<Boolean> cond) throws Exception
    {
        for (long end = System.currentTimeMillis()+10000; !edt(cond); Thread.sleep(20))
            if (System.currentTimeMillis() > end) fail("timed out waiting for "+what);
    }

    /** No request to the server pending and no input queued. */
    static boolean idle() { return frm.maySended && frm.syncval == 0 && frm.eq.isEmpty(); }

    /** The field of a mask with that field name or title. */
    static mercawareFPar field(mercawareMPar mp, String name)
    {
        for (Object o : mp.mfieldvec)
            if (name.equals(((mercawareFPar) o).fieldname) || name.equals(((mercawareFPar) o).title)) return (mercawareFPar) o;
        throw new AssertionError("no field "+name+" in mask "+mp.maskname);
    }

    static mercawareField field(String name) throws Exception { return edt(() -> field(frm.mpan.par, name).obj); }

    /** Clicks the menu mask's button of that mask and waits for the server's answer. */
    static void open(String mask) throws Exception
    {
        edt(() -> { ((AbstractButton) field(frm.mpan.mpar, mask).obj.tf).doClick(); return null; });
        await("mask "+mask, () -> frm.mpan.par.maskname.equals(mask) && idle());
    }

    static Component focusOwner() { return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner(); }

    /** Key strokes posted to the focus owner as the system would post them. */
    static void type(String s) throws Exception
    {
        for (char ch : s.toCharArray()) {
            Component c = edt(JobsTest::focusOwner);
            int code = KeyEvent.getExtendedKeyCodeForChar(ch);
            long t = System.currentTimeMillis();
            for (KeyEvent e : new KeyEvent[]{new KeyEvent(c, KeyEvent.KEY_PRESSED, t, 0, code, ch),
                    new KeyEvent(c, KeyEvent.KEY_TYPED, t, 0, KeyEvent.VK_UNDEFINED, ch), new KeyEvent(c, KeyEvent.KEY_RELEASED, t, 0, code, ch)})
                Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
        }
        edt(() -> null);
    }

    /** A left button click (press, release, click) at x,y of c; count 2: a double click. */
    static void click(Component c, int x, int y, int count) throws Exception
    {
        edt(() -> {
            long t = System.currentTimeMillis();
            for (int n = 1; n <= count; n++) {
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, x, y, n, false, MouseEvent.BUTTON1));
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0, x, y, n, false, MouseEvent.BUTTON1));
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, t, 0, x, y, n, false, MouseEvent.BUTTON1));
            }
            return null; });
    }

    static String text(Component c) throws Exception { return edt(() -> ((JTextComponent) c).getText()); }

    @Test(timeout = 60000)
    public void menuButtonOpensTableThatScrolls() throws Exception
    {
        open("Start");
        open("Kunden");
        final mercawareField f = field("liste");
        final mercawareTable t = (mercawareTable) f.tar;
        final JViewport vp = (JViewport) t.getParent();
        edt(() -> {
            assertTrue(t.isShowing() && f.sb.isShowing());
            assertEquals(40, t.getRowCount());
            assertTrue("more rows than one page", vp.getHeight() / t.getRowHeight() < 40 && f.sb.getVisibleAmount() < 40);
            assertEquals(0, t.rowAtPoint(vp.getViewPosition()));
            assertTrue("sum footer", t.ftab != null && t.ftab.isShowing());
            assertEquals("90.510,00", t.ftab.getValueAt(0, 3));
            return null; });
        // a press on the scroll bar's track below the thumb pages down
        click(f.sb, f.sb.getWidth() / 2, f.sb.getHeight() * 3 / 4, 1);
        await("rows scrolled", () -> t.rowAtPoint(vp.getViewPosition()) > 0);
        edt(() -> {
            assertEquals(1 + f.sb.getBlockIncrement(), f.sb.getValue());
            int last = t.rowAtPoint(new Point(0, vp.getViewPosition().y + vp.getHeight() - 1));
            assertTrue("a later row is shown: "+last, last >= f.sb.getValue() + f.sb.getVisibleAmount() - 2);
            return null; });
    }

    @Test(timeout = 60000)
    public void typingAndTabSendsFieldAndMovesFocus() throws Exception
    {
        open("Start");
        final mercawareField name = field("name");
        click(name.tf, name.tf.getWidth() - 2, 5, 1);   // focus, caret at the end
        await("focus in Name", () -> focusOwner() == name.tf);
        String now = text(name.tf)+"-Lang";
        type("-Lang");
        assertEquals(now, text(name.tf));
        type("\t");
        await("focus in Kennwort", () -> idle() && focusOwner() == field(frm.mpan.par, "kennwort").obj.tf);
        assertEquals(now, OfflServer.kept("Start", 1, "contents"));
        assertEquals(now, text(field("name").tf));
    }

    /** Row numbers of the tree's shown nodes. */
    static List<String> shown(mercawareFTree t)
    {
        List<String> l = new ArrayList<>();
        for (int r = 0; r < t.getRowCount(); r++) l.add(t.getPathForRow(r).getLastPathComponent().toString());
        return l;
    }

    /** A press on the expand control left of the node with that row number. */
    static void expand(mercawareFTree t, String num) throws Exception
    {
        Rectangle b = edt(() -> t.getRowBounds(shown(t).indexOf(num)));
        click(t, b.x - t.childIndent / 2, b.y + b.height / 2, 1);
    }

    @Test(timeout = 60000)
    public void expandingTreeNodesShowsChildrenOrAsksServer() throws Exception
    {
        open("Start");
        open("Projekte");
        final mercawareFTree t = field("baum").trpn.tree;
        edt(() -> { assertTrue(t.isShowing()); assertEquals(List.of("1", "7"), shown(t)); return null; });
        expand(t, "1");
        await("children of node 1", () -> shown(t).equals(List.of("1", "2", "3", "6", "7")));
        // node 2 (Planung) may have children but none are loaded: it shows the expand control, expanding it asks the
        // server (sub-action 48), which answers with the node's children, none: Planung turns out a leaf
        assertTrue(edt(() -> control(t, "2")));
        expand(t, "2");
        await("sub-action 48 \"2^A2\" answered", () -> idle() && "2\u00012".equals(OfflServer.kept("Projekte", 1, "contents")));
        edt(() -> {
            assertEquals(List.of("1", "2", "3", "6", "7"), shown(t));
            assertFalse("Planung still shows the expand control", control(t, "2"));
            assertTrue(control(t, "3") && control(t, "1"));
            return null; });
        expand(t, "2");   // a further click asks no more
        assertTrue(edt(JobsTest::idle));
    }

    /** Whether the node with that row number shows the expand control. */
    static boolean control(mercawareFTree t, String num)
    {
        int r = shown(t).indexOf(num);
        javax.swing.tree.TreePath p = t.getPathForRow(r);
        return t.tui.shouldPaintExpandControl(p, r, t.isExpanded(p), t.hasBeenExpanded(p), t.getModel().isLeaf(p.getLastPathComponent()));
    }

    @Test(timeout = 60000)
    public void planShowsDiagramRowsAndBars() throws Exception
    {
        open("Start");
        open("Plan");
        final mercawareDiagramPanel d = field("plan").dpn;
        edt(() -> {
            assertTrue(d.isShowing());
            assertEquals(List.of("Montage", "Elektrik", "Abnahme"), List.of(d.rows.get(0), d.rows.get(1), d.rows.get(2)));
            assertEquals(3, d.rows.size());
            // each bar in the row of its group, along the time axis by its start
            java.util.TreeMap<Integer, String> bars = new java.util.TreeMap<>();
            for (Component c : d.bpn.getComponents()) {
                assertTrue(c.isShowing() && c.getWidth() > 0);
                bars.put(c.getX(), ((mercawareDiagramPanel.BarsPanel.Bar) c).centerlb.getText()+"@"+d.rows.postorow(c.getY()));
            }
            assertEquals(List.of("Halle A@0", "Verteilung@1", "Halle B@0", "Beleuchtung@1", "Begehung@2"), new ArrayList<>(bars.values()));
            return null; });
    }

    /** The tooltip of the appointment shown at minute min of day d of the week (0 = its first day), null for none. */
    static String term(mercawareTerminPanel.WeekPanel w, int d, int min)
    {
        int x = w.tw + d * ((w.getWidth() - w.tw) / 7) + 5;
        return w.getToolTipText(new MouseEvent(w, MouseEvent.MOUSE_MOVED, 0, 0, x, w.hourY(0) + min * w.hh / 60, 0, false));
    }

    @Test(timeout = 60000)
    public void termineShowsAppointmentsInTheirWeek() throws Exception
    {
        open("Start");
        open("Termine");
        final mercawareTerminPanel tp = field("termine").tpn;
        final mercawareTerminPanel.WeekPanel w = tp.wpn;
        await("appointments painted", () -> w.isShowing() && term(w, 0, 9*60+30) != null);
        edt(() -> {
            // the week of the earliest appointment from its Monday, each appointment in its day at its time
            assertEquals("02.02.2015", new java.text.SimpleDateFormat("dd.MM.yyyy").format(tp.stacal.getTime()));
            assertEquals("09:00 - 10:30 Besprechung", term(w, 0, 9*60+30));
            assertEquals("14:00 - 15:00 Kunde Meier", term(w, 1, 14*60+30));
            assertEquals("08:00 - 12:00 Baustelle", term(w, 3, 11*60));
            assertNull(term(w, 0, 11*60));
            assertNull(term(w, 2, 10*60));
            return null; });
    }

    @Test(timeout = 60000)
    public void formattedTextShowsItsRecords() throws Exception
    {
        open("Start");
        final mercawareTextPane p = (mercawareTextPane) field("hinweis").tar;
        edt(() -> {
            assertTrue(p.isShowing());
            StyledDocument d = p.getStyledDocument();
            assertEquals("Hinweis\nLieferung nur gegen Vorkasse", d.getText(0, d.getLength()));
            // one record each: a bold blue heading, plain text, italic text
            AttributeSet head = d.getCharacterElement(0).getAttributes(), text = d.getCharacterElement(8).getAttributes();
            assertTrue(StyleConstants.isBold(head) && !StyleConstants.isBold(text) && !StyleConstants.isItalic(text));
            assertEquals(0x2a6bb0, StyleConstants.getForeground(head).getRGB() & 0xffffff);
            assertTrue(StyleConstants.getFontSize(head) > StyleConstants.getFontSize(text));
            assertTrue(StyleConstants.isItalic(d.getCharacterElement(22).getAttributes()));
            return null; });
    }

    @Test(timeout = 60000)
    public void dayClickInCalendarSetsDateField() throws Exception
    {
        open("Start");
        final mercawareField datum = field("datum");
        click(datum.tf, 5, 5, 2);   // a double click opens the date field's calendar
        await("calendar", () -> datum.calpanel != null && datum.calpanel.isShowing() && focusOwner() == datum.tf);
        edt(() -> {
            Container days = (Container) ((Container) datum.calpanel.getComponent(1)).getComponent(0);
            for (Component c : days.getComponents())
                if (c.isShowing() && "15".equals(((AbstractButton) c).getText())) ((AbstractButton) c).doClick();
            return null; });
        assertEquals("15.02.2015", text(datum.tf));
        type("\t");
        await("date sent", () -> idle() && "15.02.2015".equals(OfflServer.kept("Start", 3, "contents")));
        assertFalse(edt(() -> datum.calpanel.isShowing()));
    }

    @Test(timeout = 60000)
    public void goToMaskOpensNamedMask() throws Exception
    {
        open("Start");
        edt(() -> { frm.menubar.gotomask.doClick(); return null; });
        await("go-to panel", () -> frm.gotodi != null && frm.gotodi.isShowing() && focusOwner() == frm.gotodi.tf);
        type("Plan\n");
        await("mask Plan", () -> frm.mpan.par.maskname.equals("Plan") && idle());
        edt(() -> {
            assertEquals(400, frm.mpan.par.masknum);
            assertFalse(frm.gotodi.isVisible());
            assertNotNull(field(frm.mpan.par, "plan").obj.dpn);
            return null; });
    }

    // ---------------------------------------------------------------- Start: tab pages

    /** Whether the current mask has a field with that name. */
    static boolean has(String name) { return frm.mpan.par.mfieldvec.stream().anyMatch(p -> name.equals(((mercawareFPar) p).fieldname)); }

    /** The tab of the tab bar with that row number. */
    static AbstractButton tab(String num) throws Exception
    {
        return edt(() -> { for (Object b : ((mercawareTabbedPanel) field(frm.mpan.par, "ansicht").obj.tf).tabs)
                               if (num.equals(((AbstractButton) b).getActionCommand())) return (AbstractButton) b;
                           throw new AssertionError("no tab "+num); });
    }

    @Test(timeout = 60000)
    public void tabClickShowsThatPagesFields() throws Exception
    {
        open("Start");
        AbstractButton t2 = tab("2");
        edt(() -> { t2.doClick(); return null; });
        await("page 2", () -> idle() && has("plz") && !has("gruppe"));
        edt(() -> {
            assertTrue(field(frm.mpan.par, "plz").obj.isShowing() && has("name") && has("strasse"));   // fields of every page stay
            assertSame(((mercawareTabbedPanel) field(frm.mpan.par, "ansicht").obj.tf).selcomp, t2);
            assertTrue(t2.isSelected());
            return null; });
        AbstractButton t1 = tab("1");
        edt(() -> { t1.doClick(); return null; });
        await("page 1", () -> idle() && has("gruppe") && !has("plz"));
    }

    // ---------------------------------------------------------------- Felder: checkbox group, messages, file fields

    /** The box of the checkbox group "versand" with that text. */
    static AbstractButton box(String text)
    {
        for (Component c : ((Container) field(frm.mpan.par, "versand").obj.tf).getComponents())
            if (text.equals(((AbstractButton) c).getText())) return (AbstractButton) c;
        throw new AssertionError("no box "+text);
    }

    @Test(timeout = 60000)
    public void checkboxGroupKeepsItsTicksAfterTheAnswer() throws Exception
    {
        open("Felder");
        final boolean was = edt(() -> box("Fax").isSelected());
        edt(() -> { box("Fax").doClick(); return null; });
        await("Versand sent", () -> idle() && String.valueOf(OfflServer.kept("Felder", 2, "contents")).contains("3") != was);
        // the answer's rows carry the marks: Fax as clicked, E-Mail as before
        edt(() -> { assertEquals(!was, box("Fax").isSelected()); assertTrue(box("E-Mail").isSelected()); return null; });
    }

    @Test(timeout = 60000)
    public void saveButtonBringsServersMessage() throws Exception
    {
        open("Felder");
        edt(() -> { ((AbstractButton) field(frm.mpan.par, "speichern").obj.tf).doClick(); return null; });
        await("message window", () -> LayoutFilesTest.pane("Speichern") != null);
        edt(() -> {
            javax.swing.JOptionPane p = LayoutFilesTest.pane("Speichern");
            assertEquals("Die Angaben sind gespeichert.", p.getMessage());
            assertEquals(javax.swing.JOptionPane.INFORMATION_MESSAGE, p.getMessageType());
            LayoutFilesTest.button(p, "OptionPane.okButtonText").doClick();
            return null; });
        await("message closed", () -> idle() && LayoutFilesTest.pane("Speichern") == null);
    }

    @Test(timeout = 60000)
    public void saveFieldTakesNewFileName() throws Exception
    {
        open("Felder");
        final mercawareField f = field("ablage");
        click(f.tf, 5, 5, 2);   // a double click opens the server's file chooser in the field's folder
        await("file chooser", () -> frm.rfchd != null && frm.rfchd.isShowing() && "/docs".equals(frm.rfchd.fchooser.path) && idle());
        edt(() -> { frm.rfchd.fchooser.fbase.setText("neu.txt");
                    LayoutFilesTest.button(frm.rfchd.op, "OptionPane.okButtonText").doClick(); return null; });   // checked (31) as a new file
        await("name in the field", () -> idle() && !frm.rfchd.isShowing() && "/docs/neu.txt".equals(((JTextComponent) f.tf).getText()));
    }
}
