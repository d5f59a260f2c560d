/*
 * Runs the client either as an applet, started through startAll by a hosting JApplet, or as a
 * desktop program, started through main and Main. It holds the shared configuration that frames,
 * reader and helpers read from its public fields. Both start paths call help.intitDefaults, then
 * initapl, then Start. Start checks host and port, builds mercawareReader and mercawareCom, and
 * starts the Reader thread. Settings arrive through updateParameter, open frames live in wins
 * keyed by Integer connection id, and runWinsExec hands each frame to a callback. Stop runs once
 * per instance, tears down every frame, resets the shared state, and then either exits the program
 * or stops the applet.
 */
package alrevex;

import java.applet.AppletContext;
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.Attributes;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.LookAndFeel;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Each instance adds itself to mercawareTypes.applist when constructed and removes itself again in
 * Stop. Most fields hold defaults until updateParameter, Main or Stop changes them.
 */
public class mercawareApplet extends JApplet {
    int framenumber=0;
    public Hashtable iconnames=new Hashtable();       // Liste aller Namen für die ICONs
    public boolean bgtiled=false;         // angezeigte bg Gif muß vertikal gekippt kopiert werden
    public int rollcol=-16737895; //Display_Linien+Feld-Roll-Farbe
    public int rollbw=1;            //Display_Linien+Feld-Breite
    public int defbw=2;            //Display_Linien+Feld-Default-Breite
    public int mxprintuni=0;                  // 0-random|1-ascii
    public int mxdpid=0;                  // 0-mxdpid|1-windpi
    public String mxfontarch=null;         // das gewählte Fontarchiv
    public int gotowfrmid=0;              // Die ID des Framens an den der Fokus mus!
    public int transferrate=0;            // TransferRate Mark fuer diesen Applet
    public int httpouts=1;                // Anzahl von Outputstreams für den letzen Request 1..maxport
    public int maxattemptcount=10;        // Anzahl der Transferversuche
    public int attemptdelay=1000;         // Wartezeit zwischen den Transferversuche
    public int crypt=1;                   // Art des Packetkryptierens (0-no|1-enig|2-ssl)
    public String sslm="TLSv1\nCipher: Unknown";          // Das gewählte SSLE Mechanism
    // 'fonttosearch' - Alle PS-schriften sollen sofort gesucht werden
    public boolean fonttosearch=true;
    public boolean nonefonts=false;       // true=keine schriften außer Default gefunden
    // defaultschriftname
    public String jfname="Helvetica";     // JAVA-Fontnamen defaulttschrift
    // Liste der Jar-Datein die evt. von der Seite gelagert werden
    public final String dlfiles[]={
        "mercaware.jar",
        "mercawareall.jar",
        "mercawarefonts.jar",
    };
    public psencoding psencod[];          // Liste aller standard Fontcode conversionen von Adobe.
    public Color bgcolor;                   // Hintergrundfarbe für Applet/Frame
    public ImageIcon bgimage;              // Hintergrundgrafik für Applet/Frame
    public Hashtable unnum_psnum;         // unicodehashtable
    public Hashtable psnam_unnum;         // unicodehashtable
    public Hashtable ttfname_psfname;     // Bindung SFT-FontName an das PS-FontName
    public int[] psnum_uninum;            // Liste aller standard Fontcode von Adobe.
    public Hashtable hashEssFonds=new Hashtable();    // Liste alle zulässige slf..
    public ArrayList paths; // Liste von allen Pfaden mit ImegeIcon's die im Url-String nur Filenamen haben/bekommen
    /**
     * Lock for the once-only check in Stop. new String gives every instance its own lock object
     * instead of the shared interned literal, so two instances never wait on each other here.
     */
    Object appstopsyncher=new String("appletstopsyncher");
    boolean shutdownHook=false;
    PrintStream sterr;
    boolean frmaktiv=false;
    OutputStream out;
    boolean globParsInited=false;
    /**
     * Set under appstopsyncher by the first Stop call and cleared again only by initapl, so a
     * second Stop on the same run returns at once.
     */
    boolean stopped;                                   // Applet is stopped
    /**
     * In applet mode initapl sets this to 1. Main instead derives it from the security manager
     * before calling initapl. setGifPaths and checkPaths skip local work for an applet when it is
     * 0 or less.
     */
    public int writeperm=0; //0 - kein schreibzugriff möglich
    public boolean mustshow;                           // Fehlerdialog darf angezeigt werden
    public int removetmpfiles;                           // 0-delonexit|1-delinmoment|2-delnever
    public boolean iswin=false;                 // Wahr wenn das OS windows ist
    public String[] apppatharr=new String[0];             // Alle text tokens der strPatharr
    public boolean canself;     // true - Applet displayed itself. False - Applet have to display itself
    public int sessionid;       // session ID
    public int sessioncount;    // Number of current sessions
    public boolean isApplet=true;                // This Object als Applet->Browser start-typ (DEFAULT)
    public int i_osiris_port=-1;    //Port für den Osiris-Server
    int i_http_port=-1;             //Port für offl http server
    boolean overwrite_title=false;
    public String applet_title;     // Title für den Fenster
    String proxy_host;              // Hier Proxy host denn host ist machmal non Empty, aber nicht Proxy
    int proxy_port;                 // Hier Proxy port
    String offljarname="./offl.jar"; // jarfile des offl. servers
    mercawareFrame frm;
    public mercawareHelpers help;
    public Object[] proxyprop;
    public mercawareSocket esock;
    public mercawareReader rdr;
    public mercawareCom ecom;
    // ReaderTh
    public Thread readTh;
    /**
     * Frames keyed by Integer connection id. getframe looks a frame up by connid, runWinsExec
     * walks all of them, and Stop clears the table.
     */
    public Hashtable wins=new Hashtable(3);
    public URL codebase=null;
    public String applet_codebase="";
    public String applet_host;
    destrRunnable initrun;
    mercawareExecuter intec;
    public mercawareFrame stfr;                  // if not null, the start frame
    String currpath="";             // Path of the current progam
    Insets fins=new Insets(20,4,4,4);  // Insets of topLevelContainer (method initInsets())
    Thread rfth;
    String osUserName="";
    /**
     * Points at this instance unless startAll or Main received a different JApplet. getCodeBase,
     * getParameter, getAppletContext, setVisible, showStatus and Stop then forward to that host
     * applet.
     */
    JApplet capl; //current JApplet - reference
    boolean isMaximizedBothSuported=false;  //Maximiertes Fenster mit maximierter oberen linien
    private mercawareEventDispatcher keydisp;    // registered key dispatcher, removed in destroy
    private AWTEventListener awtlistener;        // registered AWT listener, removed in destroy
    public mercawareApplet() {
        mercawaredeb.tmpandtrace();
        isMaximizedBothSuported=Toolkit.getDefaultToolkit().isFrameStateSupported(Frame.MAXIMIZED_BOTH);
        KeyboardFocusManager kfmgr=KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // The dispatcher and the AWT listener below are kept in keydisp and awtlistener so that
        // destroy can unregister them. Otherwise they stay attached to the process-wide focus
        // manager and toolkit.
        kfmgr.addKeyEventDispatcher(keydisp=new mercawareEventDispatcher(this));
        capl=this;
        mercawareTypes.osName=mercawareTypes.getSysPar("os.name");
        iswin=mercawareTypes.isWindowsOS(mercawareTypes.osName);
        osUserName=mercawareTypes.getSysPar("user.name");
        initrun=new destrRunnable(null);
        if (iswin) {
           mercawareTypes.tcrscolor=new Color(50,120,255); // Normal kräftige Farbe für TraceCursor
        }
        else { LookAndFeel laf=UIManager.getLookAndFeel();
          // On systems other than Windows the title bar color is taken from the Metal primary
          // control color, but only while Metal is the active look and feel.
          if (laf instanceof MetalLookAndFeel) {
            MetalLookAndFeel feel=(MetalLookAndFeel)laf;
            mercawareTypes.titel_bgcolor=MetalLookAndFeel.getPrimaryControl();    //Colorfür die Hauptlinie ist FrameTitel hell blau bei Metal
          }
        }
       mercawareTypes.filesep=mercawareTypes.getSysPar("file.separator");
       getRootPane().putClientProperty("defeatSystemEventQueueCheck", Boolean.TRUE);
       esock=new mercawareSocket();
       try {
           // The mask -1 selects every AWT event type. The listener itself reacts only to
           // MOUSE_ENTERED, and only while frmaktiv is false.
           Toolkit.getDefaultToolkit().addAWTEventListener(awtlistener=new AWTEventListener() {
             Component src;
             Window win;
             Component foc;
             KeyboardFocusManager kfm;
             public void eventDispatched(AWTEvent event) {
               if (!frmaktiv && event instanceof MouseEvent) {
                 if (((MouseEvent)event).getID()==MouseEvent.MOUSE_ENTERED) {
                   src=(Component)event.getSource();
                   kfm=KeyboardFocusManager.getCurrentKeyboardFocusManager();
                   foc=kfm.getFocusOwner();
                   try{win=kfm.getFocusedWindow();if (win!=null){}
                   } catch(Exception ex){mercawaredeb.traceln(3,"eventDispatched ex: "+ex);}
                   // Runs only when no window owns focus. It walks up the parent chain from the
                   // entered component to the nearest mercawareFrame and moves focus into its
                   // panel. frmaktiv then turns the listener into a no-op until Stop resets it.
                   if (win==null && src!=null) {
                     // Nächsten mercawareFrame in der Elternkette suchen
                     Component p;for(p=src;p!=null&&!(p instanceof mercawareFrame);p=p.getParent());
                     if (p instanceof mercawareFrame) {
                       ((mercawareFrame)p).setFocusInPanel();
                       frmaktiv=true;  //Setzen nur einmal
                     }
                   }
                 }
               }
             }},-1L);
       } catch(Exception aexe) {System.err.println("eventDispatched EXEPTION:"+aexe);}
       // Stop later removes this entry and traces whether it was the last registered instance.
       mercawareTypes.applist.add(this);
       help=new mercawareHelpers(this);
    } // constructor

