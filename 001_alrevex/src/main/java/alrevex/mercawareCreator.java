package alrevex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Builds and updates the components of a frame's masks. The reader hands a new mask description
 * over in resp (crtRunnable); run() takes it as the main mask (elemId 1, frm.mpan.par) or the menu
 * mask (frm.mpan.mpar), links each field to its previous parameters so mercawareField compares
 * them, removes vanished fields, creates and places the new ones and lays the frame out. With resp
 * null the current masks are only brought up to date (repaintAllComponent).
 * It also keeps the tab order, the navigation path shown in the tree, and the server's message
 * windows of the mask.
 */
class mercawareCreator implements Runnable
{
  mercawareFrame frm;
  /** new mask description (mercawareMPar) or null */
  public Object resp;
  /** key_num of the focusable fields of the main mask in tab order */
  public List tabseq = new ArrayList();
  /** drops unused large images from the frame's image cache every APPLET_CACHEDURATION ms */
  public Timer imgchecker;
  /** open message windows (multMmercawareDialog type 1) */
  public Vector msgs = new Vector();
  /** navigation path: one mercawareNode per mask from the first one to the current */
  ArrayList path = new ArrayList();
  ArrayList added = new ArrayList();

  public mercawareCreator(mercawareFrame f)
  {
    frm = f;
    int d = frm.fhelp.getIntPar("APPLET_CACHEDURATION");
    imgchecker = new Timer(d, new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // large images not used for a whole period leave the cache, icons stay
        long old = System.currentTimeMillis() - imgchecker.getDelay();
        synchronized (frm.imgsyncher)
        {
          for (Iterator it = frm.hashImages.values().iterator(); it.hasNext();)
          {
            Object o = it.next();
            if (o instanceof mercawareImage && ((mercawareImage) o).islarge() && ((mercawareImage) o).ts < old)
              it.remove();
          }
        }
      }
    });
    if (d > 0)
      imgchecker.start();
  }

  public void run()
  {
    mercawareMPar np = (resp instanceof mercawareMPar) ? (mercawareMPar) resp : null;
    resp = null;
    mercawaredeb.traceln(3, "mercawareCreator run __START new:" + np);
    try
    {
      added.clear();
      if (np != null)
        takeMask(np);
      if (frm.mpan.par == null)
        return;
      frm.orgmskdim = frm.getMaskSize(100);
      frm.orgdim = frm.getFrameSize(frm.orgmskdim, 100, false, false);
      frm.orgbigdim = frm.getFrameSize(frm.orgmskdim, 100, true, true);
      if (frm.curscrmod == 1 && (!frm.isVisible() || frm.getWidth() < 50))
        frm.setsize(frm.getFrameSize(frm.getMaskSize()));
      if (frm.setNewScale())
        frm.setAllForUpdate();
      setViewFonts();
      place(frm.mpan.mpar);
      place(frm.mpan.par);
      if (np != null)
        initPools(np);
      for (int i = 0; i < added.size(); i++)
      {
        mercawareFPar f = (mercawareFPar) added.get(i);
        mercawareTypes.createChildren(f);
        // formatted text takes its reference width from the field refnum
        if (f.ttype == 10002 && (f.ftype == 15 || f.ftype == 16) && f.refnum != 0)
          mercawareTypes.searchReference(f.place.mfieldvec, f, frm);
      }
      setTabSeq();
      setSpecialFields();
      if (frm.prfrm == null && frm.ListPanel != null)
        frm.ListPanel.list.setlistdata(frm.listpar != null ? frm.listpar.tabData : null);
      if (np != null && np.elemId == 1 && frm.prfrm == null)
        createTree(frm);
      frm.mpan.setMaskTitel(frm.mpan.pathState);
      frm.setScaleSize();
      if (frm.menubar != null)
      {
        frm.menubar.revalidate();
        frm.menubar.repaint();
      }
      frm.mpan.repaint();
      frm.menuPan.repaint();
      frm.errorPan.repaint();
      frm.tabpdPan.repaint();
      if (frm.currentTimeField != null && frm.sectimer != null)
      {
        frm.sectimer.setInitialDelay(0);
        frm.sectimer.restart();
      }
      if (np != null)
        showMessages(np);
    }
    catch (Exception ex)
    {
      mercawaredeb.traceln(0, "mercawareCreator run EXCEPTION: " + ex);
      mercawaredeb.exceptionstack(0, ex);
    }
    mercawaredeb.traceln(3, "mercawareCreator run __END");
  }

  /**
   * Takes a new mask description: fields of the same mask keep their component (the new
   * parameters get the old ones as oldpar), all other components of the replaced mask go.
   */
  void takeMask(mercawareMPar np)
  {
    boolean ismask = np.elemId == 1;
    mercawareMaskPanel mpan = frm.mpan;
    mercawareMPar op = ismask ? mpan.par : mpan.mpar;
    boolean same = op != null && op.masknum == np.masknum;
    for (int i = 0; i < np.mfieldvec.size(); i++)
    {
      mercawareFPar f = (mercawareFPar) np.mfieldvec.get(i);
      f.place = np;
      mercawareFPar o = same ? (mercawareFPar) op.hels.get(f.key_num) : null;
      if (o != null && o.obj != null && o.ttype == f.ttype && o.ftype == f.ftype
          && (o.fieldypos < 0) == (f.fieldypos < 0) && String.valueOf(o.frmname).equals(String.valueOf(f.frmname)))
      {
        // an error text of the client's own (program messages) survives errnodel masks
        if (f.ttype == 10011 && mpan.errnodel > 0 && (f.contents == null || f.contents.length() == 0))
        {
          f.contents = o.contents;
          mpan.errnodel--;
        }
        f.oldpar = o;
        f.obj = o.obj;
        f.obj.par = f;
        o.obj = null;
      }
    }
    if (op != null)
    {
      if (same && op.focusedObj != null && op.focusedObj.par != null && op.focusedObj.par.place == np)
        np.focusedObj = op.focusedObj;
      removeElemFromPanel(op);
    }
    if (!ismask)
    {
      mpan.mpar = np;
      return;
    }
    if (op == null || op.mtimemod != np.mtimemod || op.mtimestep != np.mtimestep)
      frm.timeitems = null;
    mpan.par = np;
    mpan.oldmfsize = np.mfsize;
    mpan.oldcscale = np.cscale;
    mpan.oldefsize = np.efsize;
    mpan.oldefont = np.efont;
    mpan.oldeftype = np.eftype;
    mpan.oldtfont = np.tfont;
    mpan.oldtftype = np.tftype;
    mpan.noToolTip = np.notooltip;
    mpan.tabautoedit = np.tabautoedit;
    mpan.achg = np.achg;
    if ((np.fbcolor != 0 || np.fbtype != 0) && (np.fbcolor != mpan.oldfbcolor || np.fbtype != mpan.oldfbtype))
    {
      mpan.oldfbcolor = np.fbcolor;
      mpan.oldfbtype = np.fbtype;
      frm.resetFBTypeColor();
    }
    if (np.c_uid != mpan.olduid)
    {
      boolean login = (np.c_uid >= 0) != (mpan.olduid >= 0);
      if (np.c_uid >= 0 && mpan.olduid < 0)
        path.clear();
      mpan.olduid = np.c_uid;
      if (login && frm.menubar != null)
        frm.menubar.setItemsEnabled(np.c_uid >= 0);
    }
    if (frm.prfrm == null)
    {
      setPath(np);
      applyUserDefs(np);
    }
  }

  /**
   * The user's view settings stored with the mask: tree/list split, path in the title, screen
   * mode and scale. Skipped once after the client sent them itself (sdcom 46).
   */
  void applyUserDefs(mercawareMPar p)
  {
    frm.sendedUserDefs = false;
    if (frm.ignoreUserDefs)
    {
      frm.ignoreUserDefs = false;
      return;
    }
    frm.mpan.pathState = p.pwd_path;
    frm.hDivWidth = Math.max(0, Math.min(90, p.horsplit));
    frm.vDivWidth = Math.max(0, Math.min(100, p.versplit));
    if (frm.hDivWidth > 0)
      frm.lastVisHdw = frm.hDivWidth;
    boolean tree = frm.hDivWidth > 0 && frm.vDivWidth > 0;
    boolean list = frm.hDivWidth > 0 && frm.vDivWidth < 100;
    // the navigation tree is kept even while hidden: leaving edit mode jumps to its selection
    if (frm.TreePanel == null)
      frm.initViewPanel(3);
    if (list && frm.ListPanel == null)
      frm.initViewPanel(2);
    if (frm.TreePanel != null)
      frm.TreePanel.setvisible(tree);
    if (frm.ListPanel != null)
      frm.ListPanel.setvisible(list);
    // no stored screen mode: the frame's own (normal at the start)
    int sm = (p.scrmodus == 0 && frm.curscrmod == 2) ? 11370 : p.scrmodus;
    if (sm != 0 && frm.menubar != null)
    {
      if (sm == 11370)
        frm.resscale = p.cscale;
      frm.menubar.setScreenMenusState(sm, false);
      frm.mpan.changeScrMode(sm, true);
    }
  }

  /** Menu bar and side panels take the mask font at the current scale. */
  void setViewFonts()
  {
    Font f = frm.maskFont.deriveFont((float) Math.max(8, 12 * frm.curscale / 100));
    if (frm.menubar != null && frm.menubar.getFont().getSize() != f.getSize())
      frm.menubar.setFontForAll(f);
    ViewPanel[] vps = { frm.TreePanel, frm.ListPanel };
    for (int i = 0; i < vps.length; i++)
    {
      if (vps[i] == null)
        continue;
      Component v = (vps[i].tree != null) ? (Component) vps[i].tree : vps[i].list;
      if (v.getFont() == null || v.getFont().getSize() != f.getSize())
      {
        v.setFont(f);
        vps[i].tlabel.setFont(f.deriveFont(Font.BOLD));
      }
    }
  }

  /** Creates missing components, brings all up to date and puts them into their containers. */
  void place(mercawareMPar mp)
  {
    if (mp == null)
      return;
    ArrayList v = mp.mfieldvec;
    // frames first, so the fields lying in them find their container
    for (int pass = 0; pass < 2; pass++)
    {
      for (int i = 0; i < v.size(); i++)
      {
        mercawareFPar f = (mercawareFPar) v.get(i);
        // unplaced fields live in the menu bar; a frame without one cannot show them
        if ((f.ttype == 10016) != (pass == 0) || (f.fieldypos < 0 && frm.menubar == null))
          continue;
        if (f.obj == null)
        {
          mercawareFPar nf = mercawareTypes.createFieldObj(frm, f);
          if (nf == null || nf.obj == null)
            continue;
          if (nf != f)
          {
            v.set(i, nf);
            mp.hels.put(nf.key_num, nf);
            f = nf;
          }
          f.place = mp;
          // a new component is built completely (setAllForUpdate leaves the images out)
          f.stateFlag = -2;
          added.add(f);
        }
        f.isFocusable = mp.elemId == 1 && f.fieldypos >= 0 && f.faccess >= 2 && f.ttype != 10016
            && f.ttype != 10010 && f.ttype != 10011 && f.ttype != 10013 && f.ttype != 10007;
        f.update();
        addToContainer(mp, f);
      }
    }
  }

  /**
   * Placed fields go onto the mask panel (menu mask: menu panel), into their frame field, or the
   * error line and tab bar onto their bars; frames lie under the fields. Unplaced fields go into
   * the menu bar: action pulldowns as menus behind its flow panel, the others into the flow panel;
   * there they take no keyboard focus.
   * Pool members stay in their pool.
   */
  void addToContainer(mercawareMPar mp, mercawareFPar f)
  {
    mercawareField o = f.obj;
    if (o.iffield != null && o.iffield != o)
      return;
    Component comp = o;
    Container c;
    if (f.fieldypos < 0)
    {
      if (frm.menubar == null)
        return;
      // like menus, the menu bar's fields take no keyboard focus (the mask keeps it)
      o.setFocusable(false);
      if (o.tf != null)
        o.tf.setFocusable(false);
      if (f.ttype == 10003)
      {
        // program menu items and the navigation list have no menu of their own
        if (f.ftype == 64 || f.ftype == 10 || o.tf == null)
          return;
        comp = o.tf;
        c = frm.menubar;
      }
      else
      {
        c = frm.menubar.wp;
        if (o.lb != null && o.lb.getParent() != o)
          o.add(o.lb);
        if (o.tf != null && o.tf.getParent() != o)
          o.add(o.tf);
      }
    }
    else if (f.ttype == 10011)
      c = frm.errorPan;
    else if (f.ttype == 10015)
      c = frm.tabpdPan;
    else
    {
      mercawareFPar fr = (f.ttype == 10016 || f.frmname == null) ? null : (mercawareFPar) mp.frames.get(f.frmname);
      if (fr != null && fr != f && fr.obj != null)
        c = fr.obj;
      else
        c = (mp == frm.mpan.par) ? (Container) frm.mpan : frm.menuPan;
    }
    if (comp.getParent() == c)
      return;
    if (comp.getParent() != null)
      comp.getParent().remove(comp);
    if (f.ttype == 10016 || f.fieldypos < 0)
      c.add(comp);
    else
      c.add(comp, 0);
  }

  /** Members of a pool field (10017): the fields whose fieldnum is one of its row numbers. */
  void initPools(mercawareMPar mp)
  {
    for (int i = 0; i < mp.mfieldvec.size(); i++)
    {
      mercawareFPar pf = (mercawareFPar) mp.mfieldvec.get(i);
      if (pf.ttype != 10017 || pf.obj == null)
        continue;
      ArrayList elems = new ArrayList();
      for (int r = 0; r < pf.tabData.size(); r++)
      {
        mercawareFPar m = mercawareTypes.findField(mp.mfieldvec, ((Row) pf.tabData.get(r)).rowNummer & 0xbfffffff, frm);
        if (m != null && m != pf && m.obj != null)
          elems.add(m);
      }
      // the same members keep their pool: hiding the panel that holds the focus would hand it on
      boolean keep = pf.obj.ifpd != null && pf.obj.ifpd.pan.getComponentCount() == elems.size();
      for (int e = 0; keep && e < elems.size(); e++)
        keep = ((mercawareFPar) elems.get(e)).obj.getParent() == pf.obj.ifpd.pan;
      if (keep)
      {
        pf.obj.ifpd.elems = elems;
        continue;
      }
      if (pf.obj.ifpd != null)
        pf.obj.ifpd.destruct();
      pf.obj.initIFPoolDown(elems);
    }
  }

  /** Takes all components of the mask off the frame. */
  public void removeElemFromPanel(mercawareMPar mp)
  {
    mercawaredeb.traceln(3, "removeElemFromPanel " + mp);
    for (int i = 0; i < mp.mfieldvec.size(); i++)
      removeField((mercawareFPar) mp.mfieldvec.get(i));
    if (mp == frm.mpan.par)
      tabseq.clear();
  }

  void removeField(mercawareFPar o)
  {
    mercawareField f = o.obj;
    if (f == null)
      return;
    if (frm.currentTimeField == f)
      frm.currentTimeField = null;
    if (frm.listpar == o)
    {
      frm.listpar = null;
      if (frm.ListPanel != null)
        frm.ListPanel.list.setlistdata(null);
    }
    if (o.ttype == 10003 && o.ftype == 64 && frm.menubar != null)
    {
      frm.menubar.openProgMenu(0, null);
      frm.menubar.closeProgMenu(0);
    }
    Container p = f.getParent();
    f.destruct();
    f.clear();
    if (p != null)
    {
      p.remove(f);
      p.repaint();
    }
    o.obj = null;
  }

  /**
   * Tab order: the focusable fields of the main mask in field order. Each gets its focus
   * neighbours (focelems): 0 up, 1 down, 2 left, 3 right (nearest field that way), 4 previous,
   * 5 next (tab order, wrapping).
   */
  void setTabSeq()
  {
    tabseq.clear();
    ArrayList v = frm.mpan.par.mfieldvec, l = new ArrayList();
    for (int i = 0; i < v.size(); i++)
    {
      mercawareFPar f = (mercawareFPar) v.get(i);
      if (f.isFocusable && f.obj != null)
      {
        l.add(f);
        tabseq.add(f.key_num);
      }
    }
    int n = l.size();
    for (int i = 0; i < n; i++)
    {
      mercawareFPar f = (mercawareFPar) l.get(i);
      mercawareField[] fe = new mercawareField[6];
      for (int dir = 0; dir < 4; dir++)
        fe[dir] = nearest(f, l, dir);
      fe[4] = ((mercawareFPar) l.get((i + n - 1) % n)).obj;
      fe[5] = ((mercawareFPar) l.get((i + 1) % n)).obj;
      f.focelems = fe;
    }
    mercawaredeb.traceln(4, "setTabSeq tabseq=" + tabseq);
  }

  /** The field nearest to f in direction dir (mask coordinates), sideways distance counts twice. */
  mercawareField nearest(mercawareFPar f, ArrayList l, int dir)
  {
    int cx = f.fieldxpos + (f.ftitlelen + f.fvislen) / 2, cy = f.fieldypos + f.fieldheight / 2;
    mercawareFPar best = null;
    int bestd = Integer.MAX_VALUE;
    for (int i = 0; i < l.size(); i++)
    {
      mercawareFPar p = (mercawareFPar) l.get(i);
      if (p == f)
        continue;
      int dx = p.fieldxpos + (p.ftitlelen + p.fvislen) / 2 - cx, dy = p.fieldypos + p.fieldheight / 2 - cy;
      int along = dir == 0 ? -dy : dir == 1 ? dy : dir == 2 ? -dx : dx;
      int d = along + 2 * (dir <= 1 ? Math.abs(dx) : Math.abs(dy));
      if (along > 0 && d < bestd)
      {
        bestd = d;
        best = p;
      }
    }
    return best != null ? best.obj : null;
  }

  /** The navigation list field (action pulldown ftype 10) and the clock field ("ZEIT"). */
  void setSpecialFields()
  {
    frm.listpar = null;
    frm.currentTimeField = null;
    mercawareMPar[] mps = { frm.mpan.mpar, frm.mpan.par };
    for (int m = 0; m < mps.length; m++)
    {
      for (int i = 0; mps[m] != null && i < mps[m].mfieldvec.size(); i++)
      {
        mercawareFPar f = (mercawareFPar) mps[m].mfieldvec.get(i);
        if (f.ttype == 10003 && f.ftype == 10)
          frm.listpar = f;
        else if (f.ttype == 10010 && f.fieldypos < 0 && "ZEIT".equals(f.fieldname) && f.obj != null)
        {
          frm.currentTimeField = f.obj;
          if (f.obj.tf instanceof JTextField && ((JTextField) f.obj.tf).getColumns() == 0)
            ((JTextField) f.obj.tf).setColumns(4);
        }
      }
    }
  }

  String title(mercawareMPar p)
  {
    return (p.mtitle != null && p.mtitle.length() > 0) ? p.mtitle : p.maskname;
  }

  /** A mask already on the path cuts the path behind it, any other mask is appended. */
  void setPath(mercawareMPar p)
  {
    int key = p.masknum & 0x83ffffff;
    for (int i = 0; i < path.size(); i++)
    {
      mercawareNode n = (mercawareNode) path.get(i);
      if ((n.masknum & 0x83ffffff) == key)
      {
        while (path.size() > i + 1)
          path.remove(path.size() - 1);
        n.maskname = title(p);
        n.masknum = p.masknum;
        return;
      }
    }
    path.add(new mercawareNode(frm.apl, title(p), p.masknum, 0, path.size(), 6, 0, null));
  }

  /** The path of the current mask for the title, e.g. "Start / Kunden / Kunde". */
  String getPathString(String t)
  {
    if (path.isEmpty())
      return t;
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < path.size(); i++)
      sb.append(i > 0 ? " / " : "").append(((mercawareNode) path.get(i)).maskname);
    return sb.toString();
  }

  /** Fills the navigation tree with the path and marks the current mask. */
  public void createTree(mercawareFrame f)
  {
    if (f.TreePanel == null || f.TreePanel.tree == null)
      return;
    mercawareTree t = f.TreePanel.tree;
    DefaultMutableTreeNode top = new DefaultMutableTreeNode(t.rootnode), n = top;
    for (int i = 0; i < path.size(); i++)
    {
      DefaultMutableTreeNode c = new DefaultMutableTreeNode(path.get(i));
      n.add(c);
      n = c;
    }
    TreePath tp = new TreePath(n.getPath());
    f.isReread = true;
    try
    {
      t.setModel(new DefaultTreeModel(top));
      t.makeVisible(tp);
      t.oldpath = tp;
      t.setSelectionPath(tp);
      t.scrollPathToVisible(tp);
    }
    finally
    {
      f.isReread = false;
    }
  }

  /**
   * Message windows of the mask, one per "msg" value: title|text|audio|gtype|width|height and
   * then label|value pairs of its buttons (gtype 5: modal, the chosen value goes to the server).
   */
  void showMessages(mercawareMPar np)
  {
    for (int i = 0; np.msgs != null && i < np.msgs.size(); i++)
    {
      ArrayList p = mercawareFPar.splitValue((String) np.msgs.get(i));
      while (p.size() < 6)
        p.add("");
      ArrayList btns = new ArrayList();
      for (int k = 6; k + 1 < p.size(); k += 2)
        btns.add(new String[] { (String) p.get(k), (String) p.get(k + 1) });
      final multMmercawareDialog d = new multMmercawareDialog(frm, (String) p.get(0), frm.mpan.oldmfsize, (String) p.get(2), 1,
          mercawareTypes.getInt((String) p.get(3), -1), btns, mercawareTypes.getInt((String) p.get(4), 0),
          mercawareTypes.getInt((String) p.get(5), 0));
      msgs.add(d);
      final String text = (String) p.get(1);
      // shown after the mask is complete; a modal window blocks until it is answered
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          d.update(text, "", frm.mpan.oldmfsize);
        }
      });
    }
  }

  /** Answer of a message window with buttons: sdcom 14, id = the value of the chosen button. */
  public void sendMessageResp(String text, int value)
  {
    mercawaredeb.traceln(3, "sendMessageResp text[" + text + "] value=" + value);
    if (frm.apl == null || frm.apl.ecom == null)
      return;
    byte[] data = frm.apl.ecom.createMsg(frm, null, text, -1, 14, value, null, null);
    frm.apl.ecom.sndmsg(frm, data, 14, 0, 0);
  }
}
