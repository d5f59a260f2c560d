/*
 * Copies files between a local chooser (lfch) and the inherited server chooser (fchooser), in the
 * direction chosen by a checkbox that swaps the option pane's buttons. Pressing a button reaches
 * PrChAction, which shows a confirmation listing sources and target. It then validates the
 * selection with checkDirAndFile and either reloads the local directory or hands over to
 * checkFileAction, which sends a directory or check-file message through fchooser. The fields
 * runState, runPath, runFile, runFileType and runFileMode carry validation results between these
 * methods, so checkDirAndFile must run before they are read. LoUpFiles/loupFile and
 * DoLoFiles/doloFile carry out the upload or download for single or multiple selections.
 */
package alrevex;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

class mercawareFileCopyDialog extends mercawareFileChooserDialog
{
   /**
    * Local-side chooser built in createOptionPane; every client-side path, file name and base text
    * is read from it.
    */
   mercawareFileChooser lfch;

   /**
    * Button texts filled by initstrings: index 0 upload, 1 download, 2 close; getOpts and
    * PrChAction compare against these exact strings.
    */
   String[] myoptions;
   /**
    * Selected means download, unselected means upload; its state decides which pair of buttons
    * getOpts offers.
    */
   JCheckBox isdload;
   TitledBorder lbrd, rbrd, sbrd;

   public mercawareFileCopyDialog(mercawareFrame frm)
   {
      super(null, frm, 2, true);
      // Non-modal, so the owning frame stays usable while the dialog is open.
      setModal(false);
   }

