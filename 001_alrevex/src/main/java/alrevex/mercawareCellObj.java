/*
 * Cell parameters the renderer queries; getipar(2) supplies horizontal alignment.
 */
package alrevex;

interface mercawareCellObj {
    boolean hassum ();

    boolean isdeforder ();

    int getipar (int i);

    String getspar (int s);
}
