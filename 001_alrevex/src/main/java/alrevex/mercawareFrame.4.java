package alrevex;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowListener;
import java.util.Vector;
import javax.swing.JFrame;

public class mercawareFrame extends JFrame implements WindowListener{

  int  hDivWidth     = 0;
  int  dividerSize   = 10;
  Object pcsyncher   = new Integer(4);
  public boolean defsize      = false;
  public int initmenuheight   = 24; // for different javas
  public Object errsyncher;
  public Object procsyncer = new Integer(2);
  public final mercawareMaskPanel mpan = new mercawareMaskPanel();
  public Font deffont, maskFont;
  public mercawareField curraudio;
  int maskrows, columns;
  public int menurows, starows = 0, errows = 0,  tabrows = 0;
  public int connid; // id in apl.wins table
  public mercawareApplet apl;
  private ProcNotifyThread procwatcher;
  public int curscale = 100, resscale = 100;
  public Vector jobs; // list of running jobs 
  mercawareFrame chfrm = null;
  public mercawareFrame prfrm = null;
  int childmasknum = 0;


  
  public void removeProcesses(){
    mercawaredeb.traceln(4,"removeProcesses __START [jobs.size="+jobs.size()+"]"); 
    // The child frame's jobs are cleared before this frame's own.
    if( chfrm != null ) chfrm.removeProcesses();
    int c=0;
    Vector rmjobs = new Vector(jobs.size());
    for( int rpret=0; jobs.size()>0; ){
      mercawaredeb.traceln(3,"removeProcesses before synchronized(procsyncer)"); 
      synchronized( procsyncer ){
        mercawaredeb.traceln(3,"removeProcesses REMOVE before removeprocess"); 
        // 3: job is dead, 1: job has to be watched, otherwise wait for its notice
        if( ( rpret=removeprocess(jobs.get(0)) )== 3 ){
          mercawaredeb.traceln(3,"removeProcesses job_is_DEAD"); 
        } else if( rpret == 1 ){
          mercawaredeb.traceln(3,"removeProcesses job_to_WATCH"); 
          mercawaredeb.traceln(4,"removeProcesses REMOVE before start procwatcher.isAlive="+procwatcher.isAlive()); 
          // Runs while this thread holds procsyncer. The wait below releases that monitor so the
          // watcher or the job can notify it. The loop ends at the first notify, and an interrupt
          // only restarts the wait.
          procwatcher = new ProcNotifyThread(this,10000);
          procwatcher.start();
          mercawaredeb.traceln(4,"removeProcesses REMOVE procwatcher.isAlive="+procwatcher.isAlive()); 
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
	  // After waking, a watcher that is still running is interrupted so it does not outlive this
	  // job.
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
      jobs.remove(jobs.get(0));
    }
    // Waits for one pcsyncher notify per counted job. An interrupt gives up on all the remaining
    // ones.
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

  
  private int removeprocess( Object proc ){
    mercawaredeb.traceln(3,"removeprocess __START (proc:"+mercawaredeb.clname(proc)+")"); 
    // Null and unrecognised objects return 1, so the caller starts a watcher for them.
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

  public void stop( Throwable cause, int tl ){ 
    mercawaredeb.traceln(3,"stop __START("); 
    mercawaredeb.called(3); // print it
    // apl is set to null at the end, so repeated calls return here.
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
      if( cause != null && tl == 2 ){
        System.err.println("mercawareFrame.stop("+cause+")");
        cause.printStackTrace(System.err);
      }
      apl.ecom.sndmsg(this,null,11,0,0);
    removeCurrClip();
      // Only the last session stops the whole applet. Other sessions just dispose this frame and
      // drop it from apl.wins.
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
   * Returns a percentage. Bit 0x10 starts from resscale, and bits 1 and 4 choose the font size.
   * The result scales by the height at that size over the height at 12pt. For example, with
   * heights 15 and 12: 15*100/12=125, so 100*125/100 gives 125. It is 100 when mpan.par is null.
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
      ret *= tmpfm.getHeight() * 100 / deffm.getHeight();
      ret /= 100; 
    }
    return ret;
  }


  /**
   * Both sc and the scale are percentages, hence /10000. For example, 400 rows, sc 100 and scale
   * 125 give 500.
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
    int mskr = 0, 
        mth = 26*gms/100 + (((gms==100)?0:1));
    Dimension rdim = null;
    if( defsize = false ){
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
    rdim = new Dimension( columns*gms/100 + 20 + (((gms==100)?0:1)),
                          allrows+mth+4/*split borders*/+8/*scroll hor*/+
                            ((scale==100)?0:3)
      );
    return rdim;
  }
  private int getViewsWidth(){
         return getViewsWidth(curscale,treeState(),listState());
  }

  /**
   * The views take hDivWidth percent of the total width, so their width is
   * columns*hDivWidth/(100-hDivWidth), scaled. With columns 600, hDivWidth 25 and scale 100 this
   * is 200, plus the divider of 10. Math.max keeps the divisor nonzero when hDivWidth is 100.
   */
  private int getViewsWidth( int scale, boolean treestate, boolean liststate ){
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
   * Adds insets, the views width and the menu height to the content size.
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
    // Uses fixed insets once stop has cleared apl.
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
    // For example, 24 at curscale 150 gives 36+1=37.
    int menuheight = initmenuheight*curscale/100 + ( (curscale==100)?0:1 );
    mercawaredeb.traceln(4,"\tgetmenuheight menuheight="+menuheight); 
    return menuheight;
  }
}
