package alrevex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;

/**
 * Time-axis diagram: each record becomes a Bar in its row, and bars that overlap within one row
 * are stacked into sub-rows.
 */
public class mercawareDiagramPanel extends mercawareTimePanel {

    public boolean doempty = false;
    /**
     * Scale in percent, where 100 means unscaled. Icon size and bar insets are multiplied by
     * scl/100.
     */
    int scl = 100;
    /**
     * While true the tooltip leaves out seconds. Milliseconds appear only when both this and
     * nomilsec are false.
     */
    boolean nosec = true;
    boolean nomilsec = true;

    public BarsPanel bpn = null;

    /**
     * Base row height in pixels. With rowhstate 0 a row grows by this amount for each overlap
     * chain. Any other value keeps every row at this height.
     */
    public int orgrowh = 24;
    public int rowhstate = 0;

    DiagrammRows rows = null;

    class BarsPanel extends JPanel {

        JScrollPane sp = null;
        mercawareDiagramPanel dpn = null;
        BarsHash hash = null;
        ArrayList bars = null;
        DiagIntersectionGroups groups = null;
        int j, y, x;

        /**
         * Sorts every bar into a chain of its row's group, then sets the row heights. Within one
         * chain the bars stay ordered by time and never overlap. A bar that overlaps some element
         * in every existing chain opens a new chain. groups must already hold one Vector per row,
         * and bars are added to whatever chains it holds.
         */
        public void checkoverl() {  // of BarsPanel

            int i = 0, j = 0, z = 0, roffs = 0, chbw = 0, bw = 0;
            Calendar tmpcal = null;
            Bar bar = null;
            Bar chbar = null;
            Vector ig = null;
            Vector chain = null;
            Vector newchain = null;

            // first distribute the Bars to the DiagIntersectionGroups
            // (per row a Vector of chains, each chain a Vector of Bars)
            for (i = 0; i < bars.size(); i++) {
                boolean tobreak = false;
                bar = (Bar) bars.get(i);
                // Widths are refreshed here before use. Chain elements with bw <= 0 are skipped in
                // the overlap test, so they never block a chain.
                bar.setwidth();
                bw = bar.bw;
                long ben = bar.milet;
                roffs = getRowOffset(bar);  // the absolute row offs
                ig = (Vector) groups.get(roffs);  // Vector of Vectors (which contain Bars)
                for (j = 0; j < ig.size(); j++) {
                    if (tobreak) {
                        break;
                    }
                    chain = (Vector) ig.get(j);
                    for (z = 0; z < chain.size(); z++) {
                        if (tobreak) {
                            break;
                        }
                        chbar = (Bar) chain.get(z);
                        chbw = chbar.bw;
                        long chben = chbar.milet;
                        if (chbw <= 0) {
                            continue;
                        }
                        // Ending exactly when the chain element starts counts as no overlap:
                        // 10:00-10:15 fits before 10:15-11:00. The chain is sorted, so all later
                        // elements start even later and need no check.
                        if (ben <= chbar.milst) {
                            // bar should be before current chain element z
                            tobreak = true;
                            chain.add(z, (Object) bar);
                            break;
                        }
                        if (bar.milst >= chben) {
                            continue;  // it should be after
                        }
                        break;  // overlap with chain element z
                    }
                    // z reaches the size only when the bar starts at or after every element. An
                    // insert also leaves z below the size, but tobreak then stops the outer loop.
                    if (z != chain.size()) {
                        continue;  // there was an overlap - look at next intersection chain
                    }
                    chain.add(bar);
                    tobreak = true;
                    break;
                }
                if (!tobreak) {
                    newchain = new Vector(10);
                    newchain.add(bar);
                    ig.add((Object) newchain);
                }
            }
            for (i = 0; i < rows.size(); i++) {  // loop all rows
                // Three chains with orgrowh 24 give a 72 pixel row. An empty row keeps 24.
                if (rowhstate == 0) {
                    ig = (Vector) groups.get(i);
                    z = Math.max(dpn.orgrowh, ig.size() * dpn.orgrowh);
                }
                else {
                    z = dpn.orgrowh;
                }
                rows.setheight(i, z);
            }
        }

