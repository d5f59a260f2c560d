/*
 * Wraps a mercawareFTree in a scroll pane and links the two: the tree gets the field and a back
 * reference in scpane. The tree's fml listener also receives mouse events from both scrollbars.
 * setFont is passed on to the tree. changeAddState moves the pane into or out of a given
 * container.
 */
package alrevex;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * DEFINITION of class mercawareTreePanel<br>
 * extends JScrollPane<br>
 *<br>
 */
final class mercawareTreePanel extends JScrollPane
 {

  /**
   * pointer to the frame of the application<br>
   */
  mercawareFrame frm=null;

  /**
   * pointer to tree int treeView<br>
   */
  public mercawareFTree tree=null;

  //------------------------------------------------------------------------
  /**
   * constructor 1
   */
  public mercawareTreePanel(mercawareFTree t,mercawareField fi)
   {
    super(t,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    frm=fi.frm;
    tree=t;
    // The field is handed to the tree before scpane is set.
    tree.setField(fi);
    tree.scpane=this;
    
	JScrollBar sb=getVerticalScrollBar();
	if (sb!=null)
     {
      mercawaredeb.traceln(3,"mercawareTreePanel <init> VerticalScrollBar.addMouseListener(tree.fml)");
	  // Mouse events on either scrollbar also reach the tree's fml listener.
	  sb.addMouseListener(tree.fml);
     } 

	sb=getHorizontalScrollBar();
	if (sb!=null)
     {
      mercawaredeb.traceln(3,"mercawareTreePanel <init> HorizontalScrollBar.addMouseListener(tree.fml)");
	  sb.addMouseListener(tree.fml);
     } 

	// A gray one-pixel line on the left edge of the upper-right corner.
	JPanel jp=new JPanel();
    jp.setBorder(BorderFactory.createMatteBorder(0,1,0,0,Color.gray));
    setCorner(JScrollPane.UPPER_RIGHT_CORNER,jp);

   }

  //----------------------------------------------------------------------------
  public void setFont(Font f)
   {
    mercawaredeb.traceln(3,"mercawareTreePanel setFont f:"+f);
  	super.setFont(f);	 
  	// The null check covers setFont calls made during super(), before tree is assigned.
  	if (tree!=null)
  	 {
  	  tree.setFont(f);
     }
    else
     {
      mercawaredeb.traceln(3,"mercawareTreePanel tree==NULL");
     } 
   }
   
  //----------------------------------------------------------------------------
  public void changeAddState(Container parent,boolean toadd)
   { 	
     mercawaredeb.traceln(3,"mercawareTreePanel changeAddState __START(toadd="+toadd
     													 +" parent:"+mercawaredeb.clname(parent)+")");
	 Container curparent=getParent();
	 // Adding moves the pane from another parent, or adds it if it has none; nothing happens if it
	 // is already under parent. Removing happens only when parent is the current parent.
	 if (toadd)
	  { 	
        if (curparent!=null)
          { if (curparent!=parent)
            { 
              curparent.remove(this);
              parent.add(this);
            }
          }
        else
         {
          parent.add(this);
         }
       }
     else
      if ((curparent!=null)&&
          (curparent==parent))
         curparent.remove(this);
     mercawaredeb.traceln(3,"mercawareTreePanel changeAddState this.parent:"+mercawaredeb.clname(getParent()));
   }
   
 }
