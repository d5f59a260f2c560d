/*
 * Shows the rows of a table as appointment boxes in a seven-day grid, with the hours of the day
 * running downwards inside a scroll pane. setData reads the header to map each role to a column
 * index (ind) and a field number (fnums), then turns each row it keeps into a term array. On the
 * first call after a reset it also picks the week to show. showWeek moves stacal/endcal to the
 * week containing a date and, when asked, sends the new span as sub-action 17. WeekPanel paints
 * from terms and records each painted rectangle in boxes, so clicks and tooltips hit-test against
 * the last paint; selection holds the chosen row number as text.
 */
package alrevex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * Appointment view of a sub table (tabtype 0x40): one week, a column per day, the hours of the day
 * downwards. The appointments are the table's rows; their columns are found by the header flags as
 * in mercawareDiagramPanel: ftype 4 (date) and ftype 5 (time) with 0x800000 start and 0x1000000 end,
 * ttype 10001 with 0x1000000 the text (else 0x800000), ftype 47 the tooltip.
 * Paging to another week sends it as select (sub-action 17); a double click enters an appointment,
 * or sends the clicked time for a new one.
 */
final class mercawareTerminPanel extends mercawareTimePanel implements Scrollable {

    /**
     * Field number last seen by setField; when it changes, the next setData chooses the week again
     * and the selection is cleared.
     */
    int fnum = 0;
    /** header index per role, the slots of mercawareDiagramPanel.setData (2/3 date, 4/5 time, 6 text, 8 tooltip) */
    private int[] ind = new int[14];
    /** appointments: Object[]{Integer row number, Calendar start, Calendar end, String text, String tooltip} */
    private ArrayList terms = new ArrayList();
    /** the week has been chosen from the data */
    private boolean positioned = false;

