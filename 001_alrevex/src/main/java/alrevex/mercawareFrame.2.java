package alrevex;
import java.awt.AWTEvent;
import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Label;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowListener;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Frame holding the mask panel and the menu panel. makeevent translates incoming AWT events, and
 * some paths append follow-up events to eq.
 */
public class mercawareFrame extends JFrame implements WindowListener
{
    /**
     * Set to 0 by each check-edit event, and to 2 when a deferred save check passes and focus is
     * re-queued.
     */
    public int isCheckEditEventInvoked = 0;
    /**
     * eq is a Vector, so adds made from deferred runnables are synchronized.
     */
    public Vector eq = new Vector(); //event-queue
    public final mercawareMaskPanel mpan = new mercawareMaskPanel();
    public JPanel menuPan = new JPanel();
    public mercawareMenuBar menubar;
    public JComponent gp;
    /**
     * Scale in percent used for button click coordinates. 100 leaves them unchanged.
     */
    public int curscale = 100;
    public Label lb;

    /**
     * Translates a raw AWT event into the matching mercaware event for the focused component.
     * Returns null when the event is dropped, or when it is handled here through sendField, action
     * listeners or deferred runnables. A check-edit event whose submask has unsaved edits is
     * returned as is.
     */
    public AWTEvent makeevent(AWTEvent e) {
        mercawaredeb.traceln(4, "makeevent __START " + ((e instanceof KeyEvent) ? ((KeyEvent)e).paramString():mercawaredeb.clname(e)));
        Point mep=null;
        AWTEvent ne=null;
        KeyEvent ke=null;
        java.awt.event.MouseEvent me=null;
        mercawareKeyEvent esske=null;
        AdjustmentEvent ade=null;
        mercawareMouseEvent essme=null;
        mercawareAdjustmentEvent essade=null;
        mercawareCheckEditEvent esscee=null;
        mercawareSubMaskPosEvent esssmpe=null;
        Component focus=null;

        if (e==null) {
            System.err.println("mercawareFrame.makeevent() -> null event");
            return null;
        }

        // Action events use the focused field itself as the target. Other events start with no
        // focus and take it from the fallback below. mpan.par must be non-null here, since it is
        // dereferenced without a check.
        if (e instanceof ActionEvent) {
            mercawaredeb.traceln(3, "makeevent: focus for ActionEvent");
            focus=mpan.par.focusedObj;
        }
        else
            mercawaredeb.traceln(4, "makeevent: focus for other Event");

        if (focus==null) {
            mercawaredeb.traceln(4, "makeevent NO FOCUS");
            //try to get focus from previous state
            if (mpan.par.focusedObj!=null) {
                mercawaredeb.traceln(4, "makeevent NO FOCUS focObj:" + ((mpan.par.focusedObj!=null) ? mpan.par.focusedObj.par.shortString():"NULL"));
                if (mpan.par.focusedObj.tar!=null)
                    focus=mpan.par.focusedObj.tar;
                else
                if (mpan.par.focusedObj.tf!=null)
                    focus=mpan.par.focusedObj.tf;
                else
                if (mpan.par.focusedObj.lb!=null)
                    focus=mpan.par.focusedObj.lb;
                else
                    focus=mpan.par.focusedObj;
            }
            // Without a focused field every event is dropped here, including focus and check-edit
            // events.
            if (focus==null) {
                mercawaredeb.traceln(9, "makeevent NO FOCUS BREAK");
                return null;
            }
        }

        mercawaredeb.traceln(4, "makeevent focus: "+ mercawaredeb.clname(focus));
        mercawaredeb.traceln(7, "");

        Object src=e.getSource();
        mercawareFPar fldpar=null;

        if (e instanceof mercawareKeyEvent) {
            mercawaredeb.traceln(3, "makeevent ___mercawareKeyEvent");
            mercawareField fld=null;
            if (src instanceof mercawareTable) {
                fld=mercawareTypes.getFieldObj((Component)src);
                // The table key event is acted on only while its field is attached, has a par, and
                // its fnum is still valid in the current mask's field list. getWhen selects the
                // action: 1 calls tabReactionOnEnter, 2 calls goToDetailView, and any other value
                // does nothing.
                if (fld!=null && fld.par!=null && fld.getParent()!=null && mpan.par!=null && mercawareTypes.isValidField(mpan.par.mfieldvec, ((mercawareKeyEvent)e).fnum, this)) {
                    mercawaredeb.traceln( 3, "makeevent ___mercawareKeyEvent CALL keyPressed");

                    if (((mercawareKeyEvent)e).getWhen()==1) {
                        ((mercawareTable)src).tabReactionOnEnter(((mercawareKeyEvent)e).getID(), true, null, null);
                    }
                    else
                    if (((mercawareKeyEvent)e).getWhen()==2) {
                        ((mercawareTable)src).goToDetailView(((mercawareKeyEvent)e).getID(), true, null);
                    }
                }
                else
                if (((mercawareKeyEvent)e).isautoedit) {
                    // An auto-edit key event whose table field fails the check above is passed
                    // through unchanged.
                    mercawaredeb.traceln(3, "makeevent ___mercawareKeyEvent mercawareKeyEvent.isautoedit");
                    ne=e;
                }
            }
            else
            if (src instanceof mercawareButton) {
                mercawaredeb.traceln(3, "makeevent ___mercawareKeyEvent mercawareButton");
                if (mpan.mpar!=null) {
                    fldpar=mercawareTypes.findField(mpan.mpar.mfieldvec, ((mercawareKeyEvent)e).fnum, this);
                    // The key event becomes an ENTER action on the field's text component. This
                    // happens only for an attached type 10005 field found in mpan.mpar's field
                    // list, and nothing is returned.
                    if (fldpar!=null && fldpar.ttype==10005 && fldpar.obj!=null && fldpar.obj.getParent()!=null && fldpar.obj.tf!=null) {
                        mercawaredeb.traceln( 3, "makeevent ___mercawareKeyEvent mercawareButton CALL actionPerformed");
                        fldpar.obj.acList.actionPerformed(new ActionEvent(fldpar.obj.tf, ActionEvent.ACTION_PERFORMED, "ENTER", -11));
                    }
                    else
                        mercawaredeb.traceln( 3, "makeevent ___mercawareKeyEvent mercawareButton invalid BUTTON");
                }
                else
                    mercawaredeb.traceln( 3, "makeevent ___mercawareKeyEvent mercawareButton invalid mpan.mpar==NULL");
            }
            else {
                mercawaredeb.traceln( 3, "makeevent ___mercawareKeyEvent invalid field fld=" + ((fld!=null) ? ("OK, parent="+(fld.getParent()!=null) + ", par="+(fld.par!=null)):"NULL"));
            }
        }
        else
        if (e instanceof mercawareFocusEvent) {
            mercawaredeb.traceln( 3, "makeevent ___mercawareFocusEvent invoke SETFOCUSINTERN_Runnable");
            // Focus is set later on the event thread. Parent and visibility are checked again at
            // that point because the field may have been removed in the meantime. Sources that are
            // not fields must be JComponents.
            SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        mercawaredeb.traceln( 3, "makeevent ___mercawareFocusEvent Runnable");
                        if (src instanceof mercawareField) {
                            if (((mercawareField)src).getParent()!=null && ((mercawareField)src).isVisible()) {
                                mercawaredeb.traceln( 3, "makeevent ___mercawareFocusEvent SETFOCUSINTERN");
                                ((mercawareField)src).setFocusIntern();
                            }
                            else
                                mercawaredeb.traceln( 3, "makeevent ___mercawareFocusEvent INVALID src");
                        }
                        else
                            ((JComponent)src).requestFocus();
                    }
                    } );
            // Focus events are handled only through the deferred call and are never returned.
            return null;
        }
        else
        if (e instanceof mercawareSubMaskPosEvent) {
            mercawaredeb.traceln( 4, "makeevent ___mercawareSubMaskPosEvent");
            if (mpan.par!=null && mpan.par.mfieldvec!=null) {
                esssmpe=(mercawareSubMaskPosEvent)e;
                fldpar=mercawareTypes.findField(mpan.par.mfieldvec, esssmpe.fpar.fieldnum, this);
                mercawaredeb.traceln( 4, "makeevent ___mercawareSubMaskPosEvent fldpar="+(fldpar!=null));
            }
            // Submask position events are never returned.
            return null;
        }
        else
        if (e instanceof mercawareCheckEditEvent) {
            mercawaredeb.traceln( 4, "makeevent ___mercawareCheckEditEvent: "+ e);
            // Each check-edit event resets the flag to 0, and only the deferred runnable below
            // raises it to 2.
            isCheckEditEventInvoked=0;
            esscee=(mercawareCheckEditEvent)e;

            if (mpan.par==null || mpan.par.mfieldvec==null) {
                mercawaredeb.traceln( 4, "makeevent ___mercawareCheckEditEvent INVALID MASK");
            }
            else {
            mercawaredeb.traceln( 4, "makeevent ___mercawareCheckEditEvent MASK_OK");
            mercawareFPar cfpar=mercawareTypes.findField(mpan.par.mfieldvec, esscee.focfnum, this);
            mercawareFPar spar=mercawareTypes.findField(mpan.par.mfieldvec, esscee.fnum, this);
            final Object finobj=esscee.obj;
            if (spar!=null && spar.isSubmask() && spar.obj!=null && spar.obj.tar!=null) {
                ne=e;
                // When the submask table holds unsaved edits, the save check is deferred to the
                // event thread and the waiting key or focus event is re-queued only from there.
                // The check-edit event itself is returned, so the caller gets a non-null result
                // while the check is pending.
                if (((mercawareTable)spar.obj.tar).anythingForSave()) {
                    mercawaredeb.traceln( 3, "makeevent ___mercawareCheckEditEvent invoke Runnable");
                    // Values used inside the runnable are copied into final locals first.
                    final boolean inter=esscee.intern;
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            mercawaredeb.traceln( 3, "makeevent ___mercawareCheckEditEvent Runnable RUN finobj:" + mercawaredeb.clname(finobj));
                            // Both outcomes re-queue the same event. They differ only in that a
                            // passed check with a focus target sets isCheckEditEventInvoked to 2.
                            if (! ((mercawareTable)spar.obj.tar).checkEditSaved(inter)) {
                                mercawaredeb.traceln( 3, "makeevent ___mercawareCheckEditEvent Runnable CHECKEDITSAVED=>false");
                                if (finobj instanceof KeyEvent) {
                                    mercawaredeb.traceln( 3, "makeevent ___mercawareCheckEditEvent Runnable CHECKEDITSAVED=>false add(mercawareKeyEvent)");
                                    eq.add((mercawareKeyEvent)finobj);
                                }
                                else
                                if (cfpar!=null && cfpar.obj!=null) {
                                    mercawaredeb.traceln( 3, "makeevent ___mercawareCheckEditEvent Runnable CHECKEDITSAVED=>false mercawareFocusEvent");
                                    eq.add(new mercawareFocusEvent(cfpar.obj));
                                }
                            }
                            else {
                                if (finobj instanceof KeyEvent) {
                                    mercawaredeb.traceln( 3, "makeevent ___mercawareCheckEditEvent Runnable ADD KeyEvent set_isCheckEditEventInvoked=TRUE");
                                    eq.add((KeyEvent)finobj);
                                }
                                else
                                if (cfpar!=null && cfpar.obj!=null) {
                                    mercawaredeb.traceln( 3, "makeevent ___mercawareCheckEditEvent Runnable ADD mercawareFocusEvent set_isCheckEditEventInvoked=TRUE");
                                    isCheckEditEventInvoked=2;
                                    eq.add(new mercawareFocusEvent(cfpar.obj));
                                }
                            }
                            mercawaredeb.traceln( 3, "makeevent ___mercawareCheckEditEvent Runnable END");
                        }
                    });
                    mercawaredeb.traceln( 3, "makeevent ___mercawareCheckEditEvent after invoke CHECKEDITSAVED_Runnable");

                    return esscee;
                }
                else {
                    // With nothing to save, the waiting event is re-queued at once and null is
                    // returned.
                    mercawaredeb.traceln( 3, "makeevent ___mercawareCheckEditEvent Runnable NOT_invoked");
                    if (finobj instanceof mercawareKeyEvent) {
                        mercawaredeb.traceln( 3, "makeevent ___mercawareCheckEditEvent Runnable NOT_invoked mercawareKeyEvent");
                        eq.add((mercawareKeyEvent)finobj);
                    }
                    else
                    if (cfpar!=null && cfpar.obj!=null) {
                        mercawaredeb.traceln( 3, "makeevent ___mercawareCheckEditEvent Runnable NOT_invoked mercawareFocusEvent");
                        eq.add(new mercawareFocusEvent(cfpar.obj));
                    }
                }
            }
            else
                mercawaredeb.traceln( 3, "makeevent ___mercawareCheckEditEvent INVALID SPAR:"+spar);
            }
            return null;
        }
        else
        if (e instanceof MouseEvent) {
            mercawaredeb.traceln(4, "makeevent ___MOUSE_EVENT +++++++++");
            me=(java.awt.event.MouseEvent)e;
            if (src instanceof mercawareTree || src instanceof mercawareList) {
                mercawaredeb.traceln(4, "makeevent ___MOUSE_EVENT mercawareconst.TREE/mercawareconst.LIST e:"+e);
                focus=(Component)src;
                // For trees and lists only releases are translated, with the click count replaced
                // by 100. Presses give null.
                if (e.getID() == java.awt.event.MouseEvent.MOUSE_RELEASED) {
                    mep=me.getPoint();
                    essme=new mercawareMouseEvent(focus, me.getID(), me.getWhen(), me.getModifiers(), mep.x, mep.y, 100, me.isPopupTrigger());
                    mercawaredeb.traceln(4, "makeevent ___MOUSE_EVENT mercawareconst.TREE/mercawareconst.LIST essme: "+essme);
                    ne=essme;
                }
            }
            else
            if (e.getID() == java.awt.event.MouseEvent.MOUSE_PRESSED || e.getID() == java.awt.event.MouseEvent.MOUSE_RELEASED) {
                mercawaredeb.traceln( 7, "makeevent ___MOUSE_EVENT PRESSED/RELEASED e:"+e);
                mep=me.getPoint();

                if (src==null) {
                    mercawaredeb.traceln( 7, "makeevent ___MOUSE_EVENT PRESSED/RELEASED e.src==NULL");
                    return null;
                }
                // Click counts act as markers here. A count of 99 takes the source itself as the
                // target, and a count of 100 or more on a button finds the target again by
                // position.
                if (me.getClickCount()==99)
                    focus=(Component)src;
                else
                if (src instanceof headerTable) {                                 //special case
                    mercawaredeb.traceln(4, "makeevent ___MOUSE_EVENT PRESSED/RELEASED headerTable");
                    focus=(Component)src;
                }
                else
                if (me.getClickCount()>=100 && src instanceof mercawareButton) {                               //Mask- and MenuButton
                    mercawaredeb.traceln( 7, "makeevent ___MOUSE_EVENT PRESSED/RELEASED mercawareButton (CCount==100)");
                    Component parcomp=null;
                    // Coordinates are scaled by curscale as a percent with integer division. For
                    // example, curscale 150 turns (20,40) into (30,60), and the mask offset of 5
                    // then gives (35,60).
                    mep.x = (mep.x * curscale) / 100;
                    mep.y = (mep.y * curscale) / 100;
                    // A count of exactly 110 is resolved against the menu panel with a 10 pixel
                    // shift. Any other count of 100 or more is resolved against the mask panel
                    // with a 5 pixel shift.
                    if (me.getClickCount()==110) {
                        parcomp = menuPan;
                        mep.x += 10;
                    }
                    else {
                        parcomp = mpan;
                        mep.x += 5;
                    }
                    focus = SwingUtilities.getDeepestComponentAt(parcomp, mep.x, mep.y);
                    mercawaredeb.traceln( 7, "makeevent ___MOUSE_EVENT PRESSED/RELEASED mercawareButton focus: "+focus);
                }
                else
                if (src instanceof mercawareButton || src==gp || src instanceof mercawareMaskPanel) { //buttons that are components in the root-panel
                    mercawaredeb.traceln( 7, "makeevent ___MOUSE_EVENT PRESSED/RELEASED STANDARD");
                    focus = SwingUtilities.getDeepestComponentAt(this, me.getX(), me.getY());
                    // A hit on a scroll pane's viewport is redirected to its view, so the event
                    // lands on the scrolled content.
                    if (focus instanceof JViewport) {                             //the scrollpanes viewport
                        Component view=((JViewport)focus).getView();
                        mercawaredeb.traceln(7, "makeevent ___MOUSE_EVENT PRESSED/RELEASED STANDARD view: "+((view!=null) ? view.getClass().getName():"NULL"));
                        if (view!=null)
                            focus=view;
                    }
                    if (focus!=null) {
                        // The point is converted from frame coordinates into the target's own
                        // coordinates.
                        mep=SwingUtilities.convertPoint(this, mep, focus);
                    }
                }

                if (focus!=null && focus instanceof mercawareField)
                    mercawaredeb.traceln( 7, "makeevent ___MOUSE_EVENT PRESSED/RELEASED mercawareField:"+((mercawareField)focus).par.sprint());
                mercawaredeb.traceln( 7, "makeevent ___MOUSE_EVENT PRESSED/RELEASED focus.class="+((focus!=null) ? focus.getClass().getName():"NULL"));

                // Presses and releases on the bare mask or on gp are dropped.
                if (focus==null || focus==gp || focus instanceof mercawareMaskPanel) {              //keine GUI-Elemente
                    mercawaredeb.traceln( 4, "makeevent ___MOUSE_EVENT PRESSED/RELEASED BREAK focus="+((focus!=null) ? focus.getClass().getName():"NULL"));
                    return null;
                }

                mercawareField field=null;
                // A button under the pointer fires its action on press, and that event is
                // consumed. A release on the same button falls through and is sent as a mouse
                // event. A non-null button name is copied into the field contents first, so the
                // listener sees it.
                if (focus instanceof mercawareButton && e.getID()==java.awt.event.MouseEvent.MOUSE_PRESSED && (field=mercawareTypes.getFieldObj(focus))!=null) {
                    mercawaredeb.traceln( 4, "makeevent ___MOUSE_EVENT RELEASED mercawareButton.actionPerformed() getName["+((mercawareButton)focus).getName()+"]");
                    if (((mercawareButton)focus).getName()!=null)
                        field.par.contents=((mercawareButton)focus).getName();
                    field.acList.actionPerformed(new ActionEvent(focus, ActionEvent.ACTION_PERFORMED, "ENTER", -11));
                    return null;
                }
                essme=new mercawareMouseEvent(focus, me.getID(), me.getWhen(), me.getModifiers(), mep.x, mep.y, me.getClickCount(), me.isPopupTrigger());
                ne=essme;
                mercawaredeb.traceln( 4, "makeevent_ESS_MOUSE_EVENT: " + ne.paramString() + " on " + mercawaredeb.clname(focus));
            }
            else
            if (e.getID() == java.awt.event.MouseEvent.MOUSE_CLICKED) {
                mercawaredeb.traceln( 4, "makeevent ___MOUSE_EVENT MOUSE_CLICKED: " + ne);
            }
            else {
                // All other mouse events are dropped, except wheel events, which are wrapped again
                // for the current focus.
                mercawaredeb.traceln( 4, "makeevent_OTHER_MOUSE_EVENTS" + e + '\n');
                ne=null;
                if (e instanceof java.awt.event.MouseWheelEvent) {
                    ne=new mercawareMouseWheelEvent(focus, (MouseWheelEvent)e);
                }
            }
        }
        else
        if (e instanceof KeyEvent) {
            // While a table cell is being edited, key events go to the editor component instead of
            // the table.
            if (focus instanceof mercawareTable) {
                mercawaredeb.traceln( 4, " makeevent_KEY_EVENT focus is mercawareTable");
                Component edcom=((mercawareTable)focus).getEditorComponent();
                if (edcom!=null) {
                    mercawaredeb.traceln( 4, " makeevent_KEY_EVENT mercawareTable set EditorComponet to focus");
                    focus=edcom;
                }
            }

            ke=(KeyEvent)e;
            mercawaredeb.traceln( 4, "makeevent_KEY_EVENT " + ((focus instanceof mercawareField) ? ((mercawareField)focus).par.sprint():"NOT_mercawareField"));
            mercawaredeb.traceln( 4, "makeevent_KEY_EVENT " + e.paramString());
            // The new key event keeps the original ID, time, modifiers, key code and char, but
            // targets the resolved focus.
            esske=new mercawareKeyEvent(focus, ke.getID(), ke.getWhen(), ke.getModifiers(), ke.getKeyCode(), ke.getKeyChar());
            mercawaredeb.traceln( 4, "makeevent_ESS_KEY_EVENT: " + ke.paramString() + '\n');
            ne=esske;
        }
        else
        if (e instanceof mercawareActionEvent) {
            // Action codes are tested before command codes, so an event with action -40 or -20
            // never reaches the -30 command branch. This branch sends fields as a side effect and
            // leaves ne null.
            mercawaredeb.traceln( 3, "makeevent_ESS_ACTION_EVENT: \n");
            mercawareFPar par=null;
            mercawareActionEvent ae=(mercawareActionEvent)e;
            if (ae.action==-40) {
                mercawaredeb.traceln( 3, "makeevent_ESS_ACTION_EVENT: mercawareconst.SEND_FIELD fnum="+ae.fnum+" contents["+ae.contents+"]");
                par=(mercawareFPar)mpan.par.hels.get(new Integer(ae.fnum));
                if (par!=null && par.obj!=null && par.obj.tf instanceof JTextComponent) {
                    mercawaredeb.traceln( 3, "makeevent_ESS_ACTION_EVENT: mercawareconst.SEND_FIELD par="+par.sprint());
                    ((JTextComponent)par.obj.tf).setText(ae.contents);
                    par.sendField(ae.fnum, false, e, true, -1, false);
                }
            }
            else
            if (ae.action==-20) {
                mercawaredeb.traceln( 9, "makeevent_ESS_ACTION_EVENT: _EXTRA_MENU");
                menubar.doClickForItem(src);
            }
            else
            if (ae.command==-30) {
                // Menu button events apply only when their line matches the current mask number.
                if (ae.line==mpan.par.masknum) {
                    mercawaredeb.traceln( 3, "makeevent_ESS_ACTION_EVENT: _MENU_BUTTON__MASK_OK");
                    if (mpan.mpar==null) {
                        mercawaredeb.traceln( 3, "makeevent_ESS_ACTION_EVENT _MENU_BUTTON mpar==NULL");
                        return null;
                    }
                    par=mercawareTypes.findActionField(ae.action, mpan.mpar.mfieldvec, this);
                    // Bit 2 of faccess must be set, or the field is not sent.
                    if (par==null || (par.faccess & 2)==0) {
                        mercawaredeb.traceln( 9, "makeevent_ESS_ACTION_EVENT: _MENU_BUTTON__findActionField_FAILED");
                        return ne;
                    }
                    mercawaredeb.traceln( 9, "makeevent_ESS_ACTION_EVENT: _MENU_BUTTON__FIELD_OK");
                    par.contents=ae.contents;
                    par.sendField(ae.fnum, false, e, true, -1, false);
                }
                else {
                    mercawaredeb.traceln( 3, "makeevent_ESS_ACTION_EVENT: _MENU_BUTTON__MASK_FALSE");
                    clearEQ();
                }
            }
            else
            if (ae.action==10002) {
                mercawaredeb.traceln( 3, "makeevent_ESS_ACTION_EVENT: _T_TAREA");
                if (mpan.par==null) {
                    mercawaredeb.traceln( 4, "makeevent_ESS_ACTION_EVENT _T_TAREA mpar==NULL");
                    return null;
                }
                par=(mercawareFPar)mpan.par.hels.get(new Integer(ae.fnum));
                if (par!=null) {
                    mercawaredeb.traceln( 4, "makeevent_ESS_ACTION_EVENT: _T_TAREA par: "+par.sprint());
                    // The field number sent here is ae.line, not ae.fnum.
                    par.sendField(ae.line, false, e, true, -1, false);
                }
            }
            else
            if (ae.action==10003) {
                mercawaredeb.traceln( 4, "makeevent_ESS_ACTION_EVENT: _T_PDACTION");
                if (mpan.mpar==null) {
                    mercawaredeb.traceln( 4, "makeevent_ESS_ACTION_EVENT _T_PDACTION mpar==NULL");
                    return null;
                }
                // This branch looks the field up in mpan.mpar, while the -40 and 10002 branches
                // use mpan.par.
                par=(mercawareFPar)mpan.mpar.hels.get(new Integer(ae.fnum));
                if (par!=null) {
                    mercawaredeb.traceln( 4, "makeevent_ESS_ACTION_EVENT: _T_PDACTION par: "+par.sprint());
                    par.contents=ae.contents;
                    par.sendField(ae.fnum, false, e, true, -1, false);
                }
            }
            else {
                mercawaredeb.traceln( 3, "makeevent_ESS_ACTION_EVENT: _ORIGINAL: "+ae);
                mercawareField parent=null;
                if (focus instanceof mercawareTable)
                    parent=mercawareTypes.getFieldObj(focus);
                // A 10015 action looks its field up by ae.fnum. Otherwise the field owning a
                // focused table is used, or else the focused field. Only submask fields and type
                // 10015 fields are sent.
                if (ae.action==10015)
                    par=(mercawareFPar)mpan.par.hels.get(new Integer(ae.fnum));
                else
                if (parent==null) {
                    if (mpan.par.focusedObj!=null)
                        par=mpan.par.focusedObj.par;
                } else
                    par = parent.par;
                if (par!=null && (par.isSubmask() || par.ttype == 10015)) {
                    if (par.ttype==10015) {
                        mercawaredeb.traceln( 4, "makeevent_ESS_ACTION_EVENT: _ORIGINAL par.contents["+par.contents+"] ae.contents["+ae.contents+"]");
                        // A 10015 field is not sent again for command 14, when no row is selected,
                        // or when the contents name the row already selected. For example,
                        // rowNummer 3 with contents "3" returns null.
                        if (ae.command==14 || par.selectedRow==null || String.valueOf(par.selectedRow.rowNummer).equals(ae.contents)) {
                            mercawaredeb.traceln( 4, "makeevent_ESS_ACTION_EVENT: RETURN same_contents");
                            return null;
                        }
                        par.contents=ae.contents;
                    }
                    mercawaredeb.traceln(3, "makeevent_ESS_ACTION_EVENT: _ORIGINAL _sendField: "+par.sprint());
                    par.sendField(par.fieldnum, false, e, true, -1, false);
                }
            }
        }
        else
        if (e instanceof ActionEvent) {
            mercawaredeb.traceln( 4, "makeevent_ACTION_EVENT e: " + e + '\n');
            if (focus instanceof mercawareField) {
                mercawaredeb.traceln( 4, "makeevent_ACTION_EVENT focus OK");
                mercawareFPar par = ((mercawareField)focus).par;
                if (par!=null) {
                    mercawaredeb.traceln( 4, "makeevent_ACTION_EVENT par OK");
                    if (par.ttype==10005) {
                        mercawaredeb.traceln( 4, "makeevent_ACTION_EVENT mercawareconst.T_BUTTON");
                        par.sendField(par.fieldnum, false, e, true, -1, false);
                    }
                    else {
                        mercawaredeb.traceln( 4, "makeevent_ACTION_EVENT not button");
                        // The source must be a JComponent, since it is cast before the type check.
                        JComponent jc = (javax.swing.JComponent)e.getSource();
                        mercawaredeb.traceln(4, "makeevent_ACTION_EVENT jc: "+mercawaredeb.clname(jc));
                        if (jc != null && jc instanceof mercawareButton) {
                            mercawareField fld=mercawareTypes.getFieldObj(jc);
                            if (fld!=null) {
                                mep = fld.getLocation();
                                mercawaredeb.traceln(4, "makeevent_ACTION_EVENT BUTTON point: " + mep);
                                // The probe point is moved 5 pixels into the field so that the
                                // deepest component found lies inside it. For example, a field at
                                // (40,12) is probed at (45,17).
                                mep.x += 5;
                                mep.y += 5;
                                focus = SwingUtilities.getDeepestComponentAt(mpan, mep.x, mep.y);
                                mercawaredeb.traceln(4, "makeevent_ACTION_EVENT new_focus:"+focus);
                                fld=mercawareTypes.getFieldObj(focus);
                                if (fld!=null) {
                                    mercawaredeb.traceln( 4, "makeevent_ACTION_EVENT fld:"+fld.sprint());
                                    fld.acList.actionPerformed(new ActionEvent(focus, ActionEvent.ACTION_PERFORMED, "ENTER", -11));
                                }
                            }
                            return null;
                        }
                        else {
                            mercawaredeb.traceln( 4, "makeevent_ACTION_EVENT not mercawareButton");
                            par.sendField(par.fieldnum, false, e, true, -1, false);
                            return null;
                        }
                    }
                }
                else
                    mercawaredeb.traceln( 4, "makeevent_ACTION_EVENT par==NULL focus.parent="+focus.getParent());
            }
        }
        else {
            if (e instanceof AdjustmentEvent) {
                mercawaredeb.traceln( 4, "makeevent_ADJUSTMENT_EVENT \n");
                focus=(Component)src;
                // Adjustments are translated only for attached, visible sources and carry the
                // current value.
                if (focus!=null && focus.getParent()!=null && focus.isVisible()) {
                    ade=(AdjustmentEvent)e;
                    essade=new mercawareAdjustmentEvent((Adjustable)focus, ade.getID(), ade.getAdjustmentType(), ade.getValue());
                    ne=essade;
                }
            }
        }

        if (ne instanceof MouseEvent && (ne.getSource() instanceof mercawareScrollBar)) {
            mercawaredeb.traceln( 4, "makeevent REMOVE source:"+mercawaredeb.clname(ne.getSource())+" MouseEvent:"+((MouseEvent)ne).paramString());
        }

        mercawaredeb.traceln( 5, "makeevent __END: " + ne+ '\n');
        return ne;
    }

}
