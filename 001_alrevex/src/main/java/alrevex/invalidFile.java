/*
 * Holds a file name, an action code and its creation time in milliseconds.
 */
package alrevex;

class invalidFile
{
 public   mercawareFileChooser fich=null;
 public   String name=null,tname=null;
 public   int todo=0;
 public   long tst=0;

 public invalidFile(String n,int td)
 {
  name=n;todo=td;
  tst=System.currentTimeMillis();
 }
}
