/*
 * Builds a Swing panel for choosing a file or directory, with a path field and up/home buttons on
 * top, a listing table in the middle, and a name field with a hidden-files checkbox below.
 * Entering a path, pressing a button or double-clicking a directory row calls sendGetdirMsg. That
 * method splits the path field into path and limit with parsePath, then lists the local directory
 * through loadFiles or, in remote mode, sends a message through frm.apl.ecom. Confirming a name
 * goes through sendCheckfileMsg; locally this goes straight to checkfileResponse and
 * setResultInField, while remote replies arrive through checkfileResponse and getdirErrResponse.
 * The path, limit, lastcontent and the table's row list are shared state that these methods write
 * one after another, and the enclosing dialog is closed by setting parent.op's value.
 */
package alrevex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Serves as the action and key listener for its own path field, name field, buttons and checkbox,
 * so each listener method tells the sources apart with reference comparisons.
 */
class mercawareFileChooser extends JPanel implements mercawareFieldOwner,ActionListener,KeyListener
{	
	/**
	 * Owning dialog: its op value is set to close or reset it, and its ftype, dtype, getInitDim
	 * and getColWidth steer layout and click behavior.
	 */
	mercawareFileChooserDialog parent=null; 
	/**
	 * When set, the chosen path is written into this field's text component, and its par.font and
	 * par.ftype replace the frame defaults.
	 */
	mercawareField field=null;
	mercawareFrame frm=null;
	public JTextField fpath=null,fbase=null;
	JLabel lpath=null,lbase=null;
	public chooserTable tb=null;
	JScrollPane sptable=null;
	String tpath="Pfad";
	Icon diricon=null,fileicon=null,openicon=null,
	upFolderIcon=null,homeFolderIcon=null,archiveFolderIcon=null;
	/**
	 * Wildcard last segment of the path field as split off by parsePath, reset to "*" on each
	 * parse; it feeds limitFileFilter locally and is sent with remote listing requests.
	 */
	String limit="*";
	/**
	 * Directory part from parsePath, ending in a separator when non-empty; a successful loadFiles
	 * overwrites it with the listed directory as given, without forcing a separator.
	 */
	public String path="";
	/**
	 * Lets only the first initChooser call add the 4 pixel gap to the label height.
	 */
	boolean isinit=false;
	JButton upfoldbut=null,hmfoldbut=null;
	JCheckBox hfshow=null;
	/**
	 * Last of the path field, name field or table to gain focus, recorded by the shared focus
	 * listener built in the constructor.
	 */
	public JComponent focobj=null;
	/**
	 * Result string used when no field is attached; it is cleared at the start of sendCheckfileMsg
	 * and setResultInField and is read by getSelFiles.
	 */
	String lastcontent="";
	/**
	 * In remote mode listing and checking go out as messages and "/" is the separator; otherwise
	 * the local file system and mercawareTypes.filesep are used.
	 */
	boolean remote;
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	int dirDef=4;//row type of directorys
	/**
	 * Stays 0 for a local chooser; a remote one gets a key in frm.hashChoos and passes that key
	 * with every message it builds.
	 */
	Integer id=new Integer(0);
	/**
	 * Turns on multiple-interval selection in the table and the multi-row path of getSelRows.
	 */
	boolean multsel=false;
	//-------------------------------------------------------------------------
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	public mercawareFileChooser(mercawareFrame frm,mercawareFileChooserDialog fcd,boolean rem,boolean selmod)
	{
		// multsel must be assigned before the table is built further down, because the
		// chooserTable constructor picks its selection mode from it.
		this.frm=frm;remote=rem;multsel=selmod;
		// The id is one more than the number of registered choosers at this moment; with two
		// already in hashChoos this chooser gets 3.
		if(remote){id=new Integer(frm.hashChoos.size()+1);frm.hashChoos.put(id,this);}
		mercawaredeb.traceln(3,"mercawareFileChooser <init> id="+id+" remote="+remote);
		//--------------------------------------------------------------
		diricon=UIManager.getIcon("FileView.directoryIcon");
		fileicon=UIManager.getIcon("FileView.fileIcon");
		openicon=UIManager.getIcon("Tree.openIcon");
		upFolderIcon=UIManager.getIcon("FileChooser.upFolderIcon");
		homeFolderIcon=UIManager.getIcon("FileChooser.homeFolderIcon");
		archiveFolderIcon=UIManager.getIcon("FileView.hardDriveIcon");
		//-------------------------------------------------------------
		parent=fcd;
		setLayout(new BorderLayout(4,4));
		JPanel npan=new JPanel();npan.setLayout(new  BorderLayout(4,4));
		// One listener shared by both text fields and the table, so focobj always names the last
		// of them to gain focus.
		FocusListener foli=new FocusAdapter(){public void focusGained(FocusEvent e){
			mercawaredeb.traceln(9,"mercawareFileChooser focusGained __START src:"+mercawaredeb.clname(e.getSource()));focobj=(JComponent)e.getSource();}};
		
		lpath=new JLabel();
		fpath=new JTextField();
		fpath.addKeyListener(this);
		fpath.addFocusListener(foli);
		fpath.addActionListener(this);
		upfoldbut=new JButton(upFolderIcon);
		Insets bins=upfoldbut.getMargin();
		// All four margins become the old top margin minus one; a top margin of 5 gives insets of
		// 4 on every side.
		bins.top=bins.bottom=bins.top-1;bins.right=bins.left=bins.top;
		upfoldbut.setMargin(bins);
		upfoldbut.addActionListener(this);
		upfoldbut.addKeyListener(this);
		//++++++++++++++++++++++++++++++++++++++++++++++
		hmfoldbut=new JButton(homeFolderIcon);
		// The same shrunken Insets object is reused so both folder buttons have the same size.
		hmfoldbut.setMargin(bins);
		hmfoldbut.addActionListener(this);
		hmfoldbut.addKeyListener(this);
		JPanel btnsapn=new JPanel(new  BorderLayout(4,4));
		btnsapn.add(upfoldbut,BorderLayout.WEST);
		btnsapn.add(hmfoldbut,BorderLayout.CENTER);
		//-----------------------------------------------
		npan.add(lpath,BorderLayout.WEST);
		npan.add(fpath,BorderLayout.CENTER);
		npan.add(btnsapn,BorderLayout.EAST);
		add(npan,BorderLayout.NORTH);
		
		tb=new chooserTable();
		tb.addFocusListener(foli);
		sptable=new JScrollPane(tb);
		sptable.setBackground(Color.white);
		sptable.getViewport().setBackground(Color.white);
		add(sptable,BorderLayout.CENTER);
		
		lbase=new JLabel();
		fbase=new JTextField();
		fbase.addActionListener(this);
		fbase.addKeyListener(this);
		fbase.addFocusListener(foli);

		JPanel snpan=new JPanel();snpan.setLayout(new  BorderLayout(4,4));
		snpan.add(lbase,BorderLayout.WEST);
		snpan.add(fbase,BorderLayout.CENTER);
		//---------------------------------------------------------------
		hfshow=new JCheckBox("show hidden files");
		hfshow.setSelected(false);
		hfshow.addActionListener(this);
		snpan.add(hfshow,BorderLayout.SOUTH);
		//---------------------------------------------------------------
		add(snpan,BorderLayout.SOUTH);
		
		// initStrings must run before initChooser: initChooser measures the labels' preferred
		// sizes, so they need their text, and resetColumnSize walks the header and columns that
		// initStrings creates.
		initStrings();
		initChooser();
		repaint();
	}
	//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	public void actionPerformed(ActionEvent e)
	{
		// Enter in the name field checks the entry, the two folder buttons navigate, and Enter in
		// the path field or a checkbox toggle re-lists.
		Object src=e.getSource();
		if(src==fbase)
		{
			mercawaredeb.traceln(5,"mercawareFileChooser actionPerformed ______ fbase");

			sendCheckfileMsg();
		}
		else if(src==upfoldbut)
		{
			mercawaredeb.traceln(3,"mercawareFileChooser actionPerformed ______ upfoldbut");

			tb.goToUpFolder();
		}
		else if(src==hmfoldbut)
		{
			mercawaredeb.traceln(3,"mercawareFileChooser actionPerformed ______ hmfoldbut");
			
			// Clearing the path field makes parsePath produce an empty path, which loadFiles turns
			// into user.home locally and which is sent unchanged in remote mode.
			path=(remote?"":mercawareTypes.getSysPar("user.home"));fpath.setText("");
			sendGetdirMsg(null);
		}
		else if(src==hfshow)//only local
		{
			mercawaredeb.traceln(3,"mercawareFileChooser actionPerformed ______ hfshow");

			// Re-listing applies the new checkbox state, because loadFiles and sortTableData read
			// it when they build and order the rows.
			sendGetdirMsg(null);
		}
		else if(src==fpath)
		{
			mercawaredeb.traceln(5,"mercawareFileChooser actionPerformed ______ fpath");
			
			sendGetdirMsg(null);
		}
	}
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	public void keyPressed(KeyEvent e)
	{
		// Escape pressed together with frm.editMod's modifiers closes the dialog from either text
		// field or the up button; Enter on the up button goes one level up.
		Object src=e.getSource();
		int mods=e.getModifiers(),kcode=e.getKeyCode();

		mercawaredeb.traceln(9,"mercawareFileChooser closekl keyPressed __START src:"+mercawaredeb.clname(e.getSource()));
		
		if(src==fbase || src==fpath)
		{
			if((mods&frm.editMod)!=0 && kcode==KeyEvent.VK_ESCAPE)
			{
				mercawaredeb.traceln(9,"mercawareFileChooser closekl keyPressed set_CLOSED_OPTION");
				parent.op.setValue(new Integer(JOptionPane.CLOSED_OPTION));
				e.consume();
			}
		}
		else if(src==upfoldbut)
		{
			if((mods&frm.editMod)!=0 && kcode==KeyEvent.VK_ESCAPE)
			{
				mercawaredeb.traceln(9,"mercawareFileChooser upfoldbut keyPressed set_CLOSED_OPTION");
				parent.op.setValue(new Integer(JOptionPane.CLOSED_OPTION));
				e.consume();
			}
			else if(e.getKeyCode()==KeyEvent.VK_ENTER)
			{
				// Consuming Enter keeps the button's own key handling from acting on the same key
				// as well.
				tb.goToUpFolder();
				e.consume();
			}
		}
	}
	//--------------------------------------------------------
	public void keyTyped(KeyEvent e)
	{
		// Mirrors the consumption in keyPressed for the typed and released phases of Enter on the
		// up button.
		if(e.getSource()==upfoldbut && e.getKeyCode()==KeyEvent.VK_ENTER)e.consume();
	}
	//--------------------------------------------------------
	public void keyReleased(KeyEvent e)
	{
		if(e.getSource()==upfoldbut && e.getKeyCode()==KeyEvent.VK_ENTER)e.consume();
	} 
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	public void initChooser()
	{
		// Re-applies size, font, name-label text and column widths, then, unless parent.dtype is
		// 2, lays out the labels, fields and table from the panel size.
		mercawaredeb.traceln(9,"mercawareFileChooser initChooser ______ START");
		
		// The 4 pixel gap is added to the label height only on the first call, so repeated calls
		// don't keep growing it.
		int gap=0;
		if(!isinit)
		{
			gap=4;
			isinit=true;
		}
		setbounds(70,50);
		setfont();
		
		setTitelStrings();
		tb.resetColumnSize();
		// With dtype 2, fonts, titles and column widths are refreshed but no preferred sizes are
		// set.
		if(parent.dtype==2)
		{
			return;
		}
		// getSize returns the dialog's initial dimension, which setbounds assigned just above.
		Dimension pdim=getSize();
		Dimension ldim=lpath.getPreferredSize();
		mercawaredeb.traceln(9,"mercawareFileChooser initChooser ("+lpath.getText()+")lpath: "+ldim);
		mercawaredeb.traceln(9,"mercawareFileChooser initChooser lpath.font: "+lpath.getFont());
		Dimension dim=lbase.getPreferredSize();
		mercawaredeb.traceln(9,"mercawareFileChooser initChooser ("+lbase.getText()+")lbase: "+dim);
		// Both labels get the width of the wider one so the two text fields line up; labels 40 and
		// 60 pixels wide both become 60.
		if(dim.width>ldim.width)ldim=dim;
		ldim.height+=gap;
		lpath.setPreferredSize(ldim);
		lbase.setPreferredSize(ldim);
		// The path field takes the rest of the panel width; a 500 pixel panel with 60 pixel labels
		// gives it 440.
		dim=new Dimension(pdim.width-ldim.width,ldim.height);
		dim.height=ldim.height;
		fpath.setPreferredSize(dim);
		dim=lbase.getPreferredSize();
		dim=new Dimension(dim.width-ldim.width,ldim.height);
		fbase.setPreferredSize(dim);
		hfshow.setPreferredSize(dim);
		// The table gets the panel height minus four label heights; a 400 pixel panel with 20
		// pixel labels leaves 320.
		sptable.setPreferredSize(new Dimension(pdim.width,pdim.height-4*ldim.height));
	}
	//------------------------------------------------------------------------------
	public void initStrings()
	{
		// Also builds a fresh header and an empty table model, so any listing shown before is
		// dropped.
		lpath.setText(tpath+": ");
		tb.initHeader();
		tb.setTableData();
		hfshow.setText(frm.getStringForKeyS(0,"Versteckte Dateien anzeigen"));
		upfoldbut.setToolTipText(frm.getStringForKeyS(0,"Eine Ebene höher"));
		hmfoldbut.setToolTipText(frm.getStringForKeyS(0,"Startverzeichnis"));
	}

