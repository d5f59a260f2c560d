package alrevex;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/** 
 * Diagram management and visualization
 */
public class mercawareDiagramPanel extends mercawareTimePanel {
	
	/*  scaler */
	int scl=100;
	
	boolean nosec=true;
	
	boolean nomilsec=true;
	
	/** diagram time step (raster and unit)  */
	public float raster = 1;
	
	/** diagram time step units (millisec, sec, min, hour, day, week, month, year) */
	public int rastunit = 86400000;
	
	/** units arr. and their glob names */
	final int[] uniarr = { 1, 1000, 60000, 3600000, 86400000, 604800000, 700000001, 700000002 };
	
	/** units arr. and their glob names */
	final int[] mxduniarr = { 11317, 11318, 11319, 11321, 11322, 11323, 11324, 11325 };

	/** drawed column witdth */
	public float colwidth=20;
	
	/** height and state of row in drawing */
	public int orgrowh=24;

	/** state of rows heigths */
	public int rowhstate = 0;

	/** diagrams rows definition */
	DiagrammRows rows = null;


	class DiagIntersectionGroups extends Vector {
	
		public DiagIntersectionGroups() {
			super();
		}
		
		/**
		 * Replaces the contents with len empty groups.
		 */
		public void setsize(int len) {
			this.clear();
			for(int i=0;i<len;i++) {
				this.add(new Vector(5));
			}
		}
		
		@Override
		public void clear() {
			int i = 0;
			// Empties each inner group before dropping it.
			for (i = 0; i < this.size(); i++) {
				((Vector)this.get(i)).clear();
			}
			super.clear();
		}
	}


	/**
	 *  Calculate client width of bar for this duration
	 *  Calculates width rely, mainly, on diagram current colwidth.
	 * @param sc calendar of start
	 * @param ec calendar of finish
	 * @return  width in pixels
	 */
	public int getPixWidth(Calendar sc, Calendar ec) {
		long w = 0;
		float ret = 0;
		// Values from 700000001 up are month and year codes, not millisecond lengths, so they
		// cannot be used in the formula and go through forYorM instead.
		if (rastunit < 700000001) {
			w = getmsspan(sc,ec);
			// Converts milliseconds to pixels: with a day unit, raster 1, colwidth 20, scl 100 and
			// a two-day span, 172800000*20*100/(86400000*100) gives 40 px.
			ret = (w * colwidth * scl) / (raster * rastunit * 100f);
		}
		else
			ret = (forYorM(sc, ec) * scl)/ 100;
		// A negative or zero width, such as a finish before the start, is drawn as 0 px.
		return (ret > 0)? Math.round(ret) : 0;
	}

	/**
	 *  Get raster value for given mercawareClientWidth and bar width
	 * @param w pixelwidht
	 * @param sc calendar of start
	 * @param ec calendar of finish
	 * @return raster value
	 */
	public float getRaster(int w, Calendar sc, Calendar ec) {
		long tmp = 0;
		float r = 0;
		long span = 0;
		if (sc != null && ec != null) {
			tmp = ec.get(Calendar.YEAR) - sc.get(Calendar.YEAR);
			switch (rastunit) {
			case 700000001:
				if (tmp == 0)
					span = ec.get(Calendar.MONTH) - sc.get(Calendar.MONTH);
				else
					span = ec.get(Calendar.MONTH)+(12-sc.get(Calendar.MONTH));
				span += Math.max(0,tmp - 1) * 12;
				break;
			case 700000002:
				span = tmp;
				break;   
			default:
				span = getmsspan(sc,ec);
				break;
			}
			// Null calendars or a span of zero or less give a raster of 0.
			if (span > 0) {
				if (rastunit < 700000001) {
					// Inverse of getPixWidth, worked in double so large millisecond spans keep
					// their precision.
					r = (float) ((double) raster * rastunit * w * 100d)/(span * scl);
				} else
					r = (w * 100)/ (span * scl);
			} else
				r = 0;                                                                                                                    
		}
		mercawaredeb.traceln(3,"mercawareDiagramPanel getRaster return=" + r );
		return r;
	
	}

