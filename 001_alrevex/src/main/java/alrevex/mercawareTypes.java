package alrevex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.FilteredImageSource;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.Vector;
import java.util.jar.JarEntry;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.text.JTextComponent;
import javax.swing.text.View;

/**
 * Static helpers of the client: borders and colours, string, number, time and calendar
 * conversions, field look-ups, dialogs and the error line, the image and audio caches, fonts,
 * file upload, program start, input maps, scaling and the geometry of the layout editor.
 * Its pieces mercawareFieldHash (field cache), mercawareScaleFilter (image scaling) and
 * mercawareImage (image cache entry, frm.hashImages name -> mercawareImage) live in their own files.
 */
class mercawareTypes
{
  public static String osName="";
  public static String filesep=File.separator;
  /** row marker and trace cursor colour (mercawareApplet sets a stronger one on Windows) */
  public static Color tcrscolor=new Color(99,130,191);
  /** background of highlighted menu items (mercawareApplet takes Metal's primary control colour) */
  public static Color titel_bgcolor=new Color(204,204,255);
  /** the running applets; the last one to stop removes the temp files */
  public static final List applist=new Vector();

  // Field borders. The state borders all have insets 1, so a field does not move when its focus,
  // edit or error state changes the border.
  public static final Border emptyborder=BorderFactory.createEmptyBorder(1,1,1,1);
  public static final Border blborder=BorderFactory.createLineBorder(Color.black,1);
  public static final Border rdborder=BorderFactory.createLineBorder(Color.red,1);
  public static final Border bluelineborder=BorderFactory.createLineBorder(Color.blue,1);
  public static final Border buborder=BorderFactory.createDashedBorder(Color.blue);
  public static final Border defborder=BorderFactory.createCompoundBorder(
      BorderFactory.createLineBorder(Color.gray),BorderFactory.createEmptyBorder(0,2,0,2));
  public static final Border pdborder=BorderFactory.createCompoundBorder(
      BorderFactory.createBevelBorder(BevelBorder.LOWERED),BorderFactory.createEmptyBorder(0,2,0,2));
  public static final Border elborder=BorderFactory.createBevelBorder(BevelBorder.RAISED);
  /** room at the right end of list fields, with the down arrow painted into it */
  public static final Border arrowemptyborder=new AbstractBorder() {
    public Insets getBorderInsets(Component c) { return new Insets(0,0,0,12); }
    public void paintBorder(Component c,Graphics g,int x,int y,int w,int h) {
      int ax=x+w-10, ay=y+h/2-2;
      g.setColor(c.isEnabled()?Color.darkGray:Color.gray);
      g.fillPolygon(new int[]{ax,ax+7,ax+3},new int[]{ay,ay,ay+4},3);
    }
  };
  /** text colour of a list field (10004) without write access */
  public static final Color enablPdcColor=Color.darkGray;

  // ================================================================ system, strings, numbers

  /** A system property, "" when it is not set or not readable (applet sandbox). */
  public static String getSysPar(String key)
  {
    try {
      return System.getProperty(key,"");
    } catch(SecurityException e) {
      mercawaredeb.traceln(3,"getSysPar ["+key+"] "+e);
      return "";
    }
  }

  public static boolean isWindowsOS(String os)
  {
    return os!=null && os.toLowerCase().startsWith("windows");
  }

  /** Decimal, "0x"-hex or "#"-hex number; null when s is no number. */
  public static Integer getInteger(String s)
  {
    if(s==null) return null;
    s=s.trim();
    try {
      if(s.startsWith("0x")||s.startsWith("0X")) return Integer.valueOf((int)Long.parseLong(s.substring(2),16));
      if(s.startsWith("#")) return Integer.valueOf((int)Long.parseLong(s.substring(1),16));
      return Integer.valueOf(s);
    } catch(NumberFormatException e) {
      return null;
    }
  }

  public static int getInt(String s,int dflt)
  {
    Integer i=getInteger(s);
    return i!=null ? i.intValue() : dflt;
  }

  /** "(+|-)x(+|-)y" as a Point, e.g. "+10-20" gives (10,-20); null on a syntax error. */
  public static Point strToPoint(String s)
  {
    if(s==null || !(s=s.trim()).matches("[+-]\\d{1,6}[+-]\\d{1,6}")) return null;
    int i=Math.max(s.indexOf('+',1),s.indexOf('-',1));
    return new Point(Integer.parseInt(s.substring(0,i)),Integer.parseInt(s.substring(i)));
  }

  /**
   * Splits s at sep. esc before sep or before esc itself takes that character literally; before
   * any other character esc stays as it is (so "C:\dir" keeps its backslash). Empty parts are kept.
   */
  public static Vector splitStringWithChars(String s,String sep,String esc)
  {
    Vector v=new Vector();
    if(s==null) return v;
    boolean hasesc=esc!=null && esc.length()>0;
    StringBuilder b=new StringBuilder();
    for(int i=0;i<s.length();) {
      if(hasesc && s.startsWith(esc,i) && (s.startsWith(sep,i+esc.length()) || s.startsWith(esc,i+esc.length()))) {
        i+=esc.length();
        String lit=s.startsWith(sep,i) ? sep : esc;
        b.append(lit);
        i+=lit.length();
      }
      else if(s.startsWith(sep,i)) {
        v.add(b.toString());
        b.setLength(0);
        i+=sep.length();
      }
      else b.append(s.charAt(i++));
    }
    v.add(b.toString());
    return v;
  }

  /** Splits s at c, keeping empty parts (also a trailing one): "a\b\bb" gives [a, "", b]. */
  public static ArrayList stringCutter(String s,char c)
  {
    ArrayList l=new ArrayList();
    if(s==null) return l;
    int st=0;
    for(int i;(i=s.indexOf(c,st))>=0;st=i+1) l.add(s.substring(st,i));
    l.add(s.substring(st));
    return l;
  }

  /** At least two digits: 7 gives "07". */
  public static String toTimeString(int n)
  {
    return (n>=0 && n<10 ? "0" : "")+n;
  }

  /** Fills the wildcards "%s" of a text string in turn with the values (null gives ""). */
  public static String replaceWiCa(String s,String[] vals)
  {
    if(s==null) return null;
    StringBuilder b=new StringBuilder();
    int st=0;
    for(int k=0,i;vals!=null && k<vals.length && (i=s.indexOf("%s",st))>=0;k++,st=i+2)
      b.append(s,st,i).append(vals[k]!=null ? vals[k] : "");
    return b.append(s.substring(st)).toString();
  }

  /** Path part of an image path URL: repeated separators collapsed, no leading separator. */
  public static String checkURL(String path,String sep)
  {
    if(path==null) return "";
    while(path.contains(sep+sep)) path=path.replace(sep+sep,sep);
    while(path.startsWith(sep)) path=path.substring(sep.length());
    return path;
  }

  /**
   * Parses "host:port", "[ipv6]:port" or, for a proxy, "[protocol=]host:port". Returns
   * {protocol or null, host (without brackets), port text}, or null on a syntax error.
   */
  public static Object[] getaddress(String s,boolean proxy)
  {
    if(s==null) return null;
    s=s.trim();
    String prot=null, host, port;
    int i=s.indexOf('=');
    if(proxy && i>0) {
      prot=s.substring(0,i);
      s=s.substring(i+1);
    }
    if(s.startsWith("[")) {
      i=s.indexOf("]:");
      if(i<0) return null;
      host=s.substring(1,i);
      port=s.substring(i+2);
      if(!host.contains(":")) return null;
    }
    else {
      i=s.indexOf(':');
      if(i<0 || s.indexOf(':',i+1)>=0) return null;
      host=s.substring(0,i);
      port=s.substring(i+1);
    }
    if(!host.matches("[\\w.:%-]+") || (prot!=null && !prot.matches("\\w+")) || !port.matches("\\d{1,5}")
       || Integer.parseInt(port)<1 || Integer.parseInt(port)>65535) {
      mercawaredeb.traceln(3,"getaddress SYNTAX_ERROR ["+s+"]");
      return null;
    }
    return new Object[]{prot,host,port};
  }

  /** A size in kilobytes, rounded up: 1025 gives "2 KB". */
  public static String byteToKB(long n)
  {
    return ((n+1023)/1024)+" KB";
  }

  /** A string of server data (int len, -1 = null, UTF-8 bytes) as {value, global position 0}. */
  public static Object[] getStringFromIn(mercawareApplet apl,DataInputStream in) throws IOException
  {
    return new Object[]{mercawareCom.readString(in),Integer.valueOf(0)};
  }

  /** The part of s before the first of the separators, e.g. the program name of a command line. */
  public static String getMinIndex(String[] seps,String s)
  {
    int min=s.length();
    for(int i=0;i<seps.length;i++) {
      int k=s.indexOf(seps[i]);
      if(k>=0 && k<min) min=k;
    }
    return s.substring(0,min);
  }

  /**
   * The words of a command (double quotes group words). file replaces every "%s" or, if there is
   * none, is appended as the last argument.
   */
  public static String[] getArguments(String cmd,String file)
  {
    ArrayList a=new ArrayList();
    StringBuilder b=null;
    boolean quoted=false, hasfile=false;
    for(int i=0;i<=cmd.length();i++) {
      char c=i<cmd.length() ? cmd.charAt(i) : ' ';
      if(c=='"') {
        quoted=!quoted;
        if(b==null) b=new StringBuilder();
      }
      else if(Character.isWhitespace(c) && !quoted) {
        if(b!=null) {
          String w=b.toString();
          if(file!=null && w.contains("%s")) {
            w=w.replace("%s",file);
            hasfile=true;
          }
          a.add(w);
        }
        b=null;
      }
      else (b!=null ? b : (b=new StringBuilder())).append(c);
    }
    if(file!=null && !hasfile) a.add(file);
    return (String[])a.toArray(new String[a.size()]);
  }