	//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	public void setTitelStrings()
	{
		// The name label uses key 11303 instead of 11268 only when an attached field has ftype 53.
		int key=11268;
		if(field!=null && field.par.ftype==53)key=11303;
		mercawaredeb.traceln(5,"mercawareFileChooser setTitelStrings key="+key); 
		lbase.setText(frm.getStringForKey(key)+": ");
	}
	//-------------------------------------------
	public void setbounds(int xpos,int ypos)
	{
		// The position is fixed and the size always comes from the parent dialog.
		setLocation(xpos,ypos);
		setSize(parent.getInitDim());
	}
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	public String getPath(){return path;}
	//-------------------------------------------
	public String getLimit(){return limit;}
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	public void initPath(String name) 
	{
		// Splits a full name at its last separator into the path and name fields; the local path
		// and base shadow the fields and only the text fields change.
		mercawaredeb.traceln(5,"essCalendar_"+"mercawareFileChooser initPath  __ START: "+name);
		int index=-1;
		String path="",base="";
		String sep=(remote?"/":mercawareTypes.filesep);
		
		// Examples: "/home/a.txt" gives path "/home" and name "a.txt", "/a.txt" keeps "/" as the
		// path, and a name without a separator leaves both fields empty.
		if(name.length()!=0)
		{
			index=name.lastIndexOf(sep);
			if(index>=0)
			{

				base=name.substring(index+1);
				if(index==0)path=sep;
				else path=name.substring(0,index);

			}
		}
		
		mercawaredeb.traceln(5,"essCalendar_"+"mercawareFileChooser initPath  path="+path+"; base="+base);
		
		fpath.setText(path);
		fbase.setText(base);
	}

