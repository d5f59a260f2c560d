package alrevex;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public final class mercawareField extends JPanel {

	static final int tooltipmax=25;

  int lala=0;
  mercawareField iffield;
  IFPoolDown ifpd;
  mercawareTerminPanel tpn;
  mercawareDiagramPanel dpn;
  mercawareTreePanel trpn;
  boolean datanew=true;
  DropTarget drop=null;
  mercawareLabel lb;
  JLabel startLb;
  JComponent tar;
  mercawareFieldButton fbt;
  JPopupMenu popup;
  ButtonGroup bgroup;
  mercawareScrollBar sb;
  mercawareTableCellEditor cellEditor;
  public JPopupMenu contmenu;
  mercawareFrame frm;
  public localTFActionListener acList;
  public mercawarePanelFocusListener focList;
  rbKeyListener rbKeyList;
  public JComponent tf;
  public mercawareFPar par;
  public mercawarePDList pdlist;
  public mercawareCalendar calpanel;
  public ImageIcon imIcon,roImIcon;
  public mercawareTextAreaWindow taframe;
  mercawareFieldButton erbt;

  Border fdefborder=null;
  boolean iscell=false;
  boolean iseditor=false;
  boolean tolaunch=false;
  boolean auinterrupted=false;
  MouseListener tfml;
  MouseListener tarml;
  KeyListener tfkl;
  KeyListener tarkl;
  mercawareProcController exteditor;
  public long fid=0L;

  /**
   * Only the frame is set here, so par, focList and acList stay null until assigned elsewhere.
   */
  public mercawareField(mercawareFrame fr) {
	  frm=fr;
  }

  public mercawareField(mercawareFrame fr,mercawareFPar param, boolean ic, boolean ie) 
  {
  	mercawaredeb.traceln(8,"mercawareField _________ KONSTRUKTOR_START : ");
  	frm=fr;

    par=param;
    // Links the parameter object back to this field; param must not be null, or this line throws a
    // NullPointerException.
    par.obj=this;
		iscell=ic;
		iseditor=ie;

    // no fixed y position: flow layout, except for type 10003 which is placed absolutely
    if ( par.fieldypos<0 && par.ttype!=10003 )
     this.setLayout(new FlowLayout(FlowLayout.CENTER,0,0));
    else
     this.setLayout(null);

    // The panel paints no background of its own, so the container behind it shows through.
    this.setOpaque(false);
    // Shares the frame's focus listener instead of creating one per field, so fr must not be null.
    focList=frm.foclist;
    acList=new localTFActionListener();

  }

  final class wwwCaretList implements CaretListener{
      public void caretUpdate(CaretEvent e) {
          // This repaints the label on every caret move of a WWW field.
          if(isWWWField() && e.getSource() != null && e.getSource() instanceof JTextComponent){
              JTextComponent tc = (JTextComponent)e.getSource();
              if(lb == null) return;
              lb.repaint();
          }
      }
}

  
  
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
              if ((par.faccess < 4) && ((par.faccess & 2) != 0)) {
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

    
    
    /**
     * Berechnet die Anzahl der möglichen Zeilen für
     * den sichtbaren View-Bereiches der Enter-ScrollBar 
     */
    public int calcSbViAm()
    {
        int          viepH=0;
        Insets       ins=null;
           Dimension    dim=null;
           JScrollPane  sp=null;
           mercawareTable       tb=null;
           AbstractBorder       ab=null;
        // definition of local variables
        int         wbheight  = 0; // viewport border height
        int         spbheight = 0; // scroll pane border height
        int         sheight   = 0;
        int         hheight   = 0; // header height
           int         rowcount  = 0; // number of rows, that can be displayed in view
           
           if (tar == null)
           {
            mercawaredeb.traceln (3,"calcSbViAm INVALID tar");
            return 0;
           }


        // par.obj.tar must be a JTable and par.obj.tf a JScrollPane, otherwise the casts throw
        // ClassCastException.
        int        rowH  = ((JTable)par.obj.tar).getRowHeight();  // height of one row in downlist

        sp    = (JScrollPane)par.obj.tf;
        sheight     = UIManager.getInt("ScrollBar.width");
        hheight     = rowH;

        // calculate the height of the border of the view of the scroll pane
        ab = (AbstractBorder)sp.getViewportBorder ();
        if (ab != null)
        {
            ins = ab.getBorderInsets(sp.getViewport());
            wbheight = ins.top + ins.bottom;
        }

        ab = (AbstractBorder)sp.getBorder ();
        if (ab != null)
        {
            ins = ab.getBorderInsets(sp);
            spbheight = ins.top + ins.bottom;
        }

        // calculate the number of possible rows       
       
           viepH = par.tfH - hheight-sheight - wbheight-spbheight;

        // A zero field height, or one used up by header, bar and borders, yields 0 rows instead of
        // a negative count.
        if (par.tfH==0 || viepH<=0)
        {
                mercawaredeb.traceln(3,"############# !!!!!!! ###############");
                mercawaredeb.traceln(3,par.toString());
                mercawaredeb.traceln(3,"calcSbViAm ___viepH=tfH-hheight-sheight-wbheight-spbheight "+viepH+"="+par.tfH+"-"+hheight+"-"+sheight+"-"+wbheight+"-"+spbheight);
           return 0;
        }

           // Integer division drops the partial row, so 161/18 gives 8 whole rows.
           rowcount = viepH/rowH;

        return rowcount;
    }

 // calcSbViAm
    
    /**
     * Update Field, set Field visible
     */
    private void updateField()
    {
        boolean            hasterm=false;
        // Taken once before any change is applied, and used below to choose between field and menu
        // bar fonts and colors.
        boolean        positiveypos = par.fieldypos>=0;
        Font               nf=null; //newfont
        Color              c=null;

        String             teststr="";
        StringBuffer       sb=null;

        // show field
        if (tf != null)
        {

            // #################################
            // ####    Position
            // #################################
            if ( (par.stateFlag & 0x10) != 0)
            {
                    // This type's tf is a mercawareButton, and its icons are cleared before the
                    // new geometry is applied.
                    if (par.ttype==10005)
                    {
                        ((mercawareButton)tf).setIcon(null);
                        ((mercawareButton)tf).setDisabledIcon(null);
                    }
                    
                    // set size of the field in every types
                    if (par.fieldypos < 0 && par.ttype != 10003)
                    {
                        // The same size rule is applied to the label at the label update below.
                        tf.setMinimumSize(new Dimension (1,1));
                        tf.setMaximumSize(new Dimension(20,40));
                    }
                    else
                    {
                        tf.setBounds(par.tfX, par.tfY, par.tfW, par.tfH);
                    }
                    

                    // set size of Borderbuttons of JTextComponents
                    // for switch on/off (Errorfield etc.)
                    if (erbt != null)
                    {
                        mercawaredeb.traceln (3," update_____1___ ErrorField x/y/w/h="+par.btX+"/"+par.btY
                            +"/"+par.btW+"/"+par.btH);
                        // The error button is shown only when both width and height are non-zero.
                        if (par.btW!=0 && par.btH!=0)
                        {
                            erbt.setVisible(true);
                            erbt.setBounds(par.btX, par.btY,par.btW,par.btH);
                            
                        }
                        else
                        {
                            erbt.setVisible(false);
                        }
                    }
            }

            
            // ##############################
            // #####  Terminpanel
            // ##############################
            if (par.isSubmask())
            {
                // bestimme ob der Gesichtpunkt dieses Feldes Terminfelder enthaelt (fuer TabbedPanel)
                hasterm = mercawareTypes.hasTerminFields(par);
                mercawaredeb.traceln (3,"updateField t_submask hasterm="+hasterm);

                if (frm != null) {
                
                // The tab type bits are tested in order 0x40, 0x80, 0x20, so if several are set
                // only the first one found selects the panel.
                if ( (par.tabtype&0x40) != 0)
                {
                    mercawaredeb.traceln (3,"updateField mercawareTerminPanel");

                // create TerminPanel 
                if (frm.termpanel == null)
                    frm.termpanel = new mercawareTerminPanel(this);

                // use the TerminPanel of the frame
                if (tpn == null)
                        tpn = frm.termpanel;

                // With no pending messages the contents bit is set so updateValue runs below.
                // Otherwise one pending message is used up and the contents are not forced.
                // Example: msgcount 3 becomes 2.
                if (tpn.msgcount==0)
                {
                    
                    par.stateFlag |= 2;
                    mercawaredeb.traceln (3,"updateField mercawareTerminPanel msgcount==0");
                }
                else
                {
                    tpn.msgcount=Math.max(0, --tpn.msgcount);
                    mercawaredeb.traceln (3,"updateField mercawareTerminPanel new_msgcount="+tpn.msgcount);
                }

                // set the field to TerminPanel
                tpn.setField(this);

                tpn.setbounds(par.tfX,par.tfY,par.tfW,par.tfH);
                setSize(par.tfW, par.tfH);
                mercawaredeb.traceln (3,"updateField _____tpn.setBounds tf("+par.tfX+","+par.tfY+","+par.tfW+","+par.tfH+")"
                    +" pn("+par.pnX+","+par.pnY+","+par.pnW+","+par.pnH+")");

                tpn.changeAddState(this,true);

                }
                else
                    if ( (par.tabtype&0x80) != 0)
                    {
                        mercawaredeb.traceln (3,"updateField mercawareDiagramPanel");

                        if (frm.diagpanel == null)
                            frm.diagpanel = new mercawareDiagramPanel(this);
                        if (dpn == null)
                            dpn = frm.diagpanel;

                        // The decrement is clamped, so a count of 1 and a count already at 0 both
                        // end at 0. Both then unblock the cursor and force a contents update.
                        dpn.msgcount=Math.max(0, --dpn.msgcount);
                        mercawaredeb.traceln (3,"updateField mercawareDiagramPanel new_msgcount="+dpn.msgcount);

                        if (dpn.msgcount==0)
                        {
                            mercawaredeb.traceln (3,"updateField mercawareDiagramPanel blockCursor_FALSE");
                            frm.blockCursor = false;
                            par.stateFlag |= 2;
                        }

                        dpn.setField(this);
                        dpn.updateDefs(par.gdefs);

                        dpn.setbounds(par.tfX,par.tfY,par.tfW,par.tfH);
                        setSize(par.tfW, par.tfH);
                        mercawaredeb.traceln (7,"updateField _____dpn.setBounds tf("+par.tfX+","+par.tfY+","+par.tfW+","+par.tfH+")"
                            +" pn("+par.pnX+","+par.pnY+","+par.pnW+","+par.pnH+")");

                        dpn.changeAddState(this,true);

                    }
                    else
                        if ( (par.tabtype&0x20) != 0)
                        {
                            mercawaredeb.traceln (3,"updateField mercawareTreePanel");

                            // get TreePanel
                             if (trpn == null)
                                 trpn = new mercawareTreePanel(new mercawareFTree(frm), this);

                             // set the field to TreePanel
                             trpn.tree.setField(this);


                             trpn.setBounds(par.tfX,par.tfY,par.tfW,par.tfH);
                             setSize(par.tfW, par.tfH);
                             trpn.tree.setFont(par.font);
                             mercawaredeb.traceln (7,"updateField _____tree.setBounds tf("+par.tfX+","+par.tfY+","+par.tfW+","+par.tfH+")"
                                +" pn("+par.pnX+","+par.pnY+","+par.pnW+","+par.pnH+")");


                             trpn.changeAddState(this,true);

                        }   
                } // frm != null

                if ((par.stateFlag&0x80) != 0)
                {
                    mercawaredeb.traceln (3,"updateField CALL createPopupMenu");
                    // reset the PopupMenu
                    contmenu = null;
                }
                
            } // par.isSubmask()
            
            
            // A submask with a selected row always gets its contents refreshed, even when bit 2
            // was not set by the caller.
            if (par.isSubmask()  && par.selectedRow != null)
                par.stateFlag |= 2;

            if ((par.stateFlag&2) != 0)
            {
                mercawaredeb.traceln (3,"updateField _____CONTENTS");

                // copy the default value to contents
                updateValue (true, hasterm);


                // Test data is filled in only in edit mode and only for fields not placed at a
                // negative y position.
                if (frm.editStatus && positiveypos)
                {
                
                    // Type 10011 fields and editors get no test data.
                    if (par.ttype==10011)
                    {
                    }
                    else if (iseditor)
                    {
                    }
                    else
                    {
                        // testdata only if field is visible
                        if (tar instanceof JTextComponent)
                        {
                            if (par.textcolumns>0) {
                                // test-string in lines of textcolumns width
                                sb = new StringBuffer (par.textcolumns);
                                for (int j=0; j < par.textcolumns; ++j)
                                    sb.append(1+j%10);
                                // Each test line keeps textcolumns-1 characters. Example:
                                // textcolumns 5 and feditlen 12 give feditlen/textcolumns = 2
                                // lines, "1234\n1234". If textcolumns exceeds feditlen, no lines
                                // are built and the text is empty.
                                teststr = sb.substring(0, par.textcolumns-1);
                                sb = new StringBuffer (par.textcolumns*(par.feditlen/par.textcolumns));
                                for (int i=0; i < (par.feditlen/par.textcolumns); ++i)
                                {
                                    if (i != 0)
                                        sb.append("\n");

                                    sb.append(teststr);
                                }
                            }
                            else {
                                // test-string in 3 lines
                                sb = new StringBuffer (370);
                                // The ternary turns the 10 that 1+j%10 yields into 0, so each line
                                // is "1234567890" twelve times, 120 characters. Three lines and
                                // two newlines give 362 characters, within the capacity of 370.
                                for (int j=0; j < 120; ++j)
                                    sb.append(1+j%10 >= 10 ? 0 : 1+j%10);
                                sb.append("\n");
                                // sb starts with the first line at this point, so the substring
                                // copies that line and not the newline.
                                sb.append(sb.substring(0, 120));
                                sb.append("\n");
                                sb.append(sb.substring(0, 120));
                            }

                            ((JTextComponent)tar).setText(sb.toString());
                            ((JTextComponent)tar).setCaretPosition(0);
                            if (tar instanceof mercawareMultilineText)
                            {
                                ((mercawareMultilineText)tar).hidePopup();
                            }
                        }
                        else if (tf instanceof JTextComponent) {
                            // test-string with the length of feditlen, at most 100
                            sb = new StringBuffer (Math.min(100,par.feditlen));
                            // The loop count rounds the length up to whole blocks of ten. Example:
                            // feditlen 25 gives 3 blocks, 30 characters, cut to 25 below. A
                            // feditlen over 100 is capped at 100.
                            for (int j = 0; j <((Math.min(100,par.feditlen)-1)/10+1); j++)
                            {
                                sb.append ("1234567890");
                            }

                            mercawaredeb.traceln (3,"updateField sb.length=" + sb.toString().length());
                            mercawaredeb.traceln (3,"updateField par.feditlen=" + par.feditlen+" testlen="+Math.min(100,par.feditlen)+
                                " teststr.length="+sb.substring(0, Math.min(100,par.feditlen)).length()+ 
                                " sb.length=" + sb.toString().length());

                            ((JTextComponent)tf).setText(sb.substring(0, Math.min(100,par.feditlen)));
                            ((JTextComponent)tf).setCaretPosition(0);
                        }
                    }
                }

            } // update Contents
            else if (dpn != null && dpn.isVisible())
            {
                dpn.reset();
            } //end update contents

            JTextComponent jtc=null;
            if (tf instanceof JTextComponent)
                jtc = (JTextComponent)tf;
            else if (tar instanceof JTextComponent)
            {
                jtc = (JTextComponent)tar;
                // A multiline text gets its caret reset and its popup refreshed before the
                // read-only check.
                if (tar instanceof mercawareMultilineText)
                {
                    jtc.setCaretPosition(0);
                     ((mercawareMultilineText)tar).popupUpdate();
                }
            }
            // Read-only text is put back at its start so the beginning stays visible.
            if (jtc != null && !jtc.isEditable())
            {
                jtc.setCaretPosition(0);
            }
            
            
        } // tf not null
 
        // #################################    
        // ####    Label
        // #################################
        if ( (par.stateFlag &~0x00000003) != 0)
        {
            if (lb!=null)
            {
                if ((par.stateFlag & 0x10000010) != 0)
                {
                    mercawaredeb.traceln (3,"updateField Label ___1");
                    // widthheight chg
                        if (par.fieldypos < 0 && par.ttype != 10003)
                        {
                            lb.setMinimumSize(new Dimension (1,1));
                            lb.setMaximumSize(new Dimension(20,40));
                        }
                        else
                        {
                            lb.setBounds(par.lbX,par.lbY,par.lbW,par.lbH);
                        }
                    // fontchg
                    if (positiveypos)
                        nf = par.tfont;
                    else
                        nf = frm.menubar.deriveFont(Font.PLAIN, -1);
                    if (nf != null && !nf.equals(lb.getFont()))
                    {
                        mercawaredeb.traceln (3,"updateField Label ___2 setFont");
                        lb.setFont (nf);
                    }

                }
                
                // chg alignment
                lb.setHorizontalAlignment (mercawareTypes.getHorizAlign(par.talign));

                if ( (par.stateFlag & 4) != 0)
                {
                    mercawaredeb.traceln (3,"updateField Label_______lb: \n"+lb);
                    mercawaredeb.traceln (3,"updateField Label______par: "+par.print());
                    mercawaredeb.traceln (3,"updateField Label____title: "+par.title+";");
                    mercawaredeb.traceln (3,"updateField Label__tlaenge: "+par.ftitlelen);
                    lb.setText (par.title);
                    // Shows the start of a title that is longer than the label.
                    lb.setCaretPosition(0);
                }
                
            }
            // ##########################################
            // #######  Field
            // ##########################################

            mercawaredeb.traceln (3,"updateField ______ALL");


            if (tf != null)
            {


                if ((par.stateFlag & 0xc000010) != 0)
                {
                    mercawaredeb.traceln (3," updateField __update_tf");

                    // ##########################################
                    // #######  font
                    // ##########################################
                    nf = null;
                    switch (par.ttype)
                    {
                        // This case leaves nf null, so tf keeps its font at the check after the
                        // switch. Only tar is changed.
                        case 10002:
                            if (tar != null && par.font != null && !par.font.equals(tar.getFont()))
                            {
                                // mercawareTextPane keeps its own font
                                if (!(tar instanceof mercawareTextPane))
                                    tar.setFont (par.font);
                            }
                            
                            break;
                            
                        // Type 10003 at a negative y position takes the menu bar font. Otherwise
                        // it falls through and uses par.tfont like type 10018.
                        case 10003:
                            if (!positiveypos)
                            {
                                nf = frm.menubar.getFont();
                                break;
                            }
                            // fall through
                        case 10018:
                            nf = par.tfont;

                            mercawaredeb.traceln (3,"updateField mercawareconst.T_SLIDER nf: "+nf);
                            mercawaredeb.traceln (3,"updateField mercawareconst.T_SLIDER tf.getFont: "+tf.getFont());
                            break;
                            
                            case 10006:
                            case 10014:
                                if (tar == null)
                                    break;
                                mercawaredeb.traceln (3,"updateField ___ t_submask deffont:"+frm.deffont);
                                // Equal fonts skip the whole refont and row height step unless bit
                                // 0x4000000 forces it.
                                if (tar.getFont().equals(par.font) && (par.stateFlag&0x4000000) == 0)
                                    break;
                                tar.setFont (par.font);
                                tf.setFont (par.font);
                                if (tpn != null && hasterm)
                                {
                                    tpn.setfontTP(par.font);
                                }
                                if (dpn != null && hasterm)
                                    dpn.setfontDP (par.font);
                                if (trpn != null && isTreeVisible())
                                    trpn.tree.setFont (par.font);
                                // The row height follows the font height scaled by the frame's
                                // percentage. Example: fontheight 14 at curscale 150 gives 21.
                                // Integer division truncates, so 13 at 125 gives 16.
                                int defheight=par.fontheight*frm.curscale/100;
                                // For these types tar must be a mercawareTable.
                                if (((mercawareTable)tar).getRowHeight() != defheight)
                                {
                                ((mercawareTable)tar).setrowheight(defheight);
                                
                                }
                                if ( (par.tabtype&0x20) != 0 && 
                                    trpn != null)
                                {
                                    trpn.tree.setrowheigt (defheight, false);
                                }
                                    
                                break;

                            default:
                            if (positiveypos)
                                nf = par.font;
                            else
                                nf = frm.menubar.deriveFont(Font.PLAIN, -1);
                            break;

                    } // switch 
                    
                    if (nf != null && !nf.equals(tf.getFont()))
                        tf.setFont(nf);


                    // set Button sizes
                    if ( (par.flags & 0x10) != 0)
                    {
                        // Listbutton for Table fields
                        fbt.setBounds(par.btX, par.btY,par.btW,par.btH);
                    }

                } // font
                    
                // ##########################################
                // #######  colors
                // ##########################################
                c = null;
                
                // At a negative y position the field takes the menu bar colors. The background is
                // copied only when bit 0x80000 is set, but the foreground is copied every time.
                if (!positiveypos && par.fieldxpos >= 0)
                {
                    if ((par.stateFlag&0x80000) != 0)
                        tf.setBackground(frm.menubar.getBackground());

                    c= frm.menubar.getForeground();
                    if (!c.equals(tf.getForeground()))
                        tf.setForeground(c);
                }
                else
            {
                    JComponent jc=null;

                    int col;
                    // For type 10002 the colors go to the inner component, while the opacity below
                    // is still set on tf.
                    if (par.ttype==10002)
                {
                    jc = (JComponent)tar;
                }
                else
                {
                    jc = (JComponent)tf;
                }
                        
                    if ((par.stateFlag&0x80040) != 0)
                    {
                            // Access bit 2 selects bgcolor, and without it robgcolor is used.
                            if ((par.faccess&2)!=0)
                        col =par.bgcolor;
                    else
                        col =par.robgcolor;
                
                    // Bit 0x40000000 in the color value, ftype 61 or a negative fieldxpos leaves
                    // the field non-opaque instead of painting a background.
                    if (par.fieldxpos >= 0 &&
                        par.ftype != 61 &&
                        (col&0x40000000)==0) // not transp
                    {
                        // Type 10009 is never made opaque here.
                        if (!tf.isOpaque() && par.ttype!=10009)
                            tf.setOpaque(true);
                        
                        // Only the low 24 bits are used as RGB, so the resulting Color is always
                        // fully opaque.
                        c = new Color(col&0xFFFFFF);
                        if (c != null)
                            jc.setBackground (c);
                    }
                    else
                        tf.setOpaque (false);
                    }
                    
                    // Type 10004 without access bit 2 uses the shared enablPdcColor instead of
                    // fgcolor.
                    if (par.ttype==10004  && 
                        (par.faccess&2)==0)
                    {
                        c = mercawareTypes.enablPdcColor;
                    }
                    else
                    {
                        c = new Color(par.fgcolor&0xFFFFFF);
                    }

                    // sliders keep their foreground
                    if (par.ttype!=10018 && 
                        !jc.getForeground ().equals(c))
                    {
                        jc.setForeground (c);
                    }
                }

                // ##########################################
                // #######   Contents
                // ##########################################
                switch (par.ttype)
                {
                    // A pdlist without data (unless ftype is 5) is taken out of its parent and the
                    // selection update is skipped. ftype 4 only hides the calendar outside cells.
                    // Other ftypes stop here except 47 and 59, which place startLb and fall
                    // through to the selection update.
                    case 10001:
                        if (pdlist != null)
                        {
                            if (par.getDataSize() > 0 || par.ftype == 5)
                            {
                            }
                            else
                            {
                                if (pdlist.getParent()!=null)
                                    pdlist.getParent().remove(pdlist);
                                break;
                            }
                        }
                        else if (par.ftype == 4)
                        {
                            if (calpanel != null && !iscell)
                                calpanel.setVisible (false);
                            break;
                        }
                        else if (par.ftype != 47 &&
                             par.ftype != 59)
                        {
                            break; // no field I know
                        }
                        else
                        {
                            // set Button sizes
                            if ((par.stateFlag&0x10) != 0)
                            {
                                startLb.setBounds(par.btX, par.btY,par.btW,par.btH);
                            } // update size for field and listbutton

                        }
                        // fall through to update the selected contents
                        
                    case 10004: 
                        if ( (par.stateFlag & 0x10000) != 0)
                        {
                            if (iscell)
                            {
                                // In a cell the selected row is shown as plain text, and a null
                                // string leaves the current text unchanged.
                                String text = par.getSelectedRowString();
                                if (text != null)
                                    ((JTextComponent)tf).setText(text);
                            }
                            else
                            {
                                    selectPdcontents();
                            }
                        }
                        break;
                        
                    case 10003:
                        // Update Label
                        if ((par.stateFlag&4) != 0)
                        {
                            if (positiveypos) {
                                ((JLabel)tf).setText(par.title);
                            }
                            else {
                                ((JMenu)tf).setText(par.title);
                            }
                        }
                        
                        break;
                        
                    case 10018: 
                            // Orientation 0 stays JSlider.HORIZONTAL and any other value becomes
                            // JSlider.VERTICAL.
                            if ((par.stateFlag&0x800000) != 0)
                                ((JSlider)tf).setOrientation(par.orient == 0 ? 0 : 1);
                            break;
                        
                    case 10009: 
                            // Without data elements the field is a single checkbox and its icon is
                            // sized. With data elements the toggle buttons are laid out instead.
                            int dsize=par.getDataSize();

                            // without data elements size the checkbox icon, else the buttons
                        if ((par.stateFlag&0x10) != 0)
                        {
                                if (dsize <= 0)
                                {
                                    if (iscell)
                                        ((chBoxIcon)((JCheckBox)tf).getIcon()).setSize(par.tfH);
                                    else
                                        ((chBoxIcon)((JCheckBox)tf).getIcon()).setSize(par);
                                }
                            else
                                updateToggleButtons ();
                        }

                        // set current selection
                            if (dsize >0 && 
                            (par.stateFlag&0x10000) != 0)
                            checkBoxesSelection(2);

                            if (iscell && !iseditor)
                            {}
                            else if ((par.stateFlag&0x80000000)!=0 && 
                                dsize <= 0)
                            {
                                ((JCheckBox)tf).addActionListener (new tgbmiActionListener(this));
                                tf.addMouseListener (new standardMouseListener(frm));
                            }
                        break;
                        
                    case 10015:
                        mercawaredeb.traceln (3,"updateField _____________t_tabpd");
                        // set selection
                            if ((par.stateFlag&0x10000) != 0)
                                ((mercawareTabbedPanel)tf).setSelection(par.selectedRow);

                            break;
                            
                    case 10008:
                            if ((par.stateFlag&0x10) != 0)
                            updateToggleButtons ();
                        
                            if ((par.stateFlag&0x10000) != 0)
                            selectRadioButton ();
                        break;
                    case 10012:
                        // selection of data elements from a table 
                            if ((par.stateFlag&0x10000) != 0)
                            selectMselect ();
                        break;
                        
                    default:
                        mercawaredeb.traceln (7,"updateField _NICHT_IMPLEM ftype: "+par.ftype);
                        break;
                } // switch

                // set alignment
                
                if (tf instanceof JTextField) 
                {
                    mercawaredeb.traceln (7,"updateField setCaretPosition(0)"+" title="+par.title+" text="+((JTextField)tf).getText());
                    ((JTextField)tf).setHorizontalAlignment (mercawareTypes.getHorizAlign(par.falign));
                    ((JTextComponent)tf).setCaretPosition(0);
                }
                else if (tf instanceof JCheckBox) 
                {
                    ((JCheckBox)tf).setHorizontalAlignment (mercawareTypes.getHorizAlign(par.falign));
                }


                setborder ();

                seticon(false);

                setAccess ();

            }  // tf not null

            // ###########################
            // ###### ToolTipText
            // ###########################
            if (!iscell)
                setFieldToolTipText ();
            
        } // stateFlag
 
        // The launch runs only outside edit mode, and the request is cleared either way, so a
        // request made during edit mode is dropped.
        if (tolaunch && !frm.editStatus)
            mercawareTypes.launchApplication(this,false);
        tolaunch=false;
        // This runs even when no flag above the two lowest bits is set.
        if (!iscell)
            setFieldToolTipText ();
    }

  /**
   * Dispatches on par.ttype; isdefault rebuilds list contents, otherwise only the current
   * selection is shown.
   */
  public void updateValue(boolean isdefault, boolean hasterm) {
    boolean positiveypos = par.fieldypos >= 0;
    if (tf != null) {
      switch (par.ttype) {
        case 10005:
          if (par.fieldxpos < 0 &&
              ! ( ( (JButton) tf).getText().equals(par.contents))) {
            ( (JButton) tf).setText(par.contents);
          }
          // This runs after the contents check, so a title given for fieldypos > 0 wins over the
          // contents.
          if (par.fieldypos > 0 && par.title != null) {
            ( (JButton) tf).setText(par.title);
          }
          return;
        case 10001:
          mercawaredeb.traceln(7,
              "updateValue par: " + par.shortString());
          mercawaredeb.traceln(7,
              "updateValue __t_text contents=" + par.contents);
          ( (JTextField) tf).setText(par.contents);
          if (par.ftype == 5) {
            mercawaredeb.traceln(7,
                "updateValue ____OS_TIME ");
            if (isdefault) {
              if (pdlist != null) {
                pdlist.removeField();
                pdlist = null;
              }
            }
            return;
          }
          if (par.ftype == 47) {
            mercawaredeb.traceln(7,
                "updateValue ____OS_HEX_1 ");
            Color c = mercawareTypes.hexToColor(par.contents);
            mercawaredeb.traceln(7,
                "updateValue ____OS_HEX_2 color: " + c);
            updateColorButton(c, c != null);
            return;
          }
          break;
        case 10004:
          break;
        case 10002:
          mercawaredeb.traceln(7,
              "updateValue t_tarea contents=" + par.contents);
          if (tar != null) {
            if (tar instanceof mercawareTextPane) {
              mercawareStyledEditorKit ek = ( (mercawareTextPane) tar).
                  getEssEditorKit();
              if (ek != null) {
                ek.setDefaultAttr(new Font(par.font.getName(), Font.PLAIN,
                    10));
                ek.writeFormated = false;
              }
            }
            mercawaredeb.traceln(7,
                "updateValue t_tarea setText(len=" + par.contents.length() +
                ")");
            ( (JTextComponent) tar).getCaret().setVisible(false);
            ( (JTextComponent) tar).setText(par.contents);
            ( (JTextComponent) tar).getCaret().setVisible(true);
          }
          return;
        case 10003:
          if (!isdefault) {
            return;
          }
          // A non-negative fieldypos gets popup items; a negative one treats tf as a menu.
          if (positiveypos) {
            setPopupItems(true, 0);
            return;
          }
          setMenuItems( (JMenu) tf);
          return;
        case 10012:
          if (isdefault) {
            setPopupItems(false, 2);
            return;
          }
          selectMselect();
          return;
        case 10006:
        case 10014:
          if (tar != null) {
            int sr = 1;
            sr = getsrow();
            // When not resetting and a stored row exists, only the selection moves; the stored
            // data number is mapped to a table index and the table is not reloaded.
            if (!isdefault && sr >= 0) {
              sr = par.dataNumToInd(sr);
              ( (JTable) tar).setRowSelectionInterval(sr, sr);
              return;
            }
            mercawaredeb.traceln(3,
                "updateValue t_submask srow=" + getsrow() + ", " +
                par.datainfo());
            // Flag 0x100000 means a full reload, which marks the data as new; otherwise the
            // existing data is reset and any running cell edit is broken off.
            if ( (par.stateFlag & 0x100000) != 0) {
              mercawaredeb.traceln(3,
                  "updateValue t_submask _1 CALL setTableData");
              ( (mercawareTable) tar).setTableData(this);
              if (sb != null) {
                sb.setMinimum(1);
                // Here sr <= 0 means no stored row, so the scrollbar goes to the selected row's
                // position, or to the data start when that row has no position.
                if (sr <= 0) {
                  sr = par.dataRowToPos(par.selectedRow);
                  if (sr < 0) {
                    sr = par.getDataStart();
                  }
                  sb.setValue(sr);
                }
              }
              datanew = true;
            }
            else {
              ( (mercawareTable) tar).resetTableData(this);
              editorBreakCellEditing();
            }
            // rowNummer is 1-based and is clamped to the table's rows, so with 20 rows rowNummer 1
            // selects index 0 and rowNummer 50 selects index 19; selectedRow is then cleared so it
            // is applied once.
            if (par.selectedRow != null) {
              sr = par.selectedRow.rowNummer - 1;
              int x = ( (mercawareTable) tar).getRowCount();
              if (sr < 0) {
                sr = 0;
              }
              if (sr >= x) {
                sr = x - 1;
              }
              ( (JTable) tar).setRowSelectionInterval(sr, sr);
              sr = par.dataRowToPos(par.selectedRow);
              lala = sr;
              setsrow(par.selectedRow.rowNummer);
              par.selectedRow = null;
            }
          }
          // The tabtype bits are tested in the order 0x40, 0x80, 0x20 and the first match wins;
          // the plain table is shown only when none is set.
          if ( (par.tabtype & 0x40) != 0) {
            mercawaredeb.traceln(3, "updateValue " +
                                 "TermCalendar datanew=" + datanew +
                                 ", hasterm=" + hasterm);
            if (datanew) {
              setTermCalendarVisible(true);
            }
            tpn.setField(this);
            tpn.setData(datanew);
          }
          else if ( (par.tabtype & 0x80) != 0) {
            mercawaredeb.traceln(3, "updateValue " +
                                 "Diagram datanew=" + datanew +
                                 ", hasterm=" + hasterm);
            if (datanew) {
              setDiagramVisible(true);
            }
            mercawaredeb.traceln(3,
                                 "updateValue Diagram setData");
            dpn.setField(this);
            dpn.setData(datanew);
          }
          else if ( (par.tabtype & 0x20) != 0) {
            mercawaredeb.traceln(3, "updateValue " +
                                 "Tree datanew=" + datanew +
                                 ", hasterm=" + hasterm);
            if (datanew) {
              setTreeVisible(true);
            }
            mercawaredeb.traceln(3,
                                 "updateValue Tree setData");
            trpn.tree.setField(this);
            // Font height is scaled in percent with integer division, e.g. 12 * 150 / 100 = 18.
            trpn.tree.updateTree(par.fontheight * frm.curscale / 100);
          }
          else {
            setTableVisible(true);
          }
          return;
        case 10015:
          // The font is replaced only when it differs.
          if (
              ! (tf.getFont().equals(par.font))) {
            tf.setFont(par.font);
          }
          ( (mercawareTabbedPanel) tf).setTabs();
          return;
        case 10009:
          mercawaredeb.traceln(7,
              "updateValue t_chbox contents=" + par.contents);
          if (par.ftype == 22) {
            ( (mercawareTreeStateCheckBox) tf).setState(par);
            return;
          }
          // A checkbox with data rows is a group of toggle buttons, built on reset and otherwise
          // only re-selected.
          if (par.getDataSize() > 0) {
            if (isdefault) {
              setToggleButtons();
              return;
            }
            checkBoxesSelection(2);
            return;
          }
          // A plain checkbox is selected for any non-empty contents except "0", so "1" or "x"
          // select it and "" or "0" do not.
          String chbc = par.contents;
          ( (JCheckBox) tf).setSelected(chbc.length() != 0 &&
                                        ! (chbc.equals("0")));
          return;
        case 10008:
          if (isdefault) {
            setToggleButtons();
            return;
          }
          selectRadioButton();
          return;
        case 10010:
          if (tf instanceof JLabel) {
            ( (JLabel) tf).setText(par.contents);
          }
          else {
            ( (JTextComponent) tf).setText(par.contents);
          }
          return;
        case 10011:
        // The field pool's widget is a text field too; its contents come back after edit mode.
        case 10017:
          ( (JTextComponent) tf).setText(par.contents);
          return;
        case 10018:
          // Zero for both bounds means no range was given, so the slider spans 0 to
          // Integer.MAX_VALUE.
          if (par.minvalue == 0 && par.maxvalue == 0) {
            ( (JSlider) tf).setMinimum(0);
            ( (JSlider) tf).setMaximum(Integer.MAX_VALUE);
          }
          else {
            ( (JSlider) tf).setMinimum(par.minvalue);
            ( (JSlider) tf).setMaximum(par.maxvalue);
          }
          ( (JSlider) tf).setMajorTickSpacing(par.maxvalue - par.minvalue);
          ( (JSlider) tf).setMinorTickSpacing(par.step);
          ( (JSlider) tf).setSnapToTicks(true);
          ( (JSlider) tf).setPaintLabels(true);
          ( (JSlider) tf).setPaintTicks(true);
          ( (JSlider) tf).setInverted(par.orient == 1);
          ( (JSlider) tf).setValue(mercawareTypes.getInt(par.contents,
              ( (JSlider) tf).
              getMinimum()));
          return;
        default:
          return;
      }
      // Only text fields of other ftypes and case 10004 reach this point; every other case
      // returns.
      mercawaredeb.traceln(7, "updateValue pdlist: " +
                           (pdlist != null));
      if (isdefault) {
        if (pdlist != null) {
          pdlist.removeField();
          pdlist = null;
        }
      }
      else {
        selectPdcontents();
      }
    }
  }

  /**
   * Debug dump to stderr: prints 1 for pixels equal to 0xffff0000 and 0 for all others.
   */
  void showpixels(int[] pix, int w, int h) {
    System.err.println("start:");
    for (int j = 0; j < w; j++) {
      for (int k = 0; k < h; k++) {
        System.err.print(pix[j * h + k] == 0xffff0000 ? "1" : "0");
      }
      System.err.println();
    }
    System.err.println();

  }

  /**
   * Builds the rollover icon: the image is scaled to the button size less defbw on each side and a
   * frame of rollbw pixels is painted in rollcol.
   */
  public void rollicon() {
    Image img = null;
    ImageIcon rolli = null;
    Dimension size = tf.getSize();
    int rollbw = frm.apl.rollbw;
    int defbw = frm.apl.defbw;
    int rollcol = frm.apl.rollcol;
    size.width -= defbw * 2;
    size.height -= defbw * 2;
    ImageIcon imicon = mercawareTypes.scaleImage(imIcon, size, par.isproport);
    int w = size.width;
    int h = size.height;
    int[] pixels = new int[w * h];

    PixelGrabber pg = new PixelGrabber(imicon.getImage(), 0, 0, w, h,
        pixels, 0, w);
    try {
      pg.grabPixels();
    }
    catch (InterruptedException e) {
      System.err.println("interrupted waiting for pixels!");
      return;
    }
    if ( (pg.getStatus() & ImageObserver.ABORT) != 0) {
      System.err.println("image fetch aborted or errored");
      return;
    }
    // paint a border of rollbw pixels in the rollover colour
    for (int j = 0; j < w * h; j++) {
      // Pixels are row-major with width w, so this hits the first and last rollbw rows and
      // columns; for w=40, h=20, rollbw=2 that is j < 80, j >= 720, and columns 0-1 and 38-39.
      if (j < rollbw * w ||
          j >= (h - rollbw) * w ||
          j % w < rollbw ||
          j % w >= w - rollbw) {
        pixels[j] = rollcol;
      }
    }
    img = createImage(new MemoryImageSource(w, h, pixels, 0, w));
    rolli = new ImageIcon(img);
    ( (JButton) tf).setRolloverIcon(rolli);

  }

  public void seticon(boolean force) {
    seticon(force, null);
  }

  /**
   * With iname null both images are reloaded; otherwise only the one whose name matches iname,
   * normal or rollover.
   */
  public void seticon(boolean force, String iname) {
    ImageIcon imicon = null;
    mercawaredeb.traceln(4,
        "seticon __START(force=" + force +
        ", iname[" + iname + "]) par.imnam[" + par.imnam + "]");
    boolean ispagebut = par.ttype == 10005 &&
        mercawareTypes.isPageAction(par.action) &&
        ( (par.faccess & 2) != 0);
    // Images are reloaded only on flag 0x2000 or force; without them, flag 0x40000000 only forces
    // the loaded icon to be rescaled below.
    if ( (par.stateFlag & 0x2000) != 0 || force) {
      if (par.imnam.length() != 0) {
        mercawaredeb.traceln(4,
                             "seticon __2 OS_NOCACHE=" +
                             ( (par.flags & 0x40000000) != 0) +
                             " iscell=" + iscell);
        if (ispagebut &&
            (iname == null ||
             iname.equals(mercawareTypes.getROImageName(par.imnam)))) {
          // The cache argument is true unless the OS_NOCACHE bit 0x40000000 is set, and always
          // true inside a table cell.
          roImIcon = mercawareTypes.iconFromHash(frm, mercawareTypes.
                                                 getROImageName(par.imnam),
                                                 this,
                                                 ( (par.flags &
              0x40000000) == 0) || iscell, force);
          mercawaredeb.traceln(4, "seticon [" + iname +
                               "] roImIcon: " + imIcon);
        }
        if (iname == null || iname.equals(par.imnam)) {
          imIcon = mercawareTypes.iconFromHash(frm, par.imnam, this,
                                               ( (par.flags &
              0x40000000) == 0) || iscell, force);
          mercawaredeb.traceln(4, "seticon imIcon: " +
                               imIcon);
        }
        mercawaredeb.traceln(4, "seticon roImIcon: " +
                             imIcon);
      }
      else {
        mercawaredeb.traceln(4,
                             "seticon imIcon is NULL");
        // An empty image name drops the icon.
        imIcon = null;
      }
    }
    else if ( (par.stateFlag & 0x40000000) != 0) {
      mercawaredeb.traceln(4, "seticon mercawareconst.ST_RESIC");
      force = true;
    }
    if (tf instanceof JLabel) {
      ( (JLabel) tf).setHorizontalAlignment(mercawareTypes.getHorizAlign(par.
          falign));
      ( (JLabel) tf).setVerticalAlignment(mercawareTypes.getVertAlign(par.
          falign));
    }
    else if (tf instanceof JButton) {
      ( (JButton) tf).setHorizontalAlignment(mercawareTypes.getHorizAlign(par.
          falign));
      ( (JButton) tf).setVerticalAlignment(mercawareTypes.getVertAlign(par.
          falign));
    }
    switch (par.ttype) {
      case 10005:
        if (imIcon != null) {
          if ( (force || (par.stateFlag & 0x2010) != 0)) {
            // Buttons in the field area fit the button less its border; others fit the menu bar,
            // e.g. a 32-pixel-wide image at curscale 125 becomes 40 wide and menubar height minus
            // 2 high.
            if (par.fieldypos >= 0) {
              Dimension size = tf.getSize();
              size.width -= 2 * frm.apl.defbw;
              size.height -= 2 * frm.apl.defbw;
              imicon = mercawareTypes.scaleImage(imIcon, size, par.isproport);
            }
            else {
              imicon = mercawareTypes.scaleImage(imIcon,
                  new Dimension(imIcon.getIconWidth() * frm.curscale / 100,
                                frm.menubar.getHeight() - 2), par.isproport);
            }
            if (imicon != null) {
              if (ispagebut) {
                ImageIcon roimicon = null;
                if (roImIcon != null) {
                  if (par.fieldxpos >= 0) {
                    Dimension size = tf.getSize();
                    size.width -= 2 * frm.apl.defbw;
                    size.height -= 2 * frm.apl.defbw;
                    roimicon = mercawareTypes.scaleImage(roImIcon, size,
                        par.isproport);
                  }
                  else {
                    roimicon = mercawareTypes.scaleImage(roImIcon,
                        new Dimension(roImIcon.getIconWidth() * frm.curscale /
                                      100,
                                      frm.menubar.getHeight() - 2),
                        par.isproport);
                  }
                }
                if (roimicon == null) {
                  roimicon = imicon;
                }
                ( (JButton) tf).setRolloverIcon(roimicon);

              }
              else if ( (par.faccess & 2) == 0) {
                mercawaredeb.traceln(4,
                                     "seticon t_button  setDisabledIcon");
                ( (JButton) tf).setDisabledIcon(imicon);
              }
              ( (mercawareButton) tf).setIcon(imicon);
            }
          }
        }
        else {
          // Without an image, old icons are removed, and with flag bit 4 the title is shown with a
          // leading space.
          if (par.fieldxpos >= 0 &&
              (par.stateFlag & 4) != 0) {
            ( (JButton) tf).setText(" " + par.title);
          }
          if ( ( (JButton) tf).getIcon() != null) {
            ( (JButton) tf).setIcon(null);
          }
          if ( ( (JButton) tf).getDisabledIcon() != null) {
            ( (JButton) tf).setDisabledIcon(null);
          }
        }
        break;
      case 10013:
        mercawaredeb.traceln(4,
                             "seticon t_gif ");
        mercawaredeb.traceln(4,
                             "seticon t_gif par.imnam[" + par.imnam + "] icon" +
                             imIcon);
        if (force || (par.stateFlag & 0x2000) != 0) {
          imicon = mercawareTypes.scaleImage(imIcon, tf,
                                             (iseditor || iscell) ? true :
                                             par.isproport);
          mercawaredeb.traceln(4,
                               "seticon t_gif imicon" + imicon);
          ( (JLabel) tf).setIcon(imicon);
          ( (JLabel) tf).setDisabledIcon(imicon);
        }
        break;
      case 10011:
        if (erbt != null) {
          imicon = mercawareTypes.scaleImage(imIcon, erbt, true);
          if (imicon != null) {
            erbt.setIcon(imicon);
          }
        }
        break;
      default:
        break;
    }
    // The title is set again after the icons so that buttons with fieldypos > 0 keep it.
    if (par.fieldypos > 0 && par.title != null &&
        par.ttype == 10005) {
      ( (JButton) tf).setText(par.title);
    }

  }

  /**
   * The first cell of the selected row is the text; the list is selected without scrolling.
   */
  private void selectPdcontents() {
    if (par.selectedRow != null &&
        (par.selectedRow.size() > 0)) {
      String text = ( (Cell) par.selectedRow.get(0)).text;
      if (pdlist != null) {
        pdlist.list.setSelectedValue(text, false);
      }
      ( (JTextComponent) tf).setText(text);
      mercawaredeb.traceln(8,
                           "selectPdcontents SELECTED [" +
                           ( (JTextComponent) tf).getText() + "]");
    }
  }

  /**
   * Shows the selection par describes, stores it back as a string in par.selection, and puts the
   * first selected value in the text field; with no indices the list and the text are cleared.
   */
  private void selectMselect() {
    if (pdlist != null) {
      int[] indices = mercawareTypes.getSelectedIndices(par);
      if (indices != null && indices.length > 0) {
        pdlist.list.setSelectedIndices(indices);
        par.selection = par.selectionToString(indices);
        mercawaredeb.traceln(8,
            "selectMselect selection[" + par.selection + "]");
        ( (JTextComponent) tf).setText( (String) pdlist.list.getSelectedValue());
      }
      else {
        pdlist.list.clearSelection();
        ( (JTextComponent) tf).setText("");
      }
    }
  }

  /**
   * Returns true when an editor path handled the key; outside editor mode it always returns false.
   */
  public boolean processkeyEvent(KeyEvent ke) {
    mercawaredeb.traceln(3,
                         "processkeyEvent __START");
    if (iseditor) {
      int kc = ke.getKeyCode();
      Object src = ke.getSource();
      mercawaredeb.traceln(3,
          "processKeyEvent iseditor & cellEditor=OK");
      if (src instanceof mercawareJList && pdlist != null) {
        mercawaredeb.traceln(3,
                             "processKeyEvent iseditor src==mercawareJList");
        // Keys other than arrows, letters and digits go to the dropdown; those keys move the list
        // only with write access, and are swallowed otherwise.
        if (kc != KeyEvent.VK_UP && kc != KeyEvent.VK_DOWN &&
            ! Character.isLetterOrDigit(ke.getKeyChar())) {
          pdlist.keyPressed(ke);
        }
        else {
          mercawaredeb.traceln(3,
              "processKeyEvent iseditor src==mercawareJList UP/DOWN");
          if (par != null && ( (par.faccess & 2) != 0)) {
            ( (mercawareJList) src).processkeyevent(ke);
          }
          else {
            mercawaredeb.traceln(3,
                "processKeyEvent iseditor src==mercawareJList " +
                "UP/DOWN no_WRITE");
          }
        }
        return true;
      }
      else if (cellEditor != null) {
        mercawaredeb.traceln(3,
            "processKeyEvent cellEditor!=NULL");
        if (src instanceof mercawareFieldOwner) {
          mercawaredeb.traceln(3,
                               "processKeyEvent src==mercawareFieldOwner " +
                               "cellEditor.keyPressed");
          // The source is changed to the field's own component before the cell editor sees the
          // event.
          ke.setSource(tar != null ? tar : tf);
          cellEditor.keyPressed(ke);
          if (ke.isConsumed()) {
            return true;
          }
        }
        else if (kc == KeyEvent.VK_ENTER && ke.getModifiers() == 0) {
          mercawaredeb.traceln(3,
              "processKeyEvent ENTER cellEditor.keyPressed");
          if (pdlist != null && pdlist.isVisible()) {
            pdlist.keyPressed(ke);
          }
          else {
            cellEditor.keyPressed(ke);
          }
          return true;
        }
        else if ( (tf != null && ! (tf.isEnabled())) || (tar != null && ! (tar.isEnabled()))) {
          mercawaredeb.traceln(3,
                               "processKeyEvent isEnabled CALL keyPressed");
          cellEditor.keyPressed(ke);
          return true;
        }
      }
    }
    mercawaredeb.traceln(3,
                         "processkeyEvent FAILED");
    return false;
  }

  public void setTableVisible(boolean state) {
    mercawaredeb.traceln(3, "setTableVisible " +
                         "__START(" + state + ")");
    if (tf != null) {
      tf.setVisible(state);
    }
    if (sb != null) {
      sb.setVisible(state);
    }
    // Showing one view hides the others, and the hide calls pass false, so this and
    // setTermCalendarVisible never call each other in a loop.
    if (state) {
      setDiagramVisible(false);
      setTermCalendarVisible(false);
      setTreeVisible(false);
    }
  }

  /**
   * Change the visibility of the TermPanel
   * @param mod boolean
   */
  public void setTermCalendarVisible(boolean mod) {
    mercawaredeb.traceln(3,
                         "setTermCalendarVisible __START(mod=" + mod +
                         " tpn=" + (tpn != null) + ")");
    if (tpn != null) {
      tpn.setVisible(mod);
      if (mod) { // hide the other panels
        setDiagramVisible(false);
        setTableVisible(false);
        setTreeVisible(false);
      }
      else {
        // Hiding the calendar resets its message counter.
        tpn.msgcount = 0;
      }
    }
  }

    /**
     * Showing the diagram hides calendar, table and tree. The hide branch calls no other setter,
     * so the two setters can call each other without looping.
     */
    public void setDiagramVisible(boolean mod) {
        mercawaredeb.traceln(3, "setDiagramVisible __START(mod=" + mod + " dpn=" + (dpn != null) + ")");
        if (dpn != null) {
            dpn.setVisible(mod);
            if (mod) {
                setTermCalendarVisible(false);
                setTableVisible(false);
                setTreeVisible(false);
            } else {
                dpn.msgcount = 0;
            }
        }
    }

    public void setTreeVisible(boolean mod) {
        mercawaredeb.traceln(3, "setTreeVisible __START(mod=" + mod + " dpn=" + (trpn != null) + ")");
        if (trpn != null) {
            trpn.setVisible(mod);
            if (mod) {
                setTermCalendarVisible(false);
                setDiagramVisible(false);
                setTableVisible(false);
            } else {
                trpn.tree.resetall();
            }
        }
    }

    @Override
    public void requestFocus() {
        setFocusIntern();
    }

    public int getTextRowsCount() {
        // This is a ceiling division, e.g. feditlen 25 and textcolumns 10 give 3 rows. textcolumns
        // must not be 0.
        int textrows = par.feditlen / par.textcolumns;
        if ((par.textcolumns * textrows) != par.feditlen) {
            textrows++;
        }
        return textrows;
    }

    @Override
    public boolean hasFocus() {
        boolean ret = false;
        if (tar != null) {
            if (tar.hasFocus()) {
                ret = true;
            }
        }
        // When tf exists, tar focus, tf focus or an open drop-down list, calendar or text window
        // counts as focus. A label with focus always counts.
        if (tf != null) {
            ret = true;
            if ((tar != null && tar.hasFocus()) || tf.hasFocus()) {
                ret = true;
            } else if (pdlist != null && pdlist.isShowing()) {
                ret = true;
            } else if (calpanel != null && calpanel.isShowing()) {
                ret = true;
            } else if (taframe != null && taframe.isShowing()) {
                ret = true;

            } else {
                ret = false;
            }

        }
        if (lb != null) {
            if (lb.hasFocus()) {
                ret = true;
            }
        }

        return ret;
    }

    private void setFieldToolTipText() {

        String ttip = null;
        // Type 10005 adds one key of accells to the tooltip text.
        if (par.ttype == 10005) {
            if (tf != null) {
                ttip = par.tooltip;
                if (par.accells != null && par.accells.size() > 0 && !par.accells.isEmpty()) {
                    Enumeration en = par.accells.keys();
                    ttip += ", " + (String) en.nextElement();
                }
                if (!(ttip.equals(tf.getToolTipText()))) {
                    tf.setToolTipText(stringToToolTip(ttip));
                }
            }
        } else if (par.ftype == 45) {
            // Type 45 only gets a tooltip when state bit 0x400000 is set and the text is not
            // empty.
            if ((par.stateFlag & 0x400000) != 0) {
                if (par.tooltip.length() > 0) {
                    ttip = stringToToolTip(par.tooltip);
                    if (tf != null) {
                        tf.setToolTipText(ttip);
                    }
                    if (lb != null) {
                        lb.setToolTipText(ttip);
                    }
                }
            }


        } else if (par.ttype != 10015) {
            // With noToolTip set, ttip stays null, which clears the tooltips below.
            if (!frm.mpan.noToolTip) {
                ttip = stringToToolTip(par.tooltip);
            }
            String curttip = null;
            if (lb != null) {
                curttip = lb.getToolTipText();
                // Returning here also skips the tf update below when the label has no tooltip to
                // set or clear.
                if (ttip == null && curttip == null) {
                    return;
                } else if (ttip == null || !ttip.equals(curttip)) {
                    lb.setToolTipText(ttip);
                }
            }
            // Type 10018 keeps tf's tooltip untouched; tar only follows when tf's tooltip changes.
            if (tf != null && (par.ttype != 10018)) {
                curttip = tf.getToolTipText();
                if ((ttip == null && curttip != null) ||
                        (ttip != null && !(ttip.equals(curttip)))) {
                    tf.setToolTipText(ttip);
                    if (tar != null) {
                        tar.setToolTipText(ttip);
                    }
                }
            }


        }
    }

    public void setAccess() {

        mercawaredeb.traceln(4, "setAccess __START " + par.shortString());
        boolean flag = true;

        // Visibility needs bit 2 or 4 in faccess; without either, the field is hidden and nothing
        // else is set, except for a table cell or an editor.
        if ((par.faccess & 6) != 0) {
            if (!(isVisible())) {
                setVisible(true);
                mercawaredeb.traceln(4, "setAccess SET_VISIBLE: ");
            }
        } else if (!iscell && !iseditor) {
            setVisible(false);
            mercawaredeb.traceln(4, "setAccess SET_INVISIBLE ");
            return;
        }

        // Only faccess equal to 4 is read-only; any other visible value leaves the field editable.
        if (par.faccess == 4) {

            mercawaredeb.traceln(4, "setAccess SET_READ ");
            flag = false;
        }

        mercawaredeb.traceln(4, "setAccess flag=" + flag);

        switch (par.ttype) {
            case 10001:
                ((JTextField) tf).setEditable(flag);
                mercawaredeb.traceln(4, "setAccess ______t_text ");
                break;
            case 10004:
                break;

            case 10002:

                if (tar != null) {
                    // A text area in an editor, or with no frame, application or fonts, is always
                    // read-only; only outside an editor it is greyed.
                    if (iseditor || (frm == null || frm.apl == null || frm.apl.nonefonts)) {
                        ((JTextComponent) tar).setEditable(false);
                        if (!iseditor) {
                            ((JTextComponent) tar).setBackground(Color.lightGray);
                        }
                    } else {
                        ((JTextComponent) tar).setEditable(flag);
                    }
                }
                break;
            case 10003:
            case 10005:
            case 10008:
            case 10009:
            case 10018:
                tf.setEnabled(flag);
                mercawaredeb.traceln(4, "setAccess tf.isEnabled=" + tf.isEnabled());
                break;
            default:
                mercawaredeb.traceln(4, "setAccess __DEFAULT_DO_NOTHING ftype:"
                        + par.ftype);
        }
    }

    public void setFocusIntern() {

        mercawaredeb.traceln(3, "setFocusInternal __START editor="
                + iseditor + ", par:" + (par != null ? par.shortString() : "NULL"));

        if (par == null || frm == null ||
                tf == null || this.getParent() == null) {
            mercawaredeb.traceln(3, "setFocusInternal BREAK");
            return;
        }
        if (!tf.isVisible() && !(this.issubmask())) {
            mercawaredeb.traceln(3, "setFocusInternal BREAK");
            return;
        }

        if ((!par.isSubmask()) && (par.ttype != 10015)) {
            mercawaredeb.traceln(3, "setFocusInternal ____");
            Rectangle scrollrec = getBounds();

            // scrollRectToVisible takes this panel's own coordinates, so only the size comes from
            // getBounds; a 100x20 field asks for (-2,-4,104,28), a 2-pixel margin left and right
            // and 4 pixels above and below.
            scrollrec.x = -2;
            scrollrec.y = -4;
            scrollrec.height += 8;
            scrollrec.width += 4;
            this.scrollRectToVisible(scrollrec);
        }
        mercawareTable t = null;
        switch (par.ttype) {

            case 10008:
                mercawaredeb.traceln(3, "setFocusInternal mercawareconst.T_RADIO");
                tf.requestFocusInWindow();
                break;
            case 10015:
                mercawaredeb.traceln(3, "setFocusInternal mercawareconst.T_TABPD");
                ((mercawareTabbedPanel) tf).reqfocus();
                break;
            case 10002:
                mercawaredeb.traceln(3, "setFocusInternal mercawareconst.T_TAREA");
                if (tar != null) {
                    if (tar instanceof mercawareMultilineText) {
                        // While the multiline popup is open and the frame is not in edit status,
                        // the focus goes to the popup rather than the text area.
                        if (((mercawareMultilineText) tar).isPopupShown() && !frm.editStatus) {
                            ((mercawareMultilineText) tar).popupUpdate();
                            ((mercawareMultilineText) tar).popupRequestFocus();
                            break;
                        }
                    }
                    tar.requestFocus();
                }
                break;
            case 10006:

            case 10014:

                mercawaredeb.traceln(3, "setFocusInternal __submask ");
                if (tar == null) {
                    break;
                }
                int xrow = 0;
                // Tree, diagram and term panels take the focus in that order before the table; the
                // table is only focused while tf is visible.
                if (isTreeVisible()) {
                    mercawaredeb.traceln(3, "setFocusInternal __submask TreeVisible setFocus");
                    trpn.tree.setFocus();
                    break;
                }
                if (dpn != null && frm.isDiagVisible()) {
                    mercawaredeb.traceln(3, "setFocusInternal __submask DiagVisible setFocus");
                    dpn.setFocus();
                    break;
                }
                if (tpn != null && frm.isTermVisible()) {
                    mercawaredeb.traceln(3, "setFocusInternal __submask TermVisible setFocus");
                    tpn.setFocus();
                    break;
                }
                if (!tf.isVisible()) {
                    break;
                }
                t = (mercawareTable) tar;
                mercawaredeb.traceln(3, "setFocusInternal t.isEditing=" + ((JTable) tar).isEditing());
                if (!t.isEditing()) {
                    t.requestFocus();
                }
                int edrow, locsrow, locscol;
                // A pending cell wins over every other row choice and is used once, then cleared.
                if (t.scell != null) {
                    mercawaredeb.traceln(3, "setFocusInternal editsubmask __SEL_CELL row="
                            + t.scell.x + ", col=" + t.scell.y);
                    mercawaredeb.traceln(6, "setFocusInternal setFocusedCell("
                            + t.scell.x + "," + t.scell.y + ")");
                    t.setFocusedCell(t.scell.x, t.scell.y, false);

                    t.scell = null;

                    break;
                }
                int rowcount = t.getRowCount();
                if (rowcount != 0) {
                    int sindex = -1;
                    locsrow = getsrow();
                    locscol = getscol();

                    mercawaredeb.traceln(3, "setFocusInternal rowcount=" +
                            rowcount + " locsrow=" + locsrow + " locscol=" + locscol);

                    mercawaredeb.traceln(3, "setFocusInternal " + par.datainfo());
                    mercawaredeb.traceln(3, "setFocusInternal CURRENT " + sbinfo());
                    mercawaredeb.traceln(3, "setFocusInternal selectedRow="
                            + (par.selectedRow == null ? "-111" :
                            par.selectedRow.rowNummer +
                                    " isDirty=" + ((par.selectedRow.rowFlags & 2) != 0) +
                                    " isNotInDB=" + ((par.selectedRow.rowFlags & 4) != 0)));


                    // selcolumn is a one-shot request; it is reset to 0 even when no column index
                    // is found.
                    if (par.selcolumn > 0) {
                        locscol = par.getSelColIndex();
                        if (locscol >= 0) {
                            this.setscol(locscol);
                        }
                        par.selcolumn = 0;
                    }
                    if (par.selectedRow != null) {

                        sindex = par.dataNumToInd(par.selectedRow.rowNummer);

                        mercawaredeb.traceln(3, "setFocusInternal selectedRow.rowNummer="
                                + par.selectedRow.rowNummer);

                        xrow = par.selectedRow.rowNummer;

                        // Bit 2 marks a dirty row and bit 4 a row not yet in the database; either
                        // one moves the current row there, but only a dirty row is remembered as
                        // modline.
                        if ((par.selectedRow.rowFlags & 6) != 0) {
                            mercawaredeb.traceln(3, "setFocusInternal selectedRow j6.ROW_DIRTY");
                            if ((par.selectedRow.rowFlags & 2) != 0) {
                                t.modline = par.selectedRow.rowNummer;
                            }
                            mercawaredeb.traceln(3, "setFocusInternal sindex=" + sindex + " t.currow=" + t.currow);
                            t.currow = sindex;
                        }
                        // The selected row is consumed here, so a later focus call falls back to
                        // the scroll bar position.
                        par.selectedRow = null;

                    } else if (sb != null) {

                        mercawaredeb.traceln(3, "setFocusInternal___1 sb OK");
                        // Without a preselected row, the stored row is clamped into the rows the
                        // scroll bar shows; with value 10 and visible amount 5 it ends up between
                        // 10 and 14.
                        if (locsrow < sb.getValue()) {
                            mercawaredeb.traceln(3, "setFocusInternal___1 locsrow<sb.getValue");
                            locsrow = sb.getValue();
                        } else if (locsrow > (sb.getValue() + sb.getVisibleAmount() - 1)) {
                            mercawaredeb.traceln(3, "setFocusInternal___1 locsrow>" +
                                    "(sb.getValue()+sb.getVisibleAmount()-1)");
                            locsrow = sb.getValue() + sb.getVisibleAmount() - 1;
                        }

                        mercawaredeb.traceln(3, "setFocusInternal___1 reset new_locsrow=" + locsrow);

                        // A positive modline inside the loaded data range wins over the clamped
                        // row and scrolls the bar to it; outside that range, or when the server
                        // no longer marks its row dirty (saved), it is reset to -1.
                        if (t.modline > 0) {
                            if (t.modline >= par.getDataStart()
                                    && t.modline <= par.getDataEnd()
                                    && (par.dataNumToRow(t.modline).rowFlags & 2) != 0) {
                                if (t.modline != locsrow) {

                                    mercawaredeb.traceln(9, "setFocusInternal___1 reset to modline locsrow=" +
                                            locsrow + ", NEW_STATE " + sbinfo());
                                    t.oldadjust = t.modline;
                                    sb.setValue(t.oldadjust);
                                    locsrow = t.modline;
                                    mercawaredeb.traceln(3, "setFocusInternal___1 reset to modline locsrow=" + locsrow);
                                }
                            } else {
                                mercawaredeb.traceln(9, "setFocusInternal___1 INVALID modline");
                                t.modline = -1;
                            }
                        }
                        sindex = par.dataNumToInd(locsrow);

                        mercawaredeb.traceln(3, "setFocusInternal___1 locsrow=" + locsrow + " sindex=" + sindex);
                        if (sindex < 0) {
                            sindex = par.dataNumToInd(sb.getValue());

                            mercawaredeb.traceln(3, "setFocusInternal___1 new_sindex=" + sindex);
                        }
                    } else {

                        sindex = par.dataNumToInd(locsrow);

                        mercawaredeb.traceln(3, "setFocusInternal___2 locsrow="
                                + locsrow + " sindex=" + sindex);
                    }
                    // If the computed index is outside the table, the table's own selection is
                    // used, and row 0 as a last resort, so the index is always valid below.
                    if (sindex < 0 || sindex >= rowcount) {

                        mercawaredeb.traceln(9, "setFocusInternal___1 sindex<0");
                        sindex = t.getSelectedRow();
                        if (sindex < 0 || sindex >= rowcount) {
                            sindex = 0;
                        }
                    }

                    mercawaredeb.traceln(9, "setFocusInternal___5 selColumn="
                            + t.getSelectedColumn() + " selRow=" + t.getSelectedRow());
                    mercawaredeb.traceln(9, "setFocusInternal___5 setFocusedCell("
                            + sindex + "," + locscol + ")");

                    if (locscol < 0) locscol = 0;
                    edrow = sindex;
                    if (sb != null) {
                        JViewport vp = (JViewport) t.getParent();
                        Rectangle vprec = vp.getViewRect();
                        Rectangle frec = null;
                        Rectangle lrec = null;

                        // sindex is reused here for the first visible row; if that row is not
                        // loaded, the bar jumps to the data start and row 0 gets the focus.
                        sindex = par.dataNumToInd(sb.getValue());
                        if (sindex < 0) {
                            sindex = par.getDataStart();
                            sb.setValue(sindex);
                            edrow = 0;
                            sindex = 0;
                        }
                        frec = t.getCellRect(sindex, locscol, true);

                        // If the last visible row is not loaded, the first row's rectangle stands
                        // in, so the scroll target is one row high.
                        sindex = par.dataNumToInd(sb.getValue() + sb.getVisibleAmount() - 1);
                        if (sindex >= 0) {
                            lrec = t.getCellRect(sindex, locscol, true);
                        } else {
                            lrec = frec;
                        }

                        // a cell lying fully inside the viewport scrolls with the viewport's horizontal extent
                        if (frec.x >= vprec.x && (frec.x + frec.width) <= (vprec.x + vprec.width)) {
                            frec.x = vprec.x;
                            frec.width = vprec.width;
                        }
                        // The scroll target spans from the first to the last visible row, so the
                        // visible page stays in view as a whole.
                        frec.height = lrec.y + lrec.height - frec.y;
                        // This branch only runs when masknum bit 0x40000000 is clear and the last
                        // action was 2. It moves the bar to the row saved in xrow, and only if a
                        // selected row was consumed above.
                        if ((frm.mpan.par.masknum & 0x40000000) == 0 &&
                                frm.xxlastaction == 2) {


                            int i = 0;
                            Row lala = null;
                            if (xrow > 0) {
                                for (i = 0; i < par.tabData.size(); i++) {
                                    lala = (Row) par.tabData.get(i);
                                    if (lala.rowNummer == xrow) {
                                        break;
                                    }
                                }
                                par.selectedRow = lala;
                                frec = t.getCellRect(i + 1, 0, true);
                                if (t.isEditing()) {
                                    t.changeSelection(i, 0, true, false);
                                }
                                // The loop index is a position in tabData; adding the data start
                                // turns it back into a row number for the scroll bar.
                                xrow = i + par.getDataStart();
                                t.sb.setValue(xrow);
                            }
                        } else {
                            t.setFocusedCell(edrow, locscol, false);

                            t.scrollRectToVisible(frec);
                        }
                    } else {

                        t.setFocusedCell(edrow, locscol, false);
                    }

                    t.setNewToolTipText();
                }

                // This runs even for an empty table, so the page elements always reflect the
                // current rows.
                t.updatePageElems(true);
                if (!t.isEditing()) {
                    t.requestFocus();
                }
                break;
            default:
                mercawaredeb.traceln(3, "setFocusInternal --> default_case");
                // A date field (ftype 4) with a calendar always rebinds the calendar to this
                // field, and hands it the focus while the calendar is showing.
                if (par.ftype == 4 && calpanel != null) {
                    calpanel.setField(this);
                    if (calpanel.isShowing()) {
                        calpanel.setfocusintern();
                        break;
                    }
                }
                boolean rfiw = tf.requestFocusInWindow();
                mercawaredeb.traceln(3, "setFocusInternal rfiw="
                        + rfiw + " tf.hasFocus=" + tf.hasFocus() +
                        " focusOwner=" + mercawaredeb.clname(frm.getFocusOwner())
                        );
                mercawaredeb.traceln(4, "setFocusInternal focus: "
                        + frm.getFocusedComponent(frm));

                mercawaredeb.traceln(3, "setFocusInternal ____par.nofocus=" + par.nofocus);

                if (tf instanceof JTextField) {
                    JTextField jtf = (JTextField) tf;
                    Document doc = jtf.getDocument();
                    int len;
                    if (doc != null) {
                        len = doc.getLength();
                    } else {
                        len = jtf.getText().length();
                    }
                    mercawaredeb.traceln(3, "setFocusInternal ____getText[" +
                            jtf.getText() + "]"
                            );
                    if (jtf.isEditable()) {
                        // With nofocus set, select(len, 0) on a plain JTextField leaves the caret
                        // at the end with nothing selected. The flag is one-shot and is cleared
                        // here.
                        if (par.nofocus) {
                            mercawaredeb.traceln(3, "setFocusInternal ____tf.selectAll");
                            if (tf instanceof mercawareTextField) {
                                ((mercawareTextField) jtf).Select(len, 0);
                            } else {
                                jtf.select(len, 0);
                            }
                            par.nofocus = false;
                            break;
                        } else {
                            int pos = jtf.getCaretPosition();
                            mercawaredeb.traceln(3, "setFocusInternal ____1_tf.getCaretPos=" + pos);
                            // The caret is only moved when it lies outside 0..len; a caret inside
                            // the text stays where the user left it.
                            if (pos > len || pos < 0) {
                                jtf.setCaretPosition(len);

                                mercawaredeb.traceln(3, "setFocusInternal ____2_tf.getCaretPos=" +
                                        jtf.getCaretPosition());
                            }
                        }
                    } else {
                        // Read-only text shows from its start; an empty field is left alone.
                        if (len > 0) {
                            jtf.setCaretPosition(0);
                        }
                    }
                    break;
                }
        }
    }

	/**
	 * set pulldown window height
	 */
	void setPDListHeigth(Component c)
	{
		if(c == null)
			return;
		int lph = 0, lpw = 0, lh = 0, lw = par.tfW, sbwidth = 0;
		int scrollBarWidth = 0;

		Point p = SwingUtilities.convertPoint(tf,0,par.tfH,frm);


		Insets fins = frm.getInsets();
		lph = frm.getHeight() - fins.bottom;
		lpw = frm.getWidth() - fins.left;

        mercawaredeb.traceln(7,"setPDListHeigth Titel:" + par.title + "; lph=" + lph + ";");

		if(c instanceof mercawarePDList)
		{
			mercawarePDList pdl = (mercawarePDList)c;
			Insets ins;

			pdl.getVerticalScrollBar();
			scrollBarWidth = UIManager.getInt("ScrollBar.width");
			if(scrollBarWidth <= 0)
				scrollBarWidth = 16;

			int tmpwidth = (int)pdl.list.getPreferredSize().width;
			if(tmpwidth > lw)
				lw = tmpwidth;

			if(par.ftype == 5)
			{
				lh = (int)((pdl.list.getPreferredSize().height / pdl.list.getModel().getSize())
							* 10 + 2);
				sbwidth = scrollBarWidth;
			}
			else
			{
				lh = (int)(pdl.list.getPreferredSize().height + 2);
			}

			if(pdl.getViewportBorder() != null)
			{
				ins = pdl.getViewportBorder().getBorderInsets(pdl.getViewport());
				lh += ins.top + ins.bottom;
			}

			mercawaredeb.traceln(7,"setPDListHeigth Titel:" + par.title + "; lh=" + lh + "; px=" + p.x + "; py=" + p.y);
			mercawaredeb.traceln(7,"setPDListHeigth pdl.list.PrefSize=" + pdl.list.getPreferredSize());

			if(p.y + lh > lph)
			{
				mercawaredeb.traceln(7,"setPDListHeigth PreferredSize 1");
				p.y = p.y - par.tfH - lh;

				if(p.y < 0)
				{
					mercawaredeb.traceln(7,"setPDListHeigth PreferredSize (p.y[" + p.y + "]<0)");
					p.y = p.y +  par.tfH + lh;
					lh = lph - p.y;
					sbwidth = scrollBarWidth;
				}//end if p.y < 0
			}//end if p.y + lh > lph

			mercawaredeb.traceln(7,"setPDListHeigth sbwidth=" + sbwidth);
			lw += sbwidth;
			if(p.x + lw > lpw)
			{
				p.x = Math.max(0,lpw - lw);
			}

			pdl.setBounds(p.x - fins.left,p.y - fins.top,lw,lh);
			mercawaredeb.traceln(7,"setPDListHeigth pdl.Size=" + pdl.getSize() + ";");
		}
		else if(c instanceof mercawareCalendar
			|| c instanceof mercawareTextAreaWindow)
		{
			mercawareTypes.setPDLocation(frm,c,tf,par);
		}
		mercawaredeb.traceln(8,"setPDListHeigth lh=" + lh + "; x=" + p.x + "; y=" + p.y);
		mercawaredeb.traceln(8,"setPDListHeigth tfH=" + par.tfH + "; lph=" + lph);
		return;
	}

//setPDListHeigth

    public void cleanall()
    {
        cleanall(true);
    }

    /**
     * hides the open pulldown list, calendar or text area window
     */
    public void cleanall(boolean setfocus)
    {
        mercawaredeb.traceln(5,"cleanall __START");

        if(setfocus && tf != null)
            tf.requestFocus();

        Container par = null;

        if(pdlist != null)
        {
		    pdlist.setVisible(false);
        }
        else if(calpanel != null)
        {
            calpanel.setVisible(false);
            calpanel.setField(null);
            mercawaredeb.traceln(3,"cleanall set_calpanel=NULL");
            calpanel = null;
        }
        else if(taframe != null)
        {
		    taframe.setText("");
			taframe.setField(null);
		    taframe.setVisible(false);
			taframe = null;
        }

    }

    /**
     * remove popup menus
     */
    public void removePopups()
    {
	    popup = null;
    	contmenu = null;
    }

	/**
	 * inserts menu items into a popup menu or the pulldown list
	 */
	private void setPopupItems(boolean ispopup,int selmode)
    {
        mercawaredeb.traceln(7,"setPopupItems __START");

        if(iscell && !iseditor)
            return;

        JMenuItem mi;
        Vector vecData = null;
        Row row;
        String tmpstr;
		boolean visibleState = false;

        int size = par.getDataSize();
        int i = 0;

        mercawaredeb.traceln(7,"setPopupItems tabData.size:" + par.getDataSize());

        if(!ispopup && pdlist != null)
        {
            mercawaredeb.traceln(7,"setPopupItems (" + (pdlist != null) + ")SET pdlist=NULL " + sprint());
			visibleState = pdlist.isShowing();
            pdlist.setVisible(false);
            pdlist.field = null;
			pdlist = null;
        }

        if(size > 0)
        {
            if(ispopup)
                popup = new JPopupMenu();
            else
                vecData = new Vector(size);

            for(i = 0; i < size; i++)
            {
                row = (Row)par.tabData.get(i);
                tmpstr = ((Cell)row.get(0)).text;
                if(ispopup)
                {
                    if(row.rowNummer != 0)
                    {
                        mi = popup.add(tmpstr);
                        mi.setFont(par.font);
                        mi.setActionCommand(String.valueOf(row.rowNummer));
                        mi.addActionListener(new tgbmiActionListener(this));
                    }
                    else
                    {
                        popup.addSeparator();
                    }
                }
                else
                {
                    vecData.add(row);
                }
            }//end for

            if(vecData != null)
            {
                mercawaredeb.traceln(7,"setPopupItems pdlist_NEW: " + sprint());
                pdlist = new mercawarePDList(this,selmode);
				pdlist.list.setListData(vecData);
				if(visibleState && !iseditor)
				{
        			showPD(0);
				}

                mercawaredeb.traceln(7,"setPopupItems par:" + par.shortString());
                mercawaredeb.traceln(7,"setPopupItems vecData=" + vecData);
            }

        }//end if size > 0
    }

//setPopupItems
	
	private void setTimeItems()
	{
		if(frm.timeitems == null)
			frm.timeitems = mercawareTypes.getTimeItemsList(frm.mpan.par.mtimemod
                                                            ,frm.mpan.par.mtimestep);

		if(pdlist == null)
        {
           pdlist = new mercawarePDList(this,0);
        }
        pdlist.list.setListData(frm.timeitems);
        pdlist.list.setVisibleRowCount(10);

        mercawaredeb.traceln(8,"setTimeItems frm.timeitems.size=" + frm.timeitems.size() + ";");
	}

//setTimeItems

	/**
	 * inserts menu items into a menu
	 */
	private void setMenuItems(JMenu m)
    {
        mercawaredeb.traceln(8,"setMenuItems __START");

        int size = par.getDataSize();
        JMenuItem mi;
        Row row;
        ImageIcon ico;
        String tmptext;
        boolean enabled = true;

        if(par.ftype == 64)
        {
			m = frm.menubar.openProgMenu(size,par);
			if((par.faccess & 2) == 0)
				enabled = false;
        }
		else
		{
        	m.removeAll();
		}

        mercawaredeb.traceln(3,"setMenuItems enabled=" + enabled);

        if(size > 0)
        {
            Font f = frm.menubar.getFont();
			ActionListener mial = new tgbmiActionListener(this);
            for(int i = 0; i < size; i++)
            {
                row = (Row)par.tabData.get(i);
                if(row.rowNummer != 0)
                {
                    tmptext = ((Cell)row.get(0)).text;
                    mi = m.add(tmptext);

                    mi.setFont(f);
                    if(row.rowImage != null)
                    {
						mercawareTypes.getIconFromHash(frm,row.rowImage,null,false);
                        ico = mercawareTypes.iconFromHash(frm,row.rowImage,frm,true,true);
                        mi.setIcon(ico);
                    }
					if(enabled)
					{
                    	mi.setActionCommand(String.valueOf(row.rowNummer));
						mi.addActionListener(mial);
					}
					else
						mi.setEnabled(false);

					if(par.ftype != 10)
					{
					}
                }
                else
                    m.addSeparator();
            }//end for

			m.addKeyListener(new mppKeyListener(frm));
        }//end if size > 0

		if(par.ftype == 64)
		{
			frm.menubar.closeProgMenu(size);
		}

        if(par.ftype == 10
           && frm.ListPanel != null)
        {
            frm.ListPanel.list.setlistdata(par.tabData);
        }


    }

//setMenuItems

    /**
	 * creates and adds toggle buttons (radio or checkbox) to the panel
	 */
    private void setToggleButtons()
    {
        Row row = null;
        JToggleButton tb = null;
        int i,size;
        ActionListener al = null;
        standardMouseListener sml = null;

        bgroup = new ButtonGroup();

        tf.removeAll();
        size = par.getDataSize();

        if(par.ttype == 10008)
        {
            al = new tgbmiActionListener(this);
			sml = new standardMouseListener(frm);
        }

        for(i = 0; i < size; i++)
        {
            row = (Row)par.tabData.get(i);
            if(par.ttype == 10008)
            {
                tb = new JRadioButton(((Cell)row.get(0)).text);
                ((JRadioButton)tb).setModel(new mercawareToggleButtonModel());
                tb.addKeyListener(rbKeyList);
                bgroup.add(tb);
            }
            else
            {
                tb = new mercawareCheckBox();
                ((mercawareCheckBox)tb).initEssCheckBox(this,((Cell)row.get(0)).text,false);
            }

            if(!iscell || iseditor)
            {
                tb.addFocusListener(focList);
                if(al != null)
                {
                    tb.addActionListener(al);
                    tb.addMouseListener(sml);
                }
            }

            // checkbox names drop the selection flag bit
            tb.setName(Integer.toString((par.ttype == 10009) ? (row.rowNummer & 0xbfffffff)
                                                             :  row.rowNummer));
            tb.setFocusPainted(false);
            tf.add(tb);

            mercawaredeb.traceln(9,"setToggleButtons __tb.getText=" + tb.getText() + ";");
            mercawaredeb.traceln(9,"setToggleButtons __tb.getName=" + tb.getName() + ";");
            mercawaredeb.traceln(9,"setToggleButtons __tb: " + tb + "\n");
        }//end for

        par.stateFlag |= 0x10;
    }

//setToggleButtons

	/**
	 * updates font, icon size and opacity of the toggle buttons
	 */
	private void updateToggleButtons()
	{
		int i=0,xposit=0;
		Dimension dim = null;
		JToggleButton tb = null;
		int rbheight = par.tfH;

		Component children[] = tf.getComponents();
		for(i = 0; i < children.length; i++)
		{
			if(children[i] instanceof JToggleButton)
			{

				tb = (JToggleButton)children[i];

				tb.setFont(par.font);

				if(par.ttype == 10009)
				{
					chBoxIcon icon = (chBoxIcon)tb.getIcon();
					icon.setSize(rbheight);
					tb.setBackground(tf.getBackground());
				}
				dim = tb.getPreferredSize();
				tb.setOpaque(false);

				xposit += dim.width;
			}
		}
	}

//end updateToggleButtons

    /**
    *  set selection for radiobutton group
    */
    private void selectRadioButton()
    {
		Enumeration en;
        JRadioButton rb = null;

        mercawaredeb.traceln(3,"selectRadioButton __START contents[" + par.contents
                            +"] selectedRow=" + ((par.selectedRow != null)
												?  par.selectedRow.rowNummer : -1));

		String cont = null;

        if(!iscell && !iseditor)
        {
            if(par.selectedRow != null)
            {
                cont = "" + par.selectedRow.rowNummer;
            }
        }
        else
            cont = par.contents;

		if(cont == null)
		{
			mercawaredeb.traceln(3,"selectRadioButton BREAK selection is null iscell=" + iscell 
		    					  + " iseditor=" + iseditor
                                  + " contents[" + par.contents
                                  +"] selectedRow" + ((par.selectedRow != null)
                                  ?  par.selectedRow.rowNummer : -1));
			return;
		}

        mercawaredeb.traceln(3,"selectRadioButton cont[" + cont + "]");
		en = bgroup.getElements();

		while(en.hasMoreElements())
		{
            rb = (JRadioButton)en.nextElement();

            if(cont.equals(rb.getName()))
            {
                rb.setSelected(true);
                mercawaredeb.traceln(3,"selectRadioButton SET_SELECTION rb: "
                                        + rb.getName() + "[" + rb.getText() + "]");

                break;
            }
        }
    }

    /**
    *  set selection for checkbox
    */
    String checkBoxesSelection(int acttype)
    {
        mercawaredeb.traceln(8,"setCheckBoxesSelection ________START: ");
        String ret = null;
		int i,j,size;
		Row row;
		JCheckBox cb = null;

		Component children[] = tf.getComponents();
		size = par.getDataSize();

		for(j = 0; j < children.length; j++)
		{
		 	if(children[j] instanceof JCheckBox)
		 	{
                cb = (JCheckBox)children[j];

                if(acttype == 1)
                {
                    if (((JCheckBox)children[j]).isSelected())
                    {
                        if(ret == null)
                            ret = "";
                        else
                            ret += "\u0001";

                        ret += (children[j]).getName();
                    }//end if isSelected
                }
                else
                {
                    for(i = 0; i < size; i++)
                    {
                        row = (Row)par.tabData.get(i);
                        if((row.rowNummer & 0xbfffffff) == Integer.parseInt(cb.getName()))
                        {
                            if((row.rowNummer & 0x40000000) != 0)
                            {
                                cb.setSelected(true);
                                mercawaredeb.traceln(8,"setCheckBoxesSelection SET_SELECTION: "
                                                        + (row.rowNummer & 0xbfffffff) );
                                break;
                            }//end if

                            cb.setSelected(false);
                        }
                    }//end for_i
                }//end else
            }//end if
        }//end for_j

        return(ret != null ? ret : "");
    }

//end checkBoxesSelection

	public void resetComponet(Border cb,Font font)
	{
		boolean newfont = false;

		setBorder(cb);

		if(tf != null)
		{
			if(!tf.getFont().equals(font))
			{
				tf.setFont(font);
				newfont = true;
        	}

			Color newc = new Color(par.fgcolor);
			if(!newc.equals(tf.getForeground()))
			{
                    tf.setForeground(newc);
			}
        }

		if(tar != null)
		{
			if(newfont || !tar.getFont().equals(font))
			{
				tar.setFont(font);
				newfont = true;
			}
		}
		if(taframe != null && newfont)
		{
			taframe.setFont(font);
		}
	}

//END resetComponet

	/**
	 * set border for component
	 */
    private void setborder()
    {
        mercawaredeb.traceln(8,"setborder ___START(force=" + ((par.flags & 4) != 0)
                               + ")" + sprint());

        if(par.fieldypos < 0 || par.ttype == 10011
           || tf == null)
        {
            mercawaredeb.traceln(7,"setborder BREAK tf=" + (tf != null)
									+ " fieldypos=" + par.fieldypos);
            return;
        }

        Border colbrd = null;
        Border defbrd = null;
        Border curbrd = null;

        if(!frm.editStatus)
        {
            if((par.stateFlag & 0x200) == 0)
            {
                mercawaredeb.traceln(4,"setborder BREAK none mercawareconst.ST_BRD");
                return;
            }

            if((par.isact & 0x40) != 0)
            {
                mercawaredeb.traceln(3,"setborder isact.OS_JAVAERRF par:" + par.sprint());
                colbrd = mercawareTypes.rdborder;
            }
            else
            {
                if((par.flags & 4) != 0)
                {
                    mercawaredeb.traceln(8,"setborder flags.OS_FORCE");
                    colbrd = (iscell ? mercawareTypes.buborder : mercawareTypes.bluelineborder);
                }
                else
                {
                    mercawaredeb.traceln(8,"setborder default");

                    colbrd = mercawareTypes.emptyborder;
                }
            }

            //--- sets border for label- & button-field
            if((this.fbt != null) || startLb != null
               || erbt != null)
            {
                defbrd = mercawareTypes.createBorder(0,par.brdtype,par.brdth,par.brdcolor
                                         ,par.flags,mercawareTypes.elborder);

                if(this.fbt != null)
                    this.fbt.setBorder(defbrd);
                else if(erbt != null)
                    erbt.setBorder(defbrd);
                else
                    startLb.setBorder(defbrd);
            }

            if(iscell)
            {
                defbrd = (par.ttype == 10004)
                          ? mercawareTypes.arrowemptyborder
                          : mercawareTypes.emptyborder;
            }
            else
            {
				int fbt;
				if(par.ttype == 10015)
				{
                	mercawaredeb.traceln(3,"setborder mercawareconst.T_TABPD");
					fbt = 1;
				}
				else
					fbt = 0;

                defbrd = mercawareTypes.createBorder(fbt,par.brdtype,par.brdth,par.brdcolor
                                         ,par.flags,fdefborder);

                if(par.ttype == 10004
					|| par.ttype == 10012 )
                {
                    defbrd = BorderFactory.createCompoundBorder(defbrd,mercawareTypes.arrowemptyborder);
                }
                mercawaredeb.traceln(4,"setborder defbrd: " + defbrd);
            }
        }
        else
        {
            if(this == frm.mpan.par.focusedObj)
            {
                    colbrd = mercawareTypes.rdborder;
            }
            else
                    colbrd = mercawareTypes.blborder;


          defbrd = (par.ttype == 10004)
                      ? mercawareTypes.arrowemptyborder
                      : mercawareTypes.emptyborder;

          if(par.ttype != 10016)
            par.frtype = -1;

        } //end else !frm.editStatus

        mercawaredeb.traceln(8,"setborder colbrd: " + colbrd);
        mercawaredeb.traceln(8,"setborder defbrd: " + defbrd);

        curbrd = BorderFactory.createCompoundBorder(colbrd,defbrd);

        mercawaredeb.traceln(8,"setborder curbrd: " + curbrd);

        tf.setBorder(curbrd);
    }

//setborder

    public void resetBorderColor()
    {
        mercawaredeb.traceln(9,"resetBorderColor __START");
        if((par.isact & 0x40) == 0)
           return;

        if(!(iscell))
        {
            par.isact &= ~0x40;
            par.stateFlag |= 0x200;

            setborder();
        }
    }

    /**
     * With no old parameters nothing is compared. Every path that does have par.oldpar destructs
     * it and sets it to null, so a second call without new old parameters takes the early branch.
     */
    private void compareParam()
    {
        mercawaredeb.traceln(4, "compareParam __START par:"+par.sprint());
        
        if(par.oldpar==null)
        {
            // -2 sets every bit except bit 0, as the Update_ALL trace says. It is only applied
            // outside edit status when the sign bit is set.
            if(!frm.editStatus&&(par.stateFlag&0x80000000)!=0)
            {
                par.stateFlag=-2;
                mercawaredeb.traceln(8,"compareParam Update_ALL");
            }    

            // This is the early-path twin of the launch check at the end of the method. Here
            // tolaunch is set without any compare.
            if(par.ftype==56&&(par.flags&0x10000000)!=0&&!iscell&&!iseditor)
            {
                mercawaredeb.traceln(4,"compareParam OS_PROGRAM set tolaunch without compare");
                tolaunch=true;
            }
            
            // && binds tighter than ||, so this reads: type 10012, or type 10009 with at least one
            // data row.
            if(par.ttype==10012||par.ttype==10009&&par.tabData.size()>0)
                par.selection = par.selectionToString(mercawareTypes.getSelectedIndices(par)); 
            return;
        }
        
        int i, osize;
                
        // With both tf and lb null the field counts as invisible. Everything is flagged and the
        // old parameters are dropped unexamined.
        if(tf==null&&lb==null) // invis
        {
            mercawaredeb.traceln(4,"compareParam Is_Empty SET_ST_ALL ");
            par.stateFlag=-2;      
            par.oldpar.destruct();
            par.oldpar=null;
            return;
        }         
        
        mercawareFPar opar=par.oldpar;
        
        mercawareFPar npar=par;
        
        Point p;
        
        boolean knew=false, // old and new key
                dnew=false, // old and new data
                snew=false; // old and new selection
        
        int bef,aft,index;
        
        // Only bits 0x18000000 survive from the incoming flags. Every other bit is re-derived by
        // the comparisons below.
        npar.stateFlag&=0x18000000;
        
        npar.focelems=opar.focelems;
        npar.nofocus=opar.nofocus;
        
        if(opar.faccess!=npar.faccess)
        {   
            npar.stateFlag|=0x40;
            // When the old access value was below 2 everything is flagged. A non-submask stops
            // here. A submask keeps going with bits 0x310002 cleared, so those bits come only from
            // the data compare.
            if(opar.faccess<2)
            {
                npar.stateFlag=-2;
                if(!npar.isSubmask())
                {
                    npar.oldpar.destruct();
                    npar.oldpar=null;
                    return;
                }    
                else 
                   npar.stateFlag&=~0x310002;                     
            }   
        }
        else 
        if(tf instanceof mercawareButton&&
           npar.ttype==10005)
        {
            mercawaredeb.traceln(9,"compareParam 2.1 WRITE="+((npar.faccess&2)!=0)+", mercawareButton="+
                         (tf instanceof mercawareButton)+", isEnabled="+tf.isEnabled());


            // Bit 2 of faccess must match the button's enabled state. Either mismatch marks 0x40.
            if((npar.faccess&2)!=0&&!tf.isEnabled()||
               (npar.faccess&2)==0&&tf.isEnabled())
                    npar.stateFlag|=0x40;
        }    
        
        if(opar.isedit!=npar.isedit)
            npar.stateFlag|=0x4000000;

        // 0x200 is set on every compare, whatever else changed.
        npar.stateFlag|=0x200;
        if(opar.isact!=npar.isact)
            npar.stateFlag|=0x220;

        if(opar.tlcolor!=npar.tlcolor) 
            npar.stateFlag|=0x2000000;            
        
         // cells ....
        if(opar.spos!=npar.spos) 
            npar.stateFlag|=0x1000;
        // title .....
        if(opar.titlepos!=npar.titlepos)
            npar.stateFlag|=0x10;
            
        p=this.getLocation();    
        // Position counts as changed if the stored coordinates differ, or if the component's real
        // location differs from pnX/pnY.
        if(opar.fieldxpos==npar.fieldxpos&&npar.pnX==p.x)
        {
            if(opar.fieldypos!=npar.fieldypos||  npar.pnY!=p.y)
                npar.stateFlag|=0x10;
        } else npar.stateFlag|=0x10;
        
        if(opar.fvislen!=npar.fvislen)
            npar.stateFlag|=0x10;

        if(opar.fieldheight!=npar.fieldheight||opar.hassr!=npar.hassr)
            npar.stateFlag|=0x10; 
            
        if(opar.ftitlelen!=npar.ftitlelen)
            npar.stateFlag|=0x10;
            
        mercawaredeb.traceln(9,"compareParam befor compare flags");
        if(opar.flags!=npar.flags)
        {
            npar.stateFlag|=0x20;
            mercawaredeb.traceln(9,"compareParam (flags) st_flags->CHANGED\n");
        }    
        else
        if(opar.frtype!=npar.frtype)
        {
            mercawaredeb.traceln(9,"compareParam (frtype) st_flags->CHANGED\n");
            npar.stateFlag|=0x220;
        }    
        
        if(opar.bgcolor!=npar.bgcolor||
           opar.robgcolor!=npar.robgcolor)
            npar.stateFlag|=0x80000;    
        if(opar.fontheight!=npar.fontheight)
            npar.stateFlag|=0x10;
            
        if(opar.falign!=npar.falign)
            npar.stateFlag|=0x800000;
            
        if(opar.brdtype!=npar.brdtype||
           opar.brdth!=npar.brdth||
           opar.brdcolor!=npar.brdcolor)
            npar.stateFlag|=0x200;
        
        if(npar.ttype==10018)
        {
            if(opar.orient!=npar.orient)
                 npar.stateFlag|=0x800000;
            if(opar.minvalue!=npar.minvalue||opar.maxvalue!=npar.maxvalue||
               opar.step!=npar.step)
                 npar.stateFlag|=2;
        }
        
        // Precedence: (neither 10009 nor 10015, or no data) and (not 10003 or a cell) and contents
        // differ. Tables that have data are left to the row compare below.
        if((npar.ttype!=10009&& npar.ttype!=10015||
            npar.getDataSize()<=0)
           &&
           (npar.ttype!=10003||iscell)
           &&
           !opar.contents.equals(npar.contents))
                                                  npar.stateFlag|=2;      
        if(!opar.audio.equals(npar.audio))         npar.stateFlag|=0x20000;
        if(!opar.title.equals(npar.title))         npar.stateFlag|=4;
                                                 
    
                        
        if(npar.ttype==10011)
            npar.stateFlag|=0x10|0x2000;
        else if(opar.imnam.equals(npar.imnam)&&(opar.flags&0x40000000)==0)
        {
             if(npar.ttype==10005&&
                mercawareTypes.isPageAction(npar.action)&&
                (npar.faccess&2)!=0&&
                opar.action!=npar.action)
             {
                    mercawaredeb.traceln(8, "compareParam new action par:"+par.sprint());
                    npar.stateFlag|=0x2000;
             }    
       }
       else                                        npar.stateFlag|=0x2000;

       if(!mercawareFPar.compareAccells(opar.accells, npar.accells))
                                                   npar.stateFlag|=0x4000;
       if(!opar.tooltip.equals(npar.tooltip))      npar.stateFlag|=0x400000;                                           
                                                 
        if(npar.isSubmask()) // table
        {
           if(opar.textcolumns!=npar.textcolumns)
           {  
              mercawaredeb.traceln(3,"compareParam NEW textcolumns("+opar.textcolumns+"/"+npar.textcolumns+")");

              npar.stateFlag|=0x4000000;
              npar.stateFlag|=2;
           }   
           
           // A null list and an empty list are treated the same.
           boolean neu=npar.menuItems==null||npar.menuItems.size()==0, 
                   alt=opar.menuItems==null||opar.menuItems.size()==0; 
           
           mercawaredeb.traceln(4,"compareParam menuItems neu="+neu+", alt="+alt);

           if(neu!=alt)                                    npar.stateFlag|=0x80;
           else if(!neu&&!alt)
           {
              mercawaredeb.traceln(4,"compareParam menuItems neu.size="+npar.menuItems.size()+", alt.size="+opar.menuItems.size());     
           
              if(npar.menuItems.size()==opar.menuItems.size())
              {
                 for(int y=0, size=npar.menuItems.size(); y<size; y++)
                 {
                     if(!npar.menuItems.get(y).equals(opar.menuItems.get(y)))
                     {
                       mercawaredeb.traceln(4,"compareParam menuItems ["+y+"] old :"+
                                       ((mercawareMenuItem)opar.menuItems.get(y)).print());      
                       mercawaredeb.traceln(4,"compareParam menuItems ["+y+"] new :"+
                                       ((mercawareMenuItem)npar.menuItems.get(y)).print());                  
                       npar.stateFlag|=0x80;
                       break;
                     }  
                 }   
              }   
              else                                         npar.stateFlag|=0x80;
           }
                                                                              
        } //isSubmask   
        
        // If only one header is null the reference compare marks a change. If both are null there
        // is no header change.
        if(opar.tabHeader!=null&& npar.tabHeader!=null)
        {
           if(opar.tabHeader.maskNummer!=npar.tabHeader.maskNummer)
              knew=true;
           else   
           if(opar.tabHeader.size()==npar.tabHeader.size())
           {
              Object       nrowcols, 
                           orowcols;
              String       dummy="";
                               
              for(i=0, osize=opar.tabHeader.size(); i<osize; i++)
              {
                 orowcols=opar.tabHeader.get(i);
                 nrowcols=npar.tabHeader.get(i);

                 if(orowcols!=null&&orowcols.equals(new Object[]{dummy, nrowcols}))
                 {
                    if(!knew&&orowcols!=null&&!((mercawareColPar)orowcols).equColPars(nrowcols))
                       knew=true;
                 }   
                 else
                 {
                      dnew=true;
                      knew=true;
                      break;
                 }  
              } // for    
           }   
           else                                              knew=true;
        }  
        else 
        if(opar.tabHeader!=npar.tabHeader)                   knew=true;
 
        Row nd,od;
       
        nd=null;
        od=null;
        
        // neu and alt are true when the new or old data is invalid. If both are invalid, nothing
        // is compared.
        boolean neu=!npar.isdatavalid(),
                alt=!opar.isdatavalid();
        
        // Tree tables always count as new data, with no row compare.
        if(par.isSubmask()&&(par.tabtype&0x20)!=0)
        {
           mercawaredeb.traceln(3,"compareParam T_TREE npar.tabData.size="+npar.tabData.size());
           dnew=true;   
        }
        else
        if(dnew||alt&&neu)
           mercawaredeb.traceln(4,"do nothing");
        else   
        if(alt!=neu)
        {
           mercawaredeb.traceln(4,"compareParam alt!=neu");  
           dnew=true;  
        }   
        else
        if(opar.isSubmask()&&npar.rowtomerge)
        {
           mercawaredeb.traceln(3,"compareParam ndata.size="+npar.tabData.size()+", odata.size="+opar.tabData.size());
           
           bef=aft=0; index=-1;

           Row r;
           
           // merge the new rows into the old row list, ordered by row number
           for(i=0; i<npar.tabData.size(); i++)
           {
               nd=(Row)npar.tabData.get(i);
               int y;
               for(y=0; y<opar.tabData.size(); y++)
               {
                  od=(Row)opar.tabData.get(y);
                    
                  if(nd.rowNummer==od.rowNummer)
                  {
                    od=(Row)opar.tabData.remove(y);
                    opar.tabData.add(y,nd);

                    if(opar.isedit||!od.cellsEquals(nd)) dnew=true;
                    break;
                  }       
                  else if(nd.rowNummer<od.rowNummer)
                  {
                     opar.tabData.add(y,nd);
                     bef++;
                     break;
                  }
               } // for y   
               // y reaches the size only when no row matched and none was larger. A replace or
               // insert breaks out with y below the size.
               if(y==opar.tabData.size())
               {
                  opar.tabData.add(nd);
                  aft++;
               }   
           } // for i

           mercawaredeb.traceln(4,"compareParam NEW opar.data.size="+opar.tabData.size());

           // Example: bef=2, aft=1 gives bef=3. The old length L grew to L+3, so dropping 3 rows
           // from the tail restores L. If aft is larger, the rows are dropped from the head
           // instead. If bef equals aft, only bef tail rows are dropped.
           if(bef>aft) bef+=aft; else if(aft>bef) aft+=bef;

           mercawaredeb.traceln(4,"compareParam bef="+bef+", aft="+aft);
           if(bef>0)
              for(int y=bef; y>0; y--)
              {
                 r=(Row)opar.tabData.remove(opar.tabData.size()-1);
                 mercawaredeb.traceln(4,"compareParam REMOVE_BEF row="+r.rowNummer);
              }   
           else
           if(aft>0)     
              for(int y=0; y<aft; y++)
              {
                 r=(Row)opar.tabData.remove(0);
                 mercawaredeb.traceln(4,"compareParam REMOVE_AFT row="+r.rowNummer);
              }  
           mercawaredeb.traceln(4,"compareParam lastIndex="+index+", new_size="+opar.tabData.size());
                   
           // The new parameters take over the merged list itself.
           npar.tabData=opar.tabData;
           // Rows added on both sides count as new data even when no cell changed.
           if(!dnew&& bef>0&&aft>0)
              dnew=true; 
  
        } 
        else 
        {
           mercawaredeb.traceln(4,"compareParam knew="+knew);

           // Equal sizes are compared row by row in position order. Any size difference is new
           // data.
           if(opar.tabData.size()==npar.tabData.size())
           {
              mercawaredeb.traceln(4,"compareParam BY_CELLS");

              for(int x=0, size=opar.tabData.size();x<size; x++)
              {
                 nd=(Row)npar.tabData.get(x);
                 od=(Row)opar.tabData.get(x);
                 // Bit 30 (0x40000000) is masked out, so row numbers differing only there still
                 // match.
                 if((od.rowNummer&0xbfffffff)!=(nd.rowNummer&0xbfffffff))
                 {
                    mercawaredeb.traceln(4,"compareParam BY_CELLS i="+x);
                    dnew=true;
                    break;
                 }   
                 if(!od.cellsEquals(nd))
                 {
                    dnew=true;
                    break;
                 }
              } 
         
              mercawaredeb.traceln(4,"compareParam 3 datenew="+dnew);

                  
              // With data unchanged, multi-select types recompute the selection string and always
              // mark the selection new. Other types mark it new if either side has a selected row.
              if(!dnew)  
                 if(opar.ttype==10012|| (opar.ttype==10009&&npar.tabData.size()>0))
                 {
                    npar.selection = npar.selectionToString(mercawareTypes.getSelectedIndices(npar)); 
                    snew=true;
                    mercawaredeb.traceln(4,"compareParam MSELECT old_selection["+opar.selection+"] new_selection["+npar.selection+"]");    
                 }
                 else
                {
                    snew=opar.selectedRow!=null||npar.selectedRow!=null;
                    mercawaredeb.traceln(4,"compareParam NOT MSELECT snew="+snew);  
                }
           }
           else 
           {
               dnew=true;
               mercawaredeb.traceln(4,"compareParam osise="+opar.tabData.size()+" nsize="+npar.tabData.size());
           }  
        }  

        // datastart follows the first row's number, including after a merge.
        if(npar.isSubmask()&&npar.tabData.size()>0)
        {
           npar.datastart=((Row)npar.tabData.get(0)).rowNummer;
           mercawaredeb.traceln(4,"compareParam datastart="+npar.datastart); 
        }   
        // Changes cascade: a new header forces new data, and new data forces a new selection.
        if(knew)
        {       
             npar.stateFlag|=0x100000;
             dnew=true;
             mercawaredeb.traceln(4,"compareParam HEADER_NEW");              
        } 
        if(dnew)
        {       
             npar.stateFlag|=2;
             npar.stateFlag|=0x200000;
             snew=true;
             mercawaredeb.traceln(4,"compareParam DATA_NEW");              
        }          
        if(snew)    
        {     
            npar.stateFlag|=0x10000;     
            mercawaredeb.traceln(4,"compareParam SELECTION_NEW");
        }     
        
        mercawaredeb.traceln(3,"compareParam SUBMASK knew="+knew+", dnew="+dnew+", snew="+snew);
        
        par.oldpar.destruct();
        par.oldpar=null;

        // Types 10011 and 10015 take their fonts from frm.mpan. If the resulting font differs from
        // the component's, or there is no component, 0x8000012 is set.
        if(par.ttype==10011||par.ttype==10015)
        {
           mercawaredeb.traceln(3,"compareParam mercawareconst.T_ERROR org tfontname="+par.tfontname+" fonttype="+par.fonttype);
           mercawaredeb.traceln(3,"compareParam mercawareconst.T_ERROR mpan oldefont="+frm.mpan.oldefont+" oldeftype="+frm.mpan.oldeftype+" oldefsize="+frm.mpan.oldefsize);
           if(par.ttype==10011)
             par.fonttype=par.tfonttype=frm.mpan.oldeftype; 
           else               
             par.fonttype=par.tfonttype=frm.mpan.oldtftype;    
           if(par.ttype==10011)
             par.ffontname=par.tfontname=frm.mpan.oldefont;  
           else               
             par.ffontname=par.tfontname=frm.mpan.oldtfont;    
           
           par.setfonts();
           mercawaredeb.traceln(3,"compareParam mercawareconst.T_ERROR tf.Font:"+(tf==null?null:tf.getFont()));
           if(tf==null||!par.font.equals(tf.getFont()))
           {
              mercawaredeb.traceln(3,"compareParam mercawareconst.T_ERROR new tfontname="+par.tfontname+" fonttype="+par.fonttype);
               par.stateFlag|=0x8000012;
           }    
           mercawaredeb.traceln(3,"compareParam mercawareconst.T_ERROR par.font:"+par.font);                
        }    
        
        // After a compare, launch happens only if the data bit 2 was set.
        if(par.ftype==56&&(par.flags&0x10000000)!=0&&(par.stateFlag&2)!=0&&!iscell&&!iseditor)
        {
            mercawaredeb.traceln(4,"compareParam OS_PROGRAM set tolaunch after compare");
            tolaunch=true;
        }    
        
    }

   
    
    /**
     * Nothing is sent unless frm and a submask par exist, jc is non-null, and frm.maySended is
     * true under the mayssyncher lock.
     */
    public void sendSurvpos(JComponent jc, int[] pars)
    {       
        mercawaredeb.traceln(3,"sendSurvpos __START jc:"+mercawaredeb.clname(jc));
         
        Object colinforet[]=null;
        
        if(frm!=null&&par!=null&&par.isSubmask())
          if(jc!=null)
          {   
             synchronized(frm.mayssyncher)
             {
               if(frm.maySended)
               {
                 mercawaredeb.traceln(4,"sendSurvpos before writeMsg");

                 if(jc instanceof mercawareTable)
                 {
                   mercawaredeb.traceln(3,"sendSurvpos is mercawareTable");

                   // pars[0]==2 moves the scrollbar and start row to 1 before the column info is
                   // collected.
                   if(pars[0]==2)
                       if(this.sb!=null)
                       {
                           ((mercawareTable)jc).oldadjust=1;
                           this.sb.setValue(1);
                           setsrow(1);
                       }   

                   colinforet=((mercawareTable)jc).getColumnsInfo(pars);
                 }   
                 else 
                 if(jc instanceof mercawareFTree)
                 {
                   mercawaredeb.traceln(3,"sendSurvpos is mercawareFTree");

                   colinforet=((mercawareFTree)jc).getColumnsInfo(null,pars);
                 }    
                 // A message goes out only if the table or tree returned column info. syncval is
                 // set under the syncer lock before sending.
                 if(colinforet!=null)
                 {
                     frm.setcursortype(3);
                     frm.setGPVisible(true);
                     synchronized(frm.syncer)
                     {
                        frm.syncval=2; 
                     }            
                     frm.MaySended(false);
                     byte msg[]=frm.apl.ecom.createMsg(frm,par,colinforet,
                                                       8,
                                                       28, 
                                                       0,null,null);  
                     frm.apl.ecom.sndmsg(frm, msg, 28, 0, 0);
                     if(jc instanceof mercawareFTree)
                     {
                        ((mercawareFTree)jc).sendStartSelect();
                     }   
                 }
               } 
            } // sync
        }   
    }

   
    
    public void resetOrder()
    {
        mercawaredeb.traceln(9,"resetOrder __START");    
        // A leading 2 selects the scroll-reset branch in sendSurvpos.
        sendSurvpos(tar,new int[]{2, -1, 0});    
    }

 // resetOrder    

    public boolean editorBreakCellEditing() 
    {            
      mercawaredeb.traceln(3,"editorBreakCellEditing __START");   
       
      boolean ret=false;  
      
      // isEditing has already checked for an edit submask with a non-null tar. tar must also be a
      // JTable here.
      if(isEditing())
      {
          mercawaredeb.traceln(3,"editorBreakCellEditing __isEditing");   
          TableCellEditor editor=((JTable)tar).getCellEditor();
          if(editor instanceof mercawareTableCellEditor)
          {
            mercawaredeb.traceln(5,"editorBreakCellEditing CALL stopCellEditing");              
            // The editor is removed whatever stopcellediting returns. The result is only passed
            // back to the caller.
            ret=((mercawareTableCellEditor)editor).stopcellediting(false);
            ((mercawareTable)tar).reflag=true;
                ((mercawareTable)tar).removeeditor();
          }   
      }
         
      return ret; 
  }

     

  public boolean issubmask() {return par!=null&&par.isSubmask();}

  
  /**
   * Short-circuit evaluation keeps the JTable cast from running unless tar is non-null.
   */
  public boolean isEditing() {return isValidEditSubmask()&&((JTable)tar).isEditing();}

  
  public boolean isValidEditSubmask() 
  {
      if(!issubmask())
      {
        mercawaredeb.traceln(9,"isValidEditSubmask ___BREAK_1");
        return false;
      }  
      mercawaredeb.traceln(6,"isValidEditSubmask ___RETURN=>"+(par.isedit&&tar!=null));
      return par.isedit&&tar!=null;
  }

      
                
    public boolean isPDVisible() 
    {
        mercawaredeb.traceln(9,"isPDVisible __START");
                
        if(pdlist!=null&&pdlist.isShowing())
        {
            mercawaredeb.traceln(9,"isPDVisible pdlist");
 
            // This query can hide the list as a side effect. It still returns true for that call.
            if(!iseditor&&!pdlist.list.isEnabled())
            {
              pdlist.setVisible(false);
            }   
            
            return true;
        }   
        else
        if(calpanel!=null&&calpanel.isShowing())
        {
            mercawaredeb.traceln(9,"isPDVisible calpanel");
            return true;
        }   
        mercawaredeb.traceln(9,"isPDVisible return=>FALSE");
        
        return false;
    }

 
    
    public void closeAllPD(boolean save) 
    {
        // Defaults are true and -1.
        closeAllPD(save, true, -1);
    }

    public void closeAllPD(boolean save, boolean hidemltpptoo, int fnum)
	{
		closeAllPD(save,hidemltpptoo,fnum,true);
	}

	public void closeAllPD(boolean save, boolean hidemltpptoo, int fnum, boolean thptoo)
	{
		mercawaredeb.traceln(7," closeAllPD pdlist="+(pdlist==null?"NULL":"OK")+"; isShowing="+(pdlist!=null?pdlist.isShowing():false));
		if (pdlist != null && pdlist.isShowing())
		{
			// An open dropdown list takes priority: it is closed here, with or without keeping its
			// selection, and nothing else is touched.
			pdlist.setPDSelection(save);	// hide already
			return;
		}
		if (calpanel != null && calpanel.isShowing())
		{
			mercawaredeb.traceln(5," closeAllPD_____CALENDER");
			if (save) calpanel.setDateField();
			if (calpanel.isVisible())
			{
				mercawareFPar foc = null;
				// An fnum of -1 means there is no target field to look up.
				if ((fnum!=-1) && (par.place != null))
					foc = (mercawareFPar)par.place.hels.get(new Integer(fnum));
				// the calendar stays visible when focus moves to another date field
				if ((foc == null) || (foc.ftype!=4))
				{
					mercawaredeb.traceln(5," closeAllPD_____CALENDER set_Unvisible");
					calpanel.setVisible(false);	// hide already
				}
			}
			// Once the calendar has been handled, the text area, table header and pool popups are
			// left as they are.
			return;		// save already done above
		}
		if (hidemltpptoo && (tar instanceof mercawareMultilineText))
		{
			((mercawareMultilineText)tar).hidePopup();
		}
		else if (tar instanceof mercawareTable)
		{
			// The header popup of a table is closed only when thptoo is set; the four-argument
			// call passes true.
			if (thptoo) ((mercawareTable)tar).closeHeaderPopup();
		}
		else if (ifpd != null)
		{
			mercawaredeb.traceln(3," closeAllPD ifpd.setVisible(FALSE)");
			ifpd.setVisible(false);
		}
	}

	/** shows or hides the popup belonging to this field */
	public boolean showPD()
	{
		return showPD(0);
	}

	public boolean showPD(int clickcount)
	{
		mercawaredeb.traceln(8," showPD __START (clickcount="+clickcount+")");
		Component c = null;
		int step;
		String tmp, text;
		switch (par.ftype)
		{
			case 4:	// date
				{
					mercawaredeb.traceln(4," showPD OS_DATE");
					// One calendar per frame is created on first use and shared by all date fields
					// of that frame.
					if(calpanel ==null)
					{
						if(frm.calpanel ==null)
						{
							frm.calpanel =new mercawareCalendar(frm);
						}
						calpanel =frm.calpanel;
					}
					c = calpanel;
				}
				break;
			case 6:	// text
				{
					mercawaredeb.traceln(4," showPD iscell_OS_TEXT&mercawareconst.T_TAREA");
	
					// A text field opens the multiline window only as a table cell with ttype
					// 10002; otherwise it falls through to the dropdown list.
					if(par.ttype ==10002 && iscell)
					{
						if(frm.mtafr ==null)
						{
							frm.mtafr =new mercawareMultilineTextAreaWindow(frm);
						}
						 if(taframe ==null) taframe =frm.mtafr;
						c = taframe;
						break;
					}
					/* else - fall through */
				}
			default:
				{	// create
					if(pdlist ==null)
					{	// fill
						if(par.ftype ==5)
							{
								setTimeItems();
							}
						else if(par.ttype == 10001 || par.ttype ==10004)
							{
								setPopupItems(false, 0);
							}
					}
					mercawaredeb.traceln(5," showPD default parent: "+ (pdlist != null && pdlist.getParent() != null ? mercawaredeb.clname(pdlist.getParent()) : "NULL"));
					c = pdlist;
				}
				break;
			case 15:	// text area
				{
					// Outside a table cell a text area has no popup, so c stays null and false is
					// returned.
					if(!iscell)
					{
						break;		// do nothing
					}
					mercawaredeb.traceln(4," showPD OS_TEXTAREA");
					if(frm.ftafr ==null)
					{
						frm.ftafr =new mercawareFormatedTextAreaWindow(frm);
					}
					if(taframe ==null)
					{
						taframe =frm.ftafr;
					}
					c = taframe;
				}
				break;
		}
		if (c == null)
		{
			mercawaredeb.traceln(4," showPD (c==null) RETURN");
			return false;
		}

		mercawaredeb.traceln(5," showPD c.isShowing="+c.isShowing());
		if (c.isShowing())
		{
			mercawaredeb.traceln(3," showPD isShowing setVisible=>false");
			// A visible popup is toggled off, except for a date field whose calendar was last
			// opened for another field on a click count other than 1. In that case it is moved to
			// this field.
			if (par.ftype != 4 || calpanel.oldfieldnum ==par.fieldnum || clickcount ==1)
			{
				mercawaredeb.traceln(3," showPD isShowing RETURN==FALSE");
				c.setVisible(false);
				return true;
			}
			mercawaredeb.traceln(3," showPD isShowing another OS_DATE-Field");
		}
		else
		{
			// A single click never opens the colour chooser or the calendar.
			if ((clickcount == 1) && ((par.ftype==47)||(par.ftype == 4)))
			{
				mercawaredeb.traceln(3," showPD Not_Showing OS_DATE_or_OS_HEX RETURN");
				return false;
			}
		}
		switch (par.ftype)
		{
			case 4:	// date
				{
					// Bit 2 of faccess must be set, otherwise the calendar is not opened.
					if ((par.faccess & 2) == 0)
						return false;
					mercawaredeb.traceln(8," showPD OS_DATE 2.1_Parent: "+calpanel.getParent()+";");
					
					mercawaredeb.traceln(8," showPD OS_DATE 2.3_isVisible/isShowing:"+calpanel.isVisible()+"/"+calpanel.isShowing());
					
					// Inside a table cell or editor, the calendar takes the editor's font instead
					// of the field's.
					if (!iscell && !iseditor)
					{
						calpanel.setFont(par.font);
					}
					else
					{
						calpanel.setFont(tf.getFont());
					}
					
					calpanel.doLayout();
	
					calpanel.setSize(calpanel.getPreferredSize());
					setPDListHeigth(calpanel);
	
					calpanel.setDateCalendar(this);
	
					mercawaredeb.traceln(5," showPD OS_DATE calpanel.setVisible");
					calpanel.setVisible(true);
					mercawaredeb.traceln(8," showPD OS_DATE calpanel.setfocusintern");
					// Focus moves into the calendar only when it is opened with click count 0.
					if(clickcount ==0)
					calpanel.setfocusintern();
				}
				break;
			case 5:	// time
				{
					if ((par.faccess & 2) == 0)
						return false;
					step = 0;
					tmp = "";
					Calendar cal = Calendar.getInstance();
					int hr = cal.get(Calendar.HOUR_OF_DAY);
					int min = cal.get(Calendar.MINUTE);
					text = ((JTextField)tf).getText();
					// The text is read as "HH:MM" followed by an optional suffix, which is kept in
					// tmp.
					if (text.length() > 0)
					{
						step = text.indexOf(':');
						if (step != -1)
						{
							try
							{
								int phr = Integer.parseInt(text.substring(0, step));
								int pmin = Integer.parseInt(text.substring(step + 1, step + 3));
								hr = phr;
								min = pmin;
								if (text.length() > step + 2)
									tmp = text.substring(step + 3);
							}
							catch (RuntimeException e)
							{
								// unreadable text: the current time is used
							}
						}
					}
					else if (! par.place.mtimemod)
					{
						// In 12-hour mode an empty field starts from the 0-11 hour plus an "am" or
						// "pm" suffix.
						hr = cal.get(Calendar.HOUR);
						tmp = (cal.get(Calendar.AM_PM) == Calendar.AM) ? "am" : "pm";
					}
					switch (par.place.mtimestep)
					{
						case 0:
							step = 15;
							break;
						case 1:
							step = 30;
							break;
						case 2:
							step = 60;
							break;
					}
					// round up to the next time step
					min = min - (min % step);
					// The result is always a full step later. For example, 37 minutes with a 15
					// minute step gives 30 + 15 = 45, and exactly 30 also gives 45.
					min = min + step;
					text = mercawareTypes.toTimeString(hr) + ":" + mercawareTypes.toTimeString(min) + tmp;
					// There is no break here, so the time case falls through to the text case and
					// then to default, where the list is shown.
					pdlist.list.setSelectedValue(text, true);
				}
			case 6:	// text
				{
					if(par.ttype ==10002 && taframe !=null)
					{
						taframe.showFrame(this);
						break;
					}
					// otherwise fall through
				}
			default:
				{
					mercawaredeb.traceln(3," showPD default");
					// With no data rows there is nothing to list. Time fields are exempt because
					// setTimeItems fills their list.
					if (par.getDataSize() <= 0 && par.ftype != 5)
					{
						mercawaredeb.traceln(3," showPD default return FALSE (tabData.size==0)");
						return false;
					}
					// The time list opens only on a double click, although its selection was
					// already set above.
					if (par.ftype == 5 && clickcount != 2)
					{
						mercawaredeb.traceln(3," showPD default return FALSE (os_time): clickcount "+clickcount);
						return false;
					}
					if (tf != null)
					{
						Color color = tf.getForeground();
						pdlist.list.setForeground(color);
						pdlist.list.setSelectionForeground(color);
						pdlist.list.setBackground(tf.getBackground());
						pdlist.list.setFont(tf.getFont());
					}
					pdlist.setVisible(true);
	
					setPDListHeigth(pdlist);
					// Fields with ttype 10012 mark their selection through selectMselect instead
					// of a single value.
					if (par.ttype == 10012)
					{
						selectMselect();
					}
					else
					{
						if (par.ftype != 5)
						{
							pdlist.list.clearSelection();
							// set mark
							if (tf instanceof JTextComponent)
							{
								text = ((JTextComponent)tf).getText();
								// Empty text is matched against a single-space entry.
								if (text.length() == 0)
									text = " ";
								pdlist.list.setSelectedValue(text, true);
								// If the text is not a list entry and the field is not a table
								// cell, the first entry is selected and the text is cleared.
								if (pdlist.list.getSelectedIndex() < 0 && !iscell)
								{
									mercawaredeb.traceln(3," showPD default setSelectedValue="+text);
									pdlist.list.setSelectedIndex(0);
									((JTextComponent)tf).setText("");
								}
								mercawaredeb.traceln(9," showPD default setSelectedValue="+text);
							}
						}
					}
					pdlist.repaint();
					mercawaredeb.traceln(8," showPD default isShowing="+pdlist.isShowing()
						+" isVisible="+pdlist.isVisible()
						+" hasFocus="+pdlist.list.hasFocus()
						+" hasParent="+(pdlist.getParent()!=null));
	
				}
				break;
			case 15:	// text area
				mercawaredeb.traceln(8," showPD OS_TEXTAREA text="+((JTextComponent)tar).getText());
				taframe.showFrame(this);
				break;
		}
		mercawaredeb.traceln(8," showPD return TRUE");
		return true;
	}

	public boolean reactionForPDListener(int clcount)
	{
		mercawaredeb.traceln(3, "reactionForPDListener __START");
		boolean shallConsume = false;
		mercawaredeb.traceln(4,"reactionForPDListener: clcount "+clcount);
		switch (par.ftype)
		{
			case 4:
			case 5:
				mercawaredeb.traceln(3, "reactionForPDListener OS_DATE="+(calpanel!=null));
				// A date or time field without write access (bit 2) gets no popup. With it, the
				// case falls through to the default.
				if ((par.faccess & 2) == 0)
				{
					break;
				}
			default:
				mercawaredeb.traceln(3, "reactionForPDListener default");
				shallConsume = showPD(clcount);
				break;
			case 47:
				mercawaredeb.traceln(3, "reactionForPDListener showColorChooser");
				// Click count 0 comes from showPD(); only that or a double click opens the
				// chooser.
				if (clcount == 2 || clcount == 0)
				{
					shallConsume = showColorChooser();
					return shallConsume;
				}
				break;
			case 51:
			case 52:
			case 53:
				mercawaredeb.traceln(3, "reactionForPDListener FChooser");
				if (frm.rfchd == null)
				{
					frm.rfchd = new mercawareFileChooserDialog(frm);
				}
				if (clcount == 2 || clcount == 0)
				{
					shallConsume = frm.rfchd.showFileChooser(this) != null;
				}
				break;
			case 66:
				if (tf != null && clcount == 2)
				{
					String[] names = null;
					String cont = ((JTextField)tf).getText();
					int namelen = 0;
					Row row = null;
					if (par.tabData != null)
					{
						namelen = par.tabData.size();
						names = new String[namelen];
							for (int i = 0; i < namelen; i++)
						{
							row = (Row)par.tabData.get(i);
							names[i] = row.toString();
						}

					}
					if (frm.globbm == null)
					{
						frm.globbm = new mercawareBitmap();
					}
					// The dialog lists the text of every data row. Only a non-null result replaces
					// the field text.
					cont = frm.globbm.showDialog(frm.cont, par.title != null ? par.title : "unknown", cont, par.feditlen, 8, names);
					if (cont != null)
					{
						((JTextField)tf).setText(cont);
					}
					shallConsume = true;
				}
				break;
		}
		return shallConsume;
	}

	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (frm == null || par == null) return;
		// Graphic fields with ttype 10016 are painted without a border only while the frame is in
		// edit mode.
		if (frm.editStatus && par.ttype == 10016)
		{
			setBorder(mercawareTypes.emptyborder);
			mercawareTypes.paint(frm, par, g, frm.curscale, true, false);
		}
	}

	public boolean showColorChooser()
	{
		boolean isopaque;
		if ((par.faccess & 2) != 0)
		{
			// The returned array holds the chosen colour at index 0 and its text form at index 1.
			Object[] objs = mercawareTypes.showColorChooser(tf, ((JTextComponent)tf).getText(), par.title);
			isopaque = true;	// anyway
			updateColorButton((Color)objs[0], isopaque);
			((JTextField)tf).setText((String)objs[1]);
			return true;
		}
		else
		{
			return false;
		}
	}

	private void updateColorButton(Color c, boolean isopaque)
	{
		mercawaredeb.traceln(3, "updateColorButton __START isopaque="+isopaque+" c: "+c);
		startLb.setOpaque(isopaque);
		if (isopaque)
		{
			startLb.setBackground(c);
			startLb.setBorder(BorderFactory.createEtchedBorder(c.brighter(), c.darker()));
		}
		else
		{	// no_transparent, but empty
			startLb.setBorder(BorderFactory.createEmptyBorder());
		}
	}

	/**
	* Handles the action events of the field's editor component.
	*/
	final class localTFActionListener
		implements ActionListener
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				// for a submask: check the table and send the field if anything was changed in it
				mercawaredeb.traceln(8, "localTFActionListener __START event: "+event.paramString());
				// Events are ignored while the frame is in edit mode.
				if (par == null || frm == null || frm.editStatus)
				{
					mercawaredeb.traceln(3, "localTFActionListener BREAK ");
					return;
				}
				int fnum = 0;
				mercawareField fobj = frm.getMaskFO();
				if (fobj != null && fobj.par != null)
				{
					mercawaredeb.traceln(8, "localTFActionListener fobj:" + fobj.sprint());
					fnum = fobj.par.fieldnum;
					if (par.ttype == 10003)
					{
						mercawaredeb.traceln(8, "localTFActionListener mercawareconst.T_PDACTION do nothing");
					}
					else
					{
						if (fobj.par.isSubmask())
						{
							mercawaredeb.traceln(5, "localTFActionListener isSubmask==TRUE modif=" + event.getModifiers());
							// The submask check is skipped for events with modifiers -11.
							if (event.getModifiers() != -11 && fobj.isValidEditSubmask())
							{
								// This empty branch skips the save check for these actions when
								// the frame has the survbit.
								if (frm.hasSurvbit() && par.ttype == 10005 && (par.action == 49 || par.action == 7 || par.action == 11 || par.action == 25))
									;
								else if (((mercawareTable)fobj.tar).anythingForSave())
								{
									mercawaredeb.traceln(3, "localTFActionListener anythingForSave==TRUE");
									// When cell editing has to be broken off, a check event is
									// queued and the field is not sent now.
									if (fobj.editorBreakCellEditing())
									{
										mercawaredeb.traceln(3, "localTFActionListener editorBreakCellEditing==TRUE");
										mercawareCheckEditEvent ce = new mercawareCheckEditEvent(fobj, new mercawareKeyEvent(tf, 0, 0L, 0, 10, 'Y', par.fieldnum), true);
										frm.eq.add(ce);
										return;
									}
									mercawaredeb.traceln(3, "localTFActionListener CALL CHECKEDITSAVED");
									((mercawareTable)fobj.tar).checkEditSaved(false);
								}
							}
						}
						else // not submask
						if (fobj.par.ttype != 10005 && fobj.par.ttype != 10015)
						{
							mercawaredeb.traceln(5, "localTFActionListener ___MAY_sendField");
							fobj.par.sendField(fnum, false, null, true, -1, false);
						}
					}
				}
				if (par.ttype == 10005 && par.action == 22)
				{
					mercawaredeb.traceln(4, "localTFActionListener _NUM_FFUNC_HELP_Button");
					frm.showHelpBrowser(null, frm.mpan.par.maskname, frm.mpan.par.masknum);
				}
				else if (par.ttype == 10003)
				{
					mercawaredeb.traceln(4, "localTFActionListener _T_PDACTION");
					if (tf != null)
					{
						// A field with a y position opens its popup below itself at height tfH.
						// Otherwise the menu is opened as a menu.
						if (par.fieldypos >= 0)
							popup.show(tf, 0, par.tfH);
						else
						{
							((JMenu)tf).requestFocus();
							((JMenu)tf).doClick(0);
							((JMenu)tf).setSelected(true);
							((JMenu)tf).setPopupMenuVisible(true);
						}
					}

				}
				else
				{
					mercawaredeb.traceln(4, "localTFActionListener -- NO_t_pdaction action=" + par.action);

					if (par.ftype == 61)	/* any button-pos */
					{
						mercawaredeb.traceln(4, "localTFActionListener Text[" + ((JButton)event.getSource()).getText() + "]");
						par.contents = ((mercawareButton)event.getSource()).getPos();
						if (par.contents == null)
						{
							// A button without a position sends nothing and leaves the contents
							// empty.
							par.contents = "";
							return;
						}
					}

					// fnum stays 0 when the mask has no focused field object.
					par.sendField(fnum, false, event, true, -1, false);

				}
				mercawaredeb.traceln(8, "localTFActionListener __END");
			}
}

