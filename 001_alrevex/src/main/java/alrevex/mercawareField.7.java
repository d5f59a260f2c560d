package alrevex;
import java.awt.Point;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Panel for one field. compareParam diffs the current parameters against the previous set and ORs
 * change bits into par.stateFlag.
 */
public final class mercawareField extends JPanel 
{
    mercawareLabel lb;
    JComponent tar;
    mercawareScrollBar sb;
    mercawareFrame frm;
    public JComponent tf;
    public mercawareFPar par;
    public mercawarePDList pdlist;
    public mercawareCalendar calpanel;
    boolean iscell=false;
    boolean iseditor=false;
    boolean tolaunch=false;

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
                     // Insertion goes at y-1, clamped to 0, not at y.
                     opar.tabData.add(Math.max(0,y-1),nd);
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
    } // resetOrder    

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
}
