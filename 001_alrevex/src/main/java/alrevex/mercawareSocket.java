/*
 * Holds one input connection at a time: a raw TCP socket when conn starts with "file", otherwise
 * an HttpURLConnection. openConnection reuses the current connection when the target matches,
 * which means the same host and port for a socket or the same URL file for HTTP. Otherwise it
 * closes the old connection through close() before opening a new one. close() resets every
 * connection field, and getInputStream hands out whichever stream is current.
 */
package alrevex;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;

class mercawareSocket
{
    /*Ident CString*/
    private static String ident = new String("$RCSfile: mercawareSocket.java,v $\n$Date: 2010/05/28 11:23:19 $\n$Revision: 1.1 $");

    /**
     * After a successful open, at most one of scon and urlcon is set, because each branch closes
     * the other kind first.
     */
    Socket scon = null;
    HttpURLConnection urlcon = null;
    URL url = null;
    InputStream in = null;
    /**
     * Host of the current socket, compared for reuse and emptied by close.
     */
    String oldhost = "";
    public boolean isoffline = false;
    public boolean usingProxy = false;
  
    /** Constructor of the mercawareSocket class  */
    public mercawareSocket()
    {
    }
  
    public void openConnection(String conn, String host, int port) throws Exception
    {
        mercawaredeb.traceln(5, "openConnection __START host="+host+", port="+port+", conn="+ conn +";");

        Exception ret = null;
        if(conn.startsWith("file")) // offline mode: plain socket connection
        {
            isoffline = true;
            // A negative port falls back to 20010 and a null host to the loopback address.
            if(port < 0)
                port = 20010;
            if(host == null)
            {
                mercawaredeb.traceln(5, "openConnection (host==NULL)");
                host = "127.0.0.1";
            }
        
            if(urlcon != null)
            {
                mercawaredeb.traceln(5, "openConnection (urlcont!=NULL)");
                close();
            }
            else
            {
                if(scon != null)
                {
                    mercawaredeb.traceln(5, "openConnection (scont!=NULL)"+ " oldhost=" + oldhost + ", host=" + host);
                    // Same host string and remote port keeps the existing socket and stream
                    // untouched.
                    if(oldhost.equals(host) && scon.getPort() == port)
                    {
                        return;
                    }
                    close();
                } //if(scon!=null)
            } //if(urlcon!=null)
        
            // Exceptions from the Socket constructor propagate unwrapped, unlike HTTP failures.
            scon = new Socket(host, port);
            in = scon.getInputStream();
            oldhost = host;
            mercawaredeb.traceln(5, "openConnection create_new_Socket: " + scon);
        } //if(conn.startsWith("file"))
        else
        {
            
            if(scon != null)
            {
                this.close();
            } //if(scon!=null)
            else
            {
                if(url != null)
                {
                    // sameFile ignores the fragment; a malformed conn throws MalformedURLException
                    // here, outside the try.
                    if(url.sameFile(new URL(conn)))
                    {
                        return;
                    }
                    this.close();
                } //if(url!=null)
            }
            
            try
              {
                url = new URL(conn);
                urlcon = (HttpURLConnection)url.openConnection();
                in = urlcon.getInputStream();
                mercawaredeb.traceln(3, "openConnection create_new_URL_Connection " + 
                        " usingProxy=" + urlcon.usingProxy());
              }
            catch(IOException ioe)
              {
                mercawaredeb.traceln(3, "openConnection IOException "+ " usingProxy=" + (urlcon!=null ? urlcon.usingProxy() : false));
                // The failure is rethrown as EssConnectionException at the end, and url is cleared
                // so the next call does not reuse the failed target.
                ret = ioe;
                url = null;
              }
            // urlcon can still be set when the connection object was created but getInputStream
            // failed, so usingProxy is read from it anyway.
            if(urlcon != null)
                {
                    usingProxy = urlcon.usingProxy();
                }
        }

        if(ret != null) throw new EssConnectionException(ret);
    }

    public int getLocalPort()
    {
        // Returns 0 when no socket is open, including in HTTP mode.
        if(scon != null) return scon.getLocalPort();
        else return 0;
    }
     
    public InputStream getInputStream()
    {
        return in;
    }

    /**
     * Closes the stream, then the socket; an IOException is only traced, so the fields below are
     * cleared in every case.
     */
    public void close() throws IOException
    {
        mercawaredeb.traceln(3, "close __START");

        oldhost = "";

        try
        {
            if(in != null)
                in.close();
            if(scon != null)
            {
                mercawaredeb.traceln(3, "close __socket: " + scon);
                scon.close();
            }
        }
        catch(IOException e)
            {
                mercawaredeb.traceln(3, "close e:" + e);
            }
      
        in = null;
        url = null;
        urlcon = null;
        scon = null;
    }

    /**
     * Lists whichever connection is set: the URL, or the socket's remote address and port.
     */
    public String toString()
    {
        String ret = "mercawareSocket:[";
        if(urlcon != null)
            ret = ret + "URLConection: url:" + url;
        if(scon != null)
            ret = ret + "Socket: host=" + scon.getInetAddress().getHostAddress() + ", port=" + scon.getPort();
        ret = ret + "]";
        return ret;
    }
}
