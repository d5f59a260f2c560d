package alrevex;

import java.applet.AppletContext;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowListener;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.StringTokenizer;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class mercawareFrame extends JFrame
                            implements WindowListener
{
  int hDivWidth=0;
  int vDivWidth=0;
  int lastHdw=-1;
  int lastVisHdw=20;
  int lastVisVdw=60;
  mercawareSplitPane vsplit;
  JPanel rpane;
  mercawareHelpers fhelp;
  Dimension orgmskdim=new Dimension(0,0);
  public int lastaction=-1;
  public Object mayssyncher=new Integer(3);
  public Object crtsyncher;
  public final mercawareMaskPanel mpan=new mercawareMaskPanel();
  public JPanel menuPan=new JPanel();
  public JPanel statusPan=new JPanel();
  public mercawareCreator cr;
  public visRunnable visrun;
  public invRunnable unvrun;
  public Font maskFont;
  mercawareEditorFrame editfrm;
  ViewPanel TreePanel;
  ViewPanel ListPanel;

  public String title="";
  public mercawareApplet apl;
  public JComponent gp;

  public boolean editStatus=false;
  public Timer sectimer;
  public String language="dummy";
  public JDialog mpb;
  public Dimension frdim=new Dimension(0,0);
  public Dimension lastfrdim=new Dimension(0,0);
  public Dimension orgdim=new Dimension(0,0);
  public Dimension orgbigdim=new Dimension(0,0);
  public int lastscale=0;
  public int curscale=100;
  public int resscale=100;
  public int curscrmod=2;
  public int scalemode=0;
  public int sf=120;
  public int scrollBarWidth=16;
  public mercawareFrame prfrm=null;
  int childmasknum=0;

  public void hideDialogs(){
    if(mpb!=null){
      mpb.hide();
      mpb=null;
    }
  }

  public void resetSF(){
    sf=(maskFont!=null)?maskFont.getSize()*10:120;
    mercawaredeb.traceln(3,"resetSF sf="+sf);

  }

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
        sendUserdefs(null);
      }
    }
    mercawaredeb.traceln(9,"setViewVisible BEFOR frm.setFocusInPanel"
                      +" frm.isActive="+isActive()
                      );
    setFocusInPanel();
    mercawaredeb.traceln(3,"setViewVisible torepaint="+torepaint);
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
    if(isDiagVisible()==true){
      lastaction=53;
    }else
      if(isTermVisible()==true){
        lastaction=52;
      }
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

  public mercawareFPar procContrRun;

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


  int dividerSize=10;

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

  public void setMaskForUpdate(ArrayList vec,int flags){
    mercawaredeb.traceln(8,"_setMaskForUpdate ############# START");
    for(int i=0;i<vec.size();i++){
      ((mercawareFPar)vec.get(i)).stateFlag=flags;
    }
  }

  protected void callHelper(String urlstr,String flag) throws Exception {
    callHelper(new URL(urlstr),flag);
  }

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
        if(mercawaredeb.tmpdir==null)
        {
          return false;
        }
        byte[] b=new byte[4096];
        DataInputStream dis=mercawareCom.createDIS(uc.getInputStream());
        File of = File.createTempFile("Ess",".ps",mercawaredeb.tmpdir);
        FileOutputStream os = new FileOutputStream(of.getPath());
        while ((i=dis.read(b))>0)
          {os.write(b,0,i);}
        mercawaredeb.traceln(9,"handleself b["+new String(b)+"]");
        os.flush();
        os.close();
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
  if(process==null&&dodesktop&&Desktop.isDesktopSupported()) {
      Desktop desktop=Desktop.getDesktop();
      mercawaredeb.traceln(3,"startproc DesktopSupported");
      if (desktop.isSupported(Desktop.Action.OPEN)) {
          mercawaredeb.traceln(3,"startproc Desktop.Action.OPEN");
        try {
            File f=new File(fname);
            mercawaredeb.traceln(3,"startproc open: "+f);
          desktop.open(f);
        return null;
        } catch(Exception e){
          System.err.println("startproc open exception "+e);
        }
      }
  }
  if(process==null){
    String msg="Kein Startprogramm f\u00fcr"+"["+(url!=null?url.toString():fname)+"]"+
               " gefunden.";
      if(!dodesktop)
      msg="Keinen Editor f\u00fcr"+"["+(url!=null?url.toString():fname)+"]"+
          " gefunden.";
    mercawareTypes.showmsg(this,msg,
                         null,1);
  }
  mercawaredeb.traceln(4,"startproc return: "+process);
  return process;
}

}
