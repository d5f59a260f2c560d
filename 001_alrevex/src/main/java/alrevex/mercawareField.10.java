package alrevex;

import java.awt.Color;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.text.JTextComponent;

/**
 * Field panel that owns its own components, listeners and helper panels, and detaches all of them
 * in destruct().
 */
public final class mercawareField extends JPanel
{
 mercawareFrame frm;

 public localTFActionListener acList;
 public mercawarePanelFocusListener focList;
 rbKeyListener rbKeyList;
 KeyListener tfkl,tarkl;MouseListener tfml,tarml;
 boolean auinterrupted=false;
 JPopupMenu popup;
 public JPopupMenu contmenu;
 mercawareScrollBar sb;
 public mercawarePDList pdlist;
 public JComponent tf;
 JComponent tar;
 mercawareTableCellEditor cellEditor;
 mercawareFieldButton fbt;
 JLabel startLb;
 mercawareLabel lb;
 public mercawareFPar par; //parameter
 mercawareTreePanel trpn; //tree panel
 mercawareDiagramPanel dpn;
 mercawareTerminPanel tpn;
 public mercawareCalendar calpanel;
 IFPoolDown ifpd;
 mercawareField iffield;
 mercawareProcController exteditor;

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
    // No selected row, so it falls back to the index of data number 0.
    if(seline<0){
     seline=par.dataNumToInd(0);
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
