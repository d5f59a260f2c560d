package alrevex;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;
import javax.swing.text.JTextComponent;

public class mercawareDiagramPanel extends mercawareTimePanel {

    /**
     * Row scale in percent, used by getsclheight: 100 leaves heights unscaled.
     */
    int scl = 100;
    /**
     * Number of interunit steps between the start and end calendars.
     */
    public int interval = 1;
    public int interunit = 700000001;
    /**
     * Number of rastunit steps per raster roll, truncated to int when rolling.
     */
    public float raster = 1f;
    public int rastunit = 86400000;
    /**
     * When set, diagram rolls snap the start to an interunit boundary before moving.
     */
    public boolean scrolltosynch = true;


    class DiagControlPanel extends JPanel {

        mercawareDiagramPanel ddpn = null;
        DiagDateField ffromdate = null;
        JTextField fselval = null;
        mercawareComboBox fseltype = null;
        dcpLabel lselval = null;
        dcpLabel lseltype = null;
        dcpLabel lshmod = null;
        DiagDigitField finterval = null;
        mercawareComboBox fintunit = null;
        mercawareComboBox fshmod = null;
        dcpLabel linterval = null;
        DiagDigitField fraster = null;
        mercawareComboBox frastunit = null;
        DiagDigitField fcolwid = null;
        dcpLabel lcolwid = null;
        dcpLabel lraster = null;
        JButton bdupdate = null;
        dcpLabel lrowh = null;
        DiagDigitField frowh = null;
        mercawareComboBox rhst = null;
        public JButton bcpstate = null;
        JButton bdpdown = null;
        JButton bopdown = null;
        JButton bdpup = null;
        JButton bopup = null;
        JButton btoday = null;
        JCheckBox fscalein = null;
        String cbitems[] = {"Millesekunde(n)", "Sekunde(n)", "Minute(n)", "Stunde(n)", "Tag(e)", "Woche(n)", "Monat(e)", "Jahr(e)"};
        String shmitems[] = {"fix", "variabel"};
        String actstr[] = {"Kontroll-P. aus", "Kontroll-P. ein"};
        String rowststr[] = {"Elementhöhe", "Zeilenhöhe"};
        String seltypestr[] = {"Alles", "Von außen", "Benutzerdefiniert"};
        boolean blockaction = true;
        JCheckBox fscrsynch = null;

        // rollact: 1 = diagram left, 2 = raster left, 3 = diagram right, 4 = raster right
        public Calendar[] getCurrentCalendars(int rollact) {
            // Returns {start, end}. The start is parsed from the date field onto a clone of
            // ddpn.stacal, so rolling it leaves stacal untouched. The end is always start plus
            // interval interunits.
            Calendar newcs[] = new Calendar[2];
            mercawaredeb.called(3);
            mercawaredeb.traceln(3, "DiagControlPanel getCurrentCalendars __START: roll: " + rollact);
            newcs[0] = (Calendar) ddpn.stacal.clone();
            newcs[0] = ddpn.strToCalendar(newcs[0], ffromdate.getText(), "", "0", "0", true);
            // With rollact 0 (or any value not above 0) the typed start is used as is; only 1 to 4
            // move it.
            if (rollact > 0) {
                mercawaredeb.traceln(3, "DiagControlPanel getCurrentCalendars newcs[0]:" + mercawareTypes.caltostr(newcs[0]));
                int locinterv = ddpn.interunit;
                int rolllen = 1;
                if (rollact == 1) {
                    mercawaredeb.traceln(3, "DiagControlPanel getCurrentCalendars mercawareconst.DL_ROLL");
                    rolllen = -1;
                } else if (rollact == 2) {
                    mercawaredeb.traceln(3, "DiagControlPanel getCurrentCalendars mercawareconst.OL_ROLL");
                    locinterv = ddpn.rastunit;
                    // raster is truncated to int here, so a raster of 2.5 rolls 2 rastunits and a
                    // raster below 1 does not move the start at all.
                    rolllen = (int) -ddpn.raster;
                } else if (rollact == 3) {
                    mercawaredeb.traceln(3, "DiagControlPanel getCurrentCalendars mercawareconst.DR_ROLL");
                } else if (rollact == 4) {
                    mercawaredeb.traceln(3, "DiagControlPanel getCurrentCalendars mercawareconst.OR_ROLL");
                    rolllen = (int) ddpn.raster;
                    locinterv = ddpn.rastunit;
                }
                mercawaredeb.traceln(3, "DiagControlPanel getCurrentCalendars scrolltosynch=" + ddpn.scrolltosynch);
                // Only diagram rolls are snapped to an interunit boundary first, so paging keeps
                // the view aligned; raster rolls move from the unsnapped start.
                if (ddpn.scrolltosynch && (rollact == 3 || rollact == 1)) {
                    mercawaredeb.traceln(3, "DiagControlPanel getCurrentCalendars to_round");
                    newcs[0] = roundcal(newcs[0], ddpn.interunit, false);
                    mercawaredeb.traceln(3, "DiagControlPanel getCurrentCalendars after round new_newcs[0]:" + mercawareTypes.caltostr(newcs[0]));
                }
                newcs[0] = ddpn.rollCalendar(newcs[0], locinterv, rolllen);
                mercawaredeb.traceln(3, "DiagControlPanel getCurrentCalendars new_newcs[0]:" + mercawareTypes.caltostr(newcs[0]));
                mercawaredeb.traceln(3, "DiagControlPanel getCurrentCalendars ddpn.interunit=" + mercawareTypes.untostr(ddpn.interunit) + ", ddpn.interval=" + ddpn.interval);
            }
            newcs[1] = (Calendar) newcs[0].clone();
            newcs[1] = ddpn.rollCalendar(newcs[1], ddpn.interunit, ddpn.interval);
            return newcs;
        }