	/**
	 *  Calculate client time for given x position on the diagram
	 * @param xpos int
	 * @return calendar for this position, null without start calendar
	 */
	public Calendar locationToCalendar(int xpos) {
		long w = 0;
		Calendar newcal = null;
		// Without a start calendar there is no origin to measure x from.
		if (stacal == null)
			return null;
		newcal = (Calendar)stacal.clone();
		mercawaredeb.traceln(5,"mercawareDiagramPanel locationToCalendar __START(xpos="+xpos+")");
		mercawaredeb.traceln(5,"mercawareDiagramPanel locationToCalendar stacal:"+mercawareTypes.caltostr(stacal));
		if (rastunit < 700000001) {
			w = (long)(xpos * raster * rastunit * 100f / (colwidth * scl));
			newcal.setTimeInMillis(stacal.getTimeInMillis() + w);
			mercawaredeb.traceln(5,"mercawareDiagramPanel locationToCalendar (<mercawareconst.MON) w="+w+",stacal.Millis="+stacal.getTimeInMillis());
		} else  {
			mercawaredeb.traceln(5,"mercawareDiagramPanel locationToCalendar (>=mercawareconst.MON)");
			// Undoes the scl zoom first, so locYorM works in pixels at 100 percent.
			newcal = locYorM((xpos*100)/scl);
		}
		// Minute rounding takes priority, and second rounding applies only when seconds are shown.
		if (nosec)
			newcal = roundcal(newcal, 60000,false);
		else if (nomilsec)
			newcal = roundcal(newcal, 1000,false);
		mercawaredeb.traceln(5,"mercawareDiagramPanel locationToCalendar newcal:"+mercawareTypes.caltostr(newcal));
		return newcal;
	}

