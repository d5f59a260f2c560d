package alrevex;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

class mercawareTable extends JTable implements AdjustmentListener,Destructor,Cleaner {

    boolean blocker = false;
    boolean reflag = false;

    mercawareField field;
    mercawareScrollBar sb;
    boolean jastscroll = false;

    int srow = 0;
    int oldsrow = 0;
    int scol = 0;

    public int currow = -1;
    public int modline = -1;
    Point scell;
    Point errcell;

    private MouseListener iml;
    private FocusListener ifl;

    public headerTable rhtab;
    footerTable ftab;

    columnListSelectionModel collsm;
    Timer sbtimer;
    Timer altimer;

    int[] pacts = {33,36,35,34};

    boolean tmlbreak = false;
    tabCombiListener cmbl;

    public void initEssTable(mercawareField f,mercawareScrollBar scrollbar) {
        mercawaredeb.traceln(3,"mercawareTable initEssTable __START");
        field = f;

        TableColumnModel tcm = getColumnModel();
        cmbl = new tabCombiListener(field,this);


        // SelectionMode Listener
        synchrDefaultListSelectionModel selmod = new synchrDefaultListSelectionModel(false);
        setSelectionModel(selmod);

        mercawareTableModel etm = new mercawareTableModel(f);
        setModel(etm);
        setUI(new mercawareBasicTableUI());

        mercawareTableHeader eth = new mercawareTableHeader();
        eth.initEssTableHeader(f,tcm);
        setTableHeader(eth);

        ifl = new mercawarePanelFocusListener(field.frm);
        addFocusListener(ifl);

        sbtimer = new Timer(200,sbtimeral);
        sbtimer.setRepeats(false);
        altimer = new Timer(200,altimeral);
        altimer.setRepeats(false);

        // MouseListener
        iml = new tabMouseListener(field);
        addMouseListener(iml);

        // KeyListener
        addKeyListener(cmbl);

        // SelectionModel
        collsm = new columnListSelectionModel();
        tcm.setSelectionModel(collsm);


        setGridColor(Color.lightGray);
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        setColumnSelectionAllowed(false);
        setRowSelectionAllowed(true);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        tcm.addColumnModelListener(cmbl);
        tcm.setColumnMargin(2);
        selmod.addListSelectionListener(cmbl);

        mercawareTypes.resetTabInputMaps(this);

        rhtab = new headerTable();
        selmod.tab = rhtab;
        rhtab.initHeaderTable(new headerTableModel(etm),this,iml);

        // MouseWheelListener
        addMouseWheelListener(new mercawareMouseWheelListener(f));

        addFocusListener(new FocusAdapter(){
            public void focusLost(FocusEvent event) {
                if ( field == null )                    return;
                if ( field.par == null )                return;
                if ( field.par.isedit )                 return;

                Component opp = event.getOppositeComponent();
                if ( opp != null && !(opp instanceof mercawareButton ) ) {
                    clearSelection();
                    currow = -1;
                }
            }
        });

        mercawaredeb.traceln(3,"mercawareTable <init> __END");
    }

    int monitor = 0;
    public void scrollRectToVisible(Rectangle rect) {
        if ( monitor != 0 )     return;
        monitor = 1;
        super.scrollRectToVisible(rect);
        monitor = 0;
    }

    public void setToolTipText(String text) {
        mercawaredeb.traceln(9,"mercawareTable setToolTipText __START ("+text+")");
        JTableHeader th = getTableHeader();
        if ( th != null ) {
            mercawaredeb.traceln(9,"mercawareTable setToolTipText in TableHeader");
            th.setToolTipText( text != null ? "" : null );
        }
    }

    public void updatePageElems(boolean tocalc) {
        mercawaredeb.traceln(4,"updatePageElems __START (tocalc="+tocalc+")");
        boolean[] states = {true,true,true,true};
        mercawareFPar bpar = null;
        int value = 0;
        int i = 0;

        if ( field == null || field.par == null || sb == null )           return;

        value = sb.getValue();
        mercawaredeb.traceln(9,"updatePageElems "+field.sbinfo() );

        if ( tocalc && field.par.getDataCount() > sb.getVisibleAmount() ) {
            if ( value == 1 ) {
                mercawaredeb.traceln(9,"updatePageElems data BEGINN");
                states[0] = false;
                states[1] = false;
            } else if ( value == sb.getMaximum() - sb.getVisibleAmount() ) {
                mercawaredeb.traceln(9,"updatePageElems data END");
                states[2] = false;
                states[3] = false;
            } else {
                mercawaredeb.traceln(9,"updatePageElems data MIDDLE");
            }
        } else {
            mercawaredeb.traceln(9,"updatePageElems set ALL enabled");
            states[0] = false;
            states[1] = false;
            states[2] = false;
            states[3] = false;
        }

        if ( field.par.place.hasSurvbit() ) {
            for ( i = 0; i < pacts.length; i++) {
                bpar = mercawareTypes.findActionField(pacts[i],field.frm);
                if ( bpar != null && bpar.obj != null && bpar.obj.tf != null && ( bpar.faccess&2 ) != 0 ) {
                    mercawaredeb.traceln(9,"updatePageElems BTN ["+mercawareTypes.acttostr(bpar.action)+"] set state="+states[i] );
                    ((JButton)bpar.obj.tf).setEnabled(states[i]);
                }
            }
        }

        if ( field.contmenu != null ) {
            int j = 0;
            JMenuItem mitem = null;
            mercawareMenuItem emi = null;

            MenuElement[] me = field.contmenu.getSubElements();
            for ( i = 0; i < me.length; i++ ) {
                mitem = (JMenuItem)me[i];
                emi = ((SubmaskAction)(mitem.getAction())).mi;

                for ( j = 0; j < pacts.length; j++ ) {
                    if ( emi.action == pacts[j] && (emi.access&2) != 0 )           break;
                }

                if ( j < pacts.length && mitem.isEnabled() != states[j]) {
                    mitem.setEnabled(states[j]);
                    mercawaredeb.traceln(9,"updatePageElems MITEM ["+mercawareTypes.acttostr(emi.action)+"] set state="+states[j] );
                    if ( states[j] )
                        mercawareTypes.setActionIcon(field.frm,mitem,emi.imname,null,false);
                    else
                        mercawareTypes.setActionIcon(field.frm,mitem,mercawareTypes.getROImageName(emi.imname),null,false);
                }
            }
        }
    }

    public void editorRequestFocus() {
        mercawaredeb.traceln(3,"editorRequestFocus __START");
        Component ec = getEditorComponent();
        if ( ec instanceof mercawareField && ( (mercawareField)ec ).par != null ) {
            mercawareField lf = (mercawareField)ec;
            if ( lf.par.ftype == 4 && lf.calpanel != null && lf.calpanel.isVisible() ) {
                mercawaredeb.traceln(3,"editorRequestFocus calpanel.requestFocus");
                lf.calpanel.setfocusintern();
            } else if ( lf.par.ttype != 10002 ) {
                mercawaredeb.traceln(3,"editorRequestFocus tf.requestFocus hashCode="+( lf.tf != null ? lf.tf.hashCode() : 0 ));
                if ( lf.tf != null )    lf.tf.requestFocusInWindow();
            } else {
                mercawaredeb.traceln(3,"editorRequestFocus tar.requestFocus");
                if ( lf.tar != null )    lf.tar.requestFocusInWindow();
            }
        }
    }

    public void setFont(Font newfont) {
        super.setFont(newfont);
        if ( ftab != null )       ftab.setFont(newfont);
        getTableHeader().setFont(newfont);
    }