/**
 * This class handles mouse events on the field.
 */
final class mpdMouseListener extends MouseAdapter {
	mercawareField field=null;

	boolean shallConsume=false;
	int mods=0;
	mercawareMouseEventHandler meh=new 
		mercawareMouseEventHandler(frm);
	boolean selall=false;
	int plen=0,clen=0;
	@Override
	public void mousePressed(MouseEvent e) {
		shallConsume=false;
		mods=e.getModifiers();
		int clcount=meh.getclickcount(e);
		mercawaredeb.traceln(4,"mpdMouseListener mousePressed __START clcount="+clcount);
		if (frm!=null && !frm.editStatus &&
			par!=null) {
			if (!iseditor) {}
			mercawaredeb.traceln(3,"mpdMouseListener mousePressed par.nofocus="+par.nofocus);
			if (tf instanceof JTextComponent)
				plen=((JTextComponent)tf).getText().length();
			selall=par.nofocus;
			par.nofocus=false;

			if ((mods & InputEvent.BUTTON1_MASK) != 0) {
				mercawaredeb.traceln(3,"mpdMouseListener mousePressed BUTTON1");
				// these field types react on every click count
				if (par.ftype!=4 &&
					par.ftype!=47 &&
					par.ftype!=51 &&
					par.ftype!=52 &&
					par.ftype!=53 &&
					par.ftype!=5 &&
					par.ftype!=66) {
					if (clcount==1) {
						mercawaredeb.traceln(3,"mpdMouseListener mousePressed 1_Click+BUTTON1 reactionForPDListener");
						shallConsume=reactionForPDListener(1);
						}
					}
				else {
					mercawaredeb.traceln(3,"mpdMouseListener mousePressed HEX/DATE/FILENAME/DIRNAME");
					reactionForPDListener(clcount);
					}
				}
			mercawaredeb.traceln(3,"mpdMouseListener mousePressed shallConsume="+shallConsume);
			if (!shallConsume) if (!iseditor) setFocusIntern();
			mercawaredeb.traceln(3,"mpdMouseListener mousePressed __END consumed="+e.isConsumed());
			}
		else e.consume();
		}

