/*
 * Runs an external program on its own thread for a frame and follows it to its end. The
 * constructor sorts its loosely typed arguments into a file, a parameter to fill, a MIME type, a
 * wait flag or an edit field. progaction, called from run, then takes one of three routes: it
 * searches the application paths for a command, hands a MIME type to the frame's browser, or execs
 * the URL directly. While the child runs, helper threads drain its error output and, unless a
 * parameter is to be filled from it, its standard output. After waiting it reports the exit value,
 * fills or sends parameter values, reloads a changed file and reads back an external editor's
 * file; remove then deletes temporary files and notifies the frame, while tointerrupt lets another
 * thread stop the job.
 */
package alrevex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.Timer;
import javax.swing.text.JTextComponent;

class mercawareProcController extends Thread {

    /**
     * Separators passed to getMinIndex together with url; the result serves as the application
     * name joined to each search path.
     */
    final String[] arr = { " ", "\t", ";" };
    mercawareApplet papl = null;
    mercawareFrame pfrm = null;
    Process proc = null;
    File file = null;
    String mime = null;
    String url = null;
    /**
     * Set to this in progaction; remove takes it out of pfrm.jobs and then clears it, so a later
     * remove does not take it out a second time.
     */
    Object self = null;
    /**
     * Copied from the applet's removetmpfiles; remove and tointerrupt compare it with 1 and 2 to
     * decide whether the file is deleted and whether the process is destroyed.
     */
    int rmfiles = 0;
    /**
     * Cleared by tointerrupt, so an interrupted run skips the exit message and the parameter
     * update after waitFor.
     */
    boolean toshow = true;
    /**
     * Set by tointerrupt and reset there again when the process is left running; at the end of
     * progaction it selects the remove mode and whether procsyncer is notified.
     */
    boolean interr = false;
    /**
     * Any non-zero value forces waiting; above 2, a change in the file's size during the run makes
     * progaction reload it through loadup with this value.
     */
    int waitopt = 0;
    boolean towait = false;
    int msknum = -1;
    mercawareFPar refpar = null;
    mercawareFPar progpar = null;
    mercawareField field = null;
    /**
     * Only stopped here, at the end of progaction and by the editor listener when it interrupts.
     */
    Timer edtimer = null;
    /**
     * True when the MIME argument came as an array; only its first element is then used, and the
     * frame's current audio icon is switched off for the run and back on afterwards.
     */
    private boolean ismulti = false;

    /**
     * Sorts the arguments by runtime type: frm is the frame itself or a parameter that carries it,
     * f is a File to run or a parameter to fill from the program's output, and m is a MIME type (a
     * String, or an array whose first element is one), a Boolean wait flag, or a field whose
     * external editor this controller becomes. The thread is named after the file, else "NoName".
     */
    public mercawareProcController(Object frm, Object f,
            Object m,
            String u, int waitoptin) {
        super(((f != null) && (f instanceof File)) ? ((File) f).getName()
                : "NoName");
        if (frm instanceof mercawareFrame) {
            pfrm = (mercawareFrame) frm;
        } else {
            progpar = (mercawareFPar) frm;
            pfrm = progpar.frm;
        }
        if (f != null) {
            if (f instanceof File) {
                file = (File) f;
            } else {
                if (f instanceof mercawareFPar) {
                    refpar = (mercawareFPar) f;
                }
            }
        }

        if (m instanceof Object[]) {
            mime = (String) ((String) ((Object[]) m)[0]);
            ismulti = true;
        } else {
            if (m instanceof String) {
                mime = (String) m;
            } else {
                if (m instanceof Boolean) {
                    towait = ((Boolean) m).booleanValue();
                } else {
                    if (m instanceof mercawareField) {
                        field = (mercawareField) m;
                        // The field keeps this back link until progaction ends and clears it.
                        field.exteditor = this;
                    }
                }
            }
        }
        url = u;
        if ((pfrm != null) && (pfrm.apl != null)) {
            rmfiles = pfrm.apl.removetmpfiles;
            papl = pfrm.apl;
        }
        waitopt = waitoptin;
        // A Boolean m of false still waits when waitoptin is non-zero; for example m=false and
        // waitoptin=3 give towait true.
        towait = towait || (waitoptin != 0);
        mercawaredeb.traceln(3,
                "mercawareProcController <init> pfrm=>" + (pfrm != null)
                        + " progpar=>" + (progpar != null) + " refpar=>"
                        + (refpar != null) + " file=>" + (file != null)
                        + " url[" + url + "] mime[" + mime + "] towait="
                        + towait + " ismulti=" + ismulti);
    }

