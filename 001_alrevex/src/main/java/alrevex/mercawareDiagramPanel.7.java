package alrevex;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Calendar;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * Diagram panel (a time bar diagram)
 */
public class mercawareDiagramPanel extends mercawareTimePanel {

	/**
	 *  Def value:  true => no second in calendar stamp
	 */
	boolean nosec = true;

	/**
	 *  Def value:  true => no milli second in calendar stamp
	 */
	boolean nomilsec = true;
	

	/**
	 *  Rows of the diagram
	 */
	DiagrammRows rows = null;

	/**
	 *  JPanel with diagram bars
	 */
	class BarsPanel extends JPanel {

		/**
		 *  Parent diagram panel
		 */
		mercawareDiagramPanel dpn = null;

		int y;
		int x;

		/**
		 *  Combined mouse listener (press, release, drag and move) at the bar panel.
		 */
		class bpCombiListener extends mercawareTimePanelCombiListener 
																implements MouseMotionListener {

			/**
			 *  Local parent BarsPanel.
			 */
			BarsPanel lbpn = null;

			/**
			 *  Moved bar.
			 */
			Bar cbar = null;

			/**  
			 *  Old row number (when we move a bar over a row, the old row is remembered,
			 *  to prevent a repeated move on the same row).
			 */
			int oldrow = -1;

			/**
			 *  Constructor with parent BarsPanel as parameter.
			 *
			 *@param  p  Parent BarsPanel.
			 */
			public bpCombiListener(BarsPanel p){
				lbpn = p;
				// The constructor needs p.dpn to be set already. It takes its frame from the
				// diagram panel.
				frm = lbpn.dpn.frm;
			}

			/**
			 *  Press mouse button: remember calendar start and end of the bar, reset variables,
			 *  save the mouse position in stpoint and the calendar at that position in drgstart.
			 *  Then decide from the position within the bar whether it is moved or resized.
			 *  If the press is not accepted, the action stays mercawareconst.ACT_EMPTY = 0.
			 *
			 *@param  e  Mouse event.
			 */
			@Override
			public void mousePressed(MouseEvent e) {
				// Width in pixels of the resize zone at each end of a bar.
				final int ECED = 4;
				int DRW = ECED;
				Point p = null;
				Component src = (Component )e.getSource();
				Dimension bdim = null;
				Bar tmpbar = null;

				mercawaredeb.traceln(3,("bpCombiListener Pressed src:"+
											mercawaredeb.clname(src)));
				if (!(src instanceof Bar)) {
					cbar = 	(Bar )((JComponent )src).getParent();
				}
				else {
					cbar = (Bar )src;
				}

				parent = cbar.getParent();
				// A press is accepted only when the field is in edit mode, access bit 2 is set, it
				// is a single click and button 1 is down. Otherwise cbar stays null, so dragging
				// and releasing do nothing.
				if ( ( lbpn == null)
					|| ( lbpn.dpn == null)
					|| ( lbpn.dpn.field == null)
					|| ( lbpn.dpn.field.par == null)
					|| ( ! lbpn.dpn.field.par.isedit)
					|| ( ( lbpn.dpn.field.par.faccess & 2) == 0)
					|| ( e.getClickCount() != 1)
					|| (( e.getModifiers() & InputEvent.BUTTON1_MASK) == 0)
					|| ( ( cbar != null) && ( parent == null)) ) {
					cbar = null;
					parent = null;
					return;
				}

				// orgst and orget keep the bar's times at press time. Every drag step adds the
				// total offset since the press to these copies, so rounding never builds up over
				// many steps.
				cbar.orgst = (Calendar )cbar.starttime.clone();
				cbar.orget = (Calendar )cbar.endtime.clone();

				if (cbar == null)  {
					stpoint = null;
					action = mercawareconst.ACT_EMPTY;
					mercawaredeb.traceln(3,"bpCombiListener Pressed bp_is_NULL");
					return;
				}

				action = mercawareconst.ACT_EMPTY;

				// Re-adding the bar at index 0 puts it first in the parent's z-order, so Swing
				// paints it above any bars it overlaps while it is dragged.
				parent.remove(cbar);
				parent.add(cbar, 0);

				// stpoint and drgstart use the parent's coordinates. mouseDragged converts to the
				// same parent, so the two calendars can be compared.
				stpoint = SwingUtilities.convertPoint(src, e.getPoint(), parent);
				drgstart = lbpn.dpn.locationToCalendar(stpoint.x);
		
				mercawaredeb.traceln(3, ("bpCombiListener Pressed drgstart:"+
												 mercawareTypes.caltostr( drgstart)));
				mercawaredeb.traceln(3, "bpCombiListener Pressed stpoint:"+stpoint);
				mercawaredeb.traceln(3, "bpCombiListener Pressed e.point:"+e.getPoint());

				p = SwingUtilities.convertPoint(src, e.getPoint(), cbar);
				bdim = cbar.getSize();

				DRW = ECED;
				
				mercawaredeb.traceln(3, "bpCombiListener Pressed org_hrw="+DRW);
				mercawaredeb.traceln(3, "bpCombiListener Pressed (converted)p:"+p);
				mercawaredeb.traceln(3, "bpCombiListener Pressed bdim:"+bdim);

				// Narrow bars get a smaller edge zone so that a middle part is left. Width 9 gives
				// DRW 3, and width 2 gives max(1, 0) = 1.
				if (bdim.width < 3 * ECED) {
					DRW = Math.max(1,  bdim.width / 3);
				}
				
				mercawaredeb.traceln(3, "bpCombiListener Pressed last_hrw="+DRW);
				
				// This move action is overwritten by the edge checks below. Only mouseMoved treats
				// such bars as move-only.
				if ( ( cbar.iswvor) || ( bdim.width <= 3*DRW) ) {
					mercawaredeb.traceln(3, "bpCombiListener Pressed MOVE (hrw<=mercawareconst.DRW)");
					action = 1;

				}

				// A press within DRW px of the left edge resizes the start (16). Near the right
				// edge it resizes the end (2). Anywhere else it moves the whole bar (1).
				if ( ( p.x >= 0) && ( p.x <= DRW) ) {
					mercawaredeb.traceln(3, "bpCombiListener Pressed WRESIZE");
					action = 16;
				}
				else if ( ( p.x >= bdim.width - DRW) && ( p.x <= bdim.width) ) {
					mercawaredeb.traceln(3, "bpCombiListener Pressed ERESIZE");
					action = 2;
				}
				else {
					mercawaredeb.traceln(3, "bpCombiListener Pressed MOVE default");
					action = 1;
				}
				mercawaredeb.traceln(3, "bpCombiListener Pressed acton="+
												acttostr(action));

			}

			/**
			 *  Released mouse button: 			
			 *  Save the changes of the dragged bar, on failure reload the diagram data.
			 *  Reset variables and action.
			 *
			 *@param  e  Mouse event.
			 */
			@Override
			public void mouseReleased(MouseEvent e) {
				  mercawaredeb.traceln(4, "bpCombiListener mouseReleased __START");

				setcursor( Cursor.DEFAULT_CURSOR);

				  
				// Changes are saved only when a press was accepted. If saving fails,
				// setData(false) reloads the diagram and drops the dragged state.
				if  ( ( cbar  != null)  && ( ! lbpn.saveChanges(cbar) ) ) {
					  mercawaredeb.traceln(4, "bpCombiListener mouseReleased ERROR setData(false)");
					lbpn.dpn.setData(false);
				}
				action = mercawareconst.ACT_EMPTY;
				// The snapshots are cleared so the next press takes fresh ones.
				if ( cbar != null) {
					cbar.orgst = null;
					cbar.orget = null;
				}

				// All drag state is reset so the next press starts clean, including the row and
				// the jump positions.
				cbar = null;
				stpoint = null;
				oldcal = null;
				drgstart = null;
				parent = null;
				oldrow = -1;
				lastdpoi = null;
				lastbpoi = null;
			}

			/**
			 *  Drag mouse while holding down a button: resize bar or move bar.
			 *  The dragged bar is stored in "cbar", the action was set in mousePressed.
			 *  First we calculate the calendar value at the drag position.
			 *
			 *  Calculate the dif in ms from the start of this drag action and now. That 
			 *  dif is added to the start and/or end calendar of the dragged bar and rounded.
			 *  Save the new calendar (ccal) in oldcal.
			 *
			 *@param  e  Mouse event.
			 */
			@Override
			public void mouseDragged(MouseEvent e) {
				int crow = 0, xjump = 0, yjump = 0;
				Calendar ccal = null, newsc = null, newec = null;
				Rectangle oldcbpoi = null, newcbpoi = null;
				Rectangle scrollrec = null;
				JPanel scrollp = null;
				Component src = (Component )e.getSource();
				Point dp, bpoi, dpoi;
				Dimension cbdim;
				Point cbpoi;
				JViewport bview,dview;
				Rectangle drec,brec;

				dp = e.getPoint();
				
				mercawaredeb.traceln(4, "bpCombiListener Dragged __START");

				if (action == mercawareconst.ACT_EMPTY) {
					mercawaredeb.traceln(3, "bpCombiListener Dragged FAILED"+
											" action==mercawareconst.ACT_EMPTY");
					return;
				}

				if ( cbar == null) {
					mercawaredeb.traceln(3, "bpCombiListener Dragged FAILED cbar==NULL");
					return;
				}

				oldcbpoi = cbar.getBounds();
				mercawaredeb.traceln(3, "bpCombiListener Dragged event.point:"+dp);
				mercawaredeb.traceln(3, "bpCombiListener Dragged    lastdpoi:"
											+lastdpoi);
				mercawaredeb.traceln(3, "bpCombiListener Dragged    lastbpoi:"
											+lastbpoi);

				// Both casts need the bars panel and the diagram panel to be direct children of a
				// JViewport.
				bview = (JViewport )lbpn.getParent();				
				dview = (JViewport )lbpn.dpn.getParent();

				drec = dview.getViewRect();
				brec = bview.getViewRect();
				
				dpoi = SwingUtilities.convertPoint(src, dp, lbpn.dpn);
				bpoi = SwingUtilities.convertPoint(src, dp, lbpn);
				cbdim  = cbar.getSize();
				cbpoi = SwingUtilities.convertPoint(src, dp, cbar);

				mercawaredeb.traceln(3, "bpCombiListener Dragged cbpoi:"+cbpoi);
				mercawaredeb.traceln(3, "bpCombiListener Dragged cbdim:"+cbdim);

				xjump = yjump = 0;

				// The vertical jump is tested on the bars panel first, then on the diagram panel.
				// scrollp and scrollrec record which one scrolls.
				yjump = getJump(  false, bpoi, cbpoi, lastbpoi, cbdim, brec, lbpn);
				if ( yjump != 0) {
					mercawaredeb.traceln(3, "bpCombiListener Dragged"
											+" yjump from lbpn yjump="+yjump);
					scrollp = lbpn;
					scrollrec = brec.getBounds();
				}
				else {
					yjump = getJump(  false, dpoi, cbpoi, lastdpoi, cbdim, drec, lbpn.dpn);
					if ( yjump != 0) {
						mercawaredeb.traceln(3, "bpCombiListener Dragged"
												+" yjump from lbpn.dpn yjump="+yjump);
						scrollp = lbpn.dpn;
						scrollrec = drec.getBounds();
					}
				}
				
				// When both jumps are nonzero, the panel chosen for the x jump replaces the one
				// chosen for y.
				xjump = getJump(  true, bpoi, cbpoi, lastbpoi, cbdim, brec, lbpn);
				if ( xjump != 0) {
					mercawaredeb.traceln(3, "bpCombiListener Dragged"
												+" xjump from lbpn xjump="+xjump);
					scrollp = lbpn;
					scrollrec = brec.getBounds();

				}
				else {
					xjump = getJump(  true, dpoi, cbpoi, lastdpoi, cbdim, drec, lbpn.dpn);
					if ( xjump != 0) {
						mercawaredeb.traceln(3, "bpCombiListener Dragged"
												+" xjump from lbpn.dpn xjump="+xjump);
						scrollp = lbpn.dpn;
						scrollrec = drec.getBounds();
					}
				}

				mercawaredeb.traceln(3, "bpCombiListener Dragged xjump="+xjump+" yjump="+yjump);

				// These positions feed the next getJump call as the previous pointer location.
				lastdpoi = dpoi.getLocation();
				lastbpoi = bpoi.getLocation();
				
				
				// The calendar and the row are taken in the parent's coordinates, as stpoint was
				// at the press.
				dp = SwingUtilities.convertPoint(src, dp, parent);

				mercawaredeb.traceln(5, "bpCombiListener Dragged (org)dp: "+dp);
				ccal = lbpn.dpn.locationToCalendar(dp.x);
				mercawaredeb.traceln(5, "bpCombiListener Dragged (new)dp: "+dp);

				if ( action == 1) {
					crow = lbpn.dpn.rows.postorow(dp.y);
					mercawaredeb.traceln(5, "bpCombiListener Dragged crow="+crow);
				}

				// The first drag event always lands in the else branch, because oldcal is still
				// null. It only records the calendar, so no bar changes until the pointer reaches
				// a new time or row.
				if ( ( oldcal != null) && ( ! oldcal.equals(ccal) ) ) {
					// Times before stacal, or at or after endcal, are outside the diagram. The bar
					// stays put and only the view scrolls. The end bound is exclusive.
					if ( ( ccal.before( lbpn.dpn.stacal)) ||
						 ( ccal.after(  lbpn.dpn.endcal)) ||
						 ( ccal.equals(  lbpn.dpn.endcal)) ) {
						mercawaredeb.traceln(5, "bpCombiListener Dragged RETURN stacal:"+
								mercawareTypes.caltostr( lbpn.dpn.stacal));
						mercawaredeb.traceln(5, "bpCombiListener Dragged RETURN  out_cal:"+
								mercawareTypes.caltostr( ccal));
						mercawaredeb.traceln(5, "bpCombiListener Dragged RETURN   endcal:"+
								mercawareTypes.caltostr( lbpn.dpn.endcal));
						scroll( scrollrec, scrollp, xjump, yjump, e, null, newcbpoi, false);
						return;
					}
				}
				else {
					oldcal = (Calendar )ccal.clone();
					mercawaredeb.traceln(5, "bpCombiListener Dragged RETURN same_cal:"+
							mercawareTypes.caltostr( ccal));
					if (action != 1) { 
						return;
					} 
					// A move with an unchanged calendar goes on only when the row changed. oldrow
					// < 0 means no row has been seen yet, so the current row is taken as the start
					// row.
					if ( ( oldrow < 0) || ( crow == oldrow) ) {
						mercawaredeb.traceln(5, "bpCombiListener Dragged RETURN same_row oldrow="+oldrow);
						oldrow = crow;
						scroll( scrollrec, scrollp, xjump, yjump, e, null, newcbpoi, false);
						return;
					}
				}

				oldcal = (Calendar )ccal.clone();
				mercawaredeb.traceln(5,"bpCombiListener Dragged ccal:"+
						mercawareTypes.caltostr( ccal));
				mercawaredeb.traceln(5,"bpCombiListener Dragged action: "+
						acttostr( action));
  		
                // The offset is measured from the calendar under the press point, not from the
                // last drag event.
                long msdiff = ccal.getTimeInMillis()-drgstart.getTimeInMillis();

				
				mercawaredeb.traceln(5,"bpCombiListener Dragged MOVE msdiff="+msdiff);

				if ( action == 1) {
					oldrow = crow;
					mercawaredeb.traceln(5, "bpCombiListener Dragged MOVE orgst: "+
						mercawareTypes.caltostr( cbar.orgst));
					mercawaredeb.traceln(5,"bpCombiListener Dragged MOVE crow="+crow);
					// A move shifts start and end by the same offset, each rounded to whole
					// minutes (60000 ms).
					newsc = rollMS( cbar.orgst, msdiff, 60000);
					mercawaredeb.traceln(5, "bpCombiListener Dragged MOVE newsc: "+
						mercawareTypes.caltostr( newsc));

					mercawaredeb.traceln(5,"bpCombiListener Dragged MOVE orget: "+
						mercawareTypes.caltostr( cbar.orget));
					newec = rollMS( cbar.orget, msdiff, 60000);
					mercawaredeb.traceln(5, "bpCombiListener Dragged MOVE newec: "+
						mercawareTypes.caltostr( newec));

				} else if ( action == 16) {
					mercawaredeb.traceln(5,"bpCombiListener Dragged WRESIZE orgst: "+
							mercawareTypes.caltostr( cbar.orgst));
					newsc = rollMS( cbar.orgst, msdiff, 60000);
					mercawaredeb.traceln(5,"bpCombiListener Dragged WRESIZE newsc: "+
							mercawareTypes.caltostr( newsc));

					// A west resize keeps the current end time and changes only the start.
					newec =  cbar.endtime;
				} else if ( action == 2) {
					mercawaredeb.traceln(5,"bpCombiListener Dragged ERESIZE orget: "+
							mercawareTypes.caltostr( cbar.orget));
					newec = rollMS( cbar.orget, msdiff, 60000);
					mercawaredeb.traceln(5, "bpCombiListener Dragged ERESIZE newec: "+
							mercawareTypes.caltostr( newec));

					// An east resize keeps the current start time and changes only the end.
					newsc =  cbar.starttime;

				}

				int nw = mercawareDiagramPanel.this.getPixWidth( newsc, newec);
				mercawaredeb.traceln(5,"bpCombiListener Dragged nw="
											+nw+" (mercawareconst.DRW="+mercawareconst.DRW+")");
				
				// A resize is dropped when the bar would be narrower than mercawareconst.DRW
				// pixels, unless iswvor is set. A move is never dropped.
				if ( ( nw < mercawareconst.DRW) && ( ! cbar.iswvor) && ( action != 1)
				) {
					mercawaredeb.traceln(5,"bpCombiListener Dragged Do_Nothing");
				} else {
					if ( action == 1) {
						cbar.starttime = newsc;
						cbar.endtime = newec;
						mercawaredeb.traceln(5,"bpCombiListener Dragged MOVE crow.name"+
												"["+lbpn.dpn.rows.get(crow)+"]");
						
						// Moving to another row renames the bar to that row's entry.
						cbar.setname( (String )lbpn.dpn.rows.get(crow));
					} else if ( action == 16) {
						cbar.starttime = newsc;
						
					} else if ( action == 2) {
						cbar.endtime = newec;
						
					}
					mercawaredeb.traceln(5,"bpCombiListener Dragged starttime: "+
							mercawareTypes.caltostr( cbar.starttime));
					mercawaredeb.traceln(5,"bpCombiListener Dragged   endtime: "+
							mercawareTypes.caltostr( cbar.endtime));
					// Width, milliseconds and graphics must be recomputed after any time change,
					// or the bar shows its old geometry.
					cbar.setwidth();
					cbar.setmills();
					cbar.recalcGraphicObjs(cbar);
				}					

				newcbpoi = cbar.getBounds();
				// scroll gets the bar's bounds before and after this step.
				scroll( scrollrec, scrollp, xjump, yjump, e, oldcbpoi, newcbpoi, false);   
			}

			/**
			 *  Add msdiff (ms dif) to calendar "orgc" and round the result to "roundunit".
			 *  For second and milli second rounding, take dpn.nosec and dpn.nomilsec into account.
			 *
			 *@param  orgc       Date to change
			 *@param  msdiff     Amount of milliseconds
			 *@param  roundunit  Roundunit
			 *@return            Calendar orgc + msdiff, rounded to roundunit
			 */
			private Calendar rollMS( Calendar orgc, long msdiff, int roundunit) {
				// The clone keeps orgst and orget unchanged for later drag steps.
				Calendar newc = (Calendar )orgc.clone();
				newc.setTimeInMillis( newc.getTimeInMillis()+msdiff);
                if ( ( this.lbpn.dpn.nosec) && ( roundunit < 60000) ) {
        	        roundunit = 60000;
		        }
                else if ( ( this.lbpn.dpn.nomilsec) && ( roundunit < 1000) ) {
        	        roundunit = 1000;
                }

				newc = lbpn.dpn.roundcal( newc, roundunit, false);
				return newc;
			}

			/**
			 *  Set cursor at mouse move
			 *
			 *@param  e  Mouse event.
			 */
			@Override
			public void mouseMoved(MouseEvent e) {
				Dimension bdim = null;
				Point p = null;
				int DRW = 4;
				Bar movebar = null;
				int curcurs = Cursor.MOVE_CURSOR;
				int act = 1;
				Component src = (Component )e.getSource();
				
				// The event may come from a child of the bar, so its parent is used as the bar.
				if (!(src instanceof Bar)) {
					movebar = 	(Bar )src.getParent();
				}
				else {
					movebar = (Bar )src;
				}


				mercawaredeb.traceln(5,"bpCombiListener Moved src:"+
				                             mercawaredeb.clname(src));


				// Bars without a record get no cursor change.
				if ( ( movebar == null) || ( movebar.record == null) ) {
					stpoint = null;
					mercawaredeb.traceln(3,"bpCombiListener Moved movebp_is_NULL");
					return;
				}

				p = e.getPoint();
				
				mercawaredeb.traceln(4, "bpCombiListener Moved (mouse)p:"+p);
				p = SwingUtilities.convertPoint(src, p, movebar);
				bdim = movebar.getSize();
				mercawaredeb.traceln(5, "bpCombiListener Moved (converted)p:"+p);
				mercawaredeb.traceln(5, "bpCombiListener Moved bdim:"+bdim);

				if (bdim.width < 3 * DRW) {
						DRW = Math.max(1,  bdim.width / 3);
				}


				// Bars up to 12 px wide always count as move-only. At 13 px, DRW stays 4 and 12 <=
				// 13 fails. At 10 px, DRW becomes 3 and 9 <= 10 holds.
				if ( ( movebar.iswvor) || ( bdim.width <= 3*DRW) ) {
					// such bars can only be moved, keep the move cursor
				}
				else if ( ( p.x >= 0) && ( p.x <= DRW) ) {
					mercawaredeb.traceln(5,"bpCombiListener Moved acton="+
							"mercawareconst.ACT_WRESIZE");
					curcurs = Cursor.W_RESIZE_CURSOR;
				}
				else if ( ( p.x >= bdim.width - DRW) && ( p.x <= bdim.width) ) {
					mercawaredeb.traceln(5,"bpCombiListener Moved acton="+
							"mercawareconst.ACT_ERESIZE");
					curcurs =  Cursor.E_RESIZE_CURSOR;
				}

				// The move cursor is the default, and the resize cursors appear only within DRW px
				// of an edge.
				setcursor(curcurs);

			}

			/**
			 *  Moved out of this component: reset cursor to default (when we are not pressed, action=0).
			 *
			 *@param  e  Event.
			 */
			@Override
			public void mouseExited( MouseEvent e) {
				mercawaredeb.traceln(5,"bpCombiListener Exited __START");
				// During a drag the cursor is kept even when the pointer leaves the bar.
				if ( action == mercawareconst.ACT_EMPTY) {
					setcursor( Cursor.DEFAULT_CURSOR);
				}
					
			}

		}
	}
	
