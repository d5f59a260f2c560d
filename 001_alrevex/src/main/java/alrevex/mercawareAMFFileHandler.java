/*
 * Parses an AFM font metrics file line by line into a mercawareFont and caches the outcome in the
 * shared Hashtable. handleAMFFile takes the first blank- or tab-separated token of each line as
 * the key and, for header keys, the rest of the line as the value. Lines between StartCharMetrics
 * and EndCharMetrics go to getChar, which stores one mercawareChar per code in font.fontcharhash.
 * The current line, key and tokenizer live in fields that getValue, getChar and setBBox read, so
 * the read loop must set them first, and a handler parses one file at a time.
 */
package alrevex;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

//<description>
//This class is a handler for AFM-Files, which determine control file (font) informations
//</description>
class mercawareAMFFileHandler {

   /**
    * Glyph-name table used by getChar; a matching name replaces the code read from C or CH.
    */
   psencoding[] encoder = null;
   /**
    * Cache keyed by font name and by file name: a font name maps to its parsed mercawareFont, or
    * to its file name in name-only mode, and a file name maps to Boolean false once parsing it
    * failed.
    */
   Hashtable ht = null;
   StringTokenizer st = null;
   mercawareFont font = null;
   BufferedReader br = null;
   /**
    * True while the read loop is inside the character metrics block.
    */
   boolean isStartCharMetrix;
   mercawareChar gch = null;
   String gkey = null,
	  gvalue = null,
	  gline = null,
	  gtok = null;
   StringTokenizer gst = null;

   public mercawareAMFFileHandler(psencoding[] e,Hashtable h) {
      encoder = e;
      ht = h;
   }

   /**
    * Returns the cached or newly parsed font, or null when the file cannot be opened, was marked
    * invalid, or nameonly is set and the font is not cached yet; in name-only mode reading stops
    * at FontName.
    */
   public mercawareFont handleAMFFile(mercawareApplet apl,String fileName,boolean nameonly) {
	  mercawaredeb.traceln(4,"handleAMFFile __START (str="+fileName+")");

	  int nchars=0;
	  int charinx=0;
	  // Without the cache no outcome can be recorded, so nothing is parsed.
	  if (ht == null) {
	     mercawaredeb.traceln(3,"handleAMFFile RETURN  ht="+(ht != null));
		 return null;
	  }

	  isStartCharMetrix = false;
	  gch = null;
	  Object value = null;
	  try {
		 // An unreadable file returns null without an invalid mark, so a later call tries it
		 // again.
		 if ((br = mercawareTypes.handleFile(fileName)) == null) {
            mercawaredeb.traceln(3,"handleAMFFile RETURN BufferedReader==NULL for str["+fileName+"]");
			return null;
		 }
		 font = new mercawareFont();
	     font.apl = apl;
		 while ((gline = br.readLine()) != null) {
			gkey = "";
			gst = new StringTokenizer(gline," \t");
			if (gst.hasMoreTokens())
			   gkey = gst.nextToken().trim();
			
			mercawaredeb.traceln(3,"gline: "+gline);

			if (gkey.length() == 0)
			   continue;
			else if (gkey.equals("FontName")) {
			   font.fontname = getValue();

			   mercawaredeb.traceln(4,"handleAMFFile FontName font.name["+font.fontname+"]");

			   // The invalid mark is checked only once FontName is reached, so a file known to be
			   // bad is still read up to that line.
			   value = ht.get(fileName);
			   if (value instanceof Boolean) {
				  mercawaredeb.traceln(3,"handleAMFFile INVALID_FONT str["+fileName+"]");
				  return null;
			   }
			   value = ht.get(font.fontname);
			   if (value instanceof mercawareFont) {
				  mercawaredeb.traceln(3,"handleAMFFile RETURN Font_Exists name="+font.fontname);
				  return (mercawareFont)value;
			   } else if (nameonly) {
				  mercawaredeb.traceln(4,"handleAMFFile PUT_FONT nameonly name["
				     +font.fontname+"] str["+fileName+"]");
			      ht.put(font.fontname,fileName);
				  return null;
			   }
			} else if (gkey.equals("FamilyName")) {
			   gvalue = getValue();
			   font.family = getValue();
			   mercawaredeb.traceln(4,"handleAMFFile FamilyName font.family[" +
			      font.family+"]");
			} else if (gkey.equals("Weight")) {
			   font.weight = getValue();
			   mercawaredeb.traceln(4,"handleAMFFile Weight font.weight[" +
			      font.weight + "]");
			} else if (gkey.equals("Descender")) {
			   // A value that is not a decimal integer throws NumberFormatException, which the
			   // outer catch turns into an invalid mark for the whole file.
			   font.dec = Integer.parseInt(getValue(),10);
			   mercawaredeb.traceln(4,"handleAMFFile Descender font.dec[" +
			      font.dec+"]");
			} else if (gkey.equals("Ascender")) {
			   font.asc = Integer.parseInt(getValue(),10);
			   mercawaredeb.traceln(4,"handleAMFFile Ascender font.asc[" +
			      font.asc+"]");
			} else if (gkey.equals("IsFixedPitch")) {
			   // Boolean.valueOf gives true only for the text true in any letter case; every other
			   // value becomes false.
			   font.fixed = Boolean.valueOf(getValue());
			   mercawaredeb.traceln(4,"handleAMFFile IsFixedPitch " +
			      "font.fixed["+font.fixed+"]");
			} else if (gkey.equals("ItalicAngle")) {
			   font.italic = Float.parseFloat(getValue());
			   mercawaredeb.traceln(4,"handleAMFFile ItalicAngle " +
			      "font.italic["+font.italic+"]");
			} else if (gkey.equals("FontBBox")) {
			   setBBox(font);
			   mercawaredeb.traceln(4,"handleAMFFile FontBBox font.bbox="+
						(font.bbox != null ? "VALID" : "NULL"));
			} else if (gkey.equals("StartCharMetrics")) {
			   String s = getValue();
			   nchars = Integer.parseInt(s);
			   // charinx numbers the following metric lines from 0 and becomes the character code
			   // in unicode mode.
			   charinx = 0;
			   mercawaredeb.traceln(4,"handleAMFFile gkey["+gkey+"] gvalue["+getValue()+"]");
			   isStartCharMetrix = true;
			} else if (isStartCharMetrix) {
			   // Every line up to EndCharMetrics advances charinx, even a line getChar drops.
			   if (gkey.equals("EndCharMetrics"))
				  isStartCharMetrix = false;
			   else
				  getChar(charinx++,apl.mxprintuni == 1);
			}
		 }
	  } catch (Exception exc) {
	     mercawaredeb.traceln(3,"Exception: "+exc);
		 exc.printStackTrace();
		 // Any exception, including NoSuchElementException from a metric line with too few tokens,
		 // discards the whole font.
		 font = null;
	  } finally {
		 if (br != null) {
			try {
			   br.close();
			} catch (IOException ioe) {
			   mercawaredeb.traceln(3,"handleAMFFile close: "+ioe);
			}
			br = null;
		 }
	  }

	  if (font != null) {
	     ht.put(font.fontname,font);
		 mercawaredeb.traceln(3,"handleAMFFile PUT_FONT "+font);
	     return font;
	  }
	  // The false mark lets the FontName check of a later call return null early.
	  ht.put(fileName,new Boolean(false));
	  mercawaredeb.traceln(3,"handleAMFFile PUT_FONT INVALID name["+fileName+"]");
	  return null;
   }