    @Override
    public void run() {
        progaction();
    }

    /**
     * Returns the part after the last fs, cutting one character past it, which fits
     * single-character separators; a separator at index 0 is not cut, so "a/b" gives "b" but "/x"
     * stays "/x".
     */
    String basenameof(String fn, String fs) {
        int lastsep = fn.lastIndexOf(fs);
        String bn = fn;
        if (lastsep > 0) {
            bn = fn.substring(lastsep + 1);
        }
        return (bn);
    }

    /**
     * Does the whole job and returns false when no process could be started or an error was
     * reported. The job is added to pfrm.jobs first so the frame sees it while it runs, and remove
     * near the end may take it out again.
     */
    public boolean progaction() {
        mercawaredeb.traceln(3,
                "mercawareProcController run __START((" + getName() + ")mime["
                        + mime + "], url[" + url + "])");
        boolean ret = true;
        self = this;
        Runtime r = Runtime.getRuntime();
        String com = null;
        Exception exception = null;
        Object retobj = null;

        String applic = null;
        String text = "";
        String msg = "";
        String excmsg = null;
        boolean valueok = false;
        JTextComponent jtk = null;
        String[] args = null;
        String basename = null;

        if (pfrm != null) {
            pfrm.jobs.add(this);
            mercawaredeb.traceln(4,
                    "mercawareProcController run pfrm.jobs.size="
                            + pfrm.jobs.size());
            // Without a file the URL is treated as a command line: the user gets a notice and the
            // cursor type is set to 3 before the program is searched.
            if (file == null) {
                msg = pfrm.getStringForKey(11366,
                        url);
                pfrm.mpan.errnodel++;
                mercawareTypes.showmsg(pfrm, msg, null,
                        2);
                msg = null;
                pfrm.setcursortype(3);
                String appname = null;
                String tok = null;

                mercawaredeb.traceln(4,
                        "mercawareProcController apppatharr.length="
                                + ((pfrm.apl.apppatharr != null) ? pfrm.apl.apppatharr.length : -1));
                // Computed once from url and reused with every search path.
                appname = mercawareTypes.getMinIndex(arr, url);
                // j == -1 tries the bare command, then each application path in turn
                for (int j = -1; pfrm.apl.apppatharr == null
                        || j < pfrm.apl.apppatharr.length; j++) {
                    // Arguments are parsed afresh on each pass because the path is prefixed onto
                    // args[0] in place and must not pile up.
                    args = mercawareTypes.getArguments(url, null);
                    if (j == -1) {
                        mercawaredeb.traceln(4,
                                "mercawareProcController j[" + j + "]");
                        applic = tok = null;
                    } else {
                        tok = pfrm.apl.apppatharr[j];
                        mercawaredeb.traceln(4,
                                "mercawareProcController j[" + j + "] path tok["
                                        + tok + "]");
                        // A path without a trailing slash gets one; for example path "/usr/bin",
                        // appname "ls" and url "ls -l" give applic "/usr/bin/ls", args[0]
                        // "/usr/bin/ls" when it was "ls", and tok "/usr/bin/ls -l".
                        if (!tok.endsWith("/")) {
                            applic = tok + "/" + appname;
                            if (args != null && args.length > 0) {
                                args[0] = tok + "/" + args[0];
                            }
                            tok += "/" + url;
                        } else {
                            applic = tok + appname;
                            if (args != null && args.length > 0) {
                                args[0] = tok + args[0];
                            }
                            tok += url;
                        }
                        mercawaredeb.traceln(4,
                                "mercawareProcController j[" + j
                                        + "] path_&_appl tok[" + tok + "]");
                        mercawaredeb.traceln(
                                4,
                                "mercawareProcController j[" + j + "] args[0] ["
                                        + ((args != null && args.length > 0) ? args[0] : null) + "]");
                    }
                    // tostart returns null when applic is not an existing file, an Exception when
                    // exec fails, or the Process; only a Process ends the search, any other result
                    // moves on to the next path.
                    retobj = tostart(args, tok, applic);
                    if (retobj == null || retobj instanceof Exception) {
                        exception = new Exception(url);
                    } else if (retobj instanceof Process) {
                        proc = (Process) retobj;
                        exception = null;
                        break;
                    }
                    // After the bare try the search stops when there are no paths or isglobpath
                    // accepts the URL, so the path list is not walked for those.
                    if ((j == -1) // first application
                            && ((pfrm.apl.apppatharr == null) || mercawareTypes
                                    .isglobpath(url))) {
                        break;
                    }
                }
            } else if (mime != null) {
                mercawaredeb.traceln(3,
                        "mercawareProcController start showMimeBrowser: " + url);
                if (ismulti && pfrm.curraudio != null) {
                    pfrm.curraudio.setSSIconState(false);
                }
                // The browser gets !towait as its third argument; whatever it returns becomes
                // proc, and a null result is treated as a failed start below.
                proc = pfrm.showMimeBrowser(mime, url, !towait);
            } else {
                mercawaredeb.traceln(3,
                        "mercawareProcController only exec");
                try {
                    mercawaredeb.traceln(3,
                            "mercawareProcController before exec");
                    mercawaredeb.traceln(3,
                            "mercawareProcController System.err:"
                                    + System.err);
                    mercawaredeb.traceln(3,
                            "mercawareProcController System.out:"
                                    + System.out);
                    mercawaredeb.traceln(3,
                            "mercawareProcController  System.in:"
                                    + System.in);

                    // Runtime.exec(String) splits the URL on whitespace into command and
                    // arguments; a failure only leaves proc null, which below turns into a false
                    // result.
                    proc = r.exec(url);
                    mercawaredeb.traceln(3,
                            "mercawareProcController after exec");
                } catch (Exception e) {
                    mercawaredeb.traceln(3,
                            "mercawareProcController EXCEPTION: " + e);
                    proc = null;
                }
            }
        } else {
            mercawaredeb.traceln(3,
                    "mercawareProcController run ERROR pfrm==NULL");
            exception = new Exception(url);
        }
        mercawaredeb.traceln(3,
                "mercawareProcController after exec proc:" + proc);
        mercawaredeb.traceln(3,
                "mercawareProcController refpar:"
                        + ((refpar != null) ? refpar.sprint() : "NULL"));
        if (proc != null) {
            // The error stream is always drained, so a child that writes much to it never blocks.
            Thread th = new Thread(new Runnable() {

                // Captures proc now, because progaction sets the field to null when it ends while
                // this helper may still be reading.
                Process pr = proc;

                @Override
                public void run() {
                    mercawaredeb.traceln(3, "mercawareProcController Thread["
                                             + getName() + "_ERR_STR"
                                             + "] run __START");

                    readString(pr.getErrorStream(), "Error");
                    mercawaredeb.traceln(3, "mercawareProcController Thread["
                                             + getName() + "_ERR_STR"
                                             + "] run __END");
                }
            }, getName() + "_ERR_STR");
            th.start();
            // When a parameter is to be filled and the call waits, standard output is read on this
            // thread to its end and stored in refpar; otherwise a second helper drains it and the
            // value counts as set.
            if (refpar != null && towait)
            {
                text = readString(proc.getInputStream(), "Input");
                mercawaredeb.traceln(4, "mercawareProcController run InputStream text["
                                         + text + "]");
                // The outcome decides later whether the parameter is sent or an error message
                // naming it is prepared.
                valueok = mercawareTypes.setValue(refpar, text);
            } else {
                valueok = true;
                th = new Thread(new Runnable() {

                    Process pr = proc;

                    @Override
                    public void run() {
                        mercawaredeb.traceln(3, "mercawareProcController Thread["
                                                 + getName() + "_INP_STR"
                                                 + "] run __START");
                        readString(pr.getInputStream(), "Input");
                        mercawaredeb.traceln(3, "mercawareProcController Thread["
                                                 + getName() + "_INP_STR"
                                                 + "] run __END");
                    }
                }, getName() + "_INP_STR");
                th.start();

            }

            try {
                mercawaredeb.traceln(3,
                        "mercawareProcController run BEFORE_waitFor");
                if (towait) {
                    // The length is taken before waitFor so a change made by the program can be
                    // seen afterwards; for example 1200 bytes before and 1350 after, with waitopt
                    // 3, make loadup reload the URL under its base name.
                    File urlfile = new File(url);
                    long urlsize = urlfile.length();
                    urlfile = null;
                    mercawaredeb.traceln(3,
                            "waitfor");
                    proc.waitFor();
                    mercawaredeb.traceln(3,
                            "after waitfor");
                    urlfile = new File(url);
                    if (waitopt > 2) {
                        if (urlsize != urlfile.length()) {
                            basename = basenameof(url, "/");
                            mercawareTypes.loadup(pfrm.apl, pfrm, url, basename,
                                    waitopt, false, null);
                        }
                    }

                    if (pfrm != null) {
                        mercawaredeb.traceln(3,
                                "mercawareProcController run AFTER_waitFor setGPVisible(false)");
                        // The same reset runs again at the end of the method when towait is set.
                        pfrm.procContrRun = null;

                        pfrm.setGPVisible(false);
                    }

                    // The exit message is built for every finished job but shown only for
                    // command-line jobs, whose file is null.
                    if (toshow) {
                        msg = pfrm.getStringForKey(
                                11367, url,
                                String.valueOf(proc.exitValue()));
                        if (file == null) {
                            pfrm.mpan.errnodel += 2;
                            mercawareTypes.showmsg(pfrm, msg, null,
                                    2);
                        }
                        // A stored value is sent with sendField, and focus first moves to its
                        // object when its place is the panel's current parameter; a failed
                        // setValue instead records an error with a message naming the parameter's
                        // title.
                        if (valueok && (refpar != null) && (refpar.obj != null)) {
                            if ((refpar.place != null)
                                    && (pfrm.mpan.par == refpar.place)) {
                                pfrm.setFocObj(refpar.obj);
                            }
                            if (null == refpar.sendField(refpar.fieldnum,
                                    false, null, new Boolean(true), -1, false)) {
                                mercawaredeb.traceln(3,
                                        "mercawareProcController run CALL_sendField FAILED");
                            }
                        } else if (!valueok) {
                            exception = new Exception(url);
                            excmsg = pfrm
                                    .getStringForKey(
                                            11368,
                                            ((refpar != null) ? refpar.title
                                                    : ""));
                        }
                    }
                }
            } catch (InterruptedException ie) {
                mercawaredeb.traceln(3,
                        "mercawareProcController run INFO_EXCEPTION:" + ie);
            }
        } else {
            // A missing process with no recorded error still gets one named after the URL, and the
            // cursor goes back to type 0.
            if (exception == null) {
                exception = new Exception(url);
            }
            mercawaredeb.traceln(4, "mercawareProcController run exception:"
                                     + exception);
            ret = false;
            if (pfrm != null) {
                pfrm.setcursortype(0);
            }
            mercawaredeb.traceln(3,
                    "mercawareProcController run proc==NULL");
        }
        // Undoes the icon switch made before showMimeBrowser and drops the frame's reference to
        // the audio object.
        if (ismulti && pfrm.curraudio != null) {
            pfrm.curraudio.setSSIconState(true);
            pfrm.curraudio = null;
        }
        if (edtimer != null) {
            edtimer.stop();
        }
        // Error messages appear only for command-line jobs; file jobs show failure only through
        // the false return. A message already set by the parameter check takes precedence over the
        // generic one.
        if (exception != null) {
            if (file == null) {
                if (excmsg == null) {
                    excmsg = pfrm.getStringForKey(
                            11365,
                            exception.getMessage());
                }
                mercawaredeb.traceln(3,
                        "mercawareProcController run exception:(" + excmsg
                                + ")");
                pfrm.mpan.errnodel++;
                mercawareTypes.showmsg(pfrm, excmsg, null,
                        1);
            }
            ret = false;
        }
        // For an external edit field the text is read back into the field's component, the field's
        // parameter is sent, and the back link set in the constructor is cleared.
        if (field != null) {
            mercawaredeb.traceln(3,
                    "mercawareProcController mercawareconst.C_EDITOR");

            // the editor's file is read back (and then removed) when the editor has ended
            try { if (proc != null) proc.waitFor(); } catch (InterruptedException ie) {}
            readEditor();
            if (jtk != null) {
                jtk.setEnabled(true);
            }
            if (field.par != null) {
                field.par.sendField(field.par.fieldnum, false, null, true, -1,
                        false);
            }
            field.exteditor = null;
        }
        if (!ret && pfrm != null) {
            pfrm.setcursortype(0);
        }
        // remove runs after the read-back, since for an edit field of ftype 58 it deletes the file
        // that readEditor needs.
        remove(interr);
        // With proc cleared, a later tointerrupt finds no process to destroy and answers 3.
        proc = null;
        // Only an interrupted job wakes a thread waiting on procsyncer, and only after its files
        // have been handled.
        if (interr) {
            synchronized (pfrm.procsyncer) {
                pfrm.procsyncer.notify();
                mercawaredeb.traceln(3,
                        "mercawareProcController run procsyncer.notify");
            }

        }
        mercawaredeb.traceln(3,
                "mercawareProcController run __END ret=" + ret);
        if (towait && (pfrm != null)) {
            mercawaredeb.traceln(3,
                    "mercawareProcController run_END setGPVisible(false)");
            pfrm.procContrRun = null;
            pfrm.setGPVisible(false);
            pfrm.setcursortype(0);
        }

        return (ret);
    }

