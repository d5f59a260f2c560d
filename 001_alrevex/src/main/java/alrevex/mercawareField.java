package alrevex;
import java.awt.FlowLayout;
import java.awt.dnd.DropTarget;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;

public final class mercawareField extends JPanel {

	static final int tooltipmax=25;

  int lala=0;
  mercawareField iffield;
  IFPoolDown ifpd;
  mercawareTerminPanel tpn;
  mercawareDiagramPanel dpn;
  mercawareTreePanel trpn;
  boolean datanew=true;
  DropTarget drop=null;
  mercawareLabel lb;
  JLabel startLb;
  JComponent tar;
  mercawareFieldButton fbt;
  JPopupMenu popup;
  ButtonGroup bgroup;
  mercawareScrollBar sb;
  mercawareTableCellEditor cellEditor;
  public JPopupMenu contmenu;
  mercawareFrame frm;
  public localTFActionListener acList;
  public mercawarePanelFocusListener focList;
  rbKeyListener rbKeyList;
  public JComponent tf;
  public mercawareFPar par;
  public mercawarePDList pdlist;
  public mercawareCalendar calpanel;
  public ImageIcon imIcon,roImIcon;
  public mercawareTextAreaWindow taframe;
  mercawareFieldButton erbt;

  Border fdefborder=null;
  boolean iscell=false;
  boolean iseditor=false;
  boolean tolaunch=false;
  boolean auinterrupted=false;
  MouseListener tfml;
  MouseListener tarml;
  KeyListener tfkl;
  KeyListener tarkl;
  mercawareProcController exteditor;
  public long fid=0L;

  /**
   * Only the frame is set here, so par, focList and acList stay null until assigned elsewhere.
   */
  public mercawareField(mercawareFrame fr) {
	  frm=fr;
  }

  public mercawareField(mercawareFrame fr,mercawareFPar param, boolean ic, boolean ie) 
  {
  	mercawaredeb.traceln(8,"mercawareField _________ KONSTRUKTOR_START : ");
  	frm=fr;

    par=param;
    // Links the parameter object back to this field; param must not be null, or this line throws a
    // NullPointerException.
    par.obj=this;
		iscell=ic;
		iseditor=ie;

    // no fixed y position: flow layout, except for type 10003 which is placed absolutely
    if ( par.fieldypos<0 && par.ttype!=10003 )
     this.setLayout(new FlowLayout(FlowLayout.CENTER,0,0));
    else
     this.setLayout(null);

    // The panel paints no background of its own, so the container behind it shows through.
    this.setOpaque(false);
    // Shares the frame's focus listener instead of creating one per field, so fr must not be null.
    focList=frm.foclist;
    acList=new localTFActionListener();

  }

}