    /**
     * initapl
     *
     * @param propsobj Object
     */

    public void initapl(Object propsobj) {
      // A String[] carries the user home directory at index 2. Only a non-empty value replaces
      // currpath. Index 1 names the font archive, unless -A named one.
      if (propsobj instanceof String[]) { //Wenn mercawareStart objs[2]-User-HomeDir erhält
        String tmpProp=((String[])propsobj)[2];
        if (tmpProp!=null && tmpProp.length()>0) currpath=tmpProp;
        if (mxfontarch==null) mxfontarch=((String[])propsobj)[1];
      }
      // From here every call resets per-run state. That includes stopped, so a Stop that ran
      // earlier no longer blocks the next one.
      String tmppath=null;
      sterr=System.err;
      stopped=false;
      mustshow=true;
      removetmpfiles=0;     // delonexit
      canself=false;
      sessionid=-1;         // -1 indicates that a session count for that session have not yet to be done
      sessioncount=0;
      proxy_host=null;
      proxy_port=-1;
      // Applet mode clears applet_host and sets writeperm to 1. For the program path isApplet is
      // already false here, so the writeperm computed in Main stays as it is.
      if (isApplet) {
        applet_host=null;
        writeperm=1;
      }
      stfr=null;
      // Dumps a fixed list of system properties to System.err before anything else uses them.
      printProp();
    } //initapl

    /**
     * getCodeBase
     * liefert die Codebase von capl, wenn capl nicht dieses Objekt ist
     * @return URL
     */
    public URL getCodeBase() {
      if (capl!=this) {
        return capl.getCodeBase();
      }
      return super.getCodeBase();
    }

    /**
     * getParameter
     *
     * @param key String
     * @return String
     */
   public String getParameter(String key) { if (capl!=this) return capl.getParameter(key); else return super.getParameter(key); }
    /**
     * getAppletContext
     * liefert den AppletContext von capl, wenn capl nicht dieses Objekt ist
     * @return AppletContext
     */
    public AppletContext getAppletContext() {
        if (capl!=this) return capl.getAppletContext();
        else return super.getAppletContext();
    }

    /**
     * setVisible
     *
     * @param state boolean
     */
    public void setVisible( boolean state) {
      mercawaredeb.traceln(3,"setVisible __START("+state+")");
      // With a host applet, both the host and this instance change visibility.
      if (capl!=this) capl.setVisible(state);
      super.setVisible( state);
    }

    /**
     * showStatus
     *
     * @param text String
     */
    public void showStatus(String text) {
      mercawaredeb.traceln(3,"showStatus __START capl!=this=>"+(capl!=this)+" ["+text+"]");
      // Without a host applet, the status is shown through JApplet only while the applet is
      // active, so calls after stop are dropped silently.
      if (capl!=this) capl.showStatus( text);
      else if (isActive()) super.showStatus( text);
    }

    //Start with mercawareStart.class
    /**
     * startAll
     *
     * @param ja JApplet
     * @param props Object
     */
    public void startAll(JApplet ja, Object props) {
      // capl must be set first so that the forwarding methods reach the host. Defaults must be in
      // place before initapl, and initapl before Start, or Start would validate unset values.
      mercawaredeb.traceln(3,"startAll __START");
      capl=ja;
      help.intitDefaults(); //Vor dem initapl()
      initapl(props); //Dieser Rechtreihe!!
      Start(); //Dieser Rechtreihe!!
    }

    /**
     * initInsets
     */
    public void initInsets() {
      // A visible start frame or a hosting applet supplies the insets, and the final assignment
      // reads them from capl.
      if(stfr!=null && stfr.isVisible()){fins=stfr.getInsets();}
      else if (capl!=this){fins=capl.getInsets();}
      fins=capl.getInsets(); //Sicherheitsmaßnahme
      mercawaredeb.traceln(3,"initInsets fins:"+fins);
    }