	//--------------------------------------------------------------------------------
	public boolean parsePath(String name)
	{	
		// Reads the path field, not the argument; the argument is an optional subdirectory to
		// append, or "." or ".." locally. It sets path and limit and returns false only after
		// showing a syntax error.
		mercawaredeb.traceln(5,"mercawareFileChooser parsePath __START name["+name+"]");
		
		String errstr="Syntaxfehler im Pfad.";
		int index=-1;
		String sep=(remote?"/":mercawareTypes.filesep); 
		
		// Reset first, so an empty path field gives an empty path and limit "*", and the method
		// returns true.
		limit="*";path="";
		String tmpstr=null;
		tmpstr=fpath.getText().trim();
		if(tmpstr.length()==0)
			return true;

		// The text must start with the separator or have a drive colon at index 1, so "/tmp" and
		// "C:..." pass but "tmp" shows the error.
		if(	!(tmpstr.charAt(0) == sep.charAt(0)) 
			&&!(tmpstr.length() >= 2 && tmpstr.charAt(1)==':'))
		{
			mercawaredeb.traceln(5,"mercawareFileChooser "+"parsePath ERROR:"+errstr);
			frm.showEssErrorDialog(errstr,"Error");
			return false;
		}

		// Only the first character of the separator is used in the search.
		index=tmpstr.lastIndexOf(sep.charAt(0));
		mercawaredeb.traceln(5,"mercawareFileChooser parsePath lastIndexOf(sep)="+index);
		if(index>=0 && index!=tmpstr.length())
		{	
			int ind=-1;
			limit=tmpstr.substring(index+1);
			if(!remote && name!=null)
			{
				if(name.equals(".")){name=null;}
				else if(name.equals(".."))
				{
					mercawaredeb.traceln(5,"mercawareFileChooser parsePath "+"ParDir tmpstr["+tmpstr+"]");
					ind=tmpstr.lastIndexOf(sep.charAt(0));
					mercawaredeb.traceln(5,"mercawareFileChooser parsePath "+"ParDir 1_index="+ind);
					if(ind>=0)
					{
						tmpstr=tmpstr.substring(0,ind);
						mercawaredeb.traceln(5,"mercawareFileChooser parsePath "+"ParDir 1_tmpstr["+tmpstr+"]");
						ind=tmpstr.lastIndexOf(sep.charAt(0));
						mercawaredeb.traceln(5,"mercawareFileChooser parsePath "+"ParDir 2_index="+ind);
						if(ind>=0)
						{
							tmpstr=tmpstr.substring(0,ind);
							mercawaredeb.traceln(5,"mercawareFileChooser parsePath "+"ParDir 2_tmpstr["+tmpstr+"]");
						}
					}
					name=null;
				}
			}
			
			if(!matchString(limit))
			{
				mercawaredeb.traceln(5,"mercawareFileChooser parsePath matchString["+limit+"]==TRUE");
				path=tmpstr+sep;limit="*";
			}
			else
			{
				if(ind<0)path=tmpstr.substring(0,index+1);
				else path=tmpstr+sep;
			}
		}
		// A directory name picked in the table is appended with a trailing separator: path
		// "/home/u/" and name "docs" give "/home/u/docs/".
		if(name!=null && name.length()>0)
			path=path+name+(name.endsWith(sep)?"":sep); 
		
		mercawaredeb.traceln(3,"mercawareFileChooser parsePath name["+name+"] path["+path+"] limit["+limit+"]");
		return true;
	}
	//-----------------------------------------------------------------------
	private boolean matchString(String text)
	{
		// True when the text has a '[', ']', '?' or '*' that does not follow a backslash: "*.txt"
		// is true, and "a\*b" is false.
		int length=text.length();
		mercawaredeb.traceln(5,"essCalendar_"+"mercawareFileChooser matchString_text="+text);
		for(int i=0;i<length;i++)
		{
			char ch=text.charAt(i); 
			
			if((ch=='[' || ch==']' || ch=='?' || ch=='*') && (i==0 || (i>0 && text.charAt(i-1)!='\\')))
			{
				mercawaredeb.traceln(5,"essCalendar_"+"mercawareFileChooser matchString_WITH_EXPR");
				return true;
			}
		}
		return false;
	}
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	boolean loadFiles(String lpath)
	{
		// Lists lpath through limitFileFilter and builds one six-cell row per entry, plus "." and
		// "..". On success it replaces the table rows, re-selects the name and updates path; in
		// every case it then rewrites the path field.
		File f=null,dir=null,fs[]=null;
		boolean ret=false;
		String oldpath=lpath;
		ArrayList tabData=new ArrayList(100);
		
		// An empty path means the user's home directory.
		if(lpath.length()==0)lpath=mercawareTypes.getSysPar("user.home");
		mercawaredeb.traceln(4,"essCalendar_"+"mercawareFileChooser loadFiles lpath["+lpath+"]");
		try
		{
			int len=0;
			SimpleDateFormat df=new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
			
			dir=new File(lpath);
			// If the directory doesn't exist, fs stays null, the table keeps its old rows and the
			// method returns false; File.listFiles also returns null when lpath is not a readable
			// directory.
			if(dir.exists())
			{
				mercawaredeb.traceln(4,"essCalendar_"+"mercawareFileChooser loadFiles dir=exists");
				fs=dir.listFiles(new limitFileFilter(limit));
			}
			mercawaredeb.traceln(4,"essCalendar_"+"mercawareFileChooser loadFiles fs="+(fs!=null));
			
			if(fs!=null)
			{
				len=fs.length;
				mercawaredeb.traceln(4,"essCalendar_"+"mercawareFileChooser loadFiles fs.length="+len);
				// Index -2 adds the directory itself as ".", and -1 adds its parent as "..", which
				// is skipped at a root because getParentFile returns null there; real entries
				// start at 0.
				for(int i=-2;i<len;i++)
				{
					String tmpstr=null;
					if(i==-2){f=dir;tmpstr=".";}
					else if(i==-1)
					{
						f=dir.getParentFile();
						if(f==null)continue;
						tmpstr="..";
					}
					else
					{
						f=fs[i];
						tmpstr=f.getName();
						// Hidden entries are dropped here unless the checkbox is on, and
						// sortTableData filters dot-names again.
						if(!hfshow.isSelected() && f.isHidden())continue;
					}
					Row row=new Row();
					Cell cell=new Cell(tmpstr);
					//----------------------------------------------
					row.rowNummer=(f.isDirectory()?dirDef:0);
					cell.cfgcolor=row.rowNummer;
					//------------------------------------------------
					row.add(cell);
					tmpstr="";
					// The second column is a three-letter mask such as "rw-" built from canRead,
					// canWrite and canExecute.
					if(f.canRead())tmpstr+="r";
					else tmpstr+="-";
					if(f.canWrite())tmpstr+="w";
					else tmpstr+="-";
					
					if(f.canExecute())
						tmpstr+="x";
					else tmpstr+="-";
					
					cell=new Cell(tmpstr);
					cell.cfgcolor=-1;
					row.add(cell);
					tmpstr=mercawareTypes.byteToKB(f.length());
					cell=new Cell(tmpstr);
					cell.cfgcolor=-1;
					row.add(cell);
					//-------------------------------------------
					long time=f.lastModified();
					// A lastModified of 0 is shown as an empty cell instead of a date.
					cell=new Cell((time==0?"":df.format(new Date(time))));
					cell.cfgcolor=-1;
					// Two empty cells fill the last two header columns so every row matches the
					// six columns from initHeader.
					row.add(cell); cell=new Cell("");
					cell.cfgcolor=-1;
					row.add(cell);
					cell=new Cell("");
					cell.cfgcolor=-1;
					row.add(cell);
					//----------------------------------------------------
					tabData.add(row);
				}
				mercawaredeb.traceln(4,"essCalendar_"+"mercawareFileChooser loadFiles tabData.size="+tabData.size());
				tb.resetTableData(tabData);
				// compareBase must run after the new rows are in the model, because it searches
				// them for the name field's text.
				compareBase();
				oldpath=lpath+(lpath.endsWith(mercawareTypes.filesep)?"":mercawareTypes.filesep)+limit;
				path=lpath;ret=true;
			}
		}
		catch(Exception ex)
		{
			mercawaredeb.traceln(3,"essCalendar_"+"mercawareFileChooser loadFiles EXC:"+ex);
			mercawaredeb.exceptionstack(3,ex);
		}
				
		fpath.setText(oldpath);
		mercawaredeb.traceln(3,"essCalendar_"+"mercawareFileChooser loadFiles __END ret="+ret);
		return ret;
	}
	//------------------------------------------------------
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	public void sendGetdirMsg(String text){sendGetdirMsg(text,false);}
	//---------------------------------------------------------------
	public void sendGetdirMsg(String text,boolean noparse)
	{
		// With noparse the path field is not parsed: in remote mode text is sent as the path,
		// while locally text is ignored and the current path is listed.
		mercawaredeb.traceln(3,"essCalendar_"+"mercawareFileChooser sendGetdirMsg START");
		
		if(noparse || parsePath(text))
		{
			mercawaredeb.traceln(5,"essCalendar_"+"mercawareFileChooser sendGetdirMsg OutputStream: ");
			if(remote)
			{
				String cpath=null;
				if(noparse)cpath=text;
				else cpath=getPath();
				mercawaredeb.traceln(3,"essCalendar_"+"mercawareFileChooser sendGetdirMsg "+"mercawareconst.C_REMOTE id="+id);
				// Remote listing request: a CheckfileMsg with the path, the limit and zero type
				// and mode, built for message code 30 with this chooser's id.
				byte[] data=frm.apl.ecom.createMsg(frm,null,new CheckfileMsg(cpath,getLimit(),0,0),-1,30,id,null,null);
				frm.apl.ecom.sndmsg(frm,data,30,0,0);
			} 
			else loadFiles(path);
		}
	}//-------------------------------------------
	/**
	 * Any row type can be declared the directory type; isDir, the sort order and the renderer
	 * icons all follow it.
	 */
	public void setDirDef(int dd){dirDef=dd;}
	//-------------------------------------------
	boolean isDir(int type){return dirDef==type;}
	//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	public void sendCheckfileMsg(){sendCheckfileMsg(-1,-1);}
	//---------------------------------------------------------------
	public void sendCheckfileMsg(int type,int mode)
	{
		// Type and mode are only worked out in remote mode, and a negative argument means derive
		// it. Locally a successful parse goes straight to checkfileResponse(true).
		mercawaredeb.traceln(3,"mercawareFileChooser sendCheckfileMsg START type="+type+" mode="+mode);
		
		int t=0,m=0;
		String filebasename=fbase.getText();
		if(remote)
		{
			if(type>=0)
				t=type;
			else 
			{
				// When parent.ftype is 51 or 52 the type is looked up from the listed row named
				// like the name field (0 if absent); any other ftype assumes a directory.
				if(parent.ftype!=51 && parent.ftype!=52)t=dirDef;
				else
				{
					t=tb.getFileType(filebasename);
					mercawaredeb.traceln(3,"mercawareFileChooser sendCheckfileMsg OS_FILENAME t="+t);
				}
			}
			
			if(mode>=0)
				m=mode;
			else
			{
				// A directory gets mode 5, otherwise ftype 51 gives 4 and 52 gives 6, and any
				// other ftype keeps 0. Remote, ftype 52, a file row of type 0 gives t=0, m=6.
				if(isDir(t))
					m=4+1;
				else
				{
					if(parent.ftype==51)
						m=4;
					else if(parent.ftype==52)
						m=6;
				}
			}
		}
		
		lastcontent="";
		if(parsePath(null))
		{
			if(remote)
			{
				mercawareTypes.initErrorField(frm,null,-1);
				mercawaredeb.traceln(3,"mercawareFileChooser sendCheckfileMsg "+"mercawareconst.C_REMOTE id="+id+" t="+t+" m="+m);
				// Remote check request with message code 31, carrying the parsed path and the raw
				// name field text.
				byte[] data=frm.apl.ecom.createMsg(frm,null,new CheckfileMsg(path,filebasename,t,m),-1,31,id,null,null);
				frm.apl.ecom.sndmsg(frm,data,31,0,0);
			}
			else checkfileResponse(true);
		}
	}
	//-------------------------------------------
	public String getBaseText()
	{
		return fbase.getText();
	}
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	void setfont()
	{
		// Font comes from the attached field, or else from a copy of frm.maskFont; a missing or
		// zero-size result keeps the panel's current font.
		Font oldfont=getFont(),font=null;
		mercawaredeb.traceln(3,"essCalendar_"+"mercawareFileChooser setfont oldfont: "+oldfont);
		
		if(field==null)
		{
			if(frm.maskFont!=null)
			{
		mercawaredeb.traceln(9,"essCalendar_"+"mercawareFileChooser setfont maskFont:"+frm.maskFont); 
				font=frm.maskFont.deriveFont((float)frm.maskFont.getSize());
			}
		}
		else
			font=field.par.font;
		
		mercawaredeb.traceln(9,"essCalendar_"+"mercawareFileChooser setfont (new)font: "+font);
		
		if(font==null || font.getSize()==0)font=oldfont;
		
		mercawaredeb.traceln(9,"essCalendar_"+"mercawareFileChooser setfont font: "+font);
		setFont(font);
		lpath.setFont(font);
		lbase.setFont(font);
		fpath.setFont(font);
		fbase.setFont(font);
		hfshow.setFont(font);
		tb.setFont(font);
		// Row height is 18 pixels scaled by frm.curscale percent, so 150 gives 27.
		tb.setRowHeight(18 *frm.curscale/100);
		mercawaredeb.traceln(9,"essCalendar_"+"mercawareFileChooser setfont tb.RowHei="+tb.getRowHeight());
	}
	//---------------------------------------------------------------------
	public boolean setResultInField(boolean noparse)
	{
		// Delivers path plus name, either into the attached field or into lastcontent. Locally it
		// then validates the selection and the file and shows an error dialog on failure; noparse
		// reuses the path already set.
		mercawaredeb.traceln(3,"mercawareFileChooser setResultInField __START");
		
		String file="";
		boolean ret=false;
		lastcontent="";
		
		file=fbase.getText();
		if(noparse || parsePath(null))
		{
			mercawaredeb.traceln(3,"mercawareFileChooser setResultInField __2 TEXT="+path+file);
			if(field!=null)
			{
				((JTextField)field.tf).setText(path+file);
				ret=true;
			}
			else
			{
				// A local name that mercawareTypes.isglobpath accepts is kept on its own;
				// otherwise path and name are joined, e.g. "/home/u/" and "a.txt".
				if(!remote && mercawareTypes.isglobpath(file))
					lastcontent=file;
				else lastcontent=path+file;

				mercawaredeb.traceln(3,"mercawareFileChooser setResultInField lastcontent["+lastcontent+"]");
				String msg=null;
				if(!remote)
				{
					String title="";
					// isValidFileSel returns null without a multi-row selection and "" when it is
					// valid; both count as no error, because only a non-empty message is shown.
					if((msg=isValidFileSel())!=null)
					{
						title="Selection error";
					}
					else if((msg=mercawareTypes.isValidFile(new File(lastcontent),true))!=null)
					{
						title="File error";lastcontent="";
					}
					if(msg!=null && msg.length()>0)
						frm.showEssErrorDialog(parent,msg,title);
					else ret=true;
				}
				else ret=true;
			}
		}
		return ret;
	}
	/**
	 * Returning false keeps focus traversal inside the enclosing dialog's cycle instead of making
	 * this panel its own cycle.
	 */
	public boolean isFocusCycleRoot(){return false;}
	//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	public String getFileName()
	{
		// A name that isglobpath accepts is returned as it is; otherwise a separator is inserted
		// only if needed, so "/tmp" and "x" give "/tmp/x".
		String bname=fbase.getText();
		if(mercawareTypes.isglobpath(bname))
			return bname;

		String sep=(remote?"/":mercawareTypes.filesep);
		return path+(path.endsWith(sep)?"":sep)+fbase.getText();
	}
	//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	public void setField(mercawareField f)
	{
		// A non-null field also preloads the path and name fields from the field's current text
		// through initPath.
		field=f;if(f==null)return;
		initPath(((JTextField)field.tf).getText());
	}
	//-------------------------------------------
	public mercawareField getField()
	{
		mercawaredeb.traceln(9,"mercawareFileChooser getField __START field="+(field!=null));
	
		return field;
	}
	//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++	
	public void doClose()      
	{
		// Setting CLOSED_OPTION on the option pane is how every close path in this class ends the
		// dialog.
		mercawaredeb.traceln(9,"mercawareFileChooser doClose __START"); 
		parent.op.setValue(new Integer(JOptionPane.CLOSED_OPTION));
	} 
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	public String checkfileResponse(boolean rres)
	{
		// Handles the outcome of a check. It returns null on success and otherwise an error
		// message, after clearing the name field and resetting the option pane value.
		String ret=null;
		if(rres) 
		{
			mercawaredeb.traceln(3,"mercawareFileChooser checkfileResponse ___SD_CHECKFILE_OK");
			
			// For a copy dialog the success starts the upload (option 0) or download (option 1)
			// and marks currValue "chfi_ok" instead of closing.
			if(parent instanceof mercawareFileCopyDialog)
			{
				mercawareFileCopyDialog d=(mercawareFileCopyDialog)parent;
				mercawaredeb.traceln(3,"mercawareFileChooser checkfileResponse FileCopy currValue["+d.currValue+"]");
				
				if(d.currValue.equals(d.myoptions[0]))
					d.LoUpFiles(); 
				else if(d.currValue.equals(d.myoptions[1]))
				{
					mercawaredeb.traceln(3,"mercawareFileChooser checkfileResponse FileCopy Download runState="+d.runState); 
					d.DoLoFiles();
				}
				d.currValue="chfi_ok";
			} 
			else if(setResultInField(true))
				parent.op.setValue(new Integer(JOptionPane.CLOSED_OPTION));
			else
			{
				fbase.requestFocusInWindow();
			}
		}
		else
		{
			mercawaredeb.traceln(3,"mercawareFileChooser checkfileResponse ___SD_CHECKFILE_FEHLER");
			
			ret=getFileName();
			if(ret.length()>0)
			{
				// During an upload the message depends on whether runFileType is the directory
				// type; every other failure is reported as unreadable.
				if(parent instanceof mercawareFileCopyDialog && 
						((mercawareFileCopyDialog)parent).currValue.equals(
								((mercawareFileCopyDialog)parent).myoptions[0]))
				{
					if(isDir(((mercawareFileCopyDialog)parent).runFileType))
						ret="The directory <"+ret+"> is read only.";
					else 
						ret="The file <"+ret+"> cannot be write.";
					((mercawareFileCopyDialog)parent).currValue="chfi_err";
				}
				else ret="The file <"+ret+"> cannot be read.";
			}
			else ret="SD_CHECKFILE ERROR";
			fbase.setText("");parent.op.setValue(JOptionPane.UNINITIALIZED_VALUE);
			fbase.requestFocusInWindow();
		}
		return ret;
	}
	/**
	 * Builds the message for a failed listing and resets the name field and option pane value; a
	 * copy dialog also gets currValue "getdir_err".
	 */
	public String getdirErrResponse()
	{
		String msg=null;
		fbase.setText("");parent.op.setValue(JOptionPane.UNINITIALIZED_VALUE);
		if(parent instanceof mercawareFileCopyDialog)
		{
			mercawareFileCopyDialog d=(mercawareFileCopyDialog)parent;
				if(d.currValue.equals(d.myoptions[0]))
					mercawaredeb.traceln(3,"mercawareFileChooser getdirErrResponse FileCopy Upload runState="+d.runState);
			else if(d.currValue.equals(d.myoptions[1]))
			{
				mercawaredeb.traceln(3,"mercawareFileChooser getdirErrResponse FileCopy Download runState="+d.runState+" runPath["+d.runPath+"]");
				
				// For a download with runState 1, runState goes back to 0 and runPath names the
				// failed directory in the message.
				if(d.runState==1){d.runState=0;msg=d.runPath;}
			}
			d.currValue="getdir_err";
		}
		else msg=getFileName();
		
		if(msg!=null && msg.length()>0)
			msg="The directory <"+msg+"> cannot be opened.";
		else
		msg="SD_GETDIR ERROR";
		return msg;
	}
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	public void checkRunState()
	{
		// Resumes a pending copy when currValue is the upload or download option, runState is 1
		// and runFile is non-empty: it puts runFile in the name field and calls checkFileAction,
		// with the download flag true for option 1.
		if(parent instanceof mercawareFileCopyDialog)
		{
			mercawareFileCopyDialog d=(mercawareFileCopyDialog)parent;
			mercawaredeb.traceln(3,"mercawareFileChooser checkRunState currValue="+d.currValue+" runState="+d.runState);
			mercawaredeb.traceln(3,"mercawareFileChooser checkRunState runPath["+
			d.runPath+"] runFile["+d.runFile+"]");
			mercawaredeb.traceln(3,"mercawareFileChooser checkRunState runFileType["+d.runFileType+"] runFileMode["+d.runFileMode+"]");
			
			if((d.currValue.equals(d.myoptions[0]) || d.currValue.equals(d.myoptions[1]))
					&& d.runState==1 && 
					d.runFile!=null && d.runFile.length()>0)
			{
				mercawaredeb.traceln(3,"mercawareFileChooser checkRunState OK");
				fbase.setText(d.runFile);
				d.checkFileAction(d.runFileType,d.runFileMode,d.currValue.equals(d.myoptions[1]),false);
			}
		}
	}
	/**
	 * A file observer result re-lists the current path directly, and an invalidFile result
	 * re-parses the path field and lists again.
	 */
	public void updateAfterSuccess(Object resp) 
	{
		mercawaredeb.traceln(3,"mercawareFileChooser updateAfterSuccess __START resp:"+mercawaredeb.clname(resp));
		if(resp instanceof mercawareFileObserver)
			loadFiles(path);
		else if(resp instanceof invalidFile)
			sendGetdirMsg(null);
	}

