package alrevex;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.RepaintManager;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

public class mercawareFrame extends JFrame implements WindowListener {
	mercawareWindowStateListener winstatelis = null;
	Rectangle maxrec = null;
	boolean dimcomp = false;

	/**
	 * Fixes maxrec, the bounds that count as maximized when the platform lacks MAXIMIZED_BOTH. On
	 * the first call, a frame whose size equals d is stretched to the whole screen. Otherwise its
	 * current bounds become maxrec. Later calls only reapply maxrec when the size is d again.
	 */
	public void resetMaxRec(Dimension d) {
		if (maxrec == null) {
			if (getSize().equals(d)) {
				mercawaredeb.traceln(4, "resetMaxRec frm.bounds to screen-size");
				Dimension scrdim = Toolkit.getDefaultToolkit().getScreenSize();
				maxrec = new Rectangle(0, 0, scrdim.width, scrdim.height);
				xsetbounds(this, maxrec);
				// Marks maxrec as screen-derived, so isMaximized compares only the size and
				// ignores the position.
				dimcomp = true;
			} else {
				mercawaredeb.traceln(4, "resetMaxRec frm.bounds to OK");
				maxrec = getBounds();
				// getBounds returns a new Rectangle, so lrec starts equal to maxrec but can change
				// without altering it.
				lrec = maxrec.getBounds();
			}
		} else {
			if (getSize().equals(d)) {
				xsetbounds(this, maxrec);
			}
		}
	}

	/**
	 * With native support the window state is set. Without it, the screen rectangle is used until
	 * resetMaxRec has fixed maxrec.
	 */
	public void maximizeFrame() {
		mercawaredeb.traceln(4, "maximizeFrame __START");
		if (!isVisible()) {
			setVisible(true);
		}
		if (apl.isMaximizedBothSuported) {
			setExtendedState(MAXIMIZED_BOTH);
		} else {
			// without native support the frame is sized to the screen or to the remembered bounds
			if (maxrec == null) {
				mercawaredeb.traceln(4, "maximizeFrame set Size to ScreenSize");
				Dimension scrdim = Toolkit.getDefaultToolkit().getScreenSize();
				xsetbounds(this, new Rectangle(0, 0, scrdim.width, scrdim.height));
			} else {
				mercawaredeb.traceln(4, "maximizeFrame set Size to maxrec");
				xsetbounds(this, maxrec);
			}
		}
	}

	/**
	 * Without native support the frame counts as maximized only when its size (screen-derived
	 * maxrec) or its whole bounds match maxrec.
	 */
	public boolean isMaximized() {
		mercawaredeb.traceln(3, "isMaximized MAXIMIZED_BOTH=" + MAXIMIZED_BOTH);
		if (apl.isMaximizedBothSuported) {
			return getExtendedState() == MAXIMIZED_BOTH;
		} else {
			if (dimcomp) {
				return getSize().equals(maxrec.getSize());
			} else {
				return getBounds().equals(maxrec);
			}
		}
	}

	boolean blockCursor = false;

	int focdir = -1;

	public int xxlastaction = -1;
	boolean runafteredit = false;

	boolean ignoreUserDefs = false;
	boolean sendedUserDefs = false;
	int[] lastUserDefsPars = null;
	int[] newUserDefsPars = null;

	mercawareBitmap globbm = null;

	boolean blockSMSReset = false;

	int hDivWidth = 0;
	int vDivWidth = 0;
	int dividerSize = 10;
	int lastHdw = -1;
	int lastVdw = -1;
	int lastVisHdw = 20;
	int lastVisVdw = 60;
	mercawareSplitPane hsplit;
	mercawareSplitPane vsplit;
	JPanel rpane;
	long attdelay = 450000;
	Timer checkUploadTimer;
	public File uploaddir;
	public File movedir;
	Vector ulfiles = new Vector();
	Hashtable fflist = new Hashtable();
	mercawareHelpers fhelp;
	Point frm_location = null;
	Dimension orgmskdim = new Dimension(0, 0);
	public int isCheckEditEventInvoked = 0;
	public int cgid = 0;
	JButton fbt = new focButton();
	/**
	 * Each lock is built with new Integer, so every monitor is a distinct object even when two
	 * hold the same number.
	 */
	Object pcsyncher = new Integer(4);
	Object ausyncher = new Integer(5);
	public Rectangle lrec = new Rectangle(0, 0, 0, 0);
	public boolean movelock = false;

