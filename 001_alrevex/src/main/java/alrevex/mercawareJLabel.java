/*
 * Label that shows the wait cursor whenever its frame reports one, and otherwise its own fixed
 * cursor or the default. The one-argument constructor also clears the border.
 */
package alrevex;

import java.awt.Cursor;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

final class mercawareJLabel extends JLabel {
   mercawareFrame frm = null;
   Cursor cursor = null;
   public mercawareJLabel (mercawareFrame f, Cursor c) {
       frm = f;
       cursor = c;
   }
   public mercawareJLabel (mercawareFrame f) {
       this(f,null);
       setBorder (BorderFactory.createEmptyBorder());
   }
   public Cursor getCursor () {
       if (frm.cursorEquals(Cursor.WAIT_CURSOR))
           return Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR);
       else if (cursor != null)
           return cursor;
       else return super.getCursor ();
   }
}