    private JPanel cpn = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JButton bprev = new JButton("<");
    private JButton btoday = new JButton();
    private JButton bnext = new JButton(">");
    private JLabel title = new JLabel();
    WeekPanel wpn = new WeekPanel();
    /**
     * Draws the day names through wpn.paintDays at this header's own width. The columns line up
     * with the grid only while both have the same width, since both use (w - tw) / 7.
     */
    private JPanel dayheader = new JPanel() {
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            // stacal is null until showWeek has run.
            if ( stacal != null )   wpn.paintDays(g,getWidth(),getHeight(),true);
        }
        public Dimension getPreferredSize() {
            // A width of 1 lets the BorderLayout stretch the header; its height is one text line
            // of the grid font plus 6 pixels.
            return new Dimension(1,getFontMetrics(wpn.getFont()).getHeight()+6);
        }
    };

    public mercawareTerminPanel(mercawareField fld) {
        super(fld);
        mercawaredeb.traceln(3,"mercawareTerminPanel <init> __START");
        // Same 14 role slots as ind. setData fills them, and showWeek passes them to
        // getFullTimeSpanString.
        fnums = new int[14];
        // The clone keeps later paging from changing frm.selectcal itself.
        currcal = getinstance(frm.selectcal != null ? (Calendar)frm.selectcal.clone() : null);
        setLayout(new BorderLayout());
        btoday.setText(frm.getStringForKeyS(11311,"Heute"));
        // One listener serves all three buttons. Today uses getinstance(null), and the arrows step
        // currcal by 7 days either way. The new week is sent, then focus goes back to the grid so
        // PageUp and PageDown keep working.
        ActionListener al = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Calendar c = getinstance(null);
                if ( e.getSource() != btoday ) {
                    c = (Calendar)currcal.clone();
                    c.add(Calendar.DATE,e.getSource() == bnext ? 7 : -7);
                }
                showWeek(c,true);
                setFocus();
            }
        };
        bprev.addActionListener(al);
        btoday.addActionListener(al);
        bnext.addActionListener(al);
        cpn.add(bprev);
        cpn.add(btoday);
        cpn.add(bnext);
        cpn.add(title);
        JPanel top = new JPanel(new BorderLayout());
        top.add(cpn,BorderLayout.NORTH);
        top.add(dayheader,BorderLayout.CENTER);
        // The button bar and the day names sit in the column header, so they stay in place while
        // the hours scroll under them.
        scpn.setColumnHeaderView(top);
        add(wpn,BorderLayout.CENTER);
        // Sets stacal and endcal before the first paint; nothing is sent while constructing.
        showWeek(currcal,false);
        setfontTP(field.par != null && field.par.font != null ? field.par.font : font);
    }

    /**
     * A null field or one without par clears the selection but keeps fnum, so the same field given
     * again still counts as unchanged.
     */
    public void setField(mercawareField f) {
        field = f;
        if ( f != null && f.par != null ) {
            if ( fnum != f.par.fieldnum ) {
                positioned = false;
                selection = "";
                fnum = f.par.fieldnum;
            }
        } else selection = "";
    }

    public void setfontTP(Font f) {
        mercawaredeb.traceln(3,"mercawareTerminPanel setfontTP __START f:"+f);
        f = f.deriveFont((float)f.getSize());
        super.setFont(f);
        font = f;
        bprev.setFont(f);
        btoday.setFont(f);
        bnext.setFont(f);
        title.setFont(f);
        // WeekPanel.setFont recomputes hh and tw, which change the hour row height and the hour
        // column width. The revalidate calls let the header height and the grid size follow.
        wpn.setFont(f);
        dayheader.setFont(f);
        dayheader.revalidate();
        revalidate();
        repaint();
    }

    public void setFocus() {
        mercawaredeb.traceln(3,"mercawareTerminPanel setFocus __START");
        wpn.requestFocus();
    }

    public void setvbounds() {
        revalidate();
    }

    /**
     * Clears frm.selectcal, terms and positioned, so the next setData chooses the week from the
     * data again. The reset week is shown without being sent.
     */
    public void resetcalendar() {
        currcal = getinstance(null);
        mercawaredeb.traceln(9,"mercawareTerminPanel resetcalendar currcal:"+mercawareTypes.caltostr(currcal));
        frm.selectcal = null;
        terms.clear();
        positioned = false;
        selection = "";
        showWeek(currcal,false);
    }

    /**
     * Shows the week of c. With tosend a new week is sent to the server as the select.
     */
    void showWeek(Calendar c, boolean tosend) {
        // Goes back to midnight of the week's first day, one day at a time, until DAY_OF_WEEK
        // equals firstdayofweek; this takes at most six steps. For example, a Thursday with a
        // Monday week start takes three steps.
        Calendar nsc = getinstance((Calendar)c.clone());
        nsc.set(Calendar.HOUR_OF_DAY,0);
        nsc.set(Calendar.MINUTE,0);
        while ( nsc.get(Calendar.DAY_OF_WEEK) != firstdayofweek )     nsc.add(Calendar.DATE,-1);
        // The week ends six days later at 23:59.
        Calendar nec = (Calendar)nsc.clone();
        nec.add(Calendar.DATE,6);
        nec.set(Calendar.HOUR_OF_DAY,23);
        nec.set(Calendar.MINUTE,59);
        mercawaredeb.traceln(3,"mercawareTerminPanel showWeek "+mercawareTypes.caltostr(nsc)+" tosend="+tosend);
        // Sends only when the week start actually changes, so showing the same week again sends
        // nothing. terms are cleared only when sendSubAction reports success, so the old boxes
        // stay when the send fails. frm.selectcal takes the new week either way.
        if ( tosend && field != null && !nsc.equals(stacal) ) {
            String span = mercawareTypes.getFullTimeSpanString(frm,fnums,essformat,new Calendar[] {nsc,nec},
                                                                new Calendar[] {stacal,endcal});
            if ( span != null && span.length() != 0 && field.sendSubAction(17,0,span) )    terms.clear();
            frm.selectcal = (Calendar)nsc.clone();
        }
        // currcal keeps the given date, not the week start, so paging by 7 days keeps the weekday.
        currcal = (Calendar)c.clone();
        stacal = nsc;
        endcal = nec;
        SimpleDateFormat df = new SimpleDateFormat(strdformat);
        // The title names the month and year of the week's first day, even when the week runs into
        // the next month.
        title.setText(df.format(nsc.getTime())+" - "+df.format(nec.getTime())+"  "+monthnames[nsc.get(Calendar.MONTH)]+" "+nsc.get(Calendar.YEAR));
        dayheader.repaint();
        repaint();
    }

    /**
     * Reads the appointments from the table data; the first time the week of the selected row,
     * of the position left by the back button, of the first appointment or of the selected date
     * is shown. isnew drops the selected appointment.
     */
    public void setData(boolean isnew) {
        mercawaredeb.traceln(3,"mercawareTerminPanel setData __START(isnew="+isnew+") msgcount="+msgcount);
        // Does nothing while msgcount is positive or while field, par, tabHeader or tabData is
        // missing.
        if ( msgcount > 0 || field == null || field.par == null || field.par.tabHeader == null || field.par.tabData == null )    return;
        Header h = field.par.tabHeader;
        // Roles that no header entry claims stay -1; cell then returns "" and toCal returns null
        // for them.
        Arrays.fill(ind,-1);
        Arrays.fill(fnums,-1);
        for ( int i = 0; i < h.size(); i++ ) {
            Object obj = h.get(i);
            int fn, ftype, ttype, flags, r = -1;
            if ( obj instanceof Column ) {
                fn = ((Column)obj).colNum;
                ftype = ((Column)obj).fType;
                ttype = ((Column)obj).tType;
                flags = ((Column)obj).flags;
            } else if ( obj instanceof mercawareFPar ) {
                fn = ((mercawareFPar)obj).fieldnum;
                ftype = ((mercawareFPar)obj).ftype;
                ttype = ((mercawareFPar)obj).ttype;
                flags = ((mercawareFPar)obj).flags;
            } else continue;
            // For example, a time column flagged 0x1000000 gets slot 5 (end time), and a date
            // column flagged 0x800000 gets slot 2 (start date). When both flags are set, start
            // wins. For ttype 10001, 0x1000000 gives slot 6 (text), 0x800000 alone gives slot 1
            // (fallback text), and ftype 47 with either flag gives slot 8. A later column with the
            // same role overwrites an earlier one.
            if ( ftype == 4 || ftype == 5 ) {
                int slot = ( ftype == 4 ? 2 : 4 );      // date or time: start slot, end slot + 1
                if ( ( flags&0x800000 ) != 0 )          r = slot;
                else if ( ( flags&0x1000000 ) != 0 )    r = slot+1;
            } else if ( ftype == 47 && ( flags&0x1800000 ) != 0 )
                r = 8;
            else if ( ttype == 10001 )
                r = ( flags&0x1000000 ) != 0 ? 6 : ( flags&0x800000 ) != 0 ? 1 : -1;
            if ( r >= 0 ) {
                ind[r] = i;
                fnums[r] = fn;
            }
        }
        // Only the field numbers take this fallback; for the cell itself, ind[3] is checked at the
        // end-date read below.
        if ( fnums[3] < 0 )     fnums[3] = fnums[2];   // without an end date the start date bounds both ends
        if ( isnew )    selection = "";
        terms.clear();
        Calendar early = null;
        for ( int i = 0; i < field.par.tabData.size(); i++ ) {
            Row row = (Row)field.par.tabData.get(i);
            // Rows with bit 4 of rowFlags set are left out.
            if ( ( row.rowFlags&4 ) != 0 )      continue;
            // Without a readable start date the row is dropped; a missing start time means
            // midnight.
            Calendar s = toCal(cell(row,2),cell(row,4));
            if ( s == null )                    continue;
            // The end falls back to the start date, and an end not after the start becomes start
            // plus one hour. For example, 09:00 with no end time gives an end of midnight, which
            // is not after the start, so the end becomes 10:00.
            Calendar e = toCal(cell(row,ind[3] >= 0 ? 3 : 2),cell(row,5));
            if ( e == null || !e.after(s) ) {
                e = (Calendar)s.clone();
                e.add(Calendar.HOUR_OF_DAY,1);
            }
            // Text comes from role 6, else role 1; the tooltip comes from role 8 and is "" when
            // unmapped.
            terms.add(new Object[] {Integer.valueOf(row.rowNummer),s,e,cell(row,ind[6] >= 0 ? 6 : 1),cell(row,8)});
            if ( early == null || s.before(early) )     early = s;
        }
        mercawaredeb.traceln(3,"mercawareTerminPanel setData terms="+terms.size()+" positioned="+positioned);
        // Runs once until setField or resetcalendar clears positioned. The week comes from the
        // selected row first, then the back-button position, then the earliest start, then
        // frm.selectcal.
        if ( !positioned ) {
            positioned = true;
            Calendar c = null;
            if ( field.par.selectedRow != null ) {
                c = mercawareTypes.getCalFromRow(frm,h,field.par.selectedRow);
            } else if ( frm.wasBackButton && frm.nextmaskcal != null ) {
                c = frm.nextmaskcal;
                // The back-button position is used once and then cleared.
                frm.nextmaskcal = null;
            }
            if ( c == null )    c = ( early != null ? early : frm.selectcal );
            if ( c != null )    showWeek(c,false);
            // Scrolls so hour hr is at the top when the grid allows it. hr is the hour of c, or 7
            // when c is missing or at hour 0. With hh 20, hour 7 starts at y 140.
            int hr = ( c != null && c.get(Calendar.HOUR_OF_DAY) > 0 ? c.get(Calendar.HOUR_OF_DAY) : 7 );
            wpn.scrollRectToVisible(new Rectangle(0,wpn.hourY(hr),1,scpn.getViewport().getHeight()));
        }
        wpn.repaint();
    }

    /**
     * Returns "" when the role is unmapped or the row is shorter than the mapped index.
     */
    private String cell(Row row, int role) {
        int i = ind[role];
        return ( i >= 0 && i < row.size() ? Row.cellText(row.get(i)) : "" );
    }

    /**
     * Date text in the frame's date format plus "HH:mm" (or midnight without time), or null.
     */
    private Calendar toCal(String d, String t) {
        if ( d == null || d.trim().length() == 0 )      return null;
        Calendar c = mercawareTypes.strToDate(frm,null,d,false);
        if ( c == null )                                return null;
        c = getinstance(c);
        c.set(Calendar.HOUR_OF_DAY,0);
        c.set(Calendar.MINUTE,0);
        // Hours come from the text before the first colon, minutes from up to two characters after
        // it. "9:30" gives 9:30, and "14:05:00" gives 14:05. A time starting with a colon is
        // ignored. If the minutes fail to parse, the hour already set stays and the minutes stay
        // 0.
        int p = ( t != null ? t.indexOf(':') : -1 );
        try {
            if ( p > 0 ) {
                c.set(Calendar.HOUR_OF_DAY,Integer.parseInt(t.substring(0,p).trim()));
                c.set(Calendar.MINUTE,Integer.parseInt(t.substring(p+1,Math.min(t.length(),p+3)).trim()));
            }
        } catch ( NumberFormatException ex ) {
            mercawaredeb.traceln(3,"mercawareTerminPanel toCal time["+t+"] "+ex);
        }
        return c;
    }

    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    /**
     * One unit scroll moves one hour row.
     */
    public int getScrollableUnitIncrement(Rectangle vr, int orient, int dir) {
        return wpn.hh;
    }

    /**
     * A block scroll moves the visible height less one hour row, so one hour stays in view across
     * the step.
     */
    public int getScrollableBlockIncrement(Rectangle vr, int orient, int dir) {
        return vr.height-wpn.hh;
    }

    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    /**
     * The week grid with the appointments; boxes of overlapping appointments share the day's width.
     * The control bar and the day names (dayheader) stay above it as the scroll pane's column header.
     */
    final class WeekPanel extends JPanel {

        /**
         * Both values hold until setFont measures the real font.
         */
        int hh = 20;    // hour height
        int tw = 40;    // width of the hour column
        /** the boxes painted last: Object[]{Rectangle, term} */
        private ArrayList boxes = new ArrayList();

        /**
         * setToolTipText("") registers the panel with the Swing tooltip manager, so
         * getToolTipText(MouseEvent) is asked on hover.
         */
        WeekPanel() {
            setBackground(Color.white);
            setFocusable(true);
            setToolTipText("");
            addFocusListener(flist);
            addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    requestFocus();
                    Object[] t = termAt(e.getX(),e.getY());
                    // A press on a box selects its row number; a press on empty space clears the
                    // selection.
                    selection = ( t != null ? t[0].toString() : "" );
                    repaint();
                }
                public void mouseClicked(MouseEvent e) {
                    clicked(e);
                }
            });
            addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    int code = e.getKeyCode();
                    // PageUp and PageDown page by a week and send it, like the arrow buttons.
                    if ( code == KeyEvent.VK_PAGE_UP || code == KeyEvent.VK_PAGE_DOWN ) {
                        Calendar c = (Calendar)currcal.clone();
                        c.add(Calendar.DATE,code == KeyEvent.VK_PAGE_DOWN ? 7 : -7);
                        showWeek(c,true);
                        e.consume();
                    }
                }
            });
        }

        public void setFont(Font f) {
            super.setFont(f);
            FontMetrics fm = getFontMetrics(f);
            // An hour row is one text line plus 6 pixels; the hour column fits "00:00" plus 8
            // pixels.
            hh = fm.getHeight()+6;
            tw = fm.stringWidth("00:00")+8;
        }

        public Dimension getPreferredSize() {
            // Asks for at least 40 pixels per day and 24 hour rows.
            return new Dimension(tw+7*40,24*hh);
        }

        int hourY(int h) {
            return h*hh;
        }

        /**
         * Gives the pixel offset from the day's midnight. A start on an earlier day maps to 0, and
         * an end on a later day is capped at 24 rows. With hh 20, 09:30 is 570 minutes, so 570 *
         * 20 / 60 = 190.
         */
        private int minuteY(Calendar c, Calendar day) {
            if ( c.before(day) )        return 0;
            long m = ( c.getTimeInMillis()-day.getTimeInMillis() )/60000;
            return (int)Math.min(24*hh,m*hh/60);
        }

        /**
         * Searches from the last box painted, so the box drawn on top wins.
         */
        Object[] termAt(int x, int y) {
            for ( int i = boxes.size()-1; i >= 0; i-- ) {
                Object[] b = (Object[])boxes.get(i);
                if ( ((Rectangle)b[0]).contains(x,y) )      return (Object[])b[1];
            }
            return null;
        }

        /**
         * Time of the clicked quarter hour, or null outside the days.
         */
        Calendar pointToCalendar(int x, int y) {
            // For example, with tw 40 and width 740, colw is 100. x 260 gives (220) / 100 = day
            // index 2. y 190 with hh 20 gives 570 minutes, rounded down to a quarter hour, so
            // 09:30. Math.min keeps the leftover pixels right of the seventh column on the last
            // day.
            int colw = ( getWidth()-tw )/7;
            if ( x < tw || colw <= 0 || stacal == null )      return null;
            Calendar c = (Calendar)stacal.clone();
            c.add(Calendar.DATE,Math.min(6,( x-tw )/colw));
            c.add(Calendar.MINUTE,( y*60/hh )/15*15);
            return c;
        }

        void clicked(MouseEvent e) {
            mercawaredeb.traceln(3,"mercawareTerminPanel clicked count="+e.getClickCount());
            if ( field == null || !(field.tar instanceof mercawareTable) )     return;
            Object[] t = termAt(e.getX(),e.getY());
            // A single right click opens the field's popup menu. A double left click passes the
            // appointment's row number and start, or -1 and the clicked time. tabReactionOnEnter
            // gets the time only for an empty spot.
            if ( e.getClickCount() == 1 && ( e.getModifiers() & InputEvent.BUTTON3_MASK ) != 0 ) {
                field.showPopupMenu(e);
            } else if ( e.getClickCount() == 2 && ( e.getModifiers() & InputEvent.BUTTON1_MASK ) != 0 ) {
                int num = ( t != null ? ((Integer)t[0]).intValue() : -1 );
                Calendar cal = ( t != null ? (Calendar)t[1] : pointToCalendar(e.getX(),e.getY()) );
                if ( cal == null )  return;     // the hour column: neither an appointment nor a time
                mercawareTable tbl = (mercawareTable)field.tar;
                if ( frm.hasSurvbit() )     tbl.goToDetailView(num,false,null,cal);
                else                        tbl.tabReactionOnEnter(num,false,null,t != null ? null : cal);
            }
        }

        public String getToolTipText(MouseEvent e) {
            Object[] t = termAt(e.getX(),e.getY());
            if ( t == null )    return null;
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            // The tooltip is "HH:mm - HH:mm text", with the tooltip column on a second line when
            // it is not empty.
            String tt = df.format(((Calendar)t[1]).getTime())+" - "+df.format(((Calendar)t[2]).getTime())+" "+t[3];
            return ( ((String)t[4]).length() > 0 ? tt+"\n"+t[4] : tt );
        }

        /**
         * Day columns of width w and height h: today and weekends shaded, with or without the day names.
         */
        void paintDays(Graphics g, int w, int h, boolean names) {
            // Today is filled with atbgc; Saturday and Sunday are filled with tdefbgc.
            int colw = ( w-tw )/7;
            Calendar today = getinstance(null);
            SimpleDateFormat df = new SimpleDateFormat(strdformat);
            Calendar day = (Calendar)stacal.clone();
            for ( int d = 0; d < 7; d++, day.add(Calendar.DATE,1) ) {
                int x = tw+d*colw;
                int dow = day.get(Calendar.DAY_OF_WEEK);
                boolean istoday = ( day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) );
                if ( istoday || dow == Calendar.SATURDAY || dow == Calendar.SUNDAY ) {
                    g.setColor(istoday ? atbgc : tdefbgc);
                    g.fillRect(x+1,0,colw-1,h);
                }
                g.setColor(vgc);
                g.drawLine(x,0,x,h);
                // daynames: 8 entries by DAY_OF_WEEK (the default) or 7 from Sunday (frm.calp)
                if ( names )    g.drawString(daynames[dow+daynames.length-8]+" "+df.format(day.getTime()),x+4,g.getFontMetrics().getAscent()+3);
            }
        }

        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if ( stacal == null )   return;
            FontMetrics fm = g.getFontMetrics();
            int colw = ( getWidth()-tw )/7;
            // Boxes are rebuilt on every paint, so hit tests always match what is on screen.
            boxes.clear();
            paintDays(g,getWidth(),hourY(24),false);
            for ( int h = 0; h < 24; h++ ) {
                g.setColor(hhgc);
                // Hour lines span only the whole day columns, not the leftover pixels on the
                // right.
                g.drawLine(0,hourY(h),tw+7*colw,hourY(h));
                g.setColor(hsgc);
                g.drawString(( h < 10 ? "0" : "" )+h+":00",4,hourY(h)+fm.getAscent()+2);
            }
            // For each day, each term that overlaps it goes into the first lane whose last end is
            // not after the term's start. Terms are taken in table order. For example, 9–10,
            // 9:30–11 and 10–12 get lanes 0, 1 and 0, which makes two lanes.
            Calendar day = (Calendar)stacal.clone();
            for ( int d = 0; d < 7; d++, day.add(Calendar.DATE,1) ) {
                Calendar next = (Calendar)day.clone();
                next.add(Calendar.DATE,1);
                ArrayList dayterms = new ArrayList();
                ArrayList laneends = new ArrayList();
                for ( int i = 0; i < terms.size(); i++ ) {
                    Object[] t = (Object[])terms.get(i);
                    // The overlap test is: the term starts before the next midnight and ends after
                    // this one. A term spanning several days therefore shows on each of them.
                    if ( !((Calendar)t[1]).before(next) || !((Calendar)t[2]).after(day) )     continue;
                    int lane = 0;
                    while ( lane < laneends.size() && ((Calendar)laneends.get(lane)).after((Calendar)t[1]) )   lane++;
                    if ( lane == laneends.size() )  laneends.add(t[2]);
                    else                            laneends.set(lane,t[2]);
                    dayterms.add(new Object[] {t,Integer.valueOf(lane)});
                }
                for ( int i = 0; i < dayterms.size(); i++ ) {
                    Object[] t = (Object[])((Object[])dayterms.get(i))[0];
                    // Every box of the day takes the width of one lane, using that day's lane
                    // count, even boxes that overlap nothing. With colw 100 and 2 lanes, lw is 48.
                    int lw = ( colw-3 )/laneends.size();
                    int y = minuteY((Calendar)t[1],day);
                    // A box is at least half an hour row high, so short appointments stay
                    // clickable.
                    Rectangle r = new Rectangle(tw+d*colw+2+((Integer)((Object[])dayterms.get(i))[1]).intValue()*lw,y,lw-1,Math.max(minuteY((Calendar)t[2],day)-y,hh/2));
                    boxes.add(new Object[] {r,t});
                    // The selected appointment is drawn darker.
                    g.setColor(t[0].toString().equals(selection) ? new Color(120,160,230) : new Color(190,210,250));
                    g.fillRect(r.x,r.y,r.width,r.height);
                    g.setColor(Color.black);
                    g.drawRect(r.x,r.y,r.width,r.height);
                    // Drawing through a clipped copy keeps long text inside the box.
                    Graphics cg = g.create(r.x+2,r.y,r.width-3,r.height);
                    cg.drawString((String)t[3],0,fm.getAscent()+1);
                    cg.dispose();
                }
            }
        }
    }
}
