package alrevex;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class mercawareFrame extends JFrame
implements WindowListener
{
  long attdelay = 450000;// 7.5 minute

  Timer checkUploadTimer;
  public File uploaddir;
  public File movedir;
  mercawareHelpers fhelp;
  public final mercawareMaskPanel mpan = new mercawareMaskPanel();
  
  public mercawareApplet apl;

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
    try
    {
      // A relative setting is resolved against the applet codebase ("/cgi" and "cgi" give the same
      // result). It is stored back with its old priority so later calls see the absolute URL.
      if(!mimeurlstr.startsWith("htt"))
      {
        if(mimeurlstr.startsWith("/"))
          mimeurlstr=mimeurlstr.substring(1);
        mimeurlstr=apl.applet_codebase+mimeurlstr;
        fhelp.setValue("APPLET_MIMECGI",mimeurlstr,fhelp.getPrio("APPLET_MIMECGI"));
      }
      // Parameters are positional and separated by '?', not name=value pairs: OS user, ess user,
      // work place, OS name, each encoded as ISO_8859-15.
      newurlstr=mimeurlstr+"?"+
                java.net.URLEncoder.encode(apl.osUserName,"ISO_8859-15")+"?"+
                java.net.URLEncoder.encode(essusname,"ISO_8859-15")+"?"+
                java.net.URLEncoder.encode(esswplace,"ISO_8859-15")+"?"+
                java.net.URLEncoder.encode(mercawareTypes.osName,"ISO_8859-15");
      mercawaredeb.traceln(3,"readRemoteConf newurlstr["+newurlstr+"]");
      apl.esock.openConnection(newurlstr,null,-1);
      mercawaredeb.traceln(3,"readRemoteConf esock: "+apl.esock);
      is=apl.esock.getInputStream();
      mercawaredeb.traceln(3,"readRemoteConf DataInputStream=="+is);
      //-- start timeout timer ---
      timer=new Thread()
                    {
                     public void run()
                     {
                       try
                       {
                         mercawaredeb.traceln(3,"readRemoteConf timer run before sleep");
                         this.sleep(10*1000);
                         mercawaredeb.traceln(3,"readRemoteConf timer run after sleep isInterrupted="+this.isInterrupted());
                         // An interrupt that arrives during sleep throws instead, so this check
                         // only covers an interrupt set just after the sleep ends.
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
      // Reads in 1 KiB chunks into a 10 KiB buffer. A chunk that would overflow ends the loop, and
      // the bytes gathered so far are kept: with k=9800 and i=500, 10300 > 10240, so the parse
      // uses 9800 bytes.
      while((i=is.read(b2))>0)
      {
        mercawaredeb.traceln(9,"readRemoteConf read i="+i);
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
        // Stops the watchdog once reading has finished, so it does not close esock later under a
        // different connection.
        timer.interrupt();
      }
      mercawaredeb.traceln(3,"readRemoteConf readed k="+k);
      if(k<=0)
        throw new EssConnectionException("Empty file was received.");
      // The trace text and the reader both decode with the platform default charset.
      mercawaredeb.traceln(4,"readRemoteConf file:"+new String(b,0,k));
      ByteArrayInputStream bais = new ByteArrayInputStream(b, 0, k);
      InputStreamReader isr = new InputStreamReader(bais);
      ret=fhelp.readConf(isr,null,5);
      apl.esock.close();
    }catch(EssConnectionException ece){exmsg="from url<"+newurlstr+">";rete=ece;}
     catch(MalformedURLException mfe){exmsg="Invalid URL <"+mimeurlstr+">";rete=mfe;}
     catch(Exception e) {rete=e;exmsg="from url<"+mimeurlstr+">";}
    // Covers the exception paths, where the interrupt above was never reached.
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
   * ulfiles is handled first in, first out by movefirstfile. fflist maps a canonical file path to
   * its retry state, so every put and get must use the canonical form of the path.
   */
  Vector ulfiles=new Vector();
  Hashtable fflist=new Hashtable();
  
  /**
   * Runs on each Swing timer tick, on the event thread. It only runs when an upload directory is
   * set and mpan.olduid is not negative.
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
               // Files that failed within the last attdelay milliseconds are left alone until the
               // delay has passed.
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
             // Files with no fflist entry are uploaded on every tick.
             loadupFile(null,ufname,fs[i].getName(),0,false);
           }
       }
    mercawaredeb.traceln(9,"checkupload __END");        
  }
  
    public Object showLocalFileChooser(File curdir,
                                       String title,
                                       String buttonText,
                                       int fsMode,
                                       boolean disableNewFolder)
    {
      mercawaredeb.traceln(3,"showLocalFileChooser __START disableNewFolder="+disableNewFolder);
      if(lfchd==null) lfchd=new mercawareFileChooserDialog(this,this,1,false);
      Object fcret=lfchd.showFileChooser(this);
      // Only a File[] result is passed back. Any other dialog result becomes "OK". The dialog is
      // created once and then reused.
      if(fcret instanceof File[])
        return fcret;//for uploadFileAction
      return "OK";
    }
    
  /**
   * A String in file means no upload. A File supplies its own names, replacing fAbsName and fName,
   * but only after it passes isValidFile. Otherwise the names stay as passed, and for
   * uploadFileAction those are null.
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
      // An existing entry keeps its state and timestamp, so the retry delay is not restarted here.
      if((!fflist.containsKey(fAbsName)))
        fflist.put(fAbsName,new invalidFile(fAbsName,1));
    }
    // Errors are shown only for manual uploads. Directory uploads are only traced.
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

  public boolean maySended=true;
  public boolean notblocked=true;
  
  /**
   * Takes the head of ulfiles as the file that response resp belongs to. resp 0 means success.
   * invalidFile entries come from chooser uploads and only produce a status message.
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
  
  /**
   * Runs only with write permission and with both directory settings non-empty.
   */
  void initUploadDirs()
   {
     mercawaredeb.traceln(3,"initUploadDirs __START");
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
             if(!uploaddir.canRead()) throw new Exception(uploaddir.getName()+" can not write");
             if(uploaddir!=null)
             {
               if(!mvdirname.endsWith(mercawareTypes.filesep))
                 mvdirname+=mercawareTypes.filesep;
               movedir=new File(mvdirname);
               if(!movedir.exists()) throw new Exception(movedir.getName()+" not exists");
               if(!movedir.canWrite()) throw new Exception(movedir.getName()+" can not write");
             }
             // The queues are cleared only when both directories check out. Any failed check nulls
             // both directories.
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
           // The timer is started even when the directory checks failed. checkupload then returns
           // at once because uploaddir is null. CHECKDELAY is in milliseconds.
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

    /**
     * Moves the file into movedir under the same name. Returns false when movedir is null, the
     * source is gone, or movedir has no canonical path.
     */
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
           nf=new File(movedirname+ff.getName());
           ret=mercawareTypes.renameto(ff,nf);
         }
       }
      }
      mercawaredeb.traceln(9,"movefile ff["+ff+"].exists="+(ff!=null ? (ff.exists() ? "true" : "false" ) : "NULL"));
      mercawaredeb.traceln(9,"movefile moved="+ret+" nf["+nf+"].exists="+(nf!=null ? (nf.exists() ? "true" : "false" ) : "NULL"));
      return ret;
    }
    
    public mercawareFileCopyDialog fcpd;
    
    public mercawareGoToDialog gotodi;

    public mercawareFileChooserDialog lfchd;

    public boolean editStatus=false;
    boolean invalid=false;

       Object[][] getinfo() {
       mercawaredeb.traceln(3,"mercawareFrame getinfo __START");
       Vector list=new Vector();
       return fhelp.getInfoData(list);
      }

    mercawareFrame chfrm=null;
    public mercawareFrame prfrm=null;
    
    public void windowActivated(WindowEvent e)
    {
      mercawaredeb.traceln(3,"mercawareFrame WindowListener windowActivated __START");
      
      // While a visible child frame exists, activating this frame brings the child to the front
      // instead.
      if((chfrm!=null)&&(chfrm.isVisible()))
       {
         mercawaredeb.traceln(3,"mercawareFrame WindowListener windowActivated chfrm.toFront");      
         chfrm.toFront();
       }
      else {
      if(!editStatus)
      {
        // The focus request is deferred so it runs after the activation event has been handled.
        // notblocked suppresses only one activation and is then reset.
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
    
    public void windowClosing(WindowEvent event)
    {
      mercawaredeb.traceln(3,"mercawareFrame WindowListener windowClosing __START");      
      // A frame with both a child and a parent ignores the close request.
      if((chfrm!=null) && (prfrm!=null)) return;
      saveFieldsChanges(true,false);
      stop(null,3);
    }
    
    public void windowDeactivated(WindowEvent e)
    {
      mercawaredeb.traceln(3,"mercawareFrame WindowListener windowDeactivated __START");
      setFocusBorderState(false);
      saveSelectedRow();
    }
    
    public void windowIconified(WindowEvent e)
    {
      mercawaredeb.traceln(3,"mercawareFrame WindowListener __windowIconified");
      saveSelectedRow();
      // A frame with a parent is restored right away, so it does not stay iconified.
      if((prfrm!=null)&&(Toolkit.getDefaultToolkit().isFrameStateSupported(NORMAL)))
        setExtendedState(NORMAL);
    }
    
    public void windowOpened(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    
    int childmasknum=0;

  public void MaySended(boolean state)
  {
    mercawaredeb.traceln(4,"MaySended __START("+state+")["+childmasknum+"]");              
    maySended=state;
  }
    
}
