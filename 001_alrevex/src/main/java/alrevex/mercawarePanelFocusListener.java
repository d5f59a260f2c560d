/*
 * Tracks focus moving between the fields of a frame's panel and keeps the frame's idea of the
 * focused field in step with it. On focus gain it marks the panel as active, clears the border of
 * the field that had focus, sets up table selection and cell editing, and may call sendField on
 * the old field's state. The new field is then recorded as the frame's focus object, unless it is
 * not accepted, in which case the old focus is put back. On focus loss it closes the leaving
 * field's popups and tooltip and clears its text selection. Both handlers read and change shared
 * state on the frame given to the constructor.
 */
package alrevex;

import java.awt.Color;
import java.awt.Component;
import java.awt.TextComponent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

/** focus listener for Panels 
*/
public class mercawarePanelFocusListener extends FocusAdapter
{
  private static String ident = new String("$RCSfile: mercawarePanelFocusListener.java,v $\n"+
      "$Date: 2010/06/01 12:50:44 $\n"+
      "$Revision: 1.2 $");

  /**
   * The frame whose focus state, panel, dialogs and event queue both handlers use; neither handler
   * checks it for null.
   */
  mercawareFrame frm = null;

  /**
   * Reset at each focus gain and set only when the old field's sendField returns a non-null
   * result; a button gaining focus is clicked only after such a send.
   */
  boolean sent;

  public mercawarePanelFocusListener(mercawareFrame f)
  {
    frm = f;
  }


