/*
 * Orders DataFlavors for bestmatch: first by primary type's index in the mercawarej6dnd tables,
 * then subtype, then class, then charset. The first field that differs decides, so the preferred
 * flavor sorts first. A value missing from its table gets -1 and sorts before listed ones. Indices
 * are small, so subtracting them cannot overflow.
 */
package alrevex;

import java.awt.datatransfer.DataFlavor;
import java.util.Comparator;

class mimecompare implements Comparator
{
public int compare(Object f1,Object f2)
{
	int index1 = 0, index2 = 0;
	// A null flavor sorts before any non-null one.
	if ( (f1 == null) && (f2 == null) )	return( 0 );
	if (f1 == null) return -1;
	if (f2 == null) return 1;


	index1 = mercawarej6dnd.getprimary(((DataFlavor) f1).getPrimaryType());
	index2 = mercawarej6dnd.getprimary(((DataFlavor) f2).getPrimaryType());
	if (index1 != index2) return (index1 - index2);

	index1 = mercawarej6dnd.getsub(((DataFlavor) f1).getSubType());
	index2 = mercawarej6dnd.getsub(((DataFlavor) f2).getSubType());
	if (index1 != index2) return (index1 - index2);

	index1 = mercawarej6dnd.getclass(((DataFlavor) f1).getParameter("class"));
	index2 = mercawarej6dnd.getclass(((DataFlavor) f2).getParameter("class"));
	if (index1 != index2) return (index1 - index2);

	// A flavor with no charset parameter passes null here and gets -1, so it sorts ahead of one
	// with an explicit charset.
	index1 = mercawarej6dnd.getcharset(((DataFlavor) f1).getParameter("charset"));
	index2 = mercawarej6dnd.getcharset(((DataFlavor) f2).getParameter("charset"));
	return (index1 - index2);
}}; //mimecompare
