package alrevex;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.MouseInputAdapter;

public class mercawareFrame extends JFrame implements WindowListener {

  mercawareHelpers fhelp;

  Point frm_location = null;
  public int isCheckEditEventInvoked=0;

  public int cgid=0;

  //___SyncEvent___>>>
  int syncval=2;
  Object syncer;

  public Object errsyncher;
  public Object mayssyncher=new Integer(3);
  public Vector eq=new Vector();
  public boolean maySended=true;
  //___SyncEvent___<<<

  public final mercawareMaskPanel mpan=new mercawareMaskPanel();


  public Hashtable hashImages=new Hashtable();

  public Hashtable hashFonds=new Hashtable(5);


  public mercawareCreator cr;

  public eqThread eqth;

  public Font deffont;

  public Font maskFont;

  public mercawareMenuBar menubar;

  public int connid;

  public String title="";


  public mercawareApplet apl;


  public JComponent gp;

  public JLayeredPane lp;



  public TimerActionListener altimer;

  public Timer sectimer;



  Hashtable htStrings;

  public int curscale=100;

  public int resscale=100;

  public int curscrmod=2;

  public int scalemode=0;

  mercawareFrame chfrm=null;

  mercawareFrame savedchild=null;

  public mercawareFrame prfrm=null;

  int childmasknum=0;

  int childid=0;



