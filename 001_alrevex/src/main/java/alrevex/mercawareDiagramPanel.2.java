package alrevex;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Diagram panel that fills data from the table header and rows, groups them into diagram rows, and
 * turns calendar spans into raster positions.
 */
public class mercawareDiagramPanel extends mercawareTimePanel
{
	public boolean sentGanttSelect = false;
	int fnum = 0;
	boolean nosec = true;
	boolean nomilsec = true;

	/* JPanels */
	public BarsPanel bpn = null;
	DiagControlPanel cpn = null;

	/* Fields for Size and Raster */
	public int interval = 1; //not in Milliseconds!
	/**
	 * Unit code as handled by roundcal; the default rounds to the first of a month.
	 */
	public int interunit = 700000001;
	public float raster = 1;
	/**
	 * One day in milliseconds (24 * 60 * 60 * 1000).
	 */
	public int rastunit = 86400000;
	public float colwidth = 20f;

	/**
	 * changeRaster accepts only heights of 20 or more.
	 */
	public int orgrowh = 24;

	/* Data */
	DiagrammRows rows = null; // group names shown as diagram rows
	
	/**
	 * isnew true replaces the group list, false only appends groups not yet present; the start
	 * date is chosen only while sentGanttSelect is false.
	 */
	public void setData(boolean isnew)
	{
		mercawaredeb.traceln(3,"mercawareDiagramPanel setData __START(isnew=" + isnew + ") msgcount=" + msgcount + " frm.selectcal:" + mercawareTypes.caltostr(frm.selectcal)+")");

		DiagrammRows newrows = new DiagrammRows(this); // Speicher, in dem die Liste der Zeilen im Sidecards-Panel gespeichert wird
		Column c = null; // Columnelement aus Header
		Object obj = null; // header element, a Column or a mercawareFPar
		Row r = null; // row element from the table data

		// Slots: 1 group name, 2/3 start/end (ftype 4), 4/5 start/end (ftype 5), 6 activity name,
		// 7 icon, 8 tooltip, 9 left-side icon; -1 means no header column, which yields "".
		int[] ind = new int[14]; // Indeces Header zu Row
		Calendar earlycal = null;
		Calendar tmpcal = null;

		mercawaredeb.traceln(3, "mercawareDiagramPanel setData sentGanttSelect=" + sentGanttSelect);
		if (field != null && field.par != null && field.par.tabHeader != null && field.par.tabData != null)
		{
			Header h = field.par.tabHeader;
			ArrayList d = field.par.tabData;
			// take the data from tabData instead of keeping it within this panel

			if (msgcount > 0)
			{
				// While msgcount is positive nothing is rebuilt; data, rows and the start date
				// stay as they were.
				mercawaredeb.traceln(3, "mercawareDiagramPanel BREAK msgcount");
				return;
			}

			data = new String[d.size()][14];
			int i, k;

			for (i = 0; i < 14; i++)
			{
				ind[i] = -1;
				fnums[i] = -1;
			}

			mercawaredeb.traceln(4, "mercawareDiagramPanel setData h.size=" + h.size());

			for (i = 0; i < h.size(); i++)
			{
				obj = h.get(i);
				if (obj == null)
				{
					mercawaredeb.traceln(4, "mercawareDiagramPanel setData HEADER obj["+i+"] is NULL");
					continue;
				}
				
				// These locals hide the field fnum, which setData never writes.
				int fnum, ftype, ttype, flags;
				if (obj instanceof Column)
				{
					fnum = ((Column)obj).colNum;
					ftype = ((Column)obj).fType;
					ttype = ((Column)obj).tType;
					flags = ((Column)obj).flags;
				}
				else
				{
					fnum = ((mercawareFPar)obj).fieldnum;
					ftype = ((mercawareFPar)obj).ftype;
					ttype = ((mercawareFPar)obj).ttype;
					flags = ((mercawareFPar)obj).flags;
				}

				mercawaredeb.traceln(4,"mercawareDiagramPanel setData obj[" + i+","+mercawaredeb.clname(obj) + "] fnum=" + fnum + ", ftype=" + mercawareTypes.getParFType(ftype) + ", flags=" + flags);
				// A header column is taken by its flag bit; when several columns claim one slot,
				// the last one wins.
				if (ftype == 4)
				{
					if ((flags & 0x800000) != 0)
					{
						ind[2] = i; //DIAGRAMM-STARTTIME
						fnums[2] = fnum;
					}
					else if ((flags & 0x1000000) != 0)
					{
						ind[3] = i; //DIAGRAMM-ENDTIME
						fnums[3] = fnum;
					}
				}
				else if (ftype == 5)
				{
					if ((flags & 0x800000) != 0)
					{
						ind[4] = i; //DIAGRAMM-STARTTIME
						fnums[4] = fnum;
					}
					else if ((flags & 0x1000000) != 0)
					{
						ind[5] = i; //DIAGRAMM-ENDTIME
						fnums[5] = fnum;
					}
				}
				else if (ftype == 47)
				{
					// Either of the two flag bits selects the tooltip column.
					if ((flags & 0x1800000) != 0)
					{
						ind[8] = i; //DIAGRAMM-TOOLTIP
						fnums[8] = fnum;
					}
				}
				else if (ttype == 10013)
				{
					if ((flags & 0x800000) != 0)
					{
						ind[7] = i; // Daignramm IconField
						fnums[7] = fnum;
					}
					else if ((flags & 0x1000000) != 0)
					{
						ind[9] = i; // Daignramm LeftSideIconField (outside Time Bar)
						fnums[9] = fnum;
					}
				}
				else if (ttype == 10001)
				{
					if ((flags & 0x800000) != 0)
					{
						ind[1] = i; // Daignramm MemberName Group
						fnums[1] = fnum;
					}
					else if ((flags & 0x1000000) != 0)
					{
						ind[6] = i; // Daignramm MemberName Activity
						fnums[6] = fnum;
					}
				}
			}
			mercawaredeb.traceln(3, "mercawareDiagramPanel setData ind["+ind[0]+","+ind[1]+","+ind[2]+","+ind[3]+","+ind[4]+","+ind[5]+","+ind[6]+","+ind[7]+","+ind[8]+"]");
			
			mercawaredeb.traceln(3, "mercawareDiagramPanel setData fnums["+fnums[0]+","+fnums[1]+","+fnums[2]+","+fnums[3]+","+fnums[4]+","+fnums[5]+","+fnums[6]+","+fnums[7]+","+fnums[8]+"]");

			mercawaredeb.traceln(4, "mercawareDiagramPanel setData d.size=" + d.size());
			// start all data from table data
			for (i = 0; i < d.size(); i++)
			{
				r = (Row)d.get(i);
				// Column 0 always holds the row number; rows with rowFlags bit 4 set get only
				// "NotInDB" as group, keep null elsewhere and add no group.
				data[i][0] = String.valueOf(r.rowNummer);
				// rows not yet loaded from the database are marked only
				if ((r.rowFlags & 4) == 0)
				{
					int j1 = 1;
					if (r.get(0) instanceof Cell)
					{
						for (j1 = 1; j1 < 14; j1++)
						{
							// Row cells are read at the header position, so rows must be laid out
							// like the header.
							data[i][j1] = ind[j1] >= 0 ? ((Cell)r.get(ind[j1])).text : "";
							mercawaredeb.traceln(5, "mercawareDiagramPanel setData cell" + data[i][j1]);
						}
					}
					else if (r.get(0) instanceof mercawareFPar)
					{
						for (j1 = 1; j1 < 14; j1++)
						{
							if (j1 == 7 || j1 == 9)
							{ // image names
								data[i][j1] = ind[j1] >= 0? ((mercawareFPar) r.get(ind[j1])).imnam : "";
							}
							else
							{
								data[i][j1] = ind[j1] >= 0? ((mercawareFPar) r.get(ind[j1])).contents : "";
							}
							mercawaredeb.traceln(5, "mercawareDiagramPanel setData [" + j1 + "]fpar:" + (ind[j1] >= 0? r.get(ind[j1]):"NULL"));
						}
					}
					// Groups are kept once each, by equals, in order of first appearance.
					for (k = 0; k < newrows.size(); k++)
					{
						if (newrows.get(k).equals(data[i][1]))
						{
							mercawaredeb.traceln(4, "mercawareDiagramPanel setData GROUP exists[" + i + "] [" + data[i][1] + "]");
							break;
						}
					}
					if (k >= newrows.size())
					{ // new group
						mercawaredeb.traceln(4, "mercawareDiagramPanel setData GROUP new[" + i + "] [" + data[i][1] + "]");
						newrows.add(data[i][1]);
					}
					if (!sentGanttSelect)
					{
						// Keeps the earliest parseable start; a null start never replaces an
						// earlier one.
						tmpcal = strToCalendar(null, data[i][2], data[i][4], null, null, true);// Starttime
						if (earlycal == null || (tmpcal != null && earlycal.after(tmpcal)))
						{
							earlycal = tmpcal;
						}
					}
					mercawaredeb.traceln( 3, "mercawareDiagramPanel setData data_row["+data[i][0]+","+data[i][1]+","+data[i][2]+","+data[i][4]+","+data[i][3]+","+data[i][5]+","+data[i][6]+","+data[i][7]+","+data[i][8]+","+data[i][9]+"]");
				}
				else
				{
					data[i][1] = "NotInDB";
				}
			}
			mercawaredeb.traceln(3,"mercawareDiagramPanel setData wasBackButton=" + frm.wasBackButton +" nextmaskcal:"+mercawareTypes.caltostr(frm.nextmaskcal));
			mercawaredeb.traceln(3,"mercawareDiagramPanel setData selectedRow:" + (field.par.selectedRow != null ? field.par.selectedRow.rowNummer:-1));
			if (!sentGanttSelect)
			{ 
				// we go into this only for showin the first time
				// of  showing or refreshing
				mercawaredeb.traceln(3,"mercawareDiagramPanel setData sentGanttSelect==FALSE");
				// Start priority: the selected row's time, then the position saved on leaving via
				// back button, then the earliest start in the data.
				if (field.par.selectedRow != null)
				{
					// position the diagram to the selectedrow
					Calendar rcal = mercawareTypes.getCalFromRow(frm, field.par.tabHeader, field.par.selectedRow);
					
					mercawaredeb.traceln(3,"mercawareDiagramPanel setData currcal from selectedRow");
					if (rcal != null)
					{
						earlycal = rcal;
					}
				}
				else if (frm.wasBackButton && frm.nextmaskcal != null)
				{
					// position the diagram to a row where we stand when leaving
					mercawaredeb.traceln(3,"mercawareDiagramPanel setData currcal from nextmaskcal");
					earlycal = frm.nextmaskcal;
					// Cleared so the saved position is used only once.
					frm.nextmaskcal = null;
				}
				if (earlycal != null)
				{
					mercawaredeb.traceln(3,"mercawareDiagramPanel setData new earlycal:"+ mercawareTypes.caltostr(earlycal));
					currcal = earlycal;
					setStartEnd();
				}
				
			}
			if (isnew)
			{
				mercawaredeb.traceln(3,"mercawareDiagramPanel setData isnew==TRUE");
				// On a new load the group list is replaced, so groups that disappeared are
				// dropped.
				rows = newrows;
				if (earlycal == null)
				{ // no start time found: use the selected date or today
					if (frm.selectcal != null)
					{
						currcal = (Calendar) frm.selectcal.clone();
						setStartEnd();
					}
					else
					{
						// Today at 0:00 gives the range; currcal then becomes a copy of the
						// rounded start.
						currcal = getinstance(null);
						setStartEnd();
						currcal = (Calendar) stacal.clone();
					}
				}
				if (ind[10] < 0)
				{ //if one time field is missing -> only days
					nomilsec = true;
					nosec = true;
				}
				else if (ind[12] < 0)
				{ //if the second field is missing -> no mil.sec
					nomilsec = true;
				}
				// Update Board with the now loaded Labels:
				cpn.initFields();
				cpn.initRaster(true);
				selection = "";
			}
			else
			{ // update
				cpn.updateStartField();//draw date on Button and force to draw it
				Object nr = null; //store the new row
				// Update keeps all old groups and appends only unseen ones, so groups that
				// vanished stay shown.
				for (k = 0; k < newrows.size(); k++)
				{ // go through the whole new list
					nr = newrows.get(k);
					for (i = 0; i < rows.size(); i++)
					{ // compare if we have this temp item in old list
						if (nr.equals(rows.get(i)))
						{
							break;
						}
						else
						{
							mercawaredeb.traceln(4,"mercawareDiagramPanel setData New_Row["+nr+"]");
						}
					}
					if (i >= rows.size())
					{ // no, we set it
						rows.add(nr);
					}
					else
					{
						continue;
					}
				}
			}// end update
			
			updateall();
			ind = null; //avoid any local use there
			reset();
			mercawaredeb.traceln(3,"mercawareDiagramPanel setData __END");
		} // end checking tabData and tabHeader
		else
		{
			mercawaredeb.traceln(3,"mercawareDiagramPanel setData NULL");
			msgcount = 0; // throwing away the old data
		}
	}
	