        void setfontCP(Font f) {
            mercawaredeb.traceln(3, "DiagControlPanel setfontCP __START(f:" + f + ")");
            lselval.setFont(f);
            fselval.setFont(f);
            ffromdate.setFont(f);
            finterval.setFont(f);
            fseltype.setFont(f);
            fintunit.setFont(f);
            fshmod.setFont(f);
            lshmod.setFont(f);
            linterval.setFont(f);
            lseltype.setFont(f);
            frowh.setFont(f);
            fraster.setFont(f);
            frastunit.setFont(f);
            fcolwid.setFont(f);
            lcolwid.setFont(f);
            rhst.setFont(f);
            lraster.setFont(f);
            lrowh.setFont(f);
            fscalein.setFont(f);
            // Icon size is font height plus 2, or 24 when there is no frame to measure with. Both
            // checkbox icons must be chBoxIcon instances for the casts below.
            int ih = 24;
            if (ddpn.frm != null) {
                ih = mercawareDiagramPanel.this.frm.getFontMetrics(f).getHeight() + 2;
            }
            ((chBoxIcon) fscalein.getIcon()).setSize(ih);
            ((chBoxIcon) fscrsynch.getIcon()).setSize(ih);
            fscrsynch.setFont(f);
            bdupdate.setFont(f);
            bcpstate.setFont(f);
            btoday.setFont(f);
            // The four roll buttons use a font 3 points smaller, but never below 4: size 12 gives
            // 9, size 6 gives 4.
            f = f.deriveFont((float) Math.max(4, f.getSize() - 3));
            mercawaredeb.traceln(3, "DiagControlPanel setfontCP new_f:" + f);
            bdpup.setFont(f);
            bopup.setFont(f);
            bdpdown.setFont(f);
            bopdown.setFont(f);
        }

        private void addGridPanel(Container parent, JComponent fc, JComponent sc) {
            JPanel pan = new JPanel();
            // One row, two equal-width columns: the label on the left, its field on the right.
            pan.setLayout(new GridLayout(1, 2, 1, 2));
            pan.add(fc);
            pan.add(sc);
            parent.add(pan);
        }

