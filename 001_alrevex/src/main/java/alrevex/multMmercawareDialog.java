/*
 * Builds a resizable Swing dialog that shows read-only text in a scrollable text area, with a
 * bottom row of buttons chosen by the type and gtype codes. The constructor lays out the panels
 * and wires every button to one shared ActionListener. update then sets the font and text, sizes
 * and places the window, optionally beeps or starts a clip through a mercawareField, and shows it.
 * setVisible(false) hands type 1 dialogs back to the creator (crt), sending the pressed button
 * value when gtype is 5, and wakes a thread blocked in update when setmodal was called first.
 */
package alrevex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

// dialog oder messageframe
//---------------------------------------------------------------------------//
class multMmercawareDialog
//----------------------------
extends JDialog 
{
  /**
   * Detail table, built on the first switch to the extended view and reused after that.
   */
  JTable tbl= null;
  JTextArea fld= null;
  mercawareFrame frm= null;
  mercawareCreator crt= null;
  int fohi= 12;
  /**
   * Sound name: "beep" rings the system bell once in update, and any other non-empty name is
   * played as a clip through mercawareField.
   */
  String auname= "";
  /**
   * Holds the clip player created in update, so that setVisible(false) can stop it.
   */
  mercawareField field= null;
  JButton clbt= null;
  JButton exbt= null;
  /**
   * Captions for the details toggle. The current caption of exbt tells the listener which view is
   * showing: extxt while the text is shown, notxt while the table is shown.
   */
  String extxt,notxt;
  /**
   * type 0 is an info box with an icon, 1 a word-wrapping message window, and 2 a details dialog
   * with a toggle button; in the close-button layout, any type other than 1 or 2 hides the close
   * button.
   */
  int type;
  /**
   * gtype 5 with a non-empty list makes the dialog modal with one button per list entry; any other
   * value uses the close-button layout.
   */
  int gtype;
  JPanel p;
  JPanel btp;
  /**
   * Set by setmodal; makes update block on modsyncher until setVisible(false) notifies it.
   */
  boolean ismodal= false;
  /**
   * A separate object per dialog instance, so each dialog synchronizes on its own lock.
   */
  String modsyncher= new String("modsyncher");
  Icon icon= null;
  JLabel ilb= null;
  /**
   * All buttons in creation order; update sets their font and gives the first one focus.
   */
  ArrayList btns= null;
  /**
   * Fixed size for type 1 windows; a 0 in either mw or mh means the size is computed in update
   * instead.
   */
  int mw;
  int mh;
  /**
   * Value of the last pressed list button when gtype is 5; it is sent to the creator on hide and
   * then reset to 0.
   */
  int retvalue= 0;

 //-------------------------------------------------------------------------//
 public multMmercawareDialog(mercawareFrame fr,String title,int fh,String an,int tp)
 //--------
 {
   // Delegates with gtype -1 and no list, so the close-button layout is used and update computes
   // the window size.
   this(fr,title,fh,an,tp,-1,null,0,0);
 }
 //-------------------------------------------------------------------------//
 public multMmercawareDialog(mercawareFrame fr,String title,int fh,String an,int tp,int gt,ArrayList list,int w,int h)
 //--------
 {
   // The false argument makes the dialog start non-modal; only the gtype 5 path switches it to
   // modal.
   super(fr,title,false);

   mercawaredeb.traceln(3,"multMmercawareDialog <init> __START title["+ title+ "] fh="+ fh+ " an["+ an+ "] tp="+ tp+ " gt="+gt+" list.size="+(list != null ? list.size():-1)+" w="+w+" h="+h);
   frm= fr;
   // crt is needed by type 1 dialogs to remove themselves from crt.msgs when hidden.
   crt= (frm != null ? frm.cr : null);
   fohi= fh;
   auname= an;
   type= tp;
   gtype= gt;
   mw= w;
   mh= h;

 	 this.setResizable(true);
   fld= new JTextArea();
   fld.setEditable(false);
   JScrollPane sp= new JScrollPane(fld);
   btns= new ArrayList();

   p= new JPanel(new BorderLayout(2,2));
   
   // Matching the panel background makes the read-only text area look like a label rather than an
   // input field.
   fld.setBackground(p.getBackground());
   
   if( type == 0 )
   {
     fld.setBackground(p.getBackground());
     p.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
     sp.setBorder(BorderFactory.createEmptyBorder(10,20,10,20));
     // Type 0 never shows scroll bars; update packs the dialog to the text instead.
     sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
     sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
     // Information icon from the look and feel; setmodal swaps it for the error icon. A null icon
     // leaves the label empty.
     icon= UIManager.getIcon("OptionPane.informationIcon");
     ilb= new JLabel();
     ilb.setVerticalAlignment(JLabel.CENTER);
     if( icon != null )
       ilb.setIcon(icon);
     p.add(ilb,BorderLayout.WEST);
   }
   else
   {
     // Wraps the scroll pane's existing border in a 5-pixel empty margin instead of replacing it.
     sp.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5,5,5,5),sp.getBorder()));
     if( type == 1 )
     {
       // Only type 1 wraps lines at word boundaries, because its width is set in update rather
       // than taken from the text.
       fld.setLineWrap(true);
       fld.setWrapStyleWord(true);
     }
   }
   p.add(sp,BorderLayout.CENTER);
   
   // One listener serves every button. It tells them apart first by gtype and then by identity
   // against clbt and exbt.
   ActionListener al= new ActionListener()
   {
     public void actionPerformed(ActionEvent e)
     {
       JButton bt= (JButton)e.getSource();
       if( gtype == 5 ) // modal with buttons
       {
         // The button name holds the value from the list entry and is parsed with 0 as the
         // default; the setVisible(false) call below reports it.
         retvalue= mercawareTypes.getInt(bt.getName(),0);
         setVisible(false);
       }
       else
       if( bt == clbt )
       {
         setVisible(false);
         // Closing hands keyboard focus back to the frame's panel.
         if( frm != null )
           frm.setFocusInPanel();
       }
       else
       if( bt == exbt && frm != null )
       {
         // Showing extxt means the text view is active, so this branch switches to the table.
         if( exbt.getText().equals(extxt) )
         {
           exbt.setText(notxt);
           if( tbl == null )
           {
             // Rows come from frm.getinfo() and the headers from getStringForKeyS. The override
             // makes every cell read-only.
             tbl= new JTable(frm.getinfo(),new Object[] { frm.getStringForKeyS(0,"Parameter"),frm.getStringForKeyS(0,"Wertigkeit"),frm.getStringForKeyS(0,"Wert"),frm.getStringForKeyS(0,"Quelle") })
             {
               public boolean isCellEditable(int r,int c)
               {
                 return false;
               }
             };
             tbl.setColumnSelectionAllowed(false);
             tbl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
             // Row height is the text font size plus 8 pixels; for example, a 12 point font gives
             // 20.
             tbl.setRowHeight(fld.getFont().getSize()+8);
             tbl.setFont(fld.getFont());
           }
           sp.setViewportView(tbl);
           // The table view uses a fixed 900x600 size, centred on screen because of the null
           // argument.
           multMmercawareDialog.this.setSize(900,600);
           multMmercawareDialog.this.setLocationRelativeTo(null);
           tbl.requestFocus();
         }
         else
         {
           clbt.requestFocus();
           exbt.setText(extxt);
           sp.setViewportView(fld);
           // pack shrinks the dialog from the fixed table size back to the text area's preferred
           // size.
           multMmercawareDialog.this.pack();
         }
         // Lays out the content panel again after the viewport content has changed.
         p.doLayout();
       }
     }
   };

   // bottom-panel
   btp= new JPanel(new FlowLayout());
   JPanel cp= new JPanel();
   BoxLayout bl= new BoxLayout(cp,BoxLayout.X_AXIS);
   cp.setLayout(bl);

   // Each list entry is a String array: index 0 holds the caption, and index 1 holds the return
   // value, stored as the button name.
   if( gtype == 5 && list.size() > 0 )
   {
     // Set before the dialog is first shown, so showing it blocks the caller until a button hides
     // it again.
     setModal(true);
     for( int i= 0; i < list.size(); i++ )
     {
       String item[]= (String [])list.get(i);
       JButton b= new JButton(item[0]);
       b.setName(item[1]);
       // Enter on a focused button fires the same listener as a mouse click.
       b.registerKeyboardAction(al,KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),JComponent.WHEN_FOCUSED);
       b.addActionListener(al);
       cp.add(b);
       btns.add(b);
       mercawaredeb.traceln(3,"multMmercawareDialog <init> add button text["+item[0]+"] value="+item[1]);
     }
     btp.add(cp);
   }
   else
   {
     // Without a frame, the key string itself is used as the caption.
     clbt= new JButton((frm != null ? frm.getStringForKeyS(0,"Schließen"):"Schließen"));
     clbt.registerKeyboardAction(al,KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),JComponent.WHEN_FOCUSED);
     clbt.addActionListener(al);
     btns.add(clbt);
     cp.add(clbt);
     
     if( type == 2 ) // details-dialog
     {
       notxt= (frm != null ? frm.getStringForKeyS(0, "Einfach"):"Einfach");
       extxt= (frm != null ? frm.getStringForKeyS(0, "Erweitert"):"Erweitert");
       exbt= new JButton(extxt);
       btns.add(exbt);
       exbt.registerKeyboardAction(al,KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),JComponent.WHEN_FOCUSED);
       exbt.addActionListener(al);
       cp.add(exbt);
       fld.setBackground(p.getBackground());
     }
     else
     if( type == 1 )
     {
       fld.setBackground(Color.white);
     }
     else
       clbt.setVisible(false);
     
   }
   btp.add(cp);
   p.add(btp,BorderLayout.SOUTH);

   getContentPane().add(p);
   // Closing through the window decoration hides the dialog by calling the overridden
   // setVisible(false), so the same cleanup runs.
   this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
 }
 //-------------------------------------------------------------------------//
 public void setVisible(boolean state)
 //-------------------------------------
 {
   mercawaredeb.traceln(3,"multMmercawareDialog setVisible __START("+state+ ") this.hC("+hashCode()+") field.hC("+(field != null ? field.hashCode():-1)+") title["+getTitle()+"] ismodal="+ismodal+" isModal="+isModal());
   // The superclass call comes first, so for a modal dialog setVisible(true) returns only after
   // the dialog is hidden again.
   super.setVisible(state);
   // The cleanup runs under the dialog's own lock. crt is nulled at the end, so a second hide
   // finds crt null and returns early.
   synchronized(this)
   {
     if( !state )
     {
       if( type == 1 ) // msgs
       {
         if( crt == null )
         {
           mercawaredeb.traceln(3,"multMmercawareDialog setVisible BREAK");
           return;
         }
         if( gtype == 5 ) // modal with buttons
         {
           mercawaredeb.traceln(3,"multMmercawareDialog setVisible sendMessageResp retvalue="+retvalue);
           // Reports the pressed button's value with an empty first argument, then clears the
           // value for the next use.
           crt.sendMessageResp("",retvalue);
           retvalue= 0;
         }
         // Takes this window out of the creator's list of open messages, whose size update uses to
         // stagger positions.
         crt.msgs.remove(this);
         if( field != null )
           field.stopClip();
         crt= null;
       }
     }
   }
   // Releases the thread that a setmodal dialog left waiting in update.
   if( !state && ismodal )
   {
     synchronized(modsyncher)
     {
       mercawaredeb.traceln(3,"multMmercawareDialog setVisible modsyncher.notify");
       modsyncher.notify();
     }
   }
 }
 //-------------------------------------------------------------------------//
 public void update(String cont,String v,int fh)
 //-------------------------------------------
 {
   mercawaredeb.traceln(3,"multMmercawareDialog update __START ("+ getTitle()+ ") cont"+ (cont.length() > 20 ? ".length="+cont.length():"["+cont+"]")+ " v[" + v + "] fh="+ fh+ " auname["+ auname+ "] type="+type);
   // Type 0 text is bold; other types use plain text and bold buttons. fh sets the point size.
   Font f= fld.getFont().deriveFont(type == 0 ? Font.BOLD:Font.PLAIN,fh);
   fld.setFont(f);
   fld.setText(cont);
   if( type != 0 )
     f= f.deriveFont(Font.BOLD);
   JButton b;
   for( int i= 0; i < btns.size(); i++ )
   {
     b= (JButton)btns.get(i);
     b.setFont(f);
   }
   // Message windows are staggered by 100 pixels plus 20 per open message modulo 10. For example,
   // 3 and 13 open messages both give 160, so positions repeat every ten windows.
   int gap=100+(crt != null ? (crt.msgs.size() % 10)*20:0);
   if( type != 1 ) // dialog
   {
     // A hidden dialog is packed and centred on screen; a visible one is resized to its new
     // preferred size and shown again.
     if( !this.isVisible() )
     {
       pack();
       this.setLocationRelativeTo(null);
     }
     else
     {
       setSize(this.getPreferredSize());
       setVisible(true);
     }
   }
   else
   {
     setLocation(gap,gap);
     // An explicit size from the constructor is used only when both the width and the height are
     // non-zero.
     if( mw != 0 && mh != 0 )
     {
       mercawaredeb.traceln(3,"multMmercawareDialog update setSize("+mw+","+mh+")");
       setSize(mw,mh);
     }
     else
     {
       mercawaredeb.traceln(3,"multMmercawareDialog update set default btp.PrefSize:"+btp.getPreferredSize());
       Dimension d= btp.getPreferredSize();
       // The width is the button panel's preferred width plus 20 when that sum exceeds 400,
       // otherwise 400; for example, 450 becomes 470 and 300 becomes 400. The height is always
       // 400.
       if( d.width+20 > 400 )
         d.width+= 20;
       else
         d.width= 400;
       d.height= 400;
       mercawaredeb.traceln(3,"multMmercawareDialog update setSize: "+d);
       setSize(d);
     }
   }
   
   if( auname.equals("beep") )
   {
     mercawaredeb.traceln(3,"multMmercawareDialog update BEEP");
     java.awt.Toolkit.getDefaultToolkit().beep(); // ein mal
   }
   else
   if( auname.length() > 0 && frm != null )
   {
     mercawaredeb.traceln(3,"multMmercawareDialog startClip");
     field= new mercawareField(frm);
     field.startClip(auname);
   }
   // A showing, non-modal dialog only needs a repaint; otherwise focus is arranged and the dialog
   // is shown.
   if( isShowing() && !ismodal )
   {
     repaint();
   }
   else
   {
     if( type == 0 && !ismodal )
     {
       mercawaredeb.traceln(3,"multMmercawareDialog update Runnable fld requestFocus");
       fld.requestFocus();
     }
     else
     if( btns != null && btns.size() > 0 )
     {
       final JButton fb= (JButton)btns.get(0);
       // Focus on the first button is requested later on the event thread, after show has made the
       // window displayable.
       SwingUtilities.invokeLater(new Runnable()
       {
         public void run()
         {
           mercawaredeb.traceln(3,"multMmercawareDialog update Runnable requestFocus btn="+fb.getText());
           fb.requestFocusInWindow();
         }
       });
     }

     mercawaredeb.traceln(3,"multMmercawareDialog update before show");
     // show() displays the window without going through the setVisible override above; for a modal
     // dialog it blocks until the dialog is hidden.
     show();
   }
   // setmodal dialogs block the calling thread here until setVisible(false) notifies modsyncher.
   // An interrupt is traced and ends the wait.
   if( ismodal )
   {
     synchronized(modsyncher)
     {
       try
       {
         mercawaredeb.traceln(3,"multMmercawareDialog update BEFORE modsyncher.wait");
         modsyncher.wait();
       }
       catch( InterruptedException ie )
       {
         mercawaredeb.traceln(3,"multMmercawareDialog update EXCEPTION: "+ie);
         mercawaredeb.exceptionstack(3,ie);
       }
     }
   }
   mercawaredeb.traceln(3,"multMmercawareDialog update __END");
 }
 //-------------------------------------------------------------------------//
 void setmodal()
 //-------------------
 {
   // Turns the dialog into a blocking error message: it forces a beep in update, shows the close
   // button and swaps in the error icon. It must run before update and needs clbt and ilb, which
   // exist only in the close-button layout with type 0.
   auname= "beep";
   ismodal= true;
   clbt.setVisible(true);
   icon= UIManager.getIcon("OptionPane.errorIcon");
   if( icon != null )
     ilb.setIcon(icon);
 }

}
//---------------------------------------------------------------------------//
