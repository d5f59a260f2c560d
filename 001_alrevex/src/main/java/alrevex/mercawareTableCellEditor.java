/*
 * Provides a Swing table cell editor that edits each cell through a mercawareField component,
 * built from the column header's field parameters and the cell's own parameter object.
 * getTableCellEditorComponent prepares that component for the cell at row and column and returns
 * it. stopCellEditing saves changed contents through the table field's sendField and then lets
 * AbstractCellEditor notify the table. Key and mouse listeners on the component's inner widget
 * turn Tab, arrows, Enter, Escape, F2 and double clicks into table navigation, detail views or
 * page actions. A one-shot timer delays the popup of a single right click so that a double click
 * can cancel it. The stoped flag, the toconsume flag shared by keyPressed and keyTyped, and the
 * pending mouse event tcefme carry state between calls, and destruct detaches the listeners and
 * drops the component.
 */
package alrevex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

final class mercawareTableCellEditor extends AbstractCellEditor implements TableCellEditor,
KeyListener, MouseListener, alrevex.Destructor, ActionListener
{
    /**
     * Border passed to resetComponet for the editing component: one black pixel on top and left,
     * two on bottom and right.
     */
    static final javax.swing.border.Border db = javax.swing.BorderFactory.createMatteBorder(1,1,2,2, java.awt.Color.black);

    /**
     * Component shown while editing; it is fetched or created on the first call of
     * getTableCellEditorComponent and reused for every later cell of this editor.
     */
    public mercawareField rend;
    /**
     * Table field this editor belongs to; its par holds the row data, converts row indices and
     * receives saved contents.
     */
    mercawareField field;
    /**
     * Parameter object of the cell being edited, exactly as passed in as the value;
     * getCellEditorValue returns it and savecell writes the new contents into it.
     */
    private mercawareFPar cpar;
    /** table row pos
     */
    int row;
    /** table column pos
     */
    int column;

    public mercawareTable tab;
    /**
     * Contents of the cell when editing started; savecell sends a change only when the edited
     * contents differ from it.
     */
    String oldcont = "";
    /** true while no cell is being edited
     */
    public boolean stoped = true;
    /**
     * Set by keyPressed when it has handled a key, so keyTyped consumes the KEY_TYPED event that
     * follows; keyTyped resets it to false every time.
     */
    private boolean toconsume = false;
    /**
     * Mouse event of a pending single right click, turned into a popup by actionPerformed when the
     * timer fires and dropped when a right double click stops the timer.
     */
    private java.awt.event.MouseEvent tcefme;
    /**
     * One-shot timer whose delay is the form's APPLET_DCLICKDELAY parameter, or 250 ms when the
     * field has no form; actionPerformed runs when it expires.
     */
    private javax.swing.Timer tcetimer;
    /**
     * Supplies the click count that mousePressed uses instead of the event's own count.
     */
    private mercawareMouseEventHandler meh;

    /**
     * Stores the table field and builds the popup timer and the click-count helper from the
     * field's form.
     */
    public mercawareTableCellEditor(mercawareField f)
    {
        mercawaredeb.traceln(9,"mercawareTableCellEditor ______CONSTRUCTOR");
        field = f;
        tcetimer = new javax.swing.Timer((f.frm!=null ? f.frm.fhelp.getIntPar("APPLET_DCLICKDELAY") : 250), this);
        // Without this the timer would keep firing and show the popup again at every interval.
        tcetimer.setRepeats(false);
        meh = new mercawareMouseEventHandler(f.frm);
    }

    /**
     * Removes this editor's key and mouse listeners from the inner widget they were added to,
     * destroys the component through its parameter object when it has one, drops the references
     * and stops the timer. After it, savecell returns false and mousePressed returns at once,
     * because field is null.
     */
    public void destruct()
    {
        if(rend!=null)
        {
            // Listeners are added to tar in preference to tf, so removal checks them in the same
            // order.
            if(rend.tar!=null)
            {
                rend.tar.removeKeyListener(this);
                rend.tar.removeMouseListener(this);
            }
            else if(rend.tf!=null)
            {
                rend.tf.removeKeyListener(this);
                rend.tf.removeMouseListener(this);
            }
            if(rend.par!=null)
            {
                mercawaredeb.traceln(9,"mercawareTableCellEditor destruct rend.par: "+rend.par.sprint());
                rend.par.destruct();
            }
            else
            {
                mercawaredeb.traceln(9,"mercawareTableCellEditor destruct rend");
                rend.destruct();
            }
        }
        rend = null;
        field = null;
        cpar = null;
        // Stopping the timer keeps actionPerformed from running; even if it did, the null field
        // makes it show nothing.
        tcetimer.stop();
    }

    /**
     * Called by JTable when editing starts. When the value is a mercawareFPar it merges the column
     * header's parameters into a new parameter object for the component, sizes the component to
     * the cell and returns it visible. stoped is cleared so that the next stopcellediting saves.
     */
    public java.awt.Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) 
    {
        mercawaredeb.traceln(5,"mercawareTableCellEditor get_TCEComp ___START r/c="+row+"/"+column);
        mercawareFPar fpar = null;
        mercawareFPar kpar = null;
        this.row = row;
        this.column = column;
        tab = (mercawareTable)table;
        // Keeps the field's selected row in step with the edited cell, using the position form
        // given by dataIndToPos.
        if(field!=null && field.par!=null)
            field.setsrow(field.par.dataIndToPos(row));

        if(value instanceof mercawareFPar)
        {
            boolean listtoinit = false;
            TableColumn tc = table.getColumnModel().getColumn(column);
            // Each column's header value holds the column's field parameters, which supply the
            // field number and types copied into the cell object.
            kpar = (mercawareFPar)tc.getHeaderValue();
            cpar = (mercawareFPar)value;
            cpar.fieldnum = kpar.fieldnum;
            cpar.ttype = kpar.ttype;
            cpar.ftype = kpar.ftype;
            // Snapshot taken before the component is filled, compared against in savecell.
            oldcont = cpar.contents;
            fpar = new mercawareFPar(field.frm, kpar.elemId, kpar.place);
            fpar.completeParams(cpar, kpar);
            // The component is set up only once per editor; listtoinit marks that listeners still
            // have to be added, so later calls do not register this editor twice.
            if(rend==null)
            {
                // A field already registered in the panel's hash for these parameters is reused
                // before a new one is created.
                mercawareFPar f = field.frm.mpan.grHash.fieldFromHash(fpar, true, true);
                if(f!=null)
                    rend = f.obj;
                else
                {
                    rend = new mercawareField(field.frm, fpar, true, true);
                }
                listtoinit = true;
            }
            else
            {
                rend.iscell = true;
                rend.iseditor = true;
            }
            // Clears whatever text the reused component still shows from the previous cell before
            // update applies the new parameters.
            if(rend.tf instanceof javax.swing.text.JTextComponent)
                ((javax.swing.text.JTextComponent)(rend.tf)).setText("");
            else if(rend.tf instanceof javax.swing.JLabel)
                ((javax.swing.JLabel)(rend.tf)).setText("");
            else if(rend.tar instanceof javax.swing.text.JTextComponent)
                ((javax.swing.text.JTextComponent)(rend.tar)).setText("");
            // Links component, parameters and this editor both ways; keyPressed finds its editor
            // through rend.cellEditor.
            fpar.obj = rend;
            rend.par = fpar;
            rend.cellEditor = this;
            fpar.pBorder = 2;
            rend.par.titlepos = 0;
            rend.par.ftitlelen = 0;
            // Fits the component into the cell: a row height of 20 gives a field height of 15, a
            // column 100 wide gives a visible length of 94, and any column narrower than 16 gives
            // the minimum of 10.
            rend.par.fieldheight = table.getRowHeight()-1-4;
            int colw = tc.getWidth()-6;
            rend.par.fvislen = (colw < 10) ? 10 : colw;
            rend.par.update();
            rend.resetComponet(db, table.getFont());
            // For field types 15 and 16, the row's data list is passed with the parameters to
            // searchReference, but only when the table holds more rows than the row index.
            if(fpar.ftype==15 || fpar.ftype==16)
            {
                java.util.ArrayList rv = null;
                if(field.par.getDataSize()>row)
                    rv = (java.util.ArrayList)(field.par.tabData.get(row));
                if(rv!=null)
                    mercawareTypes.searchReference(rv, fpar, field.frm);
            }
            // Listeners go on tar when it exists, otherwise on tf, matching the order used by
            // destruct.
            if(listtoinit)
            {
                if(rend.tar!=null)
                {
                    rend.tar.addKeyListener(this);
                    rend.tar.addMouseListener(this);
                }
                else if(rend.tf!=null)
                {
                    rend.tf.addKeyListener(this);
                    rend.tf.addMouseListener(this);

                }
            }
        }
        mercawaredeb.traceln(5,"mercawareTableCellEditor get_TCEComp selectedRow="+table.getSelectedRow());
        // Marks editing as active, which lets stopcellediting save again.
        stoped = false;
        if(!rend.isVisible())
            rend.setVisible(true);
        return rend;
    }

    /**
     * Returns the cell's parameter object itself, whose contents savecell updated when the edit
     * changed them.
     */
    public Object getCellEditorValue()
    {
        mercawaredeb.traceln(7,"mercawareTableCellEditor getCellEditorValue cpar.contents="+cpar.contents+"\n");
        return cpar;
    }

    /**
     * Calls AbstractCellEditor.stopCellEditing, which tells the editor listeners (the table) that
     * editing stopped, without saving anything.
     */
    public boolean SuperStopCellEditing()
    {
        return super.stopCellEditing();
    }

    /**
     * Saves the cell through stopcellediting first, then tells the table that editing stopped; the
     * result is that of the superclass call, not of the save.
     */
    public boolean stopCellEditing()
    {
        mercawaredeb.traceln(9,"mercawareTableCellEditor stopCellEditing __START par:"+(rend!=null && rend.par!=null ? rend.par.sprint() : "null"));
        stopcellediting(true);
        return SuperStopCellEditing();
    }

    /**
     * Saves the edited cell once per edit. It returns false at once when editing has already
     * stopped or no component exists. Otherwise it clears the component, saves it, drops the
     * table's scell, clears bit 0x40 of the cell's isact and sets stoped. It returns savecell's
     * result; internal is only traced.
     */
    public boolean stopcellediting(boolean internal)
    {
        mercawaredeb.traceln(3,"mercawareTableCellEditor stopcellediting __START("+internal+") ["+row+";"+column+"]");
        boolean ret = false;
        if(stoped || rend==null)
        {
            mercawaredeb.traceln(3,"mercawareTableCellEditor stopcellediting BREAK already stoped");
            return false;
        }
        mercawaredeb.traceln(4,"mercawareTableCellEditor stopcellediting par:"+rend.par.sprint());
        rend.cleanall(false);
        ret=savecell();
        tab.scell = null;
        cpar.isact &= ~0x40;
        mercawaredeb.traceln(9,"mercawareTableCellEditor stopcellediting selectedRow="+tab.getSelectedRow());
        // Set last, so that a repeated call returns at the guard above without saving twice.
        stoped = true;
        mercawaredeb.traceln(3,"mercawareTableCellEditor ___stopCellEditing return="+ret);
        return ret;
    }

    /**
     * Asks the component's parameters to send with field number -100, then reads their contents.
     * Only non-null contents that differ from oldcont, in a row whose number from dataIndToNum is
     * 0 or more, are stored in the table field and marked as the table's modified line. They are
     * then sent in a mercawareActionEvent and copied into the cell parameters, which are marked
     * dirty. Returns true only when that send returned non-null.
     */
    public boolean savecell()
    {
        String cont;
        int rownum;
        boolean ret = false;
        if(rend==null || field==null || field.par==null)
        {
            mercawaredeb.traceln(3,"mercawareTableCellEditor savecell BREAK rend="+(rend==null)+" field="+(field==null));
            return false;
        }
        rend.par.sendField(-100, false, null, true, -1, false);
        cont = rend.par.contents;
        mercawaredeb.traceln(4,"mercawareTableCellEditor savecell row="+row);
        mercawaredeb.traceln(4,"mercawareTableCellEditor savecell row="+row+" cont:"+
                "--START--\n"+cont+"\n--END--");
        mercawaredeb.traceln(4,"mercawareTableCellEditor savecell oldcont:"+
                "--START--\n"+oldcont+"\n--END--");
        // Example: oldcont "abc" with edited "abc" sends nothing and returns false, while "abd" is
        // sent if the row number is valid.
        if(cont!=null && !cont.equals(oldcont))
        {
            rownum = field.par.dataIndToNum(row);
            // A negative row number skips the save entirely and leaves cpar unchanged.
            if(rownum>=0)
            {
                mercawaredeb.traceln(3,"mercawareTableCellEditor savecell dataIndToNum("+row+")="+rownum);
                field.par.contents = cont;
                tab.modline = field.par.dataIndToPos(row);
                mercawareActionEvent eav = new mercawareActionEvent(field, 0, cpar.fieldnum, -10, 15, rownum, cont);
                ret = (null != field.par.sendField(field.par.fieldnum, false, eav, true, -1, false));
                cpar.contents = cont;
                cpar.setdirty(true);
            }
        }
        return ret;
    }

    /**
     * Only traces: editing is not stopped and listeners are not told it was canceled, so the
     * component stays and its contents stay unsaved until stopCellEditing runs.
     */
    public void cancelCellEditing()
    {
        mercawaredeb.traceln(3,"mercawareTableCellEditor_cancelCellEditing_NO");
    }

    public void fireEditingCanceled()
    {
        mercawaredeb.traceln(9,"mercawareTableCellEditor __fireEditingCanceled");
        super.fireEditingCanceled();
    }

    public void fireEditingStopped()
    {
        mercawaredeb.traceln(7,"mercawareTableCellEditor ___fireEditingStopped");
        super.fireEditingStopped();
    }

    /**
     * Allows editing only while the form's editStatus is false, and only for a mouse event with
     * click count 50, a KEY_TYPED key event or a mercawareFocusEvent. Every other event returns
     * false, including a null event and ordinary mouse clicks.
     */
    public boolean isCellEditable(java.util.EventObject e)
    {
        if(e!=null && !field.frm.editStatus)
        {
            mercawaredeb.traceln(9,"mercawareTableCellEditor isCellEditable YES e:"+mercawaredeb.clname(e));
            boolean ret = false;
            if(e instanceof java.awt.event.MouseEvent)
            {
                mercawaredeb.traceln(9,"mercawareTableCellEditor isCellEditable Mouse_Ev.clickCount="+
                ((java.awt.event.MouseEvent)e).getClickCount());
                // a click count of 50 marks the program's own edit-start mouse event
                if((((java.awt.event.MouseEvent)e).getClickCount()==50))
                {
                    mercawaredeb.traceln(4,"mercawareTableCellEditor isCellEdit MY_Mouse_Event");
                    ret = true;
                }
            }
            else if(e instanceof java.awt.event.KeyEvent)
            {
                mercawaredeb.traceln(4,"mercawareTableCellEditor isCellEditable Key_Ev");
                if(((java.awt.event.KeyEvent)e).getID()==java.awt.event.KeyEvent.KEY_TYPED)
                {
                    mercawaredeb.traceln(4,"mercawareTableCellEditor isCellEdit MY_Key_Event");
                    ret = true;
                }
            }
            else if(e instanceof mercawareFocusEvent)
            {
                mercawaredeb.traceln(4,"mercawareTableCellEditor isCellEdit MY_mercawareFocusEvent");
                ret = true;
            }
            mercawaredeb.traceln(3,"mercawareTableCellEditor isCellEditable return="+ret);
            return ret;
        }
        mercawaredeb.traceln(5,"mercawareTableCellEditor isCellEditable BREAK");
        return false;
    }

    /**
     * Delegates to AbstractCellEditor, which returns true.
     */
    public boolean shouldSelectCell(java.util.EventObject anEvent) 
    {
        mercawaredeb.traceln(7,"mercawareTableCellEditor __shouldSelectCell");
        return super.shouldSelectCell(anEvent);
    }

    /**
     * Handles navigation and action keys for the editor found through the event's source, which
     * may be a different instance from this one, so row, column and table all come from that
     * editor. Branches set lrow and lcolumn for the target cell, and updown when the move crosses
     * rows. At the end, when both targets are 0 or more, editing stops, a cross-row move is
     * checked for unsaved data and passed to the table's cmbl listener, and focus or column
     * selection moves to the target.
     */
    public void keyPressed(java.awt.event.KeyEvent e)
    {
        mercawaredeb.traceln(3,"mercawareTableCellEditor keyPressed __START src: "+mercawaredeb.clname(e.getSource()));
        mercawaredeb.traceln(4,"mercawareTableCellEditor keyPressed __START e: \n\t"+e.paramString());
        // The key counts as handled unless a branch below resets this flag; early returns keep it
        // true, so keyTyped consumes the typed event that follows.
        toconsume=true;
        boolean updown = false;
        int lrow = -1;
        int lcolumn = -1;
        mercawareTable tbl = null;
        mercawareField lfield = null;
        mercawareTableCellEditor editor = null;
        // Resolved from the source component so the handler works for whichever editor component
        // received the key.
        mercawareField rend = mercawareTypes.getFieldObj((java.awt.Component)e.getSource());
        // Any missing link, or a form whose dosyncer takes the event, ends handling here.
        if(rend==null || rend.frm==null || rend.cellEditor==null || (editor = rend.cellEditor).field==null || (lfield = editor.field).par==null ||
           editor.tab==null || (tbl = editor.tab) ==null || rend.frm.dosyncer(e)
        )
        {
                mercawaredeb.traceln(3,"mercawareTableCellEditor keyPressed BREAK invalid component "+
                "rend="+(rend!=null ? "true frm="+(rend.frm!=null) : "false")+
                " editor="+(editor!=null)+
                " lfield="+(lfield!=null ? "true par="+(lfield.par!=null) : "false")+
                " tbl="+(tbl!=null)+
                " DOSYNCER"
                );
                return;
        }
        // Key events marked isautoedit are returned from without handling.
        if(e instanceof mercawareKeyEvent && ((mercawareKeyEvent)e).isautoedit)
        {
            mercawaredeb.traceln(3,"mercawareTableCellEditor keyPressed mercawareKeyEvent_&_VK_DOWN BREAK");
            return;
        }
        int mods = e.getModifiers();
        int code = e.getKeyCode();
        int rownum = lfield.par.dataIndToNum(editor.row);
        int rowpos = lfield.par.dataIndToPos(editor.row);

        mercawaredeb.traceln(3,"mercawareTableCellEditor keyPressed cell("+editor.row+","+editor.column+")"+
        " rownum="+rownum+" rowpos="+rowpos+" getDataCount="+lfield.par.getDataCount());
            // Plain Tab uses column mode 3, the same mode as codeMod+Right; a found column keeps
            // the row, and -1 means no further column in that direction.
            if(code==KeyEvent.VK_TAB)
            {
                if(mods==0)
                {
                    mercawaredeb.traceln(3,"mercawareTableCellEditor keyPressed VK_TAB");
                    mercawaredeb.traceln(9,"mercawareTableCellEditor keyPressed VK_TAB ColumnCount="+tbl.getColumnCount()+
                                           " editor.column+1="+(editor.column+1));
                    lcolumn = tbl.getPossibleCol(editor.column,3);
                    if(lcolumn==-1)
                    {
                        // Moves to the next row and turns the key into VK_DOWN for cmbl; with a
                        // data count of 5, rowpos 4 moves down, while rowpos 5 stays on the
                        // current cell, which still stops editing and refocuses it.
                        if(rowpos>=0 && rowpos+1<=lfield.par.getDataCount())
                        {
                            mercawaredeb.traceln(3,"mercawareTableCellEditor keyPressed VK_TAB _1.2");
                            lcolumn = tbl.getPossibleCol(editor.column,1);
                            lrow = editor.row+1;
                            updown = true;
                            e.setKeyCode(KeyEvent.VK_DOWN);
                        }
                        else
                        {
                            mercawaredeb.traceln(3,"mercawareTableCellEditor keyPressed VK_TAB _1.1");
                            lcolumn = editor.column;
                            lrow = editor.row;
                        }
                    }
                    else
                    {
                        mercawaredeb.traceln(3,"mercawareTableCellEditor keyPressed VK_TAB _2");
                        lrow = editor.row;
                    }
                }
                else if((mods & KeyEvent.SHIFT_MASK)!=0)
                {
                    // Shift+Tab uses column mode 2, as codeMod+Left does. With no column it moves
                    // up only when rowpos is at least 2, replacing the consumed event with an
                    // unconsumed VK_UP event without modifiers. At rowpos 1 or 0, lrow stays -1,
                    // so nothing moves but the key is still consumed.
                    mercawaredeb.traceln(3,"mercawareTableCellEditor SHIFT+VK_TAB");
                    lcolumn = tbl.getPossibleCol(editor.column,2);
                    if(lcolumn==-1)
                    {
                        if(rowpos-1>0)
                        {
                            mercawaredeb.traceln(3,"mercawareTableCellEditor SHIFT+VK_TAB ->UP");
                            lcolumn = tbl.getPossibleCol(editor.column,4);
                            lrow = Math.max(0, editor.row-1);
                            updown = true;
                            e.consume();
                            e = new java.awt.event.KeyEvent((java.awt.Component)e.getSource(), e.getID(), e.getWhen(), 0,
                                KeyEvent.VK_UP, e.getKeyChar(), e.getKeyLocation());
                        }
                    }
                    else
                    {
                        mercawaredeb.traceln(3,"mercawareTableCellEditor SHIFT+VK_TAB (column-1)");
                        lrow = editor.row;
                    }
                }
                else
                    toconsume = false;
            }
            else if((code==KeyEvent.VK_UP || code==KeyEvent.VK_DOWN) &&
                     (mods==0 || (mods & rend.frm.codeMod)==rend.frm.codeMod))
                {
                    // Up and Down, plain or with the form's codeMod held, move one row in the same
                    // column; Up stops at row 0, while Down is not bounded here.
                    if(code==KeyEvent.VK_UP)
                    {
                        mercawaredeb.traceln(3,"mercawareTableCellEditor VK_UP");
                        lrow = Math.max(0, editor.row-1);
                    }
                    else
                    {
                        mercawaredeb.traceln(3,"mercawareTableCellEditor VK_DOWN");
                        lrow = editor.row+1;
                    }
                    updown = true;
                    lcolumn = editor.column;
                }
            else
                if(mods==0)
                {
                    // Plain keys: any key other than Enter, Escape and F2 is left to the
                    // component.
                    mercawaredeb.traceln(9,"mercawareTableCellEditor keyPressed NO_MODIF");
                    switch (code)
                    {
                    case java.awt.event.KeyEvent.VK_ENTER:
                        {
                            mercawaredeb.traceln(3,"mercawareTableCellEditor keyPressed VK_ENTER");
                            // Enter hands the row number to the table and returns before the move
                            // logic, so the pressed event is not consumed here.
                            tbl.tabReactionOnEnter(rownum,true,null,null);
                            return;
                        }
                    case java.awt.event.KeyEvent.VK_ESCAPE:
                        mercawaredeb.traceln(3,"mercawareTableCellEditor keyPressed VK_ESCAPE");
                        // Escape leaves lrow at -1, so after shiftEditMod the event is only
                        // consumed.
                        tbl.shiftEditMod(e);
                        break;
                    case java.awt.event.KeyEvent.VK_F2:
                        {
                            mercawaredeb.traceln(5,"mercawareTableCellEditor keyPressed VK_F2");
                            // F2 stops editing and focuses the table before sending page button 49
                            // for the table field.
                            editor.stopCellEditing();
                            tbl.requestFocus();
                            mercawareTypes.sendPageButton(lfield, 49, "", -1);
                            break;
                        }
                    default:
                         toconsume = false;
                         break;
                    }
                }
                else if((mods & rend.frm.codeMod)==rend.frm.codeMod)
                {
                    // With codeMod held, keys other than Space, Left, Right and Enter are left to
                    // the component.
                    mercawaredeb.traceln(9,"mercawareTableCellEditor keyPressed codeMod code="+code);
                    switch (code)
                    {
                    case java.awt.event.KeyEvent.VK_SPACE:
                        mercawaredeb.traceln(3,"mercawareTableCellEditor keyPressed codeMod+VK_SPACE");
                        tbl.shiftEditMod(e);
                        break;
                    case java.awt.event.KeyEvent.VK_LEFT:
                    case java.awt.event.KeyEvent.VK_RIGHT:
                        {
                            mercawaredeb.traceln(3,"mercawareTableCellEditor codeMod+"+((code==KeyEvent.VK_RIGHT)?"VK_RIGHT":"VK_LEFT"));
                            // Left and Right move within the row only; when getPossibleCol returns
                            // -1, lrow stays -1 and nothing moves, though the key is still
                            // consumed.
                            lcolumn = tbl.getPossibleCol(editor.column,(code==KeyEvent.VK_RIGHT)?3:2);
                            if(lcolumn!=-1)
                                lrow = editor.row;
                            break;
                        }
                    case java.awt.event.KeyEvent.VK_ENTER:
                        {
                            mercawaredeb.traceln(3,"mercawareTableCellEditor keyPressed codeMod+VK_ENTER");
                            // The result of goToDetailView decides only whether keyTyped consumes
                            // the next typed event; the pressed event itself is not consumed.
                            toconsume = tbl.goToDetailView(rownum,true,null);
                            return;
                        }
                    default:
                         toconsume = false;
                    }
                }
                else
                    toconsume = false;
            if(toconsume)
            {
                mercawaredeb.traceln(3,"mercawareTableCellEditor keyPressed toconsume="+toconsume);
                mercawaredeb.traceln(3,"mercawareTableCellEditor keyPressed lrow="+lrow+" lcolumn="+lcolumn+" editor.stoped="+editor.stoped);
                // A move happens only when both target coordinates were set.
                if(lrow >= 0 && lcolumn >= 0)
                {
                    editor.stopCellEditing();
                    mercawaredeb.traceln(3,"mercawareTableCellEditor keyPressed updown="+updown);
                    if(updown)
                    {
                        // Before a cross-row move, pending table edits are checked. The event, now
                        // carrying the table as source, is offered to dosyncer in a
                        // mercawareCheckEditEvent; if dosyncer takes it the move ends here,
                        // otherwise checkEditSaved runs.
                        if(tbl.anythingForSave())
                        {
                            e.setSource(tbl);
                            if(lfield.frm.dosyncer(new mercawareCheckEditEvent(field,e,true)))
                            {
                                mercawaredeb.traceln(3,"mercawareTableCellEditor keyPressed BREAK DOSYNCER_CHECKEDITSAVED");
                                return;
                            }
                            mercawaredeb.traceln(3,"mercawareTableCellEditor keyPressed CALL CHECKEDITSAVED");
                            tbl.checkEditSaved(true);
                        }
                        mercawaredeb.traceln(3,"mercawareTableCellEditor keyPressed dispatchEvent(updown)");
                        toconsume = true;
                        // The table's cmbl listener performs the row move itself, using the
                        // possibly rewritten key event.
                        tbl.cmbl.keyPressed(e);
                    }
                    mercawaredeb.traceln(4,"mercawareTableCellEditor keyPressed setFocusedCell("+lrow+","+lcolumn+")");
                    // When cmbl left the event unconsumed, focus is set on the target cell
                    // directly; otherwise only the column selection moves, and only for a column
                    // inside the table.
                    if(!e.isConsumed())
                    {
                        mercawaredeb.traceln(3,"mercawareTableCellEditor keyPressed NOT_CONSUMED ("+lrow+","+lcolumn+")");
                        tbl.setFocusedCell(lrow,lcolumn,false);
                    }
                    else
                    {
                        mercawaredeb.traceln(3,"mercawareTableCellEditor keyPressed CONSUMED ("+lrow+","+lcolumn+")");
                        int colcou = tbl.getColumnCount();
                        if(colcou>0 && lcolumn>=0 && lcolumn<colcou)
                        {
                            mercawaredeb.traceln(3,"mercawareTableCellEditor keyPressed CONSUMED setColSelInterval");
                            tbl.setColumnSelectionInterval(lcolumn,lcolumn);
                        }
                    }
                }
                if(toconsume)
                    e.consume();
            }
    }

    /**
     * Completes keyPressed. After a handled key the typed event is consumed; otherwise space with
     * codeMod and Escape without modifiers are consumed. In every case toconsume is reset so it
     * applies to one key only.
     */
    public void keyTyped(java.awt.event.KeyEvent e)
    {
        mercawaredeb.traceln(4,"mercawareTableCellEditor keyTyped __START e:\n\t"+e.paramString());
        if(toconsume)
        {
            mercawaredeb.traceln(4,"mercawareTableCellEditor keyTyped toconsume");
            e.consume();
        }
        else{
                int mods = e.getModifiers();
                int code = e.getKeyCode();
                mercawareField rend = mercawareTypes.getFieldObj((java.awt.Component)e.getSource());
                if(rend != null)
                {
                    // The test holds whenever every bit of the form's codeMod is present in the
                    // modifiers.
                    if((mods & rend.frm.codeMod)==rend.frm.codeMod)
                    {
                        switch (code)
                        {
                        case java.awt.event.KeyEvent.VK_SPACE:
                            mercawaredeb.traceln(3,"mercawareTableCellEditor keyTyped modif+VK_SPACE");
                            e.consume();
                            break;
                        default:
                            if(e.getKeyChar()==' ')
                            {
                                mercawaredeb.traceln(3,"mercawareTableCellEditor keyTyped default_case modif+VK_SPACE");
                                e.consume();
                            }
                        }
                    }
                    else if(mods==0)
                        switch (code)
                        {
                        case java.awt.event.KeyEvent.VK_ESCAPE:
                            mercawaredeb.traceln(3,"mercawareTableCellEditor keyTyped VK_ESCAPE");
                            e.consume();
                            break;
                        }
                }
        }
        toconsume = false;
    }

    public void keyReleased(java.awt.event.KeyEvent e)
    {
        mercawaredeb.traceln(9,"mercawareTableCellEditor keyReleased __START e:\n\t"+e.paramString());
    }

    /**
     * Handles double clicks of button 1 or 3 and single right clicks. A double click, counted by
     * meh, stops editing and cancels any pending popup when it is a right click. It then sends the
     * row number to tabReactionOnEnter for button 1 or to goToDetailView for button 3, and is
     * consumed. A single right click starts the timer and keeps the event, so the popup appears
     * only if no double click arrives before the delay ends.
     */
    public void mousePressed(java.awt.event.MouseEvent e)
    {
        int clcount = meh.getclickcount(e);
        mercawaredeb.traceln(3,"mercawareTableCellEditor mousePressed __START[consumed="+e.isConsumed()+"] e.clCount="+
            e.getClickCount()+" clcount="+clcount+
            " src:"+mercawaredeb.clname(e.getSource()));
        int rownum = -1;
        int mods = e.getModifiers();
        if(field==null || field.frm==null || tab==null || field.frm.dosyncer(e))
        {
            mercawaredeb.traceln(3,"mercawareTableCellEditor mousePressed BREAK");
            return;
        }
        mercawaredeb.traceln(3,"mercawareTableCellEditor mousePressed frm.eq.size="+field.frm.eq.size());
        // 0x14 is InputEvent.BUTTON1_MASK (0x10) combined with BUTTON3_MASK (0x4), so only left or
        // right double clicks are handled.
        if(clcount==2 && (mods & 0x14) != 0)
        {
            mercawaredeb.traceln(3,"mercawareTableCellEditor mousePressed DOPP_CLICK ");
            if((mods & InputEvent.BUTTON3_MASK) != 0 && tcetimer.isRunning())
            {
                mercawaredeb.traceln(3,"mercawareTableCellEditor mousePressed DOPP_CLICK tcetimer.stop");
                tcetimer.stop();
                tcefme = null;
            }
            rownum = field.par.dataIndToNum(row);
            mercawaredeb.traceln(5,"mercawareTableCellEditor mousePressed row="+row+" rownum="+rownum);
            stopCellEditing();
            mercawaredeb.traceln(5,"mercawareTableCellEditor mousePressed setFocusedCell("+row+","+column+")");
            // When both buttons appear in the modifiers, button 1 takes precedence.
            if((mods & InputEvent.BUTTON1_MASK) != 0)
            {
                mercawaredeb.traceln(3,"mercawareTableCellEditor mousePressed BUTTON1_MASK");
                tab.tabReactionOnEnter(rownum,false,null,null);
            }
            else if((mods & InputEvent.BUTTON3_MASK) != 0)
            {
                mercawaredeb.traceln(3,"mercawareTableCellEditor mousePressed DOPP+BUTTON3 goToDetailView("+rownum+")");
                tab.goToDetailView(rownum,false,null);
            }
            e.consume();
        }
        else if(clcount==1 && (mods & InputEvent.BUTTON3_MASK) != 0)
        {
            mercawaredeb.traceln(3,"mercawareTableCellEditor mousePressed SINGLE+BUTTON3");
            // While the timer runs, a further single right click is ignored and not consumed.
            if(!tcetimer.isRunning())
            {
                mercawaredeb.traceln(5,"mercawareTableCellEditor mousePressed SINGLE+BUTTON3 tcetimer.start");
                tcefme = e;
                tcetimer.start();
                e.consume();
            }
        }
        mercawaredeb.traceln(3,"mercawareTableCellEditor mousePressed isConsumed="+e.isConsumed());
    }

    public void mouseReleased(java.awt.event.MouseEvent e)
    {
        mercawaredeb.traceln(3,"mercawareTableCellEditor mouseReleased isConsumed="+e.isConsumed());
    }

    public void mouseClicked(java.awt.event.MouseEvent e)
    {
        mercawaredeb.traceln(3,"mercawareTableCellEditor mouseClicked isConsumed="+e.isConsumed());
    }

    public void mouseEntered(java.awt.event.MouseEvent e)
    {
    }

    public void mouseExited(java.awt.event.MouseEvent e)
    {
    }

    /**
     * Timer callback: shows the field's popup menu for the stored right-click event and clears it;
     * when the editor was destroyed or the event was dropped, nothing is shown.
     */
    public void actionPerformed(ActionEvent event)
    {
        if(field!=null && tcefme!=null)
        {
            field.showPopupMenu(tcefme);
            mercawaredeb.traceln(3,"mercawareTableCellEditor actionPerformed showPopupMenu");
            tcefme = null;
        }
    }
}
