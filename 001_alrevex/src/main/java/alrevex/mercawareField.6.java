package alrevex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

public final class mercawareField extends JPanel
{
	public JComponent tf;
	JComponent tar;
	JLabel startLb;
	mercawareFieldButton fbt;
	mercawareFieldButton erbt;

	
	public mercawarePDList pdlist;
	mercawareFrame frm;
    public mercawarePanelFocusListener focList;
	rbKeyListener rbKeyList;
	ButtonGroup bgroup;
	
	public mercawareFPar par;
	public mercawareCalendar calpanel;
    public mercawareTextAreaWindow taframe;

	Border fdefborder = null;	
	boolean iscell = false;
	boolean iseditor = false;

	/**
	 * set pulldown window height
	 */
	void setPDListHeigth(Component c)
	{
		if(c == null)
			return;
		int lph = 0, lpw = 0, lh = 0, lw = par.tfW, sbwidth = 0;
		int scrollBarWidth = 0;

		Point p = SwingUtilities.convertPoint(tf,0,par.tfH,frm);


		Insets fins = frm.getInsets();
		lph = frm.getHeight() - fins.bottom;
		lpw = frm.getWidth() - fins.left;

        mercawaredeb.traceln(7,"setPDListHeigth Titel:" + par.title + "; lph=" + lph + ";");

		if(c instanceof mercawarePDList)
		{
			mercawarePDList pdl = (mercawarePDList)c;
			Insets ins;

			pdl.getVerticalScrollBar();
			scrollBarWidth = UIManager.getInt("ScrollBar.width");
			if(scrollBarWidth <= 0)
				scrollBarWidth = 16;

			int tmpwidth = (int)pdl.list.getPreferredSize().width;
			if(tmpwidth > lw)
				lw = tmpwidth;

			if(par.ftype == 5)
			{
				lh = (int)((pdl.list.getPreferredSize().height / pdl.list.getModel().getSize())
							* 10 + 2);
				sbwidth = scrollBarWidth;
			}
			else
			{
				lh = (int)(pdl.list.getPreferredSize().height + 2);
			}

			if(pdl.getViewportBorder() != null)
			{
				ins = pdl.getViewportBorder().getBorderInsets(pdl.getViewport());
				lh += ins.top + ins.bottom;
			}

			mercawaredeb.traceln(7,"setPDListHeigth Titel:" + par.title + "; lh=" + lh + "; px=" + p.x + "; py=" + p.y);
			mercawaredeb.traceln(7,"setPDListHeigth pdl.list.PrefSize=" + pdl.list.getPreferredSize());

			if(p.y + lh > lph)
			{
				mercawaredeb.traceln(7,"setPDListHeigth PreferredSize 1");
				p.y = p.y - par.tfH - lh;

				if(p.y < 0)
				{
					mercawaredeb.traceln(7,"setPDListHeigth PreferredSize (p.y[" + p.y + "]<0)");
					p.y = p.y +  par.tfH + lh;
					lh = lph - p.y;
					sbwidth = scrollBarWidth;
				}//end if p.y < 0
			}//end if p.y + lh > lph

			mercawaredeb.traceln(7,"setPDListHeigth sbwidth=" + sbwidth);
			lw += sbwidth;
			if(p.x + lw > lpw)
			{
				p.x = Math.max(0,lpw - lw);
			}

			pdl.setBounds(p.x - fins.left,p.y - fins.top,lw,lh);
			mercawaredeb.traceln(7,"setPDListHeigth pdl.Size=" + pdl.getSize() + ";");
		}
		else if(c instanceof mercawareCalendar
			|| c instanceof mercawareTextAreaWindow)
		{
			mercawareTypes.setPDLocation(frm,c,tf,par);
		}
		mercawaredeb.traceln(8,"setPDListHeigth lh=" + lh + "; x=" + p.x + "; y=" + p.y);
		mercawaredeb.traceln(8,"setPDListHeigth tfH=" + par.tfH + "; lph=" + lph);
		return;
	}//setPDListHeigth

