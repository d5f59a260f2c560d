/*
 * Plain data holder with two int fields, pos and unival, and a name string; it has no methods.
 */
package alrevex;

//---------------------------------------------------------------------------//
class psencoding
//--------------
{
  int pos= 0;
  int unival= 0;
  String name= null;
}
//---------------------------------------------------------------------------//