    // returns 1 if the process was destroyed, 2 if it still runs, 3 otherwise
    public int tointerrupt() {
        mercawaredeb.traceln(3,
                "mercawareProcController tointerrupt __START(this.name["
                        + getName() + "])");
        int ret = 0;
        interr = true;
        toshow = false;
        if ((rmfiles == 2)
                && ((field == null) || (field.par == null) || (field.par.ftype != 58))) {
            interr = false;
            mercawaredeb.traceln(3,
                    "mercawareProcController tointerrupt process NOT_destroyed");
        } else {
            mercawaredeb.traceln(3,
                    "mercawareProcController tointerrupt process TO_destroyed");
            Process p = proc;
            if (p != null) {
                p.destroy();
                mercawaredeb.traceln(3,
                        "mercawareProcController tointerrupt process after destroy");
                return (1);
            }
        }

        if (((proc == null) || !isAlive())) {

            ret = 3;
        } else {
            ret = 2;
        }

        mercawaredeb.traceln(3,
                "mercawareProcController tointerrupt proc=" + (proc != null)
                        + " this.isAlive=" + isAlive());

        return (ret);
    }

    /**
     * Deletes the job's file when the run was interrupted and rmfiles is not 2, when it ended
     * normally and rmfiles is 1, or in every case for an edit field whose parameter has ftype 58.
     * file is nulled only after a successful delete, and the job leaves pfrm.jobs only after a
     * normal end with no file left, so a file still on disk keeps the job listed. A normal end
     * also wakes one thread waiting on pcsyncher.
     */
    private void remove(boolean interrapted) {
        mercawaredeb.traceln(3,
                "mercawareProcController remove __START(interrapted="
                        + interrapted + ", rmfiles=" + rmfiles
                        + ", this.name[" + getName() + "])");
        if ((file != null)
                && ((interrapted && (rmfiles != 2))
                        || (!interrapted && (rmfiles == 1)) || ((field != null)
                        && (field.par != null) && (field.par.ftype == 58)))) {
            mercawaredeb.traceln(3,
                    "mercawareProcController TO_delete file:" + file);
            if (file.delete() && !file.exists()) {
                mercawaredeb.traceln(3,
                        "mercawareProcController file.deleted (file.exists="
                                + file.exists() + ")");
                file = null;
            } else {
                mercawaredeb.traceln(3,
                        "mercawareProcController file.delete FAILED");
            }
        }
        if ((self != null) && (pfrm != null)) {
            if (!interrapted && file == null) {
                mercawaredeb.traceln(3,
                        "mercawareProcController before jobs.remove jobs.size="
                                + pfrm.jobs.size());
                pfrm.jobs.remove(self);
                self = null;
                mercawaredeb.traceln(4,
                        "mercawareProcController after remove jobs.size="
                                + pfrm.jobs.size());
            }
        }
        if (!interrapted) {
            synchronized (pfrm.pcsyncher) {
                mercawaredeb.traceln(3,
                        "mercawareProcController pcsyncher.notify");
                pfrm.pcsyncher.notify();

            }
        }
    }

