/*
 * Caches detached field parameter objects for reuse, grouped in ArrayLists under a key that
 * hashkey builds from the field's ttype, ftype, flags and editor or cell role. fieldToHash
 * computes the key, detaches the field and appends it, while fieldFromHash builds a key for a
 * requested field and removes one matching entry. curc counts cached entries and maxc keeps its
 * peak. The print methods walk the table for tracing.
 */
package alrevex;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

class mercawareFieldHash extends Hashtable
{
private static String				ident="$RCSfile: mercawareTypes.java,v $\n$Date: 2010/07/15 14:41:42 $\n$Revision: 1.16 $";
/** biggest size from this mercawareFieldHash until now*/
public int					maxc = 0;

/** current size from this mercawareFieldHash*/
int				curc=0;

public				mercawareFieldHash( )
{
}

/**
 * ftype 56 returns untouched; a field with no obj or no key is only marked todestruct, and a
 * cached one is marked to be kept.
 */
public void fieldToHash(mercawareFPar f 
)
{
  if(f.ftype==56) return;
  if(f.obj==null) {
    f.todestruct=true;
    return;
  }

  // clear the text of data fields before they are cached
  if(f.ttype==10001 && f.obj.tf!=null){
    f.contents=""; // clear local content
    if(f.obj.tf instanceof JTextField){
      (((JTextField)f.obj.tf)).setText(f.contents);
    }
    else if(f.obj.tf instanceof JTextComponent){
      (((JTextComponent)f.obj.tf)).setText(f.contents);
    }
  }
  
  // The key is built while place is still set; ttypes 10006 and 10014 get no key without a place,
  // so detaching first would make them uncacheable.
  Object key=hashkey(f);
  mercawaredeb.traceln(8,"mercawareFieldHash fieldToHash key="+key);
  if(key!=null) {
    ArrayList v;
    // An existing list is taken out and put back with the new entry appended; otherwise a new list
    // is started.
    if(containsKey(key)) {
      v=(ArrayList)get(key);
      remove(key);
    }
    else v=new ArrayList(20);
    f.place=null; // detach
    v.add(f);
    put(key,v);
    f.todestruct=false;
    curc++;
    if(curc>maxc) maxc=curc;
  }
  else {
    f.todestruct=true;
  }
}
/**
 * Returns null when the key is null or not present.
 */
public mercawareFPar		fieldFromHash(
				mercawareFPar	f,
				boolean		isce,
	/** if true, search for a cell- or editor-field*/
				boolean		ised /** search for editor-field*/)
{
  Object		key=hashkey(f,isce,ised);
  mercawareFPar		comp=null;
  ArrayList		v=null;
  int			i, size;

  mercawaredeb.traceln(8,"mercawareFieldHash fieldFromHash key="+key);
  if(key!=null && containsKey(key)) {
    mercawaredeb.traceln(8,"mercawareFieldHash fieldFromHash [containsKey]");
    v=(ArrayList)get(key);
    size=v.size();
    mercawaredeb.traceln(8,"mercawareFieldHash fieldFromHash size="+size);
    if(v!=null && size>0) {
      mercawaredeb.traceln(8,"mercawareFieldHash fieldFromHash _1");
      for(i=0; i<size; i++) {
        comp=(mercawareFPar)v.get(i);
        // Entries whose obj is gone are purged on the way; stepping i and size back keeps the loop
        // on the element that moved into the freed slot.
        if(comp.obj==null) { // detached element from hash
          v.remove(i);
          size--;
          i--;
          curc--;
          mercawaredeb.traceln(4,"mercawareFieldHash fieldFromHash OBJ_NULL");
        }
        else if(comp.obj.getParent()!=null) {
          mercawaredeb.traceln(8,"mercawareFieldHash fieldFromHash OBJ_OK index="+i);
          break;
        }
      }
      mercawaredeb.traceln(8,"mercawareFieldHash fieldFromHash _2");
      // When no entry has a parent, falls back to the first remaining one, or null if the purge
      // emptied the list.
      if(i>=size) {
        comp=(size>0) ? (mercawareFPar)v.get(0) : null;
        i=0;
      }
      // i contains index of component
      mercawaredeb.traceln(8,"mercawareFieldHash fieldFromHash _3");
      if(comp!=null) {
        v.remove(i);
        curc--;
      }
      // The key is removed and put back only when entries remain, so empty lists are not kept.
      remove(key);
    }
    mercawaredeb.traceln(8,"mercawareFieldHash fieldFromHash _4");
    if(v.size()>0) {
      mercawaredeb.traceln(8,"mercawareFieldHash fieldFromHash _5");
      put(key,v);
    }
    mercawaredeb.traceln(8,"mercawareFieldHash fieldFromHash _6");
  }
  mercawaredeb.traceln(8,"mercawareFieldHash fieldFromHash (comp!=null)=>"+(comp!=null));
  return (comp);
}
// -------------------------------
/** builds the cache key of a field; null means the field is not cached
*/

private final Object		hashkey(
				mercawareFPar	f)
{
  return (hashkey(f,false,false));
}
/**
 * Starts from a base value chosen by ttype and ORs in bits for ftype, title, position and flags;
 * any ttype without a case, or a case that leaves tmp at -1, yields null. Example: ttype 10010,
 * fieldypos 3, with title gives 3|0x1000|0x4000 = 0x5003, and a cell obj makes it 0x50CB.
 */
private final Object		hashkey(
				mercawareFPar	f,
	/** for searching a cell*/
				boolean		iscl,
	/** for searching an editor*/
				boolean		ised)
{
  mercawaredeb.traceln(4,"mercawareFieldHash hashkey __START");
  Object	key=null;
  int tmp=-1; // flag

  if((f.textcolumns!=0)) /* no values which be shure need horisontal-scroll must put into hashtable*/
  {
    mercawaredeb.traceln(4,"mercawareFieldHash hashkey NO_KEY textcolumns!=0");
    return (null);
  }
  else
  {
    switch(f.ttype)
    {
    case 10002:
      if((f.ftype==15)||(f.ftype==16)) {
        tmp=2;
        if(f.refnum==0) tmp|=0x1000;
        else            tmp|=0x2000;
      }
      break;
    case 10005:
      if(f.fieldypos<0)
      {
        tmp=7;
        tmp|=0x1000;
      }
      else if((f.imnam!=null) && (f.imnam.length()>0))
      {
        // An image name becomes a String key, so no editor or cell bits are added to it.
        key=f.imnam; // image has priority
      }
      else
      {
        tmp=7;
        tmp|=0x2000;
      }
      break;
    case 10006:
    case 10014:
      if(f.place!=null) {
        tmp=12;
	if(f.have_title) tmp|=0x1000;
	if((f.place.masknum&0x40000000)!=0) tmp|=0x2000;
	else                                tmp|=0x4000;
      }
      break;
    case 10009:
      if( (f.ftype==22)
       || (f.getDataSize()>0) )
      {
      }
      else
      {
        tmp=8;
      }
      break;
    case 10010:
      tmp=3;
      if(f.fieldypos>=0) tmp|=0x1000;
      else               tmp|=0x2000;
      if(f.have_title)   tmp|=0x4000;
      else               tmp|=0x8000;
      break;
    case 10018:
      tmp=11;
      break;
    case 10001:
      if((f.faccess<4)
      || (f.ftype==5)
      || (f.ftype==59)
      || (f.ftype==47)
      || ((f.obj!=null) && ((f.obj.tf instanceof JPasswordField)))) /* password may not be cached*/ {
        // Fields with faccess below 4 or ftype 5, 59 or 47 also fall out here with no key.
        break;
      }
      tmp=1|0x1000;
      if(f.have_title) tmp|=0x2000;
      if((f.flags&0x10)!=0) {
        // Validity only enters the key when bit 0x10 of flags is set.
        if(f.isdatavalid()) tmp|=0x4000;
        else                tmp|=0x8000;
      }
      if(f.ftype==4)       tmp|=0x10000;
      else if(f.ftype==45) tmp|=0x20000;
      else if(f.ftype==53) tmp|=0x40000;
      else if((f.ftype==51)
           || (f.ftype==52)) tmp|=0x80000;
      else if((f.ftype==25)
         || (f.ftype==56)
         || (f.ftype==24)
         || (f.ftype==9)) tmp|=0x100000;
      break;
    }
    if(tmp!=-1) {
      // An attached obj decides the editor or cell bits; without one, ised takes precedence over
      // iscl.
      if(f.obj!=null) {
        if(f.obj.iseditor) {
          tmp|=0x64;
          mercawaredeb.traceln(8,"mercawareFieldHash hashkey _iseditor");
        }
        else if(f.obj.iscell) {
          tmp|=0xC8;
          mercawaredeb.traceln(8,"mercawareFieldHash hashkey _iscell");
        }        
      }
      else {
        if(ised) {
          tmp|=0x190;
          mercawaredeb.traceln(8,"mercawareFieldHash hashkey ised==TRUE");
        }
        else if(iscl) {
          tmp|=0x320;
          mercawaredeb.traceln(8,"mercawareFieldHash hashkey iscl==TRUE");
        }
      }
      key=new Integer(tmp);
    }
  }

mercawaredeb.traceln(8,"mercawareFieldHash hashkey FIELD key="+key+" ftype="+mercawareTypes.getParFType(f.ftype)+" title["+f.title+"]");
mercawaredeb.traceln(8,"mercawareFieldHash hashkey return="+key);

  return (key);
}
public Object[]			printKeysCount(
				boolean		print)
{
 // The same flag controls both the summary and the per-key lines.
 return printKeysCount(print,print);
}	
/**
 * Returns the total entry count as an Integer in slot 0, counted whether or not print is set, and
 * the text in slot 1, which is empty unless print is set.
 */
public Object[]			printKeysCount(
				boolean		print,
	/** print elements and return string*/
				boolean		printall)
{
  Object key=null;
  Enumeration elems=elements();
  Enumeration keys=keys();
  ArrayList el=null;
  Object[] ret=new Object[2];
  int total=0,size=0;

  String str="";
  if(print) str="\n-----------------------------------------\n mercawareFieldHash: keys_count="+size();
    while(keys.hasMoreElements()) {
      try {
        el=(ArrayList)elems.nextElement();
      }
      catch (Exception ex) {
	mercawaredeb.traceln(3,"keysCount_Exception ArrayList.nextElement() failed: "+ex);
	continue;
      }
      size=el.size();
      key=keys.nextElement();
      if(printall) {
        String ttype="";
	if(size!=0) ttype=mercawareTypes.getParTType(((mercawareFPar)el.get(0)).ttype);
        String keyname="";
        if(key instanceof Integer) {
          // Integer keys print in hexadecimal, so 0x5003 appears as 5003.
          keyname=Integer.toString(((Integer)key).intValue(),16);
	  if(keyname==null) keyname="";
        }
        else {
          keyname=key.toString();
        }
        str+="\n"+"\t"+"size="+size+"\t"+" ["+ttype+"]"+"\t"+" key="+keyname+";";
      }
      total+=size;
    }
    if(print) str+="\n"+"\t"+" ------------------------------"+"\n"+"\t"+" elements_count="+total;
    if(print) str+="\n-----------------------------------------";
  ret[0]=new Integer(total);
  ret[1]=str;
  return ret;
}
/** get the list stored for key*/
public void				printKeyVector(
				int		key)
{
  ArrayList vec=(ArrayList)get(new Integer(key));


}

/** print elements informations compact*/
public void			printElementsInfo()
{
  // Writes to standard error each key with its list size, followed by every entry and its
  // printObjs output indented by a tab.
  System.err.println("printElementsInfo __START_____________________");
  Object key=null;
  mercawareFPar par=null;
  Enumeration elems=elements();
  Enumeration keys=keys();
  ArrayList el=null;
  int size=0,i=0;
  while(keys.hasMoreElements()) {
    try {
      el=(ArrayList)elems.nextElement();
    }
    catch (Exception ex) {
      mercawaredeb.traceln(3,"keysCount_Exception ArrayList.nextElement() failed: "+ex);
      continue;
    }
    size=el.size();
    key=keys.nextElement();
    System.err.println(" KEY(size="+size+"): "+key);
    for(i=0; i<size; i++)
    {
      par=(mercawareFPar)el.get(i);
      System.err.println("    "+par);
      par.printObjs("\t");
    }
  }
  System.err.println("printElementsInfo __END______________________");
}
} // class mercawareFieldHash
