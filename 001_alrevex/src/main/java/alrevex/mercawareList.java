/*
 * Shows Row values in a single-selection list in which the selection follows the mouse and is
 * cleared when the mouse leaves. A left-button single release inside a cell, or Enter without
 * modifiers, sends the chosen row number through the frame's listpar field. setlistdata loads the
 * rows and drops empty rows or rows numbered zero.
 */
package alrevex;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

class mercawareList extends JList	implements KeyListener, MouseListener, MouseMotionListener
{
    private static String ident = new String("$RCSfile: mercawareFrame.java,v $\n$Date: 2010/09/28 08:14:05 $\n$Revision: 1.21 $");
    mercawareFrame frm = null;
    /**
     * Receives requestfocus on every mouse release, so it must be set before the first release.
     */
    public ViewPanel cont = null;
    @Override
    public void mouseDragged(MouseEvent e) {
    }
 
@Override
    public void mouseMoved(MouseEvent e) {
        int inx =0;
       // Hovering moves the selection, which is painted with the roll colour set in the
       // constructor.
       inx = locationToIndex(e.getPoint());
       setSelectedIndex(inx);
    }
    
    public mercawareList(mercawareFrame f)
    {
       frm = f;
       addMouseListener(this);
       addMouseMotionListener(this);
       addKeyListener(this);
       setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
       addFocusListener(new sendFocusListener(frm));
       // ******** Selected / Roll Color
       setSelectionBackground(new Color(frm.apl.rollcol));

       setCellRenderer(new MyCellRenderer(frm));   
       setOpaque(false);
       // A fixed cell width of -1 makes JList size cells from the renderer.
       setFixedCellWidth(-1);
    }

    private void sendListSelection(JList l, AWTEvent e)
    {
        int index = -1;
	Row row = null;
	Cell cell = null;
	// Nothing is sent while the frame is in edit status.
	if (frm.editStatus)
	  return;
	if ((row = (Row)l.getSelectedValue()) != null)
	{
          mercawaredeb.traceln(3,"mercawareList sendListSelection row: "+row.tostring());
	  if (frm.listpar != null)
	  {
	    // The row number is sent as the field's contents, not the row's values.
	    frm.listpar.contents = String.valueOf(row.rowNummer);
            mercawaredeb.traceln(3,"mercawareList sendListSelection frm.listpar: "+frm.listpar);
            frm.listpar.sendField(frm.listpar.fieldnum,false,e,true,-1,false);
	    return;
	  }
	}
        mercawaredeb.traceln(3,"mercawareList sendListSelection: now row");
    }

     public void setlistdata(ArrayList td)
     {
	mercawaredeb.traceln(3,"setlistdata __START: "+frm.listpar);
	int i=0;
	int size=0;
	Row row = null;
	Vector ld = new Vector();

	if (td != null)
	{
           ld = new Vector();
           size = td.size();
           for (i = 0; i < size; i ++)
           {
              row=(Row)td.get(i);
              // Rows with number zero or no entries are skipped; a null list leaves the list
              // empty.
              if (row.rowNummer != 0 && row.size()>0)
                 ld.add(row);
           }
        }
	setListData(ld);
     }

    public void mouseReleased(MouseEvent e) 
    {
      cont.requestfocus();
      // Only click counts 1 or 100 with the left button go on; any other release is consumed and
      // ignored.
      if ((e.getClickCount() != 1 && e.getClickCount() != 100) || (e.getModifiers() & InputEvent.BUTTON1_MASK) == 0)
      {
         e.consume();
         return;
      }
      // When dosyncer handles the release, the event is left unconsumed.
      if (frm.dosyncer(e))
         return;
      if (checkPosition(e.getPoint()))
         sendListSelection((JList)e.getSource(), e);
      e.consume();
   }

   /**
    * locationToIndex returns the nearest cell, even for a point below the last one, so the bounds
    * check keeps only points that lie inside the cell. The cell under the point is selected either
    * way.
    */
   private boolean checkPosition(Point p)
   {
       int index = locationToIndex(p);
       if (index < 0)
           return false;

       if (getSelectedIndex() != index)
           setSelectedIndex(index);

       Rectangle r = getCellBounds(index, index);
       if (r.x <= p.x && p.x <= r.x + r.width &&
           r.y <= p.y && p.y <= r.y + r.height)
           return true;
       return false;
   }

   public void mousePressed(MouseEvent e) { }
   public void mouseClicked(MouseEvent e) { }
   public void mouseEntered(MouseEvent e) { }
   public void mouseExited(MouseEvent e) 
   { 
      // Clears the hover selection so no row looks chosen once the mouse has left the list.
      clearSelection();
   }   

   public void keyPressed(KeyEvent e) 
   { 
       if (e.getModifiers() == 0 && e.getKeyCode() == KeyEvent.VK_ENTER)
       {
          sendListSelection((JList)e.getSource(), e);
          e.consume();
       }
   }
   public void keyTyped(KeyEvent e) { }
   public void keyReleased(KeyEvent e) { }

}