  /** The arguments separated by blanks; null for none. */
  public static String argsToStr(String[] args)
  {
    return args==null || args.length==0 ? null : String.join(" ",args);
  }

  /** An absolute ("global") path: "/x", "\x" or "C:...". */
  public static boolean isglobpath(String s)
  {
    return s!=null && (s.startsWith("/") || s.startsWith("\\") || s.matches("[A-Za-z]:.*"));
  }

  /** "0xRRGGBB", "#RRGGBB" or "RRGGBB" as a Color; null when empty or no hex number. */
  public static Color hexToColor(String s)
  {
    if(s==null || (s=s.trim()).length()==0) return null;
    try {
      return new Color((int)Long.parseLong(s.startsWith("#") ? s.substring(1)
          : s.startsWith("0x")||s.startsWith("0X") ? s.substring(2) : s,16)&0xffffff);
    } catch(NumberFormatException e) {
      return null;
    }
  }

  /** falign/talign bits 1 center, 2 right, 4 left; without one the text starts leading. */
  public static int getHorizAlign(int al)
  {
    return (al&1)!=0 ? SwingConstants.CENTER : (al&2)!=0 ? SwingConstants.RIGHT
         : (al&4)!=0 ? SwingConstants.LEFT : SwingConstants.LEADING;
  }

  /** falign bits 8 top, 16 bottom; otherwise centred. */
  public static int getVertAlign(int al)
  {
    return (al&8)!=0 ? SwingConstants.TOP : (al&16)!=0 ? SwingConstants.BOTTOM : SwingConstants.CENTER;
  }

  // ================================================================ names for traces

  public static String acttostr(int a)
  {
    String n;
    switch(a) {
      case -100: n="ACT_LOCAL"; break;
      case -10: n="ACT_CELL"; break;
      case 2: n="ACT_BACK"; break;
      case 3: n="ACT_SELECT"; break;
      case 12: n="ACT_DETAIL"; break;
      case 13: n="ACT_EDITMODE"; break;
      case 17: n="ACT_GANTTSELECT"; break;
      case 22: n="ACT_HELP"; break;
      case 25: n="ACT_INSERT"; break;
      case 33: n="ACT_FIRST"; break;
      case 34: n="ACT_LAST"; break;
      case 35: n="ACT_DOWN"; break;
      case 36: n="ACT_UP"; break;
      case 40: n="ACT_REREAD"; break;
      case 48: n="ACT_TREESELECT"; break;
      case 49: n="ACT_UPDATE"; break;
      default: n="ACT";
    }
    return n+"("+a+")";
  }

  /** Priorities of the parameter sources in mercawareHelpers. */
  public static String priotostr(int p)
  {
    String[] n={"DEFAULT","APPLET","","FRAME","","MIMECONF","","CMDLINE"};
    return (p>=0 && p<n.length ? n[p] : "")+"("+p+")";
  }

  public static String scrmode(int m)
  {
    String[] n={"SM_AUTO","SM_NORM","SM_FWIDTH","SM_FSIZE"};
    return (m>=11369 && m<=11372 ? n[m-11369] : "SM")+"("+m+")";
  }

  public static String getParFType(int f)
  {
    String n;
    switch(f) {
      case 4: n="OS_DATE"; break;
      case 5: n="OS_TIME"; break;
      case 6: n="OS_TEXT"; break;
      case 9: n="OS_THUMBNAIL"; break;
      case 15: n="OS_TEXTAREA"; break;
      case 16: n="OS_FTEXT"; break;
      case 22: n="OS_TREESTATE"; break;
      case 24: n="OS_MAIL"; break;
      case 25: n="OS_WWW"; break;
      case 47: n="OS_HEX"; break;
      case 51: n="OS_FILENAME"; break;
      case 52: n="OS_SAVENAME"; break;
      case 53: n="OS_DIRNAME"; break;
      case 56: n="OS_PROGRAM"; break;
      case 58: n="OS_EDITOR"; break;
      case 59: n="OS_AUDIO"; break;
      case 61: n="OS_IMAGEBUTTON"; break;
      default: n="OS";
    }
    return n+"("+f+")";
  }

  public static String getParTType(int t)
  {
    String[] n={"t_text","T_TAREA","T_PDACTION","t_list","T_BUTTON","T_SUBMASK","t_none","T_RADIO","t_chbox",
                "t_label","T_ERROR","t_mselect","t_gif","T_SUBMASK","T_TABPD","T_FRAME","T_IFPD","T_SLIDER"};
    return (t>=10001 && t<=10018 ? n[t-10001] : "t")+"("+t+")";
  }

  public static String caltostr(Calendar c)
  {
    return c==null ? "null" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS EEE").format(c.getTime());
  }

  /** Time units of the diagram in milliseconds (700000001 month, 700000002 year). */
  public static String untostr(int u)
  {
    String n;
    switch(u) {
      case 1: n="MIL"; break;
      case 1000: n="SEC"; break;
      case 60000: n="MIN"; break;
      case 3600000: n="HOUR"; break;
      case 86400000: n="DAY"; break;
      case 604800000: n="WEK"; break;
      case 700000001: n="MON"; break;
      case 700000002: n="YEA"; break;
      default: n="UNIT";
    }
    return n+"("+u+")";
  }

  public static String ketostr(KeyEvent e)
  {
    return e==null ? "null" : "KeyEvent(id="+e.getID()+" "+KeyEvent.getModifiersExText(e.getModifiersEx())
        +" "+KeyEvent.getKeyText(e.getKeyCode())+" char="+(int)e.getKeyChar()+")";
  }

  // ================================================================ scaling (formatted text)

  /** Scales by the mask font: sf is the font size * 10, so fs(x,100) is x. */
  public static int fs(float x,int sf)
  {
    return Math.round(x*sf/100f);
  }

  /** Inverse of fs. */
  public static int fsd(int x,int sf)
  {
    return sf==0 ? x : Math.round(x*100f/sf);
  }

  /** Record unit 1/10 mm to points (pixels); the kit writes back with *254/72. */
  public static int univ(int x)
  {
    return Math.round(x*72f/254);
  }

  /** A view coordinate as a whole pixel. */
  public static int divd(float x)
  {
    return Math.round(x);
  }

  /** The document text of a view, "" when it cannot be read. */
  public static String gettext(View v)
  {
    try {
      return v.getDocument().getText(v.getStartOffset(),v.getEndOffset()-v.getStartOffset());
    } catch(Exception e) {
      return "";
    }
  }

  // ================================================================ date and time

  /** The date format of the frame (STRINGS), else "%d.%m.%y". */
  static String dayformat(mercawareFrame frm)
  {
    return frm!=null && frm.calp!=null && frm.calp.dayformat!=null ? frm.calp.dayformat : "%d.%m.%y";
  }

  /** SimpleDateFormat pattern of a date format with %d %m %y %Y %H %M %S. */
  private static String pattern(String fmt)
  {
    StringBuilder b=new StringBuilder();
    for(int i=0;i<fmt.length();i++) {
      char c=fmt.charAt(i);
      int k="dmyYHMS".indexOf(i+1<fmt.length() ? fmt.charAt(i+1) : ' ');
      if(c=='%' && k>=0) {
        b.append(new String[]{"dd","MM","yy","yyyy","HH","mm","ss"}[k]);
        i++;
      }
      else if(Character.isLetter(c) || c=='\'') b.append(c=='\'' ? "''" : "'"+c+"'");
      else b.append(c);
    }
    return b.toString();
  }

  /** The date of c in the date format ("%d.%m.%y" gives "24.12.20"); "" for no calendar. */
  public static String calendarToString(Calendar c,String fmt)
  {
    if(c==null) return "";
    SimpleDateFormat df=new SimpleDateFormat(pattern(fmt!=null ? fmt : "%d.%m.%y"));
    df.setTimeZone(c.getTimeZone());
    return df.format(c.getTime());
  }

  /** "HH:MM" on a 24 hour clock (mod24), else "hh:MMam" / "hh:MMpm" with hours 00..11. */
  public static String calendarToTime(Calendar c,boolean mod24)
  {
    if(mod24) return toTimeString(c.get(Calendar.HOUR_OF_DAY))+":"+toTimeString(c.get(Calendar.MINUTE));
    return toTimeString(c.get(Calendar.HOUR))+":"+toTimeString(c.get(Calendar.MINUTE))
           +(c.get(Calendar.AM_PM)==Calendar.AM ? "am" : "pm");
  }