	@Override
	public void mouseClicked(MouseEvent e) {
		mercawaredeb.traceln(8,"mpdMouseListener mouseClicked"+
			" shallConsume="+shallConsume);
		if (frm!=null && !frm.editStatus &&
			par!=null) {
			Component c=null;
			if (shallConsume) {
				mercawaredeb.traceln(8,"mpdMouseListener __shallConsume");
				e.consume();
				switch (par.ftype) {
					case 4:
						mercawaredeb.traceln(8,"mpdMouseListener __shallConsume IS_CALENDER:"+
							(calpanel!=null));
						if (calpanel!=null && calpanel.isShowing()) {
							mercawaredeb.traceln(8,"mpdMouseListener Clicked calpanel.setfocusintern");
							calpanel.setfocusintern();
							c=calpanel;
							}
						break;
					case 15:
						mercawaredeb.traceln(8,"mpdMouseListener __shallConsume OS_TEXTAREA");
						break;
					default:
						mercawaredeb.traceln(8,"mpdMouseListener __shallConsume IS_pdlist:"+
							(pdlist!=null));
						if (pdlist!=null && pdlist.isShowing()) {
							mercawaredeb.traceln(8,"mpdMouseListener Clicked pdlist.requestFocus");
							pdlist.list.requestFocus();
							c=pdlist;
							}
						break;
					}
				}
			if (c==null && tf instanceof JTextField && 
				((JTextField)tf).isEditable()) {
				if (selall){
					mercawaredeb.traceln(8,"mpdMouseListener Clicked tf.selectAll");
					clen=((JTextComponent)tf).getText().length();
					if (plen!=clen)
						mercawaredeb.traceln(3,"mpdMouseListener Clicked inser action plen="+plen+" clen="+clen);
					else {
					if (tf instanceof mercawareTextField)
						((mercawareTextField)tf).selectAll();
					else ((JTextField)tf).selectAll();
						}
					par.nofocus=false;
					}
				}
			selall=false;
			}
		else e.consume();
		}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (shallConsume || 
			frm==null || frm.editStatus) e.consume();
		}
}

