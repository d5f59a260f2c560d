package alrevex;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.JTextComponent;

public class mercawareFrame extends JFrame implements WindowListener
{
    mercawareSplitPane vsplit;          // Splitpane
    mercawareHelpers   fhelp;           // zentrale Helper-Klasse
    public int isCheckEditEventInvoked=0;
    public mercawareFPar procContrRun;
    int syncval=2;
    Object syncer;                      // Sperrobjekt fuer die Eventqueue
    /**
     * Access is guarded by syncer.
     */
    public Vector eq=new Vector();      // Eventqueue
    public  final mercawareMaskPanel     mpan = new mercawareMaskPanel(); // Hauptpanel für die Maske
    /**
     * Maps a mask number (Integer) to {field, component, header}; filled by toTablesHash.
     */
    public  final Hashtable       hashTables     =new Hashtable(); // Hash mit allen Unterbildschirm-Tabellen des Hauptbildschirms
    public  mercawareCreator       cr;    // Instanz von mercawareCreator oder null
    public  Font             deffont,maskFont;  // OriginalFont, Maskenfont des Hauptfensters
    public  mercawareMenuBar     menubar;  // Menubar des Hauptfensters
    public  editPopupMenu    contpop;         // general edit popup
    ViewPanel        TreePanel;
    ViewPanel        ListPanel;  // Panels für Tree und Liste
    JFrame           wincalc;    // Calculator
    JFrame           wincldr;     // Kalender
    mercawareCalculator   calc;       // Berechner
    mercawareTerminPanel  termpanel;  // Terminal
    mercawareDiagramPanel diagpanel;  // Diagrammbildschirm
    mercawareCalendar      menucldr;   // Kalender
    public mercawareApplet           apl;        // Applet
    public JComponent      gp;         // Glasspanel
    public JLayeredPane    lp;         // Layeredpanel for mercawareFrame
    public boolean editStatus=false;
    public TimerActionListener altimer;
    Hashtable         htStrings;  // sprachabhaengige Strings
    /**
     * While set, glass pane clicks beep or are forwarded to the tree and menubar.
     */
    mercawareFrame    chfrm=null; // Referenz auf das momentan geoeffnete Childfenster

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
      // An option type of -1 equals JOptionPane.DEFAULT_OPTION.
      return showEssDialog(parent, strmsg, title, "error.png", -1, JOptionPane.ERROR_MESSAGE, modal, owner);
    }

    public int showEssDialog(Component parent, String strmsg, String title, String gifname, int opt, int msg, boolean modal, Object owner)
    {
        ImageIcon icon=null;
        // Only with an applet is an empty title replaced by the frame title.
        if (apl!=null && (title==null || title.length()==0) )
           title=getTitle();
        if (gifname!=null)
          icon=mercawareTypes.iconFromHash(this, "images/"+gifname, null, true, true);

        return mercawareTypes.showEssOptionDialog(parent, strmsg, title, opt, msg, null, null, null,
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
          for(int mpi=stele-1;mpi>=0;mpi--)
          { mercawareFPar stCurPar=(mercawareFPar)fields.get(mpi);
            // Fields are scanned from the last index down. Hidden, unfocusable or detached fields
            // and those with ttype 10016 never qualify. The first one with ftype 45 ends the
            // search at once; otherwise the result is the field that is at or above and at or left
            // of every earlier pick.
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

    public void sendFocusField(Object focobj)
    {
      mercawaredeb.traceln(3, "sendFocusField __START");
      // Nothing is sent while editStatus is set. Pulldowns of the focus field are closed before
      // sending or saving.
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
              // Table settings are saved before the cell changes are written.
              mercawareTypes.savingTableSetting(this);
              mercawareTypes.saveCellChanges(this, fo, focobj); // Aenderungen in Tabellenzellen sichern
            }
        }
      }
    }

    // merkt sich die selektierte Zeile der Tabelle des Focusfeldes
    public void saveSelectedRow()
    {
     mercawaredeb.traceln(5, "saveSelectedRow __START");
     mercawareField fo=getMaskFO();
     if(fo!=null && fo.par!=null)
     {
      if(fo.tar instanceof mercawareTable)
      {
       // The selected row is stored as a data position, and the field's pending selectedRow is
       // cleared.
       fo.setsrow(fo.par.dataIndToPos(((mercawareTable)fo.tar).getSelectedRow() ));
       fo.par.selectedRow=null;
       mercawaredeb.traceln(5, "saveSelectedRow SelectedRow="+((mercawareTable)fo.tar).getSelectedRow());
      }
     }
    }

    // holt das fuer ein Parfeld gueltige mercawareFPar des Frames zurueck
    public mercawareFPar getframe(mercawareFPar par)
    {
      mercawareFPar ret=null;
      // Null when par has no frame name or no frame of that name is registered.
      if(par.frmname!=null)
        ret=(mercawareFPar)mpan.par.frames.get(par.frmname);
      return ret;
    }

    public boolean inFrame(mercawareFPar fpar, boolean checkfull)
    {
      boolean ret=false;
      mercawareFPar ftmp=null;
      // The first frame in Hashtable order that intersects wins, and its name is written into
      // fpar.frmname as a side effect.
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
      String tmp;
      // Fallback order is the loaded string, then bustr, then the key as a decimal number. Without
      // a table, key 0x2bf6 yields "11254".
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
      // menubar.mview must be set whenever menubar is.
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
     // with empty data.
     if(vtype==3)
     {
       TreePanel=new ViewPanel(this,3); //Panel fuer die Hierachie
       TreePanel.setOpaque(false);
       vsplit.setTopComponent(TreePanel);
       if( cr != null )
         cr.createTree(this);
     }
     else
     {
       ListPanel=new ViewPanel(this,2); //Panel fuer die Liste
       vsplit.setBottomComponent(ListPanel);
       ListPanel.list.setlistdata(null);
       ListPanel.setOpaque(false);
      }
     }

    private void initDefFont()
    {
      deffont = getFont();
      mercawaredeb.traceln(3, "initDefFont deffont: "+deffont);
      // With no frame font, apl must already be set. Both fonts end up as the same object.
      if(deffont==null)
      { // kein Font gesetzt
        maskFont=new Font(apl.jfname, Font.PLAIN, 12);
        deffont=maskFont;
      }
      else
        maskFont=deffont ;
      mercawaredeb.traceln(3, "initDefFont maskFont: "+maskFont);
    }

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
      // Input is cleared only when the window is not showing, so calling again on an open
      // calculator keeps its contents.
      if(!wincalc.isShowing())
      {
       mercawaredeb.traceln(9, "showCalculator calc.cleanAll");
       calc.clearAll();
      }
      // Packed after the font is set so the window size follows the font.
      wincalc.pack();
      wincalc.show();
    }

    // zeigt den Kalender an
    public void showCalendar()
    {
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
      // The date is taken from the focused field only when the calendar opens; an already visible
      // calendar keeps its date.
      if(!wincldr.isShowing())
      {
        mercawareField ff=null;
        ff=(mpan.par!=null ? mpan.par.focusedObj : null);
        if(ff!=null)
        {
          // Daten vom Feld uebernehmen
          ff=mercawareTypes.getFieldFromEditor(ff);
          // Fall back to the focused field itself when no field is found behind its editor.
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
     // Nothing happens unless the field has access bit 2, the applet grants write permission and a
     // temp directory exists.
     if(ef!=null && ef.par!=null && (ef.par.faccess & 2)!=0 && apl!=null && fhelp!=null && apl.writeperm>0 && mercawaredeb.tmpdir!=null)
     {
      String mimeeditor=fhelp.getStrPar("EDITOR");
      mercawaredeb.traceln(3, "showEditor mimeeditor["+mimeeditor+"]");
      if(mimeeditor!=null && mimeeditor.length()!=0)
      {
        try
        {
          // The field text is written with the platform default encoding to a fresh temp file. On
          // a write failure that file is deleted and no editor is started.
          tmpfile=File.createTempFile("tmpeditor", ".txt", mercawaredeb.tmpdir);
          os=new FileOutputStream(tmpfile);
          url=tmpfile.getCanonicalPath();
          JTextComponent jtcom=ef.getJTComponent();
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
        // The command is the trimmed EDITOR value, one space, then the canonical temp file path.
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
     * Mouse handling on the glass pane. While a process controller runs, a press only beeps and
     * releases are ignored.
     */
    class gpMouseListener extends MouseInputAdapter
    {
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
              // A press on a JButton counts as a press on its parent, so the arrow buttons of a
              // scrollbar are handled as the scrollbar.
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
              // Every press not forwarded reaches the event queue, also the one that beeped for an
              // open child window.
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
            // Unlike a press, a release on any mercawareScrollBar is retargeted, with or without a
            // running timer.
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

        /**
         * Drags are only forwarded while a child window is open, and never queued.
         */
        public void mouseDragged(MouseEvent e)
        {
          mercawaredeb.traceln(3, "gpMouseListener mouseDragged __START");
          if(!editStatus)
            dispatchForwards(e, getDeepComponent(e));
        }

        Component getDeepComponent(MouseEvent e)
        {
          // The point is taken in the layered pane, so the hit test finds the component under the
          // glass pane. It may be null outside every component.
          Point p = SwingUtilities.convertPoint(gp, e.getPoint(), lp);
          Component c = SwingUtilities.getDeepestComponentAt(lp, p.x, p.y);
          return c;
        }

        // leitet das Event bei offenem Childfenster an den Tree bzw. an Labels der Menubar weiter
        boolean dispatchForwards(MouseEvent e, Component dc)
        {
          mercawaredeb.traceln(3, "gpMouseListener dispatchForwards __START");
          boolean ret=false;
          if(chfrm!=null && dc!=null && treeState() && TreePanel!=null)
          {
            mercawaredeb.traceln(3, "gpMouseListener dispatchForwards dc:"+mercawaredeb.clname(dc));
            Point ep = e.getPoint();
            mercawaredeb.traceln(3, "gpMouseListener dispatchForwards ep:"+ep);
            Rectangle cRec=TreePanel.scpanel.getBounds();
            mercawaredeb.traceln(3, "gpMouseListener dispatchForwards cRec:"+cRec);
            Point cPoi = SwingUtilities.convertPoint(TreePanel.scpanel, cRec.getLocation(), gp);
            mercawaredeb.traceln(3, "gpMouseListener dispatchForwards cPoi:"+cPoi);
            // Half-open bounds test: the right and bottom edges lie outside.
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
                  // In the menubar only mercawareLabel targets are forwarded; other hits fall
                  // through to the caller.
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
    } //gpMouseListener

    public boolean isMenuBarPopupVisible()
    {
      if(menubar!=null)
      {
       // Only top-level JMenus of the menubar are checked, not nested submenus.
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
      // Queue, flag and syncval are reset together under the same lock as the queue users; syncer
      // must be set before this is called.
      synchronized(syncer)
      {
        mercawaredeb.traceln(4, "mercawareFrame clearEQ set_isCheckEditEventInvoked=FALSE");
        isCheckEditEventInvoked=0;
        eq.removeAllElements();
        syncval=0;
      }
    }

  // legt Feld, Komponente und Header unter der Maskennummer des Headers in hashTables ab
  public void toTablesHash(mercawareField field, JComponent jcomp, Object header)
  {
    mercawaredeb.traceln(4, "toTablesHash __START jcomp:"+mercawaredeb.clname(jcomp)+" header:"+mercawaredeb.clname(header));
    Integer hkey=null;
    if(field.par==null)
      return;
    // Nothing is stored without a header. An explicit header that is not a tNodeHeader, or has no
    // hvalue, also yields no key and is skipped.
    if(field.par.tabHeader!=null || header!=null)
    {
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
        // Keyed by mask number; a second table with the same number replaces the first. The entry
        // is always field, component, header.
        hashTables.put(hkey, new Object[]{(Object)field, (Object)jcomp, (Object)header});
      }
    }
  }

}