        /**
         * Splits each row's scaled height evenly among its chains and draws chain i that many
         * slices down. With rh 70 and 3 chains the slices are 23 pixels, leaving 1 pixel unused.
         * getboundsB returns the unpadded bounds, so setboundsB applies its inset once and does
         * not stack it.
         */
        private void resetbounds() {
            int rh = 0, chwidth = 0, maxw = 1, igsize = 0, minw = 0;
            Vector ig = null, chain = null, intchain = null;
            Bar bar = null, intbar = null;
            Rectangle brec = null, intbrec = null;;
            for (int j = 0; j < groups.size(); j++) {
                ig = (Vector) groups.get(j);
                igsize = ig.size();
                // A row without chains would divide by zero below.
                if (igsize == 0) {
                    continue;
                }
                rh = rows.getsclheight(j);
                chwidth = rh / igsize;
                for (int i = 0; i < igsize; i++) {
                    chain = (Vector) ig.get(i);
                    for (int x = 0; x < chain.size(); x++) {
                        bar = (Bar) chain.get(x);
                        brec = bar.getboundsB();
                        brec.y = brec.y + i * chwidth;
                        brec.height = chwidth;
                        bar.setboundsB(brec);
                        bar.doLayout();
                    }
                }
            }
        }

        /**
         * Moves every bar into the hash pool. addbar hides each bar and drops its record. The bars
         * stay in their container and are only hidden.
         */
        public void removeAllBars() {
            mercawaredeb.traceln(3, "BarsPanel removeAllBars __START bars.size=" + bars.size() +
                    " hash.size=" + hash.size());
            Bar bar = null;
            for (int i = 0; i < bars.size(); i++) {
                hash.add(bars.get(i));  // put bar into hash after setting toremove()
            }
            mercawaredeb.traceln(3, "BarsPanel removeAllBars __END hash.size=" + hash.size());
            if (bars.size() > 0) bars.clear();
        }

        /**
         * Pool of unused bars, taken last-in first-out by getbar.
         */
        class BarsHash extends ArrayList {

            mercawareDiagramPanel dpn = null;
            BarsPanel hbpn = null;

            public BarsHash(mercawareDiagramPanel barpn, int size) {
                super(size);
                dpn = barpn;
                hbpn = dpn.bpn;
            }

            /**
             * Null is refused and returns false. Anything else must be a Bar and is hidden on
             * entry.
             */
            public boolean add(Object obj) {
                if (obj != null) {
                    return addbar((Bar) obj);
                }
                return false;
            }

            public boolean addbar(Bar bar) {
                bar.toremove();
                return super.add((Object) bar);
            }

            public Bar getbar() {  // reuses a stored bar or creates a new one
                Bar bar = null;
                mercawaredeb.traceln(9, "BarsHash getterm size=" + size());
                if (size() != 0) {
                    // Reuses the most recently pooled bar. Its record stays null until setrecord
                    // is called.
                    bar = (Bar) remove(size() - 1);
                }
                else {
                    bar = new Bar(dpn.bpn);
                }
                return bar;
            }
        }

        class Bar extends JPanel implements ImageOwner {

            /**
             * bw and boffs are pixel values filled by setwidth. boffs is the start offset from
             * stacal and may be negative. bw may be zero or negative.
             */
            public int bw = 0; // assure that this is set before any width references
            public int boffs = 0; // see above
            public boolean iswvor = false;
            public Calendar orgst = null;
            public Calendar orget = null;

            public Calendar starttime = null;
            public Calendar endtime = null;

            /**
             * Start and end in epoch milliseconds, copied by setmills. checkoverl compares only
             * these.
             */
            public long milst = 0L;
            public long milet = 0L;
            BarsPanel bbpn = null;
            String orgname = null;
            Object record = null;
            Color bgc = null;
            ImageIcon stateicon = null;
            ImageIcon typeicon = null;

            public JLabel centerlb = null;
            public JLabel statelb = null;
            public JLabel typelb = null;
            JPanel rightpn = null;
            public Rectangle bounds = null;
            Border defbord = BorderFactory.createRaisedBevelBorder();
            Border focusbrd = BorderFactory.createLoweredBevelBorder();