final class mpdKeyListener extends KeyAdapter {
	boolean toconsume=false;

	public mpdKeyListener() {}

	@Override
	public void keyPressed(KeyEvent e) {
		mercawaredeb.traceln(8,"mpdKeyListener ____keyPressed");
		toconsume=false;
		if (frm.dosyncer(e)) return;
		mercawaredeb.traceln(8,"mpdKeyListener ____keyPressed");
		int key=e.getKeyCode();
		int modif=e.getModifiers();
		boolean ismuinse=false;
		if (pdlist!=null && pdlist.list.isShowing()) {
			if ((modif & frm.editMod)!=0 && key==KeyEvent.VK_ESCAPE) {
				mercawaredeb.traceln(3,"mpdKeyListener keyPressed Mod+ESCAPE list.setVisible(FALSE)");
				pdlist.setVisible(false);
				pdlist.list.clearSelection();
				toconsume=true;
				}
			else {
				mercawaredeb.traceln(3,"mpdKeyListener keyPressed pdlist.keyPressed");
				e.setSource(pdlist.list);
				if (key==KeyEvent.VK_UP || key==KeyEvent.VK_DOWN) {
					pdlist.list.processkeyevent(e);
					mercawaredeb.traceln(3,"mpdKeyListener keyPressed AFTER list.processkeyevent e.consumed="+e.isConsumed());
					}
				else  {
					pdlist.keyPressed(e);
					mercawaredeb.traceln(3,"mpdKeyListener keyPressed AFTER pdlist.keyPressed e.consumed="+e.isConsumed());
					}
				}
			toconsume=(modif & frm.codeMod)==0 ||
				(key!=KeyEvent.VK_G && key!=KeyEvent.VK_N) ;
			mercawaredeb.traceln(3,"mpdKeyListener keyPressed processKeyEvent toconsume="+toconsume+
				" codeMod="+((modif & frm.codeMod)==0)+
				" not_VK_G_und_VK_N="+(key!=KeyEvent.VK_G && key!=KeyEvent.VK_N) );
			} // if (pdlist!=null && pdlist.list.isShowing()) {
		else if (modif==0 && key==KeyEvent.VK_DOWN && reactionForPDListener(0)) {
			mercawaredeb.traceln(3,"mpdKeyListener ___keyPressed VK_DOWN consume");
			toconsume=true;
			}
		else if (e instanceof mercawareKeyEvent &&
			((mercawareKeyEvent)e).isautoedit) {
			mercawaredeb.traceln(3,"mpdKeyListener ___keyPressed mercawareKeyEvent_&_VK_DOWN BREAK");
			toconsume=true;
			}
		else if (iffield!=null && iffield.ifpd!=null) {
			mercawaredeb.traceln(3,"mpdKeyListener keyPressed ifpd.handleEvent");
			iffield.ifpd.handleEvent(e);
			}
		if (toconsume) {
			mercawaredeb.traceln(8,"mpdKeyListener ___keyPressed toconsume="+toconsume);
			e.consume();
			}
		}

