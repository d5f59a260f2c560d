package alrevex;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.text.JTextComponent;

public final class mercawareField extends JPanel {
mercawareField iffield;
IFPoolDown ifpd;
mercawareLabel lb;
JComponent tar;
mercawareScrollBar sb;
public JPopupMenu contmenu;
mercawareFrame frm;
public JComponent tf;
public mercawareFPar par;
public mercawarePDList pdlist;
public mercawareCalendar calpanel;
boolean iseditor=false;

/**
 * This class handles mouse events on the field.
 */
final class mpdMouseListener extends MouseAdapter {
	mercawareField field=null;

	boolean shallConsume=false;
	int mods=0;
	mercawareMouseEventHandler meh=new 
		mercawareMouseEventHandler(frm);
	boolean selall=false;
	int plen=0,clen=0;
	@Override
	public void mousePressed(MouseEvent e) {
		shallConsume=false;
		mods=e.getModifiers();
		int clcount=meh.getclickcount(e);
		mercawaredeb.traceln(4,"mpdMouseListener mousePressed __START clcount="+clcount);
		if (frm!=null && !frm.editStatus &&
			par!=null) {
			if (!iseditor) {}
			mercawaredeb.traceln(3,"mpdMouseListener mousePressed par.nofocus="+par.nofocus);
			if (tf instanceof JTextComponent)
				plen=((JTextComponent)tf).getText().length();
			selall=par.nofocus;
			par.nofocus=false;

			if ((mods & InputEvent.BUTTON1_MASK) != 0) {
				mercawaredeb.traceln(3,"mpdMouseListener mousePressed BUTTON1");
				// these field types react on every click count
				if (par.ftype!=4 &&
					par.ftype!=47 &&
					par.ftype!=51 &&
					par.ftype!=52 &&
					par.ftype!=53 &&
					par.ftype!=5 &&
					par.ftype!=66) {
					if (clcount==1) {
						mercawaredeb.traceln(3,"mpdMouseListener mousePressed 1_Click+BUTTON1 reactionForPDListener");
						shallConsume=reactionForPDListener(1);
						}
					}
				else {
					mercawaredeb.traceln(3,"mpdMouseListener mousePressed HEX/DATE/FILENAME/DIRNAME");
					reactionForPDListener(clcount);
					}
				}
			mercawaredeb.traceln(3,"mpdMouseListener mousePressed shallConsume="+shallConsume);
			if (!shallConsume) if (!iseditor) setFocusIntern();
			mercawaredeb.traceln(3,"mpdMouseListener mousePressed __END consumed="+e.isConsumed());
			}
		else e.consume();
		}

	@Override
	public void mouseClicked(MouseEvent e) {
		mercawaredeb.traceln(8,"mpdMouseListener mouseClicked"+
			" shallConsume="+shallConsume);
		if (frm!=null && !frm.editStatus &&
			par!=null) {
			Component c=null;
			if (shallConsume) {
				mercawaredeb.traceln(8,"mpdMouseListener __shallConsume");
				e.consume();
				switch (par.ftype) {
					case 4:
						mercawaredeb.traceln(8,"mpdMouseListener __shallConsume IS_CALENDER:"+
							(calpanel!=null));
						if (calpanel!=null && calpanel.isShowing()) {
							mercawaredeb.traceln(8,"mpdMouseListener Clicked calpanel.setfocusintern");
							calpanel.setfocusintern();
							c=calpanel;
							}
						break;
					case 15:
						mercawaredeb.traceln(8,"mpdMouseListener __shallConsume OS_TEXTAREA");
						break;
					default:
						mercawaredeb.traceln(8,"mpdMouseListener __shallConsume IS_pdlist:"+
							(pdlist!=null));
						if (pdlist!=null && pdlist.isShowing()) {
							mercawaredeb.traceln(8,"mpdMouseListener Clicked pdlist.requestFocus");
							pdlist.list.requestFocus();
							c=pdlist;
							}
						break;
					}
				}
			if (c==null && tf instanceof JTextField && 
				((JTextField)tf).isEditable()) {
				if (selall){
					mercawaredeb.traceln(8,"mpdMouseListener Clicked tf.selectAll");
					clen=((JTextComponent)tf).getText().length();
					if (plen!=clen)
						mercawaredeb.traceln(3,"mpdMouseListener Clicked inser action plen="+plen+" clen="+clen);
					else {
					if (tf instanceof mercawareTextField)
						((mercawareTextField)tf).selectAll();
					else ((JTextField)tf).selectAll();
						}
					par.nofocus=false;
					}
				}
			selall=false;
			}
		else e.consume();
		}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (shallConsume || 
			frm==null || frm.editStatus) e.consume();
		}

	}