            /**
             * bbpn has to be assigned first, because barMouseListener is given no panel and reads
             * it from this bar's bbpn.dpn.
             */
            public Bar(BarsPanel dp) {

                bbpn = dp;
                barMouseListener tmlist = new barMouseListener(null, this); // popup menu and tooltip etc., pass no diagpanel !!!
                setLayout(new BorderLayout(2, 1));
                centerlb = new JLabel("cl");
                centerlb.setIconTextGap(0);
                centerlb.addFocusListener(new barFocusListener());
                // Each label gets its own listeners because Swing delivers mouse events to the
                // deepest component that listens. The bar's own listeners never see clicks on a
                // label.
                centerlb.addMouseListener(tmlist);
                statelb = new JLabel();
                statelb.setOpaque(false);
                statelb.setIconTextGap(0);
                statelb.addFocusListener(new barFocusListener());
                statelb.addMouseListener(tmlist);
                typelb = new JLabel();
                typelb.setOpaque(false);
                typelb.setIconTextGap(0);
                typelb.addFocusListener(new barFocusListener());
                typelb.addMouseListener(tmlist);
                rightpn = new JPanel(new BorderLayout());
                rightpn.setOpaque(false);
                add(centerlb, BorderLayout.CENTER);
                add(rightpn, BorderLayout.EAST);
                setfontB(bbpn.dpn.font);
                bpCombiListener mcl = new bpCombiListener(bbpn);
                centerlb.addMouseListener(mcl);
                centerlb.addMouseMotionListener(mcl);
                addMouseListener(mcl);
                addMouseMotionListener(mcl);
                addMouseListener(tmlist);  // popup menu and tooltip (overwrites for components beeing above)
            }

            /**
             * Changes only the record's name field. orgname keeps the value from setrecord, so
             * otherName then reports true. Without a record the call does nothing.
             */
            public void setname(String newname) {
                if (record != null && newname != null) {
                    ((String[]) (String[]) record)[1] = newname;  //  name set
                }
            }

            /**
             * Requires a record. A null on either side counts as the same name.
             */
            private boolean otherName() { // returnt TRUE Wenn der Name in der record ander ist als der interne
                mercawaredeb.traceln(4, "Bar otherName orgname[" + orgname + "]");
                mercawaredeb.traceln(4, "Bar otherName mercawareconst.TYPE[" + ((String[]) (String[]) record)[1] + "]");
                if (orgname != null && ((String[]) (String[]) record)[1] != null &&
                        !orgname.equals(((String[]) (String[]) record)[1])) {
                    mercawaredeb.traceln(4, "Bar otherName return=TRUE");
                    return true; // name different
                }
                mercawaredeb.traceln(4, "Bar otherName return=FALSE");
                return false;
            }

            /**
             * Requires record entries 7 and 9 to be non-null, and an empty string removes that
             * icon and its label. The icon edge is 14 * scl / 100: 14 pixels at scl 100, 21 at
             * 150. Labels are added or removed only when their parent state changes, so repeated
             * calls do not stack them.
             */
            @Override
            public void seticon(boolean force) {
                int tmp = 0;
                if (((String[]) (String[]) record)[7].length() > 0) {
                    // the state icon
                    tmp = 14 * bbpn.dpn.scl / 100;
                    stateicon = mercawareTypes.iconFromHash(bbpn.dpn.frm, ((String[]) (String[]) record)[7],
                            this, true, force);
                    stateicon = mercawareTypes.scaleImage(stateicon, new Dimension(tmp, tmp), true);
                } else {
                    stateicon = null;
                }
                mercawaredeb.traceln(9, "Bar seticon stateicon[" + ((String[]) (String[]) record)[7] + "]:" + stateicon);
                tmp = 14 * bbpn.dpn.scl / 100;
                if (((String[]) (String[]) record)[9].length() > 0) {
                    typeicon = mercawareTypes.iconFromHash(bbpn.dpn.frm, ((String[]) (String[]) record)[9],
                            this, true, force);
                    typeicon = mercawareTypes.scaleImage(typeicon, new Dimension(tmp, tmp), true);
                } else {
                    typeicon = null;
                }
                mercawaredeb.traceln(9, "Bar seticon typeicon[" + ((String[]) (String[]) record)[9] + "]:" + typeicon);
                if (stateicon != null) {
                    mercawaredeb.traceln(9, "Bar seticon stateicon:" + stateicon);
                    statelb.setIcon(stateicon);
                    if (statelb.getParent() == null) {
                        rightpn.add(statelb, BorderLayout.SOUTH);
                    }
                } else {
                    statelb.setIcon(null);
                    if (statelb.getParent() != null) {
                        rightpn.remove(statelb);
                    }
                }
                if (typeicon != null) {
                    typelb.setIcon(typeicon);
                    if (typelb.getParent() == null) {
                        rightpn.add(typelb, BorderLayout.NORTH);
                    }
                } else {
                    typelb.setIcon(null);
                    if (typelb.getParent() != null) {
                        rightpn.remove(typelb);
                    }
                }
            }

