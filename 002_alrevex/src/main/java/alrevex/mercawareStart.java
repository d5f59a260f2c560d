package alrevex;

import java.awt.Image;
import java.awt.Insets;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The mercawareStart class provides a launch pad for the mercawareApplet and for
 * the mercaware Java application. mercawareStart shows a status window while
 * the relevant resources are loaded and launched.
 */

public class mercawareStart extends JApplet
{
    private static String ident = new String(
            "$RCSfile: mercawareStart.java,v $\n" +
            "$Date: 2010/05/28 11:23:19 $\n" +
            "$Revision: 1.1 $"
    );
    String aplstartclass = "alrevex.mercawareApplet";

    Class mercawareclass = null;
    Object essobj = null;
    public JFrame sw = new JFrame("Applet status");
    public JLabel slb = new JLabel();
    ClassLoader cl = null;
    Method m = null;
    public boolean isapplet = true;
    String[] props;

    ImageIcon duke = null;

    URL getURL(String fileName)
    {
        URL fileLocation = null;
        ClassLoader loader = this.getClass().getClassLoader();

        if (loader instanceof URLClassLoader)
            fileLocation = ((URLClassLoader) loader).findResource(fileName);
        // Java 9+ application loaders are no URLClassLoader: ask the loader itself.
        if (fileLocation == null && loader != null)
            fileLocation = loader.getResource(fileName);

        return fileLocation;
    }

    /**
     * Sets up the status window with its image and icons.
     */
    public mercawareStart() {
        URL dukeurl = getURL("mxstart.gif");
        sw.setFocusableWindowState(false);
        sw.getContentPane().add(slb);
        // isapplet still has its initial value true during construction, so the height is always
        // 140.
        sw.setSize(300,120+(isapplet?20:0));
        slb.setHorizontalAlignment(SwingConstants.CENTER);
        if (dukeurl != null)
            duke = new ImageIcon(dukeurl);
        List<Image> icons = new ArrayList<Image>();
        icons.add(new ImageIcon(getURL("mercaware16.png")).getImage());
        icons.add(new ImageIcon(getURL("mercaware32.png")).getImage());
        sw.setIconImages(icons);
    }

    /**
     * Shows the status window and starts the mercaware class, as applet or as application.
     */
    public void Init(Object obj)
    {
        super.init();
        Object err = null;
        showStatus("Applet is loaded");
        sw.setLocationRelativeTo(null);
        setVisible(true);
        if(isapplet)
            err = invoke("startAll", new Class[] {JApplet.class, Object.class}, new Object[] {this, null});
        else
            err = invoke("Main", new Class[] {Object.class, JApplet.class, Object.class}, new Object[] {obj, this, null});
        if(err != null)
        {
            // Only exceptions have their text appended.
            showStatus("Init Error"+(err instanceof Exception ? ": " + err.toString() : ""));
            try
            {
                // Keeps the status window up for 5 seconds before hiding it. The application then
                // exits with code 10.
                Thread.currentThread().sleep(5000);
            }
            catch(Exception ex) {}

            setVisible(false);
            if (! isapplet)
                System.exit(10);
        }
    }

