/*
 * Pairs an image with a name and a last-use time, which the constructor and getimage refresh.
 * islarge is true when either side exceeds 50 pixels; an unknown size reads as -1 and counts as
 * not large.
 */
package alrevex;

import java.awt.Image;

import javax.swing.JPanel;

class mercawareImage {
    public String name = null;
    Image img = null;
    public long ts = 0;
    public mercawareImage (String n, Image im) {
        name = n;
        img = im;
        touch ();
    }
    public void touch () {
        ts = System.currentTimeMillis();
    }
    public boolean islarge () {
        int w = img.getWidth(new JPanel());
        int h = img.getHeight(new JPanel());
        mercawaredeb.traceln(5,"mercawareImage islarge w="+w+" h="+h);
        return w > 50 || h > 50;
    }
    public Image getimage () {
        touch ();
        return img;
    }    
}