            public void setboundsB(Rectangle rec) {
                // Keeps the unpadded rectangle for getboundsB, then shrinks the visible one. At
                // scl 100 it moves down 2 pixels and loses 4 in height; at small scales the shift
                // is at least 1 and the loss at least 2. The caller's rec is altered.
                bounds = new Rectangle(rec);  // remember the original bounds
                rec.y = rec.y + Math.max(1, 2 * bbpn.dpn.scl / 100);
                rec.height = rec.height - Math.max(2, 4 * bbpn.dpn.scl / 100);
                setBounds(rec);
            }

            public Rectangle getboundsB() {
                // Returns a copy, so callers may change it without moving the bar.
                return new Rectangle(bounds);
            }

            /**
             * Requires a record with non-null entries 2 to 6 and 10 to 13. seticon runs on every
             * call.
             */
            public void settextB(String text, int numm, int count) {
                String ttip = "";
                setBackground(bgc);
                seticon(false);
                // With null text only the background and icons change, and text and tooltip keep
                // their old values. An empty seconds field shows as ":00", empty milliseconds as "
                // 000".
                if (text != null) {
                    centerlb.setText(text);
                    // make a ToolTip
                    ttip = "<html>" + ((String[]) (String[]) record)[2] +
                            " " + ((((String[]) (String[]) record)[4].length() != 0) ? ((String[]) (String[]) record)[4] : "") +
                            ((!bbpn.dpn.nosec) ? ((((String[]) (String[]) record)[10].length() != 0) ? ":" + ((String[]) (String[]) record)[10] : (":00")) : "") +
                            ((!bbpn.dpn.nosec && !bbpn.dpn.nomilsec) ? ((((String[]) (String[]) record)[12].length() != 0) ? (" " + ((String[]) (String[]) record)[12]) : " 000") : "") +
                            "<BR>" + ((String[]) (String[]) record)[3] +
                            " " + ((((String[]) (String[]) record)[5].length() != 0) ? ((String[]) (String[]) record)[5] : "") +
                            ((!bbpn.dpn.nosec) ? ((((String[]) (String[]) record)[11].length() != 0) ? ":" + ((String[]) (String[]) record)[11] : (":00")) : "") +
                            ((!bbpn.dpn.nosec && !bbpn.dpn.nomilsec) ? ((((String[]) (String[]) record)[13].length() != 0) ? (" " + ((String[]) (String[]) record)[13]) : " 000") : "") +
                            "<BR>" + ((String[]) (String[]) record)[6] +
                            "<BR>" + "</html>";
                    setToolTipText(ttip);
                    centerlb.setToolTipText(ttip);
                    doLayout();
                }
            }

            public void setfontB(Font f) {
                if (f != null) {
                    // Only the plain style of the given font is used. A null font leaves the label
                    // font as it is.
                    f = f.deriveFont(Font.PLAIN);
                    centerlb.setFont(f);
                }
            }

            public void setfocus() {
                centerlb.requestFocus();
            }

            public void setrecord(String[] rec) {

                record = rec;
                // orgname is the snapshot that otherName compares against later.
                orgname = rec[1];
                bgc = null;
                if (rec[8].length() > 0) {
                    bgc = mercawareTypes.hexToColor(rec[8]);
                }
                // If entry 8 yields no color, or yields black, the panel default background is
                // used.
                if (bgc == null || bgc.equals(Color.black)) {
                    bgc = bbpn.dpn.tdefbgc;
                }
                mercawaredeb.traceln(9, "Bar setrecord bgc:" + bgc);
            }