  /**
   * Reads a date typed in the order of the format: the numbers of s fill %d %m %y/%Y %H %M %S in
   * turn ("1.2." in "%d.%m.%y" is the 1st of February), one group of digits is cut into 2-digit
   * (4 for %Y) parts ("240220"). Missing parts come from base (else today, time 0:00); a year
   * below 100 lies in 2000..2099. null when s has no number or gives no valid date.
   */
  public static Calendar stringToCalendar(mercawareFrame frm,Calendar base,String fmt,String s)
  {
    if(s==null) return null;
    if(fmt==null) fmt=dayformat(frm);
    StringBuilder conv=new StringBuilder();
    for(int i=fmt.indexOf('%');i>=0 && i+1<fmt.length();i=fmt.indexOf('%',i+1))
      if("dmyYHMS".indexOf(fmt.charAt(i+1))>=0) conv.append(fmt.charAt(i+1));
    ArrayList nums=new ArrayList();
    for(String p:s.trim().split("\\D+")) if(p.length()>0) nums.add(p);
    if(nums.isEmpty()) return null;
    if(nums.size()==1 && ((String)nums.get(0)).length()>2) {
      String d=(String)nums.remove(0);
      for(int k=0,w;k<conv.length() && d.length()>0;k++,d=d.substring(w))
        nums.add(d.substring(0,w=Math.min(d.length(),conv.charAt(k)=='Y' ? 4 : 2)));
    }
    Calendar c;
    if(base!=null) c=(Calendar)base.clone();
    else {
      c=Calendar.getInstance();
      for(int f:new int[]{Calendar.HOUR_OF_DAY,Calendar.MINUTE,Calendar.SECOND,Calendar.MILLISECOND}) c.set(f,0);
    }
    if(frm!=null && frm.calp!=null && frm.calp.fDayOfW>0) c.setFirstDayOfWeek(frm.calp.fDayOfW);
    c.setLenient(false);
    try {
      for(int k=0;k<conv.length() && k<nums.size();k++) {
        int v=Integer.parseInt((String)nums.get(k));
        switch(conv.charAt(k)) {
          case 'd': c.set(Calendar.DAY_OF_MONTH,v); break;
          case 'm': c.set(Calendar.MONTH,v-1); break;
          case 'y':
          case 'Y': c.set(Calendar.YEAR,v<100 ? 2000+v : v); break;
          case 'H': c.set(Calendar.HOUR_OF_DAY,v); break;
          case 'M': c.set(Calendar.MINUTE,v); break;
          default: c.set(Calendar.SECOND,v);
        }
      }
      c.getTimeInMillis();
    } catch(RuntimeException e) {
      mercawaredeb.traceln(4,"stringToCalendar INVALID ["+s+"] "+e);
      return null;
    }
    c.setLenient(true);
    return c;
  }

  /** Sets the time of c from "H:MM", "hh:MMam" or "hh:MMpm"; false when t is no time. */
  private static boolean setTime(Calendar c,String t)
  {
    t=t.trim();
    if(!t.matches("\\d{1,2}:\\d{2}(am|pm)?")) return false;
    int i=t.indexOf(':');
    c.set(Calendar.HOUR_OF_DAY,Integer.parseInt(t.substring(0,i))+(t.endsWith("pm") ? 12 : 0));
    c.set(Calendar.MINUTE,Integer.parseInt(t.substring(i+1,i+3)));
    c.set(Calendar.SECOND,0);
    c.set(Calendar.MILLISECOND,0);
    return true;
  }

  /**
   * A date typed in the frame's date format; with withtime a time may follow after a blank
   * ("24.12.20 18:30"). null on a syntax error.
   */
  public static Calendar strToDate(mercawareFrame frm,Calendar base,String text,boolean withtime)
  {
    if(text==null) return null;
    text=text.trim();
    int sp=text.indexOf(' ');
    if(sp>=0 && !withtime) return null;
    Calendar c=stringToCalendar(frm,base,dayformat(frm),sp<0 ? text : text.substring(0,sp));
    return c!=null && (sp<0 || setTime(c,text.substring(sp+1))) ? c : null;
  }

  /** The entries of a time list (Rows of one Cell): step 0/1/2 = 15/30/60 minutes, 24 hour or am/pm clock. */
  public static Vector getTimeItemsList(boolean mod24,int step)
  {
    int st=step==1 ? 30 : step==2 ? 60 : 15;
    Vector v=new Vector();
    for(int m=0;m<24*60;m+=st) {
      int h=m/60;
      Row r=new Row();
      r.add(new Cell(mod24 ? toTimeString(h)+":"+toTimeString(m%60) : toTimeString(h%12)+":"+toTimeString(m%60)+(h<12 ? "am" : "pm")));
      v.add(r);
    }
    return v;
  }

  // Select strings of the diagram (sub-action 17): conditions "fieldnum=condition" separated by
  // \u0001, e.g. "12=<=31.01.20\u000113=>=01.01.20"; an empty condition removes the filter.
  private static String selectString(int fs,String cs,int fe,String ce)
  {
    String a=fs>=0 ? fs+"="+cs : "", b=fe>=0 ? fe+"="+ce : "";
    return a+(a.length()>0 && b.length()>0 ? "\u0001" : "")+b;
  }

  /** Entries of the day of c: starting on or before and ending on or after it. */
  public static String getTimeSpanString(mercawareFrame frm,int fstart,int fend,String fmt,Calendar c)
  {
    String d=calendarToString(c,fmt!=null ? fmt : dayformat(frm));
    return selectString(fstart,"<="+d,fend,">="+d);
  }

  /**
   * Entries overlapping the new span (ncals start/end; a null bound keeps the old one from ocals):
   * start on or before its end, end on or after its start. fnums[2]/[3] are the date fields.
   */
  public static String getFullTimeSpanString(mercawareFrame frm,int[] fnums,String fmt,Calendar[] ncals,Calendar[] ocals)
  {
    if(fmt==null) fmt=dayformat(frm);
    Calendar s=ncals[0]!=null ? ncals[0] : ocals[0], e=ncals[1]!=null ? ncals[1] : ocals[1];
    return selectString(fnums[2],"<="+calendarToString(e,fmt),fnums[3],">="+calendarToString(s,fmt));
  }

  /** Removes the date filters: all entries. */
  public static String getAllSelectString(int[] fnums)
  {
    return selectString(fnums[2],"",fnums[3],"");
  }

  private static String cellText(Object o)
  {
    return o instanceof Cell ? ((Cell)o).text : o instanceof mercawareFPar ? ((mercawareFPar)o).contents
         : o!=null ? o.toString() : "";
  }

  /**
   * The start of a row: its date column (ftype 4, the one flagged 0x800000 as start if there is
   * one) with the time column (ftype 5) if any. null without date.
   */
  public static Calendar getCalFromRow(mercawareFrame frm,Header h,Row r)
  {
    if(h==null || r==null) return null;
    int[] ind={-1,-1};
    for(int i=0;i<h.size() && i<r.size();i++) {
      Object o=h.get(i);
      int ft=o instanceof Column ? ((Column)o).fType : o instanceof mercawareFPar ? ((mercawareFPar)o).ftype : 0;
      int fl=o instanceof Column ? ((Column)o).flags : o instanceof mercawareFPar ? ((mercawareFPar)o).flags : 0;
      if((ft==4 || ft==5) && (ind[ft-4]<0 || (fl&0x800000)!=0)) ind[ft-4]=i;
    }
    Calendar c=ind[0]<0 ? null : stringToCalendar(frm,null,dayformat(frm),cellText(r.get(ind[0])));
    if(c!=null && ind[1]>=0) setTime(c,cellText(r.get(ind[1])));
    return c;
  }

  // ================================================================ borders, menus, dialogs

  /**
   * Border of a field (kind 0) or tab (kind 1) from the server's border type: 16783 line,
   * 16782 etched raised, 16784 etched lowered, 16781 bevel raised, 16785 bevel lowered, 16792
   * empty, all brdth wide; colour bit 0x40000000 means the look and feel's colours. flags 0x80000
   * (no border) gives emptyborder; any other type dflt (or emptyborder).
   */
  public static Border createBorder(int kind,int type,int th,int color,int flags,Border dflt)
  {
    if((flags&0x80000)!=0) return emptyborder;
    Color c=(color&0x40000000)!=0 ? null : new Color(color&0xffffff);
    int w=Math.max(1,th);
    switch(type) {
      case 16783:
        return kind==1 ? new mercawareTabLineBorder(c!=null ? c : Color.gray,w) : BorderFactory.createLineBorder(c!=null ? c : Color.gray,w);
      case 16782:
      case 16784:
        int et=type==16782 ? EtchedBorder.RAISED : EtchedBorder.LOWERED;
        if(kind==1) return c!=null ? new mercawareTabEtchedBorder(et,c.brighter(),c.darker()) : new mercawareTabEtchedBorder(et);
        return c!=null ? new EtchedBorder(et,c.brighter(),c.darker()) : new EtchedBorder(et);
      case 16781:
      case 16785:
        int bt=type==16781 ? BevelBorder.RAISED : BevelBorder.LOWERED;
        return c!=null ? new BevelBorder(bt,c.brighter(),c.darker()) : new BevelBorder(bt);
      case 16792:
        return BorderFactory.createEmptyBorder(w,w,w,w);
      default:
        return dflt!=null ? dflt : emptyborder;
    }
  }

  /** Swing settings of the client's windows, done once for the first top window. */
  public static void updateUIThings()
  {
    JComponent.setDefaultLocale(Locale.getDefault());
    // tooltips carry multi-line field help
    ToolTipManager.sharedInstance().setDismissDelay(60000);
  }

  public static void setMenusFont(MenuElement[] me,Font f)
  {
    for(int i=0;me!=null && i<me.length;i++) {
      me[i].getComponent().setFont(f);
      setMenusFont(me[i].getSubElements(),f);
    }
  }

