package alrevex;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.UIManager;

public class mercawareDiagramPanel extends mercawareTimePanel{

int scl=100;  // actual scale of the diagramm in %
boolean nosec=true;     // diagramm without seconds

public BarsPanel bpn=null;
DiagControlPanel cpn=null;
public float colwidth=20;
public int showmode=0;     // 0: fixed width, 1: variable width

DiagrammRows rows=null;

class DiagRow{
	int height=24;   // default pixel height
	Object name="";
	public DiagRow(Object o){
		name=o;
	}
	/**
	 * Rows are equal by name, whether compared to another DiagRow or to a String. Any other type
	 * never matches.
	 */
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

class BarsPanel extends JPanel{
	JScrollPane sp=null;
	mercawareDiagramPanel dpn=null;
	bpnColumnHeaderPanel colheader=null;
	public bpnRowHeaderPanel rowheader=null;
	Dimension currd=new Dimension(10,10);
	BarsHash hash=null;
	ArrayList bars=null;    // list with bars for drawing
	DiagIntersectionGroups groups=null;

	int colorindex=0;

	Color stbgc=new Color(150,150,150);
	Color htbgc=new Color(130,130,130);
	Color tdbgc=new Color(235,250,210);

	int rowcount=0;

	public void updateBP(){
		int tmpwidth=0,nwidth=0,totalh=1;
		float tmpraster=0,oldraster=0;
		Dimension tmpdim=null;
		mercawaredeb.traceln(3,"BarsPanel updateBP __START["+"scl="+scl+"]");

		// Without both view calendars there is nothing to lay out, so all sizes stay as they are.
		if(stacal==null || endcal==null){
			mercawaredeb.traceln(3,"BarsPanel updateBP BREAK INVALID_Start_End_Calendar");
			return;
		}
		// jetzt sinds korrekte Zeiträum
		int headerh=(40*scl)/100;
		// Header height and row header width scale with scl: at 150 they are 60 and 225 pixels.
		int rheaderw=(150*scl)/100;
		selectBars();
		// jetzt noch die Geometrie der Objekte setzen
		// 1. Parameter bestimmen
		// wie breit ist der Balken ?
		while(true){
			// In fixed mode the loop repeats until the column width stops changing. Since
			// oldraster starts at 0, a usable raster always takes at least two passes. Variable
			// mode leaves after one pass.
			groups.setsize(dpn.rows.size());
			colorindex=0;
			checkoverl();
			currd=sp.getSize();
			mercawaredeb.traceln(3,"BarsPanel updateBP currd:"+currd);
			rowcount=rows.size();
			totalh=dpn.getRowPosition(-1);
			mercawaredeb.traceln(3,"BarsPanel updateBP headerh="+headerh+", totalh="+totalh);
			// Width left for the bars is the viewport width, minus a vertical scrollbar when the
			// rows are taller than the viewport below the header, minus the row header and 2
			// pixels. Example at scl 100: an 800 by 600 viewport with totalh 700 > 560 and a 17
			// pixel scrollbar gives 800-17-150-2 = 631.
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
				// Below 2 pixels per column the fixed layout is given up. showmode becomes 1 here,
				// so the variable-width branch below runs in this same pass and ends the loop.
				if(tmpraster<2.0F){
					mercawaredeb.traceln(3,"BarsPanel updateBP current mercawareconst.FIX_WID tmpraster<mercawareconst.MIN_RASTER(2)");
					Toolkit.getDefaultToolkit().beep();
					// raster too small: switch to variable width
					dpn.cpn.shiftModFields(dpn.showmode=1,true);
					dpn.cpn.initRaster(false);
				}else{
					mercawaredeb.traceln(3,"BarsPanel updateBP current mercawareconst.FIX_WID set_ dpn.colwidth");
					// Fixed mode fits every column into the viewport, so it never shows a
					// horizontal scrollbar. Variable mode shows one as needed.
					sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
					mercawaredeb.traceln(3,"BarsPanel updateBP SET_colwidth="+tmpraster);
					dpn.colwidth=tmpraster;
				}
				mercawaredeb.traceln(3,"BarsPanel updateBP oldraster="+oldraster+", dpn.colwidth="+dpn.colwidth);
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

		// Bars are drawn only while the diagram is visible, but the headers are repainted either
		// way.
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

	public void setboundsBP(int px,int py,int pw,int ph){
		mercawaredeb.traceln(3,"BarsPanel setboundsBP __START");
		bpn.sp.setBounds(px,py,pw,ph);
		updateBP();
	}

	public void scrollBP(){
		Rectangle rec=null;
		Dimension vd=null;
		Rectangle vr=null;
		JViewport vp=sp.getViewport();
		int viewwidth=0;
		if(vp!=null){
		vd=vp.getViewSize(); 
		vr=vp.getViewRect();
		// Times are taken relative to the view start, so now and cend are offsets in ms, and now
		// is negative before the view begins.
		long cstart=dpn.stacal.getTimeInMillis(),now=(Calendar.getInstance()).getTimeInMillis()-cstart,cend=dpn.endcal.getTimeInMillis()-cstart;
		long xpos=0;
		cstart=0;
		viewwidth=vr.width;
		// Before the viewport is laid out its width is 0, so 642 pixels scaled by frm.curscale in
		// % is used instead.
		if(viewwidth==0){
			viewwidth=(642*frm.curscale)/100;
		}
		// center the current time in the view
		xpos=(now/(cend/vd.width)-viewwidth/2);
		// This centers now in the view. A span of 86,400,000 ms over 1000 pixels is 86,400 ms per
		// pixel, so now at 43,200,000 ms is pixel 500, and a 600 pixel view starts at 200.
		rec=new Rectangle((int)xpos,vr.y,viewwidth,1);
		mercawaredeb.traceln(4,"new rect: "+rec);
		scrollRectToVisible(rec);
		}
	}

	public int getRowOffset(Bar bar){
		for(int ix=0;ix<rows.size();ix++){
			// Bars are matched to rows by record[1]; DiagRow.equals accepts a plain String for
			// this.
			if(rows.get(ix).equals(((String[])((String[])(bar.record)))[1])){
				return ix;
			}
		}
		// A bar whose name matches no row gets offset 0, the same as the first row.
		return 0;
	}

	int lx=0,x,y;
	int dofw;
	int rollconst,rollv;
	int j;
	boolean paintrec=false;
	Calendar tmpcal,model,lastcal,bptoday;
	Dimension d=null;

	@Override
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		rollv=rollconst=dofw=lx=x=y=0;
		paintrec=false;
		model=null;
		d=getSize();
		bptoday=Calendar.getInstance();
		// Uses the same first day of week as the view, so week-based fields agree with stacal.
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
		// Maps the raster unit in ms to the Calendar field to step. 604800000 is one week,
		// 700000001 and 700000002 select month and year, and any other value steps days.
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
		for(j=0,x=0;x<currd.width;j++){
			// Each line is placed from a fresh clone of the rounded start plus raster*j units, so
			// no error builds up between steps. The product is truncated to int, so with a raster
			// of 0 every line lands on the same x and the loop never ends.
			tmpcal=(Calendar)model.clone();
			rollv=(int)(dpn.raster*j);
			tmpcal.add(rollconst,rollv);
			g.setColor(Color.black);
			x=dpn.getPixWidth(dpn.stacal,tmpcal);
			// Clamping puts the last line on the right edge and also ends the loop.
			if(x>currd.width) {
				x=currd.width;
			}
			g.drawLine(x,0,x,currd.height);
		}
		// The red line for now is drawn only when now lies strictly inside the view span.
		if(bptoday.after(dpn.stacal) && bptoday.before(dpn.endcal)){
			g.setColor(Color.red);
			x=dpn.getPixWidth(dpn.stacal,bptoday);
			g.drawLine(x,0,x,currd.height);
		}
		int yp=0;
		DiagRow dr=null;
		for(y=0,g.setColor(Color.black),g.drawLine(0,0,currd.width,0),j=0;j<rowcount;j++){
			dr=(DiagRow)dpn.rows.getobj(j);
			// Heights are summed unscaled and scaled once per line, so rounding does not
			// accumulate. Rows of 24 at scl 150 give lines at 36 and 72.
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

	private String getdaystr(Calendar day,int number){
		String ret=null;
		if(day!=null){
			ret=Integer.toString(day.get(Calendar.DAY_OF_MONTH));
		}else{
			ret=Integer.toString(number);
		}
		// Pads to two digits, so 7 becomes 07.
		if(ret.length()==1){
			ret="0"+ret;
		}
		return ret;
	}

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
			// record[0] holds the row number. A value that is not a number aborts before any event
			// is sent.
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
				// Only indices 1 to 5 produce content. All others, including the second and
				// millisecond flags, leave cont null and send nothing.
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
					// Used only when neither date changed, so only the end time moves.
					mercawaredeb.traceln(3,"BarsPanel saveChanges T_END_befor_TF_TIME");
					acts.add(0,eav);
				}else{
					acts.add(eav);
				}
			}
		}
		mercawaredeb.traceln(4,"BarsPanel saveChanges acts.size="+acts.size());
		// With nothing changed no finishing event is sent either.
		if(acts.size()==0){   // no changes in table
			return false;
		}
		// first update start and endtime
		for(int i=0;i<acts.size();i++){
			// All field events go out before the closing action 49 event for the row.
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
			// A failing flush is ignored; the events have been handed over and true is still
			// returned.
			frm.apl.out.flush();
		}catch(Exception ex) {
		}