    public void closeHeaderPopup() {
        JTableHeader th = getTableHeader();
        if ( th instanceof mercawareTableHeader && ((mercawareTableHeader)th).thpopup != null ) {
            ((mercawareTableHeader)th).thpopup.setVisible(false);
        }
    }

    public boolean hasSumRow() {
        boolean ret = false;
        if ( field != null && field.par != null && field.par.tabHeader != null ) {
            Object obj = null;
            ArrayList header = field.par.tabHeader;
            int size = header.size();

            for ( int i = 0; i < size; i++) {
                obj = header.get(i);
                if ( obj instanceof Column ) {
                    if ( ((Column)obj).hassum() ) {
                        ret = true;
                        break;
                    }
                } else if ( obj instanceof mercawareFPar ) {
                    if ( ((mercawareFPar)obj).hassum() ) {
                        ret = true;
                        break;
                    }
                } else
                    break;
            }
        }
        mercawaredeb.traceln(9,"mercawareTable hasSumRow return="+ret);
        return ret;
    }

    public void setfoottab(footerTable t) {
        ftab = t;
        collsm.tab = t;
    }

    public void setrowheight(int h) {
        mercawaredeb.traceln(3,"mercawareTable setRowHeight _START("+h+")");
        if ( h < 1 ) {
            mercawaredeb.traceln(3,"mercawareTable setRowHeight BREAK h="+h);
            return;
        }
        setRowHeight(h);
        if ( rhtab != null )        rhtab.setRowHeight(h);
        if ( ftab != null )         ftab.setRowHeight(h);
    }

    public void shiftEditMod(AWTEvent e) {
        mercawaredeb.traceln(3,"mercawareTable shiftEditMod __START e:"+mercawaredeb.clname(e)+" on: "+mercawaredeb.clname(e.getSource()) );
        AWTEvent awte = null;
        if ( field != null && field.par != null && field.par.hasSubAction(13) && field.frm != null ) {
            mercawaredeb.traceln(4,"mercawareTable shiftEditMod _OK");
            mercawaredeb.traceln(4,"mercawareTable shiftEditMod mercawareconst.C_DEFAULT");
            awte = new mercawareActionEvent(field,0,field.par.fieldnum,13,16,field.getsrow(),"");
            if ( field.par.isedit ) {
                if ( isEditing() ) {
                    getCellEditor().stopCellEditing();
                }
                if ( anythingForSave() && !field.frm.dosyncer(new mercawareCheckEditEvent(field,true)) ) {
                    mercawaredeb.traceln(4,"mercawareTable shiftEditMod CALL CHECKEDITSAVED");
                    checkEditSaved(false);
                }
            }
            mercawaredeb.traceln(4,"mercawareTable shiftEditMod to_send");
            field.par.sendField(field.par.fieldnum, false, awte,true,-1,false);
        } else {
            mercawaredeb.traceln(4,"mercawareTable shiftEditMod INVALID FIELD");
        }
    }

    public void setField(mercawareField f) {
        mercawaredeb.traceln(4,"mercawareTable setField __START tablef="+(f != null));
        field = f;
    }

    public void destruct() {
        mercawaredeb.traceln(9,"mercawareTable destruct __START par:"+field.sprint());

        ((Destructor)iml).destruct();
        removeMouseListener(iml);
        iml = null;
        removeFocusListener(ifl);
        ifl = null;
        cmbl.field = null;
        removeKeyListener(cmbl);
        cmbl = null;

        setModel(new DefaultTableModel());
        setColumnModel(new DefaultTableColumnModel());
        setTableHeader(null);
        setField(null);
    }

    public void clear() {
        mercawaredeb.traceln(9,"mercawareTable clear __START");
        shortclear(true);
    }

    public void shortclear(boolean clearall) {
        mercawaredeb.traceln(4,"mercawareTable shortclear __START clearall="+clearall+" field="+(field != null));

        TableColumnModel cm = getColumnModel();

        currow = 0;

        if ( cm != null )     cm.removeColumnModelListener(cmbl);
        setFocusedCell(0,0,true);
        if ( cm != null )     cm.addColumnModelListener(cmbl);
        modline = -1;
        tmlbreak = true;

        if ( clearall ) {
            removeColumns();
            ((mercawareTableModel)getModel()).resetTableModel(null,null);
        }

        if ( sb != null ) {
            oldadjust = 1;
            sb.setValue(1);
        }

        if ( field != null ) {
            field.setjs(false);
            field.setsrow(1);
            field.setscol(0);
            if ( field.trpn != null && field.trpn.isVisible() ) {
                mercawaredeb.traceln(3,"mercawareTable shortclear tree.resetall");
                field.trpn.tree.resetall();
            }
        }
    }

    public boolean isedit() {
        return ( field != null && field.par != null && field.par.isedit );
    }

    public boolean anythingForSave() {
        mercawaredeb.traceln(4,"mercawareTable anythingForSave return="+(field != null && field.par != null && field.par.isedit && modline != -1 && field.frm != null) );
        mercawaredeb.traceln(4,"mercawareTable anythingForSave mline="+modline);
        return( field != null && field.par != null && field.tf != null && field.tf.isVisible() && field.par.isedit && modline != -1 && field.frm != null );
    }

    public boolean saveChangesAutom() {
        mercawaredeb.traceln(4,"mercawareTable saveChangesAutom return="+(field != null && field.frm != null && field.frm.mpan.isAchg()) );
        return( field != null && field.frm != null && field.frm.mpan.isAchg() );
    }