  /** Closes the open popups of m and its submenus; true when one was open. */
  public static boolean closePopupsRecursive(JMenu m)
  {
    boolean ret=false;
    for(Component c:m.getMenuComponents()) if(c instanceof JMenu) ret|=closePopupsRecursive((JMenu)c);
    if(m.isPopupMenuVisible()) {
      m.setPopupMenuVisible(false);
      ret=true;
    }
    if(ret) {
      m.setSelected(false);
      MenuSelectionManager.defaultManager().clearSelectedPath();
    }
    return ret;
  }

  private static void setFontTree(Component c,Font f)
  {
    c.setFont(f);
    if(c instanceof Container) for(Component k:((Container)c).getComponents()) setFontTree(k,f);
  }

  /**
   * An option dialog like JOptionPane.showOptionDialog with a font for its texts. A non-modal
   * dialog returns CLOSED_OPTION at once; it is added to owner when that is a Vector of dialogs
   * (closeDialogs closes them). Returns the index of options, or the option value.
   */
  public static int showEssOptionDialog(Component parent,Object msg,String title,int opt,int type,javax.swing.Icon icon,
                                        Object[] options,Object initial,Font font,boolean modal,Object owner)
  {
    JOptionPane pane=new JOptionPane(msg,type,opt,icon,options,initial);
    if(font!=null) setFontTree(pane,font);
    JDialog d=pane.createDialog(parent,title);
    d.setModal(modal);
    if(owner instanceof Vector) ((Vector)owner).add(d);
    d.setVisible(true);
    if(!modal) return JOptionPane.CLOSED_OPTION;
    d.dispose();
    Object v=pane.getValue();
    if(options!=null) return v==null ? JOptionPane.CLOSED_OPTION : Arrays.asList(options).indexOf(v);
    return v instanceof Integer ? ((Integer)v).intValue() : JOptionPane.CLOSED_OPTION;
  }

  /**
   * A message of type 1 (error) or 2 (info). Without title the frame shows it in its error line
   * (program messages, which mpan.errnodel protects from the next clearing); otherwise a dialog.
   */
  public static void showmsg(mercawareFrame frm,String msg,String title,int type)
  {
    if(frm!=null && title==null) initErrorField(frm,msg,type);
    else showmsg(frm,msg,title,type,true,null,false);
  }

  /**
   * A message dialog, error for state 1, else information. A non-modal one is added to chs (a
   * Vector of dialogs). later (or a call off the event thread) shows it after the current event.
   */
  public static void showmsg(final Component parent,final String msg,final String title,final int state,
                             final boolean modal,final Object chs,boolean later)
  {
    Runnable r=new Runnable() { public void run() {
      showEssOptionDialog(parent,msg,title!=null ? title : "mercaware",JOptionPane.DEFAULT_OPTION,
                          state==1 ? JOptionPane.ERROR_MESSAGE : JOptionPane.INFORMATION_MESSAGE,null,null,null,null,modal,chs);
    } };
    if(later || !SwingUtilities.isEventDispatchThread()) SwingUtilities.invokeLater(r);
    else r.run();
  }

  /** Disposes the dialogs kept in v. */
  public static void closeDialogs(Vector v)
  {
    if(v==null) return;
    for(Object o:v.toArray()) if(o instanceof Window) ((Window)o).dispose();
    v.clear();
  }

  /** {chosen colour, "0x"-hex text}; the old ones when the dialog is cancelled. */
  public static Object[] showColorChooser(Component parent,String text,String title)
  {
    Color old=hexToColor(text);
    Color c=JColorChooser.showDialog(parent,title,old!=null ? old : Color.white);
    return c==null ? new Object[]{old,text} : new Object[]{c,"0x"+Integer.toHexString(c.getRGB()&0xffffff)};
  }

  /**
   * Places a popup (a window, or a component on the frame's layered pane) below its anchor, or
   * above it when there is no room below, inside the screen resp. the pane; a popup without a
   * size yet takes its preferred size. The height of the anchor is the field's input height (tfH)
   * when par is its mercawareFPar.
   */
  public static void setPDLocation(mercawareFrame frm,Component pd,JComponent anchor,Object par)
  {
    if(pd==null || anchor==null || !anchor.isShowing()) return;
    Dimension d=pd.getWidth()>0 ? pd.getSize() : pd.getPreferredSize();
    boolean win=pd instanceof Window || pd.getParent()==null;
    Point p=win ? anchor.getLocationOnScreen() : SwingUtilities.convertPoint(anchor,0,0,pd.getParent());
    Rectangle b=win ? anchor.getGraphicsConfiguration().getBounds() : new Rectangle(pd.getParent().getSize());
    int h=par instanceof mercawareFPar && ((mercawareFPar)par).tfH>0 ? ((mercawareFPar)par).tfH : anchor.getHeight();
    int y=p.y+h;
    if(y+d.height>b.y+b.height) y=Math.max(b.y,p.y-d.height);
    pd.setBounds(Math.max(b.x,Math.min(p.x,b.x+b.width-d.width)),y,d.width,d.height);
  }

  // ================================================================ key bindings

  /** Unbinds the keys ks (all bound keys when null) in the component's input maps. */
  public static void resetInputMaps(JComponent c,KeyStroke[] ks)
  {
    unbind(c,ks,false);
  }

  /** keep: unbind every bound key except ks. A key mapped to "none" lets the event go on. */
  private static void unbind(JComponent c,KeyStroke[] ks,boolean keep)
  {
    List l=ks!=null ? Arrays.asList(ks) : null;
    for(int cond:new int[]{JComponent.WHEN_FOCUSED,JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,JComponent.WHEN_IN_FOCUSED_WINDOW}) {
      InputMap m=c.getInputMap(cond);
      KeyStroke[] all=m.allKeys();
      for(int i=0;all!=null && i<all.length;i++)
        if(l==null || l.contains(all[i])!=keep) m.put(all[i],"none");
    }
  }

  /** Space does not press field buttons; the key manager sends them. */
  public static void resetButtonInputMaps(AbstractButton b)
  {
    resetInputMaps(b,new KeyStroke[]{KeyStroke.getKeyStroke("pressed SPACE"),KeyStroke.getKeyStroke("released SPACE")});
  }

  /** Scrolling keys belong to the mask (page actions, field navigation). */
  public static void resetScrInputMaps(JComponent sp)
  {
    unbind(sp,null,false);
  }

  /** The arrow keys (also with shift or ctrl) and copy, which tables and tree tables keep. */
  private static final KeyStroke[] NAVKEYS={KeyStroke.getKeyStroke("UP"),KeyStroke.getKeyStroke("DOWN"),
      KeyStroke.getKeyStroke("LEFT"),KeyStroke.getKeyStroke("RIGHT"),KeyStroke.getKeyStroke("shift UP"),
      KeyStroke.getKeyStroke("shift DOWN"),KeyStroke.getKeyStroke("shift LEFT"),KeyStroke.getKeyStroke("shift RIGHT"),
      KeyStroke.getKeyStroke("ctrl UP"),KeyStroke.getKeyStroke("ctrl DOWN"),KeyStroke.getKeyStroke("ctrl LEFT"),
      KeyStroke.getKeyStroke("ctrl RIGHT"),KeyStroke.getKeyStroke("ctrl C")};

  /** Tab, Enter, paging, Home/End, Escape, F2 ... of a table belong to tabCombiListener and the key manager. */
  public static void resetTabInputMaps(JTable t)
  {
    unbind(t,NAVKEYS,true);
  }

  /** The tree table keeps only its arrow keys (and copy). */
  public static void resetFTreeInputMaps(JComponent t)
  {
    unbind(t,NAVKEYS,true);
  }

  // ================================================================ component look-ups

  public static Window getWindow(Component c)
  {
    return c instanceof Window ? (Window)c : SwingUtilities.getWindowAncestor(c);
  }

  /** c or its first ancestor of class cl; viainvoker goes on from a popup menu to its invoker. */
  public static Object getClassObj(Component c,Class cl,boolean viainvoker)
  {
    for(;c!=null;c=viainvoker && c instanceof JPopupMenu ? ((JPopupMenu)c).getInvoker() : c.getParent())
      if(cl.isInstance(c)) return c;
    return null;
  }

  public static mercawareField getFieldObj(Component c)
  {
    return getFieldObj(c,false);
  }

  public static mercawareField getFieldObj(Component c,boolean viainvoker)
  {
    return (mercawareField)getClassObj(c,mercawareField.class,viainvoker);
  }

  /** The cell editor field of a submask that is editing, else null. */
  public static mercawareField getFieldFromEditor(mercawareField fo)
  {
    if(fo!=null && fo.tar instanceof JTable && ((JTable)fo.tar).isEditing()) {
      Component ec=((JTable)fo.tar).getEditorComponent();
      if(ec instanceof mercawareField) return (mercawareField)ec;
    }
    return null;
  }

  // ================================================================ images, sound, fonts

  /** cache key -> owners waiting for a background load (Vector), or time of a failed load (Long) */
  private static final Hashtable loading=new Hashtable();
  private static final Hashtable audios=new Hashtable();