	@Override
	public void keyTyped(KeyEvent e) {
		mercawaredeb.traceln(8,"mpdKeyListener __keyTyped toconsume="+toconsume);
		if (toconsume) e.consume();
		}

	@Override
	public void keyReleased(KeyEvent e) {
		mercawaredeb.traceln(8,"mpdKeyListener __keyReleased toconsume="+toconsume);
		if (toconsume) e.consume();
		}
}

/**
 * This method turns a long string into an html tooltip,
 * breaking it at blanks after 25 chars.
 *
 * @param str the string to translate.
 */
public String stringToToolTip(String str)
	{ return stringToToolTip(frm,str); }

static String stringToToolTip(mercawareFrame frm,String str) {
	mercawaredeb.traceln(9,"stringToToolTip ______STR: "+str+";");
	int index=0;
	if (str!=null && str.length()>=25) {
		str=str.replaceAll("\u0001","");
		StringBuffer sb=new StringBuffer(str.length()+30);
		sb.append("<html>");
		if (str.indexOf("<BR>")!=-1) {
			sb.append(str+"</html>");
			mercawaredeb.traceln(9,"stringToToolTip FORMATED _RET:"+sb+"\n");
			return sb.toString();
			}
		String substr=str.trim();
		mercawaredeb.traceln(9,"stringToToolTip 0__substr_trmed="+substr);
		if (substr.startsWith("<BR>"))
			substr=substr.substring(4);
		mercawaredeb.traceln(9,"stringToToolTip 1__substr_cuted_BR_at_start="+substr);
		if (substr.endsWith("<BR>"))
			substr=substr.substring(0,substr.length()-4);
		mercawaredeb.traceln(9,"stringToToolTip 2__substr_cuted_BR_at_end="+substr);
		while (index!=-1) {
			index=substr.indexOf("<BR>");
			mercawaredeb.traceln(9,"stringToToolTip __BR_index="+index);
			if (index!=-1 && index<25) {
				mercawaredeb.traceln(9,"stringToToolTip ___BR_FOUND");
				if (substr.length()>index+4) {
					sb.append(substr.substring(0,index+4));
					substr=substr.substring(index+4);
					mercawaredeb.traceln(9,"stringToToolTip 3__substr="+substr);
					continue;
					}
				}
			index=substr.indexOf(" ",25);
			mercawaredeb.traceln(9,"stringToToolTip __blank_index="+index);
			if (index!=-1) {
				sb.append(substr.substring(0,index)+"<br>");
				if (substr.length()>index+1) {
					substr=substr.substring(index+1);
					mercawaredeb.traceln(9,"stringToToolTip 4__substr="+substr);
					}
				}
			else sb.append(substr+"</html>");
			} // while (index!=-1) {
		mercawaredeb.traceln(9,"stringToToolTip return["+sb+"]");
		return sb.toString();
		} // if (str!=null && str.length()>=25) {
	return str;
	}