	/**
	 *  Diag Control Panel
	 */
	class DiagControlPanel extends JPanel {
		/**
		 *   Parent diagram panel which holds this control panel
		 */
		mercawareDiagramPanel ddpn = null;

		/**
		 *  Label of the control panel that does not request the focus.
		 */
		class dcpLabel extends JLabel {
			/**
			 *  Constructor without text
			 */
			public dcpLabel(){
			}

			/**
			 *  Constructor (alignment right)
			 *
			 *@param  text  Label name
			 */
			public dcpLabel( String text){
				// Without an alignment, the text is aligned right.
				this(text, JLabel.RIGHT);
			}
			
			/**
			 *  Constructor
			 *
			 *@param  text      Label name
			 *@param  alig      Horizontal alignment of the text of the label, look for 
			 *                  JLabel.* for values
			 */
			public dcpLabel( String text, int alig){
				super( text);
				setHorizontalAlignment( alig);
				// Clicking the label does not take the focus away from the input fields.
				setRequestFocusEnabled( false);
			}
			
		}
						
		/**
		 *  From date
		 */
		DiagDateField ffromdate = null;
		/**
		 *  Selection value text field 
		 */
		JTextField fselval = null;
		/**
		 *  Selection type
		 */
		mercawareComboBox fseltype = null;
		/**
		 *  Selection value label 
		 */
		dcpLabel lselval = null;
		/**
		 *  Selection type label 
		 */
		dcpLabel lseltype = null;
		dcpLabel lshmod = null;
		/**
		 *  Interval 
		 */
		DiagDigitField finterval = null;
		/**
		 *  Interval unit
		 */
		mercawareComboBox fintunit = null;
		/**
		 *  Show mode
		 */
		mercawareComboBox fshmod = null;
		/**
		 *  Interval label
		 */
		dcpLabel linterval = null;
		/**
		 *  Raster 
		 */
		DiagDigitField fraster = null;
		/**
		 *  Raster unit
		 */
		mercawareComboBox frastunit = null;
		/**
		 *  Column width 
		 */
		DiagDigitField fcolwid = null;

		
		dcpLabel lcolwid =null;
		/**
		 *  Raster label
		 */
		dcpLabel lraster = null;
		/**
		 * Update button
		 */
		JButton bdupdate = null;
		/**
		 *  Row height label
		 */
		dcpLabel lrowh = null;
		/**
		 *  Row height field
		 */
		DiagDigitField frowh = null;
		/**
		 *  Row height select (element height or row height)
		 */
		mercawareComboBox rhst = null;
		/**
		 * Control panel state button
		 */ 		
		public JButton bcpstate = null;
		/**
		 * Page down button
		 */
		JButton bdpdown = null;
		/**
		 * One step down button
		 */
		JButton bopdown = null;
		/**
		 * Page up button
		 */
		JButton bdpup = null;
		/**
		 * One step up button
		 */
		JButton bopup = null;

