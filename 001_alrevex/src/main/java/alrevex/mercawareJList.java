/*
 * List of Cell items, or of Row items holding Cells, whose widths are sized to their texts.
 * Setting a font measures a hidden label to give the renderer its row height prH, then runs
 * updateCellsWidths, which sets every cell's width from the widest text in its column. For Row
 * models, selecting by text compares each row's toString, and getSelectedValue returns the first
 * cell's text instead of the row.
 */
package alrevex;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListModel;

final class mercawareJList extends JList {
    public mercawareField field = null;
    mcListCellRenderer lcr;
    /**
     * Off-screen label used only to measure text in the list's font.
     */
    JLabel tlb;
    public mercawareJList (mercawareField f) {
        super ();
        field = f;
        lcr = new mcListCellRenderer(getCellRenderer());
        setCellRenderer (lcr);
        tlb = new JLabel("testlabel");
    }
    /**
     * Makes the protected processKeyEvent callable from other classes in the package.
     */
    public void processkeyevent (KeyEvent e) {
        super.processKeyEvent (e);
    }
    class pdlListCellRenderer extends DefaultListCellRenderer {
	public Component getListCellRendererComponent(
				JList list,
				Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus
				) {
	    Component c = super.getListCellRendererComponent(
				 list, value, index, isSelected, cellHasFocus);
            c.setEnabled (true);
	    return c;
        }
    }
    public void setFont (Font f) {
        mercawaredeb.traceln(3,"mercawareJList setFont f:"+f);
        super.setFont(f);
        // setFont can run before these fields are assigned, for example while the superclass
        // constructor installs defaults, so measuring waits until both exist.
        if (tlb != null && lcr != null) {
            tlb.setFont (f);
            lcr.prH = tlb.getPreferredSize().height + 1;
            updateCellsWidths();
        }
    }
    private void updateCellsWidths () {
        ListModel lm = getModel();
        int dsize = lm.getSize();
        int rsize = 1;
        int ws[] = null;
        boolean isrow = false;
        mercawaredeb.traceln(3,"mercawareJList updateCellsWidths()");
        // The column count comes from the first element; every element must be a Cell, or a Row
        // with at least that many Cells, or the casts and get calls fail.
        if (dsize > 0) {
            Object obj = lm.getElementAt(0);
            if (obj instanceof Row) {
                rsize = ((Row)obj).size();
                isrow = true;
            }
        }
        ws = new int[rsize];
        // Pass 0 records the widest preferred text width in each column, and pass 1 writes that
        // width plus 10 into each cell; texts 40 and 55 wide in column 0 give every cell there
        // width 65.
        for (int x=0; x < 2; x++) {
            for (int i=0; i < dsize; i++) {
                Object obj = lm.getElementAt (i);
                for (int k=0; k < rsize; k++) {
                    Cell cell = isrow ? (Cell)((Row)obj).get (k) : (Cell)obj;
                    tlb.setText (cell.text);
                    if (x==0) {
                        int cpw = tlb.getPreferredSize().width;
                        if (cpw > ws[k]) 
                            ws[k] = cpw;
                    }
                    else
                        cell.width = ws[k]+10;
                }
            }
        }
    }
    public void setSelectedValue (String text, boolean state) {
        mercawaredeb.traceln(9,"mercawareJList setSelectedValue __START(text["+text
                             +"], state="+state+")");
        ListModel lm = getModel();
        int dsize = lm.getSize();
        // A row matches when its toString equals text; the first match is selected and scrolled
        // into view, and with no match the selection stays as it was.
        if (dsize != 0 && (lm.getElementAt(0) instanceof Row)) {
            for (int i=0; i < dsize; i++) {
                if (((Row)lm.getElementAt(i)).toString().equals(text)) {
                    setSelectedIndex(i);
                    ensureIndexIsVisible(i);
                    return;
                }
            }
        }
        else        
            super.setSelectedValue (text, state);
    }
    public Object getSelectedValue () {
        Object obj = super.getSelectedValue ();
        String ret = null;
        int showcellInd = 0;
        // A Row yields the text of cell 0, other items yield their toString, and no selection
        // yields null.
        if (obj instanceof Row) {
            Row row = (Row) obj;
            if (row.size() == 1)
                showcellInd = 0;
            ret = ((Cell)row.get(showcellInd)).text;
        }
        else if (obj != null)
            ret = obj.toString();
        return ret;
    }
    public void setSelectedIndices (int[] indices) {
        mercawaredeb.traceln(9,"mercawareJList setSelectedIndices __START(indices.length="+indices.length+")");
        super.setSelectedIndices (indices);
    }
    public void clearSelection () {
        mercawaredeb.traceln(9,"mercawareJList clearSelection __START");
        super.clearSelection ();
    }
}
