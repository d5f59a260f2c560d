package alrevex;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.dnd.DropTarget;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;

public final class mercawareField extends JPanel {
  int lala = 0;
  IFPoolDown     ifpd;

  boolean datanew = true;
  DropTarget drop = null;

  mercawareLabel lb;
  JLabel startLb; 
  JComponent tar;
  mercawareFieldButton fbt;
  mercawareScrollBar sb;
  mercawareFrame frm;
  public localTFActionListener acList;
  public mercawarePanelFocusListener focList;
  rbKeyListener rbKeyList;
  public JComponent tf;
  public mercawareFPar par;
  mercawareFieldButton erbt;
  Border fdefborder = null;
  boolean iscell = false;//for datatable
  boolean iseditor = false;//for celleditor
  MouseListener tfml ,tarml;
  KeyListener tfkl ,tarkl;
  mercawareProcController exteditor;
  final class wwwCaretList implements CaretListener{
      public void caretUpdate(CaretEvent e) {
          // This repaints the label on every caret move of a WWW field.
          if(isWWWField() && e.getSource() != null && e.getSource() instanceof JTextComponent){
              JTextComponent tc = (JTextComponent)e.getSource();
              if(lb == null) return;
              lb.repaint();
          }
      }              
  };
  
  
  public void update() {
    JComponent compon = null;  

      // The drop target is created once and never removed here.
      if( par.isdroparea != 0 && drop == null ) {
        drop = new DropTarget(this, new mercawarej6dnd(frm) );
      }
    compareParam();
    if ((par.isact & 0x80) != 0) {
      mercawaredeb.traceln(4 ,"update _______FocusField_FOUNDS: " + par.shortString());
      if (par.faccess >= 2) {
        mercawaredeb.traceln(4 ,"update ______SET_FocusField");
        if (!iscell) {
          if(par.place.elemId == 1) {
            if(frm.isCheckEditEventInvoked == 0) {
              frm.setFocObj(this);
            }
          }
          else{
            par.place.setfocobj(this);
          }
          // The focus request is cleared only here. Cells and fields with faccess below 2 keep it
          // pending for the next update. It is also cleared when an edit-check event suppressed
          // setFocObj.
          par.isact &= ~0x80;
        }
      }
    }
    boolean fbt_state =  (par.flags & 0x10) != 0;    
    Rectangle frec = new Rectangle(par.pnX, par.pnY, par.pnW, par.pnH);
    // A bounds change requests relayout except on submasks. With matching bounds, a mismatch
    // between flag 0x10 and an existing fbt still forces it.
    if (!frec.equals(this.getBounds())) {
      if (!par.isSubmask()){
       par.stateFlag |= 0x10;
      }
    }
    else if (fbt_state != (fbt != null)) {
      par.stateFlag |= 0x10;
    }

    // Outside edit status, any border becomes empty. In edit status, placed fields other than
    // 10011 and 10015 show blborder.
    if (!frm.editStatus) {
      if(getBorder() != null){
       setBorder(mercawareTypes.emptyborder);
      }
    }
    else
    if (par.fieldypos >= 0 && (par.ttype != 10011 && par.ttype != 10015)) {
        setBorder(mercawareTypes.blborder);      
    }
    if ((par.ttype) == 10001 && tf != null) {
      // faccess 2 or 3 must not show a plain text field, and faccess above 4 must not show a
      // password field. Removing tf lets the creation switch below build the right kind.
      if ( (par.faccess < 4) && ((par.faccess & 2) != 0) && !(tf instanceof JPasswordField)) {
        mercawaredeb.traceln(8 ,"update RESET_TextField\n");
        remove(tf);
        tf = null;
        // OR-ing 0x7ffffffe sets every bit except bit 0 and the sign bit, so the rebuild, geometry
        // (0x10) and accelerator (0x4000) paths all run below. It also sets 0x4000000, which then
        // outlives this update.
        par.stateFlag |= 0x7ffffffe;
      }
      else
      if (par.faccess > 4 && tf instanceof JPasswordField) {
        mercawaredeb.traceln(8 ,"update RESET_PasswordField\n");
        remove(tf);
        tf = null;
        par.stateFlag |= 0x7ffffffe;
      }
    }
    
    String tartext = null;
    // While this field owns mask focus and runafteredit is unset, typed text is not compared, so
    // unsaved typing does not mark the contents as changed.
    if (frm.getMaskFO() == this && !frm.runafteredit) {
      mercawaredeb.traceln(3 , "update CURRENT_FOCUS not equals contents");
    }
    else
    if (tar instanceof JTextComponent) {
      tartext = (tar instanceof mercawareTextPane) ? ((mercawareTextPane)tar).gettext() :((mercawareTextArea)tar).getText();
    }
    else
    if (tf instanceof JTextField) {
      tartext = ((JTextField)tf).getText();
    }
    if (tartext != null && !tartext.equals(par.contents)) {
      par.stateFlag |= 2;
      mercawaredeb.traceln(3 , "update tartext.equals(contents)=>FALSE");
    }
    // A submask on a hidden terminal (0x40) or diagram (0x80) tab is always refreshed and marked
    // as new data.
    if (par.isSubmask() && ((!frm.isTermVisible() && ((par.tabtype & 0x40) != 0 )) || (!frm.isDiagVisible() && ((par.tabtype & 0x80) != 0 )))) {
      mercawaredeb.traceln(3 , "update extra T_SUBMASK_OK");
      par.stateFlag |= 2;
      datanew = true;
    }
    // A stateFlag of 0 or 1 skips all of this. Exactly 2 only refreshes contents through
    // updateField. Any other bit also rebuilds missing components, geometry, label, button and
    // accelerators.
    if ((par.stateFlag & ~1) != 0) {
      if( (par.stateFlag & ~2) != 0) {

        if( (par.stateFlag & 0x10) != 0) {
          Dimension paneldimens = new Dimension(par.pnW, par.pnH);

          // Unplaced fields (negative fieldypos) are never added to the panel, so they get token
          // size limits instead of bounds. The action pulldown is excepted.
          if(par.fieldypos < 0 && par.ttype != 10003 ){ 
           setMinimumSize(new Dimension(1, 1));
           setMaximumSize(new Dimension(30, 20));
          }
          else{  
           setBounds(par.pnX, par.pnY, par.pnW, par.pnH);
           setMinimumSize(paneldimens);
           setMaximumSize(paneldimens);
           setPreferredSize(paneldimens);
          }
          mercawaredeb.traceln(7, "update par.font.Metrics: " + frm.getFontMetrics(par.font));
          mercawaredeb.traceln(7, "update par.font: " + par.font);
        }
        if (!iscell) {
          if (par.have_title) {
            if (par.lbW <= 0 && par.lbH <= 0) {
              if (lb != null && par.fieldypos >= 0) {
                remove(lb);
                lb = null;
              }
            }
            else
            if (lb == null) {
              mercawaredeb.traceln(7, "update 2 TFLabel-NEW");
              lb = new mercawareLabel(this, true);
              if(par.fieldypos >= 0)add(lb);
            }
          }
        }
        // A zero-sized editor area drops the editor, but only for placed fields.
        if (par.fieldypos >= 0 && (par.tfW <= 0 || par.tfH <= 0)) {
          destructTF();
        }
        else if (tf == null) {
          boolean setFocList = true;
          boolean setEmptyBorder = false;
          switch (par.ttype) {
            case 10005:
              {
              mercawaredeb.traceln(4, " update_____________ mercawareconst.T_BUTTON NEW");
              tf = new mercawareButton(this);
              ((mercawareButton)tf).addActionListener(acList);
              compon = tf;
              break;
              }
            case 10003:
            {
              mercawaredeb.traceln(7, " update_____________ ActionPulldown NEW");
              if (par.fieldypos >= 0) {
                tf = new mercawareJLabel(frm);
                tfml = new apdMouseListener(this);
              }
              else {
                tf = new JMenu(par.title);
                tfml = new MouseAdapter() {
                  public void mousePressed(MouseEvent e) {
                    if (((JMenu)tf).isPopupMenuVisible()) {
                      ((JMenu)tf).requestFocus();
                    }
                  }
                };
              }
              compon = tf;
              break;
            }
            // This falls through with tf already set, so the label below is not created and the
            // focus listener is kept.
            case 10004:
              tf = new mercawareTextField(this, par.feditlen);
              ((JTextComponent)tf).setEditable(false);
              ((JTextComponent)tf).setSelectionColor(null);
              // falls through: shares border and listeners with the label case
            case 10012:
              if (tf == null) {
                tf = new mercawareLabel(this, false);
                setFocList = false;
              }
              tf.setBorder(mercawareTypes.pdborder);
              tfml = new mpdMouseListener();
              tfkl = new mpdKeyListener();
              compon = tf;
              break;
            case 10017: 

              mercawaredeb.traceln(3, " update mercawareconst.T_IFPD");
              tf = new mercawareLabel(this, false);
              tf.setBorder( mercawareTypes.pdborder );
              tf.setBackground( new Color(par.bgcolor));
              tf.setForeground( new Color(par.fgcolor));
              ((mercawareLabel)tf).setText(par.contents);
              setFocList = false;

              tfml = new MouseAdapter(){ 
                          // focom carries the target chosen on press to the click. Focus moves via
                          // invokeLater so it happens after the current mouse event finishes, and
                          // the target is reset after every click.
                          mercawareField focom = null;
              public void mousePressed(MouseEvent e) { 
                  mercawaredeb.traceln(3,"mousePressed mercawareconst.T_IFPD");
                  if(ifpd != null)
                        focom = ifpd.handleEvent(e);
                  else  focom = null;
                  e.consume();
              }

              public void mouseReleased(MouseEvent e) { 
                  mercawaredeb.traceln(3,"mouseReleased mercawareconst.T_IFPD");
                  e.consume(); 
              } 
              public void mouseClicked(MouseEvent e) { 
                mercawaredeb.traceln(3,"mouseClicked mercawareconst.T_IFPD");
                e.consume(); 
                final mercawareField fc = focom;
                if(focom != null) {
                  SwingUtilities.invokeLater(new Runnable(){
                    public void run(){
                        mercawaredeb.traceln(3,"IFPoolDown Runnable SETFOCUSINTERN");
                        fc.setFocusIntern();
                    }
                  });
                }
                focom = null;
              }
                      
              };

              tfkl =  new KeyAdapter() {
                            public void keyPressed( KeyEvent e ) { 
                                if(ifpd!=null)ifpd.handleEvent(e);
                            }
                        };
              
              tf.setToolTipText(par.tooltip);
              compon = tf;
              break;
            case 10001:
              mercawaredeb.traceln(7, " update_______________ TextField NEW");
              if (par.faccess == 2) {
                tf = new JPasswordField(par.feditlen);
                ((JTextComponent)tf).setDocument(new mercawareDocument(this,(JTextComponent)tf));
                tf.setBorder(mercawareTypes.defborder);
              }
              else {
                tf = new mercawareTextField(this, par.feditlen);
                ((mercawareTextField)tf).initCarets();
              }

              tfml = new MouseAdapter() {
                  public void mouseClicked(MouseEvent e) {
                    mercawaredeb.traceln(8, " update________mouseClicked ___DEF");
                    int mods   = e.getModifiers();
                    setFocusIntern();
                    // The first click on a field marked nofocus selects all text once, then clears
                    // the mark.
                    if( par.nofocus && ((JTextField)tf).isEditable() ){
                    if( tf instanceof mercawareTextField)
                      ((mercawareTextField)tf).selectAll();
                    else
                      ((JTextField)tf).selectAll();
                      par.nofocus = false;
                    }

                    if( (mods & InputEvent.BUTTON3_MASK) != 0) {
                      mercawaredeb.traceln(5, " t_text.MouseAdapter 1_Cklick+BUTTON3");
                      showPopupMenu(e);
                    }
                    else
                    if(par.ftype == 47 && (mods & InputEvent.BUTTON1_MASK) != 0){
                      mercawaredeb.traceln(8, " t_text.MouseAdapter __OS_HEX 1Cklick+BUTTON1 showColorChooser");
                      showColorChooser();
                    }
                  }
                };
              if (!iscell && isWWWField()) {
                ((JTextField)tf).addCaretListener( new wwwCaretList());
              }
              else{
                mercawaredeb.traceln(8, " update_______________mit_pdlist___ ");
                if(par.ftype == 47 || par.ftype == 59){
                    mercawaredeb.traceln(8, " update__OS_HEX_____________________");
                  tfml = new MouseAdapter() {
                      mercawareMouseEventHandler meh = new mercawareMouseEventHandler(frm);
                      public void mouseClicked(MouseEvent e) {
                          mercawaredeb.traceln(8, " update mouseClicked OS_HEX");
                          int mods = e.getModifiers();
                          setFocusIntern();
                          int clcount = meh.getclickcount(e);
                          if( par!=null && clcount == 1 && (mods & InputEvent.BUTTON1_MASK) != 0) {
                            if(par.ftype == 59){
                              if( tf!=null )startClip(((JTextComponent)tf).getText());
                              else
                              startClip(par.contents);
                            }
                            else{
                            mercawaredeb.traceln(8, " update mouseClicked OS_HEX 1Click+BUTTON3 showColorChooser");
                            showColorChooser();
                            }
                          }
                      }
                  };
                  startLb = new mercawareJLabel(frm,Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                  if(par.ftype == 59){
                    startLb.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ) );
                    startLb.setOpaque(true);
                    startLb.setIcon(new StartStopIcon(frm));
                  }
                  startLb.addMouseListener(tfml);
                  add(startLb);
                  startLb.setBounds(par.btX, par.btY , par.btW, par.btH );
                }
                // This replaces tfml, so the default listener built above stays only on WWW fields
                // outside cells. The OS_HEX listener reaches only startLb.
                tfml = new mpdMouseListener();
              }
              
              tfkl = new mpdKeyListener();
              break;
            case 10002:
              mercawaredeb.traceln(7, " update_____________ TextArea NEW");
              // Cells never get a horizontal scrollbar.
              int hsbpol = (iscell ? JScrollPane.HORIZONTAL_SCROLLBAR_NEVER :JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
              int vsbpol = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
              if( par.ftype == 58) {
                tar = new mercawareTextArea(this);
                ((mercawareTextArea)tar).setTabSize(4);

                tarml = new MouseAdapter() {
                  mercawareMouseEventHandler meh = new mercawareMouseEventHandler(frm);
                  public void mouseClicked(MouseEvent e) {
                    int mods = e.getModifiers();
                    int ccc = meh.getclickcount(e);

                    // double click opens the external editor
                    if(ccc == 2 && (mods & InputEvent.BUTTON1_MASK) != 0) { 
                      mercawaredeb.traceln(5, " update OS_EDITOR mouseClicked showEditor");
                      // The external editor opens only if none is attached yet.
                      if(exteditor == null)frm.showEditor(mercawareField.this);
                    }
                  }
                };
                tar.addMouseListener(tarml);

              }
              else if( par.ftype == 15 || par.ftype == 16 ) {
                tar = new mercawareTextPane(frm, this,(par.refnum==0));
                if(par.refnum != 0)
                  ((mercawareTextPane)tar).initTextArea();

              }
              else {
                tar = new mercawareMultilineText(frm, this);
                // Multiline text gets no scrollbars at all.
                vsbpol = JScrollPane.VERTICAL_SCROLLBAR_NEVER;
                hsbpol = JScrollPane.HORIZONTAL_SCROLLBAR_NEVER;

              if(!iscell && isWWWField()){
                ((mercawareMultilineText)tar).addCaretListener( new wwwCaretList());
              }
              }
              
              tar.addFocusListener(focList);
              tar.addKeyListener(frm.stKeyListener);
              // tf is the scroll pane, while focus, key and mouse listeners sit on the inner tar.
              tf = new JScrollPane(tar, vsbpol, hsbpol);

              if( par.ftype != 58 ) {
                tf.setBorder(mercawareTypes.defborder);
                if (iscell) {
                  tarkl = new mpdKeyListener();
                  tar.addKeyListener(tarkl);
                  tarml = new mpdMouseListener();
                  tar.addMouseListener(tarml);
                }
              }
              break;
            case 10008:
              tf = new tgbtPanel(this);
              rbKeyList  = new rbKeyListener(this);
              break;
            case 10009:
              mercawaredeb.traceln(7, " update_____________ CheckBox: " + par);
              if (par.ftype == 22) {
                tf = new mercawareTreeStateCheckBox(this);
              }
              else {
                // A checkbox with data becomes a group panel instead of a single box.
                if(par.getDataSize() > 0 ){
                   tf = new tgbtPanel(this);
                }
                else{
                  tf = new mercawareCheckBox();
                  ((mercawareCheckBox)tf).initEssCheckBox(this,null,true);
                }
              }
              tf.setOpaque(false);
              break;
            case 10011:
              {
              mercawaredeb.traceln(7, " update_____________ ErrorField NEW");
              tf = new mercawareTextField(this);
              ((mercawareTextField)tf).initCarets();
              ((mercawareTextField)tf).setEditable(false);
              erbt = new mercawareFieldButton(this);
              add(erbt);
              setFocList = true;
              setEmptyBorder = true;
              break;
              }
            case 10010:
              if( par.fieldypos < 0 && (par.fieldname.equals("ZEIT"))  ) {
                JTextField x = new JTextField();
                x.setEditable(false);
                x.setFocusable(false);
                x.setOpaque(false);
                x.setBorder( null );
                tf = x;
              }
              else{  
                tf = new mercawareLabel(this, false);
              }

              setFocList = false;
              break;
            case 10013:
                tf = new mercawareJLabel(frm);
                ((JLabel)tf).setHorizontalAlignment(0);
                tf.setFocusable(true);
              break;
            
            case 10006:
              
            case 10014:
              mercawaredeb.traceln(5, " update ______t_submask");
              subPanel supan = new subPanel();
              footerTable ft = new footerTable();
              mercawaredeb.traceln(5, " update ______t_submask footerTable inited");
              footerScrollPane fsp = new footerScrollPane();
              mercawaredeb.traceln(5, " update ______t_submask footerScrollPane inited");
              supan.add(fsp);
              fsp.initFooterScrollPane(this.frm, ft);
              mercawaredeb.traceln(5, " update ______t_submask footerScrollPane added");
              sb = new mercawareScrollBar();
              supan.add(sb);
              mercawaredeb.traceln(5, " update ______t_submask mercawareScrollBar inited and added");
              tar = new mercawareTable();
              mercawaredeb.traceln(5, " update ______t_submask mercawareTable inited");
              ((mercawareTable)tar).initEssTable(this, sb);
              mercawaredeb.traceln(5, " update ______t_submask mercawareTable initEssTable");
              // The scroll pane is not added itself (see the instanceof check below). supan is
              // added instead.
              tf = new mercawareScrollPane();
              ((mercawareScrollPane)tf).initEssScrollPane(this,(mercawareTable)tar,sb,fsp,supan);
              mercawaredeb.traceln(5, " update ______t_submask mercawareScrollPane inited");
              sb.initEssScrollBar(this, (mercawareTable)tar, (par.getDataCount() + 1));
              ft.initFooterTable((mercawareTable)tar);

              tfml = new tabMouseListener(this);
              add(supan);
              setFocList = false;
              mercawaredeb.traceln(5, " update ______t_submask __end");
              break;
            case 10015:
              mercawaredeb.traceln(5, "update t_tabpd__________________NEW");
              tf = new mercawareTabbedPanel(this);
              setFocList = false;
              break;
            case 10018:
                tf = new mercawareSlider(this);
                break;
            // The default and 10007 leave tf null, so the remaining component setup is skipped.
            default:
              mercawaredeb.traceln(7, " update__DEFAULT: ftype: " + par.ftype);
              break;
            case 10007:
              mercawaredeb.traceln(7, " update_NICHT IMPLEM: ftype: " + par.ftype);
              break;
          }
         if(tf != null){

          if(setEmptyBorder)tf.setBorder(BorderFactory.createEmptyBorder());
          // Cells get key and mouse listeners only when acting as editor.
          if(tfkl != null && (!iscell || iseditor) )tf.addKeyListener(tfkl);
          if(tfml != null && (!iscell  || iseditor))tf.addMouseListener(tfml);
          if(par.fieldypos >=0 && !(tf instanceof mercawareScrollPane))add(tf);

          if(tf instanceof mercawareBorderOwner) fdefborder = ((mercawareBorderOwner)tf).getDefBorder();
          else {
            fdefborder = tf.getBorder();
            mercawaredeb.traceln(3, "update__ fdefborder:"+fdefborder);
          }

          if(setFocList && !iseditor && !iscell){  
            mercawaredeb.traceln(3, " update__ mercawareconst.T_ERROR add focList tf.hashCode:" +tf.hashCode()+" focList=="+(focList!=null));
            tf.addFocusListener(focList);
          }
          // Without an inner text component, the field's own key listener is swapped for the
          // frame's stKeyListener. The listener attached above stays registered as well, so tf has
          // both.
          if(tar == null && tfkl != null) {
                  this.tfkl = frm.stKeyListener; 
                  tf.addKeyListener(frm.stKeyListener);
          }
        }
      }

      // The field button follows par.flags bit 0x10, but only inside a structural update.
      if(fbt_state){
              if(fbt == null) {
                  mercawaredeb.traceln(7, "update 4.2 TFButton-NEW");
                  fbt = new mercawareFieldButton(this);
                  fbt.setIcon(new TriangleIcon(this));
                  add(fbt);
              }
      }
      else {
        destructFBT();
      }
              
     if(compon == null)compon = tf;

     if(compon != null && !iscell && !iseditor) {
        // With no accelerators, keyboard actions are cleared on every rebuild. Otherwise they are
        // re-registered only when stateFlag bit 0x4000 is set. WHEN_IN_FOCUSED_WINDOW makes them
        // fire anywhere in the window. For action 22, the last accelerator becomes the frame's
        // help key.
        if (par.accells == null || par.accells.size() == 0){
          compon.resetKeyboardActions();
        }
        else {
          if( (par.stateFlag & 0x4000) != 0) {
            int measize = par.accells.size();

            compon.resetKeyboardActions();
            mercawareAccell acc = null;
            for (Enumeration en = par.accells.elements(); en.hasMoreElements(); ) {
              acc = (mercawareAccell) en.nextElement();
              compon.registerKeyboardAction(acList, acc.acccelstr, acc.getKeystroke(), JComponent.WHEN_IN_FOCUSED_WINDOW);
              if(par.action == 22){
                frm.bthelpkey = acc.getKeystroke();
                mercawaredeb.traceln(4, "update  ____acccelstr: " + acc.acccelstr);
              }
            }
          }
        }
      }
      }
      updateField();
    }

    if (sb != null) {
      int curmax = sb.getMaximum();
      int dcount = par.getDataCount();
      // The maximum is always row count + 1, matching the value set when the submask was built.
      // For example, 20 rows give 21.
      if (curmax != dcount + 1){
        sb.setMaximum(dcount + 1);
      }
      int viam = calcSbViAm();
      if(viam>0){
          // A sum row takes one visible line, so a calculated amount of 10 becomes 9.
          if( tar != null && ((mercawareTable)tar).hasSumRow()) viam--;
          sb.setVisibleAmount(viam);
      }
      viam = sb.getVisibleAmount();
      int dstart = par.getDataStart();
      int dend = par.getDataEnd();
      int sbval = sb.getValue();
      // Unless the last action was 2, the scroll value is clamped to dstart..dend-viam+1. For
      // example, dend 50 and viam 10 give a top row of at most 41. A window starting at 1 resets
      // to row 1 instead.
      if (frm.xxlastaction != 2){
        if (sbval < dstart) {
          sb.setValue(dstart);
        }
        else if (sbval > dend - viam + 1) {
          if (dstart == 1) {
            sb.setValue(1);
            this.setsrow(1);
          }
          else{
            sb.setValue(dend - viam + 1);
          }
        }
      }
      // The row count changed. A jump back to dstart happens unless 0x4000000 is set or exactly
      // one unsaved row was appended in edit mode. In that case curmax equals dcount because the
      // old maximum was the old count plus one.
      if (curmax != dcount + 1) {
        int cursr = getsrow();
        boolean islastrownotindb = false;
        if(par.isedit && (curmax == dcount) ){
          Row row =  par.dataIndToRow(dcount - 1);
          if( row != null && ( (row.rowFlags & 4) != 0 ) ) 
            islastrownotindb = true;
        }
        if( (par.stateFlag & 0x4000000) == 0 && !islastrownotindb) {
          sb.setValue(dstart);
          this.setsrow(dstart);
        }
        else
        if (dcount <= dend){
         if( (curmax - sb.getMinimum()) != viam){
          if  (curmax < dcount + 1) {
            // This keeps the view pinned to the end when a row is appended while scrolled to the
            // bottom. A selected top row moves down with it.
            if (sbval == dcount - viam) {
              if (cursr >= sbval) {
                if (cursr == sbval) {
                  this.setsrow(cursr+1);
                }
                sb.setValue(sbval + 1);
              }
            }
          }
          else
          if (curmax > dcount + 1) {
            // When rows shrink, a selected row past the new count steps back by one.
            if (cursr > dcount){
            this.setsrow(cursr-1);
            }
          }
         }
        }

      }
      mercawaredeb.traceln(3, "update SB srow="+getsrow()+" NEW: " + sbinfo());

      // A pending value in lala is applied once after all clamping, then cleared.
      if(lala != 0) {sb.setValue(lala);lala=0;}
    }
    // Only the 0x4000000 bit survives an update. Every other request bit is consumed here, and
    // with that bit clear the whole flag word becomes 0.
    if((par.stateFlag & 0x4000000) != 0)par.stateFlag &= 0x4000000;
    else
      par.stateFlag = 0;
    datanew = false;
    // A bgcolor of exactly 0x40000000 makes the button non-opaque.
    if(tf!=null && tf instanceof JButton && par.bgcolor==0x40000000){
      ((JButton)tf).setOpaque(false);
    }
    // Flags bit 0x80000 strips tf's border last, overriding any border set during creation.
    if(tf != null && (par.flags & 0x80000) != 0){
      tf.setBorder( null );
    }

  }

}