        public void initStrings() {
            mercawaredeb.traceln(3, "DiagControlPanel initStrings __START NOT_IMPLEMENTED");
            // blockaction stays true while every combo's items are replaced and is cleared only
            // after all texts are set.
            blockaction = true;
            int i = 0;
            // cbitems must keep exactly 8 entries in this order, because mercawareComboBox maps
            // indices against a full list of 8 and hides entries 0 and 1 by position.
            cbitems = new String[8];
            cbitems[0] = ddpn.frm.getStringForKey(11317);
            cbitems[1] = ddpn.frm.getStringForKey(11318);
            cbitems[2] = ddpn.frm.getStringForKey(11319);
            cbitems[3] = ddpn.frm.getStringForKey(11321);
            cbitems[4] = ddpn.frm.getStringForKey(11322);
            cbitems[5] = ddpn.frm.getStringForKey(11323);
            cbitems[6] = ddpn.frm.getStringForKey(11324);
            cbitems[7] = ddpn.frm.getStringForKey(11325);
            frastunit.setItems(cbitems);
            fintunit.setItems(cbitems);
            shmitems = new String[2];
            shmitems[0] = ddpn.frm.getStringForKey(11326);
            shmitems[1] = ddpn.frm.getStringForKey(11327);
            fshmod.setItems(shmitems);
            actstr[0] = ddpn.frm.getStringForKeyS(0, "OFF");
            actstr[1] = ddpn.frm.getStringForKeyS(0, "ON");
            // The button shows the action it will take: while the control panel is on it shows the
            // "off" text.
            if (ddpn.cpanon) {
                bcpstate.setText(actstr[0]);
            } else {
                bcpstate.setText(actstr[1]);
            }
            btoday.setText(ddpn.frm.getStringForKeyS(11311, "heute"));
            linterval.setText(ddpn.frm.getStringForKey(11330));
            lseltype.setText(ddpn.frm.getStringForKeyS(0, "select.type"));
            seltypestr[0] = ddpn.frm.getStringForKey(72213);
            seltypestr[1] = ddpn.frm.getStringForKey(72214);
            seltypestr[2] = ddpn.frm.getStringForKey(72215);
            fseltype.setItems(seltypestr);
            lshmod.setText(ddpn.frm.getStringForKeyS(0, "Breitverh."));
            rowststr = new String[2];
            rowststr[0] = ddpn.frm.getStringForKey(11335);
            rowststr[1] = ddpn.frm.getStringForKey(11336);
            rhst.setItems(rowststr);
            lraster.setText(ddpn.frm.getStringForKey(11337));
            lcolwid.setText(ddpn.frm.getStringForKey(11338));
            lrowh.setText(ddpn.frm.getStringForKey(11339));
            bdupdate.setText(" " + ddpn.frm.getStringForKeyS(0, "Aktualisieren") + " ");
            lselval.setText(ddpn.frm.getStringForKeyS(0, "Start"));
            fscalein.setText(ddpn.frm.getStringForKeyS(0, "Anpassen"));
            fscrsynch.setText(ddpn.frm.getStringForKeyS(0, "Synchron"));
            blockaction = false;
        }

        class mercawareComboBox extends JComboBox {

            boolean nsec = false;
            boolean nms = false;
            Component cbec = null;
            Object its[] = null;

            public mercawareComboBox(Object[] items, boolean editable) {
                setItems(items);
                setUI(new mercawareMetalComboBoxUI(editable));
                ComboBoxEditor cbe = getEditor();
                cbec = cbe.getEditorComponent();
                setMaximumRowCount(10);
                // The box is always made editable so the editor component is what is displayed.
                // For non-editable boxes only the editor's text component is made read-only.
                setEditable(true);
                if (editable) {
                    setBorder(null);
                    ((JComponent) cbec).setBorder(mercawareTypes.defborder);
                } else {
                    setBorder(BorderFactory.createRaisedBevelBorder());
                    if (cbec instanceof JComponent) {
                        ((JComponent) cbec).setBorder(null);
                    }
                    if (cbec instanceof JTextComponent) {
                        ((JTextComponent) cbec).setEditable(false);
                    }
                }
                cbec.addMouseListener(
                        new MouseAdapter() {
                            public void mousePressed(MouseEvent e) {
                                // The arrow button is removed by the UI, so a single left press on
                                // the editor toggles the popup instead.
                                if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && e.getClickCount() == 1) {
                                    if (isPopupVisible()) {
                                        hidePopup();
                                    } else {
                                        setPopupVisible(true);
                                    }
                                }
                            }
                        }
                );
            }

            // indices are shifted when leading unit entries are hidden
            public void setselectedindex(int index) {
                // The shift assumes the full list has 8 entries with the hidden ones at the front.
                // With nms and nsec set there are 6 items, so logical index 4 selects shown item
                // 2. A hidden unit (logical 0 or 1) clamps to the first visible one.
                super.setSelectedIndex(Math.max(0, index - (8 - getItemCount())));
            }

