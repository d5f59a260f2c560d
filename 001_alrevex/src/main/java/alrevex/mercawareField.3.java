package alrevex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.text.JTextComponent;

public final class mercawareField
    extends JPanel 
{
    // parent panels for special field types    
    mercawareTerminPanel        tpn;
    mercawareDiagramPanel       dpn;
    mercawareTreePanel          trpn;
    mercawareLabel              lb;
    JLabel                      startLb;
    JComponent                  tar;
    mercawareFieldButton        fbt;
    mercawareScrollBar          sb;
    public JPopupMenu   		contmenu;   // PopUp Menu
    mercawareFrame              frm;
    public JComponent           tf;
    public mercawareFPar        par;
    public mercawarePDList      pdlist;
    public mercawareCalendar    calpanel;
    mercawareFieldButton        erbt;
    boolean                     iscell = false;
    boolean                     iseditor = false;
    boolean                     tolaunch = false;
    
    
    /**
     * Berechnet die Anzahl der möglichen Zeilen für
     * den sichtbaren View-Bereiches der Enter-ScrollBar 
     */
    public int calcSbViAm()
    {
        int          viepH=0;
        Insets       ins=null;
           Dimension    dim=null;
           JScrollPane  sp=null;
           mercawareTable       tb=null;
           AbstractBorder       ab=null;
        // definition of local variables
        int         wbheight  = 0; // viewport border height
        int         spbheight = 0; // scroll pane border height
        int         sheight   = 0;
        int         hheight   = 0; // header height
           int         rowcount  = 0; // number of rows, that can be displayed in view
           
           if (tar == null)
           {
            mercawaredeb.traceln (3,"calcSbViAm INVALID tar");
            return 0;
           }


        // par.obj.tar must be a JTable and par.obj.tf a JScrollPane, otherwise the casts throw
        // ClassCastException.
        int        rowH  = ((JTable)par.obj.tar).getRowHeight();  // height of one row in downlist

        sp    = (JScrollPane)par.obj.tf;
        sheight     = UIManager.getInt("ScrollBar.width");
        hheight     = rowH;

        // calculate the height of the border of the view of the scroll pane
        ab = (AbstractBorder)sp.getViewportBorder ();
        if (ab != null)
        {
            ins = ab.getBorderInsets(sp.getViewport());
            wbheight = ins.top + ins.bottom;
        }

        ab = (AbstractBorder)sp.getBorder ();
        if (ab != null)
        {
            ins = ab.getBorderInsets(sp);
            spbheight = ins.top + ins.bottom;
        }

        // calculate the number of possible rows       
       
           viepH = par.tfH - hheight-sheight - wbheight-spbheight;

        // A zero field height, or one used up by header, bar and borders, yields 0 rows instead of
        // a negative count.
        if (par.tfH==0 || viepH<=0)
        {
                mercawaredeb.traceln(3,"############# !!!!!!! ###############");
                mercawaredeb.traceln(3,par.toString());
                mercawaredeb.traceln(3,"calcSbViAm ___viepH=tfH-hheight-sheight-wbheight-spbheight "+viepH+"="+par.tfH+"-"+hheight+"-"+sheight+"-"+wbheight+"-"+spbheight);
           return 0;
        }

           // Integer division drops the partial row, so 161/18 gives 8 whole rows.
           rowcount = viepH/rowH;

        return rowcount;
    } // calcSbViAm
    
    /**
     * Update Field, set Field visible
     */
    private void updateField()
    {
        boolean            hasterm=false;
        // Taken once before any change is applied, and used below to choose between field and menu
        // bar fonts and colors.
        boolean        positiveypos = par.fieldypos>=0;
        Font               nf=null; //newfont
        Color              c=null;

        String             teststr="";
        StringBuffer       sb=null;

        // show field
        if (tf != null)
        {

            // #################################
            // ####    Position
            // #################################
            if ( (par.stateFlag & 0x10) != 0)
            {
                    // This type's tf is a mercawareButton, and its icons are cleared before the
                    // new geometry is applied.
                    if (par.ttype==10005)
                    {
                        ((mercawareButton)tf).setIcon(null);
                        ((mercawareButton)tf).setDisabledIcon(null);
                    }
                    
                    // set size of the field in every types
                    if (par.fieldypos < 0 && par.ttype != 10003)
                    {
                        // The same size rule is applied to the label at the label update below.
                        tf.setMinimumSize(new Dimension (1,1));
                        tf.setMaximumSize(new Dimension(20,40));
                    }
                    else
                    {
                        tf.setBounds(par.tfX, par.tfY, par.tfW, par.tfH);
                    }
                    

                    // set size of Borderbuttons of JTextComponents
                    // for switch on/off (Errorfield etc.)
                    if (erbt != null)
                    {
                        mercawaredeb.traceln (3," update_____1___ ErrorField x/y/w/h="+par.btX+"/"+par.btY
                            +"/"+par.btW+"/"+par.btH);
                        // The error button is shown only when both width and height are non-zero.
                        if (par.btW!=0 && par.btH!=0)
                        {
                            erbt.setVisible(true);
                            erbt.setBounds(par.btX, par.btY,par.btW,par.btH);
                            
                        }
                        else
                        {
                            erbt.setVisible(false);
                        }
                    }
            }

            
            // ##############################
            // #####  Terminpanel
            // ##############################
            if (par.isSubmask())
            {
                // bestimme ob der Gesichtpunkt dieses Feldes Terminfelder enthaelt (fuer TabbedPanel)
                hasterm = mercawareTypes.hasTerminFields(par);
                mercawaredeb.traceln (3,"updateField t_submask hasterm="+hasterm);

                if (frm != null) {
                
                // The tab type bits are tested in order 0x40, 0x80, 0x20, so if several are set
                // only the first one found selects the panel.
                if ( (par.tabtype&0x40) != 0)
                {
                    mercawaredeb.traceln (3,"updateField mercawareTerminPanel");

                // create TerminPanel 
                if (frm.termpanel == null)
                    frm.termpanel = new mercawareTerminPanel(this);

                // use the TerminPanel of the frame
                if (tpn == null)
                        tpn = frm.termpanel;

                // With no pending messages the contents bit is set so updateValue runs below.
                // Otherwise one pending message is used up and the contents are not forced.
                // Example: msgcount 3 becomes 2.
                if (tpn.msgcount==0)
                {
                    
                    par.stateFlag |= 2;
                    mercawaredeb.traceln (3,"updateField mercawareTerminPanel msgcount==0");
                }
                else
                {
                    tpn.msgcount=Math.max(0, --tpn.msgcount);
                    mercawaredeb.traceln (3,"updateField mercawareTerminPanel new_msgcount="+tpn.msgcount);
                }

                // set the field to TerminPanel
                tpn.setField(this);

                tpn.setbounds(par.tfX,par.tfY,par.tfW,par.tfH);
                setSize(par.tfW, par.tfH);
                mercawaredeb.traceln (3,"updateField _____tpn.setBounds tf("+par.tfX+","+par.tfY+","+par.tfW+","+par.tfH+")"
                    +" pn("+par.pnX+","+par.pnY+","+par.pnW+","+par.pnH+")");

                tpn.changeAddState(this,true);

                }
                else
                    if ( (par.tabtype&0x80) != 0)
                    {
                        mercawaredeb.traceln (3,"updateField mercawareDiagramPanel");

                        if (frm.diagpanel == null)
                            frm.diagpanel = new mercawareDiagramPanel(this);
                        if (dpn == null)
                            dpn = frm.diagpanel;

                        // The decrement is clamped, so a count of 1 and a count already at 0 both
                        // end at 0. Both then unblock the cursor and force a contents update.
                        dpn.msgcount=Math.max(0, --dpn.msgcount);
                        mercawaredeb.traceln (3,"updateField mercawareDiagramPanel new_msgcount="+dpn.msgcount);

                        if (dpn.msgcount==0)
                        {
                            mercawaredeb.traceln (3,"updateField mercawareDiagramPanel blockCursor_FALSE");
                            frm.blockCursor = false;
                            par.stateFlag |= 2;
                        }

                        dpn.setField(this);
                        dpn.updateDefs(par.gdefs);

                        dpn.setbounds(par.tfX,par.tfY,par.tfW,par.tfH);
                        setSize(par.tfW, par.tfH);
                        mercawaredeb.traceln (7,"updateField _____dpn.setBounds tf("+par.tfX+","+par.tfY+","+par.tfW+","+par.tfH+")"
                            +" pn("+par.pnX+","+par.pnY+","+par.pnW+","+par.pnH+")");

                        dpn.changeAddState(this,true);

                    }
                    else
                        if ( (par.tabtype&0x20) != 0)
                        {
                            mercawaredeb.traceln (3,"updateField mercawareTreePanel");

                            // get TreePanel
                             if (trpn == null)
                                 trpn = new mercawareTreePanel(new mercawareFTree(frm), this);

                             // set the field to TreePanel
                             trpn.tree.setField(this);


                             trpn.setBounds(par.tfX,par.tfY,par.tfW,par.tfH);
                             setSize(par.tfW, par.tfH);
                             trpn.tree.setFont(par.font);
                             mercawaredeb.traceln (7,"updateField _____tree.setBounds tf("+par.tfX+","+par.tfY+","+par.tfW+","+par.tfH+")"
                                +" pn("+par.pnX+","+par.pnY+","+par.pnW+","+par.pnH+")");


                             trpn.changeAddState(this,true);

                        }   
                } // frm != null

                if ((par.stateFlag&0x80) != 0)
                {
                    mercawaredeb.traceln (3,"updateField CALL createPopupMenu");
                    // reset the PopupMenu
                    contmenu = null;
                }
                
            } // par.isSubmask()
            
            
            // A submask with a selected row always gets its contents refreshed, even when bit 2
            // was not set by the caller.
            if (par.isSubmask()  && par.selectedRow != null)
                par.stateFlag |= 2;

            if ((par.stateFlag&2) != 0)
            {
                mercawaredeb.traceln (3,"updateField _____CONTENTS");

                // copy the default value to contents
                updateValue (true, hasterm);


                // Test data is filled in only in edit mode and only for fields not placed at a
                // negative y position.
                if (frm.editStatus && positiveypos)
                {
                
                    // Type 10011 fields and editors get no test data.
                    if (par.ttype==10011)
                    {
                    }
                    else if (iseditor)
                    {
                    }
                    else
                    {
                        // testdata only if field is visible
                        if (tar instanceof JTextComponent)
                        {
                            if (par.textcolumns>0) {
                                // test-string in lines of textcolumns width
                                sb = new StringBuffer (par.textcolumns);
                                for (int j=0; j < par.textcolumns; ++j)
                                    sb.append(1+j%10);
                                // Each test line keeps textcolumns-1 characters. Example:
                                // textcolumns 5 and feditlen 12 give feditlen/textcolumns = 2
                                // lines, "1234\n1234". If textcolumns exceeds feditlen, no lines
                                // are built and the text is empty.
                                teststr = sb.substring(0, par.textcolumns-1);
                                sb = new StringBuffer (par.textcolumns*(par.feditlen/par.textcolumns));
                                for (int i=0; i < (par.feditlen/par.textcolumns); ++i)
                                {
                                    if (i != 0)
                                        sb.append("\n");

                                    sb.append(teststr);
                                }
                            }
                            else {
                                // test-string in 3 lines
                                sb = new StringBuffer (370);
                                // The ternary turns the 10 that 1+j%10 yields into 0, so each line
                                // is "1234567890" twelve times, 120 characters. Three lines and
                                // two newlines give 362 characters, within the capacity of 370.
                                for (int j=0; j < 120; ++j)
                                    sb.append(1+j%10 >= 10 ? 0 : 1+j%10);
                                sb.append("\n");
                                // sb starts with the first line at this point, so the substring
                                // copies that line and not the newline.
                                sb.append(sb.substring(0, 120));
                                sb.append("\n");
                                sb.append(sb.substring(0, 120));
                            }

                            ((JTextComponent)tar).setText(sb.toString());
                            ((JTextComponent)tar).setCaretPosition(0);
                            if (tar instanceof mercawareMultilineText)
                            {
                                ((mercawareMultilineText)tar).hidePopup();
                            }
                        }
                        else if (tf instanceof JTextComponent) {
                            // test-string with the length of feditlen, at most 100
                            sb = new StringBuffer (Math.min(100,par.feditlen));
                            // The loop count rounds the length up to whole blocks of ten. Example:
                            // feditlen 25 gives 3 blocks, 30 characters, cut to 25 below. A
                            // feditlen over 100 is capped at 100.
                            for (int j = 0; j <((Math.min(100,par.feditlen)-1)/10+1); j++)
                            {
                                sb.append ("1234567890");
                            }

                            mercawaredeb.traceln (3,"updateField sb.length=" + sb.toString().length());
                            mercawaredeb.traceln (3,"updateField par.feditlen=" + par.feditlen+" testlen="+Math.min(100,par.feditlen)+
                                " teststr.length="+sb.substring(0, Math.min(100,par.feditlen)).length()+ 
                                " sb.length=" + sb.toString().length());

                            ((JTextComponent)tf).setText(sb.substring(0, Math.min(100,par.feditlen)));
                            ((JTextComponent)tf).setCaretPosition(0);
                        }
                    }
                }

            } // update Contents
            else if (dpn != null && dpn.isVisible())
            {
                dpn.reset();
            } //end update contents

            JTextComponent jtc=null;
            if (tf instanceof JTextComponent)
                jtc = (JTextComponent)tf;
            else if (tar instanceof JTextComponent)
            {
                jtc = (JTextComponent)tar;
                // A multiline text gets its caret reset and its popup refreshed before the
                // read-only check.
                if (tar instanceof mercawareMultilineText)
                {
                    jtc.setCaretPosition(0);
                     ((mercawareMultilineText)tar).popupUpdate();
                }
            }
            // Read-only text is put back at its start so the beginning stays visible.
            if (jtc != null && !jtc.isEditable())
            {
                jtc.setCaretPosition(0);
            }
            
            
        } // tf not null
 
        // #################################    
        // ####    Label
        // #################################
        if ( (par.stateFlag &~0x00000003) != 0)
        {
            if (lb!=null)
            {
                if ((par.stateFlag & 0x10000010) != 0)
                {
                    mercawaredeb.traceln (3,"updateField Label ___1");
                    // widthheight chg
                        if (par.fieldypos < 0 && par.ttype != 10003)
                        {
                            lb.setMinimumSize(new Dimension (1,1));
                            lb.setMaximumSize(new Dimension(20,40));
                        }
                        else
                        {
                            lb.setBounds(par.lbX,par.lbY,par.lbW,par.lbH);
                        }
                    // fontchg
                    if (positiveypos)
                        nf = par.tfont;
                    else
                        nf = frm.menubar.deriveFont(Font.PLAIN, -1);
                    if (nf != null && !nf.equals(lb.getFont()))
                    {
                        mercawaredeb.traceln (3,"updateField Label ___2 setFont");
                        lb.setFont (nf);
                    }

                }
                
                // chg alignment
                lb.setHorizontalAlignment (mercawareTypes.getHorizAlign(par.talign));

                if ( (par.stateFlag & 4) != 0)
                {
                    mercawaredeb.traceln (3,"updateField Label_______lb: \n"+lb);
                    mercawaredeb.traceln (3,"updateField Label______par: "+par.print());
                    mercawaredeb.traceln (3,"updateField Label____title: "+par.title+";");
                    mercawaredeb.traceln (3,"updateField Label__tlaenge: "+par.ftitlelen);
                    lb.setText (par.title);
                    // Shows the start of a title that is longer than the label.
                    lb.setCaretPosition(0);
                }
                
            }
            // ##########################################
            // #######  Field
            // ##########################################

            mercawaredeb.traceln (3,"updateField ______ALL");


            if (tf != null)
            {


                if ((par.stateFlag & 0xc000010) != 0)
                {
                    mercawaredeb.traceln (3," updateField __update_tf");

                    // ##########################################
                    // #######  font
                    // ##########################################
                    nf = null;
                    switch (par.ttype)
                    {
                        // This case leaves nf null, so tf keeps its font at the check after the
                        // switch. Only tar is changed.
                        case 10002:
                            if (tar != null && par.font != null && !par.font.equals(tar.getFont()))
                            {
                                // mercawareTextPane keeps its own font
                                if (!(tar instanceof mercawareTextPane))
                                    tar.setFont (par.font);
                            }
                            
                            break;
                            
                        // Type 10003 at a negative y position takes the menu bar font. Otherwise
                        // it falls through and uses par.tfont like type 10018.
                        case 10003:
                            if (!positiveypos)
                            {
                                nf = frm.menubar.getFont();
                                break;
                            }
                            // fall through
                        case 10018:
                            nf = par.tfont;

                            mercawaredeb.traceln (3,"updateField mercawareconst.T_SLIDER nf: "+nf);
                            mercawaredeb.traceln (3,"updateField mercawareconst.T_SLIDER tf.getFont: "+tf.getFont());
                            break;
                            
                            case 10006:
                            case 10014:
                                if (tar == null)
                                    break;
                                mercawaredeb.traceln (3,"updateField ___ t_submask deffont:"+frm.deffont);
                                // Equal fonts skip the whole refont and row height step unless bit
                                // 0x4000000 forces it.
                                if (tar.getFont().equals(par.font) && (par.stateFlag&0x4000000) == 0)
                                    break;
                                tar.setFont (par.font);
                                tf.setFont (par.font);
                                if (tpn != null && hasterm)
                                {
                                    tpn.setfontTP(par.font);
                                }
                                if (dpn != null && hasterm)
                                    dpn.setfontDP (par.font);
                                if (trpn != null && isTreeVisible())
                                    trpn.tree.setFont (par.font);
                                // The row height follows the font height scaled by the frame's
                                // percentage. Example: fontheight 14 at curscale 150 gives 21.
                                // Integer division truncates, so 13 at 125 gives 16.
                                int defheight=par.fontheight*frm.curscale/100;
                                // For these types tar must be a mercawareTable.
                                if (((mercawareTable)tar).getRowHeight() != defheight)
                                {
                                ((mercawareTable)tar).setrowheight(defheight);
                                
                                }
                                if ( (par.tabtype&0x20) != 0 && 
                                    trpn != null)
                                {
                                    trpn.tree.setrowheigt (defheight, false);
                                }
                                    
                                break;

                            default:
                            if (positiveypos)
                                nf = par.font;
                            else
                                nf = frm.menubar.deriveFont(Font.PLAIN, -1);
                            break;

                    } // switch 
                    
                    if (nf != null && !nf.equals(tf.getFont()))
                        tf.setFont(nf);


                    // set Button sizes
                    if ( (par.flags & 0x10) != 0)
                    {
                        // Listbutton for Table fields
                        fbt.setBounds(par.btX, par.btY,par.btW,par.btH);
                    }

                } // font
                    
                // ##########################################
                // #######  colors
                // ##########################################
                c = null;
                
                // At a negative y position the field takes the menu bar colors. The background is
                // copied only when bit 0x80000 is set, but the foreground is copied every time.
                if (!positiveypos && par.fieldxpos >= 0)
                {
                    if ((par.stateFlag&0x80000) != 0)
                        tf.setBackground(frm.menubar.getBackground());

                    c= frm.menubar.getForeground();
                    if (!c.equals(tf.getForeground()))
                        tf.setForeground(c);
                }
                else
            {
                    JComponent jc=null;

                    int col;
                    // For type 10002 the colors go to the inner component, while the opacity below
                    // is still set on tf.
                    if (par.ttype==10002)
                {
                    jc = (JComponent)tar;
                }
                else
                {
                    jc = (JComponent)tf;
                }
                        
                    if ((par.stateFlag&0x80040) != 0)
                    {
                            // Access bit 2 selects bgcolor, and without it robgcolor is used.
                            if ((par.faccess&2)!=0)
                        col =par.bgcolor;
                    else
                        col =par.robgcolor;
                
                    // Bit 0x40000000 in the color value, ftype 61 or a negative fieldxpos leaves
                    // the field non-opaque instead of painting a background.
                    if (par.fieldxpos >= 0 &&
                        par.ftype != 61 &&
                        (col&0x40000000)==0) // not transp
                    {
                        // Type 10009 is never made opaque here.
                        if (!tf.isOpaque() && par.ttype!=10009)
                            tf.setOpaque(true);
                        
                        // Only the low 24 bits are used as RGB, so the resulting Color is always
                        // fully opaque.
                        c = new Color(col&0xFFFFFF);
                        if (c != null)
                            jc.setBackground (c);
                    }
                    else
                        tf.setOpaque (false);
                    }
                    
                    // Type 10004 without access bit 2 uses the shared enablPdcColor instead of
                    // fgcolor.
                    if (par.ttype==10004  && 
                        (par.faccess&2)==0)
                    {
                        c = mercawareTypes.enablPdcColor;
                    }
                    else
                    {
                        c = new Color(par.fgcolor&0xFFFFFF);
                    }

                    // sliders keep their foreground
                    if (par.ttype!=10018 && 
                        !jc.getForeground ().equals(c))
                    {
                        jc.setForeground (c);
                    }
                }

                // ##########################################
                // #######   Contents
                // ##########################################
                switch (par.ttype)
                {
                    // A pdlist without data (unless ftype is 5) is taken out of its parent and the
                    // selection update is skipped. ftype 4 only hides the calendar outside cells.
                    // Other ftypes stop here except 47 and 59, which place startLb and fall
                    // through to the selection update.
                    case 10001:
                        if (pdlist != null)
                        {
                            if (par.getDataSize() > 0 || par.ftype == 5)
                            {
                            }
                            else
                            {
                                if (pdlist.getParent()!=null)
                                    pdlist.getParent().remove(pdlist);
                                break;
                            }
                        }
                        else if (par.ftype == 4)
                        {
                            if (calpanel != null && !iscell)
                                calpanel.setVisible (false);
                            break;
                        }
                        else if (par.ftype != 47 &&
                             par.ftype != 59)
                        {
                            break; // no field I know
                        }
                        else
                        {
                            // set Button sizes
                            if ((par.stateFlag&0x10) != 0)
                            {
                                startLb.setBounds(par.btX, par.btY,par.btW,par.btH);
                            } // update size for field and listbutton

                        }
                        // fall through to update the selected contents
                        
                    case 10004: 
                        if ( (par.stateFlag & 0x10000) != 0)
                        {
                            if (iscell)
                            {
                                // In a cell the selected row is shown as plain text, and a null
                                // string leaves the current text unchanged.
                                String text = par.getSelectedRowString();
                                if (text != null)
                                    ((JTextComponent)tf).setText(text);
                            }
                            else
                            {
                                    selectPdcontents();
                            }
                        }
                        break;
                        
                    case 10003:
                        // Update Label
                        if ((par.stateFlag&4) != 0)
                        {
                            if (positiveypos) {
                                ((JLabel)tf).setText(par.title);
                            }
                            else {
                                ((JMenu)tf).setText(par.title);
                            }
                        }
                        
                        break;
                        
                    case 10018: 
                            // Orientation 0 stays JSlider.HORIZONTAL and any other value becomes
                            // JSlider.VERTICAL.
                            if ((par.stateFlag&0x800000) != 0)
                                ((JSlider)tf).setOrientation(par.orient == 0 ? 0 : 1);
                            break;
                        
                    case 10009: 
                            // Without data elements the field is a single checkbox and its icon is
                            // sized. With data elements the toggle buttons are laid out instead.
                            int dsize=par.getDataSize();

                            // without data elements size the checkbox icon, else the buttons
                        if ((par.stateFlag&0x10) != 0)
                        {
                                if (dsize <= 0)
                                {
                                    if (iscell)
                                        ((chBoxIcon)((JCheckBox)tf).getIcon()).setSize(par.tfH);
                                    else
                                        ((chBoxIcon)((JCheckBox)tf).getIcon()).setSize(par);
                                }
                            else
                                updateToggleButtons ();
                        }

                        // set current selection
                            if (dsize >0 && 
                            (par.stateFlag&0x10000) != 0)
                            checkBoxesSelection(2);

                            if (iscell && !iseditor)
                            {}
                            else if ((par.stateFlag&0x80000000)!=0 && 
                                dsize <= 0)
                            {
                                ((JCheckBox)tf).addActionListener (new tgbmiActionListener(this));
                                tf.addMouseListener (new standardMouseListener(frm));
                            }
                        break;
                        
                    case 10015:
                        mercawaredeb.traceln (3,"updateField _____________t_tabpd");
                        // set selection
                            if ((par.stateFlag&0x10000) != 0)
                                ((mercawareTabbedPanel)tf).setSelection(par.selectedRow);

                            break;
                            
                    case 10008:
                            if ((par.stateFlag&0x10) != 0)
                            updateToggleButtons ();
                        
                            if ((par.stateFlag&0x10000) != 0)
                            selectRadioButton ();
                        break;
                    case 10012:
                        // selection of data elements from a table 
                            if ((par.stateFlag&0x10000) != 0)
                            selectMselect ();
                        break;
                        
                    default:
                        mercawaredeb.traceln (7,"updateField _NICHT_IMPLEM ftype: "+par.ftype);
                        break;
                } // switch

                // set alignment
                
                if (tf instanceof JTextField) 
                {
                    mercawaredeb.traceln (7,"updateField setCaretPosition(0)"+" title="+par.title+" text="+((JTextField)tf).getText());
                    ((JTextField)tf).setHorizontalAlignment (mercawareTypes.getHorizAlign(par.falign));
                    ((JTextComponent)tf).setCaretPosition(0);
                }
                else if (tf instanceof JCheckBox) 
                {
                    ((JCheckBox)tf).setHorizontalAlignment (mercawareTypes.getHorizAlign(par.falign));
                }


                setborder ();

                seticon(false);

                setAccess ();

            }  // tf not null

            // ###########################
            // ###### ToolTipText
            // ###########################
            if (!iscell)
                setFieldToolTipText ();
            
        } // stateFlag
 
        // The launch runs only outside edit mode, and the request is cleared either way, so a
        // request made during edit mode is dropped.
        if (tolaunch && !frm.editStatus)
            mercawareTypes.launchApplication(this,false);
        tolaunch=false;
        // This runs even when no flag above the two lowest bits is set.
        if (!iscell)
            setFieldToolTipText ();
    }
}
