/*
 * Turns a field's table data into a Gantt-style Swing diagram and lets the user move, resize and
 * re-row the bars by mouse. setData maps header columns to fourteen record slots and rows to
 * String records, and collects the distinct group names into rows. updateall then hands control to
 * BarsPanel.updateBP, which selects the bars in the current span, stacks overlapping ones into
 * chains, sizes the headers and lays out and adds every bar. The shared state is the visible span
 * stacal/endcal together with colwidth, raster, rastunit and the scale scl, which getPixWidth and
 * locationToCalendar use to convert between time and pixels. DiagControlPanel edits interval,
 * raster and selection settings and pushes them back through changeRaster, setInterval and
 * setcalendars, while a released drag is written back to the field by saveChanges.
 */
package alrevex;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;
import javax.swing.text.JTextComponent;


/**
 * Uses a null layout: the control panel cpn sits on top and the scroll pane of bpn fills the rest,
 * and setvbounds places both by hand. Most settings below are read by the inner classes directly,
 * so a new setting must be applied before updateBP runs to be seen.
 */
public class mercawareDiagramPanel
	extends mercawareTimePanel
{
	
	/**
	 * Set after a select or time-span request was sent with sendSubAction(17,...). While it is
	 * false, setData treats the incoming data as a first load or refresh and computes the earliest
	 * start to position on; reset clears it at the end of setData.
	 */
	public boolean sentGanttSelect = false; 
	/**
	 * Set to true by a double click whose event source is the BarsPanel itself, that is, a click
	 * on empty diagram area rather than on a bar.
	 */
	public boolean doempty = false;

	/**
	 * Display scale in percent, copied from field.frm.curscale in setvbounds; pixel sizes are
	 * multiplied by scl/100, so a 24 px row becomes 36 px at scl 150.
	 */
	int scl = 100;
	/**
	 * Field number bound by setField; a different number resets the selection flags and reapplies
	 * the default definitions.
	 */
	int fnum =0;
	/**
	 * Copied from the field's place in setField.
	 */
	int timestep = 1;
	/**
	 * When true, positions from locationToCalendar are rounded down to whole minutes, saveChanges
	 * skips the second fields and bar tooltips omit seconds.
	 */
	boolean nosec = true;
	boolean nomilsec = true;

	/**
	 * The bars panel; it owns the scroll pane whose viewport, column header and row header make up
	 * the diagram.
	 */
	public BarsPanel bpn = null;
	DiagControlPanel cpn = null;
	/**
	 * Whether the control panel is shown; setactiv writes it and setvbounds gives bpn either the
	 * whole height or what remains below cpn.
	 */
	public boolean cpanon = true;

	
	/** Laenge des Zeitintervalls des Unterfensters */
	public int interval = 1;
	/** Einheit des Zeitintervalls des Unterfensters */
	public int interunit = 700000001;
	/** Raster im Hauptfenster */ 
	public float raster = (float)1.0;    
	/**
	 * Unit of one grid column, one of the uniarr values; the default is one day in milliseconds.
	 */
	public int rastunit = 86400000;
		
	/**
	 * Pixel width of one grid column before scaling; in fixed-width mode updateBP recomputes it so
	 * the whole span fits the view.
	 */
	public float colwidth = 20;
	/**
	 * Base row height in pixels before scaling; changeRaster accepts only values of at least 20.
	 */
	public int orgrowh = 24;
	/**
	 * 0 lets checkoverl give each row one orgrowh band per overlap chain; any other value keeps
	 * every row at orgrowh.
	 */
	public int rowhstate = 0;

	/**
	 * 0 fits the span into the visible width by changing colwidth, 1 keeps colwidth and lets the
	 * panel scroll horizontally.
	 */
	public int showmode = 0;
	/**
	 * 0 or 1, passed to getcurrdim in setvbounds and toggled by the fscalein checkbox.
	 */
	public int scalein = 0;

	/**
	 * Selection type used by updateSelect: 0 requests all entries, 1 sends nothing, any other
	 * value requests the span starting at sdate.
	 */
	public int selecttype = 2;
	public String sdate=""; 
	
	public int hourmod = 1;

	/**
	 * Time units ordered from millisecond to year; the index order drives getUnit stepping and the
	 * combo box indices. Values below 700000001 are the unit length in milliseconds, while
	 * 700000001 and 700000002 are handled as month and year by roundcal and rollCalendar and,
	 * having no fixed length, go through forYorM and locYorM.
	 */
	final int[] uniarr = {1,1000,60000,3600000,86400000,604800000,700000001,700000002};
	/**
	 * Keys parallel by index to uniarr, used to store units in ganttDefs; initStrings also looks
	 * up the unit combo texts with the same keys.
	 */
	final int[] mxduniarr = {11317,11318,11319,11321,11322,11323,11324,11325};
	/**
	 * Per-unit limits filled by initLimits, indexed 0 to 6 as second, minute, hour, week, day,
	 * month, year.
	 */
	int[] limits = new int[] {9,9,1,9,9,11,2};
	
	/**
	 * Distinct group names shown as diagram rows, each with its own height.
	 */
	DiagrammRows rows = null;

	/**
	 * Definitions last accepted by updateDefs; saveGantDefs sends only when the current settings
	 * differ from these.
	 */
	ganttDefs lastdefs = null;
	/**
	 * Default definitions applied by setField whenever the bound field number changes.
	 */
	ganttDefs defdefs = new ganttDefs();

	/**
	 * Field and mask name for which definitions were last applied; updateDefs only applies new
	 * definitions when one of them changes.
	 */
	String fname ="";
	String mname ="";

	/**
	 * Set by updateSelect when everything was requested.
	 */
	boolean selectAll = false;
	/**
	 * Read from the APPLET_GANTTSCROLLONLY parameter in setDefs; with noneSurvbit it keeps
	 * sendTimeSpan from sending any request.
	 */
	boolean scrollonly = false;
    boolean noneSurvbit = false;
	/**
	 * When true, the page-roll buttons first round the start down to the interval unit, so
	 * scrolled views stay aligned to whole intervals.
	 */
	public boolean scrolltosynch = true;

	
	/**
	 * The order matters: rows must exist before any layout call, and bpn must be built before cpn
	 * because the DiagControlPanel constructor installs its corner panel into ddpn.bpn.sp.
	 */
	public mercawareDiagramPanel(
		mercawareField fld 
	){
		super(fld);
		mercawaredeb.traceln(3,"mercawareDiagramPanel <init> __START");

		// One field number per record slot, filled by setData from the header and used by
		// saveChanges and the span strings.
		fnums = new int[14];
		rows = new DiagrammRows(this);

		// aktual. Datum des Kalenders
		if (frm != null && frm.selectcal != null){
			// A calendar selected elsewhere in the frame is taken as the start point.
			currcal = (Calendar)frm.selectcal.clone();
		}
		// Through the override below, hour and minute are set to zero, so the panel starts at the
		// beginning of the day.
		currcal = getinstance(currcal);
		// Children are placed by setvbounds and setboundsBP, so no layout manager may move them.
		setLayout(null);

		// The scroll pane is created first and handed in; making bpn its viewport view lets the
		// column and row headers, which BarsPanel sets up, scroll along with the bars.
		bpn = new BarsPanel(this,new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));
		bpn.sp.setViewportView(bpn);
		add(bpn.sp);
		cpn = new DiagControlPanel(this);
		add(cpn);
		
		// take the font from the field's parameters
		if (field != null && field.par !=null)
			setfontDP(field.par.font);
	}

	/**
	 * Copies a stored definition set into the panel's fields, turning stored keys into internal
	 * values through the keyTo helpers. A null argument changes nothing except scrollonly, which
	 * is read from the frame parameter on every call.
	 */
	private void setDefs(ganttDefs ngd){
		mercawaredeb.traceln(3,"setDefs __START ngd="+ (ngd != null));
		String value = (frm != null) ? frm.fhelp.getStrPar("APPLET_GANTTSCROLLONLY") : null;
		if (value != null) value= value.toLowerCase();
		// Comparing against the literal also covers a missing parameter, which leaves scrollonly
		// false.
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

	/**
	 * Inverse of setDefs, turning internal values back into keys. The column width comes from the
	 * control field's text through gettext, which falls back to its default and beeps when the
	 * text is invalid; the raster is cast to int, so 1.5 is stored as 1.
	 */
	public ganttDefs getCurrDefs(){
		ganttDefs newdefs = new ganttDefs();
		
		newdefs.uid = (frm != null) ? frm.mpan.olduid :0;
		newdefs.mask = (frm != null && frm.mpan.par != null) ? frm.mpan.par.maskname :"";
		newdefs.field = (field != null && field.par != null) ? field.par.fieldname :"";
		newdefs.panon = cpanon;
		newdefs.inter = interval;
		newdefs.xnit1 = unitToKey(interunit);
		newdefs.raster = (int)raster;
		newdefs.xnit2 = unitToKey(rastunit);
		newdefs.sdat = sdate;
		newdefs.colwidth = mercawareTypes.getInt(cpn.fcolwid.gettext(),20);
		newdefs.xlineheight = orgrowh;
		newdefs.behaviour = shmodeToKey(showmode);
		newdefs.scalein = scalein;
		newdefs.xnit3 = rstateToKey(rowhstate);
		newdefs.xnit4 = seltypeToKey(selecttype);
		newdefs.scrollsynch = scrolltosynch;
		return newdefs;
	}

	/**
	 * Sends the current definitions with action 51 only when they differ from lastdefs; lastdefs
	 * itself is left unchanged here.
	 */
	void saveGantDefs(){
		mercawaredeb.traceln(3,"mercawareDiagramPanel saveGantDefs __START");
		ganttDefs newdefs = getCurrDefs();

		if (!newdefs.equ(lastdefs)){
			mercawaredeb.traceln(3,"mercawareDiagramPanel saveGantDefs NEW");
			if (frm != null){
				frm.sendGanttDefs(51,newdefs);
			}
		} else mercawaredeb.traceln(3,"mercawareDiagramPanel saveGantDefs EQUALS");
	}

	/**
	 * Applies received definitions only the first time they arrive for a given field and mask
	 * name, and only if they differ from the last set. Any valid set is remembered as lastdefs, so
	 * a later saveGantDefs compares against it.
	 */
	public void updateDefs(ganttDefs ndefs){
		mercawaredeb.traceln(3,"mercawareDiagramPanel updateDefs __START ndefs="+(ndefs != null));
		if (ndefs != null && field != null && field.par != null && field.par.place != null){

			if (!fname.equals(field.par.fieldname) || !mname.equals(field.par.place.maskname)){
			  fname = field.par.fieldname;
			  mname = field.par.place.maskname;	  

			  if (!ndefs.equ(lastdefs)){
			  	mercawaredeb.traceln(3,"mercawareDiagramPanel updateDefs UPDATE");
				setDefs(ndefs);
			  } else mercawaredeb.traceln(3,"mercawareDiagramPanel updateDefs EQU");
			}
			lastdefs = ndefs;
		} else mercawaredeb.traceln(3,"mercawareDiagramPanel updateDefs INVALID ndefs o. field");
	}

	/**
	 * Starts loading according to selecttype. It returns the sendSubAction result for type 0,
	 * false for type 1, and for other types true when sendTimeSpan, called with force, reports
	 * that nothing failed.
	 */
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
				// The user date sdate is parsed and expanded to a span of interval interunits,
				// rounded down to the raster unit.
				Calendar[] cals = getStartEnd(mercawareTypes.strToDate(frm,null,sdate,false),interval,interunit,rastunit );
				if (cals != null && !sendTimeSpan(cals[0],cals[1],true)){
					mercawaredeb.traceln(3,"mercawareDiagramPanel updateSelect sendTimeSpan OK");
					ret = true;
				} 
	    }
		return ret;  
	}
	
	/**
	 * Registers this panel with the frame under its field; each control panel action calls it
	 * before changing settings.
	 */
	void addtohash(){
		mercawaredeb.traceln(3,"mercawareDiagramPanel addtohash __START");
		if (field != null && frm != null) frm.toTablesHash(field,this,null);
		else {
			mercawaredeb.traceln(3,"mercawareDiagramPanel addtohash ERROR frm"+(frm != null)+" field="+(field != null));
		}
	}

	/**
	 * deriveFont with the same size yields a separate Font instance, which is then passed to the
	 * bars and control panels and kept in font for new bars.
	 */
	public void setfontDP(Font f){
		mercawaredeb.traceln(3,"mercawareDiagramPanel setfontDP __START f:"+f);
		f = f.deriveFont((float)f.getSize());
		mercawaredeb.traceln(3,"mercawareDiagramPanel setfontDP NEW f:"+f);
		super.setFont(f);
		if (bpn != null) bpn.setfontBP(f);
		if (cpn != null) cpn.setfontCP(f);
		font = f;
	}

	/**
	 * Binds a field. When its field number differs from the last one, fname and mname are cleared
	 * so the next updateDefs applies again, the selection flags are reset and defdefs are applied;
	 * without a usable field only the selection is cleared.
	 */
	public void setField(mercawareField f){
		field = f;
		if (field != null && field.par !=null){
			// True when the frame's main panel parameters carry no surv bit; sendTimeSpan uses it
			// together with scrollonly.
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

  	/**
  	 * The control panel gets 75 px scaled, so scl 120 gives 90 px, and setboundsBP triggers a full
  	 * updateBP with the new size.
  	 */
  	public void setvbounds(){
		Dimension dim = getcurrdim(scalein);
		mercawaredeb.traceln(3,"mercawareDiagramPanel setvbounds  currdim():"+dim);
		setSize(dim);
		setPreferredSize(dim);
		if (field != null && field.frm != null) scl = field.frm.curscale;
		else scl = 100;
		cpn.setBounds(0,0,dim.width,75 * scl / 100);
		// reposition is false because the scroll pane bounds are set right below.
		cpn.setactiv(cpanon,false);
		if (cpanon) 
		 bpn.setboundsBP(0,cpn.getHeight(),dim.width,dim.height - cpn.getHeight());
		else 
		 bpn.setboundsBP(0,0,dim.width,dim.height);
	}

	/**
	 * Always returns false. sendTimeSpan moves stacal and endcal to the new range; when it returns
	 * true (no request sent) or the panel was marked invalid, the calendars get the first day of
	 * week and everything is redrawn. When a request was sent, the bars were already cleared and
	 * setData redraws once the data arrives, so only the control fields are refreshed.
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
	 	currcal.setFirstDayOfWeek(firstdayofweek);
		stacal.setFirstDayOfWeek(firstdayofweek);
		endcal.setFirstDayOfWeek(firstdayofweek);
		updateall();
	 } else cpn.initFields();
	 return false;
	}

	/**
	 * Stores the new interval unit, length, show mode and row mode only if at least one differs.
	 * With torepaint false the redraw is deferred by setting invalid, which the next setCalendars
	 * honours.
	 */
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
		  	if (torepaint) bpn.updateBP();
			else invalid = true;
	 	}
	}

  	/**
  	 * Moves currcal to today 00:00, drops the frame selection, the data and all rows, then
  	 * redraws; stacal and endcal are left as they are.
  	 */
  	public void resetcalendar(){
		currcal = getinstance(null);
		mercawaredeb.traceln(9,"mercawareDiagramPanel resetcalendar currcal:"+mercawareTypes.caltostr(currcal));
		frm.selectcal = null;
		data = null;
		rows.clear();
		updateall();
	}

	/**
	 * Builds the span string from the frame selection or, without one, from stacal, using the date
	 * field numbers of slots 2 and 3, and stores the calendar used back as the frame selection.
	 */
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
		frm.selectcal = (Calendar)tmpc.clone();
		mercawaredeb.traceln(3,"mercawareDiagramPanel set_frm.selectcal:"+mercawareTypes.caltostr(frm.selectcal));
		return ret;
	}

	/**
	 * Makes the range nsc to nec current and asks the field for data when it reaches outside the
	 * current span or force is set. Example: with the current span 1 to 8 January, 3 to 5 January
	 * without force sends nothing and returns true because the range differs, while 30 December to
	 * 5 January sends a request. In every case stacal, endcal, currcal and the frame selection end
	 * up on the new range.
	 */
	public boolean sendTimeSpan(Calendar nsc, Calendar nec, boolean force){
		mercawaredeb.traceln(3,"mercawareDiagramPanel sendTimeSpan __START");
		mercawaredeb.traceln(3,"mercawareDiagramPanel sendTimeSpan nsc:"+mercawareTypes.caltostr(nsc));
		mercawaredeb.traceln(3,"mercawareDiagramPanel sendTimeSpan nec:"+mercawareTypes.caltostr(nec));
		String span = null;
		boolean ret = false;
		Calendar[] ncals = new Calendar[2];
		Calendar[] ocals = new Calendar[2];

		// A null bound keeps the current one.
		if (nsc == null) nsc = (Calendar)stacal.clone();
		if (nec == null) nec = (Calendar)endcal.clone();

		if (nsc.before(stacal) || nec.after(endcal) || force){
			mercawaredeb.traceln(3,"mercawareDiagramPanel sendTimeSpan start_cal=>"
			  +(nsc != null && nsc.before(stacal))
			  +", end_cal=>"+(nec != null && nec.after(endcal))
			  );
			ocals[0] = (Calendar)stacal.clone();ocals[1] = (Calendar)endcal.clone();
			ncals[0] = nsc;ncals[1] = nec;

			// The span string is built from the new and old ranges together with the slot field
			// numbers.
			span = mercawareTypes.getFullTimeSpanString(frm,fnums,essformat,ncals,ocals);	

			mercawaredeb.traceln(3,"mercawareDiagramPanel sendTimeSpan 1 span["+span+"]");
			if (span != null && span.length() != 0){
				mercawaredeb.traceln(3,"mercawareDiagramPanel sendTimeSpan 1 sended scrollonly="+scrollonly+" noneSurvbit="+noneSurvbit);
				// Because && binds tighter than ||, scroll-only mode without a surv bit skips
				// sendSubAction entirely; otherwise the request is sent and a false result also
				// counts as not sent.
				if (scrollonly && noneSurvbit || !field.sendSubAction(17,0,span) ){
					ret = true;
				} else {
					sentGanttSelect = true;
					// After a successful request the old table rows and bars are dropped, so
					// nothing stale is drawn until the answer arrives.
					if (field != null && field.par != null && field.par.tabData != null){
						field.par.tabData.clear();
					}
					bpn.removeAllBars();
					data = null;
				}
			}
		} else {
			mercawaredeb.traceln(3,"mercawareDiagramPanel sendTimeSpan NOTHING_is_NEW");
			// Nothing is sent, and the return value tells whether the range moved inside the span
			// at all.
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

	/**
	 * Clears the flags that mark a pending selection; setData calls it at the end so the next load
	 * positions itself again.
	 */
	public void reset(){
		mercawaredeb.traceln(3,"mercawareDiagramPanel reset __START");
		selectAll = false;
		sentGanttSelect = false;
	}

 // group names shown as diagram rows
	
	public void setData(boolean isnew)
	{
		// Rebuilds the records from the field's header and rows. Each record has fourteen slots: 0
		// row number, 1 group name, 2 and 3 start and end date, 4 and 5 start and end time, 6
		// activity name, 7 icon, 8 tooltip value, 9 left icon, 10 to 13 seconds and milliseconds.
		// With isnew the row list is replaced and the view repositioned; otherwise new group names
		// are only added.
		mercawaredeb.traceln(3,"mercawareDiagramPanel setData __START(isnew=" + isnew + ") msgcount=" + msgcount + " frm.selectcal:" + mercawareTypes.caltostr(frm.selectcal)+")");

		DiagrammRows newrows = new DiagrammRows(this); // Speicher, in dem die Liste der Zeilen im Sidecards-Panel gespeichert wird
		Column c = null; // Columnelement aus Header
		Object obj = null; // header element, a Column or a mercawareFPar
		Row r = null; // row element from the table data

		// ind holds, per slot, the header position of the column mapped to it, or -1 when none is
		// mapped.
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
				mercawaredeb.traceln(3, "mercawareDiagramPanel BREAK msgcount");
				return;
			}

			// One record per table row, fourteen slots each, built again from scratch on every
			// call.
			data = new String[d.size()][14];
			int i, k;

			// Reset so slots without a matching header column stay -1 and read as empty text
			// below.
			for (i = 0; i < 14; i++)
			{
				ind[i] = -1;
				fnums[i] = -1;
			}

			mercawaredeb.traceln(4, "mercawareDiagramPanel setData h.size=" + h.size());

			// Header entries are either Column objects or field parameter objects; both carry the
			// same four values.
			for (i = 0; i < h.size(); i++)
			{
				obj = h.get(i);
				if (obj == null)
				{
					mercawaredeb.traceln(4, "mercawareDiagramPanel setData HEADER obj["+i+"] is NULL");
					continue;
				}
				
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
				// The flag bit 0x800000 marks the first column of a pair and 0x1000000 the second;
				// a type-4 column feeds the date slots 2 and 3 and a type-5 column the time slots
				// 4 and 5, as getDateSpan reads them.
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
					// Either bit maps a type-47 column to the tooltip slot 8.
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
				// Slot 0 gets the row number for every row, loaded or not.
				r = (Row)d.get(i);
				data[i][0] = String.valueOf(r.rowNummer);
				// rows not yet loaded from the database are marked only
				if ((r.rowFlags & 4) == 0)
				{
					int j1 = 1;
					// The kind of the first element decides how every mapped cell is read: Cell
					// rows give their text, parameter rows give their contents or, for the icon
					// slots 7 and 9, their image name.
					if (r.get(0) instanceof Cell)
					{
						for (j1 = 1; j1 < 14; j1++)
						{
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
					// Linear search that keeps group names unique and in the order they first
					// appear.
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
					// Only for a first load or refresh is the earliest start searched; seconds are
					// not passed, so they count as zero.
					if (!sentGanttSelect)
					{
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
			// The view is positioned by priority: the selected row's calendar, then the calendar
			// saved when leaving by the back button (used once, then cleared), then the earliest
			// start found above.
			if (!sentGanttSelect)
			{ 
				// we go into this only for showin the first time
				// of  showing or refreshing
				mercawaredeb.traceln(3,"mercawareDiagramPanel setData sentGanttSelect==FALSE");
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
					frm.nextmaskcal = null;
				}
				if (earlycal != null)
				{
					mercawaredeb.traceln(3,"mercawareDiagramPanel setData new earlycal:"+ mercawareTypes.caltostr(earlycal));
					currcal = earlycal;
					setStartEnd();
				}
				
			}
			// A new load replaces the row list; without any start found, the frame's selected date
			// or, failing that, today at 00:00 becomes the view start.
			if (isnew)
			{
				mercawaredeb.traceln(3,"mercawareDiagramPanel setData isnew==TRUE");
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
						currcal = getinstance(null);
						setStartEnd();
						currcal = (Calendar) stacal.clone();
					}
				}
				// Slot 10 holds the start seconds and slot 12 the start milliseconds; an unmapped
				// slot switches second or millisecond precision off.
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
			
			// Redraws with the new records; reset then clears sentGanttSelect so the next load
			// positions itself again.
			updateall();
			ind = null; //avoid any local use there
			reset();
			mercawaredeb.traceln(3,"mercawareDiagramPanel setData __END");
		} // end checking tabData and tabHeader
		else
		{
			mercawaredeb.traceln(3,"mercawareDiagramPanel setData NULL");
			// Without header or data the pending message count is dropped.
			msgcount = 0; // throwing away the old data
		}
	}

	
	// ============================= Times ======================================

	//calculates the start time and end time, resp
	public void setStartEnd()
	{
		// Rounds currcal down to the interval unit and adds interval units. Example: interunit
		// month, interval 1 and currcal 17 March 10:00 give 1 March 00:00 to 1 April 00:00.
		Calendar[] cals = getStartEnd(currcal, interval, interunit, interunit);
		mercawaredeb.called(1);
		stacal = cals[0];
		endcal = cals[1];
		mercawaredeb.traceln(1,"setStartEnd stacal: "+mercawareTypes.caltostr(stacal));
		mercawaredeb.traceln(1,"setStartEnd endcal: "+ mercawareTypes.caltostr(endcal));
	}

	/**
	 * Returns start and end of a view. A null ccal uses the earliest start among the current
	 * records, or today at 00:00 without any; the start is rounded down to roundInterUnit, while
	 * the end is start plus interVal units of interUnit, so the two units may differ.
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

		ret[1] = rollCalendar(ret[0], interUnit, interVal);
		mercawaredeb.traceln(3,"getStartEnd ret[0](start):"+mercawareTypes.caltostr(ret[0]));
		mercawaredeb.traceln(3,"getStartEnd   ret[1](end):"+mercawareTypes.caltostr(ret[1]));

		return ret;
	}

 // end getStartEnd

	// ============================= Raster =====================================
	public boolean changeRaster(int cw, float rv, int ru, int rh, boolean torepaint)
	{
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
			invalid = isnew;
		}
		mercawaredeb.traceln(3,"mercawareDiagramPanel changeRaster (invalid=" + invalid + ") RETURN=" + isnew);
		return isnew;
	}

	/**
	 * All redrawing goes through updateBP.
	 */
	public void updateall()
	{
		mercawaredeb.traceln(3,"mercawareDiagramPanel updateall currcal=" + mercawareTypes.caltostr(currcal));
		bpn.updateBP();
	}

	/**
	 * Focus goes to the control panel state button, which is also where double clicks on bars send
	 * it first.
	 */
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
		cal = super.getinstance(cal);

		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.HOUR_OF_DAY, 0);

		return cal;
	}

	/**
	 * Span in milliseconds, or -1 when either calendar is missing.
	 */
	public long getmsspan(Calendar sc, Calendar ec)
	{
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
	 * Rounds a copy of c down, or with up to the next unit, to unit un; each case falls through to
	 * clear the smaller units. Example: un one day, 14:35:20.500 becomes 00:00:00.000 of the same
	 * day, or of the next day with up because the hour is above 0. Upward rounding checks only the
	 * field directly below the unit. With weekj set the week alignment is skipped, so a month
	 * start is never moved back into the previous month.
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
			// Year: January, then the month case below sets day 1.
			case 700000002:
				nc.set(Calendar.MONTH, Calendar.JANUARY);
				mercawaredeb.traceln(9,"mercawareDiagramPanel roundcal mercawareconst.YEA nc:" + mercawareTypes.caltostr(nc));
				if (up)
				{ //round up 12 months
					nc.add(Calendar.YEAR, uprounded);
				}

			case 700000001:
				// The tojump flag set here makes the week case skip, because a month start must
				// not move back to a week start.
				nc.set(Calendar.DATE, 1); // first date in month
				mercawaredeb.traceln(9,"mercawareDiagramPanel roundcal mercawareconst.MON nc:" + mercawareTypes.caltostr(nc));
				if (up && un == 700000001)
				{
					nc.add(Calendar.MONTH, uprounded);
				}
				tojump = true;

			case 604800000:
				if (!tojump && !weekj)
				{
					// move back to the first day of the week via the day of year
					nc.add(Calendar.DAY_OF_YEAR, -((nc.get(Calendar.DAY_OF_WEEK) - firstdayofweek + 7) % 7));
					mercawaredeb.traceln(9,"mercawareDiagramPanel roundcal mercawareconst.WEK nc:" + mercawareTypes.caltostr(nc));
					if (up && un == 604800000)
					{ //round up 7 days
						nc.add(Calendar.DAY_OF_YEAR, 7 * uprounded);
					}
				}// if(!tojump && !weekj)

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
	}

 // roundcal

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

		// A start that is not before the end has width 0.
		if (s.after(e) || s.equals(e))
		{
			return 0;
		}

		// Years strictly between the two year values; 2021 to 2024 gives 2.
		yec = Math.max(0, e.get(Calendar.YEAR) - s.get(Calendar.YEAR) - 1); // full years in between

		// Once a larger field differs, flag makes every smaller field count both its remainder to
		// the end of the start unit and its part of the end unit, instead of a simple difference.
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

		// For other raster units rast stays 0 and the width is 0; getPixWidth only calls this for
		// month and year.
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

		sdmax = 12;
		edmax = 12;

		w += (moc * rast / sdmax + moo * rast / edmax);
		mercawaredeb.traceln(4,"forYorM after mercawareconst.MON="+w);

		sdmax *= s.getActualMaximum(Calendar.DATE);
		edmax *= e.getActualMaximum(Calendar.DATE);

		mercawaredeb.traceln(4,"forYorM bevore mercawareconst.DAY dao=" + dao +", dac="+ 
				dac +", sdmax="+ sdmax +", edmax="+ edmax);

		// Each unit step from days on is truncated to whole pixels before it is added.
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

		return Math.round(w);
	}

	/**
	 * One entry per diagram row; each entry is a Vector of chains, and each chain a Vector of bars
	 * that do not overlap, ordered by time. checkoverl fills it and resetbounds stacks the chains
	 * in the row band.
	 */
	class DiagIntersectionGroups extends Vector {
	
		public DiagIntersectionGroups() {
			super();
		}
		
		/**
		 * Empties everything and makes one empty row entry per row, so the indices match the
		 * current row order.
		 */
		public void setsize(int len) {
			this.clear();
			for(int i=0;i<len;i++) {
				this.add(new Vector(5));
			}
		}
		
		/**
		 * Also empties the inner vectors, so no chain keeps bars from a previous pass.
		 */
		@Override
		public void clear() {
			int i = 0;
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
		if (rastunit < 700000001) {
			w = getmsspan(sc,ec);
			ret = (w * colwidth * scl) / (raster * rastunit * 100f);
		}
		else
			ret = (forYorM(sc, ec) * scl)/ 100;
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
			if (span > 0) {
				if (rastunit < 700000001) {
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
			// The position is unscaled first, so locYorM works in unscaled pixels.
			newcal = locYorM((xpos*100)/scl);
		}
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
			// stacal not on a boundary: the partial piece up to the next boundary is consumed
			// first, and a budget inside it returns the boundary.
			if(!newcal.equals(stacal)) {
				mercawaredeb.traceln(3,"locYorM _YEAR NotEquals");                  
				newcal.add(Calendar.YEAR,1);
				modul -= getPixWidth(stacal, newcal);                                      
			}
			mercawaredeb.traceln( 3,"locYorM _YEAR modul="+modul);                        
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
		moc = (int)(modul * mtr / colwidth);
		modul -= (int)(moc * colwidth / mtr);
		mercawaredeb.traceln( 3,"locYorM moc="+moc+", modul="+modul);
		if( moc != 0)
			newcal.add(Calendar.MONTH, moc);
		mercawaredeb.traceln( 3,"locYorM AFTER_MONTH newcal:"+mercawareTypes.caltostr(newcal));
		if(modul > 0 ) {
			// From here on, a day is a column divided by the number of days in the month already
			// reached.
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
							mtr *= 1000;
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
		for(int i=0; i < uniarr.length; i++) {
			if(uniarr[i] == un)
				return i;
		}
		return 0;
	}

	/** returns unit by its glob key. */
	public int keyToUnit(int key) {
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
		if (rowind <= -1)
			rowind = rows.size();
		if(rowhstate == 0) {
			for (i = 0; i < rowind; i++)
				ret += rows.getheight(i);
		}
		else
			ret = rowind * orgrowh;
		
		ret = ret * scl/100;
		
		return ret;
	}

	
	/** roll calendar for interv. with intsize */
	private Calendar rollCalendar( Calendar cal, int interv, int intsize) {
		int roll = 0, rollval = intsize;
		Calendar c = (Calendar)cal.clone(); 
		
		switch(interv) {
			case 1000: roll = Calendar.SECOND; break;
			case 1: roll = Calendar.MILLISECOND; break;
			case 60000: roll = Calendar.MINUTE; break;
			case 3600000: roll = Calendar.HOUR_OF_DAY; break;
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
		switch (un) {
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
		if ((rec[2] == null)||(rec[4] == null)||(rec[2].length() == 0)||(rec[4].length() == 0)) {
			mercawaredeb.traceln(3,"getDateSpan INVALIDE RECORD mercawareconst.T_NUMB="+rec[0]);
			return null;
		}
		ret[0] = strToCalendar((Calendar)currcal.clone(),rec[2],rec[4],rec[10],rec[12],true);
		if((rec[3].length() == 0)||(rec[5].length() == 0))
			ret[1] = null;
		else 
			ret[1] = strToCalendar((Calendar)ret[0].clone(),rec[3],rec[5],rec[11],rec[13],false);
		return ret;
	}

   

	/** Load (changes) calendar of bar start or finish */
	public Calendar strToCalendar(Calendar tcal, String d, String t,String s, String ms,boolean isstart) {
		tcal = mercawareTypes.stringToCalendar(frm,currcal,essformat,d);
		tcal = parseTime(tcal,t,isstart);    
		tcal = parseSec(tcal,s,ms);
		return tcal;
	}

	/** return parsed Calendar with time by string */
	public Calendar parseTime(Calendar c, String text, boolean isstart) {
		Calendar cal = null;
		String tmp = null;
		int hrs = isstart? 0 : 24,min = 0,ind;
		if (text.length() > 0) {
			try {
				ind = text.indexOf(':');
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
				mercawaredeb.traceln(3,"parseTime EXCEPTION "+ex);
			}
		}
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

		/**
		 * Bars shown for the current span, in record order; selectBars fills it and removeAllBars
		 * moves its content back into the pool.
		 */
		ArrayList bars = null;

		/**
		 * Per-row chains of non-overlapping bars, rebuilt on every updateBP pass.
		 */
		DiagIntersectionGroups groups = null;

		int colorindex = 0;

		/**
		 * Background colours for Saturday, Sunday and today used by paintComponent.
		 */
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
			// hash is built while dpn.bpn is still unset; BarsHash.getbar reads dpn.bpn only when
			// it is called, by which time it is set.
			super();
			mercawaredeb.traceln(3,"BarsPanel <init>");
			dpn = tpan;
			sp = span;
			// Horizontal scrolling moves 10 px per arrow click and 50 px per page click.
			sp.getHorizontalScrollBar().setUnitIncrement(10);
			sp.getHorizontalScrollBar().setBlockIncrement(50);
			hash = new BarsHash(dpn,50);
			bars = new ArrayList(50);
			groups = new DiagIntersectionGroups();
			dformat = new SimpleDateFormat(dpn.strdformat);
			setLayout(null); 
			setBorder(null);
			setBorder(BorderFactory.createLineBorder(java.awt.Color.black));
			sp.setBorder(BorderFactory.createLineBorder(java.awt.Color.black));
			colheader = new bpnColumnHeaderPanel(this);
			rowheader = new bpnRowHeaderPanel(this);
			// Each header gets its own viewport, so the column header scrolls only horizontally
			// and the row header only vertically with the view.
			JViewport vp = new JViewport();
			vp.setView(colheader);
			sp.setColumnHeader(vp);
			vp = new JViewport();
			vp.setView(rowheader);
			sp.setRowHeader(vp);
			setfontBP(new Font("Helvetica", Font.BOLD, 12));
			// A listener without a bar, for clicks on empty diagram area.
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
				if( size() != 0)
					bar = (Bar)super.remove(size() - 1);                   
				else
					bar = new Bar(dpn.bpn);
				return bar;
			}
} 

		int j,y,x;
		int dofw,rollconst,rollv;

	/**
	 * Rebuilds the whole view from stacal, endcal and the records; without a span it returns at
	 * once. After selectBars the loop sizes everything: in fixed mode it searches a colwidth that
	 * fills the free width, in variable mode the width follows from colwidth. Then row header,
	 * panel and column header get their sizes, and the bars are drawn only while the diagram panel
	 * is visible.
	 */
	public void updateBP(){
		int tmpwidth=0,nwidth=0,totalh=1;
		float tmpraster=0,oldraster=0;
		Dimension tmpdim=null;
		mercawaredeb.traceln(3,"BarsPanel updateBP __START["+"scl="+scl+"]");

		if(stacal==null || endcal==null){
			mercawaredeb.traceln(3,"BarsPanel updateBP BREAK INVALID_Start_End_Calendar");
			return;
		}
		// jetzt sinds korrekte Zeiträum
		int headerh=(40*scl)/100;
		int rheaderw=(150*scl)/100;
		selectBars();
		// jetzt noch die Geometrie der Objekte setzen
		// 1. Parameter bestimmen
		// wie breit ist der Balken ?
		while(true){
			// Bar widths and row heights depend on colwidth, so the groups and heights are rebuilt
			// in each pass.
			groups.setsize(dpn.rows.size());
			colorindex=0;
			checkoverl();
			currd=sp.getSize();
			mercawaredeb.traceln(3,"BarsPanel updateBP currd:"+currd);
			rowcount=rows.size();
			totalh=dpn.getRowPosition(-1);
			mercawaredeb.traceln(3,"BarsPanel updateBP headerh="+headerh+", totalh="+totalh);
			// Free width: the viewport minus the vertical scrollbar if the rows overflow, minus
			// the row header and 2 px. Example: 800 px, a 17 px scrollbar and a 150 px header give
			// 631.
			tmpwidth=currd.width -
				(totalh>currd.height-headerh ?
					UIManager.getInt("ScrollBar.width") : 0 )
						-rheaderw-2;      // raster calculation
			mercawaredeb.traceln(3,"BarsPanel updateBP current colwidth="+dpn.colwidth);
			mercawaredeb.traceln(3,"BarsPanel updateBP dpn.showmode="+dpn.showmode);
			if(dpn.showmode==0){
				nwidth=tmpwidth;
				tmpraster=dpn.getRaster(tmpwidth,dpn.stacal,dpn.endcal);
				mercawaredeb.traceln(3,"BarsPanel updateBP current mercawareconst.FIX_WID tmpraster="+tmpraster);
				// Below 2 px per column the fixed mode would be unreadable: it beeps, and the
				// assignment inside the call switches to variable mode, so the branch below runs
				// in the same pass.
				if(tmpraster<2.0F){
					mercawaredeb.traceln(3,"BarsPanel updateBP current mercawareconst.FIX_WID tmpraster<mercawareconst.MIN_RASTER(2)");
					Toolkit.getDefaultToolkit().beep();
					// raster too small: switch to variable width
					dpn.cpn.shiftModFields(dpn.showmode=1,true);
					dpn.cpn.initRaster(false);
				}else{
					mercawaredeb.traceln(3,"BarsPanel updateBP current mercawareconst.FIX_WID set_ dpn.colwidth");
					sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
					mercawaredeb.traceln(3,"BarsPanel updateBP SET_colwidth="+tmpraster);
					dpn.colwidth=tmpraster;
				}
				mercawaredeb.traceln(3,"BarsPanel updateBP oldraster="+oldraster+", dpn.colwidth="+dpn.colwidth);
				// Stops once a pass reproduces the width of the previous pass; a new width may
				// change whether the vertical scrollbar is needed, so one more pass follows.
				if(oldraster==dpn.colwidth){
					mercawaredeb.traceln(3,"BarsPanel updateBP BREAK");
					break;
				}
				mercawaredeb.traceln(3,"BarsPanel updateBP ONE_ROUND_ONCE");
				oldraster=dpn.colwidth;
			}   // if(dpn.showmode==0)
			if(dpn.showmode==1){
				mercawaredeb.traceln(3,"BarsPanel updateBP mercawareconst.VAR_WID");
				nwidth=dpn.getPixWidth(dpn.stacal,dpn.endcal);
				sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				break;  // leave the loop
			}
		}
		mercawaredeb.traceln(3,"BarsPanel updateBP new colwidth="+dpn.colwidth);
		mercawaredeb.traceln(3,"BarsPanel updateBP tmpwidth="+tmpwidth+", nwidth="+nwidth);
		// 2. this panel set
		tmpdim=new Dimension(rheaderw,totalh);
		rowheader.setPreferredSize(tmpdim);
		rowheader.setSize(tmpdim);
		mercawaredeb.traceln(3,"BarsPanel updateBP rowheader.Size:"+tmpdim);
		currd=new Dimension(nwidth,totalh);
		setPreferredSize(currd);
		setSize(currd);
		mercawaredeb.traceln(3,"BarsPanel updateBP this.Size(currd):"+currd);
		// 3. colheader_panel set
		tmpdim=new Dimension(currd.width,headerh);
		colheader.setPreferredSize(tmpdim);
		colheader.setSize(tmpdim);
		mercawaredeb.traceln(3,"BarsPanel updateBP colheader.Size:"+tmpdim);

		if(dpn.isVisible()){
			//4. draw all bars
			drawBars();
			repaint();
		}else{
			mercawaredeb.traceln(3,"BarsPanel updateBP NO_CALL drawBars");
		}
		// 5. repaint the new version of headerpanels
		colheader.repaint();
		rowheader.repaint();
		mercawaredeb.traceln(3,"BarsPanel updateBP __END");
		return;
	}

	/**
	 * Every bounds change of the scroll pane triggers a full rebuild.
	 */
	public void setboundsBP(int px,int py,int pw,int ph){
		mercawaredeb.traceln(3,"BarsPanel setboundsBP __START");
		bpn.sp.setBounds(px,py,pw,ph);
		updateBP();
	}

	/**
	 * Scrolls so the current time sits in the middle of the view. Example: view 2000 px for ten
	 * days and now four days after the start give 800 - viewwidth/2. With a viewport of width 0,
	 * 642 px scaled stand in for its width.
	 */
	public void scrollBP(){
		Rectangle rec=null;
		Dimension vd=null;
		Rectangle vr=null;
		JViewport vp=sp.getViewport();
		int viewwidth=0;
		if(vp!=null){
		vd=vp.getViewSize(); 
		vr=vp.getViewRect();
		long cstart=dpn.stacal.getTimeInMillis(),now=(Calendar.getInstance()).getTimeInMillis()-cstart,cend=dpn.endcal.getTimeInMillis()-cstart;
		long xpos=0;
		cstart=0;
		viewwidth=vr.width;
		if(viewwidth==0){
			viewwidth=(642*frm.curscale)/100;
		}
		// center the current time in the view
		xpos=(now*vd.width/cend-viewwidth/2);
		rec=new Rectangle((int)xpos,vr.y,viewwidth,1);
		mercawaredeb.traceln(4,"new rect: "+rec);
		scrollRectToVisible(rec);
		}
	}

	/**
	 * Row index whose name equals slot 1 of the bar's record; 0 when none matches, so such bars
	 * land on the first row.
	 */
	public int getRowOffset(Bar bar){
		for(int ix=0;ix<rows.size();ix++){
			if(rows.get(ix).equals(((String[])((String[])(bar.record)))[1])){
				return ix;
			}
		}
		return 0;
	}

	int lx=0;

	boolean paintrec=false;

	Calendar tmpcal,model,lastcal,bptoday;

	Dimension d=null;

	/**
	 * Paints in three layers: backgrounds for Saturdays, Sundays and today, black raster lines,
	 * and a red line for the current time inside the span, then the row separators.
	 */
	@Override
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		rollv=rollconst=dofw=lx=x=y=0;
		paintrec=false;
		model=null;
		d=getSize();
		bptoday=Calendar.getInstance();
		bptoday.setFirstDayOfWeek(dpn.stacal.getFirstDayOfWeek());
		//draw Days day span
		tmpcal=dpn.roundcal((Calendar)dpn.stacal.clone(),3600000,false);
		lastcal=(Calendar)tmpcal.clone();
		for(j=0;x<currd.width;j++){
			tmpcal.add(Calendar.DAY_OF_YEAR,1);
			x=dpn.getPixWidth(dpn.stacal,tmpcal);
			paintrec=true;
			dofw=lastcal.get(Calendar.DAY_OF_WEEK);
			if(dofw==Calendar.SUNDAY) {
				g.setColor(htbgc);
			}else if(dofw==Calendar.SATURDAY){
				g.setColor(stbgc);
			}else if(lastcal.get(Calendar.DAY_OF_YEAR)==bptoday.get(Calendar.DAY_OF_YEAR)
				&& lastcal.get(Calendar.YEAR)==bptoday.get(Calendar.YEAR)){
				g.setColor(tdbgc);
			}else{
				paintrec=false;
			}
			if(paintrec) {
				g.fillRect(lx,0,x-lx,currd.height);
			}
			lastcal=(Calendar)tmpcal.clone();
			lx=x;
		}
		//draw raster
		g.setColor(Color.black);
		switch(dpn.rastunit){
			case 1:
				rollconst=Calendar.MILLISECOND;
				break;
			case 1000:
				rollconst=Calendar.SECOND;
				break;
			case 60000:
				rollconst=Calendar.MINUTE;
				break;
			case 3600000:
				rollconst=Calendar.HOUR_OF_DAY;
				break;
			case 604800000:
				rollconst=Calendar.WEEK_OF_YEAR;
				break;
			case 700000001:
				rollconst=Calendar.MONTH;
				break;
			case 700000002:
				rollconst=Calendar.YEAR;
				break;
			default:
				rollconst=Calendar.DAY_OF_YEAR;
		}
		model=dpn.roundcal((Calendar)dpn.stacal.clone(),dpn.rastunit,false);
		// Each line is computed from the rounded model plus raster*j units rather than by
		// stepping, so different month lengths don't accumulate; raster 1.5 rolls 0, 1, 3, 4 units
		// because of the int cast.
		for(j=0,x=0;x<currd.width;j++){
			tmpcal=(Calendar)model.clone();
			rollv=(int)(dpn.raster*j);
			tmpcal.add(rollconst,rollv);
			g.setColor(Color.black);
			x=dpn.getPixWidth(dpn.stacal,tmpcal);
			if(x>currd.width) {
				x=currd.width;
			}
			g.drawLine(x,0,x,currd.height);
		}
		if(bptoday.after(dpn.stacal) && bptoday.before(dpn.endcal)){
			g.setColor(Color.red);
			x=dpn.getPixWidth(dpn.stacal,bptoday);
			g.drawLine(x,0,x,currd.height);
		}
		int yp=0;
		DiagRow dr=null;
		// Row heights are summed unscaled and scaled at each line, so rounding doesn't accumulate.
		for(y=0,g.setColor(Color.black),g.drawLine(0,0,currd.width,0),j=0;j<rowcount;j++){
			dr=(DiagRow)dpn.rows.getobj(j);
			y+=dr.height;
			yp=(y*dpn.scl)/100;
			g.drawLine(0,yp,currd.width,yp);
		}
		// release the temporary calendars
		tmpcal=null;
		model=null;
		lastcal=null;
		bptoday=null;
	}

	/**
	 * Two-digit day text, from the calendar or else from the number.
	 */
	private String getdaystr(Calendar day,int number){
		String ret=null;
		if(day!=null){
			ret=Integer.toString(day.get(Calendar.DAY_OF_MONTH));
		}else{
			ret=Integer.toString(number);
		}
		if(ret.length()==1){
			ret="0"+ret;
		}
		return ret;
	}

	/**
	 * Writes a dragged bar back to the field. Each slot is compared between the original values
	 * orgst/orget and the current ones, changed slots become events for the slot's field, and a
	 * final action-49 event for the whole row follows. Returns false without a bar, with a row
	 * number that isn't an integer or with no change, and mouseReleased then reloads through
	 * setData(false).
	 */
	public boolean saveChanges(Bar bar){
		String cont=null;
		mercawareActionEvent eav=null;
		int rownum=0;
		int fnum=0;

		boolean tmod=true;
		Bar bpart=null;
		Rectangle bprec=null;
		boolean savedind[]=null;
		Vector acts=new Vector(10);

		if(bar==null){
			mercawaredeb.traceln(3,"BarsPanel saveChanges bar==NULL");
			return false;
		}
		mercawaredeb.traceln(4,"BarsPanel saveChanges");

		savedind=new boolean[14];
		for(int i=0;i<14;i++){
			savedind[i]=false;
		}
		// test start actdate
		savedind[1]=bar.otherName();
		savedind[2]=otherDate(bar.orgst,bar.starttime);
		savedind[4]=otherTime(bar.orgst,bar.starttime);
		// test end actdate
		if( ! bar.iswvor){
			savedind[3]=otherDate(bar.orget,bar.endtime);
			savedind[5]=otherTime(bar.orget,bar.endtime);
		}
		if( ! nosec){
			// test start sec
			savedind[10]=bar.orgst.get(Calendar.SECOND)!=bar.starttime.get(Calendar.SECOND);
			savedind[12]=bar.orgst.get(Calendar.MILLISECOND)!=bar.starttime.get(Calendar.MILLISECOND);
			// test end sec
			if( ! bar.iswvor){
				savedind[11]=bar.orget.get(Calendar.SECOND)!=bar.endtime.get(Calendar.SECOND);
				savedind[13]=bar.orget.get(Calendar.MILLISECOND)!=bar.endtime.get(Calendar.MILLISECOND);
			}
		}
		mercawaredeb.traceln(4,"BarsPanel saveChanges"+
		" mercawareconst.TYPE="+savedind[1]+
		" mercawareconst.TF_DAY="+savedind[2]+
		" mercawareconst.TT_DAY="+savedind[3]+
		" mercawareconst.TF_TIME="+savedind[4]+
		" mercawareconst.TT_TIME="+savedind[5]+
		" mercawareconst.TF_SEC="+savedind[10]+
		" mercawareconst.TT_SEC="+savedind[11]+
		" mercawareconst.TF_MSEC="+savedind[12]+
		" mercawareconst.TT_MSEC="+savedind[13]);

		// get time scheme modifier
		tmod= frm!=null&&frm.mpan!=null ? frm.mpan.par.mtimemod : true;

		// if error on parse number --> no saving
		try{
			rownum=Integer.parseInt((((String[])((String[])(bar.record)))[0]));
		}catch(NumberFormatException nfe){
			mercawaredeb.traceln(3,"BarsPanel saveChanges INVALID rownum nfe:"+nfe);
			return false;
		}

		mercawaredeb.traceln(3,"BarsPanel saveChanges savedind.length="+savedind.length);
		for(int i=0;i<savedind.length;i++){
			cont=null;
			if(savedind[i]){
				mercawaredeb.traceln(3,"BarsPanel saveChanges savedind["+i+"] TRUE");
				eav=null;
				// Only slots 1 to 5 have a content rule; other marked slots keep cont null and are
				// skipped below.
				switch(i){
					case 1:
						mercawaredeb.traceln(3,"BarsPanel saveChanges mercawareconst.TYPE");
						cont=(((String[])((String[])(bar.record)))[1]);
						break;
					case 2:
						mercawaredeb.traceln(3,"BarsPanel saveChanges mercawareconst.TF_DAY");
						cont=mercawareTypes.calendarToString(bar.starttime,essformat);
						break;
					case 3:
						mercawaredeb.traceln(3,"BarsPanel saveChanges mercawareconst.TT_DAY");
						cont=mercawareTypes.calendarToString(bar.endtime,essformat);
						break;
					case 4:
						mercawaredeb.traceln(3,"BarsPanel saveChanges mercawareconst.TF_TIME");
						cont=mercawareTypes.calendarToTime(bar.starttime,tmod);
						break;
					case 5:
						mercawaredeb.traceln(3,"BarsPanel saveChanges mercawareconst.TT_TIME");
						cont=mercawareTypes.calendarToTime(bar.endtime,tmod);
						break;
					default:
						break;
				} // end of switch
				mercawaredeb.traceln(3,"BarsPanel saveChanges cont["+cont+"]");
				if(cont==null){
			mercawaredeb.traceln(3,"BarsPanel saveChanges BREAK bar.record[mercawareconst.TYPE]["+((String[])(bar.record))[1]+"]");
					continue;
				}
				fnum=fnums[i];
				eav=new mercawareActionEvent(
					field,                  // own field
					0,                      // local event fire on this field
					fnums[i],               // witch field is affected from this event
					-10,                    // action
					15,                     // wer wird benachrichtigt
					rownum,                 // rownumber
					cont            // content
				);
				// an end before the old start must be saved first
				if( i==3 && savedind[2]
					&& bar.orget.before(bar.starttime)){
					mercawaredeb.traceln(3,"BarsPanel saveChanges T_END_befor_TF_DAY");
					acts.add(0,eav);
				}else if(i==5 && !savedind[2] && !savedind[3]
						&& bar.orget.before(bar.starttime)){
					mercawaredeb.traceln(3,"BarsPanel saveChanges T_END_befor_TF_TIME");
					acts.add(0,eav);
				}else{
					acts.add(eav);
				}
			}
		}
		mercawaredeb.traceln(4,"BarsPanel saveChanges acts.size="+acts.size());
		if(acts.size()==0){   // no changes in table
			return false;
		}
		// first update start and endtime
		for(int i=0;i<acts.size();i++){
			field.par.sendField(field.par.fieldnum,false,(mercawareActionEvent)acts.get(i),false,
				0,true);
		}
		// finally send the finish update event
		eav=new mercawareActionEvent(
			field,                  // own field
			0,                      // local event fire on this field
			field.par.fieldnum,           // witch field is affected from this event
			49,                     // action
			16,              // wer wird benachrichtigt
			rownum,                 // rownumber
			""      // content
		);
		field.par.sendField(field.par.fieldnum,false,eav,false,0,true);

		try {
			// Write errors on the frame's output stream are ignored; the events are already
			// queued.
			frm.apl.out.flush();
		}catch(Exception ex) {
		}

		return true;
	}

	/**
	 * Hour or minute differ; missing calendars count as unchanged.
	 */
	private boolean otherTime(Calendar s, Calendar e){
		if(s!=null && e!=null){
			return s.get(Calendar.HOUR_OF_DAY)!=e.get(Calendar.HOUR_OF_DAY) ||
				s.get(Calendar.MINUTE)!=e.get(Calendar.MINUTE);
		}
		return false;
	}

	/**
	 * Year or day of year differ; missing calendars count as unchanged.
	 */
	private boolean otherDate(Calendar s, Calendar e){
		if(s!=null && e!=null){
			return s.get(Calendar.YEAR)!=e.get(Calendar.YEAR) ||
				s.get(Calendar.DAY_OF_YEAR)!=e.get(Calendar.DAY_OF_YEAR);
		}
		return false;
	}

	/**
	 * Puts every bar of the pool back and takes one bar per record that overlaps the span [stacal,
	 * endcal). A bar is kept while its record is skipped for having no dates or lying outside the
	 * span; only its times are cleared, so no pooled bar is lost. Rows marked "NotInDB" get no
	 * bar.
	 */
	public void selectBars(){
		mercawaredeb.traceln(3,"BarsPanel selectBars __START");
		Bar bar=null;
		Calendar[] cs=null;
		long os,oe;

		removeAllBars();

		mercawaredeb.traceln(4,"BarsPanel selectBars hash.size="+hash.size());

		if(dpn.data==null){
			return;
		}

		for(int i=0;i<dpn.data.length;i++){
			if(((String[])dpn.data[i])[1].equals("NotInDB")){
				// here only bars for the diagramm
				continue;
			}else{
				// create new bar, or use an old one from the pool
				if(bar==null){
					bar=hash.getbar();
				}else{
					bar.starttime=null;
					bar.endtime=null;
				}
			}
			mercawaredeb.traceln(4,"BarsPanel selectBars data["+i+"][mercawareconst.TYPE]=["+dpn.data[i][1]+"]");
			cs=dpn.getDateSpan(dpn.data[i]);
			if(cs==null){
				mercawaredeb.traceln(4,"BarsPanel selectBars INVALIDE data["+i+"][mercawareconst.TYPE]=["+dpn.data[i][1]+"]");
				continue;
			}

			bar.setDateSpan(cs);
			os=dpn.stacal.getTimeInMillis();
			oe=dpn.endcal.getTimeInMillis();

			mercawaredeb.traceln(4,"BarsPanel selectBars ["+i+"] os="+os+",oe="+oe+",bar.milst="+bar.milst+",bar.milet="+bar.milet);
			// keep only bars that overlap the visible time span
			if((os<=bar.milst && bar.milst<oe)
				|| (os<bar.milet && bar.milet<=oe)
				|| (bar.milst<os && oe<bar.milet)){
				bar.setrecord(dpn.data[i]);
				bars.add(bar);
				bar=null;
			}
		}
		// return last (unused) bar to pool
		if(bar!=null){
			hash.add(bar);
		}
		mercawaredeb.traceln(3,"BarsPanel selectBars __END hash.size="+hash.size());
	}

	/**
	 * Repositions the frame selection, recomputes each bar's geometry, stacks the chains and adds
	 * the bars to the panel. Dates are compared as year*1000 + day of year, so 1 February 2024
	 * becomes 2024032; a selection before stacal or on or after endcal's day is replaced by the
	 * first bar's start or, without bars, by stacal.
	 */
	public void drawBars(){
	mercawaredeb.traceln(3,"BarsPanel drawBars __START");
		Bar bar=null;
		if(	frm.selectcal==null
			|| frm.selectcal.get(Calendar.YEAR)*1000+frm.selectcal.get(Calendar.DAY_OF_YEAR)<dpn.stacal.get(Calendar.YEAR)*1000+dpn.stacal.get(Calendar.DAY_OF_YEAR)
			|| frm.selectcal.get(Calendar.YEAR)*1000+frm.selectcal.get(Calendar.DAY_OF_YEAR)>=dpn.endcal.get(Calendar.YEAR)*1000+dpn.endcal.get(Calendar.DAY_OF_YEAR)){
			// check if selectcal in new or not valid view
			if(bars.size()>0){
				// set select date to first bar first date
				frm.selectcal=(Calendar)(((Bar)bars.get(0)).starttime).clone();
				mercawaredeb.traceln(3,"mercawareDiagramPanel set_frm.selectcal:"+
					mercawareTypes.caltostr(frm.selectcal));
			}else{
				// set select date to the start of the view
				frm.selectcal=(Calendar)(dpn.stacal.clone());
				mercawaredeb.traceln(3,"mercawareDiagramPanel set_frm.selectcal:"+
					mercawareTypes.caltostr(frm.selectcal));
			}
		}
		// recalc bar objects for every child panel
		for(int j=0;j<bars.size();j++){
			bar=(Bar)bars.get(j);
			bar.recalcGraphicObjs();
		}
		// set bounds for every bar
		resetbounds();
		// add bars (not in order, but in fast)
		for(int j=0;j<bars.size();j++){
			bar=(Bar)bars.get(j);
			bar.setcolorB(null);
			bar.toadd(this);
		}
	mercawaredeb.traceln(3,"BarsPanel drawBars __END");
	}

        /**
         * Assigns each bar to the first chain of its row where it fits: it is inserted before the
         * first element it ends before, or appended after the last it starts after. A bar that
         * overlaps some element of every chain starts a new chain. Example for bars 8-10, 9-11 and
         * 10-12: the first makes chain 0, the second overlaps and makes chain 1, the third starts
         * at 10 and is appended to chain 0, so the row has two chains and, in row mode 0, height
         * 48 with orgrowh 24.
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
                // Widths are recomputed here because colwidth may have changed since the last
                // pass.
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
                        // Chain elements without visible width are passed over.
                        if (chbw <= 0) {
                            continue;
                        }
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
                    // Both an overlap and an insertion leave z short of the chain size; after an
                    // insertion tobreak ends the outer loop on its next pass.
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
            // Row mode 0 gives each row one orgrowh per chain, but at least one.
            for (i = 0; i < rows.size(); i++) {  // loop all rows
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
         * Splits each row's scaled height evenly among its chains and moves chain i down by i
         * bands. Example: row height 48 with two chains: bands of 24, the second chain moved 24 px
         * down. Rows without bars are skipped.
         */
        private void resetbounds() {
            int rh = 0, chwidth = 0, maxw = 1, igsize = 0, minw = 0;
            Vector ig = null, chain = null, intchain = null;
            Bar bar = null, intbar = null;
            Rectangle brec = null, intbrec = null;;
            for (int j = 0; j < groups.size(); j++) {
                ig = (Vector) groups.get(j);
                igsize = ig.size();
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
         * Moves the shown bars into the pool, where add hides them and drops their records.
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

        class Bar extends JPanel implements ImageOwner {

            /**
             * Offset and width in pixels from stacal, set by setwidth before any layout uses them.
             */
            public int bw = 0; // assure that this is set before any width references
            public int boffs = 0; // see above
            /**
             * True for a bar with only a start; it gets 15 minutes of length and can only be
             * moved.
             */
            public boolean iswvor = false;
            /**
             * Copies of start and end made at mouse press; saveChanges compares against them and
             * mouseReleased clears them.
             */
            public Calendar orgst = null;
            public Calendar orget = null;

            public Calendar starttime = null;
            public Calendar endtime = null;

            /**
             * Start and end in milliseconds, used for overlap tests.
             */
            public long milst = 0L;
            public long milet = 0L;
            BarsPanel bbpn = null;
            String orgname = null;
            /**
             * The record from dpn.data, shared and not copied, so setname changes the data in
             * place.
             */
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
             * The labels carry the same listeners as the bar, so clicks and drags over the label
             * text act on the bar. The bar's own barMouseListener is added last.
             */
            public Bar(BarsPanel dp) {

                bbpn = dp;
                barMouseListener tmlist = new barMouseListener(null, this); // popup menu and tooltip etc., pass no diagpanel !!!
                setLayout(new BorderLayout(2, 1));
                centerlb = new JLabel("cl");
                centerlb.setIconTextGap(0);
                centerlb.addFocusListener(new barFocusListener());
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

            public void setname(String newname) {
                if (record != null && newname != null) {
                    ((String[]) (String[]) record)[1] = newname;  //  name set
                }
            }

            /**
             * True when slot 1 no longer holds the name the bar had when its record was set.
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
             * The slot 7 icon goes to the south and the slot 9 icon to the north of the right
             * panel, both 14 px scaled. Labels without an icon are taken out, so an empty right
             * panel takes no space.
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

            /**
             * Keeps the full row band in bounds and shows the bar inset by 2 px at the top and 4
             * px less in height (scaled, at least 1 and 2), so stacked bars have gaps; getboundsB
             * returns the band, not the inset bounds.
             */
            public void setboundsB(Rectangle rec) {
                bounds = new Rectangle(rec);  // remember the original bounds
                rec.y = rec.y + Math.max(1, 2 * bbpn.dpn.scl / 100);
                rec.height = rec.height - Math.max(2, 4 * bbpn.dpn.scl / 100);
                setBounds(rec);
            }

            public Rectangle getboundsB() {
                return new Rectangle(bounds);
            }

            /**
             * The tooltip shows start date and time, end date and time, with seconds and
             * milliseconds when enabled and ":00" or " 000" for empty slots, then the activity
             * name.
             */
            public void settextB(String text, int numm, int count) {
                String ttip = "";
                setBackground(bgc);
                seticon(false);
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
                    f = f.deriveFont(Font.PLAIN);
                    centerlb.setFont(f);
                }
            }

            public void setfocus() {
                centerlb.requestFocus();
            }

            /**
             * The background comes from the slot 8 hex value; a missing, unparsable or black
             * colour falls back to the default background.
             */
            public void setrecord(String[] rec) {

                record = rec;
                orgname = rec[1];
                bgc = null;
                if (rec[8].length() > 0) {
                    bgc = mercawareTypes.hexToColor(rec[8]);
                }
                if (bgc == null || bgc.equals(Color.black)) {
                    bgc = bbpn.dpn.tdefbgc;
                }
                mercawaredeb.traceln(9, "Bar setrecord bgc:" + bgc);
            }

            public void toremove() {
                record = null;
                toremove(null);
            }

            /**
             * A bar being dragged stays visible; every other bar is hidden.
             */
            public void toremove(Bar dragbar) {
                if (dragbar == null) {
                    setVisible(false);
                }
            }

            /**
             * Added only once; visibility is set again after a drag hid it.
             */
            public void toadd(Container cont) {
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
             * Computes the bounds. A bar starting left of the view is clipped: offset -30 and
             * width 100 give x 0 and width 70. For a drag (dragb given) the height of the previous
             * bounds is kept, and if the row is unchanged the old y is kept while it lies inside
             * the row band, so the bar stays in its chain band.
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
                if (off < 0) {
                    wid = wid + off;  // Anfang verschwindet
                    off = 0;
                }
                rec.x = off;
                rec.y = bbpn.dpn.getRowPosition(rowoffs);
                rec.width = wid;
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
             * A missing end becomes start plus 15 minutes and the bar is marked iswvor.
             */
            public void setDateSpan(Calendar[] cals) { // setzt den Zeitspann den dieses Bar will !!
                starttime = cals[0];
                iswvor = false;
                if (cals[1] == null) { // nur 1 Date- force WVOR - 15 minuten anhängen !
                    iswvor = true;
                    cals[1] = (Calendar) cals[0].clone();
                    cals[1].add(Calendar.MINUTE, 15);
                }
                endtime = cals[1];
                setmills();
            }

            public void setmills() {
                milst = starttime.getTimeInMillis();
                if (endtime != null) {
                    milet = endtime.getTimeInMillis();
                }
                else {
                    milet = milst;
                }
            }

            /**
             * The width is measured up to the end or up to endcal, whichever is earlier, minus the
             * offset. Example: offset 40 and end at 160 give width 120.
             */
            public void setwidth() {
                boffs = bbpn.dpn.getPixWidth(bbpn.dpn.stacal, starttime);
                bw = bbpn.dpn.getPixWidth(bbpn.dpn.stacal, bbpn.dpn.endcal.after(endtime) ? endtime : bbpn.dpn.endcal);
                mercawaredeb.traceln(9, "Bar setwidth boffs=" + boffs + ", bw=" + bw);
                bw = bw - boffs;
                mercawaredeb.traceln(9, "Bar setwidth new_bw=" + bw);
            }


            /**
             * Gaining focus selects the bar: its record number becomes the selection and its start
             * the frame calendar, and the focused label gets the lowered border.
             */
            class barFocusListener extends FocusAdapter {

                @Override
                public void focusGained(FocusEvent e) {
                    mercawaredeb.traceln(3, "Bar barFocusListener focusGained __START");
                    Object src = e.getSource();
                    if (record != null) {
                        bbpn.dpn.selection = ((String[]) (String[]) record)[0];  // put the record no to the dpn
                        if (starttime != null) {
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
                    if (src != null) {
                        ((JComponent) src).setBorder(null);
                    }
                }
            }
}

        /**
         * Serves both empty diagram area (created with the panel, no bar) and single bars (created
         * with the bar, no panel), taking the panel from the bar in the second case.
         */
        class barMouseListener extends MouseAdapter {

            mercawareDiagramPanel mldpn = null;
            Bar mlbar = null;
            mercawareMouseEventHandler meh = null;
            int delay = 0;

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
             * Keeps the shared tooltip initial delay once and sets it to 0 while the pointer is
             * inside, so bar tooltips appear at once; mouseExited restores it.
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

            /**
             * A left double click on a bar opens its row, while one on empty area passes -1. In
             * surv-bit mode it goes to the detail view with the calendar at the click position;
             * otherwise it reacts as Enter, without a calendar when the click came from a label. A
             * right single click shows the field's popup menu.
             */
            @Override
            public void mouseClicked(MouseEvent e) {
                mercawaredeb.traceln(3, "Bar barMouseListener mouseClicked __START");
                int num = 0, clcount = 0, modifs = 0;
                Object src = e.getSource();
                clcount = meh.getclickcount(e);
                modifs = e.getModifiers();
                clcount = e.getClickCount();

                if (mldpn == null || mldpn.field == null || mldpn.field.tar == null) {
                    return;
                }

                mldpn.setFocus();
                if (clcount == 2) {
                    if ((modifs & InputEvent.BUTTON1_MASK) != 0) { // only allow button1 double click
                        if (mlbar != null && mlbar.record != null) {
                            try {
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
                        Calendar cal = locationToCalendar(e.getX());
                        mercawaredeb.traceln(4, "barMouseListener mouseClicked date: " + cal.getTime());
                        if (mldpn.frm.hasSurvbit()) {  // Analysis etc. mode
                            mercawaredeb.traceln(4, "barMouseListener want detail: ");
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
                    if ((modifs & InputEvent.BUTTON3_MASK) != 0) { // Button right (=popup menu)
                        mercawaredeb.traceln(3, "Bar barMouseListener mouseClicked_1 BUTTON3");
                        mldpn.field.showPopupMenu(e);
                        return;
                    }
                }
                if (mlbar != null) {
                    mlbar.setfocus();  // give the focuslistener a chance to do his work
                }
            }
}

		
		/**
		 * Two bands: the upper one labels the next larger unit (week skipped), the lower one
		 * numbers the raster columns. Each label is drawn centred between the previous and the
		 * current line once both x values are known.
		 */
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
				for (i = 0; i < 2; i++) {
					x = lastx = 0;
					mercawaredeb.traceln (4, "bpnColumnHeaderPanel paintComponent ("+i+") *************");
					if (i == 0) {
						// Upper band: the unit above the raster unit, one step per column.
						switchval = hdpn.getUnitPlus (hdpn.rastunit, 1);
						roundval = switchval;
						}
					else {
						// Lower band: raster unit, raster units per step.
						roundval = switchval = hdpn.rastunit;
						}
					mercawaredeb.traceln (4, "bpnColumnHeaderPanel paintComponent ("+i+") switchval="+mercawareTypes.untostr(switchval)+", roundval="+mercawareTypes.untostr(roundval));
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
						
						if (x > barspn.currd.width) {
							x = barspn.currd.width;
							nocheck = true;
							}
						
						g.drawLine (x, y, x, y + halfh);
						
						mercawaredeb.traceln (4, "bpnColumnHeaderPanel paintComponent ["+j+"] x="+x+", lastx="+lastx);
						
						if (j > 0) {
							if (lastcal == null)			daystr = "LEER";
							else if (i == 0)	daystr = hdpn.getRoundCalStr (lastcal, switchval);
							else							daystr = String.valueOf (lastcal.get (getconst) + (getconst == Calendar.MONTH ? 1 : 0));	// Monate starten mit 0
							
							colw = x - lastx;
							
							// Once per band the font is shrunk from its size down to 7 pt until a
							// sample text fits the column width minus 1; in the lower band the
							// sample is a typical number width.
							if (! fondmodfied && ! nocheck) {
								mercawaredeb.traceln (4, "bpnColumnHeaderPanel paintComponent ["+j+"] CHANG_FONT");
								Font f = g.getFont ();
								FontMetrics tmpfm = null;
								String teststr = null;
								int testw = 0;
								int fs = f.getSize ();
								mercawaredeb.traceln (4, "bpnColumnHeaderPanel paintComponent ["+j+"] CHANG_FONT fs="+fs);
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
							// Labels wider than their column are not drawn; in day units Sundays
							// are dark red and today dark green.
							if (dsw < colw) {
								sg = colw / 2 - dsw / 2;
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
						// Stops past the visible clip area.
						if (x > clip.width + clip.x) {
							mercawaredeb.traceln (4, "bpnColumnHeaderPanel paintComponent ["+j+"] BREAK clip.width="+clip.width);
							break;
							}
						}
					nocheck = false;
					lastcal = null;
					y += halfh;
					dsy += halfh;
						
					fondmodfied = false;
					}
				}
		
			/**
			 * The tooltip shows the time under the pointer, rounded to the raster unit in the
			 * lower half and to the interval unit in the upper half.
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

		
		/**
		 * Vertical pixel range of one row with its name, for the row header tooltip.
		 */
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
							Range r = new Range ((yp                 ) * rhdpn.scl / 100,
																		(yp + dr.height      ) * rhdpn.scl / 100,
																		text);
							ranges.add (r);
							yp += dr.height;
							}
							}
					});
				// The tooltip becomes the name of the row under the pointer.
				addMouseMotionListener (new MouseAdapter() {
					public void mouseMoved (MouseEvent e){
						int y = e.getY ();
						for (Range r : ranges) {
							if (r.upper <= y && r.lower > y)
								bpnRowHeaderPanel.this.setToolTipText (r.text);
						  }
							}
					});
				}
			

			
			/**
			 * Each name is centred vertically in its scaled row; separators use summed unscaled
			 * heights scaled at each step.
			 */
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
					y = yp * rhdpn.scl / 100;
					g.drawLine (0, y, dim.width, y);
					}
				}
}

		/**
		 *  Combined mouse listener (press, release, drag and move) at the bar panel.
		 */
		class bpCombiListener extends mercawareTimePanelCombiListener 
																implements MouseMotionListener {

			/**
			 *  Local parent BarsPanel.
			 */
			BarsPanel lbpn = null;

			/**
			 *  Moved bar.
			 */
			Bar cbar = null;

			/**  
			 *  Old row number (when we move a bar over a row, the old row is remembered,
			 *  to prevent a repeated move on the same row).
			 */
			int oldrow = -1;

			/**
			 *  Constructor with parent BarsPanel as parameter.
			 *
			 *@param  p  Parent BarsPanel.
			 */
			public bpCombiListener(BarsPanel p){
				// frm is taken from the panel for the inherited handling.
				lbpn = p;
				frm = lbpn.dpn.frm;
			}

			/**
			 *  Press mouse button: remember calendar start and end of the bar, reset variables,
			 *  save the mouse position in stpoint and the calendar at that position in drgstart.
			 *  Then decide from the position within the bar whether it is moved or resized.
			 *  If the press is not accepted, the action stays mercawareconst.ACT_EMPTY = 0.
			 *
			 *@param  e  Mouse event.
			 */
			@Override
			public void mousePressed(MouseEvent e) {
				// Decides between move and resize from where the bar was pressed. The edge zone is
				// 4 px, narrowed to a third of the width for bars under 12 px; a bar of width at
				// most three zones can only be moved, so a 12 px bar only moves and a 13 px bar
				// gets 4 px resize edges. The bar is brought to the front by re-adding it at index
				// 0.
				final int ECED = 4;
				int DRW = ECED;
				Point p = null;
				Component src = (Component )e.getSource();
				Dimension bdim = null;
				Bar tmpbar = null;

				mercawaredeb.traceln(3,("bpCombiListener Pressed src:"+
											mercawaredeb.clname(src)));
				if (!(src instanceof Bar)) {
					cbar = 	(Bar )((JComponent )src).getParent();
				}
				else {
					cbar = (Bar )src;
				}

				parent = cbar.getParent();
				// Dragging requires an editable field with access bit 2, a single left click and a
				// bar that is in a container.
				if ( ( lbpn == null)
					|| ( lbpn.dpn == null)
					|| ( lbpn.dpn.field == null)
					|| ( lbpn.dpn.field.par == null)
					|| ( ! lbpn.dpn.field.par.isedit)
					|| ( ( lbpn.dpn.field.par.faccess & 2) == 0)
					|| ( e.getClickCount() != 1)
					|| (( e.getModifiers() & InputEvent.BUTTON1_MASK) == 0)
					|| ( ( cbar != null) && ( parent == null)) ) {
					cbar = null;
					parent = null;
					return;
				}

				cbar.orgst = (Calendar )cbar.starttime.clone();
				cbar.orget = (Calendar )cbar.endtime.clone();

				if (cbar == null)  {
					stpoint = null;
					action = mercawareconst.ACT_EMPTY;
					mercawaredeb.traceln(3,"bpCombiListener Pressed bp_is_NULL");
					return;
				}

				action = mercawareconst.ACT_EMPTY;

				parent.remove(cbar);
				parent.add(cbar, 0);

				// The press point and its calendar are the reference for the time differences in
				// mouseDragged.
				stpoint = SwingUtilities.convertPoint(src, e.getPoint(), parent);
				drgstart = lbpn.dpn.locationToCalendar(stpoint.x);
		
				mercawaredeb.traceln(3, ("bpCombiListener Pressed drgstart:"+
												 mercawareTypes.caltostr( drgstart)));
				mercawaredeb.traceln(3, "bpCombiListener Pressed stpoint:"+stpoint);
				mercawaredeb.traceln(3, "bpCombiListener Pressed e.point:"+e.getPoint());

				p = SwingUtilities.convertPoint(src, e.getPoint(), cbar);
				bdim = cbar.getSize();

				DRW = ECED;
				
				mercawaredeb.traceln(3, "bpCombiListener Pressed org_hrw="+DRW);
				mercawaredeb.traceln(3, "bpCombiListener Pressed (converted)p:"+p);
				mercawaredeb.traceln(3, "bpCombiListener Pressed bdim:"+bdim);

				if (bdim.width < 3 * ECED) {
					DRW = Math.max(1,  bdim.width / 3);
				}
				
				mercawaredeb.traceln(3, "bpCombiListener Pressed last_hrw="+DRW);
				
				// Such bars can only be moved, as in mouseMoved.
				if ( ( cbar.iswvor) || ( bdim.width <= 3*DRW) ) {
					mercawaredeb.traceln(3, "bpCombiListener Pressed MOVE (hrw<=mercawareconst.DRW)");
					action = 1;

				}

				else if ( ( p.x >= 0) && ( p.x <= DRW) ) {
					mercawaredeb.traceln(3, "bpCombiListener Pressed WRESIZE");
					action = 16;
				}
				else if ( ( p.x >= bdim.width - DRW) && ( p.x <= bdim.width) ) {
					mercawaredeb.traceln(3, "bpCombiListener Pressed ERESIZE");
					action = 2;
				}
				else {
					mercawaredeb.traceln(3, "bpCombiListener Pressed MOVE default");
					action = 1;
				}
				mercawaredeb.traceln(3, "bpCombiListener Pressed acton="+
												acttostr(action));

			}

			/**
			 *  Released mouse button: 			
			 *  Save the changes of the dragged bar, on failure reload the diagram data.
			 *  Reset variables and action.
			 *
			 *@param  e  Mouse event.
			 */
			@Override
			public void mouseReleased(MouseEvent e) {
				  mercawaredeb.traceln(4, "bpCombiListener mouseReleased __START");

				setcursor( Cursor.DEFAULT_CURSOR);

				  
				if  ( ( cbar  != null)  && ( ! lbpn.saveChanges(cbar) ) ) {
					  mercawaredeb.traceln(4, "bpCombiListener mouseReleased ERROR setData(false)");
					lbpn.dpn.setData(false);
				}
				action = mercawareconst.ACT_EMPTY;
				if ( cbar != null) {
					cbar.orgst = null;
					cbar.orget = null;
				}

				cbar = null;
				stpoint = null;
				oldcal = null;
				drgstart = null;
				parent = null;
				oldrow = -1;
				lastdpoi = null;
				lastbpoi = null;
			}

			/**
			 *  Drag mouse while holding down a button: resize bar or move bar.
			 *  The dragged bar is stored in "cbar", the action was set in mousePressed.
			 *  First we calculate the calendar value at the drag position.
			 *
			 *  Calculate the dif in ms from the start of this drag action and now. That 
			 *  dif is added to the start and/or end calendar of the dragged bar and rounded.
			 *  Save the new calendar (ccal) in oldcal.
			 *
			 *@param  e  Mouse event.
			 */
			@Override
			public void mouseDragged(MouseEvent e) {
				// Turns the drag position into a calendar, computes the time moved since the press
				// and applies it to the bar according to the action, then scrolls. Jumps in the
				// bars panel take precedence over jumps in the diagram panel for each axis.
				int crow = 0, xjump = 0, yjump = 0;
				Calendar ccal = null, newsc = null, newec = null;
				Rectangle oldcbpoi = null, newcbpoi = null;
				Rectangle scrollrec = null;
				JPanel scrollp = null;
				Component src = (Component )e.getSource();
				Point dp, bpoi, dpoi;
				Dimension cbdim;
				Point cbpoi;
				JViewport bview,dview;
				Rectangle drec,brec;

				dp = e.getPoint();
				
				mercawaredeb.traceln(4, "bpCombiListener Dragged __START");

				if (action == mercawareconst.ACT_EMPTY) {
					mercawaredeb.traceln(3, "bpCombiListener Dragged FAILED"+
											" action==mercawareconst.ACT_EMPTY");
					return;
				}

				if ( cbar == null) {
					mercawaredeb.traceln(3, "bpCombiListener Dragged FAILED cbar==NULL");
					return;
				}

				oldcbpoi = cbar.getBounds();
				mercawaredeb.traceln(3, "bpCombiListener Dragged event.point:"+dp);
				mercawaredeb.traceln(3, "bpCombiListener Dragged    lastdpoi:"
											+lastdpoi);
				mercawaredeb.traceln(3, "bpCombiListener Dragged    lastbpoi:"
											+lastbpoi);

				bview = (JViewport )lbpn.getParent();				
				dview = (JViewport )lbpn.dpn.getParent();

				drec = dview.getViewRect();
				brec = bview.getViewRect();
				
				dpoi = SwingUtilities.convertPoint(src, dp, lbpn.dpn);
				bpoi = SwingUtilities.convertPoint(src, dp, lbpn);
				cbdim  = cbar.getSize();
				cbpoi = SwingUtilities.convertPoint(src, dp, cbar);

				mercawaredeb.traceln(3, "bpCombiListener Dragged cbpoi:"+cbpoi);
				mercawaredeb.traceln(3, "bpCombiListener Dragged cbdim:"+cbdim);

				xjump = yjump = 0;

				yjump = getJump(  false, bpoi, cbpoi, lastbpoi, cbdim, brec, lbpn);
				if ( yjump != 0) {
					mercawaredeb.traceln(3, "bpCombiListener Dragged"
											+" yjump from lbpn yjump="+yjump);
					scrollp = lbpn;
					scrollrec = brec.getBounds();
				}
				else {
					yjump = getJump(  false, dpoi, cbpoi, lastdpoi, cbdim, drec, lbpn.dpn);
					if ( yjump != 0) {
						mercawaredeb.traceln(3, "bpCombiListener Dragged"
												+" yjump from lbpn.dpn yjump="+yjump);
						scrollp = lbpn.dpn;
						scrollrec = drec.getBounds();
					}
				}
				
				xjump = getJump(  true, bpoi, cbpoi, lastbpoi, cbdim, brec, lbpn);
				if ( xjump != 0) {
					mercawaredeb.traceln(3, "bpCombiListener Dragged"
												+" xjump from lbpn xjump="+xjump);
					scrollp = lbpn;
					scrollrec = brec.getBounds();

				}
				else {
					xjump = getJump(  true, dpoi, cbpoi, lastdpoi, cbdim, drec, lbpn.dpn);
					if ( xjump != 0) {
						mercawaredeb.traceln(3, "bpCombiListener Dragged"
												+" xjump from lbpn.dpn xjump="+xjump);
						scrollp = lbpn.dpn;
						scrollrec = drec.getBounds();
					}
				}

				mercawaredeb.traceln(3, "bpCombiListener Dragged xjump="+xjump+" yjump="+yjump);

				lastdpoi = dpoi.getLocation();
				lastbpoi = bpoi.getLocation();
				
				
				dp = SwingUtilities.convertPoint(src, dp, parent);

				mercawaredeb.traceln(5, "bpCombiListener Dragged (org)dp: "+dp);
				ccal = lbpn.dpn.locationToCalendar(dp.x);
				mercawaredeb.traceln(5, "bpCombiListener Dragged (new)dp: "+dp);

				if ( action == 1) {
					crow = lbpn.dpn.rows.postorow(dp.y);
					mercawaredeb.traceln(5, "bpCombiListener Dragged crow="+crow);
				}

				// A new calendar outside the span or at its end only scrolls. An unchanged
				// calendar is remembered; a resize then ends, and a move only goes on when the
				// pointer reached a different row.
				if ( ( oldcal != null) && ( ! oldcal.equals(ccal) ) ) {
					if ( ( ccal.before( lbpn.dpn.stacal)) ||
						 ( ccal.after(  lbpn.dpn.endcal)) ||
						 ( ccal.equals(  lbpn.dpn.endcal)) ) {
						mercawaredeb.traceln(5, "bpCombiListener Dragged RETURN stacal:"+
								mercawareTypes.caltostr( lbpn.dpn.stacal));
						mercawaredeb.traceln(5, "bpCombiListener Dragged RETURN  out_cal:"+
								mercawareTypes.caltostr( ccal));
						mercawaredeb.traceln(5, "bpCombiListener Dragged RETURN   endcal:"+
								mercawareTypes.caltostr( lbpn.dpn.endcal));
						scroll( scrollrec, scrollp, xjump, yjump, e, null, newcbpoi, false);
						return;
					}
				}
				else {
					oldcal = (Calendar )ccal.clone();
					mercawaredeb.traceln(5, "bpCombiListener Dragged RETURN same_cal:"+
							mercawareTypes.caltostr( ccal));
					if (action != 1) { 
						return;
					} 
					if ( ( oldrow < 0) || ( crow == oldrow) ) {
						mercawaredeb.traceln(5, "bpCombiListener Dragged RETURN same_row oldrow="+oldrow);
						oldrow = crow;
						scroll( scrollrec, scrollp, xjump, yjump, e, null, newcbpoi, false);
						return;
					}
				}

				oldcal = (Calendar )ccal.clone();
				mercawaredeb.traceln(5,"bpCombiListener Dragged ccal:"+
						mercawareTypes.caltostr( ccal));
				mercawaredeb.traceln(5,"bpCombiListener Dragged action: "+
						acttostr( action));
  		
                // Example: press at 10:00, pointer now at 11:30: 90 minutes are added to orgst and
                // orget and rounded to minutes.
                long msdiff = ccal.getTimeInMillis()-drgstart.getTimeInMillis();

				
				mercawaredeb.traceln(5,"bpCombiListener Dragged MOVE msdiff="+msdiff);

				if ( action == 1) {
					oldrow = crow;
					mercawaredeb.traceln(5, "bpCombiListener Dragged MOVE orgst: "+
						mercawareTypes.caltostr( cbar.orgst));
					mercawaredeb.traceln(5,"bpCombiListener Dragged MOVE crow="+crow);
					newsc = rollMS( cbar.orgst, msdiff, 60000);
					mercawaredeb.traceln(5, "bpCombiListener Dragged MOVE newsc: "+
						mercawareTypes.caltostr( newsc));

					mercawaredeb.traceln(5,"bpCombiListener Dragged MOVE orget: "+
						mercawareTypes.caltostr( cbar.orget));
					newec = rollMS( cbar.orget, msdiff, 60000);
					mercawaredeb.traceln(5, "bpCombiListener Dragged MOVE newec: "+
						mercawareTypes.caltostr( newec));

				} else if ( action == 16) {
					mercawaredeb.traceln(5,"bpCombiListener Dragged WRESIZE orgst: "+
							mercawareTypes.caltostr( cbar.orgst));
					newsc = rollMS( cbar.orgst, msdiff, 60000);
					mercawaredeb.traceln(5,"bpCombiListener Dragged WRESIZE newsc: "+
							mercawareTypes.caltostr( newsc));

					newec =  cbar.endtime;
				} else if ( action == 2) {
					mercawaredeb.traceln(5,"bpCombiListener Dragged ERESIZE orget: "+
							mercawareTypes.caltostr( cbar.orget));
					newec = rollMS( cbar.orget, msdiff, 60000);
					mercawaredeb.traceln(5, "bpCombiListener Dragged ERESIZE newec: "+
							mercawareTypes.caltostr( newec));

					newsc =  cbar.starttime;

				}

				int nw = mercawareDiagramPanel.this.getPixWidth( newsc, newec);
				mercawaredeb.traceln(5,"bpCombiListener Dragged nw="
											+nw+" (mercawareconst.DRW="+mercawareconst.DRW+")");
				
				// A resize that would leave the bar narrower than the minimum width is ignored.
				if ( ( nw < mercawareconst.DRW) && ( ! cbar.iswvor) && ( action != 1)
				) {
					mercawaredeb.traceln(5,"bpCombiListener Dragged Do_Nothing");
				} else {
					if ( action == 1) {
						cbar.starttime = newsc;
						cbar.endtime = newec;
						mercawaredeb.traceln(5,"bpCombiListener Dragged MOVE crow.name"+
												"["+lbpn.dpn.rows.get(crow)+"]");
						
						// Moving into another row renames slot 1, which saveChanges reports as a
						// row change.
						cbar.setname( (String )lbpn.dpn.rows.get(crow));
					} else if ( action == 16) {
						cbar.starttime = newsc;
						
					} else if ( action == 2) {
						cbar.endtime = newec;
						
					}
					mercawaredeb.traceln(5,"bpCombiListener Dragged starttime: "+
							mercawareTypes.caltostr( cbar.starttime));
					mercawaredeb.traceln(5,"bpCombiListener Dragged   endtime: "+
							mercawareTypes.caltostr( cbar.endtime));
					cbar.setwidth();
					cbar.setmills();
					cbar.recalcGraphicObjs(cbar);
				}					

				newcbpoi = cbar.getBounds();
				scroll( scrollrec, scrollp, xjump, yjump, e, oldcbpoi, newcbpoi, false);   
			}

			/**
			 *  Add msdiff (ms dif) to calendar "orgc" and round the result to "roundunit".
			 *  For second and milli second rounding, take dpn.nosec and dpn.nomilsec into account.
			 *
			 *@param  orgc       Date to change
			 *@param  msdiff     Amount of milliseconds
			 *@param  roundunit  Roundunit
			 *@return            Calendar orgc + msdiff, rounded to roundunit
			 */
			private Calendar rollMS( Calendar orgc, long msdiff, int roundunit) {
				Calendar newc = (Calendar )orgc.clone();
				newc.setTimeInMillis( newc.getTimeInMillis()+msdiff);
                if ( ( this.lbpn.dpn.nosec) && ( roundunit < 60000) ) {
        	        roundunit = 60000;
		        }
                else if ( ( this.lbpn.dpn.nomilsec) && ( roundunit < 1000) ) {
        	        roundunit = 1000;
                }

				newc = lbpn.dpn.roundcal( newc, roundunit, false);
				return newc;
			}

			/**
			 *  Set cursor at mouse move
			 *
			 *@param  e  Mouse event.
			 */
			@Override
			public void mouseMoved(MouseEvent e) {
				Dimension bdim = null;
				Point p = null;
				int DRW = 4;
				Bar movebar = null;
				int curcurs = Cursor.MOVE_CURSOR;
				int act = 1;
				Component src = (Component )e.getSource();
				
				if (!(src instanceof Bar)) {
					movebar = 	(Bar )src.getParent();
				}
				else {
					movebar = (Bar )src;
				}


				mercawaredeb.traceln(5,"bpCombiListener Moved src:"+
				                             mercawaredeb.clname(src));


				if ( ( movebar == null) || ( movebar.record == null) ) {
					stpoint = null;
					mercawaredeb.traceln(3,"bpCombiListener Moved movebp_is_NULL");
					return;
				}

				p = e.getPoint();
				
				mercawaredeb.traceln(4, "bpCombiListener Moved (mouse)p:"+p);
				p = SwingUtilities.convertPoint(src, p, movebar);
				bdim = movebar.getSize();
				mercawaredeb.traceln(5, "bpCombiListener Moved (converted)p:"+p);
				mercawaredeb.traceln(5, "bpCombiListener Moved bdim:"+bdim);

				if (bdim.width < 3 * DRW) {
						DRW = Math.max(1,  bdim.width / 3);
				}


				if ( ( movebar.iswvor) || ( bdim.width <= 3*DRW) ) {
					// such bars can only be moved, keep the move cursor
				}
				else if ( ( p.x >= 0) && ( p.x <= DRW) ) {
					mercawaredeb.traceln(5,"bpCombiListener Moved acton="+
							"mercawareconst.ACT_WRESIZE");
					curcurs = Cursor.W_RESIZE_CURSOR;
				}
				else if ( ( p.x >= bdim.width - DRW) && ( p.x <= bdim.width) ) {
					mercawaredeb.traceln(5,"bpCombiListener Moved acton="+
							"mercawareconst.ACT_ERESIZE");
					curcurs =  Cursor.E_RESIZE_CURSOR;
				}

				setcursor(curcurs);

			}

			/**
			 *  Moved out of this component: reset cursor to default (when we are not pressed, action=0).
			 *
			 *@param  e  Event.
			 */
			@Override
			public void mouseExited( MouseEvent e) {
				mercawaredeb.traceln(5,"bpCombiListener Exited __START");
				if ( action == mercawareconst.ACT_EMPTY) {
					setcursor( Cursor.DEFAULT_CURSOR);
				}
					
			}
}
}

/**
 * One diagram row: a name and an unscaled pixel height. equals compares by name against a String
 * or another row, which the name lookups in setData rely on.
 */
class DiagRow{
	int height=24;   // default pixel height
	Object name="";
	public DiagRow(Object o){
		name=o;
	}
	public boolean equals(Object o){
		if(o instanceof String){
			return name.equals(o);
		}
		if(o instanceof DiagRow){
			return name.equals(((DiagRow)o).name);
		}
		return false;
	}
}

	
	/**
	 *  Diag Control Panel
	 */
	class DiagControlPanel extends JPanel {
		/**
		 *   Parent diagram panel which holds this control panel
		 */
		mercawareDiagramPanel ddpn = null;

		/**
		 *  Label of the control panel that does not request the focus.
		 */
		class dcpLabel extends JLabel {
			/**
			 *  Constructor without text
			 */
			public dcpLabel(){
			}

			/**
			 *  Constructor (alignment right)
			 *
			 *@param  text  Label name
			 */
			public dcpLabel( String text){
				this(text, JLabel.RIGHT);
			}
			
			/**
			 *  Constructor
			 *
			 *@param  text      Label name
			 *@param  alig      Horizontal alignment of the text of the label, look for 
			 *                  JLabel.* for values
			 */
			public dcpLabel( String text, int alig){
				super( text);
				setHorizontalAlignment( alig);
				setRequestFocusEnabled( false);
			}
}
						
		/**
		 *  From date
		 */
		DiagDateField ffromdate = null;
		/**
		 *  Selection value text field 
		 */
		JTextField fselval = null;
		/**
		 *  Selection type
		 */
		mercawareComboBox fseltype = null;
		/**
		 *  Selection value label 
		 */
		dcpLabel lselval = null;
		/**
		 *  Selection type label 
		 */
		dcpLabel lseltype = null;
		/**
		 * Label of the show mode combo box.
		 */
		dcpLabel lshmod = null;
		/**
		 *  Interval 
		 */
		DiagDigitField finterval = null;
		/**
		 *  Interval unit
		 */
		mercawareComboBox fintunit = null;
		/**
		 *  Show mode
		 */
		mercawareComboBox fshmod = null;
		/**
		 *  Interval label
		 */
		dcpLabel linterval = null;
		/**
		 *  Raster 
		 */
		DiagDigitField fraster = null;
		/**
		 *  Raster unit
		 */
		mercawareComboBox frastunit = null;
		/**
		 *  Column width 
		 */
		DiagDigitField fcolwid = null;

		
		/**
		 * Label of the column width field.
		 */
		dcpLabel lcolwid =null;
		/**
		 *  Raster label
		 */
		dcpLabel lraster = null;
		/**
		 * Update button
		 */
		JButton bdupdate = null;
		/**
		 *  Row height label
		 */
		dcpLabel lrowh = null;
		/**
		 *  Row height field
		 */
		DiagDigitField frowh = null;
		/**
		 *  Row height select (element height or row height)
		 */
		mercawareComboBox rhst = null;
		/**
		 * Control panel state button
		 */ 		
		public JButton bcpstate = null;
		/**
		 * Page down button
		 */
		JButton bdpdown = null;
		/**
		 * One step down button
		 */
		JButton bopdown = null;
		/**
		 * Page up button
		 */
		JButton bdpup = null;
		/**
		 * One step up button
		 */
		JButton bopup = null;

		/**
		 * Button select today
		 */
		JButton btoday = null;
		
		/**
		 * Scale-in checkbox
		 */
		JCheckBox fscalein = null;
		
		/**
		 * Interval unit select items
		 */
		String[] cbitems = {
			"Millesekunde(n)", 
			"Sekunde(n)", 
			"Minute(n)", 
			"Stunde(n)", 
			"Tag(e)", 
			"Woche(n)", 
			"Monat(e)",
			"Jahr(e)"}; 

		/**
		 * Show mode items
		 */
		String[] shmitems = { 
			"fix",
			"variabel"};

		/**
		 * Control panel state button titles
		 */
		String[] actstr = { 
							"Kontroll-P. aus", 
							"Kontroll-P. ein"};

		/**
		 * Row height selection
		 */
		String[] rowststr = {
			"Elementh\u00f6he",
			"Zeilenh\u00f6he"};
		
		/**
		 * Selection type items
		 */
		String[] seltypestr = {
			"Alles",
			"Von au\u00dfen",
			"Benutzerdefiniert"};
		
		/**
		 * Blocks the handling of actions
		 */
		boolean blockaction = true;

		/**
		 * Last text of the selection value field
		 */
		String selValLastText = "";
		
		/**
		 * Checkbox synchronize display on scroll bar change
		 */
		JCheckBox fscrsynch = null;

    /**
     * blockaction stays true during construction, so combo box and field listeners ignore the
     * initial selection events, and is cleared before initStrings.
     */
    public DiagControlPanel(mercawareDiagramPanel dp)
    {
      super(new BorderLayout(2,2));

      mercawaredeb.traceln(3,"DiagControlPanel <init> __START");
      ddpn=dp;

      JPanel cpan=null,pan=null, tmppan=null;
      JPanel lpan=null,rpan=null;
      ActionListener tmpal=null;

      setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black),BorderFactory.createEmptyBorder(2,2,2,2)));


      // Combo box changes take effect at once: show mode switches the editable fields, selection
      // type updates selecttype, scale-in resizes the panel.
      tmpal=new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            Object src=e.getSource();
            mercawaredeb.traceln(3,"DiagControlPanel actionPerformed blockaction="+blockaction);
            if(blockaction) return;

            ddpn.addtohash();
            if(src==fshmod) {
              shiftModFields(((JComboBox)src).getSelectedIndex(),false);
            }
            else if(src==fseltype) {
              shiftSelType(((JComboBox)src).getSelectedIndex(),true);
            }
            else if(src==fscalein) {
              shiftScalein(((JCheckBox)src).isSelected(),false);
            }
          }
        };

      ffromdate=new DiagDateField(this);
      ffromdate.setHorizontalAlignment(JTextField.RIGHT);

      fintunit=new mercawareComboBox(cbitems,false);
      // DiagDigitField takes type, minimum, default and exclusive maximum; the interval accepts
      // integers from 1 up.
      finterval=new DiagDigitField(0,1f,1,Integer.MAX_VALUE);
      linterval=new dcpLabel("Zeitintervall");
      finterval.lbl=linterval;
      fshmod=new mercawareComboBox(shmitems,false);
      fshmod.addActionListener(tmpal);
      fseltype=new mercawareComboBox(seltypestr,false);
      fseltype.addActionListener(tmpal);
      
      Border cbborder=mercawareTypes.createBorder(0,16792,2,1073741824,0,null);
      
      fscalein=new JCheckBox("Anpassen");
      fscalein.setBorder(cbborder);
      fscalein.setIcon(new chBoxIcon(20,14,""));
      fscalein.setBackground(Color.white);
      fscalein.setOpaque(false);
      fscalein.addActionListener(tmpal);


      lselval=new dcpLabel("Start");
      lseltype=new dcpLabel("select.type");
      lshmod=new dcpLabel("Breite");

      // Enter in any value field applies all control settings.
      tmpal=new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            mercawaredeb.traceln(3,"DiagControlPanel actionPerformed name");
            if(blockaction) return;
            updateAllAction(false);
          }
        };

      ffromdate.addActionListener(tmpal);
      finterval.addActionListener(tmpal);

      fselval=new JTextField();
      fselval.setBorder(mercawareTypes.defborder);
      fselval.addActionListener(tmpal);

      fscrsynch=new  JCheckBox("sclsynch");
      fscrsynch.setBorder(cbborder);
      fscrsynch.setIcon(new chBoxIcon(20,14,""));
      fscrsynch.setBackground(Color.white);
      fscrsynch.setOpaque(false);
      fscrsynch.addActionListener(tmpal);


    // Row height 20 to 300 with default 24, column width 2 to 1000 with default 20.
    frowh=new DiagDigitField(0,20f,24,301);
    fraster=new DiagDigitField(0,1f,1,Integer.MAX_VALUE);
    fcolwid=new DiagDigitField(0,2f,20,1001);

    frastunit=new mercawareComboBox(cbitems,false);
    frowh.addActionListener(tmpal);
    fraster.addActionListener(tmpal);
    fcolwid.addActionListener(tmpal);
    rhst=new mercawareComboBox(rowststr,false);

    lcolwid=new dcpLabel("Spaltenbreite"); fcolwid.lbl=lcolwid;
    lraster=new dcpLabel("Raster"); fraster.lbl=lraster;
    lrowh=new dcpLabel("Bildpunkt/en",JLabel.LEFT); frowh.lbl=lrowh;


      bdupdate=new JButton("Aktualisieren");
      bdupdate.setBorder(BorderFactory.createRaisedBevelBorder());
      bdupdate.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            updateAllAction(false);
          }
        }
      );
      
      // Three rows of seven cells, filled in the order below.
      pan=new JPanel(new GridLayout(3,7,4,2));

    pan.add(linterval);
    pan.add(finterval);
    pan.add(fintunit);

    pan.add(lraster);
    pan.add(fraster);
    pan.add(frastunit);

    pan.add(fscrsynch);

    pan.add(lselval);
    pan.add(fselval);
    pan.add(lseltype);
    pan.add(fseltype);

    pan.add(lshmod);
    pan.add(fshmod);
    pan.add(new JPanel());

    pan.add(lcolwid);
    pan.add(fcolwid);
    pan.add(rhst);
    pan.add(frowh);
    pan.add(lrowh);

    pan.add(fscalein);
    pan.add(bdupdate);

    add(pan,"Center");


      cpan=new JPanel(new GridLayout(2,1,1,1));
      cpan.setBorder(BorderFactory.createLineBorder(Color.black));

      bcpstate=new JButton("cpstate");
      bcpstate.addFocusListener(dp.flist);
      bcpstate.setBorder(BorderFactory.createRaisedBevelBorder());
      bcpstate.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            ddpn.addtohash();
            setactiv(!isVisible(),true);
          }
        }
      );


      // Rounds now to the minute; outside the span a new span of one interval starting at its
      // rounded start is forced, then the view is scrolled so now is centred.
      btoday=new JButton("today");
      btoday.setBorder(BorderFactory.createRaisedBevelBorder());
      btoday.addActionListener(new ActionListener()
        {
        public void actionPerformed(ActionEvent e)
        {
          ddpn.addtohash();
          Calendar tc=Calendar.getInstance();

          tc=ddpn.roundcal(tc,60*1000,false);
          mercawaredeb.traceln(3,"DiagControlPanel btoday actionPerformed tc:"+mercawareTypes.caltostr(tc));

          if( tc.before(ddpn.stacal) || tc.after(ddpn.endcal)) {
            mercawaredeb.traceln(3,"DiagControlPanel btoday actionPerformed getStartEnd");
            Calendar[] nc=ddpn.getStartEnd( tc, ddpn.interval, ddpn.interunit, ddpn.interunit);
            ddpn.setCalendars( nc[0], nc[1], true);
          }
          ddpn.bpn.scrollBP();
        }
      }
      );


      tmppan=new JPanel(new BorderLayout(1,1));
      tmppan.add("West",bcpstate);
      tmppan.add("Center",ffromdate);
      cpan.add(tmppan);

      tmpal=new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            ddpn.addtohash();
            rollAction(e.getSource());
          }
        };

      lpan=new JPanel(new GridLayout(1,2,1,1));
      bopdown=new mercawareControlButton(new ArrowIcon(null,false,1),tmpal,dp.flist);
      bdpdown=new mercawareControlButton(new ArrowIcon(null,false,2),tmpal,dp.flist);
      bopdown.setBorder(BorderFactory.createRaisedBevelBorder());
      bdpdown.setBorder(BorderFactory.createRaisedBevelBorder());
      lpan.add(bdpdown);
      lpan.add(bopdown);

      rpan=new JPanel(new GridLayout(1,2,1,1));
      bopup=new mercawareControlButton(new ArrowIcon(null,true,1),tmpal,dp.flist);
      bdpup=new mercawareControlButton(new ArrowIcon(null,true,2),tmpal,dp.flist);
      bopup.setBorder(BorderFactory.createRaisedBevelBorder());
      bdpup.setBorder(BorderFactory.createRaisedBevelBorder());
      rpan.add(bopup);
      rpan.add(bdpup);

      tmppan=new JPanel(new BorderLayout(1,1));
      tmppan.add("West",lpan);
      tmppan.add("Center",btoday);
      tmppan.add("East",rpan);
      cpan.add(tmppan);

      // The date field, the arrow buttons and the today button sit in the scroll pane's upper-left
      // corner, above the row header.
      ddpn.bpn.sp.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER,cpan);

      blockaction=false;
      initStrings();
    }

    /**
     * Adds a component with its GridBag constraints.
     */
    protected void addcomp(Container cont,Component com,GridBagLayout gridbag, GridBagConstraints c)
    {
      gridbag.setConstraints(com,c);
      cont.add(com);
    }

    /**
     * Maps the four arrow buttons to roll codes 1 to 4 for getCurrentCalendars.
     */
    private void rollAction(Object src)
    {
      mercawaredeb.traceln(3,"DiagControlPanel rollAction __START");
      // roll code handed to getCurrentCalendars, -1 when no arrow button matched
      int action=-1;
      if(src==bopup) action=4;
      else if(src==bdpup) action=3;
      else if(src==bopdown) action=2;
      else if(src==bdpdown) action=1;
      setcalendars(action,false);
    }

    /**
     * Shows or hides the control panel; with reposition the scroll pane moves up or down to take
     * or free its height.
     */
    public void setactiv(boolean state, boolean reposition)
    {
      mercawaredeb.traceln(3,"DiagControlPanel setactiv __START state="+state+" reposition="+reposition);
      setVisible(state);
      ddpn.cpanon=state;

      if(state) {
        bcpstate.setText(actstr[0]);
        if(reposition) {
          ddpn.bpn.sp.setLocation(0,getHeight());
          ddpn.bpn.sp.setSize(ddpn.getWidth(),ddpn.getHeight()-getHeight());
        }
      }
      else {
        bcpstate.setText(actstr[1]);
        if(reposition) {
          ddpn.bpn.sp.setLocation(0,0);
          ddpn.bpn.sp.setSize(ddpn.getSize());
        }
      }
    }

    /**
     * initelement only sets the checkbox; otherwise the panel is resized.
     */
    private void shiftScalein(boolean val,boolean initelement)
    {
      mercawaredeb.traceln(3,"DiagControlPanel shiftScalein __START val="+val+" initelement="+initelement);
      if(initelement) {
        fscalein.setSelected(val);
      }
      else {
        ddpn.scalein=val?1:0;
        ddpn.setvbounds();
      }
    }

    /**
     * Fills all fields from the panel's settings with actions blocked, so the changes aren't
     * reapplied.
     */
    public void initFields()
    {
      mercawaredeb.traceln(3,"DiagControlPanel initFields __START");
      blockaction=true;
      shiftSecUndMSec(ddpn.nosec,ddpn.nomilsec);
      shiftModFields(ddpn.showmode,true);
      fscrsynch.setSelected(ddpn.scrolltosynch);
      shiftSelType(ddpn.selecttype,false);
      shiftScalein(ddpn.scalein!=0,true);
      fselval.setText(ddpn.sdate);
      selValLastText=ddpn.sdate;

      updateStartField();

      mercawaredeb.traceln(3,"DiagControlPanel initFields INIT_Interval_Fields");
      finterval.settext(String.valueOf(ddpn.interval));
      mercawaredeb.traceln(3,"DiagControlPanel initFields INIT_Interval_Fields ddpn.interunit="+
                                ddpn.interunit+", index="+ddpn.unitToIndex(ddpn.interunit));
      fintunit.setselectedindex(ddpn.unitToIndex(ddpn.interunit));

      blockaction=false;
    }

    void updateStartField()
    {
      mercawaredeb.traceln(3,"DiagControlPanel updateStartField __START");
      if(ddpn.stacal != null) {
        mercawaredeb.traceln(3,"DiagControlPanel updateStartField ddpn.stacal: "+stacal);
        ffromdate.setText(mercawareTypes.calendarToString(ddpn.stacal,ddpn.essformat));
      }
      else {
        mercawaredeb.traceln(3,"DiagControlPanel updateStartField ddpn.stacal=>NULL");
        ffromdate.setText("");
      }
    }

    /**
     * Applies every control field. A raster unit larger than the interval unit (e.g. week raster
     * with day interval) is refused and both combo boxes restored. Raster and interval changes are
     * stored without redraw and marked invalid, and the following setcalendars or checkDate
     * applies them together. The column width is read only in variable mode; otherwise -1 is
     * passed and changeRaster ignores it.
     */
    public void updateAllAction(boolean force)
    {
      mercawaredeb.traceln(3,"DiagControlPanel updateAllAction __START");
      mercawaredeb.called(3);

      int inun=0;
      int inva=1;
      int shmod=0;
      int rowmod=0;
      int cowi=-1;
      int raun=-1;
      int rohi=-1;
      float rava=-1;

      if(frastunit.getselectedindex() > fintunit.getselectedindex())
      {
        frastunit.setselectedindex(ddpn.unitToIndex(ddpn.rastunit));
        fintunit.setselectedindex(ddpn.unitToIndex(ddpn.interunit));
        mercawareTypes.initErrorField(ddpn.frm,"Kontroll-Panel: die Zeitintervalleinheit kleiner als die Rastereinheit",1);
        return;
      }

      ddpn.addtohash();
      ddpn.scrolltosynch=fscrsynch.isSelected();

      try {
        shmod=fshmod.getSelectedIndex();
      }
      catch(Exception e) {}
      if(shmod==1) cowi=fcolwid.getintval();

      rava=fraster.getfloatval();
      raun=ddpn.indexToUnit(frastunit.getselectedindex());
      rohi=frowh.getintval();

      ddpn.changeRaster(cowi,rava,raun,rohi,false);
      initRaster(false);

      try {
        mercawaredeb.traceln(3,"DiagControlPanel updateAllAction fintunit.SelectedIndex="+fintunit.getselectedindex());
        inun=ddpn.indexToUnit(fintunit.getselectedindex());
      }
      catch(Exception e) {}

      inva=finterval.getintval();

      rowmod=rhst.getSelectedIndex();
      mercawaredeb.traceln(3,"DiagControlPanel updateAllAction interunit="+inun+", interval="+inva+
                                ", shmod="+shmod+", rowmod="+rowmod);
      ddpn.setInterval(inun,inva,shmod,rowmod,false);


      mercawaredeb.traceln(3,"DiagControlPanel updateAllAction selValLastText["+selValLastText+"]"+" ffromdate["+fselval.getText()+"]");
      // A changed start text goes through checkDate, otherwise the span is taken from the date
      // field.
      if(!selValLastText.equals(fselval.getText())) checkDate(fselval.getText(),false);
      else setcalendars(-1,force);
      mercawareTypes.savingTableSetting(ddpn.frm);
    }

    /**
     * Both bounds are rounded down to the raster unit, at most to a day, without week alignment; a
     * month raster is rounded only to the day.
     */
    public void setcalendars(int rollact, boolean force)
    {
      mercawaredeb.traceln(3,"DiagControlPanel setcalendars __START(rollact="+rollact+")");
      mercawaredeb.called(3);
      Calendar nc[]=getCurrentCalendars(rollact);
      // rounding unit is the raster unit, at most one day
      ddpn.setCalendars(
                            ddpn.roundcal(nc[0], ddpn.rastunit<86400000?ddpn.rastunit:86400000,false,true),
                            ddpn.roundcal(nc[1], ddpn.rastunit<86400000?ddpn.rastunit:86400000,false,true),force);
    }

    /**
     * Refills the raster fields with actions blocked; the column width only when asked, because
     * fixed mode computes it.
     */
    public void initRaster(boolean setcolwid)
    {
      mercawaredeb.traceln(3,"DiagControlPanel initRaster __START setcolwid="+setcolwid);
      blockaction=true;
      frowh.settext(String.valueOf(ddpn.orgrowh));
      fraster.settext(String.valueOf((int)ddpn.raster));
      if( setcolwid )
      {
        mercawaredeb.traceln(3,"DiagControlPanel initRaster SET_colwidth fcolwid.settext["+ddpn.colwidth+"]");
        fcolwid.settext(String.valueOf((int)ddpn.colwidth));
      }
      frastunit.setselectedindex(ddpn.unitToIndex(ddpn.rastunit));
      blockaction=false;
    }

    /**
     * Hides the millisecond and second entries of both unit combo boxes according to the flags.
     */
    public void shiftSecUndMSec(boolean nsec,boolean nmilsec)
    {
      boolean state=nsec?false:true;
      int digtype=nmilsec?0:1;
      fintunit.setState(nsec,nmilsec);
      frastunit.setState(nsec,nmilsec);
    }

    /**
     * Only the user-defined type 2 allows editing the start value.
     */
    public void shiftSelType(int mode, boolean compl)
    {
      mercawaredeb.traceln(3,"DiagControlPanel shiftSelType __START mode="+mode+" compl="+compl);
      if(compl) ddpn.selecttype=mode;
      else fseltype.setSelectedIndex(mode);
      fselval.setEditable(mode==2);
    }

    /**
     * Parses text as the user start date and requests the span of interval units from it, rounded
     * to the raster unit. Returns true when the request went through; a syntax error is reported
     * in the error field.
     */
    boolean checkDate(String text, boolean tohash)
    {
      mercawaredeb.traceln(3,"DiagControlPanel checkDate __START text["+text+"]");
      boolean ret=false;
      Calendar cal=mercawareTypes.strToDate(ddpn.frm,null,text,true);

      if( cal != null )
      {
        mercawaredeb.traceln(3,"DiagControlPanel checkDate strToDate cal:"+mercawareTypes.caltostr(cal));
        if( tohash ) ddpn.addtohash();
        ddpn.sdate=text;
        Calendar[] cals=ddpn.getStartEnd( cal, ddpn.interval, ddpn.interunit, ddpn.rastunit);

        if(cals != null && !sendTimeSpan(cals[0],cals[1],true))
        {
          mercawaredeb.traceln(3,"DiagControlPanel checkDate sendTimeSpan OK");
          updateStartField();
          selValLastText=text;
          ret=true;
        }
      }
      else {
        mercawareTypes.initErrorField(ddpn.frm,"Gantt-Control-Panel: syntax error in field <Start> ["+text+"]",1);
      }
      return ret;
    }

    /**
     * Column width is editable only in variable mode.
     */
    public void shiftModFields(int mode,boolean compl)
    {
      mercawaredeb.traceln(3,"DiagControlPanel shiftModFields __START mode="+mode+" compl="+compl);
      boolean state=mode==1;
      if(compl) fshmod.setSelectedIndex(mode);
      fcolwid.setEditable(state);

      bdpup.setEnabled(true);
      bopup.setEnabled(true);
      bdpdown.setEnabled(true);
      bopdown.setEnabled(true);
    }

        // rollact: 1 = diagram left, 2 = raster left, 3 = diagram right, 4 = raster right
        public Calendar[] getCurrentCalendars(int rollact) {
            Calendar newcs[] = new Calendar[2];
            mercawaredeb.called(3);
            mercawaredeb.traceln(3, "DiagControlPanel getCurrentCalendars __START: roll: " + rollact);
            newcs[0] = (Calendar) ddpn.stacal.clone();
            newcs[0] = ddpn.strToCalendar(newcs[0], ffromdate.getText(), "", "0", "0", true);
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
                    rolllen = (int) -ddpn.raster;
                } else if (rollact == 3) {
                    mercawaredeb.traceln(3, "DiagControlPanel getCurrentCalendars mercawareconst.DR_ROLL");
                } else if (rollact == 4) {
                    mercawaredeb.traceln(3, "DiagControlPanel getCurrentCalendars mercawareconst.OR_ROLL");
                    rolllen = (int) ddpn.raster;
                    locinterv = ddpn.rastunit;
                }
                mercawaredeb.traceln(3, "DiagControlPanel getCurrentCalendars scrolltosynch=" + ddpn.scrolltosynch);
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
            // Arrow buttons get a font 3 pt smaller, at least 4 pt.
            f = f.deriveFont((float) Math.max(4, f.getSize() - 3));
            mercawaredeb.traceln(3, "DiagControlPanel setfontCP new_f:" + f);
            bdpup.setFont(f);
            bopup.setFont(f);
            bdpdown.setFont(f);
            bopdown.setFont(f);
        }

        /**
         * Places two components side by side in a new grid panel.
         */
        private void addGridPanel(Container parent, JComponent fc, JComponent sc) {
            JPanel pan = new JPanel();
            pan.setLayout(new GridLayout(1, 2, 1, 2));
            pan.add(fc);
            pan.add(sc);
            parent.add(pan);
        }

        /**
         * Replaces all texts with lookups from the frame with actions blocked; the unit keys match
         * mxduniarr by index.
         */
        public void initStrings() {
            mercawaredeb.traceln(3, "DiagControlPanel initStrings __START NOT_IMPLEMENTED");
            blockaction = true;
            int i = 0;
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

        /**
         * A combo box whose editor shows the text but can't be typed into when editable is false;
         * a left click on the editor toggles the popup, and the arrow button is removed by the UI.
         */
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
                super.setSelectedIndex(Math.max(0, index - (8 - getItemCount())));
            }

            /**
             * Inverse of setselectedindex.
             */
            public int getselectedindex() {
                int index = super.getSelectedIndex();
                return index + (8 - getItemCount());
            }

            public void setPopupBackground(Color color) {
                mercawareMetalComboBoxUI ui = (mercawareMetalComboBoxUI) getUI();
                ui.setPopupBackground(color);
            }

            /**
             * Rebuilds the items only when a flag changes.
             */
            public void setState(boolean ns, boolean nm) {
                if (nsec != ns || nms != nm) {
                    nsec = ns;
                    nms = nm;
                    setItems(null);
                }
            }

            /**
             * Skips entry 0 when milliseconds are hidden and entry 1 when seconds are hidden; the
             * previous index is reselected while it is still in range. null keeps the stored
             * items.
             */
            public void setItems(Object items[]) {
                int oldsel = getSelectedIndex();
                if (getItemCount() > 0) {
                    removeAllItems();
                }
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
                     * The editor takes the whole value rectangle and the arrow button gets no
                     * space.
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

        /**
         * A text field for numbers in [min, max): type 0 integers, otherwise floats. On focus loss
         * an invalid text is replaced by the default and beeps, e.g. 15 in the row height field
         * becomes 24.
         */
        class DiagDigitField extends JTextField {

            float min = 0f;
            float max = 1f;
            float pref = 1f;
            int type = 0;
            JLabel lbl = null;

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

            /**
             * Returns true on error; with tobeep it beeps, or reports in the error field when a
             * label is set.
             */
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

            /**
             * Replaces an invalid text by the default, writes it back and returns it.
             */
            public String gettext() {
                String t = getText();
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

            /**
             * Like gettext for a new text, without beeping.
             */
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

            /**
             * Integer value of the checked text, the default if it doesn't parse as an integer.
             */
            int getintval() {
                try {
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

        /**
         * A left double click opens the frame's shared calendar popup at this field; any other
         * left release hides it.
         */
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
                        if (frm != null && frm.calpanel == null) {
                            frm.calpanel = new mercawareCalendar(frm);
                        }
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

    /**
     * List of DiagRow objects whose get returns the name; add wraps String names and ignores other
     * types.
     */
    class DiagrammRows extends ArrayList {

        mercawareDiagramPanel rdpn = null;

        public DiagrammRows(mercawareDiagramPanel dp) {
            super(10);
            rdpn = dp;
        }

        /**
         * Out-of-range indices give null instead of an exception.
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
            return getheight(ind) * rdpn.scl / 100;
        }

        /**
         * Row at an unscaled y position; positions below the last row give the last row. Example:
         * heights 24 and 48, 30 gives row 1.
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

        /**
         * Sum of the heights before ind, but at most over the first size()-1 rows.
         */
        public int rowoffs(int ind) {
            int offs = 0;
            for (int i = 0; i < Math.min(ind, size() - 1); i++) {
                offs += ((DiagRow) super.get(i)).height;
            }
            return offs;
        }
}
}

 // mercawareDiagramPanel
