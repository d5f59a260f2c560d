/*
 * Shows the application's mask hierarchy as a tree and turns a left click or Enter on a node into
 * a send to the server through frm.apl.ecom; the message carries the mask numbers on the path from
 * the root to that node. The tree is its own mouse, key and expand listener. oldpath is the last
 * selected path. The cell renderer paints it in its own colour, and sendTreeMsg skips a send when
 * the new path equals it. Sends are gated by frm.maySended under frm.mayssyncher; while gated, the
 * triggering event is queued in frm.eq. Expanding and collapsing are vetoed unless frm.isReread is
 * set.
 */
package alrevex;

import java.awt.AWTEvent;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * DEFINITION of class mercawareTree<br>
 * extends JTree<br>
 *<br>
 */
class mercawareTree extends JTree implements MouseListener,KeyListener,TreeWillExpandListener,MouseMotionListener
 {
  /**
   * RCS-identifier<br>
   */
  private static String  ident = new String("$RCSfile: mercawareFrame.java,v $\n$Date: 2010/09/28 08:14:05 $\n$Revision: 1.21 $");

  /**
   * pointer to the frame of the application<br>
   */
  mercawareFrame         frm=null;

  /**
   * helping-object<br>
   * last selected path of Tree<br>
   */
  public TreePath           oldpath=null;

  /**
   * helping-object<br>
   * last selected path of Tree send to Server actually<br>
   */
  public TreePath           lastsel=null;

  /**
   * pointer to root-mercawareNode<br>
   */
  public mercawareNode   rootnode=null;

  /**
   * pointer to component with which is connected<br>
   */
  public ViewPanel          cont=null;
  
  //----------------------------------------------------------------------------
  mercawareTreeCellRenderer cellRenderer=null;
  
  //----------------------------------------------------------------------------
  /**
   * mouse action<br> 
   * @param e MouseEvent
   */
  public void mouseDragged(MouseEvent e)
   {  
   }  

  //----------------------------------------------------------------------------
  /**
   * mouse action<br> 
   * highlights the hovered path together with the last selected path<br>
   * @param e MouseEvent
   */
  public void mouseMoved(MouseEvent e)
   {
    getSelectionPaths();
 	 
 	  // Selects two paths: the last selected one and the hovered one. This depends on the
 	  // discontiguous selection mode set in the constructor. Example: hovering node B while
 	  // oldpath ends at A selects both; the renderer paints A dark red and B dark gray.
 	  TreePath tp=getPathForLocation(e.getX(),e.getY());
 	  if ((tp!=null)&&(oldpath!=null)) 
 	   {
 	   	TreePath tosel[]=new TreePath[2];
 	   	tosel[0]=oldpath;
 	   	tosel[1]=tp;
      setSelectionPaths(tosel);
     }
  
  }  

  //------------------------------------------------------------------------
  /**
   * constructor 1<br>
   */
  public mercawareTree(mercawareFrame f)
   {
    // Passes flag true, so this tree builds its own root node, model and starting oldpath.
    this(f,true);
   }

  //------------------------------------------------------------------------
  /**
   * constructor 2<br>
   */
  public mercawareTree(mercawareFrame f,boolean flag)
   {
    super();
    frm=f;

	// With flag false the model, rootnode and oldpath are left unset here. While oldpath is null,
	// mouseMoved and mouseExited do nothing.
	if (flag)
	 {
      rootnode=new mercawareNode(frm.apl,"Anmeldung",10100,0,0,
	                         6,0,null);
      setModel(new DefaultTreeModel(new DefaultMutableTreeNode(rootnode)));
      // oldpath starts as the path holding only the hidden root, so a first click on any visible
      // node differs from it.
      oldpath=new TreePath(((DefaultMutableTreeNode)((DefaultMutableTreeNode)getModel().getRoot())).getPath());
      mercawaredeb.traceln(8,"mercawareTree constructor OLD_PATH="+oldpath);
      // Discontiguous mode is what lets mouseMoved select the two paths, which need not be
      // adjacent.
      getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
     }  
      
    putClientProperty("JTree.lineStyle","Angled");
	
  	// The renderer is assigned after super() has returned. setFont can already run during super()
  	// as the UI installs its defaults, which is why setFont checks cellRenderer for null.
  	cellRenderer=new mercawareTreeCellRenderer(frm);
    setCellRenderer(cellRenderer);
    
    addMouseListener(this);
    addMouseMotionListener(this);
    addKeyListener(this);    
    addTreeWillExpandListener(this);
    addFocusListener(new sendFocusListener(frm));    
	
	// The cast requires the installed UI to be a BasicTreeUI or a subclass of it; any other UI
	// throws ClassCastException here.
	BasicTreeUI tui=(BasicTreeUI)getUI();
	tui.setRightChildIndent(10);
	tui.setLeftChildIndent(5);
	tui.setCollapsedIcon(null);
	tui.setExpandedIcon(null);
    setShowsRootHandles(true);
    // The root stays hidden; because root handles are shown, its children still appear as
    // top-level rows.
    setRootVisible(false);
	setOpaque(false);
   }

  //------------------------------------------------------------------------
  public void setcontainer(ViewPanel jc)
   { cont=jc;
    }

  //------------------------------------------------------------------------
  /**
   * Back button pressed<br>
   * Sends the back action field of the current mask.<br>
   */
  protected void fireBackAction()
   {   	
   	// Pending field edits are saved first. The action field found with selector 2 in the current
   	// mask's field vector is then sent with empty contents; with no such field, nothing is sent.
   	frm.saveFieldsChanges(true,true);
	  mercawareFPar sendpar=mercawareTypes.findActionField(2,frm.mpan.mpar.mfieldvec,frm);  
    if (sendpar==null) return;
    sendpar.contents="";
    sendpar.sendField(sendpar.fieldnum,false,null,true,-1,false);
   }

  //------------------------------------------------------------------------
  /**
   * Sends the mask path of the given node to the server.<br>
   * If sending is locked, the event is queued.<br>
   */
  public void sendTreeMsg(AWTEvent awte,DefaultMutableTreeNode tnode,boolean nocheck)
  {
  	// When nocheck is false, field edits are saved here and the same-path and root checks are
  	// applied below. When it is true, both are skipped and createMsg gets 1 instead of 0.
  	if (!nocheck) frm.saveFieldsChanges(true,true);	
  	mercawareNode enode=null;
  	
  	// A null node returns only after the field save above has already run.
  	if (tnode==null) return;
  	// Holding mayssyncher makes the test of maySended and the switch to false below one step, so
  	// two concurrent calls cannot both send.
  	synchronized (frm.mayssyncher) 
  	 {  	    
  	  boolean locked=false;
  	  try
  	   {
        if (frm.maySended)
         {
    		 mercawaredeb.traceln(8,"sendTreeMsg ______________FREE");
      	   enode=(mercawareNode)tnode.getUserObject();
      	   // A node whose access bit 2 is clear is never sent; the renderer draws such nodes
      	   // disabled. The lock has not been taken yet, so there is nothing to undo.
      	   if ((enode.access&2)==0)
      		{
      		 mercawaredeb.traceln(8,"sendTreeMsg BREAK OS_WRITE==0");
      		 return;
      		}
      	
      	   TreePath newpath=new TreePath(tnode.getPath());    	   
         mercawaredeb.traceln(8,"sendTreeMsg newpath:"+newpath);
         mercawaredeb.traceln(8,"sendTreeMsg oldpath:"+frm.TreePanel.tree.oldpath);         
         // A checked send is skipped when there is no previous path, when the path equals the last
         // one, or when the node is the model's root.
         if (!nocheck)
          if ((frm.TreePanel.tree.oldpath==null)||
            (newpath.equals(frm.TreePanel.tree.oldpath))||
            (tnode.equals((DefaultMutableTreeNode)(((DefaultTreeModel)frm.TreePanel.tree.getModel()).getRoot()))))
           {
             return;
           }
         mercawaredeb.traceln(8,"sendTreeMsg maske:\n"+frm.mpan.par);
         // Builds the mask numbers from the root down to the node. Example: a node two levels
         // below the hidden root gives three entries: the root's, its parent's and its own
         // masknum.
         int newcount=newpath.getPathCount();
   	  int path[]=new int[newcount];
   	  Object oar[]=tnode.getPath();
   	  for (int i=0;i<newcount;i++)
   	   {
   	    enode=(mercawareNode)((DefaultMutableTreeNode)oar[i]).getUserObject();
   	    path[i]=enode.masknum;
   		 }
   	  mercawareTypes.savingTableSetting(frm);   	  
       frm.wasBackButton=false;
       // syncval is changed only under frm.syncer, the same lock that guards frm.eq in the branch
       // below.
       synchronized (frm.syncer)
        {
         mercawaredeb.traceln(8,"sendTreeMsg ____syncval = 2");
         frm.syncval=2;
        }
       mercawaredeb.traceln(8,"sendTreeMsg +++++++++ SPERREN +++++++++");
       // From here on, further calls take the queueing branch. locked records this so the catch
       // block can release the gate again.
       frm.MaySended(false);
       locked=true;
   	   frm.setGPVisible(true);
       frm.setcursortype(3);
   	   // The message kind 10 here matches the 10 given to sndmsg and to rdr.ready in the catch
   	   // block.
   	   byte data[]=frm.apl.ecom.createMsg(frm,null,"",-1,10,
       	                                (nocheck?1:0),path,null);   	 
       frm.apl.ecom.sndmsg(frm,data,10,0,0);
         } 
        else
         {
    	  // While sending is gated, the event that triggered the call is queued instead; a null
    	  // event is simply dropped.
    	  mercawaredeb.traceln(8,"sendTreeMsg +++++++++ LOCKED ++++++++");
    	  synchronized (frm.syncer)
           {
    	    if (awte!=null) 
    	     {
    	      frm.eq.add(awte);
        	 }
          }
         }
       }
      catch (Exception e)
       {
        mercawaredeb.traceln(1,"sendTreeMsg Exception:"+e.toString());
        mercawaredeb.exceptionstack(1,e);        	
        // the wait ends as after an answer: sending allowed again, the queued input replayed
        if (locked)
          frm.apl.rdr.ready(frm, 10, 0);
       }   
     }// end of synchronized
  
   }
    
  //------------------------------------------------------------------------
  /**
   * mouse action<br> 
   * @param e MouseEvent
   */
  public void mousePressed(MouseEvent e)
   {
   } 

  //----------------------------------------------------------------------------
  /**
   * mouse action<br> 
   * @param e MouseEvent
   */
  public void mouseClicked(MouseEvent e)
   {
   } 

  //----------------------------------------------------------------------------
  /**
   * mouse action<br> 
   * @param e MouseEvent
   */
  public void mouseEntered(MouseEvent e)
   {
   } 

  //----------------------------------------------------------------------------
  /**
   * mouse action<br> 
   * @param e MouseEvent
   */
  public void mouseExited(MouseEvent e)
   {
    // Returns the selection to oldpath alone, removing the hovered path that mouseMoved added.
    if (oldpath!=null) setSelectionPath(oldpath);
   } 

  //----------------------------------------------------------------------------
  /**
   * mouse action<br> 
   * @param e MouseEvent
   */
  public void mouseReleased(MouseEvent e)
   {   	
    mercawaredeb.traceln(8,"mercawareTree mousePressed ____START");   
	 // Focus goes to the connected panel before the click is evaluated.
	 if (cont!=null) cont.requestfocus();	
    mercawaredeb.traceln(8,"mercawareTree mousePressed __OK");
 	 int mods=e.getModifiers();

	 int row=getRowForLocation(e.getX(),e.getY());
     mercawaredeb.traceln(3,"mercawareTree mousePressed ROW:"+row);	 
     mercawaredeb.traceln(3,"mercawareTree mousePressed SELECTED:"+getSelectionPath());
 	 
     // Only click counts of 1 or 100 are handled. Any other count, such as a double click, is
     // consumed without sending.
     if ((e.getClickCount()!=1)&&(e.getClickCount()!=100))
      {
       e.consume();
      }
     else
  	  {
	   // Without an open child frame, a release that frm.dosyncer claims (returns true for) is
	   // dropped here.
	   if ((frm.chfrm==null)&&(frm.dosyncer(e)))
        {
         mercawaredeb.traceln(8,"mercawareTree mousePressed LOCKED");   
         return;
        }
       else
        {
         mercawaredeb.traceln(8,"mercawareTree mousePressed __OK");
   
         if ((mods & InputEvent.BUTTON1_MASK)!=0)
          {  	 
           if (row!=-1)
            {
             // While a child frame is open, the click is queued and the popup is asked to close by
             // the child's mask number, instead of sending the tree path.
             if (frm.chfrm!=null)
              {
            	mercawaredeb.traceln(2,"mercawareTree mousePressed cklick in parent-frame");
            	frm.eq.add(e);
            	frm.sendPopupClose(frm.chfrm.childmasknum);
            	return;
          	   }
             else
              {
	           // The row under the pointer is turned into its node and sent with checks on. A left
	           // click outside any row (row -1) does nothing.
	           TreePath tpath=getPathForRow(row);
               mercawaredeb.traceln(8,"mercawareTree mousePressed PATH:"+tpath);
               DefaultMutableTreeNode tnode=(DefaultMutableTreeNode)tpath.getLastPathComponent();
               sendTreeMsg(e,tnode,false);
               e.consume();
              }  
            }  
          } 
         else
	      if (((mods & InputEvent.BUTTON3_MASK)!=0)||																										 
	    	  ((mods & InputEvent.BUTTON2_MASK)!=0))
	       {
	        fireBackAction();
            e.consume();
           }   
  		} 
     }
   } 
    
  //------------------------------------------------------------------------
  /**
   * key action<br> 
   * @param e KeyEvent
   */
   public void keyPressed(KeyEvent e)
	 {
	  mercawaredeb.traceln(3,"treeKeyListener keyPressed __START");
	  if (frm.dosyncer(e)) return;
	  mercawaredeb.traceln(3,"treeKeyListener keyPressed OK");
	  boolean isconsume=false;
	  mercawaredeb.traceln(8,"treeKeyListener keyPressed SELECT: "+getSelectionPath());	  
	  // Keys pressed with a modifier return unconsumed, so the tree's default key handling still
	  // sees them.
	  if (e.getModifiers()!=0) return;
	  switch (e.getKeyCode())
	   {
	    case KeyEvent.VK_ENTER: mercawaredeb.traceln(8,"treeKeyListener keyPressed VK_ENTER");
	                            TreePath tpath2=getSelectionPath();
	                            // With no selection, Enter falls through unconsumed.
	                            if (tpath2==null) break;
							    DefaultMutableTreeNode tnode2=(DefaultMutableTreeNode)tpath2.getLastPathComponent();						  
			                    sendTreeMsg(e,tnode2,false);
                                isconsume=true;	
		              		    break;	
	    case KeyEvent.VK_RIGHT: mercawaredeb.traceln(8,"treeKeyListener keyPressed VK_RIGHT");
                                // Left and Right are consumed, so the tree's default arrow expand
                                // and collapse never runs. Up and Down are not consumed and still
                                // move the selection.
                                isconsume=true;
		              		    break;	
	    case KeyEvent.VK_LEFT:  mercawaredeb.traceln(8,"treeKeyListener keyPressed VK_LEFT");
                                isconsume=true;
		              		    break;	
        default: break;
	   }
      if (isconsume) e.consume();	
	 }  

  //----------------------------------------------------------------------------
  public void keyTyped(KeyEvent e) 
   {
   }  

  //----------------------------------------------------------------------------
  public void keyReleased(KeyEvent e) 
   {
   }  

  //----------------------------------------------------------------------------
  public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException
   {
    // Expansion is allowed only while frm.isReread is true; otherwise the veto cancels it.
    if (!frm.isReread) 
    	throw new ExpandVetoException(e);
   }
   
  //----------------------------------------------------------------------------
  public void treeWillCollapse(TreeExpansionEvent e) throws ExpandVetoException
   {
    if (!frm.isReread) 
    	throw new ExpandVetoException(e);
   }
   
  //----------------------------------------------------------------------------
  public void setFont(Font nf)
   {  
   	// Row height follows the font height, and both icons are one pixel smaller. Example: font
   	// height 16 gives 16-pixel rows and 15x15 folder and leaf icons.
   	super.setFont(nf);
   	FontMetrics fm=getFontMetrics(getFont());
   	int h=fm.getHeight();
	setRowHeight(h);	
	if (cellRenderer!=null)
	 {
	  h--;
   	  cellRenderer.folder.setsize(h,h);
   	  cellRenderer.file.setsize(h,h);
   	 }  
   }			               


 }