	/**
	 * Selects and focuses the row whose name equals the name field and keeps that name. If none
	 * matches, it selects the first row (or focuses the path field when the table is empty) and
	 * clears the name field.
	 */
	public void compareBase()
	{
		mercawaredeb.traceln(8,"mercawareFileChooser compareBase ___START");
		
		ArrayList data=((mercawareTableModel)tb.getModel()).tableData;
		String base=fbase.getText();
		if(base.length()!=0)
		{
			Row row=null;

			for(int i=0;i<data.size();i++)
			{
				row=(Row)data.get(i);
				if(base.equals(((Cell)row.get(0)).text))
				{
					mercawaredeb.traceln(5,"mercawareFileChooser compareBase FOUND");
					tb.setRowSelectionInterval(i,i);
					tb.requestFocus();
					return;
				}
				
			}
		}
		mercawaredeb.traceln(5,"mercawareFileChooser compareBase DELETE");
		if(data.size()>0)
		{
			tb.setRowSelectionInterval(0,0);
			tb.requestFocus();
		}
		else fpath.requestFocus();
		fbase.setText("");
	}
	//-----------------------------------------------------------------	
	public chRow[] getSelRows()
	{
	    // Returns rows only when multi-selection is on and more than one row is selected;
	    // otherwise it returns null, so single choices travel through the name field.
	    mercawaredeb.traceln(3,"mercawareFileChooser getSelRows __START multsel="+multsel);
		chRow[] ret=null;
		if(multsel)
		{
			int rs[]=tb.getSelectedRows();
			mercawaredeb.traceln(3,"mercawareFileChooser getSelRows rs.length="+(rs!=null?rs.length:-1));
			if(rs!=null && rs.length>1)
			{
				ArrayList data=((mercawareTableModel)tb.getModel()).tableData;
				if(data!=null)
				{
					int dsize=data.size();
					ret=new chRow[rs.length];
					for(int i=0;i<rs.length;i++)
					{
						// Selected indexes beyond the model's row count leave null slots in the
						// returned array.
						if(rs[i]<dsize)
						{
							ret[i]=new chRow((Row)data.get(rs[i]));
				mercawaredeb.traceln(3,"mercawareFileChooser getSelRows ADD ("+i+") rs["+rs[i]+"] "+ret[i]);
						}
					}
				}
			}
		}
		return ret;
	}
	//-----------------------------------------------------------------	
	public File[] getSelFiles()
	{
		// Multi-selection yields one File per selected row under the current path; otherwise
		// lastcontent gives one File, and if it is empty the result is null.
		File[] fl=null;
		chRow[] srs=getSelRows();
		if(srs!=null)
		{
			String sep=(remote?"/":mercawareTypes.filesep);
			String p=getPath();
			if(!p.endsWith(sep))p+=sep;
			fl=new File[srs.length];
			for(int i=0;i<srs.length;i++)
				fl[i]=new File(p+srs[i].fname);
		}
		else
		{
			if(lastcontent.length()>0)
				fl=new File[]{new File(lastcontent)};
		}
		return fl;
	}
	//-----------------------------------------------------------------	
	
String invalidFileSelMsg="Invalid files selection:\n    selection contains directorys.";
	/**
	 * Returns null with no multi-row selection, "" when no selected row is a directory, and the
	 * selection message otherwise, after moving the selection to row 0 and clearing the name
	 * field.
	 */
	public String isValidFileSel()
	{
		String errmsg="";
		chRow crs[]=getSelRows();
		
		if(crs==null)
			return null;
		//----------------------------
		for(int i=0;i<crs.length;i++)
		{
			if(isDir(crs[i].rnumb))
			{
				mercawaredeb.traceln(3,"mercawareFileChooser isValidFileSel crs("+i+"): "+crs[i]);
				tb.setRowSelectionInterval(0,0);
				fbase.setText("");
				errmsg=invalidFileSelMsg;
				break;
			}
		}

		return errmsg;
	}
  	//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    class limitFileFilter implements FileFilter
    {
        /**
         * Wildcard pattern taken from limit when the filter is created; it is converted to a regex
         * for every file tested.
         */
        String reg;
        //-------------------------------------------------
        // regex metacharacters that get a backslash when copied from the limit
        final char[] toesc=
		{'\u007b','\u007d','\u005b','\u005d','\u0028','\u0029','\u003a','\u005e','\u0024','\u002b','\u002e'};
        //--------------------------------------------------------
        public limitFileFilter(String lim){reg=lim;}
        //--------------------------------------------------------
        // turns the wildcard limit into a regex and matches the file name against it
        public boolean accept(File file)
		{
			// A backslash escapes the next character unless it is the last one. Whitespace becomes
			// "[\s]+", an unescaped '*' becomes ".*" and '?' becomes ".{1}", so "a?b*" becomes
			// "a.{1}b.*" and "\*x" matches only "*x".
			boolean lastesc=false,isbegin=false;
			String f=file.getName(),newregex="";
			char[] cha=reg.toCharArray();
			for(int i=0;i<cha.length;i++)
			{

				if(cha[i]=='\\' && !lastesc && i!=cha.length-1)
				{
					lastesc=true;
					continue;
				}
				if(Character.isWhitespace(cha[i]))
				{
					newregex+="[\\s]+";
				}
				else if(cha[i]=='*')
				{
					if(isbegin)continue;
					if(lastesc)newregex+="\\*";
					else newregex+=".*";
				}
				else if(cha[i]=='?')
				{
					if(lastesc)newregex+="\\?";
					else newregex+=".{1}";
				}
				else
				{   
					for(int j=0;j<toesc.length;j++)
					{
						if(toesc[j]==cha[i])
						{
							newregex+="\\";
							break;
						}
					}
					newregex+=Character.toString(cha[i]);
				}
				if(lastesc)lastesc=false;
			}
			
			// An empty limit produces no regex text, so it is replaced here by ".*" and matches
			// every name.
			if(newregex.length()==0)newregex+=".*";
			mercawaredeb.traceln(9,"limitFileFilter accept("+f.matches(newregex)+") ["+f+"] ["+reg+"] ["+newregex+"]");
			// String.matches needs the whole name to match, so "a*" accepts "abc" but not "xabc".
			return f.matches(newregex);
		}
    }
	//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    class chooserTable extends JTable implements KeyListener,MouseListener,ActionListener
    {
		private String ident  = new String
		("$RCSfile: mercawareCalendar.java,v $\n" +
		"$Date: 2010/06/14 11:49:07 $\n" +
		"$Revision: 1.9 $");
		//+++++++++++++++++++++++++++++++++++++++++++++++++
		public Header chHeader=null;
		/**
		 * Set during keyPressed when the key was handled here and the event must be consumed.
		 */
		boolean isconsume;
		mercawareMouseEventHandler meh;
		Timer timer;
		/**
		 * Row of a pending single click, handled when the timer fires unless a double click stops
		 * the timer first.
		 */
		chRow timerRow=null;
		//------------------------------------------------------------
		public chooserTable()
		{
			// Columns keep fixed widths, and selection follows the chooser's multsel flag.
			setAutoResizeMode(AUTO_RESIZE_OFF);
			setColumnSelectionAllowed(false);
			setRowSelectionAllowed(true);
			if(multsel)
				setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			else setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			setShowGrid(false);
			addKeyListener(this); 
			addMouseListener(this);
			meh=new mercawareMouseEventHandler(frm);
			// The non-repeating timer delays single-click handling by the APPLET_DCLICKDELAY
			// parameter, so a second click can cancel it.
			timer=new Timer(frm.fhelp.getIntPar("APPLET_DCLICKDELAY"),this);
			timer.setRepeats(false);
		}
		//+++++++++++++++++++++++++++++++++++++++++++++++++++++
		public void setTableData()
		{

			// Installs an empty model built from chHeader and creates the columns once; each
			// column gets its header renderer, preferred width and cell renderer.
			Row row=null;
			Column datcol=null;
			
			mercawaredeb.traceln(5,"mercawareFileChooser setTableData __ START");
			mercawaredeb.traceln(7,"mercawareField setTableData __________ NEW");
			
			TableColumn tcol=null;
			Component com=null;
			JComponent jc=null;
			//---------------------------------------------------------------------------------
			setModel(new mercawareTableModel(chHeader,new ArrayList(10)));
			createDefaultColumnsFromModel();
			// Turning off auto-creation keeps these columns, with their renderers and widths, when
			// the model is reset with new rows later.
			setAutoCreateColumnsFromModel(false);
			TableColumnModel cmod=getColumnModel();cmod.setColumnMargin(1);
			
			int colcount=getColumnCount();
			//++++++++++++++++++++++++++++++++++++++++++++++++
			mercawaredeb.traceln(7,"mercawareField setTableData _______column_ tab/dat: "+colcount+"/"+chHeader.size()+";");
			
			//------------------------------------------------
			for(int c=0;c<colcount;c++)
			{
				tcol=cmod.getColumn(c);
				datcol=(Column)chHeader.get(c);
				
				// The Column object itself is the header value, so the header renderer reads its
				// title, width and color from it.
				tcol.setHeaderValue(datcol);
				tcol.setMinWidth(0);
				tcol.setPreferredWidth(datcol.colW);
				mercawaredeb.traceln(7,"mercawareField setTableData ____ 2 colW: "+datcol.colW);
				//+++++++++++++++++++++++++++++++
				mercawareChooserHeaderRenderer hr=new mercawareChooserHeaderRenderer(frm);
				hr.setBackground(mercawareFileChooser.this.getBackground());
				hr.setHorizontalAlignment(JLabel.CENTER);
				tcol.setHeaderRenderer(hr);
				//++++++++++++++++++++++++++++++++
				tcol.setCellRenderer(new chooserCellRenderer(datcol.colAl!=0?
					SwingConstants.RIGHT:SwingConstants.LEFT));
			}
			//--------------------------------------
		}
		/**
		 * Rows are sorted before they reach the model, and the data-changed event makes the table
		 * repaint them.
		 */
		public void resetTableData(ArrayList tabData)
		{
			mercawaredeb.traceln(5,"essCalendar_"+"mercawareFileChooser resetTableData START");
			

			((mercawareTableModel)getModel()).resetTableModel(chHeader,sortTableData(tabData));
			((mercawareTableModel)getModel()).fireTableDataChanged();

		}//-------------------------------------------------------------------
		//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
		public void resetColumnSize()
		{	
			// Each preferred width is the header width scaled by frm.lastscale percent; 200 at 125
			// gives 250.
			mercawaredeb.traceln(5,"essCalendar_"+"mercawareFileChooser resetColumnSize START");
			
			Column datcol=null;
			TableColumn tcol=null;
			TableColumnModel cmod=getColumnModel();
			int colcount=getColumnCount();
			for(int c=0;c<colcount;c++)
			{
				tcol=cmod.getColumn(c);
				datcol=(Column)chHeader.get(c);
				tcol.setPreferredWidth(datcol.colW * frm.lastscale/ 100);
			}
		}
		//-------------------------------------------
		// directories first, then files; hidden entries are moved to the front of each group
		private ArrayList sortTableData(ArrayList tabData)
		{
		    // Pass 0 collects directories and pass 1 the rest, and lhind marks where dot-names are
		    // inserted in the current group.
		    Row row=null;
		    int size=tabData.size();
		    ArrayList ret=new ArrayList(size+5);
			int lhind=0;
		    boolean hfvis=hfshow.isSelected();
		    Cell cell=null;
		    //--------------------------------------------------------
		    for(int i=0;i<2;i++)
		    {
				for(int j=0;j<size;j++)
				{
				    row=(Row)tabData.get(j);
				    if((i==0?isDir(row.rowNummer):!isDir(row.rowNummer)))
				    {
						cell=(Cell)row.get(0);
						// With hidden entries shown, dot-names go to the front of their group.
						// Directories ".", "..", "a", ".git" end up as ".", "..", ".git", "a".
						// With hidden entries off, every dot-name except "." and ".." is dropped.
						if(cell.text.startsWith("."))
						{
					   		if(hfvis)
								if(ret.size()>lhind){ret.add(lhind,row);lhind++;continue;}	
					    		else lhind++;
							else 
							{
								if(cell.text.length()>1 && !cell.text.equals(".."))continue;
							}
				    	}
						ret.add(row);
				    }
				}
				// The next group's dot-names are inserted after everything collected so far.
				lhind=ret.size();
		    }

		    return ret;
		}
		//----------------------------------------------------------------------------------
		public void initHeader()
		{
			// Six columns whose order must match the cells loadFiles adds. The third argument is 0
			// for the first two, which setTableData aligns left, and 1 for the rest, aligned
			// right.
			mercawaredeb.traceln(5,"essCalendar_"+"mercawareFileChooser initHeader ____START");
			
			chHeader=new Header();

			chHeader.add(new Column(frm.getStringForKey(11268),parent.getColWidth(0),0));
			chHeader.add(new Column(frm.getStringForKey(11203),parent.getColWidth(1),0));
			chHeader.add(new Column(frm.getStringForKey(11271),parent.getColWidth(2),1));
			chHeader.add(new Column(frm.getStringForKeyS(0,"Geändert"),parent.getColWidth(3),1));
			chHeader.add(new Column(frm.getStringForKey(11272),parent.getColWidth(4),1));
			chHeader.add(new Column(frm.getStringForKey(11273),parent.getColWidth(5),1));
		}
		
		/**
		 * A directory is opened by passing its name to sendGetdirMsg, which parsePath appends to
		 * the path. A file is written into the name field and checked; choosers other than ftype
		 * 51 or 52 check it with type 8 and mode 4.
		 */
		private void reactionOnDoppClick(chRow r)
		{
			mercawaredeb.traceln(3,"mercawareFileChooser  reactionOnDoppClick __START");
			
			if(parent.ftype==51 || parent.ftype==52)
			{
				if(isDir(r.rnumb))
				{
mercawaredeb.traceln(5,"mercawareFileChooser  reactionOnDoppClick 1 _DP_Klick+Filechooser+Dir");

					sendGetdirMsg(r.fname);
				}
				else if(!isDir(r.rnumb))
				{
mercawaredeb.traceln(5,"mercawareFileChooser  reactionOnDoppClick 2 _DP_Klick+Filechooser+File");
					fbase.setText(r.fname);
					sendCheckfileMsg();
				}
			}
				else
				{
					if(isDir(r.rnumb))
					{
mercawaredeb.traceln(5,"mercawareFileChooser  reactionOnDoppClick 3 _DP_Klick+Dirchooser+Dir");
						sendGetdirMsg(r.fname);
					}
					else
					{
						fbase.setText(r.fname);
						sendCheckfileMsg(8,4);
					}
				}
		}
		
		/**
		 * Writes the clicked name into the name field: a directory name for choosers other than
		 * ftype 51 or 52, a file name for those two. The opposite kind, or any multi-row
		 * selection, clears the field; the passed row's fname is changed to do so.
		 */
		private void reactionOnClick(chRow r)
		{	
			mercawaredeb.traceln(3,"mercawareFileChooser reactionOnClick selRows.len="+tb.getSelectedRows());
			
				if(!(parent.ftype==51 || parent.ftype==52))
				{
					if(!isDir(r.rnumb) || 
						tb.getSelectedRows().length>1)
							r.fname="";

					mercawaredeb.traceln(5,"mercawareFileChooser reactionOnClick 5 _Klick+Dirchooser+Dir");
					fbase.setText(r.fname);
				}
			else
			{				
				if(isDir(r.rnumb) || 
					tb.getSelectedRows().length>1)
					r.fname="";
				{
					mercawaredeb.traceln(5,"mercawareFileChooser reactionOnClick 4 _Klick+Filechooser+File");
					fbase.setText(r.fname);
				}
			}
	}
		//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
		public int getFileType(String fname)
		{
			// Returns the row type of the listed entry whose name equals fname, or 0 when there is
			// no such row.
			ArrayList data=((mercawareTableModel)tb.getModel()).tableData;
			mercawaredeb.traceln(5,"mercawareFileChooser chooserTable getFileType __START size="+ ( data!=null?data.size():-1));
			if(data!=null)
			{
				Row row=null;Cell cell=null;
				int size=data.size();

				for(int i=0;i<size;i++)
				{
					row=(Row)data.get(i);
					cell=(Cell)row.get(0);
					if(cell!=null && fname.equals(cell.text))
					{
		mercawaredeb.traceln(3,"mercawareFileChooser chooserTable getFileType t="+ row.rowNummer+" ["+fname+"]");
						return row.rowNummer;
					}
				}	
			}
			return 0;
		}
		//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
		public void keyPressed(KeyEvent e)
		{
			// Does nothing with an empty table or no selected row; Tab, Enter and Escape with
			// editMod are handled here and consumed.
			mercawaredeb.traceln(7,"mercawareFileChooser chooserTable KeyListener ====keyPressed");
			int sel=-1;
			isconsume=false;
			chooserTable tb=(chooserTable)e.getSource();
			sel=tb.getSelectedRow();
			mercawaredeb.traceln(5,"mercawareFileChooser chooserTable KeyListener _____sel="+sel);
			
			if(tb.getRowCount()==0 || sel==-1)
				return; 
			ArrayList data=((mercawareTableModel)tb.getModel()).tableData;
			Row row=null;
			int dirtag=0;
			int mod=e.getModifiers();
			switch(e.getKeyCode())
			{
				case KeyEvent.VK_TAB:
					if((mod&KeyEvent.SHIFT_MASK)!=0)  fpath.requestFocus();
					else fbase.requestFocus();
					isconsume=true;
				break;
				case KeyEvent.VK_ENTER: 
					mercawaredeb.traceln(5,"mercawareFileChooser chooserTable KeyListener ----- keyPressed _ENTER");
					row=(Row)data.get(sel);
					// Enter acts like a double click on the selected row.
					if(row!=null){reactionOnDoppClick(new chRow(row));isconsume=true;}
				break;
				case KeyEvent.VK_ESCAPE: 
					mercawaredeb.traceln(5,"mercawareFileChooser chooserTable KeyListener ----- keyPressed _ESCAPE");
					if((mod&frm.editMod)!=0)
					{
						parent.op.setValue(new Integer(JOptionPane.CLOSED_OPTION));
						isconsume=true;
					}
				break;
				// Down falls through into the Up case with dirtag 1, and Up sets it to -1. The
				// event is not consumed, so the table still moves the selection; the name field is
				// updated ahead for the target row, e.g. Down on row 3 uses row 4, and nothing
				// happens at the ends.
				case KeyEvent.VK_DOWN:dirtag++;
				case KeyEvent.VK_UP:
					mercawaredeb.traceln(5,"mercawareFileChooser chooserTable KeyListener ----- keyPressed _UP/DOWN");
					if(dirtag==0)dirtag--;
					if(sel+dirtag>=0 && sel+dirtag<tb.getRowCount())
					{
						row=(Row)data.get(sel+dirtag);
						if(row!=null)reactionOnClick(new chRow(row));
					}
				break;
				default:break;
			}
			//------------------------------------------------------------------------------------
			if(isconsume)
				e.consume();

			mercawaredeb.traceln(5,"mercawareFileChooser chooserTable KeyListener rowNr="+
			(row!=null?String.valueOf(row.rowNummer):"NULL")+ " text["+(row!=null?((Cell)row.get(0)).text:"NULL")+"] par: "+
			(field!=null?field.par.shortString():"NULL"));
		}
		//+++++++++++++++++++++++++++++++++++++++++++++++++++++
		public void keyTyped(KeyEvent e){}
		//+++++++++++++++++++++++++++++++++++++++++++++++++++++
		public void keyReleased(KeyEvent e){}
		//+++++++++++++++++++++++++++++++++++++++++++++++++++++
		public void mouseClicked(MouseEvent e)
		{
			// Only primary-button clicks on an existing row count. A double click stops any
			// pending single click and acts at once; a single click starts the timer.
			ArrayList data=((mercawareTableModel)getModel()).tableData;
			if((e.getModifiers()&InputEvent.BUTTON1_MASK)==0)return;
			//....................................................................................
			int sel=rowAtPoint(e.getPoint());
			mercawaredeb.traceln(9,"mercawareFileChooser  chooserMouseListener SelectedRow= "+sel);
			if(sel==-1 || sel>=data.size())
				return;
			else
			{
			Row row=(Row)data.get(sel);
				if(row==null)
				{
					if(timer.isRunning()){timerRow=null;timer.stop();}
					return;
				}
				int clcount=meh.getclickcount(e);
				if(clcount==2)
				{
					timerRow=null;
					if(timer.isRunning())timer.stop();
					reactionOnDoppClick(new chRow(row));
				}
				
				//----------------------------------------------------------------------
				else
				{
					// single click is handled by the timer unless a second click follows
					if(clcount==1)
					{
						timerRow=new chRow(row);
						timer.start();
					}
				}
				//-----------------------------------------------------------------------
				e.consume();
			}
		}
		public void mousePressed(MouseEvent e){}
		public void mouseReleased(MouseEvent e){}
		public void mouseEntered(MouseEvent e){}
		public void mouseExited(MouseEvent e){}
		//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
		public void actionPerformed(ActionEvent event)
		{
			// Runs the delayed single-click reaction for the row saved by mouseClicked.
			mercawaredeb.traceln(3,"mercawareFileChooser Timer actionPerformed timerRow rnumb="+timerRow.rnumb+" fname["+timerRow.fname+"]");
			
			if(timerRow!=null)
				reactionOnClick(timerRow);
		}
		//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++	
		public void goToUpFolder()
		{    
			// Goes up by double-clicking the ".." row; at a root there is none, so nothing
			// happens.
			mercawaredeb.traceln(3,"mercawareFileChooser chooserTable goToUpFolder __START");
			
			String text=null;Row row=null;
			ArrayList data=((mercawareTableModel)getModel()).tableData;
			if(data==null)return;
			for(int i=0;i<data.size();i++)	
			{	
				row=(Row)data.get(i);
				text=((Cell)row.get(0)).text;
				if(text.equals(".."))
				{
					reactionOnDoppClick(new chRow(row));
					break;
				}
			}  
		}
		//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
		class chooserCellRenderer extends DefaultTableCellRenderer
		{
			private String ident  = new String
			("$RCSfile: mercawareCalendar.java,v $\n" +
			"$Date: 2010/06/14 11:49:07 $\n" +
			"$Revision: 1.9 $");
			//++++++++++++++++++++++++++++++++++++++++++++++++++				
			Cell cell=null;
			//--------------------------------------------------
			public chooserCellRenderer(int alignment)
			{
				// Alignment comes from the column's colAl, right for non-zero values.
				setHorizontalAlignment(alignment);
			}
			//--------------------------------------------------
		    public void setValue(Object value) 
			{	
				// A Cell shows its text, plus " ->" and the info when info is non-empty.
				if(value==null)
				{
					mercawaredeb.traceln(5,
					"mercawareFieldChooser chooserCellRenderer setValue ****** FEHLER ***** value==null");
					super.setValue(value);
				}
				else
				{
					cell=(Cell)value;

					setText(cell.text+(cell.info==null || cell.info.length()==0?"":" ->"+cell.info));
				}
			}
		  	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++
			public Component getTableCellRendererComponent
		    (	JTable table,Object value,boolean isSelected,
				boolean hasFocus,int row,int column
		    ) 
		    {
				
				// DefaultTableCellRenderer calls setValue during this super call, so cell refers
				// to the current value below; hasFocus is passed as false so no focus border is
				// drawn.
				Component comp=super.getTableCellRendererComponent
				(table,value,isSelected,false,row,column);
				
				if(comp instanceof JComponent)
				{
					// ".." gets the up-folder icon, directory-type cells the directory icon, and
					// other cells with a non-negative type the file icon. Cells with info are
					// drawn blue.
					if(cell.text.equals(".."))
						setIcon(upFolderIcon);
					else
					{
						if(isDir(cell.cfgcolor)) 			
							setIcon(diricon);
						else if(cell.cfgcolor>=0)
							setIcon(fileicon);
					}
					if(cell.info==null || cell.info.length()==0)
						setForeground(Color.black);
					else setForeground(Color.blue);
				}
				//-------------------------------------------------------------
				return comp;
			}
		}
	}//class chooserTable
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	class mercawareChooserHeaderRenderer extends DefaultTableCellRenderer
	{
		/**
		 * Frame whose curscale scales the header widths.
		 */
		mercawareFrame frm=null;
		//-----------------------------------------------------------------------
		public mercawareChooserHeaderRenderer(mercawareFrame fr){frm=fr;setHorizontalAlignment(JLabel.CENTER);}
		//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++	
		public Component getTableCellRendererComponent		(JTable table,Object value,
		boolean isSelected,boolean hasFocus,int row,int col)
		{
			// Header width is 30 pixels plus the column width scaled by curscale percent: colW 100
			// at 120 gives 150. Height is the table's row height and the text color is the
			// column's colColor.
			JComponent comp=(JComponent)super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,col);
			if(comp instanceof JComponent )
			{
				comp.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
				comp.setFont(table.getFont());
				Color fgc=Color.black;
				int w=30,scale=frm.curscale;
				int h=table.getRowHeight();
				
				if(value!=null && value instanceof Column)
				{
					fgc=new Color(((Column)value).colColor);
					w+=((Column)value).colW * scale / 100;
				}
				comp.setPreferredSize(new Dimension(w,h));
				comp.setSize(w,h);
				comp.setForeground(fgc);
				comp.setBackground(Color.lightGray);
			}
			return comp;
		}
		/**
		 * A Column value shows its title as text and tooltip; anything else shows "invalid" with
		 * no tooltip.
		 */
		public void setValue(Object value)
		{
			String text="invalid",tooltip=null;
			if(value!=null && value instanceof Column)
				tooltip=text=((Column)value).colTitel;
			//++++++++++++++++++++++++++++++++++++++++++++++++++++
			setText(text);
			setToolTipText(tooltip);
		}
	}//class mercawareChooserHeaderRenderer
}//class mercawareFileChooser
