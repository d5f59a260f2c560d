/*
 * Decides, for each key event, whether the frame's own keyboard handling takes it over or leaves
 * it to the focused component. dispatchKeyEvent first finds the frame: the focused window in
 * applet mode, otherwise the applet's frame. It then finds the field the event belongs to and runs
 * a fixed order of checks: busy states, frame shortcuts, a buffer that collects sequences starting
 * with key code 65406 and dispatches them again, break and Escape keys, accelerators, panel
 * switching, and finally focus moves between fields through setFocusComponent. The isconsume field
 * carries the decision from a KEY_PRESSED to the KEY_TYPED and KEY_RELEASED events that follow it.
 * equalsEvent and isSubmaskLimitDataRow are helpers for key stroke comparison and the table row
 * test.
 */
package alrevex;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.KeyStroke;

class mercawareKeyManager {

    private static String ident = new String("$RCSfile: mercawareFocusManager.java,v $\n" +
                                             "$Date: 2010/09/28 08:14:05 $\n" +
                                             "$Revision: 1.11 $");
    /**
     * Set when a KEY_PRESSED is taken over. Until the next KEY_PRESSED it makes dispatchKeyEvent
     * swallow the following typed and released events without further checks. Its final value is
     * also the method's default return value.
     */
    boolean          isconsume = false;
    /**
     * Owner passed to the constructor. It supplies the isApplet flag, the frame used outside
     * applet mode, and the connection used for the codeMod+W message.
     */
    mercawareApplet  apl       = null;
    /**
     * Frame the current event is handled for. It is reassigned on each call, except in applet mode
     * when the focused window is not a mercawareFrame; then the frame set by an earlier event
     * stays in place.
     */
    mercawareFrame   frm       = null;
    /**
     * Window found focused by the last applet-mode lookup; it is only used to pick frm.
     */
    Window           fw        = null;
    
    public mercawareKeyManager(mercawareApplet a) { apl = a; }