    public synchronized boolean checkEditSaved(boolean intern) {
        intern = true;
        boolean insertonly = false;
        boolean isnotindb = false;
        boolean isdirty = false;
        if ( !anythingForSave() ) {
            mercawaredeb.traceln(3,"mercawareTable checkEditSaved BREAK ["+(field == null ? "TRUE" : "FALSE"+(field.par == null ? " TRUE" : " FALSE"))+"] isedit="+(field != null && field.par != null && field.par.isedit));
            return false;
        }
        int locmodline = modline;
        modline = -1;
        field.showPopupMenu(null);

        boolean isachg = field.frm.mpan.isAchg();
        int caraction = -1;

        Row lrow = field.par.dataNumToRow(locmodline);
        if ( lrow != null ) {
            mercawaredeb.traceln(3,"mercawareTable checkEditSaved lrow==OK");
            if ( (lrow.rowFlags & 4) != 0 ) {
                isnotindb = true;
                insertonly = true;
            }
            if ( (lrow.rowFlags & 2) != 0 ) {
                isdirty = true;
                lrow.rowFlags &= ~2;
            }
        } else {
            mercawaredeb.traceln(3,"mercawareTable checkEditSaved lrow==NULL");
        }
        mercawaredeb.traceln(3,"mercawareTable checkEditSaved isAchg="+field.frm.mpan.isAchg()+" insertonly="+insertonly+" isnotindb="+isnotindb+" isdirty="+isdirty+" locmodline="+locmodline+" intern="+intern);
        if ( isachg && intern ) {
            mercawaredeb.traceln(4,"mercawareTable checkEditSaved isAchg "+field.par.datainfo() );
            mercawaredeb.traceln(5,"mercawareTable checkEditSaved isAchg par.dataIndToNum("+((mercawareTable)field.tar).getSelectedRow()+")="+field.par.dataIndToNum( ((mercawareTable)field.tar).getSelectedRow() )+", modline="+((mercawareTable)field.tar).modline );
            if( field.par.menuItems != null ) {
                if ( isnotindb && !isdirty ) {
                    caraction = 40;
                } else if( insertonly ) {
                    caraction = 25;
                } else {
                    caraction = 49;
                }

                mercawaredeb.traceln(3,"mercawareTable checkEditSaved isAchg caraction="+mercawareTypes.acttostr(caraction) );
                mercawareMenuItem it = null;
                for ( int i = 0; i < field.par.menuItems.size(); i++ ) {
                    it = (mercawareMenuItem)field.par.menuItems.get(i);
                    if ( it.action == caraction ) {
                        break;
                    }
                }
                if ( it == null || it.action != caraction || ( it.access&2 ) == 0 ) {
                    caraction = 40;
                }
                field.par.sendField(field.par.fieldnum, false, new mercawareActionEvent(field,0,field.par.fieldnum,caraction,16,locmodline,""),true,-1,false);
            }
        } else {
            mercawaredeb.traceln(3,"mercawareTable checkEditSaved show JDialog");

            JDialog dialog;
            ImageIcon icon;
            String message;

            Object selectedValue = null;
            icon = null;
            message = null;

            if ( !isdirty && ( !isachg || intern ) && locmodline <= 0 ) {
                if ( isnotindb ) {
                    mercawaredeb.traceln(3,"mercawareTable checkEditSaved isnotindb NUM_FFUNC_REREAD");
                    caraction = 40;
                } else {
                    mercawaredeb.traceln(3,"mercawareTable checkEditSaved nothing to do");
                    selectedValue = "do nothing";
                }
            } else {
                icon = mercawareTypes.iconFromHash(field.frm,"images/help.png",null,true,true);
                message = field.frm.getStringForKey(11360);
                JOptionPane pane = new JOptionPane(message,JOptionPane.PLAIN_MESSAGE,JOptionPane.YES_NO_OPTION,icon);
                Object[] options = getOptionsFromPopup(pane,insertonly,locmodline);
                pane.setOptions(options);
                pane.setInitialValue(options[options.length -1]);
                dialog = pane.createDialog(field.frm,field.frm.getTitle());
                pane.selectInitialValue();
                field.frm.notblocked = false;
                dialog.show();
                dialog.dispose();
                selectedValue = pane.getValue();
                mercawaredeb.traceln(3,"mercawareTable checkEditSaved ___selectedValue="+selectedValue);
            }

            if ( selectedValue == null ) {
                mercawaredeb.traceln(4,"mercawareTable checkEditSaved set modline==-1");
                if ( caraction < 0 ) {
                    if ( field.par.hasSubAction(49) ) {
                        mercawaredeb.traceln(3,"mercawareTable checkEditSaved j6.NUM_FFUNC_UPDATE");
                        caraction = 49;
                    } else if ( field.par.hasSubAction(40) ) {
                        mercawaredeb.traceln(3,"mercawareTable checkEditSaved j6.NUM_FFUNC_REREAD");
                        caraction = 40;
                    } else {
                        mercawaredeb.traceln(3,"mercawareTable checkEditSaved missing_ACTION NUM_FFUNC_UPDATE/REREAD");
                        caraction = -100;
                    }
                }
                if ( caraction != -100 ) {
                    field.par.sendField(field.par.fieldnum, false, new mercawareActionEvent(field,0,field.par.fieldnum,caraction,16,locmodline,""),true,-1,false);
                }
            }

            if ( field.frm != null && field.frm.mpan.par != null && field.frm.mpan.par.focusedObj != field ) {
                mercawaredeb.traceln(3,"mercawareTable checkEditSaved another FocusField");
            } else {
                mercawaredeb.traceln(3,"mercawareTable checkEditSaved CALL requestFocus");
                requestFocus();
            }
        }

        mercawaredeb.traceln(4,"mercawareTable checkEditSaved __END true");
        return true;
    }

