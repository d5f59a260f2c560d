/*
 * Holds the display and data parameters of one element of a mercawareFrame as public fields and
 * acts as a mercawareCellObj. getspar and getipar expose some of these fields through numeric
 * keys, destruct drops the font and accelerator references, and printObjs writes which objects are
 * present to standard error.
 */
package alrevex;

import java.awt.Font;
import java.util.Hashtable;

class mercawareAPar extends mercawarePar implements mercawareCellObj { 
        private static String ident = new String("$RCSfile: mercawareFPar.java,v $\n$Date: 2010/10/08 09:41:32 $\n$Revision: 1.21 $");
	//
	// Start-defaultparameter
	public int ftype;
	public int dtype;
	public int ttype=0;
	public int fieldnum;
	public int action;
	public int titlenum;
	public int dbinfo;
	public int faccess;
	public int isact;
	public int titlepos;
	public int feditlen;
	public int textcolumns; 
	public int frtype=0;
	public int frlw;
	public int frsites;
	public int fvislen;
	public int fieldheight;
	public int titleheight;
	public int ftitlelen;
	public int flags;
        public boolean filljavatime;
	public int fgcolor;
	public int bgcolor;
	public int robgcolor;
	public int tlcolor;
	public int tlbgcolor;
	public int fontheight;
	public int falign;
	public int talign;
	public int spos;
	public int usfaccess;
	public int lcflag;
	public int orient;
	public int minvalue;
	public int maxvalue;
	public int step;
	public int refnum;
	public int datalen;
	public int datastart;
	int hassum;
	public String sum;
	public int submpos;
	public boolean isproport=false;
	public String frmname="";
	public String oldfrmname;
	public int oldscreen;
	public int tfonttype;
	public int tabtype;
	public int selcolumn = 0;
	public int distpan = 0;
	public int brdtype=0;
	public int brdth=0;
	public int brdcolor=0;
	public int cansubsel=0;
	public String ffontname="";
	public String tfontname="";
	public String contents="";
	public String audio="";
	public String fieldname="";
	public String title="";
	public String imnam="";
	public String tooltip="";
	public String otooltip="";
	public int isdroparea=0;
	public boolean hassr=false;
	public boolean isedit=false;
	public boolean isdirty=false;
	/**
	 * Accelerator table; set to null by destruct.
	 */
	public Hashtable accells;
	/**
	 * Title font; released in destruct and reported by printObjs only as present or absent.
	 */
	Font tfont;
	public Integer key_num;
	// End-defaultparameter
        public mercawareAPar (mercawareFrame frm,mercawareMPar mpar) { 
          super(frm,"mercawareAPar");
        }
        public mercawareAPar (mercawareFrame frm,int elid, mercawareMPar mpar,String cn) {
          super(frm,elid,cn);
        }
        /**
         * Runs the superclass teardown first, then clears this class's own references.
         */
        public void destruct(){
	  super.destruct();
	  tfont = null;
	  accells = null;
        }
        public void printObjs(String str){
	  System.err.println(str+"key_num:"+key_num);
	  super.printObjs(str);
	  System.err.println(str+"accells:"+(accells != null));
	  System.err.println(str+"tfont:"+(tfont != null));
        }   
	//
	// Start-querymethods
        public String getspar(int key) {
      		String str="";
      		switch (key) {
			case 6: str = contents;
				break;
			case 9: str = title;
				break;
      		}
      		return str;
      	}
      	/**
      	 * Unmapped keys, such as 6, 8 and 9, return 0, which a caller cannot tell apart from a
      	 * mapped field that holds 0.
      	 */
      	public int getipar(int key) {
      		switch (key) {
			case 1: return fvislen; // field length
			case 2: return falign;
			case 3: return faccess;
			case 4: return flags;
			case 5: return fieldnum;
			case 7: return fgcolor;
      			case 10: return ttype;
			case 11: return ftype;
			case 12: return refnum;
			case 13: return dtype;
		}
		return 0;
       	}
	/**
	 * Reports false for every instance.
	 */
	public boolean hassum() {return false;} 
	public boolean isdeforder() {return false;} 
	// End-querymethods
 };