    /**
     * Converts "/" in the token, args[0] and the application name to the platform separator. When
     * an application name is given but is not an existing regular file it returns null without
     * exec, so the caller tries the next path. With args the array form of exec is used, otherwise
     * the token string, and an exec failure is returned as an Exception named after the token.
     */
    private Object tostart(String[] args, String tok, String appname) {
        mercawaredeb.traceln(
                4,
                "mercawareProcController tostart __START(args("
                        + ((args != null) ? args.length : -1) + ")["
                        + mercawareTypes.argsToStr(args) + "] tok[" + tok
                        + "] appname[" + appname + "]");
        Object ret = null;
        File tmpfile = null;
        Runtime r = Runtime.getRuntime();
        if ((tok != null) && !mercawareTypes.filesep.equals("/")) {
            tok = tok.replace('/', mercawareTypes.filesep.charAt(0));
        }
        if ((args != null) && args.length > 0) {
            args[0] = args[0].replace('/', mercawareTypes.filesep.charAt(0));
        }
        if (appname != null) {
            if (!mercawareTypes.filesep.equals("/")) {
                appname = appname.replace('/',
                        mercawareTypes.filesep.charAt(0));
                mercawaredeb.traceln(4,
                        "mercawareProcController tostart appname[" + appname
                                + "]");

            }
            tmpfile = new File(appname);
            mercawaredeb.traceln(4,
                    "mercawareProcController tostart tmpfile: " + tmpfile);
            if (!tmpfile.exists() || !tmpfile.isFile()) {
                mercawaredeb
                        .traceln(
                                4,
                                "mercawareProcController tostart CONTINUE tmpfile:"
                                        + ((!tmpfile.exists()) ? "No Exists"
                                                : ((
                                                        tmpfile.isDirectory()) ? "Is Directory"
                                                        : "")));
                return (null);
            }
        }
        try {
            if (args != null) {
                mercawaredeb
                        .traceln(
                                3,
                                "mercawareProcController tostart before exec args["
                                        + mercawareTypes.argsToStr(args) + "]");
                ret = r.exec(args);
            } else {
                mercawaredeb
                        .traceln(3,
                                "mercawareProcController tostart before exec tok["
                                        + tok + "]");
                ret = r.exec(tok);
            }
        } catch (Exception ex) {
            mercawaredeb.traceln(3,
                    "mercawareProcController tostart EXCEPTION for[" + tok
                            + "] args[" + mercawareTypes.argsToStr(args)
                            + "]: " + ex);
            ret = new Exception((tok != null) ? tok
                    : "<application name missing>");
        }
        r = null;
        return (ret);
    }

