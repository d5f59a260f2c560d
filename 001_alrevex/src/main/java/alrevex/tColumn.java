package alrevex;

/**
 * One column of a tree table header (tNodeHeader). index is the column's position in the header
 * and in the rows; the order of tNodeHeader.cols is the order shown.
 */
final class tColumn {

    mercawareCellObj val;
    int index;
    /** current width, unscaled like the server's width; 0 = hidden, 10 = moved to the back */
    int w;
    /** width sent by the server */
    int orgw;

    tColumn(mercawareCellObj v, int ind) {
        val = v;
        index = ind;
        orgw = v.getipar(1);
        w = ( ( v.getipar(3)&6 ) == 0 ) ? 0 : Math.max(orgw,10);
    }

    public String toString() {
        return "tColumn("+index+" ["+val.getspar(9)+"] w="+w+" orgw="+orgw+")";
    }
}
