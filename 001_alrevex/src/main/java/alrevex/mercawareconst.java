package alrevex;

import javax.swing.JLayeredPane;

/**
 * Constants the code refers to by name. Most others appear only as literals.
 */
public class mercawareconst {
    /** Layer of the focus-border panels in frm.lp: above the mask, below popups and drags. */
    public static final Integer ESSPALETTE = JLayeredPane.PALETTE_LAYER;
    /** ttype of a frame (box) field. */
    public static final int T_FRAME = 10016;
    /** Diagram bar action: none (MOVE 1, ERESIZE 2, SRESIZE 4, NRESIZE 8, WRESIZE 16). */
    public static final int ACT_EMPTY = 0;
    /** Minimum width in pixels of a resized diagram bar, the width of its resize edges. */
    public static final int DRW = 4;
}