    /**
     * Brings the instance online after initapl. It settles codebase and host, and refuses to
     * continue without a port and a host unless PERMANENT and applet_codebase are both set. It
     * then builds the reader chain.
     */
    public void Start() {
      mercawaredeb.traceln(3,"start __START");
      mercawaredeb.traceln(3,"start __Is_Applet=" + isApplet+" isActiv="+isActive());
      if (isApplet) {
        super.start();
        mercawaredeb.traceln(3,"start __Is_Applet");
        // Applet context: help reads its values as an applet. codebase and applet_host are only
        // traced afterwards.
        help.setValues(1); //Kontext als Applet
          mercawaredeb.traceln(3,"start __Is_Applet codebase:"+codebase);
          mercawaredeb.traceln(3,"start __Is_Applet applet_host:"+applet_host);
      }
      else {
        mercawaredeb.traceln(3,"start __Not_Applet");
        mercawaredeb.traceln(3,"start applet_codebase["+applet_codebase+"]");
        // A malformed applet_codebase leaves codebase null, because the exception is swallowed.
        try {if (codebase==null && applet_codebase!=null) codebase=new URL(applet_codebase);}
        catch (Exception e){}
        if(esock.isoffline) { try{
            applet_host="127.0.0.1";
            codebase=new URL("http",applet_host,i_http_port,"/");
          }
          catch(Exception e){ mercawaredeb.traceln(3,"start Exception  beim new URL ");}
        }
      }
      String applet_cgi=help.getStrPar("PERMANENT");
      mercawaredeb.traceln(3,"start applet_host["+applet_host+"] i_osiris_port="+i_osiris_port);
      mercawaredeb.traceln(3,"start applet_cgi["+applet_cgi+"] applet_codebase["+applet_codebase+"]");
      mercawaredeb.traceln(3,"start codebase:"+codebase);
      // Non-empty PERMANENT and applet_codebase skip the port and host check entirely.
      if(applet_cgi != null && applet_cgi.length() > 0 && applet_codebase != null && applet_codebase.length() > 0){}
      else {mercawaredeb.traceln(3,"start i_osiris_port="+i_osiris_port+" codebase:"+codebase);
        if (i_osiris_port<0 || applet_host==null || applet_host.length()==0) {
          // The dialog appears only while mustshow is true. After Stop or the shutdown hook has
          // set it false, startup continues past this check.
          if (mustshow) {
            hidesf(null);
            int prio=-1;
            String msg="Sorry:";
            // Priority 7 is the level Main uses for command-line options, so the message names the
            // command line for it and cgi for any other source. Example: a missing port at
            // priority 7 and an empty host at priority 3 give "invalid port number from command
            // line" and "invalid host from cgi".
            if (i_osiris_port<0) {prio=help.getPrio("osiris_port");msg+="\n invalid port number from ";if (prio==7) msg+="command line ";else msg+="cgi";}
            if (applet_host==null || applet_host.length()==0) {prio=help.getPrio("codebase");msg+="\n invalid host from ";if (prio==7) msg+="command line ";else msg+="cgi";}
            // Text from the page held in help.pagevalue is reduced by stringFromHtml to the
            // contents of its font element and appended.
            if (help.pagevalue!=null)  msg+="\n"+stringFromHtml(help.pagevalue);
            JOptionPane.showConfirmDialog(null,msg,applet_title!=null?applet_title:"Error",JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
            // An applet stops itself, while the program exits with status 8.
            if (isApplet) {stop();return;}
            else System.exit(8);
            return;
          } // if mustshow
        } // if port<0
      } //if startwitparams
      System.err.println("applet_codebase="+applet_codebase);
      // The reader is created before mercawareCom, which takes it as an argument. initReader must
      // succeed before the Reader thread starts, and on failure stop tears everything down.
      rdr=new mercawareReader();
      ecom = new mercawareCom(this, rdr);
      if(!rdr.initReader(this)) {stop(); return;} //Fehler in der Init - Player kann nicht weiter arbeiten!!
      readTh=new Thread(rdr,"Reader"); //Reader-Thread starten
      readTh.start();
    }

    /**
     * Synchronized together with splitPaths, so a caller gets either the old array or the fully
     * filled new one.
     */
    public synchronized String[] getPaths(){return apppatharr;}

    public synchronized void splitPaths() {
      String apppaths=help.getStrPar("PATH");
      mercawaredeb.traceln(4,"splitPaths __START apppaths["+apppaths+"]");
      if (apppaths!=null) {
        Vector v=new Vector();
        // SEP_ESC_CHARS gives the separator and then the escape character. A two-character value
        // is used as it is, and a four-character value contributes its middle two. Any other
        // length keeps ':' and a backslash.
        String value=help.getStrPar("SEP_ESC_CHARS");
        String apppathsep = ":";
        String apppathesc = "\\";
        if (value!=null) {
          if(value.length()==2) {
            apppathsep=Character.toString(value.charAt(0));
            apppathesc=Character.toString(value.charAt(1));
          }
          else if(value.length()==4) {
            apppathsep=Character.toString(value.charAt(1));
            apppathesc=Character.toString(value.charAt(2));
          }
        }
        mercawaredeb.traceln(4,"splitPaths apppathsep["+apppathsep+"] apppathesc["+apppathesc+"]");
        // A leading or trailing separator is padded with '.' at that end, and when '.' is itself
        // the separator the added dot is escaped. Example with ':': ":/opt/bin:" becomes
        // ".:/opt/bin:.".
        if (apppaths.startsWith(apppathsep)) {
          if(apppathsep.equals(".")) apppaths=apppathesc+"."+apppaths;
          else apppaths="."+apppaths;
        }
        if(apppaths.endsWith(apppathsep)) {
          if(apppathsep.equals(".")) apppaths=apppaths+apppathesc+".";
          else apppaths=apppaths+".";
        }
        mercawaredeb.traceln(4,"splitPaths new_apppaths["+apppaths+"]");
        // The actual split, honouring the escape character, is left to
        // mercawareTypes.splitStringWithChars, and its Vector is copied into a new array.
        v=mercawareTypes.splitStringWithChars(apppaths,apppathsep,apppathesc);
        apppatharr=new String[v.size()];
        for(int i=0;i<apppatharr.length;i++) {
          apppatharr[i]=(String)v.get(i);
          mercawaredeb.traceln(4,"splitPaths apppatharr["+i+"]["+apppatharr[i]+"]");
        }
      }
      else {apppatharr=new String[0];}
    }

    public boolean setProxy(String value) {
      mercawaredeb.traceln(3,"setProxy __START(value="+value+")");
      // getaddress returns null for a value it cannot read. Otherwise index 1 holds the host and
      // index 2 the port text.
      Object obja[]=mercawareTypes.getaddress(value,true);
      if (obja!=null) {
        mercawaredeb.traceln(3,"setProxy hasprio obja[]!=NULL");
        proxyprop=obja;
        try {
          Properties ps=System.getProperties();
          // The http.proxy system properties are JVM-wide, so every standard HTTP connection in
          // the process sees them from now on.
          ps.put("http.proxyHost",(String)obja[1]);
          ps.put("http.proxyPort",(String)obja[2]);
          proxy_host=(String)obja[1];
          // A port that getInt cannot read becomes 8080. An exception here, such as a null entry
          // rejected by the Properties table, is only traced, and the method still returns true
          // because an address was parsed.
          if (proxy_host!=null) proxy_port=mercawareTypes.getInt((String)obja[2],8080);
          mercawaredeb.traceln(3,"setProxy SET proxy_host["+proxy_host+"] proxy_port="+proxy_port);
        }
        catch(Exception ae) { mercawaredeb.traceln(3,"setProxy EXCEPTION:"+ae);}
        return true;
      }
      mercawaredeb.traceln(3,"setProxy NOT_SET");
      return false;
    }

    public boolean updateParameter(String strkey, Object obj, mercawareHelpers chelp) {
      String value=null;
      int tmp=0;
      mercawareFrame cfrm=chelp.hfrm;
      // Values for LOGIN and APPLET_PASS are replaced by *** in every trace line of this method.
      boolean secret="LOGIN".equals(strkey)||"APPLET_PASS".equals(strkey); //Passwort nicht in den Trace
      mercawaredeb.traceln(4,"updateParameter __START(["+strkey+"] value["+(secret?"***":obj)+"] cfrm="+(cfrm!=null)+")");
      // An Integer sets tmp and leaves value empty. An empty String is rejected with false. Any
      // other type is ignored and still reported as accepted.
      if (obj instanceof Integer) {tmp=((Integer)obj).intValue(); value="";}
      else if (obj instanceof String) {
        value=(String)obj; if (value.length()==0) return false;
      }
      else return true;
      mercawaredeb.traceln(4,"updateParameter value["+(secret?"***":value)+"] tmp["+tmp+"]");
      // APPLET_IMAGEPATH is only traced and changes no field.
      if(strkey.equals("APPLET_IMAGEPATH")) {
        mercawaredeb.traceln(4,"updateParameter NEW imagepaths");
      }
      else if(strkey.equals("LOGIN")) {
        mercawaredeb.traceln(4,"updateParameter mercawareconst.C_LOGIN [***]");
        int tc=0; //Tokencount
        int lprio=chelp.getPrio("LOGIN");
        // Commas come back as tokens and move on to the next of four slots: client, user,
        // password, macro. Text between them is trimmed. Example: " c , u,p" gives c, u, p and an
        // empty macro, while ",u,p" leaves the client empty. A fourth comma ends the loop and
        // drops the rest.
        StringTokenizer stk=new StringTokenizer(value,",",true);
        String li[]={"","","",""};
        String tok=null;
        while(stk.hasMoreTokens() && tc<4) {
          tok=stk.nextToken();
          if (tok.equals(",")) tc=tc+1;
          else {
            li[tc]=tok.trim();
            mercawaredeb.traceln(4,"updateParameter mercawareconst.C_LOGIN  li("+tc+")["+(tc==2?"***":li[tc])+"]");
          }
        }
        mercawaredeb.traceln(4,"updateParameter mercawareconst.C_LOGIN  tc="+tc);
        // All four parts are stored with the priority that LOGIN itself had, so they rank the same
        // as the combined value they came from.
        chelp.setValue("APPLET_CLIENT",li[0],lprio);
        chelp.setValue("APPLET_USER",li[1],lprio);
        chelp.setValue("APPLET_PASS",li[2],lprio);
        chelp.setValue("APPLET_MACRO",li[3],lprio);
      }
      else if(strkey.equals("HELPERS")) {
        // Maps the names to 0, 1 and 2, as described at removetmpfiles. Any other text is rejected
        // with false before anything changes.
        int itmp=0;
        if (value.equals("delinmoment")) itmp=1;
        else if (value.equals("delnever")) itmp=2;
        else if (value.equals("delonexit")) itmp=0;
        else return false;
        removetmpfiles=itmp;
        // The debug class keeps its own copy, which governs how it handles temporary files.
        mercawaredeb.removetmpfiles=itmp;
        mercawaredeb.traceln(4,"updateParameter NEW removetmpfiles");
      }
      else if ( strkey.equals("APPLET_PROXY")  ) {
        mercawaredeb.traceln(4,"updateParameter NEW APPLET_PROXY");
        return setProxy(value);
      }
      else if(strkey.equals("codebase")) {
        try {
            int prio=chelp.getPrio("codebase");
            //Auf blosen file ohne http reagieren
            if( !value.startsWith("http://") && !value.startsWith("https://") ) {
              value="http://"+applet_host+"/"+value;
              mercawaredeb.traceln(4,"updateParameter setCodebase new value["+value+"]");
            }
            if (prio==7) {
              mercawaredeb.traceln(4,"updateParameter setCodebase mercawareconst.PY_COML");
              int ind=value.lastIndexOf("/");
              if (ind>value.indexOf("://")+2) value=value.substring(0,ind);
            }
            else {
              mercawaredeb.traceln(4,"updateParameter setCodebase OTHER prio");
              if (!value.endsWith("/"))value=value+"/";
            }
            mercawaredeb.traceln(3,"updateParameter setCodebase __new_value["+value+"]");
            // Only the first valid value is kept. A later codebase is normalised and traced but
            // leaves codebase, applet_codebase and applet_host unchanged.
            if (codebase==null) {
              codebase= new URL(value);
              applet_codebase=value;
              applet_host=codebase.getHost();
            }
            mercawaredeb.traceln(4,"updateParameter setCodebase NEW applet_codebase["+applet_codebase+"] applet_host["+applet_host+"]");
        }
        catch (Exception e){
          // A malformed URL clears all three fields and returns false, so Start's host check then
          // sees no host.
          mercawaredeb.traceln(4,"updateParameter setCodebase __Exception:"+e);
          codebase=null;
          applet_host=null;
          applet_codebase=null;
          return false;
        }
      }
      else  if ( strkey.equals("applet_title")  ) {
          // With a frame, only that frame's title changes. Without one, every registered frame
          // gets the new title.
          applet_title=value;
          if (cfrm!=null){
            mercawaredeb.traceln(4,"updateParameter NEW frm_title["+value+"]");
            cfrm.settitle(value);
          }
          else {applet_title=value; mercawaredeb.traceln(4,"updateParameter NEW applet_title["+applet_title+"]");
            runWinsExec(new mercawareExecuter(){ public void run(Object obj){if (obj instanceof mercawareFrame) ((mercawareFrame)obj).settitle(applet_title);}});
          }
      }
      else if ( strkey.equals("SEP_ESC_CHARS")  ) {
          mercawaredeb.traceln(4,"updateParameter NEW mercawareconst.C_PROGSEPESC ["+value+"]");
          // splitPaths reads PATH and SEP_ESC_CHARS back from help rather than from value, so
          // either key rebuilds apppatharr from whatever help holds at that moment.
          splitPaths();
      }
      else if ( strkey.equals("PATH")  ) {
          mercawaredeb.traceln(4,"updateParameter NEW apppaths ["+value+"]");
          splitPaths();
      }
      else if(strkey.equals("APPLET_CRYPT")) {crypt=tmp;}
      else if ( strkey.equals( "applet_bg") ){
        // The integer is read as packed RGB, with red in bits 16 to 23, green in 8 to 15 and blue
        // in 0 to 7. The resulting color is opaque.
        bgcolor = new Color( tmp);
        mercawaredeb.traceln(4,"updateParameter NEW bgcolor: " + bgcolor);
      }
      else if ( strkey.equals( "applet_trace")  ) {
        // The trace line below already uses the new level, so it appears only if that level admits
        // level 4.
        mercawaredeb.settracelevel(tmp);
        mercawaredeb.traceln(4,"updateParameter NEW tracelevel = " + mercawaredeb.tracelevel);
      }
      else if (strkey.equals("osiris_port")) {i_osiris_port=tmp; mercawaredeb.traceln(4,"updateParameter NEW i_osiris_port");}
      else if (strkey.equals("APPLET_HTTPOUTS")) {httpouts=tmp; mercawaredeb.traceln(4,"updateParameter NEW httpouts");}
      else if("CHECKDELAY".equals(strkey)) {
        mercawaredeb.traceln(4,"updateParameter NEW mercawareconst.C_CHECKDELAY="+tmp);
        // Each timer is touched only if it exists and its delay differs. The upload timer is
        // reached only through the helper's frame.
        if (rdr!=null && rdr.checkMimeTimer!=null && rdr.checkMimeTimer.getDelay()!=tmp) {
          mercawaredeb.traceln(4,"updateParameter NEW mercawareconst.C_CHECKDELAY checkMimeTimer.setDelay");
          rdr.checkMimeTimer.setDelay(tmp);
        }
        if (cfrm!=null && cfrm.checkUploadTimer!=null && cfrm.checkUploadTimer.getDelay()!=tmp) {
          mercawaredeb.traceln(4,"updateParameter NEW mercawareconst.C_CHECKDELAY cfrm.checkUploadTimer.setDelay");
          cfrm.checkUploadTimer.setDelay(tmp);
        }
      }
      else if(strkey.equals("APPLET_CACHEDURATION")) {
        mercawaredeb.traceln(4,"updateParameter NEW APPLET_CACHEDURATION="+tmp);
        final int rtmp=tmp;
        // Applied to every frame's image checker. The delay is set first, then a running timer
        // stops when the value is 0, and a stopped timer starts when the value is positive.
        runWinsExec(new mercawareExecuter(){ public void run(Object obj){
          Timer tmr=null;
          if(obj instanceof mercawareFrame && ((mercawareFrame)obj).cr!=null && ((mercawareFrame)obj).cr.imgchecker!=null) {
            tmr=((mercawareFrame)obj).cr.imgchecker;
            if(tmr.getDelay()!=rtmp) tmr.setDelay(rtmp);
            if (tmr.isRunning()) {
              if (rtmp==0) tmr.stop();
            }
            else {
              if (rtmp>0) tmr.start();
            }
          }
        }
      });
    }
    else {
      // The remaining keys need a frame. Without one they are accepted with true but stored
      // nowhere, and an unknown key with a frame also ends with true.
      if(cfrm==null) return true;
      else if(strkey.equals("applet_fontinsets")) {cfrm.frinset=tmp; mercawaredeb.traceln(4,"updateParameter NEW cfrm.frinset");}
      else if(strkey.equals("applet_rowheight")) {cfrm.rowhei=tmp; mercawaredeb.traceln(4,"updateParameter NEW frm.rowhei");}
      else if(strkey.equals("applet_colwidth")) {cfrm.colwidth=tmp; mercawaredeb.traceln(4,"updateParameter NEW frm.colwidth");}
      else if(strkey.equals("applet_xraster")) {cfrm.xraster=tmp; mercawaredeb.traceln(4,"updateParameter NEW frm.xraster");}
      else if(strkey.equals("applet_yraster")) {cfrm.yraster=tmp; mercawaredeb.traceln(4,"updateParameter NEW frm.yraster");}
      else if (strkey.equals("APPLET_POSADJUST")){
        Point ap=mercawareTypes.strToPoint(value);
        mercawaredeb.traceln(3,"updateParameter NEW APPLET_POSADJUST ["+value+"]");
        // A value that strToPoint cannot parse is rejected with false and leaves posadjust
        // unchanged.
        if (ap==null) {mercawaredeb.traceln(3,"updateParameter NEW syntax error");return false;}
        cfrm.posadjust=ap;
        mercawaredeb.traceln(4,"updateParameter NEW frm.posadjust: "+cfrm.posadjust);
      }
      else if ( strkey.equals("UPLOADDIR") || strkey.equals("MOVEDIR")) {
        mercawaredeb.traceln(4,"updateParameter NEW mercawareconst.C_ULDIR or mercawareconst.C_MVDIR");
        // The frame recomputes its directories itself, reading both settings again rather than
        // taking value.
        cfrm.initUploadDirs();
      }
    }
    return true;
  }

  /**
   * Builds a timestamp suffix from the local clock. The long form starts with the year minus 2000
   * and the month, which Calendar counts from 0 and which is shifted to 1 to 12. Both forms then
   * continue with day, '_', hour and minute, '_', second, each piece passed through toTimeString.
   */
  public String gettmppostf(boolean longform) {
    String ret="";
    Calendar cal=Calendar.getInstance();
    if (longform) {
      ret+=mercawareTypes.toTimeString(cal.get(Calendar.YEAR)-2000);
      ret+=mercawareTypes.toTimeString(cal.get(Calendar.MONTH)+1);
    }
    ret+=mercawareTypes.toTimeString(cal.get(Calendar.DATE));
    ret+="_"+mercawareTypes.toTimeString(cal.get(Calendar.HOUR_OF_DAY));
    ret+=mercawareTypes.toTimeString(cal.get(Calendar.MINUTE));
    ret+="_"+mercawareTypes.toTimeString(cal.get(Calendar.SECOND));
    return ret;
  }

  /**
   * Prepares a new frame for one connection: wait cursor, frame setup with connection id, codebase
   * and cgi id, then image paths and fonts. The frame is returned to the caller.
   */
  public mercawareFrame initFrame(mercawareFrame frame, int i_osiris_connid, int cgiid, boolean newpars) {
      if (stfr!=null) stfr=null;
      mercawaredeb.traceln(3,"initFrame APPLET_PARAMETERS:\n\ttitle\t\t["+applet_title+"]"
                                                        +"\n\ttrace\t\t="+mercawaredeb.tracelevel
                                                        +"\n\tosiris_connid\t="+i_osiris_connid
                                                        +"\n\tosiris_port\t="+i_osiris_port
                                                        +"\n\tcodebase\t["+codebase+"]"
                                                        +"\n\thost\t\t["+applet_host+"]"
                                                        +"\n\tcrypt\t\t="+crypt
                                                        +"\n\thttpouts\t\t="+httpouts
                                                        +"\n\tosName\t\t="+mercawareTypes.osName
                                                        +"\n----------------------------------------------"
                                                        +"\n\tiswin\t="+iswin
                                                        +";\n----------------------------------------------"
                                                        );
      getanyframe();
      frame.setcursortype(Frame.WAIT_CURSOR);
      // constructor receives the connection data before mainFrameInit runs, which is the order the
      // frame setup is called in.
      frame.constructor(i_osiris_connid, codebase, cgiid);
      // The trailing newline makes the last entry "<remote>\n". setGifPaths trims the path part,
      // so it ends up empty.
      String defpath="<remotejar>:<remote>\n";
      // A program run that has exactly one registered frame also gets a local archive entry, with
      // "<localjar>:" placed first.
      if (wins.size()==1 && !isApplet)  defpath="<localjar>:"+defpath;
      frame.mainFrameInit();
      if (defpath==null) defpath="<localjar>:"+"<remotejar>";
      // Has an effect only on the first call, because setGifPaths assigns paths only while it is
      // null.
      setGifPaths(defpath);
      mercawareTypes.readFonts(this);
      return frame;
    }

  /**
   * Turns a ':'-separated list of "<key>path" entries into base URLs for image lookup. The keys
   * are remote, remotejar, localjar, localcurrent, localhome and localroot. paths is assigned only
   * while it is still null, and Stop resets it to null.
   */
  public void setGifPaths(String impaths) {
    String JAR_PREF="!";                //Voranstelluing fon Archivname
    String REMOTEJAR="remotejar";       //Remote jarfile
    String LOCALJAR="localjar"; //Lokales Archiv im Pfad currpath
    String LOCALHOME="localhome";
    String LOCALROOT="localroot";
    String LOCALCURRENT="localcurrent";
    String fontarch=mxfontarch;if (fontarch==null)fontarch="";
    String jfn=null; //final jarfontname
    String cbase=codebase!=null?codebase.toString():"";
    int index=-1;
    String defsep = "/"; //Patfiseparator="/" fuer alle
    ArrayList vec=new ArrayList(5);
    // An empty currpath becomes null for the program, so a localjar entry is skipped and
    // localcurrent falls back to user.dir.
    if (!isApplet && currpath!=null && currpath.length()==0) {
      currpath=null;
      mercawaredeb.traceln(4,"setGifsPaths __new_currpath="+currpath );
    }
    mercawaredeb.traceln(4,"setGifsPaths __final_currpath="+currpath );
    mercawaredeb.traceln(4,"setGifsPaths __org_paths="+impaths);
    // cbase ends with '/' whenever it is not empty, so relative paths can be appended directly.
    if(cbase.length() > 0 && !cbase.endsWith(defsep)) cbase+=defsep;
    mercawaredeb.traceln(3,"setGifsPaths __new_codebase="+cbase);
    StringTokenizer stk=new StringTokenizer(impaths,":");
    Vector tokvec=new Vector();
    while(stk.hasMoreTokens()) {
      String path="";
      String key=null;
      String tok=stk.nextToken();
      mercawaredeb.traceln(3,"setGifsPaths __tok="+tok);
      // An entry needs both '<' and '>'. The key runs from the second character up to '>', so '<'
      // is expected first. Example: "<localhome>img" gives key localhome and path img.
      if(tok.indexOf("<")<0 || (index=tok.indexOf(">"))<0) {mercawaredeb.traceln(3,"setGifsPaths INVALID ENTRY for GIFPATH ["+tok+"]\n");continue;}
      key=tok.substring(1,index);
      mercawaredeb.traceln(3,"setGifsPaths __key="+key);
      // Without a codebase the program cannot reach remote locations, so those entries are dropped
      // here.
      if(!isApplet && cbase.length()==0 && (key.equals("remote") || key.equals("remotejar"))) {
        mercawaredeb.traceln(3,"setGifsPaths CONTINUE remote key["+key+"] without codebase");
        continue; //Zurueck weil keine Codebase
      }
      index++;
      if(index < tok.length())  path=tok.substring(index);
      mercawaredeb.traceln(3,"setGifsPaths add ("+key+")["+path+"]");
      tokvec.add(new String[]{key,path});
    }
    // When every entry was dropped or none was given, the program falls back to a single localjar
    // entry.
    if (!isApplet && cbase.length()==0 && tokvec.size()==0) {
      mercawaredeb.traceln(3,"setGifsPaths add default LOCALJAR because cbase.length==0");
      tokvec.add(new String[]{LOCALJAR,""});
    }
    // The root entry inside the font archive. Example: fontarch "fonts.jar" gives "fonts.jar!/".
    String jarfile=fontarch+JAR_PREF+defsep;  //kompletter Name des Jarfiles z.Z. ohne Path!
    mercawaredeb.traceln(3,"setGifsPaths __new_jarfile="+jarfile);
    String[] entry; //Fuer Alle entries
    for(int i=0;i<tokvec.size();i++) {
      String dir=null; //destpath
      String urlstr=null;
      jfn=jarfile;
      entry=(String[])tokvec.get(i);
      String key=entry[0];
      String path=entry[1];
      mercawaredeb.traceln(3,"setGifsPaths entry["+key+"]["+path+"]");
      String urldef;
      if(key.equals("remote")) {
        mercawaredeb.traceln(3,"setGifsPaths <mercawareconst.C_REMOTE>");
        // remote uses the codebase as base, and the entry's own path is appended after it.
        urldef=cbase;
      }
      else if(key.equals(REMOTEJAR)) {
        mercawaredeb.traceln(3,"setGifsPaths <REMOTEJAR>");
        if (fontarch.length()==0) {mercawaredeb.traceln(3,"setGifsPaths <REMOTEJAR> __CONTINUE none_jarfile");continue;}
        urldef="jar:"+cbase;
        path=jfn;
      }
      else {
        // An applet without write permission skips every local key.
        if (isApplet && writeperm<=0) continue; // Applet ohne Schreibrecht: keine lokalen Pfade
        if (!isApplet && key.equals(LOCALJAR)) {   //Lokales Archiv im Pfad currpath
          mercawaredeb.traceln(3,"setGifsPaths <LOCALJAR>");
          if(currpath==null||fontarch.length()==0) {mercawaredeb.traceln(3,"setGifsPaths <LOCALJAR> __CONTINUE none jfn or currpath");continue;}
          // Example: currpath /home/u and fontarch fonts.jar give "jar:file:/" and
          // "/home/u/fonts.jar!/" before normalising.
          urldef="jar:file:"+defsep; path=currpath+defsep+jfn;
        }
        else {
          urldef="file:"+defsep;
            if(key.equals(LOCALCURRENT)) {
              if(currpath!=null && currpath.length()>0) dir=currpath;
              else dir=System.getProperty("user.dir");
              mercawaredeb.traceln(3,"setGifsPaths <LOCALCURRENT> __dir="+dir );
            }
            else if(key.equals(LOCALHOME)) {
              dir=System.getProperty("user.home");
              mercawaredeb.traceln(3,"setGifsPaths <LOCALHOME> __dir="+dir );
            }
            else if(key.equals(LOCALROOT)) {
              // Für UNIX und Windows
              File[] roots=File.listRoots();
              if(roots.length!=0) dir=roots[0].getPath();
              mercawaredeb.traceln(3,"setGifsPaths <LOCALROOT> __dir="+dir );
            }
            // An unknown key reaches this point with dir still null and is skipped.
            if(dir==null) {mercawaredeb.traceln(4,"setGifsPaths __CONTINUE none dir");continue;}
            path=dir+defsep+path;
        } // Ende else nicht LOCALJAR
      } // ende else remote==false
      // Trimming removes the newline that initFrame puts at the end of the list, and backslashes
      // from Windows paths become '/' before checkURL normalises the path.
      urldef=urldef.trim();
      path=path.trim();
      mercawaredeb.traceln(3,"setGifsPaths ____urldef="+urldef+", path="+path);
      path=path.replace('\\',"/".charAt(0));
      mercawaredeb.traceln(3,"setGifsPaths ____path.replase()="+path);
      path=mercawareTypes.checkURL(path,defsep);
      mercawaredeb.traceln(3,"setGifsPaths ____new_path="+path);
      urlstr=urldef+path;
      mercawaredeb.traceln(3,"setGifsPaths ____urlstr="+urlstr);
      // Every stored URL ends with '/', so file names can be appended to it.
      if(!urlstr.endsWith(defsep)) {
        mercawaredeb.traceln(3,"setGifsPaths ___NOT_endsWith("+defsep+")");
        urlstr+=defsep;
        mercawaredeb.traceln(3,"setGifsPaths ___corrected_urlstr="+urlstr);
      }
      if (key.equals(LOCALJAR)) {
        if(urlstr.endsWith("\\"))  {
          mercawaredeb.traceln(3,"setGifsPaths _(LOCALJAR)___urlstr.endsWith(\\)=>TRUE");
          urlstr=urlstr.substring(0,urlstr.length()-1);//lokales Archiv
        }
        mercawaredeb.traceln(3,"setGifsPaths _(LOCALJAR)___new_urlstr="+urlstr);
      }
      else if (key.equals("remote")) {mercawaredeb.traceln(3,"setGifsPaths _write mercawareconst.C_REMOTE"); urlstr="remote:"+urlstr;}
      vec.add(urlstr);
    }
    if (paths==null) paths=vec;
  }

   String untopsmap(String text){
     Hashtable utop=unnum_psnum; //useful as breakpoint
     return text;
   }

  /**
   * Re-reads the configuration file through help. When checkConfFile reports a change, the hash
   * codes of the HOLIDAY value before and after are traced. help must hold a HOLIDAY entry with a
   * non-null value, or the first lines throw.
   */
  public void checkconf() {
    mercawareHelpVal hval=(mercawareHelpVal)help.get( "HOLIDAY") ;
    int hdHCode=hval.value.hashCode();
    if (help.checkConfFile()) {
      hval=(mercawareHelpVal)help.get( "HOLIDAY");
      mercawaredeb.traceln(3,"checkconf mercawareconst.C_HOLIDAY: old_hdHCode="+hdHCode+" new_hdHCode="+hval.value.hashCode());
    }
  }

  /**
   * With a message, the start frame shows it for ten seconds, blocking the calling thread, before
   * it is disposed. The applet itself is hidden in every case, with or without a start frame.
   */
  public void hidesf(String msg) {  //Startframe out of the game!
    if (stfr!=null) {
      if (msg!=null){stfr.lb.setText(msg);
        try{Thread.currentThread().sleep(10000);}catch(InterruptedException ex){}
      }
      stfr.setVisible(false);
      stfr.dispose();
      stfr=null;
    }
    setVisible(false);
  }

  /**
   * getanyframe
   *
   * @return mercawareFrame
   */
  public mercawareFrame getanyframe(){
    // Returns whichever frame the Hashtable enumerates first, which is no fixed one, or null when
    // wins is empty.
    mercawareFrame f=null;
    if (wins.size()!=0) {
      mercawareFrame cfrm=null;
      for (Enumeration keys=wins.keys(); keys.hasMoreElements();) {
        cfrm=(mercawareFrame)wins.get(keys.nextElement());
        if (cfrm!=null) { f=cfrm; break;}
      }
    }
    return f;
  }

  /**
   * The key comes from a message's connid or from an Integer. Any other argument type yields null
   * without a lookup.
   */
  public mercawareFrame getframe(Object obj) {
    int key=0;
    if (obj instanceof sd_mes_t) key=((sd_mes_t)obj).connid;
    else if (obj instanceof Integer) key=((Integer)obj).intValue();
    else return null;
    return (mercawareFrame)wins.get(new Integer(key));
  }

  /**
   * The callback runs on the caller's thread once for each entry, receiving the value as Object,
   * so each callback checks the type itself.
   */
  public void runWinsExec(mercawareExecuter exer) {
    if (wins.size()!=0) {
      Enumeration keys=wins.keys();
      Integer k;
      while (keys.hasMoreElements()) {
        k=(Integer)keys.nextElement();
        exer.run(wins.get(k));
      }
    }
  }

  /**
   * Counts the session down, removes the frame's processes, and then runs its destrRunnable in
   * place on this thread, without starting a new one.
   */
  public void disposeFrm(mercawareFrame frm) {
    mercawaredeb.traceln(3,"dispioseFrm __START sessioncount="+sessioncount);
    sessioncount--;
    mercawaredeb.traceln(3,"dispioseFrm start destrRunnable.run");
    frm.removeProcesses();
    destrRunnable dr=new destrRunnable(frm);
    dr.run();
  }

    /**
     * The applet lifecycle stop and the internal error paths both end in Stop.
     */
    public void stop() {
      mercawaredeb.traceln(3,"stop __START");
      Stop();
    }

    /**
     * Unregisters the key dispatcher and AWT listener from the constructor, so they no longer
     * reference this instance after the browser destroys it.
     */
    public void destroy() {
      if (keydisp!=null) KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keydisp);
      keydisp=null;
      if (awtlistener!=null) Toolkit.getDefaultToolkit().removeAWTEventListener(awtlistener);
      awtlistener=null;
      super.destroy();
    }

