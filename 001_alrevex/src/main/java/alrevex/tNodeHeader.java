package alrevex;

/**
 * Column header of a tree table, shared by the nodes that show their rows with it.
 */
final class tNodeHeader {

    Header hvalue;
    tColumn[] cols = new tColumn[0];
    int selColumn = -1;
    /** deepest node shown with this header; the first column takes up the indent of shallower nodes */
    int maxdepth = 0;

    tNodeHeader(Header h) {
        setvalues(h);
    }

    void setvalues(Header h) {
        mercawaredeb.traceln(4,"tNodeHeader setvalues size="+( h != null ? h.size() : -1 ));
        hvalue = h;
        cols = new tColumn[h != null ? h.size() : 0];
        for ( int i = 0; i < cols.length; i++ )
            cols[i] = new tColumn((mercawareCellObj)h.get(i),i);
        if ( selColumn < 0 || selColumn >= cols.length || cols[selColumn].w == 0 )
            selColumn = getviscolind(-1,1);
    }

    int getMaxDepth() {
        return maxdepth;
    }

    Object getColumnValue(int col) {
        return ( col >= 0 && col < cols.length ) ? cols[col].val : null;
    }

    /**
     * Next column from start in direction dir (1 or -1) that is neither hidden nor moved to the
     * back (width above 10), or -1.
     */
    int getviscolind(int start, int dir) {
        for ( int i = start+dir; i >= 0 && i < cols.length; i += dir ) {
            if ( cols[i].w > 10 )       return i;
        }
        return -1;
    }
}
