/*
 * Presents data that arrives in messages as a plain byte stream. read first serves bytes left over
 * from the previous message. It then pulls further messages through apl.ecom.rcvmsg with apl.crypt
 * and copies their data until the request is filled or a null or empty message arrives. When the
 * last message holds more than fits, the message array and the next unread position are kept in
 * lbuf and lpos for the following call.
 */
package alrevex;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class mercawareInputStream extends FilterInputStream {
    mercawareApplet apl = null;
    /**
     * Leftover message data and the index of its first unread byte; lbuf is null when nothing is
     * pending.
     */
    byte lbuf[] = null;
    int lpos = 0;
    protected mercawareInputStream (InputStream in, mercawareApplet a) {
        super (in);
        apl = a;
    }
    public int read (byte b[],int off, int len) throws IOException {
        mercawaredeb.traceln(3,"mercawareInputStream read __START (b.length="+(b != null ? b.length : -1)
                             +", off="+off+", len="+len+")");
        int datalen = 0;
        int avail = 0;
        int read = -1;
        int tmpread = 0;
        sd_mes_t resp = null;
        InputStream ins = null;
        // A missing reader stream is reported as end of stream.
        if (apl.rdr.in == null)
            return -1;
        // Messages are read from a DataInputStream: the reader's own stream when it already is
        // one, otherwise a new wrapper around this filter's underlying stream, built on each call.
        if (!(apl.rdr.in instanceof DataInputStream))
            ins = new DataInputStream (in);
        else
            ins = apl.rdr.in;
        if (lbuf != null) {
            mercawaredeb.traceln(3,"mercawareInputStream read lbuf.length="+lbuf.length+" lpos="+lpos);
            avail = lbuf.length-lpos;
            mercawaredeb.traceln(3,"mercawareInputStream read avail="+avail);
            if (avail > 0) {
                // With 10 buffered bytes, lpos 4 and len 3, this copies 3 bytes and moves lpos to
                // 7.
                read = (avail > len ? len : avail);
                System.arraycopy(lbuf, lpos, b, off, read);
                mercawaredeb.traceln(3,"mercawareInputStream read from lbuf read="+read);
                if (read == len) {
                    if (read == avail) {
                        lpos = 0;
                        lbuf = null;
                    }
                    else
                        lpos += read;
                    mercawaredeb.traceln(3,"mercawareInputStream read READY read="+read
                                         +" lpos="+lpos+" lbuf="+(lbuf != null));
                    return read;
                }
                // buffered data fully consumed
                lpos = 0;
                lbuf = null;
                off += read;
                len -= read;
            }
        }
        mercawaredeb.traceln(3,"mercawareInputStream read NEW off="+off+" len="+len);
        while (len > 0) {
            resp = apl.ecom.rcvmsg(ins,apl.crypt);
            // A null or empty message stops the loop, and read returns what was gathered, or -1 if
            // nothing was.
            if (resp == null || resp.data == null || resp.data.length <= 0) {
                mercawaredeb.traceln(3,"mercawareInputStream read resp"
                                     +(resp == null ? "=NULL" 
                                       : ".bytes"+(resp.data != null 
                                                   ? ".length="+resp.data.length 
                                                   : "=NULL")));
                break;
            }
            datalen = resp.data.length;
            mercawaredeb.traceln(3,"mercawareInputStream read resp.data.length="+datalen);
            tmpread = -1;
            if (datalen > 0) {
                // With 4 bytes still wanted and an 8 byte message, 4 bytes are copied; tmpread 4
                // is below datalen 8, so the rest is saved below.
                tmpread = (datalen > len ? len : datalen);
                mercawaredeb.traceln(3,"mercawareInputStream read arraycopy(off="
                                     +off+" tmpread="+tmpread+")");
                System.arraycopy(resp.data, 0, b, off, tmpread);
                len -= tmpread;
                off += tmpread;
                if (read < 0)
                    read = tmpread;
                else
                    read += tmpread;
                mercawaredeb.traceln(3,"mercawareInputStream read tmpread="+tmpread
                                     +" off="+off+" len="+len);
            }
        }
        // Only a message cut short by a full buffer is saved; a fully copied message leaves
        // tmpread equal to datalen.
        if (tmpread < datalen) {
            lbuf = resp.data;
            lpos = tmpread;
            mercawaredeb.traceln(3,"mercawareInputStream read SAVE lbuf.length="+lbuf.length
                                 +" lpos="+lpos);
        }
        mercawaredeb.traceln(3,"mercawareInputStream read __END return="+read);
        return read;
    }
}
