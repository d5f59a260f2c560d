package alrevex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

public class mercawareDiagramPanel extends mercawareTimePanel
{
  public BarsPanel bpn=null;

  public int interval=1;
  public int interunit=700000001;
  /**
   * 86400000 ms is one day, the upper bound setcalendars uses for rounding.
   */
  public int rastunit=86400000;
  public String sdate="";


  class DiagControlPanel extends JPanel
  {
    mercawareDiagramPanel ddpn=null;

    DiagDateField ffromdate=null;
    JTextField fselval=null;
    mercawareComboBox fseltype=null;
    DiagDigitField finterval=null;
    mercawareComboBox fintunit=null;
    DiagDigitField fraster=null;
    mercawareComboBox frastunit=null;
    DiagDigitField fcolwid=null;
    mercawareComboBox fshmod=null;
    dcpLabel lselval=null;
    dcpLabel lseltype=null;
    dcpLabel lshmod=null;
    dcpLabel lcolwid=null;
    dcpLabel linterval=null;
    dcpLabel lraster=null;

    JButton bdupdate=null;

    JButton bdpdown=null;
    JButton bopdown=null;
    JButton bdpup=null;
    JButton bopup=null;
    JButton btoday=null;

    JCheckBox fscalein=null;

    DiagDigitField frowh=null;
    dcpLabel lrowh=null;
    mercawareComboBox rhst=null;

    public JButton bcpstate=null;

    String cbitems[]={"Millesekunde(n)","Sekunde(n)","Minute(n)","Stunde(n)","Tag(e)","Woche(n)","Monat(e)","Jahr(e)"};
    String shmitems[]={ "fix","variabel"};
    String actstr[]={"Kontroll-P. aus","Kontroll-P. ein"};
    String rowststr[]={"Elementh\u00f6he","Zeilenh\u00f6he"};
    String seltypestr[]={"Alles","Von au\u00dfen","Benutzerdefiniert"};

    /**
     * Starts true so listeners ignore events fired while the panel is being built. It is set true
     * again whenever fields are filled from the diagram's values, so those programmatic changes do
     * not loop back as user updates.
     */
    boolean blockaction=true;
    String selValLastText="";
    JCheckBox fscrsynch=null;

    class dcpLabel extends JLabel
    {
      public dcpLabel()
      {
      }


      public dcpLabel(String text)
      {
        this(text,JLabel.RIGHT);
      }


      /**
       * Labels cannot take focus by request. The single-argument form right-aligns them.
       */
      public dcpLabel(String text, int alig)
      {
        super(text);
        setHorizontalAlignment(alig);
        setRequestFocusEnabled(false);
      }
    }


