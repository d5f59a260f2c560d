/*
 * Lets the user edit a set of bit numbers as a grid of checkboxes in an Ok/Cancel dialog.
 * showDialog calls setBitmap, which turns range text such as "7-5,2" into a '0'/'1' string via
 * decbitmap and setbitrange, left-pads it to nbits and builds one box per bit, highest bit first.
 * On Ok, getBitmap reads the boxes back and encbitmap turns them into range text again.
 */
package alrevex;

import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class mercawareBitmap extends JPanel{
JCheckBox[] days=null;
String title="Bitmap";
String[] names=null;
Hashtable imtab=null;

byte[] resultmap=null; // bitmap -char in 1 and 0 form(i.e. '0' or '1')
/**
 * Highest bit number, one less than resultmap's length; -1 when the text named no bit.
 */
int resultlen=0; // the result length


/**
 * Caches icons by path, so each image is loaded once per panel; the images are the client's own,
 * found like its window icons (mercawareFrame.getURL).
 */
private ImageIcon createImageIcon(String path)
{
    ImageIcon ic=null;
    if (imtab==null)
	imtab=new Hashtable();
    ic=(ImageIcon)imtab.get(path);
    if (ic==null){
	ic=new ImageIcon(getClass().getClassLoader().getResource(path),"");
	imtab.put(path,ic);
    }
    return ic;
}

/**
 * Marks bits bfrom up to bto in resultmap; with bfrom empty only bto is marked. The first call
 * sizes resultmap from bto, so later ranges must lie within it.
 */
void setbitrange(String bfrom,String bto)
{
    int bstop=-1,bstart=-1;
    // bitrange to int
    if (bto.equals(""))	bstop=-1; else bstop=Integer.parseInt(bto);
    if (bfrom.equals(""))	bstart=-1; else  bstart=Integer.parseInt(bfrom);
    if ((!bto.equals("")) && (bfrom.equals("")) )
	bstart=bstop;
    
    if (resultmap==null){
	// first call generate resultmap
	resultlen=bstop;
	resultmap=new byte[resultlen+1];
	for (int i=0;i<resultmap.length;i++)
	    resultmap[i]='0';
    }
    // set range to 1
    if ( (bstop!=-1) && (bstart!=-1) ){
	// Index 0 is the highest bit: with resultlen 7, range 5..7 sets indices 0 to 2, giving
	// "11100000".
	for (int i=resultlen-bstop;i<=resultlen-bstart;i++)
	    resultmap[i]='1';
    }
}
/**
 * Parses bit numbers and descending ranges separated by commas, such as "7-5,3", with a small
 * state machine; returns the '0'/'1' string, or null on a syntax error.
 */
private String decbitmap(String map)
{
    final int S_START=1,S_FROMVAL=2,S_TOVAL=3,S_MINUS=4;
    int mystate=S_START;
    char curchar;
    String bfrom=new String(),bto=new String();
    boolean ismap=true;
    resultmap=null;
    for (int offs=0;offs<map.length();offs++){
	curchar=map.charAt(offs);
	switch (mystate){
	case S_START:
	    if (Character.isDigit(curchar)){
		mystate=S_FROMVAL;
		bfrom=new String();
		bto=new String();
		bfrom+=curchar;
	    } else if (!Character.isWhitespace(curchar)){
		System.err.println("Syntaxerror 1");
		return null;
	    }
	    break;
	case S_FROMVAL:
	    if (Character.isDigit(curchar))
		bfrom+=curchar;
	    else if (Character.isWhitespace(curchar))
		;
	    else if (curchar=='-')
		mystate=S_MINUS;
	    else if (curchar==','){
		mystate=S_START;
		// Numbers are written high first, so the low end goes to setbitrange's first parameter.
		setbitrange(bto,bfrom);
		bfrom=new String();
		bto=new String();
	    }else{
		System.err.println("Syntaxerror 2");
		return null;
	    }
	    break;
	case S_TOVAL:
	    if (Character.isDigit(curchar))
		bto+=curchar;
	    else if (Character.isWhitespace(curchar))
		;
	    else if (curchar==','){
		mystate=S_START;
		setbitrange(bto,bfrom);
		bfrom=new String();
		bto=new String();
	    } else {
		System.err.println("Syntaxerror 3");
		return null;
	    }
	    break;
	case S_MINUS:
	    if (Character.isDigit(curchar)){
		mystate=S_TOVAL;
		bto=new String();
		bto+=curchar;
	    } else if (!Character.isWhitespace(curchar)) {
		System.err.println("Syntaxerror 4");
		return null;
	    }
	    break;
	}
    }
    // Flushes the last entry; empty text leaves both values -1, giving an empty map.
    setbitrange(bto,bfrom);
    return new String(resultmap);
}
private String leftpad(String in,int len)
{
    byte[] map=new byte[len-in.length()];
    for (int i=0;i<map.length;i++)
	map[i]='0';
    String x=new String(map);
    return x+in;
}
/**
 * Walks from the highest bit down, po being the current bit number; lastpo is the first bit of the
 * open run, so lastpo-po is its length when a '0' ends it. One bit is written alone, two as "a,b",
 * more as "a-b": "11100000" gives "7-5".
 */
private String encbitmap(String map,int len)
{
    int po=0;
    boolean instr=false,havestr=false;
    int lastpo=0;
    byte[] barr=null;
    String outstr=new String("");

    if (map.length()<len){
	map=leftpad(map,len);
    }
    barr=map.getBytes();
    po=map.length()-1;
    lastpo=-1;
    for (int i=0;i<barr.length;i++){
	if (instr){
	    if (barr[i]=='0'){
		instr=false;
		if (havestr)
		    outstr+=",";
		outstr+=lastpo;
		if ((lastpo-po)==2)
		    outstr+=","+(po+1);
		else if ((lastpo-po)>2)
		    outstr+="-"+(po+1);
		havestr=true;
		lastpo=-1;
	    }
	} else {
	    if (barr[i]=='1'){
		instr=true;
		lastpo=po;
	    }
	}
	po--;
    }
    // A run reaching bit 0 is still open here; po is -1, so "0011" gives "1,0".
    if (lastpo>=0){
	if (havestr)
	    outstr+=",";
	outstr+=lastpo;
	if ((lastpo-po)==2)
	    outstr+=","+(po+1);
	else if ((lastpo-po)>2)
	    outstr+="-"+(po+1);
    }
    return outstr;
}
private void setBitmap(String btitle,String map,int nbits,int xdim,String [] bnames){
    setLayout(new GridLayout((nbits/xdim)+1,xdim,1,1));
    byte [] bitmap=null;
    int bitmaplen=0;
    int namelen=0;
    map=decbitmap(map);
    if (map==null)
	map="";
    map=leftpad(map,nbits);
    bitmap=map.getBytes();
    title=btitle;
    names=bnames;
    bitmaplen=bitmap.length;
    if (names!=null)
	namelen=names.length;
    // Removes earlier boxes so the panel can be filled again.
    if (days!=null){
	for (int i=0;i<days.length;i++)
	    remove(days[i]);
	days=null;
    }
    days=new JCheckBox[nbits];
    for (int i=0;i<nbits;i++){
	if (i<namelen)
	    days[i]=new JCheckBox(names[i],createImageIcon("rb.gif"));
	else
	    days[i]=new JCheckBox("b "+(nbits-i-1),createImageIcon ("rb.gif"));
	days[i].setRolloverIcon(createImageIcon("rbr.gif"));
	days[i].setRolloverSelectedIcon(createImageIcon("rbrs.gif"));
	days[i].setSelectedIcon(createImageIcon("rbs.gif"));
	days[i].setMargin(new Insets(0,0,0,0));
	days[i].setFocusPainted(false);
	days[i].setVisible(true);
	if ((i<bitmaplen) && ((bitmap[i]-'0')==1))
	    days[i].setSelected(true);
        add(days[i]);
    }
    setSize(getPreferredSize());
}
private String getBitmap(){
    int bmsize=days.length;
    byte[] bm=null;
    int x=0;
    String s=null;
    bm=new byte[bmsize];
    for (int i=0;i<bmsize;i++){
	x='0';
	if (days[i].isSelected())
	    x++;
	bm[i]=(byte)x;
    }
    s=new String(bm);
    s=encbitmap(s,bmsize);
    return s;
}
public String showDialog(JComponent comp,String btitle,String map,int nbits,int xdim,String[] bnames )
{
    Object[] message=new Object[1];
    String[] options={"Ok","Cancel"};
    setBitmap(btitle,map,nbits,xdim,bnames);
    message[0]=this;
    int result=JOptionPane.showOptionDialog(comp,message,title,JOptionPane.DEFAULT_OPTION,JOptionPane.PLAIN_MESSAGE,null,options,options[0]);
    // Cancel or closing the dialog returns null.
    return result==0 ? getBitmap() : null;
}

}