    public void cleanall()
    {
        cleanall(true);
    }

    /**
     * hides the open pulldown list, calendar or text area window
     */
    public void cleanall(boolean setfocus)
    {
        mercawaredeb.traceln(5,"cleanall __START");

        if(setfocus && tf != null)
            tf.requestFocus();

        Container par = null;

        if(pdlist != null)
        {
		    pdlist.setVisible(false);
        }
        else if(calpanel != null)
        {
            calpanel.setVisible(false);
            calpanel.setField(null);
            mercawaredeb.traceln(3,"cleanall set_calpanel=NULL");
            calpanel = null;
        }
        else if(taframe != null)
        {
		    taframe.setText("");
			taframe.setField(null);
		    taframe.setVisible(false);
			taframe = null;
        }

    }

    /**
     * remove popup menus
     */
    public void removePopups()
    {
	    popup = null;
    	contmenu = null;
    }//END removePopups

	JPopupMenu popup;
	public JPopupMenu contmenu;

	/**
	 * inserts menu items into a popup menu or the pulldown list
	 */
	private void setPopupItems(boolean ispopup,int selmode)
    {
        mercawaredeb.traceln(7,"setPopupItems __START");

        if(iscell && !iseditor)
            return;

        JMenuItem mi;
        Vector vecData = null;
        Row row;
        String tmpstr;
		boolean visibleState = false;

        int size = par.getDataSize();
        int i = 0;

        mercawaredeb.traceln(7,"setPopupItems tabData.size:" + par.getDataSize());

        if(!ispopup && pdlist != null)
        {
            mercawaredeb.traceln(7,"setPopupItems (" + (pdlist != null) + ")SET pdlist=NULL " + sprint());
			visibleState = pdlist.isShowing();
            pdlist.setVisible(false);
            pdlist.field = null;
			pdlist = null;
        }

        if(size > 0)
        {
            if(ispopup)
                popup = new JPopupMenu();
            else
                vecData = new Vector(size);

            for(i = 0; i < size; i++)
            {
                row = (Row)par.tabData.get(i);
                tmpstr = ((Cell)row.get(0)).text;
                if(ispopup)
                {
                    if(row.rowNummer != 0)
                    {
                        mi = popup.add(tmpstr);
                        mi.setFont(par.font);
                        mi.setActionCommand(String.valueOf(row.rowNummer));
                        mi.addActionListener(new tgbmiActionListener(this));
                    }
                    else
                    {
                        popup.addSeparator();
                    }
                }
                else
                {
                    vecData.add(row);
                }
            }//end for

            if(vecData != null)
            {
                mercawaredeb.traceln(7,"setPopupItems pdlist_NEW: " + sprint());
                pdlist = new mercawarePDList(this,selmode);
				pdlist.list.setListData(vecData);
				if(visibleState && !iseditor)
				{
        			showPD(0);
				}

                mercawaredeb.traceln(7,"setPopupItems par:" + par.shortString());
                mercawaredeb.traceln(7,"setPopupItems vecData=" + vecData);
            }

        }//end if size > 0
    }//setPopupItems
	
	private void setTimeItems()
	{
		if(frm.timeitems == null)
			frm.timeitems = mercawareTypes.getTimeItemsList(frm.mpan.par.mtimemod
                                                            ,frm.mpan.par.mtimestep);

		if(pdlist == null)
        {
           pdlist = new mercawarePDList(this,0);
        }
        pdlist.list.setListData(frm.timeitems);
        pdlist.list.setVisibleRowCount(10);

        mercawaredeb.traceln(8,"setTimeItems frm.timeitems.size=" + frm.timeitems.size() + ";");
	}//setTimeItems