    /**
     * Returns true when the event is taken over here and false to leave it to normal processing.
     * The result comes from early returns in the order of the checks below, so a new rule must be
     * placed where it should win over the later ones.
     */
    public boolean dispatchKeyEvent(KeyEvent e) {
        // A new key press starts a fresh decision. Typed and released events of a press already
        // taken over are swallowed here: after codeMod+Home jumps to the first field, the release
        // of Home never reaches the component.
        if(e.getID() == e.KEY_PRESSED) isconsume = false;
        else if(isconsume) return true;
        if(apl.isApplet) {
          fw = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
          mercawaredeb.traceln(3,"mercawareKeyManager FocusedWindow:"+mercawaredeb.clname(fw));
          // The target frame follows the focused window, so the rules below use that window's
          // codeMod, buffers and panels.
          if(fw instanceof mercawareFrame) frm = (mercawareFrame)fw;
          else mercawaredeb.traceln(3, "mercawareKeyManager  ------ NO_ESS_FRAME -------");
        } else {
          frm = apl.frm;
          // Without a frame none of the rules apply, so the event goes on unchanged.
          if(frm == null) {
            mercawaredeb.traceln(3, "mercawareKeyManager  ------NO_FRAME-------");
            return false;
          }
        }
        // Focus move for setFocusComponent, as set below: 0 up, 1 down, 2 left, 3 right, 4
        // backward (Shift+Tab), 5 forward (Tab). -1 means no move.
        int direction = -1;
        mercawareField f = null, field = null;
        Component ec = null;
        mercawareField fo = null;
        Component src = (Component)e.getSource();
        // Only the low byte of the legacy modifier mask is kept: Shift 1, Ctrl 2, Meta 4, Alt 8
        // and the next higher bits. Comparisons with configured key strokes below narrow it
        // further to the four bits 0xF.
        int mod = ((e.getModifiers())&0xFF);
        int code = e.getKeyCode();
        mercawareFieldOwner fown = null;
        if(frm != null) {
        // While the frame is in edit status, keys aimed at the frame itself are swallowed.
        if(src instanceof mercawareFrame && frm.editStatus) return true;
        // While a process runs on the frame, every key is refused with a beep.
        if(frm.procContrRun != null) {
          mercawaredeb.traceln(3, "mercawareKeyManager procContrRun");
          Toolkit.getDefaultToolkit().beep();
          return true;
        }
        // While startflag is 0, an event that dosyncer takes is swallowed; other events continue.
        if(frm.startflag == 0 && frm.dosyncer(e)) {
          mercawaredeb.traceln(3, "mercawareKeyManager startflag");
          return true;
        }
        // A go-to input field gets only Tab presses handed over here. All its other events are
        // left to it, and isconsume is cleared so the typed and released events of that key also
        // pass.
        if(src instanceof mercawareGoToInputField) {
          mercawaredeb.traceln(3, "mercawareKeyManager mercawareGoToInputField");
          if(e.getID() == e.KEY_PRESSED && code == e.VK_TAB) {
            mercawaredeb.traceln(3, "mercawareKeyManager mercawareGoToInputField VK_TAB");
            ((mercawareGoToInputField)src).keyPressed(e);
            isconsume = true;
            return true;
          } else {
            isconsume = false;
            return false;
          }
        } else if(e.getID() == e.KEY_PRESSED && (mod & frm.codeMod) == frm.codeMod) {
          switch(code)
          {
          case KeyEvent.VK_HOME:
            mercawaredeb.traceln(3, "mercawareKeyManager codeMod+VK_HOME");
            mercawareField firstFocusField = frm.getFirstMaskField();
            mercawaredeb.traceln(3, "mercawareKeyManager codeMod+VK_HOME firstFocusField:"+firstFocusField);
            // Direction -1 makes setFocusComponent keep the first field itself instead of looking
            // up a neighbour.
            if(firstFocusField != null) setFocusComponent(frm.getMaskFO(), firstFocusField, -1);
            isconsume = true;
            return true;
          case KeyEvent.VK_R: frm.mpan.changeGridVisible(); frm.mpan.repaint(); isconsume = true; return true;
          case KeyEvent.VK_W:
            // When offline, codeMod+W is not consumed and falls out of the switch into the checks
            // below.
            if(frm.apl != null && !apl.esock.isoffline) {
              byte[] data = apl.ecom.createMsg(null,null,"2.0.1.4",-1,22,0,null,null);
              apl.ecom.sndmsg(new int[]{frm.cgid,0},data,22,0,0);
              isconsume = true;
              return true;
            }
          }
        }
        // Resolves the field of the event from component types that carry a field reference.
        if(src instanceof mercawareMultilineText)
          field = ((mercawareMultilineText)src).field;
        else if((src instanceof mercawareJList) && ((mercawareJList)src).field != null) {
          // A disabled list that has a pdlist forwards plain Enter, or Escape with an editMod bit,
          // to that pdlist and swallows the key.
          if(e.getID() == e.KEY_PRESSED && !((mercawareJList)src).isEnabled() &&
             (((mercawareJList)src).field.pdlist != null) &&
             (mod == 0 && code == e.VK_ENTER || ((mod & frm.editMod) != 0) && code == e.VK_ESCAPE) ) {
            mercawaredeb.traceln(4, "mercawareKeyManager CALL mercawareJList.is_not_Enabled pdlist.keyPressed");
            ((mercawareJList)src).field.pdlist.keyPressed(e);
            isconsume = true;
            return true;
          } else if(((mercawareJList)src).field.iseditor) {
            mercawaredeb.traceln(4, "mercawareKeyManager mercawareJList iseditor");
            field = ((mercawareJList)src).field;
          } else if(code != e.VK_ESCAPE && code != e.VK_ENTER &&
                    (code != e.VK_UP && code != e.VK_DOWN || mod != 0)) {
            mercawaredeb.traceln(4, "mercawareKeyManager mercawareJList SET field");
            field = ((mercawareJList)src).field;
          }
        }
        }
        // Any source not resolved above is mapped to its field by getFieldObj.
        if(field == null) field = mercawareTypes.getFieldObj(src, true);
        // Panel 1 is the mask panel. While another panel has focus, the field found so far is
        // kept, but neither the table nor the frame redirect below is applied.
        if(frm != null && frm.focusedPanel != 1) {
          mercawaredeb.traceln(4, "mercawareKeyManager focusedPanel_Not_MASK");
        } else if(field != null) {
          // In a table, Enter is left as is. Other keys on an editable table whose tabtype has
          // none of the bits 0xE0 go to its cell editor.
          if(src instanceof mercawareTable) {
            if(code == e.VK_ENTER) {
              mercawaredeb.traceln(4, "mercawareKeyManager mercawareTable ENTER");
            } else {
              if(field.par != null && (field.par.tabtype & 0xE0) == 0 && field.par.isedit) {
                ec = ((JTable)src).getEditorComponent();
                // Only the event's source is redirected: to the editor field's text area, else its
                // text field, else the field itself. The local src still names the table.
                if(ec instanceof mercawareField) {
                  mercawaredeb.traceln(4, "mercawareKeyManager mercawareTable EditorComponent to field");
                  field = (mercawareField)ec;
                  e.setSource(field.tar != null ? field.tar : field.tf != null ? field.tf : field);
                } else {
                  // Returns false without setting isconsume, so the typed and released events of
                  // this key pass as well.
                  mercawaredeb.traceln(4, "mercawareKeyManager mercawareTable to consume");
                  return false;
                }
              }
            }
          }
        } else if(frm != null) {
          mercawaredeb.traceln(4, "mercawareKeyManager field==NULL");
          // Keys on the frame, a list or a tree that have no field are aimed at the mask's focus
          // field.
          if((src instanceof mercawareFrame) || (src instanceof mercawareList) ||
             (src instanceof mercawareTree)) {
            mercawaredeb.traceln(4, "mercawareKeyManager field==NULL src=="+mercawaredeb.clname(src));
            fo = frm.getMaskFO();
            if(fo != null ) {
              mercawaredeb.traceln(4, "mercawareKeyManager mercawareFrame fo & fo.par=OK");
              // The field found through the editor is preferred; the focus field itself is used
              // when getFieldFromEditor gives none.
              field = mercawareTypes.getFieldFromEditor(fo);
              if(field == null) {
                mercawaredeb.traceln(4, "mercawareKeyManager mercawareFrame MaskFocusField to field");
                field = fo;
              }
              mercawaredeb.traceln(4, "mercawareKeyManager mercawareFrame another essfield iseditor="+field.iseditor);
              // The event and src are moved to the field's text area or text field. A field with
              // neither is dropped, so the no-field rules below apply.
              if(field.tar != null) ec = field.tar;
              else if(field.tf != null) ec = field.tf;
              if(ec != null) {
                mercawaredeb.traceln(4, "mercawareKeyManager mercawareFrame another essfield ec:"+mercawaredeb.clname(ec));
                e.setSource(ec);
                src = ec;
                ec = null;
              } else field = null;
            }
          }
        }
        mercawaredeb.traceln(5, "mercawareKeyManager field: "+(field != null?field.sprint():"NULL"));
        mercawaredeb.traceln(5,"mercawareKeyManager getKeyChar("+e.getKeyChar()+")["+(int)e.getKeyChar()+"]["+
                         Integer.toHexString((int)e.getKeyChar())+"]");
        mercawaredeb.traceln(8,"");        
        mercawaredeb.traceln(8,"mercawareKeyManager e.Modifiers= "+e.getModifiers());        
        mercawaredeb.traceln(8,"mercawareKeyManager _____(mod & 0xFF)="+mod);
        mercawaredeb.traceln(8,"mercawareKeyManager ____code="+code);
        mercawaredeb.traceln(8,"mercawareKeyManager __VK_TAB="+e.VK_TAB);
        mercawaredeb.traceln(8,"mercawareKeyManager VK_ENTER="+e.VK_ENTER);        
        mercawaredeb.traceln(8,"mercawareKeyManager __VK_ESC="+e.VK_ESCAPE);        
        mercawaredeb.traceln(8,"mercawareKeyManager __KeyEvent.CTRL_MASK="+e.CTRL_MASK);        
        mercawaredeb.traceln(8,"mercawareKeyManager __KeyEvent.VK_F1="+e.VK_F1);        
        mercawaredeb.traceln(8,"\n");                
        mercawaredeb.traceln(6,"KeyEvent.ALT_GRAPH_MASK="+e.ALT_GRAPH_MASK);
        
        // Buffering applies only with a frame and only to events that are not mercawareKeyEvent.
        if(!(e instanceof mercawareKeyEvent) && frm != null) {
          // An event that arrives while the buffer holds entries and the state is 0 removes the
          // oldest entry and is then handled by the rules below. The dispatch loop further down
          // keeps the buffer filled and the state at 0 until it finishes.
          if((frm.evbuff.size() > 0) && (frm.statebuff == 0)) {
            mercawaredeb.traceln(6, "mercawareKeyManager  ____Event_REMOVE_After_DISPATCH");
            frm.evbuff.remove(0);
          } else {
            synchronized(frm.evbuff) {
              // AltGr key sequences are buffered and dispatched again with ALT_GRAPH_MASK set
              if(frm.statebuff == 0 && code == 65406 && e.getID() == e.KEY_PRESSED) {
                // State 1: a press of key code 65406 opens a sequence and is stored and swallowed.
                frm.statebuff++;
                frm.evbuff.add(e);
                return true;
              }
              // In state 1, a press of Tab or breakCode without modifiers moves to 2. From state 2
              // or 3, each release of 65406 or each release without modifiers adds one. Typed
              // events with no key code and no modifiers keep the state, and any other event
              // breaks the sequence. Example: 65406 press (1), Tab press (2), Tab release (3),
              // 65406 release (4).
              if(frm.statebuff > 0)
              {
                if(frm.statebuff == 1 && e.getID() == e.KEY_PRESSED && e.getModifiers() == 0 &&
                   (e.getKeyCode() == e.VK_TAB || e.getKeyCode() == frm.breakCode)) frm.statebuff++;
                else if(frm.statebuff > 1 && e.getID() == e.KEY_TYPED && e.getKeyCode() == 0 && e.getModifiers() == 0) {
                  // typed events keep the current state
                }
                else if((frm.statebuff == 2 || frm.statebuff == 3) && e.getID() == e.KEY_RELEASED && e.getKeyCode() == 65406 ) frm.statebuff++;
                else if((frm.statebuff == 2 || frm.statebuff == 3) && e.getID() == e.KEY_RELEASED && e.getModifiers() == 0) frm.statebuff++;
                else {
                  // A break stores the breaking event too and sets breaked, so everything is
                  // dispatched again unchanged below.
                  mercawaredeb.traceln(6, "mercawareKeyManager ________Break______STATE= "+frm.statebuff);
                  frm.statebuff = 0;
                  frm.breaked = true;
                  frm.evbuff.add(e);
                }
                mercawaredeb.traceln(6, "mercawareKeyManager _______STATE= "+frm.statebuff+" ___________");
                // A sequence still in progress keeps swallowing. Reaching state 4 completes it and
                // resets the state to 0, so the dispatch below runs.
                if(frm.statebuff != 0) {
                  frm.evbuff.add(e);
                  mercawaredeb.traceln(6, "mercawareKeyManager __Events_To_BUFFER evbuff="+frm.evbuff.size());
                  if(frm.statebuff == 4) {
                    mercawaredeb.traceln(6, "mercawareKeyManager ********************* Events_FULL **************");
                    frm.statebuff = 0;
                  }
                  else return true;
                }
                // The dispatch runs over an array copy, so removing entries from evbuff inside the
                // loop does not disturb it.
                if(frm.statebuff == 0 && frm.evbuff.size() != 0)
                {
                  mercawaredeb.traceln(6, "mercawareKeyManager ________ Events_DISPATCH");
                  Object[] evs = frm.evbuff.toArray();
                  for(int j = 0; j < evs.length; j++) {
                    mercawaredeb.traceln(6, "mercawareKeyManager _________Event_To_Dispatch");
                    // After a break, each buffered event, including the one that broke the
                    // sequence, is dispatched again as it was.
                    if(frm.breaked) {
                      mercawaredeb.traceln(6, "mercawareKeyManager _________Event_To_Dispatch __AFTER_BREAK");
                      frm.dispatchEvent((KeyEvent)evs[j]);
                    }
                    else
                    {
                      // For a completed sequence, events with key code 65406 are dropped and the
                      // rest are rebuilt with ALT_GRAPH_MASK added. In the example above, the Tab
                      // press and Tab release are sent again with that mask.
                      KeyEvent ke = (KeyEvent)evs[j];
                      if(ke.getKeyCode() == 65406 ) {
                        mercawaredeb.traceln(6, "mercawareKeyManager _________Event_To_Dispatch __REMOVE_ALT_GRAPH j="+j);
                        // The entry is removed from the buffer and not dispatched.
                        frm.evbuff.remove(ke);
                      } else {
                        mercawaredeb.traceln(6, "mercawareKeyManager _________Event_To_Dispatch __New_KEY_EVENT");
                        ke = new KeyEvent((Component)ke.getSource(), ke.getID(), ke.getWhen(),
                                          ke.getModifiers()|e.ALT_GRAPH_MASK, ke.getKeyCode(), ke.getKeyChar());
                        mercawaredeb.traceln(3, "mercawareKeyManager _Event_To_Dispatch _New_KEY_EVENT "+ke.paramString());
                        mercawaredeb.traceln(6, "mercawareKeyManager _Event_To_Dispatch __DISPATCH j="+j);
                        frm.dispatchEvent(ke);
                      }
                    }
                  }
                  // The buffer and the break flag are reset only after all events are sent. The
                  // current event is itself in the buffer, so it counts as handled.
                  frm.evbuff.clear();
                  frm.breaked = false;
                  mercawaredeb.traceln(6, "mercawareKeyManager ___________Events_Dispatch_END");
                  return true;
                }
              }
            }
          }
        } else {
          mercawaredeb.traceln(4, "mercawareKeyManager do nothing: ESS_KEYEVENT or frm="+(frm != null));          
        }
        // Rules for key presses that have a frame.
        if(frm != null && e.getID() == e.KEY_PRESSED) {
          mercawaredeb.traceln(6, "mercawareKeyManager _KEY_PRESSED");
          // All bits of breakMod must be held. With breakCode this clears the frame's queue
          // through clearEQ and swallows the key.
          if((mod & frm.breakMod) == frm.breakMod) {
            mercawaredeb.traceln(6, "mercawareKeyManager _BREAK_MOD");            
            if(code == frm.breakCode) {
              mercawaredeb.traceln(4, "mercawareKeyManager _BREAK_MOD+breakCode");  
              frm.clearEQ();
              mercawaredeb.traceln(4, "mercawareKeyManager _BREAK_MOD+breakCode ALL_REMOVED");              
              isconsume = true;
              return true;
            }
          }
          // Field owner found for the source by getClassObj; it may be null.
          fown=(mercawareFieldOwner)mercawareTypes.getClassObj(src, mercawareFieldOwner.class, false);
          // Plain Escape first closes open menu popups and returns focus to the panel. With no
          // popup open, an editor field keeps the Escape.
          if(mod == 0 && code == e.VK_ESCAPE && frm != null) {

            if(frm.menubar.closePopups()) {
              frm.setFocusInPanel();
              mercawaredeb.traceln(3, "mercawareKeyManager VK_ESCAPE closePopups==TRUE");              
              isconsume = true;
              return true;
            } else if(field != null && field.iseditor)
            {
              mercawaredeb.traceln(3, "mercawareKeyManager ESCAPE field.iseditor");                            
              isconsume = false;
              return false;
            }
          }
            mercawareFPar par = null;
            // Inside a file chooser owner, plain Escape is swallowed and no accelerator check
            // runs.
            if(fown instanceof mercawareFileChooser) {
              mercawaredeb.traceln(9, "mercawareKeyManager fown is mercawareFileChooser");          
              if(code == e.VK_ESCAPE && mod == 0) { isconsume = true; return true; }
            } else if((par=mercawareTypes.findActionField(2, frm))!=null && par.accells != null &&
                      par.accells.size() > 0) {
              // Accelerators of the action field from findActionField(2, frm) are matched by key
              // code and by the four modifier bits 0xF.
              KeyStroke ks = null;
              mercawaredeb.traceln(9, "mercawareKeyManager __NUM_FFUNC_BACK accells.size="+par.accells.size());
              for(Enumeration en=par.accells.elements();en.hasMoreElements();)
              {
                ks = ((mercawareAccell)en.nextElement()).getKeystroke();
                if(mod == (ks.getModifiers() & 0xF) && code == ks.getKeyCode()) {
                  // Only the first visible file chooser dialog, in the order rfchd, lfchd, fcpd,
                  // is detached and hidden.
                  mercawareFileChooserDialog d = null;
                  if(frm.rfchd != null && frm.rfchd.isVisible()) d = frm.rfchd;
                  else if(frm.lfchd != null && frm.lfchd.isVisible()) d = frm.lfchd;
                  else if(frm.fcpd != null && frm.fcpd.isVisible()) d = frm.fcpd;
                  if(d != null) {
                    d.setField(null);
                    d.setVisible(false);
                  }
                  // The action field's contents are cleared and the current focus field is sent
                  // before the action field itself. When it has a text field, that send carries an
                  // "ENTER" action event.
                  par.contents = "";
                  frm.sendFocusField();
                  mercawaredeb.traceln(3, "mercawareKeyManager __NUM_FFUNC_BACK field:"+(field != null ? field.print():"null"));
                  if(par.obj != null && par.obj.tf != null) {
                    mercawaredeb.traceln(9, "mercawareKeyManager __NUM_FFUNC_BACK ACTION_PERF");
                    par.sendField(-100, false, new ActionEvent(par.obj.tf,ActionEvent.ACTION_PERFORMED,"ENTER"), true, -1,false);
                  } else {
                    mercawaredeb.traceln(9, "mercawareKeyManager __NUM_FFUNC_BACK null");
                    par.sendField(-100, false, null, true, -1, false);
                  }
                  isconsume = true;
                  return true;
                }
              }
            }
        } else fown=(mercawareFieldOwner)mercawareTypes.getClassObj(src, mercawareFieldOwner.class, false);
        // Rules for events that have no field.
        if(field == null)
        {
          mercawaredeb.traceln(4, "mercawareKeyManager xxxx 1_NO_ESS_FIELD");
          // Keys in a dialog with no field owner are left to the dialog.
          if(mercawareTypes.getWindow(src) instanceof JDialog && fown == null)
          {
            mercawaredeb.traceln(4, "mercawareKeyManager "+(frm!=null?frm.crtsyncher:"frm==NULL")+" NO_ESS_FIELD___JDialog");
            return false;
          } else if(frm != null && frm.dosyncer(e))
          {
            mercawaredeb.traceln(4, "mercawareKeyManager"+frm.crtsyncher+" NO_ESS_FIELD___dosyncer=>BREAK");
            return true;
          } else if(e.getID() == e.KEY_PRESSED)
          {
            mercawaredeb.traceln(7, "mercawareKeyManager xxxx 2_NO_ESS_FIELD _KEY_PRESSED");
            // The owner's field and that field's frame replace the ones found so far, so frm is
            // the field's own frame from here on.
            if (fown != null) {
              field = fown.getField();
              if (field != null) {
                frm = field.frm;
              }
            }
            if(frm == null)
              mercawaredeb.traceln(7, "mercawareKeyManager xxxx 2_NO_ESS_FIELD _KEY_PRESSED frm==NULL");
            else if ((mod & frm.codeMod) == frm.codeMod && (code == e.VK_TAB || code == e.VK_DOWN || code == e.VK_UP || code ==   e.VK_LEFT || code == e.VK_RIGHT)) {
              mercawaredeb.traceln(8, "mercawareKeyManager fown="+(fown!=null)+
                                   " field="+(field!=null?"TRUE iseditor="+field.iseditor:"FALSE"));
              // With codeMod plus Tab or an arrow, the owner is closed; for an editor field the
              // event is first retargeted to the owner. Nothing returns here, so the field rules
              // below still run.
              if(field != null && field.iseditor) e.setSource(fown);
              if(fown != null) fown.doClose();
            }
            else if((mod & frm.tabMod) != 0)
            {
              mercawaredeb.traceln(8, "mercawareKeyManager ___1_No_EssField_TAB_MOD");
              if(code == e.VK_TAB) {
                mercawaredeb.traceln(8, "mercawareKeyManager ___2_No_EssField_TAB_MOD+VK_TAB");
                isconsume = true;
                // tabMod+Tab from a list moves to panel 3 when treeState holds and to panel 1
                // otherwise. From a tree it moves to panel 1, and any other source leaves the key
                // unconsumed.
                int newfp = 0;
                if(src instanceof mercawareList) {
                  mercawaredeb.traceln(8, "mercawareKeyManager ___3_No_EssField__List");
                  newfp = frm.treeState() ? 3 : 1;
                } else if(src instanceof mercawareTree) {
                  mercawaredeb.traceln(8, "mercawareKeyManager ___4_No_EssField__Tree");                                      
                  newfp = 1;
                } else isconsume = false;
                if(isconsume) {
                  mercawaredeb.traceln(3,"mercawareKeyManager BEFOR 1_frm.setFocusInPanel frm.isActive="+frm.isActive());
                  frm.resetFocusedTitel();
                  frm.focusedPanel = newfp;
                  frm.setFocusInPanel();
                  return true;
                }
              }
            }
          }
        }
        // Rules for events that have both a field and a frame.
        if(field != null && frm != null) {
          mercawaredeb.traceln(5, "mercawareKeyManager _______ESS_FIELD");
          if(frm.editStatus) {
            mercawaredeb.traceln(5, "mercawareKeyManager _______ESS_FIELD editStatus==TRUE");
            isconsume = true;
            return true;
          } else if(frm.dosyncer(e)) {
            mercawaredeb.traceln(6, "mercawareKeyManager"+frm.crtsyncher+" ESS_FIELD___dosyncer=>BREAK");
            return true;
          } else {
            mercawaredeb.traceln(7, "mercawareKeyManager  _____dosyncer=>FREE");
            if(e.getID() == e.KEY_PRESSED) {
              mercawaredeb.traceln(6, "mercawareKeyManager EssField_KEY_PRESSED_FOR_TAB_MOD");
              // tabMod+Tab leaves the mask for the list (2), else the tree (3), else stays in 1.
              // Leaving the mask resets the focus border and sends the focus field first.
              if((mod & frm.tabMod) != 0) {
                mercawaredeb.traceln(8, "mercawareKeyManager  TAB_MOD");
                if(code == e.VK_TAB) {
                  mercawaredeb.traceln(8, "mercawareKeyManager  TAB_MOD+VK_TAB");
                  frm.resetFocusedTitel();
                  frm.focusedPanel = (frm.listState()? 2:(frm.treeState()? 3:1));
                  if(frm.focusedPanel != 1) {
                    frm.setFocusBorderState(false);
                    frm.sendFocusField();
                  }
                  mercawaredeb.traceln(3,"mercawareKeyManager BEFOR 2_frm.setFocusInPanel frm.isActive="+frm.isActive());

                  frm.setFocusInPanel();
                  isconsume = true;
                  return true;
                }
              }
              // codeMod keys move focus between fields. isconsume starts true and is cleared only
              // by the default case.
              if((mod & frm.codeMod) == frm.codeMod) {
                mercawaredeb.traceln(6, "mercawareKeyManager  xxxxx MODIF ");
                mercawaredeb.traceln(3,"mercawareKeyManager KeyEvent: " + e.paramString());
                isconsume = true;
                switch(code)
                {
                case KeyEvent.VK_ENTER:
                  mercawaredeb.traceln(3, "mercawareKeyManager  MODIF+ENTER");
                  // codeMod+Enter on a submask whose tabtype has none of the bits 0xE0 is left to
                  // the submask. isconsume stays true, so only the press passes.
                  if(field.issubmask() && (field.par.tabtype & 0xE0) == 0) {
                    mercawaredeb.traceln(3, "mercawareKeyManager  MODIF+ENTER: SUB_MASK");                    
                    return false;
                  }
                  // For types other than 10002, codeMod+Enter clicks the next button, leaves the
                  // key to an editor, or is just consumed. Type 10002 falls through to the Tab
                  // case and moves focus.
                  if(field.par.ttype != 10002) {
                    if(field.fbt != null) {
                      mercawaredeb.traceln(3, "mercawareKeyManager  MODIF+ENTER next_mask_button.doClick");                      
                      field.fbt.doClick();
                      break;
                    }
                    else if(field.iseditor) {
                      mercawaredeb.traceln(3, "mercawareKeyManager  MODIF+ENTER editor without next_mask_button");                                            
                      return false;
                    }
                    break;
                  } 
                  // multiline edit fields handle ENTER like TAB
                case KeyEvent.VK_TAB:
                  mercawaredeb.traceln(3, "mercawareKeyManager  MODIF+TAB SHIFT="+((mod & e.SHIFT_MASK) != 0));                  
                  // Shift reverses the move: 4 backward instead of 5 forward.
                  if((mod & e.SHIFT_MASK) != 0) {
                    direction = 4;
                  } else {
                    direction = 5;
                  }
                  break;
                case KeyEvent.VK_LEFT:
                  // Type 10015 keeps Left and Right for itself.
                  if(field.par.ttype == 10015) return false;
                  direction = 2;
                  mercawaredeb.traceln(6, "mercawareKeyManager  MODIF+LEFT");                  
                  break;
                case KeyEvent.VK_UP:
                  direction = 0;
                  mercawaredeb.traceln(6, "mercawareKeyManager  xxxxx MODIF+UP");                                    
                  break;
                case KeyEvent.VK_RIGHT:
                  if(field.par.ttype == 10015) return false;
                  direction = 3;
                  mercawaredeb.traceln(6, "mercawareKeyManager  MODIF+RIGHT");
                  break;
                case KeyEvent.VK_DOWN:
                  direction = 1;
                  mercawaredeb.traceln(6, "mercawareKeyManager  xxxxx MODIF+DOWN");                                    
                  break;
                default:
                  isconsume = false;
                  break;
                }
                if(direction != -1) {
                  // For a cell, the Tab directions move from the cell editor's field. Other
                  // directions go to processkeyEvent, whose result decides consumption.
                  if(field.iscell) {
                    mercawaredeb.traceln(3, "mercawareKeyManager DIRECTION_ISCELL");
                    if((direction == 4 || direction == 5) && field.cellEditor != null && field.cellEditor.field != null) {
                      mercawaredeb.traceln(3, "mercawareKeyManager DIRECTION_ISCELL mercawareconst.FDP/mercawareconst.FDN");
                      setFocusComponent(field.cellEditor.field, field.cellEditor.field, direction);
                      isconsume = true;
                    } else if(field.processkeyEvent(e))
                      isconsume = true;
                    else isconsume = false;
                  } else {
                    // A submask with tabtype bits 0xE0 all clear, or bit 0x20 set, keeps the arrow
                    // directions. The press returns unhandled while isconsume stays true.
                    if(field.issubmask() &&
                       ((field.par.tabtype & 0xE0) == 0 ||
                         (field.par.tabtype & 0x20) != 0)
                        && direction != 4 && direction != 5)
                    {
                      mercawaredeb.traceln(3, "mercawareKeyManager issubmask und not_FDP/mercawareconst.FDN");
                      isconsume = true;
                      return false;
                    }
                    // The field is both the one to send and the start of the neighbour lookup.
                    setFocusComponent(field, field, direction);
                  }
                }
                // A codeMod key left unconsumed by the default case continues to the plain-key
                // rules.
                if(isconsume) return true;
              }
              // Plain keys: isconsume starts true, and each case clears it when it leaves the key
              // to the component.
              if(mod == 0) {
                mercawaredeb.traceln(5, "mercawareKeyManager  WITHOUT_MODIF  code="+code);
                isconsume = true;     
                switch(code)
                {
                case KeyEvent.VK_ENTER:
                  mercawaredeb.traceln(3, "mercawareKeyManager ENTER");                  
                  // the menu calendar takes its Enter itself (JDayChooser): it writes the date
                  if(fown != null && fown == frm.menucldr) {
                    isconsume = false;
                    return false;
                  }
                  // For types other than 10002, an editor field's processkeyEvent decides, and a
                  // visible pdlist keeps Enter.
                  if(field.par.ttype != 10002) {
                    if(field.iseditor) {
                      mercawaredeb.traceln(3, "mercawareKeyManager ENTER iseditor");                                
                      if(field.processkeyEvent(e)) {
                        isconsume = true;
                        return true;
                      }
                      isconsume = false;
                      return false;
                    } else if(field.pdlist != null &&
                       field.pdlist.getParent() != null && field.pdlist.isVisible()) {
                      mercawaredeb.traceln(3, "mercawareKeyManager ENTER pdlist.isVisible==TRUE");                                
                      isconsume = false;
                      return false;
                    }
                  }
                  // Type 10005 with a button clicks it. Types 10002, 10003, 10006, 10014, 10015,
                  // and 10005 without a button, leave Enter unconsumed. Every other type keeps
                  // isconsume and falls into the Tab case, so Enter moves to the next field.
                  switch(field.par.ttype)
                  {
                  case 10005:
                    if(field.tf instanceof JButton) {
                      mercawaredeb.traceln(3, "mercawareKeyManager _ENTER mercawareconst.T_BUTTON");                        
                      ((JButton)field.tf).doClick();
                      isconsume = true;
                      return true;
                    }
                  case 10002:
                  case 10003:
                  case 10006:
                  case 10014:
                  case 10015:
                    mercawaredeb.traceln(5, "mercawareKeyManager  xxx EXTRA_ENTER");                                                      
                    isconsume = false;
                    break;
                  }
                  // Leaves the outer switch when the type switch cleared isconsume.
                  if(!isconsume) break;
                case KeyEvent.VK_TAB:
                  mercawaredeb.traceln(3, "mercawareKeyManager  xxxxx TAB ");
                  // An editor that handles Tab consumes it; otherwise the usual Tab rules follow.
                  if(field.iseditor && field.par.ttype != 10002)
                  {
                    mercawaredeb.traceln(3, "mercawareKeyManager TAB iseditor");
                    if( field.processkeyEvent(e) ) break;
                  }
                  mercawareField smfield = null;
                  // At the table's limit row, Tab leaves the submask by moving forward from the
                  // submask field.
                  if((smfield=isSubmaskLimitDataRow(field, false)) != null) {
                    mercawaredeb.traceln(3, "mercawareKeyManager TAB Last_DataRow");
                    field = smfield;
                  }
                  else if(field.iscell || (field.issubmask() &&
                          ((field.par.tabtype & 0xE0) == 0 
                           || (field.par.tabtype & 0x20) != 0)
                          ) || field.par.ttype == 10015
                     || field.par.ftype == 58
                     || field.par.ftype == 15
                     || field.par.ftype == 16 )
                  {
                   // Cells, the submasks described above, type 10015 and ftypes 15, 16 and 58 keep
                   // Tab for themselves.
                   mercawaredeb.traceln(3, "mercawareKeyManager TAB_2 ");                                   
                   isconsume = false;
                   break;
                  }
                  // Tab moves forward (5) and sends the field.
                  setFocusComponent(field, field, 5);
                  break;
                case KeyEvent.VK_PAGE_UP:
                case KeyEvent.VK_PAGE_DOWN:
                case KeyEvent.VK_END:
                case KeyEvent.VK_HOME: {
                  // The paging keys act only when the mask focus field is a submask. Otherwise
                  // they are returned unhandled, also to the appointment view (tabtype 0x40),
                  // which turns its weeks with them, and End and Home to a cell editor, whose
                  // caret they move (its keyPressed leaves them to the text).
                  fo = frm.getMaskFO();
                  if(fo != null && fo.issubmask() && (fo.par.tabtype & 0x40) == 0
                     && !(field.iseditor && (code == KeyEvent.VK_END || code == KeyEvent.VK_HOME))) {
                    // Page Up, Page Down, End and Home are passed to sendSubAction as the codes
                    // 36, 35, 34 and 33.
                    int ffunc = -1;
                    switch(code) {
                      case KeyEvent.VK_PAGE_UP:   ffunc = 36; break;
                      case KeyEvent.VK_PAGE_DOWN: ffunc = 35; break;
                      case KeyEvent.VK_END:       ffunc = 34; break;
                      case KeyEvent.VK_HOME:      ffunc = 33; break;
                    }
                    fo.sendSubAction(ffunc, -1, null);
                    break;
                  } else {
                    isconsume = false;
                    return false;
                  }
                }
                case KeyEvent.VK_LEFT:
                case KeyEvent.VK_UP:
                case KeyEvent.VK_RIGHT:
                case KeyEvent.VK_DOWN:
                  // An editor (not type 10002) that handles the arrow consumes it. Otherwise the
                  // arrow falls into default and is left unhandled.
                  if(field.iseditor && field.par.ttype != 10002)
                  {
                    mercawaredeb.traceln(3, "mercawareKeyManager VK_ARROWs iseditor");
                    if( field.processkeyEvent(e) ) break;                              
                  }
                default:
                  mercawaredeb.traceln(6, "mercawareKeyManager  WITHOUT_MODIF default");
                  isconsume = false;
                  break;
                }
                if(isconsume) return true;
              }
              // These rules run whenever Shift is held, with or without other modifiers. Shift+Tab
              // mirrors Tab: it checks the other limit row of the table and moves backward (4).
              if(((mod & e.SHIFT_MASK) != 0)) {
                mercawaredeb.traceln(6, "mercawareKeyManager  SHIFT_MODIF ");                                    
                switch(code)
                {
                case KeyEvent.VK_TAB:
                  if(field.iseditor && field.par.ttype != 10002)
                  {
                    mercawaredeb.traceln(3, "mercawareKeyManager SHIFT+TAB iseditor");                                    
                    if( field.processkeyEvent(e) ) break;                              
                  }
                  mercawareField smfield = null;
                  if((smfield=isSubmaskLimitDataRow(field, true)) != null) {
                    mercawaredeb.traceln(3, "mercawareKeyManager TAB First_DataRow");
                    field = smfield;
                  } else if(field.iscell || (field.issubmask() &&
                               ((field.par.tabtype & 0xE0) == 0 ||
                                (field.par.tabtype & 0x20) != 0)
                             ) || field.par.ttype == 10015
                         || field.par.ftype == 15
                         || field.par.ftype == 58
                         || field.par.ftype == 16
                         ) {
                    mercawaredeb.traceln(3, "mercawareKeyManager SHIFT+TAB First_DataRow");
                    isconsume = false;
                    break;
                  }
                  // The backward move sends the field like a forward one.
                  setFocusComponent(field, field, 4);
                  isconsume = true;
                  return true;
                default: isconsume = false; break;
                }
              }
              
              // A press with no key code is compared by its character, and Shift is dropped so it
              // matches a key stroke stored without Shift. Example: code 0, char '?', Shift held
              // gives code 63 and mod 0.
              if(code == 0)  {
                code = e.getKeyChar();
                mod &= ~e.SHIFT_MASK;
              }
              
              mercawaredeb.traceln(8, "mercawareKeyManager ____helpkey.Modifier="+frm.helpkey.getModifiers());
              mercawaredeb.traceln(8, "mercawareKeyManager ____(helpkey.Modifier & 0xF)="+(frm.helpkey.getModifiers() & 0xF));              
              mercawaredeb.traceln(8, "mercawareKeyManager ____helpkey.KeyCode="+frm.helpkey.getKeyCode());                            
              // The help key opens help for the field unless the field's par flags have bit 0x100
              // set. The button help key below opens help for the mask alone.
              if(mod == (frm.helpkey.getModifiers() & 0xF) && code == frm.helpkey.getKeyCode())
              {
                mercawaredeb.traceln(3, "mercawareKeyManager ______HELP_MOD_1 ((flags & j6.os_nohelp)==0)="+((field.par.flags&0x100)==0)+"");
                if((field.par.flags&0x100)==0) {
                  frm.showHelpBrowser(field.par.fieldname, frm.mpan.par.maskname, frm.mpan.par.masknum);
                  mercawaredeb.traceln(3, "mercawareKeyManager ______HELP_MOD_2");                            
                  isconsume = true;
                  return true;
                }
              }
              if(mod == (frm.bthelpkey.getModifiers() & 0xF) && code == frm.bthelpkey.getKeyCode())
              {
                mercawaredeb.traceln(8, "mercawareKeyManager ______BUTTON_HELP_MOD bthelpkey: "+frm.bthelpkey);                            
                frm.showHelpBrowser(null, frm.mpan.par.maskname, frm.mpan.par.masknum);
                isconsume = true;
                return true;
              }
              mercawaredeb.traceln(8, "mercawareKeyManager nextkey.Modifier="+frm.nextkey.getModifiers());
              mercawaredeb.traceln(8, "mercawareKeyManager (nextkey.Modifier & 0xF)="+(frm.nextkey.getModifiers() & 0xF));                            
              mercawaredeb.traceln(8, "mercawareKeyManager ____nextkey.KeyCode="+frm.nextkey.getKeyCode());                            

              // nextkey clicks the field's next button; without a button the key goes on.
              if(mod == (frm.nextkey.getModifiers() & 0xF) && code == frm.nextkey.getKeyCode())
              {
                mercawaredeb.traceln(6, "mercawareKeyManager ______NEXT_MOD field:"+field.sprint());
                if(field.fbt != null)
                {
                  field.fbt.doClick();
                  mercawaredeb.traceln(6, "mercawareKeyManager ______NEXT_MOD _OK");
                  isconsume = true;
                  return true;
                }
              }
              // techkey opens the technical help for the field, blocked by the same 0x100 flag.
              if(mod == (frm.techkey.getModifiers() & 0xF) && code == frm.techkey.getKeyCode())
              {
                mercawaredeb.traceln(3, "mercawareKeyManager ______HELP_MOD_1 ((flags & j6.os_nohelp)==0)="+((field.par.flags&0x100)==0)+"");
                if((field.par.flags&0x100)==0) {
                  frm.showTechHelp(field.par.fieldname, frm.mpan.par.maskname, frm.mpan.par.masknum);
                  mercawaredeb.traceln(3, "mercawareKeyManager ______HELP_MOD_2");                            
                  isconsume = true;
                  return true;
                }
              }
            } else {
              // Typed and released events of the help key are swallowed, so only the press acts.
              KeyStroke ks = KeyStroke.getKeyStrokeForEvent(e);
              mercawaredeb.traceln(9,"mercawareKeyManager      ks: " + ks);
              if(equalsEvent(frm.helpkey, e)) {
                isconsume = true;
                return true;
              }
            }
          }
        }
        mercawaredeb.traceln(5, "mercawareKeyManager __EVENT"+(isconsume?"_CONSUME ":"_NO_CONSUME "+
                                                               " Sorce: "+mercawaredeb.clname(e.getSource())+"; ")+"\n");
        // Reached when no rule returned; the value is whatever isconsume was left at by the rules
        // above.
        return isconsume;
    }
    
