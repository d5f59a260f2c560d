package alrevex;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Enumeration;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public final  class mercawareField extends JPanel {

    int lala = 0;
    mercawareTerminPanel tpn;
    mercawareDiagramPanel dpn;
    mercawareTreePanel trpn;
    mercawareLabel lb;
    JComponent tar;


    mercawareScrollBar sb;


    mercawareFrame frm;


    public JComponent tf;


    public mercawareFPar par;


    public mercawarePDList pdlist;


    public mercawareCalendar calpanel;


    public mercawareTextAreaWindow taframe;
    boolean iscell = false;
    boolean iseditor = false;

    /**
     * Showing the diagram hides calendar, table and tree. The hide branch calls no other setter,
     * so the two setters can call each other without looping.
     */
    public void setDiagramVisible(boolean mod) {
        mercawaredeb.traceln(3, "setDiagramVisible __START(mod=" + mod + " dpn=" + (dpn != null) + ")");
        if (dpn != null) {
            dpn.setVisible(mod);
            if (mod) {
                setTermCalendarVisible(false);
                setTableVisible(false);
                setTreeVisible(false);
            } else {
                dpn.msgcount = 0;
            }
        }
    }

    public void setTreeVisible(boolean mod) {
        mercawaredeb.traceln(3, "setTreeVisible __START(mod=" + mod + " dpn=" + (trpn != null) + ")");
        if (trpn != null) {
            trpn.setVisible(mod);
            if (mod) {
                setTermCalendarVisible(false);
                setDiagramVisible(false);
                setTableVisible(false);
            } else {
                trpn.tree.resetall();
            }
        }
    }

    @Override
    public void requestFocus() {
        setFocusIntern();
    }

    public int getTextRowsCount() {
        // This is a ceiling division, e.g. feditlen 25 and textcolumns 10 give 3 rows. textcolumns
        // must not be 0.
        int textrows = par.feditlen / par.textcolumns;
        if ((par.textcolumns * textrows) != par.feditlen) {
            textrows++;
        }
        return textrows;
    }

    @Override
    public boolean hasFocus() {
        boolean ret = false;
        if (tar != null) {
            if (tar.hasFocus()) {
                ret = true;
            }
        }
        // When tf exists, its test replaces whatever tar gave: tf focus or an open drop-down list,
        // calendar or text window counts as focus. A label with focus always counts.
        if (tf != null) {
            ret = true;
            if (tf.hasFocus()) {
                ret = true;
            } else if (pdlist != null && pdlist.isShowing()) {
                ret = true;
            } else if (calpanel != null && calpanel.isShowing()) {
                ret = true;
            } else if (taframe != null && taframe.isShowing()) {
                ret = true;

            } else {
                ret = false;
            }

        }
        if (lb != null) {
            if (lb.hasFocus()) {
                ret = true;
            }
        }

        return ret;
    }


    private void setFieldToolTipText() {

        String ttip = null;
        // Type 10005 adds one key of accells to the tooltip text.
        if (par.ttype == 10005) {
            if (tf != null) {
                ttip = par.tooltip;
                if (par.accells != null && par.accells.size() > 0 && !par.accells.isEmpty()) {
                    Enumeration en = par.accells.keys();
                    ttip += ", " + (String) en.nextElement();
                }
                if (!(ttip.equals(tf.getToolTipText()))) {
                    tf.setToolTipText(stringToToolTip(ttip));
                }
            }
        } else if (par.ftype == 45) {
            // Type 45 only gets a tooltip when state bit 0x400000 is set and the text is not
            // empty.
            if ((par.stateFlag & 0x400000) != 0) {
                if (par.tooltip.length() > 0) {
                    ttip = stringToToolTip(par.tooltip);
                    if (tf != null) {
                        tf.setToolTipText(ttip);
                    }
                    if (lb != null) {
                        lb.setToolTipText(ttip);
                    }
                }
            }


        } else if (par.ttype != 10015) {
            // With noToolTip set, ttip stays null, which clears the tooltips below.
            if (!frm.mpan.noToolTip) {
                ttip = stringToToolTip(par.tooltip);
            }
            String curttip = null;
            if (lb != null) {
                curttip = lb.getToolTipText();
                // Returning here also skips the tf update below when the label has no tooltip to
                // set or clear.
                if (ttip == null && curttip == null) {
                    return;
                } else if (ttip == null || !ttip.equals(curttip)) {
                    lb.setToolTipText(ttip);
                }
            }
            // Type 10018 keeps tf's tooltip untouched; tar only follows when tf's tooltip changes.
            if (tf != null && (par.ttype != 10018)) {
                curttip = tf.getToolTipText();
                if ((ttip == null && curttip != null) ||
                        (ttip != null && !(ttip.equals(curttip)))) {
                    tf.setToolTipText(ttip);
                    if (tar != null) {
                        tar.setToolTipText(ttip);
                    }
                }
            }


        }
    }

    public void setAccess() {

        mercawaredeb.traceln(4, "setAccess __START " + par.shortString());
        boolean flag = true;

        // Visibility needs bit 2 or 4 in faccess; without either, the field is hidden and nothing
        // else is set, except for a table cell or an editor.
        if ((par.faccess & 6) != 0) {
            if (!(isVisible())) {
                setVisible(true);
                mercawaredeb.traceln(4, "setAccess SET_VISIBLE: ");
            }
        } else if (!iscell && !iseditor) {
            setVisible(false);
            mercawaredeb.traceln(4, "setAccess SET_INVISIBLE ");
            return;
        }

        // Only faccess equal to 4 is read-only; any other visible value leaves the field editable.
        if (par.faccess == 4) {

            mercawaredeb.traceln(4, "setAccess SET_READ ");
            flag = false;
        }

        mercawaredeb.traceln(4, "setAccess flag=" + flag);

        switch (par.ttype) {
            case 10001:
                ((JTextField) tf).setEditable(flag);
                mercawaredeb.traceln(4, "setAccess ______t_text ");
                break;
            case 10004:
                break;

            case 10002:

                if (tar != null) {
                    // A text area in an editor, or with no frame, application or fonts, is always
                    // read-only; only outside an editor it is greyed.
                    if (iseditor || (frm == null || frm.apl == null || frm.apl.nonefonts)) {
                        ((JTextComponent) tar).setEditable(false);
                        if (!iseditor) {
                            ((JTextComponent) tar).setBackground(Color.lightGray);
                        }
                    } else {
                        ((JTextComponent) tar).setEditable(flag);
                    }
                }
                break;
            case 10003:
            case 10005:
            case 10008:
            case 10009:
            case 10018:
                tf.setEnabled(flag);
                mercawaredeb.traceln(4, "setAccess tf.isEnabled=" + tf.isEnabled());
                break;
            default:
                mercawaredeb.traceln(4, "setAccess __DEFAULT_DO_NOTHING ftype:"
                        + par.ftype);
        }
    }

    public void setFocusIntern() {

        mercawaredeb.traceln(3, "setFocusInternal __START editor="
                + iseditor + ", par:" + (par != null ? par.shortString() : "NULL"));

        if (par == null || frm == null ||
                tf == null || this.getParent() == null) {
            mercawaredeb.traceln(3, "setFocusInternal BREAK");
            return;
        }
        if (!tf.isVisible() && !(this.issubmask())) {
            mercawaredeb.traceln(3, "setFocusInternal BREAK");
            return;
        }

        if ((!par.isSubmask()) && (par.ttype != 10015)) {
            mercawaredeb.traceln(3, "setFocusInternal ____");
            Rectangle scrollrec = getBounds();

            // scrollRectToVisible takes this panel's own coordinates, so only the size comes from
            // getBounds; a 100x20 field asks for (-2,-4,104,28), a 2-pixel margin left and right
            // and 4 pixels above and below.
            scrollrec.x = -2;
            scrollrec.y = -4;
            scrollrec.height += 8;
            scrollrec.width += 4;
            this.scrollRectToVisible(scrollrec);
        }
        mercawareTable t = null;
        switch (par.ttype) {

            case 10008:
                mercawaredeb.traceln(3, "setFocusInternal mercawareconst.T_RADIO");
                tf.requestFocusInWindow();
                break;
            case 10015:
                mercawaredeb.traceln(3, "setFocusInternal mercawareconst.T_TABPD");
                ((mercawareTabbedPanel) tf).reqfocus();
                break;
            case 10002:
                mercawaredeb.traceln(3, "setFocusInternal mercawareconst.T_TAREA");
                if (tar != null) {
                    if (tar instanceof mercawareMultilineText) {
                        // While the multiline popup is open and the frame is not in edit status,
                        // the focus goes to the popup rather than the text area.
                        if (((mercawareMultilineText) tar).isPopupShown() && !frm.editStatus) {
                            ((mercawareMultilineText) tar).popupUpdate();
                            ((mercawareMultilineText) tar).popupRequestFocus();
                            break;
                        }
                    }
                    tar.requestFocus();
                }
                break;
            case 10006:

            case 10014:

                mercawaredeb.traceln(3, "setFocusInternal __submask ");
                if (tar == null) {
                    break;
                }
                int xrow = 0;
                // Tree, diagram and term panels take the focus in that order before the table; the
                // table is only focused while tf is visible.
                if (isTreeVisible()) {
                    mercawaredeb.traceln(3, "setFocusInternal __submask TreeVisible setFocus");
                    trpn.tree.setFocus();
                    break;
                }
                if (dpn != null && frm.isDiagVisible()) {
                    mercawaredeb.traceln(3, "setFocusInternal __submask DiagVisible setFocus");
                    dpn.setFocus();
                    break;
                }
                if (tpn != null && frm.isTermVisible()) {
                    mercawaredeb.traceln(3, "setFocusInternal __submask TermVisible setFocus");
                    tpn.setFocus();
                    break;
                }
                if (!tf.isVisible()) {
                    break;
                }
                t = (mercawareTable) tar;
                mercawaredeb.traceln(3, "setFocusInternal t.isEditing=" + ((JTable) tar).isEditing());
                if (!t.isEditing()) {
                    t.requestFocus();
                }
                int edrow, locsrow, locscol;
                // A pending cell wins over every other row choice and is used once, then cleared.
                if (t.scell != null) {
                    mercawaredeb.traceln(3, "setFocusInternal editsubmask __SEL_CELL row="
                            + t.scell.x + ", col=" + t.scell.y);
                    mercawaredeb.traceln(6, "setFocusInternal setFocusedCell("
                            + t.scell.x + "," + t.scell.y + ")");
                    t.setFocusedCell(t.scell.x, t.scell.y, false);

                    t.scell = null;

                    break;
                }
                int rowcount = t.getRowCount();
                if (rowcount != 0) {
                    int sindex = -1;
                    locsrow = getsrow();
                    locscol = getscol();

                    mercawaredeb.traceln(3, "setFocusInternal rowcount=" +
                            rowcount + " locsrow=" + locsrow + " locscol=" + locscol);

                    mercawaredeb.traceln(3, "setFocusInternal " + par.datainfo());
                    mercawaredeb.traceln(3, "setFocusInternal CURRENT " + sbinfo());
                    mercawaredeb.traceln(3, "setFocusInternal selectedRow="
                            + (par.selectedRow == null ? "-111" :
                            par.selectedRow.rowNummer +
                                    " isDirty=" + ((par.selectedRow.rowFlags & 2) != 0) +
                                    " isNotInDB=" + ((par.selectedRow.rowFlags & 4) != 0)));


                    // selcolumn is a one-shot request; it is reset to 0 even when no column index
                    // is found.
                    if (par.selcolumn > 0) {
                        locscol = par.getSelColIndex();
                        if (locscol >= 0) {
                            this.setscol(locscol);
                        }
                        par.selcolumn = 0;
                    }
                    if (par.selectedRow != null) {

                        sindex = par.dataNumToInd(par.selectedRow.rowNummer);

                        mercawaredeb.traceln(3, "setFocusInternal selectedRow.rowNummer="
                                + par.selectedRow.rowNummer);

                        xrow = par.selectedRow.rowNummer;

                        // Bit 2 marks a dirty row and bit 4 a row not yet in the database; either
                        // one moves the current row there, but only a dirty row is remembered as
                        // modline.
                        if ((par.selectedRow.rowFlags & 6) != 0) {
                            mercawaredeb.traceln(3, "setFocusInternal selectedRow j6.ROW_DIRTY");
                            if ((par.selectedRow.rowFlags & 2) != 0) {
                                t.modline = par.selectedRow.rowNummer;
                            }
                            mercawaredeb.traceln(3, "setFocusInternal sindex=" + sindex + " t.currow=" + t.currow);
                            t.currow = sindex;
                        }
                        // The selected row is consumed here, so a later focus call falls back to
                        // the scroll bar position.
                        par.selectedRow = null;

                    } else if (sb != null) {

                        mercawaredeb.traceln(3, "setFocusInternal___1 sb OK");
                        // Without a preselected row, the stored row is clamped into the rows the
                        // scroll bar shows; with value 10 and visible amount 5 it ends up between
                        // 10 and 14.
                        if (locsrow < sb.getValue()) {
                            mercawaredeb.traceln(3, "setFocusInternal___1 locsrow<sb.getValue");
                            locsrow = sb.getValue();
                        } else if (locsrow > (sb.getValue() + sb.getVisibleAmount() - 1)) {
                            mercawaredeb.traceln(3, "setFocusInternal___1 locsrow>" +
                                    "(sb.getValue()+sb.getVisibleAmount()-1)");
                            locsrow = sb.getValue() + sb.getVisibleAmount() - 1;
                        }

                        mercawaredeb.traceln(3, "setFocusInternal___1 reset new_locsrow=" + locsrow);

                        // A positive modline inside the loaded data range wins over the clamped
                        // row and scrolls the bar to it; outside that range it is reset to -1.
                        if (t.modline > 0) {
                            if (t.modline >= par.getDataStart()
                                    && t.modline <= par.getDataEnd()) {
                                if (t.modline != locsrow) {

                                    mercawaredeb.traceln(9, "setFocusInternal___1 reset to modline locsrow=" +
                                            locsrow + ", NEW_STATE " + sbinfo());
                                    t.oldadjust = t.modline;
                                    sb.setValue(t.oldadjust);
                                    locsrow = t.modline;
                                    mercawaredeb.traceln(3, "setFocusInternal___1 reset to modline locsrow=" + locsrow);
                                }
                            } else {
                                mercawaredeb.traceln(9, "setFocusInternal___1 INVALID modline");
                                t.modline = -1;
                            }
                        }
                        sindex = par.dataNumToInd(locsrow);

                        mercawaredeb.traceln(3, "setFocusInternal___1 locsrow=" + locsrow + " sindex=" + sindex);
                        if (sindex < 0) {
                            sindex = par.dataNumToInd(sb.getValue());

                            mercawaredeb.traceln(3, "setFocusInternal___1 new_sindex=" + sindex);
                        }
                    } else {

                        sindex = par.dataNumToInd(locsrow);

                        mercawaredeb.traceln(3, "setFocusInternal___2 locsrow="
                                + locsrow + " sindex=" + sindex);
                    }
                    // If the computed index is outside the table, the table's own selection is
                    // used, and row 0 as a last resort, so the index is always valid below.
                    if (sindex < 0 || sindex >= rowcount) {

                        mercawaredeb.traceln(9, "setFocusInternal___1 sindex<0");
                        sindex = t.getSelectedRow();
                        if (sindex < 0 || sindex >= rowcount) {
                            sindex = 0;
                        }
                    }

                    mercawaredeb.traceln(9, "setFocusInternal___5 selColumn="
                            + t.getSelectedColumn() + " selRow=" + t.getSelectedRow());
                    mercawaredeb.traceln(9, "setFocusInternal___5 setFocusedCell("
                            + sindex + "," + locscol + ")");

                    if (locscol < 0) locscol = 0;
                    edrow = sindex;
                    if (sb != null) {
                        JViewport vp = (JViewport) t.getParent();
                        Rectangle vprec = vp.getViewRect();
                        Rectangle frec = null;
                        Rectangle lrec = null;

                        // sindex is reused here for the first visible row; if that row is not
                        // loaded, the bar jumps to the data start and row 0 gets the focus.
                        sindex = par.dataNumToInd(sb.getValue());
                        if (sindex < 0) {
                            sindex = par.getDataStart();
                            sb.setValue(sindex);
                            edrow = 0;
                            sindex = 0;
                        }
                        frec = t.getCellRect(sindex, locscol, true);

                        // If the last visible row is not loaded, the first row's rectangle stands
                        // in, so the scroll target is one row high.
                        sindex = par.dataNumToInd(sb.getValue() + sb.getVisibleAmount() - 1);
                        if (sindex >= 0) {
                            lrec = t.getCellRect(sindex, locscol, true);
                        } else {
                            lrec = frec;
                        }

                        // a cell lying fully inside the viewport scrolls with the viewport's horizontal extent
                        if (frec.x >= vprec.x && (frec.x + frec.width) <= (vprec.x + vprec.width)) {
                            frec.x = vprec.x;
                            frec.width = vprec.width;
                        }
                        // The scroll target spans from the first to the last visible row, so the
                        // visible page stays in view as a whole.
                        frec.height = lrec.y + lrec.height - frec.y;
                        // This branch only runs when masknum bit 0x40000000 is clear and the last
                        // action was 2. It moves the bar to the row saved in xrow, and only if a
                        // selected row was consumed above.
                        if ((frm.mpan.par.masknum & 0x40000000) == 0 &&
                                frm.xxlastaction == 2) {


                            int i = 0;
                            Row lala = null;
                            if (xrow > 0) {
                                for (i = 0; i < par.tabData.size(); i++) {
                                    lala = (Row) par.tabData.get(i);
                                    if (lala.rowNummer == xrow) {
                                        break;
                                    }
                                }
                                par.selectedRow = lala;
                                frec = t.getCellRect(i + 1, 0, true);
                                if (t.isEditing()) {
                                    t.changeSelection(i, 0, true, false);
                                }
                                // The loop index is a position in tabData; adding the data start
                                // turns it back into a row number for the scroll bar.
                                xrow = i + par.getDataStart();
                                t.sb.setValue(xrow);
                            }
                        } else {
                            t.setFocusedCell(edrow, locscol, false);

                            t.scrollRectToVisible(frec);
                        }
                    } else {

                        t.setFocusedCell(edrow, locscol, false);
                    }

                    t.setNewToolTipText();
                }

                // This runs even for an empty table, so the page elements always reflect the
                // current rows.
                t.updatePageElems(true);
                if (!t.isEditing()) {
                    t.requestFocus();
                }
                break;
            default:
                mercawaredeb.traceln(3, "setFocusInternal --> default_case");
                // A date field (ftype 4) with a calendar always rebinds the calendar to this
                // field, and hands it the focus while the calendar is showing.
                if (par.ftype == 4 && calpanel != null) {
                    calpanel.setField(this);
                    if (calpanel.isShowing()) {
                        calpanel.setfocusintern();
                        break;
                    }
                }
                boolean rfiw = tf.requestFocusInWindow();
                mercawaredeb.traceln(3, "setFocusInternal rfiw="
                        + rfiw + " tf.hasFocus=" + tf.hasFocus() +
                        " focusOwner=" + mercawaredeb.clname(frm.getFocusOwner())
                        );
                mercawaredeb.traceln(4, "setFocusInternal focus: "
                        + frm.getFocusedComponent(frm));

                mercawaredeb.traceln(3, "setFocusInternal ____par.nofocus=" + par.nofocus);

                if (tf instanceof JTextField) {
                    JTextField jtf = (JTextField) tf;
                    Document doc = jtf.getDocument();
                    int len;
                    if (doc != null) {
                        len = doc.getLength();
                    } else {
                        len = jtf.getText().length();
                    }
                    mercawaredeb.traceln(3, "setFocusInternal ____getText[" +
                            jtf.getText() + "]"
                            );
                    if (jtf.isEditable()) {
                        // With nofocus set, select(len, 0) on a plain JTextField leaves the caret
                        // at the end with nothing selected. The flag is one-shot and is cleared
                        // here.
                        if (par.nofocus) {
                            mercawaredeb.traceln(3, "setFocusInternal ____tf.selectAll");
                            if (tf instanceof mercawareTextField) {
                                ((mercawareTextField) jtf).Select(len, 0);
                            } else {
                                jtf.select(len, 0);
                            }
                            par.nofocus = false;
                            break;
                        } else {
                            int pos = jtf.getCaretPosition();
                            mercawaredeb.traceln(3, "setFocusInternal ____1_tf.getCaretPos=" + pos);
                            // The caret is only moved when it lies outside 0..len; a caret inside
                            // the text stays where the user left it.
                            if (pos > len || pos < 0) {
                                jtf.setCaretPosition(len);

                                mercawaredeb.traceln(3, "setFocusInternal ____2_tf.getCaretPos=" +
                                        jtf.getCaretPosition());
                            }
                        }
                    } else {
                        // Read-only text shows from its start; an empty field is left alone.
                        if (len > 0) {
                            jtf.setCaretPosition(0);
                        }
                    }
                    break;
                }
        }
    }

}