/**
 * This method is called to immediatly display the PopUpMenu
 * connected with this field. The PopUpMenu is generated out
 * of the field's Menurec's
 */
public void showPopupMenu(MouseEvent e) {
	mercawaredeb.traceln(3,"showPopupMenu __START "+(e!=null?"e.isPopupTrigger="+e.isPopupTrigger():"e==NULL")+
		" (focusedObj==this)=>"+(par.place.focusedObj==this));
	if (contmenu==null) {
		mercawaredeb.traceln(5,"showPopupMenu __BREAKED _contmenu=NULL");
		createPopupMenu();
			if (contmenu==null) return;
		}
	if (frm!=null) {
		mercawaredeb.traceln(3,"showPopupMenu visible="+contmenu.isVisible()+", showing="+contmenu.isShowing());
		if (!contmenu.isVisible() && e!=null) {
			Point p=SwingUtilities.convertPoint((JComponent)e.getSource(),e.getX(),e.getY(),frm);
			Dimension sd=Toolkit.getDefaultToolkit().getScreenSize();
			Dimension cd=contmenu.getPreferredSize();
			Dimension fd=frm.getSize();
			if (p.x+cd.width > fd.width) p.x=fd.width-cd.width-5;
			if (p.y+cd.height > fd.height) p.y=fd.height-cd.height-5;
			Point sp=new Point(p.x,p.y); // calc real screen pos.
			SwingUtilities.convertPointToScreen(sp,frm);
			if (sp.x+cd.width > sd.width) p.x-=(sp.x+cd.width-sd.width)+5;
			if (sp.y+cd.height > sd.height) p.y-=(sp.y+cd.height-sd.height)+5;
			contmenu.show(frm,p.x,p.y);
			contmenu.requestFocus();
			mercawaredeb.traceln(8,"showPopupMenu e.X/Y="+e.getX()+"/"+e.getY()+"; p.X/Y="+p.x+"/"+p.y);
			}
		else contmenu.setVisible(false);
		}
	}