    /**
     * Compares a configured key stroke with an event over the four modifier bits 0xF. A typed
     * event carries a character, not a key code, so its char is compared with the stroke's key
     * code, less 0x40 when Ctrl is held. For Ctrl+H the typed char is 0x08 and VK_H is 0x48; 0x48
     * - 0x40 = 0x08, so they match. Pressed and released events compare key codes.
     */
    public boolean equalsEvent(KeyStroke ks, KeyEvent ke) {
        if((ke.getModifiers() & 0xF) == (ks.getModifiers() & 0xF)) {
            if(ke.getID() == KeyEvent.KEY_TYPED) {
                int cc = ks.getKeyCode();
                if((ke.getModifiers() & KeyEvent.CTRL_MASK) != 0) cc = cc - 0x40;
                if(ke.getKeyChar() == cc) return true;
            } else if(ke.getKeyCode() == ks.getKeyCode()) return true;
        }
        return false;
    }
    
  /**
   * Moves focus from field in direction dir and sends sendfield when its par allows it. With dir
   * -1 no neighbour is looked up; a direction without a neighbour also keeps field as the target.
   */
  private void setFocusComponent(mercawareField sendfield, mercawareField field, int dir) {
    mercawaredeb.traceln(6, "mercawareKeyManager setFocusComponent__START dir: "+dir);
    mercawaredeb.traceln(3, "mercawareKeyManager setFocusComponent field="+(field!=null));
    boolean runfoc = false;
    mercawareField distComp = null;
    if(dir >= 0) distComp = field.par.getFocusElem(dir);
    if(distComp == null) {
      mercawaredeb.traceln(6, "mercawareKeyManager setFocusComponent distComp==NULL reset to field");
      distComp = field;
    }
    // The border is reset and the target is recorded as focus object before any send, so a send
    // can override it.
    field.resetBorderColor();
    frm.setFocObj(distComp);

    if(sendfield != null) {
        mercawaredeb.traceln(3, "mercawareKeyManager setFocusComponent sendfield:"+sendfield.sprint());
        mercawaredeb.traceln(3, "setFocusComponent sendfield.issubmask="+sendfield.issubmask());
        // When sendField returns non-null, the target focus is dropped: sendfield becomes the
        // focus object and focdir keeps dir. A submask that cannot be sent also becomes the focus
        // object, but the target still gets the internal focus.
        if(mercawareTypes.isFocusFreeForSend(sendfield.par)) {
            mercawaredeb.traceln(6, "setFocusComponent DIRECTION_SENDFIELDS");
            if(null != sendfield.par.sendField(sendfield.par.fieldnum, false, null, true, -1, false)) {
                distComp = null;
                frm.setFocObj(sendfield);
                sendfield.frm.focdir = dir;
            }
        }else if(sendfield.issubmask()){
          mercawaredeb.traceln(3, "setFocusComponent savingTableSetting");
          frm.setFocObj(sendfield);
        }
    }  
    
    // Internal focus is set last, only when no send took it over.
    if(distComp != null) distComp.setFocusIntern();
  }

