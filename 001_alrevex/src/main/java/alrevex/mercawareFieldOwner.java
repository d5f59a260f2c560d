/*
 * Lets an owner expose its mercawareField and be closed through doClose.
 */
package alrevex;

interface mercawareFieldOwner
{
	mercawareField getField();
	void doClose();
}
