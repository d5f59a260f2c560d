/*
 * Turns mouse input on a form into edit operations while frm.editStatus is set: pasting a cut
 * field, selecting, moving and edge-resizing fields, and opening the field and context menus. When
 * editing is off, presses and releases go to frm.dosyncer instead. mousePressed records the press
 * point in start, the drag mode in ismove and the selection in frm.popup (curpar, curcomp, fstart,
 * nodrop, nofield). mouseDragged and mouseReleased read that state back, so a press must come
 * before drag and release. mouseMoved only changes the cursor, using the same five-pixel edge
 * zones as mousePressed. haveDispatch passes events above or left of frm.mpLocation to the
 * component underneath.
 */
package alrevex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

class editMouseListener extends MouseInputAdapter {

  private static String ident = new String("$RCSfile: mercawareFrame.java,v $\n"+
	      "$Date: 2010/09/28 08:14:05 $\n$Revision: 1.21 $");

  /**
   * Form whose edit state, popup selection and panes every handler reads and changes; set once by
   * the constructor.
   */
  mercawareFrame frm=null;
  /**
   * Press point in event coordinates; mouseDragged and mouseReleased subtract it from the current
   * point to get the drag delta.
   */
  public Point start=null;
  /**
   * Drag mode set by mousePressed: 1 moves the field; otherwise resize edge bits are OR'ed in, 2
   * east, 16 west, 4 south, 8 north. Zero means no drag was started, and mouseReleased then does
   * nothing.
   */
  public int ismove=0;

  public editMouseListener(mercawareFrame f){
    frm=f;
  }

