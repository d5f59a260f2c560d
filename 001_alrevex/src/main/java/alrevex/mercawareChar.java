/*
 * Glyph metrics: a code, name, advance wx and wy, and bounding box b as lower-left then
 * upper-right corners; width and height need b to be non-null.
 */
package alrevex;

class mercawareChar {
    public int c = 0;
    public String n = ""; // name
    public int wx = 0;
    public int wy = 0;
    public int[] b = null; // bound

    public int width () {
        return (b[2] - b[0]);
    }

    public int height () {
        return (b[3] - b[1]);
    }

    public String toString () {
        return ("mercawareChar:[c=" + c + ",wx=" + wx + ", b(lx,ly,ux,uy)="
                + (b != null ? (b[0] + "," + b[1] + "," + b[2] + "," + b[3] + ")") : "NULL") + "]");
    }
}