final class mpdKeyListener extends KeyAdapter {
	boolean toconsume=false;

	public mpdKeyListener() {}

	@Override
	public void keyPressed(KeyEvent e) {
		mercawaredeb.traceln(8,"mpdKeyListener ____keyPressed");
		toconsume=false;
		if (frm.dosyncer(e)) return;
		mercawaredeb.traceln(8,"mpdKeyListener ____keyPressed");
		int key=e.getKeyCode();
		int modif=e.getModifiers();
		boolean ismuinse=false;
		if (pdlist!=null && pdlist.list.isShowing()) {
			if ((modif & frm.editMod)!=0 && key==KeyEvent.VK_ESCAPE) {
				mercawaredeb.traceln(3,"mpdKeyListener keyPressed Mod+ESCAPE list.setVisible(FALSE)");
				pdlist.setVisible(false);
				pdlist.list.clearSelection();
				toconsume=true;
				}
			else {
				mercawaredeb.traceln(3,"mpdKeyListener keyPressed pdlist.keyPressed");
				e.setSource(pdlist.list);
				if (key==KeyEvent.VK_UP || key==KeyEvent.VK_DOWN) {
					pdlist.list.processkeyevent(e);
					mercawaredeb.traceln(3,"mpdKeyListener keyPressed AFTER list.processkeyevent e.consumed="+e.isConsumed());
					}
				else  {
					pdlist.keyPressed(e);
					mercawaredeb.traceln(3,"mpdKeyListener keyPressed AFTER pdlist.keyPressed e.consumed="+e.isConsumed());
					}
				}
			toconsume=(modif & frm.codeMod)==0 ||
				(key!=KeyEvent.VK_G && key!=KeyEvent.VK_N) ;
			mercawaredeb.traceln(3,"mpdKeyListener keyPressed processKeyEvent toconsume="+toconsume+
				" codeMod="+((modif & frm.codeMod)==0)+
				" not_VK_G_und_VK_N="+(key!=KeyEvent.VK_G && key!=KeyEvent.VK_N) );
			} // if (pdlist!=null && pdlist.list.isShowing()) {
		else if (modif==0 && key==KeyEvent.VK_DOWN && reactionForPDListener(0)) {
			mercawaredeb.traceln(3,"mpdKeyListener ___keyPressed VK_DOWN consume");
			toconsume=true;
			}
		else if (e instanceof mercawareKeyEvent &&
			((mercawareKeyEvent)e).isautoedit) {
			mercawaredeb.traceln(3,"mpdKeyListener ___keyPressed mercawareKeyEvent_&_VK_DOWN BREAK");
			toconsume=true;
			}
		else if (iffield!=null && iffield.ifpd!=null) {
			mercawaredeb.traceln(3,"mpdKeyListener keyPressed ifpd.handleEvent");
			iffield.ifpd.handleEvent(e);
			}
		if (toconsume) {
			mercawaredeb.traceln(8,"mpdKeyListener ___keyPressed toconsume="+toconsume);
			e.consume();
			}
		}

	@Override
	public void keyTyped(KeyEvent e) {
		mercawaredeb.traceln(8,"mpdKeyListener __keyTyped toconsume="+toconsume);
		if (toconsume) e.consume();
		}

	@Override
	public void keyReleased(KeyEvent e) {
		mercawaredeb.traceln(8,"mpdKeyListener __keyReleased toconsume="+toconsume);
		if (toconsume) e.consume();
		}

	}

/**
 * Repaints the label of a WWW field when the caret moves.
 */
final class wwwCaretList implements CaretListener {
	@Override
	public void caretUpdate(CaretEvent e) {
		if (isWWWField() && e.getSource()!=null && e.getSource() instanceof JTextComponent) {
			JTextComponent tc=(JTextComponent)e.getSource();
			if (lb==null) return;
			lb.repaint();
			}
		}
	}

/**
 * This method turns a long string into an html tooltip,
 * breaking it at blanks after 25 chars.
 *
 * @param str the string to translate.
 */
public String stringToToolTip(String str)
	{ return stringToToolTip(frm,str); }

