package alrevex;

import java.awt.Component;
import java.awt.event.KeyEvent;

/**
 * Key event built by mercaware itself (replayed input, table actions). fnum names the field it
 * belongs to (-1 unknown); isautoedit marks a key generated to start cell editing.
 */
class mercawareKeyEvent extends KeyEvent
{
  public int fnum = -1;
  public boolean isautoedit = false;

  public mercawareKeyEvent(Component src, int id, long when, int mods, int code, char ch)
  {
    super(src, id, when, mods, code, ch);
  }

  public mercawareKeyEvent(Component src, int id, long when, int mods, int code, char ch, int fn)
  {
    super(src, id, when, mods, code, ch);
    fnum = fn;
  }

  public mercawareKeyEvent(KeyEvent e, boolean autoedit)
  {
    super((Component) e.getSource(), e.getID(), e.getWhen(), e.getModifiers(), e.getKeyCode(), e.getKeyChar(), e.getKeyLocation());
    isautoedit = autoedit;
  }
}
