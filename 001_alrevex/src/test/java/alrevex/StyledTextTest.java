package alrevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.Assume;
import org.junit.Test;

/**
 * A formatted text ("Content-type: application/Ess" records) read by mercawareStyledEditorKit
 * into a mercawareTextPane shows with its fonts, borders and alignment, and is written back with
 * the same records. Needs a display (xvfb): mercawareFrame is a JFrame.
 */
public class StyledTextTest {
    static final int W = 0xFFFFFF;

    static String rec(Object... f) {
        StringBuilder b = new StringBuilder();
        for (Object o : f)
            b.append(b.length() > 0 ? "\b" : "").append(o);
        return b.toString();
    }

    static final String IN = "Content-type: application/Ess\n\n998\n" + String.join("\n",
        // x, y, align, PS font, vspace, hspace, height, width, fg, bg, border colour, line width, prop, page break, text
        rec(0, 0, 1, "NimbusSanL-Bold", 0, 0, 56, 0, 255, W, 0, 0, 0x40000, "", "Title"),
        rec(0, 0, 1, "NimbusSanL-Bold", 0, 0, 56, 0, 255, W, 0xFF0000, 0, 0x8000000 | 0x40000 | 0xF, "", ""),
        rec(0, 0, 0, "NimbusRomNo9L-Regu", 5, 7, 42, 0, 0, W, 0x00FF00, 2, 0x10000 | 3, "p", "Hello "),
        rec(0, 0, 0, "NimbusSanL-ReguItal", 0, 0, 42, 0, 0, W, 0, 0, 0x10000, "", "world"),
        rec(0, 0, 0, "NimbusSanL-Regu", 0, 0, 42, 0, 0, W, 0, 0, 0x2000000 | 0x10000, "", ""),
        // box record: paragraph offsets 0..0 get all four border sides in red
        rec(0, 0, 0, "", 0, 0, 0, 0, W, W, 0xFF0000, 0, 0x4F, "", ""));

    mercawareTextPane pane;

    String readWrite(String text) throws Exception {
        pane = new mercawareTextPane(frame, null, true);
        pane.setSize(400, 300);
        pane.setText(text);
        BufferedImage im = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 3; i++) { // the rows are built by the first layout, the heights settle in the next
            Graphics g = im.getGraphics();
            pane.paint(g);
            g.dispose();
        }
        return pane.gettext();
    }

    static mercawareFrame frame;

    @Test
    public void roundTrip() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        SwingUtilities.invokeAndWait(() -> {
            try {
                frame = new mercawareFrame(new mercawareApplet(), null, null, true);
                String out = readWrite(IN);
                StyledDocument d = pane.getStyledDocument();
                assertEquals("Title\nHello world", d.getText(0, d.getLength()));
                AttributeSet p0 = d.getParagraphElement(0).getAttributes();
                assertEquals(StyleConstants.ALIGN_CENTER, StyleConstants.getAlignment(p0));
                assertEquals(0xF0000, mercawareStyleConstants.getBorder(p0));
                assertEquals(Color.red, mercawareStyleConstants.getBColor(p0, 3));
                Font title = d.getFont(d.getCharacterElement(0).getAttributes());
                assertTrue(title.isBold() && title.getSize() == 13);
                AttributeSet hello = d.getCharacterElement(6).getAttributes();
                assertEquals("Serif", StyleConstants.getFontFamily(hello));
                assertEquals(10, StyleConstants.getFontSize(hello));
                assertEquals(0x2100, mercawareStyleConstants.getBorder(hello, 0xE100));
                assertTrue(StyleConstants.isItalic(d.getCharacterElement(13).getAttributes()));

                // every field that is not taken from the layout (x, y, height, width) comes back
                String[] in = IN.split("\n"), wr = out.split("\n");
                assertEquals(in.length, wr.length);
                for (int i = 3; i < in.length; i++) {
                    String[] a = in[i].split("\b", -1), b = wr[i].split("\b", -1);
                    for (int k : new int[] {2, 3, 4, 5, 8, 9, 10, 11, 12, 13, 14})
                        assertEquals("record " + (i - 3) + " field " + k, a[k], b[k]);
                }
                // the height gives the font size back, and a second round changes nothing
                assertEquals(out, readWrite(out));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