static String stringToToolTip(mercawareFrame frm,String str) {
	mercawaredeb.traceln(9,"stringToToolTip ______STR: "+str+";");
	int index=0;
	if (str!=null && str.length()>=25) {
		str=str.replaceAll("\u0001","");
		StringBuffer sb=new StringBuffer(str.length()+30);
		sb.append("<html>");
		if (str.indexOf("<BR>")!=-1) {
			sb.append(str+"</html>");
			mercawaredeb.traceln(9,"stringToToolTip FORMATED _RET:"+sb+"\n");
			return sb.toString();
			}
		String substr=str.trim();
		mercawaredeb.traceln(9,"stringToToolTip 0__substr_trmed="+substr);
		if (substr.startsWith("<BR>"))
			substr=substr.substring(4);
		mercawaredeb.traceln(9,"stringToToolTip 1__substr_cuted_BR_at_start="+substr);
		if (substr.endsWith("<BR>"))
			substr=substr.substring(0,substr.length()-4);
		mercawaredeb.traceln(9,"stringToToolTip 2__substr_cuted_BR_at_end="+substr);
		while (index!=-1) {
			index=substr.indexOf("<BR>");
			mercawaredeb.traceln(9,"stringToToolTip __BR_index="+index);
			if (index!=-1 && index<25) {
				mercawaredeb.traceln(9,"stringToToolTip ___BR_FOUND");
				if (substr.length()>index+4) {
					sb.append(substr.substring(0,index+4));
					substr=substr.substring(index+4);
					mercawaredeb.traceln(9,"stringToToolTip 3__substr="+substr);
					continue;
					}
				}
			index=substr.indexOf(" ",25);
			mercawaredeb.traceln(9,"stringToToolTip __blank_index="+index);
			if (index!=-1) {
				sb.append(substr.substring(0,index)+"<br>");
				if (substr.length()>index+1) {
					substr=substr.substring(index+1);
					mercawaredeb.traceln(9,"stringToToolTip 4__substr="+substr);
					}
				}
			else sb.append(substr+"</html>");
			} // while (index!=-1) {
		mercawaredeb.traceln(9,"stringToToolTip return["+sb+"]");
		return sb.toString();
		} // if (str!=null && str.length()>=25) {
	return str;
	}

/**
 * This method is called to immediatly display the PopUpMenu
 * connected with this field. The PopUpMenu is generated out
 * of the field's Menurec's
 */
public void showPopupMenu(MouseEvent e) {
	mercawaredeb.traceln(3,"showPopupMenu __START "+(e!=null?"e.isPopupTrigger="+e.isPopupTrigger():"e==NULL")+
		" (focusedObj==this)=>"+(par.place.focusedObj==this));
	if (contmenu==null) {
		mercawaredeb.traceln(5,"showPopupMenu __BREAKED _contmenu=NULL");
		createPopupMenu();
			if (contmenu==null) return;
		}
	if (frm!=null) {
		mercawaredeb.traceln(3,"showPopupMenu visible="+contmenu.isVisible()+", showing="+contmenu.isShowing());
		if (!contmenu.isVisible() && e!=null) {
			Point p=SwingUtilities.convertPoint((JComponent)e.getSource(),e.getX(),e.getY(),frm);
			Dimension sd=Toolkit.getDefaultToolkit().getScreenSize();
			Dimension cd=contmenu.getPreferredSize();
			Dimension fd=frm.getSize();
			if (p.x+cd.width > fd.width) p.x=fd.width-cd.width-5;
			if (p.y+cd.height > fd.height) p.y=fd.height-cd.height-5;
			Point sp=new Point(p.x,p.y); // calc real screen pos.
			SwingUtilities.convertPointToScreen(sp,frm);
			if (sp.x+cd.width > sd.width) p.x-=(sp.x+cd.width-sd.width)+5;
			if (sp.y+cd.height > sd.height) p.y-=(sp.y+cd.height-sd.height)+5;
			contmenu.show(frm,p.x,p.y);
			contmenu.requestFocus();
			mercawaredeb.traceln(8,"showPopupMenu e.X/Y="+e.getX()+"/"+e.getY()+"; p.X/Y="+p.x+"/"+p.y);
			}
		else contmenu.setVisible(false);
		}
	}

/**
 * This method is called to generate the PopMenu from
 * the Menurec's of this field.
 */