   private void getKey() {
	  gst = new StringTokenizer(gline," \t");
	  if (gst.hasMoreTokens()) {
		 gtok = gst.nextToken();
		 gkey = gtok.trim();
	  } else
		 gkey = "";
   }

   /**
    * Cuts the key's length off the start of gline and trims, so the key must start the line: for
    * "Ascender 718" the key has 8 characters and the value is "718".
    */
   private String getValue() {
	  return gline.substring(gkey.length()).trim();
   }

   /**
    * Builds one character from a line such as C 65 ; WX 667 ; N A ; B 14 0 654 718 ; split on
    * blanks, tabs and semicolons, each keyword reading its operands from the next tokens. With
    * isunicode the code is charinx, and the C or CH operand is left to the loop, which skips it as
    * an unknown token.
    */
   private void getChar(int charinx,boolean isunicode) {
	  mercawaredeb.traceln(4,"getChar gline:"+gline);
	  int i=0;
	  gch = new mercawareChar();
	  // -1 means no code yet; a character still at -1 at the end of the line is not stored.
	  gch.c = -1;

	  gst = new StringTokenizer(gline," \t;");
	  try {
		 while (gst.hasMoreTokens()) {
			gtok = gst.nextToken();
		    mercawaredeb.traceln(5,"getChar gtok:"+gtok);
			gtok = gtok.trim();

			if (gtok.equals("C")) {
				if (isunicode) gch.c = charinx;
				else gch.c = Integer.parseInt(gst.nextToken(),10);
			} else if (gtok.equals("CH")) {
				if (isunicode) gch.c = charinx;
				else gch.c = Integer.parseInt(gst.nextToken(),16);
			} else if (gtok.equals("WX"))
				gch.wx = Integer.parseInt(gst.nextToken(),10);
			else if (gtok.equals("WY"))
				gch.wy = Integer.parseInt(gst.nextToken(),10);
			else if (gtok.equals("N")) {
				gch.n = gst.nextToken();
				if (encoder != null) {
					// The first entry with a matching name decides: its unival if that is not
					// negative, else its pos.
					for (i=0;i<encoder.length;i++) {
						if (gch.n.equals(encoder[i].name)) {
							if (encoder[i].unival >= 0) {
								gch.c = encoder[i].unival;
	                            break;
							} else {
								gch.c = encoder[i].pos;
								break;
							}
						}
					}
				}
			} else if (gtok.equals("B")) {
				gch.b = new int[] {
					 Integer.parseInt(gst.nextToken(),10),
		   		    Integer.parseInt(gst.nextToken(),10),
					 Integer.parseInt(gst.nextToken(),10),
					 Integer.parseInt(gst.nextToken(),10)
				};
		    }
	     }
	  } catch(NumberFormatException nfe) {
		 mercawaredeb.traceln(3,"getChar nfe: "+nfe);
		 // A malformed number drops only this character; the file is still parsed.
		 gch = null;
	     return;
	  }
	  // Codes are the map keys, so a later line with the same code replaces the earlier character.
	  if (gch.c > -1)
		 font.fontcharhash.put(new Integer(gch.c),gch);
   }

   /**
    * Reads the four FontBBox numbers: FontBBox -166 -225 1000 931 gives {-166,-225,1000,931}.
    * Entries after a bad or missing token stay 0 and the error is only traced, so bbox is not null
    * after this call.
    */
   private void setBBox(mercawareFont font) {
	  mercawaredeb.traceln(5,"setBBox __START");

	  gline = gline.substring(gkey.length());

	  gst = new StringTokenizer(gline," \t");
	  font.bbox = new int[4];
      int i=0;
	  try {
		 for (i=0;i<4;i++)
			font.bbox[i] = Integer.parseInt(gst.nextToken().trim(),10);
	  } catch (Exception e) {
	     mercawaredeb.traceln(5,"setBBox e: "+e);
	  }
   }
}