  /**
   * Returns the submask field (for a cell, its cell editor's field) when its mercawareTable text
   * area reports isLimitDataRow(first); otherwise returns null. Tab passes false and Shift+Tab
   * passes true. Only submasks with tabtype bits 0xE0 all clear qualify, and a cell without a cell
   * editor gives null.
   */
  private mercawareField isSubmaskLimitDataRow(mercawareField fld, boolean first) {
    mercawaredeb.traceln(3, "isSubmaskLimitDataRow __START first="+first);
    mercawareField field = null;
    if(fld.iscell) {
      mercawaredeb.traceln(3, "isSubmaskLimitDataRow iscell cellEditor="+(fld.cellEditor!=null));
      if(fld.cellEditor != null) field = fld.cellEditor.field;
    } else {
        mercawaredeb.traceln(3, "isSubmaskLimitDataRow default");
        field = fld;
    }
    if(field != null && field.issubmask() && (field.par.tabtype & 0xE0) == 0
       && field.tar instanceof mercawareTable && ((mercawareTable)field.tar).isLimitDataRow(first)) {
      mercawaredeb.traceln(3, "isSubmaskLimitDataRow return=>TRUE");
      return field;
    }
    mercawaredeb.traceln(3, "isSubmaskLimitDataRow return=>FALSE");
    return null;
  }
}
