/*
 * Renders cells of a mercawareTable. For mercawareFPar values it reuses one mercawareField, rend,
 * reshaped to the cell's size and border. rend itself is returned for selected cells or ttype
 * 10008; otherwise its text feeds the label path. Plain Cell values and all other FPar cases are
 * drawn by this label, using an image icon for ttype 10013 and a checkbox icon for 10009.
 * Rendering also records focus-request and error cells on the table and schedules
 * mercawareCRRunnable for a focused editable cell.
 */
package alrevex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

final class mercawareCellRenderer extends DefaultTableCellRenderer implements Destructor {

    /**
     * Subtracted from the column width to leave room for the border.
     */
    static final int brd_ins = 6;
    /**
     * sbr marks selected cells without focus, fbr the focused cell and db unselected cells; the
     * choice is made per call below.
     */
    final Border sbr = BorderFactory.createCompoundBorder (
            BorderFactory.createMatteBorder (1, 0, 1, 0, mercawareTypes.tcrscolor), BorderFactory.createEmptyBorder (0, 3, 0,
                    3));
    final Border fbr = BorderFactory.createCompoundBorder (BorderFactory.createMatteBorder (1, 1, 2, 2, Color.black),
            BorderFactory.createEmptyBorder (0, 2, 0, 1));
    final Border db = BorderFactory.createEmptyBorder (0, 3, 0, 3);
    /**
     * One field shared by every cell: each call rebinds it to the current FPar, so a returned rend
     * is only valid until the next render call.
     */
    mercawareField rend = null;
    /**
     * Scratch Cell reused for FPar values; its text, colour and type are overwritten on each call.
     */
    private Cell tmpcnv = new Cell ("", 0);

    public mercawareCellRenderer () {
        setUI (new mercawareLabelUI ());
    }

    public void destruct () {
        rend = null;
    }

    public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
        mercawareField field = ((mercawareTable) table).field;
        // Without a bound field the label is returned unchanged.
        if (field == null) return this;

        JComponent comp = null;
        mercawareFPar fpar = null;
        Object hvalue = null;
        Cell cnv;
        int colw;
        TableModel tm = table.getModel ();
        // A tTableModel supplies the column width directly; otherwise it comes from the column
        // model.
        if (tm instanceof tTable.tTableModel) colw = ((tTable.tTableModel) tm).getColumnWidth (column);
        else {
            TableColumn tc = table.getColumnModel ().getColumn (column);
            hvalue = tc.getHeaderValue ();
            colw = tc.getWidth ();
        }
        int rowHeight = table.getRowHeight ();
        Border curborder;

        if (isSelected) {
            if (hasFocus) {
                curborder = fbr;
            } else curborder = sbr;
        } else curborder = db;

        if (value instanceof mercawareFPar) {
            fpar = (mercawareFPar) value;
            // rend is not built for ttype 10009, nor for 10001 unless the cell is selected.
            if (fpar.ttype != 10001 || isSelected) {
                if (fpar.ttype != 10009) {
                    if (rend == null) {
                        rend = new mercawareField (field.frm, fpar, true, false);
                    } else {
                        rend.par = fpar;
                        rend.par.obj = rend;
                    }
                    // Clears the previous cell's text before the new parameters are applied.
                    if (rend.tf instanceof JTextComponent) {
                        ((JTextComponent) rend.tf).setText ("");
                    } else if (rend.tf instanceof JLabel) {
                        ((JLabel) rend.tf).setText ("");
                    } else if (rend.tar instanceof JTextComponent) {
                        ((JTextComponent) rend.tar).setText ("");
                    }
                    fpar.pBorder = 2;
                    fpar.titlepos = 0;
                    fpar.ftitlelen = 0;
                    // Row height minus 1 and twice the border width of 2: a row height of 20 gives
                    // 15.
                    fpar.fieldheight = rowHeight - 1 - 2 * 2;
                    // colw keeps the reduced value for the image sizing later. For example 50
                    // becomes 44; 12 becomes 6, so fvislen is floored at 10 while colw stays 6.
                    fpar.fvislen = (colw -= brd_ins) < 10 ? 10 : colw;

                    if (fpar.frm == null) fpar.frm = field.frm;
                    fpar.stateFlag = 0x7FFFFFFE;
                    fpar.update ();
                    rend.resetComponet (curborder, table.getFont ());

                    // Types 15 and 16 resolve a reference against this row's tabData entry, but
                    // only when that row exists.
                    if (fpar.ftype == 15 || fpar.ftype == 16) {
                        ArrayList<Object> rv = null;
                        if (field.par.getDataSize () > row) {
                            rv = (ArrayList<Object>) field.par.tabData.get (row);
                        }
                        if (rv != null) mercawareTypes.searchReference (rv, fpar, field.frm);
                    }
                    // Otherwise comp stays null and the label path draws rend's text instead.
                    if (isSelected || fpar.ttype == 10008) comp = rend;
                }
            }
            // Bit 0x80 with faccess of at least 2 requests focus for this cell. The cell is stored
            // as scell and the bit is cleared so the request runs once.
            if ((fpar.isact & 0x80) != 0 && (fpar.faccess >= 2)) {
                ((mercawareTable) table).scell = new Point (row, column);
                fpar.isact &= ~0x80;
                ((mercawareFPar) value).isact &= ~0x80;
                ((mercawareTable) table).setFocusedCell (row, column, false);
            }
            // Bit 0x40 on the focused cell records it as the table's errcell.
            if (hasFocus && (fpar.isact & 0x40) != 0) {
                ((mercawareTable) table).errcell = new Point (row, column);
            }
        } else if (!(value instanceof Cell)) {
            return this;
        }

