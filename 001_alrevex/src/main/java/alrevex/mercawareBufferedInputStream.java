/*
 * Buffered stream that starts on bytes already read: the given array becomes the buffer and
 * reading resumes at offset, then continues from in wrapped in mercawareInputStream.
 */
package alrevex;

import java.io.BufferedInputStream;
import java.io.InputStream;

class mercawareBufferedInputStream extends BufferedInputStream{ 
    public mercawareBufferedInputStream(mercawareApplet applet, InputStream in,byte b[],int offset){
	// b is an input filled byte array for the BufferedInputbuffer !
	super(new mercawareInputStream(in,applet));
	buf=b;
	pos=offset;
	// count covers the whole array, so bytes from offset to its end are served first.
	count=b.length;
	mercawaredeb.traceln(3,"mercawareBufferedInputStream <init> offset="+offset+" b.length="+(b!=null ? b.length : -1)+" pos="+pos+" markpos="+markpos+ " marklimit="+marklimit);
    }
}