	/** for YEAR and MONTH locationToCalendar*/
	private Calendar locYorM(int xpos) {
		mercawaredeb.traceln( 3,"locYorM __START(xpos="+xpos+")");
		// In year mode a column is one year and months are colwidth/12 wide. In month mode a
		// column is one month. Each smaller unit below that takes the remaining pixels at a finer
		// pixel-per-unit ratio (mtr).
		int yeo=0,yec=0,moo=0,moc=0,weo=0,wec=0,dao=0,dac=0,
		hoo=0,hoc=0,mio=0,mic=0,seo=0,sec=0,mso=0,msc=0;
		Calendar newcal = null;
		int mtr=1,modul=0;
		modul = xpos;   
		mercawaredeb.traceln( 3,"locYorM stacal:"+mercawareTypes.caltostr(stacal));
		if(rastunit == 700000002) {
			mercawaredeb.traceln(3,"locYorM _YEAR");
			newcal = roundcal((Calendar)stacal.clone(), rastunit,false);
			mercawaredeb.traceln(3,"locYorM _YEAR newcal:"+mercawareTypes.caltostr(newcal));
			// If the start is not on a unit boundary, the first column is partial. Its width is
			// used up by stepping to the next boundary before whole columns are counted.
			if(!newcal.equals(stacal)) {
				mercawaredeb.traceln(3,"locYorM _YEAR NotEquals");                  
				newcal.add(Calendar.YEAR,1);
				modul -= getPixWidth(stacal, newcal);                                      
			}
			mercawaredeb.traceln( 3,"locYorM _YEAR modul="+modul);                        
			// A position inside the partial first column maps to that first boundary.
			if(modul <= 0) {
				return newcal;
			}
			yec = (int)(modul / colwidth);
			modul -= (int)(yec * colwidth);
			mercawaredeb.traceln( 3,"locYorM yec="+yec+", modul="+modul);                              
			mercawaredeb.traceln( 3,"locYorM ="+yec+", modul="+modul);                              
			if( yec != 0)
				newcal.add(Calendar.YEAR, yec);
			if(modul <= 0) 
				return newcal;
			mtr *= 12;
		}               
		else {
			mercawaredeb.traceln(3,"locYorM _MONTH");
			newcal = roundcal((Calendar)stacal.clone(), rastunit,false);
			mercawaredeb.traceln(3,"locYorM _YEAR newcal:"+mercawareTypes.caltostr(newcal));
			if(!newcal.equals(stacal)) {
				mercawaredeb.traceln(3,"locYorM _MONTH NotEquals");                 
				newcal.add(Calendar.MONTH,1);
				modul -= getPixWidth(stacal, newcal);                                      
			}
			mercawaredeb.traceln(3,"locYorM _MONTH modul="+modul);                        
			if(modul <= 0) 
				return newcal;
		}
		// In month mode with colwidth 20, 50 px gives 2 months, 10 px left. In a 30-day month
		// these give 15 days, 0 px left.
		moc = (int)(modul * mtr / colwidth);
		modul -= (int)(moc * colwidth);
		mercawaredeb.traceln( 3,"locYorM moc="+moc+", modul="+modul);
		if( moc != 0)
			newcal.add(Calendar.MONTH, moc);
		mercawaredeb.traceln( 3,"locYorM AFTER_MONTH newcal:"+mercawareTypes.caltostr(newcal));
		if(modul > 0 ) {
			// Uses the length of the month reached after adding whole months, so a day takes a
			// different width in 28- and 31-day months.
			mtr *= newcal.getActualMaximum(Calendar.DAY_OF_MONTH);
			dac = (int)(modul * mtr / colwidth);
			modul -= (int)(dac * colwidth / mtr);
			mercawaredeb.traceln( 3,"locYorM dac="+dac+", modul="+modul);                              
			if( dac != 0)
				newcal.add(Calendar.DAY_OF_MONTH, dac);
			mercawaredeb.traceln( 3,"locYorM AFTER_DAY newcal:"+mercawareTypes.caltostr(newcal));
			if(modul > 0 ) {
				mtr *= 24;
				hoc = (int)(modul * mtr / colwidth);
				modul -= (int)(hoc * colwidth / mtr);
				mercawaredeb.traceln( 3,"locYorM hoc="+hoc+", modul="+modul);                              
				if( hoc != 0)
					newcal.add(Calendar.HOUR_OF_DAY, hoc);
				mercawaredeb.traceln( 3,"locYorM AFTER_HOUR newcal:"+mercawareTypes.caltostr(newcal));
				if(modul > 0 ) {
					mtr *= 60;
					mic = (int)(modul * mtr / colwidth);
					modul -= (int)(mic * colwidth / mtr);
					mercawaredeb.traceln( 3,"locYorM mic="+mic+", modul="+modul);                              
					if( mic != 0)
						newcal.add(Calendar.MINUTE, mic);
					mercawaredeb.traceln( 3,"locYorM AFTER_MINUTE newcal:"+mercawareTypes.caltostr(newcal));
					if(modul > 0 ) {
						mtr *= 60;
						sec = (int)(modul * mtr / colwidth);
						modul -= (int)(sec * colwidth / mtr);
						mercawaredeb.traceln( 3,"locYorM sec="+sec+", modul="+modul);                              
						if( sec != 0)
							newcal.add(Calendar.SECOND, sec);
						mercawaredeb.traceln( 3,"locYorM AFTER_SECOND newcal:"+mercawareTypes.caltostr(newcal));
						if(modul > 0 ) {                            
							mtr *= 60;
							mso = (int)(modul * mtr / colwidth);
							modul -= (int)(mso * colwidth / mtr);                           
							mercawaredeb.traceln( 3,"locYorM mso="+mso+", modul="+modul);                              
							if( mso != 0)
								newcal.add(Calendar.MILLISECOND, mso);
							mercawaredeb.traceln( 3,"locYorM AFTER_MILLISEC newcal:"+mercawareTypes.caltostr(newcal));
						}
					}
				}                   
			}
		}    
		return newcal;
	}
	
	/** return unit at index of units arr. */
	public int indexToUnit(int index) {
		return uniarr[index];
	}

	/** return  units arr. index. */
	public int unitToIndex(int un) {
		// An unknown unit gives index 0, the same as milliseconds.
		for(int i=0; i < uniarr.length; i++) {
			if(uniarr[i] == un)
				return i;
		}
		return 0;
	}