/**
 * This method is called to generate the PopMenu from
 * the Menurec's of this field.
 */
private void createPopupMenu() {
	mercawaredeb.traceln(8,"createPopupMenu ________START");
	if (par.menuItems==null || par.menuItems.size()==0) {
		mercawaredeb.traceln(5,"createPopupMenu ________CLEAN");
			contmenu=null;
		}
	else {
	mercawaredeb.traceln(8,"createPopupMenu __NEW title="+par.title);
	mercawareMenuItem emi=null;
	JMenuItem mi=null;
	contmenu=new JPopupMenu();
	boolean enabled=true;
	boolean readeonly=(par.faccess & 2)==0;
	Font tmpfont=par.font;
	contmenu.addPopupMenuListener(
			new mercawarePopupMenuAdapter() {
				@Override
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
					mercawaredeb.traceln(8,"PopupMenuListener ___WillBecomeVisible");
					editorBreakCellEditing();
					}
				}
			);
	mercawaredeb.traceln(8,"createPopupMenu readeonly="+readeonly);
	mercawaredeb.traceln(8,"createPopupMenu __NEW font:"+par.font);
	for (int i=0; i<par.menuItems.size(); i++) {
		emi=(mercawareMenuItem)par.menuItems.get(i);
		mi=new JMenuItem(
			new SubmaskAction(emi,this,null,true,-1));
		mi.setFont(tmpfont);
		mercawareTypes.setActionIcon(frm,mi,emi.imname,null,false);

		mercawaredeb.traceln(8,"createPopupMenu __emi: "+emi.print());
		mercawaredeb.traceln(8,"createPopupMenu __access="+emi.access);
		enabled=(emi.access & 2)!=0;
		if (!enabled && mi.getIcon()!=null) mi.setDisabledIcon(mi.getIcon());
		mi.setEnabled(readeonly?false:enabled);
		mercawaredeb.traceln(8,"createPopupMenu enabled="+enabled);
		contmenu.add(mi);
		}
	if (tar instanceof mercawareTable) 
		((mercawareTable)tar).updatePageElems(true);
	mercawaredeb.traceln(8,"createPopupMenu __contmenu.size="+
		contmenu.getComponentCount()+"\n");
	mercawaredeb.traceln(8,"createPopupMenu __menuItems.size="+par.menuItems.size());
	} // else
	}

