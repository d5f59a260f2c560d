/*
 * Shows a table in a scroll pane whose own scroll bars are switched off, with an external vertical
 * bar (sb) at its right and a second scroll pane (fsp) below it, all inside the subPanel that
 * receives the bounds. initEssScrollPane must run first, because it stores the parts that
 * setBounds and setVisible work with. A viewport listener keeps the table's ftab horizontally in
 * line with the main view. After destruct clears the field, setBounds returns early.
 */
package alrevex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class mercawareScrollPane extends JScrollPane
				implements Destructor
{
    /**
     * Sum-row state seen by the previous setBounds; a change triggers the one-row correction of
     * the bar's visible amount.
     */
    private boolean oldhassumrow=false;
    private mercawareField  spfield= null;
    private JScrollBar      sb=null;
    private JScrollPane     fsp=null;
    private JButton         jb=null;
    subPanel span=null;

public void initEssScrollPane (mercawareField f, mercawareTable tbl, JScrollBar sb,
					    JScrollPane sp, subPanel spn)
{		
    setRowHeaderView (tbl.rhtab);
    setViewportView (tbl);
    
    // Both built-in bars are off because setBounds places the external bar sb beside this pane and
    // the pane fsp below it.
    setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
    setHorizontalScrollBarPolicy (JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    JPanel  jp=null;
    this.sb=sb;
    this.spfield=f;
    fsp=sp;
    span=spn;
    span.add(this);
    addMouseWheelListener(new mercawareMouseWheelListener(f));
    
    jb = new JButton("SD");
    jb.setToolTipText("Sortierung zur\u00fccksetzen");
    jb.setForeground (Color.blue);
    jb.setBorder(BorderFactory.createRaisedBevelBorder());
    jb.addActionListener(
			new ActionListener()
			{
			  public void  actionPerformed (ActionEvent e)
			  {
			    if( spfield != null )
			      spfield.resetOrder ();
			  }
			});
    
    setCorner (JScrollPane.UPPER_LEFT_CORNER, jb);
    jp = new JPanel ();
    jp.setBorder(BorderFactory.createMatteBorder (0, 1, 0, 0, Color.gray));
    setCorner (JScrollPane.UPPER_RIGHT_CORNER, jp );
    getViewport().setBackground(Color.white);
    getViewport().addChangeListener(new ChangeListener()
				 {
				     public void stateChanged (ChangeEvent e)
				     {
				         mercawaredeb.traceln (9, "mercawareScrollPane ChangeListener stateChanged __START");
					 Component v = null;
					 JViewport vp=(JViewport)e.getSource ();
					 v= vp.getView();
					 if (v instanceof mercawareTable
					     && ((mercawareTable)v).ftab!=null)
					 {
					     Rectangle   vpr=vp.getViewRect(),
							 vr=((mercawareTable)v).ftab.getVisibleRect();
					     // Copies the main view's horizontal position onto ftab so both scroll
					     // sideways together, scrolling ftab only when the x positions differ.
					     if (vpr.x != vr.x)
					     {
						 vr.x = vpr.x;
						 ((mercawareTable)v).ftab.scrollRectToVisible(vr);
					     }
					 }
				     }
				 });
    
    mercawareTypes.resetScrInputMaps (this);
}
    
public void setFont(Font f )
{
  super.setFont( f );
  if( jb != null )
    jb.setFont( f );
}
    
public void setBounds(int x, int y, int width, int height)
{
    mercawaredeb.traceln (8, "mercawareScrollPane MY_setBounds ");
    if (spfield == null || spfield.frm == null)
        return;
    if (span != null)
    {
        span.setBounds(x, y, width, height);
    }
    // The subPanel takes the outer bounds, so from here on the parts are placed relative to it,
    // starting at 0,0.
    x=y=0;
    int sbwidth=UIManager.getInt("ScrollBar.width"),
	fsph=0,va=0;
    
    boolean hassumrow=false;
    if (fsp != null)
    {
	mercawareTable tab=(mercawareTable)((JViewport)getViewport ()).getView ();
	// The lower pane is one bar width tall, plus a row for the sum row or plus one pixel without
	// it; e.g. bar width 17 and row height 16 with a sum row give 33, so a height of 200 leaves
	// 167.
	fsph=sbwidth;
	hassumrow=tab.hasSumRow ();
	if ( hassumrow)
	    fsph+=tab.getRowHeight ();
	else
	    fsph++;
	height -= fsph;
	fsp.setBounds(x, y+height, width, fsph);
    }
    if (sb != null)
    {
        mercawaredeb.traceln (8, "mercawareScrollPane MY_setBounds ___SBar_PW="+sb.getPreferredSize());
	width -= sbwidth;
	sb.setBounds(x + width, y, sbwidth, height);
	// The sum row takes one row of the visible area, so the visible amount drops by one when it
	// appears and rises by one when it goes.
	if (oldhassumrow != hassumrow)
	{
	    va=sb.getVisibleAmount ();
	    mercawaredeb.traceln (9, "mercawareScrollPane MY_setBounds sb.VisibleAmount="+va);
	    if (hassumrow)
		va--;
	    else
		va++;
	    mercawaredeb.traceln (9, "mercawareScrollPane MY_setBounds new_VisibleAmount="+va);
	    sb.setVisibleAmount (va);
	}
    }
    super.setBounds(x, y, width, height);
    oldhassumrow=hassumrow;
}
public void destruct()
{
  spfield=null;
}
public void setVisible(boolean state)
{
  mercawaredeb.traceln (9, "mercawareScrollPane setVisible __START("+state+") fsp="+(fsp != null));
  super.setVisible( state );
  if( fsp != null )
    fsp.setVisible( state );
  if( getViewport() != null )
  {
    mercawareTable tab=(mercawareTable)((JViewport)getViewport ()).getView ();
    if( tab != null )
       tab.updatePageElems( state );
  }
}
}