            /**
             * Dropping the record first makes the focus and mouse handlers skip selection for this
             * bar.
             */
            public void toremove() {
                record = null;
                toremove(null);
            }

            /**
             * A drag bar keeps this bar visible. Only a plain removal hides it.
             */
            public void toremove(Bar dragbar) {
                if (dragbar == null) {
                    setVisible(false);
                }
            }

            public void toadd(Container cont) {
                // Pooled bars keep their parent, so a bar is added only when it has none. Showing
                // it again is needed either way, because removal only hides.
                if (cont != null && getParent() == null) {
                    cont.add(this);
                }
                setVisible(true);  // reset back from drag
            }

            public void setcolorB(Color color) {
                if (color != null) {
                    setBorder(BorderFactory.createCompoundBorder(defbord, BorderFactory.createLineBorder(color, 1)));
                }
                else {
                    setBorder(defbord);
                }
            }

            public void recalcGraphicObjs() {
                recalcGraphicObjs(null);
            }

            /**
             * Requires a record. Without a drag bar this hides the bar and does not show it again;
             * toadd does that. A bar with a negative row offset gets empty bounds.
             */
            public void recalcGraphicObjs(Bar dragb) {
                mercawaredeb.traceln(4, "Bar recalcGraphicObjs mercawareconst.NOTET=" +
                        ((record != null) ? ((String[]) (String[]) record)[1] + ":" + ((String[]) (String[]) record)[6] : "NULL"));
                int nextrowy = 0, rowoffs = 0, off = 0, wid = 0;
                Rectangle oldrec = null;
                Rectangle rec = new Rectangle();
                toremove(dragb);  // hide the object except it is a drag version
                oldrec = (dragb != null) ? dragb.getboundsB() : null;  // use the (x,y,width)
                // presets
                rowoffs = bbpn.getRowOffset(this);
                if (rowoffs < 0) {
                    mercawaredeb.traceln(3, "Bar recalcGraphicObjs INVALID Bar (rowoffs<0)");
                    setBounds(0, 0, 0, 0);
                    return;
                }
                off = boffs;
                wid = bw;
                mercawaredeb.traceln(4, "Bar recalcGraphicObjs ORG off=" + off + ", wid=" + wid + ", rowoffs=" + rowoffs);
                mercawaredeb.traceln(4, "Bar recalcGraphicObjs CHECK_for_starttime: " + mercawareTypes.caltostr(BarsPanel.this.dpn.locationToCalendar(off)));
                // Clips a bar that starts left of the view: off -30 with wid 100 gives x 0 and
                // width 70.
                if (off < 0) {
                    wid = wid + off;  // Anfang verschwindet
                    off = 0;
                }
                rec.x = off;
                rec.y = bbpn.dpn.getRowPosition(rowoffs);
                rec.width = wid;
                // A dragged copy keeps the drag height. If the name is unchanged, it also keeps
                // its own y when that lies strictly inside the current row, so it stays in its
                // sub-row.
                if (oldrec != null) {  // it is a drag object !
                    rec.height = oldrec.height;
                    mercawaredeb.traceln(4, "Bar recalcGraphicObjs oldrec otherName=" + otherName());
                    if (!otherName()) {
                        // Wenn die horizontale Position mit dem Object das gedraggd wird übereinstimmt dann die eigene Y Position recyceln
                        // Da die Koordinaten nicht zeilengenau sind prüfen ob der y WERT im Rahmen der aktuellen Zeile liegt
                        nextrowy = bbpn.dpn.getRowPosition(rowoffs + 1);
                        mercawaredeb.traceln(4, "Bar recalcGraphicObjs oldrec rec.y=" + rec.y + " oldrec.y=" + oldrec.y + " nextrowy=" + nextrowy);
                        if (oldrec.y > rec.y && oldrec.y < nextrowy) {
                            mercawaredeb.traceln(4, "Bar recalcGraphicObjs oldrec rec.y from oldrec.y");
                            rec.y = oldrec.y;  // the org subposition for diagram panels !!
                        }
                    }
                } else {
                    // Not dragged: the bar takes the full scaled row height.
                    rec.height = bbpn.dpn.rows.getsclheight(rowoffs);
                }
                setboundsB(rec);  // sets bounds/width (on BarJPanel !)
                setfontB(bbpn.dpn.font);
                settextB(((String[]) (String[]) record)[6], 1, 1);
                invalidate();
                repaint();
                bbpn.sp.repaint(0L);
            }