    /**
     * Joins all lines of the stream with newlines and no trailing one, reading to end of stream,
     * so the caller blocks until the process closes it; for lines "a" and "b" the result is "a",
     * newline, "b". An IOException keeps the lines read so far.
     */
    private String readString(InputStream is, String type) {
        String text = "";
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = in.readLine()) != null) {
                text += ((text.length() == 0) ? "" : "\n") + line;
            }
            in.close();
        } catch (IOException osex) {
            mercawaredeb.traceln(3,
                    "readString " + type + "Stream INFO_EXCEPTION: " + osex);
            if (in != null) {
                try {
                    in.close();
                } catch (IOException cex) {
                }
            }
        }
        mercawaredeb.traceln(3,
                "readString " + type + " return:\n" + text);
        return (text);
    }

    /**
     * Replaces the text of the field's component with the whole file and returns true only when
     * that succeeded. The buffer is sized from the file length at entry, and the loop keeps
     * reading until it is full or read yields nothing, so a short read does not cut the text and a
     * file that shrank leaves only the bytes read. Bytes are decoded with the platform default
     * charset.
     */
    public boolean readEditor() {
        boolean ret = false;
        JTextComponent jtk = null;
        if ((file != null) && (field != null)) {
            mercawaredeb.traceln(3,
                    "mercawareProcController mercawareconst.C_EDITOR file==OK");
            FileInputStream br = null;
            byte[] buf = null;
            if (jtk == null) {
                jtk = field.getJTComponent();
            }
            if (jtk != null) {
                try {

                    buf = new byte[(int) file.length()];
                    br = new FileInputStream(file);
                    int n = 0;
                    int k;
                    while (n < buf.length && (k = br.read(buf, n, buf.length - n)) > 0) {
                        n += k;
                    }
                    jtk.setText(new String(buf, 0, n));
                    ret = true;
                } catch (IOException ioex) {
                    mercawaredeb.traceln(3,
                            "mercawareProcController mercawareconst.C_EDITOR EXCEPTION:" + ioex);
                    mercawaredeb.exceptionstack(3, ioex);
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception anyex) {
                        mercawaredeb.traceln(3,
                                "mercawareProcController mercawareconst.C_EDITOR ENY_EXCEPTION:" + anyex);
                    }
                }
            } else {
                mercawaredeb.traceln(3,
                        "mercawareProcController mercawareconst.C_EDITOR jtk is NULL");
            }
        }
        return (ret);
    }

    /**
     * Timer callback that polls the edited file: it records the modification time when built, so
     * the controller's file must be set by then, and it reloads the file through readEditor
     * whenever the file becomes newer. When the controller's file is gone or reading fails, it
     * interrupts the controller and stops its timer.
     */
    class editorActionListener implements ActionListener {

        long lt = 0;
        mercawareProcController pc = null;

        public editorActionListener(mercawareProcController p) {
            pc = p;
            lt = pc.file.lastModified();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            mercawaredeb.traceln(4, "editorActionListener actionPerformed __START");
            if (pc.file == null) {
                mercawaredeb.traceln(3,
                        "editorActionListener actionPerformed TOINTERRUPT file==NULL");
                alinterrupt();
            } else if (lt < pc.file.lastModified()) {
                lt = pc.file.lastModified();
                if (!pc.readEditor()) {
                    mercawaredeb.traceln(
                            3,
                            "editorActionListener actionPerformed TOINTERRUPT readEditor()=>FALSE");
                    alinterrupt();
                }
            }
        }

        private void alinterrupt() {
            pc.tointerrupt();
            if (pc.edtimer != null) {
                pc.edtimer.stop();
            }
        }

    }
}; // mercawareProcController