  /**
   * The bytes of a named resource: an absolute URL as it is, else along the image paths of
   * mercawareApplet.setGifPaths ("remote:" marks the codebase), then the client's own jar.
   */
  static byte[] loadData(mercawareApplet apl,String name)
  {
    ArrayList urls=new ArrayList();
    if(name.matches("[a-zA-Z][\\w+.-]+:.*")) urls.add(name);
    else {
      while(name.startsWith("/")) name=name.substring(1);
      for(int i=0;apl!=null && apl.paths!=null && i<apl.paths.size();i++) {
        String p=(String)apl.paths.get(i);
        urls.add((p.startsWith("remote:") ? p.substring(7) : p)+name);
      }
      URL r=mercawareTypes.class.getResource("/"+name);
      if(r!=null) urls.add(r.toString());
    }
    for(int i=0;i<urls.size();i++) {
      try(InputStream in=new URL((String)urls.get(i)).openStream()) {
        return in.readAllBytes();
      } catch(IOException e) {
        mercawaredeb.traceln(5,"loadData ["+urls.get(i)+"] "+e);
      }
    }
    mercawaredeb.traceln(3,"loadData NOT_FOUND ["+name+"]");
    return null;
  }

  private static ImageIcon loadIcon(mercawareApplet apl,String name)
  {
    byte[] b=loadData(apl,name);
    ImageIcon ic=b!=null ? new ImageIcon(b) : null;
    return ic!=null && ic.getImageLoadStatus()==MediaTracker.COMPLETE ? ic : null;
  }

  /** Loads the image into the frame's cache; a failed name is not tried again for a minute. */
  private static ImageIcon loadToCache(mercawareFrame frm,String name,String key)
  {
    ImageIcon ic=loadIcon(frm.apl,name);
    if(ic!=null) frm.hashImages.put(name,new mercawareImage(name,ic.getImage()));
    synchronized(loading) {
      if(ic==null) loading.put(key,Long.valueOf(System.currentTimeMillis()));
      else loading.remove(key);
    }
    return ic;
  }

  private static void notifyOwner(Object o,String name)
  {
    if(o instanceof mercawareField) ((mercawareField)o).seticon(true,name);
    else if(o instanceof ImageOwner) ((ImageOwner)o).seticon(true);
    else if(o instanceof Component) ((Component)o).repaint();
  }

  /**
   * The image of the frame's cache. Not cached yet: with wait it is loaded now, else in the
   * background (null is returned) and owner (a mercawareField, an ImageOwner or a Component)
   * is told when it is there.
   */
  public static ImageIcon getIconFromHash(final mercawareFrame frm,final String name,Object owner,boolean wait)
  {
    if(frm==null || name==null || name.length()==0) return null;
    mercawareImage mi=(mercawareImage)frm.hashImages.get(name);
    if(mi!=null) return new ImageIcon(mi.getimage());
    final String key=System.identityHashCode(frm.hashImages)+":"+name;
    final Vector owners;
    synchronized(loading) {
      Object l=loading.get(key);
      if(l instanceof Long && System.currentTimeMillis()-((Long)l).longValue()<60000) return null;
      if(l instanceof Vector) {
        if(owner!=null) ((Vector)l).add(owner);
        if(!wait) return null;
      }
      owners=l instanceof Vector ? (Vector)l : new Vector();
      if(!wait) {
        if(owner!=null) owners.add(owner);
        loading.put(key,owners);
      }
    }
    if(wait) return loadToCache(frm,name,key);
    new Thread(new Runnable() { public void run() {
      if(loadToCache(frm,name,key)!=null)
        SwingUtilities.invokeLater(new Runnable() { public void run() {
          for(Object o:owners) notifyOwner(o,name);
        } });
    } },"Image "+name).start();
    return null;
  }

  /** An image by name; cache false (OS_NOCACHE) loads it afresh every time. */
  public static ImageIcon iconFromHash(mercawareFrame frm,String name,Object owner,boolean cache,boolean wait)
  {
    if(!cache && name!=null && name.length()>0) return loadIcon(frm!=null ? frm.apl : null,name);
    return getIconFromHash(frm,name,owner,wait);
  }

  /** Name of the read-only (disabled) image: "first.gif" gives "firstr.gif". */
  public static String getROImageName(String name)
  {
    if(name==null) return null;
    int i=name.lastIndexOf('.');
    return i<=name.lastIndexOf('/') ? name+"r" : name.substring(0,i)+"r"+name.substring(i);
  }

  /**
   * Icon of a menu item or button, scaled to its font height; loaded in the background the icon
   * is set when it arrives (or owner is told).
   */
  public static void setActionIcon(final mercawareFrame frm,final AbstractButton b,final String name,Object owner,boolean wait)
  {
    if(b==null) return;
    if(name==null || name.length()==0) {
      b.setIcon(null);
      return;
    }
    ImageIcon ic=iconFromHash(frm,name,owner!=null ? owner : new ImageOwner() {
      public void seticon(boolean force) { setActionIcon(frm,b,name,null,true); }
    },true,wait);
    if(ic!=null) {
      int h=b.getFont()!=null ? b.getFontMetrics(b.getFont()).getHeight() : 16;
      b.setIcon(scaleImage(ic,new Dimension(h,h),true));
    }
  }

  /** Scales to d (within d keeping the aspect ratio with prop); ic itself when nothing to do. */
  public static ImageIcon scaleImage(ImageIcon ic,Dimension d,boolean prop)
  {
    if(ic==null || d==null || d.width<=0 || d.height<=0 || ic.getIconWidth()<=0 || ic.getIconHeight()<=0) return ic;
    int w=d.width, h=d.height, iw=ic.getIconWidth(), ih=ic.getIconHeight();
    if(prop) {
      if(iw*h>ih*w) h=Math.max(1,ih*w/iw);
      else w=Math.max(1,iw*h/ih);
    }
    if(w==iw && h==ih) return ic;
    return new ImageIcon(Toolkit.getDefaultToolkit().createImage(
        new FilteredImageSource(ic.getImage().getSource(),new mercawareScaleFilter(w,h))));
  }

  /** Scales to the inner size of the component. */
  public static ImageIcon scaleImage(ImageIcon ic,JComponent c,boolean prop)
  {
    Insets in=c.getInsets();
    return scaleImage(ic,new Dimension(c.getWidth()-in.left-in.right,c.getHeight()-in.top-in.bottom),prop);
  }

  /**
   * Plays the clip name (found like images, kept in a cache) in the background, repeated with
   * loop until field.stopClip(). A field with its start/stop label is frm.curraudio while it
   * plays; beep is for fields without one (error line): a clip that cannot be played beeps.
   * Formats Java cannot play go to the helper program of their mime type (mime, else guessed from
   * the name). owner (ImageOwner) is told when the clip has ended.
   */
  public static void getAudioFromHash(final mercawareFrame frm,final String name,final Object owner,final Object mime,
                                      final boolean beep,final boolean loop,final mercawareField field)
  {
    new Thread(new Runnable() { public void run() {
      byte[] b=(byte[])audios.get(name);
      if(b==null && (b=loadData(frm!=null ? frm.apl : null,name))!=null) audios.put(name,b);
      Clip clip=null;
      try {
        if(b!=null) {
          clip=AudioSystem.getClip();
          clip.open(AudioSystem.getAudioInputStream(new ByteArrayInputStream(b)));
        }
      } catch(Exception e) {
        mercawaredeb.traceln(3,"getAudioFromHash ["+name+"] "+e);
        clip=null;
      }
      boolean icon=!beep && field!=null && frm!=null;
      if(clip==null) {
        if(b!=null && icon && playExtern(frm,name,b,mime,field)) return;
        if(beep) Toolkit.getDefaultToolkit().beep();
        return;
      }
      if(icon) {
        frm.curraudio=field;
        SwingUtilities.invokeLater(new Runnable() { public void run() { field.setSSIconState(false); } });
      }
      if(loop) clip.loop(Clip.LOOP_CONTINUOUSLY);
      else clip.start();
      long end=loop ? Long.MAX_VALUE : System.currentTimeMillis()+clip.getMicrosecondLength()/1000+100;
      try {
        while(System.currentTimeMillis()<end && !(field!=null && field.auinterrupted)) Thread.sleep(50);
      } catch(InterruptedException e) {
        mercawaredeb.traceln(3,"getAudioFromHash interrupted");
      }
      clip.close();
      if(icon && frm.curraudio==field) {
        frm.curraudio=null;
        SwingUtilities.invokeLater(new Runnable() { public void run() { field.setSSIconState(true); } });
      }
      if(owner instanceof ImageOwner) ((ImageOwner)owner).seticon(false);
    } },"Audio "+name).start();
  }

  private static boolean playExtern(mercawareFrame frm,String name,byte[] b,Object mime,mercawareField field)
  {
    String mt=mime!=null ? mime.toString() : URLConnection.guessContentTypeFromName(name);
    if(mt==null) return false;
    try {
      File f=File.createTempFile("Ess",name.substring(Math.max(0,name.lastIndexOf('.'))),mercawaredeb.tmpdir);
      Files.write(f.toPath(),b);
      frm.curraudio=field;
      new mercawareProcController(frm,f,new Object[]{mt},f.getPath(),1).start();
      return true;
    } catch(IOException e) {
      mercawaredeb.traceln(3,"playExtern "+e);
      return false;
    }
  }