            /**
             * Stores the given Calendars themselves, not copies. A missing end marks the bar
             * iswvor and writes start plus 15 minutes back into cals[1], so 10:00 gives 10:15.
             */
            public void setDateSpan(Calendar[] cals) { // setzt den Zeitspann den dieses Bar will !!
                starttime = cals[0];
                if (cals[1] == null) { // nur 1 Date- force WVOR - 15 minuten anhängen !
                    iswvor = true;
                    cals[1] = (Calendar) cals[0].clone();
                    cals[1].add(Calendar.MINUTE, 15);
                }
                endtime = cals[1];
                setmills();
            }

            public void setmills() {
                // starttime must be set. Without an end time the span has zero length.
                milst = starttime.getTimeInMillis();
                if (endtime != null) {
                    milet = endtime.getTimeInMillis();
                }
                else {
                    milet = milst;
                }
            }

            /**
             * Pixel offsets are measured from stacal, and the end is clipped to endcal.
             * Calendar.after is false for a null endtime, so endcal is used then. A start at pixel
             * 120 and an end at 300 give boffs 120 and bw 180.
             */
            public void setwidth() {
                boffs = bbpn.dpn.getPixWidth(bbpn.dpn.stacal, starttime);
                bw = bbpn.dpn.getPixWidth(bbpn.dpn.stacal, bbpn.dpn.endcal.after(endtime) ? endtime : bbpn.dpn.endcal);
                mercawaredeb.traceln(9, "Bar setwidth boffs=" + boffs + ", bw=" + bw);
                bw = bw - boffs;
                mercawaredeb.traceln(9, "Bar setwidth new_bw=" + bw);
            }


            class barFocusListener extends FocusAdapter {

                @Override
                public void focusGained(FocusEvent e) {
                    mercawaredeb.traceln(3, "Bar barFocusListener focusGained __START");
                    Object src = e.getSource();
                    if (record != null) {
                        bbpn.dpn.selection = ((String[]) (String[]) record)[0];  // put the record no to the dpn
                        if (starttime != null) {
                            // A clone, so later changes to the bar's starttime do not move
                            // frm.selectcal.
                            bbpn.dpn.frm.selectcal = (Calendar) starttime.clone();
                            mercawaredeb.traceln(3, "Bar barFocusListener set_frm.selectcal:" + mercawareTypes.caltostr(frm.selectcal));
                        }
                        else {
                            bbpn.dpn.frm.selectcal = null;
                            mercawaredeb.traceln(3, "Bar barFocusListener set_frm.selectcal:" + mercawareTypes.caltostr(frm.selectcal));
                        }
                        mercawaredeb.traceln(3, "Bar barFocusListener focusGained selection=" + bbpn.dpn.selection);
                    }
                    if (src != null) {
                        ((JComponent) src).setBorder(focusbrd);  // if src is e.g.a Label
                    }

                }

                @Override
                public void focusLost(FocusEvent e) {
                    mercawaredeb.traceln(3, "Bar barFocusListener focusGained __START");
                    Object src = e.getSource();
                    // The border is cleared to none, not restored to the bar's earlier border.
                    if (src != null) {
                        ((JComponent) src).setBorder(null);
                    }
                }
            }

        }

        class barMouseListener extends MouseAdapter {

            mercawareDiagramPanel mldpn = null;
            Bar mlbar = null;
            mercawareMouseEventHandler meh = null;
            int delay = 0;

            /**
             * An explicit panel wins, otherwise it comes from the bar. frm is read right away, so
             * one of them must yield a panel.
             */
            public barMouseListener(mercawareDiagramPanel dpn, Bar bar) {
                mlbar = bar;
                if (dpn != null) {
                    mldpn = dpn;
                }
                else if (bar != null && bar.bbpn != null && bar.bbpn.dpn != null) {
                    mldpn = bar.bbpn.dpn;
                }
                meh = new mercawareMouseEventHandler(mldpn.frm);
            }

