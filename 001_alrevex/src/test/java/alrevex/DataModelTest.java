package alrevex;

import static org.junit.Assert.*;

import java.util.Hashtable;

import org.junit.Test;

/**
 * Rules of the data model whose faults would break a table: the data window arithmetic, the
 * compares behind compareParam's change bits, and the parsing of the table keys.
 */
public class DataModelTest {

  private static mercawareFPar field(String... pairs) {
    mercawareFPar p = new mercawareFPar(null, 1, null);
    for (int i = 0; i < pairs.length; i += 2) p.setpar(pairs[i], pairs[i + 1]);
    p.completeRead();
    return p;
  }

  @Test
  public void dataWindow() {
    mercawareFPar p = field("fieldnum", "7", "ttype", "10006", "datalen", "100",
        "row", "11|0|a", "row", "12|0|b", "row", "13|2|c", "row", "14|0|d", "row", "15|0|e");
    assertEquals(11, p.getDataStart());
    assertEquals(15, p.getDataEnd());
    assertEquals(5, p.getDataSize());
    assertEquals(100, p.getDataCount());
    assertEquals(11, p.dataIndToPos(0));
    assertEquals(-1, p.dataIndToPos(5));
    assertEquals(2, p.dataNumToInd(13));
    assertEquals(-1, p.dataNumToInd(16));
    assertEquals(15, p.dataIndToNum(4));
    assertSame(p.tabData.get(1), p.dataNumToRow(12));
    assertNull(p.dataIndToRow(-1));
    assertEquals(13, p.dataRowToPos((Row)p.tabData.get(2)));
    assertTrue(p.isdatavalid());
    // without a server total the loaded rows count; a checked row keeps its number
    mercawareFPar q = field("row", "0x40000001|0|x", "row", "2|0|y");
    assertEquals(1, q.getDataStart());
    assertEquals(2, q.getDataCount());
    assertEquals(0, q.dataNumToInd(1));
    assertEquals("1\u00012", q.selectionToString(new int[] {0, 1}));
    assertFalse(field().isdatavalid());
    assertEquals(-1, field().dataRowToPos(null));
  }

  @Test
  public void changeDetection() {
    Column a = new Column("Name", 100, 4), b = new Column("Name", 120, 4);
    // compareParam: orowcols.equals(new Object[]{dummy, nrowcols}) then equColPars
    assertTrue(a.equals(new Object[] {"", b}));
    assertFalse(a.equColPars(b));
    assertTrue(a.equColPars(new Column("Name", 100, 4)));
    assertFalse(a.equals(new Object[] {"", new Column("Ort", 100, 4)}));
    mercawareFPar h1 = field("fieldnum", "3", "title", "X"), h2 = field("fieldnum", "3", "title", "X", "fvislen", "9");
    assertTrue(h1.equals(new Object[] {"", h2}));
    assertFalse(h1.equColPars(h2));

    Row r1 = (Row)field("row", "1|0|a|b").tabData.get(0);
    assertTrue(r1.cellsEquals((Row)field("row", "1|0|a|b").tabData.get(0)));
    assertFalse(r1.cellsEquals((Row)field("row", "1|0|a|c").tabData.get(0)));
    assertFalse(r1.cellsEquals((Row)field("row", "1|0|a").tabData.get(0)));

    Hashtable x = field("accel", "CTRL-S;F5").accells;
    assertTrue(mercawareFPar.compareAccells(null, new Hashtable()));
    assertTrue(mercawareFPar.compareAccells(x, field("accel", "F5;CTRL-S").accells));
    assertFalse(mercawareFPar.compareAccells(x, null));

    assertEquals(new mercawareMenuItem("Neu", 25, 2, "n.gif", ""), field("menu", "Neu|25|2|n.gif").menuItems.get(0));
    assertFalse(new mercawareMenuItem("Neu", 25, 0, "", "").equals(new mercawareMenuItem("Neu", 25, 2, "", "")));

    ganttDefs g = new ganttDefs(), h = new ganttDefs();
    h.mask = "other";
    assertTrue(g.equ(h));
    h.inter = 2;
    assertFalse(g.equ(h));
    assertFalse(g.equ(null));
  }

  @Test
  public void tableKeys() {
    mercawareFPar p = field("fieldnum", "5", "ttype", "10006", "col", "Na\\|me|200|4", "col", "Bild||2|9|0|10013",
        "row", "1|0|Meier|a.gif", "trow", "2|1|0x10|Huber|b.gif", "rowimg", "2|x.gif|255", "sel", "2",
        "menu", "Neu|25", "gdefs", "false|3|11323||11322|2024-01-01");
    assertEquals(5, p.tabHeader.maskNummer);
    Column c0 = (Column)p.tabHeader.get(0), c1 = (Column)p.tabHeader.get(1);
    assertEquals("Na|me", c0.colTitel);
    assertEquals(200, c0.colW);
    assertEquals(0, c0.colNum);
    assertEquals(4, c0.access);
    assertEquals(10, c1.colW);
    assertEquals(9, c1.colNum);
    assertEquals(0, c1.access);
    Row r = (Row)p.tabData.get(1);
    assertEquals(2, r.rowNummer);
    assertEquals(1, r.parentNummer);
    assertEquals(0x10, r.rowFlags);
    assertEquals("x.gif", r.rowImage);
    assertEquals(255, r.ctlcolor);
    assertEquals("Huber", r.toString());
    assertEquals(10013, ((Cell)r.get(1)).ttype);
    assertEquals(2, ((Cell)r.get(1)).align);
    assertSame(r, p.selectedRow);
    assertEquals("Huber", p.getSelectedRowString());
    assertTrue(p.hasSubAction(25));
    assertFalse(p.hasSubAction(49));
    assertEquals(3, p.gdefs.inter);
    assertFalse(p.gdefs.panon);
    assertEquals(1, p.gdefs.raster);
    assertEquals("2024-01-01", p.gdefs.sdat);
    ganttDefs back = new ganttDefs();
    back.setValues(p.gdefs.toString());
    assertTrue(back.equ(p.gdefs));
    assertEquals("a\\|b|c|3|1", new CheckfileMsg("a|b", "c", 3, 1).toString());

    // an edit table gets field parameters as columns and cells
    mercawareFPar e = field("fieldnum", "6", "ttype", "10014", "isedit", "true", "col", "A|50|4|11|6", "row", "1|0|v");
    mercawareFPar k = (mercawareFPar)e.tabHeader.get(0);
    assertEquals(11, k.fieldnum);
    assertEquals(6, k.faccess);
    assertEquals(6, e.tabHeader.maskNummer);
    assertEquals("v", ((mercawareFPar)((Row)e.tabData.get(0)).get(0)).contents);
    assertEquals(11, ((mercawareFPar)((Row)e.tabData.get(0)).get(0)).fieldnum);
  }
}