	// ============================= Times ======================================

	//calculates the start time and end time, resp
	public void setStartEnd()
	{
		// interunit serves as both range unit and rounding unit. Example: currcal 17 March 14:35
		// with the month unit gives a start of 1 March 00:00:00.000.
		Calendar[] cals = getStartEnd(currcal, interval, interunit, interunit);
		mercawaredeb.called(1);
		stacal = cals[0];
		endcal = cals[1];
		mercawaredeb.traceln(1,"setStartEnd stacal: "+mercawareTypes.caltostr(stacal));
		mercawaredeb.traceln(1,"setStartEnd endcal: "+ mercawareTypes.caltostr(endcal));
	}

	/**
	 * Returns new Calendars; ccal is cloned, not changed. With ccal null the earliest span start
	 * in data is used, else today at 0:00.
	 */
	public Calendar[] getStartEnd(Calendar ccal, int interVal, int interUnit,
			int roundInterUnit)
	{
		Calendar[] ret = new Calendar[2]; //0=Start, 1=End
		mercawaredeb.traceln(3,"getStartEnd __START ccal:"+mercawareTypes.caltostr(ccal));
		mercawaredeb.called(3);
		if (ccal == null)
		{
			if (data != null)
			{ // data exist for gantt
				Calendar[] seo = new Calendar[2];
				for (int i = 0; i < data.length; i++)
				{
					seo = getDateSpan(data[i]);
					if (seo != null && (ret[0] == null || seo[0].before(ret[0])))
					{
						ret[0] = seo[0];
					}
				}
			}
			if (ret[0] == null)
			{
				ret[0] = getinstance(); // should be current date 0 o'clock
			}
		}
		else
		{
			ret[0] = (Calendar) ccal.clone();
		}

		mercawaredeb.traceln(3,"getStartEnd tmp_start:"+mercawareTypes.caltostr(ret[0]));

		//round ret[0] down to roundInterUnit
		ret[0] = roundcal(ret[0], roundInterUnit, false);

		// The end is always computed from the rounded start.
		ret[1] = rollCalendar(ret[0], interUnit, interVal);
		mercawaredeb.traceln(3,"getStartEnd ret[0](start):"+mercawareTypes.caltostr(ret[0]));
		mercawaredeb.traceln(3,"getStartEnd   ret[1](end):"+mercawareTypes.caltostr(ret[1]));

		return ret;
	} // end getStartEnd