	/**
	 * Passes a copy of rec, so the callee cannot alter maxrec or any other rectangle the caller
	 * keeps.
	 */
	private void xsetbounds(JFrame frm, Rectangle rec) {
		if (frm instanceof mercawareFrame) {
			((mercawareFrame) frm).setbounds(rec.getBounds());
		} else {
			frm.setBounds(rec.getBounds());
		}
	}

	public mercawareFPar procContrRun;

	public boolean nosetsize = false;
	public boolean notblocked = true;
	public boolean showtaerror = false;
	public boolean defsize = false;
	public int snapinstep = 10;
	public int lastaction = -1;
	public String lastspan = "";
	int startflag = 0;
	public int initmenuheight = 24;
	int syncval = 2;

	Object syncer;

	public Object eqsyncher;
	public Object errsyncher;
	public Object imgsyncher = new Integer(1);
	public Object procsyncer = new Integer(2);

	public Object mayssyncher = new Integer(3);

	public Object crtsyncher;
	public Vector eq = new Vector();
	public int focusedPanel = 1;
	public boolean maySended = true;
	public int statebuff = 0;
	public boolean breaked = false;

	Vector evbuff = new Vector();
	public boolean isReread = false;
	public final mercawareMaskPanel mpan = new mercawareMaskPanel();
	public final JScrollPane maskSp = new JScrollPane(mpan, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	public JPanel menuPan = new JPanel();
	public JPanel tabpdPan = new JPanel();
	public JPanel statusPan = new JPanel();
	public JPanel errorPan = new JPanel();

	private AdjustmentListener spmal;

	public ArrayList clboard = new ArrayList(10);

	public final Hashtable hashTables = new Hashtable();
	public Hashtable hashImages = new Hashtable();
	public Hashtable hashFonds = new Hashtable(5);
	public Hashtable hashChoos = new Hashtable(5);
	public mercawareCreator cr;
	public visRunnable visrun;
	public invRunnable unvrun;
	public eqThread eqth;
	public Hashtable imgwaits;
	public Font deffont;
	public Font maskFont;
	public int fontheight = 0;
	public int fonttype = -1;
	public int rowhei = 22;
	public int frinset = 2;
	public int colwidth = 7;
	public int xraster = 7;
	public int yraster = 26;

	Point posadjust = null;

	public mercawareField currentTimeField;
	public mercawareField curraudio;

	public mercawareMenuBar menubar;

	public mercawareFPar ffback;
	public mercawareFPar[] traffic = new mercawareFPar[3];
	ArrayList traflist = new ArrayList(5);

	public editPopupMenu contpop;
	public mercawareModifyFrame popup;
	mercawareEditorFrame editfrm;
	public editMouseListener eml;
	public editField editfield;
	public Point mpLocation;

	public mercawareFileChooserDialog rfchd;
	public mercawareFileChooserDialog lfchd;
	public mercawareFileCopyDialog fcpd;
	public ImageIcon curbgicon;
	public int viewswidth = 200;

	public tarPopupMenu tarpopup;

	ViewPanel TreePanel;
	ViewPanel ListPanel;
	mercawareFPar listpar;
	JFrame wincalc;
	JFrame wincldr;
	mercawareCalculator calc;
	Calendar selectcal;
	mercawareTerminPanel termpanel;

	mercawareDiagramPanel diagpanel;
	mercawareCalendar calpanel;
	mercawareCalendar menucldr;

	public mercawareFormatedTextAreaWindow ftafr;
	public mercawareMultilineTextAreaWindow mtafr;

	int maskrows;
	int columns;
	public int allrows;
	public int menurows;
	public int starows = 0;
	public int errows = 0;
	public int tabrows = 0;

	public int lasttabrows = 0;
	public int laststarows = 26;
	public int lasterrows = 26;

	public int connid;

	public String title = "";

	public mercawareApplet apl;
	public JComponent cont;
	public JComponent gp;
	public JLayeredPane lp;
	public boolean editStatus = false;
	public int codeMod = KeyEvent.CTRL_MASK;
	public int editMod = KeyEvent.SHIFT_MASK;
	public int breakMod = 0;
	public int breakCode = 0;
	public KeyStroke nextkey = KeyStroke.getKeyStroke(KeyEvent.VK_F7, codeMod, false);
	public KeyStroke helpkey = KeyStroke.getKeyStroke(63, codeMod, false);
	public KeyStroke bthelpkey = KeyStroke.getKeyStroke(63, codeMod, false);
	public KeyStroke techkey = KeyStroke.getKeyStroke(KeyEvent.VK_T, codeMod, false);

	public int tabMod = 10;

	standardKeyListener stKeyListener;
	mercawarePanelFocusListener foclist;
	public TimerActionListener altimer;
	public Timer sectimer;
	public Timer scaletimer;

	private ProcNotifyThread procwatcher;

	public String language = "dummy";
	Hashtable htStrings;

	public JDialog mpb;

	int top_gap = 0;

	boolean noscaletimer = true;
	public Dimension frdim = new Dimension();
	public Dimension lastfrdim = new Dimension();
	public Dimension orgdim = new Dimension();
	public Dimension orgbigdim = new Dimension();

	public int lastscale = 0;

	public int curscale = 100;

	public int resscale = 100;
	public int lastresscale = 100;
	boolean lasttree = false;
	boolean lastlist = false;
	int lastscrmod = 2;
	public int curscrmod = 2;
	public int scalemode = 0;
	int lastlook = 0;

	private final int SF = 120;
	public int sf = SF;
	public mercawareCalPars calp;
	public Vector jobs;
	public Vector timeitems;

	public boolean showconfmsg = true;
	public Label lb;
	boolean invalid = false;
	public int scrollBarWidth = 16;
	public mercawareGoToDialog gotodi;

	public boolean loginstate = true;
	public Point initloc = null;

	int fbw = 2;

	mercawareFrame chfrm = null;
	mercawareFrame savedchild = null;
	public mercawareFrame prfrm = null;
	int childmasknum = 0;
	int childid = 0;

	mercawareFocusBorder focbrd;

	Hashtable loadfiles = new Hashtable();

	Vector dialogs = new Vector();

	static final Border lBorder = BorderFactory.createMatteBorder(0, 2, 0, 0, Color.white);
	static final Border rBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 0, 1,
			Color.darkGray), BorderFactory.createMatteBorder(0, 0, 0, 1, Color.gray));
	static final Border lrBorder = BorderFactory.createCompoundBorder(lBorder, rBorder);
	static final Border brBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 1,
			Color.darkGray), BorderFactory.createMatteBorder(0, 0, 1, 1, Color.gray));
	static final Border lbrBorder = BorderFactory.createCompoundBorder(lBorder, brBorder);
	Calendar nextmaskcal = null;
	boolean wasBackButton = false;

	/**
	 * The applet's frame counter is incremented before use, so each frame gets the next free
	 * "frameN" name. A top-level frame works on its own clone of the applet helper and applies
	 * parsStr to it. A child frame shares its parent's helper, so parameter reads in either see
	 * the same values.
	 */
	public mercawareFrame(mercawareApplet a, mercawareFrame pf, String parsStr, boolean isfirst) {
		apl = a;
		prfrm = pf;

		this.setName("frame" + ++apl.framenumber);

		if (prfrm == null) {
			fhelp = apl.help.Clone();
			fhelp.hfrm = this;
			if (parsStr != null && parsStr.length() > 0) {
				fhelp.readparams(parsStr, 3);
			}
		} else {
			fhelp = prfrm.fhelp;
		}

		// The start location comes from APPLET_GEOMETRY. constructor applies it only to frames
		// that never ran startFirstFrame.
		frm_location = mercawareTypes.strToPoint(fhelp.getStrPar("APPLET_GEOMETRY"));

		addWindowListener(this);
	}

	/**
	 * Turns this frame into the start-status window: a centred label, plus a bottom strip of a
	 * 2-row grid between two 20-pixel-wide spacers.
	 */
	public void startFirstFrame() {
		mercawaredeb.traceln(3, "startFirstFrame __START");
		apl.stfr = this;
		setTitle((apl != null && apl.applet_title != null) ? apl.applet_title : "Applet status");
		String text = (apl.writeperm == 0 ? "Applet" : "Application") + " starts";
		// A non-null lb also marks this frame as the status window, and constructor then skips
		// setlocation.
		lb = new Label(text);
		lb.setFont(new Font("Helvetica", Font.BOLD, 12));
		lb.setAlignment(Label.CENTER);
		Container conp = getContentPane();
		conp.setLayout(new BorderLayout());
		conp.add(lb, "Center");

		JPanel pbpan = new JPanel(new BorderLayout());
		JPanel pan = new JPanel();
		pan.setPreferredSize(new Dimension(20, 10));
		pbpan.add(pan, "West");
		pan = new JPanel();
		pan.setPreferredSize(new Dimension(20, 10));
		pbpan.add(pan, "East");
		pan = new JPanel(new GridLayout(2, 1));
		pan.setPreferredSize(new Dimension(270, 10));
		pbpan.add(pan, "Center");
		conp.add(pbpan, "South");

		apl.showStatus(text);
		apl.initInsets();
	}

	/**
	 * Reads the layout parameters, builds the panels and the split panes, and registers the frame.
	 * It must run after the Java constructor, because it relies on fhelp.
	 */
	void constructor(int cid, URL codebase, int ccid) {

		maskrows = fhelp.getIntPar("applet_rows");
		menurows = fhelp.getIntPar("applet_menurows");
		// The error-row count also seeds lasterrows. The row height seeds lasttabrows.
		errows = lasterrows = fhelp.getIntPar("applet_errorrows");
		tabrows = fhelp.getIntPar("APPLET_TABPD");
		starows = fhelp.getIntPar("APPLET_STATLINE");
		rowhei = lasttabrows = fhelp.getIntPar("applet_rowheight");

		columns = fhelp.getIntPar("applet_columns");
		frinset = fhelp.getIntPar("applet_fontinsets");
		colwidth = fhelp.getIntPar("applet_colwidth");
		xraster = fhelp.getIntPar("applet_xraster");
		yraster = fhelp.getIntPar("applet_yraster");
		posadjust = mercawareTypes.strToPoint(fhelp.getStrPar("APPLET_POSADJUST"));

		initUploadDirs();
		hsplit = new mercawareSplitPane(this, JSplitPane.HORIZONTAL_SPLIT);
		hsplit.setBorder(null);
		hsplit.setOneTouchExpandable(true);
		hsplit.setOpaque(false);
		vsplit = new mercawareSplitPane(this, JSplitPane.VERTICAL_SPLIT);
		vsplit.setBorder(null);
		vsplit.setOneTouchExpandable(true);
		vsplit.setOpaque(false);
		rpane = new JPanel();
		rpane.setLayout(null);
		rpane.setOpaque(false);
		rpane.setLocation(0, 0);

		dividerSize = UIManager.getInt("SplitPane.dividerSize");
		mercawaredeb.traceln(3, "constructor SplitPane.dividerSize=" + dividerSize);
		scrollBarWidth = UIManager.getInt("ScrollBar.width");

		mercawaredeb.traceln(3, "constructor WindowConstants.DO_NOTHING_ON_CLOSE=" + WindowConstants.DO_NOTHING_ON_CLOSE);
		mercawaredeb.traceln(3, "constructor DefaultCloseOperation=" + this.getDefaultCloseOperation());
		this.getRootPane().putClientProperty("defeatSystemEventQueueCheck", Boolean.TRUE);

		imgwaits = new Hashtable(10);
		jobs = new Vector(10);
		// Each lock is a separate object built from the session id, so one lock held does not
		// block the others.
		crtsyncher = new Integer(apl.sessionid);
		syncer = new Integer(apl.sessionid);
		errsyncher = new Integer(apl.sessionid);
		eqsyncher = new Integer(apl.sessionid);
		cgid = ccid;

		connid = cid;
		// Only top-level frames are entered in the applet's window table, keyed by connid. Child
		// frames are reached through prfrm.
		if (prfrm == null) {
			apl.wins.put(new Integer(connid), this);
			mercawaredeb.traceln(3, "constructor NEW_wins.size=" + apl.wins.size());
		}
		mercawaredeb.traceln(3, "constructor menurows=" + menurows + ", tabrows=" + tabrows + ", starows=" + starows + ", maskrows=" + maskrows + " errows=" + errows);
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		defsize = true;

		// Runs only when maskrows fits the screen height. At most one branch applies. Example:
		// maskrows 30 on a 1080-high screen with menurows 0 sets menurows to 32, and defsize stays
		// true. defsize is cleared only when menurows, errows and columns are all in range.
		if (maskrows > 0 && maskrows <= d.height) {
			if (menurows <= 0) {
				menurows = 32;
			} else if (errows <= 0) {
				errows = 26;
				lasterrows = 26;
			} else if (columns > 0 && columns <= d.width) {
				defsize = false;
			} else {
				// A column count of zero or wider than the screen is replaced by the screen width,
				// and defsize stays true.
				columns = d.width;
			}
		}
		mercawaredeb.traceln(3, "constructor defsize=" + defsize);

		mercawaredeb.traceln(7, "constructor ____0 frm.getLayout: " + this.getLayout());
		this.setRootPaneCheckingEnabled(false);
		winstatelis = new mercawareWindowStateListener(this);
		this.addWindowStateListener(winstatelis);

		JRootPane root = this.getRootPane();
		root.setName("RootPane");
		root.putClientProperty("defeatSystemEventQueueCheck", Boolean.TRUE);

		// Falls back to a plain 12-point font when the frame has no font set.
		maskFont = this.getFont();
		if (maskFont == null) {
			maskFont = new Font("default", Font.PLAIN, 12);
		}

		mercawaredeb.traceln(3, "constructor maskFont:" + maskFont);
		foclist = new mercawarePanelFocusListener(this);
		mpan.setFrame(this);
		cont = new mercawareContentPane(this);
		menuPan.setLayout(null);
		menuPan.setOpaque(false);
		tabpdPan.setLayout(null);
		tabpdPan.setOpaque(false);
		statusPan.setLayout(null);
		statusPan.setOpaque(false);
		errorPan.setLayout(null);
		errorPan.setOpaque(false);
		maskSp.setOpaque(false);
		maskSp.getViewport().setOpaque(false);
		// keeps the focus border on the focused field while the mask scrolls
		spmal = new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				if (mpan.par != null && mpan.par.focusedObj != null) {
					setfocusedborder(mpan.par.focusedObj, true);
				}
			}
		};
		tabpdPan.setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, Color.white));
		statusPan.setBorder(BorderFactory.createRaisedBevelBorder());
		maskSp.setBorder(lbrBorder);

		// Small invisible button that can take focus. When it gains focus, it closes any table
		// cell editor left open by the component that lost focus.
		fbt.setSize(6, 6);
		fbt.setFocusPainted(false);
		fbt.setOpaque(false);
		fbt.addFocusListener(new FocusAdapter() {
			Border fbr = BorderFactory.createLineBorder(Color.red);
			Border nbr = BorderFactory.createLineBorder(Color.green);

			public void focusGained(FocusEvent event) {
				mercawaredeb.traceln(3, "FOCUS_BUTTON focusGained getOppositeComponent:" + mercawaredeb.clname(event.getOppositeComponent()));
				Component oc = event.getOppositeComponent();
				if (oc instanceof mercawareTable) {
					mercawaredeb.traceln(3, "FOCUS_BUTTON focusGained OC==mercawareTable removeeditor");
					((mercawareTable) oc).reflag = true;
					((mercawareTable) oc).removeeditor();
				} else if (oc instanceof mercawareField && ((mercawareField) oc).iseditor) {
					mercawaredeb.traceln(3, "FOCUS_BUTTON focusGained (OC==mercawareField)_&_iseditor");
					if (((mercawareField) oc).cellEditor != null) {
						((mercawareField) oc).cleanall(false);
						if (((mercawareField) oc).cellEditor.tab instanceof mercawareTable) {
							mercawaredeb.traceln(3, "FOCUS_BUTTON focusGained (OC==mercawareField)_&_iseditor removeeditor");
							((mercawareField) oc).cellEditor.tab.reflag = true;
							((mercawareField) oc).cellEditor.tab.removeeditor();
						}
					}
				}
			}
		});
		fbt.setBorder(null);
		// A child frame puts the panels straight on the content pane. A top-level frame puts them
		// in the null-layout rpane, the right side of hsplit, with vsplit on the left.
		if (prfrm != null) {
			cont.add(menuPan);
			cont.add(statusPan);
			cont.add(tabpdPan);
			cont.add(errorPan);
			cont.add(maskSp);
			cont.add(fbt);
		} else {
			rpane.add(menuPan);
			rpane.add(statusPan);
			rpane.add(tabpdPan);
			rpane.add(maskSp);
			rpane.add(errorPan);
			rpane.add(fbt);
			hsplit.setLeftComponent(vsplit);
			hsplit.setRightComponent(rpane);
			cont.add(hsplit);
		}
		// The content pane is installed, and the frame made the active window, only for a child
		// frame or once a session id exists.
		if (apl.sessionid > 0 || prfrm != null) {
			mercawaredeb.traceln(3, "constructor SET ContentPane");
			this.setContentPane(cont);
			setActivWindow(this);
		}
		if (prfrm != null) {
			Dimension pdim = prfrm.getSize();
			Dimension cdim = this.getSize();
		}
		gp = (JComponent) this.getGlassPane();
		lp = this.getLayeredPane();
		mpan.setDoubleBuffered(true);
		root.setDoubleBuffered(true);
		cont.setDoubleBuffered(true);
		RepaintManager.currentManager(this).setDoubleBufferingEnabled(true);
		stKeyListener = new standardKeyListener(this);

		visrun = new visRunnable(this);

		// Only a frame that is not the start-status window is moved to the configured location.
		if(frm_location!=null){
			if(lb==null){
				mercawaredeb.traceln(3,"CONSTRUCTOR setlocation "+frm_location);
				setlocation(frm_location);
			}
		}
		mercawaredeb.traceln(3, "constructor __END");
	}

}