            /**
             * Inverse of setselectedindex: shown index 2 of 6 items returns logical 4.
             */
            public int getselectedindex() {
                int index = super.getSelectedIndex();
                return index + (8 - getItemCount());
            }

            public void setPopupBackground(Color color) {
                mercawareMetalComboBoxUI ui = (mercawareMetalComboBoxUI) getUI();
                ui.setPopupBackground(color);
            }

            public void setState(boolean ns, boolean nm) {
                if (nsec != ns || nms != nm) {
                    nsec = ns;
                    nms = nm;
                    // Passing null rebuilds the list from the stored items, now skipping entry 0
                    // when nms is set and entry 1 when nsec is set.
                    setItems(null);
                }
            }

            public void setItems(Object items[]) {
                int oldsel = getSelectedIndex();
                if (getItemCount() > 0) {
                    removeAllItems();
                }
                // A null list keeps the previous items. If there were none yet, the box becomes
                // empty rather than failing.
                if (items != null) {
                    its = items;
                } else if (its == null) {
                    its = new String[0];
                }
                for (int i = 0; i < its.length; i++) {
                    if ((i == 0 && nms) || (i == 1 && nsec)) {
                        continue;
                    } else {
                        addItem(its[i]);
                    }
                }
                // The old selection is restored by position only, so after hiding entries it may
                // point at a different item. It is dropped if it no longer fits.
                if (oldsel >= 0 && oldsel < getItemCount()) {
                    setSelectedIndex(oldsel);
                }
            }

            public void setText(String text) {
                if (cbec != null && cbec instanceof JTextComponent) {
                    ((JTextComponent) cbec).setText(text);
                }
            }

            public String getText() {
                if (cbec != null && cbec instanceof JTextComponent) {
                    return ((JTextComponent) cbec).getText();
                }
                return "";
            }

            class mercawareMetalComboBoxUI extends MetalComboBoxUI {

                boolean editable = true;

                public mercawareMetalComboBoxUI(boolean e) {
                    editable = e;
                }

                protected ComboPopup createPopup() {
                    ComboPopup ret = super.createPopup();
                    ((JComponent) ret).setBackground(Color.white);
                    return ret;
                }

                public void setPopupBackground(Color color) {
                    popup.getList().setBackground(color);
                }

                protected void installComponents() {
                    super.installComponents();
                    // The arrow button is detached here, and the layout manager below gives it
                    // zero bounds as well.
                    if (arrowButton != null && arrowButton.getParent() != null) {
                        arrowButton.getParent().remove(arrowButton);
                    }
                }

                protected LayoutManager createLayoutManager() {
                    return new mercawareComboBoxLayoutManager();
                }

                public class mercawareComboBoxLayoutManager extends MetalComboBoxLayoutManager {

                    public mercawareComboBoxLayoutManager() {
                        super();
                    }

                    /**
                     * The editor takes the whole current-value rectangle, since no space is
                     * reserved for an arrow.
                     */
                    public void layoutContainer(Container parent) {
                        if (arrowButton != null) {
                            arrowButton.setBounds(0, 0, 0, 0);
                        }
                        if (editor != null) {
                            Rectangle cvb = mercawareMetalComboBoxUI.this.rectangleForCurrentValue();
                            editor.setBounds(cvb);
                        }
                    }
                }
            }
        }

        class dcpLabel extends JLabel {

            public dcpLabel() {
                super();
            }

            public dcpLabel(String text) {
                this(text, JLabel.RIGHT);
            }

            public dcpLabel(String text, int alig) {
                super(text);
                setHorizontalAlignment(alig);
                setRequestFocusEnabled(false);
            }
        }

        class DiagDigitField extends JTextField {

            float min = 0f;
            float max = 1f;
            float pref = 1f;
            int type = 0;
            JLabel lbl = null;

