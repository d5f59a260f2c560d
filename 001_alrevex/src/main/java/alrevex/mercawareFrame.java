/*
 * Hosts one session window: a Swing frame whose content is a mask panel with menu, status, tab-pad
 * and error strips, plus tree and list views in split panes for top-level frames. Construction
 * runs in three steps: the constructor, then constructor(int, URL, int), then mainFrameInit. After
 * that, setScaleSize and setNewScale derive every pixel size from row counts, the mask font factor
 * given by getScale and the current scale. Raw input passes through dosyncer, which lets it
 * through or queues it in eq under the syncer monitor while syncval, maySended or an open child
 * frame holds the frame back; makeevent turns events into the frame's own event objects or acts on
 * them directly. Popup child frames link to their parent through prfrm and chfrm and share its
 * event queue and its string, image and font tables. The remaining methods start external
 * programs, browsers and editors, read a remote configuration, and poll an upload directory on a
 * timer.
 */
package alrevex;
import java.applet.AppletContext;
import java.awt.AWTEvent;
import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;


public class mercawareFrame extends JFrame implements WindowListener {
	mercawareWindowStateListener winstatelis = null;
	/**
	 * Bounds treated as the maximized size when the platform lacks native MAXIMIZED_BOTH;
	 * resetMaxRec stores it once, and maximizeFrame and isMaximized reuse it.
	 */
	Rectangle maxrec = null;
	/**
	 * True when resetMaxRec had to stretch maxrec to the full screen, so isMaximized then compares
	 * only sizes instead of whole bounds.
	 */
	boolean dimcomp = false;

	/**
	 * On the first call, a frame whose size equals d is stretched to the whole screen and that
	 * rectangle is remembered; otherwise the current bounds become maxrec and lrec. Later calls
	 * only reapply maxrec, and only when the size again equals d. Example: a 1920x1080 screen with
	 * the frame sized to d gives maxrec 0,0,1920,1080 and dimcomp true.
	 */
	public void resetMaxRec(Dimension d) {
		if (maxrec == null) {
			if (getSize().equals(d)) {
				mercawaredeb.traceln(4, "resetMaxRec frm.bounds to screen-size");
				Dimension scrdim = Toolkit.getDefaultToolkit().getScreenSize();
				maxrec = new Rectangle(0, 0, scrdim.width, scrdim.height);
				xsetbounds(this, maxrec);
				dimcomp = true;
			} else {
				mercawaredeb.traceln(4, "resetMaxRec frm.bounds to OK");
				maxrec = getBounds();
				// A separate Rectangle, so later writes to lrec by setbounds and setlocation leave
				// maxrec untouched.
				lrec = maxrec.getBounds();
			}
		} else {
			if (getSize().equals(d)) {
				xsetbounds(this, maxrec);
			}
		}
	}

	/**
	 * Shows a hidden frame first, then uses the native extended state when the applet reports
	 * support for it; otherwise the frame sets its own bounds through setbounds, so posadjust and
	 * lrec are applied.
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
				// Reached before resetMaxRec has stored any bounds.
				xsetbounds(this, new Rectangle(0, 0, scrdim.width, scrdim.height));
			} else {
				mercawaredeb.traceln(4, "maximizeFrame set Size to maxrec");
				xsetbounds(this, maxrec);
			}
		}
	}

	/**
	 * With native support the extended state decides. Otherwise the frame counts as maximized when
	 * it matches maxrec, by size alone if dimcomp is set; that branch requires resetMaxRec to have
	 * run, because maxrec is dereferenced.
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

	/**
	 * When true, getCursor reports the wait cursor whatever cursor was set.
	 */
	boolean blockCursor = false;

	/**
	 * Direction handed to getFocusElem on the next setFocusInPanel; -1 keeps the current focus
	 * field, and setFocusInPanel resets it to -1 after each use.
	 */
	int focdir = -1;

	public int xxlastaction = -1;
	boolean runafteredit = false;

	/**
	 * Both flags are set by sendUserdefs just before it sends the settings message.
	 */
	boolean ignoreUserDefs = false;
	boolean sendedUserDefs = false;
	/**
	 * Split, path and screen-mode values that sendUserdefs saved before overwriting them in the
	 * mask; resetUserDefs copies them back.
	 */
	int[] lastUserDefsPars = null;
	/**
	 * Settings that sendUserdefs held back because maySended was false at that moment.
	 */
	int[] newUserDefsPars = null;

	mercawareBitmap globbm = null;

	boolean blockSMSReset = false;

	/**
	 * Percentage of the total width taken by the tree and list views; getViewsWidth and
	 * getAvailableSize scale by it, and 0 means the views get no width.
	 */
	int hDivWidth = 0;
	/**
	 * Percentage of the content height given to the tree in the vertical split; setScaleSize
	 * derives the tree height from it.
	 */
	int vDivWidth = 0;
	int dividerSize = 10;
	/**
	 * hDivWidth and vDivWidth as of the last full layout in setScaleSize; the initial -1 forces
	 * the first layout.
	 */
	int lastHdw = -1;
	int lastVdw = -1;
	/**
	 * Defaults used by setViewVisible: 20 becomes hDivWidth again when a view reappears alone, and
	 * 60 is the tree's height percentage when both views show.
	 */
	int lastVisHdw = 20;
	int lastVisVdw = 60;
	mercawareSplitPane hsplit;
	mercawareSplitPane vsplit;
	JPanel rpane;
	/**
	 * Milliseconds that a file recorded in fflist waits before checkupload handles it again;
	 * 450000 is seven and a half minutes.
	 */
	long attdelay = 450000;
	Timer checkUploadTimer;
	public File uploaddir;
	public File movedir;
	/**
	 * Queue consumed from its head by movefirstfile; it holds invalidFile entries or path strings.
	 */
	Vector ulfiles = new Vector();
	/**
	 * Maps a canonical file path to an invalidFile record for uploads that failed or still have to
	 * be moved; checkupload consults it on every tick.
	 */
	Hashtable fflist = new Hashtable();
	/**
	 * Parameter source. A top-level frame works on its own clone of the applet's helper, while
	 * child frames use the parent's instance.
	 */
	mercawareHelpers fhelp;
	/**
	 * Start location from APPLET_GEOMETRY or from createChildFrame; setScaleSize applies it once
	 * and then clears it.
	 */
	Point frm_location = null;
	/**
	 * Reference mask size that setNewScale divides the available area by when a top-level frame is
	 * in screen mode 1.
	 */
	Dimension orgmskdim = new Dimension(0, 0);
	/**
	 * 0 while no check-edit is pending; 2 once dosyncer queued a check-edit event or makeevent
	 * queued the focus event that follows a successful save. clearEQ and makeevent set it back to
	 * 0.
	 */
	public int isCheckEditEventInvoked = 0;
	public int cgid = 0;
	/**
	 * Tiny focus sink: safeFocus moves the keyboard focus here, and its focus listener then takes
	 * down any open table cell editor.
	 */
	JButton fbt = new focButton();
	/**
	 * Monitor on which removeProcesses waits, once for each job that promised to report back.
	 */
	Object pcsyncher = new Integer(4);
	Object ausyncher = new Integer(5);
	/**
	 * Bounds last requested through setbounds or setlocation, before posadjust is added; setsize
	 * reuses its position.
	 */
	public Rectangle lrec = new Rectangle(0, 0, 0, 0);
	/**
	 * Set by setbounds and setlocation when a request changes both x and y relative to lrec.
	 */
	public boolean movelock = false;

	/**
	 * Frames of this class go through setbounds, so lrec is updated and posadjust applied; any
	 * other JFrame gets a plain setBounds.
	 */
	private void xsetbounds(JFrame frm, Rectangle rec) {
		if (frm instanceof mercawareFrame) {
			((mercawareFrame) frm).setbounds(rec.getBounds());
		} else {
			frm.setBounds(rec.getBounds());
		}
	}

	/**
	 * Process controller currently running. While it is set, setcursortype accepts only the wait
	 * cursor, setGPVisible leaves the glass pane as it is, and presses on the glass pane only
	 * beep.
	 */
	public mercawareFPar procContrRun;

	/**
	 * One-shot switch: the next setScaleSize returns at once and clears it.
	 */
	public boolean nosetsize = false;
	public boolean notblocked = true;
	public boolean showtaerror = false;
	public boolean defsize = false;
	public int snapinstep = 10;
	public int lastaction = -1;
	public String lastspan = "";
	int startflag = 0;
	public int initmenuheight = 24;
	/**
	 * Queueing mode read by dosyncer under syncer. 2 queues incoming events, 0 queues only while
	 * eq already holds something, and 1 or any other value lets events through. clearEQ sets 0 and
	 * sendUserdefs sets 2.
	 */
	int syncval = 2;

	/**
	 * Monitor guarding eq and syncval in dosyncer, clearEQ and sendUserdefs.
	 */
	Object syncer;

	public Object eqsyncher;
	public Object errsyncher;
	public Object imgsyncher = new Integer(1);
	public Object procsyncer = new Integer(2);

	/**
	 * Monitor held around changes of maySended in sendUserdefs, repaintAllComponent and
	 * goToMaskAction.
	 */
	public Object mayssyncher = new Integer(3);

	public Object crtsyncher;
	/**
	 * Filled by dosyncer and by makeevent's deferred runnables; a child built by createChildFrame
	 * receives this same Vector, so both frames queue into one list.
	 */
	public Vector eq = new Vector();
	public int focusedPanel = 1;
	/**
	 * False while the frame is held back, for example after sendUserdefs or during
	 * repaintAllComponent; getCursor then shows the wait cursor and sendUserdefs defers new
	 * settings.
	 */
	public boolean maySended = true;
	public int statebuff = 0;
	public boolean breaked = false;