  @Override
  public void focusGained(FocusEvent event)
  {
    mercawaredeb.traceln(3," F_GAINED ========= START =======================================");
    Object source = event.getSource();
    if (source == null) return;

    sent = false;

    Object opposite = event.getOppositeComponent();
    mercawaredeb.traceln(3," F_GAINED xxxx SOURCE: "+mercawaredeb.clname(source));
    mercawaredeb.traceln(3," F_GAINED xx OPPOSITE: "+mercawaredeb.clname(opposite));
    // fixme: why here start ??????
    if (frm.startflag < 1)
    {
      mercawaredeb.traceln(3," F_GAINED set startflag=>1");
      // Raising startflag makes this block run only on the first focus gain; rfth is also set to
      // null after start, so it is never started twice.
      frm.startflag = 1;
      if (frm.apl != null && frm.apl.rfth != null)
      {
        frm.apl.rfth.start();
        frm.apl.rfth = null;
      }
    }

    // An open goto dialog is hidden whenever a field of this panel gains focus.
    if (frm.gotodi != null) frm.gotodi.setVisible(false);

    Border border = null;
    mercawareField focField = null;
    mercawareField curField = null;
    mercawareField oppField = null;
    boolean newFocus = false;
    boolean isMenu = false;

    // Panel 1 is the panel this listener serves; on switching to it the old title highlight is
    // reset and this title is painted white on dark red, only once per switch.
    if (frm.focusedPanel != 1)
    {
      frm.resetFocusedTitel();
      frm.focusedPanel = 1;
      frm.mpan.titleObj.setBackground(new Color(0xbb,0x31,0x2b)); // UGLY DEAL
      frm.mpan.titleObj.setForeground(new Color(0xff,0xff,0xff)); // UGLY DEAL
    }

    // focusedObj on the panel's state is the field that held focus before this event; curField is
    // the field owning the component that gains it now.
    focField = frm.mpan.par.focusedObj;
    curField = mercawareTypes.getFieldObj((Component)source);

    mercawaredeb.traceln(3," F_GAINED focField: " + (focField != null ? focField.shortString() : "NULL"));
    mercawaredeb.traceln(3," F_GAINED curField: " + (curField != null ? curField.shortString() : "NULL"));

    // a table cell stands for its table field
    if(curField != null && curField.iscell){
     mercawaredeb.traceln(7," F_GAINED xxxx curField.iscell=TRUE");
     // curField may become null here if the parent has no field object, which skips the border and
     // send steps below.
     curField = mercawareTypes.getFieldObj(curField.getParent());
     mercawaredeb.traceln(7," F_GAINED xxxx NEW_curField "+(curField != null ? curField.shortString() : "NULL\n+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++"));
    }


    // The old field loses its border and gets a synthetic FOCUS_LOST only when focus moves to a
    // different field; a move from an extension field (type 10017) to a field that has an
    // extension is left alone.
    if (focField != null &&
        curField != null &&
        focField != curField &&
        (focField.par.ttype != 10017 || curField.iffield == null))
    {
      mercawaredeb.traceln(7," F_GAINED ____SET_EMPTY_BORDER");

      frm.setfocusedborder(focField, false);

      // The FOCUS_LOST goes to the old field's inner component when the new source is an AWT
      // TextComponent; otherwise it goes to the field itself, and only in edit mode.
      if (focField.tf instanceof JComponent && source instanceof TextComponent) {
        focField.tf.dispatchEvent(new FocusEvent(focField.tf, FocusEvent.FOCUS_LOST));
        mercawaredeb.traceln(
            7," F_GAINED________FIRE_FOCUS_LOST ");
      }
      else if (frm.editStatus) {
        focField.dispatchEvent(new FocusEvent(focField, FocusEvent.FOCUS_LOST));
        mercawaredeb.traceln(
            7," F_GAINED________FIRE_FOCUS_LOST frm.editStatus");
      }

    }

    // gotFocus, new Border
    isMenu = source instanceof JMenu;
    // All steps below run only when the new field has state or the source is a menu; otherwise a
    // trace line is all that happens.
    if((curField != null && curField.par != null) || isMenu) {
        mercawaredeb.traceln(7," F_GAINED xxxx curField: "+(curField != null ? curField.shortString() : "NULL"));
        mercawaredeb.traceln(7," F_GAINED xxxx isMenu="+isMenu);
        // No border is drawn for a menu or for a field placed on another panel, except in edit
        // mode; in edit mode the new field gets the border, becomes the focus object and the
        // method returns at once, skipping table setup and any send.
        if((isMenu || (frm.mpan.par != curField.par.place))
            && !frm.editStatus)
        {
          mercawaredeb.traceln(7," F_GAINED xxx 1.2 setBorder_NO");
        }
        else
        {
          frm.setfocusedborder(curField, true);

          if (frm.editStatus) {
            mercawaredeb.traceln(7," F_GAINED xxx 1.1 setBorder_DEFAULT frm.editStatus");
            frm.setFocObj(curField);
            return;
          }

          mercawaredeb.traceln(7," F_GAINED xxx 1.1 setBorder_DEFAULT");
        }

	    // t stays null unless the source is a table.
	    mercawareTable t = null;
        if(source instanceof mercawareTable) {
          t = (mercawareTable)source;
          mercawaredeb.traceln(7," F_GAINED ####### 2.0");
          if(t.getRowCount() != 0)
          {
            int sindex = t.getSelectedRow();
            mercawaredeb.traceln(3," F_GAINED ####### 2.1: Table.sindex="+sindex);
            mercawaredeb.traceln(3," F_GAINED Cell: select("+t.getSelectedRow()+";"+t.getSelectedColumn()+") "+
                                           "edit("+t.getEditingRow()+";"+t.getEditingColumn()+")");
            mercawaredeb.traceln(3," F_GAINED Table: isedit="+t.isedit()+" isEditing="+t.isEditing()+
                                           " rowCount="+t.getRowCount());

            // With no selected row, the field's stored row is converted by dataNumToInd; if that
            // is negative, the scrollbar value is converted the same way, and a still negative
            // result falls back to 0. E.g. -1 from the conversion with no scrollbar selects row 0.
            if(sindex == -1)
            {
              mercawaredeb.traceln(7," F_GAINED ####### 2.2 table.srow="+t.field.getsrow());
              int selrowind = t.field.par.dataNumToInd(t.field.getsrow());
              if(selrowind < 0)
              {
                if(t.sb != null)
                {
                  selrowind =  t.sb.getValue();
                  selrowind = t.field.par.dataNumToInd(selrowind);
                }
                if(selrowind < 0) selrowind = 0;
              }
              mercawaredeb.traceln(7," F_GAINED ####### 2.2 selrowind="+selrowind);
              t.setRowSelectionInterval(selrowind, selrowind);
            }
              // If the editor is already open on the selected cell, focus is passed into it;
              // otherwise any editor is removed and, for an editable table, editing is started
              // again with editcell.
              if(t.isedit() && t.isEditing() &&
                 t.getSelectedRow() == t.getEditingRow() &&
                 t.getSelectedColumn() == t.getEditingColumn())
             {
               // table has the focus before
               mercawaredeb.traceln(3," F_GAINED ####### SAME_CELL");
               t.editorRequestFocus();
             }
             else
             {
               mercawaredeb.traceln(3," F_GAINED ####### REMOVE_EDITOR");
               t.removeeditor();
               if(t.isedit())  {
                 mercawaredeb.traceln(3," F_GAINED ####### EDIT_CELL");
                 t.editcell();
               }
             }
           }else
           {
             mercawaredeb.traceln(3," F_GAINED Table: IS_EMPTY ");
             // An empty table keeps no open editor.
             if(t.isEditing()) {
               mercawaredeb.traceln(3," F_GAINED Table: IS_EMPTY REMOVE_EDITOR");
               t.removeeditor();
             }
           }
        }

      mercawaredeb.traceln(7," F_GAINED xxxxxx 4: ");
      mercawaredeb.traceln(7," F_GAINED xxxxxx\n focField: " + (focField != null ? focField.sprint() : "NULL") +
                             "\n curField: " + (curField != null ? curField.sprint() : "NULL"));
      mercawaredeb.traceln(7," F_GAINED xxxxxx 5: (focField==curField)=>"+(focField==curField));

      // Runs only when focus moved away from a different, previously focused field; here the old
      // field's data may be sent and the new focus is accepted or refused.
      if(focField != null && focField != curField)
      { //extern
        mercawaredeb.traceln(7," F_GAINED xxxxxx 5: >focField != curField<");
        mercawaredeb.traceln(7," F_GAINED xxx 6 focField:"+focField.shortString());

        focField.resetBorderColor();


        // The menu test comes first, so curField, which can be null for a menu, is not read then;
        // otherwise type 10011 or a pass of isValidField against the panel's field list makes the
        // new field valid.
        boolean noMenuAndValid = !isMenu && (
          curField.par.ttype == 10011 ||
          mercawareTypes.isValidField(frm.mpan.par.mfieldvec,
          curField.par.fieldnum, false, curField.frm));

        // Decides whether a writable old field is sent, or whether only table settings and cell
        // changes are kept.
        boolean focusFreeForSend = mercawareTypes.isFocusFreeForSend(focField.par);


        mercawaredeb.traceln(3," F_GAINED xxxxxx noMenuAndValid="+noMenuAndValid);

        mercawaredeb.traceln(3," F_GAINED xxxx focusFreeForSend="+focusFreeForSend);
        focField.removeExtEditor(false);

        /*
         focus moves from a field to its T_IFPD extension field
        */
        if(curField != null && curField.par != null
           && curField.par.ttype == 10017
           && focField.iffield != null
           && focField.iffield == curField) {
          curField.closeAllPD(false, false, curField.par.fieldnum);
        }

        // focField is writeable and no T_IFPD
        if(focField.par != null && (focField.par.faccess & 2) != 0
           && focField.par.ttype != 10017)
        {//extern_W

          // Bit 2 of faccess marks the old field writable; sending applies only to writable fields
          // that are not extension fields (10017).
          mercawaredeb.traceln(3," F_GAINED xxxxxx 7 focField__IS_WRITEBLE");
          if (noMenuAndValid)
          {//extern_W_autorisation

            mercawaredeb.traceln(7, " F_GAINED xxxxxx 8.0 noMenuAndValid=TRUE");
            if(focusFreeForSend)
            { //extern_W_autorisation_send

              mercawaredeb.traceln(7, " F_GAINED xxxxxx 8.1 SENDED");
              // sendField is called on the old field's state with the new field's number; any
              // non-null result counts as sent.
              sent = focField.par.sendField(curField.par.fieldnum, false, null, true, -1, false) != null;
              mercawaredeb.traceln(7," F_GAINED xxxxxx 8.1 sent="+sent);
            }//extern_W_autorisation_send
            else {
              mercawaredeb.traceln(7," F_GAINED xxxxxx 8.2 NO_SENDED");
              // A submask that may not send can still save table settings, which queues a focus
              // event for the source on frm.eq, and it saves the cell changes between the two
              // fields.
              if(focField.par.isSubmask()){
                mercawaredeb.traceln(3," F_GAINED xxxxxx 8.3 savingTableSetting");
                if(mercawareTypes.savingTableSetting(frm)){
		mercawaredeb.traceln(3," F_GAINED xxxxxx 8.3.1 savingTableSetting add mercawareFocusEvent");
                  mercawareFocusEvent ce = new mercawareFocusEvent(source);
                  frm.eq.add(ce);

                }
		    mercawareTypes.saveCellChanges(frm, focField, curField);
              }
            }
            newFocus = true;  // WE have a new focus


            // A button field gaining focus right after a successful send is clicked, so its action
            // runs.
            if (
              curField.par.ttype == 10005 &&
              sent &&
              curField.tf instanceof JButton) {
              mercawaredeb.traceln(7," F_GAINED xxxxxx 8.3 SENDED mercawareconst.T_BUTTON doClick");
              ( (JButton)curField.tf).doClick();
            }

          }//extern_W_autorisation
        }//extern_W
        else{//extern_NO_W
	   // Nothing is sent for a read-only or extension old field; a submask may still save table
	   // settings and queue a focus event.
	   mercawaredeb.traceln(3," F_GAINED xxxxxx 5.1 focField__NO_WRITEBLE");
          // focus leaves a mask
          // do not send, no authorization or nothing to send
          if(focField.par != null && focField.par.isSubmask()) {
            mercawaredeb.traceln(3, " F_GAINED xxxxxx 5.1.1 savingTableSetting");
            if(mercawareTypes.savingTableSetting(frm)) {
              mercawareFocusEvent ce = new mercawareFocusEvent(source);
              frm.eq.add(ce);
            }

          }
          // focField has extentionfield curField, but don't close it
          if(curField != null && curField.iffield != null
              && focField.par.ttype == 10017) {
          }else{
            // now close all
	      focField.closeAllPD(false, false, -1);
          }
        } //extern_NO_W
      // The new focus is accepted only for a non-menu source with a valid field, whether or not a
      // send happened or succeeded.
      newFocus = noMenuAndValid;
    }//extern

    if(t != null) {
      mercawaredeb.traceln(3," F_GAINED TABLE sent="+sent);
      boolean isforce = false; // The table initiates the change of the focus
      oppField = (mercawareField)mercawareTypes.getFieldObj((Component)opposite);
      if(opposite != null && !(opposite instanceof focButton) &&
          (oppField == null ||  (oppField != curField && !oppField.iscell))
       )
      {
        isforce = true;
      }
    }


    // Without an accepted new focus, the previously focused field becomes the focus object again;
    // otherwise the new field is set, and an open popup on the old field's multiline text is
    // hidden.
    if(newFocus == false && focField != null)
    {
      mercawaredeb.traceln(7," F_GAINED xxxxxx 11.0 FOC_OLD");
      if(focField != null) {
        frm.setFocObj(focField);
        mercawaredeb.traceln(7," F_GAINED xxxxxx 11.1 FOC_OLD_seated");
      }
      // if we don't have a new focus, take old back
    } else {
      mercawaredeb.traceln(3," F_GAINED xxxxxx 10 FOC_NEW_seated");
      frm.setFocObj(curField);
        if(focField != null && focField.tar != null) {
          if(focField.tar instanceof mercawareMultilineText) {
             ( (mercawareMultilineText) focField.tar).hidePopup();
          }
        }

    }
    // A multiline text gaining focus shows its popup, even when the old focus was restored.
    if(source instanceof mercawareMultilineText) {
      mercawaredeb.traceln(7," F_GAINED xxxxxx 11.2 source_Is_mercawareMultilineText");
      ((mercawareMultilineText)source).showPopup();
    }


    mercawaredeb.traceln(7," F_GAINED xxx 12 CUR_FOCUS: "+(frm.mpan.par.focusedObj != null ? frm.mpan.par.focusedObj.shortString() : "NULL"));
    mercawaredeb.traceln(7," F_GAINED xxxxxx END");


    } else
      mercawaredeb.traceln(7," F_GAINED xxxx BREAK: isMenu="+isMenu+", (curField==null)=>"+(curField==null));




  } // focusGained(FocusEvent event)**********************************************************************************************************************************************************************************************

// ***************************************************************************************************************************************************************************************************************
  @Override
  public void focusLost(FocusEvent event)
  {
    mercawaredeb.traceln(7,"F_LOST ooooooo START: "+event.getSource()+'\n');
    mercawaredeb.traceln(7,"F_LOST ooooooo START: source.class: "+event.getSource().getClass().getName()+'\n');
    mercawaredeb.traceln(7,"F_LOST __START src:"+
                         mercawaredeb.clname(event.getSource())+" isTemporary="+event.isTemporary());
    mercawaredeb.traceln(3,"F_LOST    opposite:"+ mercawaredeb.clname(event.getOppositeComponent()));


    Object source = event.getSource();
    Object opposite = event.getOppositeComponent();
    // Both the leaving component and the one receiving focus are mapped to their fields; either
    // may be null.
    mercawareField curField = mercawareTypes.getFieldObj((Component)source);
    mercawareField oppField = mercawareTypes.getFieldObj((Component)opposite);
    if(curField != null && curField.par != null){
      mercawaredeb.traceln(7,"F_LOST __curField: "+curField.shortString());
      mercawaredeb.traceln(3,"F_LOST __oppField:"+(oppField != null ? oppField.sprint(): "NULL"));
      mercawaredeb.traceln(3,"F_LOST __curField is_T_IFPD="+(curField.par.ttype == 10017)+
                             " has_iffield="+(curField.iffield != null));
      // Popups and tooltip are closed for every field except an extension field (10017).
      if(curField.par.ttype != 10017) {
        curField.closeAllPD(false, false, curField.par.fieldnum, false);
        curField.hideTTip();
      }

      /*
        curField has extentionfield iffield and the new oppField is not itself
        then close child PD of iffield
      */
      if(curField.iffield != null &&
               (oppField == null ||
                    (
                    (oppField.iffield == null) &&
                             (oppField.par == null ||
                              oppField.par.ttype != 10017
                              || oppField != curField.iffield)
                    )
                  )
        ){
        // The extension's popups close unless focus goes to that extension field itself or to a
        // field that has its own extension.
        curField.iffield.closeAllPD(false, false, -1, false);
      }

      // When focus goes to another component, a text field or area loses its selection and the
      // field state is marked nofocus; a null opposite leaves both unchanged.
      if(
        (
        (source instanceof JTextField) || (source instanceof JTextArea)
        ) &&
        opposite != null
        )
      {
        ((JTextComponent)source).select(0, 0);
        if(curField.par != null) {
 	  curField.par.nofocus = true;
        }
      }

      // A label that is a text component has its selection cleared as well.
      if(curField.lb != null && (curField.lb instanceof JTextComponent)) {
         ((JTextComponent)curField.lb).select(0, 0);
      }
    } else {
     mercawaredeb.traceln(3,"F_LOST __curField INVALID");
    }
  } // focusLost(FocusEvent event)*****************************************************************************************************************************************************************************

} // class mercawarePanelFocusListener
