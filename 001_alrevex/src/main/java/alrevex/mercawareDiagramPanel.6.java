package alrevex;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Calendar;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class mercawareDiagramPanel extends mercawareTimePanel {

	class DiagRow {		// Diagrammanzeige
		int height = 24; // Diagrammhoehe
		Object name = "";
		public DiagRow (Object name) {
			this.name = name;
		}
		/**
		 * Rows count as equal by name, compared either with a String or with another row.
		 */
		public boolean equals (Object obj) {		// compare name with argument
			if (obj instanceof String)		return (name.equals ((String)obj));
			else if (obj instanceof DiagRow)	return (name.equals (((DiagRow)obj).name));
			else					return (false);
		}
	}

	int scl = 100; // Diagrammskalierung in %

  // Innere Rasterung
	public int interunit = 700000001;
  public float raster = 1;
  public int rastunit = 86400000;

  
	DiagrammRows rows = null;

	class BarsPanel extends JPanel {
		
		mercawareDiagramPanel dpn = null;

    Dimension currd = new Dimension (10,10);
		int rowcount = 0;
		int y, x;
		
		class bpnColumnHeaderPanel extends JPanel {
			BarsPanel barspn = null;
			mercawareDiagramPanel hdpn = null;
			Calendar hptoday = null;
			Point mloc = new Point();
			int j, i, x, y, dsw, dsy, dofw;
			
			public bpnColumnHeaderPanel (BarsPanel dp) {
				super ();
				barspn = dp;
				hdpn = dp.dpn;
				setBackground (Color.white);
				setBorder (BorderFactory.createLineBorder (Color.black));
				hptoday = BarsPanel.this.dpn.getinstance ();
				// Setting a non-null tooltip registers the panel with the tooltip manager, so the
				// getToolTipText override is asked.
				this.setToolTipText ("xxxx");
				this.addMouseMotionListener(new MouseMotionAdapter(){
					public void mouseMoved(MouseEvent e){
						if (e != null)
							mloc = e.getPoint ();
					}
				});
			}

			int sg = 0, rollvalue, rollconst, roundval, getconst, halfh, switchval, lastx, colw;
			Dimension d = null;
			String daystr = null;
			Font font = null;
			FontMetrics fm = null;
			Calendar tmpcal = null, lastcal = null;
			Rectangle clip = null;
			boolean fondmodfied, nocheck;
			
			public void paintComponent (Graphics g) {
				super.paintComponent (g);
				d = this.getSize ();
				mercawaredeb.traceln (4, "bpnColumnHeaderPanel paintComponent   this.locat: " + this.getLocation ());
				mercawaredeb.traceln (4, "bpnColumnHeaderPanel paintComponent   this.prefs: " + this.getPreferredSize ());
				mercawaredeb.traceln (4, "bpnColumnHeaderPanel paintComponent    this.size: " + d);
				mercawaredeb.traceln (4, "bpnColumnHeaderPanel paintComponent barspn.currd: " + barspn.currd);
		
				sg = y = x = i = j = colw = lastx = switchval = getconst = roundval = rollconst = rollvalue = 0;
        dofw = dsw = 0;
				daystr = null;
				g.setFont (this.getFont ());
				font = g.getFont ();
				fm = this.getFontMetrics (font);
				lastcal = tmpcal = null;
				clip = getVisibleRect ();
				halfh = d.height / 2;
				fondmodfied = nocheck = false;
				dsy = halfh - fm.getDescent () - 1;
				mercawaredeb.traceln (9, "bpnColumnHeaderPanel paintComponent fm.getHeight()="+fm.getHeight()+", dsy=" + dsy);

				g.setColor (Color.black);
				
				// Paint the baseline.
				g.drawLine (0, halfh, barspn.currd.width, halfh);
				// Two bands: the upper one (i == 0) steps through the next coarser unit from
				// getUnitPlus, and the lower one steps through rastunit in multiples of raster.
				for (i = 0; i < 2; i++) {
					x = lastx = 0;
					mercawaredeb.traceln (4, "bpnColumnHeaderPanel paintComponent ("+i+") *************");
					if (i == 0) {
						switchval = hdpn.getUnitPlus (hdpn.rastunit, 1);
						roundval = switchval;
						}
					else {
						roundval = switchval = hdpn.rastunit;
						}
					mercawaredeb.traceln (4, "bpnColumnHeaderPanel paintComponent ("+i+") switchval="+mercawareTypes.untostr(switchval)+", roundval="+mercawareTypes.untostr(roundval));
					// This maps a unit to the Calendar field that is added and read. 700000001 and
					// 700000002 stand for month and year. Anything else falls to day steps, which
					// add DAY_OF_YEAR but read DATE.
					switch (switchval) {
						case 1				:	rollconst = getconst = Calendar.MILLISECOND;
																			break;
						case 1000			:	rollconst = getconst = Calendar.SECOND;
																			break;
						case 60000			:	rollconst = getconst = Calendar.MINUTE;
																			break;
						case 3600000		:	rollconst = getconst = Calendar.HOUR_OF_DAY;
																			break;
						case 604800000		:	rollconst = getconst = Calendar.WEEK_OF_YEAR;
																			break;
						case 700000001		:	rollconst = getconst = Calendar.MONTH;
																			break;
						case 700000002		:	rollconst = getconst = Calendar.YEAR;
																			break;
						default				:	rollconst = Calendar.DAY_OF_YEAR;
																			getconst = Calendar.DATE;
																			break;
						}
					
					mercawaredeb.traceln (4, "bpnColumnHeaderPanel paintComponent ("+i+") rollconst=" + rollconst + ", getconst=" + getconst);
						
					for (j = 0; x < barspn.currd.width; j++) {
						// Each tick starts from a fresh clone of stacal and adds j steps to the
						// rounded start, so stacal is never changed and errors do not add up from
						// one tick to the next.
						tmpcal = (Calendar) hdpn.stacal.clone ();
						if (i == 0)	rollvalue = j;
						else				rollvalue = (int) (hdpn.raster * j);
						mercawaredeb.traceln (4, "bpnColumnHeaderPanel paintComponent ["+j+"] rollvalue=" + rollvalue);
          	tmpcal = hdpn.roundcal (tmpcal, roundval, false);
						mercawaredeb.traceln (4, "bpnColumnHeaderPanel paintComponent ["+j+"] rounded tmpcal["+mercawareTypes.caltostr (tmpcal)+"]");
						tmpcal.add (rollconst, rollvalue);
						mercawaredeb.traceln (4, "bpnColumnHeaderPanel paintComponent ["+j+"] rolled tmpcal["+mercawareTypes.caltostr (tmpcal)+"]");
						g.setColor (Color.black);
						lastx = x;
						x = hdpn.getPixWidth (hdpn.stacal, tmpcal);
						
						// A column cut off at the panel edge is too narrow to judge the font size,
						// so nocheck skips the fitting step.
						if (x > barspn.currd.width) {
							x = barspn.currd.width;
							nocheck = true;
							}
						
						g.drawLine (x, y, x, y + halfh);
						
						mercawaredeb.traceln (4, "bpnColumnHeaderPanel paintComponent ["+j+"] x="+x+", lastx="+lastx);
						
						// A label belongs to the column between the previous tick and this one, so
						// the first tick only sets lastcal.
						if (j > 0) {
							if (lastcal == null)			daystr = "LEER";
							else if (i == 0)	daystr = hdpn.getRoundCalStr (lastcal, switchval);
							else							daystr = String.valueOf (lastcal.get (getconst) + (getconst == Calendar.MONTH ? 1 : 0));	// Monate starten mit 0
							
							colw = x - lastx;
							
							// The font is fitted once per band, on the first column that is not
							// clipped. It shrinks from the current size down to 7 points until the
							// test string fits. If nothing fits, the size is kept. The chosen font
							// stays on g, so the lower band starts from the upper band's size.
							if (! fondmodfied && ! nocheck) {
								mercawaredeb.traceln (4, "bpnColumnHeaderPanel paintComponent ["+j+"] CHANG_FONT");
								Font f = g.getFont ();
								FontMetrics tmpfm = null;
								String teststr = null;
								int testw = 0;
								int fs = f.getSize ();
								mercawaredeb.traceln (4, "bpnColumnHeaderPanel paintComponent ["+j+"] CHANG_FONT fs="+fs);
								// The test strings stand for the widest expected label:
								// three-digit milliseconds, four-digit years, and two digits
								// otherwise.
								if (i == 0)	teststr = daystr;
								else if (switchval == 1)	teststr = "999";
								else if (switchval == 700000002)	teststr = "2999";
								else																teststr = "99";
								for (int l = fs; l >= 7; l--) {
									f = f.deriveFont ((float)l);
									tmpfm = this.getFontMetrics (f);
									testw = tmpfm.stringWidth (teststr);
									if (testw < colw - 1) {
										g.setFont (f);
										fm = tmpfm;
										mercawaredeb.traceln (4, "bpnColumnHeaderPanel paintComponent ["+j+"] CHANG_FONT NEW:" + f);
										break;
										}
									}
								fondmodfied = true;
								}
							dsw = fm.stringWidth (daystr);
							// The label is drawn only if it is narrower than its column, centred
							// in it: colw 40, dsw 20 gives sg 10.
							if (dsw < colw) {
								sg = colw / 2 - dsw / 2;
								// In day columns, Sundays are drawn dark red and today is drawn
								// dark green.
								if (switchval == 86400000) {
									dofw = lastcal.get (Calendar.DAY_OF_WEEK);
									if (dofw == Calendar.SUNDAY)
											g.setColor (Color.red.darker ());
									else {
										if (lastcal.get (Calendar.DAY_OF_YEAR) == hptoday.get (Calendar.DAY_OF_YEAR)
										&& lastcal.get (Calendar.YEAR) == hptoday.get (Calendar.YEAR))
												g.setColor (Color.green.darker ());
										else	g.setColor (Color.black);
										}
									}
								g.drawString (daystr, lastx + sg, dsy);
								mercawaredeb.traceln (4, "bpnColumnHeaderPanel paintComponent ["+j+"] str_pos["+(lastx + sg)+","+dsy+"], daystr["+daystr+"]");
								}
							}
						lastcal = tmpcal;
						// Ticks past the right edge of the visible area are not painted.
						if (x > clip.width + clip.x) {
							mercawaredeb.traceln (4, "bpnColumnHeaderPanel paintComponent ["+j+"] BREAK clip.width="+clip.width);
							break;
							}
						}
					// Per-band state is reset, and the drawing origin and text baseline move down
					// into the lower half.
					nocheck = false;
					lastcal = null;
					y += halfh;
					dsy += halfh;
						
					fondmodfied = false;
					}
				}
		
			/**
			 * The lower half reports the cell at rastunit and the upper half at interunit.
			 */
			public String getToolTipText () {
				Calendar cal = hdpn.locationToCalendar (mloc.x);
				
				if (cal != null) {
					String hstr = "";
					int unit;
					if (mloc.y > (this.getSize().height / 2))
																							unit = hdpn.rastunit;
					else                                         unit = hdpn.interunit;
					mercawaredeb.traceln (9, "bpnColumnHeaderPanel createToolTip unit="+mercawareTypes.untostr(unit));
					mercawaredeb.traceln (9, "bpnColumnHeaderPanel createToolTip cal.str["+hdpn.getRoundCalStr (cal, unit)+"] hstr["+hstr+"]");
					return hdpn.getRoundCalStr (cal, unit) + hstr;
					}
				return super.getToolTipText ();
				}
			}
		
		class Range {
			int upper = 0;
			int lower = 0;
			String text;
			public Range (int u, int l, String t) {
				upper = u;
				lower = l;
				text = t;
				}
			public String toString () {return "upper: " + upper + ", lower: " + lower + ", text: " + text; } 
			}
		
		class bpnRowHeaderPanel extends JPanel {
		
			BarsPanel barspn = null;
			mercawareDiagramPanel rhdpn = null;
			FontMetrics fm = null;
			LinkedList<Range> ranges = null;
	
			public bpnRowHeaderPanel (BarsPanel p) {
				super ();
				barspn = p;
				rhdpn = p.dpn;
				setBackground (Color.white);
				setBorder (BorderFactory.createLineBorder (Color.black));
				setBackground (Color.white);
				
				// Zeilenbereiche fuer die Tooltips berechnen
				addMouseListener (new MouseAdapter() {
					public void mouseEntered (MouseEvent e){
						int yp = 0, y = 0;
						String text;
						DiagRow dr = null;
						ranges = new LinkedList<> ();
						for (int i=0; i<rowcount; i++){
							text = (String)rhdpn.rows.get (i);
							dr = rhdpn.rows.getobj (i);
							// Ranges use the same scl scaling as painting: a row of 24 at scl 150
							// spans 36 pixels.
							Range r = new Range ((yp                 ) * rhdpn.scl / 100,
																		(yp + dr.height      ) * rhdpn.scl / 100,
																		text);
							ranges.add (r);
							yp += dr.height;
							}
							}
					});
				addMouseMotionListener (new MouseAdapter() {
					public void mouseMoved (MouseEvent e){
						int y = e.getY ();
						for (Range r : ranges) {
							// The top edge is inclusive and the bottom edge exclusive. Outside
							// every range, the last text stays.
							if (r.upper <= y && r.lower > y)
								bpnRowHeaderPanel.this.setToolTipText (r.text);
						  }
							}
					});
				}
			

			
			public void paintComponent (Graphics g){
				super.paintComponent (g);
				mercawaredeb.traceln (9, "bpnRowHeaderPanel paintComponent __START");
				String daystr = null;
				int y = 0, stry, strx, yp = 0;
				DiagRow dr = null;
				fm = this.getFontMetrics (g.getFont ());
				int fonddesc = fm.getDescent (), fonth = fm.getHeight ();
				Dimension dim = this.getSize ();
				g.setColor (Color.black);
				g.drawLine (0, 0, dim.width, 0);
				for (int i=0; i<rowcount; i++){
					stry = rhdpn.rows.getsclheight (i);
					strx = 2;
					stry = y + (stry / 2 + fonth / 2 - fonddesc);
					g.drawString ((String)rhdpn.rows.get (i),strx,stry);
					dr = rhdpn.rows.getobj (i);
					yp += dr.height;
					// The row line is computed from the summed unscaled heights and scaled once,
					// so rounding never accumulates: three rows of 24 at scl 110 give 26, 52, 79
					// rather than 26, 52, 78.
					y = yp * rhdpn.scl / 100;
					g.drawLine (0, y, dim.width, y);
					}
				}
			}
		}
	}
