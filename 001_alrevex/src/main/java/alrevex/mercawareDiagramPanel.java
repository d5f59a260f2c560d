package alrevex;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Calendar;
import javax.swing.JScrollPane;

public class mercawareDiagramPanel
	extends mercawareTimePanel
{
	
	public boolean sentGanttSelect = false; 
	public boolean doempty = false;

	int scl = 100;
	int fnum =0;
	int timestep = 1;
	boolean nosec = true;
	boolean nomilsec = true;

	public BarsPanel bpn = null;
	DiagControlPanel cpn = null;
	public boolean cpanon = true;

	
	/** Laenge des Zeitintervalls des Unterfensters */
	public int interval = 1;
	/** Einheit des Zeitintervalls des Unterfensters */
	public int interunit = 700000001;
	/** Raster im Hauptfenster */ 
	public float raster = (float)1.0;    
	public int rastunit = 86400000;
		
	public float colwidth = 20;
	public int orgrowh = 24;
	public int rowhstate = 0;

	public int showmode = 0;
	public int scalein = 0;

	public int selecttype = 2;
	public String sdate=""; 
	
	public int hourmod = 1;

	/**
	 * The first six entries are milliseconds of a millisecond, second, minute, hour, day and week.
	 */
	final int[] uniarr = {1,1000,60000,3600000,86400000,604800000,700000001,700000002};
	final int[] mxduniarr = {11317,11318,11319,11321,11322,11323,11324,11325};
	int[] limits = new int[] {9,9,1,9,9,11,2};
	
	DiagrammRows rows = null;

	ganttDefs lastdefs = null;
	ganttDefs defdefs = new ganttDefs();

	String fname ="";
	String mname ="";

	boolean selectAll = false;
	boolean scrollonly = false;
    boolean noneSurvbit = false;
	public boolean scrolltosynch = true;

	
	public mercawareDiagramPanel(
		mercawareField fld 
	){
		super(fld);
		mercawaredeb.traceln(3,"mercawareDiagramPanel <init> __START");

		// getCurrentSpan reads indexes 2 and 3.
		fnums = new int[14];
		rows = new DiagrammRows(this);

		// aktual. Datum des Kalenders
		if (frm != null && frm.selectcal != null){
			// Cloned, so later changes to currcal leave the form's selection untouched.
			currcal = (Calendar)frm.selectcal.clone();
		}
		currcal = getinstance(currcal);
		// No layout manager; setvbounds places the control panel and the scroll pane explicitly.
		setLayout(null);

		bpn = new BarsPanel(this,new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));
		bpn.sp.setViewportView(bpn);
		add(bpn.sp);
		cpn = new DiagControlPanel(this);
		add(cpn);
		
		// take the font from the field's parameters
		if (field != null && field.par !=null)
			setfontDP(field.par.font);
	}

	private void setDefs(ganttDefs ngd){
		mercawaredeb.traceln(3,"setDefs __START ngd="+ (ngd != null));
		String value = (frm != null) ? frm.fhelp.getStrPar("APPLET_GANTTSCROLLONLY") : null;
		if (value != null) value= value.toLowerCase();
		// Reread on every call, compared case-insensitively; a null ngd only refreshes this flag.
		scrollonly = "true".equals(value);
		mercawaredeb.traceln(3,"setDefs fhelp.scrollonly="+scrollonly);

		if (ngd != null){
			cpanon = ngd.panon;
			interval = ngd.inter;
			interunit = keyToUnit(ngd.xnit1);
			raster = ngd.raster;
			rastunit = keyToUnit(ngd.xnit2);
			sdate = ngd.sdat;
			colwidth = ngd.colwidth;
			mercawaredeb.traceln(3,"setDefs SET_colwidth="+colwidth);
			orgrowh = ngd.xlineheight;
			showmode = keyToShmode(ngd.behaviour);
			scalein = ngd.scalein;
			rowhstate = keyToRstate(ngd.xnit3);
			selecttype = keyToSeltype(ngd.xnit4);
			scrolltosynch = ngd.scrollsynch;
		}
	}

	public ganttDefs getCurrDefs(){
		ganttDefs newdefs = new ganttDefs();
		
		newdefs.uid = (frm != null) ? frm.mpan.olduid :0;
		newdefs.mask = (frm != null && frm.mpan.par != null) ? frm.mpan.par.maskname :"";
		newdefs.field = (field != null && field.par != null) ? field.par.fieldname :"";
		newdefs.panon = cpanon;
		newdefs.inter = interval;
		newdefs.xnit1 = unitToKey(interunit);
		// The float raster is truncated, for example 1.5 becomes 1.
		newdefs.raster = (int)raster;
		newdefs.xnit2 = unitToKey(rastunit);
		newdefs.sdat = sdate;
		// Column width comes from the control panel's text, with 20 passed as the fallback, not
		// from the colwidth field.
		newdefs.colwidth = mercawareTypes.getInt(cpn.fcolwid.gettext(),20);
		newdefs.xlineheight = orgrowh;
		newdefs.behaviour = shmodeToKey(showmode);
		newdefs.scalein = scalein;
		newdefs.xnit3 = rstateToKey(rowhstate);
		newdefs.xnit4 = seltypeToKey(selecttype);
		newdefs.scrollsynch = scrolltosynch;
		return newdefs;
	}

	void saveGantDefs(){
		mercawaredeb.traceln(3,"mercawareDiagramPanel saveGantDefs __START");
		ganttDefs newdefs = getCurrDefs();

		// lastdefs is not updated here, so the same definitions are sent again on each call until
		// updateDefs brings them back.
		if (!newdefs.equ(lastdefs)){
			mercawaredeb.traceln(3,"mercawareDiagramPanel saveGantDefs NEW");
			if (frm != null){
				frm.sendGanttDefs(51,newdefs);
			}
		} else mercawaredeb.traceln(3,"mercawareDiagramPanel saveGantDefs EQUALS");
	}

	public void updateDefs(ganttDefs ndefs){
		mercawaredeb.traceln(3,"mercawareDiagramPanel updateDefs __START ndefs="+(ndefs != null));
		if (ndefs != null && field != null && field.par != null && field.par.place != null){

			// Defaults are applied only once per field and mask pair; setField clears fname and
			// mname so that a new field picks them up again.
			if (!fname.equals(field.par.fieldname) || !mname.equals(field.par.place.maskname)){
			  fname = field.par.fieldname;
			  mname = field.par.place.maskname;	  

			  if (!ndefs.equ(lastdefs)){
			  	mercawaredeb.traceln(3,"mercawareDiagramPanel updateDefs UPDATE");
				setDefs(ndefs);
			  } else mercawaredeb.traceln(3,"mercawareDiagramPanel updateDefs EQU");
			}
			// Recorded even when nothing was applied, so saveGantDefs compares against what the
			// server last sent.
			lastdefs = ndefs;
		} else mercawaredeb.traceln(3,"mercawareDiagramPanel updateDefs INVALID ndefs o. field");
	}

	boolean updateSelect(){
		mercawaredeb.traceln(3,"mercawareDiagramPanel updateSelect __START sdate["+sdate+"] selecttype="+selecttype);
		boolean ret = false;
		Calendar ncal = null;

		switch (selecttype){
			case 0:  // Anzeigen aller Eintraege
				mercawaredeb.traceln(3,"mercawareDiagramPanel updateSelect mercawareconst.STY_ALL");

				selectAll = true;
				ret = field.sendSubAction(17,0,mercawareTypes.getAllSelectString( fnums) );
				if (ret) sentGanttSelect = true;
				mercawaredeb.traceln(3,"mercawareDiagramPanel updateSelect mercawareconst.STY_ALL sendSubAction="+(!ret));
				break;
			case 1:
				mercawaredeb.traceln(3,"mercawareDiagramPanel updateSelect mercawareconst.STY_OUS");
				ret = false;
				break;
	 		default:
				mercawaredeb.traceln(3,"mercawareDiagramPanel updateSelect mercawareconst.STY_USR");
				// updateSelect returns true when sendTimeSpan returns false, which includes a
				// successful send.
				Calendar[] cals = getStartEnd(mercawareTypes.strToDate(frm,null,sdate,false),interval,interunit,rastunit );
				if (cals != null && !sendTimeSpan(cals[0],cals[1],true)){
					mercawaredeb.traceln(3,"mercawareDiagramPanel updateSelect sendTimeSpan OK");
					ret = true;
				} 
	    }
		return ret;  
	}
	
	void addtohash(){
		mercawaredeb.traceln(3,"mercawareDiagramPanel addtohash __START");
		if (field != null && frm != null) frm.toTablesHash(field,this,null);
		else {
			mercawaredeb.traceln(3,"mercawareDiagramPanel addtohash ERROR frm"+(frm != null)+" field="+(field != null));
		}
	}

	public void setfontDP(Font f){
		mercawaredeb.traceln(3,"mercawareDiagramPanel setfontDP __START f:"+f);
		// f must not be null. The derived font keeps the same size and is passed to both child
		// panels before it is stored.
		f = f.deriveFont((float)f.getSize());
		mercawaredeb.traceln(3,"mercawareDiagramPanel setfontDP NEW f:"+f);
		super.setFont(f);
		if (bpn != null) bpn.setfontBP(f);
		if (cpn != null) cpn.setfontCP(f);
		font = f;
	}

	public void setField(mercawareField f){
		field = f;
		if (field != null && field.par !=null){
			// Requires frm and field.par.place to be non-null whenever field.par is set.
			noneSurvbit = (frm.mpan.par != null && !frm.mpan.par.hasSurvbit());
			mercawaredeb.traceln(3,"mercawareDiagramPanel setField noneSurvbit="+noneSurvbit);
			timestep = field.par.place.mtimestep;
			if (fnum != f.par.fieldnum){ 
				fname = "";
				mname = "";
				reset();					  
				fnum = f.par.fieldnum;
				setDefs(defdefs);
			}
		} else selection = "";
	}

	public void initStrings(){
		mercawaredeb.traceln(3,"mercawareDiagramPanel initStrings __START");
		super.initStrings();
		if (frm != null){
			if (cpn != null) cpn.initStrings();
		}
	}

	public void resetFirstDayOfWeek(int fdow){
		super.resetFirstDayOfWeek(fdow);
		if (bpn != null) bpn.repaint();
	}

  	public void setvbounds(){
		Dimension dim = getcurrdim(scalein);
		mercawaredeb.traceln(3,"mercawareDiagramPanel setvbounds  currdim():"+dim);
		setSize(dim);
		setPreferredSize(dim);
		if (field != null && field.frm != null) scl = field.frm.curscale;
		else scl = 100;
		// The 75-pixel control bar follows the percent scale, for example 75 * 150 / 100 = 112 at
		// 150 %.
		cpn.setBounds(0,0,dim.width,75 * scl / 100);
		cpn.setactiv(cpanon,false);
		if (cpanon) 
		 bpn.setboundsBP(0,cpn.getHeight(),dim.width,dim.height - cpn.getHeight());
		else 
		 bpn.setboundsBP(0,0,dim.width,dim.height);
	}

	/**
	 * Always returns false. The full update runs when the range changed or when setInterval left
	 * the panel invalid.
	 */
	public boolean setCalendars( Calendar newsc, Calendar newec, boolean force){
		mercawaredeb.traceln(3,"mercawareDiagramPanel setCalendars __START(force="+force+", invalid="+invalid+")");
		mercawaredeb.called(3);

		mercawaredeb.traceln(3,"mercawareDiagramPanel setCalendars"
		  +"\n\t\tstacal: "+mercawareTypes.caltostr(stacal)
		  +"\n\t\ttendcal:"+mercawareTypes.caltostr(endcal)
		  +"\n\t\tnewsc: "+mercawareTypes.caltostr(newsc)
		  +"\n\t\tnewec:"+mercawareTypes.caltostr(newec)
	 	);

		if (sendTimeSpan( newsc,newec,force) || invalid){
	  	cpn.initFields();  	
	 	invalid = false;
	 	// All three calendars need the current first day of the week before updateall repaints.
	 	currcal.setFirstDayOfWeek(firstdayofweek);
		stacal.setFirstDayOfWeek(firstdayofweek);
		endcal.setFirstDayOfWeek(firstdayofweek);
		updateall();
	 } else cpn.initFields();
	 return false;
	}

	public void setInterval(int intun, int intval, int shm, int rm, boolean torepaint){
		mercawaredeb.traceln(3,"mercawareDiagramPanel setInterval __START"
		 +"(intun="+mercawareTypes.untostr(intun)
	 		+",intval="+intval 
	 		+",shm="+shm
	 		+",torepaint="+torepaint+")"
		  );
		mercawaredeb.called(3);
		mercawaredeb.traceln(3,"mercawareDiagramPanel setInterval __CURR"
		 +" interunit="+mercawareTypes.untostr(interunit)
		 +",interval="+interval
		 +",showmode="+showmode
		  );
		
	 	if (interunit != intun
			|| interval != intval 
			|| showmode != shm
			|| rowhstate != rm
		){
		  mercawaredeb.traceln(3,"mercawareDiagramPanel setInterval __SET_NEW");
			interunit = intun;
			interval = intval;
			showmode = shm;
			rowhstate = rm;
		  	// Without a repaint the change is only marked invalid; the next setCalendars applies
		  	// it.
		  	if (torepaint) bpn.updateBP();
			else invalid = true;
	 	}
	}

  	public void resetcalendar(){
		currcal = getinstance(null);
		mercawaredeb.traceln(9,"mercawareDiagramPanel resetcalendar currcal:"+mercawareTypes.caltostr(currcal));
		// Cleared so getCurrentSpan falls back to stacal.
		frm.selectcal = null;
		data = null;
		rows.clear();
		updateall();
	}

	public String getCurrentSpan(){
		mercawaredeb.traceln(3,"mercawareDiagramPanel getCurrentSpan __START");
		String ret = null;
		Calendar tmpc = null;

		mercawaredeb.traceln(3,"mercawareDiagramPanel getCurrentSpan selectcal:"+mercawareTypes.caltostr(frm.selectcal));
		if (frm.selectcal != null){
			tmpc = (Calendar)frm.selectcal.clone();
		} else {
			tmpc = (Calendar)stacal.clone();
			
		}
		mercawaredeb.traceln(3,"mercawareDiagramPanel getCurrentSpan tmpc:"+mercawareTypes.caltostr(tmpc));
		ret = mercawareTypes.getTimeSpanString(frm,fnums[2],fnums[3],essformat,tmpc);
		// A copy is written back, so selectcal stays set after the call.
		frm.selectcal = (Calendar)tmpc.clone();
		mercawaredeb.traceln(3,"mercawareDiagramPanel set_frm.selectcal:"+mercawareTypes.caltostr(frm.selectcal));
		return ret;
	}

	/**
	 * Returns true when the span was not sent: the form is in scroll-only mode without a survey
	 * bit, sendSubAction reports failure, or the range is inside the loaded one but differs from
	 * it. Returns false after a successful send, for an empty span, or for an unchanged range. In
	 * every case stacal and endcal take the new range afterwards.
	 */
	public boolean sendTimeSpan(Calendar nsc, Calendar nec, boolean force){
		mercawaredeb.traceln(3,"mercawareDiagramPanel sendTimeSpan __START");
		mercawaredeb.traceln(3,"mercawareDiagramPanel sendTimeSpan nsc:"+mercawareTypes.caltostr(nsc));
		mercawaredeb.traceln(3,"mercawareDiagramPanel sendTimeSpan nec:"+mercawareTypes.caltostr(nec));
		String span = null;
		boolean ret = false;
		Calendar[] ncals = new Calendar[2];
		Calendar[] ocals = new Calendar[2];

		// A null bound keeps the current one, so a null pair forces nothing unless force is set.
		if (nsc == null) nsc = (Calendar)stacal.clone();
		if (nec == null) nec = (Calendar)endcal.clone();

		if (nsc.before(stacal) || nec.after(endcal) || force){
			mercawaredeb.traceln(3,"mercawareDiagramPanel sendTimeSpan start_cal=>"
			  +(nsc != null && nsc.before(stacal))
			  +", end_cal=>"+(nec != null && nec.after(endcal))
			  );
			// The old range is cloned before stacal and endcal are overwritten below, so the span
			// string can compare old and new.
			ocals[0] = (Calendar)stacal.clone();ocals[1] = (Calendar)endcal.clone();
			ncals[0] = nsc;ncals[1] = nec;

			span = mercawareTypes.getFullTimeSpanString(frm,fnums,essformat,ncals,ocals);	

			mercawaredeb.traceln(3,"mercawareDiagramPanel sendTimeSpan 1 span["+span+"]");
			if (span != null && span.length() != 0){
				mercawaredeb.traceln(3,"mercawareDiagramPanel sendTimeSpan 1 sended scrollonly="+scrollonly+" noneSurvbit="+noneSurvbit);
				// && binds tighter than ||, so in scroll-only mode without a survey bit
				// sendSubAction is never called.
				if (scrollonly && noneSurvbit || !field.sendSubAction(17,0,span) ){
					ret = true;
				} else {
					sentGanttSelect = true;
					// Old rows and bars are dropped only after a successful send; new data is
					// expected to replace them.
					if (field != null && field.par != null && field.par.tabData != null){
						field.par.tabData.clear();
					}
					bpn.removeAllBars();
					data = null;
				}
			}
		} else {
			mercawaredeb.traceln(3,"mercawareDiagramPanel sendTimeSpan NOTHING_is_NEW");
			ret = !nsc.equals(stacal) || !nec.equals(endcal);
		}
		if (nsc != null){
			stacal = (Calendar)nsc.clone();
			frm.selectcal = (Calendar)nsc.clone();
		}
		if (nec != null) endcal = (Calendar)nec.clone();
		currcal = (Calendar)stacal.clone();

		mercawaredeb.traceln(1,"sendTimeSpan stacal: "+ mercawareTypes.caltostr(stacal));
		mercawaredeb.traceln(1,"sendTimeSpan currcal: "+ mercawareTypes.caltostr(currcal));
		mercawaredeb.traceln(1,"sendTimeSpan endcal: "+ mercawareTypes.caltostr(endcal));
		mercawaredeb.traceln(3,"sendTimeSpan return="+ret);
		return ret;
	}

	public void reset(){
		mercawaredeb.traceln(3,"mercawareDiagramPanel reset __START");
		selectAll = false;
		sentGanttSelect = false;
	}
}