    public void Stop() {
      mercawaredeb.traceln(3,"Stop __START");
      // Only the first caller passes this block. Later calls, for example from the shutdown hook
      // after an explicit stop, return here.
      synchronized(appstopsyncher) {
        if(stopped) {mercawaredeb.traceln(3,"Stop already Stopped"); return;}
        stopped=true;
      }
      // Suppresses the error dialog in Start while teardown runs.
      mustshow=false;
      hidesf(null);
      // Each frame first gets its destrRunnable run in place, and a second pass then removes its
      // processes. disposeFrm uses the reverse order for a single frame.
      runWinsExec(new mercawareExecuter() {public void run(Object obj) {if(obj instanceof mercawareFrame){destrRunnable dr=new destrRunnable((mercawareFrame)obj); dr.run();}}});
      mercawaredeb.traceln(3,"Stop already destrRunnable's ready");
      runWinsExec(new mercawareExecuter() {public void run(Object obj) {if(obj instanceof mercawareFrame){((mercawareFrame)obj).removeProcesses();}}});
      mercawaredeb.traceln(3,"Stop already removeProcesses's ready");
      wins.clear();
      // After this, help is null. startAll and Main call help.intitDefaults first, so they cannot
      // restart this instance.
      help=null;
      globParsInited=false;
      frmaktiv=false;
      bgimage=null;
      psencod=null;
      unnum_psnum=null;
      psnam_unnum=null;
      ttfname_psfname=null;
      hashEssFonds=new Hashtable(); //Liste alle zulässige slf..
      paths=null;
      fonttosearch=true;
      nonefonts=false;
      transferrate=0;
      crypt=1;
      codebase=null;
      applet_codebase=null;
      // The reader is stopped after the frames are gone and the shared font and path data is
      // reset.
      if (rdr!=null) rdr.stop(null,3);
      mercawaredeb.traceln(3,"Stop applist.remove() indexOf(this)="+mercawareTypes.applist.indexOf(this));
      mercawareTypes.applist.remove(this); //remove entry from List
      if(mercawareTypes.applist.size()== 0){ // last applet
          mercawaredeb.traceln(3,"Stop LAST applet");
      }
      else mercawaredeb.traceln(3,"Stop not LAST applet size="+mercawareTypes.applist.size());
      // Temporary files are handled according to the removetmpfiles mode set earlier.
      mercawaredeb.removetmp();
      if (!isApplet) {
        mercawaredeb.traceln(3,"Stop no Applet");
        // Calling System.exit from inside a shutdown hook would block the JVM shutdown, which is
        // why the hook sets shutdownHook before calling Stop. Offline runs do not exit here.
        if (!esock.isoffline && !shutdownHook) {
          mercawaredeb.traceln(3,"Stop _______exit(0)");
          System.exit(9); //stop java-prog
        }
      }
      else {mercawaredeb.traceln(3,"Stop is Applet"); //als Applet done super method
        showStatus("Applet alrevex.mercawareStart: stopped");
        System.gc();
        // The applet stops itself when it is its own host. Otherwise it stops the hosting JApplet.
        if (capl==this) {
           mercawaredeb.traceln(3,"Stop is Applet CALL super.stop");
           super.stop();
        }
        else {
           mercawaredeb.traceln(3,"Stop is Applet CALL capl.stop");
           capl.stop();
        }
      }
    }

