/*
 * Lets a component report its default border through getDefBorder.
 */
package alrevex;

import javax.swing.border.Border;

interface mercawareBorderOwner{
Border getDefBorder();
}
