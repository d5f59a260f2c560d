/*
 * An AWT event that carries only a source object, and its event id is always zero.
 */
package alrevex;

import java.awt.AWTEvent;

class mercawareFocusEvent extends AWTEvent 
{

    public mercawareFocusEvent(Object source) 
    {
        super(source, 0);
    }
}
