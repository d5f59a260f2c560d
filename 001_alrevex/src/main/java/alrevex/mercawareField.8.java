package alrevex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/*
 * Panel of a form field. Manages the popup and dropdown components of the
 * field (calendar, list, text area, file and colour choosers), reacts to
 * popup requests, paints graphic fields in edit mode and handles the action
 * events of the field's editor.
 */
public final class mercawareField extends JPanel
{
	IFPoolDown ifpd;
	mercawareFrame frm;
	public mercawareFPar par;
	JPopupMenu popup;
	public JComponent tf;
	JComponent tar;
	public mercawarePDList pdlist;
	public mercawareTextAreaWindow taframe;

	/** flag for cellEditor.getTableCellEditorComponent */
	boolean iscell = false;
		/** flag for editor of mercawareTextFieldEditor */
		boolean iseditor = false;
        
    public mercawareCalendar calpanel;
    JLabel startLb;
    public void closeAllPD(boolean save, boolean hidemltpptoo, int fnum)
	{
		closeAllPD(save,hidemltpptoo,fnum,true);
	}
	public void closeAllPD(boolean save, boolean hidemltpptoo, int fnum, boolean thptoo)
	{
		mercawaredeb.traceln(7," closeAllPD pdlist="+(pdlist==null?"NULL":"OK")+"; isShowing="+(pdlist!=null?pdlist.isShowing():false));
		if (pdlist != null && pdlist.isShowing())
		{
			// An open dropdown list takes priority: it is closed here, with or without keeping its
			// selection, and nothing else is touched.
			pdlist.setPDSelection(save);	// hide already
			return;
		}
		if (calpanel != null && calpanel.isShowing())
		{
			mercawaredeb.traceln(5," closeAllPD_____CALENDER");
			if (save) calpanel.setDateField();
			if (calpanel.isVisible())
			{
				mercawareFPar foc = null;
				// An fnum of -1 means there is no target field to look up.
				if ((fnum!=-1) && (par.place != null))
					foc = (mercawareFPar)par.place.hels.get(new Integer(fnum));
				// the calendar stays visible when focus moves to another date field
				if ((foc == null) || (foc.ftype!=4))
				{
					mercawaredeb.traceln(5," closeAllPD_____CALENDER set_Unvisible");
					calpanel.setVisible(false);	// hide already
				}
			}
			// Once the calendar has been handled, the text area, table header and pool popups are
			// left as they are.
			return;		// save already done above
		}
		if (hidemltpptoo && (tar instanceof mercawareMultilineText))
		{
			((mercawareMultilineText)tar).hidePopup();
		}
		else if (tar instanceof mercawareTable)
		{
			// The header popup of a table is closed only when thptoo is set; the four-argument
			// call passes true.
			if (thptoo) ((mercawareTable)tar).closeHeaderPopup();
		}
		else if (ifpd != null)
		{
			mercawaredeb.traceln(3," closeAllPD ifpd.setVisible(FALSE)");
			ifpd.setVisible(false);
		}
	}