	// ============================= Raster =====================================
	public boolean changeRaster(int cw, float rv, int ru, int rh, boolean torepaint)
	{
		// A value is taken only when it differs and is valid (cw > 0, rv > 0, ru != 0, rh >= 20);
		// invalid values are ignored silently.
		boolean isnew = false;

		if (colwidth != cw && cw > 0)
		{
			isnew = true;
			mercawaredeb.traceln(3,"mercawareDiagramPanel changeRaster SET_colwidth=" + colwidth);
			colwidth = cw;
		}
		if (raster != rv && rv > 0)
		{
			isnew = true;
			raster = rv;
		}
		if (rastunit != ru && ru != 0)
		{
			isnew = true;
			rastunit = ru;
		}
		if (orgrowh != rh && rh >= 20)
		{
			isnew = true;
			orgrowh = rh;
		}
		
		mercawaredeb.traceln(3,"mercawareDiagramPanel changeRaster torepaint=" + torepaint);
		if (torepaint && isnew)
		{
			bpn.updateBP();
		}
		else if (!torepaint)
		{ // needs to be recreated
			// Without repaint, invalid mirrors this call only, so an unchanged later call resets
			// it to false.
			invalid = isnew;
		}
		mercawaredeb.traceln(3,"mercawareDiagramPanel changeRaster (invalid=" + invalid + ") RETURN=" + isnew);
		return isnew;
	}

