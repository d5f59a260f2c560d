package alrevex;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Message framing between the client and the application server. The stand-in server (stubs/)
 * uses this class too, so both sides keep to the one format described here.
 *
 * Frame (both directions, big endian ints):
 *   int length of the rest | int connid | int sdcom | int id | int arg | byte[length-16] payload
 * connid addresses a frame (apl.wins); id/arg are sndmsg's two last ints.
 * crypt (apl.crypt, APPLET_CRYPT): 0 payload plain; 1 "Enigma": the payload bytes are run through
 * enigma() keyed with the connection's key; 2 SSL socket (reader), payload plain.
 * Strings: int byte count (-1 = null) | UTF-8 bytes (writeString/readString).
 *
 * Client -> server payload (createMsg):
 *   int masknum | int fieldnum (-1 none) | int id | int a | string text | int npars | npars*int
 *   text: a String as is, an Object[] (column info of 28) as its elements joined by ';' with the
 *   ints of an int[] element joined by ',', anything else by its toString().
 *   1  login, connid 0, header id = Enigma key, arg = crypt mode; text
 *      "client\u0001user\u0001password\u0001macro\u0001release"
 *   5 popup closed (id childmasknum), 10 tree jump (pars = mask path), 11 logout (empty payload),
 *   20 field send (text contents, a event code, pars {focus fieldnum, row or -1}), 22 new session
 *   (connid = cgiid), 26 row select (id row), 28 column info, 29 reset layout, 30 list directory
 *   and 31 check file (text CheckfileMsg, id chooser), 38 download (text name), 39 upload (text
 *   target name, a state; after the createMsg payload: int len | bytes), 44/45 go to mask (text
 *   name; 45 in a new window), 46 user settings (pars[5]), 51 diagram settings (text ganttDefs).
 *
 * Server -> client (routed by connid in mercawareReader):
 *   1  NEWFRAME  string frame parameters ("key=value" lines) | int cgiid | int parent connid
 *                | int sessionid | int sessioncount. Parent 0: a new top-level window (connid
 *                new); else a popup child of that frame (connid = parent, header id = child mask)
 *   2  STRINGS   string language | int n | n*(int key, string text) | string months (12, ',')
 *                | string days (7, Sunday first) | string dateformat (strftime style, key
 *                67108864, e.g. "%d.%m.%Y") | int first day of the week (Calendar: 1 Sunday)
 *   3  MASK      mercawareMPar.read: string maskname | int masknum | int n | n*(key, value)
 *                | int nfields | per field: int n | n*(string key, string value)
 *   4  READY     end of a wait; header id = answered sdcom, arg = result (0 ok; 46 rejected
 *                restores the user settings)
 *   6  MESSAGE   int type (1 error, 2 info) | string title | string text
 *   7  ERRORLINE string text (null clears)
 *   8  CLOSE     header id = child mask number to close, 0 = end of the session
 *   9  FILE      int answered sdcom | int resp (0 ok) | string name | int len | len bytes; header id
 *                = chooser id (30/31). Bytes beyond the first frame follow in frames of the same
 *                connid with raw bytes; an empty frame ends the transfer. The answer to 30 lists
 *                the directory "name": one UTF-8 line per entry
 *                "name\u0001type\u0001rights\u0001size\u0001modified millis\u0001link target"
 *                (type 4 directory, 8 file, 10 link).
 *  13  REFUSED   string text; the server ends the connection
 */
public class mercawareCom
{
    mercawareApplet apl;
    mercawareReader rdr;
    /** Enigma key of this connection; the login header carries it to the server */
    public int key;
    /** crypt mode learned from the login header when rcvmsg is called with crypt<0 (server) */
    public int crypt = -1;

    public mercawareCom(mercawareApplet a, mercawareReader r)
    {
        apl = a;
        rdr = r;
    }