	/**
	 * inserts menu items into a menu
	 */
	private void setMenuItems(JMenu m)
    {
        mercawaredeb.traceln(8,"setMenuItems __START");

        int size = par.getDataSize();
        JMenuItem mi;
        Row row;
        ImageIcon ico;
        String tmptext;
        boolean enabled = true;

        if(par.ftype == 64)
        {
			m = frm.menubar.openProgMenu(size,par);
			if((par.faccess & 2) == 0)
				enabled = false;
        }
		else
		{
        	m.removeAll();
		}

        mercawaredeb.traceln(3,"setMenuItems enabled=" + enabled);

        if(size > 0)
        {
            Font f = frm.menubar.getFont();
			ActionListener mial = new tgbmiActionListener(this);
            for(int i = 0; i < size; i++)
            {
                row = (Row)par.tabData.get(i);
                if(row.rowNummer != 0)
                {
                    tmptext = ((Cell)row.get(0)).text;
                    mi = m.add(tmptext);

                    mi.setFont(f);
                    if(row.rowImage != null)
                    {
						mercawareTypes.getIconFromHash(frm,row.rowImage,null,false);
                        ico = mercawareTypes.iconFromHash(frm,row.rowImage,frm,true,true);
                        mi.setIcon(ico);
                    }
					if(enabled)
					{
                    	mi.setActionCommand(String.valueOf(row.rowNummer));
						mi.addActionListener(mial);
					}
					else
						mi.setEnabled(false);

					if(par.ftype != 10)
					{
					}
                }
                else
                    m.addSeparator();
            }//end for

			m.addKeyListener(new mppKeyListener(frm));
        }//end if size > 0

		if(par.ftype == 64)
		{
			frm.menubar.closeProgMenu(size);
		}

        if(par.ftype == 10
           && frm.ListPanel != null)
        {
            frm.ListPanel.list.setlistdata(par.tabData);
        }


    }//setMenuItems

    /**
	 * creates and adds toggle buttons (radio or checkbox) to the panel
	 */
    private void setToggleButtons()
    {
        Row row = null;
        JToggleButton tb = null;
        int i,size;
        ActionListener al = null;
        standardMouseListener sml = null;

        bgroup = new ButtonGroup();

        tf.removeAll();
        size = par.getDataSize();

        if(par.ttype == 10008)
        {
            al = new tgbmiActionListener(this);
			sml = new standardMouseListener(frm);
        }

        for(i = 0; i < size; i++)
        {
            row = (Row)par.tabData.get(i);
            if(par.ttype == 10008)
            {
                tb = new JRadioButton(((Cell)row.get(0)).text);
                ((JRadioButton)tb).setModel(new mercawareToggleButtonModel());
                tb.addKeyListener(rbKeyList);
                bgroup.add(tb);
            }
            else
            {
                tb = new mercawareCheckBox();
                ((mercawareCheckBox)tb).initEssCheckBox(this,((Cell)row.get(0)).text,false);
            }

            if(!iscell || iseditor)
            {
                tb.addFocusListener(focList);
                if(al != null)
                {
                    tb.addActionListener(al);
                    tb.addMouseListener(sml);
                }
            }

            // checkbox names drop the selection flag bit
            tb.setName(Integer.toString((par.ttype == 10009) ? (row.rowNummer & 0xbfffffff)
                                                             :  row.rowNummer));
            tb.setFocusPainted(false);
            tf.add(tb);

            mercawaredeb.traceln(9,"setToggleButtons __tb.getText=" + tb.getText() + ";");
            mercawaredeb.traceln(9,"setToggleButtons __tb.getName=" + tb.getName() + ";");
            mercawaredeb.traceln(9,"setToggleButtons __tb: " + tb + "\n");
        }//end for

        par.stateFlag |= 0x10;
    }//setToggleButtons