            /**
             * Valid values satisfy min <= value < max. A type of 0 accepts only integer text, so
             * "2.5" is rejected there. pref is the fallback for any invalid text.
             */
            public DiagDigitField(int t, float mi, float p, float ma) {
                super();
                type = t;
                min = mi;
                max = ma;
                pref = p;
                setHorizontalAlignment(JTextField.RIGHT);
                setBorder(mercawareTypes.defborder);
                addFocusListener(
                        new FocusAdapter() {
                            public void focusLost(FocusEvent e) {
                                // Invalid text on focus loss is replaced by pref. Passing ""
                                // always fails the parse, so settext falls back to pref. Valid
                                // text clears the error display.
                                if (checkvalue(getText(), true)) {
                                    settext("");
                                    mercawaredeb.traceln(3, "DiagDigitField focusLost text[" + getText() + "] name:");
                                    java.awt.Toolkit.getDefaultToolkit().beep();
                                } else {
                                    mercawareTypes.initErrorField(DiagControlPanel.this.ddpn.frm, null, -1);
                                }
                            }
                        }
                );
            }

            private boolean checkvalue(String text, boolean tobeep) {
                boolean err = false;
                float digit = 0f;
                try {
                    if (type == 0) {
                        digit = Integer.parseInt(text);
                    } else {
                        digit = Float.parseFloat(text);
                    }
                    if (digit < min || digit >= max) {
                        err = true;
                    }
                } catch (NumberFormatException nfe) {
                    mercawaredeb.traceln(3, "DiagDigitField checkvalue nfe:" + nfe);
                    err = true;
                }
                // With a label attached, the error is shown by name in the frame. Without one, the
                // only feedback is a beep.
                if (err && tobeep) {
                    if (lbl == null) {
                        mercawaredeb.traceln(3, "DiagDigitField checkvalue BEEP name:");
                        java.awt.Toolkit.getDefaultToolkit().beep();
                    } else {
                        mercawaredeb.traceln(3, "DiagDigitField checkvalue INITERRORFIELD [" + lbl.getText() + "]");
                        mercawareTypes.initErrorField(DiagControlPanel.this.ddpn.frm,
                                "Kontroll-Panel: Ungültiger Wert <" + text + ">" + " im Feld <" + lbl.getText() + ">", 1);
                    }
                }
                return err;
            }

            public String gettext() {
                String t = getText();
                // Invalid text is replaced and written back, so the field always shows the value
                // the caller gets. For integer fields pref is truncated: pref 1.5 yields "1".
                if (checkvalue(t, true)) {
                    if (type == 0) {
                        t = String.valueOf((int) pref);
                    } else {
                        t = String.valueOf(pref);
                    }
                    mercawaredeb.traceln(3, "DiagDigitField gettext name:");
                    java.awt.Toolkit.getDefaultToolkit().beep();
                }
                setText(t);
                return t;
            }

            public void settext(String text) {
                if (checkvalue(text, false)) {
                    if (type == 0) {
                        text = String.valueOf((int) pref);
                    } else {
                        text = String.valueOf(pref);
                    }
                }
                setText(text);
            }

            public void setDigitType(int newtype) {
                type = newtype;
            }

            int getintval() {
                try {
                    // Falls back to pref whenever the text is not an integer literal. For example,
                    // "2.0" in a float field returns (int) pref.
                    return Integer.parseInt(gettext());
                } catch (NumberFormatException nfe) {
                }
                return (int) pref;
            }

            float getfloatval() {
                try {
                    return Float.parseFloat(gettext());
                } catch (NumberFormatException nfe) {
                }
                return pref;
            }
        }

        class DiagDateField extends JTextField {

            mercawareFrame frm = null;

            public DiagDateField(DiagControlPanel pn) {
                super();
                frm = pn.ddpn.frm;
                addMouseListener(new ddfMouseListener());
                setBorder(mercawareTypes.defborder);
            }

            class ddfMouseListener extends MouseAdapter {