	Vector evbuff = new Vector();
	public boolean isReread = false;
	public final mercawareMaskPanel mpan = new mercawareMaskPanel();
	/**
	 * Starts without scroll bars; setScaleSize switches the vertical bar to as-needed only in
	 * scale mode 1.
	 */
	public final JScrollPane maskSp = new JScrollPane(mpan, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	public JPanel menuPan = new JPanel();
	public JPanel tabpdPan = new JPanel();
	public JPanel statusPan = new JPanel();
	public JPanel errorPan = new JPanel();

	/**
	 * Registered on the vertical scroll bar only while setScaleSize runs in scale mode 1.
	 */
	private AdjustmentListener spmal;

	/**
	 * Clipboard of field parameters. checkClipboard copies dirty entries into the mask, and
	 * removeClipboard keeps only the cut entries or empties it.
	 */
	public ArrayList clboard = new ArrayList(10);

	/**
	 * Maps a header mask number to an array of field, component and header, as stored by
	 * toTablesHash.
	 */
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

	/**
	 * Row counts read in constructor(int, URL, int); the get*H methods turn them into pixel
	 * heights with two percentage factors.
	 */
	int maskrows;
	int columns;
	public int allrows;
	public int menurows;
	public int starows = 0;
	public int errows = 0;
	public int tabrows = 0;

	/**
	 * Row counts as of the last full layout; setScaleSize compares them with the current ones to
	 * skip unchanged layouts.
	 */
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

	/**
	 * First directory level of the help path built by currentHelpURL.
	 */
	public String language = "dummy";
	/**
	 * Maps numeric keys to localized text for getStringForKeyS; child frames share the parent's
	 * table.
	 */
	Hashtable htStrings;

	public JDialog mpb;

	int top_gap = 0;

	boolean noscaletimer = true;
	/**
	 * Frame size computed by setScaleSize; lastfrdim is its value after the last full layout, and
	 * setNewScale reports a change when the two differ.
	 */
	public Dimension frdim = new Dimension();
	public Dimension lastfrdim = new Dimension();
	/**
	 * Reference sizes a child frame uses in setNewScale's screen mode 1: orgdim without views,
	 * orgbigdim with a view shown.
	 */
	public Dimension orgdim = new Dimension();
	public Dimension orgbigdim = new Dimension();

	public int lastscale = 0;

	/**
	 * Effective percentage scale, computed by setNewScale as resscale times the mask font factor
	 * getScale(2), divided by 100.
	 */
	public int curscale = 100;

	/**
	 * Scale coming from window resizing in screen mode 1, or from getScale(16) otherwise.
	 */
	public int resscale = 100;
	public int lastresscale = 100;
	boolean lasttree = false;
	boolean lastlist = false;
	int lastscrmod = 2;
	/**
	 * setScaleSize fully sizes the frame only in mode 2; setNewScale computes the scale from the
	 * available area in mode 1.
	 */
	public int curscrmod = 2;
	public int scalemode = 0;
	int lastlook = 0;

	private final int SF = 120;
	/**
	 * Ten times the mask font size in points, reset by resetSF; the 120 default matches a 12-point
	 * font.
	 */
	public int sf = SF;
	public mercawareCalPars calp;
	/**
	 * Running Process objects or process controllers; removeProcesses empties it.
	 */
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

	/**
	 * Child frame currently open above this one. While it is set, dosyncer reports every event as
	 * handled and getCursor shows the wait cursor.
	 */
	mercawareFrame chfrm = null;
	/**
	 * Child kept for reuse after hiding; createChildFrame builds a new one only when this is null.
	 */
	mercawareFrame savedchild = null;
	/**
	 * Parent frame, null for a top-level frame; layout, views and settings differ by this test
	 * throughout.
	 */
	public mercawareFrame prfrm = null;
	/**
	 * Mask number that opened this frame as a child; sendPopupClose and hideChildren match against
	 * it.
	 */
	int childmasknum = 0;
	int childid = 0;

	/**
	 * Created on the first setFocusedBorder call and reused afterwards.
	 */
	mercawareFocusBorder focbrd;

	Hashtable loadfiles = new Hashtable();

	Vector dialogs = new Vector();

	static final Border lBorder = BorderFactory.createMatteBorder(0, 2, 0, 0, Color.white);
	static final Border rBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 0, 1,
			Color.darkGray), BorderFactory.createMatteBorder(0, 0, 0, 1, Color.gray));
	static final Border lrBorder = BorderFactory.createCompoundBorder(lBorder, rBorder);
	static final Border brBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 1,
			Color.darkGray), BorderFactory.createMatteBorder(0, 0, 1, 1, Color.gray));
	/**
	 * Used as the border of maskSp: a white line on the left, with dark gray and gray lines along
	 * the bottom and right.
	 */
	static final Border lbrBorder = BorderFactory.createCompoundBorder(lBorder, brBorder);
	Calendar nextmaskcal = null;
	boolean wasBackButton = false;

	/**
	 * First construction phase, which only stores links and parameters; the component tree is
	 * built later by constructor(int, URL, int) and mainFrameInit. A top-level frame clones the
	 * applet's parameter helper and reads parsStr into it with priority 3, while a child uses its
	 * parent's helper.
	 */
	public mercawareFrame(mercawareApplet a, mercawareFrame pf, String parsStr, boolean isfirst) {
		apl = a;
		prfrm = pf;

		// The pre-increment gives each frame a distinct name such as frame1, frame2, and so on.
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

		// When APPLET_GEOMETRY is set, its point becomes the first location, applied in
		// constructor(int, URL, int) or setScaleSize.
		frm_location = mercawareTypes.strToPoint(fhelp.getStrPar("APPLET_GEOMETRY"));

		addWindowListener(this);
	}

	/**
	 * Turns this frame into the startup status window and registers it as apl.stfr. The centered
	 * label reads Applet starts or Application starts, depending on writeperm. Because lb is then
	 * non-null, constructor(int, URL, int) skips the initial location, and setScaleSize takes its
	 * location from initloc or 0,0.
	 */
	public void startFirstFrame() {
		mercawaredeb.traceln(3, "startFirstFrame __START");
		apl.stfr = this;
		setTitle((apl != null && apl.applet_title != null) ? apl.applet_title : "Applet status");
		String text = (apl.writeperm == 0 ? "Applet" : "Application") + " starts";
		lb = new Label(text);
		lb.setFont(new Font("Helvetica", Font.BOLD, 12));
		lb.setAlignment(Label.CENTER);
		Container conp = getContentPane();
		conp.setLayout(new BorderLayout());
		conp.add(lb, "Center");

		// A bottom row of empty panels, 20, 270 and 20 pixels wide; the middle one is a two-row
		// grid.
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
	 * Second construction phase: reads the layout parameters, builds the split panes, strips and
	 * focus sink, and installs them. A top-level frame places the strips in rpane as the right
	 * side of hsplit, with vsplit (tree above list) on the left; a child adds them straight to its
	 * content pane and has no views. It must run before mainFrameInit, which uses the gp and lp
	 * set here.
	 */
	void constructor(int cid, URL codebase, int ccid) {

		maskrows = fhelp.getIntPar("applet_rows");
		menurows = fhelp.getIntPar("applet_menurows");
		errows = lasterrows = fhelp.getIntPar("applet_errorrows");
		tabrows = fhelp.getIntPar("APPLET_TABPD");
		starows = fhelp.getIntPar("APPLET_STATLINE");
		// applet_rowheight seeds both rowhei and lasttabrows.
		rowhei = lasttabrows = fhelp.getIntPar("applet_rowheight");

		columns = fhelp.getIntPar("applet_columns");
		frinset = fhelp.getIntPar("applet_fontinsets");
		colwidth = fhelp.getIntPar("applet_colwidth");
		xraster = fhelp.getIntPar("applet_xraster");
		yraster = fhelp.getIntPar("applet_yraster");
		posadjust = mercawareTypes.strToPoint(fhelp.getStrPar("APPLET_POSADJUST"));

		// Starts the upload polling timer when upload and move directories are configured.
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

		// Look-and-feel widths that feed the width arithmetic in getViewsWidth and setScaleSize.
		dividerSize = UIManager.getInt("SplitPane.dividerSize");
		mercawaredeb.traceln(3, "constructor SplitPane.dividerSize=" + dividerSize);
		scrollBarWidth = UIManager.getInt("ScrollBar.width");

		mercawaredeb.traceln(3, "constructor WindowConstants.DO_NOTHING_ON_CLOSE=" + WindowConstants.DO_NOTHING_ON_CLOSE);
		mercawaredeb.traceln(3, "constructor DefaultCloseOperation=" + this.getDefaultCloseOperation());
		this.getRootPane().putClientProperty("defeatSystemEventQueueCheck", Boolean.TRUE);

		imgwaits = new Hashtable(10);
		jobs = new Vector(10);
		// new Integer yields a separate object for each monitor, so the four do not share a lock
		// even though their values are equal.
		crtsyncher = new Integer(apl.sessionid);
		syncer = new Integer(apl.sessionid);
		errsyncher = new Integer(apl.sessionid);
		eqsyncher = new Integer(apl.sessionid);
		cgid = ccid;

		connid = cid;
		// Only top-level frames are registered in apl.wins under their connection id; stop removes
		// them again.
		if (prfrm == null) {
			apl.wins.put(new Integer(connid), this);
			mercawaredeb.traceln(3, "constructor NEW_wins.size=" + apl.wins.size());
		}
		mercawaredeb.traceln(3, "constructor menurows=" + menurows + ", tabrows=" + tabrows + ", starows=" + starows + ", maskrows=" + maskrows + " errows=" + errows);
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		defsize = true;

		// defsize stays true, so that getMaskSize fits the mask to the screen, unless maskrows is
		// within the screen height and menurows and errows are positive and columns is within the
		// screen width. The else-if chain means a missing menu or error row count gets a default
		// while defsize stays true. Example: maskrows 600 with menurows 0 gives menurows 32 and a
		// screen-fitted mask.
		if (maskrows > 0 && maskrows <= d.height) {
			if (menurows <= 0) {
				menurows = 32;
			} else if (errows <= 0) {
				errows = 26;
				lasterrows = 26;
			} else if (columns > 0 && columns <= d.width) {
				defsize = false;
			} else {
				// A column count outside the screen is replaced by the screen width, and defsize
				// stays true.
				columns = d.width;
			}
		}
		mercawaredeb.traceln(3, "constructor defsize=" + defsize);

		mercawaredeb.traceln(7, "constructor ____0 frm.getLayout: " + this.getLayout());
		// Turning the checking off makes add and setLayout on this frame act on the frame itself
		// instead of being forwarded to the content pane.
		this.setRootPaneCheckingEnabled(false);
		winstatelis = new mercawareWindowStateListener(this);
		this.addWindowStateListener(winstatelis);

		JRootPane root = this.getRootPane();
		root.setName("RootPane");
		root.putClientProperty("defeatSystemEventQueueCheck", Boolean.TRUE);

		// Falls back to a plain 12-point font when the frame has none yet.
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

		fbt.setSize(6, 6);
		fbt.setFocusPainted(false);
		fbt.setOpaque(false);
		// When the sink button takes focus from a table, or from a field working as a table cell
		// editor, the table's editor is removed after reflag is set; the field is first cleaned
		// with cleanall(false).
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
		// A child lays its strips directly in the content pane; a top-level frame nests them in
		// rpane inside hsplit.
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
		// The content pane is installed only once a session id exists or for a child; otherwise
		// the existing content, such as the startup label, stays in place.
		if (apl.sessionid > 0 || prfrm != null) {
			mercawaredeb.traceln(3, "constructor SET ContentPane");
			this.setContentPane(cont);
			setActivWindow(this);
		}
		if (prfrm != null) {
			Dimension pdim = prfrm.getSize();
			Dimension cdim = this.getSize();
		}
		// gp and lp serve the glass-pane listener and makeevent for hit testing.
		gp = (JComponent) this.getGlassPane();
		lp = this.getLayeredPane();
		mpan.setDoubleBuffered(true);
		root.setDoubleBuffered(true);
		cont.setDoubleBuffered(true);
		RepaintManager.currentManager(this).setDoubleBufferingEnabled(true);
		stKeyListener = new standardKeyListener(this);

		visrun = new visRunnable(this);

		// Only a frame other than the startup frame (lb unset) is moved to the configured location
		// here.
		if(frm_location!=null){
			if(lb==null){
				mercawaredeb.traceln(3,"CONSTRUCTOR setlocation "+frm_location);
				setlocation(frm_location);
			}
		}
		mercawaredeb.traceln(3, "constructor __END");
	}

    /**
     * Translates a raw AWT event into the frame's own event type aimed at the component concerned,
     * or carries out the action directly and returns null. Action events start from the focused
     * field; other events start from that field's table area, text part or label. It returns null
     * when no target can be found, for focus and submask-position events, for most check-edit
     * events, and whenever it acted directly. Requires mpan.par to be set, because it is read
     * without a null check.
     */
    public AWTEvent makeevent(AWTEvent e) {
        mercawaredeb.traceln(4, "makeevent __START " + ((e instanceof KeyEvent) ? ((KeyEvent)e).paramString():mercawaredeb.clname(e)));
        Point mep=null;
        AWTEvent ne=null;
        KeyEvent ke=null;
        java.awt.event.MouseEvent me=null;
        mercawareKeyEvent esske=null;
        AdjustmentEvent ade=null;
        mercawareMouseEvent essme=null;
        mercawareAdjustmentEvent essade=null;
        mercawareCheckEditEvent esscee=null;
        mercawareSubMaskPosEvent esssmpe=null;
        Component focus=null;

        if (e==null) {
            System.err.println("mercawareFrame.makeevent() -> null event");
            return null;
        }

        if (e instanceof ActionEvent) {
            mercawaredeb.traceln(3, "makeevent: focus for ActionEvent");
            // Only action events start from the focused field itself; every other event enters the
            // fallback below.
            focus=mpan.par.focusedObj;
        }
        else
            mercawaredeb.traceln(4, "makeevent: focus for other Event");

        // Preference order: the focused field's table area, then its text component, then its
        // label, then the field itself.
        if (focus==null) {
            mercawaredeb.traceln(4, "makeevent NO FOCUS");
            //try to get focus from previous state
            if (mpan.par.focusedObj!=null) {
                mercawaredeb.traceln(4, "makeevent NO FOCUS focObj:" + ((mpan.par.focusedObj!=null) ? mpan.par.focusedObj.par.shortString():"NULL"));
                if (mpan.par.focusedObj.tar!=null)
                    focus=mpan.par.focusedObj.tar;
                else
                if (mpan.par.focusedObj.tf!=null)
                    focus=mpan.par.focusedObj.tf;
                else
                if (mpan.par.focusedObj.lb!=null)
                    focus=mpan.par.focusedObj.lb;
                else
                    focus=mpan.par.focusedObj;
            }
            if (focus==null) {
                mercawaredeb.traceln(9, "makeevent NO FOCUS BREAK");
                return null;
            }
        }

        mercawaredeb.traceln(4, "makeevent focus: "+ mercawaredeb.clname(focus));
        mercawaredeb.traceln(7, "");

        Object src=e.getSource();
        mercawareFPar fldpar=null;

        // A replayed key event from a table is acted on only while its field number is still valid
        // on the mask: getWhen() equal to 1 runs the table's enter reaction, 2 opens its detail
        // view. From a button, the field with that number in the menu mask fires its action if it
        // has ttype 10005, is attached and has a text part.
        if (e instanceof mercawareKeyEvent) {
            mercawaredeb.traceln(3, "makeevent ___mercawareKeyEvent");
            mercawareField fld=null;
            if (src instanceof mercawareTable) {
                fld=mercawareTypes.getFieldObj((Component)src);
                if (fld!=null && fld.par!=null && fld.getParent()!=null && mpan.par!=null && mercawareTypes.isValidField(mpan.par.mfieldvec, ((mercawareKeyEvent)e).fnum, this)) {
                    mercawaredeb.traceln( 3, "makeevent ___mercawareKeyEvent CALL keyPressed");

                    if (((mercawareKeyEvent)e).getWhen()==1) {
                        ((mercawareTable)src).tabReactionOnEnter(((mercawareKeyEvent)e).getID(), true, null, null);
                    }
                    else
                    if (((mercawareKeyEvent)e).getWhen()==2) {
                        ((mercawareTable)src).goToDetailView(((mercawareKeyEvent)e).getID(), true, null);
                    }
                }
                else
                if (((mercawareKeyEvent)e).isautoedit) {
                    // An auto-edit key event whose table field is no longer valid is passed on
                    // unchanged.
                    mercawaredeb.traceln(3, "makeevent ___mercawareKeyEvent mercawareKeyEvent.isautoedit");
                    ne=e;
                }
            }
            else
            if (src instanceof mercawareButton) {
                mercawaredeb.traceln(3, "makeevent ___mercawareKeyEvent mercawareButton");
                if (mpan.mpar!=null) {
                    fldpar=mercawareTypes.findField(mpan.mpar.mfieldvec, ((mercawareKeyEvent)e).fnum, this);
                    if (fldpar!=null && fldpar.ttype==10005 && fldpar.obj!=null && fldpar.obj.getParent()!=null && fldpar.obj.tf!=null) {
                        mercawaredeb.traceln( 3, "makeevent ___mercawareKeyEvent mercawareButton CALL actionPerformed");
                        // Modifiers -11 mark the action as internal, and dosyncer lets such
                        // actions through instead of queueing them.
                        fldpar.obj.acList.actionPerformed(new ActionEvent(fldpar.obj.tf, ActionEvent.ACTION_PERFORMED, "ENTER", -11));
                    }
                    else
                        mercawaredeb.traceln( 3, "makeevent ___mercawareKeyEvent mercawareButton invalid BUTTON");
                }
                else
                    mercawaredeb.traceln( 3, "makeevent ___mercawareKeyEvent mercawareButton invalid mpan.mpar==NULL");
            }
            else {
                mercawaredeb.traceln( 3, "makeevent ___mercawareKeyEvent invalid field fld=" + ((fld!=null) ? ("OK, parent="+(fld.getParent()!=null) + ", par="+(fld.par!=null)):"NULL"));
            }
        }
        else
        if (e instanceof mercawareFocusEvent) {
            // The focus change is deferred to the event dispatch thread and applied to a field
            // only while it is still attached and visible; any other source gets a plain
            // requestFocus.
            mercawaredeb.traceln( 3, "makeevent ___mercawareFocusEvent invoke SETFOCUSINTERN_Runnable");
            SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        mercawaredeb.traceln( 3, "makeevent ___mercawareFocusEvent Runnable");
                        if (src instanceof mercawareField) {
                            if (((mercawareField)src).getParent()!=null && ((mercawareField)src).isVisible()) {
                                mercawaredeb.traceln( 3, "makeevent ___mercawareFocusEvent SETFOCUSINTERN");
                                ((mercawareField)src).setFocusIntern();
                            }
                            else
                                mercawaredeb.traceln( 3, "makeevent ___mercawareFocusEvent INVALID src");
                        }
                        else
                            ((JComponent)src).requestFocus();
                    }
                    } );
            return null;
        }
        else
        if (e instanceof mercawareSubMaskPosEvent) {
            // Looks the field up for the trace only; this branch returns null in every case.
            mercawaredeb.traceln( 4, "makeevent ___mercawareSubMaskPosEvent");
            if (mpan.par!=null && mpan.par.mfieldvec!=null) {
                esssmpe=(mercawareSubMaskPosEvent)e;
                fldpar=mercawareTypes.findField(mpan.par.mfieldvec, esssmpe.fpar.fieldnum, this);
                mercawaredeb.traceln( 4, "makeevent ___mercawareSubMaskPosEvent fldpar="+(fldpar!=null));
            }
            return null;
        }
        else
        if (e instanceof mercawareCheckEditEvent) {
            // Checks whether the submask table of field fnum has unsaved edits. If it does, the
            // save is deferred to the event dispatch thread and the check-edit event itself is
            // returned. If it does not, the follow-up (the original key event, or a focus event
            // for field focfnum) is queued at once and null is returned.
            mercawaredeb.traceln( 4, "makeevent ___mercawareCheckEditEvent: "+ e);
            isCheckEditEventInvoked=0;
            esscee=(mercawareCheckEditEvent)e;

            if (mpan.par==null || mpan.par.mfieldvec==null) {
                mercawaredeb.traceln( 4, "makeevent ___mercawareCheckEditEvent INVALID MASK");
            }
            else {
            mercawaredeb.traceln( 4, "makeevent ___mercawareCheckEditEvent MASK_OK");
            mercawareFPar cfpar=mercawareTypes.findField(mpan.par.mfieldvec, esscee.focfnum, this);
            mercawareFPar spar=mercawareTypes.findField(mpan.par.mfieldvec, esscee.fnum, this);
            final Object finobj=esscee.obj;
            if (spar!=null && spar.isSubmask() && spar.obj!=null && spar.obj.tar!=null) {
                ne=e;
                // Whatever checkEditSaved answers, the same follow-up is queued afterwards, so
                // input continues either way.
                if (((mercawareTable)spar.obj.tar).anythingForSave()) {
                    mercawaredeb.traceln( 3, "makeevent ___mercawareCheckEditEvent invoke Runnable");
                    final boolean inter=esscee.intern;
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            mercawaredeb.traceln( 3, "makeevent ___mercawareCheckEditEvent Runnable RUN finobj:" + mercawaredeb.clname(finobj));
                            if (! ((mercawareTable)spar.obj.tar).checkEditSaved(inter)) {
                                mercawaredeb.traceln( 3, "makeevent ___mercawareCheckEditEvent Runnable CHECKEDITSAVED=>false");
                                if (finobj instanceof KeyEvent) {
                                    mercawaredeb.traceln( 3, "makeevent ___mercawareCheckEditEvent Runnable CHECKEDITSAVED=>false add(mercawareKeyEvent)");
                                    eq.add((mercawareKeyEvent)finobj);
                                }
                                else
                                if (cfpar!=null && cfpar.obj!=null) {
                                    mercawaredeb.traceln( 3, "makeevent ___mercawareCheckEditEvent Runnable CHECKEDITSAVED=>false mercawareFocusEvent");
                                    eq.add(new mercawareFocusEvent(cfpar.obj));
                                }
                            }
                            else {
                                if (finobj instanceof KeyEvent) {
                                    mercawaredeb.traceln( 3, "makeevent ___mercawareCheckEditEvent Runnable ADD KeyEvent set_isCheckEditEventInvoked=TRUE");
                                    eq.add((KeyEvent)finobj);
                                }
                                else
                                if (cfpar!=null && cfpar.obj!=null) {
                                    mercawaredeb.traceln( 3, "makeevent ___mercawareCheckEditEvent Runnable ADD mercawareFocusEvent set_isCheckEditEventInvoked=TRUE");
                                    // Only a focus event queued after a successful save marks a
                                    // check-edit as pending.
                                    isCheckEditEventInvoked=2;
                                    eq.add(new mercawareFocusEvent(cfpar.obj));
                                }
                            }
                            mercawaredeb.traceln( 3, "makeevent ___mercawareCheckEditEvent Runnable END");
                        }
                    });
                    mercawaredeb.traceln( 3, "makeevent ___mercawareCheckEditEvent after invoke CHECKEDITSAVED_Runnable");

                    return esscee;
                }
                else {
                    mercawaredeb.traceln( 3, "makeevent ___mercawareCheckEditEvent Runnable NOT_invoked");
                    if (finobj instanceof mercawareKeyEvent) {
                        mercawaredeb.traceln( 3, "makeevent ___mercawareCheckEditEvent Runnable NOT_invoked mercawareKeyEvent");
                        eq.add((mercawareKeyEvent)finobj);
                    }
                    else
                    if (cfpar!=null && cfpar.obj!=null) {
                        mercawaredeb.traceln( 3, "makeevent ___mercawareCheckEditEvent Runnable NOT_invoked mercawareFocusEvent");
                        eq.add(new mercawareFocusEvent(cfpar.obj));
                    }
                }
            }
            else
                mercawaredeb.traceln( 3, "makeevent ___mercawareCheckEditEvent INVALID SPAR:"+spar);
            }
            return null;
        }
        else
        if (e instanceof MouseEvent) {
            // Tree and list sources convert only releases, with click count 100. Presses and
            // releases elsewhere are retargeted to the deepest component under the point; clicks
            // are dropped, and other mouse events survive only as wheel events.
            mercawaredeb.traceln(4, "makeevent ___MOUSE_EVENT +++++++++");
            me=(java.awt.event.MouseEvent)e;
            if (src instanceof mercawareTree || src instanceof mercawareList) {
                mercawaredeb.traceln(4, "makeevent ___MOUSE_EVENT mercawareconst.TREE/mercawareconst.LIST e:"+e);
                focus=(Component)src;
                if (e.getID() == java.awt.event.MouseEvent.MOUSE_RELEASED) {
                    mep=me.getPoint();
                    // A click count of 100 makes dosyncer pass the event through unqueued.
                    essme=new mercawareMouseEvent(focus, me.getID(), me.getWhen(), me.getModifiers(), mep.x, mep.y, 100, me.isPopupTrigger());
                    mercawaredeb.traceln(4, "makeevent ___MOUSE_EVENT mercawareconst.TREE/mercawareconst.LIST essme: "+essme);
                    ne=essme;
                }
            }
            else
            if (e.getID() == java.awt.event.MouseEvent.MOUSE_PRESSED || e.getID() == java.awt.event.MouseEvent.MOUSE_RELEASED) {
                mercawaredeb.traceln( 7, "makeevent ___MOUSE_EVENT PRESSED/RELEASED e:"+e);
                mep=me.getPoint();

                if (src==null) {
                    mercawaredeb.traceln( 7, "makeevent ___MOUSE_EVENT PRESSED/RELEASED e.src==NULL");
                    return null;
                }
                // Click count 99 comes from the glass-pane listener's scroll-bar copies and keeps
                // the source itself as the target.
                if (me.getClickCount()==99)
                    focus=(Component)src;
                else
                if (src instanceof headerTable) {                                 //special case
                    mercawaredeb.traceln(4, "makeevent ___MOUSE_EVENT PRESSED/RELEASED headerTable");
                    focus=(Component)src;
                }
                else
                if (me.getClickCount()>=100 && src instanceof mercawareButton) {                               //Mask- and MenuButton
                    // Counts of 100 or more mark replayed button clicks. The point is scaled by
                    // curscale and searched in menuPan for count 110, else in the mask panel,
                    // after nudging it right by 10 or 5 pixels. Example: point 40,8 at curscale
                    // 150 with count 110 becomes 70,12 in menuPan.
                    mercawaredeb.traceln( 7, "makeevent ___MOUSE_EVENT PRESSED/RELEASED mercawareButton (CCount==100)");
                    Component parcomp=null;
                    mep.x = (mep.x * curscale) / 100;
                    mep.y = (mep.y * curscale) / 100;
                    if (me.getClickCount()==110) {
                        parcomp = menuPan;
                        mep.x += 10;
                    }
                    else {
                        parcomp = mpan;
                        mep.x += 5;
                    }
                    focus = SwingUtilities.getDeepestComponentAt(parcomp, mep.x, mep.y);
                    mercawaredeb.traceln( 7, "makeevent ___MOUSE_EVENT PRESSED/RELEASED mercawareButton focus: "+focus);
                }
                else
                if (src instanceof mercawareButton || src==gp || src instanceof mercawareMaskPanel) { //buttons that are components in the root-panel
                    // The point is treated as frame coordinates, as dosyncer produces for queued
                    // mask-panel, button and glass-pane events, so the search starts at the frame
                    // and the point is then converted into the found component.
                    mercawaredeb.traceln( 7, "makeevent ___MOUSE_EVENT PRESSED/RELEASED STANDARD");
                    focus = SwingUtilities.getDeepestComponentAt(this, me.getX(), me.getY());
                    // A hit on the scroll pane's viewport is redirected to the view it shows.
                    if (focus instanceof JViewport) {                             //the scrollpanes viewport
                        Component view=((JViewport)focus).getView();
                        mercawaredeb.traceln(7, "makeevent ___MOUSE_EVENT PRESSED/RELEASED STANDARD view: "+((view!=null) ? view.getClass().getName():"NULL"));
                        if (view!=null)
                            focus=view;
                    }
                    if (focus!=null) {
                        mep=SwingUtilities.convertPoint(this, mep, focus);
                    }
                }

                if (focus!=null && focus instanceof mercawareField)
                    mercawaredeb.traceln( 7, "makeevent ___MOUSE_EVENT PRESSED/RELEASED mercawareField:"+((mercawareField)focus).par.sprint());
                mercawaredeb.traceln( 7, "makeevent ___MOUSE_EVENT PRESSED/RELEASED focus.class="+((focus!=null) ? focus.getClass().getName():"NULL"));

                // Clicks on empty mask area or on the glass pane itself produce no event.
                if (focus==null || focus==gp || focus instanceof mercawareMaskPanel) {              //keine GUI-Elemente
                    mercawaredeb.traceln( 4, "makeevent ___MOUSE_EVENT PRESSED/RELEASED BREAK focus="+((focus!=null) ? focus.getClass().getName():"NULL"));
                    return null;
                }

                mercawareField field=null;
                // Pressing a button that belongs to a field fires that field's action at once,
                // after copying the button's name, if any, into the field contents.
                if (focus instanceof mercawareButton && e.getID()==java.awt.event.MouseEvent.MOUSE_PRESSED && (field=mercawareTypes.getFieldObj(focus))!=null) {
                    mercawaredeb.traceln( 4, "makeevent ___MOUSE_EVENT RELEASED mercawareButton.actionPerformed() getName["+((mercawareButton)focus).getName()+"]");
                    if (((mercawareButton)focus).getName()!=null)
                        field.par.contents=((mercawareButton)focus).getName();
                    field.acList.actionPerformed(new ActionEvent(focus, ActionEvent.ACTION_PERFORMED, "ENTER", -11));
                    return null;
                }
                essme=new mercawareMouseEvent(focus, me.getID(), me.getWhen(), me.getModifiers(), mep.x, mep.y, me.getClickCount(), me.isPopupTrigger());
                ne=essme;
                mercawaredeb.traceln( 4, "makeevent_ESS_MOUSE_EVENT: " + ne.paramString() + " on " + mercawaredeb.clname(focus));
            }
            else
            if (e.getID() == java.awt.event.MouseEvent.MOUSE_CLICKED) {
                // Clicks are dropped, since presses and releases carry the work.
                mercawaredeb.traceln( 4, "makeevent ___MOUSE_EVENT MOUSE_CLICKED: " + ne);
            }
            else {
                // Any other mouse event is discarded unless it is a wheel event, which is
                // rewrapped around the current focus component.
                mercawaredeb.traceln( 4, "makeevent_OTHER_MOUSE_EVENTS" + e + '\n');
                ne=null;
                if (e instanceof java.awt.event.MouseWheelEvent) {
                    ne=new mercawareMouseWheelEvent(focus, (MouseWheelEvent)e);
                }
            }
        }
        else
        if (e instanceof KeyEvent) {
            // Keys aimed at a table go to its active cell editor when one exists.
            if (focus instanceof mercawareTable) {
                mercawaredeb.traceln( 4, " makeevent_KEY_EVENT focus is mercawareTable");
                Component edcom=((mercawareTable)focus).getEditorComponent();
                if (edcom!=null) {
                    mercawaredeb.traceln( 4, " makeevent_KEY_EVENT mercawareTable set EditorComponet to focus");
                    focus=edcom;
                }
            }

            ke=(KeyEvent)e;
            mercawaredeb.traceln( 4, "makeevent_KEY_EVENT " + ((focus instanceof mercawareField) ? ((mercawareField)focus).par.sprint():"NOT_mercawareField"));
            mercawaredeb.traceln( 4, "makeevent_KEY_EVENT " + e.paramString());
            esske=new mercawareKeyEvent(focus, ke.getID(), ke.getWhen(), ke.getModifiers(), ke.getKeyCode(), ke.getKeyChar());
            mercawaredeb.traceln( 4, "makeevent_ESS_KEY_EVENT: " + ke.paramString() + '\n');
            ne=esske;
        }
        else
        if (e instanceof mercawareActionEvent) {
            // The frame's own action events are dispatched on their action or command code and
            // send the affected field directly.
            mercawaredeb.traceln( 3, "makeevent_ESS_ACTION_EVENT: \n");
            mercawareFPar par=null;
            mercawareActionEvent ae=(mercawareActionEvent)e;
            // Action -40 sets the text of field fnum and sends that field.
            if (ae.action==-40) {
                mercawaredeb.traceln( 3, "makeevent_ESS_ACTION_EVENT: mercawareconst.SEND_FIELD fnum="+ae.fnum+" contents["+ae.contents+"]");
                par=(mercawareFPar)mpan.par.hels.get(new Integer(ae.fnum));
                if (par!=null && par.obj!=null && par.obj.tf instanceof JTextComponent) {
                    mercawaredeb.traceln( 3, "makeevent_ESS_ACTION_EVENT: mercawareconst.SEND_FIELD par="+par.sprint());
                    ((JTextComponent)par.obj.tf).setText(ae.contents);
                    par.sendField(ae.fnum, false, e, true, -1, false);
                }
            }
            else
            if (ae.action==-20) {
                mercawaredeb.traceln( 9, "makeevent_ESS_ACTION_EVENT: _EXTRA_MENU");
                menubar.doClickForItem(src);
            }
            else
            if (ae.command==-30) {
                // Acted on only when ae.line matches the current mask number; otherwise the queue
                // is cleared. The menu field found for the action must have bit 2 set in faccess
                // to be sent.
                if (ae.line==mpan.par.masknum) {
                    mercawaredeb.traceln( 3, "makeevent_ESS_ACTION_EVENT: _MENU_BUTTON__MASK_OK");
                    if (mpan.mpar==null) {
                        mercawaredeb.traceln( 3, "makeevent_ESS_ACTION_EVENT _MENU_BUTTON mpar==NULL");
                        return null;
                    }
                    par=mercawareTypes.findActionField(ae.action, mpan.mpar.mfieldvec, this);
                    if (par==null || (par.faccess & 2)==0) {
                        mercawaredeb.traceln( 9, "makeevent_ESS_ACTION_EVENT: _MENU_BUTTON__findActionField_FAILED");
                        return ne;
                    }
                    mercawaredeb.traceln( 9, "makeevent_ESS_ACTION_EVENT: _MENU_BUTTON__FIELD_OK");
                    par.contents=ae.contents;
                    par.sendField(ae.fnum, false, e, true, -1, false);
                }
                else {
                    mercawaredeb.traceln( 3, "makeevent_ESS_ACTION_EVENT: _MENU_BUTTON__MASK_FALSE");
                    clearEQ();
                }
            }
            else
            if (ae.action==10002) {
                // Sends field fnum of the mask, but under the number carried in ae.line.
                mercawaredeb.traceln( 3, "makeevent_ESS_ACTION_EVENT: _T_TAREA");
                if (mpan.par==null) {
                    mercawaredeb.traceln( 4, "makeevent_ESS_ACTION_EVENT _T_TAREA mpar==NULL");
                    return null;
                }
                par=(mercawareFPar)mpan.par.hels.get(new Integer(ae.fnum));
                if (par!=null) {
                    mercawaredeb.traceln( 4, "makeevent_ESS_ACTION_EVENT: _T_TAREA par: "+par.sprint());
                    par.sendField(ae.line, false, e, true, -1, false);
                }
            }
            else
            if (ae.action==10003) {
                // Takes field fnum from the menu mask, copies the event contents into it and sends
                // it.
                mercawaredeb.traceln( 4, "makeevent_ESS_ACTION_EVENT: _T_PDACTION");
                if (mpan.mpar==null) {
                    mercawaredeb.traceln( 4, "makeevent_ESS_ACTION_EVENT _T_PDACTION mpar==NULL");
                    return null;
                }
                par=(mercawareFPar)mpan.mpar.hels.get(new Integer(ae.fnum));
                if (par!=null) {
                    mercawaredeb.traceln( 4, "makeevent_ESS_ACTION_EVENT: _T_PDACTION par: "+par.sprint());
                    par.contents=ae.contents;
                    par.sendField(ae.fnum, false, e, true, -1, false);
                }
            }
            else {
                // Falls back to the field behind the focused table, else to the focused field, or
                // to field fnum for action 10015. Only submask fields and ttype 10015 fields are
                // sent.
                mercawaredeb.traceln( 3, "makeevent_ESS_ACTION_EVENT: _ORIGINAL: "+ae);
                mercawareField parent=null;
                if (focus instanceof mercawareTable)
                    parent=mercawareTypes.getFieldObj(focus);
                if (ae.action==10015)
                    par=(mercawareFPar)mpan.par.hels.get(new Integer(ae.fnum));
                else
                if (parent==null) {
                    if (mpan.par.focusedObj!=null)
                        par=mpan.par.focusedObj.par;
                } else
                    par = parent.par;
                if (par!=null && (par.isSubmask() || par.ttype == 10015)) {
                    if (par.ttype==10015) {
                        mercawaredeb.traceln( 4, "makeevent_ESS_ACTION_EVENT: _ORIGINAL par.contents["+par.contents+"] ae.contents["+ae.contents+"]");
                        // For ttype 10015 the send is skipped when command is 14, when no row is
                        // selected, or when the selected row number already equals the new
                        // contents.
                        if (ae.command==14 || par.selectedRow==null || String.valueOf(par.selectedRow.rowNummer).equals(ae.contents)) {
                            mercawaredeb.traceln( 4, "makeevent_ESS_ACTION_EVENT: RETURN same_contents");
                            return null;
                        }
                        par.contents=ae.contents;
                    }
                    mercawaredeb.traceln(3, "makeevent_ESS_ACTION_EVENT: _ORIGINAL _sendField: "+par.sprint());
                    par.sendField(par.fieldnum, false, e, true, -1, false);
                }
            }
        }
        else
        if (e instanceof ActionEvent) {
            // A ttype 10005 field is sent directly. For other fields, an action coming from a
            // button component is redirected to the field found 5 pixels inside that button
            // field's location within the mask panel, and the event is consumed here.
            mercawaredeb.traceln( 4, "makeevent_ACTION_EVENT e: " + e + '\n');
            if (focus instanceof mercawareField) {
                mercawaredeb.traceln( 4, "makeevent_ACTION_EVENT focus OK");
                mercawareFPar par = ((mercawareField)focus).par;
                if (par!=null) {
                    mercawaredeb.traceln( 4, "makeevent_ACTION_EVENT par OK");
                    if (par.ttype==10005) {
                        mercawaredeb.traceln( 4, "makeevent_ACTION_EVENT mercawareconst.T_BUTTON");
                        par.sendField(par.fieldnum, false, e, true, -1, false);
                    }
                    else {
                        mercawaredeb.traceln( 4, "makeevent_ACTION_EVENT not button");
                        JComponent jc = (javax.swing.JComponent)e.getSource();
                        mercawaredeb.traceln(4, "makeevent_ACTION_EVENT jc: "+mercawaredeb.clname(jc));
                        if (jc != null && jc instanceof mercawareButton) {
                            mercawareField fld=mercawareTypes.getFieldObj(jc);
                            if (fld!=null) {
                                mep = fld.getLocation();
                                mercawaredeb.traceln(4, "makeevent_ACTION_EVENT BUTTON point: " + mep);
                                mep.x += 5;
                                mep.y += 5;
                                focus = SwingUtilities.getDeepestComponentAt(mpan, mep.x, mep.y);
                                mercawaredeb.traceln(4, "makeevent_ACTION_EVENT new_focus:"+focus);
                                fld=mercawareTypes.getFieldObj(focus);
                                if (fld!=null) {
                                    mercawaredeb.traceln( 4, "makeevent_ACTION_EVENT fld:"+fld.sprint());
                                    fld.acList.actionPerformed(new ActionEvent(focus, ActionEvent.ACTION_PERFORMED, "ENTER", -11));
                                }
                            }
                            return null;
                        }
                        else {
                            mercawaredeb.traceln( 4, "makeevent_ACTION_EVENT not mercawareButton");
                            par.sendField(par.fieldnum, false, e, true, -1, false);
                            return null;
                        }
                    }
                }
                else
                    mercawaredeb.traceln( 4, "makeevent_ACTION_EVENT par==NULL focus.parent="+focus.getParent());
            }
        }
        else {
            // Adjustment events are wrapped only for attached, visible adjustables.
            if (e instanceof AdjustmentEvent) {
                mercawaredeb.traceln( 4, "makeevent_ADJUSTMENT_EVENT \n");
                focus=(Component)src;
                if (focus!=null && focus.getParent()!=null && focus.isVisible()) {
                    ade=(AdjustmentEvent)e;
                    essade=new mercawareAdjustmentEvent((Adjustable)focus, ade.getID(), ade.getAdjustmentType(), ade.getValue());
                    ne=essade;
                }
            }
        }

        if (ne instanceof MouseEvent && (ne.getSource() instanceof mercawareScrollBar)) {
            mercawaredeb.traceln( 4, "makeevent REMOVE source:"+mercawaredeb.clname(ne.getSource())+" MouseEvent:"+((MouseEvent)ne).paramString());
        }

        mercawaredeb.traceln( 5, "makeevent __END: " + ne+ '\n');
        return ne;
    }

  /**
   * Consumes key and mouse events so that Swing does no further processing; adjustment and
   * check-edit events are only traced.
   */
  public void swallow(AWTEvent e){
    mercawaredeb.traceln(7," got swallow event:"+e+'\n');
    if (e instanceof KeyEvent){
      mercawaredeb.traceln(7," SWALLOW keyEvent: "+e+'\n');
      mercawaredeb.traceln(7," SWALLOW keyEvent: "+((KeyEvent)e).paramString());
      ((KeyEvent)e).consume();
    }
    else if (e instanceof MouseEvent){
      mercawaredeb.traceln(7," SWALLOW mouseEvent: "+e);
      ((MouseEvent)e).consume();
    }
    else if (e instanceof AdjustmentEvent){
      mercawaredeb.traceln(7," SWALLOW adjustmentEvent: "+e);
    }
    else if (e instanceof mercawareCheckEditEvent){
      mercawaredeb.traceln(7," SWALLOW adjustmentEvent: "+e);
    }
    else
      mercawaredeb.traceln(7,"SWALLOW unknow event:="+e);
  }

  /**
   * Decides whether an incoming event is held back: true means it was queued in eq or must be
   * ignored, false means it may be handled now. Null, the frame's own key, mouse, wheel and
   * adjustment events, actions with modifiers -11 and mouse events with click count 100 or more
   * pass, but only when no child frame is open. An open child frame makes every event count as
   * handled.
   */
  public boolean dosyncer(AWTEvent e){
    boolean ret=false;
    AWTEvent ne=null;
    if(chfrm!=null)
      return true;
    if(e==null
        || e instanceof mercawareKeyEvent
        || e instanceof ActionEvent && ((ActionEvent)e).getModifiers()==-11
        || e instanceof mercawareAdjustmentEvent
        || e instanceof mercawareMouseEvent
        || e instanceof mercawareMouseWheelEvent
        || e instanceof MouseEvent && ((MouseEvent)e).getClickCount()>=100
      )
        return false;
    mercawaredeb.traceln(6," dosyncer___e:"+e+"\n");
    // Events already consumed count as handled without being queued.
    if (e instanceof KeyEvent && ((KeyEvent)e).isConsumed())
      return true;
    // Keys on a table whose scroll timer is running pass unqueued.
    if(e instanceof KeyEvent){
      Object src=e.getSource();
      if(src!=null && src instanceof mercawareTable)
        if(((mercawareTable)src).sbtimer!=null && ((mercawareTable)src).sbtimer.isRunning())
          return false;
    }
    if (e instanceof MouseEvent && ((MouseEvent)e).isConsumed())
      return true;
    // syncval decides the outcome under the syncer lock: mode 0 falls through into mode 2 only
    // while eq is non-empty.
    synchronized (syncer) {
      mercawaredeb.traceln(8,"dosyncer="+syncval+"; size="+eq.size()+"; maySended="+maySended);
      switch (syncval) {
        default:
        break;
        case 1:
          mercawaredeb.traceln(8,"dosyncer _____ 1");
        break;
        case 0:
          mercawaredeb.traceln(8,"dosyncer _____ 0");
          if (eq.size()<=0)
            break;
        case 2:
          Object src=e.getSource();
          mercawaredeb.traceln(8,"dosyncer _____ 2");
          // Mouse events on the mask panel, a button or the glass pane are queued as a consumed
          // copy whose coordinates are converted into frame space; the original is left to the
          // caller.
          if (e instanceof MouseEvent && (src instanceof mercawareMaskPanel || src instanceof mercawareButton || src == gp)){
            MouseEvent me = (MouseEvent)e;
            Point newp=new Point(me.getX(),me.getY());
            newp = SwingUtilities.convertPoint((Component)src, newp, this);
            MouseEvent newe=new MouseEvent((Component)src,me.getID(),me.getWhen(),me.getModifiers(),newp.x,newp.y,me.getClickCount(),me.isPopupTrigger());
            newe.consume();
            eq.add(newe);
          }
          else if(e instanceof AdjustmentEvent){
            // adjustment events are neither swallowed nor queued
          }
          else
          {
            // Other events are consumed and queued themselves, and a queued check-edit event marks
            // isCheckEditEventInvoked.
            swallow(e);
            eq.add(e);
            if(e instanceof mercawareCheckEditEvent)
              isCheckEditEventInvoked=2;
          }
          ret = true;
          break;
      }
    }
    return ret;
  }

  /**
   * Depth-first search that returns the first JComponent with focus; each child is tested and then
   * searched before its next sibling. Every component met is cast to Container.
   */
  public Component getFocusedComponent(Component c) {
    Component[] children=((Container)c).getComponents();
    for (int i=0; i<children.length; i++){
      Component comp=children[i];
      if (comp instanceof JComponent){
        if(((JComponent)comp).hasFocus()){
          mercawaredeb.traceln(9,"getFocusedField COMP: "+comp);
          return comp;
        }
      }
      comp=getFocusedComponent(comp);
        if(comp!=null)
          return comp;
    }
    return null;
  }

  /**
   * Third construction phase. A child takes the parent's fonts and a top-level frame derives its
   * own. It then adds the component and glass-pane listeners and starts the event thread and a
   * zero-delay timer; a top-level frame also refreshes UI defaults. The calling thread is renamed
   * after the frame kind and session id.
   */
  public void mainFrameInit() {
    mercawaredeb.traceln(3,"mainFrameInit __START ("+(prfrm==null?"PARENT":"CHILD")+")");
    if (prfrm!=null){
      deffont=prfrm.deffont;
      maskFont=prfrm.maskFont;
    }
    else{
      initDefFont();
    }
    addComponentListener(new mercawareComponentAdapter(this));

    MouseInputAdapter mia=new gpMouseListener();
    gp.addMouseListener(mia);
    gp.addMouseMotionListener(mia);

    // One event thread per frame, named after the connection id.
    eqth=new eqThread(this,"eqThread_"+connid);
    eqth.start();

    altimer=new TimerActionListener(this);
    // Zero delay; repaintAllComponent stops it and resets the delay.
    sectimer=new Timer(0,altimer);

    gp.setName("GlassPane");
    lp.setName("LayeredPane");

    if(prfrm!=null)
      Thread.currentThread().setName("C_Frame_"+apl.sessionid);
    else{
      mercawareTypes.updateUIThings();
      mercawaredeb.traceln(3,"mainFrameInit ___ DEFAULT_LOCALE: "+Locale.getDefault());
      Thread.currentThread().setName("P_Frame_"+apl.sessionid);
    }

    settitle(apl.applet_title);

    mercawaredeb.traceln(3,"mainFrameInit __END");
  }

  /**
   * Resolves the window icons and other resources through this class's class loader; settitle uses
   * it.
   */
  URL getURL(String fileName) {
    URL fileLocation=null;
    ClassLoader loader=getClass().getClassLoader();
    // check if the classloader is able to find resources
    if (loader instanceof URLClassLoader)
        // in this way we do not load the resource into memory
        fileLocation = ((URLClassLoader)loader).findResource(fileName);
    // Java 9+ application loaders are no URLClassLoader: ask the loader itself.
    if (fileLocation == null && loader != null)
        fileLocation = loader.getResource(fileName);
    // Null when the resource is not found.
    return fileLocation;
  }

  /**
   * Sets the window title and icons. When applet_title has priority 3 or lower, the server address
   * and port are appended, with the address in brackets when it contains a colon as IPv6 addresses
   * do, followed by the child id in parentheses for children. Example: childid 2 ends the title
   * with (2).
   */
  public void settitle(String newtitle) {
    if (newtitle != null)
      title=newtitle;
    else
      title="UNDEFINED";
mercawaredeb.traceln(3,"mainFrameInit getPrio(j6.APPLET_TITLE)="+fhelp.getPrio("applet_title"));
    if(fhelp.getPrio("applet_title")<=3){
      if(apl.rdr.ia.contains(":"))
        title+=" ["+apl.rdr.ia+"]:"+apl.i_osiris_port;
      else
        title+=" "+apl.rdr.ia+":"+apl.i_osiris_port;
      title+=(childid>0?"("+childid+")":"");
    }
    setTitle(title);

    List<Image> icons = new ArrayList<>();
    icons.add(new ImageIcon(getURL("mercaware16.png")).getImage());
    icons.add(new ImageIcon(getURL("mercaware32.png")).getImage());
    setIconImages(icons);
  }

  // copy actual state to Frame
  mercawareFrame createChildFrame() {
    mercawaredeb.traceln(3,"createChildFrame __START");
    // A saved child is reused. Otherwise a new one runs all three construction phases and then
    // takes the parent's string, image and font tables and event queue by reference, so events
    // queued in either frame go into the same Vector.
    boolean isnew=(savedchild==null);
    if (savedchild==null){
      mercawaredeb.traceln(3,"createChildFrame NEW childid="+(childid+1));
      savedchild = new mercawareFrame(apl,this,null,false);
      savedchild.childid=childid+1;
      savedchild.constructor(connid,apl.codebase,cgid);
        savedchild.mainFrameInit();
        savedchild.cr=new mercawareCreator(savedchild);
        // <<< copies pointers from parent
        savedchild.htStrings=htStrings;
        savedchild.hashImages=hashImages;
        savedchild.hashFonds=hashFonds;
        savedchild.eq=eq;
        // >>>
    }
    // From here on this frame is held back: dosyncer reports every event as handled and getCursor
    // shows the wait cursor.
    chfrm=savedchild;
    chfrm.setGPVisible(false);
    chfrm.MaySended(true);
    // The child starts at the parent's scale and mask font state.
    chfrm.resscale=resscale;
    chfrm.curscale=curscale;
    chfrm.mpan.oldmfsize=mpan.oldmfsize;
    chfrm.mpan.olduid=mpan.olduid;
    // A child with a menu bar is reset to screen-menu state 11370, screen mode 2 and scale mode 0.
    if(chfrm.menubar!=null){
      chfrm.menubar.setScreenMenusState(11370);
      chfrm.curscrmod=2;
      chfrm.scalemode=0;
    }
    // Stores this frame's location shifted 20 pixels right and down as the child's location.
    Point pl=getLocation();
    // Every child opens 20 pixels right of and below its parent.
    pl.x+=2*10;
    pl.y+=2*10;
    chfrm.frm_location=pl;
    mercawaredeb.traceln(3,"createChildFrame frm_location:"+chfrm.frm_location);

    mercawaredeb.traceln(3,"createChildFrame COPIED from parent " +
        "resscale="+chfrm.resscale+" " +
        "curscale="+chfrm.curscale+" " +
        "mfsize="+chfrm.mpan.oldmfsize+" " +
        "uid="+chfrm.mpan.olduid);
        // Closing goes through windowClosing, which for a child ends in stop and so in
        // sendPopupClose.
        chfrm.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        // the child drops always-on-top as soon as it loses the focus
        if(apl.writeperm!=0 && isnew)
          chfrm.addWindowFocusListener(new WindowAdapter() {
            @Override
            public void windowLostFocus( WindowEvent e ) {
                ((mercawareFrame)e.getSource()).setAlwaysOnTop( false );
            }
          });

    return chfrm;
  }

  /**
   * Looks one level down only; getLastChild follows the whole chain.
   */
  mercawareFrame getActiveFrame(){
    mercawaredeb.traceln(3,"getActiveFrame __START");
    if (chfrm!=null){
      mercawaredeb.traceln(3,"getActiveFrame return Child");
      return chfrm;
    }
    mercawaredeb.traceln(3,"getActiveFrame return Thhis");
    return this;
  }

  /**
   * Recurses down chfrm to the deepest open child, or returns this frame when none is open.
   */
  mercawareFrame getLastChild(){
    if (chfrm!=null)
      return chfrm.getLastChild();
    return this;
  }

  /**
   * Called on the deepest child. It first checks that some frame up the parent chain was opened
   * for msknum, then walks up from this frame, disposing each frame and re-enabling its parent
   * (glass pane off, sending allowed, default cursor), until it has handled that frame. Frames
   * with childid above 2 are dropped; the others are parked as savedchild, with their processes
   * stopped and their mask data cleared, for reuse by createChildFrame.
   */
  void hideChildren(int msknum){ // this = last child
    mercawareFrame lfrm=null;

    mercawaredeb.traceln(2,"hideChildren __START msknum="+msknum+" isChild="+(prfrm!=null));
    mercawaredeb.traceln(2,"hideChildren ChildStack: "+getChildStack());

    for (lfrm=this; lfrm!=null; lfrm=lfrm.prfrm) {
      // 0x83ffffff clears exactly the five bits that MASKSUFFIX tests, so mask numbers match
      // whatever suffix flags they carry.
      if((lfrm.childmasknum&0x83ffffff)==(msknum&0x83ffffff))
        break;
    }
    if(lfrm==null){
      mercawaredeb.traceln(3,"hideChildren BREAK lfrm not found");
      return;
    }

    for (lfrm=this; lfrm!=null; lfrm=lfrm.prfrm) {
      mercawaredeb.traceln(4,"hideChildren NEXT lfrm.childmasknum="+lfrm.childmasknum);
      lfrm.dispose();
      lfrm.hideDialogs();
      lfrm.prfrm.setGPVisible(false);
      lfrm.prfrm.MaySended(true);
      lfrm.prfrm.setcursortype(0);
      // Tooltips return to the parent's mask font.
      UIManager.put("ToolTip.font",lfrm.prfrm.maskFont);
      lfrm.prfrm.chfrm=null;
      mercawaredeb.traceln(3,"hideChildren lfrm.childid="+lfrm.childid);
      if(lfrm.childid>2){
        mercawaredeb.traceln(3,"hideChildren DELETE Child");
        lfrm.prfrm.savedchild=null;
        lfrm.prfrm=null;
        synchronized (errsyncher) {
          apl.disposeFrm(this);
        }
      }
      else{
        mercawaredeb.traceln(3,"hideChildren DISPOSE Child");
        // A parked child is moved to 0,0; createChildFrame sets a new location before reuse.
        lfrm.setLocation(0,0);
        lfrm.prfrm.savedchild=lfrm;
        lfrm.removeProcesses();
        mercawaredeb.traceln(4,"hideChildren par="+(lfrm.mpan.par!=null));
        if (lfrm.mpan.par!=null){
          lfrm.cr.removeElemFromPanel(lfrm.mpan.par);
          if (lfrm.mpan.par.hels!=null){
            mercawaredeb.traceln(4,"hideChildren BEFORE_CLEAR par.hels.size="+lfrm.mpan.par.hels.size());
            lfrm.mpan.par.hels.clear();
          }
          if (lfrm.mpan.par.mfieldvec!=null){
            mercawaredeb.traceln(4,"hideChildren BEFORE_CLEAR par.mfieldvec.size="+lfrm.mpan.par.mfieldvec.size());
            lfrm.mpan.par.mfieldvec.clear();
          }
        }
        mercawaredeb.traceln(4,"hideChildren mpar="+(lfrm.mpan.mpar!=null));
        if (lfrm.mpan.mpar!=null){
          lfrm.cr.removeElemFromPanel(lfrm.mpan.mpar);
          if (lfrm.mpan.mpar.hels!=null){
            mercawaredeb.traceln(4,"hideChildren BEFORE_CLEAR mpar.hels.size="+lfrm.mpan.mpar.hels.size());
            lfrm.mpan.mpar.hels.clear();
          }
          if (lfrm.mpan.mpar.mfieldvec!=null){
            mercawaredeb.traceln(4,"hideChildren BEFORE_CLEAR mpar.mfieldvec.size="+lfrm.mpan.mpar.mfieldvec.size());
            lfrm.mpan.mpar.mfieldvec.clear();
          }
        }
      }
      mercawaredeb.traceln(3,"hideChildren lfrm.childmasknum="+(lfrm.childmasknum&0x83ffffff)+" msknum="+(msknum&0x83ffffff));
      if((lfrm.childmasknum&0x83ffffff)==(msknum&0x83ffffff)) {
        mercawaredeb.traceln(3,"hideChildren BREAK masknum found");
        // The matched frame is the last one handled, and its mask number is cleared like the
        // others.
        lfrm.childmasknum=0;
        break;
      }
      lfrm.childmasknum=0;
    }
  }

  /**
   * Lists child mask numbers from the root down to the deepest child, with this frame's number in
   * parentheses. Example: called on the middle frame of 0, 5, 7 it returns [ 0 (5) 7].
   */
  String getChildStack(){
    String stack="";
    for (mercawareFrame lfrm=getLastChild(); lfrm!=null; lfrm=lfrm.prfrm) {
      if(lfrm==this)
        stack=" ("+lfrm.childmasknum+")"+stack;
      else
        stack=" "+lfrm.childmasknum+stack;
    }
    return "["+stack+"]";
  }

  /**
   * Offers the close to the deepest child first, so the lowest frame whose childmasknum equals
   * msknum sends message 5 with its mask number. Returns whether any frame in the chain sent.
   */
  boolean sendPopupClose(int msknum){
    mercawaredeb.traceln(2,"sendPopupClose __START msknum="+msknum);
    mercawaredeb.traceln(2,"sendPopupClose ChildStack: "+getChildStack());
    mercawaredeb.called(1);
    boolean sendet=false;
    byte data[];
    if (chfrm!=null){
      sendet=chfrm.sendPopupClose(msknum);
    }
    if(sendet==false && msknum==childmasknum){
      mercawaredeb.traceln(2,"sendPopupClose SENDED childmasknum="+childmasknum);
      data=apl.ecom.createMsg(this,null,"",-1,5,childmasknum,null,null);
      apl.ecom.sndmsg(this,data,5,0,0);
      sendet=true;
    }
    return sendet;
  }

  /**
   * Sends the user's layout settings: split widths, path state, screen-menu state and scale. Only
   * a top-level frame with a menu bar, a loaded mask and olduid of at least 0 sends, and only when
   * something differs from the mask's stored values. When pars is null it is filled from the
   * current state. While maySended is false the values are parked in newUserDefsPars and false is
   * returned.
   */
  synchronized boolean sendUserdefs(int[] pars){
    byte[] data;
    mercawaredeb.traceln(3,"sendUserdefs __START is_child="+(prfrm!=null)+" pars="+(pars!=null));
    if(prfrm!=null)
      return false;
    if(menubar!=null && mpan.par!=null && mpan.olduid>=0){
      if(pars==null){
        pars = new int[5];
        pars[0]=hDivWidth;
        pars[1]=vDivWidth;
        pars[2]=mpan.pathState?1:0;
        pars[3]=menubar.getScreenMenusState();
        // In screen-menu state 11370 the scale sent is resscale; otherwise it is the mask's own
        // cscale, which by itself never counts as a change.
        pars[4]=(pars[3]==11370 ? resscale : mpan.par.cscale);
      }

      mercawaredeb.traceln(3,"sendUserdefs "+
          (pars[0]!=mpan.par.horsplit?"NEW":"OLD")+" "+
          "hDivWidth="+hDivWidth+"("+mpan.par.horsplit+")");

      mercawaredeb.traceln(3,"sendUserdefs "+
          (pars[1]!=mpan.par.versplit?"NEW":"OLD")+" "+
          "vDivWidth="+vDivWidth+"("+mpan.par.versplit+")");

      mercawaredeb.traceln(3,"sendUserdefs "+
          (mpan.pathState!=mpan.par.pwd_path?"NEW":"OLD")+" "+
          "path="+mpan.pathState+"("+mpan.par.pwd_path+")");

      mercawaredeb.traceln(3,"sendUserdefs "+
          (pars[3]!=mpan.par.scrmodus && mpan.par.scrmodus!=0?"NEW":"OLD")+" "+
          "scrmodus="+
          mercawareTypes.scrmode(pars[3])+"("+
          mercawareTypes.scrmode(mpan.par.scrmodus)+")");

      mercawaredeb.traceln(3,"sendUserdefs "+
          (pars[4]!=mpan.par.cscale?"NEW":"OLD")+" "+
          "resscale="+
          resscale+" "+
          "par.cscale="+
          mpan.par.cscale+" "+
          "pars[4]="+
          pars[4]);

      // A stored scrmodus of 0 never counts as a difference.
      if( pars[0]!=mpan.par.horsplit ||
          pars[1]!=mpan.par.versplit ||
            mpan.pathState!=mpan.par.pwd_path ||
          (pars[3]!=mpan.par.scrmodus && mpan.par.scrmodus!=0) ||
          pars[4]!=mpan.par.cscale){
        synchronized (mayssyncher) {
          if (maySended==false) {// keep the values until sending is allowed again
            mercawaredeb.traceln(3,"sendUserdefs maySended==FALSE");
            newUserDefsPars=pars;
            return false;
          }
          mercawaredeb.traceln(3,"sendUserdefs maySended==TRUE");

          newUserDefsPars=null;
          // << Send_Events  mode changed
          synchronized (syncer) {
            // From here on dosyncer queues every event, sending is blocked, and the glass pane
            // covers the frame.
            syncval=2;
          }
          MaySended(false);
          setGPVisible(true);
          setcursortype(0);
          // The old values are kept for resetUserDefs, while the new ones are written into the
          // mask at once.
          lastUserDefsPars=new int[4];
          lastUserDefsPars[0]=mpan.par.horsplit;
          lastUserDefsPars[1]=mpan.par.versplit;
          lastUserDefsPars[2]=mpan.par.pwd_path?1:0;
          lastUserDefsPars[3]=mpan.par.scrmodus;
          mpan.par.horsplit=pars[0];
          mpan.par.versplit=pars[1];
          mpan.par.pwd_path=mpan.pathState;
          mpan.par.scrmodus=pars[3];
          // The scale is stored in the mask only in screen-menu state 11370.
          if(pars[3]==11370)
            mpan.oldcscale=mpan.par.cscale=pars[4];
          //>> Send_Events

          try{
              sendedUserDefs=true;
              ignoreUserDefs=true;

            data=apl.ecom.createMsg(this,null,"",-1,46,-1,pars,null);
            apl.ecom.sndmsg(this,data,46,0,0);
          }catch(Exception ex){
            mercawaredeb.traceln(3,"sendUserdefs EXCEPTION:"+ex);
            mercawaredeb.exceptionstack(2,ex);
          }
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Rolls the mask back to the values saved by the last sendUserdefs and rebuilds everything
   * synchronously; without saved values it only unblocks sending and hides the glass pane.
   */
  public void resetUserDefs(){
    mercawaredeb.traceln(3,"resetUsetDers __STAR");

    if(mpan.par!=null && lastUserDefsPars!=null){
      mpan.par.horsplit=lastUserDefsPars[0];
      mpan.par.versplit=lastUserDefsPars[1];
      mpan.par.pwd_path=lastUserDefsPars[2]==1;
      mpan.par.scrmodus=lastUserDefsPars[3];
      repaintAllComponent(true);
    }
    else{
      MaySended(true);
      setGPVisible(false);
    }
  }

  /**
   * Sends the given chart definitions as the payload of command sdcom.
   */
  void sendGanttDefs(int sdcom,ganttDefs defs){
    mercawaredeb.traceln(3,"sendGetGanttDefs __STAR");
    byte data[];
    data=apl.ecom.createMsg(this,null,defs,-1,sdcom,-1,null,null);
    apl.ecom.sndmsg(this,data,sdcom,0,0);
  }

  
  /**
   * Stops every job, children's jobs first. Jobs that removeprocess reports as finished need
   * nothing more. For a watched job a ProcNotifyThread is started and this thread waits on
   * procsyncer until woken, interrupting a watcher that is still alive afterwards. Finally it
   * waits on pcsyncher once for each job that promised to report back.
   */
  public void removeProcesses(){
    mercawaredeb.traceln(4,"removeProcesses __START [jobs.size="+jobs.size()+"]"); 
    if( chfrm != null ) chfrm.removeProcesses();
    int c=0;
    Vector rmjobs = new Vector(jobs.size());
    // The head is removed after handling even when removeprocess already removed it, which keeps
    // the loop moving forward.
    for( int rpret=0; jobs.size()>0; ){
      Object job=jobs.get(0);
      mercawaredeb.traceln(3,"removeProcesses before synchronized(procsyncer)"); 
      synchronized( procsyncer ){
        mercawaredeb.traceln(3,"removeProcesses REMOVE before removeprocess"); 
        // 3: job is dead, 1: job has to be watched, otherwise wait for its notice
        if( ( rpret=removeprocess(job) )== 3 ){
          mercawaredeb.traceln(3,"removeProcesses job_is_DEAD"); 
        } else if( rpret == 1 ){
          mercawaredeb.traceln(3,"removeProcesses job_to_WATCH"); 
          mercawaredeb.traceln(4,"removeProcesses REMOVE before start procwatcher.isAlive="+(procwatcher!=null && procwatcher.isAlive())); 
          procwatcher = new ProcNotifyThread(this,10000);
          procwatcher.start();
          mercawaredeb.traceln(4,"removeProcesses REMOVE procwatcher.isAlive="+procwatcher.isAlive()); 
          // An interrupt does not end the wait; only a notify on procsyncer does.
          for(;;){
          try{
            mercawaredeb.traceln(4,"removeProcesses REMOVE before procsyncer.wait"); 
            procsyncer.wait();
            mercawaredeb.traceln(4,"removeProcesses REMOVE after procsyncer.wait"); 
	    break;
          }catch( InterruptedException inex ){
	    mercawaredeb.traceln(4,"removeProcesses REMOVE inex:"+inex); 
            continue;
          }}
	  if( procwatcher.isAlive() ){
	    mercawaredeb.traceln(4,"removeProcesses procwatcher.INTERRUPT"); 
            procwatcher.interrupt();
	  }
        } else {
          mercawaredeb.traceln(3,"removeProcesses job_to_NOTICE"); 
          ++c; 
        }
      }
      mercawaredeb.traceln(3,"removeProcesses after synchronized(procsyncer)"); 
      jobs.remove(job);
    }
    // One wait per counted job; an interrupt ends all remaining waits.
    synchronized( pcsyncher ){
    while( c > 0 ) try{
      mercawaredeb.traceln(3,"removeProcesses before WAIT count="+c); 
      pcsyncher.wait();
      mercawaredeb.traceln(3,"removeProcesses after WAIT count="+c); 
      --c;
    } catch( InterruptedException inex2 ){
      mercawaredeb.traceln(3,"removeProcesses WAIT EXCEPTION:"+inex2); 
      break;
    }}
  }

  
  /**
   * A Process is destroyed, taken out of jobs, and returns 1 so that the caller watches it; null
   * also yields 1. A controller loses its field link and returns what tointerrupt reports.
   */
  private int removeprocess( Object proc ){
    mercawaredeb.traceln(3,"removeprocess __START (proc:"+mercawaredeb.clname(proc)+")"); 
    int ret = 1;
    if( proc == null ){
    mercawaredeb.traceln(3,"removeprocess Process is NULL"); 
    } else if( proc instanceof Process ){
    mercawaredeb.traceln(3,"removeprocess Process to destroy"); 
      ((Process)proc).destroy();
      jobs.remove(proc);
    } else if( proc instanceof mercawareProcController ){
      mercawaredeb.traceln(3,"removeprocess mercawareProcController tointerrupt"); 
      ((mercawareProcController)proc).field = null;
      ret = ((mercawareProcController)proc).tointerrupt();
    }  
    return ret;
  }

  /**
   * A child only asks for its popup to be closed. A top-level frame stops showing, sends pending
   * settings, sends message 11 and stops audio, then either disposes itself when other sessions
   * remain or stops the applet. apl is cleared last, so a second call returns at once.
   */
  public void stop( Throwable cause, int tl ){ 
    mercawaredeb.traceln(3,"stop __START("); 
    mercawaredeb.called(3); // print it
    if( apl == null ){ 
    mercawaredeb.traceln(3,"stop already stopped"); 
      return;
    } else if( prfrm != null ){
    mercawaredeb.traceln(2,"stop is child CALL sendPopupClose ONLY"); 
      sendPopupClose(childmasknum);
      return;
    } else {
      apl.mustshow = false;
      sendUserdefs(null);
      // The stack trace is printed only for tl 2.
      if( cause != null && tl == 2 ){
        System.err.println("mercawareFrame.stop("+cause+")");
        cause.printStackTrace(System.err);
      }
      apl.ecom.sndmsg(this,null,11,0,0);
    removeCurrClip();
      if( apl.sessioncount > 1 ){
      mercawaredeb.traceln(3,"stop sessioncount="+apl.sessioncount); 
        synchronized( errsyncher ){ apl.disposeFrm( this ); }
        apl.wins.remove( new Integer(connid) );
      } else {
      mercawaredeb.traceln(3,"stop last session"); 
        apl.Stop();
      }
      apl = null;
    }
  }

  // Interrupt playing clip
  void removeCurrClip(){
    mercawaredeb.traceln(3,"removeCurrClip __START");
    if( curraudio != null ){
    mercawaredeb.traceln(3,"removeCurrClip curraudio!=NULL");
      curraudio.stopClip();
    }
  }

  /**
   * Returns a percentage. Type 16 gives resscale. Otherwise the base is 100, or resscale when bit
   * 0x10 is set, times the ratio of the mask font's height at the mask's size (tfsize for bit 1,
   * efsize for bit 4, else mfsize) to its height at 12 points. Example: heights 21 against 14 give
   * 100*150/100 = 150. With no mask loaded the result is 100.
   */
  int getScale( int stype ){
    int ret = 100;
    if( mpan.par == null ) ;
    else if( stype == 16 ){
      ret = resscale;
    } else {
      Font tmpf = (maskFont != null)? maskFont : deffont,
           deff = tmpf.deriveFont(12f);
      FontMetrics deffm = getFontMetrics( deff );
      if( (stype & 0x10) != 0 ) ret = resscale; 
      int fsize;
      if( (stype & 1) != 0 ) fsize = mpan.par.tfsize;
      else if( (stype & 4) != 0 ) fsize = mpan.par.efsize;
      else fsize = mpan.par.mfsize;
      tmpf = tmpf.deriveFont((float)fsize);
      FontMetrics tmpfm = getFontMetrics(tmpf);
      // The ratio is truncated to whole percent before multiplying.
      ret *= tmpfm.getHeight() * 100 / deffm.getHeight();
      ret /= 100; 
    }
    return ret;
  }

  /**
   * Rows times two percentages, hence the division by 10000. Example: 400 rows at sc 100 with font
   * factor 150 give 600 pixels.
   */
  public int getMaskH( int sc ){
    return maskrows*sc*getScale(2)/10000;
  }

  public int getMenuH( int sc ){
    return (menurows*sc*getScale(2)/10000 );
  }

  public int getStatH( int sc ){
    return starows*sc*getScale(2)/10000 + 4/*borders*/; 
  }

  public int getTabpdH( int sc ){
    return tabrows*sc*getScale(1)/10000; 
  }

  public int getErrorH( int sc ){
  mercawaredeb.traceln(3,"getErrorH sc="+sc+" errows="+errows+" mercawareconst.MP_ESCALE="+getScale(4)); 
    return errows*sc*getScale(4)/10000; 
  }

  public Dimension getMaskSize(){
    return getMaskSize( resscale );
  }

  public Dimension getMaskSize( int scale ){
    int gms = getScale(2)*scale/100,
        mr = getMenuH(scale), // menu height
        sr = getStatH(scale),
        tr = getTabpdH(scale),
        er = getErrorH(scale);
    // mth is the 26-pixel title row scaled by gms, plus one rounding pixel when gms is not 100.
    int mskr = 0, 
        mth = 26*gms/100 + (((gms==100)?0:1));
    Dimension rdim = null;
    // One-shot screen fit: columns and the mask height are taken from the screen minus insets,
    // menu bar, views and the other strips, then defsize is cleared so later calls use getMaskH.
    // The new columns value persists.
    if( defsize ){
      defsize = false;
      Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();
      Insets ins = apl.fins;
      mercawaredeb.traceln(6,"getMaskSize initmenuheight="+initmenuheight); 
        int menuheight = getmenuheight(); // for different javas
        int vw = getViewsWidth(curscale,true/*tree*/,true/*list*/);
        columns = ss.width-ins.left-ins.right-vw-20;
        mskr = ss.height-ins.top-ins.bottom-menuheight-mr-sr-tr-er-8-mth;
    } else {
      mskr = getMaskH(scale);
    }
    int allrows = mskr+mr+sr+tr+er;
    // Width adds 20 pixels and height 12 pixels of borders, plus rounding pixels off 100 percent.
    // Example: 600 columns at gms 100 give width 620.
    rdim = new Dimension( columns*gms/100 + 20 + (((gms==100)?0:1)),
                          allrows+mth+4/*split borders*/+8/*scroll hor*/+
                            ((scale==100)?0:3)
      );
    return rdim;
  }

  private int getViewsWidth(){
         return getViewsWidth(curscale,treeState(),listState());
  }

  private int getViewsWidth( int scale, boolean treestate, boolean liststate ){
    // Divider width (top-level frames only), plus, when a view shows,
    // columns*scale*hDivWidth/((100-hDivWidth)*100), making hDivWidth the views' share of the
    // total. Example: 800 columns, scale 100, hDivWidth 20 give 200 plus the divider. Math.max
    // keeps the divisor at least 1.
    int viWi = 
             ((prfrm==null)?dividerSize:0) + // divider (not for children)
         ( (!treestate&&!liststate)?0:columns*scale*hDivWidth/
           (Math.max(1,(100-hDivWidth))*100) + 
           ((scale==100)?0:1) ); // rounding
    mercawaredeb.traceln(4,"getViewsWidth hDivWidth="+hDivWidth+" scale="+scale); 
    mercawaredeb.traceln(4,"getViewsWidth treestate="+treestate+" liststate="+liststate+" return="+viWi); 
    return viWi;
  }

  public Dimension getFrameSize( Dimension dim ){
    return getFrameSize( dim, curscale);
  }

  public Dimension getFrameSize( Dimension dim, int scale){
    return getFrameSize( dim, scale, treeState(), listState() );

  }

  /**
   * Adds frame insets, the scaled menu height and the views width to a mask size.
   */
  public Dimension getFrameSize( Dimension dim, int scale, boolean treestate, boolean liststate){
    Insets ins = apl.fins;
    int menuheight = getmenuheight(); // for different javas
    int viewsW = getViewsWidth(scale,treestate,liststate);
    Dimension rdim = new Dimension( dim.width + ins.left + ins.right + viewsW,
                                    dim.height + ins.top + ins.bottom +
                                                 menuheight );
    return rdim;
  }

  // frame height without insets and menu
  private int getHeightDiff(){
    // Falls back to fixed insets of 20, 4, 4, 4 once stop has cleared apl.
    Insets ins = ( apl!=null )?apl.fins:new Insets(20,4,4,4);
    int menuheight = getmenuheight(); // for different javas
    mercawaredeb.traceln(4,"getHeightDiff __apl.fins:"+ins); 
    mercawaredeb.traceln(4,"getHeightDiff apl.fins="+ins+
              "menuheight="+menuheight+" frm.Height="+getHeight()+
              " return="+(getHeight()-ins.top-ins.bottom-menuheight)); 
    return getHeight()-ins.top-ins.bottom-menuheight;
  }

  private int getmenuheight(){
    mercawaredeb.traceln(4,"getmenuheight __START initmenuheight="+initmenuheight); 
    // initmenuheight scaled by curscale, plus one pixel off 100 percent to absorb truncation.
    // Example: 24 at 125 percent gives 31.
    int menuheight = initmenuheight*curscale/100 + ( (curscale==100)?0:1 );
    mercawaredeb.traceln(4,"\tgetmenuheight menuheight="+menuheight); 
    return menuheight;
  }

	/**
	 * Main layout pass: sizes the frame for the current scale, places the split panes, views,
	 * title, strips and mask scroll pane, and then records its inputs in the last* fields. When
	 * nothing it depends on changed since the last pass, it only resizes the menu bar.
	 */
	public void setScaleSize(){
		boolean forcesize = false;
		mercawaredeb.trace(3,"%s: setScaleSize start\n",getName());
		if(nosetsize){
			mercawaredeb.traceln(3,"setScaleSize BREAK nosetsize");
			nosetsize = false;
			return;
		}
		// The frame's actual size must also still equal the last computed one, so an outside
		// resize forces a full pass.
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
			if(maskSp.getVerticalScrollBarPolicy() != JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED){
				maskSp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
				JScrollBar sb = maskSp.getVerticalScrollBar();
				if(sb != null){
					// At least 20 pixels per scroll unit before scaling. Example: rowhei 22 at
					// curscale 150 scrolls 33 pixels.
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
		// Outside screen mode 2 the frame keeps its size. A lastfrdim of exactly 0 by 1 still
		// routes into the normal sizing branch.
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
		if(frm_location != null){
			mercawaredeb.traceln(3,"setScaleSize frm_location: "+frm_location);
			if(initloc != null){
				frrec = new Rectangle(initloc,frdim);
			}else{
				frrec = new Rectangle(frm_location,frdim);
			}
		}else if(lb != null){
			// For the startup frame the current location replaces initloc when initloc is set and
			// differs from it; otherwise the frame goes to 0,0. initloc is then cleared.
			mercawaredeb.traceln(3,"setScaleSize lb!=NULL");
			mercawaredeb.traceln(3,"setScaleSize initloc:"+initloc);
			mercawaredeb.traceln(3,"setScaleSize cur_loc:"+getLocation());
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
		if((apl != null)
		&&(posadjust != null)){
			corec.x += posadjust.x;
			corec.y += posadjust.y;
			mercawaredeb.traceln(3,"setScaleSize       corec:"+corec);
		}
		// With frm_location set, whole bounds are compared and set; otherwise only the size.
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
		// Any remaining location difference is corrected once more through setbounds.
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
		// True when the frame's size differs from the size the mask needs at resscale, as after a
		// resize in screen mode 1.
		boolean fs_mode = !recdim.equals(frdim) ? true : false;
		
		if(fs_mode ){
			mercawaredeb.traceln(3,"setScaleSize _______IS_SM_FULL");
			// The extra width w_diff is shared out. In to-width scaling outside mode 2, a surplus
			// beyond one scroll bar goes to the mask when it is under 10 pixels or no views show,
			// and otherwise to the views; a surplus up to one scroll bar only widens the scroll
			// pane. In other modes, differences under 10 pixels, negative ones included, go to the
			// mask, and larger ones to visible views.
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
		// Content height without insets and menu bar; all vertical placement below divides it up.
		mercawaredeb.traceln(3,"setScaleSize conth="+conth);
		
		int tmpXpos = 5;
		int titH = getTitelHeigth();
		int mskH = getMaskH(resscale);
		if(prfrm == null){
			// The tree gets vDivWidth percent of conth and the list the rest minus a divider; when
			// the list has no room left, the tree gives up the divider instead. Example: conth 500
			// and vDivWidth 60 give a tree of 300 and a list of 190.
			int treeH 	= conth*vDivWidth/100; 
			int listH 	= conth - treeH; 
			listH = Math.max(0, listH-dividerSize);
			if(listH == 0)treeH -= dividerSize;
				
			// hsplit spans the views and the mask column, and still reserves a divider's width
			// when no view shows.
			xrec = new Rectangle(0,0,viewsW+spmpanW+(viewsW <= 0 ?  dividerSize : 0),conth);
			hsplit.setBounds(xrec);
			
			// From here on viewsW is the panel width without the divider.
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
			// Seeds the one-touch restore position when the split pane has none: vDivWidth, or 60
			// percent when it is 0, of conth scaled by curscale. Example: conth 500 at 100 percent
			// gives 300.
			if(vsplit.getLastDividerLocation() < 0){
				int sw = vDivWidth == 0 ? 60 : vDivWidth;  
				mercawaredeb.traceln(3,"setScaleSize vsplit set new LastDividerLocation="+((conth*sw)*curscale)/10000+" sw="+sw);
				vsplit.setLastDividerLocation((conth*sw)*curscale/10000);
			}
			mercawaredeb.traceln(3,"setScaleSize vsplit.getDividerLocation="+vsplit.getDividerLocation());
			mercawaredeb.traceln(3,"setScaleSize vsplit.getLastDividerLocation="+vsplit.getLastDividerLocation());
			
			mercawaredeb.traceln(3,"setScaleSize CALL hsplit.setDividerLocation("+viewsW+")getDividerLocation="+hsplit.getDividerLocation());
			if(hsplit.getDividerLocation() != viewsW){
				hsplit.setDividerLocation(viewsW,false);
			}
			// Same seeding for the horizontal split, with 20 percent when hDivWidth is 0. Example:
			// 800 columns at 100 percent give 200.
			if(hsplit.getLastDividerLocation() < 0){
				int sw = hDivWidth == 0 ? 20 : hDivWidth;  
				mercawaredeb.traceln(3,"setScaleSize hsplit set new LastDividerLocation="+((columns*sw)*curscale)/((100-sw)*100)+" sw="+sw);
				hsplit.setLastDividerLocation((columns*sw)*curscale/((100-sw)*100));
			}
			mercawaredeb.traceln(3,"setScaleSize hsplit.getDividerLocation="+hsplit.getDividerLocation());
			mercawaredeb.traceln(3,"setScaleSize hsplit.getLastDividerLocation="+hsplit.getLastDividerLocation());
	
			
		}else{
			// A child stacks its views itself; when both show, the list takes a third of the
			// height.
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
		

		// The mask panel is 14 pixels narrower than the mask width.
		int mw = mskdim.width-4-10;
		mpan.setSize(mw,mskH);
		mpan.setPreferredSize(mpan.getSize());
		// Leaves a 5-pixel gap at each side of the strips.
		spmpanW -= horizontalgap*2;
		int errH = getErrorH(resscale);
		int menH = getMenuH(resscale);
		int tabH = getTabpdH(resscale);
		int staH = getStatH(resscale);
		mercawaredeb.traceln(3,"setScaleSize menH="+menH+" tabH="+tabH+" staH="+staH+" org_mskH="+mskH+" errH="+errH);
		// The strips stack downward from just below the title: menu, status, tab pad, mask, error.
		// Example: title 26, menu 32, status 30, no tab pad puts the mask at 92.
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
		// In scale mode 1 the mask fills whatever height remains above the error strip; otherwise
		// it keeps its row height plus 4.
		if(scalemode == 1){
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
		// The focus sink sits just right of the error strip.
		fbt.setLocation(tmpXpos+spmpanW,tmpYpos+1);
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
		
		// Origin of the mask scroll pane in glass-pane coordinates.
		mpLocation = SwingUtilities.convertPoint(maskSp,0,0,gp); 
		// The configured start location is applied only once.
		frm_location = null;
		mercawaredeb.trace(3,"%s: setScaleSize end\n",getName());
		return;
	}

	/**
	 * Sets the menu bar to the frame's inner width at the scaled menu height, then trims child
	 * menus that no longer fit.
	 */
	void setMenuSize(){
		if(menubar == null)return ;
		mercawaredeb.traceln(3,"setMenuSize CUR menubar.PSize:"+menubar.getPreferredSize());
		Insets ins = getInsets();
		menubar.setPreferredSize(new Dimension(getWidth()-ins.left-ins.right,getmenuheight()));
		mercawaredeb.traceln(3,"setMenuSize NEW menubar.PSize: "+menubar.getPreferredSize());
		checkMenuWidth();
	}

	/**
	 * Child frames only. Sums the preferred widths of the menu bar items, counting the items
	 * inside menubar.wp one by one. minw is computed once, so a bar that is too narrow first loses
	 * every item after wp and then every item inside wp, after which the method returns.
	 */
	void checkMenuWidth(){
		mercawaredeb.traceln(3,"checkMenuWidth __START");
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

	/**
	 * Views exist only in top-level frames, so both states are false for children.
	 */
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

	/**
	 * Stores the requested bounds in lrec before posadjust is added, so lrec always holds the
	 * unadjusted position that setsize reuses. movelock is set only when both x and y differ from
	 * the previous lrec.
	 */
	public void setbounds(int x,int y,int w,int h){
		mercawaredeb.traceln(3,"setBounds_1 __START("+x+","+y+","+w+","+h+")");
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

	/**
	 * With posadjust, a resize goes through setbounds at lrec's position so the offset is applied
	 * again; otherwise the overridden setSize runs.
	 */
	public void setsize(Dimension nd){
		mercawaredeb.traceln(3,"SET_SIZE __START "+nd);
		if((apl != null)
		&&(posadjust != null)){
			setbounds(lrec.x,lrec.y,nd.width,nd.height);
		}else{
			setSize(nd);
		}
	}

	/**
	 * Adds posadjust to newloc in place, so the caller's Point is changed.
	 */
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
			newloc.x += posadjust.x;
			newloc.y += posadjust.y;
		}
		setLocation(newloc);
	}

	/**
	 * With VCSMODE 1 while loginstate is true, or with VCSMODE 2, the frame is hidden before
	 * resizing. Once a mask with c_uid of at least 0 is loaded, loginstate turns false and mode 1
	 * stops hiding. The frame is shown again afterwards in every case.
	 */
	@Override
	public void setSize(Dimension d){
		mercawaredeb.traceln(3,"FRAME.setSize __START("+d+")");
		int vcsMode = 0;
		// vcsMode is read only when apl exists; otherwise it stays 0.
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

	/**
	 * While a process controller runs, only the wait cursor can be set.
	 */
	public void setcursortype(int ctype){
		if((procContrRun == null)
		||(ctype == Cursor.WAIT_CURSOR)){
			super.setCursor(Cursor.getPredefinedCursor(ctype));
		}
	}

	/**
	 * Reports the wait cursor while sending is blocked, a child frame is open or blockCursor is
	 * set, whatever cursor was set last.
	 */
	@Override
	public Cursor getCursor() {
		Cursor cur;
		if(!maySended
		|| chfrm != null
		|| blockCursor)cur =  Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		else cur = super.getCursor();
		return cur;
	}

	/**
	 * No-op when the state is unchanged; any actual change first hides the applet if it is
	 * showing.
	 */
	@Override
	public void setVisible(boolean state) {
			if(isVisible() == state)return;
			if(apl != null && apl.isVisible()){
				apl.setVisible(false);
			}
	        super.setVisible(state);
	}

  /**
   * Hides the progress dialog, if any, and forgets it.
   */
  public void hideDialogs(){
    if(mpb!=null){
      mpb.hide();
      mpb=null;
    }
  }

  /**
   * Example: a 12-point mask font gives 120.
   */
  public void resetSF(){
    sf=(maskFont!=null)?maskFont.getSize()*10:120;
    mercawaredeb.traceln(3,"resetSF sf="+sf);

  }

  /**
   * Shows or hides the list (panname "list") or the tree (any other name), creating it on first
   * use, and then places the vertical divider by percentage. Both views shown gives lastVisVdw;
   * the tree alone gives 100; the list alone gives 0. With both hidden the divider is not moved
   * (-1), hDivWidth becomes 0 and the settings are sent.
   */
  public void setViewVisible(boolean state,String panname){
    int divloc;
    int vsH;
    boolean torepaint=true;
    ViewPanel vp=null;
    ViewPanel ap=null;
    boolean apState;
    mercawaredeb.traceln(3,"setViewVisible ______START"
                          +"(state="+state+", panname="+panname+")");
    if(panname.equals("list")){
      if(ListPanel==null)
        {initViewPanel(2);}
      vp=ListPanel;
      ap=TreePanel;
      apState=treeState();
    }else{
      if(TreePanel==null)
        {initViewPanel(3);}
      vp=TreePanel;
      ap=ListPanel;
      apState=listState();
    }
    vp.setvisible(state);
    mercawaredeb.traceln(3,"setViewVisible apState="+apState);
    divloc=0;
    if(state==true){
      mercawaredeb.traceln(3,"setViewVisible vp_Visible");
      if(apState==true){
        divloc=lastVisVdw;
        torepaint=false;
      }else{
        if(vp==TreePanel)
          {divloc=100;}
      }
    }else{
      if(apState==true){
        mercawaredeb.traceln(3,"setViewVisible ap_Visible");
        if(ap==TreePanel)
          {divloc=100;}
        torepaint=false;
      }else{
        mercawaredeb.traceln(3,"setViewVisible bose InVisible");
        divloc=-1;
        hDivWidth=0;
        sendUserdefs(null);
         if(mpan.par!=null)
          {mpan.par.horsplit=0;}
      }
    }
    if(state==true){
      if(apState==false){
        mercawaredeb.traceln(3,"setViewVisible CALL hsplit.setLastDividerLocation("
                           +lastHdw
                           +")"
                           );
        // A view reappearing alone gets the default width share lastVisHdw.
        hDivWidth=lastVisHdw;
      }
    }
    mercawaredeb.traceln(3,"setViewVisible divloc="+divloc+
                        " vDivWidth="+vDivWidth+
                        " lastVisVdw="+lastVisVdw);
    if(divloc>=0){
      vsH=vsplit.getHeight();
      // divloc is a percentage of the split pane height here
      divloc=vsH*divloc/100;
      mercawaredeb.traceln(3,"setViewVisible vsH="+vsH+" divloc="+divloc);
      // Keeps at least one divider height below the divider. Example: height 400 at 100 percent
      // becomes 390.
      if((vsH-divloc)<dividerSize){
        divloc=vsH-dividerSize;
        mercawaredeb.traceln(3,"setViewVisible reset divloc="+divloc);
      }
      mercawaredeb.traceln(3,
                       "setViewVisible vsplit.DividerLocation="+vsplit.getDividerLocation()+
                       " divloc="+divloc
                       );
      if(vsplit.getDividerLocation()!=divloc){
        vsplit.setDividerLocation(divloc);
      }else{
        // The settings are sent here when the divider already sits at the target.
        sendUserdefs(null);
      }
    }
    mercawaredeb.traceln(9,"setViewVisible BEFOR frm.setFocusInPanel"
                      +" frm.isActive="+isActive()
                      );
    setFocusInPanel();
    mercawaredeb.traceln(3,"setViewVisible torepaint="+torepaint);
    // The whole frame is laid out again only when a view appears or disappears with no partner
    // showing; outside screen mode 2, frdim is restored afterwards.
    if(torepaint==true){
      Dimension olddim=frdim;
      frdim=getFrameSize(getMaskSize());
      setVisible(true);
      setNewScale();
      if(curscrmod!=2){
        frdim=olddim;
      }
      repaintAllComponent(false);
    }
  }

  /**
   * Marks every field for update, remembers the focus table's selected row and runs invRunnable
   * with setunvis 3. It then rebuilds the mask through cr and visrun, either directly or later on
   * the event dispatch thread, with sending blocked. It stops after the first steps when sectimer
   * does not exist yet, which is before mainFrameInit.
   */
  public void repaintAllComponent(boolean withoutInvokeLater)
  {
    mercawaredeb.traceln(3,"repaintAllComponent START"+
                         " withoutInvokeLater="+withoutInvokeLater);
    setAllForUpdate();
    saveSelectedRow();
    if(unvrun==null){
        unvrun=new invRunnable(this);
    }
    unvrun.setunvis=3;
    unvrun.run();
    if(sectimer==null){
      mercawaredeb.traceln(3,"repaintAllConponent BREAK sectimer==NULL");
      return;
    }
    sectimer.stop();
    sectimer.setDelay(0);
    // lastaction becomes 53 while the diagram panel shows, otherwise 52 while the term panel
    // shows, otherwise it stays unchanged.
    if(isDiagVisible()==true){
      lastaction=53;
    }else
      if(isTermVisible()==true){
        lastaction=52;
      }
    // Focus moves to the sink button before the components are rebuilt.
    safeFocus();
    synchronized(crtsyncher)
    {
      mercawaredeb.traceln(3,"repaintAllComponent"+
                       " BEFOR invokeLater"
                       );
      synchronized(mayssyncher){
        MaySended(false);
      }
      cr.resp=null;
      if(withoutInvokeLater==true){
        cr.run();
        visrun.run();
      }else{
            SwingUtilities.invokeLater(new crtRunnable(cr,null));
            SwingUtilities.invokeLater(visrun);
      }
    }
  }

  /**
   * A running process controller keeps the glass pane as it is while its field still exists in the
   * mask; otherwise the controller link is dropped. In edit mode the glass pane is never changed
   * here.
   */
  public void setGPVisible(boolean state){
    mercawaredeb.traceln(4,"setGPVisible __START("+state+")"+
                       "["+childmasknum+"]");
    if(procContrRun!=null){
      if((mpan.par==null)||
         (mpan.par.hels.get(procContrRun.key_num)==null))
      {
        procContrRun=null;
      }else{
        mercawaredeb.traceln(4,"setGPVisible procContrRun==TRUE par:"+
        procContrRun.sprint());
        return;
      }
    }
    if(editStatus==false){
      if(gp.isVisible()!=state){
        mercawaredeb.traceln(9,"setGPVisible CALL gp.setVisible");
        gp.setVisible(state);
      }
    }
  }

  /**
   * Recomputes resscale and curscale and reports whether a relayout is needed: true when curscale
   * changed or frdim differs from lastfrdim, false at once when frdim is null. In screen mode 1
   * the scale is the available area over a reference size, using the smaller of the two axes, or
   * the width minus one scroll bar in to-width mode. Example: 1200x700 over 1000x600 gives 120 and
   * 116, so resscale is 116.
   */
  public boolean setNewScale(){
    if(frdim==null)
      return false;
    boolean ret=true;
    int hscale=100;
    int wscale=100;
    int oldscale=curscale;
    Dimension newdim=null;
    mercawaredeb.traceln(3,"setNewScale sclmode="+scalemode);
    mercawaredeb.traceln(3,"setNewScale getScale(mercawareconst.MP_MSCALE)="+getScale(2));
    mercawaredeb.traceln(3,"setNewScale ____lastscale="+lastscale);
    mercawaredeb.traceln(3,"setNewScale __frm.getSize: "+getSize());
    mercawaredeb.traceln(3,"setNewScale frm.lastfrdim: "+lastfrdim);
    mercawaredeb.traceln(3,"setNewScale ____frm.frdim: "+frdim);
    if(curscrmod==1){
      Dimension tmpdim=null;
      if(prfrm!=null){
        mercawaredeb.traceln(3,"setNewScale  SM_RESCHILD");
        newdim=getSize();
        if(!treeState()&&!listState()){
          mercawaredeb.traceln(3,"setNewScale mercawareconst.SM_RES ORG_DIM");
          tmpdim=orgdim;
        }else{
          mercawaredeb.traceln(3,"setNewScale mercawareconst.SM_RES ORG_BIG_DIM");
          tmpdim=orgbigdim;
        }
      }else{
        mercawaredeb.traceln(3,"setNewScale mercawareconst.SM_RES PARENT getmenuheight="+getmenuheight());
        Insets fins=getInsets();
        mercawaredeb.traceln(3,"setNewScale mercawareconst.SM_RES PARENT fins:"+fins);
        newdim=getAvailableSize(fins);
        // The reference is corrected by the same 20 and 12 pixels that getAvailableSize subtracts,
        // plus the menu height.
        tmpdim=orgmskdim.getSize();
        tmpdim.height+=getmenuheight()-12;
        tmpdim.width-=20;
      }
      mercawaredeb.traceln(3,"setNewScale mercawareconst.SM_RES tmpdim: "+tmpdim);
      mercawaredeb.traceln(3,"setNewScale mercawareconst.SM_RES newdim: "+newdim);
      wscale=newdim.width*100/tmpdim.width;
      mercawaredeb.traceln(3,"setNewScale mercawareconst.SM_RES wscale="+wscale);
      hscale=newdim.height*100/tmpdim.height;
      mercawaredeb.traceln(3,"setNewScale mercawareconst.SM_RES hscale="+hscale);
      if(scalemode==1){
        mercawaredeb.traceln(3,"setNewScale mercawareconst.SM_RES mercawareconst.SCL_TOWIDTH");
        resscale=(newdim.width-scrollBarWidth)*100/tmpdim.width;
      }else{
        mercawaredeb.traceln(3,"setNewScale mercawareconst.SM_RES mercawareconst.C_DEFAULT");
        resscale=Math.min(hscale,wscale);
      }
    }else{
      mercawaredeb.traceln(3,"setNewScale mercawareconst.SM_NORM");
      resscale=getScale(16);
    }
    // Example: resscale 116 with font factor 150 gives curscale 174.
    curscale=resscale*getScale(2)/100;
    mercawaredeb.traceln(3,"setNewScale resscale="+resscale);
    mercawaredeb.traceln(3,"setNewScale curscale="+curscale);
    mercawaredeb.traceln(3,"setNewScale oldscale="+oldscale);
    ret=(oldscale!=curscale);
    // a changed frame size also requires a repaint
    if(!ret&&!lastfrdim.equals(frdim)){
      mercawaredeb.traceln(3,"setNewScale __EXTRA_RETURN=>TRUE");
      ret=true;
    }
    mercawaredeb.traceln(3,"setNewScale RETURN="+ret);
    mercawaredeb.traceln(3,"");
    return ret;
  }

  /**
   * Width after insets, divider and 20 pixels, less the hDivWidth share while a view shows; height
   * after insets and 12 pixels. Example: a 1240-pixel frame with 4-pixel side insets, a 10-pixel
   * divider and hDivWidth 20 leaves 962 pixels.
   */
  Dimension getAvailableSize(Insets frmI){
    mercawaredeb.traceln(3,"getAvailableSize __START frm.size:"+getSize());
    int aW=getWidth()-frmI.left-frmI.right-dividerSize-20;
    mercawaredeb.traceln(3,"getAvailableSize aW="+aW+" hDivWidth="+hDivWidth);
    if(treeState()||listState()){
      // subtract the share taken by the view panels
      int vW=aW*hDivWidth/100;
      mercawaredeb.traceln(3,"getAvailableSize vW="+vW);
      aW-=vW;
    }
    int aH=getHeight()-frmI.top-frmI.bottom-12;
    return new Dimension(aW,aH);
  }

  public void setAllVisible(boolean newstate){
    mercawaredeb.traceln(3,"setAllVisible __START("+newstate+")");
    menuPan.setVisible(newstate);
    statusPan.setVisible(newstate);
    if(prfrm!=null){
      rpane.setVisible(newstate);
    }else{
      mpan.setVisible(newstate);
    }
  }

  /**
   * Resetting to 0 before the OR leaves each mask's flag at exactly 0xeffffffe; every field gets
   * 2147475454.
   */
  public void setAllForUpdate(){
    mercawaredeb.traceln(8,"setAllForUpdate _________START");
    if(mpan.mpar!=null){
      mpan.mpar.stateFlag=0;
      mpan.mpar.stateFlag|=0xeffffffe;
      setMaskForUpdate(mpan.mpar.mfieldvec,2147475454);
    }
    if(mpan.par!=null){
      mpan.par.stateFlag=0;
      mpan.par.stateFlag|=0xeffffffe;
      setMaskForUpdate(mpan.par.mfieldvec,2147475454);
    }
  }

  /**
   * Overwrites the state flags of every field in vec; vec must not be null.
   */
  public void setMaskForUpdate(ArrayList vec,int flags){
    mercawaredeb.traceln(8,"_setMaskForUpdate ############# START");
    for(int i=0;i<vec.size();i++){
      ((mercawareFPar)vec.get(i)).stateFlag=flags;
    }
  }

  protected void callHelper(String urlstr,String flag) throws Exception {
    callHelper(new URL(urlstr),flag);
  }

  /**
   * Applet mode only. Without canself the URL always opens in a new browser window; otherwise it
   * opens in the frame named by flag, or by default when flag is empty. Without an applet context
   * the frame beeps and shows an error dialog.
   */
  protected void callHelper(URL url,String flag) throws Exception {
    mercawaredeb.traceln(3,"callHelper __START(url:"+url+") flag["+flag+"]");
    if(apl!=null){
      AppletContext ac=null;
      try{
        ac=apl.getAppletContext();
        mercawaredeb.traceln(3,"callHelper AppletContext: "+mercawaredeb.clname(ac));
      }catch(Exception ex){
        mercawaredeb.traceln(3,"callHelper EXC: "+ex);
        mercawaredeb.exceptionstack(3,ex);
      }
      if(ac!=null){
        if(!apl.canself){
          mercawaredeb.traceln(3,"callHelper canself==FALS");
          ac.showDocument(url,"_blank");
        }else if((flag!=null)&&(flag.length()>0)){
          mercawaredeb.traceln(3,"callHelper ________ mit URL/FLAG");
          ac.showDocument(url,flag);
        }else{
          mercawaredeb.traceln(3,"callHelper ________ mit URL");
          ac.showDocument(url);
        }
      }else{
        Toolkit.getDefaultToolkit().beep();
        showEssErrorDialog("Druck fehlgeschlagen: Applet hat keine Erlaubnis zum Schreiben",title);
      }
    }
  }

  /**
   * Builds codebase + handbuch/ + language/mask plus suffix, and /field when a field is given, all
   * lowercased. Example: language de, mask Kunde, mask number with bit 0x20000000 and field Name
   * end in handbuch/de/kunde_select/name. If building the URL throws, the codebase itself is
   * returned; without apl the result is null.
   */
  URL currentHelpURL(String fieldname,
                     String maskname, int masknum){
    URL url=null;
    String fname=new
           String(language.toLowerCase()+"/"+
                  maskname.toLowerCase()+
                  MASKSUFFIX(masknum));
    if((fieldname!=null)&&(fieldname.length()>0))
    {
      fname=new String(fname+"/"+fieldname.toLowerCase());
    }
    if(fname!=null)
    {
    if(apl!=null){
      url=apl.codebase;
      if(url!=null){
        try{
          url=new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getFile()+"handbuch/"+fname);
        }catch(Exception e){
          mercawaredeb.traceln(3,"HELP "+ url+" event " + e);
          mercawaredeb.exceptionstack(2,e);
        }
      }
    }
    }
    return url;
  }

  /**
   * Tests the bits in order, so a later set bit overrides an earlier one: with 0x40000000 and
   * 0x4000000 both set the suffix is _imex.
   */
  String MASKSUFFIX(int flags){
    String suffix="";
    if((flags&0x40000000)!=0){
      suffix="_survey";
    }
    if((flags&0x20000000)!=0){
      suffix="_select";
    }
    if((flags&0x10000000)!=0){
      suffix="_survo";
    }
    if((flags&0x8000000)!=0){
      suffix="_order";
    }
    if((flags&0x4000000)!=0){
      suffix="_imex";
    }
    return suffix;
  }

/**
 * Collapses doubled slashes in the path and rebuilds the URL if that changed anything. For a path
 * naming the helper script, downloads the response into a temporary .ps file and starts the
 * program configured for its content type on it. Returns true only when such a program was
 * started.
 */
private boolean handleself(String mime, // example = "text/html"
                                java.net.URL url){
  mercawaredeb.traceln(4,"handleself ___START("+
                   "mime="+mime+", "+
                   "url: "+url+
                 ")");
  int i;
  boolean newurl=false;
  String path = url.getPath();
  mercawaredeb.traceln(4,"handleself ___url.getPath="+path);
  // collapse double slashes in the path
  while((i = path.indexOf("//")) > 0) {
    newurl=true;
    mercawaredeb.traceln(4,"handleself substring(0,"+i+")="+path.substring(0, i));
    mercawaredeb.traceln(4,"handleself substring("+(i+1)+","+path.length()+")="+
        path.substring(i+1, path.length()));
    // Drops the second slash; since only indices above 0 are searched, a leading // stays.
    // Example: /a//b becomes /a/b.
    path = path.substring(0, i) + path.substring(i+1, path.length());
  }
  mercawaredeb.traceln(4,"handleself path="+path);
  mercawaredeb.traceln(4,"handleself newurl="+newurl);
  if(newurl){
    try {
      mercawaredeb.traceln(4,"handleself url.Query="+url.getQuery()+
                           ", url.Protocol="+url.getProtocol()+
                           ", url.Host="+url.getHost()+
                           ", url.Port="+url.getPort()+
                           ";");
      url=new URL(url.getProtocol(), url.getHost(), url.getPort(),
                  path+(url.getQuery()!=null?"?"+url.getQuery():""));
      mercawaredeb.traceln(4,"handleself new_url="+url);
    } catch(Exception e) {
      mercawaredeb.traceln(3,"new URL failed: " + e);
      mercawaredeb.exceptionstack(2,e);
    }
  }
  if(path!=null&&path.indexOf("mxhelper.cgi")!=-1){
    mercawaredeb.traceln(4,"handleself "+
          "(path!=NULL) && path.indexOf(mxhelper.cgi)=="+path.indexOf("mxhelper.cgi"));
    try {
      URLConnection uc = url.openConnection();
      String ct;
      ct = uc.getContentType();
      mercawaredeb.traceln(4,"handleself uc:"+uc);
      mercawaredeb.traceln(4,"handleself uc.getContentType: "+ct);
      String appl=fhelp.applByMime(ct);
      if(appl!=null){
        mercawaredeb.traceln(4,"handleself appl: "+appl);
        // Without a temporary directory the caller handles the URL instead.
        if(mercawaredeb.tmpdir==null)
        {
          return false;
        }
        byte[] b=new byte[4096];
        DataInputStream dis=mercawareCom.createDIS(uc.getInputStream());
        File of;
        FileOutputStream os = null;
        try {
          of = File.createTempFile("Ess",".ps",mercawaredeb.tmpdir);
          os = new FileOutputStream(of.getPath());
          while ((i=dis.read(b))>0)
            {os.write(b,0,i);}
          mercawaredeb.traceln(9,"handleself b["+new String(b)+"]");
          os.flush();
        } finally {
          if(os!=null)
            os.close();
          dis.close();
        }
        mercawaredeb.traceln(4,"handleself of(length="+of.length()+"): "+of);
        mercawareProcController proc=new mercawareProcController(this,of,null,appl+" "+of.getPath(),0);
        proc.start();
    if(apl.esock.isoffline)
          {apl.esock.close();}
    dis=null;
        mercawaredeb.traceln(3,"handleself return=>TRUE");
        return true;
      }
    }
    catch (Exception e) {
      System.err.println(": connect failed: " + e);
      e.printStackTrace();
    }
  }
  mercawaredeb.traceln(3,"handleself return=>FALSE");
  return false;
}

private Process startproc(String mime, // example = "text/html"
                                java.net.URL url,
                                String title,
                                String fname,
                                boolean dodesktop){
  mercawaredeb.traceln(3,"startproc ___START("+
                   "mime["+mime+"]"+
                   " url:"+url+
                   ", title["+title+"]"+
                   " fname["+fname+"]"+
                 ")");
  String file=null;
  String com=null;
  String aplname=null;
  Process process=null;
  mercawaredeb.traceln(3,"startproc apl:" + apl);
  mercawaredeb.traceln(3,"startproc fhelp:" + fhelp);
  mercawaredeb.traceln(3,"startproc mime:" + mime);
  mercawaredeb.traceln(3,"startproc fname:" + fname);
  // Programs are picked only when writing is permitted: first by the file suffix, then by the MIME
  // type.
  if((apl.writeperm>0)&&(fhelp!=null)){
    aplname=fhelp.applBySuff(fname);
    mercawaredeb.traceln(3,"startproc applbysuff(" + fname + ")"
                       +" aplname[" + aplname + "]");
    if((aplname==null)||(aplname.length()==0))
    {
      aplname=fhelp.applByMime(mime);
      mercawaredeb.traceln(3,"startproc applbymime(" + mime + ")"
                         +" aplname[" + aplname + "]");
    }
  }
  // With a file name, the file is the argument. With a URL, handleself may finish the job itself
  // (null is returned); a program named self opens the built-in editor frame; otherwise the URL
  // text is the argument.
  if(aplname!=null){
    if(fname!=null)
       {
      mercawaredeb.traceln(3,"startproc file from fname");
      file=fname;
       }
    else
    {
      if(url!=null){
        mercawaredeb.traceln(3,"startproc url!=NULL");
          if(handleself(mime, url)==false){
          mercawaredeb.traceln(3,"startproc handleself==FALSE");
            if(aplname.equals("self"))
              {
          mercawaredeb.traceln(3,"startproc aplname==self");
            if(editfrm==null) {
                editfrm=new mercawareEditorFrame(this);
    }
            editfrm.showhilfe(url,title);
            return null;
      }else
            {
              if(url!=null){
                mercawaredeb.traceln(3,"startproc file from URL");
            file=url.toString();
              }
            }
          }else{
            return null;
          }
      }
    }
    if(file!=null){
      String msg=null;
      int ind=0;
      String[] cmdarray=null;
      Runtime r=Runtime.getRuntime();
      // try each configured program until one starts
      StringTokenizer st=new StringTokenizer(aplname,",");
      // Comma-separated programs are tried in order until one starts.
      while(    st.hasMoreTokens()&&
          (process==null)){
        msg=null;
        com=st.nextToken();
        mercawaredeb.traceln(3,"startproc com["+com+"]");
        cmdarray=mercawareTypes.getArguments(com,file);
        mercawaredeb.traceln(3,"startproc cmdarray.length="+cmdarray.length);
        msg=mercawareTypes.argsToStr(cmdarray);
        if(msg!=null)
        {
          com=msg;
        }else{
          com=com+ " " + file;
        }
        try {
          mercawaredeb.traceln(4,"startproc before exec com<"+com+">");
          process=r.exec(cmdarray);
          mercawaredeb.traceln(4,"startproc after exec process:"+process);
        } catch (Exception e) {
          System.err.println("EXCEPTION: cannot exec <"+com+ " " + file + ">, " + e);
          mercawaredeb.exceptionstack(2,e);
        }
      }
    }
  }
  // When no program started and dodesktop is set, the desktop opens the file, or browses the URL
  // when there is no file name; success returns null without a message.
  if(process==null&&dodesktop&&Desktop.isDesktopSupported()) {
      Desktop desktop=Desktop.getDesktop();
      mercawaredeb.traceln(3,"startproc DesktopSupported");
      // a URL (a help page) goes to the desktop's browser, a file to its program
      if (desktop.isSupported(fname==null?Desktop.Action.BROWSE:Desktop.Action.OPEN)) {
          mercawaredeb.traceln(3,"startproc Desktop.Action.OPEN");
        try {
          if(fname==null) desktop.browse(url.toURI()); else {
            File f=new File(fname);
            mercawaredeb.traceln(3,"startproc open: "+f);
          desktop.open(f);
          }
        return null;
        } catch(Exception e){
          System.err.println("startproc open exception "+e);
        }
      }
  }
  if(process==null){
    String msg="Kein Startprogramm f\u00fcr"+"["+(url!=null?url.toString():fname)+"]"+
               " gefunden.";
      // The message names a start program, or an editor when dodesktop is false.
      if(!dodesktop)
      msg="Keinen Editor f\u00fcr"+"["+(url!=null?url.toString():fname)+"]"+
          " gefunden.";
    mercawareTypes.showmsg(this,msg,
                         null,1);
  }
  mercawaredeb.traceln(4,"startproc return: "+process);
  return process;
}

    public void showTechHelp(String fieldname, String maskname, int masknum)
    {
        mercawaredeb.traceln(3, "showTechHelp __START(" + "fieldname=" + fieldname + ", maskname=" + maskname + ", masknum=" + masknum + ")");
        try
        {
            // Shows the field name and the mask name with its uppercased suffix in an information
            // dialog.
            showEssDialog(this, "Feld: " + fieldname + "\nMaske: " + maskname + MASKSUFFIX(masknum).toUpperCase(), "Technische Daten", "help.png", -1, 1, true, null);
        }
        catch (Exception e)
        {
            System.err.println("mercawareField " + fieldname + " throws Exception: " + e);
            e.printStackTrace(System.err);
        }
    }

    public void showHelpBrowser(String fieldname, String maskname, int masknum)
    {
        mercawaredeb.traceln(3, "showHelpBrowser __START(" + "fieldname=" + fieldname + ", maskname=" + maskname + ", masknum=" + masknum + ")");
        try
        {
            URL url = currentHelpURL(fieldname, maskname, masknum);
            mercawaredeb.traceln(3, "showHelpBrowser url: " + url);
            if (url != null)
            {
                // The browser target comes from string key 11236; an unknown key yields an empty
                // target.
                String tmp = getStringForKey(11236);
                if (tmp == null)
                {
                    tmp = "";
                }
                // writeperm 0 means applet mode and the applet context; otherwise an external
                // program or the desktop browser opens the page.
                if (apl.writeperm == 0)
                {
                    mercawaredeb.traceln(3, "showHelpBrowser _________IS_Applet");
                    callHelper(url, tmp);
                }
                else
                {
                    mercawaredeb.traceln(3, "showHelpBrowser _________NO_Applet");
                    startproc("help/html", url, tmp, null, true);
                }
            }
        }
        catch (Exception e)
        {
            System.err.println("mercawareField " + fieldname + " throws Exception: " + e);
            e.printStackTrace(System.err);
        }
    }

    public void showMailBrowser(String cont)
    {
        try
        {
            // cont is prefixed with mailto: and opened like any other URL.
            URL url = new URL("mailto:" + cont);
            if (apl.writeperm == 0)
            {
                callHelper(url, "_top");
            }
            else
            {
                startproc("application/browser", url, "", null, true);
            }
        }
        catch (Exception f)
        {
        }
    }

    public void showUrlBrowser(String cont)
    {
        mercawaredeb.traceln(3, "showUrlBrowser ___START(cont=" + cont + ")");
        try
        {
            // Both branches parse cont as a URL.
            if (apl.writeperm == 0)
            {
                mercawaredeb.traceln(3, "showUrlBrowser _________IS_Applet");
                URL url = new URL(cont);
                mercawaredeb.traceln(3, "showUrlBrowser _____url: " + url);
                callHelper(url, "_top");
            }
            else
            {
                mercawaredeb.traceln(3, "showUrlBrowser _________NO_Applet");
                startproc("application/browser", new URL(cont), "", null, true);
            }
        }
        catch (Exception f)
        {
            System.err.println("exception " + f);
            f.printStackTrace();
        }
    }

    /**
     * Resolves cont relative to the codebase directory, adding a slash when the codebase path
     * lacks one. Example: codebase path /app and cont img/a.png give /app/img/a.png. Nothing
     * happens without a codebase.
     */
    public void showImageBrowser(String cont)
    {
        mercawaredeb.traceln(3, "showImageBrowser ___START(cont[" + cont + "]");
        if (apl == null || apl.codebase == null)
        {
            mercawaredeb.traceln(3, "showImageBrowser ___RETURN (codebase==NULL)");
            return;
        }
        URL u = apl.codebase;
        mercawaredeb.traceln(3, "showImageBrowser u.getProtocol[" + u.getProtocol() + "] u.getHost[" + u.getHost() + "] u.getPort[" + u.getPort() + "] u.getFile[" + u.getFile() + "]");
        try
        {
            String file = u.getFile();
            if (!file.endsWith("/"))
            {
                file = file + "/";
            }
            u = new URL(u.getProtocol(), u.getHost(), u.getPort(), file + cont);
            mercawaredeb.traceln(3, "showImageBrowser u[" + u + "]");
            if (apl.writeperm == 0)
            {
                mercawaredeb.traceln(3, "showImageBrowser _________IS_Applet");
                callHelper(u, "_top");
            }
            else
            {
                mercawaredeb.traceln(3, "showImageBrowser _________NO_Applet");
                startproc("application/browser", u, "", null, true);
            }
        }
        catch (Exception e)
        {
            System.err.println("exception " + e);
            e.printStackTrace();
        }
    }

    /**
     * In applet mode filename is parsed as a URL and shown through the browser, returning null;
     * otherwise the started process is returned, or null when the desktop handled the file or
     * nothing started.
     */
    public java.lang.Process showMimeBrowser(String mimetype, String filename, boolean desk)
    {
        mercawaredeb.traceln(3, "showMimeBrowser __START mimetype[" + mimetype + "],filename[" + filename + "]");
        java.lang.Process proc = null;
        try
        {
            if (apl.writeperm == 0)
            {
                mercawaredeb.traceln(3, "showMimeBrowser CALL callHelper");
                callHelper(filename, "_top");
            }
            else
            {
                mercawaredeb.traceln(4, "showMimeBrowser CALL startproc " + filename);
                proc = startproc(mimetype, null, "", filename, desk);
            }
        }
        catch (Exception e)
        {
            mercawaredeb.traceln(3, "showMimeBrowser EXCEPTION:" + e);
        }
        return proc;
    }

  
    /**
     * 26 pixels scaled, plus one rounding pixel off 100 percent. Example: 150 percent gives 40.
     */
    public int getTitelHeigth()
    {
        return 26 * curscale / 100 + (((curscale != 100) ? 1 : 0));
    }

    public void setFocusBorderState(boolean state)
    {
        if (focbrd != null)
        {
            focbrd.setFocusBorderState(state);
        }
    }

    /**
     * When the field is null or refuses the border state, the shared focus border is switched off;
     * otherwise it moves to the field.
     */
    public void setfocusedborder(mercawareField f, boolean state)
    {
        if (f == null || !f.setBorderState(state, editStatus))
        {
            setFocusBorderState(false);
        }
        else
        {
            setFocusedBorder(f);
        }
    }

    public void setFocusedBorder(mercawareField f)
    {
        if (focbrd == null)
        {
            focbrd = new mercawareFocusBorder(this);
        }
        focbrd.setFocusedBorder(f);
    }

    public void resetFBWidth(int width)
    {
        mercawaredeb.traceln(3, "resetFBWidth __START width=" + width);
        fbw = width;
    }

    public void resetFBTypeColor()
    {
        mercawaredeb.traceln(3, "resetFBTypeColor __START");
        if (focbrd != null)
        {
            focbrd.resetFBTypeColor();
        }
    }

  
    /**
     * Parks the keyboard focus on the sink button, whose listener then takes down any open table
     * cell editor.
     */
    public void safeFocus()
    {
        boolean rfiw = fbt.requestFocusInWindow();
        mercawaredeb.traceln(3, "safeFocus fbt.requestFocusInWindow=" + rfiw);
    }

    /**
     * Detaches the shared text windows and the table popup from their current field and closes the
     * goto dialog.
     */
    public void clearSharedComps()
    {
        mercawaredeb.traceln(9, "clearSharedComps __START");
        if (ftafr != null)
        {
            mercawaredeb.traceln(9, "clearSharedComps ftaft_cleared");
            ftafr.setField(null);
        }
        if (mtafr != null)
        {
            mercawaredeb.traceln(9, "clearSharedComps mtaft_cleared");
            mtafr.setField(null);
        }
        if (tarpopup != null)
        {
            mercawaredeb.traceln(9, "clearSharedComps tarpopup_cleared");
            tarpopup.Update(null);
            tarpopup.setVisible(false);
            if (tarpopup.dialog != null)
            {
                tarpopup.dialog.setVisible(false);
            }
        }
        if (gotodi != null)
        {
            gotodi.close();
        }
    }

    /**
     * Sends msg with command sd for the current mask. For sd 45 the connection id is stored in
     * apl.gotowfrmid; other commands set cursor type 3 (the AWT wait cursor) and unblock sending
     * before the message goes out.
     */
    public void goToMaskAction(String msg, int sd)
    {
        mercawaredeb.traceln(3, "goToMaskAction __START");
        if (msg != null && msg.length() > 0 && mpan.par != null  && apl!=null)
        {
            mercawaredeb.traceln(3, "goToMaskAction msg[" + msg + "] masknum=" + mpan.par.masknum + " sd=" + mercawaredeb.sdcom(sd));
            safeFocus();
            if (sd == 45)
            {
                apl.gotowfrmid = connid;
            }
            else
            {
                setcursortype(3);
                synchronized (mayssyncher)
                {
                    MaySended(true);
                    setGPVisible(false);
                }
            }
            byte[] data = apl.ecom.createMsg(this, null, msg, -1, sd, mpan.par.masknum, null, null);
            apl.ecom.sndmsg(this, data, sd, 0, 0);
        }
        else
        {
            mercawaredeb.traceln(3, "mercawareMenuBar gotomask actionPerformed SEND FAILED");
        }
    }

    public void setFocusInPanel()
    {
        setFocusInPanel(true);
    }

    /**
     * Chooses and focuses the target for focusedPanel. A pending focdir first moves the mask focus
     * to a neighbour. A focused field that is missing, hidden or has faccess below 2 is replaced
     * by the first visible focusable field, trying the head of the tab sequence before the mask
     * fields in list order. In the mask, a field with an iffield hands focus to it or to its
     * pulldown, and the title gets a colored background with white text.
     */
    public void setFocusInPanel(boolean setintern)
    {
        mercawaredeb.traceln(6, "setFocusInPanel __START focusedPanel=" + ((focusedPanel == 2) ? "mercawareconst.LIST" : ((focusedPanel == 3) ? "mercawareconst.TREE" : "MASK"))); 
        if (mpan.par == null)
        {
            mercawaredeb.traceln(3, "setFocusInPanel __BREAK mpan.par=" + mpan.par + " isActive=" + isActive());
            return;
        }
        mercawaredeb.traceln(6, "setFocusInPanel CURR focusedObj:" + ((mpan.par.focusedObj != null) ? mpan.par.focusedObj.sprint() : "NULL"));
        mercawaredeb.traceln(6, "setFocusInPanel focdir=" + focdir);
        if (focdir >= 0)
        {
            if ((mpan.par.focusedObj != null) && (mpan.par.focusedObj.par != null))
            {
                mercawareField distComp = (mercawareField) mpan.par.focusedObj.par.getFocusElem(focdir);
                if (distComp != null)
                {
                    mercawaredeb.traceln(3, "setFocusInPanel distComp=" + distComp.shortString());
                    mpan.par.focusedObj = distComp;
                }
            }
        }
        focdir = -1;
        if ((mpan.par.focusedObj == null) || (mpan.par.focusedObj.isVisible() == false) || (mpan.par.focusedObj.par == null) || (mpan.par.focusedObj.par.faccess < 2))
        {
            mercawaredeb.traceln(6, "setFocusInPanel case 1.1 " + ((mpan.par.focusedObj != null) ? (" isVisible=" + (mpan.par.focusedObj.isVisible()) + ((mpan.par.focusedObj.par != null) ? (" faccess<j6.os_write=>" + (mpan.par.focusedObj.par.faccess < 2)) : "par==null")) : "focusedObj==null"));
            int i = 0;
            mercawareFPar tmpPar = null;
            // This lookup fills tmpPar for the index -1 pass of the loop below.
            if (cr.tabseq.size() > 0)
            {
                tmpPar = (mercawareFPar) mpan.par.hels.get(cr.tabseq.get(0));
                mercawaredeb.traceln(3, "setFocusInPanel focPar from tabseq: " + ((tmpPar != null) ? tmpPar.sprint() : "NULL"));
            }
            // index -1 checks the tab sequence start before the mask fields
            for (i = -1; i < mpan.par.mfieldvec.size(); i++)
            {
                if (i >= 0)
                {
                    tmpPar = (mercawareFPar) mpan.par.mfieldvec.get(i);
                }
                // Fields with ftype 45 qualify even when not marked focusable.
                if ((tmpPar != null) && (tmpPar.isFocusable || tmpPar.ftype==45) && (tmpPar.obj != null) && (tmpPar.obj.isVisible()))
                {
                    mercawaredeb.traceln(6, "setFocusInPanel case 1: set_focusedObj: " + tmpPar.sprint());
                    setFocObj(tmpPar.obj);
                    break;
                }
            }
        }
        else
        {
            mercawaredeb.traceln(6, "setFocusInPanel EXIST focusedObj: " + mpan.par.focusedObj.par.sprint());
        }
        // The list and tree cases fall through when their view is hidden, so focus then ends in
        // the mask.
        switch (focusedPanel)
        {
            case 2:
                mercawaredeb.traceln(6, "setFocusInPanel case 2(mercawareconst.LIST): 0");
                if (listState())
                {
                    mercawaredeb.traceln(7, "setFocusInPanel case 2: 1");
                    if (ListPanel.list.getModel().getSize() != 0)
                    {
                        mercawaredeb.traceln(7, "setFocusInPanel case 2: SelectedIndex=" + ListPanel.list.getSelectedIndex());
                        if (ListPanel.list.getSelectedIndex() == -1)
                        {
                            mercawaredeb.traceln(7, "setFocusInPanel case 2: setSelectedIndex(0)");
                            // With nothing selected, the first list row is selected before
                            // focusing.
                            ListPanel.list.setSelectedIndex(0);
                        }
                    }
                    ListPanel.requestfocus();
                    break;
                }
            case 3:
                mercawaredeb.traceln(6, "setFocusInPanel case 3(mercawareconst.TREE): 0");
                if (treeState())
                {
                    mercawaredeb.traceln(7, "setFocusInPanel case 3: 1");
                    TreePanel.requestfocus();
                    break;
                }
            case 1:
                mercawaredeb.traceln(6, "setFocusInPanel case 1(MASK): 0");
                if (mpan.par.focusedObj != null)
                {
                    mercawaredeb.traceln(6, "setFocusInPanel _______focusfield_2: frm.isActive=" + isActive() + " par: " + mpan.par.focusedObj.shortString());
                    if ((mpan.par.focusedObj.iffield != null) && (mpan.par.focusedObj.iffield.par != null))
                    {
                        mercawaredeb.traceln(3, "setFocusInPanel MASK focusedObj.iffield!=null");
                        if (mpan.par.focusedObj.iffield.ifpd != null)
                        {
                            mercawaredeb.traceln(3, "setFocusInPanel MASK ifpd.setVisible(TRUE)");
                            mpan.par.focusedObj.iffield.ifpd.setIFPDVisible();
                            if (setintern)
                            {
                                mpan.par.focusedObj.setFocusIntern();
                            }
                            setfocusedborder(mpan.par.focusedObj, true);
                        }
                        else
                        {
                            mercawaredeb.traceln(3, "setFocusInPanel MASK ifpd==NULL");
                            if (setintern)
                            {
                                mpan.par.focusedObj.iffield.setFocusIntern();
                            }
                            setfocusedborder(mpan.par.focusedObj.iffield, true);
                        }
                    }
                    else
                    {
                        if (setintern)
                        {
                            mpan.par.focusedObj.setFocusIntern();
                        }
                        setfocusedborder(mpan.par.focusedObj, true);
                    }
                    mpan.titleObj.setBackground(new Color(0xbb, 0x31, 0x2b));
                    mpan.titleObj.setForeground(new Color(0xff, 0xff, 0xff));
                }
                break;
        }
        mercawaredeb.traceln(6, "setFocusInPanel _______END frm.isActive=" + isActive());
    }

    public void setFocObj(mercawareField newfo)
    {
        mercawaredeb.traceln(4, "setFocObj __START(" + ((newfo == null) ? "NULL" : ((newfo.tar != null) ? (mercawaredeb.clname(newfo.tar)) : ((newfo.tf != null) ? (mercawaredeb.clname(newfo.tf)) : "tf/tar=NULL"))) + ")");
        mercawaredeb.traceln(4, "setFocObj " + ((newfo == null) ? ("newfo==NULL") : (newfo.sprint())));
        if (mpan.par != null)
        {
            mpan.par.focusedObj = newfo;
        }
        else
        {
            mercawaredeb.traceln(4, "setFocObj FAILED");
        }
    }

    /**
     * Darkens the title of whichever panel focusedPanel names; the list and tree cases need those
     * panels to exist.
     */
    public void resetFocusedTitel()
    {
        Color c = Color.darkGray;
        mercawaredeb.traceln(7, "resetFocusedTitel Start_color: " + c);
        switch (focusedPanel)
        {
            case 1:
                mpan.titleObj.setBackground(c);
                mercawaredeb.traceln(7, "resetFocusedTitel case_1");
                break;
            case 2:
                ListPanel.tlabel.setBackground(c);
                mercawaredeb.traceln(7, "resetFocusedTitel case_2");
                break;
            case 3:
                TreePanel.tlabel.setBackground(c);
                mercawaredeb.traceln(7, "resetFocusedTitel case_3");
                break;
        }
    }

    /**
     * Edit mode only. Merges dirty clipboard entries into the mask and, when menu or mask fields
     * are dirty, asks whether to save. Yes saves them, No resets the dirty masks, and any other
     * answer, such as closing the dialog, counts as cancel. ret[0] false means cancelled; ret[1]
     * false means something was saved.
     */
    public boolean[] saveFieldsChanges(boolean removeall, boolean withcancel)
    {
        mercawaredeb.traceln(4, "saveFieldsChanges ___START  (removeall=" + removeall + ", withcancel=" + withcancel + ")");
        boolean ret[] 
                = {true, true};
        if (!editStatus)
        {
            mercawaredeb.traceln(4, "saveFieldsChanges RETURN[true,true] _NO_EditModus");
            return ret;
        }
        this.checkClipboard(removeall);
        boolean menudirty 
                = this.maskOperation(mpan.mpar, 1);
        mercawaredeb.traceln(4, "saveFieldsChanges 1menudirty=" + menudirty);
        boolean maskdirty 
                = this.maskOperation(mpan.par, 1);
        mercawaredeb.traceln(4, "saveFieldsChanges 2maskdirty=" + maskdirty);
        if (menudirty || maskdirty)
        {
            int response 
                    = showEssConfirmDialog(getStringForKey(11252), getStringForKey(11233), (withcancel ? 1 : 0));
            mercawaredeb.traceln(5, "saveFieldsChanges _____3");
            if (response == 0)
            {
                mercawaredeb.traceln(5, "saveFieldsChanges _____4.0 " + "YES_OPTION");
                if (menudirty)
                {
                    mercawaredeb.traceln(4, "saveFieldsChanges _____4.1 SAVE_MENU");
                    mercawareTypes.saveNewParam(this, null, mpan.mpar);
                    ret[1] = false;
                }
                if (maskdirty)
                {
                    mercawaredeb.traceln(4, "saveFieldsChanges _____4.2 SAVE_MASK");
                    mercawareTypes.saveNewParam(this, null, mpan.par);
                    ret[1] = false;
                }
            }
            else if (response == 1)
            {
                mercawaredeb.traceln(5, "saveFieldsChanges _____5.0 " + "NO_OPTION");
                if (menudirty)
                {
                    mercawaredeb.traceln(5, "saveFieldsChanges _____5.1 RESET_MENU");
                    maskOperation(mpan.mpar, 2);
                }
                if (maskdirty)
                {
                    mercawaredeb.traceln(5, "saveFieldsChanges _____5.2 RESET_MASK");
                    maskOperation(mpan.par, 2);
                }
            }
            else
            {
                mercawaredeb.traceln(5, "saveFieldsChanges _____6 " + "CANCEL_OPT");
                ret[0] = false;
            }
        }
        // The clipboard is trimmed only when the user did not cancel.
        if (ret[0])
        {
            this.removeClipboard(removeall);
        }
        mercawaredeb.traceln(4, "saveFieldsChanges ___END ret[0](value)=" + ret[0] + ", ret[1]=" + ret[1]);
        return ret;
    }

    /**
     * Resends the tree's selected node; nothing happens without a selection.
     */
    public void sendDummyJump()
    {
        TreePath tpath = TreePanel.tree.getSelectionPath();
        if (tpath == null)
        {
            return;
        }
        DefaultMutableTreeNode tnode 
                = (DefaultMutableTreeNode) tpath.getLastPathComponent();
        TreePanel.tree.sendTreeMsg(null, tnode, true);
    }

    /**
     * For each dirty entry whose key is not yet in the mask, a clone keeping the cut and dirty
     * flags is added to both the field hash and the field list; clean entries and keys already
     * present are skipped. Needs a loaded mask.
     */
    public void checkClipboard(boolean removeall)
    {
        mercawaredeb.traceln(4, "checkClipboard ______START(removeall=" + removeall + ")");
        if (clboard == null)
        {
            return;
        }
        mercawaredeb.traceln(4, "checkClipboard __clboard.size=" + clboard.size());
        mercawareFPar twin, tmp 
                = null;
        int i;
        for (i = 0; i < clboard.size(); i++)
        {
            tmp = (mercawareFPar) clboard.get(i);
            mercawaredeb.traceln(4, "checkClipboard _tmp:" + tmp.sprint());
            if (tmp.isdirty() == false)
            {
                mercawaredeb.traceln(4, "checkClipboard not_tmp.isdirty =>CONTINUE");
                continue;
            }
            twin = (mercawareFPar) mpan.par.hels.get(tmp.key_num);
            if (twin == null)
            {
                mercawaredeb.traceln(4, "checkClipboard _twin==NULL");
                mercawaredeb.traceln(4, "checkClipboard _elements.add(tmp): " + tmp.print());

                twin = tmp.parclone(tmp.place);
                twin.cutout = tmp.cutout;
                mercawaredeb.traceln(4, "checkClipboard set_isdirty=>true");

                twin.setdirty(tmp.isdirty());

                // clear the access bits 2 and 4 of the inserted copy
                twin.faccess &= ~(6);

                // Datenhaltung
                mpan.par.hels.put(twin.key_num, twin);
                mpan.par.mfieldvec.add(twin);
            }
        }

    }

    /**
     * removeall empties the clipboard; otherwise only entries marked cutout are kept.
     */
    public void removeClipboard(boolean removeall)
    {
        mercawaredeb.traceln(4, "removeClipboard ___START (removeall=" + removeall + ")");
        if (clboard == null)
        {
            return;
        }
        if (removeall)
        {
            clboard = new ArrayList(10);
        }
        else
        {
            mercawaredeb.traceln(4, "removeClipboard __clboard.size(old)=" + clboard.size());
            mercawareFPar par 
                    = null;
            int i;
            ArrayList newv 
                    = new ArrayList(10);
            for (i = 0; i < clboard.size(); i++)
            {
                par = (mercawareFPar) clboard.get(i);
                if (par.cutout)
                {
                    newv.add(par);
                }
            }
            clboard = newv;
            mercawaredeb.traceln(4, "removeClipboard __clboard.size(new)=" + clboard.size());
        }
    }

    /**
     * Operation 1 reports whether any field is dirty, stopping at the first. Operation 2 resets
     * every field, clears its dirty flag and sets frtype to -1 except for ttype 10016. Operation 3
     * duplicates each field's parameters. Only operation 1 can return true, and a null mask
     * returns false.
     */
    private boolean maskOperation(mercawareMPar mpar, int operation)
    {
        if (mpar == null)
        {
            return false;
        }
        int size 
                = 0;
        mercawareFPar par 
                = null;
        boolean ret 
                = false;
        size = mpar.mfieldvec.size();
        for (int i = 0; i < size; i++)
        {
            par = (mercawareFPar) mpar.mfieldvec.get(i);
            if (operation == 1)
            {
                mercawaredeb.traceln(8, "maskOperation __ISDIRTY");
                if (par.isdirty())
                {
                    ret = true;
                    mercawaredeb.traceln(3, "maskOperation __ISDIRTY par: " + par.sprint());
                    break;
                }
            }
            else if (operation == 2)
            {
                mercawaredeb.traceln(8, "maskOperation __RESET");
                par.resetParams();
                par.setdirty(false);
                if (par.ttype != 10016)
                {
                    par.frtype = -1;
                }
            }
            else if (operation == 3)
            {
                mercawaredeb.traceln(8, "maskOperation __DUPLICATE");
                par.duplicateParams();
            }
            else
            {
                mercawaredeb.traceln(8, "maskOperation UNKNOW_Operation");
            }
        }
        return ret;
    }

    public void duplicateAllParams()
    {
        mercawaredeb.traceln(5, "duplicateAllParams _______ START");
        if (mpan == null)
        {
            return;
        }
        this.maskOperation(mpan.par, 3);
        this.maskOperation(mpan.mpar, 3);
    }

    /**
     * Mask area scaled by curscale, starting 3 pixels in from the left.
     */
    public Rectangle getMaskBounds()
    {
        return new Rectangle(3, 0, columns * curscale / 100, maskrows * curscale / 100);
    }

    public Rectangle getErrBounds(boolean noscale)
    {
        Rectangle rec = new Rectangle(0, 0, columns, rowhei);
        mercawaredeb.traceln(9, "getErrBounds return:" + rec);
        return rec;
    }

    /**
     * Records this frame as the applet's current frame; any other window clears that link.
     */
    public void setActivWindow(Window win)
    {
        if (apl == null)
        {
            return;
        }
        if (win != null && win instanceof mercawareFrame)
        {
            apl.frm = (mercawareFrame) win;
        }
        else
        {
            apl.frm = null;
        }
    }

 // Referenz auf das momentan geoeffnete Childfenster

    // initialize locale strings
    public void resetLocaleStrings()
    {
      // button texts for option panes
      UIManager.put("OptionPane.noButtonText", getStringForKey(0x2bf6));
      UIManager.put("OptionPane.yesButtonText", getStringForKey(0x2bf5));
      UIManager.put("OptionPane.cancelButtonText",getStringForKey(0x2bf7));
      UIManager.put("OptionPane.okButtonText", getStringForKey(0x2bfd));
      // initialize locale-strings for colorchooser
      UIManager.put("ColorChooser.okText",getStringForKey(0x2bfd));
      UIManager.put("ColorChooser.cancelText", getStringForKey(0x2bf7));
      UIManager.put("ColorChooser.resetText", getStringForKey(0x2bed));
      UIManager.put("ColorChooser.previewText", getStringForKey(0x2c02));
      UIManager.put("ColorChooser.rgbNameText", getStringForKey(0x2bfe));
      UIManager.put("ColorChooser.rgbGreenText",getStringForKey(0x2c00));
      UIManager.put("ColorChooser.rgbBlueText",getStringForKey(0x2c01));
      UIManager.put("ColorChooser.rgbRedText",getStringForKey(0x2bff));
      UIManager.put("ColorChooser.swatchesRecentText", getStringForKey(0x2c1c));
      UIManager.put("ColorChooser.swatchesNameText", getStringForKey(0x2c1e));
      UIManager.put("ColorChooser.sampleText", getStringForKey(0x2c03));
    }

    public int showEssConfirmDialog(String strmsg, String title, int opt)
    {
      return showEssConfirmDialog(this,strmsg,title,opt);
    }

    public int showEssConfirmDialog(Component parent, String strmsg, String title, int opt)
    {
      return showEssDialog(parent, strmsg, title, "help.png", opt, JOptionPane.QUESTION_MESSAGE, true, null);
    }

    public int showEssErrorDialog(String strmsg, String title)
    {
      return showEssErrorDialog(this,strmsg,title);
    }

    public int showEssErrorDialog(Component parent, String strmsg, String title)
    {
      return showEssErrorDialog(parent, strmsg, title, true, null);
    }

    public int showEssErrorDialog(Component parent, String strmsg, String title, boolean modal, Object owner)
    {
      return showEssDialog(parent, strmsg, title, "error.png", -1, JOptionPane.ERROR_MESSAGE, modal, owner);
    }

    /**
     * An empty title falls back to the frame title, and the icon is loaded from the images path.
     * The dialog uses the bold mask font when one exists.
     */
    public int showEssDialog(Component parent, String strmsg, String title, String gifname, int opt, int msg, boolean modal, Object owner)
    {
        ImageIcon icon=null;
        if (apl!=null && (title==null || title.length()==0) )
           title=getTitle();
        if (gifname!=null)
          icon=mercawareTypes.iconFromHash(this, "images/"+gifname, null, true, true);

        return mercawareTypes.showEssOptionDialog(parent, strmsg, title, opt, msg, icon, null, null,
                    maskFont!=null ? maskFont.deriveFont(Font.BOLD) : null, modal, owner);
    }

    // holt das gerade den Focus besitzende mercawareField aus dem enclosingPanel (muss nicht unbedingt aktive Zelle einer mercawareTabelle sein!)
    public mercawareField getMaskFO()
    {
      if(mpan.par!=null)
        return mpan.par.focusedObj;
      else
        return null;
    }

    // ermittelt das erste mercawareField auf der Maske, wo der Focus gesetzt werden kann
    public mercawareField getFirstMaskField()
    {
      mercawareFPar stTmpPar=null;
      if(mpan.par!=null && mpan.par.mfieldvec!=null)
      {
        int stele=mpan.par.mfieldvec.size();
        ArrayList fields=mpan.par.mfieldvec;
        try
        {
          // Scans backward. A field with ftype 45 wins at once; otherwise the candidate moves to
          // any field lying at or above and at or left of it, so among equal positions the earlier
          // list entry wins.
          for(int mpi=stele-1;mpi>=0;mpi--)
          { mercawareFPar stCurPar=(mercawareFPar)fields.get(mpi);
            if(stCurPar.ttype==10016
               || !stCurPar.isFocusable || stCurPar.obj==null || stCurPar.obj.getParent()==null
               || !stCurPar.obj.isVisible())
              continue; // nur sichtbare, fokussierbare Komponenten
            if(stCurPar.ftype==45)
              { stTmpPar=stCurPar; // hauptframe gefunden => der wird genommen
                break;
              }
            if(stTmpPar==null)
              stTmpPar=stCurPar;
            else
              if((stTmpPar.fieldypos>=stCurPar.fieldypos) && (stTmpPar.fieldxpos>=stCurPar.fieldxpos))
                stTmpPar=stCurPar; // Vorgaenger: vor dem akt. Field
          }
        } catch(Exception e)  { mercawaredeb.traceln(0, "getFirstMaskField EXCEPTION:"+e); }
      }
      return (stTmpPar!=null ? stTmpPar.obj : null);
    }

    // sendet das Feld, das gerade den Focus hat
    public void sendFocusField() { sendFocusField(null); }

    /**
     * Outside edit mode, closes the focus field's pulldowns and sends it when it is free for
     * sending. A submask field instead has its table settings and changed cells saved.
     */
    public void sendFocusField(Object focobj)
    {
      mercawaredeb.traceln(3, "sendFocusField __START");
      if(!editStatus)
      {
        mercawareField fo=getMaskFO();
        if(fo!=null && fo.par!=null)
        {
          fo.closeAllPD(false);
          if(mercawareTypes.isFocusFreeForSend(fo.par))
          {
            mercawaredeb.traceln(8, "sendFocusField SEND FocusField");
            fo.par.sendField(fo.par.fieldnum, false, null, true, -1, false);
          }
          else
            if(fo.par.isSubmask())
            {
              mercawaredeb.traceln(3, "sendFocusField CALL saveCellChanges");
              mercawareTypes.savingTableSetting(this);
              mercawareTypes.saveCellChanges(this, fo, focobj); // Aenderungen in Tabellenzellen sichern
            }
        }
      }
    }

    // merkt sich die selektierte Zeile der Tabelle des Focusfeldes
    public void saveSelectedRow()
    {
     // Stores the table's selected row converted to a data position, and clears selectedRow so
     // that it is read again.
     mercawaredeb.traceln(5, "saveSelectedRow __START");
     mercawareField fo=getMaskFO();
     if(fo!=null && fo.par!=null)
     {
      if(fo.tar instanceof mercawareTable)
      {
       fo.setsrow(fo.par.dataIndToPos(((mercawareTable)fo.tar).getSelectedRow() ));
       fo.par.selectedRow=null;
       mercawaredeb.traceln(5, "saveSelectedRow SelectedRow="+((mercawareTable)fo.tar).getSelectedRow());
      }
     }
    }

    // holt das fuer ein Parfeld gueltige mercawareFPar des Frames zurueck
    public mercawareFPar getframe(mercawareFPar par)
    {
      // Frames are looked up by name in the mask's frame table; a field without a frame name gets
      // null.
      mercawareFPar ret=null;
      if(par.frmname!=null)
        ret=(mercawareFPar)mpan.par.frames.get(par.frmname);
      return ret;
    }

    /**
     * The first frame that fully contains fpar wins, and its name is written into fpar.frmname.
     */
    public boolean inFrame(mercawareFPar fpar, boolean checkfull)
    {
      boolean ret=false;
      mercawareFPar ftmp=null;
      Enumeration en=mpan.par.frames.elements();
      while(en.hasMoreElements())
      {
        ftmp=(mercawareFPar)en.nextElement();
        if(mercawareTypes.hasFullIntersection(this, fpar, ftmp, checkfull))
        {
          mercawaredeb.traceln(4, "inFrame __hasFullIntersection==TRUE");
          fpar.frmname=ftmp.frmname;
          ret=true;
          break;
        }
      }
      return ret;
    }

    /**
     * Fills the wildcards of the looked-up text with the given values.
     */
    public String getStringForKey(int key, String wcs1, String wcs2)
    {
      return mercawareTypes.replaceWiCa(getStringForKey(key),new String[]{wcs1,wcs2});
    }

    public String getStringForKey(int key, String wcs1)
    {
      return mercawareTypes.replaceWiCa(getStringForKey(key),new String[]{wcs1});
    }

    public String getStringForKey(int key) { return getStringForKeyS(key, null); }

    // liefert den String zum Key, sonst bustr bzw. den Key selbst
    public String getStringForKeyS(int key, String bustr)
    {
      // Falls back to bustr, else to the key as decimal text; for example an unknown key 11236
      // yields "11236".
      String tmp;
      if(htStrings==null || ((tmp=(String)htStrings.get(new Integer(key)))==null))
      {
        if(bustr!=null)
          tmp=bustr;
        else
          tmp=String.valueOf(key);
      }
      return tmp;
    }

    public boolean isPopupMenusVisible()
    {
      boolean ret=false;
      if(menubar!=null && menubar.mview.getPopupMenu().isVisible())
        ret=true;
      else
        if(contpop!=null && contpop.isVisible())
          ret=true;
      mercawaredeb.traceln(4, "isPopupMenusVisible ___return="+ret);
      return ret;
    }

    public void initViewPanel(int vtype)
    {
     // Type 3 builds the tree in the top half. Any other value builds the list in the bottom half
     // with the rows of the mask's navigation list, if there is one.
     if(vtype==3)
     {
       TreePanel=new ViewPanel(this,3); //Panel fuer die Hierachie
       TreePanel.setOpaque(false);
       vsplit.setTopComponent(TreePanel);
       // The tree content is built only once the creator exists.
       if( cr != null )
         cr.createTree(this);
     }
     else
     {
       ListPanel=new ViewPanel(this,2); //Panel fuer die Liste
       vsplit.setBottomComponent(ListPanel);
       // An empty list is used when the mask has no navigation list.
       ListPanel.list.setlistdata(listpar != null ? listpar.tabData : null);
       ListPanel.setOpaque(false);
      }
     }

    private void initDefFont()
    {
      deffont = getFont();
      mercawaredeb.traceln(3, "initDefFont deffont: "+deffont);
      // Without a frame font, a plain 12-point font named by apl.jfname serves as both default and
      // mask font.
      if(deffont==null)
      { // kein Font gesetzt
        maskFont=new Font(apl.jfname, Font.PLAIN, 12);
        deffont=maskFont;
      }
      else
        maskFont=deffont ;
      mercawaredeb.traceln(3, "initDefFont maskFont: "+maskFont);
    }

    /**
     * The window is built once; later calls only change its title. The calculator is cleared
     * whenever the window is not showing.
     */
    public void showCalculator(String ttl)
    {
      if(wincalc==null)
      {
       calc=new mercawareCalculator(this);
       wincalc=new JFrame(ttl);
       wincalc.getContentPane().add(calc);
       wincalc.setLocation(100,100);
      }
      else
       wincalc.setTitle(ttl);
      if(maskFont!=null)
       calc.setFont(maskFont);
      if(!wincalc.isShowing())
      {
       mercawaredeb.traceln(9, "showCalculator calc.cleanAll");
       calc.clearAll();
      }
      wincalc.pack();
      wincalc.show();
    }

    // zeigt den Kalender an
    public void showCalendar()
    {
      // The window is built once. When it is not showing, the calendar takes the date from the
      // focus field, or from the field behind its editor, and otherwise starts from its default.
      mercawaredeb.traceln(4, "showCalendar __START");
      if(wincldr==null)
      {
       wincldr=new JFrame("Calendar");
       menucldr =new mercawareCalendar(this);
       menucldr.setVisible(true);
       wincldr.getContentPane().add(menucldr );
       wincldr.setLocation(200,100);
      }
      mercawaredeb.traceln(9, "showCalendar maskFont: "+maskFont);
      if(maskFont!=null)
       menucldr.setFont(maskFont);
      if(!wincldr.isShowing())
      {
        mercawareField ff=null;
        ff=(mpan.par!=null ? mpan.par.focusedObj : null);
        if(ff!=null)
        {
          // Daten vom Feld uebernehmen
          ff=mercawareTypes.getFieldFromEditor(ff);
          if(ff==null)
            ff=mpan.par.focusedObj;
          mercawaredeb.traceln(9, "showCalendar field from focusedObj");
          menucldr.setDateCalendar(ff);
        }
        else
        {
          mercawaredeb.traceln(9, "showCalendar no focus field");
          menucldr.setDateCalendar();
        }
        menucldr.setfocusintern();
      }
       wincldr.pack();
      wincldr.setVisible(true);
    }

    // schreibt den Feldinhalt in eine temporaere Datei und oeffnet sie im konfigurierten externen Editor
    public void showEditor(mercawareField ef)
    {
     String url=null;
     File tmpfile=null;
     mercawareProcController proc=null;
     FileOutputStream os=null;
     // Needs write access bit 2 on the field, permission to write, the helper and the applet, and
     // a temporary directory.
     if(ef!=null && ef.par!=null && (ef.par.faccess & 2)!=0 && apl!=null && fhelp!=null && apl.writeperm>0 && mercawaredeb.tmpdir!=null)
     {
      String mimeeditor=fhelp.getStrPar("EDITOR");
      mercawaredeb.traceln(3, "showEditor mimeeditor["+mimeeditor+"]");
      if(mimeeditor!=null && mimeeditor.length()!=0)
      {
        try
        {
          tmpfile=File.createTempFile("tmpeditor", ".txt", mercawaredeb.tmpdir);
          os=new FileOutputStream(tmpfile);
          url=tmpfile.getCanonicalPath();
          JTextComponent jtcom=ef.getJTComponent();
          // The text is written with the platform default charset.
          os.write(jtcom.getText().getBytes());
        }
        catch(IOException ioe)
        {
          mercawaredeb.traceln(3, "showEditor bei write EXCEPTION:"+ioe);
          mercawaredeb.exceptionstack(3, ioe);
          try
          {
            os.close(); // schliesst den Stream bei einem Fehler, wenn der offen blieb
            if(tmpfile!=null)
              tmpfile.delete();
          }
          catch(Exception eio) { mercawaredeb.traceln(3, "showEditor bei close EXCEPTION_1:"+ioe); }
          mercawaredeb.traceln(3, "showEditor BREAKED tmpfile.exists="+(tmpfile!=null ? tmpfile.exists() : false));
          return;
        }
        try
        {
          os.close();
        }
        catch(Exception eio)
        { mercawaredeb.traceln(3, "showEditor bei close EXCEPTION_2:"+eio); }
        // The command line is the EDITOR parameter followed by the temporary file path.
        url=mimeeditor.trim()+" "+url;
        mercawaredeb.traceln(3, "showEditor url["+url+"]");
        proc=new mercawareProcController(this, tmpfile, ef, url, 0);
        proc.start();
      }
      else
        JOptionPane.showConfirmDialog(null, "External Editor is not configured.", getTitle(), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
     }
    }

    public boolean isDiagVisible()
    {
      return (diagpanel!=null && diagpanel.isVisible());
    }

    public boolean isTermVisible()
    {
      return (termpanel!=null && termpanel.isVisible());
    }

    public boolean hasSurvbit()
    {
      return((mpan.par!=null) && mpan.par.hasSurvbit());
    }

    /**
     * Glass-pane listener. Presses and releases are routed into dosyncer and then consumed; while
     * a child frame is open, clicks on the tree or on menu bar labels are forwarded to those
     * components directly.
     */
    class gpMouseListener extends MouseInputAdapter
    {
        /**
         * While a process controller runs, a press only beeps; in edit mode it is ignored.
         */
        public void mousePressed(MouseEvent e)
        {
          mercawaredeb.traceln(3, "gpMouseListener mousePressed __START");
          if(procContrRun!=null)
          {
            mercawaredeb.traceln(3, "gpMouseListener mousePressed procContrRun");
            Toolkit.getDefaultToolkit().beep();
          }
          else
            if(!editStatus)
            {
              mercawaredeb.traceln(9, "gpMouseListener mousePressed NO_EDIT_STATE");
              Component c=null;
              Component dc=getDeepComponent(e);
              mercawaredeb.traceln(3, "gpMouseListener mousePressed DeepestComponent:"+mercawaredeb.clname(dc));
              if(dc instanceof JButton)
              {
                c=dc.getParent();
                mercawaredeb.traceln(3, "gpMouseListener mousePressed DeepestComponent.parent:"+mercawaredeb.clname(c));
              }
              else
                c=dc;
              mercawaredeb.traceln(3, "gpMouseListener mousePressed c:"+mercawaredeb.clname(c));
              // Scrollbar einer Tabelle mit laufendem Timer: Event auf die Scrollbar umrechnen
              if(c instanceof mercawareScrollBar && ((mercawareScrollBar) c).tbl!=null && ((mercawareScrollBar) c).tbl.altimer!=null)
              {
                // A table scroll bar with a timer gets a copy targeted at the bar with click count
                // 99, which makeevent keeps on its source.
                Point p = SwingUtilities.convertPoint(gp, e.getPoint(), dc);
                MouseEvent ne=new MouseEvent(dc, e.getID(), e.getWhen(), e.getModifiers(), p.x, p.y, 99, e.isPopupTrigger());
                mercawaredeb.traceln(4, "gpMouseListener mousePressed alTIMER to_hash");
                e.consume();
                e =ne;
              }
              else
                if(dispatchForwards(e, dc))
                  return;
                else
                  // bei offenem Childfenster: BEEP
                  if(chfrm!=null)
                  {
                   mercawaredeb.traceln(3, "gpMouseListener mousePressed chfrm!=null BEEP");
                   Toolkit.getDefaultToolkit().beep();
                  }
              // The press goes to dosyncer, which may queue it, and is consumed here either way.
              dosyncer(e);
              e.consume();
            }
        }

        public void mouseReleased(MouseEvent e)
        {
          if(!editStatus && procContrRun==null)
          {
            Component c=null;
            Component dc=getDeepComponent(e);
            mercawaredeb.traceln(3, "gpMouseListener mouseReleased DeepestComponent:"+mercawaredeb.clname(dc));
            if(dc instanceof JButton)
            {
              c=dc.getParent();
              mercawaredeb.traceln(3, "gpMouseListener mouseReleased DeepestComponent.parent:"+mercawaredeb.clname(c));
            }
            else
              c=dc;
            // Releases on any scroll bar are retargeted the same way, whether or not a timer
            // exists.
            if(c instanceof mercawareScrollBar)
            {
              mercawaredeb.traceln(4, "gpMouseListener mouseReleased alTIMER_running");
              Point p = SwingUtilities.convertPoint(gp, e.getPoint(), dc);
              MouseEvent ne=new MouseEvent(dc, e.getID(), e.getWhen(), e.getModifiers(), p.x, p.y, 99, e.isPopupTrigger());
              e =ne;
            }
            else
              if(dispatchForwards(e, dc))
                return;
            dosyncer(e);
            e.consume();
          }
        }

        public void mouseDragged(MouseEvent e)
        {
          mercawaredeb.traceln(3, "gpMouseListener mouseDragged __START");
          if(!editStatus)
            dispatchForwards(e, getDeepComponent(e));
        }

        Component getDeepComponent(MouseEvent e)
        {
          // Hit testing happens in the layered pane, below the glass pane.
          Point p = SwingUtilities.convertPoint(gp, e.getPoint(), lp);
          Component c = SwingUtilities.getDeepestComponentAt(lp, p.x, p.y);
          return c;
        }

        // leitet das Event bei offenem Childfenster an den Tree bzw. an Labels der Menubar weiter
        boolean dispatchForwards(MouseEvent e, Component dc)
        {
          mercawaredeb.traceln(3, "gpMouseListener dispatchForwards __START");
          boolean ret=false;
          // Only while a child frame is open and the tree shows. Hits in the tree area are
          // forwarded whatever component they land on; hits on the menu bar only when they land on
          // a label.
          if(chfrm!=null && dc!=null && treeState() && TreePanel!=null)
          {
            mercawaredeb.traceln(3, "gpMouseListener dispatchForwards dc:"+mercawaredeb.clname(dc));
            Point ep = e.getPoint();
            mercawaredeb.traceln(3, "gpMouseListener dispatchForwards ep:"+ep);
            Rectangle cRec=TreePanel.scpanel.getBounds();
            mercawaredeb.traceln(3, "gpMouseListener dispatchForwards cRec:"+cRec);
            Point cPoi = SwingUtilities.convertPoint(TreePanel.scpanel, cRec.getLocation(), gp);
            mercawaredeb.traceln(3, "gpMouseListener dispatchForwards cPoi:"+cPoi);
            if(ep.x>=cPoi.x && ep.x<cPoi.x+cRec.width &&
               ep.y>=cPoi.y && ep.y<cPoi.y+cRec.height)
            {
              mercawaredeb.traceln(3, "gpMouseListener dispatchForwards in_tree");
              ret=true;
            }
            else
              if(menubar!=null)
              {
                cRec=menubar.getBounds();
                cPoi = SwingUtilities.convertPoint(menubar, cRec.getLocation(), gp);
                if(ep.x>=cPoi.x && ep.x<cPoi.x+cRec.width &&
                   ep.y>=cPoi.y && ep.y<cPoi.y+cRec.height)
                {
                  mercawaredeb.traceln(3, "gpMouseListener dispatchForwards in_menubar");
                  if(dc instanceof mercawareLabel)
                    ret=true;
                }
              }
            if(ret)
            {
              Point p = SwingUtilities.convertPoint(gp, ep, dc);
              MouseEvent ne=new MouseEvent(dc, e.getID(), e.getWhen(), e.getModifiers(), p.x, p.y, e.getClickCount(), e.isPopupTrigger());
              dc.dispatchEvent(ne);
            }
          }
          return ret;
        }
}

 //gpMouseListener

    public boolean isMenuBarPopupVisible()
    {
      // True when any top-level menu of the menu bar has its popup open.
      if(menubar!=null)
      {
       MenuElement me[]=menubar.getSubElements();
       for(int j=0; j<me.length; j++)
        if(me[j] instanceof JMenu && (((JMenu)me[j]).isPopupMenuVisible()))
         return true;
      }
      return false;
    }

    // leert die Eventqueue
    public void clearEQ()
    {
      synchronized(syncer)
      {
        mercawaredeb.traceln(4, "mercawareFrame clearEQ set_isCheckEditEventInvoked=FALSE");
        isCheckEditEventInvoked=0;
        eq.removeAllElements();
        // Mode 0 lets events through again until something is queued.
        syncval=0;
      }
    }

  // legt Feld, Komponente und Header unter der Maskennummer des Headers in hashTables ab
  public void toTablesHash(mercawareField field, JComponent jcomp, Object header)
  {
    mercawaredeb.traceln(4, "toTablesHash __START jcomp:"+mercawaredeb.clname(jcomp)+" header:"+mercawaredeb.clname(header));
    Integer hkey=null;
    // A field without parameters is never stored.
    if(field.par==null)
      return;
    if(field.par.tabHeader!=null || header!=null)
    {
      // Without an explicit header the field's table header and its mask number are used; a
      // tree-node header supplies its value's mask number, and other header kinds get no key and
      // are not stored.
      if(header==null)
      {
        hkey=new Integer(field.par.tabHeader.maskNummer);
        header=field.par.tabHeader;
      }
      else if(header instanceof tNodeHeader)
      {
        tNodeHeader tnh=(tNodeHeader)header;
        if(tnh.hvalue!=null)
          hkey=new Integer(tnh.hvalue.maskNummer);
      }
      mercawaredeb.traceln(4, "toTablesHash hkey["+hkey+"]");
      if(header!=null && hkey!=null)
      {
        mercawaredeb.traceln(3, "toTablesHash NEW_KEY");
        hashTables.put(hkey, new Object[]{(Object)field, (Object)jcomp, (Object)header});
      }
    }
  }

  /**
   * Fetches a configuration from APPLET_MIMECGI, appending the OS user, the user name, the
   * workplace and the OS name as encoded parts separated by ?. At most 10 KiB is read through the
   * applet socket while a watchdog thread closes the socket after 10 seconds. The bytes are read
   * into fhelp with priority 5; any failure shows an error dialog.
   */
  public void readRemoteConf(String essusname,String esswplace)
  {
    if(apl==null)
    {
      mercawaredeb.traceln(3,"readRemoteConf BREAK apl=NULL");
      return;
    }
    String mimeurlstr=fhelp.getStrPar("APPLET_MIMECGI");
    mercawaredeb.traceln(3,"readRemoteConf __START mimeurlstr["+mimeurlstr+"] osUserName["+apl.osUserName+"] essusname["+essusname+"] esswplace["+esswplace+"] osName["+mercawareTypes.osName+"]");
    String newurlstr="";
    if(mimeurlstr==null)
    {
      mercawaredeb.traceln(3,"readRemoteConf BREAK mimeurlstr=NULL");
      return;
    }
    String exmsg="";
    Exception rete=null;
    String line=null;
    String page="";
    String tmppar="";
    BufferedReader in=null;
    boolean ret=false;
    Thread timer=null;
    InputStream is=null;
    byte[]b=new byte[10*1024];
    byte[]b2=new byte[1024];
    int k=0;
    boolean esockopen=false;
    try
    {
      // A value not starting with htt is made absolute against the codebase, and the absolute form
      // is stored back with its old priority.
      if(!mimeurlstr.startsWith("htt"))
      {
        if(mimeurlstr.startsWith("/"))
          mimeurlstr=mimeurlstr.substring(1);
        mimeurlstr=apl.applet_codebase+mimeurlstr;
        fhelp.setValue("APPLET_MIMECGI",mimeurlstr,fhelp.getPrio("APPLET_MIMECGI"));
      }
      newurlstr=mimeurlstr+"?"+
                java.net.URLEncoder.encode(apl.osUserName,"ISO_8859-15")+"?"+
                java.net.URLEncoder.encode(essusname,"ISO_8859-15")+"?"+
                java.net.URLEncoder.encode(esswplace,"ISO_8859-15")+"?"+
                java.net.URLEncoder.encode(mercawareTypes.osName,"ISO_8859-15");
      mercawaredeb.traceln(3,"readRemoteConf newurlstr["+newurlstr+"]");
      apl.esock.openConnection(newurlstr,null,-1);
      esockopen=true;
      mercawaredeb.traceln(3,"readRemoteConf esock: "+apl.esock);
      is=apl.esock.getInputStream();
      mercawaredeb.traceln(3,"readRemoteConf DataInputStream=="+is);
      //-- start timeout timer ---
      timer=new Thread()
                    {
                     // The watchdog closes the socket after 10 seconds unless it has been
                     // interrupted by then, which ends a blocked read.
                     public void run()
                     {
                       try
                       {
                         mercawaredeb.traceln(3,"readRemoteConf timer run before sleep");
                         this.sleep(10*1000);
                         mercawaredeb.traceln(3,"readRemoteConf timer run after sleep isInterrupted="+this.isInterrupted());
                         if(!this.isInterrupted())
                         {
                           mercawaredeb.traceln(3,"readRemoteConf timer run esock.close");
                           apl.esock.close();
                         }
                       }catch(Exception ex)
                        {
                          mercawaredeb.traceln(3,"readRemoteConf timer run EXC:"+ex);
                        }
                      }
                    };
      timer.start();
      int i;
      while((i=is.read(b2))>0)
      {
        mercawaredeb.traceln(9,"readRemoteConf read i="+i);
        // Reading stops once the next chunk would exceed the 10 KiB buffer, so longer responses
        // are cut.
        if(k+i>b.length)
        {
           mercawaredeb.traceln(3,"readRemoteConf read BREAK mime to long i="+i+" k="+k+" b.length="+b.length);
          break;
        }
        System.arraycopy(b2,0,b,k,i);
        k+=i;
      }
      if((timer.isAlive())&&(!timer.isInterrupted()))
      {
        mercawaredeb.traceln(3,"readRemoteConf readed timer.interrupt_1");
        timer.interrupt();
      }
      mercawaredeb.traceln(3,"readRemoteConf readed k="+k);
      // An empty response counts as a connection error.
      if(k<=0)
        throw new EssConnectionException("Empty file was received.");
      mercawaredeb.traceln(4,"readRemoteConf file:"+new String(b,0,k));
      ByteArrayInputStream bais = new ByteArrayInputStream(b, 0, k);
      InputStreamReader isr = new InputStreamReader(bais);
      ret=fhelp.readConf(isr,null,5);
    }catch(EssConnectionException ece){exmsg="from url<"+newurlstr+">";rete=ece;}
     catch(MalformedURLException mfe){exmsg="Invalid URL <"+mimeurlstr+">";rete=mfe;}
     catch(Exception e) {rete=e;exmsg="from url<"+mimeurlstr+">";}
     finally
     {
       // The socket is closed whenever it was opened, even after an error.
       if(esockopen)
         try{apl.esock.close();}catch(Exception ce){mercawaredeb.traceln(3,"readRemoteConf close EXC:"+ce);}
     }
    if((timer!=null)&&(timer.isAlive())&&(!timer.isInterrupted()))
    {
      mercawaredeb.traceln(3,"readRemoteConf readed timer.interrupt_2");
      timer.interrupt();
    }
    if(rete!=null)
    {
      exmsg="Cann not read remote mimeconfic for:\n"+
            "osUserName="+apl.osUserName+"\n"+
            "essUserName="+essusname+"\n"+
            "essWorkPlace="+esswplace+"\n"+
            "osName="+mercawareTypes.osName+"\n"+
            exmsg+"\n\n"+
            (rete.getMessage()!=null ? rete.getMessage() : rete.toString());
      JOptionPane.showConfirmDialog(null,
                                    exmsg,
                                    apl.applet_title!=null ? apl.applet_title :
                                                                "mercaware error message",
                                    JOptionPane.DEFAULT_OPTION,
                                    JOptionPane.ERROR_MESSAGE);
      mercawaredeb.traceln(3,"readRemoteConf EXC: "+exmsg);
      mercawaredeb.exceptionstack(3,rete);
      ret=false;
    }
    else
      fhelp.invalid=false;
    mercawaredeb.traceln(3,"readRemoteConf __END ret="+ret);
  }

  
  /**
   * Timer callback, active only once a mask user id is known. Every regular file in uploaddir is
   * uploaded unless fflist records it. A recorded file waits attdelay since its timestamp; after
   * that, files in state 2 are retried as moves, files in state 3 are skipped, and the others
   * switch to state 3 and are uploaded again.
   */
  public void checkupload()
  {
    mercawaredeb.traceln(4,"checkupload __START");
    String ufname=null;
    invalidFile invf=null;
    File[] fs=null;
    if((uploaddir!=null)&&(mpan!=null))
      if(mpan.olduid>=0)
       {
         fs=uploaddir.listFiles();
         mercawaredeb.traceln(9,"checkupload fs.length="+(fs!=null ? fs.length : -1));
         if(fs!=null)
           for(int i=0;i<fs.length;i++)
           {
             if(!fs[i].isFile())
             {
               mercawaredeb.traceln(9,"checkupload notFile["+fs[i]+"]");
               continue;
             }
             try
             {
               ufname=fs[i].getCanonicalPath();
             }catch(java.io.IOException ioex)
             {
               mercawaredeb.traceln(3,"checkupload EXCEPTION: "+ioex);
               continue;
             }
             invf=(invalidFile)fflist.get(ufname);
             if(invf!=null)
             {
               mercawaredeb.traceln(9,"checkupload invf FOUND attdelay="+attdelay);
               if((System.currentTimeMillis()-invf.tst)<=attdelay)
               {
                 mercawaredeb.traceln(9,"checkupload invf FOUND DELAY<attdelay");
                 continue;
               }
               if(invf.todo==2)
               {
                 mercawaredeb.traceln(9,"checkupload invf to_move");
                 if(movefile(ufname))
                 {
                   mercawaredeb.traceln(9,"checkupload invf to_move OK");        
                   fflist.remove(ufname);
                   continue;
                 }
                 mercawaredeb.traceln(9,"checkupload invf to_move FAILED");        
                 // A failed move restarts the waiting period.
                 invf.tst=System.currentTimeMillis();
                 continue;
               }
               if(invf.todo==3)        
               {
                 mercawaredeb.traceln(3,"checkupload invf to_delete ufname["+ufname+"]");
                 continue;
               }
               mercawaredeb.traceln(9,"checkupload invf to_upload");        
               invf.todo=3;
             }
             loadupFile(null,ufname,fs[i].getName(),0,false);
           }
       }
    mercawaredeb.traceln(9,"checkupload __END");        
  }

  
    /**
     * Returns the chosen File array for uploadFileAction, or the string OK for anything else the
     * dialog returns.
     */
    public Object showLocalFileChooser(File curdir,
                                       String title,
                                       String buttonText,
                                       int fsMode,
                                       boolean disableNewFolder)
    {
      mercawaredeb.traceln(3,"showLocalFileChooser __START disableNewFolder="+disableNewFolder);
      if(lfchd==null) lfchd=new mercawareFileChooserDialog(this,this,1,false);
      Object fcret=lfchd.showFileChooser(this);
      if(fcret instanceof File[])
        return fcret;//for uploadFileAction
      return "OK";
    }

    
  /**
   * A String file is ignored. A File is checked and then supplies both names. Missing names are an
   * error, and a failed upload records the path in fflist with state 1 unless it is already there.
   * Errors are shown only for manual uploads.
   */
  public void loadupFile(Object file,String fAbsName,String fName,int state,boolean manualupload)
  {
    String msg=null;
    if(file instanceof String)
    {
      mercawaredeb.traceln(3,"loadupFile BREAK file:"+file);
      return;
    }
    if(file instanceof File)
    {
      msg=mercawareTypes.isValidFile((File)file,false);
      if(msg==null)
       try
       {
         fName=((File)file).getName();
         fAbsName=((File)file).getCanonicalPath();
       }catch(java.io.IOException ioex)
        {
          mercawaredeb.traceln(3,"loadupFile getCanonicalPath EXCEPTION: "+ioex);
        }
    }
    mercawaredeb.traceln(3,"loadupFile fName["+fName+"] fAbsName["+fAbsName+"]");
    if((fAbsName==null)||(fName==null))
    {
      if(msg==null)
      {
        mercawaredeb.traceln(3,"loadupFile loadup INVALID file names");
        msg="Invalid upload file name.";
      }
    }
    else if(!mercawareTypes.loadup(apl,this,fAbsName,fName,state,manualupload,
                                   (file instanceof mercawareFileChooser ?
                                                 (mercawareFileChooser)file : null)))
    {
      mercawaredeb.traceln(3,"loadupFile loadup FAILED manualupload="+manualupload);
      msg="upload failed.";
      if((!fflist.containsKey(fAbsName)))
        fflist.put(fAbsName,new invalidFile(fAbsName,1));
    }
    if((msg!=null)&&(manualupload))
    {
      if(fAbsName!=null)
        msg="File <"+fAbsName+"> : "+msg;
      mercawareTypes.showmsg(null,msg,
                             "File upload error",
                              JOptionPane.INFORMATION_MESSAGE);
    }
  }

  void copyFileAction(String title)
  {
    if(fcpd==null)
      fcpd=new mercawareFileCopyDialog(this);
    fcpd.setTitle(title);
    fcpd.showFileChooser(this);
  }

  
  /**
   * Files are uploaded only when toarchive is set; each chosen file goes through loadupFile as a
   * manual upload.
   */
  void uploadFileAction(String title,String btext,boolean toarchive)
  {
    mercawareTypes.initErrorField(this,null,-1);
    Object dialogresult;
    dialogresult=showLocalFileChooser(null,title,btext,0,true);
    if(toarchive)
    {
      if(dialogresult instanceof File[])
      {
        File fls[]=(File[])dialogresult;
        for(int i=0;i<fls.length;i++)
        {
           mercawaredeb.traceln(3,"uploadFileAction toarchive ["+i+"] file:"+fls[i]);
          if(fls[i]!=null)
            loadupFile(fls[i],null,null,0,true);
        }
      }
    }
  }

  
  /**
   * Handles the server's answer for the oldest entry of ulfiles, with resp 0 meaning success.
   * invalidFile entries from a chooser report the outcome in a message. Path strings are moved
   * into movedir on success; they are recorded as state 2 when the move fails, 3 when there is no
   * movedir, and 1 on a failure answer.
   */
  public void movefirstfile(int resp)
  {
    //---------- remove first ------//
    mercawaredeb.traceln(3,"movefirstfile __START resp="+resp+" movedir["+movedir+"] ulfiles.size="+ulfiles.size());
    if(ulfiles.size()>0)
    {
      int invalState=0;
      invalidFile invf=null;      
      Object obj=ulfiles.get(0);
      mercawaredeb.traceln(3,"movefirstfile obj:"+mercawaredeb.clname(obj));        
      ulfiles.remove(0);
      if(obj instanceof invalidFile)
      {
        invf=(invalidFile)obj;
        String filename;
        if(resp==0)
        {
          if(invf.fich!=null)
            invf.fich.updateAfterSuccess(invf);
          invalState=3;
          filename="Upload successful";
        }
        else
        {
          filename="Upload failed";
          invalState=1;
        }
        filename+=":\n  source file<"+invf.name+">\n  target file<"+invf.tname+">";
        mercawareTypes.showmsg(null,filename,"File upload status",
                               invalState,invf.fich==null,
                               invf.fich!=null ? invf.fich.parent.chs : null,true);
      }
      else
      {
        String filename=(String)obj;
        if(resp==0)
        {
          if(movedir!=null)
          {
            if(!movefile(filename))
            {
              mercawaredeb.traceln(3,"movefirstfile movefile failed SET invalState mercawareconst.TO_MV");        
              invalState=2;
            }
          }
          else
          {
            mercawaredeb.traceln(3,"movefirstfile movedir is NULL SET invalState mercawareconst.TO_DL");        
            invalState=3;
          }
        }
        else
        {
          mercawaredeb.traceln(3,"movefirstfile resp>0 SET invalState mercawareconst.TO_UL");        
          invalState=1;
        }
        if(invalState>0)
        {
          mercawaredeb.traceln(3,"movefirstfile fflist.put["+filename+"] invalState="+invalState);        
          fflist.put(filename,new invalidFile(filename,invalState));
        }
      }
    }
  }

  
  void initUploadDirs()
   {
     mercawaredeb.traceln(3,"initUploadDirs __START");
     // Needs write permission and both UPLOADDIR and MOVEDIR. A missing or unusable directory
     // nulls both fields, yet the polling timer with CHECKDELAY still starts and checkupload then
     // does nothing.
     if((apl!=null)&&(apl.writeperm>0))
     {
       String uldirname=fhelp.getStrPar("UPLOADDIR");
       String mvdirname=fhelp.getStrPar("MOVEDIR");
       mercawaredeb.traceln(3,"initUploadDirs uldirname=["+uldirname+"] mvdirname["+mvdirname+"]");
       {
         if((uldirname!=null)&&(uldirname.length()>0)&&
            (mvdirname!=null)&&(mvdirname.length()>0))
         {
           try
           {
             if(!uldirname.endsWith(mercawareTypes.filesep))
               uldirname+=mercawareTypes.filesep;
             uploaddir=new File(uldirname);
             if(!uploaddir.exists()) throw new Exception(uploaddir.getName()+" not exists");
             if(!uploaddir.canRead()) throw new Exception(uploaddir.getName()+" can not read");
             if(uploaddir!=null)
             {
               if(!mvdirname.endsWith(mercawareTypes.filesep))
                 mvdirname+=mercawareTypes.filesep;
               movedir=new File(mvdirname);
               if(!movedir.exists()) throw new Exception(movedir.getName()+" not exists");
               if(!movedir.canWrite()) throw new Exception(movedir.getName()+" can not write");
             }
             // A valid configuration starts with empty failure records and queue.
             fflist.clear();
             ulfiles.clear();
           }catch(Exception ue)
            {
              mercawaredeb.traceln(3,"initUploadDirs loaddirs EXCEPTION:"+ue);        
              uploaddir=null;
              movedir=null;
            }
           mercawaredeb.traceln(3,"initUploadDirs uploaddir ["+uploaddir+"]");
           mercawaredeb.traceln(3,"initUploadDirs   movedir ["+  movedir+"]");
           checkUploadTimer=new Timer(fhelp.getIntPar("CHECKDELAY"),
                                      new ActionListener()
                                      { 
                                        public void actionPerformed(ActionEvent e)
                                        {
                                          checkupload();
                                        }
                                      });
           checkUploadTimer.start();
         }
         else
           mercawaredeb.traceln(3,"initUploadDirs INVALID VALUE uldirname["+uldirname+"] mvdirname["+mvdirname+"]");
       }
     }
    }

    public boolean movefile(String curfile)
    {
      mercawaredeb.traceln(4,"movefile __START["+curfile+"]");
      boolean ret=false;
      String movedirname=null;
      File ff=null;
      File nf=null;
      if(movedir!=null)
      {
        ff=new File(curfile);
        if(ff.exists())
       {
         try
         {
           movedirname=movedir.getCanonicalPath();
         }catch(java.io.IOException ioex)
         {
           mercawaredeb.traceln(3,"movefile EXCEPTION:"+ioex);
           movedirname=null;
         }
         if(movedirname!=null)
         {
           mercawaredeb.traceln(9,"movefile movedirname["+movedirname+"]");        
           if(!movedirname.endsWith(mercawareTypes.filesep))
             movedirname+=mercawareTypes.filesep;
           // The file keeps its name inside movedir.
           nf=new File(movedirname+ff.getName());
           ret=mercawareTypes.renameto(ff,nf);
         }
       }
      }
      mercawaredeb.traceln(9,"movefile ff["+ff+"].exists="+(ff!=null ? (ff.exists() ? "true" : "false" ) : "NULL"));
      mercawaredeb.traceln(9,"movefile moved="+ret+" nf["+nf+"].exists="+(nf!=null ? (nf.exists() ? "true" : "false" ) : "NULL"));
      return ret;
    }

       Object[][] getinfo() {
       mercawaredeb.traceln(3,"mercawareFrame getinfo __START");
       Vector list=new Vector();
       return fhelp.getInfoData(list);
      }

    
    /**
     * While a visible child exists, it is brought to the front instead. Otherwise, outside edit
     * mode and when notblocked is set and no menu popup is open, focus is restored later on the
     * event dispatch thread, going to the goto dialog when it shows. notblocked is set back to
     * true on each such activation.
     */
    public void windowActivated(WindowEvent e)
    {
      mercawaredeb.traceln(3,"mercawareFrame WindowListener windowActivated __START");
      
      if((chfrm!=null)&&(chfrm.isVisible()))
       {
         mercawaredeb.traceln(3,"mercawareFrame WindowListener windowActivated chfrm.toFront");      
         chfrm.toFront();
       }
      else {
      if(!editStatus)
      {
        if(notblocked && !isMenuBarPopupVisible())
         SwingUtilities.invokeLater(new Runnable()
                                    {
                                      public void run()
                                      {
                                        if(gotodi!=null && gotodi.isVisible())
                                        {
                                          mercawaredeb.traceln(3,"WindowListener windowActivated setFocusInPanel Runnable gotodi");                              
                                          gotodi.tf.requestFocus();
                                        }
                                        else
                                        if(chfrm==null)
                                        {
                                          mercawaredeb.traceln(3,"WindowListener windowActivated setFocusInPanel Runnable setFocusInPanel");                              
                                          setFocusInPanel();
                                        }
                                      }
                                    });
        notblocked=true;
      }
      if(apl!=null)
        apl.frmaktiv=true;
      setActivWindow(this);
      }
    }

    
    /**
     * A frame that has both a parent and an open child ignores the close. Otherwise unsaved edits
     * are offered for saving without a cancel option, and stop runs.
     */
    public void windowClosing(WindowEvent event)
    {
      mercawaredeb.traceln(3,"mercawareFrame WindowListener windowClosing __START");      
      if((chfrm!=null) && (prfrm!=null)) return;
      saveFieldsChanges(true,false);
      stop(null,3);
    }

    
    /**
     * Hides the focus border and remembers the selected table row while the frame is inactive.
     */
    public void windowDeactivated(WindowEvent e)
    {
      mercawaredeb.traceln(3,"mercawareFrame WindowListener windowDeactivated __START");
      setFocusBorderState(false);
      saveSelectedRow();
    }

    
    /**
     * A child is restored to its normal state at once, so it cannot stay iconified.
     */
    public void windowIconified(WindowEvent e)
    {
      mercawaredeb.traceln(3,"mercawareFrame WindowListener __windowIconified");
      saveSelectedRow();
      if((prfrm!=null)&&(Toolkit.getDefaultToolkit().isFrameStateSupported(NORMAL)))
        setExtendedState(NORMAL);
    }

    
    public void windowOpened(WindowEvent e) {}

    public void windowClosed(WindowEvent e) {}

    public void windowDeiconified(WindowEvent e) {}

  /**
   * Plain setter; callers that need ordering with sendUserdefs hold mayssyncher around it.
   */
  public void MaySended(boolean state)
  {
    mercawaredeb.traceln(4,"MaySended __START("+state+")["+childmasknum+"]");              
    maySended=state;
  }
}