    public byte[] createMsg(mercawareFrame frm, mercawareFPar fpar, Object payload, int a, int sdcom,
                            int id, int[] pars, mercawareMPar place)
    {
        int masknum = place != null ? place.masknum
                      : (frm != null && frm.mpan.par != null ? frm.mpan.par.masknum : 0);
        String text = null;
        if (payload instanceof String) text = (String)payload;
        else if (payload instanceof Object[]) {
            StringBuilder sb = new StringBuilder();
            Object[] oa = (Object[])payload;
            for (int i = 0; i < oa.length; i++) {
                if (i > 0) sb.append(';');
                if (oa[i] instanceof int[]) {
                    int[] ia = (int[])oa[i];
                    for (int j = 0; j < ia.length; j++) sb.append(j > 0 ? "," : "").append(ia[j]);
                }
                else sb.append(oa[i]);
            }
            text = sb.toString();
        }
        else if (payload != null) text = payload.toString();
        mercawaredeb.traceln(4, "createMsg "+mercawaredeb.sdcom(sdcom)+" masknum="+masknum
                             +" fieldnum="+(fpar != null ? fpar.fieldnum : -1)+" id="+id+" a="+a
                             +" text["+text+"] npars="+(pars != null ? pars.length : 0));
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bo);
        try {
            out.writeInt(masknum);
            out.writeInt(fpar != null ? fpar.fieldnum : -1);
            out.writeInt(id);
            out.writeInt(a);
            writeString(out, text);
            out.writeInt(pars != null ? pars.length : 0);
            for (int i = 0; pars != null && i < pars.length; i++) out.writeInt(pars[i]);
        }
        catch (IOException e) { mercawaredeb.traceln(3, "createMsg EXCEPTION: "+e); } // not on a byte array
        return bo.toByteArray();
    }

    /**
     * target is a mercawareFrame (its connid) or an int[] whose first int is the connid. A write
     * error ends the connection through the reader.
     */
    public void sndmsg(Object target, byte[] data, int sdcom, int x, int y)
    {
        int connid = target instanceof mercawareFrame ? ((mercawareFrame)target).connid : ((int[])target)[0];
        mercawaredeb.traceln(3, "sndmsg "+mercawaredeb.sdcom(sdcom)+" connid="+connid+" x="+x+" y="+y
                             +" len="+(data != null ? data.length : 0));
        OutputStream out = apl.out;
        if (out == null) {
            mercawaredeb.traceln(3, "sndmsg BREAK no connection");
            return;
        }
        try {
            synchronized (this) {
                writemsg(out, connid, sdcom, x, y, data, apl.crypt, key);
            }
        }
        catch (IOException e) {
            mercawaredeb.traceln(3, "sndmsg EXCEPTION: "+e);
            if (rdr != null) rdr.stop(e, 2);
        }
    }

    /** Writes one whole frame and flushes; data itself is not changed. */
    public static void writemsg(OutputStream out, int connid, int sdcom, int id, int arg, byte[] data,
                                int crypt, int key) throws IOException
    {
        int len = data != null ? data.length : 0;
        byte[] buf = new byte[20+len];
        ByteBuffer bb = ByteBuffer.wrap(buf);
        bb.putInt(16+len).putInt(connid).putInt(sdcom).putInt(id).putInt(arg);
        if (len > 0) bb.put(data);
        if (crypt == 1) enigma(buf, 20, len, key, true);
        out.write(buf);
        out.flush();
    }

    /**
     * Reads one frame; null at the end of the stream. With crypt<0 (server side) the mode and
     * key are taken from the login frame's header and kept for the following frames.
     */
    public sd_mes_t rcvmsg(InputStream in, int crypt) throws IOException
    {
        DataInputStream dis = createDIS(in);
        sd_mes_t m = new sd_mes_t();
        int len;
        try {
            len = dis.readInt();
        }
        catch (EOFException e) {
            mercawaredeb.traceln(3, "rcvmsg END of stream");
            return null;
        }
        if (len < 16) throw new IOException("invalid message length "+len);
        m.connid = dis.readInt();
        m.sdcom = dis.readInt();
        m.id = dis.readInt();
        m.arg = dis.readInt();
        m.data = new byte[len-16];
        dis.readFully(m.data);
        if (crypt < 0) {
            if (m.connid == 0 && m.sdcom == 1) {
                this.crypt = m.arg;
                key = m.id;
            }
            crypt = this.crypt;
        }
        if (crypt == 1) enigma(m.data, 0, m.data.length, key, false);
        mercawaredeb.traceln(4, "rcvmsg "+mercawaredeb.sdcom(m.sdcom)+" "+m);
        return m;
    }

    /**
     * "Enigma": each byte is xored with the next position of a rotor stepped from the key and
     * rotated left by 0..7 bits; decoding runs the same rotor backwards.
     */
    static void enigma(byte[] b, int off, int len, int key, boolean enc)
    {
        int r = key;
        for (int i = off; i < off+len; i++) {
            r = r*1103515245+12345;
            int k = r>>>16, s = (k>>>8)&7, v = b[i]&0xff;
            if (enc) {
                v ^= k&0xff;
                v = (v<<s | v>>>(8-s))&0xff;
            }
            else {
                v = (v>>>s | v<<(8-s))&0xff;
                v ^= k&0xff;
            }
            b[i] = (byte)v;
        }
    }

    /** The stream itself when it is a DataInputStream, else an unbuffered wrapper (no read-ahead). */
    public static DataInputStream createDIS(InputStream in)
    {
        return in instanceof DataInputStream ? (DataInputStream)in : new DataInputStream(in);
    }

    public static void writeString(DataOutputStream out, String s) throws IOException
    {
        if (s == null) {
            out.writeInt(-1);
            return;
        }
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.write(b);
    }

    public static String readString(DataInputStream in) throws IOException
    {
        int len = in.readInt();
        if (len < 0) return null;
        byte[] b = new byte[len];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }
}