	/**
	 * updates font, icon size and opacity of the toggle buttons
	 */
	private void updateToggleButtons()
	{
		int i=0,xposit=0;
		Dimension dim = null;
		JToggleButton tb = null;
		int rbheight = par.tfH;

		Component children[] = tf.getComponents();
		for(i = 0; i < children.length; i++)
		{
			if(children[i] instanceof JToggleButton)
			{

				tb = (JToggleButton)children[i];

				tb.setFont(par.font);

				if(par.ttype == 10009)
				{
					chBoxIcon icon = (chBoxIcon)tb.getIcon();
					icon.setSize(rbheight);
					tb.setBackground(tf.getBackground());
				}
				dim = tb.getPreferredSize();
				tb.setOpaque(false);

				xposit += dim.width;
			}
		}
	}//end updateToggleButtons

    /**
    *  set selection for radiobutton group
    */
    private void selectRadioButton()
    {
		Enumeration en;
        JRadioButton rb = null;

        mercawaredeb.traceln(3,"selectRadioButton __START contents[" + par.contents
                            +"] selectedRow=" + ((par.selectedRow != null)
												?  par.selectedRow.rowNummer : -1));

		String cont = null;

        if(!iscell && !iseditor)
        {
            if(par.selectedRow != null)
            {
                cont = "" + par.selectedRow.rowNummer;
            }
        }
        else
            cont = par.contents;

		if(cont == null)
		{
			mercawaredeb.traceln(3,"selectRadioButton BREAK selection is null iscell=" + iscell 
		    					  + " iseditor=" + iseditor
                                  + " contents[" + par.contents
                                  +"] selectedRow" + ((par.selectedRow != null)
                                  ?  par.selectedRow.rowNummer : -1));
			return;
		}

        mercawaredeb.traceln(3,"selectRadioButton cont[" + cont + "]");
		en = bgroup.getElements();

		while(en.hasMoreElements())
		{
            rb = (JRadioButton)en.nextElement();

            if(cont.equals(rb.getName()))
            {
                rb.setSelected(true);
                mercawaredeb.traceln(3,"selectRadioButton SET_SELECTION rb: "
                                        + rb.getName() + "[" + rb.getText() + "]");

                break;
            }
        }
    }

    /**
    *  set selection for checkbox
    */
    String checkBoxesSelection(int acttype)
    {
        mercawaredeb.traceln(8,"setCheckBoxesSelection ________START: ");
        String ret = null;
		int i,j,size;
		Row row;
		JCheckBox cb = null;

		Component children[] = tf.getComponents();
		size = par.getDataSize();

		for(j = 0; j < children.length; j++)
		{
		 	if(children[j] instanceof JCheckBox)
		 	{
                cb = (JCheckBox)children[j];

                if(acttype == 1)
                {
                    if (((JCheckBox)children[j]).isSelected())
                    {
                        if(ret == null)
                            ret = "";
                        else
                            ret += "\u0001";

                        ret += (children[j]).getName();
                    }//end if isSelected
                }
                else
                {
                    for(i = 0; i < size; i++)
                    {
                        row = (Row)par.tabData.get(i);
                        if((row.rowNummer & 0xbfffffff) == Integer.parseInt(cb.getName()))
                        {
                            if((row.rowNummer & 0x40000000) != 0)
                            {
                                cb.setSelected(true);
                                mercawaredeb.traceln(8,"setCheckBoxesSelection SET_SELECTION: "
                                                        + (row.rowNummer & 0xbfffffff) );
                                break;
                            }//end if

                            cb.setSelected(false);
                        }
                    }//end for_i
                }//end else
            }//end if
        }//end for_j

        return(ret != null ? ret : "");
    }//end checkBoxesSelection

	public void resetComponet(Border cb,Font font)
	{
		boolean newfont = false;

		setBorder(cb);

		if(tf != null)
		{
			if(!tf.getFont().equals(font))
			{
				tf.setFont(font);
				newfont = true;
        	}

			Color newc = new Color(par.fgcolor);
			if(!newc.equals(tf.getForeground()))
			{
                    tf.setForeground(newc);
			}
        }

		if(tar != null)
		{
			if(newfont || !tar.getFont().equals(font))
			{
				tar.setFont(font);
				newfont = true;
			}
		}
		if(taframe != null && newfont)
		{
			taframe.setFont(font);
		}
	}//END resetComponet