	/** returns unit by its glob key. */
	public int keyToUnit(int key) {
		// Relies on mxduniarr being exactly as long as uniarr. Unknown keys give 0.
		for(int i=0; i < uniarr.length; i++) {
			if(mxduniarr[i] == key)
				return uniarr[i];
		}
		return 0;
	}

	/** returns glob key of unit. */
	public int unitToKey(int un) {
		for(int i=0; i < uniarr.length; i++) {
			if(uniarr[i] == un)
				return mxduniarr[i];
		}
		return 0;
	}

	/** returns next unit of time.<br>
	 *  * for not WEEK raster*/
	public int getUnitPlus(int un, int incr) {
		// Week is skipped when stepping up: from day with incr 1 the result is month, not week.
		int ret = getUnit(un, incr);
		if(ret == 604800000) {
			incr++;
			ret = getUnit(un, incr);
		}
		return ret;
	}

	/** returns key for SHOWMODE. */
	public int shmodeToKey(int m) {
		switch (m) {
			case 1: return 1;
		}
		return 0;
	}

	
	/** returns m for SHOWMODE.by key */
	public int keyToShmode(int k) {
		switch (k) {
			case 1 : return 1;
		}
		return 0;
	}

	/** returns defined for SHOWTYPE.by key */
	public int keyToSeltype(int k) {
		switch (k) {
			case 72213: return 0;
			case 72214: return 1;
		}
		return 2;
	}

	/** returns key for SHOWTYPE. */
	public int seltypeToKey(int s) {
		switch (s) {
			case 0: return 72213;
			case 1: return 72214;
		}
		return 72215;
	}

	/** returns key for ROWSTATE. */
	public int rstateToKey(int m) {
		switch (m) {
			case 0: return 11335;
		}
		return 11336;
	}
	
	/** returns defined for ROWSTATE.by key */
	public int keyToRstate(int k) {
		switch (k) {
			case 11335 : return 0;
		}
		return 1;
	}
		  
	/** returns previous unit of time. */
	public int getUnitMinus(int un, int decr) {
		return getUnit(un, -decr);
	}

	/** returns next unit of time. */
	public int getUnit(int un, int g) {
		// Stepping is clamped to the first and last unit, and an unknown unit is returned
		// unchanged.
		for(int i=0; i < uniarr.length; i++) {
			if(uniarr[i] == un) {
				i += g;
				if(i < 0)
					i = 0;
				else if(i >= uniarr.length)
					i = uniarr.length - 1;
				return uniarr[i];
			}          
		}
		return un;
	}

	/** returns begin'index row position on diagramm panel, with scl.*/
	public int getRowPosition(int rowind) {
		int i = 0;
		int ret = 0;
		// A negative index returns the bottom edge of the last row, the total height.
		if (rowind <= -1)
			rowind = rows.size();
		// State 0 sums each row's own height. Any other state uses the fixed orgrowh for every
		// row.
		if(rowhstate == 0) {
			for (i = 0; i < rowind; i++)
				ret += rows.getheight(i);
		}
		else
			ret = rowind * orgrowh;
		
		// Multiplies before dividing so integer division keeps precision: 3 rows of 24 at scl 150
		// give 72*150/100 = 108.
		ret = ret * scl/100;
		
		return ret;
	}
	
	/** roll calendar for interv. with intsize */
	private Calendar rollCalendar( Calendar cal, int interv, int intsize) {
		int roll = 0, rollval = intsize;
		// Works on a copy, so the passed calendar keeps its value.
		Calendar c = (Calendar)cal.clone(); 
		
		switch(interv) {
			case 1000: roll = Calendar.SECOND; break;
			case 1: roll = Calendar.MILLISECOND; break;
			case 60000: roll = Calendar.MINUTE; break;
			case 3600000: roll = Calendar.HOUR_OF_DAY; break;
			// A week is added as 7 days per step. Day and unknown intervals add days.
			case 604800000: roll = Calendar.DAY_OF_YEAR; rollval *= 7; break;
			case 700000001: roll = Calendar.MONTH; break;
			case 700000002: roll = Calendar.YEAR; break;
			default: roll = Calendar.DAY_OF_YEAR; break;
		}
		c.add(roll,rollval);
		return c;
	}

