package alrevex;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.ArrayList;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class mercawareFrame extends JFrame implements WindowListener
{

    public void showTechHelp(String fieldname, String maskname, int masknum)
    {
        mercawaredeb.traceln(3, "showTechHelp __START(" + "fieldname=" + fieldname + ", maskname=" + maskname + ", masknum=" + masknum + ")");
        try
        {
            // The mask suffix for masknum is shown in upper case after the mask name.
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
            // A null help URL opens nothing.
            if (url != null)
            {
                // A missing string for key 11236 is passed on as an empty string.
                String tmp = getStringForKey(11236);
                if (tmp == null)
                {
                    tmp = "";
                }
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
            // Any failure, including a malformed address, is ignored without a trace.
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
            // Only the writeperm 0 branch parses cont as a URL. The other branch passes the raw
            // string on.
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
                startproc("application/browser", null, "", cont, true);
            }
        }
        catch (Exception f)
        {
            System.err.println("exception " + f);
            f.printStackTrace();
        }
    }

    public void showImageBrowser(String cont)
    {
        mercawaredeb.traceln(3, "showImageBrowser ___START(cont[" + cont + "]");
        // Without an applet or codebase there is no base for the relative path, so nothing is
        // shown.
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
            // The codebase path is forced to end in "/" before cont is appended. For example, a
            // file of "/app" with cont "img/a.png" gives "/app/img/a.png".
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
        }
    }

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
        // The result is null in the writeperm 0 branch and after an exception.
        return proc;
    }

  
    public int getTitelHeigth()
    {
        // The title height scales 26 by curscale percent with integer division, plus 1 whenever
        // the scale is not 100. For example, 125 gives 3250/100 = 32, plus 1, so 33; at 100 the
        // result stays 26.
        return 26 * curscale / 100 + (((curscale != 100) ? 1 : 0));
    }

    public void setFocusBorderState(boolean state)
    {
        if (focbrd != null)
        {
            focbrd.setFocusBorderState(state);
        }
    }

    public void setfocusedborder(mercawareField f, boolean state)
    {
        // The border is hidden when there is no field or when the field refuses the border state
        // for the current edit mode.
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
        // The focus border is created on first use.
        if (focbrd == null)
        {
            focbrd = new mercawareFocusBorder(this);
        }
        focbrd.setFocusedBorder(f);
    }

    public void resetFBWidth(int width)
    {
        mercawaredeb.traceln(3, "resetFBWidth __START width=" + width);
        // This only stores the width. An existing border is not updated here.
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

  
    public void safeFocus()
    {
        boolean rfiw = fbt.requestFocusInWindow();
        mercawaredeb.traceln(3, "safeFocus fbt.requestFocusInWindow=" + rfiw);
    }

    public void clearSharedComps()
    {
        mercawaredeb.traceln(9, "clearSharedComps __START");
        // The shared editor windows are detached from their fields, and the popup is hidden along
        // with its dialog.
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

    public void goToMaskAction(String msg, int sd)
    {
        mercawaredeb.traceln(3, "goToMaskAction __START");
        // Nothing is sent without a non-empty message, a mask parameter and an applet.
        if (msg != null && msg.length() > 0 && mpan.par != null  && apl!=null)
        {
            mercawaredeb.traceln(3, "goToMaskAction msg[" + msg + "] masknum=" + mpan.par.masknum + " sd=" + mercawaredeb.sdcom(sd));
            // Focus is parked on fbt before the message is sent.
            safeFocus();
            // For sd 45 the connection id is recorded in the applet. For other values the wait
            // cursor is set, and the sent flag and panel visibility change together under
            // mayssyncher.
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
        // A non-negative focdir asks the current field's parameter for the neighbouring element in
        // that direction. If there is none, the focus stays where it was.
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
        // The pending direction is cleared after one use, so a later call keeps the current field
        // instead of moving again.
        focdir = -1;
        // A fallback field is searched when there is no current field, when it is hidden or has no
        // parameter, or when its faccess is below 2.
        if ((mpan.par.focusedObj == null) || (mpan.par.focusedObj.isVisible() == false) || (mpan.par.focusedObj.par == null) || (mpan.par.focusedObj.par.faccess < 2))
        {
            mercawaredeb.traceln(6, "setFocusInPanel case 1.1 " + ((mpan.par.focusedObj != null) ? (" isVisible=" + (mpan.par.focusedObj.isVisible()) + ((mpan.par.focusedObj.par != null) ? (" faccess<j6.os_write=>" + (mpan.par.focusedObj.par.faccess < 2)) : "par==null")) : "focusedObj==null"));
            int i = 0;
            mercawareFPar tmpPar = null;
            // The first tab-sequence key seeds the candidate checked at index -1. If no candidate
            // qualifies, focusedObj keeps its previous value.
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
                // Type 45 parameters are accepted even when they are not focusable.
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
        // Cases 2 and 3 have no break on their failure path, so a list that is not usable falls
        // through to the tree, and a tree that is not usable falls through to the mask case. Any
        // other focusedPanel value sets no focus at all.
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
                    // For a field with an attached iffield, focus goes to the field itself when
                    // ifpd exists. Otherwise it goes to the iffield.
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
                    // This marks the mask title as focused. resetFocusedTitel restores it to dark
                    // gray.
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
        // Without a mask parameter the new focus field is dropped.
        if (mpan.par != null)
        {
            mpan.par.focusedObj = newfo;
        }
        else
        {
            mercawaredeb.traceln(4, "setFocObj FAILED");
        }
    }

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

    public boolean[] saveFieldsChanges(boolean removeall, boolean withcancel)
    {
        mercawaredeb.traceln(4, "saveFieldsChanges ___START  (removeall=" + removeall + ", withcancel=" + withcancel + ")");
        // ret[0] turns false only when the dialog is cancelled. ret[1] turns false as soon as
        // anything is saved. Outside edit mode both stay true and the clipboard is left untouched.
        boolean ret[] 
                = {true, true};
        if (!editStatus)
        {
            mercawaredeb.traceln(4, "saveFieldsChanges RETURN[true,true] _NO_EditModus");
            return ret;
        }
        // Clipboard copies are merged into the mask before the dirty check, so pasted fields count
        // as unsaved changes.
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
            // A response of 0 saves, 1 discards by resetting, and any other value is treated as
            // cancel.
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
        // The clipboard is pruned only when the user did not cancel, so a cancelled save keeps
        // every entry.
        if (ret[0])
        {
            this.removeClipboard(removeall);
        }
        mercawaredeb.traceln(4, "saveFieldsChanges ___END ret[0](value)=" + ret[0] + ", ret[1]=" + ret[1]);
        return ret;
    }

    public void sendDummyJump()
    {
        TreePath tpath = TreePanel.tree.getSelectionPath();
        // Without a tree selection there is nothing to resend.
        if (tpath == null)
        {
            return;
        }
        DefaultMutableTreeNode tnode 
                = (DefaultMutableTreeNode) tpath.getLastPathComponent();
        TreePanel.tree.sendTreeMsg(null, tnode, true);
    }

    public void checkClipboard(boolean removeall)
    {
        mercawaredeb.traceln(4, "checkClipboard ______START(removeall=" + removeall + ")");
        // A null clipboard leaves the mask unchanged.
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
            // Only dirty clipboard entries whose key_num is not yet in hels are copied in. Keys
            // that are already present are skipped, so a key is never duplicated. Each copy goes
            // into both hels and mfieldvec to keep the lookup map and the field order in step.
            twin = (mercawareFPar) mpan.par.hels.get(tmp.key_num);
            if (twin == null)
            {
                mercawaredeb.traceln(4, "checkClipboard _twin==NULL");
                mercawaredeb.traceln(4, "checkClipboard _elements.add(tmp): " + tmp.print());

                twin = tmp.parclone(tmp.place);
                twin.cutout = tmp.cutout;
                mercawaredeb.traceln(4, "checkClipboard set_isdirty=>true");

                // The copy keeps the dirty flag of the clipboard entry, which is always true here,
                // so the maskOperation dirty check that runs next reports the mask as dirty. After
                // the masking below, a faccess of 7 becomes 1.
                twin.setdirty(tmp.isdirty());

                // clear the access bits 2 and 4 of the inserted copy
                twin.faccess &= ~(6);

                // Datenhaltung
                mpan.par.hels.put(twin.key_num, twin);
                mpan.par.mfieldvec.add(twin);
            }
        }

    }

    public void removeClipboard(boolean removeall)
    {
        mercawaredeb.traceln(4, "removeClipboard ___START (removeall=" + removeall + ")");
        if (clboard == null)
        {
            return;
        }
        if (removeall)
        {
            // With removeall the whole clipboard is dropped. Otherwise only the entries marked
            // cutout survive.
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
        // Operation 1 stops at the first dirty field and is the only one that can return true.
        // Operation 2 resets every field and clears its dirty flag. Operation 3 duplicates the
        // parameters of every field. A null mpar returns false.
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
                // frtype is reset to -1 for every field except those with ttype 10016.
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
        // The mask parameters are duplicated first, then the menu parameters. A null mpan skips
        // both.
        this.maskOperation(mpan.par, 3);
        this.maskOperation(mpan.mpar, 3);
    }

    public Rectangle getMaskBounds()
    {
        // Width and height scale by curscale percent after a fixed x offset of 3. For example, 800
        // columns at 125 give 1000.
        return new Rectangle(3, 0, columns * curscale / 100, maskrows * curscale / 100);
    }

    public Rectangle getErrBounds(boolean noscale)
    {
        // The rectangle uses columns and rowhei as they are, without applying curscale.
        Rectangle rec = new Rectangle(0, 0, columns, rowhei);
        mercawaredeb.traceln(9, "getErrBounds return:" + rec);
        return rec;
    }

    public void setActivWindow(Window win)
    {
        if (apl == null)
        {
            return;
        }
        // Any window that is not a mercawareFrame, and null, clears the applet's current frame.
        if (win != null && win instanceof mercawareFrame)
        {
            apl.frm = (mercawareFrame) win;
        }
        else
        {
            apl.frm = null;
        }
    }

  
    /**
     * -1 means no pending focus direction.
     */
    int focdir = -1;
    JButton fbt = new focButton();
    /**
     * 1 is the mask, 2 the list and 3 the tree, as the trace texts name them.
     */
    public int focusedPanel = 1;
    public final mercawareMaskPanel mpan 
            = new mercawareMaskPanel();
    public java.util.ArrayList clboard 
            = new ArrayList(10);
    public mercawareCreator cr;
    public int rowhei = 22;
    public tarPopupMenu tarpopup;
    ViewPanel TreePanel, ListPanel;
    public mercawareFormatedTextAreaWindow ftafr;
    public mercawareMultilineTextAreaWindow mtafr;
    int maskrows, columns;
    /**
     * This is the lock object for the sent flag and panel visibility in goToMaskAction.
     */
    public Object mayssyncher = new Integer(3);
    
    public int connid;
    public mercawareApplet apl = null;
    public boolean editStatus = false;
    public int curscale = 100;
    public mercawareGoToDialog gotodi;
    int fbw = 2;
    mercawareFocusBorder focbrd;

}
