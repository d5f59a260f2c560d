package alrevex;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.Position;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

final class mercawareFTree extends JTree implements Destructor {
	public int bg = 2;
	int rowheight = 26;
	mercawareField tfield =null;
	mercawareFrame tfrm=null; //zugehöriger Frame
	MouseListener fml = null;
	DefaultMutableTreeNode lastnode=null;  //letzte Node anklicken/expandieren
	mercawareTreePanel scpane; //ScrollPane
	DefaultMutableTreeNode root;
	tNodeValue rootValue;
	//Renderer der Nodes
	tTreeCellRenderer trrenderer;
	tMouseHandler tmh;
	tTreeUI tui;
	int childIndent=0;
	int draggedDistance=0;
	boolean curHeaderState=true;
	tNodeHeader lastPPHeader=null;
	int lastPPcolInd=-1;
	DefaultMutableTreeNode lastSendedNode=null;
	int[] indexes=null;

	public mercawareFTree(mercawareFrame frm) {
		this.childIndent=20;
        this.tfrm = frm;
		fml = new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                mercawaredeb.traceln(3,"mercawareFTree FML mousePressed __START");
                setFocus();
             }
         };
	     tui=new tTreeUI(this);
		setUI(tui);
		setToggleClickCount(0);
		setRootVisible(false);
		setShowsRootHandles(true);
		setScrollsOnExpand(true);
	    
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		childIndent=tui.getLeftChildIndent()+tui.getRightChildIndent();
		mercawaredeb.traceln(3,"mercawareFTree <init> childIndent="+childIndent);
		trrenderer = new tTreeCellRenderer(this);
		setCellRenderer(trrenderer);
		mercawareTypes.resetFTreeInputMaps(this);
		setRowHeight(0);
		this.addKeyListener( new tKeyListener());
        addFocusListener(new mercawarePanelFocusListener(this.tfrm));
		tmh = new tMouseHandler(this);
		this.addMouseListener(tmh);
		this.addMouseMotionListener(tmh);
		trrenderer.pn.tabHeader.addMouseListener(tmh);
		trrenderer.pn.tabHeader.addMouseMotionListener(tmh);
		this.setFocusTraversalKeysEnabled(false);

		addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				{
					Component opp=evt.getOppositeComponent();
					//если не нажата какая-то кнопка тогда сбрасываю фокус
					if(opp!=null && !(opp instanceof mercawareButton))
					{
						if(tfield!=null && tfield.par!=null) tfield.par.place.focusedObj=null;
						clearSelection();
					}
				}
			}
		});
		addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				mercawareFTree tree=(mercawareFTree)e.getSource();
				mercawareField field=tree.tfield;
				if(field==null || field.par==null || field.par.place==null) return;
				if(!mercawareTypes.fieldinmask(field.par))
				{
                    mercawaredeb.traceln(3,"tree: field not in mask");
					return;
				}
				if(field.par.place.focusedObj==null)
				{
                    mercawaredeb.traceln(3,"treeselectionlistener: skip no focus");
					return;
				}
				if(field.par.submpos>0){
					TreePath treePath=e.getPath();
					tNodeValue lNodeVal=tree.getNodeValue(treePath);
					if(lNodeVal!=null)
					{
						int rn=lNodeVal.getRowNumber();
                        mercawaredeb.traceln(3,"addTreeSelectionListener: send: "+rn);
						byte[] data=field.frm.apl.ecom.createMsg(field.frm,field.par,"",-1,26,rn|0x40000000,null,field.par.place);
						field.frm.apl.ecom.sndmsg(field.frm,data,26, 0,0);
					}
				}
			}
		});
  
}

	private void removeAllNodes(DefaultMutableTreeNode parent, boolean removeonlychildren) {
        mercawaredeb.traceln(3,"mercawareFTree removeAllNodes __START removeonlychildren:"+removeonlychildren+" parent_is_root="+(parent==root));
       if(parent!=null){
          	mercawaredeb.traceln(3,"mercawareFTree removeAllNodes parent.ChildCount="+parent.getChildCount());
     		parent.removeAllChildren();
	       	mercawaredeb.traceln(3,"mercawareFTree removeAllNodes new_parent.ChildCount="+parent.getChildCount());
     		if(getModel() instanceof DefaultTreeModel)
     		{
    	       	mercawaredeb.traceln(3,"mercawareFTree removeAllNodes invoke Model.nodeStructureChanged");
				((DefaultTreeModel)getModel()).nodeStructureChanged(parent);
     		}
			if(!removeonlychildren && parent==root)
			{
		    	((DefaultTreeModel)getModel()).setRoot(null);
		    	root = null;
			}
       }
		lastSendedNode=null;
		setlastnode(null);
  }
	
	
	//Установить или сбросить шапку
	public void updateSP(boolean headerstate)
	{
		if((trrenderer.pn.tabHeader.getParent()!=null) && (headerstate==curHeaderState))
		{
	    	mercawaredeb.traceln(3,"mercawareFTree updateSP BREAK same curHeaderState="+curHeaderState);
			return;
		}
		removeAllNodes(root,false);
		curHeaderState=headerstate;
		if(headerstate){
	    	mercawaredeb.traceln(3,"mercawareFTree updateSP tabHeader="+(trrenderer.pn.tabHeader!=null));
	        trrenderer.pn.resetHeader();
	        scpane.setColumnHeaderView(trrenderer.pn.tabHeader);
	    }else{
	        scpane.setColumnHeaderView(null);
        	trrenderer.pn.resetHeader();
	    } 
    }

	public void setrowheigt(int newheiht, boolean intern)
	{
    	mercawaredeb.traceln(3,"mercawareFTree setrowheigt rowheight old="+rowheight+" new="+newheiht);
		rowheight=newheiht;
	}
	
	public void updateTree(int fontheight){
    	mercawaredeb.traceln(3,"mercawareFTree updateTree __START");
        ArrayList data=null;
		ArrayList<Object[]> list = new ArrayList<Object[]>(30);
  		Row r=null;
		int breaker=5;
		int i=0;
	    boolean sizeToUdate=false;
		
	    if((tfrm.xxlastaction==8) || (tfrm.xxlastaction==9)
	    		|| (tfrm.xxlastaction==16) || (tfrm.xxlastaction==26))
	    {
			removeAllNodes(root,false);
	    }
		updateSP(true);
		setrowheigt(fontheight,true);

        if(tfield!=null && tfield.par!=null && tfield.par.tabData!=null)
        { 
    		boolean expandall=(tfield.par.tabtype&0x10)!=0;
        	mercawaredeb.traceln(3,"mercawareFTree updateTree expandall="+expandall);

        data=tfield.par.tabData; 
     	if(root==null)
        {
        	mercawaredeb.traceln(3,"mercawareFTree updateTree root==NULL");
	        if(curHeaderState)
	        	root = addNewNode(null,new tNodeHeader(tfield.par.tabHeader),new tNodeRow(null),false, null);
	        else
	        	root = addNewNode(null,null,new tNodeRow(null),false, null);
	        setlastnode(root);
	        ((DefaultTreeModel)this.getModel()).setRoot(root);
	    }else
        if(curHeaderState && (rootValue!=null) && (rootValue.header!=null))
        {
        	mercawaredeb.traceln(3,"mercawareFTree updateTree curHeaderState rootValue==OK");
        	if((tfield.par.stateFlag&0x100000)!=0)
        	{
	        	mercawaredeb.traceln(3,"mercawareFTree updateTree replace rootValue.header");
	        	rootValue.header.hvalue=tfield.par.tabHeader;
	        	rootValue.header.setvalues(tfield.par.tabHeader);
		        sizeToUdate=true;
        	}
	    }
        int dataSize = data.size();
		// List von treeNodes Erzeugen für weitere Verarbeitung
        mercawaredeb.traceln(3,"mercawareFTree updateTree data.size="+data.size());
        for (i=0;i<dataSize;i++)
		{
			r=(Row)data.get(i); 
	        if((r.rowFlags&4)==0) // если обычный ряд можно показать
	        {
				Object[] paar=new Object[2];
				if(!curHeaderState) paar[0]=new tNodeHeader(tfield.par.tabHeader);
				paar[1]=new tNodeRow((Row)data.get(i)); 
		    					mercawaredeb.traceln(3,"mercawareFTree updateTree tNodeRow["+((tNodeRow)paar[1]).toString()+"]");
				list.add(paar);
		        sizeToUdate=true;
	        }
			else mercawaredeb.traceln(3,"mercawareFTree updateTree ROW_NOTINDB");
		}
	    mercawaredeb.traceln(3,"mercawareFTree updateTree indexes="+(indexes!=null));
		if(indexes!=null)
		{
			if(root!=null) moveRowCells(root,indexes);
			else resetall();
	    indexes=null;
    }
	  
        mercawaredeb.traceln(3,"mercawareFTree updateTree list.size="+list.size());
        mercawaredeb.traceln(3,"mercawareFTree updateTree breaker="+breaker);
		// loop untill breakercount == 5 || list.size() == 0 
		while((list.size() > 0)&&(breaker>0))
		{
		    if(rootValue!=null && root!=null &&  (root).isLeaf() ) 
            {
            	Object[] paar=(Object[])list.get(0);
		    	rootValue.row.num=((tNodeRow)paar[1]).getnum();
           }
           TreePath exppath = new TreePath(((DefaultMutableTreeNode)this.getModel().getRoot()).getPath());
		   this.expandPath(exppath);
		   addchildren(list, root);
			breaker--;
		} 
		if(sizeToUdate)
		{
	        tui.updatesize();
		}
			TreePath exppath;
	     	if(lastnode !=null)
	     	{
	        	mercawaredeb.traceln(3,"mercawareFTree updateTree lastnode");
	        	if((lastnode ==lastSendedNode) && lastSendedNode.isLeaf())
	        	{
					tNodeValue nvalue=getNodeValue( lastnode);
					if(nvalue!=null)
					{
                    	mercawaredeb.traceln(3,"mercawareFTree updateTree lastnode SET mayBeExpanded=>FALSE");
						nvalue.mayBeExpanded=false;
					}
					lastSendedNode=null;
	        	}
		    	exppath = new TreePath(    	 (lastnode).getPath());
	     	}else{
	    		mercawaredeb.traceln(3,"mercawareFTree updateTree lastnode==NULL");
		        exppath = getPathForRow(0);
	     	}
              mercawaredeb.traceln(3,"mercawareFTree updateTree exppath:"+exppath);
			mercawareField fofield=tfrm.getMaskFO();
    		if((dataSize)>0 && fofield==tfield)	
	    	{
	    			mercawaredeb.traceln(3,"mercawareFTree updateTree expandPath und Scroll");
			    	this.expandPath(exppath);
	    			if(expandall) expandAll();
		    		Rectangle vr=null;
		    		Rectangle cr=null;
		    		Rectangle nr=null;
					JViewport vp = (JViewport)this.getParent();
		    		vr=vp.getViewRect();
					nr=getPathBounds(exppath);
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)exppath.getLastPathComponent();

					if(node.getChildCount()>0)
			        {
						nr.x=(nr.x==0)?nr.x:nr.x-this.childIndent;
						nr.width=nr.width+childIndent;
				        
		        		node = (DefaultMutableTreeNode)node.getLastChild();
		        		exppath=new TreePath(node.getPath());
              			mercawaredeb.traceln(3,"mercawareFTree updateTree child_exppath:"+exppath);
		        		cr=getPathBounds(exppath);
		        		
						nr=SwingUtilities.computeUnion(cr.x,cr.y,cr.width,cr.height,nr);
						if(vr.x<nr.x)
						{
							nr.width-=(nr.x-vr.x);
							nr.x=vr.x;
						}
						if(nr.y+nr.height>=vr.y+vr.height)
						{
					        mercawaredeb.traceln(3,"mercawareFTree updateTree _1.0");
							if(nr.height<vr.height){
						        mercawaredeb.traceln(3,"mercawareFTree updateTree _1.1");
							}else
							{
						        mercawaredeb.traceln(3,"mercawareFTree updateTree _1.2");
								nr.height=vr.height;
							}
						}    
						if(nr.x+nr.width>=vr.x+vr.width)
						{
					         mercawaredeb.traceln(3,"mercawareFTree updateTree _2.0");
							if(nr.width<vr.width){
						         mercawaredeb.traceln(3,"mercawareFTree updateTree _2.1");
							}else
		    				{ 
						         mercawaredeb.traceln(3,"mercawareFTree updateTree _2.2");
								nr.width=vr.width;
							}
	 					}
					}else
			        {
              			mercawaredeb.traceln(3,"mercawareFTree updateTree childCount=0");
						nr.x=vr.x;
						nr.width=vr.width;
					}
 	              	mercawaredeb.traceln(3,"mercawareFTree updateTree call scrollRectToVisible");
                    scrollRectToVisible(nr);
                    treeDidChange();
         	}else
		    {
         		if(exppath!=null && exppath.getPathCount()==1){
              		mercawaredeb.traceln(3,"mercawareFTree updateTree expandPath only");
					expandPath(exppath);
		    	}else{
         			mercawaredeb.traceln(3,"mercawareFTree updateTree not scrollRectToVisible: no focus");
                }
     		}
        }
	    if(curHeaderState && rootValue!=null)
	    {
	    	Dimension dim = rootValue.getHeaderSize();
		     mercawaredeb.traceln(3,"mercawareFTree updateTree rootValue.getDepth="+rootValue.getDepth());
		     mercawaredeb.traceln(3,"mercawareFTree updateTree rootValue.getMaxDepth="+rootValue.header.getMaxDepth());
		     mercawaredeb.traceln(3,"mercawareFTree updateTree HeaderSize:"+dim);
				//Ich schaue eine Spalte mehr!
			dim.width++;
    	    trrenderer.pn.tabHeader.setPreferredSize(dim);
		}
  }
  
  	public tNodeValue getNodeValue(Object obj)
  	{
  		Object usobj=null;
  		tNodeValue ret=null;
  		DefaultMutableTreeNode node=null;
  		if(obj instanceof TreePath) node=(DefaultMutableTreeNode)((TreePath)obj).getLastPathComponent(); 
	    else if(obj instanceof DefaultMutableTreeNode) node=(DefaultMutableTreeNode)obj;
  		if(node!=null) obj=node.getUserObject(); 
  		if(obj instanceof tNodeValue) ret=(tNodeValue)obj;
  		return ret;
  	}
  
  //расскроить все узлы
    private void expandAll(){
      		mercawaredeb.traceln(3,"mercawareFTree expandAll __START");
    	int rowind=0;
    	TreePath path=null;
    	if(this.getRowCount()>0)
    	{
	    	while( (path = this.getPathForRow(rowind++)) != null) {
	      		mercawaredeb.traceln(9,"mercawareFTree expandAll ["+rowind+"] path:"+path);
		        this.expandPath(path);
	    	}
		}
	}
	
	

