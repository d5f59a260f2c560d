/*
 * Turns an accelerator text, modifier names and a key name joined by dashes, into a Swing
 * KeyStroke. The constructor splits the text with mercawareTypes.stringCutter, ORs the masks that
 * getModifier returns for each piece except the last, and asks getKey for the key code of the last
 * piece. getKeystroke then hands out the result.
 */
package alrevex;

import java.awt.Event;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.KeyStroke;

//<description>
//This class handles Keycode - modifier combinations.
//</description>


public class mercawareAccell {

   private static String ident = new String("$RCSfile: mercawareAccell.java,v $\n$Date: 2010/05/28 11:22:54 $\n$Revision: 1.1 $");
   /**
    * Stays null when the text is null or empty.
    */
   KeyStroke ks=null;
   public String acccelstr=null;
   /**
    * Key code of the last piece; 0 when that piece is empty or unknown.
    */
   public int key=0;

   mercawareAccell(String s) { 
       int modmask=0;
       acccelstr = s;
       if ((s != null) && (s.length() > 0)) {
	  ArrayList xst = mercawareTypes.stringCutter(s,'-');
	  // i counts the modifier pieces, one less than the list size; an empty list leaves key at 0
	  // and ks null.
	  int i=xst.size()-1;
	  if ((i) < 0) return; 
	  int k=0;
	  // For pieces CTRL, SHIFT, F5 the loop runs twice, giving CTRL_MASK | SHIFT_MASK, and k ends
	  // at 2, the key piece.
	  while (i-- > 0) 
	     modmask |= getModifier((String)xst.get(k++));
	  key = getKey((String)xst.get(k));
	  mercawaredeb.traceln(7,"getKeystroke ____key:"+key+";");
	  // The false argument makes the stroke fire on key press, not on release.
	  ks=KeyStroke.getKeyStroke(key,modmask,false);
       }
    }

    /**
     * Names are case-sensitive; an unknown or empty name adds no bits.
     */
    int getModifier(String s){
        if ((s!=null) && (s.length()>0)) {
           if (s.equals("CTRL"))
	     return Event.CTRL_MASK;
           if (s.equals("ALT"))
	     return Event.ALT_MASK;
           if (s.equals("ALTGR"))
	     return InputEvent.ALT_GRAPH_MASK;
           if (s.equals("SHIFT"))
	      return Event.SHIFT_MASK;
        }
	return 0;
    }

    /**
     * Maps fixed key names to VK codes. A single other character becomes the value of its
     * uppercase char, so s gives 83, which is VK_S because VK_A to VK_Z equal A to Z. Anything
     * else returns 0.
     */
    int getKey(String s){
        if ((s!=null) && (s.length()>0)) {
           if (s.equals("CUD"))
	     return KeyEvent.VK_DOWN;
           if (s.equals("CUP"))
	     return KeyEvent.VK_UP;
           if (s.equals("CUR"))
	     return KeyEvent.VK_RIGHT;
           if (s.equals("CUL"))
	     return KeyEvent.VK_LEFT;
           if (s.equals("HOME"))
	     return KeyEvent.VK_HOME;
           if (s.equals("LAST"))
	     return KeyEvent.VK_END;
           if (s.equals("DEL"))
	       return KeyEvent.VK_DELETE;
           if (s.equals("INS"))
	     return KeyEvent.VK_INSERT;
           if (s.equals("PRINT"))
	     return KeyEvent.VK_PRINTSCREEN;
           if (s.equals("SCROLL"))
	     return KeyEvent.VK_SCROLL_LOCK;
           if (s.equals("PAUSE"))
	     return KeyEvent.VK_PAUSE;
           if (s.equals("ESC"))
	     return KeyEvent.VK_ESCAPE;
           if (s.equals("PAP"))
	     return KeyEvent.VK_PAGE_UP;
           if (s.equals("PAD"))
	     return KeyEvent.VK_PAGE_DOWN;
           if (s.equals("BS"))
	     return KeyEvent.VK_BACK_SPACE;
           if (s.equals("RETURN"))
	     return KeyEvent.VK_ENTER;
           if (s.equals("TAB"))
	     return KeyEvent.VK_TAB;
           if (s.equals("F1"))
	     return KeyEvent.VK_F1;
           if (s.equals("F2"))
	     return KeyEvent.VK_F2;
           if (s.equals("F3"))
	     return KeyEvent.VK_F3;
           if (s.equals("F4"))
	     return KeyEvent.VK_F4;
           if (s.equals("F5"))
	     return KeyEvent.VK_F5;
           if (s.equals("F6"))
	     return KeyEvent.VK_F6;
           if (s.equals("F7"))
	     return KeyEvent.VK_F7;
           if (s.equals("F8"))
	     return KeyEvent.VK_F8;
           if (s.equals("F9"))
	     return KeyEvent.VK_F9;
           if (s.equals("F10"))
	     return KeyEvent.VK_F10;
           if (s.equals("F11"))
	     return KeyEvent.VK_F11;
           if (s.equals("F12"))
	     return KeyEvent.VK_F12;
           if (s.length()==1) {
	      s = s.toUpperCase();
  	      int c = (int)s.charAt(0);
	      return c;
	   } 
        }
	return 0;
    }
    KeyStroke getKeystroke(){
       mercawaredeb.traceln(7,"getKeystroke ____ks:"+ks+";");
       return ks;
    }
    /**
     * Returns the text given to the constructor, or an empty string when that was null.
     */
    public String toString() {
      return acccelstr != null ? acccelstr : "";
    }
}