  /**
   * Starts either a paste (crosshair cursor) or a selection, and decides whether the following
   * drag moves or resizes. Returns early without a selection when the press is dispatched
   * elsewhere or hits no editable field.
   */
  public void mousePressed(MouseEvent e){
    mercawaredeb.traceln(3,"editMouseListener mousePressed ___START["+e.getClickCount()+"]");
    // With editing off, the press goes to dosyncer only while procContrRun is null. It is consumed
    // either way, so no edit handling follows.
    if(!frm.editStatus){
      mercawaredeb.traceln(9,"editMouseListener mousePressed NO_EDIT_STATE");
      if(frm.procContrRun==null){
        frm.dosyncer(e);
      }
      e.consume();
      return;
    }
    mercawareTypes.initErrorField(frm,null,-1);
    // Presses above or left of the mask area go to the component underneath; clearing curcomp
    // stops drag and release from acting on an old selection.
    if (haveDispatch(e))
      { frm.popup.curcomp=null;
        return;
      }
    // Stays true until a field is selected or pasted, so mouseDragged and mouseReleased ignore
    // presses on empty space.
    frm.popup.nofield=true;
    // A crosshair cursor means a cut field is waiting to be pasted. Only button 1 places it, but
    // the cursor is reset and pastefield cleared for any button.
    if(frm.cursorEquals(Cursor.CROSSHAIR_CURSOR)){
      mercawaredeb.traceln(4,"editMouseListener mousePressed CROSSHAIR_CURSOR");
      frm.setcursortype(Cursor.DEFAULT_CURSOR);
      if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == 0 ) {
        mercawaredeb.traceln(4,"editMouseListener mousePressed CROSSHAIR_CURSOR NO_BUTTON1");
        // nur BUTTON1 !!!
      }else{
	// Works on a clone made for the current panel's par, so the cut-out parameters stay as they
	// are while the copy is placed.
	mercawareFPar pastedpar=frm.popup.pastefield.parclone(frm.mpan.par);
	mercawaredeb.traceln(4,"editMouseListener mousePressed CROSSHAIR_CURSOR faccess/usfaccess="
	     +pastedpar.faccess+"/"+pastedpar.usfaccess);
        // When neither bit 2 nor bit 4 of faccess is set, the usfaccess bits are OR'ed in.
        // Example: faccess 1 and usfaccess 4 give 5.
        if((pastedpar.faccess & 6)==0){
	  mercawaredeb.traceln(4,"editMouseListener mousePressed CROSSHAIR_CURSOR set_access");
          pastedpar.faccess |=pastedpar.usfaccess;
	}
        // cutout marks the field as pasted; mouseReleased uses it to either register the field or
        // throw it away.
        pastedpar.cutout=true;
	mercawaredeb.traceln(4,"editMouseListener mousePressed CROSSHAIR_CURSOR obj!="+(pastedpar.obj==null));
	if(pastedpar.obj==null){
	  // A new widget is built completely, title included (the cut field's flag is spent).
	  pastedpar.stateFlag=-2;
	  pastedpar.obj=new mercawareField(frm,pastedpar,false,false);
	}
	pastedpar.update();
        start=e.getPoint();
	// With a snap step, the press point is converted to mpan coordinates, snapped there, and
	// converted back so start matches the snapped origin.
	if(frm.snapinstep!=0){
	  frm.popup.fstart=SwingUtilities.convertPoint(frm.gp,start,frm.mpan);
	  frm.popup.fstart=mercawareTypes.getSnapinPositon(frm,pastedpar,frm.popup.fstart.x,frm.popup.fstart.y);
	  start=SwingUtilities.convertPoint(frm.mpan,frm.popup.fstart,frm.gp);
	}
	// Kept hidden while a position is searched, so a paste that fails is never drawn.
	pastedpar.obj.setVisible(false);
	Point np=null;
	// A ttype 10016 field goes straight into mpan at fstart. If that spot is invalid, a free spot
	// in mpan is searched; if none exists, the widget is removed and the paste is dropped.
	if(pastedpar.ttype==10016){
          mercawaredeb.traceln(4,"editMouseListener mousePressed CROSSHAIR_CURSOR t_frame\n");
	  pastedpar.obj.setLocation(frm.popup.fstart);
	  frm.mpan.add(pastedpar.obj);
          if(frm.popup.isInvalidPosition(pastedpar)){
            mercawaredeb.traceln(4,"editMouseListener mousePressed CH_CURSOR t_frame InvalidPosition");
	    np=mercawareTypes.getFreeLocation(frm,pastedpar,frm.mpan,null);
            mercawaredeb.traceln(4,"editMouseListener mousePressed CH_CURSOR t_frame np="+np);
            if(np==null){
              mercawaredeb.traceln(4,"editMouseListener mousePressed CH_CURSOR t_frame __NONE_NEW_POINT_");
              frm.mpan.remove(pastedpar.obj);
	      pastedpar=null;
            }else{
              frm.popup.fstart=np;
            }
	  }
	}else{
          mercawaredeb.traceln(4,"editMouseListener mousePressed CROSSHAIR_CURSOR no_frame");
          pastedpar.obj.setLocation(start);
          // Other fields sit on lp's drag layer at the press point until mouseReleased puts them
          // into a container.
          frm.lp.add(pastedpar.obj,JLayeredPane.DRAG_LAYER);
	  // A pasted non-10016 field must land inside a frame, otherwise it is discarded. An invalid
	  // spot inside the frame is replaced by a free location in that frame's widget.
	  if(frm.inFrame(pastedpar,false)){
            mercawaredeb.traceln(4,"editMouseListener mousePressed CH_CURSOR no_frame inframe");
	    if(frm.popup.isInvalidPosition(pastedpar)){
	      mercawaredeb.traceln(4,"editMouseListener mousePressed CH_CURSOR no_frame Invalid_Position");
	      mercawareFPar frmpar=frm.getframe(pastedpar);
              np=mercawareTypes.getFreeLocation(frm,pastedpar,frmpar.obj,frmpar);
	      if(np==null){
	        mercawaredeb.traceln(4,"editMouseListener mousePressed CH_CURSOR no_frame None_New_Point");
                frm.lp.remove(pastedpar.obj);
	        pastedpar=null;
	      }else{
		// The free point is in lp coordinates; fstart is kept in mpan coordinates, because
		// mouseDragged adds the drag delta to fstart and then converts from mpan.
		frm.popup.fstart=SwingUtilities.convertPoint(frm.lp,np,frm.mpan);
	      }
	    }
	  }else{
            frm.lp.remove(pastedpar.obj);
	    pastedpar=null;
	  }
	}
        if(pastedpar!=null){
	  // When a free location was substituted, nodrop blocks dragging, so the field stays there.
	  // Otherwise the move cursor lets the user drag it from the press point.
	  if(np!=null){
	    mercawaredeb.traceln(4,"editMouseListener mousePressed CH_CURSOR New_Point");
            pastedpar.obj.setLocation(np);
            start=SwingUtilities.convertPoint(frm.mpan,np,frm.gp);
            frm.popup.nodrop=true;
  	    frm.setcursortype(Cursor.DEFAULT_CURSOR);
          }else{
	    frm.popup.nodrop=false;
            frm.setcursortype(Cursor.MOVE_CURSOR);
          }
	  mercawaredeb.traceln(4,"editMouseListener mousePressed CH_CURSOR t_frame _PASTE_OK");
          pastedpar.obj.setVisible(true);
          pastedpar.duplicateParams();
          // From here on the pasted field is the selection, and ismove=1 makes the release treat
          // it as a finished move, which registers the cutout.
          frm.popup.curpar=pastedpar;
          frm.popup.curcomp=pastedpar.obj;
          frm.popup.nofield=false;
          ismove=1;
        }
      }
      frm.popup.pastefield=null;
    }else{
      // Finds the deepest component under the press; it decides between tab click, move and
      // resize.
      Point p=SwingUtilities.convertPoint(frm.gp,e.getPoint(),frm.lp);
      Component c=SwingUtilities.getDeepestComponentAt(frm.lp,p.x,p.y);
      // A single button-1 press on a tab button only clicks it; no field is selected.
      if(c instanceof mercawareTabButton && (e.getModifiers() & InputEvent.BUTTON1_MASK)!=0 && e.getClickCount()==1){
	mercawaredeb.traceln(5,"editMouseListener mousePressed ____mercawareTabButton");
	((mercawareTabButton)c).doClick();
      }else{
        mercawaredeb.traceln(5,"editMouseListener mousePressed __c:"+c);
        mercawaredeb.traceln(6,"editMouseListener mousePressed c.Layer="+frm.lp.getLayer(c));
	mercawareField field=mercawareTypes.getFieldObj(c);
        // No selection is made for non-fields, for ttype 10017, for a negative fieldypos, or for a
        // field without a frame name; the earlier popup state stays as it was.
        if(field==null || field.par==null || field.par.ttype==10017 ||
           field.par.fieldypos<0 || field.par.frmname.equals("")){
          mercawaredeb.traceln(4,"editMouseListener mousePressed BREAK field="+
              (field==null?"NULL":field.par==null?"NOPAR":"OK, ypos"+(field.par.fieldypos<0?"<0":">0")+
              ", frm="+(field.par.frmname.equals("")?"NONE":"JA")));
          return;
        }
        // A non-zero distpan makes the field fixed: it can be selected and clicked but not
        // dragged.
        frm.popup.nodrop=field.par.distpan!=0;
        frm.popup.nofield=false;
        frm.popup.curpar=field.par;
        mercawaredeb.traceln(4,"editMouseListener mousePressed curpar:"+frm.popup.curpar.sprint());
	int fgapX=0,fgapY=0;
        // fstart is the field origin in mpan coordinates. For a field inside a frame, the frame's
        // offset is added: a field at pnX 10 in a frame at pnX 100 gives fstart.x 110. A ttype
        // 10016 field uses its own position.
        if(field.par.ttype!=10016){
	  mercawareFPar curfrm=frm.getframe(field.par);
	  if(curfrm!=null){
	    fgapX=curfrm.pnX;
	    fgapY=curfrm.pnY;
	  }
	}
        frm.popup.fstart=new Point(field.par.pnX+fgapX, field.par.pnY+fgapY);
        mercawaredeb.traceln(74,"editMouseListener mousePressed fstart="+frm.popup.fstart);
        mercawaredeb.traceln(74,"editMouseListener mousePressed fstart_x/y="+field.par.fieldxpos+"/"+field.par.fieldypos);
	mercawaredeb.traceln(74,"editMouseListener mousePressed __field:"+field.par.shortString());
	// A press inside a submask, other than on the field itself or its lb, is redirected to the
	// scroll pane's span, so edge tests use the span's bounds.
	if(field.issubmask() && c!=field && c!=field.lb){
	  mercawaredeb.traceln(3,"editMouseListener mousePressed isSubmask");
          c=((mercawareScrollPane)field.tf).span;
	}

        frm.popup.curcomp=c;
	// A synthetic focus-gained event lets the field's focus listener react to the selection as if
	// the field had taken focus.
	frm.popup.curpar.obj.focList.focusGained(new FocusEvent(frm.popup.curcomp,FocusEvent.FOCUS_GAINED));
        // Only a single button-1 press starts a drag; other buttons and double clicks keep the
        // selection and leave ismove unchanged.
        if(((e.getModifiers() & InputEvent.BUTTON1_MASK)!=0 && e.getClickCount()<=1)){
          mercawaredeb.traceln(6,"editMouseListener mousePressed ___popup.curcomp="+frm.popup.curcomp);
          start=e.getPoint();
          p=SwingUtilities.convertPoint(frm.lp,start,frm.popup.curcomp);
          mercawaredeb.traceln(74,"editMouseListener mousePressed ___org_gp.point="+start);
          mercawaredeb.traceln(6,"editMouseListener mousePressed ___conv_point="+p);
          // Reset before the edge test so that edge bits from an earlier press cannot carry over.
          ismove=0;
	  if(frm.popup.nodrop){
	    mercawaredeb.traceln(74,"editMouseListener mousePressed ____NODROP");
  	    frm.setcursortype(Cursor.DEFAULT_CURSOR);
	    return;
	  }
          // a border hit on the input part (or a frame) resizes, anything else moves
          if(((c==field.tf)||(c==field.lb)||(c==field.tar)||(c instanceof subPanel))&&(!(c instanceof JCheckBox)&&!(c instanceof  JRadioButton))
             ||frm.popup.curpar.ttype==10016){
            // Edge zones are five pixels wide, tested east, west, south, north in that order, so
            // the first match wins. For width 100: p.x 95..99 resizes east and 0..5 west. For
            // width 8, p.x 3 already counts as east.
            if(p.x >= c.getWidth()-5 && p.x<c.getWidth()){
              mercawaredeb.traceln(4,"editMouseListener mousePressed E_RESIZE");
              frm.setcursortype(Cursor.E_RESIZE_CURSOR);
              ismove|=2;
            }else if(p.x>=0 && p.x<=5){
              mercawaredeb.traceln(4,"editMouseListener mousePressed W_RESIZE");
              frm.setcursortype(Cursor.W_RESIZE_CURSOR);
              ismove|=16;
            }else if(p.y >= c.getHeight()-5 && p.y<c.getHeight()){
              mercawaredeb.traceln(4,"editMouseListener mousePressed S_RESIZE");
              frm.setcursortype(Cursor.S_RESIZE_CURSOR);
              ismove|=4;
            }else if(p.y>=0 && p.y<=5){
              mercawaredeb.traceln(7,"editMouseListener mousePressed N_RESIZE");
              frm.setcursortype(Cursor.N_RESIZE_CURSOR);
              ismove|=8;
            }else{
              mercawaredeb.traceln(4,"editMouseListener mousePressed _2_MOVE");
              ismove=1;
            }
          }else{
              mercawaredeb.traceln(4,"editMouseListener mousePressed _1_MOVE");
              ismove=1;
          }
	  // To move a field that is not of ttype 10016 and is not yet in a JLayeredPane, it is taken
	  // out of its container and put on lp's drag layer at the same on-screen position, so it can
	  // be dragged across frames.
	  if(ismove==1){
	    frm.setcursortype(Cursor.MOVE_CURSOR);
	    if(frm.popup.curpar.ttype==10016 || field.getParent() instanceof JLayeredPane){
	      return;
	    }
	    mercawaredeb.traceln(4,"editMouseListener mousePressed ADD_to_LayeredPane field.location:"+field.getLocation());
	    Point fieldpos=SwingUtilities.convertPoint(field,0,0,frm.lp);
	    mercawaredeb.traceln(74,"editMouseListener mousePressed LAYER_fieldpos: "+fieldpos);
	    Container parent=field.getParent();
	    if(parent!=null){
	      parent.remove(field);
	      parent.repaint();
	    }
	    field.setLocation(fieldpos);
	    frm.lp.add(field,JLayeredPane.DRAG_LAYER);
	    mercawaredeb.traceln(74,"editMouseListener mousePressed new_location: "+field.getLocation());
	    mercawaredeb.traceln(74,"editMouseListener mousePressed parent: "+field.getParent());
	  }
        }else{
          mercawaredeb.traceln(4,"editMouseListener mousePressed ___BREAKED");
	}
      }
    }
  }

  /**
   * Finishes the drag begun in mousePressed: a move commits or rejects the new place and puts the
   * field into a container; a resize stores the new sizes. The field is then updated and marked
   * dirty.
   */
  public void mouseReleased(MouseEvent e){
    mercawaredeb.traceln(4,"editMouseListener mouseReleased __START["+e.getClickCount()+"]");
    if(!frm.editStatus){
      mercawaredeb.traceln(3,"editMouseListener mouseReleased NO_EDIT_STATE");
      if(frm.procContrRun==null){
        frm.dosyncer(e);
      }
      e.consume();
      return;
    }
    if (haveDispatch(e))
      { frm.popup.curcomp=null;
        return;
      }

    // Acts only on a single button-1 release after a press that set ismove, and only while a field
    // with a widget is selected.
    if((e.getModifiers() & InputEvent.BUTTON1_MASK)!=0 && e.getClickCount()<=1 && ismove!=0){
      if(!frm.popup.nofield && frm.popup.curcomp!=null && frm.popup.curpar!=null && frm.popup.curpar.obj!=null){
        mercawaredeb.traceln(6,"editMouseListener mouseReleased ___BUTTON_1");
	mercawareFPar fpar=frm.popup.curpar;
        frm.setcursortype(Cursor.DEFAULT_CURSOR);
	  Point point=e.getPoint();
          // Total delta since the press. Example: start (40,40) and release (55,30) give difx 15
          // and dify -10.
          int difx=point.x-start.x;
          int dify=point.y-start.y;
          mercawaredeb.traceln(4,"editMouseListener mouseReleased difx="+difx+" dify="+dify);
          if(ismove==1){
            mercawaredeb.traceln(4,"editMouseListener mouseReleased__MOVED_");

	    boolean inframe=false;
	    boolean isframe=fpar.ttype==10016;
            String savefrmname=fpar.frmname;
	    if(!isframe){
	      inframe=frm.inFrame(fpar,true);
            }

            mercawaredeb.traceln(4,"editMouseListener mouseReleased inframe/isframe="+inframe+"/"+isframe);
            // resetposit stays true when the move did not take: the field is outside any frame, or
            // its position is invalid. It stays false when the field was not moved or its new
            // position was stored.
            boolean resetposit=true;
            if(inframe || isframe){
              mercawaredeb.traceln(4,"editMouseListener mouseReleased __IN_FRAME mpan_loc: "+fpar.obj.getLocation());
	      if(difx==0 && dify==0){
                mercawaredeb.traceln(4,"editMouseListener mouseReleased DO NOTHING not moved");
		resetposit=false;
	      }else{
		if(!frm.popup.isInvalidPosition(fpar)){
                  mercawaredeb.traceln(4,"editMouseListener mouseReleased __isInvalidPosition==FALSE");
                  mercawareTypes.setFieldPositionFromObj(fpar,frm);
                  resetposit=false;
                }else{
                  mercawaredeb.traceln(4,"editMouseListener mouseReleased __isInvalidPosition==TRUE");
		  // An invalid drop restores the frame name saved before the inFrame check and shows an
		  // error instead of storing the position.
		  fpar.frmname=savefrmname;
                  mercawareTypes.initErrorField(frm,"Invalid position",1);
                }
              }
	    }
	    mercawaredeb.traceln(4,"editMouseListener mouseReleased __resetposit="+resetposit+"\n");
            // Non-10016 fields leave lp here. They go into the frame found by getframe, or into
            // mpan. A failed paste (cutout with resetposit) is not put back, so it disappears.
            if(!isframe){
              mercawaredeb.traceln(4,"editMouseListener mouseReleased __no_frame");
              frm.lp.remove(fpar.obj);
	      frm.lp.repaint();
              if(!fpar.cutout || !resetposit){
                mercawaredeb.traceln(4,"editMouseListener mouseReleased __no_frame/ok");
		mercawareFPar frmpar=frm.getframe(fpar);
                if(frmpar!=null){
		  mercawaredeb.traceln(4,"editMouseListener mouseReleased __no_frame/ok/in_frame");
                  frmpar.obj.add(fpar.obj);
                }else{
		  mercawaredeb.traceln(4,"editMouseListener mouseReleased __no_frame/ok/in_mask");
                  frm.mpan.add(fpar.obj);
                }
              }
            }else{
              mercawaredeb.traceln(4,"editMouseListener mouseReleased __frame");
	      // A ttype 10016 field already sits in mpan; it is only removed when it was pasted and
	      // could not be placed.
	      if(fpar.cutout && resetposit){
                mercawaredeb.traceln(4,"editMouseListener mouseReleased __frame/failed");
		frm.mpan.remove(fpar.obj);
              }
            }
            // A pasted field that landed is added to its place's mfieldvec and hels map under
            // key_num, and its children are created.
            if(fpar.cutout && !resetposit){
              mercawaredeb.traceln(4,"editMouseListener mouseReleased __cutout/ok");
	      fpar.setdirty(true);
	      mercawareTypes.addSortVector(fpar.place.mfieldvec,fpar,true,frm,false);
	      fpar.place.hels.put(fpar.key_num,fpar);
              mercawareTypes.createChildren(fpar);
            }
          }else{
            mercawaredeb.traceln(4,"editMouseListener mouseReleased__RESIZED_ curcomp="+mercawaredeb.clname(frm.popup.curcomp));
	      // Parameters are recomputed from the widgets only when the dragged edge moved along its
	      // axis. West or north edges also move the origin, so the position is stored as well.
	      if((ismove & (2|18))!=0 && difx!=0 || (ismove & (4|8))!=0 && dify!=0){
		mercawareTypes.setParamsFromObjs(fpar,frm.lastscale);
		if((ismove & (8|16))!=0){
		  mercawareTypes.setFieldPositionFromObj(fpar,frm);
		}
	      }
          }
          // This runs for both move and resize: stateFlag is set before update, then
          // popup.getFieldParam reads back the field's values and the field is marked dirty.
          fpar.stateFlag=16;
	  mercawaredeb.traceln(63,"editMouseListener mouseReleased_1_BOUNDS=:"+fpar.obj.getBounds());
          fpar.update();
	  mercawaredeb.traceln(63,"editMouseListener mouseReleased_2_BOUNDS=:"+fpar.obj.getBounds());
          frm.popup.getFieldParam(fpar);
          mercawareTypes.setDirty(fpar);
          mercawaredeb.traceln(4,"editMouseListener mouseReleased isditry="+fpar.isdirty());
          if(fpar.obj!=null)fpar.obj.repaint();
      }
    }
  }

  /**
   * Handles click actions in edit mode: button 2 on a field opens its popup menu, a button-1
   * double click opens the field editor, and button 3 opens the context menu wherever it is
   * clicked.
   */
  public void mouseClicked(MouseEvent e){
    mercawaredeb.traceln(4,"editMouseListener mouseClicked ___START["+e.getClickCount()+"]");
    if(!frm.editStatus){
      return;
    }
    if (haveDispatch(e))
      { frm.popup.curcomp=null;
        return;
      }
    int modif=e.getModifiers();
    // A field counts as clicked only when the preceding press selected one; a click follows its
    // press, so popup state set there is current.
    boolean isfield=!frm.popup.nofield && frm.popup.curpar!=null;
    mercawaredeb.traceln(4,"editMouseListener mouseClicked __field:"+(isfield?frm.popup.curpar.shortString():"NULL"));
    if(isfield && (modif & InputEvent.BUTTON2_MASK)!=0){
      mercawaredeb.traceln(4,"editMouseListener mouseClicked __1xBUTTON_2");
      frm.popup.checkPopupMenu(frm.popup.curpar,true,false);
    }else if(isfield && (modif & InputEvent.BUTTON1_MASK)!=0 && e.getClickCount()==2){
      mercawaredeb.traceln(4,"editMouseListener mouseClicked __2xBUTTON_1");
      frm.editfield.showField(frm.popup.curpar.obj);
    }else if((modif & InputEvent.BUTTON3_MASK)!=0) {
      mercawaredeb.traceln(4,"editMouseListener mouseClicked __1xBUTTON_3");
      frm.contpop.showmenu(frm,e.getX(),e.getY(),!isfield,frm.popup.nodrop);
    }
    mercawaredeb.traceln(4,"editMouseListener mouseClicked ______END\n\n");
 }

 /**
  * Returns true when the event lies left of or above mpLocation (either coordinate smaller) and
  * was re-sent to the deepest component under it in lp. Events inside the mask, null events, or a
  * missing frm, mpLocation or source return false and leave gp untouched.
  */
 public boolean haveDispatch(MouseEvent e){
    mercawaredeb.traceln(3,"editMouseListener haveDispatch __START(e=>"+(e!=null)+")");
    boolean ret=false;
    Point p=null;
    Component c=null;
    MouseEvent newe=null;
    Component src=e!=null?(Component)e.getSource():null;
    if(e!=null && e.getPoint()!=null && frm!=null && frm.mpLocation!=null && src!=null){
      mercawaredeb.traceln(9,"editMouseListener haveDispatch e.point:"+e.getPoint());
      // Both coordinates at or beyond mpLocation mean the mask area, which the edit handlers deal
      // with themselves.
      if(e.getX()>=frm.mpLocation.x && e.getY()>=frm.mpLocation.y){
        mercawaredeb.traceln(3,"editMouseListener mpLocation FALSE");
      }else{
        mercawaredeb.traceln(3,"editMouseListener e_&_mpLocation_OK");
        if(frm.gp!=null){
          mercawaredeb.traceln(3,"editMouseListener haveDispatch GP_setVisible(FALSE)");
          // gp is hidden while the component is looked up and the converted event is dispatched.
          frm.gp.setVisible(false);
          p=SwingUtilities.convertPoint(frm.gp,e.getPoint(),frm.lp);
          if(p!=null && frm.lp!=null){
	    c=SwingUtilities.getDeepestComponentAt(frm.lp,p.x,p.y);
            mercawaredeb.traceln(3,"editMouseListener haveDispatch DeepestComponent="+mercawaredeb.clname(c));
            if(c!=null){
              newe=SwingUtilities.convertMouseEvent(src,e,c);
              mercawaredeb.traceln(5,"editMouseListener haveDispatch GP_isVisible="+frm.gp.isVisible());
              if(newe!=null){
                mercawaredeb.traceln(5,"editMouseListener haveDispatch c.dispatchEvent newe: "+newe);
                c.dispatchEvent(newe);
                mercawaredeb.traceln(5,"editMouseListener haveDispatch newe.isConsumed="+newe.isConsumed()+
                    ", c.isMenu="+(c instanceof JMenu)+
		    ", c.isEnabled="+c.isEnabled());
                // gp stays hidden after an enabled JMenu consumes the event, or while a JMenu
                // shows its popup; in every other case it is shown again.
                if(!newe.isConsumed() || !(c instanceof JMenu) || !c.isEnabled()){
                  mercawaredeb.traceln(5,"editMouseListener haveDispatch _1");
                  if(!(c instanceof JMenu) || !((JMenu)c).isPopupMenuVisible()){
                    mercawaredeb.traceln(5,"editMouseListener haveDispatch _2 gp.setVisible(TRUE)");
                    frm.gp.setVisible(true);
                  }
                  mercawaredeb.traceln(5,"editMouseListener haveDispatch GP_setVisible(TRUE)");
                }
                ret=true;
              }
            }
          }
          // When no target was found or the event could not be converted, gp is shown again and
          // false is returned.
          if(!ret){
            frm.gp.setVisible(true);
          }
        }
      }
      mercawaredeb.traceln(3,"editMouseListener haveDispatch __return="+ret+"\n");
      return ret;
    }
    mercawaredeb.traceln(3,"editMouseListener haveDispatch NULL_object_or_event");
    return ret;
  }

  /**
   * Applies the drag live. A move shifts the widget within the mask; a resize changes the
   * component under the press and the field's overall size. Values always come from par plus the
   * total delta since the press, so repeated drag events do not add up.
   */
  @Override
  public void mouseDragged(MouseEvent e) {
    int pdifx,pdify;
    mercawaredeb.traceln(8,"editMMListener mouseDragged___ START");
    if(!frm.editStatus){
      return;
    }
    // Nothing is dragged for fixed fields (nodrop), without button 1, or when the press selected
    // no field.
    if(frm.popup.nodrop || (e.getModifiers()&InputEvent.BUTTON1_MASK)==0 || frm.popup.nofield){
      mercawaredeb.traceln(4,"editMMListener mouseDragged ___BREAK");
      return;
    }
    if(frm.popup.curcomp!=null && frm.popup.curpar!=null && frm.popup.curpar.obj!=null){
    mercawareField field=frm.popup.curpar.obj;
    mercawareFPar par=frm.popup.curpar;
    Point point=e.getPoint();
    frm.mpan.getSize();
    field.getSize();
    mercawaredeb.traceln(8,"editMMListener_mouseDragged EVENT_POINT point="+point);
    mercawaredeb.traceln(8,"editMMListener_mouseDragged __start="+start);
    int difx=point.x-start.x;
    int dify=point.y-start.y;
    mercawaredeb.traceln(8,"editMMListener_mouseDragged __difX/difY="+difx+"/"+dify);
    // New origin = fstart + delta, e.g. fstart (110,50) and delta (15,-10) give (125,40), then
    // snapped if a snap step is set.
    if(ismove==1){
      Point newloc=new Point(frm.popup.fstart.x+difx,frm.popup.fstart.y+dify);
      if(frm.snapinstep!=0){
        newloc=mercawareTypes.getSnapinPositon(frm,par,newloc.x,newloc.y);
      }
      Rectangle mskrec=frm.getMaskBounds();
      mercawaredeb.traceln(4,"editMMListener_mouseDragged __mskrec:"+mskrec);
      // fstart and the mask bounds are in mpan coordinates; fields not of ttype 10016 lie on lp
      // during the drag, so both are converted to lp.
      if(par.ttype!=10016){
        newloc=SwingUtilities.convertPoint(frm.mpan,newloc,frm.lp);
	mercawaredeb.traceln(8,"editMMListener_mouseDragged __converted_newloc:"+newloc);
        point=SwingUtilities.convertPoint(frm.mpan,mskrec.x,mskrec.y,frm.lp);
	mskrec.x=point.x;
	mskrec.y=point.y;
	mercawaredeb.traceln(4,"editMMListener_mouseDragged __converted_mskrec:"+mskrec);
      }
      Point oldloc=field.getLocation();
      field.setLocation(newloc);
      // If the field at its new place is not fully inside the mask, the old location is restored,
      // so the field stops at the mask edge.
      if(!mercawareTypes.hasRecFullIntersection(field.par,mskrec)){
        field.setLocation(oldloc);
      }
    }else{
      mercawaredeb.traceln(8,"editMMListener__mouseDragged __RESIZE curcomp="+frm.popup.curcomp);
      // The field's component tree is collected before the resize; runtree is called again with
      // true on the same vector when the result is an invalid position.
      Vector tree=new Vector();
      mercawareTypes.runtree(field,tree,false);
        // pdifx and pdify are how much the field's outer size changes; each edge case below may
        // override them.
        pdifx=difx;
        pdify=dify;
	boolean movebutton=false;
        // East edge: the input part widens by difx and a right-hand title (titlepos 1) moves with
        // it. Dragging lb resizes the title; with titlepos 0 the input part moves along.
        if((ismove&2)!=0){
	  mercawaredeb.traceln(8,"editMMListener mouseDragged _ACT_ERESIZE");
	  if(frm.popup.curcomp==field.tf || frm.popup.curcomp instanceof subPanel || (field.tar!=null && frm.popup.curcomp==field.tar)){
	    mercawaredeb.traceln(8,"editMMListener mouseDragged _ACT_ERESIZE _TF/PANEL");
	    if(par.have_title && field.lb!=null && par.titlepos==1)
              field.lb.setLocation(par.lbX+difx,par.lbY);
	    if(field.tf!=null)field.tf.setSize(par.tfW+difx,par.tfH);
	    movebutton=true;
	  }else if(frm.popup.curcomp==field.lb){
            mercawaredeb.traceln(4,"editMMListener mouseDragged _ACT_ERESIZE __LB");
	    if(par.have_title && (par.titlepos==3 || par.titlepos==2)){
	      // With the title above or below, the field only grows by the amount the label sticks
	      // out: lbX 0, lbW 50, difx 30, pnW 60 give pdifx 20, and a label still within pnW gives
	      // 0.
	      if(par.lbX+par.lbW+difx>par.pnW)pdifx=par.lbX+par.lbW+difx-par.pnW;
	      else
	        pdifx=0;
	    }
            field.lb.setSize(par.lbW+difx,par.lbH);
            if(field.par.titlepos==0){
              Point p=new Point(par.tfX+difx,par.tfY);
              field.tf.setLocation(p);
	      movebutton=true;
            }
	  }
          pdify=0;
        }else if((ismove&16)!=0){
	  // West edge: the dragged part shrinks by difx while the field origin moves by difx, so the
	  // right edge stays where it is.
	  mercawaredeb.traceln(4,"editMMListener mouseDragged _ACT_WRESIZE");
	  if(frm.popup.curcomp==field.tf || frm.popup.curcomp instanceof subPanel  || (field.tar!=null && frm.popup.curcomp==field.tar)){
	    mercawaredeb.traceln(4,"editMMListener mouseDragged _ACT_WRESIZE __TF");
            field.tf.setSize(par.tfW-difx,par.tfH);
            if(field.lb!=null){
              switch(par.titlepos){
                case 1: 
                  field.lb.setLocation(par.lbX-difx,par.lbY);
                  break;
                case 0:
                case 2:
                case 3:
              }
            }
	  }else if(frm.popup.curcomp==field.lb){
              mercawaredeb.traceln(4,"editMMListener mouseDragged _ACT_WRESIZE __LB");
            field.lb.setSize(par.lbW-difx,par.lbH);
            if(field.tf!=null)
              switch(par.titlepos){
                case 1: break;
                case 0: field.tf.setLocation(par.tfX-difx,par.tfY); 
                       break;
                case 2: 
                case 3: field.tf.setSize(par.tfW-difx,par.tfH);
                       break;
              }
          }
          // Example: difx -10 moves the field to pnX-10 and, through pdifx=10, widens it to
          // pnW+10.
          field.setLocation(par.pnX+difx,par.pnY);
          pdifx=-difx;
          pdify=0;
        }else if((ismove&4)!=0){
	  // South edge: the dragged part grows by dify; the other part moves or the field height
	  // changes, depending on titlepos.
	  int phgap=0;
	  mercawaredeb.traceln(4,"editMMListener mouseDragged _ACT_SRESIZE");
	  if(frm.popup.curcomp==field.lb){
              mercawaredeb.traceln(4,"editMMListener mouseDragged _ACT_SRESIZE __LB");
              mercawaredeb.traceln(4,"editMMListener mouseDragged _ACT_SRESIZE __LB dify="+dify);
	    if(field.tf!=null){
	      phgap=field.tf.getHeight();
              switch(par.titlepos){
                case 3: pdify=dify;
		        break;
                case 2: field.tf.setLocation(par.tfX,par.tfY+dify);
		        pdify=dify;
		        break;
                // Title beside the input: the field grows only if the new label height exceeds the
                // input's height. Example: lbH 20, dify 15, input height 25, pnH 25 give pdify 10.
                default: if(par.lbH+dify>phgap)pdify=par.lbH+dify-par.pnH;
		       else pdify=0;
		       break;
               }
	    }
            field.lb.setSize(par.lbW,par.lbH+dify);
	  }else if((field.tar!=null && frm.popup.curcomp==field.tar) || frm.popup.curcomp instanceof subPanel  || frm.popup.curcomp==field.tf ){
	    mercawaredeb.traceln(8,"editMMListener mouseDragged _ACT_SRESIZE _TF/PANEL");
	    if(field.lb!=null){
	      phgap=field.lb.getHeight();
              switch(par.titlepos){
                case 2: pdify=dify;
		        break;
                case 3: field.lb.setLocation(par.lbX,par.lbY+dify);
		        pdify=dify;
		        break;
                default: if(par.tfH+dify>phgap)pdify=par.tfH+dify-par.pnH;
		       else pdify=0;
		       break;
               }
            }
	    if(field.tf!=null)
              field.tf.setSize(par.tfW,par.tfH+dify);
          }
            pdifx=0;
        }else if((ismove&8)!=0){
	  // North edge: parts shrink by dify and the field origin moves down by dify. With the title
	  // above (titlepos 2) the input part moves instead of changing size.
	  mercawaredeb.traceln(4,"editMMListener mouseDragged _ACT_NRESIZE");
	  if(frm.popup.curcomp==field.lb){
              mercawaredeb.traceln(4,"editMMListener mouseDragged _ACT_NRESIZE __LB");
            field.lb.setSize(par.lbW,par.lbH-dify);
            if(field.tf!=null)
              switch(par.titlepos){
                case 1: field.tf.setSize(par.tfW,par.tfH-dify);
		        break;
                case 0: field.tf.setSize(par.tfW,par.tfH-dify);
		       break;
                case 2: field.tf.setLocation(par.tfX,par.tfY-dify); 
		        break;
                case 3:
              }
	  }else if((field.tar!=null && frm.popup.curcomp==field.tar) || frm.popup.curcomp instanceof subPanel  || frm.popup.curcomp==field.tf ){
	    mercawaredeb.traceln(8,"editMMListener mouseDragged _ACT_SRESIZE _TF/PANEL");
            field.tf.setSize(par.tfW,par.tfH-dify);
            if(field.lb!=null)
              switch(par.titlepos){
                case 1: field.lb.setSize(par.lbW,par.lbH-dify);
		        break;
                case 0: field.lb.setSize(par.lbW,par.lbH-dify);
		        break;
                case 3: field.lb.setLocation(par.lbX,par.lbY-dify);
		        break;
                case 2:
              }
	  }
          // Example: dify -8 moves the field to pnY-8 and, through pdify=8, makes it pnH+8 tall.
          field.setLocation(par.pnX,par.pnY+dify);
          pdify=-dify;
          pdifx=0;
        }
      // Outer size = stored size plus the computed changes, e.g. pnW 120 and pdifx 20 give width
      // 140.
      field.setSize(par.pnW+pdifx,par.pnH+pdify);
      // After an east resize that changed the input part, fbt is moved to that part's right edge
      // so it follows the new width.
      if(field.fbt!=null && movebutton){
	  if(field.tf!=null){
	    Rectangle rec=field.tf.getBounds();
	    field.fbt.setLocation(rec.x+rec.width,rec.y);
          }
	}
      mercawaredeb.traceln(4,"editMMListener mouseDragged BEFOR_checkPosition");
      if(frm.popup.isInvalidPosition(par))
        mercawareTypes.runtree(field,tree,true);
    }
    mercawaredeb.traceln(8,"---------------------------------------------");
    }else{
      mercawaredeb.traceln(4,"editMMListener mouseDragged ___BREAK");
    }
  }
  /**
   * Shows before a press what it would do: a resize arrow on a five-pixel edge, otherwise the move
   * cursor over editable fields, and the default cursor elsewhere.
   */
  public void mouseMoved(MouseEvent e) {
    if(!frm.editStatus){
      return;
    }
    mercawareField field=null;
    Point p=SwingUtilities.convertPoint(frm.gp,e.getPoint(),frm.lp);
    Component c=SwingUtilities.getDeepestComponentAt(frm.lp,p.x,p.y);
    // During a paste the crosshair stays until the next press places the field.
    if(frm.cursorEquals(Cursor.CROSSHAIR_CURSOR)){
      mercawaredeb.traceln(5,"editMMListener mouseMoved __CROSSHAIR_CURSOR");
      return;
    } 
    field=mercawareTypes.getFieldObj(c);
    // Only fields with a frame name, or of ttype 10016, whose place is not mpan.mpar get move or
    // resize cursors.
    if(field!=null && (!field.par.frmname.equals("") || field.par.ttype==10016) && field.par.place!=frm.mpan.mpar){
      mercawaredeb.traceln(7,"editMMListener mouseMoved __compon:"+c.getClass().getName());
      mercawaredeb.traceln(7,"editMMListener mouseMoved ___field:"+field.par.shortString());
      p=e.getPoint();
      mercawaredeb.traceln(7,"editMMListener mouseMoved ___orig_point="+p);
      // Submask clicks are redirected to the span here too, so the cursor matches what
      // mousePressed will do.
      if(field.issubmask() && c!=field && c!=field.lb){
	  mercawaredeb.traceln(3,"editMMListener mouseMoved isSubmask");
          c=((mercawareScrollPane)field.tf).span;
      }
      p=SwingUtilities.convertPoint(frm.lp,p,c);
      mercawaredeb.traceln(7,"editMMListener mouseMoved ___conv_point="+p);
      // Same part check and edge order as mousePressed: east, west, south, north, then move.
      if(((c==field.tf)||(c==field.lb)||(c==field.tar)||(c instanceof subPanel))&&(!(c instanceof JCheckBox)&&!(c instanceof  JRadioButton))
         ||field.par.ttype==10016){
        if(p.x >= c.getWidth()-5 && p.x<c.getWidth()){
          mercawaredeb.traceln(7,"editMMListener mouseMoved ___E_RESIZE");
          frm.setcursortype(Cursor.E_RESIZE_CURSOR);
        }else if(p.x>=0 && p.x<=5){
          mercawaredeb.traceln(74,"editMMListener mouseMoved ___W_RESIZE");
          frm.setcursortype(Cursor.W_RESIZE_CURSOR);
        }else if(p.y >= c.getHeight()-5 && p.y<c.getHeight()){
          mercawaredeb.traceln(7,"editMMListener mouseMoved ___S_RESIZE");
          frm.setcursortype(Cursor.S_RESIZE_CURSOR);
        }else if(p.y>=0 && p.y<=5){
          mercawaredeb.traceln(7,"editMMListener mouseMoved ___N_RESIZE");
          frm.setcursortype(Cursor.N_RESIZE_CURSOR);
        }
	else{
          mercawaredeb.traceln(7,"editMMListener mouseMoved ___2_ MOVE");
          frm.setcursortype(Cursor.MOVE_CURSOR);
	}
      }else{
          mercawaredeb.traceln(7,"editMMListener mouseMoved___1_ MOVE");
         frm.setcursortype(Cursor.MOVE_CURSOR);
      }
      mercawaredeb.traceln(7,"+++++++++++++++++++++++++++++++++++++++++");
    }else{
      // Any other component shows the default cursor; this also replaces a resize arrow left from
      // the last field.
      mercawaredeb.traceln(6,"editMMListener mouseMoved KEIN_essFIELD");
      frm.setcursortype(Cursor.DEFAULT_CURSOR);
    }
  }

}
