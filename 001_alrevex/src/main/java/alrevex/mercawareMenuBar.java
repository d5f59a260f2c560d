/*
 * Builds and drives the menu bar of a mercawareFrame: a program menu with file, calculator,
 * calendar, go-to and exit items, and a view menu with tree, list, path, window-size, edit-mode
 * and snap-step items. The constructor creates all items and wires one shared listener per item
 * group, and each listener turns a menu click into a call on the frame or a message sent through
 * frm.apl.ecom. Several clicks pass through menudosyncer, which queues a replay event on frm.eq
 * while the frame is still synchronising; doClickForItem replays such a click with isdoclick set
 * so it is not queued again. openProgMenu and closeProgMenu are a pair that rebuild the tail of
 * the program menu, sharing progcount between them.
 */
package alrevex;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

class mercawareMenuBar extends JMenuBar { // {{{
	private static String ident = new String ("$RCSfile: mercawareFrame.java,v $\n"
                + "$Date: 2010/09/28 08:14:05 $\n"
                + "$Revision: 1.21 $"); 
	/**
	 * Owning frame; nearly every listener reads or changes its state, so it must be set before any
	 * item is used.
	 */
	mercawareFrame frm = null;
	/**
	 * Set by initDLMenuItems on its first call whatever the outcome, so the download list is built
	 * at most once.
	 */
	boolean dlmenuinited = false;
	
	/**
	 * Snap step values offered in the snapassist submenu; each becomes both the text and the name
	 * of one item, and setSelectedStep matches on that name.
	 */
	final int[] steps = { 0,10,20,30,40,50 } ;
	
	public JMenu mprogr = null;
	public JMenu mview = null;
	public JMenu mfields = null;
	public JMenuItem medit = null;
	public JMenuItem mifinish = null;
	public JMenuItem mitree = null;
	public JMenuItem milist = null;
	public JMenuItem mipath = null;
	public JMenuItem miallreset = null;
	public JMenuItem miinfo = null;
	public JMenu	mescrmod = null;
	public JMenuItem		miscrmodenm = null;
	public JMenuItem		miscrmodeau = null;
	public JMenuItem		miscrmodefw = null;
	public JMenuItem		miscrmodefs = null;
	public JMenuItem		miscrmodeds = null;
	public JMenuItem gotomask = null;
	public JMenuItem gotomaskw = null;
	public JMenuItem gotosession = null;
	public JMenuItem ulfile = null;
	public JMenuItem ulfileto = null;
	public JMenuItem dlfilein = null;
	public JMenuItem cpfile = null;
	public JMenu snapassist = null;
	/**
	 * Item currently highlighted in snapassist; its background is reset to the menu background
	 * before another one is highlighted.
	 */
	public JMenuItem lastsnapitem = null;

	public JMenu dloads = null;
	public JMenuItem micalc = null;
	public JMenuItem micldr = null;
	/**
	 * Holds the download items created by initDLMenuItems, in the same order they were added to
	 * dloads.
	 */
	public Vector dloadsitems = null;

	/**
	 * Shortcut suffixes such as " (Ctrl+G)" built from frm.codeMod; kept so initStrings can append
	 * them again after relabelling the items.
	 */
	private String strgotomask = null;
	private String strgotomaskw = null;
	private String strgotosession = null;

	/**
	 * Popup menu listener created in initEditstatusComponents and attached to or removed from
	 * every top-level menu by resetPopupMenusListener.
	 */
	mercawarePopupMenuListener pml;
	/**
	 * Transparent panel added as the last child of the bar, after both menus.
	 */
	JPanel wp;
	/**
	 * Groups the four radio items so selecting one clears the others; miscrmodeds is left out, so
	 * it is never shown as selected.
	 */
	private ButtonGroup scrmodegroup = null;
	/**
	 * Set by doClickForItem just before a programmatic click and cleared by the next menudosyncer
	 * call, so a replayed click is not deferred a second time.
	 */
	private boolean isdoclick = false;