	/** shows or hides the popup belonging to this field */
	public boolean showPD()
	{
		return showPD(0);
	}
	public boolean showPD(int clickcount)
	{
		mercawaredeb.traceln(8," showPD __START (clickcount="+clickcount+")");
		Component c = null;
		int step;
		String tmp, text;
		switch (par.ftype)
		{
			case 4:	// date
				{
					mercawaredeb.traceln(4," showPD OS_DATE");
					// One calendar per frame is created on first use and shared by all date fields
					// of that frame.
					if(calpanel ==null)
					{
						if(frm.calpanel ==null)
						{
							frm.calpanel =new mercawareCalendar(frm);
						}
						calpanel =frm.calpanel;
					}
					c = calpanel;
				}
				break;
			case 6:	// text
				{
					mercawaredeb.traceln(4," showPD iscell_OS_TEXT&mercawareconst.T_TAREA");
	
					// A text field opens the multiline window only as a table cell with ttype
					// 10002; otherwise it falls through to the dropdown list.
					if(par.ttype ==10002 && iscell)
					{
						if(frm.mtafr ==null)
						{
							frm.mtafr =new mercawareMultilineTextAreaWindow(frm);
						}
						 if(taframe ==null) taframe =frm.mtafr;
						c = taframe;
						break;
					}
					/* else - fall through */
				}
			default:
				{	// create
					if(pdlist ==null)
					{	// fill
						if(par.ftype ==5)
							{
								setTimeItems();
							}
						else if(par.ttype == 10001 || par.ttype ==10004)
							{
								setPopupItems(false, 0);
							}
					}
					mercawaredeb.traceln(5," showPD default parent: "+ (pdlist != null && pdlist.getParent() != null ? mercawaredeb.clname(pdlist.getParent()) : "NULL"));
					c = pdlist;
				}
				break;
			case 15:	// text area
				{
					// Outside a table cell a text area has no popup, so c stays null and false is
					// returned.
					if(!iscell)
					{
						break;		// do nothing
					}
					mercawaredeb.traceln(4," showPD OS_TEXTAREA");
					if(frm.ftafr ==null)
					{
						frm.ftafr =new mercawareFormatedTextAreaWindow(frm);
					}
					if(taframe ==null)
					{
						taframe =frm.ftafr;
					}
					c = taframe;
				}
				break;
		}
		if (c == null)
		{
			mercawaredeb.traceln(4," showPD (c==null) RETURN");
			return false;
		}

		mercawaredeb.traceln(5," showPD c.isShowing="+c.isShowing());
		if (c.isShowing())
		{
			mercawaredeb.traceln(3," showPD isShowing setVisible=>false");
			// A visible popup is toggled off, except for a date field whose calendar was last
			// opened for another field on a click count other than 1. In that case it is moved to
			// this field.
			if (par.ftype != 4 || calpanel.oldfieldnum ==par.fieldnum || clickcount ==1)
			{
				mercawaredeb.traceln(3," showPD isShowing RETURN==FALSE");
				c.setVisible(false);
				return true;
			}
			mercawaredeb.traceln(3," showPD isShowing another OS_DATE-Field");
		}
		else
		{
			// A single click never opens the colour chooser or the calendar.
			if ((clickcount == 1) && ((par.ftype==47)||(par.ftype == 4)))
			{
				mercawaredeb.traceln(3," showPD Not_Showing OS_DATE_or_OS_HEX RETURN");
				return false;
			}
		}
		switch (par.ftype)
		{
			case 4:	// date
				{
					// Bit 2 of faccess must be set, otherwise the calendar is not opened.
					if ((par.faccess & 2) == 0)
						return false;
					mercawaredeb.traceln(8," showPD OS_DATE 2.1_Parent: "+calpanel.getParent()+";");
					
					mercawaredeb.traceln(8," showPD OS_DATE 2.3_isVisible/isShowing:"+calpanel.isVisible()+"/"+calpanel.isShowing());
					
					// Inside a table cell or editor, the calendar takes the editor's font instead
					// of the field's.
					if (!iscell && !iseditor)
					{
						calpanel.setFont(par.font);
					}
					else
					{
						calpanel.setFont(tf.getFont());
					}
					
					calpanel.doLayout();
	
					calpanel.setSize(calpanel.getPreferredSize());
					setPDListHeigth(calpanel);
	
					calpanel.setDateCalendar(this);
	
					mercawaredeb.traceln(5," showPD OS_DATE calpanel.setVisible");
					calpanel.setVisible(true);
					mercawaredeb.traceln(8," showPD OS_DATE calpanel.setfocusintern");
					// Focus moves into the calendar only when it is opened with click count 0.
					if(clickcount ==0)
					calpanel.setfocusintern();
				}
				break;
			case 5:	// time
				{
					if ((par.faccess & 2) == 0)
						return false;
					step = 0;
					tmp = "";
					Calendar cal = Calendar.getInstance();
					int hr = cal.get(Calendar.HOUR_OF_DAY);
					int min = cal.get(Calendar.MINUTE);
					text = ((JTextField)tf).getText();
					// The text is read as "HH:MM" followed by an optional suffix, which is kept in
					// tmp.
					if (text.length() > 0)
					{
						step = text.indexOf(':');
						if (step != -1)
						{
							hr = Integer.parseInt(text.substring(0, step));
							min = Integer.parseInt(text.substring(step + 1, step + 3));
							if (text.length() > step + 2)
								tmp = text.substring(step + 3);
						}
					}
					else if (! par.place.mtimemod)
					{
						// In 12-hour mode an empty field starts from the 0-11 hour plus an "am" or
						// "pm" suffix.
						hr = cal.get(Calendar.HOUR);
						tmp = (cal.get(Calendar.AM_PM) == Calendar.AM) ? "am" : "pm";
					}
					switch (par.place.mtimestep)
					{
						case 0:
							step = 15;
							break;
						case 1:
							step = 30;
							break;
						case 2:
							step = 60;
							break;
					}
					// round up to the next time step
					min = min - (min % step);
					// The result is always a full step later. For example, 37 minutes with a 15
					// minute step gives 30 + 15 = 45, and exactly 30 also gives 45.
					min = min + step;
					text = mercawareTypes.toTimeString(hr) + ":" + mercawareTypes.toTimeString(min) + tmp;
					// There is no break here, so the time case falls through to the text case and
					// then to default, where the list is shown.
					pdlist.list.setSelectedValue(text, true);
				}
			case 6:	// text
				{
					if(par.ttype ==10002 && taframe !=null)
					{
						taframe.showFrame(this);
						break;
					}
					// otherwise fall through
				}
			default:
				{
					mercawaredeb.traceln(3," showPD default");
					// With no data rows there is nothing to list. Time fields are exempt because
					// setTimeItems fills their list.
					if (par.getDataSize() <= 0 && par.ftype != 5)
					{
						mercawaredeb.traceln(3," showPD default return FALSE (tabData.size==0)");
						return false;
					}
					// The time list opens only on a double click, although its selection was
					// already set above.
					if (par.ftype == 5 && clickcount != 2)
					{
						mercawaredeb.traceln(3," showPD default return FALSE (os_time): clickcount "+clickcount);
						return false;
					}
					if (tf != null)
					{
						Color color = tf.getForeground();
						pdlist.list.setForeground(color);
						pdlist.list.setSelectionForeground(color);
						pdlist.list.setBackground(tf.getBackground());
						pdlist.list.setFont(tf.getFont());
					}
					pdlist.setVisible(true);
	
					setPDListHeigth(pdlist);
					// Fields with ttype 10012 mark their selection through selectMselect instead
					// of a single value.
					if (par.ttype == 10012)
					{
						selectMselect();
					}
					else
					{
						if (par.ftype != 5)
						{
							pdlist.list.clearSelection();
							// set mark
							if (tf instanceof JTextComponent)
							{
								text = ((JTextComponent)tf).getText();
								// Empty text is matched against a single-space entry.
								if (text.length() == 0)
									text = " ";
								pdlist.list.setSelectedValue(text, true);
								// If the text is not a list entry and the field is not a table
								// cell, the first entry is selected and the text is cleared.
								if (pdlist.list.getSelectedIndex() < 0 && !iscell)
								{
									mercawaredeb.traceln(3," showPD default setSelectedValue="+text);
									pdlist.list.setSelectedIndex(0);
									((JTextComponent)tf).setText("");
								}
								mercawaredeb.traceln(9," showPD default setSelectedValue="+text);
							}
						}
					}
					pdlist.repaint();
					mercawaredeb.traceln(8," showPD default isShowing="+pdlist.isShowing()
						+" isVisible="+pdlist.isVisible()
						+" hasFocus="+pdlist.list.hasFocus()
						+" hasParent="+(pdlist.getParent()!=null));
	
				}
				break;
			case 15:	// text area
				mercawaredeb.traceln(8," showPD OS_TEXTAREA text="+((JTextComponent)tar).getText());
				taframe.showFrame(this);
				break;
		}
		mercawaredeb.traceln(8," showPD return TRUE");
		return true;
	}
	public boolean reactionForPDListener(int clcount)
	{
		mercawaredeb.traceln(3, "reactionForPDListener __START");
		boolean shallConsume = false;
		mercawaredeb.traceln(4,"reactionForPDListener: clcount "+clcount);
		switch (par.ftype)
		{
			case 4:
			case 5:
				mercawaredeb.traceln(3, "reactionForPDListener OS_DATE="+(calpanel!=null));
				// A date or time field without write access (bit 2) gets no popup. With it, the
				// case falls through to the default.
				if ((par.faccess & 2) == 0)
				{
					break;
				}
			default:
				mercawaredeb.traceln(3, "reactionForPDListener default");
				shallConsume = showPD(clcount);
				break;
			case 47:
				mercawaredeb.traceln(3, "reactionForPDListener showColorChooser");
				// Click count 0 comes from showPD(); only that or a double click opens the
				// chooser.
				if (clcount == 2 || clcount == 0)
				{
					shallConsume = showColorChooser();
					return shallConsume;
				}
				break;
			case 51:
			case 52:
			case 53:
				mercawaredeb.traceln(3, "reactionForPDListener FChooser");
				if (frm.rfchd == null)
				{
					frm.rfchd = new mercawareFileChooserDialog(frm);
				}
				if (clcount == 2 || clcount == 0)
				{
					shallConsume = frm.rfchd.showFileChooser(this) != null;
				}
				break;
			case 66:
				if (tf != null && clcount == 2)
				{
					String[] names = null;
					String cont = ((JTextField)tf).getText();
					int namelen = 0;
					Row row = null;
					if (par.tabData != null)
					{
						namelen = par.tabData.size();
						names = new String[namelen];
							for (int i = 0; i < namelen; i++)
						{
							row = (Row)par.tabData.get(i);
							names[i] = row.toString();
						}

					}
					if (frm.globbm == null)
					{
						frm.globbm = new mercawareBitmap();
					}
					// The dialog lists the text of every data row. Only a non-null result replaces
					// the field text.
					cont = frm.globbm.showDialog(frm.cont, par.title != null ? par.title : "unknown", cont, par.feditlen, 8, names);
					if (cont != null)
					{
						((JTextField)tf).setText(cont);
					}
					shallConsume = true;
				}
				break;
		}
		return shallConsume;
	}

	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (frm == null || par == null) return;
		// Graphic fields with ttype 10016 are painted without a border only while the frame is in
		// edit mode.
		if (frm.editStatus && par.ttype == 10016)
		{
			setBorder(mercawareTypes.emptyborder);
			mercawareTypes.paint(frm, par, g, frm.curscale, true, false);
		}
	}
	public boolean showColorChooser()
	{
		boolean isopaque;
		if ((par.faccess & 2) != 0)
		{
			// The returned array holds the chosen colour at index 0 and its text form at index 1.
			Object[] objs = mercawareTypes.showColorChooser(tf, ((JTextComponent)tf).getText(), par.title);
			isopaque = true;	// anyway
			updateColorButton((Color)objs[0], isopaque);
			((JTextField)tf).setText((String)objs[1]);
			return true;
		}
		else
		{
			return false;
		}
	}
	private void updateColorButton(Color c, boolean isopaque)
	{
		mercawaredeb.traceln(3, "updateColorButton __START isopaque="+isopaque+" c: "+c);
		startLb.setOpaque(isopaque);
		if (isopaque)
		{
			startLb.setBackground(c);
			startLb.setBorder(BorderFactory.createEtchedBorder(c.brighter(), c.darker()));
		}
		else
		{	// no_transparent, but empty
			startLb.setBorder(BorderFactory.createEmptyBorder());
		}
	}

	/**
	* Handles the action events of the field's editor component.
	*/
	final class localTFActionListener
		implements ActionListener
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				// for a submask: check the table and send the field if anything was changed in it
				mercawaredeb.traceln(8, "localTFActionListener __START event: "+event.paramString());
				// Events are ignored while the frame is in edit mode.
				if (par == null || frm == null || frm.editStatus)
				{
					mercawaredeb.traceln(3, "localTFActionListener BREAK ");
					return;
				}
				int fnum = 0;
				mercawareField fobj = frm.getMaskFO();
				if (fobj != null && fobj.par != null)
				{
					mercawaredeb.traceln(8, "localTFActionListener fobj:" + fobj.sprint());
					fnum = fobj.par.fieldnum;
					if (par.ttype == 10003)
					{
						mercawaredeb.traceln(8, "localTFActionListener mercawareconst.T_PDACTION do nothing");
					}
					else
					{
						if (fobj.par.isSubmask())
						{
							mercawaredeb.traceln(5, "localTFActionListener isSubmask==TRUE modif=" + event.getModifiers());
							// The submask check is skipped for events with modifiers -11.
							if (event.getModifiers() != -11 && fobj.isValidEditSubmask())
							{
								// This empty branch skips the save check for these actions when
								// the frame has the survbit.
								if (frm.hasSurvbit() && par.ttype == 10005 && (par.action == 49 || par.action == 7 || par.action == 11 || par.action == 25))
									;
								else if (((mercawareTable)fobj.tar).anythingForSave())
								{
									mercawaredeb.traceln(3, "localTFActionListener anythingForSave==TRUE");
									// When cell editing has to be broken off, a check event is
									// queued and the field is not sent now.
									if (fobj.editorBreakCellEditing())
									{
										mercawaredeb.traceln(3, "localTFActionListener editorBreakCellEditing==TRUE");
										mercawareCheckEditEvent ce = new mercawareCheckEditEvent(fobj, new mercawareKeyEvent(tf, 0, 0L, 0, 10, 'Y', par.fieldnum), true);
										frm.eq.add(ce);
										return;
									}
									mercawaredeb.traceln(3, "localTFActionListener CALL CHECKEDITSAVED");
									((mercawareTable)fobj.tar).checkEditSaved(false);
								}
							}
						}
						else // not submask
						if (fobj.par.ttype != 10005 && fobj.par.ttype != 10015)
						{
							mercawaredeb.traceln(5, "localTFActionListener ___MAY_sendField");
							fobj.par.sendField(fnum, false, null, true, -1, false);
						}
					}
				}
				if (par.ttype == 10005 && par.action == 22)
				{
					mercawaredeb.traceln(4, "localTFActionListener _NUM_FFUNC_HELP_Button");
					frm.showHelpBrowser(null, frm.mpan.par.maskname, frm.mpan.par.masknum);
				}
				else if (par.ttype == 10003)
				{
					mercawaredeb.traceln(4, "localTFActionListener _T_PDACTION");
					if (tf != null)
					{
						// A field with a y position opens its popup below itself at height tfH.
						// Otherwise the menu is opened as a menu.
						if (par.fieldypos >= 0)
							popup.show(tf, 0, par.tfH);
						else
						{
							((JMenu)tf).requestFocus();
							((JMenu)tf).doClick(0);
							((JMenu)tf).setSelected(true);
							((JMenu)tf).setPopupMenuVisible(true);
						}
					}

				}
				else
				{
					mercawaredeb.traceln(4, "localTFActionListener -- NO_t_pdaction action=" + par.action);

					if (par.ftype == 61)	/* any button-pos */
					{
						mercawaredeb.traceln(4, "localTFActionListener Text[" + ((JButton)event.getSource()).getText() + "]");
						par.contents = ((mercawareButton)event.getSource()).getPos();
						if (par.contents == null)
						{
							// A button without a position sends nothing and leaves the contents
							// empty.
							par.contents = "";
							return;
						}
					}

					// fnum stays 0 when the mask has no focused field object.
					par.sendField(fnum, false, event, true, -1, false);

				}
				mercawaredeb.traceln(8, "localTFActionListener __END");
			}

		}
}