	public void updateall()
	{
		mercawaredeb.traceln(3,"mercawareDiagramPanel updateall currcal=" + mercawareTypes.caltostr(currcal));
		bpn.updateBP();
	}

	public void setFocus()
	{
		mercawaredeb.traceln(3,"mercawareDiagramPanel setFocus __START");
		cpn.bcpstate.requestFocus();
	}

	public Calendar getinstance()
	{
		return getinstance(null);
	}

	// Overridden: sets hour and minute to zero
	@Override
	public Calendar getinstance(Calendar cal)
	{
		// Only hour and minute are cleared here; seconds and milliseconds stay as the base class
		// returns them.
		cal = super.getinstance(cal);

		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.HOUR_OF_DAY, 0);

		return cal;
	}

	public long getmsspan(Calendar sc, Calendar ec)
	{
		// -1 when either side is null; otherwise end minus start, negative when ec lies before sc.
		long span = 0;
		if (sc == null || ec == null)
		{
			span = -1;
		}
		else
		{
			span = ec.getTimeInMillis() - sc.getTimeInMillis();
		}
		return span;
	}

	public Calendar roundcal(Calendar c, boolean up)
	{
		return roundcal(c, rastunit, up);
	}

	public Calendar roundcal(Calendar c, int un, boolean up)
	{
		return roundcal(c, un, up, false);
	}

	/**
	 * Returns a copy; c must not be null. An unknown unit returns the copy unchanged. Example:
	 * 14:35:20.500 with 3600000 gives 14:00:00.000 down, 15:00:00.000 up.
	 */
	public Calendar roundcal(Calendar c, int un, boolean up, boolean weekj)
	{
		//weekj is used to do not roll from MONTH to WEK, to avoid moveing to the previouse month
		mercawaredeb.traceln(9,"mercawareDiagramPanel roundcal __START(c:" + mercawareTypes.caltostr(c)+ ", un=" + mercawareTypes.untostr(un) + ", up=" + up + ")");
		Calendar nc = (Calendar) c.clone();
		int tmpint = 0;
		int uprounded = 1;
		boolean tojump = false;

		// the cases fall through, each one clearing the next smaller unit
		switch (un)
		{
			// Year: up always adds one year, even when already on 1 January.
			case 700000002:
				nc.set(Calendar.MONTH, Calendar.JANUARY);
				mercawaredeb.traceln(9,"mercawareDiagramPanel roundcal mercawareconst.YEA nc:" + mercawareTypes.caltostr(nc));
				if (up)
				{ //round up 12 months
					nc.add(Calendar.YEAR, uprounded);
				}

			case 700000001:
				nc.set(Calendar.DATE, 1); // first date in month
				mercawaredeb.traceln(9,"mercawareDiagramPanel roundcal mercawareconst.MON nc:" + mercawareTypes.caltostr(nc));
				// Up applies only at the requested unit, never at the units cleared by
				// fall-through.
				if (up && un == 700000001)
				{
					nc.add(Calendar.MONTH, uprounded);
				}
				// Set by year and month so the week step cannot move the first of the month.
				tojump = true;

			case 604800000:
				if (!tojump && !weekj)
				{
					// move back to the first day of the week via the day of year
					nc.add(Calendar.DAY_OF_YEAR, firstdayofweek - nc.get(Calendar.DAY_OF_WEEK));
					mercawaredeb.traceln(9,"mercawareDiagramPanel roundcal mercawareconst.WEK nc:" + mercawareTypes.caltostr(nc));
					if (up && un == 604800000)
					{ //round up 7 days
						nc.add(Calendar.DAY_OF_YEAR, 7 * uprounded);
					}
				}// if(!tojump && !weekj)

			// Day, hour, minute and second round up only when the part just cleared was nonzero.
			case 86400000:
				tmpint = nc.get(Calendar.HOUR_OF_DAY);
				nc.set(Calendar.HOUR_OF_DAY, 0);
				mercawaredeb.traceln(9,"mercawareDiagramPanel roundcal mercawareconst.DAY nc:" + mercawareTypes.caltostr(nc));
				if (up && un == 86400000 && tmpint > 0)
				{ //round up 1 days
					nc.add(Calendar.DAY_OF_YEAR, uprounded);
				}

			case 3600000:
				tmpint = nc.get(Calendar.MINUTE);
				nc.set(Calendar.MINUTE, 0);
				mercawaredeb.traceln(9,"mercawareDiagramPanel roundcal mercawareconst.HOR nc:" + mercawareTypes.caltostr(nc));
				if (up && un == 3600000 && tmpint > 0)
				{
					nc.add(Calendar.HOUR_OF_DAY, uprounded);
				}

			case 60000:
				tmpint = nc.get(Calendar.SECOND);
				nc.set(Calendar.SECOND, 0);
				mercawaredeb.traceln(9,"mercawareDiagramPanel roundcal mercawareconst.MIN nc:" + mercawareTypes.caltostr(nc));

				if (up && un == 60000 && tmpint > 0)
				{
					nc.add(Calendar.MINUTE, uprounded);
				}

			case 1000:
				tmpint = nc.get(Calendar.MILLISECOND);
				nc.set(Calendar.MILLISECOND, 0);
				mercawaredeb.traceln(9,"mercawareDiagramPanel roundcal mercawareconst.SEC nc:" + mercawareTypes.caltostr(nc));

				if (up && un == 1000 && tmpint > 0)
				{
					nc.add(Calendar.SECOND, uprounded);
				}
				break;

			default:
				break;
		} // switch(un)

		return nc;
	} // roundcal

	/**
	 * Width in raster units between s and e for a year or month raster: per year it is colwidth,
	 * or colwidth * 12 for months. Any other rastunit gives 0.
	 */
	private int forYorM(Calendar s, Calendar e)
	{
		mercawaredeb.traceln(3,"forYorM StartCal:" + mercawareTypes.caltostr(s));
		mercawaredeb.traceln(3,"forYorM EndCal  :" + mercawareTypes.caltostr(e));

		float w = 0;

		int yeo = 0;
		int moo = 0;
		int weo = 0;
		int dao = 0;
		int hoo = 0;
		int mio = 0;
		int seo = 0;
		int mso = 0;
		int yec = 0;
		int moc = 0;
		int wec = 0;
		int dac = 0;
		int hoc = 0;
		int mic = 0;
		int sec = 0;
		int msc = 0;
		long sdmax = 0;
		long edmax = 0;
		boolean flag = false;
		float rast = 0;

		// Empty or reversed spans have width 0.
		if (s.after(e) || s.equals(e))
		{
			return 0;
		}

		// Example: 2020 to 2023 gives 2 full years.
		yec = Math.max(0, e.get(Calendar.YEAR) - s.get(Calendar.YEAR) - 1); // full years in between

		if (s.get(Calendar.YEAR) != e.get(Calendar.YEAR))
		{ //year changed -> adding months
			moo = 11 - s.get(Calendar.MONTH);
			moc = e.get(Calendar.MONTH);
			flag = true;
		}
		else
		{
			moc = Math.max(0, e.get(Calendar.MONTH) - s.get(Calendar.MONTH) - 1); 
			// difference
		}

		if (!flag && s.get(Calendar.MONTH) == e.get(Calendar.MONTH))
		{
			dac = Math.max(0, e.get(Calendar.DATE) - s.get(Calendar.DATE) - 1); // difference
		}
		else
		{
			// Once a larger unit differs (flag), each smaller unit is split into what remains
			// after s plus what has passed in e.
			dao = s.getActualMaximum(Calendar.DATE) - s.get(Calendar.DATE) - 1;
			dac = e.get(Calendar.DATE);
			flag = true;
		}
		if (!flag && e.get(Calendar.DATE) == s.get(Calendar.DATE))
		{
			hoc = Math.max(0, e.get(Calendar.HOUR_OF_DAY) - s.get(Calendar.HOUR_OF_DAY) - 1);
		}
		else
		{
			hoo = 24 - s.get(Calendar.HOUR_OF_DAY) - 1;
			hoc = e.get(Calendar.HOUR_OF_DAY);
			flag = true;
		}
		if (!flag && e.get(Calendar.HOUR_OF_DAY) == s.get(Calendar.HOUR_OF_DAY))
		{
			mic = Math.max(0, e.get(Calendar.MINUTE) - s.get(Calendar.MINUTE) - 1);
		}
		else
		{
			mio = 60 - s.get(Calendar.MINUTE) - 1;
			mic = e.get(Calendar.MINUTE);
			flag = true;
		}
		if (!flag && e.get(Calendar.MINUTE) == s.get(Calendar.MINUTE))
		{
			sec = Math.max(0, e.get(Calendar.SECOND) - s.get(Calendar.SECOND) - 1);
		}
		else
		{
			seo = 60 - s.get(Calendar.SECOND) - 1;
			sec = e.get(Calendar.SECOND);
			flag = true;
		}
		if (!flag && e.get(Calendar.SECOND) == s.get(Calendar.SECOND))
		{
			msc = e.get(Calendar.MILLISECOND) - s.get(Calendar.MILLISECOND);
		}
		else
		{
			mso = 1000 - s.get(Calendar.MILLISECOND);
			msc = e.get(Calendar.MILLISECOND);
		}
		// carry overflowing units up to the next larger unit
		if (mso >= 1000)
		{
			// mso is 1000 when s has 0 ms, which carries one second; carrying stops at days.
			seo += mso / 1000;
			mso %= 1000;
		}
		if (seo >= 60)
		{
			mio += seo / 60;
			seo %= 60;
		}
		if (mio >= 60)
		{
			hoo += mio / 60;
			mio %= 60;
		}
		if (hoo >= 24)
		{
			dao += hoo / 24;
			hoo %= 24;
		}

		if (rastunit == 700000002)
		{
			rast = colwidth;
		}
		else if (rastunit == 700000001)
		{
			rast = colwidth * 12;
		}

		mercawaredeb.traceln(4,"forYorM rast="+rast + ", colwidth="+colwidth);
		w = (float) (yec * rast); // width of all full years in between
		mercawaredeb.traceln(4,"forYorM after mercawareconst.YEA="+w);

		// Months are twelfths of a year. Example: colwidth 20 with month raster gives rast 240, so
		// one month is 20.
		sdmax = 12;
		edmax = 12;

		w += (moc * rast / sdmax + moo * rast / edmax);
		mercawaredeb.traceln(4,"forYorM after mercawareconst.MON="+w);

		sdmax *= s.getActualMaximum(Calendar.DATE);
		edmax *= e.getActualMaximum(Calendar.DATE);

		mercawaredeb.traceln(4,"forYorM bevore mercawareconst.DAY dao=" + dao +", dac="+ 
				dac +", sdmax="+ sdmax +", edmax="+ edmax);

		// Each term from days down is truncated to a whole number before adding; the month term
		// keeps its fraction. Example: 31-day month, rast 240: one day is 240 / 372, about 0.65,
		// so a single day adds 0.
		w += (int) (dao * rast / sdmax + dac * rast / edmax);

		mercawaredeb.traceln(4,"forYorM after mercawareconst.DAY="+w);

		sdmax *= 24;
		edmax *= 24;

		mercawaredeb.traceln(4,"forYorM bevore HOU dao=" + dao +", dac="+ 
				dac +", sdmax="+ sdmax +", edmax="+ edmax);

		w += (int) (hoo * rast / sdmax + hoc * rast / edmax);

		mercawaredeb.traceln(4,"forYorM after HOU="+w);

		sdmax *= 60;
		edmax *= 60;

		mercawaredeb.traceln(4,"forYorM bevore mercawareconst.MIN dao=" + dao +", dac="+ 
				dac +", sdmax="+ sdmax +", edmax="+ edmax);

		w += (int) (mio * rast / sdmax + mic * rast / edmax);

		mercawaredeb.traceln(4,"forYorM after mercawareconst.MIN="+w);

		sdmax *= 60;
		edmax *= 60;

		mercawaredeb.traceln(4,"forYorM bevore mercawareconst.SEC dao=" + dao +", dac="+ 
				dac +", sdmax="+ sdmax +", edmax="+ edmax);

		w += (int) (seo * rast / sdmax + sec * rast / edmax);

		mercawaredeb.traceln(4,"forYorM after mercawareconst.SEC="+w);

		sdmax *= 1000;
		edmax *= 1000;

		mercawaredeb.traceln(4,"forYorM bevore mercawareconst.MIL dao=" + dao +", dac="+ 
				dac +", sdmax="+ sdmax +", edmax="+ edmax);

		w += (int) (mso * rast / sdmax + msc * rast / edmax);

		mercawaredeb.traceln(4,"forYorM after mercawareconst.MIL="+w);

		mercawaredeb.traceln(3,"forYorM return="+w);

		// Rounded to the nearest whole unit.
		return Math.round(w);
	}
	
} // mercawareDiagramPanel