    private Object invoke(String method, Class[] pars, Object[] args)
    {
        Object retval = null;
        try
        {
            // Loading happens only on the first call. Later calls such as Stop reuse the loaded
            // class and instance.
            if(cl == null || mercawareclass == null || essobj == null)
            {
                // props layout: [0] "all" jar name, [1] fonts jar name, [2] classpath root
                // directory with a trailing slash.
                props = new String[] {null, null, null};
                int index = -1;
                String file = "";

                cl = this.getClass().getClassLoader();
                try
                {
                    // A missing class is not an error yet. The application path retries through
                    // the jar, and the check below throws if it is still missing.
                    mercawareclass = (Class) cl.loadClass(aplstartclass);
                } catch(ClassNotFoundException cnfe) {
                }

                if (isapplet)
                {
                    // for browser U/I
                    // the archive list is used without its last entry
                    file = getParameter("archive");
                    // When the archive list has no comma, the whole string is kept.
                    index = file.lastIndexOf(",");
                    if (index >= 0)
                        file = file.substring(0,index);
                    initJarNames(file);
                }
                else
                {
                    // for command line invocation
                    // the classpath root will be found dynamically
                    String currpath = null;
                    URL url = null;
                    JarURLConnection jarConn = null;
                    Class teststart = null;

                    if (cl instanceof URLClassLoader)
                    {
                        // Search java class path for currect jar name. getResource would return "jar:file:..."
                        URL[] urls = ((URLClassLoader) cl).getURLs();
                        int i = 0;
                        if (urls != null)
                        {
                            // Possible to find sub class only from a jar, not from a file directory path
                            for (i = 0; i < urls.length; i++)
                            {
                                try
                                {
                                    cl = new URLClassLoader(new URL[] {urls[i]}, null);
                                    if (cl != null)
                                    {
                                        teststart = (Class) cl.loadClass("alrevex.mercawareStart");
                                        if (teststart != null)
                                            break;
                                    }
                                }
                                catch(Exception ex)
                                {
                                }
                            }
                        }
                        if (teststart != null)
                        {
                            // For "/opt/app/app.jar" this gives the name "app.jar" and the
                            // directory "/opt/app/".
                            currpath = urls[i].getFile();
                            index = currpath.lastIndexOf("/");
                            if(index < 0)
                                index = 0;
                            file = initJarNames(currpath.substring(index+1));
                            currpath = currpath.substring(0,index+1);
                            if(mercawareclass == null)
                            {
                                try {
                                    // The "all" jar is looked up in the same directory only when
                                    // the default loader could not load the class.
                                    url = new URL("file:"+currpath+file);
                                    cl = new URLClassLoader(new URL[] {url});
                                    if (cl != null)
                                        mercawareclass = (Class) cl.loadClass(aplstartclass);
                                } catch(Exception ex) {
                                    retval = ex;
                                }
                            }
                            if(mercawareclass != null)
                            {
                                props[2] = currpath;
                                retval = null;
                            }
                        }
                    }
                    else
                        // code is in class files
                        props[2] = "";
                }
                if(mercawareclass == null)
                {
                    throw new Exception("mercawareStart.invoke: "+aplstartclass+" not found");
                }
                // Requires an accessible no-argument constructor.
                essobj = mercawareclass.newInstance();
                // The last argument is a null placeholder that is filled with props. This happens
                // only on the loading call, so later calls pass their arguments unchanged.
                args[args.length - 1] = props;
            } // mercawareclass == null

            // pars must match a public method of the loaded class exactly.
            m = mercawareclass.getMethod(method, pars);
            retval = m.invoke(essobj, args);
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
            retval = ex;
        }
        // Only a Boolean true from the loaded method counts as success and becomes null. Any other
        // non-null value, including Boolean false or a caught exception, is reported as an error
        // by Init.
        if (retval instanceof Boolean && ((Boolean)retval).booleanValue())
            retval = null;
        return retval;
    }

    /**
     * Derives the "all" jar name and the fonts jar name from a jar file name and stores them in
     * props[0] and props[1]. For "appallcert.jar" the suffix "allcert.jar" matches, giving
     * "appallcert.jar" and "appfontscert.jar". For "app.jar" only ".jar" matches, giving
     * "appall.jar" and "appfonts.jar". Without any ".jar" it returns null and leaves props
     * untouched.
     */
    private String initJarNames(String file)
    {
        String fontsjarname = "";
        String all = "all";
        String font = "fonts";
        String[] sa = {"allcert.jar", "all.jar", "cert.jar", ".jar"};
        int index = -1;
        int j;

        for(j=0; j<sa.length; j++)
        {
            index = file.lastIndexOf(sa[j]);
            if(index>=0) break;
        }

        if(index>=0)
        {
            String pref = file.substring(0,index);
            // Moves "allcert.jar" to "cert.jar" and "all.jar" to ".jar", so "all" or "fonts" is
            // inserted just once before the suffix.
            if(j<2) j+= 2;
            fontsjarname = pref + font + sa[j];
            file = pref + all + sa[j];
            props[0] = file;
            props[1] = fontsjarname;
        }
        else
            file = null;
        return file;
    }

    public void init()
    {
        super.init();
    }

    /**
     * Called to start the applet. You never need to call this directly; it
     * is called when the applet's document is visited.
     */
    public void start()
    {
        super.start();
        showStatus("start");
        Init(this);
    }

    public void destroy() {
        showStatus("destroy");
        super.destroy();
    }

    /**
     * Called to stop the applet. Asks the loaded mercaware class to stop and
     * hides the status window.
     */
    public void stop()
    {
        showStatus("stop");
        invoke("Stop", new Class[0], new Object[0]);
        setVisible(false);
        super.stop();
    }

    public void setVisible(boolean state)
    {
        if (sw != null)
            sw.setVisible(state);
        super.setVisible(state);
    }

    /**
     * Called to display a status string or status icon. 
     */ 
    public void showStatus (String text) 
    {
        // While the image is present, status text is never shown. The icon is set only once.
        if (duke != null) 
        {
            if (slb.getIcon()==null)
            {
                slb.setText("");
                slb.setIcon(duke);
            }
        }
        else
        {
            if(isActive())
                super.showStatus(text);
            if(slb != null && slb.isVisible())
            {
                slb.setText(" "+text+" ");
                slb.repaint();
            }
        }
    }

    /**
     * The java.awt.Insets class represents the borders of a container.
     * This is important so that anything placed near any edge of the popup
     * window avoids any window decorations, and fits just inside the border.
     *
     * @return the insets (border) for the popup window
     */

    public Insets getInsets()
    {
        if (sw != null)
            return sw.getInsets();
        // Used only when sw is null.
        return new Insets(20, 4, 4, 4);
    }

    // This is how an application is started in Java
    public static void main(String[] args)
    {
        mercawareStart l = new mercawareStart();
        l.isapplet = false;
        l.Init(args);
    }

}