    private Object[] getOptionsFromPopup(JOptionPane pane,boolean insertonly,int ln) {
        JButton bt = null;
        mercawareMenuItem emi = null;
        Action ac = null;
        JMenuItem mitem = null;
        ImageIcon icon = null;
        Vector vobjs = new Vector(10);

        for ( int i = 0; i < field.par.menuItems.size(); i++) {
            emi = (mercawareMenuItem)(mercawareMenuItem)field.par.menuItems.get(i);
            if ( emi.action == 25 || emi.action == 49 || emi.action == 40 ) {
                ac = new SubmaskAction(emi,field,pane,false,ln);
                mercawaredeb.traceln(9,"mercawareTable getOptionsFromPopup ac: "+ac);
                bt = new JButton(ac);

                if ( insertonly && ( emi.action != 25 && emi.action != 40 ) ) {
                    bt.setEnabled( false );
                } else {
                    bt.setEnabled( ( emi.access&2 ) != 0 );
                }
                mercawareTypes.setActionIcon(field.frm,bt,emi.imname,bt,false);
                bt.registerKeyboardAction(ac,KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),JComponent.WHEN_FOCUSED);
                vobjs.add(bt);
            }
        }
        mercawaredeb.traceln(9,"mercawareTable getOptionsFromPopup objs.length="+vobjs.size());
        return vobjs.toArray();
    }

    public void setTableData(mercawareField fld) {
        mercawaredeb.traceln(3,"mercawareTable setTableData ___START");
        int oldseco = 0;
        int oldsero = 0;

        int oldrowcount = getRowCount();
        Rectangle vrec = getVisibleRect();

        setAutoCreateColumnsFromModel(false);

        oldsero = Math.max(0,getSelectedRow());

        oldseco = getSelectedColumn();
        if ( oldseco < 0 && field != null )         oldseco = field.getscol();

        removeColumns();
        ((mercawareTableModel)getModel()).resetTableModel(fld);

        if ( rhtab != null && rhtab.getModel() != null )              ((AbstractTableModel)rhtab.getModel()).fireTableDataChanged();

        createMyColumnsFromModel();

        if ( oldseco == -1 || getColumnCount() <= oldseco ) {
            oldseco = 0;
            vrec = null;
        }

        resetSelRowCol(fld,oldrowcount,oldseco,oldsero,"setTableData");
        if ( vrec != null )             scrollRectToVisible(vrec);
    }

    public void resetTableData(mercawareField fld) {
        mercawaredeb.traceln(3,"mercawareTable resetTableData ___START");
        int oldseco = 0;
        int oldsero = 0;

        int oldrowcount = getRowCount();

        oldsero = Math.max(0,getSelectedRow());
        oldseco = Math.max(0,getSelectedColumn());

        mercawaredeb.traceln(3,"mercawareTable resetTableData par: "+( fld != null && fld.par != null ? fld.par.sprint() : "NULL" ));
        mercawaredeb.traceln(3,"mercawareTable resetTableData OLD srow="+field.getsrow()+", scol="+field.getscol()+", SRow="+getSelectedRow()+", SCol="+getSelectedColumn()+", oldsel("+oldsero+";"+oldseco+")" );

        ((mercawareTableModel)getModel()).resetTableModel(fld);
        if ( rhtab != null && rhtab.getModel() != null )              ((AbstractTableModel)rhtab.getModel()).fireTableDataChanged();
        oldseco = field.getscol();
        resetSelRowCol(fld,oldrowcount,oldseco,oldsero,"resetTableData");
    }

    private void resetSelRowCol(mercawareField fld,int oldroco,int oldseco,int oldsero,String funcname) {
        mercawaredeb.traceln(4,"mercawareTable resetSelRowCol __START ["+funcname+"] (oldseco="+oldseco+" oldsero="+oldsero+")");

        int newrowcount = getRowCount();
        int newcolcount = getColumnCount();

        if ( getSelectedColumn() != oldseco ) {
            if ( oldseco >= newcolcount )  oldseco = 0;
            if ( oldseco < newcolcount ) {
                mercawaredeb.traceln(9,"mercawareTable resetSelRowCol setColumnSelectionInterval("+oldseco+")");
                setColumnSelectionInterval( oldseco,oldseco );
            }
        }

        mercawaredeb.traceln(9,"mercawareTable resetSelRowCol SelectedRow="+getSelectedRow()+" oldsero="+oldsero );
        if ( ( getSelectedRow() != oldsero ) && newrowcount > 0 && ( oldsero >= newrowcount ) )               oldsero = 0;

        mercawaredeb.traceln(9,"mercawareTable resetSelRowCol oldroco="+oldroco+" newrowcount="+newrowcount);
        if ( fld.par != null && ( fld.frm.mpan.par == null || fld.frm.mpan.par.focusedObj == null ||
             fld.frm.mpan.par.focusedObj != fld || ( oldroco > 0 && newrowcount == 0 ) ) )            fld.par.dataIndToNum(oldsero);

        if ( newrowcount == 0 )               fld.setsrow(-1);
    }

    void toggleListeners(TableColumnModel cm,boolean toadd) {
        if ( toadd ) {
            cm.addColumnModelListener(cmbl);
            getSelectionModel().addListSelectionListener(cmbl);
        } else {
            cm.removeColumnModelListener(cmbl);
            getSelectionModel().removeListSelectionListener(cmbl);
        }

        if ( ftab != null && ftab.fsp != null ) {
            ftab.fsp.toggleChangeListener(toadd);
        }
    }

    public void removeColumns() {
        TableColumn   c = null;
        TableCellRenderer tcr = null;
        TableCellEditor tce = null;

        TableColumnModel cm = getColumnModel();
        if ( cm == null )   return;

        mercawaredeb.traceln(9,"mercawareTable removeColumns __START");
        toggleListeners(cm,false);

        while ( cm.getColumnCount() > 0 ) {
            c = cm.getColumn(0);

            tcr = c.getHeaderRenderer();
            if ( tcr instanceof Destructor )              ((Destructor)tcr).destruct();
            c.setHeaderRenderer(null);

            tcr = c.getCellRenderer();
            if ( tcr instanceof Destructor )              ((Destructor)tcr).destruct();
            c.setCellRenderer(null);

            tce = c.getCellEditor();
            if ( tce instanceof Destructor )              ((Destructor)tce).destruct();
            c.setCellEditor(null);

            c.setHeaderValue(null);
            cm.removeColumn(cm.getColumn(0));
        }
        toggleListeners(cm,true);
    }

    public void createMyColumnsFromModel() {
        mercawaredeb.traceln(3,"mercawareTable createMyColumnsFromModel __START");
        if ( field == null || field.par == null || field.par.tabHeader == null ) {
            mercawaredeb.traceln(9,"mercawareTable createMyColumnsFromModel BREAK field=>"+(field == null)+" par=>"+(field == null || field.par == null)+" tabHeader=>"+(field == null || field.par == null || field.par.tabHeader == null));
            return;
        }

        toggleListeners(getColumnModel(),false);
        TableModel m = getModel();
        mercawaredeb.traceln(4,"mercawareTable createMyColumnsFromModel curscale="+field.frm.curscale+", lastscale="+field.frm.lastscale);

        if ( m != null ) {
            int colcount = m.getColumnCount();
            int rhscale = field.par.rhscale();

            int curscale = field.frm.curscale;

            mercawaredeb.traceln(4,"mercawareTable createMyColumnsFromModel curscale="+curscale+" rhscale="+rhscale);
            for ( int i = 0; i < colcount; i++ ) {
                mercawareCellObj value = (mercawareCellObj)field.par.tabHeader.get(i);
                mercawaredeb.traceln(4,"mercawareTable createMyColumnsFromModel ["+i+"] value["+value.getspar(9)+"]");
                if ( value != null ) {
                    int colw = value.getipar(1);
                    int acc = value.getipar(3);

                    mercawaredeb.traceln(4,"mercawareTable createMyColumnsFromModel ["+i+"] acc="+acc);
                    mercawaredeb.traceln(4,"mercawareTable createMyColumnsFromModel ["+i+"] org width="+colw);
                    if ( ( acc&6 ) == 0 )
                        colw = 0;
                    else {
                        if ( colw < 10 )    colw = 10;
                        else {
                            colw = ( colw * curscale * rhscale ) / 10000;
                            colw = colw + ( ((17 * curscale * ( rhscale/(rhscale > 100 ? 2 : 1) ) ) )/10000) + 5;
                        }
                    }
                    mercawaredeb.traceln(4,"mercawareTable createMyColumnsFromModel ["+i+"] newColumn new width="+colw);
                    TableColumn newColumn = new TableColumn(i,colw,new mercawareCellRenderer(),( field.par.isedit ? new mercawareTableCellEditor(field) : null ));
                    newColumn.setMinWidth( ( colw == 0 ? 0 : 10 ) );

                    newColumn.setHeaderValue(value);
                    addColumn(newColumn);
                }
            }
            if ( ftab != null )         ftab.createColumns();
        }
        toggleListeners(getColumnModel(),true);
        mercawaredeb.traceln(3,"mercawareTable createMyColumnsFromModel __END");
    }

    public void columnRemoved(TableColumnModelEvent e) {
        removeeditor(true);
        super.columnRemoved(e);
    }

    public void setNewToolTipText() {
        if ( sb == null || field == null ) return;

        String text;
        int selrow = getSelectedRow();
        if ( selrow != -1 ) {
            selrow = field.par.dataIndToPos(selrow);
            mercawaredeb.traceln(9,"mercawareTable setNewToolTipText dataIndToPos("+getSelectedRow()+")="+selrow);
        } else {
            selrow = sb.getValue();
            mercawaredeb.traceln(9,"mercawareTable setNewToolTipText sb.getValue="+selrow);
        }
        text = Integer.toString(selrow);
        sb.setToolTipText(text);
    }

    public void setFocusedCell(int row,int column,boolean toclear) {
        mercawaredeb.traceln(3,"mercawareTable setFocusedCell __START("+row+","+column+")");
        mercawaredeb.called(3);
        if ( field == null || field.par == null || field.frm == null ) {
            mercawaredeb.traceln(3,"mercawareTable setFocusedCell INVALID "+( field == null ? "field==NULL" : ( field.par == null ? " field.par==NULL" : "" ) + ( field.frm == null ? " field.frm==NULL" : "" ) ) );
            return;
        }

        TableCellEditor editor;

        int oldrow = getSelectedRow();
        int oldcol = getSelectedColumn();
        mercawaredeb.traceln(4,"mercawareTable setFocusedCell SELECTED oldrow/oldcol="+oldrow+"/"+oldcol);
        int count = getRowCount();
        mercawaredeb.traceln(4,"mercawareTable setFocusedCell getRowCount="+count);
        if ( count == 0 ) {
            mercawaredeb.traceln(4,"mercawareTable setFocusedCell __1_Row");
            row = -1;
        } else if ( row >= count ) {
            mercawaredeb.traceln(4,"mercawareTable setFocusedCell __2_Row");
            if ( oldrow == -1 || oldrow >= count ) {
                mercawaredeb.traceln(4,"mercawareTable setFocusedCell __3_Row");
                row = 0;
            } else {
                mercawaredeb.traceln(4,"mercawareTable setFocusedCell __4_Row");
                row = oldrow;
            }
        }
        mercawaredeb.traceln(4,"mercawareTable setFocusedCell __new_row="+row);

        if ( row != -1 ) {
            count = getColumnCount();
            mercawaredeb.traceln(4,"mercawareTable setFocusedCell getColumnCount="+count);
            if ( count == 0 ) {
                mercawaredeb.traceln(4,"mercawareTable setFocusedCell __1_Column");
                column = getPossibleCol( 0,1 );
            } else if ( column >= count ) {
                mercawaredeb.traceln(4,"mercawareTable setFocusedCell __2_Column");
                if ( oldcol == -1 || oldcol >= count ) {
                    mercawaredeb.traceln(4,"mercawareTable setFocusedCell __3_Column");
                    column = getPossibleCol( 0,1 );
                } else {
                    mercawaredeb.traceln(4,"mercawareTable setFocusedCell __4_Column");
                    column = oldcol;
                }
            }
            column = getPossibleCol( column-1,3 );

            mercawaredeb.traceln(4,"mercawareTable setFocusedCell setRowSelectionInterval("+row+")");
            setRowSelectionInterval(row,row);
            field.setsrow( field.par.dataIndToPos( row ) );
        }
        mercawaredeb.traceln(4,"mercawareTable setFocusedCell __new_column="+column);

        if ( column != -1 ) {
            mercawaredeb.traceln(9,"mercawareTable setFocusedCell setColumnSelectionInterval("+column+")");
            try {
                setColumnSelectionInterval(column,column);
            } catch ( Exception exp ) {
                mercawaredeb.traceln(3,"mercawareTable setFocusedCell ERROR setColumnSelectionInterval("+column+") exp:"+exp);
                return;
            }

            if ( row != -1 ) {
                Rectangle cellrec = getCellRect(row,column,true);
                if ( cellrec != null ) {
                    Rectangle vidrec = getVisibleRect();
                    vidrec = SwingUtilities.computeIntersection( cellrec.x,cellrec.y,cellrec.width,cellrec.height,vidrec.getBounds() );
                    if ( !vidrec.equals( cellrec ) ) {
                        mercawaredeb.traceln(5,"mercawareTable setFocusedCell TO_SCROLL");
                        scrollRectToVisible( cellrec );
                    } else {
                        mercawaredeb.traceln(5,"mercawareTable setFocusedCell NO_SCROLL");
                    }
                }
            }

        }
        mercawaredeb.traceln(3,"mercawareTable setFocusedCell isEditing="+isEditing()+", r/c="+row+"/"+column+";" );
        if ( toclear ) {
            mercawaredeb.traceln(3,"mercawareTable setFocusedCell toclear" );
            if ( isEditing() ) {
                editor = getCellEditor();
                if ( editor instanceof mercawareTableCellEditor ) {
                    mercawaredeb.traceln(3,"mercawareTable setFocusedCell toclear CALL stopCellEditing" );
                    ((mercawareTableCellEditor)editor).stopcellediting(false);
                    reflag = true;
                    removeeditor();
                } else
                    mercawaredeb.traceln(3,"mercawareTable setFocusedCell toclear editor==NULL" );
            }
        } else if ( field.isValidEditSubmask() ) {
            editCellAt(row,column,new MouseEvent(this,MouseEvent.MOUSE_CLICKED,System.currentTimeMillis(),0,1,1,50,false));
        }
        mercawaredeb.traceln(5,"mercawareTable setFocusedCell __END r/c="+row+"/"+column+";" );
    }

    public boolean editcell() {
        int row = getSelectedRow();
        int column = getSelectedColumn();

        mercawaredeb.traceln(4,"mercawareTable editcell __START(r="+row+";c="+column+")");

        boolean ret = false;

        if( field != null && field.tf != null && field.tf.isVisible() && (field.par.tabtype&0xe0) == 0 ) {
            if ( field.frm == null || !field.frm.maySended )                      {
                mercawaredeb.traceln(3,"mercawareTable editcell BREAK maySended=FALSE");
                return false;
            }

            if ( row < 0 || column < 0 )                  return ret;

            if ( isEditing() && getEditingRow() == row && getEditingColumn() == column ) {
                mercawaredeb.traceln(3,"mercawareTable editcell BREAK already edited");
                editorRequestFocus();
                return true;
            } else if ( !( ret = super.editCellAt(row,column,new mercawareFocusEvent(this)) ) ) {
                mercawaredeb.traceln(3,"mercawareTable editcell BREAK from super");
                return ret;
            }
            Component ec = getEditorComponent();
            if ( ec != null ) {
                Container parent = ec.getParent();
                if ( parent != null ) {
                    int j = 0;
                    Component[] children = parent.getComponents();
                    mercawaredeb.traceln(9,"mercawareTable editcell CHECK_TREE children.length="+children.length);
                    // drop stale editor fields left in the editor's parent
                    for ( j = 0; j < children.length; j++ ) {
                        mercawaredeb.traceln(9,"mercawareTable editcell CHECK_TREE children["+j+"]: "+mercawaredeb.clname(children[j]) );
                        if ( children[j] instanceof mercawareField && children[j] != ec ) {
                            parent.remove(children[j]);
                            mercawaredeb.traceln(3,"mercawareTable editcell CHECK_TREE children["+j+"] TO_REMOVE ["+mercawaredeb.clname(children[j])+"]"+( children[j] instanceof mercawareField ? ((mercawareField)children[j]).sprint() : "")+"");
                        }
                    }
                }
            }
            if ( ec instanceof mercawareField ) {
                mercawaredeb.traceln(4,"mercawareTable editcell direct CALL editorRequestFocus" );
                editorRequestFocus();
            }
        } else {
            mercawaredeb.traceln(3,"mercawareTable editcell BREAK table is Invisible");
            return false;
        }
        return ret;
    }

    public boolean editCellAt(int row, int column, EventObject e) {
        mercawaredeb.traceln(4,"mercawareTable editCellAt __START (r="+row+",c="+column+")");
        boolean ret = false;

        if( field != null && field.tf != null && field.tf.isVisible() && (field.par.tabtype&0xe0) == 0 ) {
            ret = isCellEditable(row,column);
            requestFocus();
        } else {
            mercawaredeb.traceln(3,"mercawareTable editCellAt BREAK table is Invisible");
            return false;
        }
        return ret;
    }

    public boolean isCellEditable(int row,int col) {
        if( field != null && field.par != null && field.par.isedit && field.tf != null && field.tf.isVisible() ) {
            return super.isCellEditable(row,col);
        }
        mercawaredeb.traceln(3,"mercawareTable isCellEditable BREAK table is Invisible");
        return false;
    }

    void toHash() {
        mercawaredeb.traceln(3,"mercawareTable toHash __START");
        if ( field != null && field.frm != null )
            field.frm.toTablesHash(field,this,null );
    }

    public Object[] getColumnsInfo(int[] newordsum ) {
        mercawaredeb.traceln(3,"mercawareTable getColumnsInfo __START");
        if ( field != null && field.frm != null && field.par != null && field.par.tabHeader != null ) {
            boolean isdirty = false;
            mercawareCellObj obj;
            int[] data;
            Object[] ret = null;
            int w = 0;
            int order = 0;
            int hsum = 0;
            boolean deforder = false;
            int rhscl = field.par.rhscale();

            TableColumnModel model = getColumnModel();
            int colcount = model.getColumnCount();

            ret = new Object[colcount+1];
            mercawaredeb.traceln(4,"mercawareTable getColumnsInfo \tcurscale="+field.frm.curscale+", lastscale="+field.frm.lastscale+", rhscl="+rhscl );
            for ( int j = 0;j < colcount; j++ ) {
                mercawaredeb.traceln(3,"mercawareTable getColumnsInfo ["+j+"] =====================");
                obj = (mercawareCellObj)field.par.tabHeader.get(j);
                data = new int[5];
                deforder = obj.isdeforder();

                data[2] = obj.getipar(1);
                data[0] = obj.getipar(5);
                data[3] = order = obj.getipar(12);
                data[4] = hsum = obj.hassum() ? 1 : 0;

                data[1] = convertColumnIndexToView(j);
                if ( data[1] != j ) {
                    mercawaredeb.traceln(3,"mercawareTable getColumnsInfo Index changed new="+data[1]+" old="+j);
                    isdirty = true;
                }

                w = model.getColumn(data[1]).getWidth();
                mercawaredeb.traceln(9,"mercawareTable getColumnsInfo \t\t w="+w );
                w = w-(5);
                mercawaredeb.traceln(9,"mercawareTable getColumnsInfo \t\t w-(5)="+w );
                w = w - (( ( 17 * field.frm.lastscale * ( rhscl/(rhscl > 100 ? 2 : 1)) )/10000 ) );
                w = ( 10000 * w ) / ( field.frm.lastscale * rhscl );
                mercawaredeb.traceln(9,"mercawareTable getColumnsInfo \t\t w="+w );
                if ( Math.abs(w-data[2]) == 1 )       w = data[2];
                mercawaredeb.traceln(9,"mercawareTable getColumnsInfo \t\t last_w="+w);
                if ( ( obj.getipar(3)&6 ) != 0 ) {
                    w = ( w <= 10 ? 0 : w );
                    if ( data[2] != w ) {
                        mercawaredeb.traceln(3,"mercawareTable getColumnsInfo Width changed new="+w+" old="+data[2]);
                        data[2] = w;
                        isdirty = true;
                    }
                }

                if ( newordsum != null ) {
                    if ( newordsum[0] == 2 ) {
                        if ( newordsum[1] == j ) {
                            order = newordsum[2];
                            mercawaredeb.traceln(4,"mercawareTable getColumnsInfo \t new_order="+order);
                        } else {
                            order = 0;
                        }
                    } else if ( newordsum[0] == 1 ) {
                        if ( newordsum[1] == j )     hsum = newordsum[2];
                        if ( deforder ) {
                            order = 0;
                        }
                    }
                } else if ( deforder ) {
                    order = 0;
                }

                if ( data[3] != order ) {
                    isdirty = true;
                    mercawaredeb.traceln(3,"mercawareTable getColumnsInfo Order changed new="+data[3]+" old="+order);
                    data[3] = order;
                }

                if ( data[4] != hsum ) {
                    isdirty = true;
                    mercawaredeb.traceln(3,"mercawareTable getColumnsInfo Summe changed new="+data[4]+" old="+hsum);
                    data[4] = hsum;
                }

                ret[j+1] = data;
                mercawaredeb.traceln(3,"mercawareTable getColumnsInfo: j="+j+" ci="+data[1]+" fnum="+data[0]+" w="+(w <= 10 ? 0 : w)+" order="+order+" deforder="+deforder+" hsum="+hsum+" isdirty="+isdirty);
                mercawaredeb.traceln(4,"mercawareCom******************************************");
            }
            if ( isdirty ) {
                data = new int[1];
                data[0] = field.par.tabHeader.maskNummer;
                ret[0] = data;
            } else
                ret = null;
            return ret;
        } else
            return null;
    }

    public boolean checkToSave(int functionID,int selindex,boolean intern) {
        mercawaredeb.traceln(3,"mercawareTable checkToSave __START(selindex="+selindex+")");
        boolean retsce = false;
        if (field.par.isedit) {
            mercawareTableCellEditor celleditor = (mercawareTableCellEditor) getCellEditor();
            if (celleditor != null) {
                retsce = celleditor.stopcellediting(true);
                requestFocusInWindow();
            }
            if (retsce) {
                mercawaredeb.traceln(5,"mercawareTable checkToSave VK_ENTER ADD mercawareCheckEditEvent");
                mercawareCheckEditEvent ce = new mercawareCheckEditEvent(field,
                        new mercawareKeyEvent( this,selindex,functionID,0,0,'X',field.par.fieldnum ),intern);
                field.frm.eq.add(ce);
                return true;
            } else if (anythingForSave()) {
                mercawaredeb.traceln(3,"mercawareTable checkToSave VK_ENTER CALL CHECKEDITSAVED");
                checkEditSaved(intern);
                if (!saveChangesAutom()) {
                    mercawareKeyEvent ce = new mercawareKeyEvent( this,selindex,functionID,0,0,'X',field.par.fieldnum );
                    field.frm.eq.add(ce);
                }
                return true;
            } else {
                mercawaredeb.traceln(3,"mercawareTable checkToSave VK_ENTER CALL tab.keyPressed");
            }
        }
        mercawaredeb.traceln(3,"mercawareTable checkToSave return=FALSE");
        return false;
    }

    public boolean tabReactionOnEnter(int selInd,boolean iskeyev,String lfdStr,Calendar cal) {
        mercawaredeb.traceln(3,"mercawareTable tabReactionOnEnter __START(selInd="+selInd+" lfdStr["+lfdStr+"])");
        if ( field.tf == null || field.frm == null || field.par == null ) {
            mercawaredeb.traceln(3,"mercawareTable tabReactionOnEnter invalid field");
            return true;
        }

        if ( field.tf.isVisible() && checkToSave(1,selInd,iskeyev) ) return true;
        String selstr = null;


        if ( cal != null ) {
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
            selstr = "0\u00010\u0001"+df.format(cal.getTime());
        } else if ( lfdStr != null )
            selstr = lfdStr;
        else {
            selstr = "0\u0001"+indexToString(selInd);
        }

        if ( field.frm.hasSurvbit() ) {
            mercawaredeb.traceln(3,"mercawareTable tabReactionOnEnter 1.1 +SURVBIT");
            mercawareTypes.sendPageButton(field,3,selstr);
        } else {
            mercawaredeb.traceln(3,"mercawareTable tabReactionOnEnter 2");
            if( (field.par.faccess&2) != 0 ) {
                field.par.contents = selstr;
                mercawaredeb.traceln(9,"mercawareTable tabReactionOnEnter 2.1 ");
                if ( selInd < 0 ) {
                    selInd = field.par.dataIndToNum(Math.max(0,getSelectedRow()));
                }

                mercawaredeb.traceln(3,"mercawareTable tabReactionOnEnter set frm.selectcal selInd="+selInd);
                field.frm.selectcal = mercawareTypes.getCalFromRow(field.frm,field.par.tabHeader,field.par.dataNumToRow(selInd));
                if ( ( field.par.tabtype&0x80 ) != 0 && field.frm.selectcal != null ) {
                    field.frm.nextmaskcal = (Calendar)field.frm.selectcal.clone();
                    mercawaredeb.traceln(3,"mercawareTable tabReactionOnEnter set nextmaskcal:"+mercawareTypes.caltostr(field.frm.nextmaskcal));
                }
                field.par.sendField(field.par.fieldnum, false, null, true,-1,false);
            } else {
                return false;
            }
        }
        return true;
    }

    public boolean goToDetailView(int selind,boolean iskeyev,Calendar cal) {
        return goToDetailView(selind,iskeyev,null,cal);
    }

    public boolean goToDetailView(int selind,boolean iskeyev,String lfdStr,Calendar cal) {
        mercawaredeb.traceln(3,"mercawareTable goToDetailView __START(selind="+selind+" lfdStr["+lfdStr+"])");

        if ( field.tf == null || !field.par.place.hasSurvbit() )          return false;

        if ( field.tf.isVisible() && checkToSave(2,selind,iskeyev) ) return true;

        String selstr = null;


        if ( lfdStr != null )
            selstr = lfdStr;
        else {
            selstr = "0\u0001"+indexToString(selind);
            if ( selind <= 0 ) {
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
                String dstr = df.format(cal.getTime());
                selstr = selstr+"\u0001"+dstr;
            }
        }

        mercawaredeb.traceln(5,"mercawareTable goToDetailView selstr["+selstr+"]");
        if( mercawareTypes.sendPageButton(field,12,selstr) ) {
            return true;
        } else {
            return false;
        }
    }

    private String indexToString(int index) {
        return ( index >= 0 ? String.valueOf(index) : "0" );
    }


    public int repeats = 0;
    ActionListener sbtimeral = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            mercawaredeb.traceln(3,"mercawareTable Timer ActionListener __START("+repeats+")");
            if ( repeats != 0 && field != null ) {
                field.setjs(true);
                if ( sb != null ) {
                    mercawaredeb.traceln(3,"mercawareTable Timer ActionListener sb=OK  sb.setValue="+Math.max(1, Math.min(sb.getValue()+repeats,sb.getMaximum()-sb.getVisibleAmount())));
                    sb.setValue(Math.max(1, Math.min(sb.getValue()+repeats,sb.getMaximum()-sb.getVisibleAmount())));
                } else
                    mercawaredeb.traceln(3,"mercawareTable Timer ActionListener sb=NULL");
            }
            repeats = 0;
        }
    };

    public boolean isLimitDataRow(boolean first) {
        boolean ret = true;

        int selrow = getSelectedRow();
        int drn = -1;
        int scol = getSelectedColumn();
        int ccount = getColumnCount();

        if ( field != null && field.par != null && selrow >= 0 ) {
            drn = field.par.dataIndToPos(selrow);
            if ( drn >= 0 ) {
                if ( first )
                    ret = ( ( ( drn-1 ) > 0 || scol > 0 ) ? false : true );
                else
                    ret = ( ( ( drn+1 ) <= field.par.getDataCount()|| scol < ccount-1 ) ? false : true );
            }
        }
        mercawaredeb.traceln(9,"mercawareTable isLastDataRow first="+first+" ret="+ret);
        return ret;
    }

    public int oldadjust = 1;
    public void adjustmentValueChanged(AdjustmentEvent e) {
        mercawaredeb.traceln(3,"adjustmentValueChanged __START values sb/event="+sb.getValue()+"/"+e.getValue() );
        int dif = 0;
        int newdif = 0;
        int numfunc = 0;
        int fdrow = 0;
        int fvrow = 0;
        int ldrow = 0;
        int lvrow = 0;
        String sendstr;
        boolean failed = true;
        boolean jscroll = false;

        if ( field == null || field.frm == null || field.par == null ) {
            mercawaredeb.traceln(3,"adjustmentValueChanged BREAK Inavalid_Field");
            return;
        }

        jscroll = field.getjs();
        field.setjs(false);

        if ( sb.getValueIsAdjusting() ) {
            mercawaredeb.traceln(3,"adjustmentValueChanged BREAK IsAdjusting");
            return;
        }
        dif = e.getValue()-oldadjust;
        mercawaredeb.traceln(3,"adjustmentValueChanged oldadjust="+oldadjust+", dif="+dif+", jscroll="+jscroll );
        updatePageElems(true);
        if ( dif == 0 ) {
            mercawaredeb.traceln(3,"adjustmentValueChanged BREAK dif="+dif);
            scroll();
            return;
        }

        oldadjust = e.getValue();
        mercawaredeb.traceln(3,"adjustmentValueChanged this.getSelectedRow("+getSelectedRow()+")" );

        int rowcount = getRowCount();
        fdrow = field.par.dataIndToPos(0);
        ldrow = field.par.dataIndToPos(rowcount-1);

        fvrow = sb.getValue();
        lvrow = fvrow + sb.getVisibleAmount()-1;

        mercawaredeb.traceln(3,"adjustmentValueChanged fdrow="+fdrow+", ldrow="+ldrow);
        mercawaredeb.traceln(3,"adjustmentValueChanged fvrow="+fvrow+", lvrow="+lvrow);
        if ( fvrow  < fdrow ) {
            newdif = fvrow - fdrow;
        } else if ( lvrow > ldrow && lvrow <= field.par.getDataCount() ) {
            newdif = lvrow - ldrow;
        }


        if ( newdif == 0 ) {
            mercawaredeb.traceln(3,"adjustmentValueChanged position not changed");
        } else {
            if ( fvrow  <= 1 ) {
                mercawaredeb.traceln(3,"adjustmentValueChanged__FIRST");
                numfunc = 33;
            } else if ( lvrow >= field.par.getDataCount() ) {
                mercawaredeb.traceln(3,"adjustmentValueChanged__LAST");
                numfunc = 34;
            } else if ( newdif  < 0 ) {
                mercawaredeb.traceln(3,"adjustmentValueChanged__UP");
                numfunc = 36;
            } else if ( newdif  > 0 ) {
                mercawaredeb.traceln(3,"adjustmentValueChanged__DOWN");
                numfunc = 35;
            }
        }
        if ( rowcount != -1 ) {
            int selrow = getSelectedRow();
            if ( jscroll ) {
                field.setsrow( field.getsrow()+dif );
            } else if ( selrow >= 0 ) {
                field.setsrow( field.par.dataIndToPos(selrow) );
            }
            mercawaredeb.traceln(9,"adjustmentValueChanged __0 jscroll="+jscroll+" srow="+field.getsrow()+" dif="+dif);
        } else {
            field.setsrow( -1 );
            mercawaredeb.traceln(9,"adjustmentValueChanged __SROW=>[-1]");
        }

        if ( newdif  == 0 ) {
            int rowindex = 0;
            int rc = getRowCount();
            int selcol = Math.max(0,getSelectedColumn());
            Rectangle rec = null;
            Rectangle vprec = null;

            mercawaredeb.traceln(3,"adjustmentValueChanged TO_SCROLL");

            mercawaredeb.traceln(3,"adjustmentValueChanged TO_SCROLL dif_not_0");
            if ( dif > 0 ) {                    // nach unten
                mercawaredeb.traceln(3,"adjustmentValueChanged TO_SCROLL Last_VisRow");
                rowindex = lvrow;
            } else {                            // nach Oben
                mercawaredeb.traceln(3,"adjustmentValueChanged TO_SCROLL First_VisRow");
                rowindex = fvrow;
            }
            rowindex = field.par.dataNumToInd(rowindex);
            if ( rc > 0 && rowindex >= 0 && rowindex < rc ) {
                vprec = ((JViewport)getParent()).getViewRect();
                rec = getCellRect(rowindex,selcol,true);

                if ( rec != null ) {
                    rec.x = vprec.x;
                    scrollRectToVisible(rec);

                    if ( !jscroll ) {
                        int sr = field.getsrow();
                        mercawaredeb.traceln(3,"adjustmentValueChanged TO_SCROLL sr="+sr+", fvrow="+fvrow+", lvrow="+lvrow);
                        if ( sr > lvrow ) {
                            mercawaredeb.traceln(3,"adjustmentValueChanged TO_SCROLL setFocusedCell >lvrow");
                            rowindex = lvrow;
                        } else if ( sr < fvrow ) {
                            mercawaredeb.traceln(3,"adjustmentValueChanged TO_SCROLL setFocusedCell <fvrow");
                            rowindex = fvrow;
                        } else {
                            rowindex = -100;
                        }
                        if ( rowindex != -100 ) {
                             setFocusedCell( field.par.dataNumToInd(rowindex),selcol,false );
                        }
                    } else {
                        mercawaredeb.traceln(3,"adjustmentValueChanged TO_SCROLL SET_RowSel rowindex="+rowindex);
                        setRowSelectionInterval(rowindex,rowindex);
                    }
                }
            }
            if ( field.frm != null )        field.frm.setcursortype(Cursor.DEFAULT_CURSOR);
        } else {
            mercawaredeb.traceln(3,"adjustmentValueChanged alTIMER alrepeats="+alrepeats);
            if ( altimer.isRunning() ) {
                alrepeats += dif;
                altimer.restart();
                if ( numfunc == 33 || numfunc == 34 ) {
                    lastnumfunc = numfunc;
                } else if ( alrepeats < 0 ) {
                    lastnumfunc = 36;
                } else if ( alrepeats > 0 ) {
                    lastnumfunc = 35;
                }
                if ( field != null && field.frm != null )       field.frm.setcursortype(Cursor.WAIT_CURSOR);
            } else {
                if (field.frm.syncval == 0) {
                    failed = true;
                    if ( isEditing() ) {
                        getCellEditor().stopCellEditing();
                        checkEditSaved(false);
                    }
                    sendstr = Integer.toString(Math.abs(dif))+'\u0001'        // reCnt
                        +Integer.toString( sb.getVisibleAmount()+0 )+'\u0001' // HitCnt
                        +( sb.getVisibleAmount() > Math.abs(dif) ? "0" : "1" );    // DirFlag
                    if ( field.par.place != null ) {
                        failed = !sendPageSubAction(numfunc,sendstr);
                    }
                    if ( failed ) {
                        oldadjust = oldadjust - dif;
                        sb.setValue(oldadjust);
                        if ( field.frm != null )        field.frm.setcursortype(Cursor.DEFAULT_CURSOR);
                    }
                } else {
                    alrepeats += dif;
                }
                altimer.start();
            }
        }
    }
    int alrepeats = 0;
    int lastnumfunc = 0;
    ActionListener altimeral = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            mercawaredeb.traceln(4,"mercawareTable alTimer ActionListener __START("+alrepeats+") running="+altimer.isRunning());
            String sendstr;
            boolean failed = true;
            if ( !altimer.isRunning() && alrepeats != 0 && field != null ) {
                if ( isEditing() ) {
                    getCellEditor().stopCellEditing();
                    checkEditSaved(false);
                }
                sendstr = Integer.toString(Math.abs(alrepeats))+'\u0001'        // reCnt
                    +Integer.toString(sb.getVisibleAmount()+0)+'\u0001' // HitCnt
                    +(sb.getVisibleAmount() > Math.abs(alrepeats) ? "0" : "1");    // DirFlag
                if ( field.par.place != null ) {
                    failed = !sendPageSubAction(lastnumfunc,sendstr);
                }
                if ( failed ) {
                    oldadjust = oldadjust - alrepeats;
                    if ( field.frm.xxlastaction != 2 )     sb.setValue(oldadjust);
                    if ( field.frm != null )        field.frm.setcursortype(Cursor.DEFAULT_CURSOR);
                }
            }
            alrepeats = 0;
        }
    };


    private boolean sendPageSubAction(int action,String sendstr) {
        mercawaredeb.traceln(4,"mercawareTable sendPageSubAction __START("+mercawareTypes.acttostr(action)+" ["+sendstr+"])");
        boolean ret = false;
        mercawareMenuItem emi = null;
        if ( field != null && field.par != null && field.par.hasSubAction(action) ) {
            ret = true;
            field.par.sendField(field.par.fieldnum, false, new mercawareActionEvent(field,3,field.par.fieldnum,action,16,field.getsrow(),sendstr),true,-1,false);
        }
        return ret;
    }


    private void scroll() {
        Rectangle vprec = null;
        Rectangle frec = null;
        Rectangle lrec = null;
        JViewport vp = (JViewport)getParent();
        if ( vp == null || sb == null || field == null || field.par == null )             return;

        vprec = vp.getViewRect();
        int srow = field.par.dataNumToInd(sb.getValue());
        int scol = Math.max(0,getSelectedColumn());

        if ( srow < 0 )       return;

        frec = getCellRect(srow,scol,true);
        srow = field.par.dataNumToInd(sb.getValue()+sb.getVisibleAmount()-1);

        if ( srow >= 0 ) {
            lrec = getCellRect(srow,scol,false);
        } else {
            lrec = frec;
        }

        frec.x = vprec.x;
        frec.height = lrec.y+lrec.height-frec.y;

        scrollRectToVisible(frec);
    }

    public void removeeditor() {
        removeeditor(false);
    }

    public void removeeditor(boolean force) {
        mercawaredeb.traceln(4,"mercawareTable removeeditor __START reflag="+reflag);
        if (isEditing()) {
            Component ed = getEditorComponent();
            if ( ed instanceof mercawareField )     ((mercawareField)ed).cleanall(false);
        }
        if (reflag || force) super.removeEditor();
    }

    public void remove(int index) {
          try {
               super.remove(index);
          } catch (Exception ex) {
               mercawaredeb.exceptionstack(2,ex);
          }
    }

    public void removeEditor() {
        mercawaredeb.traceln(4,"mercawareTable removeEditor __START blocker="+blocker);
        if ( !blocker ) {
            reflag = true;
            if (getCellEditor() != null) {
                requestFocusInWindow();
            } else
                mercawaredeb.traceln(3,"mercawareTable removeEditor alerady removed");
        } else
            blocker = false;
    }

    public void superSetColumnSelectionInterval(int fi,int li) {
        mercawaredeb.traceln(9,"superSetColumnSelectionInterval __START("+fi+","+li+")");
        super.setColumnSelectionInterval(fi,li);
    }

    public void setColumnSelectionInterval(int fi,int li) {
        mercawaredeb.traceln(9,"setColumnSelectionInterval __START("+fi+","+li+")");
        super.setColumnSelectionInterval(fi,li);
        if ( field != null ) field.setscol(fi);
    }

    public int getPossibleCol(int curcol,int direction ) {
        mercawaredeb.traceln(9,"mercawareTable getPossibleCol __START(curcol="+curcol+" direction="+direction+")");

        int visColInd = -1;

        int modind = -1;
        int colcount = getColumnCount();
        int startind = 0;
        TableColumn tc = null;
        TableColumnModel model = getColumnModel();

        if ( colcount > 0 && model != null ) {
            switch ( direction ) {
                case 1:
                    startind = 0;
                    break;
                case 2:
                    startind = curcol-1;
                    break;
                case 3:
                    startind = curcol+1;
                    break;
                case 4:
                    startind = colcount-1;
                    break;
            }

            mercawaredeb.traceln(9,"mercawareTable getPossibleCol startind="+startind);
            if ( direction == 1 || direction == 3 ) {
                for ( int i = startind; i < colcount; i++ ) {
                    modind = convertColumnIndexToModel(i);
                    tc = model.getColumn(i);
                    if ( tc == null ) {
                        visColInd = curcol;
                        break;
                    } else if ( tc.getWidth() > 0 ) {
                        visColInd = i;
                        break;
                    }
                }
            } else {
                for ( int i = startind; i >= 0; i-- ) {
                    modind = convertColumnIndexToModel(i);
                    tc = model.getColumn(i);
                    if ( tc == null ) {
                        visColInd = curcol;
                        break;
                    } else if ( tc.getWidth() > 0 ) {
                        visColInd = i;
                        break;
                    }
                }
            }
            mercawaredeb.traceln(9,"mercawareTable getPossibleCol [curcol="+curcol+" direction="+direction+"] visColInd="+visColInd);
            return visColInd;
        } else
            return curcol;
    }
}