private int addchildren(ArrayList list,DefaultMutableTreeNode node){
        mercawaredeb.traceln(3,"mercawareFTree addchildren __START node:"+node);
    	Object    usobj  = node.getUserObject();
        String name=(usobj).toString();
        int i=0;
		DefaultMutableTreeNode child=null;
		DefaultMutableTreeNode newchild=null;
	    int maxpcount=0;
		int pcount=0;
		boolean isleaf=node.isLeaf();
		
		Object chusobj=null;
		int chcount=0;
		tNodeRow	tnrow=null;
		Object[]	paar=null;
		tNodeValue value=null;
		
		if(usobj instanceof tNodeValue) value=(tNodeValue)usobj;
		if (name!=null && (value==null || value.row==null ||  value.row.isparent())) 
	  	{			
            mercawaredeb.traceln(3,"mercawareFTree addchildren isleaf="+isleaf+" parent:"+name); 
			for (i=list.size()-1;i>=0; i--) 
			{
				paar=(Object[])list.get(i);
				tnrow=(tNodeRow)paar[1];
	        	if (name.equals(tnrow.getparent()))
				{
					mercawaredeb.traceln(3,"mercawareFTree addchildren FOUND parent["+name+"] child["+tnrow.getname()+"]");
					list.remove(i);
					newchild=addNewNode(node,(tNodeHeader)paar[0],tnrow,isleaf,(tNodeRow)tnrow);
				}
			}
			
	        if(newchild!=null)maxpcount=newchild.getPath().length;
	        else maxpcount=node.getPath().length;
        } 
        
        mercawaredeb.traceln(3,"mercawareFTree addchildren node.isLeaf=" + node.isLeaf()+" list.size="+list.size());
    	if(!node.isLeaf())
    	{
           mercawaredeb.traceln(3,"mercawareFTree addchildren node not Leaf Path:"+ new TreePath(node.getPath()));
			chcount=node.getChildCount();
			for (i=0; i<chcount && list.size()>0;i++)
			{
			  child=(DefaultMutableTreeNode)node.getChildAt(i);
			  pcount=addchildren(list, child);
			  if(pcount>maxpcount) maxpcount=pcount;
			}
        }
        return maxpcount;
    }
      
	private DefaultMutableTreeNode addNewNode(DefaultMutableTreeNode parent,tNodeHeader header,tNodeRow r, boolean isleaf, tNodeRow tnr){
        DefaultMutableTreeNode cn = new DefaultMutableTreeNode();
        tNodeValue nv =new tNodeValue(this);
    	boolean isroot=(getModel().getRoot()==parent);
		mercawaredeb.traceln(4,"mercawareFTree addNewNode isroot=" + isroot);
		
        if(parent!=null)
		{
	     	  int j = 0;
			  int depth=0;
			  int chcount=0;
		      Object chusobj= null;
    	      DefaultMutableTreeNode child =null;
    	      chusobj= parent.getUserObject();
        	  if(chusobj instanceof tNodeValue)
        	  {
		        depth=((tNodeValue)chusobj).getDepth();
       			mercawaredeb.traceln(4,"mercawareFTree addNewNode parent name["+chusobj.toString()+"] depth="+depth);
		      }
  	      	  if(!isleaf){
   				  chcount=parent.getChildCount();
    	      	  for(j=0;j<chcount;j++)
    	      		{
    	      			child=(DefaultMutableTreeNode)parent.getChildAt(j);
		    	      	chusobj= child.getUserObject();
	        			mercawaredeb.traceln(4,"mercawareFTree addNewNode Child["+j+"] " +chusobj);
	        			if((chusobj!=null) && (tnr.getname().equals(chusobj.toString()))){
		        			mercawaredeb.traceln(4,"mercawareFTree addNewNode BREAK same found");
    	      				cn=child;
		        			if(isroot) removeAllNodes(child,true);
		        			else
		        				if(chusobj instanceof tNodeValue)
		        			{
					        	nv.mayBeExpanded=((tNodeValue)chusobj).mayBeExpanded;
					        }
    	      				j=-1;
    	      				break;
    	      			}
    	      		}
	      		}
    			mercawaredeb.traceln(4,"mercawareFTree addNewNode add_child:" + tnr.getname());
    	      	nv.setDepth(depth+1);
	      		if(j!=-1) parent.insert(cn,0);
   		} 
		else rootValue=nv;
  		cn.setUserObject((Object)nv);
        nv.init((header!=null && (!curHeaderState || parent == null))?header:cn,r);
		return cn;
	}


	public int getDraggedColumnIndex(tNodeValue curNodeVal)
	{
		if(curNodeVal!=null && curNodeVal.header!=null && tmh.nodeVal!=null  &&
				tmh.nodeVal.header!=null && curNodeVal.header==tmh.nodeVal.header)
			return tmh.draggedColumnIndex;
		return -1;
	}
	public int getDraggedDistance()
	{
		return tmh.distance;
	}
	
	public void setSelectionInterval(int index0, int index1) {
    	mercawaredeb.traceln(9,"mercawareFTree setSelectionInterval __START index0="+index0+" index1="+index1);
		if((curHeaderState)&&(index0<0)) mercawaredeb.traceln(3,"mercawareFTree setSelectionInterval BREAK for root");
        else super.setSelectionInterval(index0, index1);
	}
	
	public void setSelectionPath(TreePath path) {
    	mercawaredeb.traceln(9,"mercawareFTree setSelectionPath __START path:"+path);
		if(isLastNodeRoot(path)) mercawaredeb.traceln(9,"mercawareFTree setSelectionPath BREAK for root");
        else super.setSelectionPath(path);
	}
	
	protected void setExpandedState(TreePath path, boolean state)
	{
    	mercawaredeb.traceln(9,"mercawareFTree setExpandedState __START path:"+path+" state="+state);
		if(!state && isLastNodeRoot(path)) mercawaredeb.traceln(9,"mercawareFTree setExpandedState BREAK for root");
        else super.setExpandedState(path, state);
	}

	
	private  boolean isLastNodeRoot(TreePath path){
		if(curHeaderState && (path.getPathCount()==1))
		 {
			 Object root=getModel().getRoot();
			 if(path.getLastPathComponent()==root){
		    	mercawaredeb.traceln(9,"mercawareFTree isLastNodeRoot TRUE");
				 return true;
			 }
		 }
		 mercawaredeb.traceln(9,"mercawareFTree isLastNodeRoot FALSE");
		 return false;
	}

	void setlastnode(DefaultMutableTreeNode newln)
	{
    	mercawaredeb.traceln(4,"mercawareFTree setlastnode _START newln["+newln+"]");
		lastnode=newln;
	}
	public boolean scrollSelColToVisible(Rectangle colRec, Rectangle visRec, boolean forward)
	{
    	mercawaredeb.traceln(4,"mercawareFTree scrollSelColToVisible __START forward="+forward);
		boolean gescrolled=false;
    	mercawaredeb.traceln(4,"mercawareFTree scrollSelColToVisible     visRec:"+visRec);
    	mercawaredeb.traceln(4,"mercawareFTree scrollSelColToVisible org_colRec:"+colRec);
	    Rectangle intersRec=null;
		if (colRec.width>visRec.width)
		{
			if (forward)
			{
				colRec.width=visRec.width-1; 
			}
			else
			{
				int maxX=colRec.x+colRec.width;
				colRec.width=visRec.width;
				colRec.x=maxX-visRec.width;
			}
		}
    	mercawaredeb.traceln(4,"mercawareFTree scrollSelColToVisible new_colRec:"+colRec);
	    intersRec=SwingUtilities.computeIntersection(colRec.x, colRec.y, colRec.width, colRec.height, visRec.getBounds());
		boolean voll_inters=intersRec.equals(colRec);
    	mercawaredeb.traceln(4,"mercawareFTree scrollSelColToVisible vollInters="+voll_inters+" intersRec="+intersRec);
		if(!voll_inters)
		{
    		mercawaredeb.traceln(4,"mercawareFTree scrollSelColToVisible TO_SCROLL");
			scrollRectToVisible(colRec);
			gescrolled=true;
		}
		return 	gescrolled;
	}
    void toHash(Object hobj)
    {
    	mercawaredeb.traceln(3,"mercawareFTree toHash __START");
        if((tfield==null) || (tfield.frm==null)) return;
        if(curHeaderState || (hobj!=null)) tfield.frm.toTablesHash(tfield,this,hobj);
    }
	
    public void setFocus(){
    	mercawaredeb.traceln(3,"mercawareFTree setFocus __START");
		TreeNode[] tn=null;
		Object uobj=null;
        requestFocus();
	   if(lastnode!=null)
		 {
    		mercawaredeb.traceln(3,"mercawareFTree setFocus lastnode:"+lastnode);
	        tn = lastnode.getPath();
    		mercawaredeb.traceln(3,"mercawareFTree setFocus getPath:"+new TreePath(tn));
    		uobj=lastnode.getUserObject();
	        if((tn!=null) && (uobj!=null) && (!uobj.toString().equals("root"))){
	        	mercawaredeb.traceln(3,"mercawareFTree setFocus setSelectionPath");
        		setSelectionPath(new TreePath(tn));
     	      }else{
    			mercawaredeb.traceln(3,"mercawareFTree setFocus setSelectionRow(0)");
	        	setSelectionRow(0);
	          }
 		}
    }

	public mercawareField getField()
	{
		return tfield;
	}
	public void setField(mercawareField f) {
    	mercawaredeb.traceln(3,"mercawareFTree setField __START f="+(f!=null));
        tfield = f;
        trrenderer.pn.table.setField(f);
	}
	
	public void destruct() {
		setField(null);
	}
	
	public void resetall()
	{
		removeAllNodes(root, false);
		scrollRectToVisible(new Rectangle(0, 0, 1, 1));
	}

	void toggleNodeState(TreePath path) {
    	mercawaredeb.traceln(3,"mercawareFTree toggleNodeState __START path:"+path);
	   DefaultMutableTreeNode node= null;
		if(path!=null){
			node=(DefaultMutableTreeNode)path.getLastPathComponent();
			if(node!=null) setlastnode(node);
	        if (node!=null && node.isLeaf()) {
        		mercawaredeb.traceln(4,"mercawareFTree toggleNodeState sendMsg");
				sendMsg(node);
    	    }
	        else if (this.isExpanded(path)) {
	        	mercawaredeb.traceln(4,"mercawareFTree toggleNodeState collapsePath");
     	      	this.collapsePath(path);
	        } else {
	        	mercawaredeb.traceln(4,"mercawareFTree toggleNodeState tui.expandpath");
				this.expandPath(path);
    	    }
    	 }
		
	}
	
	
	public void sendStartSelect() {
    	mercawaredeb.traceln(3,"mercawareFTree sendStartSelect __START");
    	if(rootValue!=null)
    	{
		   removeAllNodes(root,false);
    	   sendMsg(rootValue);
    	   }
	}
	
	void sendMsg(Object obj) {
    	mercawaredeb.traceln(3,"mercawareFTree sendMsg __START obj:"+mercawaredeb.clname(obj));
	   Object uobj;
	   tNodeValue value=getNodeValue(obj);
	   String cont;
	   int num;
       if((tfield!=null) && (value!=null))
       {
       		if(!value.mayBeExpanded)
       		{
    			mercawaredeb.traceln(3,"mercawareFTree sendMsg mayBeExpanded==FALSE");
       		}else
           	if((value.row!=null) && (value.row.isparent()))
       		{
    			mercawaredeb.traceln(3,"mercawareFTree sendMsg isparent="+value.row.isparent());
		  		num=value.row.getnum();
    		  	cont=value.row.getname();
    			mercawaredeb.traceln(3,"mercawareFTree sendMsg cont["+cont+"]");
    		  	if(cont.equals("root")) cont=null;
    		  	if((num<0) || (cont==null))
    		  	{
    		  		cont="";
		    		mercawaredeb.traceln(3,"mercawareFTree sendMsg CONT_is_NULL");
    		  	}else
    		  	{
    		  		cont=num+"\u0001"+cont;
	    			mercawaredeb.traceln(3,"mercawareFTree sendMsg CONT_OK cont["+cont+"]");
    		  	}
    			mercawaredeb.traceln(3,"mercawareFTree sendMsg ["+num + "^A" +cont+"]");
    		  	if(obj instanceof  DefaultMutableTreeNode)
    		  		lastSendedNode=(DefaultMutableTreeNode)obj;
				tfield.sendSubAction(48,0,cont);
       		}
      }
	}
	public int getrowheight()
	{
		return rowheight;
	}


	public int getscale()
	{
		return tfrm.curscale;
	}

	// header==null: Kopf des letzten Popups verwenden
	public Object[] getColumnsInfo(tNodeHeader header, int[] newordsum){
    	mercawaredeb.traceln(3,"mercawareFTree getColumnsInfo __START");
     	boolean isdirty=false;
	    boolean indexChanged=false;
	    Object[] ret=null;
		int[] inds = null;
		if(header==null){
			header=lastPPHeader;
        	mercawaredeb.traceln(4,"mercawareFTree getColumnsInfo lastPPHeader="+(lastPPHeader!=null));
		}
        if ((header!=null)&&(header.hvalue!=null) && (header.cols!=null))
        {
			ret=new Object[header.cols.length+1];
			inds = new int[header.cols.length];
	        for(int i=0; i<header.cols.length;i++)
	        {
				
        	  	mercawaredeb.traceln(4,"mercawareFTree getColumnsInfo header.cols["+i+"] ["+header.cols[i].toString()+"]");
			    if(header.cols[i].val==null)
        	  	{
				  isdirty=false;
				  break;
			    }
			    int[] data=new int[5];
				data[0]=header.cols[i].val.getipar(5);
			    data[1]=i;
			    inds[i]=header.cols[i].index;
				if(data[1] != header.cols[i].index)
	        	{
			    	mercawaredeb.traceln(4,"mercawareFTree getColumnsInfo Index changed new="+data[1]+" old="+header.cols[i].index);
				    isdirty=true;
		    	  indexChanged=true;
	        	}	
			    //Длина изменена 
			      //расмотрение только если поле доступно для ввода
			    if((header.cols[i].val.getipar(3)&6)!=0){
	     			data[2]=(header.cols[i].w>10)?header.cols[i].w:0;
					if(((data[2]>10) || (header.cols[i].orgw>10)) 
							&& (data[2]!=header.cols[i].orgw))
					{
			    		mercawaredeb.traceln(4,"mercawareFTree getColumnsInfo With changed new="+data[2]+" old="+header.cols[i].orgw);
						isdirty=true;	
				    }else{ //Ширина не изменена или отрицательна
			    		mercawaredeb.traceln(4,"mercawareFTree getColumnsInfo new und org width <= C_MINWIDTH" );
						data[2]=header.cols[i].orgw;	
					}	
    	     	}else
			    {
	        	  	mercawaredeb.traceln(4,"mercawareFTree getColumnsInfo read_ONLY");
					data[2]=header.cols[i].orgw;
			    }
				int order=0;

			    boolean deforder=header.cols[i].val.isdeforder();
				int hsum=0;

	      		data[3]=order=header.cols[i].val.getipar(12);
			    hsum=(header.cols[i].val.hassum())?1:0;
				data[4]=hsum;
				if(newordsum!=null)
				{
					if(newordsum[0]==2)
					{
						if(newordsum[1]==i) {
				    		mercawaredeb.traceln(4,"mercawareFTree getColumnsInfo new_order="+newordsum[2]);
							order=newordsum[2];
						}else	order=0;
					}else
					if(newordsum[0]==1)
					{
						if(newordsum[1]==i) hsum=newordsum[2];
						if(deforder) order=0;
					}
				}else{
							//сброс порядка
					if(deforder) order=0;
				}
	        	
			    if(data[3] != order){
					isdirty=true;
			    	mercawaredeb.traceln(4,"mercawareFTree getColumnsInfo Order changed new="+data[3]+" old="+order);
			    	data[3]=order;
				}
				if(data[4] != hsum){
					isdirty=true;
			    	mercawaredeb.traceln(4,"mercawareFTree getColumnsInfo Summe changed new="+data[4]+" old="+hsum);
			    	data[4]=hsum;
				}
			    ret[i+1]=(Object)data;
		    	mercawaredeb.traceln(4,"mercawareFTree getColumnsInfo: i="+i+" ci="+data[1]+" fnum="+data[0]+" w="+data[2]+" order="+data[3]+" deforder="+deforder+" hsum="+data[4]+" isdirty="+isdirty);
	        }
			if(isdirty){
			    int[] data=new int[1];
		        data[0]=header.hvalue.maskNummer;
			    ret[0]=(Object)data;
			}else
			    ret=null;
			mercawaredeb.traceln(3,"mercawareFTree getColumnsInfo indexChanged="+indexChanged+" curHeaderState="+curHeaderState+" root="+(root!=null));
	      	if(indexChanged && (ret!=null) && curHeaderState)
		   	{
				indexes=inds;
		   	}
        }
         
	    mercawaredeb.traceln(3,"mercawareFTree getColumnsInfo isdirty="+isdirty+" ret="+(ret!=null));
		return ret;
        
	}
  	    
	int getVisColumn(tNodeValue value, int selcol, int jump)
	{
		int cw=0;
		int ccount=0;
		int newselcol=selcol;
		if(jump==0) newselcol=selcol;
	    else	if(value!=null)
		{
			ccount=value.getLength();
    		cw=0;
			while(cw==0)
			{
				newselcol+=jump;
				if(newselcol<0 || newselcol>=ccount)
				{
					newselcol=selcol; 
					break; 
				}
				cw=value.getColumnWidthAtIndex(newselcol);
			}
		}else
		{
			if(newselcol<0) newselcol=0; 
		}	
		return newselcol;	
	}

	void showHeaderPopup(MouseEvent me, tNodeValue tnValue, int colInd)
	{
    	mercawaredeb.traceln(3,"mercawareFTree showHeaderPopup __START tnValue="+(tnValue!=null)+" colInd="+colInd);
    	if((curHeaderState && colInd>=0) && (tnValue!=null && tnValue.header!=null && tfield!=null 
        	&&	(tfield.tar instanceof mercawareTable) && (((mercawareTable)tfield.tar).getTableHeader() instanceof mercawareTableHeader)) )
    	{
			mercawareTableHeader th=(mercawareTableHeader)((mercawareTable)tfield.tar).getTableHeader();
            
			lastPPHeader=tnValue.header;
			lastPPcolInd=colInd;
			Object val=tnValue.header.getColumnValue(colInd);
			th.showpopup(me,this,val,colInd);
    		me.setSource(this);
	   	}else
    	{
        	mercawaredeb.traceln(3,"mercawareFTree showHeaderPopup BREAK INVALID PARAMETERS curHeaderState="+curHeaderState);
    	}
	}
	
	void moveColumnToBack()
	{
    	mercawaredeb.traceln(3,"mercawareFTree moveColumnToBack __START lastPPcolInd="+lastPPcolInd+" lastPPHeader="+(lastPPHeader!=null));
		if((lastPPHeader!=null) && (lastPPcolInd>=0) && (lastPPHeader.cols!=null))
		{
			int size = lastPPHeader.cols.length;
			int viscolind=lastPPHeader.getviscolind(size,-1);
			int firstVisCol=lastPPHeader.getviscolind(-1,1);
    		mercawaredeb.traceln(3,"mercawareFTree moveColumnToBack size="+size+" firstVisCol="+firstVisCol+" lastVisCol="+viscolind);
			if(firstVisCol==lastPPcolInd)
			{
	    		mercawaredeb.traceln(3,"mercawareFTree moveColumnToBack BREAK firstVisCol==lastPPcolInd");
				return;
			}
			if((viscolind>=0)&&(viscolind>lastPPcolInd)){
    	  		if(viscolind<=lastPPcolInd){
	    			mercawaredeb.traceln(3,"mercawareFTree moveColumnToBack BREAK 3");
					return;
	    		}
			   	mercawaredeb.traceln(3,"mercawareFTree moveColumnToBack 2");
			   	tColumn movedColumn=lastPPHeader.cols[lastPPcolInd];
			   	movedColumn.w=10;//Back
			   	for(int i=lastPPcolInd;i<viscolind;i++){
			   		lastPPHeader.cols[i]=lastPPHeader.cols[i+1];
		       	}
			   	lastPPHeader.cols[viscolind]=movedColumn;
			   	int curcolInd=lastPPHeader.getviscolind(lastPPcolInd-1,1);
			   	if(curcolInd<0) curcolInd=lastPPHeader.getviscolind(lastPPcolInd+1,-1);
			   	if(curcolInd<0) curcolInd=firstVisCol;
			   	lastPPHeader.selColumn=curcolInd;
    		}else{
   	 			mercawaredeb.traceln(3,"mercawareFTree moveColumnToBack 1");
			   	lastPPHeader.cols[lastPPcolInd].w=10;//Back
		  	}
	    	mercawaredeb.traceln(3,"mercawareFTree moveColumnToBack curHeaderState="+curHeaderState);
		   	this.treeDidChange();
		   	tui.updatesize();
		   	if(curHeaderState && (trrenderer!=null) && (trrenderer.pn!=null) && (trrenderer.pn.tabHeader!=null)) 
			{
	    		mercawaredeb.traceln(3,"mercawareFTree moveColumnToBack tabHeader.repaint");
				trrenderer.pn.tabHeader.repaint();
			}
		   	toHash(lastPPHeader);
		}
	}
	
	boolean ftreeAction(int actionType, int sel, String[] lfd, boolean iskeyev)
	{
    	mercawaredeb.traceln(3,"mercawareFTree ftreeAction __START sel="+sel+" iskeyev="+iskeyev);
    	mercawaredeb.traceln(3,"mercawareFTree ftreeAction lfd:["+lfd[0]+"]["+lfd[1]+"]");
		if((tfield!=null) && (tfield.tar!=null) && lfd[0].length()>0 && lfd[1].length()>0)
		{ 
			String info=createLfdList();
        	mercawaredeb.traceln(3,"mercawareFTree ftreeAction info["+info+"]");
			info=lfd[0]+"\u0001"+lfd[1]+( (info.length()>0)?("\u0001"+info):"");
    		if(actionType==1)
    		{
    			mercawaredeb.traceln(3,"mercawareFTree ftreeAction mercawareconst.REACTION_ON_ENTER");
	        	return ((mercawareTable)tfield.tar).tabReactionOnEnter(sel, iskeyev, info, null);
    		}
    		else if(actionType==2)
    		{
    			mercawaredeb.traceln(3,"mercawareFTree ftreeAction mercawareconst.GO_TO_DETAIL_VIEW");
	        	return ((mercawareTable)tfield.tar).goToDetailView(sel, iskeyev, info, null);
    		}
		}
		return false;
	}
	
	private String createLfdList()
	{
    	mercawaredeb.traceln(3,"mercawareFTree createLfdList __START");
		String list="";
		int rowcount=getRowCount();
		tNodeValue value=null;
		String lfd[]=null;
		
    	mercawaredeb.traceln(4,"mercawareFTree createLfdList rowcount="+rowcount);
		for(int i=0;i<rowcount;i++)
		{
			value=getNodeValue(getPathForRow(i));
			if(value!=null){
				lfd=value.getRowLfd();
				if(lfd[1].length()>0){
    				mercawaredeb.traceln(4,"mercawareFTree createLfdList ["+i+"] ADD ["+lfd[1]+"] path:"+getPathForRow(i));
					list+=((list.length()>0)?"\u0001":"")+lfd[1];	
				}
			}
		}
		return list;	
	}
	
 private void moveRowCells(DefaultMutableTreeNode parent,int[] cols)
 {
	mercawaredeb.traceln(3,"mercawareFTree moveRowCells __START");
	if(parent!=null)
	{
		int childcount=parent.getChildCount();
		DefaultMutableTreeNode node=null;
		tNodeValue value=null;
		Row rvalue=null;
		Row newrow=null;
		for(int i=0;i<childcount;i++)
		{
			node=(DefaultMutableTreeNode)parent.getChildAt(i);
			value=getNodeValue(node);
			if(value!=null && value.row!=null && value.row.rvalue!=null)
			{
		    	mercawaredeb.traceln(3,"mercawareFTree moveRowCells value["+value.toString()+"]");
			    rvalue=value.row.rvalue;
			    int size=cols.length;
			    newrow=new Row();
			    newrow.rowNummer=rvalue.rowNummer;
			    newrow.rowFlags=rvalue.rowFlags;
	            for (int j=0; j<size;j++)
	            {
	            	newrow.add(rvalue.get(cols[j]));
	            }
	            rvalue.clear();
			    value.row.rvalue=newrow;
			}
			if(node.getChildCount()>0) moveRowCells(node,cols);
		}
	}
	
 }
	 
	public TreePath getNextMatch(String prefix,
			int startingRow, Position.Bias bias) {
		return null;
	}
}
