/*
 * Holds one mime type and application together with their comma-separated suffix list, one suffix
 * per Vector element, so a suffix can be looked up.
 */
package alrevex;

import java.util.StringTokenizer;
import java.util.Vector;

class mercawareEntry extends Vector
{
private String		ident="$RCSfile: mercawareHelpers.java,v $\n$Date: 2010/07/16 13:41:09 $\n$Revision: 1.4 $";

String			mimetype=null;
String			application=null;
String			suffixes=null;

/**	for each suffix one entry will be added to the vector
*/
public
	mercawareEntry(
	String		suff,
	String		mime,
	String		appl)
{
mercawaredeb.traceln(4,"mercawareEntry <init> suff["+suff+"] mime["+mime+"] appl["+appl+"]");
  mimetype=mime; application=appl; suffixes=suff;
  if(suff!=null) {
    // For example, "gif, jpg" adds "gif" and "jpg"; a null suff leaves the vector empty.
    StringTokenizer tok=new StringTokenizer(suff,",");
    while(tok.hasMoreTokens()) {
      add(tok.nextToken().trim());
    }
  }

}
/**
 * Exact, case-sensitive match against each stored suffix.
 */
final boolean	hasSuffix(String suff)
{
  for(int i=0; i<size(); i++) {
    if(suff.equals((String)get(i))) {
      return true;
    }
  } 
  return false;
}

} // class mercawareEntry
