/*
 * Turns keyboard and table events into navigation, scrolling, editing and column-layout changes
 * for one mercawareTable and its mercawareField. keyPressed works out a new selected column and
 * row from Tab, arrow keys, Enter and the form's codeMod modifier, and pages through tbl.sb with a
 * restartable timer when the selection would leave the range shown. It also leaves invok, kpe,
 * selrow and selcol set so that the following keyTyped can start a cell edit, which means keyTyped
 * relies on keyPressed having run first for the same key. The column-model callbacks copy moves
 * and widths to tbl.ftab and call toHash. The selection callback tracks tbl.currow, may send a
 * row-position message, and ends or checks pending edits when the row changes.
 */
package alrevex;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

final class tabCombiListener implements 
KeyListener, TableColumnModelListener, ListSelectionListener{
	/**
	 * invok is set in keyPressed when the key should open an edit, and is cleared by keyTyped or
	 * keyReleased. noarrowkeys stays true unless the key was handled by the arrow-key switch as
	 * navigation.
	 */
	private boolean noarrowkeys,invok; 
	/**
	 * Holds the key-pressed event, or an isautoedit copy of it, until keyTyped passes it on. It is
	 * nulled once used.
	 */
	private KeyEvent kpe = null;
	/**
	 * Taken from the table at the start of keyPressed, and selcol is updated if the column
	 * changes. keyTyped later uses both as the cell to edit.
	 */
	private int selrow,selcol; 
	mercawareField field=null;
	mercawareTable tbl=null;
	/**
	 * Target for tbl.sb, computed as fvrow + tbl.repeats + jump. It is only acted on when it lies
	 * in 1..(maximum - visible amount).
	 */
	private int possiblesbvalue = 0;
	/**
	 * columnMoved sets this after it has mirrored a move to tbl.ftab. columnMarginChanged clears
	 * it before its own moveColumn and checks it afterwards, so ftab is not moved a second time if
	 * that move already reached columnMoved.
	 */
	private boolean ftabmoved = false;
	
	public tabCombiListener(mercawareField fi, mercawareTable ta){
		field = fi;
		tbl = ta;
	}
///////////////////   KeyListener Interface   ////////////////////////////////////////////////
	public void keyPressed(KeyEvent e) {
		mercawaredeb.traceln(3,"mercawareTable keyPressed __START"+
														" e:"+mercawareTypes.ketostr(e));
		int jump = 0;  
		boolean nocolsetting = true;
		boolean toconsume = false;
		// Per-key state is reset first so that values from an earlier key never reach keyTyped.
		selcol = -1; selrow = -1;
		kpe = null;
		invok = false; noarrowkeys = true;
		if ( field.frm == null || field.par == null || field.frm.dosyncer(e) ){
			mercawaredeb.traceln(3,"mercawareTable keyPressed DOSYNCER"); 
			return;
		}
		int code=e.getKeyCode(), mods=e.getModifiers();
		mercawaredeb.traceln(8,"mercawareTable keyPressed"+
			" codeMod="+field.frm.codeMod+" CTRL_MASK="+KeyEvent.CTRL_MASK);
		if ( e instanceof mercawareKeyEvent && 
			((mercawareKeyEvent)e).isautoedit ){
			mercawaredeb.traceln(3,"mercawareTable keyPressed"+
			" mercawareKeyEvent_&_VK_DOWN BREAK");
			return;
		}
		else{
			mercawaredeb.traceln(3,"mercawareTable keyPressed __OK"); 
		}
		selcol = tbl.getSelectedColumn();
		selrow = tbl.getSelectedRow();
		int newscol = -1, newsrow=selrow;
		int datastart = field.par.getDataStart();
		int rowcount = tbl.getRowCount();
		int colcount = tbl.getColumnCount();
		// Both values are derived from the table row through par. rowpos feeds setsrow and the Tab
		// wrap tests, and rownum is passed to the Enter handlers.
		int rownum = field.par.dataIndToNum(selrow);      
		int rowpos = field.par.dataIndToPos(selrow);
		if ( selrow >=0 ){ 
			field.setsrow(rowpos);
		}
		mercawaredeb.traceln(8,"mercawareTable keyPressed"+
								" selrow="+selrow+" rownum="+rownum+" rowpos="+rowpos+
								" datastart="+datastart);
		mercawaredeb.traceln(4,"mercawareTable keyPressed"+
				" par.getDataCount="+field.par.getDataCount()+", rowcount="+rowcount );
		newscol = selcol;
		mercawaredeb.traceln(3,"mercawareTable keyPressed"+
		" selcol="+selcol+" selrow="+selrow+" rowcount="+rowcount+" colcount="+colcount);
    	// Plain Tab asks getPossibleCol for mode 3. If that returns -1 and a next data row exists,
    	// the code takes the mode-1 column and turns the key into codeMod+VK_DOWN, so the codeMod
    	// switch below moves one row down. For example, rowpos 4 with 10 data rows wraps down,
    	// while rowpos 10 stays in the same column.
    	if ( code == KeyEvent.VK_TAB ){
    		mercawaredeb.traceln(3,"mercawareTable keyPressed TAB");
			if (selcol < 0){
				mercawaredeb.traceln(3,"mercawareTable keyPressed TAB selcol<0");
				newscol = -1;
    		}
    		else if (mods == 0){
    			mercawaredeb.traceln(3,"mercawareTable keyPressed TAB");
				newscol = tbl.getPossibleCol(selcol,3);
				mercawaredeb.traceln(3,"mercawareTable keyPressed TAB"+
								" selcol="+selcol+" newscol="+newscol);
				if ( newscol == -1 ){
					if ( (rowpos+1) > field.par.getDataCount()){
						mercawaredeb.traceln(3,"mercawareTable keyPressed VK_TAB"+
									" _1.1 LAST Row_&_Column");
						newscol = selcol;
					}
					else {
						mercawaredeb.traceln(3,"mercawareTable keyPressed VK_TAB"+
									" _1.2");
						newscol = tbl.getPossibleCol(selcol,1);
						mercawaredeb.traceln(3,"mercawareTable keyPressed VK_TAB"+
							" _1.2 set code=VK_DOWN");
						code = KeyEvent.VK_DOWN;
						mods = field.frm.codeMod;
					}
				}
			}
    		else if ((mods & KeyEvent.SHIFT_MASK) != 0){
    			mercawaredeb.traceln(3,"mercawareTable keyPressed SHIFT+TAB");
				newscol = tbl.getPossibleCol(selcol,2);
				mercawaredeb.traceln(3,"mercawareTable keyPressed"+
								" SHIFT+VK_TAB selcol="+selcol+" newscol="+newscol);
				if ( newscol == -1 ){
					if ( (rowpos-1) > 0 ){
						mercawaredeb.traceln(3,"mercawareTable keyPressed"+
						" SHIFT+VK_TAB _2.1 set newscol to last_solumn");
						newscol =  tbl.getPossibleCol(selcol,4);
						mercawaredeb.traceln(3,"mercawareTable keyPressed"+
							" SHIFT+VK_TAB _2.1 set code=VK_UP");
						code = KeyEvent.VK_UP;
						mods = field.frm.codeMod;
					}
					else {
						mercawaredeb.traceln(3,"mercawareTable keyPressed"+
							" SHIFT+VK_TAB do_nothing _2.2");
						newscol = tbl.getPossibleCol(selcol,1);
					}
				}
			}
		}
		// Applies whenever mods contains every bit of codeMod, including the codes rewritten by
		// Tab above. Up and down move newsrow one step, kept within 0..rowcount-1, and an empty
		// table gives -1.
		if ( (mods & field.frm.codeMod) == field.frm.codeMod ) {
   			mercawaredeb.traceln(3,"mercawareTable keyPressed mod==frm.codeMod");
			switch (code){
				case KeyEvent.VK_LEFT:
    				mercawaredeb.traceln(3,"mercawareTable keyPressed codeMod+VK_LEFT");
					newscol = getDistColumn(selcol,colcount,2,1);
					break;
				case KeyEvent.VK_RIGHT:
    				mercawaredeb.traceln(3,"mercawareTable keyPressed codeMod+RIGHT");
					newscol = getDistColumn(selcol,colcount,3,1);
					break;
				case KeyEvent.VK_UP:
				   	mercawaredeb.traceln(3,
						"mercawareTable keyPressed codeMod+VK_UP");
				   		if (rowcount==0) {
				   			mercawaredeb.traceln(3,
							"mercawareTable keyPressed codeMod+VK_UP _4.1 set newsrow=-1");
				   			newsrow = -1;
				   			break;
				   		}
				   		if (selrow>0) {
				   			mercawaredeb.traceln(3,
							"mercawareTable keyPressed codeMod+VK_UP _4.2 set newsrow--");
				   			newsrow--;
				   		}
				   	break;
				case KeyEvent.VK_DOWN:
					mercawaredeb.traceln(3,
						"mercawareTable keyPressed codeMod+VK_DOWN");
				   		if (rowcount==0) {
				   			mercawaredeb.traceln(3,
							"mercawareTable keyPressed codeMod+VK_DOWN _3.1 set newsrow=-1");
				   			newsrow = -1;
				   			break;
				   		}
				   		if ((selrow + 1) < rowcount) {
				   			mercawaredeb.traceln(3,
							"mercawareTable keyPressed codeMod+VK_DOWN _3.2 set newsrow++");
				   			newsrow++;
				   		}
				    break;
				default:
					mercawaredeb.traceln(3,"mercawareTable keyPressed"+
							" codeMod DEFAULT_CASE");
    			}
     		}
    		mercawaredeb.traceln(3,"mercawareTable keyPressed"+
    							" newscol="+newscol+" newsrow="+newsrow);
    		// codeMod+Enter opens the detail view and is always consumed. For plain Enter,
    		// tabReactionOnEnter decides whether the event is consumed. The arrow handling that
    		// follows runs only when tbl.sb exists.
    		if ((( mods & field.frm.codeMod) == field.frm.codeMod) && code == KeyEvent.VK_ENTER ){
				mercawaredeb.traceln(8,"mercawareTable keyPressed"+
				" _codeMod_&_VK_ENTER");
			tbl.goToDetailView(rownum, true, null);
			toconsume = true;
    		}
    		else if ( mods == 0 && code == KeyEvent.VK_ENTER ){
	    			mercawaredeb.traceln(5,"mercawareTable keyPressed"+
	    			" VK_ENTER");
    				toconsume = tbl.tabReactionOnEnter(rownum,true,null,null);
    		}
    		else if ( tbl.sb != null ){
				// fvrow and lvrow bound the sb range in data rows. For example, value 20 and
				// visible amount 10 give 20..29, which is compared with selrow + datastart.
				int fvrow = tbl.sb.getValue();
				int lvrow = fvrow + tbl.sb.getVisibleAmount() - 1;
				mercawaredeb.traceln(3,"mercawareTable keyPressed"+
						" selrow="+selrow+", rowpos="+rowpos+", "+field.par.datainfo()); 
				mercawaredeb.traceln(3,"mercawareTable keyPressed"+
								" tbl.sb.value="+field.sbinfo());
				mercawaredeb.traceln(4,"mercawareTable keyPressed"+
							" tbl.sb.value="+fvrow+" (Maximum-Extent)="+
							(tbl.sb.getMaximum()-tbl.sb.getVisibleAmount()));
				mercawaredeb.traceln(4,"mercawareTable keyPressed"+
										" fvrow="+fvrow+", lvrow="+lvrow);
				mercawaredeb.traceln(4,
										"mercawareTable keyPressed (selrow+datastart)="+(selrow+datastart));
				// Set to false before the switch. Every case that does not navigate sets it back
				// to true, which lets the edit logic below take the key.
				noarrowkeys = false;
				switch (code){
					// With a modifier, LEFT falls through into RIGHT, and RIGHT falls through into
					// default. Either way noarrowkeys becomes true and the column is unchanged.
					case KeyEvent.VK_LEFT:
						mercawaredeb.traceln(3,"mercawareTable keyPressed VK_LEFT");
						if ( mods == 0 ){
							newscol = getDistColumn(selcol,colcount,2,1);
							break;
						}
					case KeyEvent.VK_RIGHT:
    					mercawaredeb.traceln(3,"mercawareTable keyPressed VK_RIGHT");
    					if ( mods == 0 ){
							newscol = getDistColumn(selcol,colcount,3,1);
							break;
    					}
					default:
						noarrowkeys = true;
						break;  
				    // In tabautoedit mode, and while not editing, up and down are left to the
				    // auto-edit branch below. Otherwise, a move above fvrow only requests jump -1.
				    // For example, selrow 0 with datastart 20 gives 19 < 20.
				    case KeyEvent.VK_UP :
				    	mercawaredeb.traceln(3,"mercawareTable keyPressed keyPressed_UP");
				    	if ( field.frm.mpan.tabautoedit && ! field.par.isedit ){
			    			mercawaredeb.traceln(3,"mercawareTable keyPressed keyPressed_UP tabautoedit");
    						noarrowkeys = true;
					    	break;
				    	}
				    	else if(rowcount > 0) {
	    					mercawaredeb.traceln(3,"mercawareTable keyPressed keyPressed_UP _OK");
							// leaving the visible area scrolls instead of moving the selection
							if ((selrow + datastart - 1) < fvrow) {
		    					mercawaredeb.traceln(3,"mercawareTable keyPressed keyPressed_UP jump=>-1");
								jump=-1;
								break;
							}
							field.setsrow(rowpos-1);
							mercawaredeb.traceln(3,"mercawareTable keyPressed keyPressed_UP setsrow("+(rowpos-1)+")");
						 	if ( mods == 0){// ohne mod:		
						 		if (rowcount==0) {
						 			mercawaredeb.traceln(3,"mercawareTable keyPressed_UP"+
										" _4.1 set newsrow=-1");
						 			newsrow = -1;
						 			break;
						 		}
						 		if (selrow>0) {
						 			mercawaredeb.traceln(3,"mercawareTable keyPressed_UP"+
										" _4.2 set newsrow--");
						 			newsrow--;
						 		}	   		
						 	}
					   }
					break;
				    case KeyEvent.VK_DOWN :
					mercawaredeb.traceln(3,"mercawareTable keyPressed keyPressed_DOWN"+
					" rowcount="+rowcount);
					if ( field.frm.mpan.tabautoedit && ! field.par.isedit ){
		    			mercawaredeb.traceln(3,"mercawareTable keyPressed keyPressed_DOWN tabautoedit");
						noarrowkeys = true;
				    	break;
			    	}
			    	else if(rowcount > 0) {
						// Example: with datastart 20, selrow 9 and lvrow 29, the test 9+20+1 = 30
						// > 29 scrolls instead of moving the selection.
						if ((selrow + datastart + 1) > lvrow) {
			    			mercawaredeb.traceln(3,"mercawareTable keyPressed keyPressed_DOWN jump=>1");
							jump=1; 
							break;
					    	}
						mercawaredeb.traceln(3,"mercawareTable keyPressed keyPressed_DOWN setsrow("+
								Math.min(rowpos + 1,field.par.getDataCount())+")");
						// The new srow is clamped to getDataCount. With rowpos 10 and 10 data rows
						// it stays at 10.
						field.setsrow(Math.min(rowpos + 1,field.par.getDataCount()));
					  	if ( mods == 0){// ohne mod:		
   						    if (rowcount==0) {
   								mercawaredeb.traceln(3,"mercawareTable keyPressed_DOWN"+
   									" _3.1 set newsrow=-1");
   						    	newsrow = -1;
   						    	break;
   						    }
   						    if ((selrow + 1) < rowcount) {
   								mercawaredeb.traceln(3,"mercawareTable keyPressed_DOWN"+
   									" _3.2 set newsrow++");
   						    	newsrow++;
   						    }
        				}
					}
	       		break;
			}///END_SWITCH
			// Any jump consumes the key, even when the bound test below fails and nothing scrolls.
			if ( jump != 0 ){
				field.setjs(true);
    			mercawaredeb.traceln(4,"mercawareTable keyPressed"+
    				" setRowSelectionInterval("+selrow+") jump="+jump);
 				mercawaredeb.traceln(4,"mercawareTable keyPressed"+
								" MAY_BE tbl.sb.setValue="+Math.max(1,Math.min(fvrow+jump,
								tbl.sb.getMaximum()-tbl.sb.getVisibleAmount())));
				// tbl.repeats is included so that key repeats arriving while sbtimer runs build on
				// the steps already queued. For example, fvrow 20 with repeats 2 and jump 1 gives
				// 23.
				possiblesbvalue = fvrow+tbl.repeats+jump;
				if ( possiblesbvalue >= 1 &&
						possiblesbvalue <= tbl.sb.getMaximum()-tbl.sb.getVisibleAmount() ){
					// A running timer is restarted and collects one more step in repeats. When the
					// timer is idle, an isautoedit event only seeds repeats, while a plain event
					// sets sb at once to fvrow+jump, clamped to 1..(maximum - visible amount),
					// before the timer starts.
					if ( tbl.sbtimer.isRunning() ){
						if ( field.frm != null ){
							field.frm.setcursortype(3);
						}
						tbl.repeats +=jump;
						tbl.sbtimer.restart();
						mercawaredeb.traceln(3,"mercawareTable keyPressed"+
										" TIMER restart repeats("+tbl.repeats+")");
					}
					else{
						if ( e instanceof mercawareKeyEvent ){
							tbl.repeats = jump;
							mercawaredeb.traceln(3,"mercawareTable keyPressed"+
							" TIMER start mercawareKeyEvent repeats="+tbl.repeats);
						}
						else{
							mercawaredeb.traceln(3,"mercawareTable keyPressed"+
										" TIMER start SETVALUE");
							tbl.sb.setValue(Math.max(1,Math.min(fvrow+jump,tbl.sb.getMaximum()
																	-tbl.sb.getVisibleAmount())));
						}
						tbl.sbtimer.start();
					}
				}
				else {
					mercawaredeb.traceln(3,"mercawareTable keyPressed"+
										" NO_TIMER min/max-overstep possiblesbvalue="+possiblesbvalue);
				}
				toconsume = true;
    		}
    		else {
    			mercawaredeb.traceln(8,"mercawareTable keyPressed"+
    			" NO_JUMP (sb!=null)="+(tbl.sb != null));
    		}
    	}
    	// The column is applied only when it is a real change. nocolsetting is read only by the
    	// trace.
    	if ( newscol != -1 && newscol != selcol ){
    		mercawaredeb.traceln(3,"mercawareTable keyPressed"+
    								" set new ColumnSelectedinterval("+newscol+")");
			tbl.setColumnSelectionInterval(newscol,newscol);
			selcol = newscol;
			nocolsetting = false;
    	}
    	// A changed row is applied and the key consumed, so the table does not move the selection
    	// a second time.
    	if ( newsrow != -1 && newsrow != selrow) {
    		mercawaredeb.traceln(3,"mercawareTable keyPressed"+
    							" set new RowSelectedinterval("+newsrow+")");
			tbl.setRowSelectionInterval(newsrow,newsrow);
			toconsume = true;
    	}
    	mercawaredeb.traceln(3,
				"mercawareTable keyPressed nocolsetting="+nocolsetting
				+" src: "+mercawaredeb.clname(e.getSource()));
    	mercawaredeb.traceln(3,"mercawareTable keyPressed "+
		"tabautoedit="+field.frm.mpan.tabautoedit);
    	if ( toconsume ){
    		e.consume();
    		mercawaredeb.traceln(3,"mercawareTable keyPressed __CONSUMED");
    	}
    	else {
    		mercawaredeb.traceln(3,"mercawareTable keyPressed noarrowkeys="+
					noarrowkeys);
    		char kch = e.getKeyChar();
    		// Auto-edit starts only when not editing, on a key not claimed as navigation, not Tab,
    		// and carrying a character or being up/down. The modifier test is exact, so Ctrl or
    		// Alt alone block it while Ctrl+Shift does not. Plain up/down are wrapped as
    		// isautoedit copies before being added to field.frm.eq.
    		if ( field.frm.mpan.tabautoedit ){
    			mercawaredeb.traceln(3,"mercawareTable keyPressed tabautoedit"+
				" isedit="+field.par.isedit);
	    		if ( ! field.par.isedit && noarrowkeys
	    				&& mods != KeyEvent.CTRL_MASK 
	    				&& mods != KeyEvent.ALT_MASK
	    				&& (kch != KeyEvent.CHAR_UNDEFINED  
				    			|| code == KeyEvent.VK_DOWN
							    || code == KeyEvent.VK_UP) 
						   		&& code != KeyEvent.VK_TAB ){
	    			mercawaredeb.traceln(3,"mercawareTable keyPressed"+
					" tabautoedit _start__EDIT_MOD");
					invok=true;
					kpe = e;
					if ( mods == 0 && (code == KeyEvent.VK_DOWN || code == KeyEvent.VK_UP) ){
						kpe = new mercawareKeyEvent((KeyEvent)e,true);
					}
					field.frm.eq.add(kpe);
					tbl.shiftEditMod(e);
					e.consume();
				}
    		}
    		else if ( noarrowkeys && mods == 0 ){
    			mercawaredeb.traceln(4,"mercawareTable keyPressed"+
    							" __EDIT_MOD char["+e.getKeyChar()+"]");
    			if ( ! field.par.isedit && kch == KeyEvent.VK_SPACE ){
	    			mercawaredeb.traceln(4,"mercawareTable keyPressed"+
	    							" __EDIT_MOD char["+"Space"+"]");
    				e.consume();
    				return;
    			}
    			else if ( ! field.par.isedit || kch ==KeyEvent.CHAR_UNDEFINED ){
    				mercawaredeb.traceln(4,"mercawareTable keyPressed"+
    								" EDIT_MOD noedit");
    				return;
    			}
	    		mercawaredeb.traceln(4,"mercawareTable keyPressed"+
				" __EDIT_MOD selrow="+selrow+"; selcol="+selcol+";");
				// An edit is only prepared when a cell is selected. keyTyped then opens it at
				// selrow/selcol.
				if ( selrow != -1 && selcol != -1 ){
					mercawaredeb.traceln(4,"mercawareTable keyPressed"+
						" _start__EDIT_MOD");
					invok=true;
					kpe = e;
					e.consume();
				}
    		}
    	}
    	// This can be -1, for example after Tab with no selected column, or the unchanged selcol.
    	field.par.selcolumn = newscol;
	}
	/**
	 * Completes the edit prepared by keyPressed. In tabautoedit mode the typed event is queued on
	 * field.frm.eq after the pressed one. Otherwise, plain Space focuses the selected cell when
	 * editing, or calls shiftEditMod when not editing. Any other prepared key calls editCellAt and
	 * then hands both events to tklRunnable through invokeLater, which runs it after the current
	 * event has been processed.
	 */
	public void keyTyped(KeyEvent e) {
		mercawaredeb.traceln(3,"mercawareTable keyTyped invok="+invok+
				", e: "+ e.paramString());
		if (  field == null || field.frm == null || field.par == null || field.frm.dosyncer(e)){
		    	mercawaredeb.traceln(3,"mercawareTable keyTyped DOSYNCER");
				return;
		}
    	mercawaredeb.traceln(3,"mercawareTable keyTyped kpe="+(kpe != null));
		if ( field.frm.mpan.tabautoedit ){
	    	mercawaredeb.traceln(3,"mercawareTable keyTyped tabautoedit=TRUE");
			if ( ! field.par.isedit && invok ){
		    	mercawaredeb.traceln(3,"mercawareTable keyTyped kpe="+(kpe != null));
				invok = false;
		    	mercawaredeb.traceln(3,"mercawareTable keyTyped tabautoedit ("+
								selrow+","+selcol+")");
				field.frm.eq.add(e);
				kpe = null;
				e.consume();
			}
		}
		else {
	    	mercawaredeb.traceln(3,"mercawareTable keyTyped default");
		
			if ( e.getKeyChar() == KeyEvent.VK_SPACE && e.getModifiers() == 0 ){
				if ( field.par.isedit ){
					mercawaredeb.traceln(4,"mercawareTable keyTyped"+
											" char["+"Space"+"] isedit");
					int row = tbl.getSelectedRow();
					int col = tbl.getSelectedColumn();
					if ( row >= 0 && col >= 0 ){
						mercawaredeb.traceln(4,"mercawareTable keyTyped"+
											" char["+"Space"+"] isedit editCellAt("+row+","+col+")");
						tbl.setFocusedCell(row,col,false);
					}
				}
				else {
					mercawaredeb.traceln(4,"mercawareTable keyTyped"+
											" char["+"Space"+"] no_edit shiftEditMod");
					tbl.shiftEditMod(e);
				}
				e.consume();
			}
			else if ( invok ){
		    	mercawaredeb.traceln(4,"mercawareTable keyTyped invok==TRUE");
				invok=false;
				mercawaredeb.traceln(4,"mercawareTable keyTyped"+
									" CALL editCellAt("+selrow+","+selcol+")");
				tbl.editCellAt(selrow,selcol,e);
				mercawaredeb.traceln(4,
									"mercawareTable keyTyped invoke tklRunnable");
				// The array keeps the reference to kpe, so clearing the field afterwards does not
				// affect the runnable.
				SwingUtilities.invokeLater(new tklRunnable(tbl,new KeyEvent[] {e, kpe})); 
				kpe = null;
				e.consume();
			}
		}
	}
	/**
	 * Keys such as arrows produce no keyTyped, so in tabautoedit mode their release is consumed
	 * here and invok is cleared.
	 */
	public void keyReleased(KeyEvent e) {
		if ( invok && field != null && field.frm != null
		&& field.frm.mpan.tabautoedit ){
			e.consume();
			invok = false;
		}
	}
////////////////// END KeyListener Interface   ////////////////////////////////////////////////
	private int getDistColumn(int selcol, int colcount, int normdist, int defdist){
		mercawaredeb.traceln(9, "getDistColumn __START(selcol="+selcol+
										" colcount="+colcount+" normdist="+normdist+
										" defdist="+defdist+")");
		int newscol=-1;
		if (selcol >= 0){
			newscol =tbl.getPossibleCol(selcol,normdist);
			mercawaredeb.traceln(9, "getDistColumn"+
				" selcol=OK newscol="+newscol);
		}
		else if ( colcount > 0 ){
			newscol =tbl.getPossibleCol(selcol,defdist);
			mercawaredeb.traceln(9, "getDistColumn"+
			" colcount>0 newscol="+newscol);
		}
		return newscol;
	}
////////////////// TableColumnModelListener Interface   ////////////////////////////////////////////////
	int oldw = 0;
	public void columnAdded(TableColumnModelEvent e) {
	}
	public void columnRemoved(TableColumnModelEvent e) {
	}
	/**
	 * Events with equal indices change nothing. Only real moves are saved through toHash and
	 * mirrored to tbl.ftab.
	 */
	public void columnMoved(TableColumnModelEvent e) {
    	mercawaredeb.traceln(9,"TableColumnModelListener"+
			" columnMoved ShouldSavingi"+" getFromIndex="+e.getFromIndex()+
														" getToIndex="+e.getToIndex());
		if (e.getFromIndex() != e.getToIndex()){
			tbl.toHash();
			if (tbl.ftab  != null){ 
		    	mercawaredeb.traceln(9,
		    		"TableColumnModelListener columnMoved"+
	    			" tbl.ftab.moveColumn("+e.getFromIndex()+","+e.getToIndex()+")");
	    		tbl.ftab.moveColumn(e.getFromIndex(), e.getToIndex());
	    		ftabmoved = true;
			}
		}
	}
	/**
	 * Reacts only while the header reports a column being resized by the user. The width is copied
	 * to the tbl.ftab column at the view index that matches tc's model index there.
	 */
	public void columnMarginChanged(ChangeEvent e) {
    	mercawaredeb.traceln(7,
    		"TableColumnModelListener columnMarginChanged __START");
		JTableHeader th = tbl.getTableHeader();
		TableColumn tc = th.getResizingColumn();
		TableColumn fc=null;
		if (tc == null) {
			mercawaredeb.traceln(9,
				"TableColumnModelListener columnMarginChanged EXIT tc==NULL");
	    	return;
		}
		if (tbl.ftab  != null){
				int cind = 0 ;
				int cwidth = 0;
				cwidth = tc.getWidth();
				cind = tc.getModelIndex();
				cind =tbl.ftab.convertColumnIndexToView(cind);
				TableColumnModel fcm = tbl.ftab.getColumnModel();
				fc = fcm.getColumn(cind);
				fc.setPreferredWidth(cwidth);
		}
		tbl.toHash();
		int cind = 0 ;
		int columncount = 0;
		Rectangle colrec = null;
		mercawaredeb.traceln(9,
		"TableColumnModelListener columnMarginChanged tc.getWidth="+tc.getWidth()+", oldw="+oldw);
		// a column shrunk to almost nothing is moved to the end
		if ( tc.getWidth() <= 10 && tc.getWidth() != oldw){
			columncount = tbl.getColumnCount();
			mercawaredeb.traceln(9,
				"TableColumnModelListener columnMarginChanged columncount="+columncount);
			if ( columncount != 0 ){
				cind = tc.getModelIndex();
		    	mercawaredeb.traceln(9,
	    			"TableColumnModelListener columnMarginChanged tc.ModelIndex="+cind);
				cind = tbl.convertColumnIndexToView(cind);
		    	mercawaredeb.traceln(9,"TableColumnModelListener "+
		    		"columnMarginChanged tc.ViewIndex="+cind);
				ftabmoved = false;
				tbl.moveColumn(cind,columncount-1); 
		    	mercawaredeb.traceln(9,
		    		"TableColumnModelListener setColumnSelectionInterval("+cind+")");
				tbl.setColumnSelectionInterval(cind,cind);
				// ftab is moved here only if the table's own move did not already mirror it
				// through columnMoved.
				if ( tbl.ftab  != null && ! ftabmoved){
					tbl.ftab.moveColumn(cind,columncount-1);
				}
				if ( cind > 0 ){
			    	mercawaredeb.traceln(9,"TableColumnModelListener "+
			    	"columnMarginChanged Dispatch_MouseEvetns");
					colrec = tbl.getCellRect(-1, cind-1, true);
			   		mercawaredeb.traceln(9, 
			   			"TableColumnModelListener columnMarginChanged colrec:"+colrec);
				}
			}
		}
    	mercawaredeb.traceln(9,
    	"TableColumnModelListener columnMarginChanged tc.Width="+tc.getWidth()+", oldw="+oldw);
		// Recorded after every resize step, so the shrink test compares against the width from the
		// previous call.
		oldw = tc.getWidth();
    	mercawaredeb.traceln(9,
    		"TableColumnModelListener columnMarginChanged _________END\n");
	}
	public void columnSelectionChanged(ListSelectionEvent e) {
    	mercawaredeb.traceln(9,
    		"TableColumnModelListener columnSelectionChanged fiInd=: "+
    		e.getFirstIndex()+", laInd="+e.getLastIndex()+
    		", IsAdj="+e.getValueIsAdjusting());
	}
////////////////// END TableColumnModelListener Interface   ////////////////////////////////////////////////
	private void sendsubmaskpos(ListSelectionEvent e, int oldcurrow){
		if (  field == null || field.par == null || field.par.place == null ){
			return;
		}
		if ( field.par.ftype != 37 ){
			return;
		}
		if ( (field.par.tabtype & 0x20) != 0 ){
			return;
		}
		if ( field.par.place.focusedObj == null ){
			mercawaredeb.traceln(3, "valuechanged: skip no focus");
			return;
		}
		if ( field.par.submpos > 0 && tbl.currow >= 0
				  && tbl.currow != oldcurrow ){
			int drow = field.par.dataIndToNum(tbl.currow);
			mercawaredeb.traceln(3,
				"valueChanged: send: "+drow);
			byte[] data = field.frm.apl.ecom.createMsg(field.frm,field.par,"",
				-1,26,drow,null,field.par.place);
			field.frm.apl.ecom.sndmsg(field.frm,data,26,0,0);
		}
		else {
			return;
		}
	}
	/**
	 * currow is updated before any other step so that sendsubmaskpos can compare it with the old
	 * value. An empty selection restores the old currow, which means currow always keeps the last
	 * valid row.
	 */
	public void valueChanged(ListSelectionEvent e) {
		int fi = e.getFirstIndex();
		int li = e.getLastIndex();
		mercawaredeb.traceln(5,"LSListener __START"+ 
							"(fi="+fi+", li="+li+", IsAdjust="+
							e.getValueIsAdjusting()+")"+
							" table.isValid="+tbl.isValid()+", sb.isValid="+
							(tbl.sb!=null?(""+tbl.sb.isValid()):"NULL"));
		int oldcurrow = tbl.currow;
		tbl.currow=tbl.getSelectedRow();
		mercawaredeb.traceln(3,"LSListener currow="+tbl.currow+
						", oldcurrow="+oldcurrow);
		sendsubmaskpos(e, oldcurrow);
		if ( tbl.currow < 0 ){
			mercawaredeb.traceln(5,"LSListener BREAK (currow<0)");
			tbl.currow=oldcurrow;
			return;
		}
		// The tooltip is refreshed once the selection has settled, not during adjusting events.
		if ( field != null && ! e.getValueIsAdjusting() ){
			tbl.setNewToolTipText();
		}
		// Edits are only closed or checked for range events or the first selection, and only when
		// the row actually changed. When modline is at least 1 and currow still matches the
		// field's srow, the pending edit is left alone. The save check runs only if dosyncer does
		// not take the check event.
		if ((fi != li) || oldcurrow < 0){
			mercawaredeb.traceln(5,
    			"LSListener (fi!=li) or (oldcurrow<0)");
			if ( tbl.currow == oldcurrow ) {
				mercawaredeb.traceln(5,"LSListener RETURN currow==oldcurrow");
				return;
			}
			mercawaredeb.traceln(5,"LSListener modline="+tbl.modline+
				", currow="+tbl.currow+", srow="+field.getsrow()
				+", dataNumToInd("+field.getsrow()+")="+field.par.dataNumToInd(field.getsrow())  );
			if (tbl.modline < 1 || tbl.currow != field.par.dataNumToInd(field.getsrow())){
				if ( tbl.isEditing() ){
					mercawaredeb.traceln(5,
								"LSListener CALL stopCellEditing");
					tbl.getCellEditor().stopCellEditing();
				}
				if ( tbl.anythingForSave() &&
						! field.frm.dosyncer(new mercawareCheckEditEvent(field,true))
						){
					mercawaredeb.traceln(5,
								"LSListener CALL CHECKEDITSAVED");
					tbl.checkEditSaved(false);
				}
				else {
					mercawaredeb.traceln(5,
					"LSListener CHECKEDITSAVED not invoked");
				}
			}
		}
		mercawaredeb.traceln(5,
				"mercawareTable LSListener __END");
	}
}