    /**
     * checkPaths
     * Erzeugt einen mercawareProcController für applic und startet ihn, wenn tostart gesetzt ist.
     * @param progf mercawareField
     * @param applic String
     * @param refpar mercawareFPar
     * @param towait boolean
     * @param tostart boolean
     * @return mercawareProcController, null wenn gestartet oder ohne Schreibrecht
     */
    public mercawareProcController checkPaths(mercawareField progf, String applic, mercawareFPar refpar, boolean towait, boolean tostart) {
      mercawareProcController proc=null;
      // An applet without write permission gets no controller at all.
      if(isApplet && writeperm<=0) return null;
      proc = new mercawareProcController (progf.par, refpar,new Boolean(towait),applic,towait?1:0);
      // A started controller is handed off and the method returns null. Before starting a waiting
      // process, the frame shows its process bar and records the parameter block of the running
      // process.
      if (tostart) {
        if (towait && progf.frm!=null) {
          mercawaredeb.traceln(3,"checkPaths towait setGPVisible(true)");
          progf.frm.setGPVisible(true); //Release ProcessBar
          progf.frm.procContrRun=progf.par;
        }
          proc.start();
          proc=null;
      }
      // Only a controller that was not started gets the mask number of the field's place.
      if (proc!=null && progf.par!=null && progf.par.place!=null) proc.msknum=progf.par.place.masknum;
      return proc;
    }