private void createPopupMenu() {
	mercawaredeb.traceln(8,"createPopupMenu ________START");
	if (par.menuItems==null || par.menuItems.size()==0) {
		mercawaredeb.traceln(5,"createPopupMenu ________CLEAN");
			contmenu=null;
		}
	else {
	mercawaredeb.traceln(8,"createPopupMenu __NEW title="+par.title);
	mercawareMenuItem emi=null;
	JMenuItem mi=null;
	contmenu=new JPopupMenu();
	boolean enabled=true;
	boolean readeonly=(par.faccess & 2)==0;
	Font tmpfont=par.font;
	contmenu.addPopupMenuListener(
			new mercawarePopupMenuAdapter() {
				@Override
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
					mercawaredeb.traceln(8,"PopupMenuListener ___WillBecomeVisible");
					editorBreakCellEditing();
					}
				}
			);
	mercawaredeb.traceln(8,"createPopupMenu readeonly="+readeonly);
	mercawaredeb.traceln(8,"createPopupMenu __NEW font:"+par.font);
	for (int i=0; i<par.menuItems.size(); i++) {
		emi=(mercawareMenuItem)par.menuItems.get(i);
		mi=new JMenuItem(
			new SubmaskAction(emi,this,null,true,-1));
		mi.setFont(tmpfont);
		mercawareTypes.setActionIcon(frm,mi,emi.imname,null,false);

		mercawaredeb.traceln(8,"createPopupMenu __emi: "+emi.print());
		mercawaredeb.traceln(8,"createPopupMenu __access="+emi.access);
		enabled=(emi.access & 2)!=0;
		if (!enabled && mi.getIcon()!=null) mi.setDisabledIcon(mi.getIcon());
		mi.setEnabled(readeonly?false:enabled);
		mercawaredeb.traceln(8,"createPopupMenu enabled="+enabled);
		contmenu.add(mi);
		}
	if (tar instanceof mercawareTable) 
		((mercawareTable)tar).updatePageElems(true);
	mercawaredeb.traceln(8,"createPopupMenu __contmenu.size="+
		contmenu.getComponentCount()+"\n");
	mercawaredeb.traceln(8,"createPopupMenu __menuItems.size="+par.menuItems.size());
	} // else
	}

/**
 * Changes the borderstyle.
 * @param fstate idecates if component is in focus state
 * @param editstate idecates if component is in editing mode
 * @return true for a table string field, or if focused and not in editing mode
 */
public boolean setBorderState(boolean fstate,boolean editstate) {
	mercawaredeb.traceln(7,"setBorderState __START("+fstate+")");
	boolean ret=false;
	Border border=null;
	mercawaredeb.traceln(9,"setBorderState field="+(par!=null?par.title:null));
	if (par!=null && par.ttype!=10015) {
	if (par.ttype==10011) ret=true;
	else if (fstate) {
		mercawaredeb.traceln(9,"setBorderState FOCUSED="+par.title);
		if (editstate) {
			// selection style border!
			border=mercawareTypes.rdborder;
			if (tf!=null) tf.setBorder(border);
			mercawaredeb.traceln(9,"setBorderState F_Rot_Line_Border");
			} else if (par.ttype!=10015) {
			ret=true;
			mercawaredeb.traceln(9,"setBorderState F_RaisedBevel_Border");
			}
		}
	else {
		mercawaredeb.traceln(9,"setBorderState _NO_FOCUSED="+par.title);
		if (editstate) {
			mercawaredeb.traceln(9,"setBorderState _NF__Black_Line_Border");
			border=mercawareTypes.blborder;
			if (tf!=null) {
				if (par.ttype==10004) 
					border=BorderFactory.createCompoundBorder(border,mercawareTypes.arrowemptyborder);
				tf.setBorder(border);
				}
			}
		}
	}
	if (border==null) border=mercawareTypes.emptyborder;
	setBorder(border);
	repaint();
	return ret;
	}

public void setsrow(int index) {
	mercawaredeb.traceln(3,"setsrow __START("+index+")");
	mercawaredeb.called(3);
	if (tar instanceof mercawareTable) {
		((mercawareTable)tar).oldsrow=((mercawareTable)tar).srow;
		((mercawareTable)tar).srow=Math.max(1,
			Math.min(par.getDataCount(),index));
		}
	}

public int getsrow() {
	int ret=1;
	if (tar instanceof mercawareTable) ret=((mercawareTable)tar).srow;
	return ret;
	}

public void resetsrow(boolean newtoold) {
	if (tar instanceof mercawareTable) {
		mercawaredeb.traceln(3,"resetsrow __START("+newtoold+
			"[o="+((mercawareTable)tar).oldsrow+
			" n="+((mercawareTable)tar).srow+"])");
		mercawaredeb.called(3);
		if (newtoold) 
			((mercawareTable)tar).srow=((mercawareTable)tar).oldsrow;
		else ((mercawareTable)tar).oldsrow=((mercawareTable)tar).srow;
		}
	}

public int getoldsrow() {
	int ret=1;
	if (tar instanceof mercawareTable) ret=((mercawareTable)tar).oldsrow;
	mercawaredeb.traceln(4,"getoldsrow RETURN="+ret);
	return ret;
	}

public void setscol(int newsel) {
	if (tar instanceof mercawareTable) ((mercawareTable)tar).scol=newsel;
	}

public int getscol() {
	if (tar instanceof mercawareTable) 
		return ((mercawareTable)tar).scol;
	else return -1;
	}

}