		return true;
	}

	private boolean otherTime(Calendar s, Calendar e){
		if(s!=null && e!=null){
			return s.get(Calendar.HOUR_OF_DAY)!=e.get(Calendar.HOUR_OF_DAY) ||
				s.get(Calendar.MINUTE)!=e.get(Calendar.MINUTE);
		}
		return false;
	}

	/**
	 * The same day means the same year and day of year. A null on either side counts as unchanged.
	 */
	private boolean otherDate(Calendar s, Calendar e){
		if(s!=null && e!=null){
			return s.get(Calendar.YEAR)!=e.get(Calendar.YEAR) ||
				s.get(Calendar.DAY_OF_YEAR)!=e.get(Calendar.DAY_OF_YEAR);
		}
		return false;
	}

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
					// A pooled bar is carried to the next record when this one is not kept, so at
					// most one unused bar is left over.
					bar=hash.getbar();
				}else{
					bar.starttime=null;
					bar.endtime=null;
				}
			}
			mercawaredeb.traceln(4,"BarsPanel selectBars data["+i+"][mercawareconst.TYPE]=["+dpn.data[i][1]+"]");
			cs=dpn.getDateSpan(dpn.data[i]);
			// A record without a valid date span is skipped, and its bar stays for the next
			// record.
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
				// A bar is kept when it starts inside [os, oe), ends inside (os, oe], or covers
				// the whole span. A bar exactly matching the view passes the first test.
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

	public void drawBars(){
	mercawaredeb.traceln(3,"BarsPanel drawBars __START");
		Bar bar=null;
		// The selection is reset when missing or outside the view. The end day itself counts as
		// outside.
		if(	frm.selectcal==null
			|| frm.selectcal.get(Calendar.YEAR)<dpn.stacal.get(Calendar.YEAR)
			|| frm.selectcal.get(Calendar.DAY_OF_YEAR)<dpn.stacal.get(Calendar.DAY_OF_YEAR)
			|| frm.selectcal.get(Calendar.YEAR)>dpn.endcal.get(Calendar.YEAR)
			|| frm.selectcal.get(Calendar.DAY_OF_YEAR)>=dpn.endcal.get(Calendar.DAY_OF_YEAR)){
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
} // for class BarsPanel

}