    String getInfo(boolean longinfo){
       String ret="Product: mercaware\nRelease: 2.0.1.4\nDate: 2015-02-01";
       String version = System.getProperty("java.version");
       String vendor = System.getProperty("java.vendor");
       ret+="\nJava: "+vendor+" "+version;
       if(longinfo) {

            // The long form adds host, port and encryption. crypt values 0, 1 and 2 get fixed
            // names, with sslm describing the mechanism for 2.
            ret+="\n\nHost: "+( rdr!=null?rdr.ia:"Unknown");
            ret+="\nPort: "+i_osiris_port;
            ret+="\nEncryption: ";
            if (crypt==0) ret+="None";
            else if (crypt==1) ret+="Enigma";
            else if (crypt==2) ret+=sslm;
            else ret+="Unknown";
            // File locations appear only with write permission. The mime configuration path is
            // shown only when that file exists, canonical if possible.
            if (writeperm>0) {
              String mimfilename=null;
              if (help!=null && help.conf!=null) {
                File mimfile=new File(help.conf);
                if(mimfile.exists()) {
                  try{mimfilename=mimfile.getCanonicalPath();}
                  catch(Exception cfe) {mimfilename=mimfile.toString();}
                }
              }
              ret+="\n\nTemp directory: "+(mercawaredeb.tmpdir!=null?mercawaredeb.tmpdir.toString():"")+" "
              +"\nTrace file: "+mercawaredeb.getlogfilename()+" ";
              if (mimfilename!=null) ret+="\nMimeconfig file: "+mimfilename+" ";
            }
            else ret+="\n\nWrite permission: Denied";
            // The proxy lines come from the JVM-wide properties that setProxy writes.
            if(esock.usingProxy) {
              ret+="\nUsing proxy: Yes";
              try {
                  Properties ps=System.getProperties();
                  ret+="\n    http.proxyHost: "+ps.get("http.proxyHost")+" ";
                  ret+="\n    http.proxyPort: "+ps.get("http.proxyPort")+" ";
              }catch(Exception ae) { mercawaredeb.traceln(3,"getInfo EXCEPTION:"+ae);}
            }
            else ret+="\nUsing proxy: No";
       }
       ret+="\n\nDebug status: Yes";
       ret+="\nTrace level: "+mercawaredeb.tracelevel;
      return ret;
    }

    /**
     * @param args String[] Kommandozeilenparameter
     */
    public static void main(String[] args) {
        // Program entry. The new instance is passed as its own JApplet, so capl stays this
        // instance.
        mercawaredeb.traceln(3,"main __START");
        mercawareApplet apl=new mercawareApplet();
        apl.Main(args,apl,null);
    }

