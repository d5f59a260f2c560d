package alrevex;

import javax.swing.text.Segment;

/**
 * Counterpart of the package-private javax.swing.text.SegmentCache for segments from
 * GlyphView.getText. The JDK pool cannot be reached from here, so a released segment only drops
 * its reference to the text and is left to the garbage collector.
 */
final class mercawareSegmentCache {
    private mercawareSegmentCache() {}

    public static void releaseSharedSegment(Segment s) {
        if (s != null) {
            s.array = null;
            s.count = 0;
        }
    }
}
