package alrevex;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowListener;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class mercawareFrame extends JFrame implements WindowListener {

	boolean blockCursor = false;
	int hDivWidth = 0;
	int vDivWidth = 0;
	int dividerSize = 10;	// default 10
	int lastHdw = -1;
	int lastVdw = -1;

	mercawareSplitPane hsplit;	// views | rpane
	mercawareSplitPane vsplit;	// tree / list
	JPanel rpane;
// ---------------------
	mercawareHelpers fhelp;
// ---------------------
	Point frm_location = null;
	JButton fbt = new focButton();
	public Rectangle lrec = new Rectangle(0,0,0,0);
	public boolean movelock = false;
	public mercawareFPar procContrRun;
	public boolean nosetsize = false;
	public boolean maySended = true;
	public final mercawareMaskPanel mpan = new mercawareMaskPanel();
	public final JScrollPane maskSp = new JScrollPane(mpan
				,JScrollPane.VERTICAL_SCROLLBAR_NEVER
				,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	public JPanel menuPan = new JPanel();
	public JPanel tabpdPan = new JPanel();
	public JPanel statusPan = new JPanel();
	public JPanel errorPan = new JPanel();
	private AdjustmentListener spmal;
	public int rowhei = 22;
	Point posadjust = null;
	public mercawareMenuBar menubar;
	public Point mpLocation;
	ViewPanel TreePanel;
	ViewPanel ListPanel;
	int columns;
	public int errows = 0;
	public int tabrows = 0;
	public int lasttabrows = 0;
	public int lasterrows = 26;
	public mercawareApplet apl;
	public JComponent gp;
	int top_gap = 0;
	boolean noscaletimer = true;
	public Dimension frdim = new Dimension(0,0);
	public Dimension lastfrdim = new Dimension(0,0);
	public int lastscale = 0;
	public int curscale = 100;
	public int resscale = 100;
	public int lastresscale = 100;
	boolean lasttree = false;
	boolean lastlist = false;
	int lastscrmod = 2;
	public int curscrmod = 2;
	public int scalemode = 0;
	public Label lb;
	public int scrollBarWidth = 16;
	public boolean loginstate = true;
	public Point initloc = null;
	mercawareFrame chfrm = null;
	public mercawareFrame prfrm = null;

	public void setScaleSize(){
		boolean forcesize = false;
		mercawaredeb.trace(3,"%s: setScaleSize start\n",getName());
		// This is a one-shot skip: the flag is cleared, so only the next call is suppressed.
		if(nosetsize){
			mercawaredeb.traceln(3,"setScaleSize BREAK nosetsize");
			nosetsize = false;
			return;
		}
		// Every input to the layout is compared with the values stored at the end of the last full
		// pass. If none changed, only the menu bar is refitted.
		if((lastscale == curscale)
		&& (resscale== lastresscale)
		&& (lasttabrows == tabrows)
		&& (lasterrows == errows)
		&& ( lastfrdim.equals(frdim))
		&& ( lastfrdim.equals(getSize()))
		&&(curscrmod == lastscrmod)
		&&(hDivWidth == lastHdw)
		&&(vDivWidth == lastVdw)){
			mercawaredeb.traceln(3,"setScaleSize _________________ BREAK");
			setMenuSize();
			return;		
		}
		mercawaredeb.traceln(3,"setScaleSize __RESIZE bounds:"+getBounds());
		lasttree = treeState();
		lastlist = listState();
		Dimension mskdim = getMaskSize();
		mercawaredeb.traceln(3,"setScaleSize mskdim:"+mskdim);
		
		Rectangle xrec = null;
		this.invalidate();
		if(scalemode == 1){
			// The adjustment listener is attached only when the policy actually switches, so
			// repeated calls do not add it twice. The unit step is max(20,rowhei)*curscale/100;
			// for example, rowhei 22 at scale 150 gives 33.
			if(maskSp.getVerticalScrollBarPolicy() != JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED){
				maskSp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
				JScrollBar sb = maskSp.getVerticalScrollBar();
				if(sb != null){
					sb.setUnitIncrement(Math.max(20, rowhei)*curscale/100);
					sb.addAdjustmentListener(spmal);	
				}
			}
		}else{
			if(maskSp.getVerticalScrollBarPolicy() != JScrollPane.VERTICAL_SCROLLBAR_NEVER){
				JScrollBar sb = maskSp.getVerticalScrollBar();
				if(sb != null){
					sb.removeAdjustmentListener(spmal);	
				}
				maskSp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			}
		}
		mercawaredeb.traceln(3,"setScaleSize EXTRA getFrameSize =>"+((lastfrdim.width == 0) && (lastfrdim.height == 1))+" lastfrdim:"+lastfrdim);
		// The frame size is recomputed from the mask when curscrmod is 2 or when lastfrdim is
		// exactly 0x1. Otherwise frdim is kept as it is.
		if((curscrmod != 2)
		&&((lastfrdim.width != 0) || (lastfrdim.height != 1))){
			mercawaredeb.traceln(3,"setScaleSize ___SM_RES");
			if(!isVisible())setVisible(true);
		}else{
			mercawaredeb.traceln(3,"setScaleSize ___SM_NORM Location: "+getLocation());
			frdim = getFrameSize(getMaskSize());
			setsize(frdim);
			mercawaredeb.traceln(3,"setScaleSize _SD __RESET frdim: "+frdim+"\n");
		}
		mercawaredeb.traceln(3,"setScaleSize initloc:"+initloc);
		Rectangle frrec;
		// A requested frm_location is used for one pass only; it is cleared at the end. initloc
		// still wins over it.
		if(frm_location != null){
			mercawaredeb.traceln(3,"setScaleSize frm_location: "+frm_location);
			if(initloc != null){
				frrec = new Rectangle(initloc,frdim);
			}else{
				frrec = new Rectangle(frm_location,frdim);
			}
		}else if(lb != null){
			mercawaredeb.traceln(3,"setScaleSize lb!=NULL");
			mercawaredeb.traceln(3,"setScaleSize initloc:"+initloc);
			mercawaredeb.traceln(3,"setScaleSize cur_loc:"+getLocation());
			// initloc is replaced by the current location when they differ, and otherwise by 0,0.
			// It is then cleared, so it is used once.
			if((initloc != null)
			&&(!initloc.equals(getLocation()))){
				mercawaredeb.traceln(3,"setScaleSize SET_initloc from getLocation");
				initloc = getLocation();
			}else{
				mercawaredeb.traceln(3,"setScaleSize SET_initloc 0,0");
				initloc = new Point(0,0);
			}
			frrec = new Rectangle(initloc,frdim);
			initloc = null;
		}else{
			mercawaredeb.traceln(3,"setScaleSize lb==NULL getLocation: "+getLocation());
			frrec = new Rectangle(getLocation(),frdim);
		}
		noscaletimer = true;
		mercawaredeb.traceln(3,"setScaleSize loginstate="+loginstate);
		repaint();
		mercawaredeb.traceln(3,"setScaleSize _SD __RESET frdim: "+frdim+"\n");
		mercawaredeb.traceln(3,"setScaleSize ______frrec:"+frrec);
		mercawaredeb.traceln(3,"setScaleSize _FRM.Bounds:"+this);
		mercawaredeb.traceln(3,"setScaleSize __FRM.frdim:"+frdim);
		mercawaredeb.traceln(3,"setScaleSize _PAN.mskdim:"+mskdim);
		Rectangle corec = frrec.getBounds();
		// corec carries posadjust because setbounds adds it again. The loop must compare
		// getBounds() against the shifted rectangle while passing frrec unshifted.
		if((apl != null)
		&&(posadjust != null)){
			corec.x += posadjust.x;
			corec.y += posadjust.y;
			mercawaredeb.traceln(3,"setScaleSize       corec:"+corec);
		}
		if((curscrmod == 2) || forcesize){
			// repeat until the frame has taken the requested bounds, at most 10 times
			for(int index = 0;index < 10
				&& (frm_location != null ? !getBounds().equals(corec) : !getSize().equals(frdim));index++){
				if(frm_location != null){
					setbounds(frrec);
				}else{
					setsize(frrec.getSize());
				}
			}
		}
		if(!frrec.getLocation().equals(getLocation()))setbounds(frrec);
		mercawaredeb.traceln(6,"setScaleSize _NOCH_Insets:"+getInsets());
		setMenuSize();
		
		Dimension recdim;
		int viewsW, spmpanW;
		viewsW = getViewsWidth();
		mercawaredeb.traceln(3,"setScaleSize ____________viewsW="+viewsW);

		/* Current frame size scale independent
		 * */
		
		recdim = getFrameSize(getMaskSize(resscale));
		mercawaredeb.traceln(6,"setScaleSize ___recdim:"+recdim);	
		int w_diff = 0;
		int horizontalgap = 5;
		spmpanW = mskdim.width;
		mercawaredeb.traceln(3,"setScaleSize ORG spmpanW="+spmpanW);
		// The mask size at resscale is compared with the actual frame size. Any width difference
		// is given to the mask or the views. For example, with frame 900 and recdim 800, w_diff is
		// 100. With scalemode 1 and a scroll bar of 16, the views gain 84 and spmpanW gains 16.
		boolean fs_mode = !recdim.equals(frdim) ? true : false;
		
		if(fs_mode ){
			mercawaredeb.traceln(3,"setScaleSize _______IS_SM_FULL");
			if(recdim.width != frdim.width){
				w_diff = frdim.width - recdim.width;
				mercawaredeb.traceln(3,"setScaleSize scr/fr_WIDTH_diff="+w_diff);
				if((scalemode == 1) 
				&& (curscrmod != 2)){
					mercawaredeb.traceln(3,"setScaleSize scr/fr_WIDTH_diff mercawareconst.SCL_TOWIDTH");	
					if(w_diff > scrollBarWidth){
						if((w_diff-scrollBarWidth < 10)
						|| (viewsW <= dividerSize)){
							mercawaredeb.traceln(3,"setScaleSize scr/fr_WIDTH_diff mercawareconst.SCL_TOWIDTH to_MASK");
							mskdim.width += w_diff-scrollBarWidth;
							spmpanW += w_diff;
						}else if(viewsW != 0){
							mercawaredeb.traceln(3,"setScaleSize scr/fr_WIDTH_diff mercawareconst.SCL_TOWIDTH to_WIEWS");	
							viewsW += w_diff-scrollBarWidth;
							spmpanW += scrollBarWidth;
						}
					}else{
						mercawaredeb.traceln(3,"setScaleSize scr/fr_WIDTH_diff mercawareconst.SCL_TOWIDTH to_spmpanwidth");
						spmpanW = spmpanW + w_diff;
					}
				}else if(w_diff < 10){		// very small differences
					mercawaredeb.traceln(3,"setScaleSize scr/fr_WIDTH_diff widthdiff("+w_diff+")<10");
					mskdim.width += w_diff;
					spmpanW = mskdim.width;
				}else if(viewsW > dividerSize){
					viewsW += w_diff;
				}
			}
		}
		mercawaredeb.traceln(3,"setScaleSize NEW spmpanW="+spmpanW+" viewsW="+viewsW);
//-----------------------------------------------
		int conth 	= getHeightDiff();
		mercawaredeb.traceln(3,"setScaleSize conth="+conth);
		
		int tmpXpos = 5;
		int titH = getTitelHeigth();
		int mskH = getMaskH(resscale);
		if(prfrm == null){
			// vDivWidth is a percentage of conth. For example, 600 at 40 gives a tree of 240 and a
			// list of 350 after the divider. When the list collapses to 0, the tree gives up the
			// divider instead.
			int treeH 	= conth*vDivWidth/100; 
			int listH 	= conth - treeH; 
			listH = Math.max(0, listH-dividerSize);
			if(listH == 0)treeH -= dividerSize;
				
			xrec = new Rectangle(0,0,viewsW+spmpanW+(viewsW <= 0 ?  dividerSize : 0),conth);
			hsplit.setBounds(xrec);
			
			// The views lose the divider width here. This reduced width is also the hsplit divider
			// location set below.
			viewsW  = Math.max(0, viewsW-dividerSize);
			if(lasttree)TreePanel.setSize(viewsW,treeH);
			if(lastlist)ListPanel.setSize(viewsW,listH);
			rpane.setSize(spmpanW,conth);
			rpane.setPreferredSize(rpane.getSize());
	
	
			vsplit.setSize(viewsW,conth);
			vsplit.setPreferredSize(vsplit.getSize());
	
			xrec = new Rectangle(0,0,spmpanW,titH);
			mpan.titleObj.setBounds(xrec);
			mercawaredeb.traceln(3,"setScaleSize titleObj.bounds: "+mpan.titleObj.getBounds());
	
			mercawaredeb.traceln(3,"setScaleSize CALL vsplit: setDividerLocation("+treeH+") getDividerLocation="+vsplit.getDividerLocation());
			if(vsplit.getDividerLocation() != treeH){
				vsplit.setDividerLocation(treeH,false);
			}
			if(vsplit.getLastDividerLocation() < 0){
				int sw = vDivWidth == 0 ? 60 : vDivWidth;  
				mercawaredeb.traceln(3,"setScaleSize vsplit set new LastDividerLocation="+((conth*sw)*curscale)/10000+" sw="+sw);
				// The seed applies only while no last location exists. For example, conth 500, sw
				// 60 and scale 100 give 300.
				vsplit.setLastDividerLocation((conth*sw)*curscale/10000);
			}
			mercawaredeb.traceln(3,"setScaleSize vsplit.getDividerLocation="+vsplit.getDividerLocation());
			mercawaredeb.traceln(3,"setScaleSize vsplit.getLastDividerLocation="+vsplit.getLastDividerLocation());
			
			mercawaredeb.traceln(3,"setScaleSize CALL hsplit.setDividerLocation("+viewsW+")getDividerLocation="+hsplit.getDividerLocation());
			if(hsplit.getDividerLocation() != viewsW){
				hsplit.setDividerLocation(viewsW,false);
			}
			if(hsplit.getLastDividerLocation() < 0){
				int sw = hDivWidth == 0 ? 20 : hDivWidth;  
				mercawaredeb.traceln(3,"setScaleSize hsplit set new LastDividerLocation="+((columns*sw)*curscale)/((100-sw)*100)+" sw="+sw);
				// This expects hDivWidth below 100, so the divisor (100-sw)*100 stays positive.
				// For example, columns 800, sw 20 and scale 100 give 200.
				hsplit.setLastDividerLocation((columns*sw)*curscale/((100-sw)*100));
			}
			mercawaredeb.traceln(3,"setScaleSize hsplit.getDividerLocation="+hsplit.getDividerLocation());
			mercawaredeb.traceln(3,"setScaleSize hsplit.getLastDividerLocation="+hsplit.getLastDividerLocation());
	
			
		}else{
			int listH 	= lastlist ? lasttree ? conth/3 : conth : 0; 
			int treeH 	= lasttree ? conth - listH : 0; 
			if(TreePanel != null){
				xrec = new Rectangle(0,0,viewsW,treeH);
				TreePanel.setBounds(xrec);	
			}
			if(ListPanel != null){
				xrec = new Rectangle(0,treeH,viewsW,listH);
				ListPanel.setBounds(xrec);	
			}
			tmpXpos += viewsW;
			mercawaredeb.traceln(6,"setScaleSize mskH="+mskH+" tmpXpos="+tmpXpos);
			int toW = getSize().width - getInsets().right*2;
			xrec = new Rectangle(viewsW,0,toW-viewsW,titH);
			mpan.titleObj.setBounds(xrec);
		}
		

		int mw = mskdim.width-4-10;
		mpan.setSize(mw,mskH);
		mpan.setPreferredSize(mpan.getSize());
		// The panels start at x 5, so a gap of 5 is removed on each side.
		spmpanW -= horizontalgap*2;
		int errH = getErrorH(resscale);
		int menH = getMenuH(resscale);
		int tabH = getTabpdH(resscale);
		int staH = getStatH(resscale);
		mercawaredeb.traceln(3,"setScaleSize menH="+menH+" tabH="+tabH+" staH="+staH+" org_mskH="+mskH+" errH="+errH);
		// Panels stack downward in a fixed order: title, a 4 pixel gap, menu, status, tab, mask,
		// then error. Each y is the sum of the heights above it.
		int tmpYpos = titH + 4;
		xrec = new Rectangle(tmpXpos,tmpYpos,spmpanW,menH);
		menuPan.setBounds(xrec);
		tmpYpos += menH;
		xrec = new Rectangle(tmpXpos,tmpYpos,spmpanW,staH);
		statusPan.setBounds(xrec);
		tmpYpos += staH;
		xrec = new Rectangle(tmpXpos,tmpYpos,spmpanW,tabH);
		tabpdPan.setBounds(xrec);
		tmpYpos += tabH;
		if(scalemode == 1){
			// In scalemode 1, the mask takes whatever height remains. For example, conth 600,
			// tmpYpos 120 and errH 26 leave 454.
			mskH = conth - tmpYpos - errH;
		}else{
			mskH += 4;
		}
		mercawaredeb.traceln(3,"setScaleSize new_mskH="+mskH);

			
		xrec = new Rectangle(tmpXpos,tmpYpos,spmpanW,mskH);
		maskSp.setBounds(xrec);
		tmpYpos += mskH;
		xrec = new Rectangle(tmpXpos,tmpYpos,spmpanW,errH);
		errorPan.setBounds(xrec);
		fbt.setLocation(tmpXpos+spmpanW,tmpYpos+1);
		// Stores the cache keys read by the early return above. getSize() copies frdim, so later
		// changes to frdim do not alter lastfrdim.
		lastfrdim = frdim.getSize();
		lastscale = curscale;
		lastresscale = resscale;
		lastscrmod = curscrmod;
		lasttabrows = tabrows;
		lasterrows  = errows;
		lastHdw = hDivWidth;
		lastVdw = vDivWidth;
		top_gap = 2;
		if(!isVisible())setVisible(true);
		
		mpLocation = SwingUtilities.convertPoint(maskSp,0,0,gp); 
		frm_location = null;
		mercawaredeb.trace(3,"%s: setScaleSize end\n",getName());
		return;
	}

	void setMenuSize(){
		if(menubar == null)return ;
		mercawaredeb.traceln(3,"setMenuSize CUR menubar.PSize:"+menubar.getPreferredSize());
		Insets ins = getInsets();
		menubar.setPreferredSize(new Dimension(getWidth()-ins.left-ins.right,getmenuheight()));
		mercawaredeb.traceln(3,"setMenuSize NEW menubar.PSize: "+menubar.getPreferredSize());
		checkMenuWidth();
	}
	void checkMenuWidth(){
		mercawaredeb.traceln(3,"checkMenuWidth __START");
		// Trimming applies only to frames with a prfrm.
		if(prfrm == null){
			mercawaredeb.traceln(3,"checkMenuWidth NO_POPUP");
			return ;
		}
		int i = 0;
		int ind = -1;
		int minw = 0;
		int mbw = menubar.getPreferredSize().width;
		Component[] mc = menubar.getComponents();
		Component[] cs = null;
		for(i = 0;i < mc.length;i++){
			mercawaredeb.traceln(3,"checkMenuWidth mc["+i+"]: "+mercawaredeb.clname(mc[i]));
			if(mc[i] == menubar.wp){
				cs = ((Container)mc[i]).getComponents();
				mercawaredeb.traceln(3,"checkMenuWidth wp PrefSize:"+mc[i].getPreferredSize());
				for(int j = 0;j < cs.length;j++){
					mercawaredeb.traceln(3,"checkMenuWidth cs["+j+"] PrefSize:"+cs[j].getPreferredSize());
					minw += cs[j].getPreferredSize().width;
				}
				ind= i;
			}else{
				mercawaredeb.traceln(3,"checkMenuWidth mc["+i+"] PrefSize:"+((JComponent)mc[i]).getPreferredSize());
				minw += ((JComponent)mc[i]).getPreferredSize().width;
			}
			mercawaredeb.traceln(3,"checkMenuWidth minw="+minw+" mbw="+mbw);
		}	
		// minw and mbw do not change inside the loop, so once the menu is too narrow, everything
		// after wp is removed. Then all of wp's own children are removed, and the loop ends when
		// mc becomes null.
		while(mbw < minw){
			if(mc == null)return;
			mercawaredeb.traceln(3,"checkMenuWidth MENU_TO_SMALL mc.length="+mc.length);
			for(i = ind+1;i < mc.length;i++){
				Container p = mc[i].getParent();
				if(p != null){
					mercawaredeb.traceln(3,"checkMenuWidth mc["+i+"] REMOVE "+mercawaredeb.clname(mc[i]));
					p.remove(mc[i]);
				}
			}
			ind = -1;
			mc = cs;
			cs = null;
		}
	}

	boolean treeState(){
		return (
			   (prfrm == null)
			&&(TreePanel != null)
			&&(TreePanel.isVisible()));
	}
	boolean listState(){
		return (
			   (prfrm == null)
			&&(ListPanel != null)
			&&(ListPanel.isVisible()));	
	}
//----------------------------------------------
	public void setbounds(Rectangle r){
		setbounds(r.x,r.y,r.width,r.height);
	}
	public void setbounds(int x,int y,int w,int h){
		mercawaredeb.traceln(3,"setBounds_1 __START("+x+","+y+","+w+","+h+")");
		// movelock is set only when both x and y differ from the last request. lrec keeps the
		// unshifted request.
		if((lrec != null)
		&&((lrec.x != x)
		&&(lrec.y != y))){
			mercawaredeb.traceln(3,"setBounds_1 SET_MOVE_LOCK");
			movelock = true;
		}
		lrec= new Rectangle(x,y,w,h);
		if((apl != null)
		&&(posadjust != null)){
			mercawaredeb.traceln(3,"setBounds_1 before Bounds: "+getBounds());	
			mercawaredeb.traceln(3,"setBounds_1 posadjust: "+posadjust);	
			x += posadjust.x;
			y += posadjust.y;
		}
		setBounds(x,y,w,h);
		mercawaredeb.traceln(3,"setBounds_1 after Bounds: "+getBounds());	

	}
	public void setsize(Dimension nd){
		mercawaredeb.traceln(3,"SET_SIZE __START "+nd);
		if((apl != null)
		&&(posadjust != null)){
			// The last requested location is reused so posadjust is applied again with the new
			// size.
			setbounds(lrec.x,lrec.y,nd.width,nd.height);
		}else{
			setSize(nd);
		}
	}
	public void setlocation(Point newloc){
		mercawaredeb.traceln(3,"setlocation __START "+newloc);
		if((lrec != null)
		&&((lrec.x != newloc.x)
		&&(lrec.y != newloc.y))){
			mercawaredeb.traceln(3,"setlocation SET_MOVE_LOCK");
			movelock = true;
		}
		lrec= new Rectangle(newloc.x,newloc.y,lrec.width,lrec.height);
		if((apl != null)
		&&(posadjust != null)){
			mercawaredeb.traceln(3,"setlocation before Bounds: "+getBounds());	
			mercawaredeb.traceln(3,"setlocation posadjust: "+posadjust);	
			// The caller's Point is shifted in place.
			newloc.x += posadjust.x;
			newloc.y += posadjust.y;
		}
		setLocation(newloc);
	}

	@Override
	public void setSize(Dimension d){
		mercawaredeb.traceln(3,"FRAME.setSize __START("+d+")");
		int vcsMode = 0;
		// VCSMODE is read only when apl is set, so fhelp must exist then. With mode 1, the frame
		// is hidden around resizes only until c_uid becomes non-negative and loginstate drops.
		if(((apl != null)
			&&((vcsMode = fhelp.getIntPar("VCSMODE")) == 1)
			&&loginstate)
			||(vcsMode == 2)){
			mercawaredeb.traceln(3,"FRAME.setSize ("+((vcsMode == 1)
					&&loginstate)+")||("+(vcsMode == 2)+")"
					+" loginstate="+loginstate
					+" setVisible(FALSE)");
				this.setVisible(false);
			if((mpan.par != null)
			&&(mpan.par.c_uid >= 0)){
				mercawaredeb.traceln(3,"FRAME.setSize SET loginstate FALSE");
				loginstate = false;
			}
		}
		super.setSize(d);
		if(!isVisible())setVisible(true);
		mercawaredeb.traceln(3,"FRAME.setSize __END");
		return ;
	}
	public boolean cursorEquals(int ntype){
		return getCursor().getType() == ntype;
	}
	public void setcursortype(int ctype){
		// While procContrRun is set, only the wait cursor is accepted.
		if((procContrRun == null)
		||(ctype == Cursor.WAIT_CURSOR)){
			super.setCursor(Cursor.getPredefinedCursor(ctype));
		}
	}
	@Override
	public Cursor getCursor() {
		Cursor cur;
		// A wait cursor is reported while sending is blocked, a chfrm is open or blockCursor is
		// set, whatever cursor was set. cursorEquals sees this too.
		if(!maySended
		|| chfrm != null
		|| blockCursor)cur =  Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		else cur = super.getCursor();
		return cur;
	}
	@Override
	public void setVisible(boolean state) {
			if(isVisible() == state)return;
			// Any real change of visibility, including hiding, also hides a visible applet.
			if(apl != null && apl.isVisible()){
				apl.setVisible(false);
			}
	        super.setVisible(state);
	}
	
	
}