            @Override
            public void mousePressed(MouseEvent e) {
                mercawaredeb.traceln(3, "Bar barMouseListener mousePressed __START");
                if (mlbar != null && mlbar.record != null && mldpn != null) {
                    mldpn.selection = ((String[]) (String[]) mlbar.record)[0];
                }
            }

            /**
             * ToolTipManager is shared by the whole application, so the zero delay applies
             * everywhere until mouseExited restores it. The old value is saved only while delay is
             * 0, so a later enter does not save the zero set here.
             */
            public void mouseEntered(MouseEvent e) {
                // disable tooltip delay
                ToolTipManager ttm = ToolTipManager.sharedInstance();
                if (delay == 0) {
                    delay = ttm.getInitialDelay();
                }
                ttm.setInitialDelay(0);
            }

            public void mouseExited(MouseEvent e) {
                // restore tooltip delay
                ToolTipManager ttm = ToolTipManager.sharedInstance();
                ttm.setInitialDelay(delay);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                mercawaredeb.traceln(3, "Bar barMouseListener mouseClicked __START");
                int num = 0, clcount = 0, modifs = 0;
                Object src = e.getSource();
                clcount = meh.getclickcount(e);
                modifs = e.getModifiers();
                clcount = e.getClickCount();

                // Without a field or its table nothing happens, not even focusing.
                if (mldpn == null || mldpn.field == null || mldpn.field.tar == null) {
                    return;
                }

                mldpn.setFocus();
                if (clcount == 2) {
                    if ((modifs & InputEvent.BUTTON1_MASK) != 0) { // only allow button1 double click
                        if (mlbar != null && mlbar.record != null) {
                            try {
                                // An unparsable record number leaves num at 0. A click without a
                                // bar or record sends -1.
                                num = Integer.parseInt(((String[]) (String[]) mlbar.record)[0]);
                            } catch (NumberFormatException nfex) {
                                mercawaredeb.traceln(3, "Bar barMouseListener mouseClicked EXCEPTION: " + nfex);
                            }
                        } else {
                            num = -1;
                        }
                        if (src instanceof BarsPanel) {
                            mldpn.doempty = true;
                        }
                        // e.getX() is relative to the component that was clicked.
                        Calendar cal = locationToCalendar(e.getX());
                        mercawaredeb.traceln(4, "barMouseListener mouseClicked date: " + cal.getTime());
                        if (mldpn.frm.hasSurvbit()) {  // Analysis etc. mode
                            mercawaredeb.traceln(4, "barMouseListener want detail: ");
                            // A true result ends handling here, so the bar does not take focus.
                            if (((mercawareTable) mldpn.field.tar).goToDetailView(num, false, null, cal)) {
                                return;
                            }
                        }
                        else {  // input mode
                            mercawaredeb.traceln(4, "barMouseListener want enter: ");
                            if (src instanceof JLabel) {
                                cal = null;  // 1.to avoid analyze of [CALENDAR] 2.Clicked not on Bar component (very low on the right or left side)
                            }
                            if (((mercawareTable) mldpn.field.tar).tabReactionOnEnter(num, false, null, cal)) {
                                return;
                            }
                        }
                    }
                }
                else if (clcount == 1) {  // singleclick-reaction
                    mercawaredeb.traceln(3, "Bar barMouseListener mouseClicked_1");
                    // A right click opens the popup and returns before the bar takes focus.
                    if ((modifs & InputEvent.BUTTON3_MASK) != 0) { // Button right (=popup menu)
                        mercawaredeb.traceln(3, "Bar barMouseListener mouseClicked_1 BUTTON3");
                        mldpn.field.showPopupMenu(e);
                        return;
                    }
                }
                // Reached by unhandled double clicks and by non-right single clicks. Focusing the
                // label runs barFocusListener, which stores the selection.
                if (mlbar != null) {
                    mlbar.setfocus();  // give the focuslistener a chance to do his work
                }
            }
        }

    }

}
