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
        mercawareApplet apl = client("demo,demo,demo");
        apl.mxfontarch = "mercawarefonts.jar";   // -A: the font archive, here from the program's folder
        apl.currpath = new java.io.File("../dist").getCanonicalPath();
        frm = start(apl, masks, port, hport);
    }

    /** A client as the program makes one for an application start with -L values. */
    static mercawareApplet client(String values)
    {
        // a fresh focus manager as in a new JVM: every mercawareApplet adds a key dispatcher for good,
        // and a stopped one (StandInTest's) would still take the keys for its closed window
        KeyboardFocusManager.setCurrentKeyboardFocusManager(null);
        mercawareApplet apl = new mercawareApplet();
        apl.isApplet = false;
        apl.help.intitDefaults();
        apl.help.setValue("LOGIN", values, 7);
        apl.initapl(null);
        return apl;
    }

    /** apl started on the stand-in at port, hport that serves masks (a file: start); its window once the first mask is there. */
    static mercawareFrame start(mercawareApplet apl, String masks, int port, int hport) throws Exception
    {
        apl.i_osiris_port = port;
        apl.i_http_port = hport;
        apl.help.initAppletParams(apl.esock, masks, port);
        apl.Start();
        final mercawareFrame[] f = new mercawareFrame[1];
        await("first mask", () -> (f[0] = apl.getanyframe()) != null && f[0].mpan.par != null && f[0].mpan.mpar != null
                                  && f[0].maySended && f[0].syncval == 0 && f[0].eq.isEmpty());
        return f[0];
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
            assertEquals("71.736,45", t.ftab.getValueAt(0, 3));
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

    /** Start's Name field clicked at its end: the focus in it, the caret at the end. */
    static mercawareField focusName() throws Exception
    {
        open("Start");
        final mercawareField name = field("name");
        click(name.tf, name.tf.getWidth() - 2, 5, 1);
        await("focus in Name", () -> focusOwner() == name.tf);
        return name;
    }

    @Test(timeout = 60000)
    public void typingAndTabSendsFieldAndMovesFocus() throws Exception
    {
        final mercawareField name = focusName();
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

    /** A key without character (PageUp, F2, ...) pressed and released at the focus owner. */
    static void key(int code, int mods) throws Exception
    {
        Component c = edt(JobsTest::focusOwner);
        long t = System.currentTimeMillis();
        for (int id : new int[]{KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED})
            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(c, id, t, mods, code, KeyEvent.CHAR_UNDEFINED));
        edt(() -> null);
    }

    @Test(timeout = 60000)
    public void artikelPagesAndShowsTheChosenRowInItsDetailMask() throws Exception
    {
        open("Start");
        open("Artikel");
        final mercawareField f = field("artikel");
        final mercawareTable t = (mercawareTable) f.tar;
        edt(() -> { assertEquals(20, t.getRowCount()); assertEquals(45, f.par.getDataCount()); return null; });
        // scrolling past the page asks for the next one (35); a press on a row meanwhile waits for the
        // answer and is then replayed as the one click it was
        assertEquals(2, (int) edt(() -> { f.sb.setValue(20); return frm.syncval; }));
        click(t, 5, edt(() -> t.getCellRect(2, 0, true).y + 3), 1);
        await("page from row 20", () -> idle() && f.par.getDataStart() == 20);
        edt(() -> {
            assertEquals("Artikel", frm.mpan.par.maskname);
            assertEquals("20", t.getValueAt(0, 0).toString());
            assertEquals(45, f.par.getDataCount());
            return null; });
        // a double click selects the row (3): the detail mask shows it
        final String name = edt(() -> t.getValueAt(3, 1).toString());
        click(t, 5, edt(() -> t.getCellRect(3, 0, true).y + 3), 2);
        await("detail mask", () -> frm.mpan.par.maskname.equals("Artikeldaten") && idle());
        assertEquals(name, text(field("bezeichnung").tf));
    }

    @Test(timeout = 60000)
    public void kundenCellEditIsSavedInItsColumnAndF2SavesTheRow() throws Exception
    {
        open("Start");
        open("Kunden");
        final mercawareField f = field("liste");
        final mercawareTable t = (mercawareTable) f.tar;
        final int ort = 2, row = 4;
        final Rectangle r = edt(() -> t.getCellRect(row, ort, true));
        click(t, r.x + 5, r.y + 3, 1);
        type(" ");   // edit mode (13)
        await("edit mode", () -> idle() && f.par.isedit);
        final String old = edt(() -> Row.cellText(((Row) f.par.tabData.get(row)).get(ort)));
        type("X");
        await("editing", t::isEditing);
        type("\t");   // the cell's new value goes out (-10) with its column and comes back
        await("cell saved", () -> idle() && ("X"+old).equals(Row.cellText(((Row) f.par.tabData.get(row)).get(ort))));
        // F2 saves the row (49): leaving it asks nothing more
        key(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK);   // back to the cell
        type("Y");
        await("editing", t::isEditing);
        key(KeyEvent.VK_F2, 0);
        await("row saved", () -> idle() && ("YX"+old).equals(Row.cellText(((Row) f.par.tabData.get(row)).get(ort)))
                                   && (((Row) f.par.tabData.get(row)).rowFlags & 2) == 0);
        key(KeyEvent.VK_DOWN, 0);
        try {
            await("next row", () -> idle() && t.getSelectedRow() == row + 1);
            assertFalse("save prompt", edt(t::anythingForSave));
            // an edited row left without F2 asks; the question closed without a choice saves the row (49)
            type("Z\t");
            await("cell saved", () -> idle() && (((Row) f.par.tabData.get(row + 1)).rowFlags & 2) != 0);
            key(KeyEvent.VK_UP, 0);
            final String title = edt(frm::getTitle);
            await("save question", () -> LayoutFilesTest.pane(title) != null);
            edt(() -> { java.awt.Window w = SwingUtilities.getWindowAncestor(LayoutFilesTest.pane(title));
                        w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)); return null; });
            await("question closed", JobsTest::idle);
        }
        finally {
            edt(() -> { for (java.awt.Window w : java.awt.Window.getWindows()) if (w instanceof javax.swing.JDialog) w.dispose(); return null; });
            edt(() -> f.sendSubAction(13, -1, null));
            await("edit mode off", () -> idle() && !f.par.isedit);
        }
        assertEquals("row saved", 0, edt(() -> ((Row) f.par.tabData.get(row + 1)).rowFlags & 2).intValue());   // as the server has it now
    }

    /** The header popup's item (by its string key) for the column col of the table. */
    static void headerItem(mercawareTable t, int col, String key) throws Exception
    {
        final mercawareTableHeader h = (mercawareTableHeader) t.getTableHeader();
        edt(() -> {
            int x = h.getHeaderRect(col).x + 5;
            h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, x, 5, 1, false, MouseEvent.BUTTON3));
            List<Component> l = new ArrayList<>(List.of(h.thpopup.getComponents()));
            for (int i = 0; i < l.size(); i++) {
                if (l.get(i) instanceof javax.swing.JMenu) l.addAll(List.of(((javax.swing.JMenu) l.get(i)).getMenuComponents()));
                if (key.equals(l.get(i).getName())) ((AbstractButton) l.get(i)).doClick();
            }
            h.thpopup.setVisible(false);
            return null; });
        await("column settings answered", JobsTest::idle);
    }

    @Test(timeout = 60000)
    public void kundenColumnSettingsSortSumAndReset() throws Exception
    {
        open("Start");
        open("Kunden");
        final mercawareTable t = (mercawareTable) field("liste").tar;
        headerItem(t, 3, "11376");   // Umsatz falling
        await("sorted", () -> idle() && "Koch".equals(""+t.getValueAt(0, 1)) && "Schmitz".equals(""+t.getValueAt(1, 1)));
        headerItem(t, 3, "11377");   // no sum
        await("no sum", () -> idle() && !t.hasSumRow());
        headerItem(t, 3, "11379");   // reset: the rows in their own order
        await("own order", () -> idle() && "Meier".equals(""+t.getValueAt(0, 1)) && "Huber".equals(""+t.getValueAt(1, 1)));
        headerItem(t, 3, "11377");   // the sum again, of the column's rows
        await("sum", () -> idle() && t.hasSumRow() && "71.736,45".equals(t.ftab.getValueAt(0, 3)));
    }

    /** The diagram's bar with that text. */
    static mercawareDiagramPanel.BarsPanel.Bar bar(mercawareDiagramPanel d, String text)
    {
        for (Component c : d.bpn.getComponents())
            if (text.equals(((mercawareDiagramPanel.BarsPanel.Bar) c).centerlb.getText())) return (mercawareDiagramPanel.BarsPanel.Bar) c;
        throw new AssertionError("no bar "+text);
    }

    @Test(timeout = 60000)
    public void planBarDraggedInEditModeIsSavedWithItsDates() throws Exception
    {
        open("Start");
        open("Plan");
        final mercawareField f = field("plan");
        final mercawareDiagramPanel d = f.dpn;
        final java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("dd.MM.yyyy HH:mm");
        // the start field's calendar shows on a double click
        click(d.cpn.ffromdate, 5, 5, 2);
        await("date popup", () -> frm.calpanel != null && frm.calpanel.isShowing() && frm.calpanel.getWidth() > 0);
        click(d.cpn.ffromdate, 5, 5, 1);
        // a double click on a bar enters its row, whose start the next mask gets
        final mercawareDiagramPanel.BarsPanel.Bar hb = edt(() -> bar(d, "Halle B"));
        click(hb, 3, 3, 2);
        await("row entered", () -> idle() && frm.nextmaskcal != null);
        assertEquals("04.02.2015 07:00", df.format(frm.nextmaskcal.getTime()));
        // in edit mode a bar dragged to the right is saved (-10 per changed column, 49)
        edt(() -> f.sendSubAction(13, -1, null));
        await("edit mode", () -> idle() && f.par.isedit);
        final mercawareDiagramPanel.BarsPanel.Bar b = edt(() -> bar(d, "Beleuchtung"));
        edt(() -> {
            Point p = new Point(b.getWidth() / 2, b.getHeight() / 2), p0 = SwingUtilities.convertPoint(b, p, d.bpn);
            b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
            for (int dx = 4; dx <= 40; dx += 4) {
                Point q = SwingUtilities.convertPoint(d.bpn, p0.x + dx, p0.y, b);
                b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, q.x, q.y, 1, false, MouseEvent.BUTTON1));
            }
            b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, 0, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
            return null; });
        final String start = df.format(b.starttime.getTime()), end = df.format(b.endtime.getTime());
        assertNotEquals("06.02.2015 08:00", start);
        try {
            await("bar saved", () -> { Row r = f.par.dataNumToRow(4);
                return idle() && start.equals(Row.cellText(r.get(2))+" "+Row.cellText(r.get(4)))
                       && end.equals(Row.cellText(r.get(3))+" "+Row.cellText(r.get(5))) && (r.rowFlags & 2) == 0; });
        }
        finally {
            edt(() -> f.sendSubAction(13, -1, null));
            await("edit mode off", () -> idle() && !f.par.isedit);
        }
    }

    @Test(timeout = 60000)
    public void termineWeekKeysTurnTheWeek() throws Exception
    {
        open("Start");
        open("Termine");
        final mercawareTerminPanel tp = field("termine").tpn;
        final mercawareTerminPanel.WeekPanel w = tp.wpn;
        final java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("dd.MM.yyyy");
        await("appointments painted", () -> w.isShowing() && term(w, 0, 9*60+30) != null);
        click(w, 5, w.hourY(12), 1);
        await("focus in the week", () -> focusOwner() == w);
        key(KeyEvent.VK_PAGE_DOWN, 0);   // the next week, selected by the appointments' date
        await("next week", () -> idle() && "09.02.2015".equals(df.format(tp.stacal.getTime())));
        assertEquals("2=<=15.02.2015\u00012=>=09.02.2015", OfflServer.kept("Termine", 1, "contents"));
        click(w, 5, w.hourY(12), 2);   // the hour column: nothing to enter
        await("nothing sent", JobsTest::idle);
        assertEquals("2=<=15.02.2015\u00012=>=09.02.2015", OfflServer.kept("Termine", 1, "contents"));
        key(KeyEvent.VK_PAGE_UP, 0);
        await("week back", () -> idle() && "02.02.2015".equals(df.format(tp.stacal.getTime())));
    }

    /** The focus in c, of another window than the focused one: asked until it comes (no window manager hands it on). */
    static void refocus(Component c) throws Exception
    {
        await("focus back", () -> { if (focusOwner() != c) c.requestFocus(); return focusOwner() == c; });
    }

    /** A click on the entry with that text of the field's open drop-down list. */
    static void pick(mercawareField f, String entry) throws Exception
    {
        final mercawareJList l = f.pdlist.list;
        Rectangle r = edt(() -> {
            int i = 0;
            while (!entry.equals(String.valueOf(l.getModel().getElementAt(i)))) i++;
            l.ensureIndexIsVisible(i);
            return l.getCellBounds(i, i); });
        click(l, r.x + 5, r.y + r.height / 2, 1);
    }

    @Test(timeout = 60000)
    public void listsOpenedByMouseStayOpenAndTheirPickIsSent() throws Exception
    {
        open("Start");
        final mercawareField land = field("land"), zeit = field("zeit");
        click(land.tf, 5, 5, 1);   // opens the list, whose click asks the focus for the list
        await("list of Land", () -> land.pdlist != null && focusOwner() == land.tf);
        assertTrue("list still open", edt(() -> land.pdlist.isShowing()));
        pick(land, "Schweiz");
        assertEquals("Schweiz", text(land.tf));
        type("\t");
        await("Land sent", () -> idle() && "Schweiz".equals(OfflServer.kept("Start", 9, "contents")));
        click(zeit.tf, 5, 5, 2);   // a double click opens the time list
        await("time list", () -> zeit.pdlist != null && zeit.pdlist.isShowing() && focusOwner() == zeit.tf);
        pick(zeit, "10:00");
        assertEquals("10:00", text(zeit.tf));
        type("\t");
        await("time sent", () -> idle() && "10:00".equals(OfflServer.kept("Start", 4, "contents")));
    }

    @Test(timeout = 60000)
    public void sliderValueIsSent() throws Exception
    {
        open("Start");
        final mercawareSlider s = (mercawareSlider) field("rabatt").tf;
        edt(() -> {   // a drag of the thumb from 10 to 20
            int x10 = 0, x20 = 0, y = s.getHeight() / 4;
            while (s.ui.valueForXPosition(x10) < 10) x10++;
            while (s.ui.valueForXPosition(x20) < 20) x20++;
            long t = System.currentTimeMillis();
            s.dispatchEvent(new MouseEvent(s, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, x10 + 2, y, 1, false, MouseEvent.BUTTON1));
            s.dispatchEvent(new MouseEvent(s, MouseEvent.MOUSE_DRAGGED, t, InputEvent.BUTTON1_DOWN_MASK, x20 + 2, y, 1, false, MouseEvent.BUTTON1));
            s.dispatchEvent(new MouseEvent(s, MouseEvent.MOUSE_RELEASED, t, 0, x20 + 2, y, 1, false, MouseEvent.BUTTON1));
            return null; });
        await("focus in Rabatt", () -> focusOwner() == s);
        assertEquals(20, (int) edt(s::getValue));
        type("\t");
        await("Rabatt sent", () -> idle() && "20".equals(OfflServer.kept("Start", 11, "contents")));
    }

    @Test(timeout = 60000)
    public void calculatorSignStaysWithTheNextDigit() throws Exception
    {
        open("Start");
        edt(() -> { frm.menubar.micalc.doClick(); return null; });   // Programm > Taschenrechner
        try {
            await("calculator", () -> frm.calc != null && frm.wincalc.isShowing());
            edt(() -> {
                for (String k : new String[]{"AC", "1", "2", "\u00b1", "3"}) ((AbstractButton) frm.calc.ht.get(k)).doClick();
                assertEquals("-123", frm.calc.lcdDisplay.getText());
                for (String k : new String[]{"AC", "2", "0", "0", "+", "1", "0"}) ((AbstractButton) frm.calc.ht.get(k)).doClick();
                Component b = (Component) frm.calc.ht.get("0");   // the left arrow is no key of the calculator (% would give 220)
                b.dispatchEvent(new KeyEvent(b, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
                assertEquals("10", frm.calc.lcdDisplay.getText());
                return null; });
        }
        finally { edt(() -> { frm.wincalc.setVisible(false); return null; }); }
        refocus(field("name").tf);
    }

    @Test(timeout = 60000)
    public void menuCalendarWritesDateOnEnter() throws Exception
    {
        open("Start");
        final mercawareField datum = field("datum");
        final String old = text(datum.tf);
        refocus(datum.tf);   // a window closed before may have kept the focus (no window manager hands it back)
        edt(() -> { ((JTextComponent) datum.tf).setText(""); frm.menubar.micldr.doClick(); return null; });   // Programm > Kalender
        try {
            await("calendar window", () -> frm.wincldr.isShowing());
            AbstractButton day = edt(() -> {   // today's month: the field was empty
                for (Component c : ((Container) ((Container) frm.menucldr.getComponent(1)).getComponent(0)).getComponents())
                    if (c.isShowing() && "15".equals(((AbstractButton) c).getText())) return (AbstractButton) c;
                return null; });
            click(day, 5, 5, 1);
            refocus(day);   // the window shown may not have taken the focus yet
            await("no request pending", JobsTest::idle);   // else the key is queued and replayed later
            type("\n");
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.set(java.util.Calendar.DAY_OF_MONTH, 15);
            final String date = new java.text.SimpleDateFormat("dd.MM.yyyy").format(c.getTime());
            await("date written", () -> date.equals(((JTextComponent) datum.tf).getText()));
            assertFalse(edt(() -> frm.wincldr.isVisible()));
        }
        finally { edt(() -> { frm.wincldr.setVisible(false); ((JTextComponent) datum.tf).setText(old); return null; }); }
        refocus(datum.tf);
    }

    @Test(timeout = 60000)
    public void boldFromContextMenuIsKeptInTheRecord() throws Exception
    {
        open("Start");
        final mercawareTextPane p = (mercawareTextPane) field("hinweis").tar;
        click(p, 5, 5, 1);
        await("focus in Hinweis", () -> focusOwner() == p);
        edt(() -> {
            p.select(18, 21);   // "nur"
            p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, true, MouseEvent.BUTTON3));
            assertTrue(frm.tarpopup.isShowing());
            ((AbstractButton) frm.tarpopup.getComponent(0)).doClick();   // Fett
            frm.tarpopup.setVisible(false);
            return null; });
        final mercawareField name = field("name");
        click(name.tf, 5, 5, 1);   // leaving the text sends it
        await("focus in Name", () -> focusOwner() == name.tf);
        await("Hinweis sent", () -> idle() && OfflServer.kept("Start", 22, "contents").contains("NimbusSanL-Bold\b0\b0\b42"));
        open("Kunden");
        open("Start");   // sent again by the server
        edt(() -> {
            StyledDocument d = ((mercawareTextPane) field(frm.mpan.par, "hinweis").obj.tar).getStyledDocument();
            assertTrue(StyleConstants.isBold(d.getCharacterElement(19).getAttributes()));
            assertFalse(StyleConstants.isBold(d.getCharacterElement(17).getAttributes()));
            return null; });
    }

    // ---------------------------------------------------------------- Programm menu, popup, input queue

    @Test(timeout = 60000)
    public void ctrlWOpensNewSessionWindow() throws Exception
    {
        open("Start");
        final mercawareField name = field("name");
        click(name.tf, 5, 5, 1);
        await("focus in Name", () -> focusOwner() == name.tf);
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(name.tf, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_W, '\u0017'));
        // (offline the menu item's key binding takes it) the server opens another window of the session with the start mask (sdcom 22)
        final mercawareFrame[] nw = {null};
        await("new window", () -> {
            for (Object o : frm.apl.wins.values()) if (o != frm) nw[0] = (mercawareFrame) o;
            return nw[0] != null && nw[0].isShowing() && nw[0].mpan.par != null && nw[0].maySended; });
        edt(() -> { assertEquals("Start", nw[0].mpan.par.maskname); assertEquals(2, frm.apl.sessioncount); return null; });
        edt(() -> { nw[0].dispatchEvent(new WindowEvent(nw[0], WindowEvent.WINDOW_CLOSING)); return null; });
        await("new window closed, first one kept", () -> !nw[0].isDisplayable() && frm.apl.sessioncount == 1 && frm.isShowing() && idle());
    }

    @Test(timeout = 60000)
    public void popupClosedByUserIsClosedByServer() throws Exception
    {
        open("Start");
        edt(() -> { ((AbstractButton) field(frm.mpan.par, "info").obj.tf).doClick(); return null; });
        await("popup Info", () -> frm.chfrm != null && frm.chfrm.isShowing() && frm.chfrm.mpan.par != null
                                  && frm.chfrm.mpan.par.maskname.equals("Info") && frm.chfrm.maySended);
        final mercawareFrame ch = edt(() -> frm.chfrm);
        // the window's close asks the server (sdcom 5), whose answer closes the popup
        edt(() -> { ch.dispatchEvent(new WindowEvent(ch, WindowEvent.WINDOW_CLOSING)); return null; });
        await("popup closed", () -> frm.chfrm == null && !ch.isShowing() && idle());
        open("Kunden");   // the main window goes on
    }

    @Test(timeout = 60000)
    public void infoDialogListsParameters() throws Exception
    {
        open("Start");
        edt(() -> { frm.menubar.miinfo.doClick(); return null; });   // Programm > Info
        final multMmercawareDialog[] d = {null};
        await("Programm-Info", () -> {
            for (java.awt.Window w : java.awt.Window.getWindows())
                if (w.isShowing() && w instanceof multMmercawareDialog && "Programm-Info".equals(((multMmercawareDialog) w).getTitle())) d[0] = (multMmercawareDialog) w;
            return d[0] != null; });
        assertTrue(text(d[0].fld).contains("Release: 2.0.1.4\n"));
        assertTrue(text(d[0].fld).contains("\nPort: "+frm.apl.i_osiris_port+"\n"));
        edt(() -> {
            d[0].exbt.doClick();   // "Erweitert": the table of parameters, priority, value and source
            assertTrue(d[0].tbl.isShowing());
            List<String> rows = new ArrayList<>();
            for (int r = 0; r < d[0].tbl.getRowCount(); r++)
                rows.add(d[0].tbl.getValueAt(r, 0)+"|"+d[0].tbl.getValueAt(r, 1)+"|"+d[0].tbl.getValueAt(r, 2)+"|"+d[0].tbl.getValueAt(r, 3));
            assertTrue(rows.toString(), rows.contains("LOGIN|7|***|"+mercawareTypes.priotostr(7)));
            assertTrue(rows.toString(), rows.contains("applet_title|3|mercaware|"+mercawareTypes.priotostr(3)));
            d[0].clbt.doClick();
            assertFalse(d[0].isVisible());
            return null; });
    }

    @Test(timeout = 60000)
    public void inputTypedWhileServerWorksIsQueuedInOrder() throws Exception
    {
        final mercawareField name = focusName();
        final String n = text(name.tf)+"-Q", k = text(field("kennwort").tf)+"xy";
        // all keys in the event queue at once: the Tab sends Name, "xy" and the next Tab come while the server works
        edt(() -> {
            for (char ch : "-Q\txy\t".toCharArray()) {
                int code = KeyEvent.getExtendedKeyCodeForChar(ch);
                long t = System.currentTimeMillis();
                for (KeyEvent e : new KeyEvent[]{new KeyEvent(name.tf, KeyEvent.KEY_PRESSED, t, 0, code, ch),
                        new KeyEvent(name.tf, KeyEvent.KEY_TYPED, t, 0, KeyEvent.VK_UNDEFINED, ch), new KeyEvent(name.tf, KeyEvent.KEY_RELEASED, t, 0, code, ch)})
                    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
            }
            return null; });
        await("both fields sent", () -> idle() && focusOwner() == field(frm.mpan.par, "datum").obj.tf);
        assertEquals(n, OfflServer.kept("Start", 1, "contents"));
        assertEquals(k, OfflServer.kept("Start", 2, "contents"));
        assertEquals(n, text(field("name").tf));
        assertEquals(k, text(field("kennwort").tf));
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
        return buttonIn((Container) field(frm.mpan.par, "versand").obj.tf, text);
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

    // ---------------------------------------------------------------- Start: action button, tab bar by mouse, error line, colour and image fields

    /** The events of click posted to the event queue: for a click that opens a modal dialog. */
    static void post(Component c, int x, int y, int count)
    {
        long t = System.currentTimeMillis();
        for (int n = 1; n <= count; n++)
            for (int id : new int[]{MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
                Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(c, id, t,
                        id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0, x, y, n, false, MouseEvent.BUTTON1));
    }

    @Test(timeout = 60000)
    public void actionButtonSendsTheEditedFieldThenItsAction() throws Exception
    {
        final mercawareField name = focusName();
        final String now = text(name.tf)+"-B";
        type("-B");
        click(field("kunden").tf, 5, 5, 1);   // Kundenliste
        await("mask Kunden", () -> idle() && frm.mpan.par.maskname.equals("Kunden"));
        assertEquals(now, OfflServer.kept("Start", 1, "contents"));
    }

    @Test(timeout = 60000)
    public void tabClickedByMouseIsSentOnce() throws Exception
    {
        open("Start");
        final AbstractButton t3 = tab("3");
        final java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
        final java.io.PrintStream out = mercawaredeb.out;
        mercawaredeb.out = new java.io.PrintStream(log, true);
        mercawaredeb.tracelevel = 3;
        try { click(t3, 5, 5, 1); }
        finally { mercawaredeb.tracelevel = 0; mercawaredeb.out = out; }
        await("page 3", () -> idle() && has("ziel"));
        // the program's trace of each send of the tab bar (field 18)
        assertEquals(log.toString(), 1, log.toString().lines().filter(l -> l.startsWith("sendField ") && l.contains("FPar(fnum=18 ")).count());
        AbstractButton t1 = tab("1");
        edt(() -> { t1.doClick(); return null; });
        await("page 1", () -> idle() && has("gruppe"));
    }

    @Test(timeout = 60000)
    public void serverErrorShowsInTheErrorLine() throws Exception
    {
        open("Start");
        edt(() -> { frm.menubar.gotomask.doClick(); return null; });
        await("go-to panel", () -> frm.gotodi != null && frm.gotodi.isShowing() && focusOwner() == frm.gotodi.tf);
        type("Gibtsnicht\n");   // the server answers an error (sdcom 7)
        try {
            await("error line", () -> {
                for (Component c : frm.errorPan.getComponents())
                    if (c.isShowing() && "Maske <Gibtsnicht> nicht gefunden".equals(((JTextComponent) ((mercawareField) c).tf).getText())) return true;
                return false; });
        }
        finally { edt(() -> { frm.gotodi.setVisible(false); return null; }); }
        refocus(field("name").tf);
    }

    /** The first component of that class in c or below it, else null. */
    static <T> T findIn(Component c, Class<T> k)
    {
        if (k.isInstance(c)) return k.cast(c);
        for (Component d : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
            T t = findIn(d, k);
            if (t != null) return t;
        }
        return null;
    }

    /** The shown dialog that holds a component of that class, else null. */
    static javax.swing.JDialog dialogWith(Class<?> k)
    {
        for (java.awt.Window w : java.awt.Window.getWindows())
            if (w.isShowing() && w instanceof javax.swing.JDialog && findIn(w, k) != null) return (javax.swing.JDialog) w;
        return null;
    }

    /** The button with that text in c or below it. */
    static AbstractButton buttonIn(Container c, String text)
    {
        List<Component> l = new ArrayList<>(List.of(c));
        for (int i = 0; i < l.size(); i++) {
            if (l.get(i) instanceof AbstractButton && text.equals(((AbstractButton) l.get(i)).getText())) return (AbstractButton) l.get(i);
            if (l.get(i) instanceof Container) l.addAll(List.of(((Container) l.get(i)).getComponents()));
        }
        throw new AssertionError("no button "+text);
    }

    @Test(timeout = 60000)
    public void colourChooserWritesTheColourThatIsSent() throws Exception
    {
        open("Start");
        final mercawareField farbe = field("farbe");
        post(farbe.startLb, 5, 5, 1);   // the colour button opens the (modal) chooser
        try {
            await("colour chooser", () -> dialogWith(javax.swing.JColorChooser.class) != null);
            edt(() -> {
                javax.swing.JDialog d = dialogWith(javax.swing.JColorChooser.class);
                findIn(d, javax.swing.JColorChooser.class).setColor(new java.awt.Color(0x11aa33));
                buttonIn(d, javax.swing.UIManager.getString("ColorChooser.okText")).doClick();
                return null; });
            await("colour written", () -> "0x11aa33".equals(((JTextComponent) farbe.tf).getText()));
        }
        finally { edt(() -> { if (dialogWith(javax.swing.JColorChooser.class) != null) dialogWith(javax.swing.JColorChooser.class).dispose(); return null; }); }
        assertEquals(0x11aa33, edt(() -> farbe.startLb.getBackground().getRGB() & 0xffffff).intValue());
        refocus(farbe.tf);
        type("\t");
        await("colour sent", () -> idle() && "0x11aa33".equals(OfflServer.kept("Start", 5, "contents")));
    }

    @Test(timeout = 60000)
    public void imageFieldShowsItsImageFromTheCodebase() throws Exception
    {
        open("Start");
        final javax.swing.JLabel logo = (javax.swing.JLabel) field("logo").tf;
        await("image", () -> logo.getIcon() != null && logo.getIcon().getIconWidth() > 0);
        edt(() -> {   // images/logo.png of the stand-in's codebase: an orange circle left of a blue bar
            javax.swing.Icon ic = logo.getIcon();
            java.awt.image.BufferedImage im = new java.awt.image.BufferedImage(ic.getIconWidth(), ic.getIconHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
            ic.paintIcon(logo, im.getGraphics(), 0, 0);
            assertEquals(0xe6781e, im.getRGB(im.getWidth() / 5, im.getHeight() / 2) & 0xffffff);
            assertEquals(0x285aaa, im.getRGB(im.getWidth() * 3 / 4, im.getHeight() / 2) & 0xffffff);
            return null; });
    }

    // ---------------------------------------------------------------- Felder: display, image button, accelerator, bit set

    @Test(timeout = 60000)
    public void felderShowsTitleServerSetColoursBorderFontAndTooltips() throws Exception
    {
        open("Felder");
        edt(() -> {
            assertEquals("Weitere Feldarten", ((javax.swing.JLabel) frm.mpan.titleObj).getText().trim());
            mercawareField st = field(frm.mpan.par, "status").obj;
            assertEquals(0xffffff, st.tf.getForeground().getRGB() & 0xffffff);
            assertEquals(0xbb312b, st.tf.getBackground().getRGB() & 0xffffff);
            assertEquals(0xbb312b, st.lb.getForeground().getRGB() & 0xffffff);
            assertTrue(st.tf.getFont().isBold() && !field(frm.mpan.par, "vorlage").obj.tf.getFont().isBold());
            java.awt.image.BufferedImage im = new java.awt.image.BufferedImage(st.tf.getWidth(), st.tf.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
            st.tf.paint(im.getGraphics());   // a blue line border 2 wide near the edge
            int y = im.getHeight() / 2, blue = 0;
            for (int x = 0; x < 6; x++) if ((im.getRGB(x, y) & 0xffffff) == 0x2a6bb0) blue++;
            assertEquals(2, blue);
            assertEquals(0xbb312b, im.getRGB(6, y) & 0xffffff);
            assertEquals("<html>Speichert die Angaben., CTRL-S</html>", field(frm.mpan.par, "speichern").obj.tf.getToolTipText());   // with its accelerator
            assertEquals("<html>Doppelklick öffnet die Auswahl<br>der Tage.</html>", field(frm.mpan.par, "liefertage").obj.tf.getToolTipText());   // in lines
            return null; });
    }

    @Test(timeout = 60000)
    public void imageButtonSendsTheClickedPoint() throws Exception
    {
        open("Felder");
        final AbstractButton b = (AbstractButton) field("bildknopf").tf;
        await("image", () -> b.getIcon() != null && b.getIcon().getIconWidth() > 0);
        final mercawareField st = field("status");
        click(st.tf, 5, 5, 1);   // (a checkbox in focus is sent on the button's focus, which clicks the button too)
        await("focus in Status", () -> focusOwner() == st.tf);
        final Rectangle r = edt(() -> new Rectangle(b.getWidth() / 2 + 20, b.getHeight() / 2 - 10, b.getIcon().getIconWidth(), b.getIcon().getIconHeight()));
        click(b, r.x, r.y, 1);   // 20 right of and 10 above the middle, where the image's middle lies
        await("point sent", () -> idle() && String.valueOf(OfflServer.kept("Felder", 12, "contents")).contains("\u0001"));
        String[] v = OfflServer.kept("Felder", 12, "contents").split("\u0001");
        assertEquals(List.of(""+r.width, ""+r.height), List.of(v[2], v[3]));
        assertEquals(r.width / 2 + 20, Integer.parseInt(v[0]), 1);
        assertEquals(r.height / 2 - 10, Integer.parseInt(v[1]), 1);
    }

    @Test(timeout = 60000)
    public void ctrlSRunsTheSaveButton() throws Exception
    {
        open("Felder");
        final mercawareField st = field("status");
        click(st.tf, 5, 5, 1);
        await("focus in Status", () -> focusOwner() == st.tf);
        key(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK);   // the accelerator of Speichern
        await("message window", () -> LayoutFilesTest.pane("Speichern") != null);
        edt(() -> { LayoutFilesTest.button(LayoutFilesTest.pane("Speichern"), "OptionPane.okButtonText").doClick(); return null; });
        await("message closed", () -> idle() && LayoutFilesTest.pane("Speichern") == null);
        refocus(st.tf);
    }

    /** f's (modal) bit set dialog opened by a double click, its boxes set by ticks, closed by Ok; then that text in f. */
    static void bitDialog(mercawareField f, Runnable ticks, String written) throws Exception
    {
        post(f.tf, 5, 5, 2);
        try {
            await("bit set dialog", () -> frm.globbm != null && frm.globbm.isShowing());
            edt(() -> { ticks.run(); buttonIn(SwingUtilities.getWindowAncestor(frm.globbm), "Ok").doClick(); return null; });
            await("bits written", () -> written.equals(((JTextComponent) f.tf).getText()));
        }
        finally { edt(() -> { if (frm.globbm != null && frm.globbm.isShowing()) SwingUtilities.getWindowAncestor(frm.globbm).dispose(); return null; }); }
        refocus(f.tf);
    }

    @Test(timeout = 60000)
    public void bitSetDialogSetsTheBitsThatAreSent() throws Exception
    {
        open("Felder");
        final mercawareField f = field("liefertage");
        bitDialog(f, () -> {
            List<String> on = new ArrayList<>();   // a box a bit, the highest first: 6-2 is Mo to Fr
            for (javax.swing.JCheckBox b : frm.globbm.days) {
                assertEquals(java.awt.MediaTracker.COMPLETE, ((javax.swing.ImageIcon) b.getIcon()).getImageLoadStatus());
                if (b.isSelected()) on.add(b.getText());
            }
            assertEquals(List.of("Mo", "Di", "Mi", "Do", "Fr"), on);
            frm.globbm.days[2].doClick();   // Mi off
            frm.globbm.days[5].doClick();   // Sa on
        }, "6,5,3-1");
        type("\t");
        await("bits sent", () -> idle() && "6,5,3-1".equals(OfflServer.kept("Felder", 3, "contents")));
        bitDialog(f, () -> { for (javax.swing.JCheckBox b : frm.globbm.days) if (b.isSelected()) b.doClick(); }, "");   // all boxes off: no bit
    }

    // ---------------------------------------------------------------- menus: action pull-down, Extras, Programm

    @Test(timeout = 60000)
    public void actionPulldownSendsTheChosenRow() throws Exception
    {
        open("Start");
        final mercawareField f = field("aktionen");
        click(f.tf, 5, 5, 1);   // a press on its label opens its rows below it
        await("rows of Aktionen", () -> f.popup.isShowing());
        click(edt(() -> buttonIn(f.popup, "L\u00f6schen")), 5, 5, 1);
        await("row sent", () -> idle() && "2".equals(OfflServer.kept("Start", 17, "contents")) && !f.popup.isShowing());
    }

    @Test(timeout = 60000)
    public void extrasMenuOpensPopupThatItsOwnButtonCloses() throws Exception
    {
        open("Start");
        edt(() -> { buttonIn(((javax.swing.JMenu) field(frm.mpan.mpar, "extras").obj.tf).getPopupMenu(), "Information").doClick(); return null; });
        await("popup Info", () -> frm.chfrm != null && frm.chfrm.isShowing() && frm.chfrm.mpan.par != null
                                  && frm.chfrm.mpan.par.maskname.equals("Info") && frm.chfrm.maySended);
        final mercawareFrame ch = edt(() -> frm.chfrm);
        edt(() -> { ((AbstractButton) field(ch.mpan.par, "ok").obj.tf).doClick(); return null; });   // next=-: the server closes it (8)
        await("popup closed", () -> frm.chfrm == null && !ch.isShowing() && idle());
        refocus(field("name").tf);
    }

    @Test(timeout = 60000)
    public void programMenuItemOfTheMenuMaskOpensItsMask() throws Exception
    {
        open("Kunden");
        edt(() -> { buttonIn(frm.menubar.mprogr.getPopupMenu(), "Zur Startmaske").doClick(); return null; });   // row 100
        await("mask Start", () -> frm.mpan.par.maskname.equals("Start") && idle());
    }

    // ---------------------------------------------------------------- Kunden: End in an edited cell, a click while column settings are answered

    @Test(timeout = 60000)
    public void kundenEndInAnEditedCellMovesItsCaret() throws Exception
    {
        open("Start");
        open("Kunden");
        final mercawareField f = field("liste");
        final mercawareTable t = (mercawareTable) f.tar;
        final Rectangle r = edt(() -> t.getCellRect(6, 2, true));
        final String old = edt(() -> Row.cellText(((Row) f.par.tabData.get(6)).get(2)));
        click(t, r.x + 5, r.y + 3, 1);
        type(" ");   // edit mode (13)
        await("edit mode", () -> idle() && f.par.isedit);
        try {
            type("X");
            await("editing", t::isEditing);
            key(KeyEvent.VK_END, 0);   // the caret to the end, no page (34)
            type("Z");
            assertEquals("X"+old+"Z", text(focusOwner()));
        }
        finally {
            edt(() -> { if (t.isEditing()) t.getCellEditor().cancelCellEditing(); return f.sendSubAction(13, -1, null); });
            await("edit mode off", () -> idle() && !f.par.isedit);
        }
    }

    @Test(timeout = 60000)
    public void kundenClickWhileColumnSettingsAreAnsweredIsKept() throws Exception
    {
        open("Start");
        open("Kunden");
        final mercawareTableHeader h = (mercawareTableHeader) ((mercawareTable) field("liste").tar).getTableHeader();
        final AbstractButton back = (AbstractButton) field("zurueck").tf;
        edt(() -> {
            h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_DOWN_MASK, h.getHeaderRect(3).x + 5, 5, 1, false, MouseEvent.BUTTON3));
            ((javax.swing.JMenu) h.thpopup.getComponent(0)).getItem(1).doClick();   // sort falling (28)
            h.thpopup.setVisible(false);
            Thread.sleep(700);   // a slow answer: the event thread held past the input queue's rounds (300 ms)
            Point p = SwingUtilities.convertPoint(back, 5, 5, frm.gp);   // a click on the back button meanwhile, on the glass pane
            for (int id : new int[]{MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
                frm.gp.dispatchEvent(new MouseEvent(frm.gp, id, 0, id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
            return null; });
        await("click replayed after the answer", () -> frm.mpan.par.maskname.equals("Start") && idle());
        open("Kunden");
        headerItem((mercawareTable) field("liste").tar, 3, "11379");   // the rows in their own order again
    }
}
