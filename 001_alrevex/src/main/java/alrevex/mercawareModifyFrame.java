package alrevex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

class mercawareModifyFrame extends JFrame implements WindowListener
	{
	private static String ident=new String(
			"$RCSfile: mercawareFrame.java,v $\n"+
			"$Date: 2010/09/28 08:14:05 $\n"+
			"$Revision: 1.21 $");

	final int NO_LIST=0, PROP_LIST=1, FONT_LIST=2;
	final int HHAP=5, VGAP=1, FH=18, MPWIDTH=350, SEPH=3;
	final int FALEFT=0, FACENTER=1, FARIGTH=2;
	final int TPLEFT=3, TPTOP=4, TPRIGTH=5, TPBOTTOM=6;
	final int TALEFT=7, TACENTER=8, TARIGTH=9, TANONE=10;
	final int FOHOR=11, FOVERT=12, RBSLEN=13;
	final int FTITLE=0, MTITLE=1, TOOLTIP=2, INAME=3, XPOS=4, YPOS=5, TLEN=6, FLEN=7, FHEI=8, DPOS=9;
	final int ACCELL=10, FFONTH=11, THEIGT=12, FFGC=13, TFGC=14, BGC=15, FFONTNAME=16, TFONTNAME=17, PFSLEN=18;

	final int POSITP=0, CPCASEP=1, ACCTITP=2, TALIGP=3, FALIGTP=4, FALIGP=5, FTITPOSP=6, BSIDEP=7, FOP=8, FOTP=9, MPSLEN=10;

	public mercawareFPar pastefield=null;
	Component curcomp=null;
	public Point fstart=null;
	public mercawareFPar curpar=null;
	public boolean nodrop=false;
	public boolean nofield=true;
	int yposit=0;
	mercawareFrame frm=null;

	Container conpan=null;
	JPanel parpan=null;
	JScrollPane scpane=null;

	public JLabel titel=null;
	JRadioButton rbs[];
	popupField pfs[];
	menuPanel mps[];

	String strtlen="Titellänge", strthick="Liniendicke";
	public JCheckBox cbcase=null;
	public JCheckBox accread=null;
	public JCheckBox accwrite=null;
	String strfalign="Feldtext-Ausrichtung", strbside="Rahmenseiten";
	public mercawareComboPanel panbtype=null;

	String ftypes[]={
		"LINE",
		"RAISED",
		"LOWERED"};

	String fontstyles[]={
			"PLAIN",
			"BOLD",
			"ITALIC",
			"BOLDITALIC"};
	public JComboBox btype=null;

	public JCheckBox sleft=null;
	public JCheckBox stop=null;
	public JCheckBox sright=null;
	public JCheckBox sbottom=null;

	String strfrmc="Frame-Hintergrundfarbe", strfldc="Feld-Hintergrundfarbe";
	public mercawareComboPanel ffonttype=null;
	public mercawareComboPanel tfonttype=null;

	JButton bsave=null;
	JButton breset=null;


	////////////////////// mercawareModifyFrame::mercawareModifyFrame
	public mercawareModifyFrame(final mercawareFrame frame)
		{
		super();
		this.frm=frame;
		this.addWindowListener(this);

		ActionListener al=new modActionListener(frm);

		rbs=new JRadioButton[RBSLEN];
		pfs=new popupField[PFSLEN];
		mps=new menuPanel[MPSLEN];

		int frmh=0, mpheight=0;
		AbstractButton abs[]=null;

		menuPanel mp=null;
		popupField pf=null;

		JPanel ctrpan=new JPanel();
		parpan=new JPanel();
		Font font=null;
		conpan=this.getContentPane();
		conpan.setLayout(new BorderLayout());

		parpan.setLayout(null);
		yposit=0;

		titel=new JLabel("");
		font=titel.getFont();
		mp=new menuPanel(titel, 190, font);
		mpheight=FH+3;
		titel.setBounds(5, SEPH, 190, FH);

		yposit+=mpheight;
		mp.setBorder(BorderFactory.createEtchedBorder());
		frmh+=yposit;
		Dimension dim=new Dimension(MPWIDTH, yposit);
		mp.setPreferredSize(dim);
		conpan.add(BorderLayout.NORTH, mp);

		font=titel.getFont().deriveFont(Font.PLAIN);
		yposit=2*VGAP;

		pf=pfs[FTITLE]=new popupField(FH, 140, 200, false, font);

		pf=pfs[MTITLE]=new popupField(FH, 140, 200, false, font, true, false);
		pf=pfs[TOOLTIP]=new popupField(FH, 140, 200, false, font);
		// the tooltip text is limited to 64 characters
		pf.setdocument(new PlainDocument()
			{
			public void insertString(final int offset, final String insertText, final AttributeSet attributes)
					throws BadLocationException
				{
				String text=getText(0, getLength());
				int length=0;
				if( text != null )
					length=text.length();

				if( length + insertText.length() <= 64 )
					super.insertString(offset, insertText, attributes);
				else
					Toolkit.getDefaultToolkit().beep();
				}
		});
		pf=pfs[INAME]=new popupField(FH, 140, 200, false, font);
		pf.setEnabled(false);

		pf=pfs[ACCELL]=new popupField(FH, 140, 200, false, font);
		pf=pfs[FFONTNAME]=new popupField(FH, 170, 170, false, font);
		pf=pfs[TFONTNAME]=new popupField(FH, 170, 170, false, font);

		ffonttype=new mercawareComboPanel(new JLabel(), 170, 170, fontstyles, font);
		tfonttype=new mercawareComboPanel(new JLabel(), 170, 170, fontstyles, font);
		panbtype=new mercawareComboPanel(new JLabel("Rahmentype"), 140, 200, ftypes, font);
		panbtype.setVisible(false);
		parpan.add(panbtype);

		pf=pfs[FFONTH]=new popupField(FH, 270, 70, true, font, 1, 300, 2);

		rbs[TALEFT]=(JRadioButton)createJCompon(new JRadioButton(), font, al);
		rbs[TACENTER]=(JRadioButton)createJCompon(new JRadioButton(), font, al);
		rbs[TARIGTH]=(JRadioButton)createJCompon(new JRadioButton(), font, al);
		rbs[TANONE]=(JRadioButton)createJCompon(new JRadioButton(), font, al);

		createButtonGroup(rbs[TALEFT], rbs[TACENTER], rbs[TARIGTH], rbs[TANONE]);

		mps[TALIGP]=new menuPanel(new JLabel(), 170, font);

		rbs[FOHOR]=(JRadioButton)createJCompon(new JRadioButton(), font, al);
		rbs[FOVERT]=(JRadioButton)createJCompon(new JRadioButton(), font, al);

		rbs[FOHOR].setEnabled(false);
		rbs[FOVERT].setEnabled(false);
		createButtonGroup(rbs[FOHOR], rbs[FOVERT], null, null);

		mps[FOTP]=new menuPanel(new JLabel(), 150, font);
		mps[FOP]=new menuPanel(rbs[FOHOR], 110, font);
		rbs[FOVERT].setBounds(1*(110+5), VGAP, 110, FH);
		mps[FOP].add(rbs[FOVERT]);

		rbs[FALEFT]=(JRadioButton)createJCompon(new JRadioButton(), font, al);
		rbs[FACENTER]=(JRadioButton)createJCompon(new JRadioButton(), font, al);
		rbs[FARIGTH]=(JRadioButton)createJCompon(new JRadioButton(), font, al);
		createButtonGroup(rbs[FALEFT], rbs[FACENTER], rbs[FARIGTH], null);

		mps[FALIGTP]=new menuPanel(new JLabel(), 150, font);

		mps[FALIGP]=new menuPanel(rbs[FALEFT], 110, font);

		rbs[FACENTER].setBounds(1*(110+5), VGAP, 110, FH);
		rbs[FARIGTH].setBounds(2*(110+5)-5, VGAP, 110, FH);
		mps[FALIGP].add(rbs[FACENTER]);
		mps[FALIGP].add(rbs[FARIGTH]);

		mps[FTITPOSP]=new menuPanel(new JLabel(), 170, font);

		rbs[TPLEFT]=(JRadioButton)createJCompon(new JRadioButton(), "checkpos", null, font, al);
		rbs[TPTOP]=(JRadioButton)createJCompon(new JRadioButton(), "checkpos", null, font, al);
		rbs[TPRIGTH]=(JRadioButton)createJCompon(new JRadioButton(), "checkpos", null, font, al);
		rbs[TPBOTTOM]=(JRadioButton)createJCompon(new JRadioButton(), "checkpos", null, font, al);
		createButtonGroup(rbs[TPLEFT], rbs[TPTOP], rbs[TPRIGTH], rbs[TPBOTTOM]);

		mps[POSITP]=new menuPanel(new JLabel(), 135, font);

		pf=pfs[XPOS]=new popupField(FH, 10, 70, true, font, 0, 3000, 1);
		pfs[XPOS].settitle("X");
		pf=pfs[YPOS]=new popupField(FH, 10, 70, true, font, 0, 3000, 1);
		pfs[YPOS].settitle("Y");

		pf=pfs[TLEN]=new popupField(FH, 270, 70, true, font, 0, 3000, 1);
		pf=pfs[THEIGT]=new popupField(FH, 270, 70, true, font, 0, 3000, 1);
		pf=pfs[FLEN]=new popupField(FH, 270, 70, true, font, 0, 3000, 1);
		pf=pfs[FHEI]=new popupField(FH, 270, 70, true, font, 0, 3000, 1);

		pf=pfs[DPOS]=new popupField(FH, 270, 70, true, font, 0, 1000, 0);

		cbcase=(JCheckBox)createJCompon(new JCheckBox(), font);
		mps[CPCASEP]=new menuPanel(cbcase, 170, font);

		mps[ACCTITP]=new menuPanel(new JLabel(), 190, font);
		accread=(JCheckBox)createJCompon(new JCheckBox(), font, al);
		accwrite=(JCheckBox)createJCompon(new JCheckBox(), font, al);

		sleft=(JCheckBox)createJCompon(new JCheckBox(), font, al);
		stop=(JCheckBox)createJCompon(new JCheckBox(), font, al);
		sright=(JCheckBox)createJCompon(new JCheckBox(), font, al);
		sbottom=(JCheckBox)createJCompon(new JCheckBox(), font, al);

		pf=pfs[FFGC]=new popupField(FH, 140, 110, false, font, false, true);
		pf=pfs[TFGC]=new popupField(FH, 140, 110, false, font, false, true);
		pf=pfs[BGC]=new popupField(FH, 140, 110, false, font, false, true);

		addelem(pfs[MTITLE]);
		addelem(pfs[FTITLE]);
		addelem(pfs[TOOLTIP]);
		addelem(pfs[INAME]);
		addelem(pfs[ACCELL]);
		panbtype.setLocation(pfs[ACCELL].getLocation());

		mps[POSITP].add(pfs[XPOS]);
		pfs[XPOS].setLocation(2*(80+HHAP), 0);
		mps[POSITP].add(pfs[YPOS]);
		pfs[YPOS].setLocation(3*(80+HHAP)+HHAP, 0);
		addelem(mps[POSITP]);

		addelem(pfs[TLEN]);
		addelem(pfs[THEIGT]);
		addelem(pfs[FLEN]);
		addelem(pfs[FHEI]);
		addelem(pfs[FFONTNAME]);
		addelem(pfs[TFONTNAME]);
		addelem(ffonttype);
		addelem(tfonttype);
		addelem(pfs[FFONTH]);
		addSeparator();

		addelem(pfs[DPOS]);
		addelem(mps[CPCASEP]);
		addSeparator();

		mps[ACCTITP]=new menuPanel(new JLabel(), 190, font);
		addelem(mps[ACCTITP]);
		mp=new menuPanel(accread, 120, font);
		accwrite.setBounds(165, VGAP, 120, FH);
		mp.add(accwrite);
		addelem(mp);
		addSeparator();

		addelem(mps[FOTP]);
		addelem(mps[FOP]);
		addSeparator();

		addelem(mps[FALIGTP]);
		addelem(mps[FALIGP]);

		mps[BSIDEP]=new menuPanel(sleft, 80, font);
		mps[BSIDEP].setLocation(mps[FALIGP].getLocation());
		mps[BSIDEP].setVisible(false);
		stop.setBounds(1*(80+5), VGAP, 80, FH);
		sright.setBounds(2*(80+5)-5, VGAP, 80, FH);
		sbottom.setBounds(3*(80+5)-10, VGAP, 85, FH);
		mps[BSIDEP].add(stop);
		mps[BSIDEP].add(sright);
		mps[BSIDEP].add(sbottom);
		parpan.add(mps[BSIDEP]);
		addSeparator();

		addelem(mps[TALIGP]);
		mp=new menuPanel(rbs[TALEFT], 80, font);
		rbs[TACENTER].setBounds(1*(80+5), VGAP, 80, FH);
		rbs[TARIGTH].setBounds(2*(80+5)-5, VGAP, 80, FH);
		rbs[TANONE].setBounds(3*(80+5)-10, VGAP, 85, FH);
		mp.add(rbs[TACENTER]);
		mp.add(rbs[TARIGTH]);
		mp.add(rbs[TANONE]);
		addelem(mp);
		addSeparator();

		addelem(mps[FTITPOSP]);
		mp=new menuPanel(rbs[TPLEFT], 80, font);
		rbs[TPTOP].setBounds(1*(80+5), VGAP, 80, FH);
		rbs[TPRIGTH].setBounds(2*(80+5)-5, VGAP, 80, FH);
		rbs[TPBOTTOM].setBounds(3*(80+5)-10, VGAP, 85, FH);
		mp.add(rbs[TPTOP]);
		mp.add(rbs[TPRIGTH]);
		mp.add(rbs[TPBOTTOM]);
		addelem(mp);
		addSeparator();

		addelem(pfs[FFGC]);
		addelem(pfs[TFGC]);
		addelem(pfs[BGC]);

		yposit+=5;
		frmh+=yposit;
		dim=new Dimension(MPWIDTH, yposit);
		parpan.setPreferredSize(dim);

		scpane=new JScrollPane(parpan);
		conpan.add(BorderLayout.CENTER, scpane);

		ctrpan.setLayout(null);
		ctrpan.setBorder(BorderFactory.createEtchedBorder());

		yposit=10;
		Rectangle r=null;
		r=new Rectangle(55, yposit, 120, mpheight-1);
		bsave=(JButton)createJCompon(new JButton(), "save", r, font, al);

		r.x+=140;
		breset=(JButton)createJCompon(new JButton(), "reset", r, font, al);

		yposit+=mpheight+10;

		ctrpan.add(bsave);
		ctrpan.add(breset);

		frmh+=yposit;
		dim=new Dimension(MPWIDTH, yposit);
		ctrpan.setPreferredSize(dim);
		conpan.add(BorderLayout.SOUTH, ctrpan);
		initStrings();

		Insets insmf=frm.getInsets();
		dim=new Dimension(MPWIDTH+insmf.left+insmf.right+17, frmh+insmf.top+insmf.bottom+10);
		this.setSize(dim);
		this.setLocation(100, 20);

		}

	private JComponent createJCompon(JComponent c, Font font)
		{
		return createJCompon(c, null, null, font, null); }

	private JComponent createJCompon(JComponent c, Font font, ActionListener al)
		{
		return createJCompon(c, "default", null, font, al); }

	private JComponent createJCompon(JComponent c, String name, Rectangle r, Font font, ActionListener al)
		{
		if( c instanceof JButton )
			font=font.deriveFont(Font.BOLD);
		if( name != null )
			c.setName(name);
		if( r != null )
			c.setBounds(r);
		if( font != null )
			c.setFont(font);
		if( al != null )
			((AbstractButton)c).addActionListener(al);
		return c;
		}

	private void createButtonGroup(AbstractButton a0, AbstractButton a1, AbstractButton a2, AbstractButton a3)
		{
		ButtonGroup bgroup=new ButtonGroup();
		bgroup.add(a0);
		bgroup.add(a1);
		if( a2 != null )
			bgroup.add(a2);
		if( a3 != null )
			bgroup.add(a3);
		}

	////////////////////////////////////// mercawareModifyFrame::checkPopupMenu
	public void checkPopupMenu(mercawareFPar field, boolean cs, boolean cb)
		{
		if( field != null )
			{
			curpar=field;
			getFieldParam(field);
			show();
			pfs[FTITLE].f.requestFocus();
			}
		}

	public void dispose()
		{
		setVisible(false);
		}

	private void addSeparator()
		{
		addSeparator(parpan, yposit);
		}

	private void addSeparator(Container c, int y)
		{
		JSeparator jsep=new JSeparator(JSeparator.HORIZONTAL);
		jsep.setBounds(2, y, MPWIDTH-2, SEPH);
		c.add(jsep);
		yposit+=SEPH;
		}

	private void addelem(JComponent c)
		{
		c.setLocation(0, yposit);
		parpan.add(c);
		yposit+=(int)(c.getHeight());
		}

	private String accellsToString(final mercawareFPar par)
		{
		String s="";
		if( par.accells != null )
			{
			Enumeration k=par.accells.keys();
			while( k.hasMoreElements() )
				s+=(String)k.nextElement()+"; ";
			}
		return s;
		}

	private void stringsToAccells(final mercawareFPar par, final String text)
		{
		boolean breaked=false;
		String s=null;
		StringTokenizer stk=null;
		mercawareAccell accell=null;
		if( text == null || text.length() == 0 )
			par.accells=null;
		else
			{
			Hashtable acc=new Hashtable(10);
			stk=new StringTokenizer(text, ";");
			while( stk.hasMoreTokens() )
				{
				s=stk.nextToken().trim();
				if( s.length() == 0 )
					continue;
				accell=new mercawareAccell(s);
				if( accell.key == 0 )
					{
					breaked=true;
					break;
					}
				mercawaredeb.traceln(5, "mercawareModifyFrame stringsToAccells_accell="+accell.acccelstr);
				acc.put(accell.acccelstr, accell);
				}
			if( breaked )
				{
				s="";
				String title="";
				s=frm.getStringForKey(11258);
				title+=s+"["+accell.acccelstr+"]\n";
				s=frm.getStringForKey(11259);
				title+=s;
				frm.showEssConfirmDialog(this, title, "", -1);
				}
			else
				par.accells=acc;
			mercawaredeb.traceln(5, "mercawareModifyFrame stringsToAccells_accells.size="+(par.accells != null ? par.accells.size() : -1));
			}
		}

	///////////////////////////////// 	mercawareModifyFrame::getFieldParam
  /**
   *    Get all parameters FROM "actual" 'field' 
   */
	public void getFieldParam(final mercawareFPar field)
		{
		mercawaredeb.traceln(4, "mercawareModifyFrame getFieldParam __START par:"+field.toString());
		int loc=-1;
		String str="";

		titel.setText(field.fieldname);
		pfs[FTITLE].setText(field.title);

		if( field.place == null )
			field.place=frm.mpan.par;
		pfs[MTITLE].setText(field.place.mtitle);
		loc=field.otooltip.indexOf('\u0001');
		if( loc == -1 )
			loc=field.otooltip.indexOf("<BR>");
		if( loc != -1 )
			str=field.otooltip.substring(0, loc);
		else
			str=field.otooltip;

		pfs[TOOLTIP].setText(str);

		pfs[INAME].setText(field.imnam);

		if( field.ttype != mercawareconst.T_FRAME )
			pfs[ACCELL].setText(accellsToString(field));
		else
			panbtype.setselectedindex(field.frtype-1);

		pfs[XPOS].setText(field.fieldxpos);
		pfs[YPOS].setText(field.fieldypos);
		pfs[DPOS].setText(field.spos);

		cbcase.setSelected(field.lcflag != 0);

		accread.setSelected((field.faccess & 4) != 0);
		accwrite.setSelected((field.faccess & 2) != 0);

		mercawaredeb.traceln(5, "mercawareModifyFrame getFieldParam__par.faccess="+field.faccess);
		pfs[FHEI].setText(field.fieldheight);
		pfs[FFONTH].setText(field.fontheight);

		pfs[FFONTNAME].setText(field.ffontname);
		ffonttype.setselectedindex(field.fonttype);

		switch( field.titlepos )
			{
			case 1: loc=TPRIGTH; break;

			case 2: loc=TPTOP; break;

			case 3: loc=TPBOTTOM; break;

			default: loc=TPLEFT; break;
			}
		rbs[loc].setSelected(true);
		if( field.ttype == 10005 )
			{
			pfs[THEIGT].setText(field.fieldheight);
			pfs[TLEN].setText(field.fvislen);
			pfs[TFONTNAME].setText(field.ffontname);
			tfonttype.setselectedindex(field.fonttype);

			pfs[TFGC].setText(field.fgcolor);

			switch( mercawareTypes.getHorizAlign(field.falign) )
				{
				case 0: loc=TACENTER; break;

				case 4: loc=TARIGTH; break;

				default: loc=TALEFT; break;
				}
			rbs[loc].setSelected(true);
			}
		else
			{
			if( field.ttype == mercawareconst.T_FRAME )
				{
				pfs[TLEN].setText(field.frlw);
				stop.setSelected((field.frsites & 1) != 0);
				sleft.setSelected((field.frsites & 2) != 0);
				sbottom.setSelected((field.frsites & 4) != 0);
				sright.setSelected((field.frsites & 8) != 0);
				}
			else
				pfs[TLEN].setText(field.ftitlelen);

			pfs[THEIGT].setText(field.titleheight);
			pfs[TFONTNAME].setText(field.tfontname);
			tfonttype.setselectedindex(field.tfonttype);
			pfs[TFGC].setText(field.tlcolor);

			pfs[FFGC].setText(field.fgcolor);

			switch( field.orient )
				{
				case 1: loc=FOVERT; break;

				default: loc=FOHOR; break;
				}
			rbs[loc].setSelected(true);

			switch( mercawareTypes.getHorizAlign(field.falign) )
				{
				case 0: loc=FACENTER; break;

				case 4: loc=FARIGTH; break;

				default: loc=FALEFT; break;
				}
			rbs[loc].setSelected(true);

			switch( mercawareTypes.getHorizAlign(field.talign) )
				{
				case 0: loc=TACENTER; break;

				case 2: loc=TALEFT; break;

				case 4: loc=TARIGTH; break;
				
				default: loc=TANONE; break;
				}
			rbs[loc].setSelected(true);
			}
		pfs[FLEN].setText(field.fvislen);
		mercawaredeb.traceln(4, "mercawareModifyFrame getFieldParam par.bgcolor="+field.bgcolor);
		pfs[BGC].setText(field.bgcolor);

		setenabled(field);
		}

	//////////////////////// 	mercawareModifyFrame::setenabled  ___PRIVATE
	private void setenabled(final mercawareFPar field)
		{
		boolean isbutton=false, inmenu=false, isframe=false, istarea=false;

		if( field.ttype == 10005 )
			isbutton=true;
		else if( field.ttype == 10002 )
			istarea=true;
		else if( field.ttype == mercawareconst.T_FRAME )
			isframe=true;
		if( field.place == frm.mpan.mpar || field.ttype == 10015 || field.frmname.equals("") )
			inmenu=true;

		cbcase.setEnabled(false);
		boolean tmpstate=false;
		tmpstate=isframe ? false : !isbutton;
		pfs[DPOS].setEnabled(tmpstate);
		rbs[FALEFT].setEnabled(tmpstate);
		rbs[FARIGTH].setEnabled(tmpstate);
		rbs[FACENTER].setEnabled(tmpstate);
		rbs[TANONE].setEnabled(isframe);
		rbs[TPBOTTOM].setEnabled(!isbutton);
		rbs[TPTOP].setEnabled(!isbutton);
		rbs[TPRIGTH].setEnabled(!isbutton);
		rbs[TPLEFT].setEnabled(!isbutton);

		pfs[TLEN].setEnabled(!inmenu);

		tmpstate=inmenu ? false : !isbutton;
		pfs[FLEN].setEnabled(tmpstate);
		pfs[FHEI].setEnabled(tmpstate);
		tfonttype.setEnabled(!inmenu);
		pfs[TFONTNAME].setEnabled(!inmenu);
		tmpstate=inmenu ? false : isbutton ? false : !isframe;
		ffonttype.setEnabled(tmpstate);
		pfs[FFONTNAME].setEnabled(tmpstate);
		pfs[FFONTH].setEnabled(!inmenu);

		pfs[YPOS].setEnabled(!inmenu);
		pfs[XPOS].setEnabled(!inmenu);

		pfs[ACCELL].setVisible(!isframe);
		panbtype.setVisible(isframe);
		mps[FALIGP].setVisible(!isframe);
		mps[BSIDEP].setVisible(isframe);
		accwrite.setEnabled(!isframe);

		cbcase.setEnabled(false);

		mps[FALIGTP].settitle(isframe ? strbside : strfalign);
		pfs[TLEN].settitle(isframe ? strthick : strtlen);
		pfs[BGC].settitle(isframe ? strfrmc : strfldc);
		pfs[FFGC].setEnabled(!isbutton);
		}

	//////////////////////////////////////////// mercawareModifyFrame::setFieldParam
	// Put all parameters INTO 'field'
	public void setFieldParam(final mercawareFPar field)
		{

		mercawaredeb.traceln(3, "mercawareModifyFrame setFieldParam____start");
		if( field == null )
			return;

		field.title=pfs[FTITLE].getText();
		field.otooltip=pfs[TOOLTIP].getText();

		int align;
		if( rbs[TANONE].isSelected() )
			align=0;
		else if( rbs[TACENTER].isSelected() )
			align=1;
		else if( rbs[TARIGTH].isSelected() )
			align=2;
		else
			align=4;
		field.spos=Integer.parseInt(pfs[DPOS].getText());

		if( field.ttype == 10005 )
			{
			field.fieldheight=Integer.parseInt(pfs[THEIGT].getText());
			field.fvislen=Integer.parseInt(pfs[TLEN].getText());
			field.ffontname=pfs[TFONTNAME].getText();
			field.fonttype=tfonttype.combo.getSelectedIndex();
			field.fgcolor=Integer.parseInt(pfs[TFGC].getText(), 16);
			field.falign=align;
			}
		else
			{
			field.fvislen=Integer.parseInt(pfs[FLEN].getText());
			if( field.ttype != mercawareconst.T_FRAME )
				{
				stringsToAccells(field, pfs[ACCELL].getText());
				field.ftitlelen=Integer.parseInt(pfs[TLEN].getText());
				}
			else
				{
				field.ftitlelen=field.fvislen;
				field.spos=0; 
				field.feditlen=0;
				field.frtype=panbtype.combo.getSelectedIndex()+1;
				field.feditlen|=field.frtype<<8;
				field.frsites=0;
				if( stop.isSelected() )
					field.frsites|=1;
				if( sleft.isSelected() )
					field.frsites|=2;
				if( sbottom.isSelected() )
					field.frsites|=4;
				if( sright.isSelected() )
					field.frsites|=8;
				field.feditlen|=field.frsites<<4;
				field.frlw=Integer.parseInt(pfs[TLEN].getText());
				field.feditlen|=field.frlw;
				mercawaredeb.traceln(3, "mercawareModifyFrame setFieldParam mercawareconst.T_FRAME feditlen="+field.feditlen+"(0x"+Integer.toHexString(field.feditlen)+")");
				}
			field.tfontname=pfs[TFONTNAME].getText();
			field.tfonttype=tfonttype.combo.getSelectedIndex();
			field.titleheight=Integer.parseInt(pfs[THEIGT].getText());
			field.fieldheight=Integer.parseInt(pfs[FHEI].getText());
			field.ffontname=pfs[FFONTNAME].getText();
			field.fonttype=ffonttype.combo.getSelectedIndex();
			field.fgcolor=Integer.parseInt(pfs[FFGC].getText(), 16);
			mercawaredeb.traceln(4, "mercawareModifyFrame setFieldParam fgcolor(int,hex)=("+field.fgcolor+", "+pfs[FFGC].getText()+")");
			field.talign=align;

			if( rbs[FALEFT].isSelected() )
				align=4;
			else if( rbs[FACENTER].isSelected() )
				align=1;
			else
				align=2;
			field.falign=align;
			}
		field.bgcolor=Integer.parseInt(pfs[BGC].getText(), 16);
		if( field.bgcolor != field.orgpar.bgcolor )
			field.robgcolor=field.bgcolor;
		mercawaredeb.traceln(4, "mercawareModifyFrame setFieldParam ___frm_bgcolor="+field.bgcolor);
		field.tlcolor=Integer.parseInt(pfs[TFGC].getText(), 16);
		mercawaredeb.traceln(4, "mercawareModifyFrame setFieldParam tlcolor(int,hex)=("+field.tlcolor+", "+pfs[TFGC].getText()+")");

		field.fieldxpos=Integer.parseInt(pfs[XPOS].getText());
		field.fieldypos=Integer.parseInt(pfs[YPOS].getText());

		field.lcflag=0;

		field.faccess=0;
		field.faccess|=(accread.isSelected() ? 4 : 0);
		field.faccess|=(accwrite.isSelected() ? 2 : 0);
		field.faccess=field.faccess == 0 ? 1 : field.faccess;
		if( field.ttype == 10001 )
			{
			if( field.faccess < 4 && (field.faccess & 2) != 0 && field.obj != null && field.obj.tf != null )
				{
				mercawaredeb.traceln(4, "mercawareModifyFrame setFieldParam____access_1");
				field.obj.remove(field.obj.tf);
				field.obj.tf=null;
				}
			else if( field.faccess > 4 && field.obj != null && field.obj.tf != null && field.obj.tf instanceof JPasswordField )
				{
				mercawaredeb.traceln(4, "mercawareModifyFrame setFieldParam____access_2");
				field.obj.remove(field.obj.tf);
				field.obj.tf=null;
				}
			}
		field.fontheight=Integer.parseInt(pfs[FFONTH].getText());
		mercawaredeb.traceln(4, "mercawareModifyFrame setFieldParam____fonttype="+field.fonttype);
		mercawaredeb.traceln(4, "mercawareModifyFrame setFieldParam___tfonttype="+field.tfonttype);

		if( rbs[TPLEFT].isSelected() )
			field.titlepos=0;
		else if( rbs[TPTOP].isSelected() )
			field.titlepos=2;
		else if( rbs[TPRIGTH].isSelected() )
			field.titlepos=1;
		else
			field.titlepos=3;

		if( field.fieldheight <= 0 )
			{
			field.faccess=0;
			field.fieldheight=0;
			}
		else if( field.fvislen <= 0 && field.ftitlelen <= 0 )
			{
			field.faccess=0;
			field.ftitlelen=0;
			field.fvislen=0;
			}
		if( field.faccess < 2 )
			frm.setFocObj(null);

		mercawaredeb.traceln(4, "mercawareModifyFrame setFieldParam "+
				" par.title="+field.title+", access/o_access="+field.faccess+"/"+field.orgpar.faccess);
		mercawareTypes.setDirty(field);
		mercawaredeb.traceln(4, "mercawareModifyFrame setFieldParam __END par:"+field.toString());

		}

	////////////////////////////////// mercawareModifyFrame::initStrings
	public void initStrings()
		{
		pfs[MTITLE].settitle(frm.getStringForKey(11215));
		pfs[FTITLE].settitle(frm.getStringForKey(11212));
		pfs[TOOLTIP].settitle(frm.getStringForKey(11240));
		pfs[INAME].settitle(frm.getStringForKey(11257));
		mps[POSITP].settitle(frm.getStringForKey(11244));

		bsave.setText(frm.getStringForKey(11210));
		breset.setText(frm.getStringForKey(11245));

		strtlen=frm.getStringForKey(11204);
		strthick=frm.getStringForKey(11281);
		strfalign=frm.getStringForKey(11242);
		strbside=frm.getStringForKey(11282);
		strfldc=frm.getStringForKey(11283);
		strfrmc=frm.getStringForKey(11285);

		if( curpar != null )
			if( curpar.ttype != mercawareconst.T_FRAME )
				{
				pfs[TLEN].settitle(strtlen);
				mps[FALIGTP].settitle(strfalign);
				pfs[BGC].settitle(strfldc);
				}
			else
				{
				pfs[TLEN].settitle(strthick);
				mps[FALIGTP].settitle(strbside);
				pfs[BGC].settitle(strfrmc);
				}

		mps[FTITPOSP].settitle(frm.getStringForKey(11251));

		pfs[FLEN].settitle(frm.getStringForKey(11205));
		pfs[FHEI].settitle(frm.getStringForKey(11214));
		pfs[FFONTH].settitle(frm.getStringForKey(11274));
		pfs[THEIGT].settitle(frm.getStringForKey(11279));
		pfs[DPOS].settitle(frm.getStringForKey(11207));
		pfs[FFONTNAME].settitle(frm.getStringForKey(11275));
		pfs[TFONTNAME].settitle(frm.getStringForKey(11276));
		ffonttype.settitle(frm.getStringForKey(11277));
		tfonttype.settitle(frm.getStringForKey(11278));
		pfs[ACCELL].settitle(frm.getStringForKey(11208));

		cbcase.setText(frm.getStringForKey(11206));
		mps[ACCTITP].settitle(frm.getStringForKey(11203));
		accread.setText(frm.getStringForKey(11238));
		accwrite.setText(frm.getStringForKey(11239));
		panbtype.settitle(frm.getStringForKey(11280));


		mps[FOTP].settitle(frm.getStringForKeyS(0, "Feld-Ausrichtung"));
		rbs[FOVERT].setText(frm.getStringForKeyS(0, "Vertikal"));
		rbs[FOHOR].setText(frm.getStringForKeyS(0, "Horizontal"));

		mps[TALIGP].settitle(frm.getStringForKey(11241));

		String s=frm.getStringForKey(11246);
		rbs[FALEFT].setText(s);
		rbs[TALEFT].setText(s);
		rbs[TPLEFT].setText(s);
		sleft.setText(s);
		s=frm.getStringForKey(11248);
		rbs[FACENTER].setText(s);
		rbs[TACENTER].setText(s);
		rbs[TANONE].setText("Kein");
		s=frm.getStringForKey(11247);
		rbs[FARIGTH].setText(s);
		rbs[TARIGTH].setText(s);
		rbs[TPRIGTH].setText(s);
		sright.setText(s);
		s=frm.getStringForKey(11249);
		rbs[TPTOP].setText(s);
		stop.setText(s);
		s=frm.getStringForKey(11250);
		rbs[TPBOTTOM].setText(s);
		sbottom.setText(s);

		pfs[FFGC].settitle(frm.getStringForKey(11290));
		pfs[TFGC].settitle(frm.getStringForKey(11289));

		}

	/////////////////////////// modifyFrame::class menuPanel
	class menuPanel extends JPanel

		{
		private String ident=new String(
				"$RCSfile: mercawareFrame.java,v $\n"+
				"$Date: 2010/09/28 08:14:05 $\n"+
				"$Revision: 1.21 $");

		public JComponent com=null;

		public menuPanel(JComponent comp, int comp_width, Font f)
			{
			this(comp, MPWIDTH, FH, HHAP, VGAP, comp_width, f);
			};

		public menuPanel(JComponent comp, int width, int height, int hgap, int vgap, int comp_width, Font font)
			{
			super();
			this.setLayout(null);
			Dimension dim=new Dimension(width, height+2*vgap);
			this.setSize(dim);
			this.setPreferredSize(new Dimension(width, height+2*vgap));
			this.com=comp;
			com.setBounds(hgap, vgap, comp_width, height);
			com.setFont(font);
			this.add(comp);
			}

		public void settitle(String title)
			{
			if( com instanceof JLabel )
				((JLabel)com).setText(title);
			}

		public void setEnabled(boolean enbl)
			{
			if( com != null )
				com.setEnabled(enbl);
			}
		}

	///////////////////// modifyFrame::class mercawareComboPanel
	class mercawareComboPanel extends menuPanel
		{
		private String ident=new String(
				"$RCSfile: mercawareFrame.java,v $\n"+
				"$Date: 2010/09/28 08:14:05 $\n"+
				"$Revision: 1.21 $");

		public JComboBox combo=null;
		boolean init=true;

		public mercawareComboPanel(JComponent comp, int comp_width, int combo_width, String[] items, Font f)
			{
			this(comp, MPWIDTH, FH, HHAP, VGAP, comp_width, combo_width, items, f);
			}

		public mercawareComboPanel(JComponent comp, int width, int height, int hgap, int vgap,
				int comp_width, int combo_width, String[] items, Font font)
			{
			super(comp, width, height, hgap, vgap, comp_width, font);
			combo=new JComboBox(items);
			combo.setFont(font);
			combo.setEditable(false);
			combo.setBounds(hgap+comp_width, vgap, combo_width, height);
			combo.setAction(new AbstractAction()
				{
				public void actionPerformed(ActionEvent e)
					{
					// a programmatic selection only resets the flag
					if( init )
						{
						init=false;
						return;
						}
					reaction(false, false);
					}
				});
			this.add(combo);
			}

		public void setselectedindex(int ind)
			{
			init=true;
			combo.setSelectedIndex(ind);
			}

		public void setEnabled(boolean enbl)
			{
			super.setEnabled(enbl);
			if( combo != null )
				combo.setEnabled(enbl);
			}
		}

	///////////////////////////////// modifyFrame::class popupField
	class popupField extends JPanel
		{
		private String ident=new String(
				"$RCSfile: mercawareFrame.java,v $\n"+
				"$Date: 2010/09/28 08:14:05 $\n"+
				"$Revision: 1.21 $");

		JLabel l=null;
		JTextField f=null;
		JButton bt=null;
		JCheckBox cb=null;
		JComboBox colpd=null;
		public mercawareModifyFrameSpinner sf=null;
		boolean isspin=false, iscolor=false;
		boolean cinit=true;

		public popupField(int fieldheight, int lwidth, int fwidth, boolean isspin, Font font)
			{
			this(fieldheight, lwidth, fwidth, isspin, font, false, false);
			}

		public popupField(int fieldheight, int lwidth, int fwidth, boolean isspin, Font font, int min, int max, int spinlistener)
			{
			this(fieldheight, lwidth, fwidth, isspin, font, false, false, min, max, spinlistener);
			}

		public popupField(int fieldheight, int lwidth, int fwidth, boolean isspin, Font font, boolean isdisabled, boolean iscolor)
			{
			this(fieldheight, lwidth, fwidth, isspin, font, isdisabled, iscolor, 0, 0, 0);
			}

		public popupField(int fieldheight, int lwidth, int fwidth, boolean isspin, Font font, boolean isdisabled, boolean iscolor, int min, int max, int spinlistener)
			{
			super();
			this.isspin=isspin;
			this.iscolor=iscolor;
			l=new JLabel();
			this.setLayout(null);
			l.setBounds(5, 1, lwidth, fieldheight);
			Dimension dim=new Dimension(10+lwidth+fwidth, fieldheight+2);
			this.add(l);
			JComponent jc=null;
			int bw=0, pdw=0;
			if( isspin )
				{
				EventListener spinfieldlistener=null;
				if( spinlistener == 1 )
					spinfieldlistener=new spinFieldPropertyChangeListener();
				else if( spinlistener == 2 )
					spinfieldlistener=new spinFontPropertyChangeListener();

				sf=new mercawareModifyFrameSpinner(spinfieldlistener, min, max);
				f=sf.textField;
				f.setHorizontalAlignment(JTextField.RIGHT);
				jc=sf;
				}
			else
				{
				f=new JTextField();
				jc=f;
				if( isdisabled )
					{
					Color bg=l.getBackground();
					f.setEditable(false);
					f.setForeground(l.getForeground());
					f.setBackground(bg);
					f.setBorder(BorderFactory.createLineBorder(bg.darker(), 1));
					}
				f.addActionListener(new ActionListener()
					{
					public void actionPerformed(ActionEvent e)
						{
						reaction(false, false);
						setPDFromText(popupField.this.f.getText());
						}
					});
				if( iscolor )
					{
					bt=new JButton();
					bt.setIcon(new mercawareColorCirclesIcon(fieldheight));
					bt.setRequestFocusEnabled(false);
					bt.addActionListener(new ActionListener()
						{
						public void actionPerformed(ActionEvent e)
							{
							showColorChooser();
							}
						});
					bw=fieldheight;
					pdw=90;
					bt.setBounds(5+lwidth+pdw+fwidth-bw, 1, bw, fieldheight);
					bw++;
					this.add(bt);
					f.addKeyListener(new KeyAdapter()
						{
						public void keyPressed(KeyEvent e)
							{
							if( e.getKeyCode() == KeyEvent.VK_DOWN )
								showColorChooser();
							}
						});
					f.addMouseListener(new MouseAdapter()
						{
						public void mouseReleased(MouseEvent e)
							{
							if( (e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0 && e.getClickCount() == 2 )
								showColorChooser();
							}
						});
					String[] colpditems=new String[] {"COLOR", "NO COLOR", "TRANSPARENT"};
					colpd=new JComboBox(colpditems);
					colpd.setEditable(false);
					colpd.setBounds(5+lwidth, 1, pdw, fieldheight);
					colpd.setAction(new AbstractAction()
						{
						public void actionPerformed(ActionEvent e)
							{
							if( cinit )
								return;
							int ind=colpd.getSelectedIndex();
							setTextFromColorPD(ind);
							reaction(false, false);
							}
						});
					this.add(colpd);
					}
				}
			jc.setBounds(5+lwidth+pdw, 1, fwidth-bw, fieldheight);
			this.add(jc);
			setNewFont(font);
			dim.width+=pdw;
			this.setSize(dim);
			this.setPreferredSize(dim);
			cinit=false;
			}

		public void setdocument(Document doc)
			{
			if( f != null )
				f.setDocument(doc);
			}

		private void setTextFromColorPD(int ind)
			{
			if( ind == 2 )
				setText(0x40000000);
			else if( ind == 1 )
				setText(0x20000000);
			}

		private void setPDFromText(String txt)
			{
			if( colpd == null )
				return;
			int val=0;
			try
				{
				val=Integer.decode(txt);
				}
			catch( NumberFormatException e )
				{
				val=0;
				}

			setPDFromText(val);
			}

		private void setPDFromText(int val)
			{
			if( colpd == null )
				return;
			cinit=true;
			
			if( val == 0x40000000 )
				{
				if( colpd.getSelectedIndex() != 2 )
					colpd.setSelectedIndex(2);
				}
			else if( val == 0x20000000 )
				{
				if( colpd.getSelectedIndex() != 1 )
					colpd.setSelectedIndex(1);
				}
			else
				{
				if( colpd.getSelectedIndex() != 0 )
					colpd.setSelectedIndex(0);
				}
			cinit=false;
			}

		private void showColorChooser()
			{
			Object[] objs=mercawareTypes.showColorChooser(f, f.getText(), l.getText());
			f.setText((String)objs[1]);
			colpd.setSelectedIndex(0);

			reaction(false, false);
			f.requestFocus();
			}

		public void setEnabled(boolean enbl)
			{
			f.setEnabled(enbl);
			if( sf != null )
				sf.setEnabled(enbl);
			if( l != null )
				l.setEnabled(enbl);
			if( bt != null )
				bt.setEnabled(enbl);
			if( colpd != null )
				colpd.setEnabled(enbl);
			}

		public void setText(int i)
			{
			if( isspin )
				{
				sf.ignore=true;
				sf.setValue(i);
				sf.ignore=false;
				}
			else if( iscolor )
				{
				f.setText("0x"+Integer.toHexString(i));
				setPDFromText(i);
				}
			else
				f.setText(String.valueOf(i));
			}

		public void setText(String str)
			{
			f.setText(str);
			f.setCaretPosition(0);
			}

		public String getText()
			{
			String str=f.getText();
			// color values are shown with a "0x" prefix
			if( iscolor )
				{
				if( str.startsWith("0x") || str.startsWith("0X") )
					str=str.substring(2);
				if( str.length() == 0 )
					str="0";
				}
			return str;
			}

		public void setNewFont(Font font)
			{
			if( l != null )
				l.setFont(font);
			if( f != null )
				f.setFont(font);
			if( colpd != null )
				colpd.setFont(font);
			}

		public void settitle(String str)
			{
			if( l != null )
				l.setText(str);
			}

		class mercawareModifyFrameSpinner extends JSpinField
			{
			private String ident=new String(
					"$RCSfile: mercawareFrame.java,v $\n"+
					"$Date: 2010/09/28 08:14:05 $\n"+
					"$Revision: 1.21 $");

			public boolean ignore=true;
			boolean init=true;
			int oldvalue;

			public mercawareModifyFrameSpinner(EventListener spinfieldlistener, int min, int max)
				{
				super(true);
				setMinimum(min);
				setMaximum(max);
				if( spinfieldlistener != null )
					if( spinfieldlistener instanceof PropertyChangeListener )
						addPropertyChangeListener((PropertyChangeListener)spinfieldlistener);
				init=false;
				oldvalue=getValue();
				}

			private void isValidValue(int newvalue)
				{
				mercawaredeb.traceln(5, "mercawareModifyFrame isValidValue ____START value/oldvalue:"+newvalue+"/"+oldvalue);
				if( !ignore && oldvalue != newvalue )
					{
					if( curpar != null && curpar.obj != null && curpar.obj.getParent() != null )
						{
						mercawaredeb.traceln(5, "mercawareModifyFrame essMFSpinner isValidValue __curpar_OK");
						reaction(false, false);
						if( isInvalidPosition(curpar) )
							{
							mercawaredeb.traceln(4, "mercawareModifyFrame essMFSpinner isValidValue __INVALID_POSITION oldvalue="+oldvalue);
							ignore=true;
							setValue(oldvalue);
							reaction(false, false);
							return;
							}
						else
							{
							mercawaredeb.traceln(4, "mercawareModifyFrame essMFSpinner isValidValue __VALID_POSITION");
							oldvalue=newvalue;
							}
						}
					mercawaredeb.traceln(4, "mercawareModifyFrame essMFSpinner isValidValue ____END\n");
					return;
					}
				mercawaredeb.traceln(5, "mercawareModifyFrame isValidValue _BREAKED (init,ignore,equals)"+init+","+ignore+","+(oldvalue == newvalue)+"\n");
				oldvalue=newvalue;
				ignore=false;
				}

			public void setEnabled(boolean enbl)
				{
				textField.setEnabled(enbl);
				scrollBar.setEnabled(enbl);
				}
			}

		class spinFieldPropertyChangeListener implements PropertyChangeListener
			{
			private String ident=new String(
					"$RCSfile: mercawareFrame.java,v $\n"+
					"$Date: 2010/09/28 08:14:05 $\n"+
					"$Revision: 1.21 $");

			public void propertyChange(final PropertyChangeEvent e)
				{
				String propertyName=e.getPropertyName();
				if( propertyName.equals("value") )
					{
					Object valobj=e.getNewValue();
					mercawareModifyFrameSpinner sp=(mercawareModifyFrameSpinner)e.getSource();
					if( valobj instanceof Integer )
						sp.isValidValue(((Integer)valobj).intValue());
					}
				}

			}

		class spinFontPropertyChangeListener implements PropertyChangeListener
			{
			private String ident=new String(
					"$RCSfile: mercawareFrame.java,v $\n"+
					"$Date: 2010/09/28 08:14:05 $\n"+
					"$Revision: 1.21 $");

			public void propertyChange(PropertyChangeEvent e)
				{
				if( e.getPropertyName().equals("value") && !((mercawareModifyFrameSpinner)e.getSource()).ignore )
					reaction(false, false);
				}
			}
		}
 
	///////////////////////////////// mercawareModifyFrame::isInvalidPosition
	public boolean isInvalidPosition()
		{
		return isInvalidPosition(curpar);
		}
	public boolean isInvalidPosition(final mercawareFPar par)
		{
		mercawaredeb.traceln(4, "mercawareModifyFrame isInvalidPosition __START");

		boolean invalidpos=false;
		if( par.ttype != mercawareconst.T_FRAME )
			{
			mercawareFPar testfr=frm.getframe(par);
			if( testfr != null )
				{
				mercawaredeb.traceln(4, "mercawareModifyFrame isInvalidPosition __par.frame_OK");

				invalidpos=mercawareTypes.hasIntersection(testfr.obj, par, frm);
				mercawaredeb.traceln(4, "mercawareModifyFrame isInvalidPosition __Inters="+invalidpos);
				if( !invalidpos )
					{
					invalidpos=!mercawareTypes.hasFullIntersection(frm, par, testfr);
					mercawaredeb.traceln(4, "mercawareModifyFrame isInvalidPosition _TF_FullInters_invalidpos="+invalidpos);
					}
				}
			}
		else
			{
			mercawaredeb.traceln(4, "mercawareModifyFrame isInvalidPosition __FR");
			invalidpos=mercawareTypes.hasIntersection(frm.mpan, par, frm);
			mercawaredeb.traceln(4, "mercawareModifyFrame isInvalidPosition _FR_Inters="+invalidpos);
			if( !invalidpos )
				{
				Rectangle r=frm.getMaskBounds();
				Rectangle rr=null;
				if( par.obj != null )
					{
					rr=par.obj.getBounds();
					rr.setLocation(0, 0);
					rr=SwingUtilities.convertRectangle(par.obj, rr, frm.mpan);
					invalidpos=!mercawareTypes.hasRecFullIntersection(rr, r);
					}
				else
					invalidpos=true;
				mercawaredeb.traceln(4, "mercawareModifyFrame isInvalidPosition _FR_FullInters_invalidpos="+invalidpos);
				if( !invalidpos )
					invalidpos=!mercawareTypes.isValidFrameSize(par.obj);
				}
			}
		if( invalidpos )
			{
			mercawaredeb.traceln(3, "mercawareModifyFrame isInvalidPosition BEEP");
			Toolkit.getDefaultToolkit().beep();
			}
		return invalidpos;
		}

	///////////////////////////////////////////// mercawareModifyFrame::cut
	public void cut()
		{
		cut(true);
		}

	public void cut(boolean movetoclBoard)
		{
		mercawaredeb.traceln(4, "mercawareModifyFrame cut __START");
		if( curpar.obj != null && curpar.obj.getParent() != null )
			{
			mercawaredeb.traceln(4, "mercawareModifyFrame cut __REMOVE_OBJ");
			if( curpar.ttype == mercawareconst.T_FRAME )
				{
				mercawaredeb.traceln(4, "mercawareModifyFrame cut ___FRAME");
				curpar.place.frames.remove(curpar.frmname);
				curpar.children=curpar.place.cutFrameElems(curpar);
				}
			Container parc=curpar.obj.getParent();
			if( parc != null )
				{
				parc.remove(curpar.obj);
				parc.repaint();
				}
			}
		if( movetoclBoard && !mercawareTypes.isValidField(frm.clboard, curpar.fieldnum, false, frm) )
			{
			curpar.cutout=true;
			curpar.setdirty(true);
			frm.clboard.add(curpar);
			mercawaredeb.traceln(4, "mercawareModifyFrame cut _set_dirty & cutout");
			}

		mercawareMPar pl=curpar.place;

		Object ro=null;

		boolean rb=false;
		mercawaredeb.traceln(4, "mercawareModifyFrame cut lists.remove curpar: "+curpar.sprint());
		rb=pl.mfieldvec.remove(curpar);

		ro=pl.hels.remove(curpar.key_num);

		mercawaredeb.traceln(4, "mercawareModifyFrame cut rb="+rb+", removed: "+(ro != null ? ((mercawareFPar)ro).sprint() : "NULL"));
		pl.setfocobj(null);
		frm.setFocusInPanel();
		}

	//////////////////////////////// mercawareModifyFrame::reaction
	public void reaction(boolean bsaveclck, boolean breset)
		{
		if( breset && curpar != null )
			{
			mercawaredeb.traceln(4, "mercawareModifyFrame reaction mercawareconst.RESET");
			mercawaredeb.traceln(4, "mercawareModifyFrame reaction mercawareconst.RESET cutout="+curpar.cutout+", (oldscreen!=screen)="+(curpar.oldscreen != frm.mpan.par.screennum)+", oldfrm<"+curpar.oldfrmname+"> frm<"+curpar.frmname+"> isdirty="+curpar.isdirty());
			if( curpar.cutout && (curpar.oldscreen != frm.mpan.par.screennum || !curpar.oldfrmname.equals(curpar.frmname)) )
				{
				mercawaredeb.traceln(4, "mercawareModifyFrame reaction mercawareconst.RESET __curpar CALL->cut");
				cut(false);
				curpar=null;
				}
			}
		if( curpar != null )
			{
			mercawareFPar p=null;
			if( breset )
				curpar.resetParams();
			else
				setFieldParam(curpar);
			mercawaredeb.traceln(4, "mercawareModifyFrame reaction_1 curpar: "+curpar);
			if( bsaveclck )
				{
				mercawaredeb.traceln(4, "mercawareModifyFrame reaction _SAVE");
				mercawareTypes.saveNewParam(frm, curpar, curpar.place);
				p=mercawareTypes.findField(frm.clboard, curpar.fieldnum, frm);
				if( p != null )
					p.setdirty(false);
				}
			curpar.stateFlag=0x7FFFFFFE;
			if( curpar.obj == null && curpar.faccess > 2 )
				{
				mercawaredeb.traceln(4, "mercawareModifyFrame reaction_2");
				curpar=mercawareTypes.createFieldObj(frm, curpar);
				}
			else
				curpar.stateFlag=0x7FFFFFFE;
			curpar.update();
			if( curpar.obj != null )
				{
				if( curpar.ttype != mercawareconst.T_FRAME )
					{
					mercawaredeb.traceln(4, "mercawareModifyFrame reaction NONE_FRAME");
					mercawareFPar q=frm.getframe(curpar);
					Container parc=curpar.obj.getParent();
					if( parc == null )
						{
						if( q != null && q.obj != null )
							{
							mercawaredeb.traceln(4, "mercawareModifyFrame reaction_3.1  frmnum="+q.frmname);
							q.obj.add(curpar.obj);
							}
						else if( !breset )
							{
							mercawaredeb.traceln(4, "mercawareModifyFrame reaction_3.2 ");
							frm.mpan.add(curpar.obj);
							}
						}
					else if( q != null )
						{
						if( breset && q.obj != null && parc != q.obj )
							{
							parc.remove(curpar.obj);
							q.obj.add(curpar.obj);
							}
						}
					}
				else
					{
					mercawaredeb.traceln(4, "mercawareModifyFrame reaction FRAME parent=>"+(curpar.obj.getParent() != null));
					if( curpar.obj.getParent() == null )
						frm.mpan.add(curpar.obj);
					}
				mercawaredeb.traceln(4, "mercawareModifyFrame reaction_4");
				curpar.obj.repaint();
				}
			if( bsaveclck )
				{
				mercawaredeb.traceln(4, "mercawareModifyFrame reaction __duplicateParams");
				curpar.duplicateParams();

				curpar.oldfrmname=curpar.frmname;
				curpar.cutout=false;
				}
			else if( breset )
				{
				mercawaredeb.traceln(4, "mercawareModifyFrame reaction __getFieldParam");
				getFieldParam(curpar);
				}
			frm.setFocusInPanel();
			}
		}

	///////////////// mercawareModifyFrame::WindowListener
	public void windowClosing(final WindowEvent we)
		{
		mercawaredeb.traceln(5, "mercawareModifyFrame WindowListener windowClosing____1");
		dispose();
		}

	public void windowActivated(WindowEvent e)
		{
		frm.setActivWindow(this);
		}

	public void windowOpened(WindowEvent e)
		{
		}

	public void windowClosed(WindowEvent e)
		{
		}

	public void windowDeactivated(WindowEvent e)
		{
		}

	public void windowIconified(WindowEvent e)
		{
		}

	public void windowDeiconified(WindowEvent e)
		{
		}
	}