	/** Return rounded string */
	public String getRoundCalStr(Calendar c, int un) {
		String	str = "";
		String dstr = "";
		// The cases fall through on purpose, and each one prepends a coarser part. Seconds give
		// "date time `ss". Week gives "month year KW:ww". Milliseconds and unknown units give an
		// empty string.
		switch (un) {
			// Field 13 is Calendar.SECOND.
			case 1000: str = " `"+mercawareTypes.toTimeString(c.get(13)); 
			case 60000 : 
			case 3600000: str = " " + mercawareTypes.calendarToTime(c,frm.mpan.par.mtimemod) +str;             
			case 86400000: str = mercawareTypes.calendarToString(c,essformat) + str;break;
			case 604800000: 
				str = " KW:" + mercawareTypes.toTimeString(c.get(Calendar.WEEK_OF_YEAR)); 
			case 700000001: dstr = monthnames[c.get(Calendar.MONTH)] + " ";
			case 700000002: dstr += mercawareTypes.toTimeString(c.get(Calendar.YEAR));
				str = dstr+str;
		}
		return str;
	}

	/** return bar start,end period */
	public Calendar[] getDateSpan(String[] rec) {
		Calendar[] ret = new Calendar[2];
		// Start date and start time are both required. Without them the record yields null.
		if ((rec[2].length() == 0)||(rec[4].length() == 0)) {
			mercawaredeb.traceln(3,"getDateSpan INVALIDE RECORD mercawareconst.T_NUMB="+rec[0]);
			return null;
		}
		ret[0] = strToCalendar((Calendar)currcal.clone(),rec[2],rec[4],rec[10],rec[12],true);
		// A missing end date or end time leaves the finish null, while the start is still
		// returned.
		if((rec[3].length() == 0)||(rec[5].length() == 0))
			ret[1] = null;
		else 
			ret[1] = strToCalendar((Calendar)ret[0].clone(),rec[3],rec[5],rec[11],rec[13],false);
		return ret;
	}   

	/** Load (changes) calendar of bar start or finish */
	public Calendar strToCalendar(Calendar tcal, String d, String t,String s, String ms,boolean isstart) {
		// The date comes from parsing d against currcal. Any date already in tcal is replaced.
		tcal = mercawareTypes.stringToCalendar(frm,currcal,essformat,d);
		tcal = parseTime(tcal,t,isstart);    
		tcal = parseSec(tcal,s,ms);
		return tcal;
	}

	/** return parsed Calendar with time by string */
	public Calendar parseTime(Calendar c, String text, boolean isstart) {
		Calendar cal = null;
		String tmp = null;
		// With no time given, a start falls at 00:00 and an end at hour 24. On a lenient calendar
		// hour 24 rolls to midnight of the next day, so the whole day is covered.
		int hrs = isstart? 0 : 24,min = 0,ind;
		if (text.length() > 0) {
			try {
				ind = text.indexOf(':');
				// Text without a colon keeps the default hour. Minutes are read from the two
				// characters after the colon.
				if (ind != -1) {
					hrs = Integer.parseInt(text.substring(0,ind));
					min = Integer.parseInt(text.substring(ind+1,ind+3));
					if (text.length() > ind+2) {
						tmp = text.substring(ind+3);
						if( tmp.equals("pm"))                       
							hrs += 12;
					}
				}
			} catch(Exception ex) {             
				// Parse errors are only traced. Any hour parsed before the failure is kept.
				mercawaredeb.traceln(3,"parseTime EXCEPTION "+ex);
			}
		}
		// A null base gives a fresh calendar, and otherwise a copy is changed.
		if (c == null)
			cal = getinstance();
		else
			cal = (Calendar)c.clone();
		
		cal.set(Calendar.HOUR_OF_DAY, hrs);
		cal.set(Calendar.MINUTE, min);
		return cal;
	}