	public mercawareMenuBar(mercawareFrame f) {
		frm = f;
		ActionListener sal=null;
		
		mprogr = new JMenu("");
		mprogr.setFont(new Font( "default", Font.BOLD, 12 ));
		mprogr.addKeyListener(new mppKeyListener(frm));

		mview = new JMenu("");
		mview.addKeyListener(new mppKeyListener(frm));

		mifinish = new JMenuItem("");
		mifinish.setName("finish");
		miallreset = new JMenuItem("");
		miallreset.setVisible(false);

		mfields = new JMenu("");
		miinfo = new JMenuItem("");
		miinfo.setName("info");
		mitree = new JCheckBoxMenuItem();
		mitree.setName("tree");
                ((JCheckBoxMenuItem)mitree).setState(false);
		milist = new JCheckBoxMenuItem();
		milist.setName("list");
                ((JCheckBoxMenuItem)milist).setState(false);
		mipath = new JCheckBoxMenuItem();
		mipath.setName("path");
		mescrmod = new JMenu();
		miscrmodeau = new JRadioButtonMenuItem();
		miscrmodenm = new JRadioButtonMenuItem();
		miscrmodefw = new JRadioButtonMenuItem();
		miscrmodefs = new JRadioButtonMenuItem();
		miscrmodeds = new JMenuItem();
		// Shared by all five window-size items: it maps the source item to a mode code, keeps the
		// frame's scale consistent with that mode, and asks frm.mpan to switch.
		sal=new ActionListener() {
		        public void actionPerformed( ActionEvent e )  {
				mercawaredeb.traceln(9,"mercawareMenuBar scrmode actionPerformed __START");
				if (frm!=null) {
					// Default code, used when the source matches none of the items below.
					int newstate = 11369;
					Object src = e.getSource();
					if (src==miscrmodeau) {
						newstate = 11369;
						// Set only for the automatic mode; the flag is logged below and left for
						// the frame to read.
						frm.blockSMSReset = true;
					} else if (src==miscrmodenm) {
						newstate = 11370;
						if (frm.mpan.par!=null) {
							// Normal mode keeps the current scale of the active parameters, or 100
							// when there are none.
							frm.resscale = frm.mpan.par.cscale;
						} else {
							frm.resscale = 100;
						}	
					} else if (src==miscrmodeds) {
						// Default size is the normal mode reset to a scale of 100; because this
						// item is outside the button group, the normal radio item is selected by
						// hand to show the result.
						newstate = 11370;
						frm.resscale = 100;
						miscrmodenm.setSelected(true);
					} else if (src==miscrmodefw) {
						newstate = 11371;
					} else if (src==miscrmodefs) {
						newstate = 11372;
					}
					mercawaredeb.traceln(3,"mercawareMenuBar scrmode actionPerformed newstate="+mercawareTypes.scrmode(newstate)+
									" blockSMSReset="+frm.blockSMSReset);
					// The user settings are sent and the mode stored on the parameters only when
					// changeScrMode reports success, so a refused switch leaves both unchanged.
					if (frm.mpan.changeScrMode(newstate,false)) {
						frm.sendUserdefs(null);
						if (frm.mpan.par!=null) {
							frm.mpan.par.scrmodus = newstate;
						}
					}
				}
			}
		};
		miscrmodeau.addActionListener(sal);
		miscrmodenm.addActionListener(sal);
		miscrmodefw.addActionListener(sal);
		miscrmodefs.addActionListener(sal);
		miscrmodeds.addActionListener(sal);
		
		scrmodegroup = new ButtonGroup();
		scrmodegroup.add(miscrmodeau);
		scrmodegroup.add(miscrmodenm);
		scrmodegroup.add(miscrmodefw);
		scrmodegroup.add(miscrmodefs);
		
		mescrmod.add(miscrmodeau);
		mescrmod.add(miscrmodenm);
		mescrmod.add(miscrmodefw);
		mescrmod.add(miscrmodefs);
		mescrmod.addSeparator();
		mescrmod.add(miscrmodeds);
		// Edit-mode toggle; Swing flips the check state before actionPerformed runs, so each
		// refused branch below puts the state back.
		medit = new JCheckBoxMenuItem("",false);
		snapassist = new JMenu("");
		snapassist.setVisible(false);
		// When not editing, it tries to enter edit mode; when editing, it saves the field changes
		// and leaves edit mode only if the save succeeds.
		medit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				mercawaredeb.traceln(4,"mercawareMenuBar mioff.actionPerformed ___START");
				if (!frm.editStatus) {
					// While the frame is still synchronising, the click is queued for replay and
					// the toggle is undone for now.
					if (menudosyncer(event)) {
						((JCheckBoxMenuItem)medit).setState(false);
						return;
					}
					// Any bit of this mask set in the current mask number blocks edit mode.
					if (frm.mpan.mpar!=null && (frm.mpan.mpar.masknum&0x7c000000) != 0) {
						mercawaredeb.traceln(4,"mercawareMenuBar mioff.actionPerformed ___BREAK FALSE_MAKS_TYP");
						((JCheckBoxMenuItem)medit).setState(false);
						return;
					}
					// Parameters are duplicated before the edit components exist and before
					// editStatus is set, which changeEditmodus does.
					frm.duplicateAllParams();
					initEditstatusComponents();
					changeEditmodus(true);
					frm.repaintAllComponent(false);
					mercawaredeb.traceln(7,"mercawareMenuBar mioff.actionPerformed ___1");
				} else {
					// Element 0 of the result tells whether the save succeeded; on failure the
					// toggle stays checked and the frame stays in edit mode.
					boolean[] ret = frm.saveFieldsChanges(true,true);
					if (ret[0]) {
						mercawaredeb.traceln(7,"mercawareMenuBar mioff.actionPerformed _1_Ok");
						frm.popup.dispose();
						changeEditmodus(false);
						frm.setFocObj(null);
						frm.setAllForUpdate();
						mercawaredeb.traceln(4,"mercawareMenuBar mioff __sendDummyJump");
						// Set before sendDummyJump so the frame can recognise the jump as
						// following an edit session.
						frm.runafteredit = true;
						frm.sendDummyJump();
					} else {
						((JCheckBoxMenuItem)medit).setState(true);
					}
				}
			}
		});
		// Dispatches on the component name set in the constructor; unnamed sources would fail at
		// name.equals, so every item given this listener is named.
		ActionListener treelistal = new ActionListener() {
			public void actionPerformed(ActionEvent e){
				final Component c = (Component) e.getSource();
				String name = c.getName() ;
				
				mercawaredeb.traceln(3,"mercawareMenuBar ___actionPerformed name["+name+"]");
				if (name.equals("cpfile")) { 
					mercawaredeb.traceln(3,"mercawareMenuBar ___actionPerformed MenuItem_Copy_File");
					 // The copy action runs after the current event has been handled rather than
					 // inside the menu callback.
					 SwingUtilities.invokeLater(new Runnable() {
						 public void run() {
							 frm.copyFileAction(((JMenuItem)c).getText());
						 }
					 });
				} else if (name.equals("ulfile")) { 
					mercawaredeb.traceln(3,"mercawareMenuBar ___actionPerformed MenuItem_Upload_File");
                                      	frm.uploadFileAction (((JMenuItem)c).getText(), frm.getStringForKeyS (0, "Hochladen"),true);
				} else if (name.equals("path")) {
					mercawaredeb.traceln(4,"mercawareMenuBar ___actionPerformed MenuItem_Path");
                                        frm.mpan.setMaskTitel(((JCheckBoxMenuItem)c).getState());
                                        frm.sendUserdefs(null);
				} else if (name.equals("info")) {
					mercawaredeb.traceln(3,"mercawareMenuBar ___actionPerformed info:" 
						+ frm.apl.getInfo(true) );
					multMmercawareDialog imd=new multMmercawareDialog(frm,"Programm-Info",
						12,"",2);
					imd.update (frm.apl.getInfo(true),"",frm.maskFont.getSize());
				} else if (name.equals("finish")) { 
					mercawaredeb.traceln(9,"mercawareMenuBar ___actionPerformed MenuItem_Finish");
					// The program is stopped only when the pending field changes have been saved.
					boolean[] ret = frm.saveFieldsChanges(true,true);
					if (ret[0]) {
						mercawaredeb.traceln(3,"mercawareMenuBar ___actionPerformed MenuItem_Finish _STOP");
						frm.stop(null,3);
					}
				} else if (menudosyncer(e)) {
					mercawaredeb.traceln(4,"mercawareMenuBar ___actionPerformed menudosyncer");
					if (!name.equals("scrmode")) {
						mercawaredeb.traceln(4,"mercawareMenuBar ___actionPerformed View 1_state="+
								((JCheckBoxMenuItem)c).getState()); 
						((JCheckBoxMenuItem)c).setState(!((JCheckBoxMenuItem)c).getState());
						mercawaredeb.traceln(4,"mercawareMenuBar ___actionPerformed View menudosyncer 2_state="+
								((JCheckBoxMenuItem)c).getState()); 
					}
					mercawaredeb.traceln(4,"mercawareMenuBar ___actionPerformed View menudosyncer_2");
				} else {
					mercawaredeb.traceln(4,"mercawareMenuBar ___actionPerformed View 3_state="+
								((JCheckBoxMenuItem)c).getState()); 
					// The check state after Swing's toggle is the new visibility of the view named
					// like the item, such as "tree" or "list".
					frm.setViewVisible(((JCheckBoxMenuItem)c).getState(),name);
				}
			}
		} ;
		mitree.addActionListener(treelistal);
		milist.addActionListener(treelistal);
		mipath.addActionListener(treelistal);
		mifinish.addActionListener(treelistal);
		miinfo.addActionListener(treelistal);
		// Asks for confirmation with the text under key 11252 and does nothing if that text is
		// missing; on yes it clears the frame clipboard and context popup fields, then sends
		// message type 29.
		miallreset.addActionListener(new ActionListener() {
			String message = "";
			int response = -1;
			public void actionPerformed(ActionEvent event) {
				if ((message = frm.getStringForKey(11252)) != null) {
					response = frm.showEssConfirmDialog(message,
							miallreset.getText(),
							JOptionPane.YES_NO_OPTION);
					if (response == JOptionPane.YES_OPTION) {
						mercawaredeb.traceln(5,"mercawareMenuBar miallreset__4.0 YES_OPTION");
						frm.clboard = new ArrayList(10);
						frm.contpop.removeFields();
						byte[] data = frm.apl.ecom.createMsg(frm,null,null,-1,29,-1,null,null);
						frm.apl.ecom.sndmsg (frm, data, 29,0,0);
					}
				}
			}
		} );

		JMenuItem tmpmi = null;
		// Snap step listener: the clicked item's text becomes frm.snapinstep, and text that is not
		// a number sets the step to 0.
		sal=new ActionListener() {
		        public void actionPerformed( ActionEvent e ) {
				JMenuItem mi = (JMenuItem)e.getSource();
				String s = null;
				if (lastsnapitem != null) {
					s = lastsnapitem.getText();
					// Un-highlights the previous item before setSelectedStep highlights the new
					// one.
					lastsnapitem.setBackground(snapassist.getBackground());
				}
				try {
					frm.snapinstep = Integer.parseInt(mi.getText());
				} catch (NumberFormatException ex) {
					mercawaredeb.traceln(5,"mercawareMenuBar <init> sal EXCEPTION ex"+ex);
                                        mercawaredeb.exceptionstack(5,ex);
		                        frm.snapinstep = 0;
				}
				lastsnapitem = mi;
				setSelectedStep();
			}
		}; 
		// Adds one item per entry in steps, for example "0", "10" and so on up to "50", all
		// sharing the listener above.
		for (int j=0;j<steps.length;j++) {
			tmpmi = new JMenuItem()  ;
			snapassist.add(tmpmi);
			tmpmi.setText(String.valueOf(steps[j]));
			tmpmi.setName(String.valueOf(steps[j]));
			tmpmi.addActionListener(sal);
		}
		// Highlights the item that matches the frame's current snap step at start-up.
		setSelectedStep();

		ulfile = new JMenuItem ("upload file");
		ulfile.setName("ulfile");
		ulfile.addActionListener (treelistal);
		ulfileto = new JMenuItem ("upload file to");
		ulfileto.setName("ulfileto");
		ulfileto.addActionListener (treelistal);
		dlfilein = new JMenuItem ("download file");
		dlfilein.setName("dlfilein");
		dlfilein.addActionListener (treelistal);
		cpfile = new JMenuItem ("copy file");
		cpfile.setName("cpfile");
		cpfile.addActionListener (treelistal);
		dloads = new JMenu("downloads");
		dloads.setName("dloads");
           // Without write permission the download, upload and copy items start disabled.
           if (frm.apl.writeperm == 0) {
	        dloads.setEnabled(false);
	        ulfile.setEnabled(false);
	        cpfile.setEnabled(false);
	   }

		// Shared by the calculator, calendar and three go-to items; go-to mask opens the frame's
		// single cached go-to dialog with code 44 or 45, and new session sends message type 22
		// instead.
		ActionListener ccgt = new ActionListener() {
			public void actionPerformed(ActionEvent e){
				mercawaredeb.traceln(3,"mercawareMenuBar gotomask actionPerformed");
				int sd = 0;
				Object src = e.getSource();
				final String title = ((JMenuItem)src).getText();
				if (src==micalc) {
					frm.showCalculator(micalc.getText());
				} else if (src==micldr) {
					frm.showCalendar();
				} else {
					if (src==gotomask) {
						sd = 44;
					} else if (src==gotomaskw) {
						sd = 45;
					} else if (src==gotosession) {
						mercawaredeb.traceln(0,"want session");
				                byte[] data = frm.apl.ecom.createMsg(null,null,"2.0.1.4", -1,22, 0, null, null);
				                frm.apl.ecom.sndmsg (new int[] { frm.cgid, 0}, data, 22, 0, 0);
						return;
					}
					// The go-to dialog is created once and kept on the frame, so later clicks
					// reuse it.
					if (frm.gotodi==null) {
						 frm.gotodi= new mercawareGoToDialog (frm);
					}
					final mercawareGoToDialog gtd = frm.gotodi;
					final int rsd = sd;
					// The dialog is opened after the current event has been handled.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							mercawaredeb.traceln(3,"mercawareMenuBar gotomask actionPerformed Runnable");
							gtd.open(title,rsd);
						}
					});
				}
			}
		};
		// Builds the shortcut text shown after each label from the same modifier and key used for
		// the keyboard bindings below.
		strgotomask = " ("+KeyEvent.getKeyModifiersText(frm.codeMod)+"+"+KeyEvent.getKeyText(KeyEvent.VK_G)+")";
		strgotomaskw = " ("+KeyEvent.getKeyModifiersText(frm.codeMod)+"+"+KeyEvent.getKeyText(KeyEvent.VK_N)+")";
		strgotosession = " ("+KeyEvent.getKeyModifiersText(frm.codeMod)+"+"+KeyEvent.getKeyText(KeyEvent.VK_W)+")";
		gotomask = new JMenuItem("Zur Maske gehen"+strgotomask);
		gotomask.addActionListener (ccgt);
		gotomaskw = new JMenuItem("Zur Maske im neuen Fenster"+strgotomaskw);
		gotomaskw.addActionListener (ccgt);
		gotosession = new JMenuItem("Neue Sitzung"+strgotosession);
		gotosession.addActionListener (ccgt);
		// Registered with WHEN_IN_FOCUSED_WINDOW, so the shortcut fires whenever the window has
		// focus, even with the menu closed.
		gotomask.registerKeyboardAction(ccgt,
			KeyStroke.getKeyStroke(KeyEvent.VK_G, frm.codeMod), JComponent.WHEN_IN_FOCUSED_WINDOW);
		gotomaskw.registerKeyboardAction(ccgt,
			KeyStroke.getKeyStroke(KeyEvent.VK_N, frm.codeMod), JComponent.WHEN_IN_FOCUSED_WINDOW);
		gotosession.registerKeyboardAction(ccgt,
			KeyStroke.getKeyStroke(KeyEvent.VK_W, frm.codeMod), JComponent.WHEN_IN_FOCUSED_WINDOW);
		micalc = new JMenuItem("Taschenrechner...");
		micalc.addActionListener(ccgt);
		micldr = new JMenuItem("Kalender...");
		micldr.addActionListener(ccgt);
		
		add(mprogr);
		// The file items, and the tree and list toggles below, are added only when frm.prfrm is
		// null.
		if (frm.prfrm==null) {
			mprogr.add(dloads);
			mprogr.add(ulfile);
			mprogr.add(cpfile);
			mprogr.addSeparator();
		}
		mprogr.add(micalc);
		mprogr.add(micldr);
		mprogr.addSeparator();
		mprogr.add(gotomask);
		mprogr.add(gotomaskw);
		mprogr.add(gotosession);
		mprogr.addSeparator();
		mprogr.add(miinfo);
		mprogr.addSeparator();
		// The program menu must end with separator, info, separator, finish, because openProgMenu
		// removes exactly these four entries from its tail.
		mprogr.add(mifinish);

		add(mview);
		mview.add(mipath);
		if (frm.prfrm==null) {
			mview.add(mitree);
			mview.add(milist);
		}
		mview.addSeparator();
		mview.add(mescrmod);
		// Edit mode, reset and snap step items are added only when the socket is not offline.
		if (frm.apl.esock.isoffline==false) {
			mview.addSeparator();
			mview.add(medit);
			mview.add(miallreset);
			mview.add(snapassist);
		}
		wp = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 0));
		wp.setOpaque(false);
		add(wp);
	} //  mercawareMenuBar()  }}}
	
	ArrayList proglist = new ArrayList();
	/**
	 * Number of program-list entries below the fixed items, including their leading separator;
	 * closeProgMenu sets it and openProgMenu uses it to know how much to remove.
	 */
	int progcount = 0;
	int startind;
	/**
	 * Parameters belonging to the current program list; destroyed when another list or none
	 * replaces it.
	 */
	mercawareFPar lastprogpdpar = null;

	/**
	 * Clears the program-list tail so the caller can add new entries to the returned menu, and
	 * closeProgMenu must follow with the same newlistsize. It removes progcount + 4 entries from
	 * the end, i.e. the old list and the info/finish block. Example: after a list of 3, progcount
	 * is 4, so 8 entries are removed; with progcount 0 and newlistsize 0 nothing is removed.
	 */
	JMenu openProgMenu(int newlistsize, mercawareFPar progpdpar) { // {{{
		int i=0,j=0,elcount;
		elcount = mprogr.getMenuComponentCount();
		mercawaredeb.traceln(5,"openProgMenu __START newlistsize=" + newlistsize +
				       	" progcount=" + progcount + " elcount=" + elcount);
		if (progcount > 0 || newlistsize > 0) {
			j=mprogr.getMenuComponentCount()-1;
			for (i=j;i>j-progcount-4;i--) {
				mprogr.remove(i);
			}
			// A new list starts with its own separator, counted in progcount by closeProgMenu.
			if (newlistsize > 0) {
				mprogr.addSeparator();
			}
			mercawaredeb.traceln(3,"openProgMenu i=" + i);
		}
		if (lastprogpdpar != null) {
			// The previous parameters are destroyed unless the same object is passed in again.
			if (progpdpar == null || progpdpar != lastprogpdpar) {
				lastprogpdpar.destruct();
			}
		}
		lastprogpdpar = progpdpar;
		return mprogr;
	} // }}}

	/**
	 * Re-appends the four-entry info/finish block that openProgMenu removed and records the new
	 * list size. Example: newlistsize 3 gives progcount 3 + 1 = 4 for the separator; newlistsize 0
	 * gives 0.
	 */
	void closeProgMenu(int newlistsize) { // {{{
		mercawaredeb.traceln(5
			,"mercawareMenuBar closeProgMenu __START newlistsize=" 
					+ newlistsize + " progcount=" + progcount);
		mercawaredeb.traceln(5,"mercawareMenuBar closeProgMenu ComCount=" + mprogr.getMenuComponentCount());
		if (progcount > 0 || newlistsize > 0) {
			mprogr.addSeparator();
			mprogr.add(miinfo);
			mprogr.addSeparator();
			mprogr.add(mifinish);
		}
		progcount = newlistsize+(newlistsize>0?1:0);
		mercawaredeb.traceln(5,"mercawareMenuBar closeProgMenu __END progcount=" + progcount);
	}// }}}
	
	/**
	 * Creates the edit-mode helpers once, using frm.eml as the guard, so entering edit mode again
	 * reuses them. The edit field starts hidden on the modal layer of frm.lp.
	 */
	void initEditstatusComponents() { // {{{
		mercawaredeb.traceln(9, "mercawareMenuBar initEditstatusComponents __START");
		if (frm.eml==null) {
			pml = new mercawarePopupMenuListener(frm);

			frm.popup=new mercawareModifyFrame(frm);
			frm.contpop=new editPopupMenu(frm);
			frm.eml = new editMouseListener(frm);
			frm.gp.addMouseListener(frm.eml);
			frm.gp.addMouseMotionListener(frm.eml);
			frm.editfield = new editField(frm);
			frm.editfield.setVisible(false);
			frm.lp.add(frm.editfield,JLayeredPane.MODAL_LAYER);
		}
	} // initEditstatusComponents() }}}
	
	/**
	 * The downloads menu stays disabled while it has no entries, whatever newstate is.
	 */
	public void setItemsEnabled (boolean newstate) { // {{{
		if (dloads.getMenuComponentCount() == 0) {
			dloads.setEnabled (false);
		} else {
			dloads.setEnabled (newstate);
		}
		gotomask.setEnabled (newstate);
		gotomaskw.setEnabled (newstate);
		gotosession.setEnabled (newstate);
		ulfile.setEnabled (newstate);
		ulfileto.setEnabled (newstate);
		dlfilein.setEnabled (newstate);
		cpfile.setEnabled (newstate);
	} // setItemsEnabled() }}}

	/**
	 * Builds one download item per non-null entry of frm.apl.dlfiles, only when write permission
	 * is non-zero; null entries are skipped. Clicking an item sends message type 38 with
	 * "docroot/" and the item name.
	 */
	public void initDLMenuItems() { // {{{
		mercawaredeb.traceln(9,"mercawareMenuBar initDLMenuItems __START");
		int i=0;
		JMenuItem mi=null;
		if (frm.apl.writeperm != 0 && !dlmenuinited) {
			dloadsitems=new Vector(frm.apl.dlfiles.length);
			ActionListener sal = new ActionListener() {
				public void actionPerformed( ActionEvent e ) {
						byte[] data;
						JMenuItem s = (JMenuItem) e.getSource();
						String str = "docroot/"+s.getName();
						// MaySended and the GP visibility are changed together under the frame's
						// lock before the request is sent.
						synchronized(frm.mayssyncher)  {
							frm.MaySended(false);
							frm.setGPVisible(true);
						}
					 	frm.setcursortype (Cursor.WAIT_CURSOR);
						data = frm.apl.ecom.createMsg(frm,null,str,-1,38,0,null,null);
						frm.apl.ecom.sndmsg(frm,data,38,0,0);
				}
			};	
			for (i=0;i<frm.apl.dlfiles.length;i++) {
				if (frm.apl.dlfiles[i]==null) {
					mercawaredeb.traceln(3,"mercawareMenuBar initDLMenuItems invalid["+i+"]");
					continue;
				}
				mi = new JMenuItem(frm.apl.dlfiles[i]);
				mi.setName(frm.apl.dlfiles[i]);
				mi.addActionListener(sal);
				dloads.add(mi);
				dloadsitems.add(mi);
 				mercawaredeb.traceln(4,"mercawareMenuBar initDLMenuItems add["+frm.apl.dlfiles[i]+"]");
			}
			dlmenuinited = true;
			// No files or a negative olduid disables the menu; it is enabled only for a positive
			// writeperm, and any other value leaves the state unchanged.
			if ( frm.apl.dlfiles.length==0 || frm.mpan.olduid < 0) {
				dloads.setEnabled(false);
			} else if (frm.apl.writeperm > 0) {
				dloads.setEnabled(true);
			}
		} else {
			mercawaredeb.traceln(3,"mercawareMenuBar initDLMenuItems BREAK ("+
			(frm.apl.writeperm==0)+")||("+dlmenuinited+")");
			dlmenuinited = true;
		}
	} // initDLMenuItems() }}}

	/**
	 * Sets every label from the frame's string table; the getStringForKeyS calls supply a fallback
	 * text. Labels for the tree and list panels and the tree root name are updated here as well.
	 */
	public void initStrings() { //{{{
		String tmp=null;
		mercawaredeb.traceln(7,"setMenuTitel ___START");
		
		mercawaredeb.traceln(7,"setMenuTitel mercawareconst.SK_PROGR="+frm.getStringForKey(11219));
		// The stored shortcut suffixes are appended again because setText replaces the whole
		// label.
		gotomask.setText(frm.getStringForKeyS(11380,"Gehe zu Maske")+strgotomask);
		gotomaskw.setText(frm.getStringForKeyS(11381,"Gehe zu Maske in neuem Fenster")+strgotomaskw);
		gotosession.setText("Neue Sitzung"+strgotosession);
		mprogr.setText(frm.getStringForKey(11219));
		mview.setText(frm.getStringForKey(11220));
		mifinish.setText(frm.getStringForKey(11221));
		miinfo.setText(frm.getStringForKeyS(0,"Info"));
		miallreset.setText(frm.getStringForKey(11260));
		mfields.setText(frm.getStringForKey(11256));
		dloads.setText(frm.getStringForKeyS(0,"Applet herunterladen"));
		micalc.setText(frm.getStringForKeyS(11382,"Taschenrechner")+"...");
		micldr.setText(frm.getStringForKeyS(11384,"Kalender")+"...");

		// init String and set for TreePanel
		tmp = frm.getStringForKey(11217);
		mercawaredeb.traceln(7,"____setMenuTitel String tree: "+tmp);
		mitree.setText(tmp);
		if (frm.TreePanel!=null) {
			frm.TreePanel.setText(tmp);
			if (frm.TreePanel.tree.rootnode!=null) {
				frm.TreePanel.tree.rootnode.maskname = frm.getStringForKey(10100);
			}
		}
		// init String and set for ListPanel
		tmp = frm.getStringForKey(11218);
		mercawaredeb.traceln(7,"____setMenuTitel String list: "+tmp);
		milist.setText(tmp);
		if (frm.ListPanel!=null) {
			frm.ListPanel.setText(tmp);
		}

		mipath.setText(frm.getStringForKey(11222));
		medit.setText(frm.getStringForKey(11233));
		snapassist.setText(frm.getStringForKeyS(0,"Positionierung auf"));
		mescrmod.setText(frm.getStringForKeyS(11383,"Fenstergröße"));
		miscrmodeau.setText(frm.getStringForKeyS(11369,"Automatisch"));
		miscrmodenm.setText(frm.getStringForKeyS(11370,"Normal"));
		miscrmodefw.setText(frm.getStringForKeyS(11371,"Volle Breite"));
		miscrmodefs.setText(frm.getStringForKeyS(11372,"Volle Größe"));
		miscrmodeds.setText(frm.getStringForKeyS(0,"Standardgröße"));
		ulfile.setText(frm.getStringForKeyS(0,"Datei ins Archiv hochladen"));
		ulfileto.setText(frm.getStringForKeyS(0,"Datei hochladen nach ..."));
		dlfilein.setText(frm.getStringForKeyS(0,"Datei herunterladen"));
		cpfile.setText(frm.getStringForKeyS(0,"Datei kopieren"));
	} //setMenuTitel()  }}}

	/**
	 * Same as the two-argument form with the user settings sent afterwards.
	 */
	public void setScreenMenusState(int state) { setScreenMenusState(state,true); } // setScreenMenuState //{{{
	/**
	 * Selects the radio item for a mode code; any code other than the three listed selects the
	 * automatic item. setSelected fires no ActionEvent, so the screen mode listener and
	 * changeScrMode are not run here.
	 */
	public void setScreenMenusState(int state, boolean withUserdefs) { // {{{
		mercawaredeb.traceln(3,"mercawareMenuBar setScreenMenusState __START("+mercawareTypes.scrmode(state)+" withUserdefs="+withUserdefs);
		switch (state) {
			case 11370:
				miscrmodenm.setSelected(true);
			break;
			case 11371:
				miscrmodefw.setSelected(true);
			break;
			case 11372:
				miscrmodefs.setSelected(true);
			break;
			default:
				miscrmodeau.setSelected(true);
		}
		if (withUserdefs) {frm.sendUserdefs(null);}
	} // }}}

	/**
	 * Reads the selected radio item back as its mode code, falling back to the automatic code when
	 * none of the other three is selected.
	 */
	public int getScreenMenusState() { // {{{
		int ret=0;
		if (miscrmodefs.isSelected()) {
			ret = 11372;
		} else if (miscrmodefw.isSelected()) {
			ret = 11371;
		} else if (miscrmodenm.isSelected()) {
			ret = 11370;
		} else {
			ret = 11369;
		} 
		mercawaredeb.traceln(9,"mercawareMenuBar getScreenMenuState return="+mercawareTypes.scrmode(ret));
		return ret;
	} // }}} }}}

	/**
	 * Highlights the first snapassist item whose name equals frm.snapinstep as text and makes it
	 * lastsnapitem. Example: a step of 20 matches the item named "20"; a step of 15 matches none,
	 * so nothing is highlighted and lastsnapitem stays as it was.
	 */
	private void setSelectedStep() { // {{{
		mercawaredeb.traceln(9,"mercawareMenuBar setSelectedStep __START");
		String step = String.valueOf(frm.snapinstep);
		int count = snapassist.getItemCount();
		String name = null;
		JMenuItem mi = null;
		mercawaredeb.traceln(9,"mercawareMenuBar setSelectedStep ItemCount=" + count);
		for (int i=0;i<count;i++) {
			mi = snapassist.getItem(i);
			mercawaredeb.traceln(9,"mercawareMenuBar setSelectedStep ["+i+"] mi: " + mi);

			// getItem returns null for entries that are not menu items, so these are skipped.
			if (mi==null) {continue;}
			name = mi.getName();
			if (name==null || name.length()==0) {continue;}
			if (step.equals(name)) {
				mi.setBackground(mercawareTypes.titel_bgcolor);
				lastsnapitem = mi;
				return;
			}
		}
	} //setSelectedStep()  }}}

	/**
	 * Returns true when the click must wait: it then queues a mercawareActionEvent with the same
	 * source on frm.eq, and the caller abandons the click. Outside edit mode and outside a replay
	 * it first sends the focused field, then decides under frm.syncer.
	 */
	private boolean menudosyncer (ActionEvent e) { // {{{
		mercawaredeb.traceln(8,"mercawareMenuBar menudosyncer ___START");
		if (frm.editStatus==false && isdoclick==false) {
			boolean ret = false;
			frm.sendFocusField();
			synchronized (frm.syncer)  {
				mercawaredeb.traceln(8,"mercawareMenuBar menudosyncer syncval=" + frm.syncval +
					"; size=" + frm.eq.size() + "; maySended=" + frm.maySended);
				// Sync value 2 always defers; value 0 defers only while frm.eq holds events, by
				// falling through into case 2; any other value lets the click run.
				switch (frm.syncval) {
					case 0:
						mercawaredeb.traceln(8,"mercawareMenuBar menudosyncer ___0");
						if (frm.eq.size()<=0) break;
					case 2:
						mercawaredeb.traceln(8,"mercawareMenuBar menudosyncer ___2");
						ret = true;
						break;
				}
			}
			if (ret) {
				mercawaredeb.traceln(8,"mercawareMenuBar menudosyncer ___3 Create_mercawareActionEvent");
				AWTEvent newe = new mercawareActionEvent(
					e.getSource(),0,0,-20,0,0,"");
				frm.eq.add(newe);
			}
			mercawaredeb.traceln(4,"mercawareMenuBar menudosyncer ___return="+ret);
			return ret;
		}
		mercawaredeb.traceln(4,"mercawareMenuBar menudosyncer ___BREAK editStatus="+frm.editStatus+", isdoclick="+isdoclick);
		// Clears the replay flag so only the one click started by doClickForItem bypasses the
		// check.
		isdoclick = false;
		return false;
	} //  }}}

	/**
	 * Replays a click on the given item: every enabled top-level menu is searched, and each
	 * enabled match is clicked with isdoclick set first.
	 */
	public void doClickForItem (Object obj) { // {{{
		Component mc=null;
		MenuElement[] me = getSubElements();
 
		for (int j = 0; j < me.length; j++) {
			if (me[j] instanceof JMenu) {
				if (((Component)me[j]).isEnabled()) {
					mc = searchMenuItem ((Component)me[j],obj);
					if (mc != null) {
						if (mc instanceof JMenuItem) {
							mercawaredeb.traceln(4,"mercawareMenuBar doClickForItem ___Founded: " + mc);
							if (((JMenuItem)mc).isEnabled()) {
								mercawaredeb.traceln(4,"mercawareMenuBar doClickForItem ___doClick");
								isdoclick = true;
								((JMenuItem)mc).doClick();
							} else {
								mercawaredeb.traceln(4,"mercawareMenuBar doClickForItem ___DISABLED");
							}
						}
					}
				}
			}
		}
	} // doClickForItem }}}

	/**
	 * Depth-first search by identity; submenus are entered only when enabled, so items inside a
	 * disabled submenu are never found.
	 */
	private Component searchMenuItem (Component c, Object obj) { // {{{
		Component mc=null;
		if (c instanceof JMenu) {
			if (c.isEnabled()) {
				Component[] coms = ((JMenu)c).getMenuComponents();
				for (int i = 0; i < coms.length; i++) {
					mc = searchMenuItem (coms[i],obj);
					if (mc != null) {
						return mc;
					}
				}
			}
		}
		if (c == obj) {
			mercawaredeb.traceln(9,"mercawareMenuBar searchMenuItem ___return: " + c);
			return c;
		}
		mercawaredeb.traceln(9,"mercawareMenuBar searchMenuItem ___return => NULL");
		return null;
	} // searchMenuItem }}}

	// Editstatus {{{
	private void changeEditmodus(boolean state)  { // {{{
		// Entering edit mode closes the pulldowns of the focused object first; this reads
		// frm.mpan.par, so that must be set when state is true.
		if (state==true && frm.mpan.par.focusedObj!=null)  {
			frm.mpan.par.focusedObj.closeAllPD(false);  
		}
		frm.editStatus=state;
		frm.mpan.setGridVisible(state);
		resetPopupMenusListener(state);
		mercawaredeb.traceln(5,"mercawareMenuBar changeEditmodus frm.gp.setVisible("+state+")");
		frm.gp.setVisible(state);
		// While editing, every top-level menu except view is disabled.
		setMenuEditState (!state);
	} // changeEditmodus() }}}

	/**
	 * Adds pml to the popup of each top-level menu, or removes it when set is false; removal is
	 * skipped while pml has not been created.
	 */
	public void resetPopupMenusListener(boolean set) { // {{{
		MenuElement[] me = getSubElements();
		for (int j = 0; j < me.length; j++) {
			if (me[j] instanceof JMenu) {
				if (set) {
					((JMenu)me[j]).getPopupMenu().addPopupMenuListener(pml);
				} else {
					if (pml!=null) {
						((JMenu)me[j]).getPopupMenu().removePopupMenuListener(pml);
					}
				}
			}
		}
	} // resetPopupMenusListener() }}}

	public void setMenuEditState (boolean state) { // {{{
		mercawaredeb.traceln(8,"mercawareMenuBar setMenuEditState _______state="+state);
		Container c=null;
		for (int i=0;i<getMenuCount();i++) {
			c = getMenu(i);
			if (c instanceof JMenu) {
				if (c!=mview) {
					((JMenu)c).setEnabled(state);
				}
			}
		}
		// Reset and snap step are shown only in edit mode; on leaving they are hidden only if the
		// reset item was added to a menu, which the offline build does not do.
		if (! state) {
			miallreset.setVisible(true);
			snapassist.setVisible(true);
		} else {
			if (miallreset.getParent() != null) {
				miallreset.setVisible(false);
				snapassist.setVisible(false);
			}
		}
	} // setMenuEditState() }}}
	// }}}

        public void setFontForAll(Font f) { //  {{{
		// The bar always uses the bold form of the given font, and the same font is applied to all
		// its sub-elements.
		f = f.deriveFont(Font.BOLD);
		mercawaredeb.traceln(7,"mercawareMenuBar setFontForAll FONT: " + f);
                setFont(f);
                mercawareTypes.setMenusFont(frm.menubar.getSubElements(), f);
        } // setFontForAll }}}

        public Font deriveFont(int style, int size) { //  {{{
                // A negative size is taken as an offset from the current size, and a result of
                // zero or less falls back to the current size. Example: current 12 and size -2
                // give 10; size -15 gives -3 and so 12; size 0 gives 12.
                if (size < 0) {size = getFont().getSize()+size;}
		if (size <= 0) {size = getFont().getSize();}
                return getFont().deriveFont(style, size);
        } // deriveFont() }}}

	/**
	 * Returns true as soon as closePopupsRecursive reports true for any top-level menu; later
	 * menus are then not visited.
	 */
	boolean closePopups() { // {{{
		mercawaredeb.traceln(3,"closePopups __START");
		MenuElement[] me = getSubElements();
		for (int j = 0; j < me.length; j++) {
			mercawaredeb.traceln(3,"closePopups me["+j+"]:" + mercawaredeb.clname(me[j]));
			if (! (me[j] instanceof JMenu)) {continue;}
		        if (mercawareTypes.closePopupsRecursive((JMenu)me[j])) {
				 mercawaredeb.traceln(3,"closePopups return=TRUE");
				 return true;
			}
		}
		mercawaredeb.traceln(3,"closePopups return=FALSE");
		return false;
	} // closePopups() }}}
} // mercawareMenuBar }}}
//EOF