/**
 * Changes the borderstyle.
 * @param fstate idecates if component is in focus state
 * @param editstate idecates if component is in editing mode
 * @return true for a table string field, or if focused and not in editing mode
 */
public boolean setBorderState(boolean fstate,boolean editstate) {
	mercawaredeb.traceln(7,"setBorderState __START("+fstate+")");
	boolean ret=false;
	Border border=null;
	mercawaredeb.traceln(9,"setBorderState field="+(par!=null?par.title:null));
	if (par!=null && par.ttype!=10015) {
	if (par.ttype==10011) ret=true;
	else if (fstate) {
		mercawaredeb.traceln(9,"setBorderState FOCUSED="+par.title);
		if (editstate) {
			// selection style border!
			border=mercawareTypes.rdborder;
			if (tf!=null) tf.setBorder(border);
			mercawaredeb.traceln(9,"setBorderState F_Rot_Line_Border");
			} else if (par.ttype!=10015) {
			ret=true;
			mercawaredeb.traceln(9,"setBorderState F_RaisedBevel_Border");
			}
		}
	else {
		mercawaredeb.traceln(9,"setBorderState _NO_FOCUSED="+par.title);
		if (editstate) {
			mercawaredeb.traceln(9,"setBorderState _NF__Black_Line_Border");
			border=mercawareTypes.blborder;
			if (tf!=null) {
				if (par.ttype==10004) 
					border=BorderFactory.createCompoundBorder(border,mercawareTypes.arrowemptyborder);
				tf.setBorder(border);
				}
			}
		}
	}
	if (border==null) border=mercawareTypes.emptyborder;
	setBorder(border);
	repaint();
	return ret;
	}

public void setsrow(int index) {
	mercawaredeb.traceln(3,"setsrow __START("+index+")");
	mercawaredeb.called(3);
	if (tar instanceof mercawareTable) {
		((mercawareTable)tar).oldsrow=((mercawareTable)tar).srow;
		((mercawareTable)tar).srow=Math.max(1,
			Math.min(par.getDataCount(),index));
		}
	}

public int getsrow() {
	int ret=1;
	if (tar instanceof mercawareTable) ret=((mercawareTable)tar).srow;
	return ret;
	}

public void resetsrow(boolean newtoold) {
	if (tar instanceof mercawareTable) {
		mercawaredeb.traceln(3,"resetsrow __START("+newtoold+
			"[o="+((mercawareTable)tar).oldsrow+
			" n="+((mercawareTable)tar).srow+"])");
		mercawaredeb.called(3);
		if (newtoold) 
			((mercawareTable)tar).srow=((mercawareTable)tar).oldsrow;
		else ((mercawareTable)tar).oldsrow=((mercawareTable)tar).srow;
		}
	}

public int getoldsrow() {
	int ret=1;
	if (tar instanceof mercawareTable) ret=((mercawareTable)tar).oldsrow;
	mercawaredeb.traceln(4,"getoldsrow RETURN="+ret);
	return ret;
	}

public void setscol(int newsel) {
	if (tar instanceof mercawareTable) ((mercawareTable)tar).scol=newsel;
	}

public int getscol() {
	if (tar instanceof mercawareTable) 
		return ((mercawareTable)tar).scol;
	else return -1;
	}

 public void setjs(boolean val){
  if(tar instanceof mercawareTable){
   ((mercawareTable)tar).jastscroll=val;
  }
 }

 public boolean getjs(){
  if(tar instanceof mercawareTable){
   return ((mercawareTable)tar).jastscroll;
  }
  return false;
 }

 
 /**
  * Prefers tf over tar. Returns null when neither is a text component.
  */
 public JTextComponent getJTComponent(){
  JTextComponent jtc=null;
  if(tf instanceof JTextComponent){
   jtc=(JTextComponent)tf;
  }else if(tar instanceof JTextComponent){
   jtc=(JTextComponent)tar;
  }
  return jtc;
 }

 public boolean isWWWField(){
  // Type 56 counts only when flag bit 0x8000000 is set.
  return par!=null&&(par.ftype==25||par.ftype==24||(par.ftype==56
                    &&(par.flags&0x8000000)!=0)||par.ftype==9);
 }

 /**
  * The external editor is stopped first. Focus is handed on before ifpd is destroyed, because
  * frm.getMaskFO() is compared against this field.
  */
 public void destruct(){
  Container cont=null;
  removeExtEditor(true);
  if(tar!=null){
   mercawaredeb.traceln(9,"destruct TAR");
   if(focList!=null)
    tar.removeFocusListener(focList);
   cont=tar.getParent();
   if(cont!=null)
    cont.remove(tar);
   if(tar instanceof Destructor){
    mercawaredeb.traceln(9,"destruct mercawareconst.T_SUBMASK");
    ((Destructor)tar).destruct();
   }
   tar.resetKeyboardActions();
   tar=null;
  }
  if(issubmask()){
   clearterm();
   cleardiag();
   cleartree();
   trpn=null;
  }
  destructTF();
  destructFBT();
  if(lb!=null){
   mercawaredeb.traceln(9,"destruct LB");
   cont=lb.getParent();
   if(cont!=null)
    cont.remove(lb);
   if(lb instanceof Destructor)
    lb.destruct();
   lb.resetKeyboardActions();
   lb=null;
  }
  if(startLb!=null){
   if(tfml!=null)
    startLb.removeMouseListener(tfml);
   remove(startLb);
   startLb=null;
  }
  removePopups();
  tfml=null;
  if(iffield!=null){
   iffield.destruct();
   iffield=null;
  }
  if(ifpd!=null){
   mercawaredeb.traceln(3,"destruct mercawareconst.T_IFPD");
   if(frm!=null&&ifpd.elems!=null&&ifpd.elems.size()>0){
    mercawaredeb.traceln(3,"destruct mercawareconst.T_IFPD reset MaskFO==this=>"+(frm.getMaskFO()==this));
    // If this field holds the mask focus, focus moves to the first pool element's object, so the
    // frame never points at a removed field.
    if(frm.getMaskFO()==this&&((mercawareFPar)ifpd.elems.get(0)).obj!=null){
     mercawaredeb.traceln(3,"destruct mercawareconst.T_IFPD reset focus_obj");
     frm.setFocObj(((mercawareFPar)ifpd.elems.get(0)).obj);
    }
   }
   ifpd.destruct();
   ifpd=null;
   // A field with an ifpd also takes itself out of its parent container.
   if(getParent()!=null){
    mercawaredeb.traceln(3,"destruct mercawareconst.T_IFPD remove from parent");
    getParent().remove(this);
   }
  }
  tarml=null;
  tfkl=tarkl=null;
  focList=null;
  acList=null;
  if(rbKeyList!=null){
   // Breaks the listener's back reference so it no longer reaches this field.
   rbKeyList.field=null;
   rbKeyList=null;
  }
  mercawaredeb.traceln(9,"destruct cellEditor>>NULL");
  cellEditor=null;
  sb=null;
 }

 private void destructTF(){
  mercawaredeb.traceln(9,"destructTF __START");
  if(tf==null)
   return;
  Container cont=tf.getParent();
  if(cont!=null)
   cont.remove(tf);
  if(focList!=null)
   tf.removeFocusListener(focList);
  if(tfml!=null)
   tf.removeMouseListener(tfml);
  if(tfkl!=null)
   tf.removeKeyListener(tfkl);
  // Both checks are made on the same tf, so a component that is neither a button nor a scroll pane
  // is only stripped of listeners.
  if(tf instanceof AbstractButton){
   ((AbstractButton)tf).removeActionListener(acList);
  }else if(tf instanceof JScrollPane){
   //detach the scrolled view
   ((JScrollPane)tf).setViewportView(new JPanel());
   ((JScrollPane)tf).setViewport(new JViewport());
  }
  if(tf instanceof Destructor)
   ((Destructor)tf).destruct();
  tf.resetKeyboardActions();
  tf=null;
 }

 private void destructFBT(){
  mercawaredeb.traceln(9,"destructFBT __START");
  if(fbt!=null){
   remove(fbt);
   if(fbt instanceof Destructor)
    fbt.destruct();
   fbt.resetKeyboardActions();
   fbt=null;
  }
 }

 public void shortclear(){
  mercawaredeb.traceln(3,"shortclear __START");
  if(tar!=null&&tar instanceof mercawareTable){
   ((mercawareTable)tar).shortclear(false);
  }
  if(dpn!=null){
   dpn.fname="";
   mercawaredeb.traceln(3,"shortclear blockCursor_FALSE");
   frm.blockCursor=false;
  }
 }

 public void clear(){
  mercawaredeb.traceln(9,"clear __START");
  setSSIconState(true);
  if(pdlist!=null){
   pdlist.setVisible(false);
   pdlist.removeField();
   pdlist=null;
  }else if(calpanel!=null&&calpanel.field==this){
   calpanel.setField(null);
   calpanel.setVisible(false);
  }
  if(contmenu!=null)
   contmenu.setVisible(false);
  if(popup!=null)
   popup.setVisible(false);
  if(issubmask()){
   // In a submask tar is cast to mercawareTable, and the cast throws for any other type.
   if(tar!=null){
    mercawaredeb.traceln(3,"clear mercawareconst.T_SUBMASK");
    ((mercawareTable)tar).clear();
   }
   clearterm();
   cleardiag();
   cleartree();
  }
  //restore the foreground color from the parameters
  if(tf!=null&&par!=null&&par.ttype==10004){
   // Keeps only the low 24 RGB bits, e.g. 0x12FF8000 gives opaque 0xFF8000.
   tf.setForeground(new Color(par.fgcolor&0xffffff));
  }
  removeExtEditor(true);
  if(frm!=null&&frm.curraudio==this){
   mercawaredeb.traceln(3,"clear CALL stopClip");
   stopClip();
   frm.curraudio=null;
  }
  // frm is dropped last because the steps above still read frm.curraudio and frm.calpanel.
  frm=null;
 }

 public boolean isTreeVisible(){
  return trpn!=null&&trpn.isVisible();
 }

 /**
  * With force the editor is also unbound from the field and taken off the frame's job list.
  * Otherwise it is only interrupted. Either way the reference is dropped.
  */
 public void removeExtEditor(boolean force){
  if(exteditor!=null){
   mercawaredeb.traceln(9,"removeExtEditor exteditor");
   if(force){
    exteditor.field=null;
    exteditor.tointerrupt();
    if(frm!=null&&frm.jobs!=null)
     frm.jobs.remove(exteditor);
   }else{
    exteditor.tointerrupt();
   }
   exteditor=null;
  }
 }

 private void cleardiag(){
  // The panel is only detached when it belongs to this field, but the reference is cleared in
  // every case.
  if(dpn!=null&&dpn.getField()==this){
   mercawaredeb.traceln(9,"cleardiag OK");
   dpn.setField(null);
   dpn.changeAddState(this,false);
   dpn.setVisible(false);
   dpn.resetcalendar();
   if(frm.calpanel!=null){
    frm.calpanel.setVisible(false);
    frm.calpanel.setField(null);
   }
  }
  dpn=null;
 }

 private void clearterm(){
  if(tpn!=null&&tpn.getField()==this){
   mercawaredeb.traceln(9,"clearterm OK");
   tpn.setField(null);
   tpn.changeAddState(this,false);
   tpn.setVisible(false);
   tpn.resetcalendar();
  }
  tpn=null;
 }

 private void cleartree(){
  if(trpn!=null){
   mercawaredeb.traceln(9,"clearterm OK");
   trpn.changeAddState(this,false);
   trpn.setVisible(false);
   trpn.tree.setField(null);
   trpn.tree.resetall();
  }
 }

 public boolean sendSubAction(int act,int seline,String text){
  mercawaredeb.traceln(3,"sendSubAction __START(act="+mercawareTypes.acttostr(act)+", seline="+seline+", text["+text+"])");
  int ance=0;
  // Text given sets ance to 3. Null text becomes "" with ance 0. Non-submask fields send nothing
  // and return false.
  if(issubmask()){
   if(text!=null)
    ance=3;
   else
    text="";
   //no line given: take the selected row, else the first data row
   if(seline<0){
    seline=par.dataIndToNum(((mercawareTable)tar).getSelectedRow());
    if(seline<0){
     seline=par.dataIndToNum(0);
     mercawaredeb.traceln(3,"sendSubAction getDataStart to seline="+seline);
    }
   }
   par.sendField(par.fieldnum,false,new mercawareActionEvent(this,ance,par.fieldnum,act,16,seline,text),true,-1,false);
   return true;
  }
  return false;
 }

 public synchronized void startClip(String afname){
  mercawaredeb.traceln(3,"startClip __START this)["+afname+"]");
  // The interrupt flag is reset before any playback starts. A field already playing only stops and
  // does not start the new clip.
  auinterrupted=false;
  if(frm!=null&&frm.curraudio==this&&par!=null){
   mercawaredeb.traceln(3,"startClip CALL stopClip");
   stopClip();
  }else if(par==null){
   if(afname!=null&&afname.length()!=0){
    mercawaredeb.traceln(3,"startClip with DUMMY-Field");
    mercawareTypes.getAudioFromHash(frm,afname,null,null,true,false,this);
   }else{
    mercawaredeb.traceln(3,"startClip invalid afname value");
   }
  }else if(par.ttype==10011&&afname.equals("beep")){
   mercawaredeb.traceln(3,"startClip BEEP");
   Toolkit.getDefaultToolkit().beep();
  }else{
   mercawaredeb.traceln(3,"startClip PLAY");
   mercawareTypes.getAudioFromHash(frm,afname,null,null,par.ttype==10011,false,this);
  }
  mercawaredeb.traceln(9,"startClip __END this)["+afname+"]");
 }

 public synchronized void stopClip(){
  mercawaredeb.traceln(9,"stopClip __START this)");
  // Only sets the flag; startClip clears it again.
  auinterrupted=true;
 }

 public void hideTTip(){
  mercawaredeb.traceln(9,"hideTTip __START this)");
  if(tf instanceof mercawareSlider){
   ((mercawareSlider)tf).ttc.hidetipwindow();
  }
 }

 public void setSSIconState(boolean run){
  mercawaredeb.traceln(9, "setSSIconState __START(" + run + ")");
  if(startLb!=null){
   Icon icon=startLb.getIcon();
   if(icon instanceof StartStopIcon){
    ((StartStopIcon)icon).setToPlay(run);
    // Paints at once rather than waiting for the repaint queue, so the play/stop state shows
    // immediately.
    startLb.paintImmediately(new Rectangle(0,0,startLb.getWidth(),startLb.getHeight()));
   }
  }
 }

 
 public void initIFPoolDown(ArrayList elems){
  ifpd=new IFPoolDown(elems,this);
 }

 public String sbinfo(){
  String infos=null;
  if(sb!=null){
   infos="sb (val="+sb.getValue()+" mi="+sb.getMinimum()+" ma="+sb.getMaximum()+" viam="+sb.getVisibleAmount()+")";
  }else{
   infos="NULL";
  }
  return infos;
 }

 public String print(){
  String infos="mercawareField.";
  if(par!=null)infos+=par.toString();
  else infos+="par==NULL";
  return infos;
 }

 public String sprint(){
  return shortString();
 }

 public String shortString(){
  String infos="mercawareField("+this.hashCode()+")";
  if(par!=null)infos+=par.sprint();
  else infos+="par==NULL";
  return infos;
 }
}

//end class
