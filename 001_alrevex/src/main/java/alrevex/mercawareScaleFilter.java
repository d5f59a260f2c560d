/*
 * Scales images by area averaging as its superclass does, with one change: an exception while
 * taking byte pixel rows goes to the trace log with its stack instead of being thrown.
 */
package alrevex;

import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.ColorModel;

class mercawareScaleFilter
        extends AreaAveragingScaleFilter {

    private static String ident = new String(
            "$RCSfile: mercawareTypes.java,v $\n"
            + "$Date: 2010/07/15 14:41:42 $\n"
            + "$Revision: 1.16 $");

    public mercawareScaleFilter(int w, int h) {
        super(w, h);
    }

    @Override
    public void setPixels(int x, int y, int w, int h, ColorModel model,
            byte[] pixels, int off, int scansize) {

        mercawaredeb.traceln(5,
                "mercawareScaleFilter setPixels _____START ");
        // Only the byte-pixel overload is wrapped; the int-pixel setPixels is inherited unchanged,
        // so its exceptions still propagate.
        try {
            super.setPixels(x, y, w, h, model, pixels, off, scansize);
        } catch (Exception e) {
            mercawaredeb.traceln(3,
                    "mercawareScaleFilter \n\n\n\n\n");
            mercawaredeb.traceln(3,
                    "mercawareScaleFilter Exception: " + e);
            mercawaredeb.exceptionstack(3, e);
        }
    }
}
