/*
 * Non-modal dialog that finds a wildcard pattern in the editor panes of a page, then selects and
 * scrolls to each hit in turn. searchAction collects the JEditorPanes below the given editor and
 * walks them forward or backward from the last hit. For each editor, offsetFromView scans the
 * children of its root view with matchRegion, which turns the pattern into an anchored regular
 * expression. The resume point (lasteditor, lastoffset, lasttext) and the flags match and searched
 * persist between presses. So each press continues after the previous hit, and after a pass with
 * no hit the search either wraps or reports the end of the page.
 */
package alrevex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.View;

class mercawareSearchFrame extends JDialog
                             implements ActionListener
{
public static int
	gtl=0;
mercawareFrame	efrm=null;
mercawareEditorFrame
		pfrm=null;
JEditorPane     editor=null;
JTextField      stf=new JTextField(20);
JLabel          slb=new JLabel();
JCheckBox       icchb=new JCheckBox(),
		uwchb=new JCheckBox(),
		ncchb=new JCheckBox();

JButton         srbtn=new JButton(),
                clbtn=new JButton();
/**
 * True while the current text has a hit that the next press continues from; a pass with no hit
 * clears it unless that pass was the wrap-around.
 */
boolean         match=false;
/**
 * Set once a full pass ends without a hit; with the no-continue box checked, the next pass stops
 * with a message instead of wrapping.
 */
boolean         searched=false;
boolean         firsttime=true;
/**
 * Offset of the last hit in lasteditor, or -1 to search an editor from its beginning, or from its
 * end when searching upward.
 */
int             lastoffset=0;
String          lasttext="";
JEditorPane     lasteditor=null,
		cureditor=null;

public mercawareSearchFrame (mercawareFrame frm, mercawareEditorFrame pr, JEditorPane ed)
{
  super(pr, "Auf dieser Seite suchen", false);
		
  efrm=frm;
  pfrm=pr;
  editor=ed;
    
  Container cp=getContentPane();
  JPanel    p=null;
  cp.setLayout(new BorderLayout(2,2));
    
  //West
  p=new JPanel(new GridLayout (3,1));
  p.add(slb);
  p.add(new JPanel());
  p.add(new JPanel());
  cp.add(p, BorderLayout.WEST);
    
  //Center
  p=new JPanel(new GridLayout (4,1));
  p.add(stf);
  p.add(icchb);
  p.add(uwchb);
  p.add(ncchb);
  cp.add(p,BorderLayout.CENTER);
    
  //East
  p=new JPanel();
  p.setPreferredSize(new Dimension (5,50));
  cp.add(p,BorderLayout.EAST);
    
  //South
  p=new JPanel(new FlowLayout ());
  p.add(srbtn);
  p.add(clbtn);
  cp.add(p,BorderLayout.SOUTH);
    
  //North
  p=new JPanel(new BorderLayout (2,2));
  p.setPreferredSize(new Dimension (50,10));
  cp.add(p,BorderLayout.NORTH);
    
  //Listeners
  stf.addActionListener (this);
  srbtn.addActionListener (this);
  clbtn.addActionListener (this);
}
public void actionPerformed(ActionEvent e)
{
  Object o=e.getSource();
  // Only the close button hides the dialog; Enter in the text field and the search button both
  // search, and after Enter the field gets the focus back.
  if( o == clbtn )
    setvisible (false);
  else
  {
    searchAction ();
    if( o == stf )
      stf.requestFocus ();
  }
}
/**
 * Direction and case options of the previous search; changing either clears searched.
 */
boolean glupw=false,
	gligc=false;
public void searchAction()
{
  mercawaredeb.traceln (3, "-------------------------------------------------------------");
  mercawaredeb.traceln (3, "mercawareSearchFrame searchAction __START");
	
  int     offset=0,
	  startind=-1,
	  i=0;
  Vector  editors=null;
  Rectangle
	  r=null,
	  vis=null;
  String  text=stf.getText ();
  
  mercawaredeb.traceln (3, "mercawareSearchFrame searchAction text="+text);
  mercawaredeb.traceln (3, "mercawareSearchFrame searchAction lastoffset="+lastoffset+" lasttext["+lasttext+"]");
  if (text.length() == 0)
  {
        mercawaredeb.traceln (3, "mercawareSearchFrame searchAction BREAK EMPTY pattern");
        return;
  }
  boolean upw=uwchb.isSelected(),
	  igc=!icchb.isSelected(),
	  nic=ncchb.isSelected();
  if (glupw != upw || gligc != igc)
      searched=false;
  glupw=upw;
  gligc=igc;
  mercawaredeb.traceln (3, "mercawareSearchFrame searchAction nic="+nic+" searched="+searched);
  // A new pattern drops the old hit and the end-of-page state, but lasteditor and lastoffset stay
  // as the resume point.
  if (!text.equals(lasttext))
  {
      lasttext=text;
      match=false;
      searched=false;
  }
  // Cursor 3 is WAIT_CURSOR; the glass panes stay visible until switchGP(0, false) at the end.
  switchGP( 3, true);
  editors=getEditors(editor, null);
  if (editors.size() == 0)
      editors.add(editor);
  mercawaredeb.traceln (3, "mercawareSearchFrame searchAction editors.size="+editors.size());
  // after an earlier match, wrap around and search again from the start
  boolean wrap=match;
  searchLoop:
  do
  {
      mercawaredeb.traceln (3, "mercawareSearchFrame searchAction DO_START");
      if (nic && searched)
      {
	  mercawaredeb.traceln (3, "mercawareSearchFrame searchAction nic && searched");
	  String msg=upw ? "Der Anfang" : "Das Ende";
	  msg+=" der Seite ist erreicht.";
	  efrm.showEssConfirmDialog(this, msg,
				    efrm.getStringForKeyS (0, "Warnung"),
				    JOptionPane.DEFAULT_OPTION);
	  break;
      }
      startind=-1;
      if (lasteditor != null)
      {
	  mercawaredeb.traceln (3, "mercawareSearchFrame searchAction lasteditor="+lasteditor.hashCode());
	  startind=editors.indexOf(lasteditor);
	  mercawaredeb.traceln (3, "mercawareSearchFrame searchAction startind="+startind);
      }
      // If the last editor is unknown or no longer in the list, the search restarts at the start
      // of the first editor.
      if (startind < 0)
      {
	  mercawaredeb.traceln (3, "mercawareSearchFrame searchAction reset startind=>0");
	  startind=0;
	  lastoffset=-1;
      }
      int size,iter;
      // Upward, a search from the first editor starts at the last one and counts down to 0;
      // forward, it counts up to the end of the list.
      if (upw)
      {
	  if (startind == 0)
	      startind=editors.size()-1;
	  size=0;
	  iter=-1;
      }
      else
      {
	  size=editors.size();
	  iter=1;
      }
      mercawaredeb.traceln (3, "mercawareSearchFrame searchAction startind="+startind+" size="+size+" iter="+iter);
      mercawaredeb.traceln (3, "mercawareSearchFrame searchAction CARET.pos="+editor.getCaretPosition ());
      for (i=startind;
	   (upw ? i>=size : i<size);
	   i+=iter)
      {
          mercawaredeb.traceln (3, "mercawareSearchFrame searchAction cureditor["+i+"] match="+match);
	  // Cleared for each editor, so a pass without a hit leaves nothing to resume from and the
	  // repeat pass starts at the first editor (the last one upward) with lastoffset -1.
	  lasteditor=null;
	  cureditor=(JEditorPane) editors.get(i);
	  try
	  {
	    offset=offsetFromView (cureditor, text, lastoffset, upw, igc);
	    if (offset >= 0)
	    {
	        try
		{
		    r=cureditor.modelToView(offset);
		    mercawaredeb.traceln (3, "mercawareSearchFrame searchAction("+i+"): TO_scroll r="+r);
		    if (r != null)
		    {
			vis=cureditor.getVisibleRect();
			// Scrolls a rectangle as tall as the visible area, starting at the hit, which brings
			// the hit near the top of the view.
			r.height=vis.height;
			cureditor.scrollRectToVisible(r);
		    }
		}
		catch(BadLocationException ble)
		{
		    mercawaredeb.traceln (0, "mercawareSearchFrame searchAction("+i+"): EXC:"+ble);
		}
		lastoffset=offset;
		lasteditor=cureditor;
		match=true;
		// Leaving here skips setting searched below, so the next press resumes just after this
		// hit.
		break searchLoop;
	    }
	    else
	    {
		mercawaredeb.traceln (3, "mercawareSearchFrame searchAction("+i+"): NOT_scroll");
		lastoffset=-1;
	    }
	  }
	  catch(Exception ex)
	  {
              mercawaredeb.traceln (3, "mercawareSearchFrame searchAction("+i+"): EXCEPTION: "+ex);
              mercawaredeb.exceptionstack (3, ex);
          }
      }
      // Reached only after every editor was tried without a hit. If wrap is true, match stays true
      // and the do loop runs once more; that second pass then clears match and ends the loop.
      searched=true;
      if (!wrap)
	  match=false;
      wrap=false;
  }
  while (match);
  switchGP( 0, false);
}
private void switchGP( int c, boolean state)
{
  pfrm.setCursor( Cursor.getPredefinedCursor( c ));
  setCursor( Cursor.getPredefinedCursor( c ));
  pfrm.getGlassPane().setVisible( state );
  getGlassPane().setVisible( state );
}
/**
 * A null editor also clears lasttext, so the next search treats its text as new.
 */
public void resetPos(JEditorPane ep, int offset)
{
  mercawaredeb.traceln (3, "mercawareSearchFrame resetPos __START ep("+(ep != null ? ep.hashCode(): -1)+") offset="+offset);
  lasteditor=ep;
  lastoffset=offset;
  if (ep == null)
    lasttext="";
}
/**
 * Depth-first walk that adds every JEditorPane below c to v in component order; the recursive
 * calls share v, and c itself is never added.
 */
private Vector getEditors(Component c, Vector v)
{
   Component comp=null;
    if( v == null )
	v=new Vector ();
    if (c instanceof Container) 
    {
       Component[] children = ((Container)c).getComponents();
       for (int i=0 ; i < children.length ; i++)
       {
          comp=children[i];
          if(comp instanceof JEditorPane)
	      v.add(comp);
	  getEditors(comp, v);
       }
    }
    return v;
}
public int offsetFromView(JEditorPane editor, 
			  String regex,
			  int startoff,
			  boolean upward,
			  boolean ignoreCase)
{
    // The first child view of the root whose text has a hit gets that range selected and its start
    // returned. Children without a hit hide the selection, and -1 means no child matched.
    View          parent = editor.getUI().getRootView(editor);
    mercawaredeb.traceln (3, "mercawareSearchFrame offsetFromView __START (regex["+regex+"]"+
    			 " startoff="+startoff+
			 " upward="+upward+
			 " ignoreCase="+ignoreCase+")");
    View          child=null;
    String text=null;
    int           pos=-1;
    int n = parent.getViewCount();
    Point         p=null;
    mercawaredeb.traceln (4, "mercawareSearchFrame offsetFromView RootView:"+mercawaredeb.clname(parent));
    mercawaredeb.traceln (4, "mercawareSearchFrame offsetFromView RootView.ViewCount="+n);
    for (int i=0;i<n;i++)
    {
        child=parent.getView(i);
	int sc=child.getStartOffset(),
	    ec=child.getEndOffset();
	text=getVText(child);
	mercawaredeb.traceln (3, "mercawareSearchFrame offsetFromView ["+i+"] child("+sc+","+ec+")");
	mercawaredeb.traceln (4, "mercawareSearchFrame offsetFromView ["+i+"] child("+sc+","+ec+")["+mercawaredeb.clname(child)+"]");
	mercawaredeb.traceln (4, "mercawareSearchFrame offsetFromView ["+i+"] text[\n"+text+"\n]");
	p=matchRegion(text, regex, startoff, upward, ignoreCase);
	if (p == null)
	{
	    editor.getCaret().setSelectionVisible(false);
	    continue;
	}
	mercawaredeb.traceln (3, "mercawareSearchFrame offsetFromView"+
			     " CARET pos="+editor.getCaretPosition()+
			     " SelectionVisible="+editor.getCaret().isSelectionVisible ());
	editor.getCaret().setSelectionVisible(true);
	editor.select (p.x, p.y);
	mercawaredeb.traceln (3, "mercawareSearchFrame offsetFromView SELECTION["+editor.getSelectedText ()+"]("+editor.getSelectionStart ()+","+editor.getSelectionEnd ()+")");
	pos=p.x;
	break;
    }
    mercawaredeb.traceln (4, "mercawareSearchFrame offsetFromView return="+pos);
    return pos;
}
public Point matchRegion(String text, String regex, int startoff, boolean upward, boolean ignoreCase)
{
    mercawaredeb.traceln (3, "mercawareSearchFrame matchRegion __START (regex<"+regex+">"+
    			 " startoff="+startoff+
			 " upward="+upward+
			 " ignoreCase="+ignoreCase+")");
			 
    Point p=null;
    int   i=0,
	  j=0,
	  wordcount=1;
    String newregex="", tmp=null, substr=null;
    boolean  lastesc=false;
    if (ignoreCase)
    {
        text=text.toLowerCase();
	regex=regex.toLowerCase();
    }
    // Builds the regex as follows. A backslash makes the next character literal, while a trailing
    // backslash stays as text. Whitespace becomes one or more whitespace characters, and '?'
    // becomes one character. '*' becomes any run, except that leading stars are dropped and an
    // unescaped trailing star adds nothing. The characters in toesc are escaped.
    char[] cha=regex.toCharArray();
    char[] toesc={'{','}','[',']','(',')',':','^','$','+','.','|','\\'};
    boolean  isbegin=true;
    for (i=0; i<cha.length; i++)
    {
	if (cha[i] != '*')
	    isbegin=false;
	if (cha[i] == '\\' && !lastesc && i!=cha.length-1)
	{
	    lastesc=true;
	    continue;
	}
	
	if (Character.isWhitespace (cha[i]))
	{
	    newregex+="[\\s]+";
	    if (i<cha.length-1)
		wordcount++;
	}
	else
	{
	    if (cha[i] == '*') 
	    {
		if (isbegin) // skip pattern begin
		    continue;
		else if (lastesc)
		    newregex+="\\*";
		else if (i<cha.length-1)
		    newregex+=".*";
	    }
	    else if (cha[i] == '?') 
	    {
		if (lastesc)
		    newregex+="\\?";
		else
		    newregex+=".{1}";
	    }
	    else // TEXT
	    {
		for (j=0; j<toesc.length; j++)
		{
		    if (toesc[j] == cha[i])
		    {
			newregex+="\\";
			break;
		    }
		}
		newregex+=Character.toString (cha[i]);
	    }
	}
	if (lastesc)
	    lastesc=false;
    }
    regex=newregex;
    // Anchoring at the start and allowing anything after means matches() on a suffix is true
    // exactly when a hit begins at that suffix's first character; e.g. "foo bar*" becomes
    // ^foo[\s]+bar.*
    newregex="^"+newregex;
    newregex+=".*"; // OVERALL !!! RESULT
    int iter,
	endcrit;
	// Forward scanning starts one past startoff (so -1 gives 0), capped at the last index. Upward
	// scanning starts one before startoff, and a result of 0 wraps to the last character. Empty
	// text leaves no index to scan.
	if (upward)
	{
	    iter=-1;
	    endcrit=0;
	    startoff=Math.max (0, startoff-1);
	    if (startoff == 0)
	    	startoff=text.length()-1;
	}
	else
	{
	    iter=1;
	    endcrit=text.length ();
	    startoff=Math.min (startoff+1, text.length ()-1);
	}
	mercawaredeb.traceln (3, "mercawareSearchFrame matchRegion newregex<"+newregex+">");
	mercawaredeb.traceln (3, "mercawareSearchFrame matchRegion"+
			     " iter="+iter+" endcrit="+endcrit+" new_startoff="+startoff);
	mercawaredeb.traceln (3, "mercawareSearchFrame matchRegion MATCHES_START regex["+newregex+"]");
	// Line breaks become spaces so that '.' and the trailing .* can span lines.
	text=text.replace ('\n', ' ');
	// Scanning stops as soon as the dialog is hidden.
	for (i=startoff;
	     (upward ? i>=endcrit : i<endcrit)
	     && isVisible(); // initial; final condition
	     i+=iter) // iteration
	{
	    mercawaredeb.traceln (4, "mercawareSearchFrame matchRegion ["+i+"] text\n["+tmp+"\n]");
	    mercawaredeb.traceln (4, "mercawareSearchFrame matchRegion ["+i+"] text\n["+tmp+"\n]");
	    if (text.substring (i).matches(newregex))
	    {
		mercawaredeb.traceln (3, "mercawareSearchFrame matchRegion MATCHES_OK <"+newregex+">");
		// Upward, a hit at the start index itself is passed over.
		if (upward && i >= startoff)
		{
		    mercawaredeb.traceln (3, "mercawareSearchFrame matchRegion upward AND i==startoff =>["+i+"]");
		    continue;
		}
		tmp=text.substring (i);
		mercawaredeb.traceln (3, "mercawareSearchFrame matchRegion FOUND ["+i+"]");
		mercawaredeb.traceln (4, "mercawareSearchFrame matchRegion FOUND ["+i+"] tmp_text[\n"+tmp+"\n]");
		p=new Point(i, 0);
		//find end
		for (i=0; i<tmp.length (); i++)
		{
		    substr=tmp.substring (0, i);
		    if (substr.matches(newregex))
		    {
			mercawaredeb.traceln (3, "mercawareSearchFrame matchRegion ["+i+"] MIN_matches substr\n["+substr+"\n]");
			break;
		    }
		}
		p.y=p.x+i;
		break;
	    }
	}
	mercawaredeb.traceln (3, "mercawareSearchFrame matchRegion"+
			     " RETURN="+(p != null ? (p.x+","+p.y) : "NULL")+
			     " isVisible="+isVisible());
	return p;
    }
public String getVText(View v)
{
    if (v == null)
        return "";
    String  text="";
    Element el=v.getElement ();
    try
    {
      // Reads the document text in this view's range; a bad range yields an empty string.
      text=el.getDocument().getText (v.getStartOffset(), v.getEndOffset() - v.getStartOffset());
    }
    catch(BadLocationException ble)
    {
      mercawaredeb.traceln (0, "Test getVText ble:"+ble);
      text="";
    }
    return text;
}
public void setvisible(boolean state)
{
   mercawaredeb.traceln (3, "mercawareSearchFrame setvisible __START("+state+")");
   if (state)
   {
       pack();
       Rectangle prec=null;
       Dimension sdim=getPreferredSize();
       // Only the first showing places the dialog, 50 pixels below the parent's top and 10 pixels
       // inside its right edge; e.g. a parent at x 100, width 800, and a dialog 300 wide give x
       // 590.
       if(firsttime)
       {
           firsttime=false;
	   prec=pfrm.getBounds ();
	   prec.y+=50;
	   prec.x=prec.x+prec.width-sdim.width-10;
	   setLocation (prec.x, prec.y);
       }
   }
   if( isVisible() && state )
       toFront();
   else
    
    setVisible(state);
}
public void initStrings ()
{
    // The constructor sets no texts, so every label and button stays empty until this runs.
    setTitle (efrm.getStringForKeyS (0, "Auf dieser Seite suchen"));
    slb.setText (" "+efrm.getStringForKeyS (0, "Suchen nach:"));
    icchb.setText (efrm.getStringForKeyS (0, "Groß-/Kleinschreibung beachten"));
    uwchb.setText (efrm.getStringForKeyS (0, "Aufwärts suchen"));
    ncchb.setText (efrm.getStringForKeyS (0, "Suche am Ende nicht fortsetzen"));
    srbtn.setText (efrm.getStringForKeyS (0, "Suchen"));
    clbtn.setText (efrm.getStringForKeyS ( 11255, "Abbrechen"));
}

}
