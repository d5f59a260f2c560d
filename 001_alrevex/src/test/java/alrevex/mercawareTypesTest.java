package alrevex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Point;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * The conversions of mercawareTypes that the start (address, window position, program paths)
 * and the date fields and diagram rest on.
 */
public class mercawareTypesTest {

    static String date(Calendar c) {
        return c == null ? null : String.format("%1$td.%1$tm.%1$tY %1$tH:%1$tM", c);
    }

    @Test
    public void addresses() {
        assertArrayEquals(new Object[] {null, "example.org", "20010"}, mercawareTypes.getaddress(" example.org:20010 ", false));
        assertArrayEquals(new Object[] {null, "fe80::1%eth0", "8080"}, mercawareTypes.getaddress("[fe80::1%eth0]:8080", false));
        assertArrayEquals(new Object[] {"http", "proxy", "3128"}, mercawareTypes.getaddress("http=proxy:3128", true));
        for (String bad : new String[] {"host", "host:", "host:0", "host:70000", "host:8a", "::1:80", "[::1]80",
                                        "[host]:80", "a b:1", "http=proxy:3128", ""})
            assertNull(bad, mercawareTypes.getaddress(bad, false));
    }

    @Test
    public void points() {
        assertEquals(new Point(10, -20), mercawareTypes.strToPoint("+10-20"));
        assertEquals(new Point(-5, 0), mercawareTypes.strToPoint(" -5+0 "));
        for (String bad : new String[] {"10+20", "+10", "+a-1", "+1-2-3", null})
            assertNull(bad, mercawareTypes.strToPoint(bad));
    }

    @Test
    public void splitWithEscapes() {
        assertEquals(Arrays.asList("a", "b:c", "", "d"), mercawareTypes.splitStringWithChars("a:b\\:c::d", ":", "\\"));
        assertEquals(Arrays.asList("x\\", "y"), mercawareTypes.splitStringWithChars("x\\\\:y", ":", "\\"));
        // an escape before any other character stays, a trailing separator gives an empty part
        assertEquals(Arrays.asList("C:\\dir", ""), mercawareTypes.splitStringWithChars("C:\\dir;", ";", "\\"));
        // separator '.': the escaped leading dot that mercawareApplet.splitPaths adds
        assertEquals(Arrays.asList(".", "usr/bin"), mercawareTypes.splitStringWithChars("\\..usr/bin", ".", "\\"));
    }

    @Test
    public void timeAndCalendar() {
        Calendar c = new GregorianCalendar(2020, Calendar.FEBRUARY, 24, 14, 5);
        assertEquals("07", mercawareTypes.toTimeString(7));
        assertEquals("24.02.20", mercawareTypes.calendarToString(c, "%d.%m.%y"));
        assertEquals("2020-02-24", mercawareTypes.calendarToString(c, "%Y-%m-%d"));
        assertEquals("14:05", mercawareTypes.calendarToTime(c, true));
        assertEquals("02:05pm", mercawareTypes.calendarToTime(c, false));

        Calendar base = new GregorianCalendar(2021, Calendar.JUNE, 15, 10, 0);
        assertEquals("01.02.2021 10:00", date(mercawareTypes.stringToCalendar(null, base, "%d.%m.%y", "1.2.")));
        assertEquals("24.02.2020 00:00", date(mercawareTypes.stringToCalendar(null, null, "%d.%m.%y", "240220")));
        assertEquals("24.02.1999 00:00", date(mercawareTypes.stringToCalendar(null, null, "%m/%d/%Y", "2/24/1999")));
        assertNull(mercawareTypes.stringToCalendar(null, null, "%d.%m.%y", "31.02.20"));
        assertNull(mercawareTypes.stringToCalendar(null, null, "%d.%m.%y", "heute"));

        assertEquals("24.12.2020 18:30", date(mercawareTypes.strToDate(null, null, "24.12.20 18:30", true)));
        assertEquals("24.12.2020 18:30", date(mercawareTypes.strToDate(null, null, "24.12.20 06:30pm", true)));
        assertNull(mercawareTypes.strToDate(null, null, "24.12.20 18:30", false));

        assertEquals(96, mercawareTypes.getTimeItemsList(true, 0).size());
        assertEquals("23:45", mercawareTypes.getTimeItemsList(true, 0).lastElement().toString());
        assertEquals(Arrays.asList("00:00am", "06:00am", "00:00pm", "06:00pm"),
                     mercawareTypes.getTimeItemsList(false, 2).subList(0, 24).stream().map(Object::toString)
                         .filter(s -> ((String) s).startsWith("00") || ((String) s).startsWith("06")).toList());

        // start of a diagram row: the flagged date column with the time column
        Header h = new Header();
        Column d = new Column("Datum", 10, 4), t = new Column("Zeit", 10, 4);
        d.fType = 4;
        d.flags = 0x800000;
        t.fType = 5;
        h.addAll(Arrays.asList(new Column("Name", 10, 4), d, t));
        Row r = new Row();
        r.addAll(Arrays.asList(new Cell("Meier"), new Cell("24.12.20"), new Cell("18:30")));
        assertEquals("24.12.2020 18:30", date(mercawareTypes.getCalFromRow(null, h, r)));

        // select string of a diagram span: entries starting before its end and ending after its start
        int[] fnums = {-1, -1, 12, 13};
        assertEquals("12=<=24.12.20\u000113=>=24.02.20", mercawareTypes.getFullTimeSpanString(null, fnums, "%d.%m.%y",
                     new Calendar[] {c, null}, new Calendar[] {null, new GregorianCalendar(2020, Calendar.DECEMBER, 24)}));
    }
}
