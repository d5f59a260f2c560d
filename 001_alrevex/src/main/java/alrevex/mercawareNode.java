/*
 * Holds one mask entry's number, name, index, access, field type and icon name, and is shown by
 * its mask name; when built with an applet it shares icon names per mask number through the
 * applet's iconnames map, so a node without an image reuses one already known.
 */
package alrevex;

class mercawareNode {
    static private String ident=new String("$RCSfile: mercawareCreator.java,v $\n"+
			"$Date: 2010/10/06 10:52:41 $\n"+
			"$Revision: 1.21 $");
    public String maskname=null;
    public int masknum=0;
    public int index=0;
    public int access=0;
    public int ftype=-1;
    public int fnum=0;
    public String image=null;

    public mercawareNode(){}

    public mercawareNode(mercawareApplet apl, String mname, int mnum, int fn, int i, int acc, int ft, String img) {
        maskname = mname;
        masknum = mnum;
        fnum = fn;
        index = i;
        access = acc;
        ftype = ft;
        image = img;
        // An empty image name is treated the same as no image.
        if (image != null && image.equals(""))
            image = null;
        if (apl != null) { 
            // Only the map key is masked, clearing bits 26 to 30; the masknum field keeps the
            // unmasked value.
            mnum &= 0x83ffffff;
            if (image == null) {
                img = (String) apl.iconnames.get(new Integer(mnum));
                if (img != null) 
                    image = img;
            }
            if (image != null) 
                apl.iconnames.put(new Integer(mnum), image);
        }

    }

    public String toString() {
        return maskname;
    }

    public Object clonenode() {
        // Passing no applet makes the copy skip the icon map lookup and update.
        return new mercawareNode(null,maskname,masknum,fnum,index,access,ftype, image);
    }

    public String printInfo() {
        return "mercawareNode:[masknum="+masknum +", index="+index+", access="+access+
		"," +
		" maskname="+maskname+", "+
		"ftype:"+mercawareTypes.getParFType(ftype)+"]";
    }
}