	/**
	 * set border for component
	 */
    private void setborder()
    {
        mercawaredeb.traceln(8,"setborder ___START(force=" + ((par.flags & 4) != 0)
                               + ")" + sprint());

        if(par.fieldypos < 0 || par.ttype == 10011
           || tf == null)
        {
            mercawaredeb.traceln(7,"setborder BREAK tf=" + (tf != null)
									+ " fieldypos=" + par.fieldypos);
            return;
        }

        Border colbrd = null;
        Border defbrd = null;
        Border curbrd = null;

        if(!frm.editStatus)
        {
            if((par.stateFlag & 0x200) == 0)
            {
                mercawaredeb.traceln(4,"setborder BREAK none mercawareconst.ST_BRD");
                return;
            }

            if((par.isact & 0x40) != 0)
            {
                mercawaredeb.traceln(3,"setborder isact.OS_JAVAERRF par:" + par.sprint());
                colbrd = mercawareTypes.rdborder;
            }
            else
            {
                if((par.flags & 4) != 0)
                {
                    mercawaredeb.traceln(8,"setborder flags.OS_FORCE");
                    colbrd = (iscell ? mercawareTypes.buborder : mercawareTypes.bluelineborder);
                }
                else
                {
                    mercawaredeb.traceln(8,"setborder default");

                    colbrd = mercawareTypes.emptyborder;
                }
            }

            //--- sets border for label- & button-field
            if((this.fbt != null) || startLb != null
               || erbt != null)
            {
                defbrd = mercawareTypes.createBorder(0,par.brdtype,par.brdth,par.brdcolor
                                         ,par.flags,mercawareTypes.elborder);

                if(this.fbt != null)
                    this.fbt.setBorder(defbrd);
                else if(erbt != null)
                    erbt.setBorder(defbrd);
                else
                    startLb.setBorder(defbrd);
            }

            if(iscell)
            {
                defbrd = (par.ttype == 10004)
                          ? mercawareTypes.arrowemptyborder
                          : mercawareTypes.emptyborder;
            }
            else
            {
				int fbt;
				if(par.ttype == 10015)
				{
                	mercawaredeb.traceln(3,"setborder mercawareconst.T_TABPD");
					fbt = 1;
				}
				else
					fbt = 0;

                defbrd = mercawareTypes.createBorder(fbt,par.brdtype,par.brdth,par.brdcolor
                                         ,par.flags,fdefborder);

                if(par.ttype == 10004
					|| par.ttype == 10012 )
                {
                    defbrd = BorderFactory.createCompoundBorder(defbrd,mercawareTypes.arrowemptyborder);
                }
                mercawaredeb.traceln(4,"setborder defbrd: " + defbrd);
            }
        }
        else
        {
            if(this == frm.mpan.par.focusedObj)
            {
                    colbrd = mercawareTypes.rdborder;
            }
            else
                    colbrd = mercawareTypes.blborder;


          defbrd = (par.ttype == 10004)
                      ? mercawareTypes.arrowemptyborder
                      : mercawareTypes.emptyborder;

          if(par.ttype != 10016)
            par.frtype = -1;

        } //end else !frm.editStatus

        mercawaredeb.traceln(8,"setborder colbrd: " + colbrd);
        mercawaredeb.traceln(8,"setborder defbrd: " + defbrd);

        curbrd = BorderFactory.createCompoundBorder(colbrd,defbrd);

        mercawaredeb.traceln(8,"setborder curbrd: " + curbrd);

        tf.setBorder(curbrd);
    }//setborder

    public void resetBorderColor()
    {
        mercawaredeb.traceln(9,"resetBorderColor __START");
        if((par.isact & 0x40) == 0)
           return;

        if(!(iscell))
        {
            par.isact &= ~0x40;
            par.stateFlag |= 0x200;

            setborder();
        }
    }//END resetBorderColor

}//end class