    public void Main(Object argsObj, JApplet ja, Object props) {
        mercawaredeb.traceln(3,"Main __START ja:"+mercawaredeb.clname(ja));
        String[] args=(String[])argsObj;
        // Only a different JApplet becomes the host that forwarding methods use.
        if (!(ja instanceof mercawareApplet)) capl=ja;    //Wichtig für Applikation
        isApplet=false;
        help.intitDefaults();    //Vor dem initapl()
        // The hook marks shutdownHook so that Stop skips System.exit, and clears mustshow so that
        // no dialog opens during shutdown.
        try { Runtime.getRuntime().addShutdownHook(new Thread("ShutdownHook"){
                public void run() {
                  mercawaredeb.traceln(3,"main ShutdownHook __START");
                  mustshow=false;
                  shutdownHook=true;
                  Stop();
                  mercawaredeb.traceln(3,"main ShutdownHook __END");
                }});
        }
        catch(Exception sdex) {System.err.println("main ShutdownHook EXCEPTION: "+sdex);}
        String opturl="";
        int exitcode =-1; // Stoppen des Mains (<0 weiter, 0-info, >0 Fehler)
        int i_offl_delay=0; //Verzögerung für Good-Bey (über die Abarbaitung des alle Threads).
        String syncfile=" "; //somehow empty name (not NULL!) for synchronisation
        Object objs[]=null;                                // Object
        String msg=null;                           // Message TextBox
        String msgtitle="Error"; //ditoTitle für msg
        int msgtyp=JOptionPane.ERROR_MESSAGE;  //ditoType für msg
        String offlogfile="EssOffl";        //Default Name von logfile des offl servers
        Object adrs[]=null; //wenn opturl=Address existiert erhält es ip und port
        Vector vec=null;
        Option op=new Option();
        int optind=0;
        int oind=0; //wo die nichttrivialen Parameter stehen
        final String shortOptionsStr="A:C:D:L:O:a:b:c:d:e:f:g:h:i:j:k:l:m:n:o:p:s:t:u:w:v:x:y:z:V?IH";
        //Long opts: name+kurzoption+'1' mit Argument bzw. '0' ohne
        Object long_opts[] = {
            new String[]{"posadjust","j","1"},
            new String[]{"cashduration","w","1"},
            new String[]{"dclickdelay","y","1"},
            new String[]{"checkdelay","k","1"},
            new String[]{"editdelay","e","1"},
            new String[]{"paths","d","1"},
            new String[]{"helpers","z","1"},
            new String[]{"geometry","g","1"},
            new String[]{"proxy","x","1"},
            new String[]{"version","V","0"},
            new String[]{"help","?","0"},
            new String[]{"title","n","1"},
            new String[]{"logfile","l","1"},
            new String[]{"osirisport","i","1"},
            new String[]{"vcsmode","v","1"},
            new String[]{"path","d","1"},
            new String[]{"showlogfile","S","0"},
            new String[]{"hostfromurl","H","0"},
            new String[]{"sepescchars","u","1"},
            new String[]{"checkintersection","I","0"},
            new String[]{"archivejar","A","1"},
            new String[]{"connscount","C","1"},
            new String[]{"connsdelay","D","1"},
            new String[]{"login","L","1"},
        };
        // getopt returns the index of the first non-option argument and a Vector of parsed
        // options. null means parsing failed, which leads to the usage text and exit code 4.
        objs=op.getopt(args, long_opts, shortOptionsStr);
        if (objs!=null) { //Bearbeiten von allen Parametern
          oind=((Integer)objs[0]).intValue();
          vec=(Vector)objs[1];
        }
        else {
          msg="";
          exitcode=4;
        }
        if (vec!=null) {
          // Processing stops at the first option that sets a message or a non-negative exit code.
          for(optind=0;optind<vec.size() && msg==null && exitcode <0;optind++) { // Initialisiere Parameter
            op=(Option)vec.get(optind);
            try {switch(op.opt){
                    case 'A':mxfontarch=op.value;break;
                    case 'a':break;
                    // A value that getInt cannot read becomes -1000, so it fails the check below
                    // and is reset to 0.
                    case 'b':i_offl_delay=mercawareTypes.getInt(op.value,-1000); //zur Vermeithung von nicht numerische Zeichnen
                             if (i_offl_delay<0) {
                               i_offl_delay=0;  //Default-Wert setzen
                               System.err.println("main: Option[-b<offlinedemonstopdelay>] invalid value ["+op.value+"]; reset to default=0");
                             }
                             break;
                    case 'c':break;
                    // Values from the command line are stored at priority 7, which Start and
                    // updateParameter recognise as the command-line source.
                    case 'd':if (!help.setValue("PATH", op.value,7)) {exitcode=1;} break;
                    case 'e':if (!help.setValue("EDITORDELAY", op.value,7)) {exitcode=1;} break;
                    case 'g':{Point pg=mercawareTypes.strToPoint(op.value);
                               if (pg==null || !help.setValue("APPLET_GEOMETRY", op.value, 7))
                               {exitcode=1;
                             }
                             }break;
                    case 'h':if (!help.setValue("APPLET_TESTBUFFERLENGTH", op.value,7)) {exitcode=1;} break;
                    // -H takes the last command-line argument as codebase, independent of its own
                    // value.
                    case 'H': if (!help.setValue("codebase", args[args.length-1], 7)) {exitcode=1;} break;
                    case 'i':if (!help.setValue("osiris_port", op.value,7)) {exitcode=1;} break;
                    case 'I':help.setValue("CHECKINTERSECTION", "1",7);break;
                    case 'j':{Point pp=mercawareTypes.strToPoint(op.value);
                               if (pp==null || !help.setValue("APPLET_POSADJUST", op.value, 7))
                               {exitcode=1;
                             }
                             }break;
                    case 'k':if (!help.setValue("CHECKDELAY", op.value,7)) {exitcode=1;} break;
                    case 'l':mercawaredeb.setlogfilename(op.value); break;
                    case 'n':help.setValue("applet_title", op.value,7);break;
                    case 'o': offljarname=op.value; offljarname=offljarname.trim(); break;      //Name des offl Jarfiles!!
                    case 'O': offlogfile=op.value; break;    //Name der logdatei des offl servers!!
                    // Expects two numbers, for example "20010,20011" for the server port and the
                    // HTTP port. Without a comma the usage text appears. Non-numeric parts throw,
                    // and the catch below reports "Error" with exit code 2.
                    case 'p': // val1,val2
                        int index=op.value.indexOf(",");
                        if (index<0) {msg="";break;}
                        String p1=op.value.substring(0,index);
                        String p2=op.value.substring(index+1);
                        i_osiris_port=Integer.parseInt(p1);
                        i_http_port=Integer.parseInt(p2);
                        break;
                    case 's': syncfile=op.value; break; //name des Synchronisationsfiles
                    case 't':if (!help.setValue("applet_trace",op.value, 7)) {exitcode=1;} break;
                    case 'u':if (!help.setValue("SEP_ESC_CHARS",op.value, 7)) {exitcode=1;} break;
                    // -V and -? end the run with exit code 0 after showing their text.
                    case 'V':msg=getInfo(false);  msgtitle="Information message"; msgtyp=JOptionPane.INFORMATION_MESSAGE;exitcode=0;break;
                    case 'v':if (!help.setValue("VCSMODE", op.value, 7)) {exitcode=1;} break;
                    case 'w':if (!help.setValue("APPLET_CACHEDURATION", op.value, 7)) {exitcode=1;} break;
                    case 'x':if (!help.setValue("APPLET_PROXY", op.value, 7)) {exitcode=1;} break;
                    case 'y':if (!help.setValue("APPLET_DCLICKDELAY", op.value, 7)) {exitcode=1;} break;
                    case 'z':if (!help.setValue("HELPERS",op.value, 7)) {exitcode=1;} break;
                    case 'L':if (!help.setValue("LOGIN", op.value, 7)) {exitcode=1;} break;
                    case 'C':if (!help.setValue("CONNSCOUNT", op.value, 7)) {exitcode=1;} break;
                    case 'D':if (!help.setValue("CONNSDELAY", op.value, 7)) {exitcode=1;} break;
                    case 'f': break; // Übergangene Parameter
                    case '?':msgtitle="Information message"; msgtyp=JOptionPane.INFORMATION_MESSAGE;msg="";exitcode=0;break;
                    // An option letter with no case here brings the usage text and exit code 3.
                    default:
                        mercawaredeb.traceln(3,"case default");
                        msg="";exitcode=3;
                        break;
                }
            }
            catch(Exception ex) {System.err.println("main (op["+(char)op.opt+"]) ex: "+ex);msg="Error"; exitcode=2;}
          }
        }
        // Two or more arguments after the options bring the usage text unless an information
        // option set exit code 0. A value rejected with exit code 1 is reported with the option
        // letter, the long name when the Option carries one, and the value.
        if (exitcode!=0 && oind<args.length-1) {mercawaredeb.traceln(3,"main set msg invalid args.length");msg="";}
        else if(exitcode==1) {
          mercawaredeb.traceln(3,"main set msg for exitcode==1");
          msg="Option[-"+String.valueOf((char)op.opt)+(op.longName!=null?"|--"+op.longName:"")+"]: invalid value ["+op.value+"]";
          exitcode=1;
        }
        else {
          mercawaredeb.traceln(4,"main args.length="+args.length+", oind="+oind+";");
          // Exactly one trailing argument becomes opturl.
          if (oind==args.length-1) opturl=args[oind];  //vom System bearbeitete Anteil ans Ende!!!
          mercawaredeb.traceln(4,"main opturl["+opturl+"]");
          // Anything other than empty, file or http(s) is read as host:port. An unreadable address
          // ends in a syntax error message.
          if (!(opturl.length()==0 || opturl.startsWith("file") || opturl.startsWith("http") || opturl.startsWith("https"))) {  //hier einen opturl als Address(host:[port])
            mercawaredeb.traceln(4,"main opturl is Address");
            adrs=mercawareTypes.getaddress(opturl,false);
            if (adrs==null) {mercawaredeb.traceln(3,"main opturl is Address Syntax-Error");msg="Syntax error: the last Argument is invalid Address ["+opturl+"]";}
          }
        }
        if(msg!=null) {
          // An empty message stands for the full usage text.
          if(msg.length()==0) {
            msg= "Usage: jarfile [-options] [-offlineoptions] [-debugoptions] [-runcheckoptions] [<url>|<host:port>]\n\n"+
                 "where options include:\n"+
                 "    -e, --editdelay <editorupdatedelay(second)>\n"+
                 "    -d, --paths <pathslist>\n"+
                 "    -g, --geometry <(+|-)windowxposition(+|-)windowyposition>\n"+
                 "    -i, --osirisport <portnumber>\n"+
                 "    -j, --posadjust <(+|-)windowxposadjust(+|-)windowyposadjust>\n"+
                 "    -k, --checkdelay <mimeconfigmodificationcheckdelay(second)>\n"+
                 "    -l, --logfile <appletlogfilename>\n"+
                 "    -n, --title <windowtitle>\n"+
                 "    -u, --sepescchars <pathseparatorchar><pathescapechar>\n"+
                 "    -v, --vcsmode <0|1|2>\n"+
                 "    -w, --cashduration <imagecashduration(minutes)>\n"+
                 "    -x, --proxy <protocol=host:port>\n"+
                 "    -y, --dclickdelay <doubleclickdelay(milliseconds)>\n"+
                 "    -z, --helpers <delonexit|delinmoment|delnever>\n"+
                 "    -A, --archivejar<value>\n"+
                 "    -C, --connscount<value> (value>0)\n"+
                 "    -D, --connsdelay<time> (milliseconds)\n"+
                 "    -I, --checkintersection (activate field intersection check(inaciv by default))\n"+
                 "    -H, --hostfromurl\n"+
                 "    -L, --login <[client],user,password>\n"+
                 "    -V, --version (print product version and exit)\n"+
                 "    -?, --help (print this help message and exit)\n"+
                 "\nwhere offlineoptions include:\n"+
                 "    -b<offlinedemonstopdelay>\n"+
                 "    -o<offlinejarname>\n"+
                 "    -p<offlineserverport>,<offlinehttpport>\n"+
                 "    -s<synchronizationfilename>\n"+
                 "    -O<offlinelogfilename>\n"+
                 "\nwhere debugoptions include (for debug applet only):\n"+
                 "    -t<tracelevel>\n"+
                 "\nwhere runcheckoptions include (for runcheck applet only):\n"+
                 "    -a<writeracesfilename>\n"+
                 "    -c<runcounter>\n"+
                 "    -f<readtracesfilename>\n";
          }
          setVisible(false);
          System.err.println("main:\n"+msg+"\nexitcode="+exitcode);
          // The owner frame is zero-sized and reports itself as showing, so the dialog has a
          // parent without a visible window. The process then exits with the chosen code.
          JFrame dfrm=new JFrame (){public boolean isShowing(){return true;}};
          dfrm.setBounds(0,0,0,0);
          JOptionPane.showConfirmDialog(dfrm,msg,applet_title!=null?applet_title:msgtitle,JOptionPane.DEFAULT_OPTION,msgtyp);
          System.exit(exitcode);
        }
        /* NUR schnelle Standard-Prüffungen */
        SecurityManager sm=System.getSecurityManager();
        // Any denied read, write or exec check on all files drops writeperm to 0. Without a
        // security manager it stays 1.
        writeperm=1;//setzen auf 0 unten ...
        if (sm!=null) {
          try{sm.checkRead("<<ALL FILES>>");}catch(Exception cre){writeperm=0;}
          try{sm.checkWrite("<<ALL FILES>>");}catch(Exception cwe){writeperm=0;}
          try{sm.checkExec("<<ALL FILES>>");}catch(Exception cee){writeperm=0;}
        }
        // initapl runs after option parsing, so an archive named with -A takes precedence over the
        // one passed in props.
        initapl(props);
        if (opturl.length()==0 || opturl.startsWith("file")) { //HIER IST ein offline-Start!
          mercawaredeb.traceln(3,"main ___Is_Offline offlStart");
          // Default ports are 20010 for the server and 20011 for HTTP. A given server port without
          // an HTTP port gets the next port number.
          if (i_osiris_port<0) {i_osiris_port=20010; i_http_port=20011; }
          else if (i_http_port<0) i_http_port=i_osiris_port+1;
          try {
            Socket testsock=null; //Test, ob der Server schon aktiv ist
              try {
                // A successful connection means an offline server is already listening, so no new
                // one is launched.
                testsock=new Socket("127.0.0.1",i_osiris_port);
                if(opturl.length()==0)opturl="file:";
                mercawaredeb.traceln(3,"main ___testsock_OK testsock: "+testsock);
              }
              catch(Exception ex){
                mercawaredeb.traceln(3,"main ___TESTSOCKET ex:"+ex);
                String dialog="Open offline file";
                String title="Open file";
                boolean showchooser=false;
                File cf=null;
                mercawaredeb.traceln(3,"main opturl["+opturl+"]");
                // The scheme is stripped at the first ':'. Example: "file:/data/demo" becomes
                // "/data/demo", and "file:" with nothing after it becomes ".".
                if(opturl==null || opturl.length()==0) opturl=".";
                else {int index=opturl.indexOf(':'); if(index>0 && index+1 < opturl.length()) opturl=opturl.substring(index+1); else opturl=".";}
                mercawaredeb.traceln(3,"main new_opturl["+opturl+"]");
                try{
                  cf=new File(opturl);
                  // A directory leads to a file chooser, an existing file is used directly, and a
                  // missing path leaves cf null.
                  showchooser=cf.isDirectory();
                  mercawaredeb.traceln(3,"main df.isDirectory="+cf.isDirectory());
                  mercawaredeb.traceln(3,"main cf.exists="+cf.exists());
                  mercawaredeb.traceln(3,"main showchooser="+showchooser);
                  if(!cf.exists()) cf=null;
                }
                catch(Exception fe) {mercawaredeb.traceln(3,"main EXCEPTION fe:"+fe);cf=null;}
                opturl=null; //Initialisieren für die nächste Ermittlung
                JFileChooser chooser =null;
                // Cancelling the chooser leaves no URL and exits with status 1 without a dialog.
                if (showchooser && cf!=null){
                   chooser =new JFileChooser();
                   chooser.setCurrentDirectory(cf);
                   chooser.setDialogTitle(title);
                  chooser.setDragEnabled(false);
                  chooser.setMultiSelectionEnabled(false);
                  chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                  int returnVal = chooser.showOpenDialog(this);
                  if(returnVal == JFileChooser.APPROVE_OPTION) cf = chooser.getSelectedFile();
                  else {
                    cf=null;
                    showchooser=false;
                  }
                }
                else showchooser=true;
                if (cf!=null) {
                  opturl=cf.toURL().toString();
                }
                mercawaredeb.traceln(3,"main NEW opturl=["+opturl+"]");
                if (opturl==null || opturl.length()==0){
                  mercawaredeb.traceln(3,"main __EXIT(1) NO_INPUT_in_InputDialog");
                  if (showchooser) JOptionPane.showConfirmDialog(null,"Invalid URL!",applet_title!=null?applet_title:"Start failed",JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
                  System.exit(1);
                }
                mercawaredeb.traceln(3,"main ___START_offl_Server");
                mercawaredeb.traceln(3,"main syncfile["+syncfile+"] offlogfile["+offlogfile+"]");
                  URL u=null;
                  URLClassLoader new_loader =null;
                  JarURLConnection uc=null;
                  Attributes attr=null;
                  String mainname=null;
                  Object mainclass=null;
                  // Passes both ports, the current trace level, the stop delay, the selected file
                  // URL, the sync file and the log file to the server's main.
                  final String nargs[]={
                        "-p"+i_osiris_port,
                        "-h"+i_http_port,
                        "-t"+mercawaredeb.tracelevel, //übertrage die Tracelevel von diesem an den Server
                        "-b"+i_offl_delay,
                        "-f"+opturl,
                        "-s"+syncfile,
                        "-l"+offlogfile,
                  };
                  // The server classes are loaded from offljarname, by default ./offl.jar, through
                  // their own class loader.
                  u=new URL("jar:file:"+offljarname+"!/");
                  new_loader=new URLClassLoader(new URL[]{u});
                  mercawaredeb.traceln(3,"main ___offl_jar_URL:["+u+"]");
                  uc=(JarURLConnection)u.openConnection();
                  attr=uc.getMainAttributes();
                  // A jar without manifest attributes exits with status 2.
                  if(attr==null) {mercawaredeb.traceln(3,"main EXIT(1) (attr==NULL) ");System.exit(2);}
                  mainname=attr.getValue(Attributes.Name.MAIN_CLASS);
                  mercawaredeb.traceln(3,"main attr: "+attr);
                  mercawaredeb.traceln(3,"main attr.getValue(MAIN_CLASS)="+mainname);
                  final Class cl=new_loader.loadClass(mainname);
                  mercawaredeb.traceln(3,"main ucl.loadClass __cl: "+cl);
                  // Instantiating once checks that the Main-Class can be constructed with no
                  // arguments. The instance itself is not used.
                  mainclass=cl.newInstance(); //Zum Überprüfen, ob der Constructor exists
                  Thread offlTh = new Thread ("OfflineThread") {
                        public void run() {
                          try {
                            //main Methode in neue classloader suchen und ausführen
                            Method m=cl.getMethod("main",nargs.getClass());
                            m.setAccessible(true);
                            int mods=m.getModifiers();
                            if((m.getReturnType()==void.class) && Modifier.isStatic(mods) && Modifier.isPublic(mods)){
                              m.invoke(null,new Object[] {nargs});
                            }
                            else {
                              throw new NoSuchMethodException("main");
                            }
                          }
                          catch(Exception re){System.out.println("main offlTh run re: "+re); System.exit(3);}
                        }
                  };
                  offlTh.setName("offlServer");
                  mercawaredeb.traceln(3,"main BEFOR offlTh.start");
                  offlTh.start();
                  // Warten, bis der Offline-Server erreichbar ist
                  int attemptconns=0;
                  while (attemptconns<10) {
                    Thread.currentThread().sleep(500L);
                    try {
                      testsock=new Socket("127.0.0.1",i_osiris_port);
                      mercawaredeb.traceln(3,"main ___wait_test_testsock: "+testsock);
                    }
                    catch(Exception exp) {attemptconns++; continue;}
                    break;
                  }
                  mercawaredeb.traceln(3,"main ___connections="+attemptconns);
              } // end catch EXCEPTION
                try{
                  // The probe socket is only a reachability test and is closed here.
                  if (testsock!=null && testsock.isConnected()){mercawaredeb.traceln(3,"main ___testsock.close()");testsock.close();}
                  else {mercawaredeb.traceln(3,"main ___EXIT testsock");System.exit(4);}
                } catch(IOException ioe){mercawaredeb.traceln(3,"main ___IGNORED_IOExc_bei_testsock ioe: "+ioe);}
            } // endcatch Start as local applicaton
          catch (Exception e) {mercawaredeb.traceln(3,"main ___EXIT e:"+e); mercawaredeb.exceptionstack(3,e);System.exit(5);}
        }
        // An explicit host:port argument sets the host and the port directly. All other cases
        // leave host, port and codebase to help.initAppletParams.
        if (adrs!=null) {
          mercawaredeb.traceln(3,"main with ADDRESS Host["+adrs[1]+"] Port["+adrs[2]+"]");
          applet_host=(String)adrs[1];
          help.setValue("osiris_port", (String)adrs[2], 7);
          mercawaredeb.traceln(3,"main with ADDRESS i_osiris_port="+i_osiris_port+" applet_host["+applet_host+"]");
        }
        else {mercawaredeb.traceln(3,"main initAppletParams");help.initAppletParams(esock,opturl, i_osiris_port);}
        // Start runs only after every exit path above has been passed.
        Start();
    }
    /**
     * from Html
     *
     * @param html String
     * @return String
     */
    private String stringFromHtml(String html) {
      int index=-1;
      if(html==null) return "";
      try{
        index=html.indexOf("<body");
        if(index<0) return "";
        // Skipping six characters drops "<body" and the character after it, which is expected to
        // be '>' or a space.
        html=html.substring(index+6);
        index=html.lastIndexOf("</body");
        if(index<0) return "";
        html=html.substring(0,index);
        index=html.indexOf("<font");
        if(index<0) return "";
        html=html.substring(index+5);
        index=html.indexOf(">");
        if(index>=0) html=html.substring(index+1);
        index=html.lastIndexOf("</font");
        if(index>=0) html=html.substring(0,index);
        html=html.trim();
      }
      catch(Exception e) {html="";}
      return html;
    }
  /**
   * All keys are read with System.getProperty, including WINDOWMANAGER and PATH.
   */
  private void printProp()
  {
     String keys[]={ "file.separator", "path.separator", "line.separator", "java.version", "java.vendor",
                     "java.vendor.url", "java.home",  "java.vm.specification.version", "java.vm.specification.vendor",
                     "java.vm.specification.name",  "java.vm.version", "java.vm.vendor", "java.vm.name",
                     "java.specification.version", "java.specification.vendor", "java.specification.name",
                     "java.class.version", "java.class.path", "java.library.path",  "java.io.tmpdir",
                     "java.compiler", "java.ext.dirs","os.name","os.arch","os.version","user.name","user.home","user.dir","WINDOWMANAGER",
                     "PATH"
                   };
     System.err.println("System Properties -------------------------------");
     byte b[]=null;
     for(int i=0; i < keys.length; i++) {
        try {
           System.err.print(keys[i]+"=");
           String val=System.getProperty(keys[i]);
           // The first three keys, the separator properties, go through mercawaredeb.strexpander
           // instead of being printed directly.
           if (i<3) mercawaredeb.strexpander(val);
           else System.err.println(val);
        } catch(Exception ex) { System.err.println(ex); }
     }
     System.err.println("-------------------------------");
  } //printProp
} // end class
