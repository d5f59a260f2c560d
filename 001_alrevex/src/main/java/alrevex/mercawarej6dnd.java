/*
 * Lets files and text be dropped onto the frame, then uploads the result through
 * mercawareTypes.loadup. drop asks bestmatch for the most preferred offered flavor, reads the
 * data, and either turns it into a readable local path or copies its text into a temporary file.
 * notice then completes the drop and shows the outcome. bestmatch and mimecompare share the static
 * preference tables. Each drop first resets the accepted flag, which notice reads to choose
 * between rejecting and completing as failed. The constructor has to run first, because it opens
 * the log, sets the separator used for base names and stores the frame that every upload needs.
 */
package alrevex;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public class mercawarej6dnd implements DropTargetListener 
{
/**
 * Preference tables: each entry pairs its own position with a string, and a lower position sorts
 * first in mimecompare. For example "message" ranks ahead of "application", which ranks ahead of
 * "text". A flavor passes bestmatch only if its primary type, subtype, class and charset each
 * appear in these tables.
 */
static sortedstring[] primary = {
	new sortedstring(0,"message"),
	new sortedstring(1,"application"),
	new sortedstring(2,"text"),
	};
static sortedstring[] sub = {
	new sortedstring(0,"rfc822"),
	new sortedstring(1,"uri-list"),
	new sortedstring(2,"x-java-file-list"),
	new sortedstring(3,"x-moz-message"),
	new sortedstring(4,"plain"),
	};
static sortedstring[] classes = {
	new sortedstring(0,"java.lang.String"),
	new sortedstring(1,"java.nio.ByteBuffer"),
	new sortedstring(2,"java.io.InputStream"),
	new sortedstring(3,"java.io.Reader"),
	new sortedstring(4,"java.util.List"),
	};
/**
 * The empty entry stands for a flavor with no charset parameter, since bestmatch maps a missing
 * charset to "".
 */
static sortedstring[] charsets = {
	new sortedstring(0,""),
	new sortedstring(1,"UTF-8"),
	new sortedstring(2,"ISO-8859-1"),
	new sortedstring(3,"ISO-8859-15"),
	new sortedstring(4,"US-ASCII")
	};
/**
 * Static, so it is shared by all instances; the latest constructor call decides where the log
 * goes. While it is null, errprintf and errprintln log nothing.
 */
static PrintStream errlog = null;
static String filesep = "x";
public void dragEnter(DropTargetDragEvent dtde) {}
public void dragExit(DropTargetEvent dtde) {}
public void dragOver(DropTargetDragEvent dtde) {}
public void dropActionChanged(DropTargetDragEvent dtde) {}

/**
 * Creates or truncates the file at the given path. Any failure prints a stack trace and ends the
 * whole process with exit status 11, so a caller never receives an unusable stream.
 */
static PrintStream logfile(String log)
{
	PrintStream ps = null;
	try
	{
		File logfile = new File(log);
		FileOutputStream fo = new FileOutputStream(logfile);
		ps = new PrintStream(fo);
		if (ps == null)
		{
			System.err.println("no stream");
			System.exit(10);
		}
	}
	catch(Exception ex)
	{
		ex.printStackTrace();
		System.exit(11);
	}
	return ps;
}

/**
 * These four lookups scan their table for an exact string match and return its index. If there is
 * no match, including a null argument, they log a line and return -1, which mimecompare then sorts
 * ahead of every listed value.
 */
static int getprimary(String s)
{
	int i;
	for (i=0; i < primary.length; i++)
		if (primary[i].val.equals(s)) return primary[i].inx;
	errprintf("primary <%s> not found\n",s);
	return -1;
}

static int getsub(String s)
{
	int i;
	for (i=0; i < sub.length; i++)
		if (sub[i].val.equals(s)) return sub[i].inx;
	errprintf("sub <%s> not found\n",s);
	return -1;
}

static int getclass(String s)
{
	int i;
	for (i=0; i < classes.length; i++)
		if (classes[i].val.equals(s)) return classes[i].inx;
	errprintf("class <%s> not found\n",s);
	return -1;
}

static int getcharset(String s)
{
	int i;
	for (i=0; i < charsets.length; i++)
		if (charsets[i].val.equals(s)) return charsets[i].inx;
	errprintf("charset <%s> not found\n",s);
	return -1;
}

/**
 * Returns the preferred offered flavor, or null if none qualifies. For example, offered text/plain
 * with class java.lang.String and charset UTF-8, plus application/x-java-file-list with class
 * java.util.List, both pass the filter. The file list wins because "application" has index 1 and
 * "text" has index 2.
 */
DataFlavor bestmatch(DataFlavor[] fl)
{
	DataFlavor[] supported = new DataFlavor[fl.length];
	int suppend = 0;
	int i;
	int pr=0, su=0, cl=0, ch=0;
	String cprim = null;
	String csub = null;
	String cclass = null;
	String ccharset = null;

	errprintln("IN");
	for (i=0; i < fl.length; i++)
		errprintln(fl[i]);
	errprintln("END\n");

	for (i=0; i < fl.length; i++)
	{
		cprim = fl[i].getPrimaryType();
		csub = fl[i].getSubType();
		cclass = fl[i].getParameter("class");
		ccharset = fl[i].getParameter("charset");
		if (ccharset == null) ccharset = "";

		errprintf("cprim <%s>, csub <%s>, cclass <%s>, ccharset <%s>\n",cprim,csub,cclass,ccharset);


		// Each empty-bodied loop leaves its index at the table length when nothing matches, and
		// that test skips the flavor.
		for (pr=0; pr < primary.length && !primary[pr].val.equals(cprim); pr++)
			;
		if (pr >= primary.length)
		{
			errprintln("skip primary: "+ cprim);
			continue;
		}

		for (su=0; su < sub.length && !sub[su].val.equals(csub); su++)
			;
		if (su >= sub.length)
		{
			errprintln("skip sub: "+ csub);
			continue;
		}

		for (cl=0; cl < classes.length && !classes[cl].val.equals(cclass); cl++)
			;
		if (cl >= classes.length)
		{
			errprintln("skip class: "+ cclass);
			continue;
		}

		for (ch=0; ch < charsets.length && !charsets[ch].val.equals(ccharset); ch++)
			;
		if (ch >= charsets.length)
		{
			errprintln("skip charset: "+ ccharset);
			continue;
		}

		supported[suppend++] = fl[i];
	}

	// The scratch array was sized for every offered flavor; copying into an exact-size array keeps
	// null slots out of Arrays.sort and the comparator.
	DataFlavor[] old = supported;
	supported = new DataFlavor[suppend];
	for (i=0; i < suppend; i++) supported[i] = old[i];
	old = null;

	errprintln("START");
	for (i=0; i < suppend; i++)
		errprintln(supported[i]);
	errprintln("END\n");


	Arrays.sort(supported,new mimecompare());

	errprintln("AFTER SORT");
	for (i=0; i < suppend; i++)
		errprintln(supported[i]);
	errprintln("END\n");

	return suppend > 0 ? supported[0]:null;
}

// wraps a ByteBuffer so that it can be read through an InputStreamReader
public static InputStream newInputStream(final ByteBuffer buf) {
    return new InputStream() {
      public synchronized int read() throws IOException {
        if (!buf.hasRemaining()) {
          return -1;
        }
        return buf.get() & 0xFF;
      }

      // Returns -1 only when bytes were requested and none remain, so a zero-length request
      // returns 0. Each read advances the buffer's position.
      public synchronized int read(byte[] bytes, int off, int len) throws IOException {
        if (len > 0 && !buf.hasRemaining()) {
          return -1;
        }
        len = Math.min(len, buf.remaining());
        buf.get(bytes, off, len);
        return len;
      }
    };
  }

/**
 * Returns the text after the last occurrence of fs, or all of fn if fs is absent. For example,
 * "/tmp/a.eml" with "/" gives "a.eml".
 */
String basenameof(String fn, String fs)
{
	int lastsep = fn.lastIndexOf(fs);
	String bn = fn;
	if (lastsep >= 0)
		bn = fn.substring(lastsep+1);
	return bn;
}

public void drop(DropTargetDropEvent dtde) 
{
	Transferable tr;
	List list;
	Object[] obj;
	java.io.Reader rs = null;
	InputStream is = null;
	Object data;
	char[] buf;
	int len;
	OutputStreamWriter fs;
	File of = null;
	String tmp;
	byte[] bytes;
	FileInputStream fin;
	String subtype;
	String filename = null;
	String basename = null;
	boolean isfilename = false;
	DataFlavor best;
	int act = 0;

try{

	// Reset for every drop, because notice must know whether this drop was already accepted.
	accepted = false;
	tr = dtde.getTransferable();
	best = null;
	errprintf("srcactions: 0x%x\n",dtde.getSourceActions());
	act = dtde.getDropAction();
	errprintf("dropaction: 0x%x\n",act);

	DataFlavor[] flavors = tr.getTransferDataFlavors();
	best = bestmatch(flavors);
	if (best == null)
	{
		notice(false,dtde);
		return;
	}
	// The drop is always accepted as a copy, whatever action the user chose.
	dtde.acceptDrop(DnDConstants.ACTION_COPY);
	accepted = true;
	errprintln("best: "+ best);

	// Later notice calls go to this rebuilt event. It keeps the original context, location and
	// source actions, but its drop action is ACTION_COPY.
	DropTargetDropEvent ndtde = new DropTargetDropEvent(dtde.getDropTargetContext(),dtde.getLocation(),DnDConstants.ACTION_COPY,dtde.getSourceActions(),dtde.isLocalTransfer());
	dtde = ndtde;
	data = tr.getTransferData(best);

	buf = null;
	len = 0;
	bytes = null;
	fin = null;
	rs = null;
	is = null;

	subtype = best.getSubType();
	errprintf("subtype: <%s>\n",subtype);

	// URI lists and Java file lists are resolved to a path on disk and uploaded directly; all
	// other data is first copied to a temporary file.
	if (subtype.equals("uri-list") || subtype.equals("x-java-file-list"))
	{
		isfilename = true;
	}
	// Every branch sets rs (or, for a file list, filename) so the later steps read one way. A
	// stream is decoded with the flavor's charset, or with the platform default when there is
	// none.
	if ( data instanceof InputStream)
	{
		is = (InputStream) data;
		String cs = best.getParameter("charset");
		rs = (cs == null) ? new InputStreamReader(is) : new InputStreamReader(is, cs);
	}
	else if ( data instanceof java.io.Reader)
		rs = (java.io.Reader) data;
	else if ( data instanceof ByteBuffer)
	{
		errprintln("Bytebuffer");
		// The transfer data is fetched again, and the buffer is decoded with the platform default
		// charset.
		ByteBuffer bb = (ByteBuffer) tr.getTransferData(best);
		rs = new InputStreamReader(newInputStream(bb));
	}
	else if ( data instanceof List)
	{
		errprintln("list");
		list = (List) tr.getTransferData(best);
		obj = list.toArray();
		for (int i=0; i < obj.length; i++)
		{
			errprintln("["+ i +"] " + obj[i]);
			errprintln(obj[i].getClass().getName());
		}
		// Only the first element is used, and only if it is a File; otherwise rs and filename both
		// stay null and the drop is rejected below.
		if (obj.length > 0 && obj[0] instanceof File)
		{
			filename = ((File) obj[0]).getPath();
			errprintln("filename: "+ filename);
			rs = null;
		}
	}
	else if ( data instanceof String)
	{
		errprintln("String: "+ data);
		rs = new StringReader( (String) data);
	}
	else
	{
		errprintln("Sorry, don't know what to do with: "+ data);
		notice(false,dtde);
		return;
	}


	errprintf("best; primary <%s>, subtype <%s>\n",best.getPrimaryType(),best.getSubType());


	if (best.getPrimaryType().equals("message") && best.getSubType().equals("rfc822"))
	{
		isfilename = false;
		errprintln("isfilename: false");
	}

	bytes = new byte[8192];
	buf = new char[8192];
	len = 0;

	if (rs == null && filename == null)
	{
		notice(false,dtde);
		return;
	}
	if (isfilename)
	{
		int offs = 0;

		if (filename == null)
		{
			// A single read of at most 8192 characters supplies the whole path text, including any
			// further lines. If the read returns -1, building the String throws and the outer
			// catch fails the drop.
			len = rs.read(buf);
			errprintln("len: "+ len);
			filename = new String(buf,0,len);
			errprintf("file1 <%s>\n",filename);

			if (best.getSubType().equals("uri-list"))
			{
				// Plus signs are escaped first so the decoder keeps them instead of turning them
				// into spaces.
				filename = java.net.URLDecoder.decode(filename.replace("+", "%2B"));
				errprintf("after decode <%s>\n",filename);
			}
			if (filename.startsWith("file:"))
			{
				buf = filename.toCharArray();
				filename = new String(buf,5,buf.length-5);
			}
			else if (filename.startsWith("smb:"))
			{
				buf = filename.toCharArray();
				filename = new String(buf,4,buf.length-4);
			}
		}
		filename = filename.trim();
		errprintf("file <%s>\n",filename);
		File f = new File(filename);
		if (!f.canRead())
		{
			errprintf("Cannot read <%s>\n",filename);
			notice(false,dtde);
			return;
		}
		// Canonical form collapses redundant separators and relative parts, so "///home/u/a.eml"
		// becomes "/home/u/a.eml" on Unix.
		filename = f.getCanonicalPath();
		errprintf("canonical <%s>\n",filename);

		if (!sendonefile(filename))
		{
			errprintf("loadup failed <%s>\n",filename);
			notice(false,dtde);
			return;
		}
	}
	else
	{
		// The content goes to a fresh essdnd*.ess file in the system temp directory, written in
		// the platform default encoding. It is deleted whether the upload succeeds or fails.
		tmp = System.getProperty("java.io.tmpdir");
		errprintln("tmpdir: "+ tmp);
		of = File.createTempFile("essdnd", ".ess", new File(tmp));
		errprintln("tempfile: " + of);
		fs = new OutputStreamWriter(new FileOutputStream(of));

		errprintln("BEGIN");
		try
		{
		// Copying stops at end of stream or on a zero-length read. An IOException ends the copy
		// and rejects the drop.
		while ((len = rs.read(buf)) > 0)
			{
				errprintln(new String(buf,0,len));
				fs.write(buf, 0, len);
				fs.flush();
			}
		}
		catch (IOException ioe)
		{
			// The writer is closed before deleting, and the rethrow sends control to the outer
			// catch, which fails the drop.
			fs.close();
			of.delete();
			throw ioe;
		}


		fs.close();
		errprintln("END");

		if (!sendonefile(of.getAbsolutePath()))
		{
			errprintf("loadup failed <%s>\n",filename);
			notice(false,dtde);
			of.delete();
			return;
		}
		of.delete();
	}
	notice(true,dtde);
}
catch (Exception e)
{
	// Any exception, including unsupported charsets, failed reads and a ClassCastException from
	// the frame cast, ends as a failed drop.
	errprintln("ex "+ e);
	notice(false,dtde);
}
finally
{
	// Closing is best effort; close errors are ignored so they cannot replace the outcome already
	// reported.
	try
	{
		if (rs != null) rs.close();
		if (is != null) is.close();
	}
	catch (IOException ioe)
	{
	}
}
} //drop

static void errprintf(String frm, Object... args)
{
	if (errlog != null)
		errlog.printf(frm,args);
}

static void errprintln(Object frm)
{
	if (errlog != null)
		errlog.println(frm);
}

/**
 * Returns "" if reading the property throws.
 */
static String getfilesep()
{
	String sep;

	try
	{
		sep = System.getProperty("file.separator");
	}
	catch(Exception e)
	{
		sep = "";
	}

	return sep;
}

void notice(boolean ok, DropTargetDropEvent e)
{
	// Both outcomes write a status text into the frame's error field with code 2.
	if (ok)
	{
		e.dropComplete(true);
		mercawareTypes.initErrorField(((mercawareFrame) frame),"upload done",2);
	}
	else
	{
		// an accepted drop can no more be rejected, only completed as failed
		if (accepted)
			e.dropComplete(false);
		else
			e.rejectDrop();
		mercawareTypes.initErrorField(((mercawareFrame) frame),"upload failed",2);
	}
}

/**
 * Kept as Object but cast to mercawareFrame by notice and sendonefile, so it must be one.
 */
Object frame = null;
boolean accepted = false;	// the drop being handled was accepted

/**
 * Uploads the full path together with its base name, taken with the platform separator, and
 * returns loadup's verdict.
 */
boolean sendonefile(String filename)
{
	errprintf("sendonefile: <%s>\n",filename);
	String basename = basenameof(filename,filesep);
	return mercawareTypes.loadup(((mercawareFrame) frame).apl,(mercawareFrame) frame,filename,basename,2,false,null);
}

public mercawarej6dnd(Object f)
{
	String tmp = System.getProperty("java.io.tmpdir");
	// The log is recreated, and so emptied, each time an instance is built.
	errlog = logfile(tmp +"/dndlog.txt");
	filesep = getfilesep();
	frame = f;
}


}