  /**
   * Only key and mouse events are consumed; adjustment, check-edit and other events are logged and
   * left as they are.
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
   * Returns true when the event is held back from normal handling. While a child frame is open,
   * every event reaching this frame is held back.
   */
  public boolean dosyncer(AWTEvent e){
    boolean ret=false;
    AWTEvent ne=null;
    if(chfrm!=null)
      return true;
    // These events pass straight through and are never queued: a null event, the mercaware event
    // types, action events with modifiers -11 and mouse events with a click count of 100 or more.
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
    if (e instanceof KeyEvent && ((KeyEvent)e).isConsumed())
      return true;
    if(e instanceof KeyEvent){
      Object src=e.getSource();
      if(src!=null && src instanceof mercawareTable)
        if(((mercawareTable)src).sbtimer!=null && ((mercawareTable)src).sbtimer.isRunning())
          return false;
    }
    if (e instanceof MouseEvent && ((MouseEvent)e).isConsumed())
      return true;
    // syncval 2 queues events, 1 queues nothing and 0 queues only while eq already holds events.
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
          // With events already waiting, case 0 falls through into case 2, so later input queues
          // behind them and keeps its order.
          if (eq.size()<=0)
            break;
        case 2:
          Object src=e.getSource();
          mercawaredeb.traceln(8,"dosyncer _____ 2");
          // The point is converted to frame coordinates but the copy keeps the original source. It
          // is consumed before queueing so the component never handles it itself.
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
            swallow(e);
            eq.add(e);
            if(e instanceof mercawareCheckEditEvent)
              isCheckEditEventInvoked=2;
          }
          // Adjustment events also return true even though they are not queued.
          ret = true;
          break;
      }
    }
    return ret;
  }

  /**
   * Depth-first search of the children of c for the first JComponent that has focus. c itself is
   * not tested. Returns null when nothing has focus.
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



  public void mainFrameInit() {
    mercawaredeb.traceln(3,"mainFrameInit __START ("+(prfrm==null?"PARENT":"CHILD")+")");
    // A child takes its fonts from the parent. Only the top frame builds them and updates the UI
    // defaults.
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

    eqth=new eqThread(this,"eqThread_"+connid);
    eqth.start();

    altimer=new TimerActionListener(this);
    sectimer=new Timer(0,altimer);

    gp.setName("GlassPane");
    lp.setName("LayeredPane");

    // This renames the calling thread, not eqThread.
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






  URL getURL(String fileName) {
    URL fileLocation=null;
    ClassLoader loader=getClass().getClassLoader();
    // check if the classloader is able to find resources
    if (loader instanceof URLClassLoader)
        // in this way we do not load the resource into memory
        fileLocation = ((URLClassLoader)loader).findResource(fileName);
    // Null when the class loader is not a URLClassLoader or the resource is not found.
    return fileLocation;
  }



  public void settitle(String newtitle) {
    if (newtitle != null)
      title=newtitle;
    else
      title="UNDEFINED";
mercawaredeb.traceln(3,"mainFrameInit getPrio(j6.APPLET_TITLE)="+fhelp.getPrio("applet_title"));
    // At priority 3 or lower the address and port are added. An address containing ':' goes in
    // brackets, and child 2 gets the suffix "(2)".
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
    // A hidden child is kept in savedchild and reused, so only the first call builds a new frame
    // with childid one above this one.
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
    chfrm=savedchild;
    chfrm.setGPVisible(false);
    chfrm.MaySended(true);
    chfrm.resscale=resscale;
    chfrm.curscale=curscale;
    chfrm.mpan.oldmfsize=mpan.oldmfsize;
    chfrm.mpan.olduid=mpan.olduid;
    if(chfrm.menubar!=null){
      chfrm.menubar.setScreenMenusState(11370);
      chfrm.curscrmod=2;
      chfrm.scalemode=0;
    }
    // Stores this frame's location shifted 20 pixels right and down.
    Point pl=getLocation();
    pl.x+=2*10;
    pl.y+=2*10;
    frm_location=pl;
    mercawaredeb.traceln(3,"createChildFrame frm_location:"+frm_location);

    mercawaredeb.traceln(3,"createChildFrame COPIED from parent " +
        "resscale="+chfrm.resscale+" " +
        "curscale="+chfrm.curscale+" " +
        "mfsize="+chfrm.mpan.oldmfsize+" " +
        "uid="+chfrm.mpan.olduid);
        chfrm.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        // the child drops always-on-top as soon as it loses the focus
        if(apl.writeperm!=0)
          chfrm.addWindowFocusListener(new WindowAdapter() {
            @Override
            public void windowLostFocus( WindowEvent e ) {
                ((mercawareFrame)e.getSource()).setAlwaysOnTop( false );
            }
          });

    return chfrm;
  }

  mercawareFrame getActiveFrame(){
    mercawaredeb.traceln(3,"getActiveFrame __START");
    if (chfrm!=null){
      mercawaredeb.traceln(3,"getActiveFrame return Child");
      return chfrm;
    }
    mercawaredeb.traceln(3,"getActiveFrame return Thhis");
    return this;
  }



  mercawareFrame getLastChild(){
    if (chfrm!=null)
      return chfrm.getLastChild();
    return this;
  }




  /**
   * Closes frames from this one up the prfrm chain, up to and including the frame whose mask
   * matches msknum. The first loop checks that such a frame exists, so a mask that matches no
   * frame closes nothing.
   */
  void hideChildren(int msknum){ // this = last child
    mercawareFrame lfrm=null;

    mercawaredeb.traceln(2,"hideChildren __START msknum="+msknum+" isChild="+(prfrm!=null));
    mercawaredeb.traceln(2,"hideChildren ChildStack: "+getChildStack());

    for (lfrm=this; lfrm!=null; lfrm=lfrm.prfrm) {
      // The mask 0x83ffffff ignores bits 26 to 30, so 0x04000005 and 0x00000005 compare equal.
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
      // Every frame visited must have a parent. Its parent becomes the active frame again and may
      // send.
      lfrm.prfrm.setGPVisible(false);
      lfrm.prfrm.MaySended(true);
      lfrm.prfrm.setcursortype(0);
      UIManager.put("ToolTip.font",lfrm.prfrm.maskFont);
      lfrm.prfrm.chfrm=null;
      mercawaredeb.traceln(3,"hideChildren lfrm.childid="+lfrm.childid);
      // Children deeper than 2 are discarded and rebuilt on the next createChildFrame. Clearing
      // prfrm also ends this walk after this frame.
      if(lfrm.childid>2){
        mercawaredeb.traceln(3,"hideChildren DELETE Child");
        lfrm.prfrm.savedchild=null;
        lfrm.prfrm=null;
        synchronized (errsyncher) {
          apl.disposeFrm(this);
        }
      }
      else{
        // Children 1 and 2 stay in savedchild for reuse, with their panel contents cleared.
        mercawaredeb.traceln(3,"hideChildren DISPOSE Child");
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
        lfrm.childmasknum=0;
        break;
      }
      lfrm.childmasknum=0;
    }
  }



  /**
   * Lists masks from the top frame down to the last child, with this frame's mask in parentheses.
   * Masks 0, 7, 12 with this frame as the middle one give "[ 0 (7) 12]".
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
   * The deepest child is asked first, so only one frame sends the close message: the deepest one
   * whose mask equals msknum.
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



  boolean ignoreUserDefs=false;
  boolean sendedUserDefs=false;
  int[] lastUserDefsPars=null;
  int[] newUserDefsPars=null;
  int hDivWidth=0;
  int vDivWidth=0;

  /**
   * Only the top frame sends. It sends only when a split width, the path state, the screen mode or
   * the scale differs from what par holds.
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
        // In screen menu state 11370 the scale sent is resscale, otherwise the current par.cscale.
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

      // A screen mode of 0 in par never counts as a change.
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

      if( pars[0]!=mpan.par.horsplit ||
          pars[1]!=mpan.par.versplit ||
            mpan.pathState!=mpan.par.pwd_path ||
          (pars[3]!=mpan.par.scrmodus && mpan.par.scrmodus!=0) ||
          pars[4]!=mpan.par.cscale){
        // Lock order here is mayssyncher, then syncer.
        synchronized (mayssyncher) {
          if (maySended==false) {// keep the values until sending is allowed again
            mercawaredeb.traceln(3,"sendUserdefs maySended==FALSE");
            // Only the latest request is kept and false is returned.
            newUserDefsPars=pars;
            return false;
          }
          mercawaredeb.traceln(3,"sendUserdefs maySended==TRUE");

          newUserDefsPars=null;
          // << Send_Events  mode changed
          synchronized (syncer) {
            syncval=2;
          }
          // Further sending is blocked and the glass pane shown until sending is allowed again.
          MaySended(false);
          setGPVisible(true);
          setcursortype(0);
          // The previous values are saved so resetUserDefs can restore them. The scale is not
          // saved.
          lastUserDefsPars=new int[4];
          lastUserDefsPars[0]=mpan.par.horsplit;
          lastUserDefsPars[1]=mpan.par.versplit;
          lastUserDefsPars[2]=mpan.par.pwd_path?1:0;
          lastUserDefsPars[3]=mpan.par.scrmodus;
          mpan.par.horsplit=pars[0];
          mpan.par.versplit=pars[1];
          mpan.par.pwd_path=mpan.pathState;
          mpan.par.scrmodus=pars[3];
          // par.cscale and oldcscale change only in screen menu state 11370.
          if(pars[3]==11370)
            mpan.oldcscale=mpan.par.cscale=pars[4];
          //>> Send_Events

          try{
              // Both flags are set before sending. A failed send is only logged and the method
              // still returns true.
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




  public void resetUserDefs(){
    mercawaredeb.traceln(3,"resetUsetDers __STAR");

    // With saved values, par is restored and repainted and sending stays blocked. Without them,
    // sending is allowed again and the glass pane is hidden.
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




  void sendGanttDefs(int sdcom,ganttDefs defs){
    mercawaredeb.traceln(3,"sendGetGanttDefs __STAR");
    byte data[];
    data=apl.ecom.createMsg(this,null,defs,-1,sdcom,-1,null,null);
    apl.ecom.sndmsg(this,data,sdcom,0,0);
  }

}