	/** return Calendar with time and second  */
	public Calendar parseSec(Calendar c, String sec, String milsec) {
		// A null or non-numeric second or millisecond becomes 0. The passed calendar is changed in
		// place and must not be null.
		int s=0,ms=0;
		try {   
			if(sec != null)
				s = Integer.parseInt(sec);
		} catch(Exception ex) {
		}
		try {   
			if(milsec != null)
				ms = Integer.parseInt(milsec);
		} catch(Exception ex) {
		}
		c.set(Calendar.SECOND, s);
		c.set(Calendar.MILLISECOND, ms);
		return c;
	}
	
	/** Limits for auto data types setting */
	int[] limits = { 9, 9, 1, 9, 9, 11, 2 };

	/** Init limits from user props */
	private void initLimits() {
		final String KEY_SECOND = "second";
		final String KEY_MINUTE = "minute";
		final String KEY_HOUR = "hour";
		final String KEY_WEEK = "week";
		final String KEY_MONTH = "month";
		final String KEY_YEAR = "year";
		final String KEY_DAY = "day";
		int index = -1, stind = -1, ival = 0;
		String key = null, sval = null, tok=null, limstr = "";
		StringTokenizer stk = null;
		if (frm != null && frm.apl != null && frm.apl.help != null) {
			limstr = frm.apl.help.getStrPar("DIAGRAM");
			mercawaredeb.traceln(5,"initLimits limstr["+limstr+"]");
			if (limstr != null && limstr.length() > 0) {
				// Entries are separated by ':', and each one splits at '>' into key and value.
				// Entries with no '>', an unknown key, no value or a non-numeric value leave the
				// defaults untouched.
				stk = new StringTokenizer(limstr,":");
				while (stk.hasMoreTokens()) {
					tok = stk.nextToken();
					if ((index = tok.indexOf(">")) < 0) {
						mercawaredeb.traceln(5,"initLimits FALSE_ENTRY for mercawareconst.C_DIAGRAM in tok[" + tok + "]");
						continue;
					}
					stind = tok.indexOf("<");
					key = tok.substring(stind < 0 ? 0:stind+1, index);
					if ((++index) < tok.length()) {
						stind = tok.indexOf("<");
						mercawaredeb.traceln(5,"setGifsPaths tok["+tok+"] stind="+stind+", index="+index);
						sval = tok.substring(stind < 0 ? 0:stind, index);
						try {
							ival = Integer.parseInt(sval);
						} catch (NumberFormatException nfe) {
							mercawaredeb.traceln(5,"initLimits FALSE_VALUE key="+key+", sval["+sval+"]");
							continue;
						}
						mercawaredeb.traceln(5,"initLimits FALSE_VALUE key="+key+", ival["+ival+"]");
						if (key.equals(KEY_SECOND)) { 
							index = 0;
						} 
						else if (key.equals(KEY_MINUTE)) { 
							index = 1;
						} 
						else if (key.equals(KEY_HOUR)) { 
							index = 2;
						} 
						else if (key.equals(KEY_WEEK)) { 
							index = 3;
						} 
						else if (key.equals(KEY_DAY)) { 
							index = 4;
						} 
						else if (key.equals(KEY_MONTH)) { 
							index = 5;
						} 
						else if (key.equals(KEY_YEAR)) { 
							index = 6;
						} 
						else{
							mercawaredeb.traceln(5,"initLimits FALSE_key="+key+", ival["+ival+"]");
							continue;
						} 
						limits[index] = ival;                   
					}
					else
						mercawaredeb.traceln(5,"setGifsPaths NONE_VALUE for key="+key+";");
				}
			}
		}
		mercawaredeb.traceln(3,"initLimits limits{"+ limits[0] +","+ limits[1] +","+ limits[2] +","+
							   limits[3] +","+ limits[4] +","+ limits[5] +","+ limits[6] +"}");
	}

	/** update TimeItems (nothing to do in this panel) */
	public void updateTimeItems() {        
	}     