    public DiagControlPanel(mercawareDiagramPanel dp)
    {
      super(new BorderLayout(2,2));

      mercawaredeb.traceln(3,"DiagControlPanel <init> __START");
      ddpn=dp;

      JPanel cpan=null,pan=null, tmppan=null;
      JPanel lpan=null,rpan=null;
      ActionListener tmpal=null;

      setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black),BorderFactory.createEmptyBorder(2,2,2,2)));


      // This listener object stays registered on fshmod, fseltype and fscalein even after tmpal is
      // reassigned below. Each assignment creates a separate listener.
      tmpal=new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            Object src=e.getSource();
            mercawaredeb.traceln(3,"DiagControlPanel actionPerformed blockaction="+blockaction);
            if(blockaction) return;

            // Records the current state before any change is applied.
            ddpn.addtohash();
            if(src==fshmod) {
              shiftModFields(((JComboBox)src).getSelectedIndex(),false);
            }
            else if(src==fseltype) {
              shiftSelType(((JComboBox)src).getSelectedIndex(),true);
            }
            else if(src==fscalein) {
              shiftScalein(((JCheckBox)src).isSelected(),false);
            }
          }
        };

      ffromdate=new DiagDateField(this);
      ffromdate.setHorizontalAlignment(JTextField.RIGHT);

      fintunit=new mercawareComboBox(cbitems,false);
      finterval=new DiagDigitField(0,1f,1,Integer.MAX_VALUE);
      linterval=new dcpLabel("Zeitintervall");
      finterval.lbl=linterval;
      fshmod=new mercawareComboBox(shmitems,false);
      fshmod.addActionListener(tmpal);
      fseltype=new mercawareComboBox(seltypestr,false);
      fseltype.addActionListener(tmpal);
      
      Border cbborder=mercawareTypes.createBorder(0,16792,2,1073741824,0,null);
      
      fscalein=new JCheckBox("Anpassen");
      fscalein.setBorder(cbborder);
      fscalein.setIcon(new chBoxIcon(20,14,""));
      fscalein.setBackground(Color.white);
      fscalein.setOpaque(false);
      fscalein.addActionListener(tmpal);


      lselval=new dcpLabel("Start");
      lseltype=new dcpLabel("select.type");
      lshmod=new dcpLabel("Breite");

      // Shared by the date, interval, raster, width and row-height fields and the scroll-synch
      // box. Any of them triggers a full update.
      tmpal=new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            mercawaredeb.traceln(3,"DiagControlPanel actionPerformed name");
            if(blockaction) return;
            updateAllAction(false);
          }
        };

      ffromdate.addActionListener(tmpal);
      finterval.addActionListener(tmpal);

      fselval=new JTextField();
      fselval.setBorder(mercawareTypes.defborder);
      fselval.addActionListener(tmpal);

      fscrsynch=new  JCheckBox("sclsynch");
      fscrsynch.setBorder(cbborder);
      fscrsynch.setIcon(new chBoxIcon(20,14,""));
      fscrsynch.setBackground(Color.white);
      fscrsynch.setOpaque(false);
      fscrsynch.addActionListener(tmpal);


    frowh=new DiagDigitField(0,24f,20,301);
    fraster=new DiagDigitField(0,1f,1,Integer.MAX_VALUE);
    fcolwid=new DiagDigitField(0,2f,20,1001);

    frastunit=new mercawareComboBox(cbitems,false);
    frowh.addActionListener(tmpal);
    fraster.addActionListener(tmpal);
    fcolwid.addActionListener(tmpal);
    rhst=new mercawareComboBox(rowststr,false);

    lcolwid=new dcpLabel("Spaltenbreite"); fcolwid.lbl=lcolwid;
    lraster=new dcpLabel("Raster"); fraster.lbl=lraster;
    lrowh=new dcpLabel("Bildpunkt/en",JLabel.LEFT); frowh.lbl=lrowh;


      bdupdate=new JButton("Aktualisieren");
      bdupdate.setBorder(BorderFactory.createRaisedBevelBorder());
      bdupdate.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            updateAllAction(false);
          }
        }
      );
      
      // The grid has 3 rows of 7 cells, and the add order fills it row by row: 7 controls, then 7
      // including the filler panel, then 7. Adding or removing one control shifts every later
      // control into a different row.
      pan=new JPanel(new GridLayout(3,7,4,2));

    pan.add(linterval);
    pan.add(finterval);
    pan.add(fintunit);

    pan.add(lraster);
    pan.add(fraster);
    pan.add(frastunit);

    pan.add(fscrsynch);

    pan.add(lselval);
    pan.add(fselval);
    pan.add(lseltype);
    pan.add(fseltype);

    pan.add(lshmod);
    pan.add(fshmod);
    // Filler that keeps the second row at exactly seven cells.
    pan.add(new JPanel());

    pan.add(lcolwid);
    pan.add(fcolwid);
    pan.add(rhst);
    pan.add(frowh);
    pan.add(lrowh);

    pan.add(fscalein);
    pan.add(bdupdate);

    add(pan,"Center");


      cpan=new JPanel(new GridLayout(2,1,1,1));
      cpan.setBorder(BorderFactory.createLineBorder(Color.black));

      bcpstate=new JButton("cpstate");
      bcpstate.addFocusListener(dp.flist);
      bcpstate.setBorder(BorderFactory.createRaisedBevelBorder());
      bcpstate.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            ddpn.addtohash();
            setactiv(!isVisible(),true);
          }
        }
      );


      btoday=new JButton("today");
      btoday.setBorder(BorderFactory.createRaisedBevelBorder());
      btoday.addActionListener(new ActionListener()
        {
        public void actionPerformed(ActionEvent e)
        {
          ddpn.addtohash();
          Calendar tc=Calendar.getInstance();

          // The current time is rounded to whole minutes (60*1000 ms). New calendars are computed
          // only when that minute lies outside stacal..endcal. The scroll happens in both cases.
          tc=ddpn.roundcal(tc,60*1000,false);
          mercawaredeb.traceln(3,"DiagControlPanel btoday actionPerformed tc:"+mercawareTypes.caltostr(tc));

          if( tc.before(ddpn.stacal) || tc.after(ddpn.endcal)) {
            mercawaredeb.traceln(3,"DiagControlPanel btoday actionPerformed getStartEnd");
            Calendar[] nc=ddpn.getStartEnd( tc, ddpn.interval, ddpn.interunit, ddpn.interunit);
            ddpn.setCalendars( nc[0], nc[1], true);
          }
          ddpn.bpn.scrollBP();
        }
      }
      );


      tmppan=new JPanel(new BorderLayout(1,1));
      tmppan.add("West",bcpstate);
      tmppan.add("Center",ffromdate);
      cpan.add(tmppan);

      tmpal=new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            ddpn.addtohash();
            rollAction(e.getSource());
          }
        };

      lpan=new JPanel(new GridLayout(1,2,1,1));
      bopdown=new mercawareControlButton(new ArrowIcon(null,false,1),tmpal,dp.flist);
      bdpdown=new mercawareControlButton(new ArrowIcon(null,false,2),tmpal,dp.flist);
      bopdown.setBorder(BorderFactory.createRaisedBevelBorder());
      bdpdown.setBorder(BorderFactory.createRaisedBevelBorder());
      lpan.add(bdpdown);
      lpan.add(bopdown);

      rpan=new JPanel(new GridLayout(1,2,1,1));
      bopup=new mercawareControlButton(new ArrowIcon(null,true,1),tmpal,dp.flist);
      bdpup=new mercawareControlButton(new ArrowIcon(null,true,2),tmpal,dp.flist);
      bopup.setBorder(BorderFactory.createRaisedBevelBorder());
      bdpup.setBorder(BorderFactory.createRaisedBevelBorder());
      rpan.add(bopup);
      rpan.add(bdpup);

      tmppan=new JPanel(new BorderLayout(1,1));
      tmppan.add("West",lpan);
      tmppan.add("Center",btoday);
      tmppan.add("East",rpan);
      cpan.add(tmppan);

      // Places the date and roll controls in the upper-left corner of the diagram's scroll pane,
      // so ddpn.bpn and its scroll pane must already exist when this panel is built.
      ddpn.bpn.sp.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER,cpan);

      blockaction=false;
      initStrings();
    }


    protected void addcomp(Container cont,Component com,GridBagLayout gridbag, GridBagConstraints c)
    {
      gridbag.setConstraints(com,c);
      cont.add(com);
    }


    private void rollAction(Object src)
    {
      mercawaredeb.traceln(3,"DiagControlPanel rollAction __START");
      // roll code handed to getCurrentCalendars, -1 when no arrow button matched
      int action=-1;
      // Codes: 4 and 2 come from the type-1 arrows (up/down), 3 and 1 from the type-2 arrows.
      if(src==bopup) action=4;
      else if(src==bdpup) action=3;
      else if(src==bopdown) action=2;
      else if(src==bdpdown) action=1;
      setcalendars(action,false);
    }


    /**
     * The button text names the opposite action: it reads "aus" while the panel is shown. With
     * reposition, the scroll pane starts below this panel's current height, or fills the whole
     * diagram when the panel is hidden.
     */
    public void setactiv(boolean state, boolean reposition)
    {
      mercawaredeb.traceln(3,"DiagControlPanel setactiv __START state="+state+" reposition="+reposition);
      setVisible(state);
      ddpn.cpanon=state;

      if(state) {
        bcpstate.setText(actstr[0]);
        if(reposition) {
          ddpn.bpn.sp.setLocation(0,getHeight());
          ddpn.bpn.sp.setSize(ddpn.getWidth(),ddpn.getHeight()-getHeight());
        }
      }
      else {
        bcpstate.setText(actstr[1]);
        if(reposition) {
          ddpn.bpn.sp.setLocation(0,0);
          ddpn.bpn.sp.setSize(ddpn.getSize());
        }
      }
    }


    /**
     * With initelement true, only the checkbox is set. Otherwise the choice is stored in the
     * diagram as 1/0 and the bounds are recomputed.
     */
    private void shiftScalein(boolean val,boolean initelement)
    {
      mercawaredeb.traceln(3,"DiagControlPanel shiftScalein __START val="+val+" initelement="+initelement);
      if(initelement) {
        fscalein.setSelected(val);
      }
      else {
        ddpn.scalein=val?1:0;
        ddpn.setvbounds();
      }
    }


    /**
     * Copies the diagram's state into the fields with listeners blocked. selValLastText is set to
     * the current start text so an unchanged field is not parsed again on the next update.
     */
    public void initFields()
    {
      mercawaredeb.traceln(3,"DiagControlPanel initFields __START");
      blockaction=true;
      shiftSecUndMSec(ddpn.nosec,ddpn.nomilsec);
      shiftModFields(ddpn.showmode,true);
      fscrsynch.setSelected(ddpn.scrolltosynch);
      shiftSelType(ddpn.selecttype,false);
      shiftScalein(ddpn.scalein!=0,true);
      fselval.setText(ddpn.sdate);
      selValLastText=ddpn.sdate;

      updateStartField();

      mercawaredeb.traceln(3,"DiagControlPanel initFields INIT_Interval_Fields");
      finterval.settext(String.valueOf(ddpn.interval));
      mercawaredeb.traceln(3,"DiagControlPanel initFields INIT_Interval_Fields ddpn.interunit="+
                                ddpn.interunit+", index="+ddpn.unitToIndex(ddpn.interunit));
      fintunit.setselectedindex(ddpn.unitToIndex(ddpn.interunit));

      blockaction=false;
    }


    void updateStartField()
    {
      mercawaredeb.traceln(3,"DiagControlPanel updateStartField __START");
      if(ddpn.stacal != null) {
        mercawaredeb.traceln(3,"DiagControlPanel updateStartField ddpn.stacal: "+stacal);
        ffromdate.setText(mercawareTypes.calendarToString(ddpn.stacal,ddpn.essformat));
      }
      else {
        mercawaredeb.traceln(3,"DiagControlPanel updateStartField ddpn.stacal=>NULL");
        ffromdate.setText("");
      }
    }


    public void updateAllAction(boolean force)
    {
      mercawaredeb.traceln(3,"DiagControlPanel updateAllAction __START");
      mercawaredeb.called(3);

      int inun=0;
      int inva=1;
      int shmod=0;
      int rowmod=0;
      int cowi=-1;
      int raun=-1;
      int rohi=-1;
      float rava=-1;

      // cbitems runs from milliseconds to years, so a higher index means a larger unit. When the
      // raster unit is larger than the interval unit, both combos are reset from the diagram and
      // nothing is applied or hashed.
      if(frastunit.getselectedindex() > fintunit.getselectedindex())
      {
        frastunit.setselectedindex(ddpn.unitToIndex(ddpn.rastunit));
        fintunit.setselectedindex(ddpn.unitToIndex(ddpn.interunit));
        mercawareTypes.initErrorField(ddpn.frm,"Kontroll-Panel: die Zeitintervalleinheit kleiner als die Rastereinheit",1);
        return;
      }

      ddpn.addtohash();
      ddpn.scrolltosynch=fscrsynch.isSelected();

      try {
        // If reading the index fails, shmod stays 0.
        shmod=fshmod.getSelectedIndex();
      }
      catch(Exception e) {}
      // Column width is read only in mode 1 ("variabel"). Otherwise -1 is passed.
      if(shmod==1) cowi=fcolwid.getintval();

      rava=fraster.getfloatval();
      raun=ddpn.indexToUnit(frastunit.getselectedindex());
      rohi=frowh.getintval();

      // The raster is applied before the interval. initRaster then rewrites the raster fields from
      // the diagram's resulting values, leaving the column width field alone.
      ddpn.changeRaster(cowi,rava,raun,rohi,false);
      initRaster(false);

      try {
        mercawaredeb.traceln(3,"DiagControlPanel updateAllAction fintunit.SelectedIndex="+fintunit.getselectedindex());
        inun=ddpn.indexToUnit(fintunit.getselectedindex());
      }
      catch(Exception e) {}

      inva=finterval.getintval();

      rowmod=rhst.getSelectedIndex();
      mercawaredeb.traceln(3,"DiagControlPanel updateAllAction interunit="+inun+", interval="+inva+
                                ", shmod="+shmod+", rowmod="+rowmod);
      ddpn.setInterval(inun,inva,shmod,rowmod,false);


      mercawaredeb.traceln(3,"DiagControlPanel updateAllAction selValLastText["+selValLastText+"]"+" ffromdate["+fselval.getText()+"]");
      // The start text is parsed only if it changed since the last successful check. Otherwise the
      // calendars are recomputed without rolling.
      if(!selValLastText.equals(fselval.getText())) checkDate(fselval.getText(),false);
      else setcalendars(-1,force);
      mercawareTypes.savingTableSetting(ddpn.frm);
    }


    public void setcalendars(int rollact, boolean force)
    {
      mercawaredeb.traceln(3,"DiagControlPanel setcalendars __START(rollact="+rollact+")");
      mercawaredeb.called(3);
      // Both ends are rounded to the raster unit, capped at 86400000 ms (one day). An hourly
      // raster (3600000) rounds to hours; a weekly raster rounds only to days.
      Calendar nc[]=getCurrentCalendars(rollact);
      // rounding unit is the raster unit, at most one day
      ddpn.setCalendars(
                            ddpn.roundcal(nc[0], ddpn.rastunit<86400000?ddpn.rastunit:86400000,false,true),
                            ddpn.roundcal(nc[1], ddpn.rastunit<86400000?ddpn.rastunit:86400000,false,true),force);
    }


    /**
     * Runs with listeners blocked. The column width field is rewritten only when setcolwid is
     * true.
     */
    public void initRaster(boolean setcolwid)
    {
      mercawaredeb.traceln(3,"DiagControlPanel initRaster __START setcolwid="+setcolwid);
      blockaction=true;
      frowh.settext(String.valueOf(ddpn.orgrowh));
      fraster.settext(String.valueOf((int)ddpn.raster));
      if( setcolwid )
      {
        mercawaredeb.traceln(3,"DiagControlPanel initRaster SET_colwidth fcolwid.settext["+ddpn.colwidth+"]");
        fcolwid.settext(String.valueOf((int)ddpn.colwidth));
      }
      frastunit.setselectedindex(ddpn.unitToIndex(ddpn.rastunit));
      blockaction=false;
    }


    public void shiftSecUndMSec(boolean nsec,boolean nmilsec)
    {
      boolean state=nsec?false:true;
      int digtype=nmilsec?0:1;
      fintunit.setState(nsec,nmilsec);
      frastunit.setState(nsec,nmilsec);
    }


    /**
     * Note the reversed roles: compl true stores the mode in the diagram (user choice), while
     * false only moves the combo (initialisation). The start value is editable only in mode 2
     * ("Benutzerdefiniert").
     */
    public void shiftSelType(int mode, boolean compl)
    {
      mercawaredeb.traceln(3,"DiagControlPanel shiftSelType __START mode="+mode+" compl="+compl);
      if(compl) ddpn.selecttype=mode;
      else fseltype.setSelectedIndex(mode);
      fselval.setEditable(mode==2);
    }


    /**
     * Returns true only if the text parses and sendTimeSpan returns false. selValLastText advances
     * only on success, so rejected text is checked again on the next update. With tohash, the
     * prior state is recorded before sdate changes.
     */
    boolean checkDate(String text, boolean tohash)
    {
      mercawaredeb.traceln(3,"DiagControlPanel checkDate __START text["+text+"]");
      boolean ret=false;
      Calendar cal=mercawareTypes.strToDate(ddpn.frm,null,text,true);

      if( cal != null )
      {
        mercawaredeb.traceln(3,"DiagControlPanel checkDate strToDate cal:"+mercawareTypes.caltostr(cal));
        if( tohash ) ddpn.addtohash();
        ddpn.sdate=text;
        Calendar[] cals=ddpn.getStartEnd( cal, ddpn.interval, ddpn.interunit, ddpn.rastunit);

        if(cals != null && !sendTimeSpan(cals[0],cals[1],true))
        {
          mercawaredeb.traceln(3,"DiagControlPanel checkDate sendTimeSpan OK");
          updateStartField();
          selValLastText=text;
          ret=true;
        }
      }
      else {
        // A null result from strToDate is reported as a syntax error, and the stored start stays
        // unchanged.
        mercawareTypes.initErrorField(ddpn.frm,"Gantt-Control-Panel: syntax error in field <Start> ["+text+"]",1);
      }
      return ret;
    }


    /**
     * Only mode 1 makes the column width editable. compl true also moves the combo, for when the
     * call does not come from the combo itself. All four roll buttons are re-enabled in every
     * mode.
     */
    public void shiftModFields(int mode,boolean compl)
    {
      mercawaredeb.traceln(3,"DiagControlPanel shiftModFields __START mode="+mode+" compl="+compl);
      boolean state=mode==1;
      if(compl) fshmod.setSelectedIndex(mode);
      fcolwid.setEditable(state);

      bdpup.setEnabled(true);
      bopup.setEnabled(true);
      bdpdown.setEnabled(true);
      bopdown.setEnabled(true);
    }
  }


}