        if (comp == null) { // Cell
            if (fpar != null) {
                cnv = tmpcnv;
                // Text source: the image name for 10013, rend's text for other built types, and
                // raw contents when rend was skipped or never built.
                if (rend != null && fpar.ttype != 10001 && fpar.ttype != 10009) {
                    if (fpar.ttype == 10013) cnv.text = fpar.imnam;
                    else cnv.text = contToText (rend);
                } else cnv.text = fpar.contents;
                cnv.cfgcolor = fpar.fgcolor;
                cnv.ttype = fpar.ttype;
            } else if (value instanceof Cell) {
                cnv = (Cell) value;
            } else return this;

            Icon icon = null;
            if (cnv.ttype == 10013) {
                // The image is scaled to the reduced column width and row height minus 6; the
                // owner object lets a later image load repaint just this cell.
                Dimension d = new Dimension (colw, rowHeight - 6);
                icon = mercawareTypes.scaleImage (mercawareTypes.iconFromHash (field.frm, cnv.text, new mercawareCellImgOwner (
                        table, row, column), true, false), d, true);
            } else if (cnv.ttype == 10009) {
                // For a row height of 21 the icon arguments are 15 and 12.
                icon = new chBoxIcon (rowHeight - 6, (rowHeight - 3) * 2 / 3, cnv.text);
            }

            if (icon != null) setText (null);
            else setText (cnv.text);

            // Alignment code comes from getipar(2) when the value implements mercawareCellObj,
            // else 4.
            setHorizontalAlignment (mercawareTypes.getHorizAlign (value instanceof mercawareCellObj
                    ? ((mercawareCellObj) value).getipar (2) : 4));

            setIcon (icon);
            if (table.getFont () != getFont ()) setFont (table.getFont ());
            setForeground (new Color (cnv.cfgcolor));
            // Background is set only when the table's field is not in edit mode.
            if (!(field.par.isedit)) setBackground (new Color (cnv.cbgcolor));
            setBorder (curborder);
            comp = this;
        }
        // The runnable is queued after the current rendering for the focused cell, only with a
        // valid edit submask and none of the tabtype bits 0xe0 set.
        if (hasFocus && field.isValidEditSubmask () && field.par != null && (field.par.tabtype & 0xe0) == 0) {
            SwingUtilities.invokeLater (new mercawareCRRunnable (table, row, column));
        }
        return comp;
    } // getTableCellRendererComponent

    /**
     * Checks tar, then tf (its text, or par.contents if tf is not a text component), then lb;
     * returns an empty string when none applies.
     */
    public String contToText (mercawareField lf) {
        if (lf.tar instanceof JTextComponent) {
            return ((JTextComponent) lf.tar).getText();
        } else if (lf.tf != null)
        {
            if (lf.tf instanceof JTextComponent)
            {
                return (((JTextComponent) lf.tf).getText());
            }
            if (lf.par != null) return lf.par.contents;
        } else if (lf.lb instanceof JTextComponent) {
            return lf.lb.getText();
        }
        return "";
    }

}