		/**
		 * Button select today
		 */
		JButton btoday = null;
		
		/**
		 * Scale-in checkbox
		 */
		JCheckBox fscalein = null;
		
		/**
		 * Interval unit select items
		 */
		String[] cbitems = {
			"Millesekunde(n)", 
			"Sekunde(n)", 
			"Minute(n)", 
			"Stunde(n)", 
			"Tag(e)", 
			"Woche(n)", 
			"Monat(e)",
			"Jahr(e)"}; 

		/**
		 * Show mode items
		 */
		String[] shmitems = { 
			"fix",
			"variabel"};

		/**
		 * Control panel state button titles
		 */
		String[] actstr = { 
							"Kontroll-P. aus", 
							"Kontroll-P. ein"};

		/**
		 * Row height selection
		 */
		String[] rowststr = {
			"Elementh\u00f6he",
			"Zeilenh\u00f6he"};
		
		/**
		 * Selection type items
		 */
		String[] seltypestr = {
			"Alles",
			"Von au\u00dfen",
			"Benutzerdefiniert"};
		
		/**
		 * Blocks the handling of actions
		 */
		boolean blockaction = true;

		/**
		 * Last text of the selection value field
		 */
		String selValLastText = "";
		
		/**
		 * Checkbox synchronize display on scroll bar change
		 */
		JCheckBox fscrsynch = null;

	}

}