  /**
   * Reads the font metrics (AFM files) of the font archive along the image paths into
   * apl.hashEssFonds, fully or by name only (apl.fonttosearch). Without any, apl.nonefonts.
   */
  public static void readFonts(mercawareApplet apl)
  {
    if(apl.paths==null || apl.nonefonts || !apl.hashEssFonds.isEmpty()) return;
    mercawareAMFFileHandler h=new mercawareAMFFileHandler(apl.psencod,apl.hashEssFonds);
    for(int i=0;i<apl.paths.size();i++) {
      String p=(String)apl.paths.get(i);
      try {
        if(p.startsWith("jar:")) {
          for(Enumeration e=((JarURLConnection)new URL(p).openConnection()).getJarFile().entries();e.hasMoreElements();) {
            String n=((JarEntry)e.nextElement()).getName();
            if(n.toLowerCase().endsWith(".afm")) h.handleAMFFile(apl,p+n,!apl.fonttosearch);
          }
        }
        else if(p.startsWith("file:")) {
          File[] fs=new File(new URL(p).toURI()).listFiles();
          for(int k=0;fs!=null && k<fs.length;k++)
            if(fs[k].getName().toLowerCase().endsWith(".afm")) h.handleAMFFile(apl,fs[k].getPath(),!apl.fonttosearch);
        }
      } catch(Exception e) {
        mercawaredeb.traceln(4,"readFonts ["+p+"] "+e);
      }
    }
    apl.nonefonts=true;
    for(Object v:apl.hashEssFonds.values()) if(!(v instanceof Boolean)) apl.nonefonts=false;
    mercawaredeb.traceln(3,"readFonts fonts="+apl.hashEssFonds.size()+" nonefonts="+apl.nonefonts);
  }

  /** A reader of a file name or URL (ISO-8859-1, as AFM files are), null when it cannot open. */
  public static BufferedReader handleFile(String name)
  {
    try {
      InputStream in=name.matches("[a-zA-Z][\\w+.-]+:.*") ? new URL(name).openStream() : new FileInputStream(name);
      return new BufferedReader(new InputStreamReader(in,StandardCharsets.ISO_8859_1));
    } catch(IOException e) {
      mercawaredeb.traceln(3,"handleFile ["+name+"] "+e);
      return null;
    }
  }

  // ================================================================ fields of the mask

  public static mercawareFPar findField(ArrayList v,int fnum,mercawareFrame frm)
  {
    if(v==null && frm!=null && frm.mpan.par!=null) v=frm.mpan.par.mfieldvec;
    for(int i=0;v!=null && i<v.size();i++)
      if(((mercawareFPar)v.get(i)).fieldnum==fnum) return (mercawareFPar)v.get(i);
    return null;
  }

  public static mercawareFPar findActionField(int action,ArrayList v,mercawareFrame frm)
  {
    for(int i=0;v!=null && i<v.size();i++)
      if(((mercawareFPar)v.get(i)).action==action) return (mercawareFPar)v.get(i);
    return null;
  }

  /** The field with the action in the mask, else in the menu mask. */
  public static mercawareFPar findActionField(int action,mercawareFrame frm)
  {
    mercawareFPar p=frm.mpan.par!=null ? findActionField(action,frm.mpan.par.mfieldvec,frm) : null;
    return p!=null || frm.mpan.mpar==null ? p : findActionField(action,frm.mpan.mpar.mfieldvec,frm);
  }

  public static boolean isValidField(ArrayList v,int fnum,mercawareFrame frm)
  {
    return isValidField(v,fnum,true,frm);
  }

  /** The field number is in v; with shown its component is also placed. */
  public static boolean isValidField(ArrayList v,int fnum,boolean shown,mercawareFrame frm)
  {
    mercawareFPar p=findField(v,fnum,frm);
    return p!=null && (!shown || p.obj!=null && p.obj.getParent()!=null);
  }

  /** A writable data field whose text is sent when the focus leaves it. */
  public static boolean isFocusFreeForSend(mercawareFPar p)
  {
    if(p==null || (p.faccess&2)==0 || p.isSubmask() || p.obj!=null && (p.obj.iscell || p.obj.iseditor)) return false;
    switch(p.ttype) {
      case 10003: case 10005: case 10010: case 10011: case 10013: case 10015: case 10016: return false;
      default: return true;
    }
  }

  /** The field belongs to the mask (or menu mask) its frame shows now. */
  public static boolean fieldinmask(mercawareFPar p)
  {
    return p.place!=null && p.frm!=null && (p.place==p.frm.mpan.par || p.place==p.frm.mpan.mpar)
           && p.place.mfieldvec.contains(p);
  }

  /** The submask's columns contain a date field (calendar and diagram views need one). */
  public static boolean hasTerminFields(mercawareFPar p)
  {
    for(int i=0;p.tabHeader!=null && i<p.tabHeader.size();i++) {
      Object o=p.tabHeader.get(i);
      if((o instanceof Column ? ((Column)o).fType : o instanceof mercawareFPar ? ((mercawareFPar)o).ftype : 0)==4) return true;
    }
    return false;
  }

  /** Indexes of the rows whose number carries the selection bit 0x40000000. */
  public static int[] getSelectedIndices(mercawareFPar p)
  {
    int[] r=new int[p.getDataSize()];
    int n=0;
    for(int i=0;i<r.length;i++) if((((Row)p.tabData.get(i)).rowNummer&0x40000000)!=0) r[n++]=i;
    return Arrays.copyOf(r,n);
  }

  /**
   * Formatted text (ftype 15/16) with a reference field (refnum): its text pane takes the width
   * of that field of the row elems (null: of the frame's mask) as its fixed reference width.
   */
  public static void searchReference(ArrayList elems,mercawareFPar fpar,mercawareFrame frm)
  {
    if(elems==null && frm!=null && frm.mpan.par!=null) elems=frm.mpan.par.mfieldvec;
    if(elems==null || fpar.refnum==0 || fpar.obj==null || !(fpar.obj.tar instanceof mercawareTextPane)) return;
    for(int i=0;i<elems.size();i++)
      if(elems.get(i) instanceof mercawareFPar && elems.get(i)!=fpar && ((mercawareFPar)elems.get(i)).fieldnum==fpar.refnum) {
        ((mercawareTextPane)fpar.obj.tar).refwid=((mercawareFPar)elems.get(i)).fvislen;
        return;
      }
  }

  /** The paging actions first (33), last (34), down (35) and up (36). */
  public static boolean isPageAction(int a)
  {
    return a>=33 && a<=36;
  }

  public static boolean sendPageButton(mercawareField field,int action,String text)
  {
    return sendPageButton(field,action,text,-1);
  }

  /**
   * Sends action for the submask field with text (record key), as its page button (a writable
   * field of that action in the mask) or, without one, as the submask's own sub-action. line is
   * the row (-1 = the selected one). true when sent.
   */
  public static boolean sendPageButton(mercawareField field,int action,String text,int line)
  {
    if(field==null || field.par==null || field.frm==null) return false;
    if(line<0) line=field.getsrow();
    mercawareActionEvent ae=new mercawareActionEvent(field,3,field.par.fieldnum,action,16,line,text);
    mercawareFPar bp=findActionField(action,field.frm);
    if(bp!=null && (bp.faccess&2)!=0) {
      bp.contents=text;
      return bp.sendField(field.par.fieldnum,true,ae,true,line,true)!=null;
    }
    return field.par.hasSubAction(action) && field.par.sendField(field.par.fieldnum,false,ae,true,line,false)!=null;
  }

  /**
   * Sends the changed column settings (28) of the tables and tree tables shown in the frame and
   * the changed diagram settings. true when column settings went out (the frame then waits).
   */
  public static boolean savingTableSetting(mercawareFrame frm)
  {
    boolean sent=false;
    if(frm==null || frm.apl==null || frm.apl.ecom==null || frm.editStatus) return false;
    synchronized(frm.mayssyncher) {
      if(!frm.maySended) return false;
      for(Enumeration e=frm.hashTables.elements();e.hasMoreElements();) {
        Object[] t=(Object[])e.nextElement();
        mercawareField f=(mercawareField)t[0];
        if(f.par==null || f.getParent()==null) continue;
        if(t[1] instanceof mercawareDiagramPanel) {
          ((mercawareDiagramPanel)t[1]).saveGantDefs();
          continue;
        }
        Object[] ci=t[1] instanceof mercawareTable ? ((mercawareTable)t[1]).getColumnsInfo(null)
                  : t[1] instanceof mercawareFTree && t[2] instanceof tNodeHeader ? ((mercawareFTree)t[1]).getColumnsInfo((tNodeHeader)t[2],null)
                  : null;
        if(ci==null) continue;
        if(!sent) {
          frm.setcursortype(Cursor.WAIT_CURSOR);
          frm.setGPVisible(true);
          synchronized(frm.syncer) {
            frm.syncval=2;
          }
        }
        frm.apl.ecom.sndmsg(frm,frm.apl.ecom.createMsg(frm,f.par,ci,8,28,0,null,null),28,0,0);
        sent=true;
      }
    }
    mercawaredeb.traceln(4,"savingTableSetting return="+sent);
    return sent;
  }

  /**
   * Focus leaves the edit submask fo for focobj: the cell being edited is taken over and a
   * changed row is saved (asked unless the mask saves automatically), or queued while busy.
   */
  public static void saveCellChanges(mercawareFrame frm,mercawareField fo,Object focobj)
  {
    if(fo==null || !fo.isValidEditSubmask()
       || focobj instanceof Component && SwingUtilities.isDescendingFrom((Component)focobj,fo)) return;
    if(fo.isEditing()) fo.editorBreakCellEditing();
    mercawareTable t=(mercawareTable)fo.tar;
    if(t.anythingForSave() && !frm.dosyncer(new mercawareCheckEditEvent(fo,focobj,false))) t.checkEditSaved(false);
  }