   protected void createOptionPane()
   {
      // Borders and the checkbox are created before initstrings runs, because initstrings sets
      // their titles and text.
      sbrd = new TitledBorder(BorderFactory.createEtchedBorder(), "Copy direction");
      isdload = new JCheckBox();
      // Toggling the direction rebuilds the buttons, so the pane shows upload plus close or
      // download plus close, and resets the default button.
      isdload.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            op.setOptions(getOpts());
            op.selectInitialValue();
         }
      });
      isdload.setSelected(false);
      JPanel chbPanel = new JPanel(new BorderLayout());
      chbPanel.setBorder(sbrd);
      chbPanel.add(isdload, BorderLayout.WEST);
	  lfch = new mercawareFileChooser(frm, this, false, true);
      lbrd = new TitledBorder(BorderFactory.createEtchedBorder(), "Client");
      lfch.setBorder(lbrd);
      Container globPanel = new JPanel();
      globPanel.setLayout(new BorderLayout());
      rbrd = new TitledBorder(BorderFactory.createEtchedBorder(), "Server");
      fchooser.setBorder(rbrd);
      // Server chooser goes east, the local chooser fills the centre, and the direction checkbox
      // sits below both.
      globPanel.add(fchooser, BorderLayout.EAST);
      globPanel.add(lfch, BorderLayout.CENTER);
      globPanel.add(chbPanel, BorderLayout.SOUTH);
      // Must run before getOpts, which indexes myoptions.
      initstrings();
      Object[] opts = getOpts();
      // The checkbox starts unselected, so upload is the initial default button.
      op = new JOptionPane(globPanel, JOptionPane.PLAIN_MESSAGE,
                            JOptionPane.DEFAULT_OPTION,
                            null, opts, opts[0]);
   }

   private Object[] getOpts()
   {
      // Both pairs end with the close text at index 2, so the last branch of PrChAction handles it
      // in either direction.
      if(isdload.isSelected())
      {
         return new Object[] {myoptions[1],  myoptions[2]};
      }
      else
      {
         return new Object[] {myoptions[0],  myoptions[2]};
      }
   }
   /**
    * Last button value received by PrChAction; starts as a text that matches none of the options.
    */
   Object currValue = "notdef";
   int runFileType = -1;
   int runFileMode = 6;
   /**
    * 0 means checkFileAction must still validate; checkDirAndFile sets 1 once it has split a path,
    * and checkFileAction then sends the check-file message and resets it to 0.
    */
   int runState;
   /**
    * Directory part, ending in a slash, split off by checkDirAndFile; runFile below holds the file
    * part.
    */
   String runPath = null;
   String runFile = null;
   /**
    * This method reacts to state changes in the option pane.
    */
   protected void PrChAction(PropertyChangeEvent event)
   {
      int ret = -1;
      String msg = null;
      currValue = event.getNewValue();
      mercawaredeb.traceln(3, "mercawareFileCopyDialog PrChAction __START newValue[" + currValue + "]");
      // Clear all shared run state so nothing from an earlier button press carries into this one.
      runState = 0;
      runPath = null;
      runFile = null;
      runFileType = -1;
      runFileMode = 6;
      String ldir = lfch.getPath();
      String rdir = fchooser.getPath();
      String lfile = lfch.getFileName();
      String rfile = fchooser.getFileName();
      String lbtxt = lfch.getBaseText();
      String rbtxt = fchooser.getBaseText();
      mercawaredeb.traceln(3, "mercawareFileCopyDialog PrChAction\n     ldir[" + ldir + "]\n    lfile[" + lfile + "]\n    lbtxt[" + lbtxt + "]\n     rdir[" + rdir + "]\n    rfile[" + rfile +"]\n    rbtxt[" + rbtxt + "]");
      // Upload: the confirmation lists either every multi-selected local file or the single source
      // with its target.
      if(currValue.equals(myoptions[0])) // upload
      {
         File[] sfs = lfch.getSelFiles();
         msg = "UPLOAD\nlocal directory: <" + ldir + ">  ";
         if(sfs != null)
         {
            for(int i = 0; i < sfs.length; i++)
            {
               if(sfs[i] != null)
               {
                  msg += "\n  source file: <" + sfs[i] + ">  ";
               }
            }
            msg += "\n\ntarget directory: <" + rdir + ">  ";
         }
         else
         {
            msg += "\nsource file: <" + lfile + ">  ";
            // An empty server base text means no target file name was typed, so only the target
            // directory is shown.
            if(rbtxt.length() == 0)
            {
               msg += "\n\ntarget directory: <" + rdir + ">  ";
            }
            else
            {
               msg += "\n\nremote directory: <" + rdir + ">  ";
               msg += "\ntarget file: <" + rfile + ">  ";
            }
         }
         ret = frm.showEssConfirmDialog(this, msg, "File upload", JOptionPane.OK_CANCEL_OPTION);
         mercawaredeb.traceln(3, "mercawareFileCopyDialog PrChAction UPLOAD\n" + msg);
         msg = null;
         // Any answer other than OK, including closing the confirm box, cancels without an error
         // dialog.
         if(ret != JOptionPane.OK_OPTION)
         {  mercawaredeb.traceln(3, "mercawareFileCopyDialog PrChAction UPLOAD CANCEL_OPTION");
            return;
         }
         else
         {
            if(sfs != null)
            {  mercawaredeb.traceln(3, "mercawareFileCopyDialog PrChAction UPLOAD MULTI_SEL sfs.length=" + sfs.length);
	           // For several files the local chooser validates the selection; setting rfile to
	           // rdir then steers into the directory branch below when rdir is not empty.
	           msg = lfch.isValidFileSel();
               rfile = rdir;
            }
            else
            {
               // Single source: null means the path was split into runPath and runFile, non-empty
               // is an error, and empty means nothing to split.
               msg = checkDirAndFile(ldir, lfile, lbtxt, true);
               // checkDirAndFile may have set runState to 1; it is reset here so a later
               // checkFileAction call starts with validation.
               runState = 0;
               mercawaredeb.traceln(3, "mercawareFileCopyDialog PrChAction UPLOAD checkDirAndFile=" + (msg == null ? "OK" : (msg.length() > 0 ? "FAILED" : "CONTINUE")));
               if(msg == null)
               {
                  // Reload the local chooser in the source directory, then put the split file name
                  // back into its text field.
                  if(!lfch.loadFiles(runPath))
                  {
                     msg = "File loadup aborted: invalid source directory <" + runPath + ">";
                  }
                  else
                  {
                     lfch.fbase.setText(runFile);
                  }
               }
            }
            // An empty message counts as no error, so the upload proceeds just as on null.
            if(msg == null || msg.length() == 0)
            {
               runFileMode = 2;
               // Target equals the server directory, so the server is asked about the directory
               // itself, with the chooser's dirDef type and mode 2.
               if(rdir.length()>0 && rdir.equals(rfile))
               {  
                  mercawaredeb.traceln(3, "mercawareFileCopyDialog PrChAction UPLOAD sendCheckfileMs");
                  runFileType = fchooser.dirDef;
                  fchooser.sendCheckfileMsg(runFileType, runFileMode);
               }
               else
               {  mercawaredeb.traceln(3, "mercawareFileCopyDialog PrChAction UPLOAD checkFileAction");
                  // Otherwise the server-side target name goes through checkFileAction with type
                  // -1 and mode 2.
                  msg = checkFileAction(runFileType, runFileMode, false, false);
               }
            }
         }
      }
      else if(currValue.equals(myoptions[1])) // download
      {
         mercawaredeb.traceln(3, "mercawareFileCopyDialog PrChAction DOWNLOAD");
         // Download: the confirmation lists every selected server row, or the single source with a
         // target directory or a named local target.
         chRow[] srs = fchooser.getSelRows();
         msg = "DOWNLOAD:\nremote directory: <"  + rdir + ">  ";
         if(srs != null)
         {
            for(int i = 0; i < srs.length; i++)
            {
               if(srs[i] != null)
               {
                  msg += "\n  source file: <" + srs[i].fname + ">  ";
               }
            }
            msg += "\n\ntarget directory: <" + ldir + ">  ";
         }
         else
         {
            msg += "\nsource file: <" + rfile + ">  ";
            if(lbtxt.length() == 0)
            {
               msg += "\n\ntarget directory: <" + ldir + ">  ";
            }
            else
            {
               msg += "\n\nlocal directory: <" + ldir + ">  ";
               msg += "\ntarget file: <" + lfile + ">  ";
            }
         }
         ret = frm.showEssConfirmDialog(this, msg, "File download", JOptionPane.OK_CANCEL_OPTION);
         mercawaredeb.traceln(3, "mercawareFileCopyDialog PrChAction DOWNLOAD\n" + msg);
         msg = null;
         if(ret != JOptionPane.OK_OPTION)
         {
            mercawaredeb.traceln(3, "mercawareFileCopyDialog PrChAction CANCEL_OPTION");
            return;
         }
         // For a multi-selection checkFileAction replaces these -1 values with fchooser.dirDef and
         // 2.
         runFileType = -1;
         runFileMode = -1;
         msg = checkFileAction(-1, -1, true, srs != null);
      }
      else
      {  mercawaredeb.traceln(3, "mercawareFileCopyDialog PrChAction SET_INVISIBLE");
         // Close button: hide the dialog and close the dialogs held in chs.
         setVisible(false);
         mercawareTypes.closeDialogs(chs);
      }

      // Errors from every branch are reported here; null or empty means success or a pending
      // server reply.
      if(msg != null && msg.length() != 0)
      {
         frm.showEssErrorDialog(this, msg, "Error");
      }
   }

   /**
    * Returns null after sending a message, or a non-empty error text. With runState 0 it first
    * validates the server selection: a null result requests the listing of runPath and returns,
    * leaving runState at 1 so the next call goes straight to the check-file message. An empty
    * result sends the check-file message at once.
    */
   public String checkFileAction(int fity, int fimo, boolean isdownload, boolean ismultsel)
   {
      mercawaredeb.traceln(3, "mercawareFileCopyDialog checkFileAction __START runState=" + runState);
      String msg = null;
      String ldir = lfch.getPath();
      String rdir = fchooser.getPath();
      String lfile = lfch.getFileName();
      String rfile = fchooser.getFileName();
      String lbtxt = lfch.getBaseText();
      String rbtxt = fchooser.getBaseText();
      mercawaredeb.traceln(3, "mercawareFileCopyDialog checkFileAction:\n     ldir[" + ldir + "]\n    lfile[" + lfile + "]\n    lbtxt[" + lbtxt + "]\n      rdir[" + rdir + "]\n    rfile[" + rfile +"]\n    rbtxt[" + rbtxt + "]");
      if(runState == 0)
      {
         // A multi-selected download needs no path split: the empty message leads straight to the
         // check-file step for the directory type with mode 2.
         if(isdownload && ismultsel)
         {  
            mercawaredeb.traceln(3, "mercawareFileCopyDialog checkFileAction isdownload_&&_ismultsel");
            msg = "";
            fity = fchooser.dirDef;
            fimo = 2;
         }
         else
         {
            msg = checkDirAndFile(rdir, rfile, rbtxt, isdownload);
            mercawaredeb.traceln(3, "mercawareFileCopyDialog checkFileAction checkDirAndFile=" + (msg == null ? "OK" : (msg.length() > 0 ? "FAILED" : "CONTINUE")));
         }

         if(msg == null)
         {
            fchooser.sendGetdirMsg(runPath, true);
            return null;
         }
         else if(msg.length()>0)
         {
            mercawaredeb.traceln(3, "mercawareFileCopyDialog checkFileAction ELSE");
            return msg;
         }
         else
         {
            msg = null;
            runState = 1;
         }
      }
      if(runState == 1)
      {
         mercawaredeb.traceln(3, "mercawareFileCopyDialog checkFileAction runState==1 sendCheckfileMsg");
         runState = 0;
         // runState is reset before sending, so a following call starts with validation again.
         fchooser.sendCheckfileMsg(fity, fimo);
      }
      return msg;
   }

   /**
    * Splits the chosen path into runPath, up to and including the last slash, and runFile. Returns
    * null on success, an error text on failure, or an empty string when the base text has no slash
    * and differs from the file name. Example: cfile "/srv/in/a.txt", cbtxt "sub/a.txt" — cbtxt has
    * a slash, so cfile is split into "/srv/in/" and "a.txt".
    */
   String checkDirAndFile(String cdir, String cfile, String cbtxt, boolean isdownload)
   {  int ind = -1;
      mercawaredeb.traceln(3, "mercawareFileCopyDialog checkDirAndFile cdir[" + cdir + "] cfile[" + cfile + "] cbtxt[" + cbtxt + "] isdownload=" + isdownload);
      String msg = null;
      // For downloads, a selection equal to the directory or ending in a slash names no file.
      if(isdownload &&  ((cdir.length()>0 && cdir.equals(cfile)) || cfile.endsWith("/")))
      {
         mercawaredeb.traceln(3, "mercawareFileCopyDialog checkDirAndFile IF_1");
         msg = "File download aborted: source file is not selected.";
      }
      else if(cfile.equals(cbtxt) ||(ind = cbtxt.lastIndexOf("/")) >= 0)
      {
         mercawaredeb.traceln(3, "mercawareFileCopyDialog checkDirAndFile IF_2");
         final String tmpstr;
         if(ind >= 0)
         {  mercawaredeb.traceln(3, "mercawareFileCopyDialog checkDirAndFile IF_2.1");
            tmpstr = cfile;
         }
         else
         {  mercawaredeb.traceln(3, "mercawareFileCopyDialog checkDirAndFile IF_2.2");
            tmpstr = cbtxt;
         }
         runState = 1;
         String fp = null, fn = null;
         ind = tmpstr.lastIndexOf("/");
         mercawaredeb.traceln(3, "mercawareFileCopyDialog checkDirAndFile IF_2 tmpstr[" + tmpstr + "] ind=" + ind );
         if(ind >= 0)
         {
            fp =  tmpstr.substring(0, ind + 1);
            fn =  tmpstr.substring(ind + 1);
            mercawaredeb.traceln(3, "mercawareFileCopyDialog checkDirAndFile fp[" + fp + "] fn[" + fn + "]");
            runPath = fp;

            // For uploads an empty file part, as for a path ending in a slash, falls back to the
            // local chooser's base text.
            if(isdownload || (fn.length()>0))
            {
               runFile = fn;
            }
            else
            {
               runFile = lfch.getBaseText();
            }
            mercawaredeb.traceln(3, "mercawareFileCopyDialog checkDirAndFile runPath[" + runPath + "] runFile[" + runFile + "]");

         }
         else
         {
            // A path without any slash cannot be split.
            msg = "File download aborted: invalid source file.";
         }
      }
      else
      {  mercawaredeb.traceln(3, "mercawareFileCopyDialog checkDirAndFile ELSE");
         // Neither matching nor slashed: the empty string tells callers to continue without a
         // split.
         msg = "";
      }
      return msg;
   }

   /**
    * Uploads the local selection: with several selected files the target is the server directory
    * and each non-null file is sent on its own; otherwise the single local file goes to the server
    * file name.
    */
   void LoUpFiles()
   {
      mercawaredeb.traceln(3, "LoUpFiles __START");
      String msg = null;
      String rfilename = fchooser.getFileName();
      File[] selfiles = lfch.getSelFiles();
      if(selfiles != null)
      {
         rfilename = fchooser.getPath();
      }
      else
      {
         rfilename = fchooser.getFileName();
      }
      // A missing or empty target stops the upload with an error dialog.
      if(rfilename == null || rfilename.length() == 0)
      {
         msg = "Target file <" + rfilename + "> not selected";
      }
      else if(selfiles != null)
      {
         mercawaredeb.traceln(3, "LoUpFiles MULT selfiles.length=" + selfiles.length);
         for(int i = 0; i<  selfiles.length; i++)
         {
            if(selfiles[i] != null)
            {
               loupFile(selfiles[i], rfilename);
            }
            else
            {  mercawaredeb.traceln(3, "LoUpFiles MULT invalid selfiles.item[" + i + "]");
            }
         }
      } 
      else
      {
         File lfile = null;
         String lfilename = lfch.getFileName();
         mercawaredeb.traceln(3, "LoUpFiles SINGL lfilename[" + lfilename + "]");
         if(lfilename != null && lfilename.length()>0)
         { 
            // An empty local name leaves lfile null; loupFile then passes null names to
            // frm.loadupFile.
            lfile = new File(lfilename);
         }
         loupFile(lfile, rfilename);
      }
      if(msg != null)
      {
         msg = "File loadup aborted: " + msg;
         frm.showEssErrorDialog(this, msg, "Error");
      }
   }

   /**
    * Checks that the source exists and is a regular file, derives its canonical path and the
    * server target name, and hands both to frm.loadupFile.
    */
   void loupFile(File lfile, String rfilename)
   {
      mercawaredeb.traceln(3, "loupFile __START lfile[" + lfile + "] rfilename[" + rfilename +"]");
      String msg = null;

      if(lfile != null)
      {
         if(!lfile.exists())
         {
            msg = "Source file <" + lfile.getName() + "> not exists.";
         }
         else if(!lfile.isFile())
         {
            msg = "Source file <" + lfile.getName() + "> is directory.";
         }
      }
      mercawaredeb.traceln(3, "loupFile lfile[" + lfile +"]");

      if(msg == null)
      {
         String srcFileAbsName = null;
         String targetFileAbsName = null;

         if(lfile != null)
         {
            mercawaredeb.traceln(3, "loupFile lfile:" + lfile);
            try
            {  srcFileAbsName = lfile.getCanonicalPath();
               mercawaredeb.traceln(3, "loupFile srcFileAbsName[" + srcFileAbsName + "]");

               // A target equal to the server directory gets the local file name appended, e.g.
               // "/srv/in" and "a.txt" give "/srv/in/a.txt"; any other target is used unchanged.
               if(rfilename.equals(fchooser.getPath()))
               {  mercawaredeb.traceln(3, "loupFile same_name");
                  targetFileAbsName = rfilename;
                  if(!rfilename.endsWith("/"))
                  {  targetFileAbsName += "/";
                  }
                  targetFileAbsName += lfile.getName();
               }
               else
               {   mercawaredeb.traceln(3, "loupFile new_name");
                   targetFileAbsName = rfilename;
               }
               mercawaredeb.traceln(3, "loupFile targetFileAbsName[" + targetFileAbsName + "]");
            }
            catch(Exception ex)
            {  mercawaredeb.traceln(3, "loupFile EXC:" + ex);
               // If resolving the path fails, both names are cleared and frm.loadupFile is still
               // called with null names.
               lfile = null;
               srcFileAbsName = null;
               targetFileAbsName = null;
            }
         }
         else
         {  mercawaredeb.traceln(3, "loupFile rfilename[" + rfilename + "]");
         }
         final String RsrcFileAbsName = srcFileAbsName;
         final String RtargetFileAbsName = targetFileAbsName;
         frm.loadupFile(fchooser, RsrcFileAbsName, RtargetFileAbsName, 1, true);
      }
      if(msg != null)
      {
         msg = "File loadup aborted: " + msg;
         frm.showEssErrorDialog(this, msg, "Error");
      }
      mercawaredeb.traceln(3, "loupFile __END (" + (msg == null) + ")");
   }

   /**
    * Downloads the server selection: several rows go into the local directory, each row name
    * joined to the server path; a single selection pairs the local file name with the server file
    * name.
    */
   void DoLoFiles()
   {
      mercawaredeb.traceln(3, "DoLoFiles __START");
      String msg = null;
      String lfilename = null;
      String rfilename = null;
      File dfile = null;
      File rfile = null;
      chRow[] srs = fchooser.getSelRows();
      if(srs != null)
      {
         mercawaredeb.traceln(3, "DoLoFiles MULT srs.len=" + srs.length);
         lfilename = lfch.getPath();
         mercawaredeb.traceln(3, "DoLoFiles MULT lfilename[" + lfilename + "]");
         if(lfilename != null &&  lfilename.length() > 0)
         {
            dfile = new File(lfilename);
         }

         if(dfile != null)
         {
            String rdirname = fchooser.getPath();
            // The slash is added once so each row name joins cleanly, e.g. "/srv/out" and "r.txt"
            // give "/srv/out/r.txt".
            if(!rdirname.endsWith("/"))
            {  rdirname += "/";
            }
            mercawaredeb.traceln(3, "DoLoFiles MULT rfilename[" + rfilename + "]");
            for(int i = 0; i < srs.length; i++)
            {
               rfilename = rdirname + srs[i].fname;
               mercawaredeb.traceln(3, "DoLoFiles MULT rfilename(" + i +  ")[" + rfilename + "]");
               doloFile(dfile, new File(rfilename), rfilename);
            }
         }
         else
         {
            // An empty local path leaves no target directory; the text is prefixed and shown
            // below.
            msg = "File download aborted: invalid target directory";
         }
      }
      else
      {
         mercawaredeb.traceln(3, "DoLoFiles SING");
         lfilename = lfch.getFileName();
         if(lfilename != null &&  lfilename.length() > 0)
         {
            dfile = new File(lfilename);
         }
         rfilename = fchooser.getFileName();
         if(rfilename != null &&  rfilename.length() > 0)
         {
            rfile = new File(rfilename);
         }
         mercawaredeb.traceln(3, "DoLoFiles SING lfilename[" + lfilename + "]");
         mercawaredeb.traceln(3, "DoLoFiles SING rfilename[" + rfilename + "]");
         doloFile(dfile, rfile, rfilename);
      }
      if(msg != null)
      {
         msg = "File download aborted: " + msg;
         frm.showEssErrorDialog(this, msg, "Error");
      }
   }
   /**
    * Resolves the local target and records any problem as state: 1 for a missing name, 2 for a
    * read-only directory, 3 for an existing file. Only state 3 answered with yes and a successful
    * delete goes on; every other answer to a problem returns.
    */
   void doloFile(File dfile, File rfile, String rfilename)
   {
      mercawaredeb.traceln(3, "doloFile __START");
      int state = 0;
      final int msgtype = JOptionPane.YES_NO_OPTION;
      String msg  = null;
      File curdir = null;
      File file = null;
      mercawaredeb.traceln(3, "doloFile dfile:" + dfile);
      mercawaredeb.traceln(3, "doloFile rfile:" + rfile);
      mercawaredeb.traceln(3, "doloFile rfile OK");
      msg = null;
      if(dfile == null)
      {  mercawaredeb.traceln(3, "doloFile dfile is NULL");
         state = 1;
         msg = "File download aborted: invalid target file name";
      }
      else if(rfile == null)
      {  state = 1;
         msg = "File download aborted: invalid source file name";
      }
      else
      {  String rfbasename = rfile.getName();
         if(dfile.isDirectory())
         {  mercawaredeb.traceln(3, "doloFile dfile.isDirectory canWrite=" + dfile.canWrite());
            if(!dfile.canWrite())
            {  state = 2;
               msg = "Target directory <" + dfile + "> is read only";
               curdir = dfile;
            }
            else
            {
               // A writable directory target becomes that directory plus the remote base name.
               dfile = new File(dfile, rfbasename);
            }
         }

         // State 2 skips the existence check, since the read-only directory itself exists.
         if(state != 2 && dfile.exists())
         {  state = 3;
            msg = "File <" + dfile + "> exists.\nWollen Sie die Datei überschreiben?";
            curdir = dfile.getParentFile();
         }
      }
      if(msg != null)
      {
         mercawaredeb.traceln(3, "doloFile state=" + state + " msg[" + msg + "]");
         final int resp = frm.showEssConfirmDialog(this, msg, "File download", msgtype);
         if(resp == JOptionPane.YES_OPTION)
         {
            mercawaredeb.traceln(3, "doloFile YES_OPTION");
            if(state == 1)
            {
               return;
            }
            if(state == 2)
            {
               return;
            }
            if(state == 3)
            {
               // The existing file is deleted before the transfer; if that fails the user is told
               // and nothing is requested.
               if(!dfile.delete())
               {
                  msg = "The file <" + dfile + "> cannot be overwritten.";
                  frm.showEssConfirmDialog(this, msg, "File download", msgtype);
                  return;
               }
            }
         }
         else if(resp == JOptionPane.NO_OPTION)
         {
            mercawaredeb.traceln(3, "doloFile NO_OPTION");
            if(state == 1 || state == 3)
            {  return;
            }
            if(state == 2)
            {  return;
            }
         }
         else
         {
            // Any other response, such as closing the box, aborts.
            mercawaredeb.traceln(3, "doloFile BREAK");
            return;
         }
      }
      // Reached with no problem found, or after an overwrite was confirmed.
      if(dfile != null)
      {  
         String dfabsname;
         try
         {
            dfabsname = dfile.getCanonicalPath();
         }
         catch(IOException ioex)
         {
            mercawaredeb.traceln(3, "doloFile getCanonicalPath EXCEPTION: " + ioex);
            return;
         }
         // The observer is stored under the remote name before the request is sent, linking that
         // name to the canonical local target.
         frm.loadfiles.put(rfilename,new mercawareFileObserver(lfch, rfilename, dfabsname, true));
         mercawareTypes.initErrorField(frm, null, -1);
         // The request is built for the remote name and sent through frm.apl.ecom, using code 38
         // in both calls.
         byte[] data = frm.apl.ecom.createMsg(frm, null, rfilename, -1, 38, 0, null, null);
         frm.apl.ecom.sndmsg(frm, data, 38, 0, 0);
      }
      mercawaredeb.traceln(3, "doloFile __END (" + (msg == null) + ")");
   }

   /**
    * The order of myoptions fixes the indexes used by getOpts and PrChAction. The borders and
    * checkbox must already exist, since their titles and text are set here.
    */
   protected void initstrings()
   {
      myoptions = new String []
              {
                 frm.getStringForKeyS(0, "Zum Server übertragen"),
                 frm.getStringForKeyS(0, "Vom Server kopieren"),
                 frm.getStringForKeyS(0, "Schließen")
              };
      sbrd.setTitle(frm.getStringForKeyS(0, "Richtung des Kopiervorgangs"));
      lbrd.setTitle(frm.getStringForKeyS(0, "Lokaler Rechner"));
      rbrd.setTitle(frm.getStringForKeyS(0, "Server"));
      isdload.setText(frm.getStringForKeyS(0, "Nicht ausgewählt für Hochladen; ausgewählt für Herunterladen"));
   }

   /**
    * Creates the width table on first use; the last two columns get width 0, and valid indexes run
    * from 0 to 5.
    */
   public int getColWidth(int index)
   {
      if(colwidth == null)
      {
         colwidth = new int[] {180, 100, 80, 140, 0, 0};
      }
      return colwidth[index];
   }

   /**
    * Fixed height of 300, whatever the content.
    */
   public int getheight()
   {
      return 300;
   }

   /**
    * Reinitialises the local chooser, then uses its font for the checkbox and the bold form for
    * all three border titles.
    */
   public void updateComps()
   {
      mercawaredeb.traceln(3, "mercawareFileCopyDialog updateComps __START");
      lfch.initChooser();

      Font f = lfch.getFont();
      isdload.setFont(f);
      f = f.deriveFont(Font.BOLD);
      sbrd.setTitleFont(f);
      lbrd.setTitleFont(f);
      rbrd.setTitleFont(f);
   }

   /**
    * After the inherited setup, empties the local table and requests a fresh local listing with a
    * null path.
    */
   protected void initChoosers()
   {
      super.initChoosers();
      lfch.tb.resetTableData(new ArrayList<>(20));
      lfch.sendGetdirMsg(null);
   }
}
