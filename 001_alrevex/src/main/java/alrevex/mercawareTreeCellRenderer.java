/*
 * Draws each tree row from its mercawareNode user object. It sets the selection colours, greys out
 * nodes whose access bit 2 is clear, and picks an icon: the node's image from the icon hash scaled
 * to the row, or the shared folder and leaf icons. The opaque field is set on each call and read
 * by getBackground and isOpaque, so only selected cells paint a background.
 */
package alrevex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * DEFINITION of class mercawareTreeCellRenderer<br>
 * extends DefaultTreeCellRenderer<br>
 *<br>
 */
class mercawareTreeCellRenderer extends DefaultTreeCellRenderer
 {
  /**
   * RCS-identifier<br>
   */
  private String  ident = new String("$RCSfile: mercawareFrame.java,v $\n$Date: 2010/09/28 08:14:05 $\n$Revision: 1.21 $");

   /**
    * icon for leaf-element of tree in treeView<br>
    */
  public mercawareIcon file=null;

   /**
    * icon for directory-element of tree in treeView<br>
    */
  public mercawareIcon folder=null;

   /**
    * pointer to the frame of the application<br>
    */
  mercawareFrame frm=null;

  //----------------------------------------------------------------------------
  boolean opaque=true;
  boolean selected=true;
  
  //----------------------------------------------------------------------------
  public mercawareTreeCellRenderer(mercawareFrame f)
   { super();
     frm=f;
     // Only the look-and-feel ID is checked; it is passed to both icon classes.
     boolean windows=(UIManager.getLookAndFeel().getID().equals("Windows"));
     folder = new mercawareFolder(windows);
     setOpenIcon(folder);
     setClosedIcon(folder);
  	 file = new mercawareLeaf(windows);
  	 setLeafIcon(file);

  	 // These colours apply until the tree has an oldpath; from then on every call replaces them.
  	 setBorderSelectionColor(new Color(frm.apl.rollcol));  	
  	 setBackgroundSelectionColor(new Color(frm.apl.rollcol));
   }

  //----------------------------------------------------------------------------
  public Component getTreeCellRendererComponent(JTree tree,Object node,boolean selected,
                                                boolean expanded,boolean leaf,int row,boolean hasFocus) 
  {
  	mercawareNode usobj=(mercawareNode)((DefaultMutableTreeNode)node).getUserObject();
	Dimension dim=null;

	// opaque must be set before painting, because getBackground and isOpaque read it when this
	// cell is drawn.
	if (selected)
	  opaque=true;
	else
	  opaque=false;
  	Component comp= super.getTreeCellRendererComponent(tree,node,selected,expanded,leaf,row,hasFocus) ;
  	// The cast requires the owning tree to be a mercawareTree. The colours set here are read when
  	// this cell paints, which happens after this method returns.
  	if (((mercawareTree)tree).oldpath!=null)  	
	{
	 TreePath tp=tree.getPathForRow(row);
     setTextSelectionColor(Color.white);	
	 // The row of oldpath shows dark red; other selected rows, such as the hovered one, show dark
	 // gray.
	 if ((tp!=null)&&(tp.equals(((mercawareTree)tree).oldpath))) 
	  {
  	   setBorderSelectionColor(new Color(187,49,43));
  	   setBackgroundSelectionColor(new Color(187,49,43));
      } 
     else
	   { 
  	    setBorderSelectionColor(Color.darkGray);
  	    setBackgroundSelectionColor(Color.darkGray);
       } 
	}  	

	// Matches sendTreeMsg, which sends nothing for a node whose access bit 2 is clear.
	if ((usobj.access&2)==0)  	
     {
      comp.setEnabled(false);
      mercawaredeb.traceln(9,"mercawareTreeCellRenderer comp.setEnabled(false) text="
                      						+((JLabel)comp).getText()); 
     } 
	mercawaredeb.traceln(9,"mercawareTreeCellRenderer getTreeCellRendererComponent "+comp);
	if (usobj.image!=null)
	  {
	  	ImageIcon ico=null;
	  	mercawareTypes.getIconFromHash(frm,usobj.image,null,false);
  	    ico=mercawareTypes.iconFromHash(frm,usobj.image,frm,true,true);	
	   	// Icons are scaled to the label's preferred height minus 3. Example: height 20 gives a
	   	// 17x17 icon unless it is already 17 high. If the lookup returns null, the cell shows no
	   	// icon.
	   	dim=comp.getPreferredSize();
	    dim.height-=3;
		if ((ico!=null)&&(ico.getIconHeight()!=dim.height))
		   {
        	Image im=ico.getImage();
		    im=im.getScaledInstance(dim.height,dim.height,Image.SCALE_SMOOTH);
		    ico=new ImageIcon(im);
		   }  
  	   setLeafIcon(ico);
  	   setOpenIcon(ico);
  	   setClosedIcon(ico);
  	   ((JLabel)comp).setIcon(ico);
      }
    else
	 {
      // The renderer is shared by all rows, so the default icons are restored here after a row
      // with an image replaced them.
      setOpenIcon(folder);
      setClosedIcon(folder);        				 				 
      setLeafIcon(file);
  	  if (leaf)
  	   ((JLabel)comp).setIcon(file);
  	  else
  	   ((JLabel)comp).setIcon(folder);
     } 							  								   
	// Using the same icon as the disabled icon keeps a disabled row's icon undimmed.
	if ((usobj.access&2)==0)
      ((JLabel)comp).setDisabledIcon(((JLabel)comp).getIcon());
  	return comp;
  }
  
  //----------------------------------------------------------------------------
   public Color getBackgroundSelectionColor() 
    {
     Color c=super.getBackgroundSelectionColor();
     return c;
    }

  //----------------------------------------------------------------------------
   public Color getBackgroundNonSelectionColor() 
    {
     // A null colour means unselected cells get no background fill.
     return null;
    }

  //----------------------------------------------------------------------------
   public Color getBackground() 
    {   	
 	 Color	 bg= opaque?super.getBackgroundSelectionColor():null ;
  	 return bg;
    }

  //------------------------------------------------------------------------
     public boolean isOpaque() 
    {
  	 return opaque;
    }
   
 }
