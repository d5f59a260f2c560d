package alrevex;

/**
 * The row of a tree table node. Nodes are keyed by their row number (Row.rowNummer); a row names
 * its parent by Row.parentNummer, 0 meaning the top level below the root "root". rowFlags bit
 * 0x10 marks a row that has no children; any other row may get children, which are loaded when
 * the node is opened.
 */
final class tNodeRow {

    int num = -1;
    Row rvalue;

    tNodeRow(Row r) {
        rvalue = r;
        if ( r != null )    num = r.rowNummer;
    }

    int getnum() {
        return num;
    }

    String getname() {
        return ( rvalue != null ? String.valueOf(rvalue.rowNummer) : "root" );
    }

    String getparent() {
        if ( rvalue == null )               return null;
        return ( rvalue.parentNummer == 0 ? "root" : String.valueOf(rvalue.parentNummer) );
    }

    boolean isparent() {
        return ( rvalue == null || ( rvalue.rowFlags&0x10 ) == 0 );
    }

    public String toString() {
        return getname();
    }
}