  /**
   * Shows text in the frame's error line (its ttype 10011 field in errorPan, created when the
   * mask has none); null clears it. mode: 1 client error (beeps), 2 info, 0 from the server
   * (a clear then first uses up mpan.errnodel), -1 cleared by the user or client.
   */
  public static void initErrorField(final mercawareFrame frm,final String text,final int mode)
  {
    if(frm==null) return;
    if(!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new Runnable() { public void run() { initErrorField(frm,text,mode); } });
      return;
    }
    mercawareField ef=null;
    for(Component c:frm.errorPan.getComponents()) {
      if(!(c instanceof mercawareField) || ((mercawareField)c).par==null) continue;
      if(ef==null) ef=(mercawareField)c;
      else { // the mask's error line replaces the client's own one
        boolean m=fieldinmask(((mercawareField)c).par);
        frm.errorPan.remove(m ? ef : c);
        if(m) ef=(mercawareField)c;
      }
    }
    if(text==null) {
      if(mode==0 && frm.mpan.errnodel>0) {
        frm.mpan.errnodel--;
        return;
      }
      if(mode<0) frm.mpan.errnodel=0;
      if(ef==null || ef.par.contents.length()==0) return;
    }
    else if(ef==null) {
      if(frm.mpan.par==null) {
        showmsg(frm,text,frm.getTitle(),mode);
        return;
      }
      mercawareFPar p=new mercawareFPar(frm,0,frm.mpan.par);
      p.place=frm.mpan.par;
      p.ttype=10011;
      p.faccess=4;
      p.have_title=false;
      p.ffontname=p.tfontname=frm.mpan.oldefont;
      p.fonttype=p.tfonttype=frm.mpan.oldeftype;
      p.imnam="images/error.png";
      ef=createFieldObj(frm,p).obj;
      frm.errorPan.add(ef);
    }
    mercawareFPar p=ef.par;
    if(!fieldinmask(p)) { // own error line: as large as the error panel
      Rectangle r=frm.errorPan.getWidth()>0 ? frm.errorPan.getBounds() : frm.getErrBounds(false);
      p.fvislen=r.width*100/Math.max(1,frm.curscale);
      p.fieldheight=r.height*100/Math.max(1,frm.curscale);
    }
    p.contents=text!=null ? text : "";
    p.stateFlag=-2;
    p.update();
    frm.errorPan.repaint();
    if(mode==1 && text!=null) Toolkit.getDefaultToolkit().beep();
  }

  /**
   * Starts the program of a program field (ftype 56): its text (byclick) or contents. Output of a
   * waited program (flags 0x20000000) goes into the reference field refnum.
   */
  public static void launchApplication(mercawareField f,boolean byclick)
  {
    mercawareFPar p=f.par;
    if(p==null || f.frm==null || f.frm.apl==null) return;
    JTextComponent jtc=f.getJTComponent();
    String cmd=(byclick && jtc!=null ? jtc.getText() : p.contents).trim();
    if(cmd.length()==0) return;
    mercawareFPar ref=p.refnum!=0 && p.place!=null ? findField(p.place.mfieldvec,p.refnum,f.frm) : null;
    mercawaredeb.traceln(3,"launchApplication ["+cmd+"] ref="+(ref!=null));
    f.frm.apl.checkPaths(f,cmd,ref,(p.flags&0x20000000)!=0,true);
  }

  /** The output of a program into its reference field: only writable and within feditlen. */
  public static boolean setValue(mercawareFPar p,String text)
  {
    if(p==null || text==null || (p.faccess&2)==0 || p.feditlen>0 && text.length()>p.feditlen) return false;
    p.contents=text;
    JTextComponent jtc=p.obj!=null ? p.obj.getJTComponent() : null;
    if(jtc!=null) jtc.setText(text);
    return true;
  }

  // ================================================================ layout editor

  /**
   * Paints a frame field (ttype 10016): frtype 1 line, 2 raised, 3 lowered, on the sides frsites
   * (1 top, 2 left, 4 bottom, 8 right; 0 all) frlw wide at scale percent, in its colour bgcolor.
   * local paints into the field's own area, else at its mask rectangle; withtitle writes the title.
   */
  public static void paint(mercawareFrame frm,mercawareFPar par,Graphics g,int scale,boolean local,boolean withtitle)
  {
    Rectangle r=local && par.obj!=null ? new Rectangle(par.obj.getSize()) : new Rectangle(par.pnX,par.pnY,par.pnW,par.pnH);
    int lw=Math.max(1,par.frlw*scale/100), s=par.frsites==0 ? 15 : par.frsites;
    Color c=new Color(par.bgcolor&0xffffff);
    Color hi=par.frtype==2 ? Color.white : par.frtype==3 ? Color.gray : c, lo=par.frtype==2 ? Color.gray : par.frtype==3 ? Color.white : c;
    g.setColor(hi);
    if((s&1)!=0) g.fillRect(r.x,r.y,r.width,lw);
    if((s&2)!=0) g.fillRect(r.x,r.y,lw,r.height);
    g.setColor(lo);
    if((s&4)!=0) g.fillRect(r.x,r.y+r.height-lw,r.width,lw);
    if((s&8)!=0) g.fillRect(r.x+r.width-lw,r.y,lw,r.height);
    if(withtitle && par.title.length()>0) {
      if(par.font!=null) g.setFont(par.font);
      g.setColor(new Color(par.tlcolor&0xffffff));
      g.drawString(par.title,r.x+lw+4,r.y+lw+g.getFontMetrics().getAscent());
    }
  }

  /** The point moved onto the snap raster, so that the field's input part lies on it. */
  public static Point getSnapinPositon(mercawareFrame frm,mercawareFPar par,int x,int y)
  {
    int st=frm.snapinstep*frm.curscale/100;
    if(st<2) return new Point(x,y);
    return new Point(Math.round((float)(x+par.tfX)/st)*st-par.tfX,Math.round((float)(y+par.tfY)/st)*st-par.tfY);
  }

  private static boolean collides(Container cont,Component self,Rectangle r)
  {
    for(Component c:cont.getComponents())
      if(c!=self && c instanceof mercawareField && c.isVisible() && c.getBounds().intersects(r)) return true;
    return false;
  }

  /** par's field overlaps another field of cont; checked only with -I (CHECKINTERSECTION). */
  public static boolean hasIntersection(Container cont,mercawareFPar par,mercawareFrame frm)
  {
    if(par.obj==null || frm.fhelp==null || frm.fhelp.getIntPar("CHECKINTERSECTION")==0) return false;
    return collides(cont,par.obj,SwingUtilities.convertRectangle(par.obj.getParent(),par.obj.getBounds(),cont));
  }

  /**
   * A place in cont (the mask for a frame, else the frame field frmpar's component) where par's
   * field fits without overlapping, in the coordinates of the field's parent; null if none.
   */
  public static Point getFreeLocation(mercawareFrame frm,mercawareFPar par,Container cont,mercawareFPar frmpar)
  {
    if(par.obj==null) return null;
    Rectangle area=frmpar==null ? frm.getMaskBounds() : new Rectangle(cont.getSize());
    boolean check=frm.fhelp!=null && frm.fhelp.getIntPar("CHECKINTERSECTION")!=0;
    int st=Math.max(5,frm.snapinstep*frm.curscale/100);
    Rectangle r=new Rectangle(par.obj.getSize());
    for(r.y=area.y;r.y+r.height<=area.y+area.height;r.y+=st)
      for(r.x=area.x;r.x+r.width<=area.x+area.width;r.x+=st)
        if(!check || !collides(cont,par.obj,r)) return SwingUtilities.convertPoint(cont,r.getLocation(),par.obj.getParent());
    return null;
  }

  public static boolean hasFullIntersection(mercawareFrame frm,mercawareFPar par,mercawareFPar frmpar)
  {
    return hasFullIntersection(frm,par,frmpar,true);
  }

  /** par's field lies inside (full) or touches the frame field frmpar. */
  public static boolean hasFullIntersection(mercawareFrame frm,mercawareFPar par,mercawareFPar frmpar,boolean full)
  {
    if(par.obj==null || frmpar==null || frmpar==par || frmpar.obj==null) return false;
    Rectangle r=SwingUtilities.convertRectangle(par.obj.getParent(),par.obj.getBounds(),frm.mpan);
    Rectangle f=SwingUtilities.convertRectangle(frmpar.obj.getParent(),frmpar.obj.getBounds(),frm.mpan);
    return full ? f.contains(r) : f.intersects(r);
  }

  /** par's field lies within r (both in the coordinates of its parent). */
  public static boolean hasRecFullIntersection(mercawareFPar par,Rectangle r)
  {
    return par.obj!=null && r.contains(par.obj.getBounds());
  }

  /** inner lies within outer. */
  public static boolean hasRecFullIntersection(Rectangle inner,Rectangle outer)
  {
    return outer.contains(inner);
  }

  /** A frame field is large enough for the fields inside it. */
  public static boolean isValidFrameSize(mercawareField f)
  {
    if(f==null || f.getWidth()<10 || f.getHeight()<10) return false;
    Rectangle r=new Rectangle(f.getSize());
    for(Component c:f.getComponents()) if(c instanceof mercawareField && !r.contains(c.getBounds())) return false;
    return true;
  }

  /**
   * Takes the mask position of a moved field from its component. The fields of a moved frame
   * (in the mask or cut out with it) keep their place in the frame.
   */
  public static void setFieldPositionFromObj(mercawareFPar par,mercawareFrame frm)
  {
    if(par.obj==null) return;
    Point p=SwingUtilities.convertPoint(par.obj.getParent(),par.obj.getLocation(),frm.mpan);
    int scl=Math.max(1,frm.curscale);
    int dx=Math.round(p.x*100f/scl)-par.fieldxpos, dy=Math.round(p.y*100f/scl)-par.fieldypos;
    par.fieldxpos+=dx;
    par.fieldypos+=dy;
    if(par.ttype!=10016 || dx==0 && dy==0) return;
    ArrayList kids=new ArrayList();
    if(par.place!=null) kids.addAll(par.place.mfieldvec);
    if(par.children!=null) kids.addAll(par.children);
    for(int i=0;i<kids.size();i++) {
      mercawareFPar k=(mercawareFPar)kids.get(i);
      if(k!=par && k.ttype!=10016 && par.frmname.equals(k.frmname)) {
        k.fieldxpos+=dx;
        k.fieldypos+=dy;
        setDirty(k);
      }
    }
  }

  /** Takes the sizes of a resized field from its components (the inverse of its geometry). */
  public static void setParamsFromObjs(mercawareFPar par,int scale)
  {
    mercawareField f=par.obj;
    if(f==null) return;
    float s=Math.max(1,scale)/100f;
    if(f.tf!=null) {
      par.fvislen=Math.round((f.tf.getWidth()+(par.btW>0 ? f.tf.getHeight() : 0))/s);
      par.fieldheight=Math.round(f.tf.getHeight()/s);
    }
    else {
      par.fvislen=Math.round(f.getWidth()/s);
      par.fieldheight=Math.round(f.getHeight()/s);
    }
    if(par.have_title && f.lb!=null) {
      par.ftitlelen=Math.round(f.lb.getWidth()/s);
      if(par.titlepos==2 || par.titlepos==3) par.titleheight=Math.round(f.lb.getHeight()/s);
    }
  }

  /** The layout parameters the editor changes, as the mask description's "key=value" lines. */
  private static final String[] LAYOUT={"fieldxpos","fieldypos","fvislen","fieldheight","ftitlelen","titleheight",
      "titlepos","spos","faccess","lcflag","orient","falign","talign","fgcolor","bgcolor","robgcolor","tlcolor",
      "fontheight","fonttype","tfonttype","ffontname","tfontname","title","otooltip","imnam","frmname","frtype",
      "frsites","frlw","feditlen"};

  static String layoutText(mercawareFPar p)
  {
    StringBuilder b=new StringBuilder();
    for(String k:LAYOUT) {
      try {
        b.append(k).append('=').append(mercawareFPar.class.getField(k).get(p)).append('\n');
      } catch(ReflectiveOperationException e) {
        mercawaredeb.traceln(3,"layoutText "+k+": "+e);
      }
    }
    if(p.accells!=null && !p.accells.isEmpty()) b.append("accel=").append(String.join(";",new TreeSet(p.accells.keySet()))).append('\n');
    return b.toString();
  }

  /** The field is dirty when its layout differs from the kept copy (duplicateParams). */
  public static void setDirty(mercawareFPar par)
  {
    par.setdirty(par.orgpar==null || !layoutText(par).equals(layoutText(par.orgpar)));
  }

  /**
   * Sends the layout of par, or of every dirty field of the mask place (par null), to the server
   * (sdcom 47, text = "key=value" lines) and keeps it as the new original.
   */
  public static void saveNewParam(mercawareFrame frm,mercawareFPar par,mercawareMPar place)
  {
    if(frm==null || frm.apl==null || frm.apl.ecom==null || place==null) return;
    ArrayList v=new ArrayList();
    if(par!=null) v.add(par);
    else for(int i=0;i<place.mfieldvec.size();i++) if(((mercawareFPar)place.mfieldvec.get(i)).isdirty()) v.add(place.mfieldvec.get(i));
    for(int i=0;i<v.size();i++) {
      mercawareFPar p=(mercawareFPar)v.get(i);
      mercawaredeb.traceln(3,"saveNewParam "+p.sprint());
      frm.apl.ecom.sndmsg(frm,frm.apl.ecom.createMsg(frm,p,layoutText(p),-1,47,0,null,place),47,0,0);
      p.setdirty(false);
      p.duplicateParams();
    }
  }

  /**
   * Puts par into the field vector v at its place in reading order (y, then x); replace first
   * removes a field of the same number, append puts it at the end.
   */
  public static void addSortVector(ArrayList v,mercawareFPar par,boolean replace,mercawareFrame frm,boolean append)
  {
    if(replace) {
      mercawareFPar old=findField(v,par.fieldnum,frm);
      if(old!=null) v.remove(old);
    }
    int i=append ? v.size() : 0;
    while(i<v.size()) {
      mercawareFPar p=(mercawareFPar)v.get(i);
      if(p.fieldypos>par.fieldypos || p.fieldypos==par.fieldypos && p.fieldxpos>par.fieldxpos) break;
      i++;
    }
    v.add(i,par);
  }

  /** Gives par a component: one of the mask's field cache, else a new mercawareField. */
  public static mercawareFPar createFieldObj(mercawareFrame frm,mercawareFPar par)
  {
    if(par.obj==null) {
      mercawareFPar c=frm.mpan.grHash.fieldFromHash(par,false,false);
      if(c!=null && c.obj!=null) {
        par.obj=c.obj;
        par.obj.par=par;
        par.stateFlag=-2;
      }
      else par.obj=new mercawareField(frm,par,false,false);
    }
    return par;
  }

  /**
   * A pasted frame field takes its place in the mask again (frames) and gets back the fields cut
   * out with it: into the mask's lists and into the frame's component.
   */
  public static void createChildren(mercawareFPar fr)
  {
    if(fr.place==null || fr.obj==null) return;
    if(fr.ttype==10016 && fr.frmname!=null && fr.frmname.length()>0) fr.place.frames.put(fr.frmname,fr);
    for(int i=0;fr.children!=null && i<fr.children.size();i++) {
      mercawareFPar c=(mercawareFPar)fr.children.get(i);
      c.place=fr.place;
      c.frmname=fr.frmname;
      createFieldObj(fr.frm,c);
      addSortVector(fr.place.mfieldvec,c,true,fr.frm,false);
      if(c.key_num!=null) fr.place.hels.put(c.key_num,c);
      c.stateFlag=-2;
      c.update();
      fr.obj.add(c.obj);
      c.setdirty(true);
    }
    fr.children=null;
  }

  /** Keeps the bounds of c and its inner components in tree, or restores them from tree. */
  public static void runtree(Component c,Vector tree,boolean restore)
  {
    if(restore) {
      for(int i=0;i<tree.size();i++) ((Component)((Object[])tree.get(i))[0]).setBounds((Rectangle)((Object[])tree.get(i))[1]);
      return;
    }
    tree.add(new Object[]{c,c.getBounds()});
    if(c instanceof Container) for(Component k:((Container)c).getComponents()) runtree(k,tree,false);
  }

  // ================================================================ files

  /**
   * Sends a local file to the server (sdcom 39: text target name, a state; then int len and the
   * bytes). Its answer (frm.movefirstfile) belongs to the entry put into frm.ulfiles: the name
   * of a file of the watched upload directory (state 0, not manual), else an invalidFile with
   * source, target and the chooser to refresh. false when it could not be read or sent.
   */
  public static boolean loadup(mercawareApplet apl,mercawareFrame frm,String absname,String name,int state,
                               boolean manual,mercawareFileChooser fc)
  {
    if(apl==null || apl.ecom==null || apl.out==null || frm==null) return false;
    byte[] b;
    try {
      b=Files.readAllBytes(new File(absname).toPath());
    } catch(IOException e) {
      mercawaredeb.traceln(3,"loadup ["+absname+"] "+e);
      return false;
    }
    Object entry=absname;
    if(state!=0 || manual) {
      invalidFile f=new invalidFile(absname,state);
      f.tname=name;
      f.fich=fc;
      entry=f;
    }
    ByteArrayOutputStream bo=new ByteArrayOutputStream();
    try(DataOutputStream out=new DataOutputStream(bo)) {
      out.write(apl.ecom.createMsg(frm,null,name,state,39,0,null,null));
      out.writeInt(b.length);
      out.write(b);
    } catch(IOException e) {
      return false;
    }
    frm.ulfiles.add(entry);
    mercawaredeb.traceln(3,"loadup ["+absname+"] -> ["+name+"] len="+b.length+" state="+state);
    apl.ecom.sndmsg(frm,bo.toByteArray(),39,0,0);
    return true;
  }

  /**
   * null for a readable file; otherwise the error text. chooser: the choice of a file chooser,
   * where a directory is also valid.
   */
  public static String isValidFile(File f,boolean chooser)
  {
    if(f==null || !f.exists()) return "The file <"+f+"> does not exist.";
    if(f.isDirectory()) return chooser ? null : "<"+f+"> is a directory.";
    return f.canRead() ? null : "The file <"+f+"> cannot be read.";
  }

  /** Moves a file (also to another file system); true on success. */
  public static boolean renameto(File from,File to)
  {
    try {
      Files.move(from.toPath(),to.toPath(),StandardCopyOption.REPLACE_EXISTING);
      return true;
    } catch(IOException e) {
      mercawaredeb.traceln(3,"renameto ["+from+"] -> ["+to+"] "+e);
      return false;
    }
  }
}
