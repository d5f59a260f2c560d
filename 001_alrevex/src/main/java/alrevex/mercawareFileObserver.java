/*
 * Holds one download's chooser, remote source name, local target name and the flag passed as isup;
 * doloFile stores one in frm.loadfiles, keyed by the remote name.
 */
package alrevex;

class mercawareFileObserver
{
   mercawareFileChooser fich;
   String srcfilename;
   String distfilename = null;
   boolean isdownload;

   public mercawareFileObserver(mercawareFileChooser fc, String sfn, String dfn, boolean isup)
   {
      fich = fc;
      srcfilename = sfn; // Name(remote)
      distfilename = dfn; // Name(local)
      isdownload = isup;
   }

   public String toString()
   {  return "mercawareFileObserver:srcfilename[" + srcfilename + "] distfilename[" + distfilename + "]";
   }
}