                public void mouseReleased(MouseEvent e) {
                    int mods = e.getModifiers();
                    int clcount = e.getClickCount();
                    if ((mods & InputEvent.BUTTON1_MASK) != 0) {
                        // The calendar popup is created once per frame and is added to the popup
                        // layer only when first shown.
                        if (frm != null && frm.calpanel == null) {
                            frm.calpanel = new mercawareCalendar(frm);
                        }
                        // A left double-click opens the calendar for this field. Any other left
                        // release, including a double-click while it is showing, hides it and
                        // detaches it from its parent.
                        if (clcount == 2 && !frm.calpanel.isShowing()) {
                            mercawaredeb.traceln(3, "DiagDateField mouseReleased calpanel.setVisible(TRUE)");
                            if (frm.calpanel.getParent() == null) {
                                frm.lp.add(frm.calpanel, JLayeredPane.POPUP_LAYER);
                            }
                            mercawareTypes.setPDLocation(frm, frm.calpanel, DiagDateField.this, null);
                            frm.calpanel.setDateCalendar(DiagDateField.this);
                            frm.calpanel.setVisible(true);
                        } else {
                            mercawaredeb.traceln(3, "DiagDateField mouseReleased calpanel.setVisible(FALSE)");
                            if (frm.calpanel != null && frm.calpanel.getParent() != null) {
                                frm.calpanel.setVisible(false);
                                frm.calpanel.getParent().remove(frm.calpanel);
                            }
                        }
                    }
                }
            }
        }
    }

    class DiagrammRows extends ArrayList {

        mercawareDiagramPanel rdpn = null;

        public DiagrammRows(mercawareDiagramPanel dp) {
            super(10);
            rdpn = dp;
        }

        /**
         * get returns the row's name, not the DiagRow, and returns null out of range where getobj
         * throws.
         */
        public Object get(int ind) {
            if (ind >= 0 && ind < size()) {
                return ((DiagRow) super.get(ind)).name;
            } else {
                return null;
            }
        }

        public DiagRow getobj(int ind) {
            return (DiagRow) super.get(ind);
        }

        public void add(int index, Object obj) {
            if (obj instanceof String) {
                super.add(index, new DiagRow(obj));
            } else if (obj instanceof DiagRow) {
                super.add(index, obj);
            }
        }

        /**
         * Only Strings (wrapped in a new DiagRow) and DiagRows are stored. Anything else is
         * dropped and add returns false.
         */
        public boolean add(Object obj) {
            if (obj instanceof String) {
                return super.add(new DiagRow(obj));
            } else if (obj instanceof DiagRow) {
                return super.add(obj);
            }
            return false;
        }

        public void setheight(int ind, int h) {
            ((DiagRow) super.get(ind)).height = h;
        }

        public int getheight(int ind) {
            return ((DiagRow) super.get(ind)).height;
        }

        public int getsclheight(int ind) {
            // Multiplies before dividing so integer truncation happens once. Height 24 at scl 150
            // gives 36, and 25 gives 37.
            return getheight(ind) * rdpn.scl / 100;
        }

        /**
         * With heights 24 and 30, pos 23 maps to row 0, pos 24 to row 1, and pos 60 is past the
         * end and also maps to row 1. An empty list and negative positions map to 0.
         */
        public int postorow(int pos) {
            int offs = 0;
            for (int i = 0; i < size(); i++) {
                offs += ((DiagRow) super.get(i)).height;
                if (pos < offs) {
                    return i;
                }
            }
            return Math.max(0, size() - 1);
        }

        public int rowoffs(int ind) {
            int offs = 0;
            // Sums the heights of the rows above ind. An ind past the end gives the offset of the
            // last row: heights 24, 24, 24 with ind 5 give 48.
            for (int i = 0; i < Math.min(ind, size() - 1); i++) {
                offs += ((DiagRow) super.get(i)).height;
            }
            return offs;
        }
    }

    class DiagRow {

        int height = 24;
        Object name = "";

        public DiagRow(Object obj) {
            name = obj;
        }

        /**
         * A row equals a String or another row with the same name. Any other argument is unequal.
         */
        public boolean equals(Object newobj) {
            if (newobj instanceof String) {
                return name.equals(newobj);
            } else if (newobj instanceof DiagRow) {
                return name.equals(((DiagRow) newobj).name);
            }
            return false;
        }
    }

    class DiagIntersectionGroups extends Vector {

        public DiagIntersectionGroups() {
            super();
        }

        /**
         * Discards all existing groups and creates len new empty groups.
         */
        public void setsize(int len) {
            clear();
            for (int i = 0; i < len; i++) {
                add(new Vector(5));
            }
        }

        public void clear() {
            // Each inner group is emptied before being dropped, so any other holder of a group
            // sees it cleared too.
            for (int i = 0; i < size(); i++) {
                ((Vector) get(i)).clear();
            }
            super.clear();
        }
    }
}