	/**
	  * BarsPanel main diagrams panel
	  */
	class BarsPanel extends JPanel {

		private String ident = new String("$RCSfile: mercawareDiagramPanel.java,v $\n$Date: 2010/09/28 08:14:05 $\n$Revision: 1.13 $"); // Identifikationsstring
		
		/*  rowheader width */
		final int RH_WIDTH = 150;

		/*  colheader heigth */
		final int CH_HEIGTH = 40;

		/* scrollpane */
		JScrollPane sp = null;

		/** diagrams main panel */        
		mercawareDiagramPanel dpn = null;

		/** column header of tpanel*/
		bpnColumnHeaderPanel colheader = null;

		/** row header of tpanel*/
		public bpnRowHeaderPanel rowheader = null;

		/** last real client dimension */
		Dimension currd = new Dimension(10,10);

		/** date format implementation for diagr. calendar */    
		SimpleDateFormat dformat = null;

		/** bars cache */
		BarsHash hash = null;

		ArrayList bars = null;

		DiagIntersectionGroups groups = null;

		int colorindex = 0;

		Color stbgc = new Color(150,150,150);
		Color htbgc = new Color(130,130,130);
		Color tdbgc= new Color(235,250,210);
		Color hdbgc= new Color(130,140,130);
		
		/** row counters for graphics */    
		int rowcount = 0;

		/** rows devide location */
		public double divlocation = 0.15;

		/** constructor */
		public BarsPanel(mercawareDiagramPanel tpan, JScrollPane span) {
			super();
			mercawaredeb.traceln(3,"BarsPanel <init>");
			dpn = tpan;
			sp = span;
			sp.getHorizontalScrollBar().setUnitIncrement(10);
			sp.getHorizontalScrollBar().setBlockIncrement(50);
			hash = new BarsHash(dpn,50);
			bars = new ArrayList(50);
			groups = new DiagIntersectionGroups();
			dformat = new SimpleDateFormat(dpn.strdformat);
			// Null layout: children are placed by absolute coordinates.
			setLayout(null); 
			setBorder(null);
			setBorder(BorderFactory.createLineBorder(java.awt.Color.black));
			sp.setBorder(BorderFactory.createLineBorder(java.awt.Color.black));
			colheader = new bpnColumnHeaderPanel(this);
			rowheader = new bpnRowHeaderPanel(this);
			// The headers sit in their own viewports so they scroll along with the bars in one
			// direction only.
			JViewport vp = new JViewport();
			vp.setView(colheader);
			sp.setColumnHeader(vp);
			vp = new JViewport();
			vp.setView(rowheader);
			sp.setRowHeader(vp);
			setfontBP(new Font("Helvetica", Font.BOLD, 12));
			addMouseListener(new barMouseListener(dpn, null));
		}

		/** set font for all sub-panels */
		public void setfontBP(Font f) {         
			setFont(f);
			colheader.setFont(f);
			rowheader.setFont(f);
		}
		
		/** Bars Hash class */
		class BarsHash extends ArrayList {
			mercawareDiagramPanel dpn = null;
			BarsPanel hbpn = null;
			public BarsHash(mercawareDiagramPanel barpn, int size) {
				super(size);
				dpn = barpn;
				hbpn = dpn.bpn;
			}

			@Override
			public boolean add(Object obj) {
				// Null is ignored. Each pooled bar is reset by toremove before reuse.
				if(obj != null)
					return addbar((Bar)obj);
				return false;
			}

			public boolean addbar(Bar bar) {
				bar.toremove();
				return super.add(bar);
			}

			public Bar getbar() {
				Bar bar = null;
				mercawaredeb.traceln(9,"BarsHash getterm size="+
									 size());
				// Takes the most recently pooled bar. A new Bar is made only when the pool is
				// empty.
				if( size() != 0)
					bar = (Bar)super.remove(size() - 1);                   
				else
					bar = new Bar(dpn.bpn);
				return bar;
			}
		} 

		int j,y,x;
		int dofw,rollconst,rollv;
	} 

}
