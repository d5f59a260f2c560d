/*
 * Extends the Swing styled editor kit so a text pane can load and save a line-based record format.
 * In that format each text run carries its position, font, spacing, size, colours, border bits and
 * a page-break field, with the fields separated by backspace characters. Reading turns each record
 * into a run inserted with its attributes, and its bit flags into newlines, spaces, tabs,
 * paragraph alignment and paragraph border runs. Writing walks the pane's laid-out view tree depth
 * first and emits one record per text leaf from the view geometry, then one extra record per run
 * of bordered paragraphs. Input without the content-type header goes unchanged to the superclass
 * reader. The frame and the view factory are static, so all instances share them.
 */
package alrevex;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.ComponentView;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.TextAction;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Carries per-pane state between reading and writing: viewWidth and writeFormated come from the
 * last formatted read and decide how dowrite writes the document back.
 */
public class mercawareStyledEditorKit extends StyledEditorKit
      {
        private static String ident = new String("$RCSfile: mercawareStyledEditorKit.java,v $\n$Date: 2010/07/14 13:34:17 $\n$Revision: 1.4 $");
        /**
         * Header line as compared, without line ends, by the character reader read2; NMIME below
         * is the same text followed by two newlines, which read matches and dowrite writes before
         * the width.
         */
        final String NONLMIME = "Content-type: application/Ess";
        final String NMIME = "Content-type: application/Ess\n\n";
        /**
         * Same bit values as the paragraph alignment flags that are decoded from and encoded into
         * the property field: left, right, center and justified.
         */
        final int ALX_LEFT             = 0x010000;
        final int ALX_RIGHT            = 0x020000;
        final int ALX_CENTER           = 0x040000;
        final int ALX_BLOCK            = 0x080000;

        /**
         * Static, so every instance and every view made by the shared factory uses the frame
         * passed to the most recently constructed kit, including for font lookup and the sf
         * scaling used in conversions.
         */
        static mercawareFrame frm = null; 
        /**
         * Pane whose styled document, UI view tree and repaint are used by setDefaultAttr, read2
         * and dowrite; set by the constructor.
         */
        public mercawareTextPane tp = null; 
        /**
         * When positive, dowrite writes this value unchanged as the width in the header; otherwise
         * the width is derived from viewWidth. Starts at -1.
         */
        public int orgViewWidth = -1; 
/*********************************************************************************************************************/
      public int viewWidth = -1;
      /**
       * Set to true by either reader once the formatted header is found and never reset here;
       * dowrite takes the formatted branch only when this is true and ignore is false.
       */
      public boolean writeFormated = false; 

      private String pendingKeyword;


      private Font cf = null;

      /**
       * Multiplies by 254/72000 and truncates toward zero, e.g. 72000 gives 254 and 283 gives 0.
       */
      static int SCL(double val) { return (int)(val * 254.0 / 72000.0) ; }
      /**
       * Multiplies by 254/72 and truncates, e.g. 72 gives 254 and 10 gives 35; record positions
       * and sizes pass through this.
       */
      static int SCL_2(double val) { return (int)(val * 254.0 / 72.0) ; }

      /**
       * Storing the frame in the static field means constructing a second kit switches the frame
       * for all existing kits and for the views the shared factory creates afterwards.
       */
      public mercawareStyledEditorKit(mercawareFrame f, mercawareTextPane t) {
       super();
       mercawaredeb.traceln(8,"mercawareStyledEditorKit Constructor __START");
       frm = f;
       tp = t;
      }
      /**
       * Resets the kit's input attributes to a fixed default style and applies them, replacing, to
       * the first paragraph of the pane's document. A null font selects helvetica; otherwise only
       * the font's family is taken, not its size or style, since the size is fixed at 10.
       */
      public void setDefaultAttr(Font f) {
        MutableAttributeSet ias = getInputAttributes();
        mercawaredeb.traceln(8,"mercawareStyledEditorKit setDefaultAttr InputAttributes:"+getInputAttributes());
        if ( ias != null ) {
         ias.removeAttributes(ias);
         mercawareStyleConstants.setPSFont(frm, ias, "NimbusSanL-Regu");
         if ( f == null )  {
          StyleConstants.setFontFamily (ias, "helvetica");
         } else {
          StyleConstants.setFontFamily (ias, f.getFamily() ); 
         }
         StyleConstants.setFontSize (ias, 10 );
         StyleConstants.setBold (ias, false);
         StyleConstants.setItalic (ias, false);
         StyleConstants.setUnderline (ias, false);
         StyleConstants.setAlignment(ias,StyleConstants.ALIGN_LEFT);
        StyleConstants.setForeground(ias,Color.black);
        StyleConstants.setBackground(ias,Color.white);
        // Slot 3 is the border colour used for paragraphs and slot 4 the one used for text cells
        // elsewhere in this class; both default to black here.
        mercawareStyleConstants.setBColor(ias,Color.black, 3);
        mercawareStyleConstants.setBColor(ias,Color.black, 4);
        mercawareStyleConstants.removePropBit(ias, 63);
        ias.addAttributes(ias);

         StyledDocument doc = tp.getStyledDocument();
         // Offset 0 with length 0 and replace set to true swaps the whole attribute set of the
         // paragraph containing offset 0 for the defaults.
         doc.setParagraphAttributes(0, 0, ias, true );
        }
        mercawaredeb.traceln(8,"mercawareStyledEditorKit setDefaultAttr InputAttributes:"+getInputAttributes());
      }

      /**
       * Parses a base-10 integer, giving 0 for an empty string, and 0 after printing the string
       * and stack trace to standard error for a non-number; e.g. "42" gives 42, while "4x" or " 7"
       * give 0. A null string throws NullPointerException from equals.
       */
      private int XXXPARSE(String str) {
       int val = 0;
       if ( ! str.equals("") ) { try{ val = Integer.parseInt(str, 10); }
                                  catch(NumberFormatException e){ System.err.printf("XXXPARSE: <%s>\n", str); e.printStackTrace(); }
       }
       return val;
      }
      /**
       * True when the two masks share any set bit, e.g. (0x8000040, 0x40) is true and (0x8000000,
       * 0x40) is false.
       */
      private boolean HASBIT(int val1, int val2) { return((val1 & val2)!=0); }

     /**
      * Applies one border colour (paragraph slot 3) and a paragraph border mask to every paragraph
      * whose start offset lies from so to eo inclusive. The offsets come from the spacing fields
      * of a record flagged 0x40, which getParagraphParameter fills with the start offsets of the
      * first and last paragraph of a bordered run.
      */
     private void savebox(mercawareDefaultStyledDocument doc, int bcolor, int prop, int so, int eo) {
        Element root = doc.getDefaultRootElement();
        int count = root.getElementCount(), i = 0;
      Element  paragraph = null;
      AttributeSet pattr = null;
      int start = 0;
        for ( i = 0; i < count; i++) {
          paragraph = root.getElement(i);
          start = paragraph.getStartOffset();
          // Paragraphs come in offset order, so the first start beyond eo ends the scan.
          if ( start >= so ) { 
           if ( start > eo)
                break;
           // Copying the paragraph's attributes and then replacing with the copy keeps alignment
           // and everything else while changing colour and border.
           SimpleAttributeSet parattr = new SimpleAttributeSet(paragraph.getAttributes());
           mercawareStyleConstants.setBColor(parattr,new Color(bcolor), 3);
           // Low prop bits 1, 2, 4 and 8 become paragraph border bits 0x10000, 0x20000, 0x40000
           // and 0x80000; e.g. prop 0x45 gives 0x50000.
           mercawareStyleConstants.setBorder(parattr,(( (prop & 1) != 0  )   ? 0x10000   : 0  ) 
                                                 |  (( (prop & 2) != 0  ) ? 0x20000  : 0  ) 
                                                 |  (( (prop & 4) != 0  )   ? 0x40000    : 0  ) 
                                                 |  (( (prop & 8) != 0  )? 0x80000 : 0  )  );
           doc.setParagraphAttributes(paragraph.getStartOffset(),
                                      paragraph.getEndOffset() - paragraph.getStartOffset(), parattr, true );
          }
        }
     }


      /**
       * Reads either plain text or the record format, chosen by whether the first characters equal
       * NMIME. Formatted input is one width line, then one record per line, split on backspace
       * into up to 15 fields; text is inserted at pos, which advances by the inserted length.
       * Fields missing from a short line keep the previous line's values because the variables
       * live outside the loop, while contents and the attribute set start fresh for each line.
       */
      public void read(Reader in, javax.swing.text.Document doc, int pos) 
                                                      throws IOException, BadLocationException {
          char[] buf = new char[1024];
          int i = 0;
          int colno      = 0,
              rowno      = 0,
              align      = 0,
              vertspace  = 0,
              horspace   = 0,
              cellheight = 0,
              cellwidth  = 0,
              fgcolor    = 0,
              bgcolor    = 0,
              bcolor     = 0,
              linewidth  = 0,
              prop       = 0;
          String cellfont = null,
              pagebreak = null,
              contents = null;
          ArrayList al = null;
          // Each record's attributes start as a copy of the kit's current input attributes.
          MutableAttributeSet iattr = getInputAttributes(); 
          SimpleAttributeSet attr = null, 
                             parattr = null;
          // The cast requires the document type built by createDefaultDocument; any other Document
          // type throws ClassCastException here.
          mercawareDefaultStyledDocument essdoc = (mercawareDefaultStyledDocument)doc;
          boolean np = false;
          Element par = null;

           if ( in == null)
                 return;
          // A single read call may return fewer than NMIME.length() characters, and such a short
          // read fails the comparison and sends the input down the plain route. End of stream (-1)
          // counts as zero characters.
          int len = in.read(buf, 0, NMIME.length());
          if ( len < 0 ) len = 0;
          String s = new String(buf, 0, len);
          // The consumed prefix cannot be pushed back into the stream, so it goes to the plain
          // reader from a StringReader first, and the rest of the stream is read in after it at
          // pos + len.
          if ( ! s.equals(NMIME)) {
             StringReader sr = new StringReader(new String(buf, 0, len) ); 
             super.read(sr, doc, pos);
             super.read(in, doc, pos + len);
          } else {
/*********************************************************************************************************************/
            writeFormated = true;
            // The buffered reader starts right after the header, so its first line is the width
            // written by dowrite; a missing or non-numeric line throws NumberFormatException,
            // which this method does not catch.
            BufferedReader bf = new BufferedReader (in);
            s = bf.readLine(); // read size
            viewWidth = mercawareTypes.fs(mercawareTypes.univ(Integer.parseInt(s, 10)), frm.sf) ;
              while ((s = bf.readLine())!=null) {
                attr = new SimpleAttributeSet(iattr);
                contents = "";
                // Fields follow the order getParameter writes: 0 x, 1 y, 2 alignment, 3 font, 4
                // and 5 spacing, 6 height, 7 width, 8 to 10 colours, 11 line width, 12 property
                // bits, 13 page break, 14 text; any field past 14 is ignored.
                al = mercawareTypes.stringCutter(s, '\b');
                for (i = 0; i < al.size(); i ++) {
                 s = (String)al.get(i);
                 mercawaredeb.trace(4, "cutter[%d]: <%s>\n", i, s);
                 switch(i) {
                  case 0  : colno = XXXPARSE(s) ; break;
                  case 1  : rowno = XXXPARSE(s) ; break;
                  case 2  : align = XXXPARSE(s) ; break;
                  case 3  : cellfont = s; break;
                  case 4  : vertspace = XXXPARSE(s) ; break;
                  case 5  : horspace  = XXXPARSE(s) ; break;
                  case 6  : cellheight = XXXPARSE(s) ; break;
                  case 7  : cellwidth = XXXPARSE(s);  break;
                  case 8  : fgcolor  = XXXPARSE(s) ; break;
                  case 9  : bgcolor = XXXPARSE(s) ; break;
                  case 10 : bcolor = XXXPARSE(s);  break;
                  case 11 : linewidth = XXXPARSE(s); break;
                  case 12 : prop = XXXPARSE(s) ; break;
                  case 13 : pagebreak = s;  break;
                  case 14 : contents = s;  break;
                 }
                }
// Dumps the parsed fields to standard error at trace level 3 or higher.
if ( mercawaredeb.tracelevel >= 3 ) {
 System.err.println("colno: "+colno);
 System.err.println("rowno: "+rowno);
 System.err.println("align: "+align);
 System.err.println("cellfont: "+cellfont);
 System.err.println("vertspace: "+vertspace);
 System.err.println("horspace: "+horspace);
 System.err.println("cellheight: "+cellheight);
 System.err.println("cellwidth: "+cellwidth);
 System.err.println("fgcolor: "+fgcolor);
 System.err.println("bgcolor: "+bgcolor);
 System.err.println("bcolor: "+bcolor);
 System.err.println("linewidth: "+linewidth);
 System.err.println("prop: "+Integer.toHexString(prop));
 System.err.println("pagebreak: "+pagebreak);
 System.err.println("contents: <"+contents+">");
}


               // When bit 0x1000000 is set, all flag handling is bypassed and the record is
               // inserted as it is. Otherwise only the first matching flag acts, in this order:
               // 0x8000000 appends a newline and starts a paragraph, 0x2000000 starts a paragraph
               // with no added text, 0x4000000 appends a space, 0x100000 appends a tab. Flag 0x40
               // marks a paragraph border record, which is applied through savebox and inserts no
               // text.
               np = false;
               if ( ! HASBIT(prop, 0x1000000) ) {
                if ( HASBIT(prop, 0x8000000) ) {
                        np = true;// new paragraph
                        contents += "\n";
                } else if ( HASBIT(prop, 0x2000000) ) {
                        np = true;// new paragraph
                } else if ( HASBIT(prop, 0x4000000) )
                        contents += " ";
                 else if ( HASBIT(prop, 0x100000) )
                                contents += "\t";
                else if ( HASBIT(prop, 0x40) ) {
                   savebox(essdoc, bcolor, prop, vertspace, horspace);
                   continue;
                }
               }
               // Paragraph alignment comes from the first set bit of 0x10000 (left), 0x20000
               // (right), 0x40000 (center) or 0x80000 (justified); with none of them set, palign
               // stays 0, which is StyleConstants.ALIGN_LEFT. The paragraph is the one holding pos
               // before this record's text goes in.
               if ( np ) {
                 int palign = 0;
                 if ( (prop & 0x10000 ) != 0 )
                         palign = StyleConstants.ALIGN_LEFT;
                 else if ( (prop & 0x20000 ) != 0 )
                         palign = StyleConstants.ALIGN_RIGHT;
                 else if ( (prop & 0x40000 ) != 0 )
                         palign =  StyleConstants.ALIGN_CENTER;  
                 else if ( (prop & 0x80000 ) != 0 )
                         palign = StyleConstants.ALIGN_JUSTIFIED;  
                 par = essdoc.getParagraphElement(pos);
                 parattr = new SimpleAttributeSet(par.getAttributes()); 
                 StyleConstants.setAlignment(parattr, palign);
                 // Replacing with a copy of the paragraph's own attributes plus the new alignment
                 // changes only the alignment.
                 essdoc.setParagraphAttributes(par.getStartOffset(), par.getEndOffset() - par.getStartOffset(), parattr, true );
               }

                mercawareStyleConstants.setPosX(attr, (int)colno);
                mercawareStyleConstants.setPosY(attr, (int)rowno);
                // Field 2 sets the run's own alignment, separately from the paragraph alignment
                // derived above from the property bits.
                StyleConstants.setAlignment(attr,align);
                mercawareStyleConstants.setPSFont(frm, attr, cellfont);
                mercawareStyleConstants.setVSpace(attr, (int)vertspace);
                mercawareStyleConstants.setHSpace(attr, (int)horspace);
                mercawareStyleConstants.setHeight(frm, attr, (int)cellheight);
                mercawareStyleConstants.setWidth(attr, (int)cellwidth);
                // Masking keeps the low 24 bits, so any high byte in the stored number is dropped
                // and the colour is opaque; e.g. 0x1FF0000 becomes 0xFF0000.
                StyleConstants.setForeground(attr,new Color(fgcolor & 0xFFFFFF));
                StyleConstants.setBackground(attr,new Color(bgcolor & 0xFFFFFF));
                // The cell border colour goes into slot 4; the Color(int) constructor ignores the
                // top byte of the value.
                mercawareStyleConstants.setBColor(attr,new Color(bcolor), 4 );
                mercawareStyleConstants.setLWidth(attr, (int)linewidth);
                int nbitm = 0;
                // Low bits 1, 2, 4 and 8 are cell borders. They move to 0x100, 0x2000, 0x4000 and
                // 0x8000 and are cleared from prop, but only when neither 0x8000000 nor 0x2000000
                // (together 0xa000000) is set. E.g. prop 0x5 gives border 0x4100 and prop 0.
                if ( ((prop & 0xa000000) == 0 ) && ((prop & 0xf) != 0 )) {
                   if ( (prop & 1 ) != 0 )
                           nbitm |= 0x100;
                   if ( (prop & 2 ) != 0 )
                          nbitm |= 0x2000;
                   if ( (prop & 4 ) != 0 )
                           nbitm |= 0x4000;
                   if ( (prop & 8 ) != 0 )
                           nbitm |= 0x8000;
                   prop &= ~0xf;
                } 
                mercawareStyleConstants.setBorder(attr, nbitm);
                // prop is stored after the border move, so a paragraph-ending record keeps both
                // its low border bits and its flags in the run's properties.
                mercawareStyleConstants.setProp(attr, prop);
                mercawareStyleConstants.setPageBreak(attr, pagebreak);


               // pos advances by the full inserted length, including any newline, space or tab
               // added above, so the next record lands right after it.
               essdoc.insertString(pos, contents, attr);
               pos += contents.length();
             }
          }
      }


      /**
       * Reads the same format character by character in 4096-character blocks: a backspace ends a
       * field and a newline or end of stream ends a record. Until the header is recognised, every
       * character read is kept in readChars so that, on a mismatch, the whole prefix can be
       * replayed into the plain reader ahead of the rest of the stream. Fields go through
       * setParameter by their index in the record, and the text after the last backspace is the
       * record text.
       */
      public void read2(Reader in, javax.swing.text.Document doc, int pos)
                                              throws IOException, BadLocationException {
        int readpos = 0;
        char[] buff = new char[4096];
        boolean toReadViewWidth = false,
                notFormated = true,
                newparagraph = false;
        String text = null;
        String exstr = "";
        Element par = null;
        MutableAttributeSet parattr = null;
        MutableAttributeSet iattr = getInputAttributes(); 
        mercawareDefaultStyledDocument dsdoc = (mercawareDefaultStyledDocument)doc;
        SimpleAttributeSet attr = new SimpleAttributeSet(iattr);
        StringBuffer currentChars = new StringBuffer();
        StringBuffer readChars = new StringBuffer();
        mercawaredeb.traceln(4, "read iattr: "+iattr);
        mercawaredeb.traceln(4, "read  attr: "+attr);
        char ch = 0;
        int tmplen = -1, counter;
        int len = 0;
        len = in.read(buff, 0, buff.length);
        if ( len > 0 ) readChars.append(buff, 0, len);
        try {
          // The next block is read one character early, while the last character of the current
          // block is handled, so tmplen == -1 at that character means end of stream and the
          // pending record can be flushed.
          readLoop: while(len != -1) {
             tmplen = -1;
             mercawaredeb.traceln(3, "read len="+len);
             for(counter=0; counter < len; ++counter) {
                ch = buff[counter];
                mercawaredeb.traceln(4, "read counter ="+counter+", ch("+ch+")["+(int)ch+"]");
                if ( counter == len - 1 ) {
                   // Reading into buff here does no harm: ch for the last index was already taken,
                   // and this block's loop does not touch buff again.
                   tmplen = in.read(buff, 0, buff.length);
                   // Raw text is kept only while the format is still undecided; after that
                   // readChars is not needed.
                   if ( notFormated && tmplen > 0 ) readChars.append(buff, 0, tmplen);
                      mercawaredeb.traceln(5, "read READ tmplen="+tmplen);
                }
                // A backspace closes field number readpos: the collected characters are applied to
                // attr and the next field starts empty.
                if ( ch == '\b') {
                  mercawaredeb.traceln(5, "read S_TEXT [^H] ");
                  text = currentChars.toString();
                   mercawaredeb.traceln(6, "read S_TEXT [^H] text["+text+"]");
                   setParameter(attr, text, readpos);
                   currentChars = new StringBuffer();
                   text = "";
                   readpos++;
                }
                // A newline, or the final character with no further block, closes the record. The
                // final character is appended unless it is a newline or backspace, so a last
                // record without a trailing newline is still read.
                if ( ch == '\n' || counter == len - 1 && tmplen == -1  ) {
                   mercawaredeb.traceln(4, "read (ch=BS)=>"+(ch == '\n')+
                                                     " (counter("+counter+")==(len(" + len + ")-1)=>"+(counter == len - 1)+
                                                     " tmplen="+tmplen );
                  if ( ch != '\n' && ch !=  '\b' )
                         currentChars.append(ch);
                  text = currentChars.toString();
                     mercawaredeb.traceln(4, "read ToCHECK notFormated="+notFormated);
                   // After the header, the next non-empty line is the width; the blank line that
                   // NMIME ends with gives empty text and is skipped here. A non-numeric width is
                   // only traced, and viewWidth keeps its old value.
                   if ( toReadViewWidth ) {
                     if ( text.length() > 0 ) {
                      toReadViewWidth = false;
          try {
           mercawaredeb.traceln(3, "read ToCHECK old_viewWidth="+viewWidth);
           viewWidth = mercawareTypes.fs(mercawareTypes.univ(Integer.parseInt(text, 10)), frm.sf) ;
           mercawaredeb.traceln(3, "read ToCHECK new_viewWidth="+viewWidth);
          } catch (NumberFormatException nfe) {
           mercawaredeb.traceln(3, "read ToCHECK viewWidth nfe: "+nfe);
           }
                     }
                   } else if ( notFormated  ) {
                        mercawaredeb.traceln(3, "read ToCHECK NONLMIME[Content-type: application/Ess]");
                         mercawaredeb.traceln(3, "read ToCHECK text.len="+text.length()+" len="+len );
                        mercawaredeb.traceln(4, "read ToCHECK ___text["+text+"]"); 
                      // Anything other than the header, or the header found within the last 10
                      // characters of a block, hands all text read so far and the rest of the stream to the
                      // plain reader.
                      if (  ( ! text.equals(NONLMIME) ) || 
                              (     text.equals(NONLMIME) &&   (counter > len - 10 || tmplen > 0 && counter > tmplen - 10))       ) {
                        mercawaredeb.traceln(3, "read ToCHECK _1 pos="+pos); 
                        StringReader sr = new StringReader(readChars.toString() ); 
                         super.read(sr, doc, pos);
                      mercawaredeb.traceln(3, "read ToCHECK _2"); 
                              pos += readChars.length();
                      mercawaredeb.traceln(3, "read ToCHECK _3 pos="+pos); 
                        super.read(in, doc, pos);
                      mercawaredeb.traceln(3, "read ToCHECK BREAK notFormated"); 
                        break readLoop;
                      }
                        mercawaredeb.traceln(3, "read ToCHECK SET_writeFormated=TRUE"); 
                      // From here on, the next non-empty line is read as the width, and characters
                      // are no longer buffered in readChars.
                      toReadViewWidth = true;
                      writeFormated = true; 
                      notFormated = false;
                   } else if ( readpos != 0 ) { 
                         if ( text == null )
                              text = "";
                    mercawaredeb.traceln(4, "read S_TEXT NL insertString("+pos+", text["+text+"], attr");
                    mercawaredeb.traceln(5, "read S_TEXT NL attr: "+attr);
                        // Unlike in read, a record whose property bits include 0x1000000 is
                        // discarded without inserting anything.
                        if (mercawareStyleConstants.hasPropBit(attr, 0x1000000)) {
                          mercawaredeb.traceln(4, "read S_TEXT NL has_PBBIT");
                           readpos = 0;
                           attr = new SimpleAttributeSet(iattr);
                           currentChars = new StringBuffer();
                           continue;
                        } else {
                         // The paragraph or spacing flag is removed from the stored properties
                         // before insertion, so the inserted run does not carry it; only the first
                         // matching flag is handled, in the same order as read.
                         if (mercawareStyleConstants.hasPropBit(attr, 0x8000000)) {
                            mercawaredeb.traceln(4, "read S_TEXT NL has_NLBIT");
                             mercawareStyleConstants.removePropBit(attr, 0x8000000);
                             newparagraph = true;
                             exstr = "\n";
                         } else if (mercawareStyleConstants.hasPropBit(attr, 0x2000000)) {
                            mercawaredeb.traceln(4, "read S_TEXT NL has_NPBIT");
                             mercawareStyleConstants.removePropBit(attr, 0x2000000);
                             newparagraph = true;
                         } else if (mercawareStyleConstants.hasPropBit(attr, 0x4000000)) {
                            mercawaredeb.traceln(4, "read S_TEXT NL has_SPBIT");
                            mercawareStyleConstants.removePropBit(attr, 0x4000000);
                            exstr = " ";
                         } else if (mercawareStyleConstants.hasPropBit(attr, 0x100000)) {
                            mercawaredeb.traceln(4, "read S_TEXT NL has_TBBIT");
                            mercawareStyleConstants.removePropBit(attr, 0x100000);
                            exstr = "\t";
                         }
                        }
                    // exstr starts as an empty string and is reset to null after each insertion,
                    // so a record with no flag adds nothing to its text.
                    String insstr = text;
                   if ( exstr != null )
                          insstr += exstr;
                    mercawaredeb.traceln(4, "read S_TEXT insstr=["+insstr+"]");
                         doc.insertString(pos, insstr, attr);
                   mercawaredeb.traceln(5, "read S_TEXT doc.getText="+doc.getText(pos,text.length()));
                         // For a paragraph-ending record, the paragraph holding pos after the
                         // insertion takes its alignment, border sides and border colour from the
                         // record through setParagraphAttr.
                         if ( newparagraph ) {
                             par = dsdoc.getParagraphElement(pos);
                             mercawaredeb.traceln(4, "read S_TEXT after insertString (newparagraph==TRUE) par:"+par);
                                parattr = new SimpleAttributeSet(par.getAttributes());
                                setParagraphAttr(attr, parattr);  
                              dsdoc.setParagraphAttributes(par.getStartOffset(),
                                                           par.getEndOffset() - par.getStartOffset(), parattr, true );
                              newparagraph = false;
                         }
                        // Advances by the text plus the extra character, matching exactly what was
                        // inserted.
                        pos += text.length() +  ((exstr!=null) ? exstr.length() : 0) ;
                        exstr = null;
                   }
                   // After each record, the next record starts with no fields, a fresh copy of the
                   // input attributes and an empty buffer.
                   readpos = 0;
                   attr = new SimpleAttributeSet(iattr);
                   currentChars = new StringBuffer();
                } else {
                   if (  ch != '\b' ) {
                    mercawaredeb.traceln(6, "read S_TEXT text ch["+ch+"]");
                     currentChars.append(ch);  
                   }
                }
           }
           // The block read ahead becomes the current one; the loop ends once that read returned
           // -1.
           len = tmplen; tmplen = -1;
          }
        } catch ( BadLocationException eex ) {
           mercawaredeb.traceln(1, "read EXC:"+eex);
           if ( "EssException".equals(eex.getMessage()) )
                tp.removetext(eex);
        }
        tp.repaint();
      }
      /**
       * Copies a record's alignment to its paragraph and turns the cell-border low bits 1, 2, 4
       * and 8 of its properties into paragraph border bits 0x10000 to 0x80000, clearing them from
       * the stored properties. The cell border colour in slot 4 becomes the paragraph border
       * colour in slot 3. E.g. properties 0x9 give border 0x90000.
       */
      private void setParagraphAttr(MutableAttributeSet attr, MutableAttributeSet branch) {
        mercawaredeb.traceln(4,"setParagraphAttr __START");
        StyleConstants.setAlignment(branch, StyleConstants.getAlignment(attr)); // alignment
                int bitm = mercawareStyleConstants.getProp(attr);
                int nbitm = 0;
                if ( (bitm & 0xf) != 0 ) { // border
                  mercawaredeb.traceln(4,"setParagraphAttr __HAS_BORDER");
                  if ( (bitm & 1 ) != 0 )
                      nbitm |=  0x10000;
                  if ( (bitm & 2 ) != 0 )
                      nbitm |=  0x20000;
                  if ( (bitm & 4 ) != 0 )
                      nbitm |=  0x40000;
                  if ( (bitm & 8 ) != 0 )
                      nbitm |=  0x80000;
                  bitm &= ~0xf;
                }
                mercawareStyleConstants.setBorder(branch, nbitm);
                mercawareStyleConstants.setProp(branch, bitm);
                mercawareStyleConstants.setBColor(branch, mercawareStyleConstants.getBColor(attr, 4), 3 );
      }

      /**
       * Applies one field of a record, chosen by its index pos, to attr and returns the same set.
       * Input is trimmed first, so " 12 " gives 12. A non-number throws NumberFormatException
       * inside Integer.parseInt, which is caught and traced, so that attribute keeps its inherited
       * value. Any index outside 0 to 13 changes nothing.
       */
      private SimpleAttributeSet setParameter(SimpleAttributeSet attr, String par, int pos){ 
        mercawaredeb.traceln(4, "setParameter __START(attr,par="+par+",pos="+pos+")");
        int parint = 0;    
          par = par.trim();
          try {
           switch (pos) {
                 case 0:
                      mercawareStyleConstants.setPosX(attr, Integer.parseInt(par, 10));
                      break;
                 case 1:
                      mercawareStyleConstants.setPosY(attr, Integer.parseInt(par, 10));
                      break;
                 // An empty alignment field leaves the inherited alignment; an empty value in the
                 // other numeric fields ends in the caught exception.
                 case 2:if ( par.length() != 0) 
                       StyleConstants.setAlignment(attr,Integer.parseInt(par, 10));
                      break;
                 case 3:
                      mercawareStyleConstants.setPSFont(frm, attr, par);
                      break;
                 case 4:
                      mercawareStyleConstants.setVSpace(attr, Integer.parseInt(par, 10));
                      break;
                 case 5:
                      mercawareStyleConstants.setHSpace(attr, Integer.parseInt(par, 10));
                      break;
                 case 6:
                      mercawareStyleConstants.setHeight(frm, attr, Integer.parseInt(par, 10));
                      break;
                 case 7:
                      mercawareStyleConstants.setWidth(attr, Integer.parseInt(par, 10));
                      break;
                 case 8:
                          StyleConstants.setForeground(attr,new Color(Integer.parseInt(par, 10) & 0xFFFFFF));
                      break;
                 case 9:
                          StyleConstants.setBackground(attr,new Color(Integer.parseInt(par, 10) & 0xFFFFFF));
                      break;
                 // An empty border-colour field falls back to black; the top byte is masked off
                 // either way.
                 case 10:
                        int col = 0;
                        if ( par.length() > 0 )
                                col = Integer.parseInt(par, 10);
                        else
                                col = java.awt.Color.black.getRGB();
                        col &= 0xFFFFFF;
                        mercawareStyleConstants.setBColor(attr,new Color(col), 4);
                      break;
                 case 11:
                        mercawareStyleConstants.setLWidth(attr, Integer.parseInt(par, 10));
                      break;
                 // Applies the same cell-border bit move as read, then sets alignment from the
                 // paragraph alignment bits. This overrides field 2, because field 12 is applied
                 // later in the record.
                 case 12:
                          int pr = Integer.parseInt(par, 10); 
                          int nbitm = 0; 
                          if ( ((pr & 0xa000000) == 0 ) && ((pr & 0xf) != 0 )) { 
                                if ( (pr & 1 ) != 0 )
                                        nbitm |= 0x100;
                                if ( (pr & 2 ) != 0 )
                                        nbitm |= 0x2000;
                                if ( (pr & 4 ) != 0 )
                                        nbitm |= 0x4000;
                                if ( (pr & 8 ) != 0 )
                                        nbitm |= 0x8000;
                                pr &= ~0xf;
                          }
                          mercawareStyleConstants.setBorder(attr, nbitm);
                          mercawareStyleConstants.setProp(attr, pr);
                        if ( (pr & 0x10000 ) != 0 )
                          StyleConstants.setAlignment(attr, StyleConstants.ALIGN_LEFT);
                         else if ( (pr & 0x20000 ) != 0 )
                          StyleConstants.setAlignment(attr, StyleConstants.ALIGN_RIGHT);
                         else if ( (pr & 0x40000 ) != 0 )
                                 StyleConstants.setAlignment(attr, StyleConstants.ALIGN_CENTER);  
                         else if ( (pr & 0x80000 ) != 0 )
                                 StyleConstants.setAlignment(attr, StyleConstants.ALIGN_JUSTIFIED);  
                      break;
                 case 13:
                        mercawareStyleConstants.setPageBreak(attr, par);
                      break;
            }
        }catch(NumberFormatException nfe){ mercawaredeb.traceln(3,"setParameter DEC_NumberFormatException nfe: "+nfe); }
        return attr;
     }

      /**
       * Looks up the font metrics by the attribute set's font family, falling back to the entry
       * stored under URWGothicL-Book; returns null when neither key is present.
       */
      private mercawareFont getFontFromHash(java.util.Hashtable _ht, SimpleAttributeSet attr) {
      mercawareFont f = null;
         mercawaredeb.traceln(6, "getFontFromHash _ht.get("+StyleConstants.getFontFamily(attr)+")");
      f = (mercawareFont)_ht.get(StyleConstants.getFontFamily(attr));
      if ( f == null ) {
       mercawaredeb.traceln(6, "getFontFromHash __ht.get(0)");
       f = (mercawareFont)_ht.get("URWGothicL-Book");
      }
         mercawaredeb.traceln(6, "getFontFromHash __f.name: "+((f!=null)?f.fontname:"NULL"));
      return f;
      }
      /**
       * Scales the font's bounding-box height by the font size through mercawareTypes.divd;
       * returns -1 when no font is found.
       */
      private int getStringHeight(java.util.Hashtable _ht, SimpleAttributeSet attr) {
      mercawaredeb.traceln(3, "getStringHeight __START");
        mercawareFont f = getFontFromHash(_ht, attr);
      if ( f != null )
           return mercawareTypes.divd(StyleConstants.getFontSize(attr)*f.bbheight());
         return -1;
      }
      /**
       * Sums the advance width wx of each character the font has, and the bounding-box width for
       * each character it lacks, then scales the sum by the font size through mercawareTypes.divd.
       * E.g. size 10 with widths 500 and 250 passes 7500 to divd. Returns -1 when no font is
       * found; an empty string passes 0.
       */
      private int getStringWidth(java.util.Hashtable _ht, String text, SimpleAttributeSet attr) {
         mercawaredeb.traceln(6, "getStringWidth __START");
        int  w = 0, intch = 0, fsize = 0;
        mercawareFont f = null;
        mercawareChar ec = null;
        char[] ar = text.toCharArray();
          fsize = StyleConstants.getFontSize(attr);
          f = getFontFromHash(_ht, attr);
       mercawaredeb.traceln(6, "getStringWidth __f: "+f);
          if ( f == null ) { 
           mercawaredeb.traceln(6, "getStringWidth RETURN font==NULL"); 
           return -1; 
          }
          for (int i=0; i < ar.length; i++) {
            intch = (int)ar[i];
           mercawaredeb.traceln(6, "getStringWidth ch["+ar[i]+"], intch=" +intch);
           ec = f.getChar(ar[i]);
        if ( ec != null ) {
          mercawaredeb.traceln(6, "getStringWidth FOUNDED ec.width="+ec.width());
                   w += ec.wx;
        } else {
          mercawaredeb.traceln(6, "getStringWidth NOT_FOUNDED set f.bbwidth");
                   w += f.bbwidth();
        }
          }
         mercawaredeb.traceln(6, "getStringWidth org w="+w);
          w = mercawareTypes.divd(w*fsize);
           mercawaredeb.traceln(6, "getStringWidth __return w="+w);
          return w;
      }

     /**
      * Delegates unchanged to the superclass; only the Writer form goes through dowrite.
      */
     public void write(OutputStream out, Document doc, int pos, int len)
                                                   throws IOException, BadLocationException {
          super.write(out, doc, pos, len);
         mercawaredeb.traceln(3, "mercawareStyledEditorKit write_1(OutputStream, Document, int(pos["+pos+"], int(len["+len+"]))) __start");
     }
     /**
      * Delegates unchanged to the superclass; the Reader form handles the record format.
      */
     public void read(InputStream in, Document doc, int pos)
                                                throws IOException, BadLocationException {
          super.read(in, doc, pos);
         mercawaredeb.traceln(3, "mercawareStyledEditorKit read(InputStream, Document, int(pos["+pos+"])) __start");
     }
     /**
      * Calls dowrite with ignore set to true, so this path always writes through the superclass
      * writer.
      */
     public void write(Writer out, Document doc, int pos, int len)
                                                throws IOException, BadLocationException {
         mercawaredeb.traceln(4,"write _2 __START(out, doc, pos="+pos+", len="+len+")");
     dowrite(out, doc, pos, len, true);
         mercawaredeb.traceln(4,"write _2 out.text["+out.toString()+"]");
    }

      /**
       * Writes plain text when ignore is true or no formatted input was read. Otherwise it writes
       * the header, the width, one record per text leaf of the laid-out view tree, and one record
       * per run of bordered paragraphs. Positions and sizes in the formatted branch come from the
       * pane's current layout.
       */
      public void dowrite(Writer out, Document doc, int pos, int len, boolean ignore)
                                                 throws IOException, BadLocationException {
        mercawareBoxView bv = null,
                             xbox = null;
        Element el = null;  
        mercawaredeb.traceln(3,"dowrite __START(out, doc, pos="+pos+", len="+len+")");
        if ( ignore || ( ! writeFormated) ) {
              mercawaredeb.traceln(4, "dowrite __writeFormated==FALSE");
              String str = null;
        StringWriter sw = new StringWriter();
         mercawaredeb.traceln(4,"dowrite __tp.getContentType ["+tp.getContentType()+"]");
        super.write(sw, doc, pos, len);
          str = sw.toString();
            mercawaredeb.traceln(4,"write org_str["+str+"]");
          // Carriage returns are stripped, so lines end with a bare newline.
          if ( str != null ) {
           str = str.replaceAll("\r", "");
          } else {
            str = ""; 
          }
               out.write(str);
            mercawaredeb.traceln(4,"write new_str["+str+"]");
        return;
        }
         mercawaredeb.traceln(3, "write __writeFormated==TRUE");
        String line = "";
        int index = 0,
            xspan = orgViewWidth;


        // Without a positive orgViewWidth, the width is unscaled from viewWidth with fsd and
        // multiplied by 254/72, e.g. 144 gives 508.
        if ( xspan <= 0 ) {
             xspan = (mercawareTypes.fsd(viewWidth, frm.sf))*254/72;
           mercawaredeb.traceln(3, "write xspan==CALCULATED");
        } else {
           mercawaredeb.traceln(3, "write xspan==orgViewWidth");
        }
           mercawaredeb.traceln(3, "write xspan: "+xspan);
           // Each record below is prefixed with a newline; the header goes out together with the
           // first leaf's record, because line is only written in the leaf branch.
           line = NMIME + xspan ;
	
/*********************************************************************************************************************/
        Vector tree = null;
          Vector ps = new Vector(10);
        mercawareParagraphView paragraph = null;
        mercawareBoxView pv = null;
        mercawareElement leaf =  null, tmpleaf = null;
        int size = 0,
          i = 0,
          palign = 0;
        // The tree holds paragraph views and text leaves in depth-first layout order, with each
        // paragraph ahead of its own leaves.
        tree = completeTree(tp);
        size = tree.size();
        Element root = doc.getDefaultRootElement(),
              branch = null;
        boolean removeTAB = false;
        for(i = 0; i < size; i++) {
                 // A paragraph entry sets palign for the leaves that follow it and is kept in ps
                 // for the border pass. Left, center, right and justified map to 0x10000, 0x40000,
                 // 0x20000 and 0x80000; any other alignment maps to 0.
                 if ( tree.get(i) instanceof mercawareBoxView ) {
                   mercawaredeb.traceln(4, "write paragraph found");
                   paragraph = (mercawareParagraphView)tree.get(i);
                   AttributeSet xattr = paragraph.getElement().getAttributes(); 
                   int x = StyleConstants.getAlignment(xattr);
                   palign = 0;
                     switch (x) {
                        case  StyleConstants.ALIGN_LEFT      : palign = 0x10000; break;
                        case  StyleConstants.ALIGN_CENTER    : palign = 0x40000; break;
                        case  StyleConstants.ALIGN_RIGHT     : palign = 0x20000; break;
                        case  StyleConstants.ALIGN_JUSTIFIED : palign = 0x80000; break;
                     }
                   ps.add(paragraph);
                 } else {
         removeTAB = false;
                         leaf = (mercawareElement)tree.get(i);
                         // The leaf's start offset first finds its paragraph element under the
                         // root, then the run element inside it, whose attributes supply font,
                         // colours and properties.
                         index = root.getElementIndex(leaf.soff);
                 branch = root.getElement(index);
                   mercawaredeb.traceln(4, "write leaf: "+leaf);
                 index = branch.getElementIndex(leaf.soff);
           el = branch.getElement(index);  
           // A single space or tab leaf followed by a leaf on a lower line (greater y) ends a
           // visual line, and getLine then writes it as the space flag with empty text. The first
           // and last entries are never tested.
           if ( i > 0 && i < size - 1          && 
                (leaf.text.equals(" ") || leaf.text.equals("\t") ) && 
                tree.get(i + 1) instanceof mercawareElement                    ) {
             tmpleaf = (mercawareElement)tree.get(i + 1);
             mercawaredeb.traceln(4, "write 2. if()==>TRUE tmpleaf.y="+tmpleaf.y);
             if ( tmpleaf.y > leaf.y ) {
              mercawaredeb.traceln(4, "write 3. if()==>TRUE");
             removeTAB = true;
                   }
           }
           // isLastElem holds only for the final tree entry, so the last newline is written with
           // 0x2000000 instead of 0x8000000.
           line += "\n" + getLine(branch, el, leaf, removeTAB, i + 1 == size, palign);
           out.write(line);
           line = "";
                 }
        }
      // Second pass: consecutive bordered paragraphs with the same border colour merge into one
      // rectangle, written as a single record flagged 0x40, which read turns back into savebox
      // calls.
      if ( ps.size() > 0 )  {
           mercawaredeb.traceln(1, "write PARAGRAPH_BORDERS ps.size="+ps.size());
         boolean hasbrd = false;
        Color c = null,
              oc = null;
        Rectangle orec = null,
                          nrec = new Rectangle();
        MutableAttributeSet battr = null;
         // Geometry is taken from the parent of the first paragraph, using each paragraph's index
         // in ps as its child index in that parent.
         pv = (mercawareBoxView)(((mercawareBoxView)ps.get(0)).getParent());
            int startoffs = -1;
            mercawareBoxView last = null;
            for (i=0; i < ps.size(); i++) {
                 mercawaredeb.traceln(1, "write PARAGRAPH_BORDERS i="+i);
                 bv = (mercawareBoxView)ps.get(i);
                 battr = (MutableAttributeSet)bv.getElement().getAttributes();
                 hasbrd = mercawareStyleConstants.hasBorder(battr, 0xF0000);
                 c =  mercawareStyleConstants.getBColor(battr, 3);
                 if ( hasbrd ) {
                         // Offsets and spans here are relative to pv, unlike the accumulated leaf
                         // coordinates.
                         nrec.x = pv.getOffset(pv.X_AXIS,i);
                         nrec.y = pv.getOffset(pv.Y_AXIS,i);
                         nrec.width = pv.getSpan(pv.X_AXIS, i);
                         nrec.height = pv.getSpan(pv.Y_AXIS ,i);
                         mercawaredeb.traceln(1, "write PARAGRAPH_BORDERS nrec:"+nrec);
                 }
                 // The open run takes this paragraph if it has a border of the same colour and
                 // its top lies less than 2000 units below the bottom of the run.
                 if ( orec != null && hasbrd && c.equals(oc) && (orec.y + orec.height) > (nrec.y - 2000) ) {
                        orec = new Rectangle(orec.union(nrec));
                        last = bv;
                                 mercawaredeb.traceln(1, "write PARAGRAPH_BORDERS union:"+orec);
                        continue;
                 }
                 // Otherwise the open run, from its first to its last paragraph, is written.
                 if ( orec != null ) {
                        // startoffs picks the run's first paragraph and last its final one; their
                        // start offsets go into the spacing fields.
                        line = "\n" + getParagraphParameter((mercawareBoxView)ps.get(startoffs), last, orec);
                        out.write(line);
                         mercawaredeb.traceln(1, "write PARAGRAPH_BORDERS line: <"+line+">");
                        orec = null;
                 }
                 if ( hasbrd ) {
                        startoffs = i;
                        // A copy is needed because nrec is one object reused for every paragraph;
                        // the new run takes this paragraph's colour.
                        orec = new Rectangle(nrec);
                        last = bv;
                        oc = c;
                 }
              }
                   // A run still open after the last paragraph is written here.
                   if ( orec != null ) {
                            line = "\n" + getParagraphParameter((mercawareBoxView)ps.get(startoffs), last, orec);
                out.write(line);
                         mercawaredeb.traceln(1, "write PARAGRAPH_BORDERS line: <"+line+">");
              }
           }
      }
/*********************************************************************************************************************/
      private Vector completeTree(JTextPane editor) {
         mercawaredeb.traceln(5,"completeTree  __START");
       Vector tree = new Vector();
       javax.swing.plaf.TextUI tui = editor.getUI();
       // The walk starts at the UI root view with zero offsets.
       View root = tui.getRootView(editor);
       insertChildren(root, tree, 0, 0);
        return tree;
    }

      /**
       * Walks the view tree depth first, adding each child's x and y offset within its box parent,
       * so leaves get coordinates accumulated from the root. Paragraph views are added before
       * their children. A LabelView child becomes a mercawareElement and is not descended into;
       * any other child is recursed into with the accumulated offsets.
       */
      private void insertChildren(View parent, Vector tree, int xoffs, int yoffs) {
            mercawaredeb.traceln(4,"insertChildren  __START");
        int nxoffs = xoffs,
          nyoffs = yoffs;
        View child = null;
        mercawareBoxView bv = null;
        String text = null;
        int n = parent.getViewCount();
        if ( parent instanceof mercawareParagraphView ) {
          mercawareBoxView s = (mercawareBoxView)parent;
        mercawaredeb.traceln(4,"insertChildren  mercawareParagraphView parent soff="+s.getStartOffset()+" eoff="+s.getEndOffset());
        tree.add(parent);
        }
        for(int i = 0; i < n; i++) {
            child = parent.getView(i);
            // Offsets grow only inside box views; under other parents, children inherit the
            // parent's offsets unchanged.
            if ( parent instanceof mercawareBoxView ) {
                 mercawaredeb.traceln(4, "insertChildren    mercawareBoxView_"+i);
                 bv = (mercawareBoxView)parent;
                 nxoffs = xoffs + bv.getOffset(bv.X_AXIS,i);
                 nyoffs = yoffs + bv.getOffset(bv.Y_AXIS,i);
            }
            if (child instanceof LabelView) {
          mercawaredeb.traceln(4, "insertChildren    LabelView_"+i);
                 // Spans come from the box parent at the child's index.
                 int xspan  = bv.getSpan(bv.X_AXIS, i);
                     int yspan  = bv.getSpan(bv.Y_AXIS ,i);
                 text = mercawareTypes.gettext(child);
             int so = child.getStartOffset();
             int eo = child.getEndOffset();
             // The stored y is the top offset plus the span, i.e. the bottom edge: offset 40 with
             // span 12 gives 52. A run longer than one character that ends in a newline splits
             // into its text, one unit narrower, and a one-unit newline element at the right edge.
             // E.g. abc plus newline at offsets 10 to 14 becomes abc at 10 to 13 and the newline
             // at 13 to 14.
             if (text.length() > 1 && text.endsWith("\n")) {
          tree.add(new mercawareElement(nxoffs, nyoffs + yspan, xspan - 1, yspan, so, eo-1, text.substring(0, text.length()-1)));
          tree.add(new mercawareElement(nxoffs + xspan -1, nyoffs + yspan, 1, yspan, eo-1, eo, "\n"));
         } else {
          tree.add(new mercawareElement(nxoffs, nyoffs + yspan, xspan, yspan, so, eo, text));
         }
           mercawaredeb.traceln(4, "insertChildren    text["+mercawareTypes.gettext(child)+"]");
           mercawaredeb.traceln(4, "insertChildren    startOff="+child.getStartOffset()+", endOff="+child.getEndOffset());
           mercawaredeb.traceln(4, "insertChildren    X_AXIS offset="+nxoffs+", span="+xspan);
           mercawaredeb.traceln(4, "insertChildren    Y_AXIS offset(+yspan)="+(nyoffs+yspan)+", span="+yspan);
        } else {
                    insertChildren(child, tree, nxoffs, nyoffs);
            }
        }
    }
      /**
       * Builds one record for a leaf. It starts from the run's property bits and adds either
       * paragraph bits with a paragraph-end flag, when the leaf ends in a newline, or a space or
       * tab flag. Border sides are packed into the low four bits. The text written leaves out the
       * trailing newline or tab, which the flags carry, and follows the 14 fields from
       * getParameter.
       */
      private String getLine(Element br, Element el, mercawareElement leaf, boolean isLastSpace, boolean isLastElem, int palign ) 
                                                                                              throws BadLocationException {
      mercawaredeb.traceln(4, "\tgetLine el="+el);
      int pbit = 0;
      String t = "", line = null;
      int brdmap = 0;
      boolean hasbrd = false;
      MutableAttributeSet attr = null,
                          brattr = (MutableAttributeSet)br.getAttributes();
            attr = (MutableAttributeSet)el.getAttributes();
            pbit |= mercawareStyleConstants.getProp(attr);
         // A newline leaf also takes the paragraph's property bits and packs the paragraph border
         // sides 0x10000 to 0x80000 into low bits 1 to 8, e.g. a border of 0x30000 gives low bits
         // 3. A lone newline leaf writes empty text.
         if ( leaf.text.endsWith("\n") ) {
             mercawaredeb.traceln(5, "\tgetLine Leaf_with_NEWLINE");
           pbit |= mercawareStyleConstants.getProp(brattr); // Paragraph bits
           if ( isLastElem )
                 pbit |= 0x2000000;
           else
                    pbit |= 0x8000000;
               t = leaf.text.substring(0, leaf.text.length() - 1); 
           hasbrd = mercawareStyleConstants.hasBorder(brattr, 0xF0000);
               mercawaredeb.traceln(5, "\tgetLine Leaf_with_NEWLINE hasbrd="+hasbrd);
           // Low bits are cleared first, so only this paragraph's border sides remain.
           pbit &= ~0xf;
               if ( hasbrd ) {
                      brdmap = mercawareStyleConstants.getBorder(brattr);
                      if ( (brdmap & 0x10000) != 0 )
                           pbit |= 1;
                      if ( (brdmap & 0x20000) != 0 )
                           pbit |= 2;
                      if ( (brdmap & 0x40000) != 0 )
                           pbit |= 4;
                      if ( (brdmap & 0x80000) != 0 )
                           pbit |= 8;
               } 
         } else { 
          // A line-ending space is written as the 0x4000000 flag with empty text; clearing
          // leaf.text changes the tree entry itself.
          if ( isLastSpace ) {
            mercawaredeb.traceln(5, "\tgetLine Leaf_with_LastSpace");
            pbit |= 0x4000000;
            leaf.text = "";
          } else {
   
                // A trailing tab becomes the 0x100000 flag, and with more text the tab is cut off:
                // ab plus tab writes ab. A lone tab writes empty text, because t keeps its initial
                // empty value.
                if (  leaf.text.endsWith("\t"))  {
                   mercawaredeb.traceln(5, "\tgetLine Leaf_with_Tabulator text<"+leaf.text+">");
                   pbit |= 0x100000;
                   mercawaredeb.traceln(5, "\tgetLine Leaf_with_Tabulator text.len="+leaf.text.length() );
                   if ( leaf.text.length() > 1 ) {
                      t = leaf.text.substring(0, leaf.text.length() - 1); 
                      leaf.text = t; 
                      mercawaredeb.traceln(5, "\tgetLine Leaf_with_Tabulator t<"+t+">");
                   } 
                } else {
                        mercawaredeb.traceln(5, "\tgetLine Leaf_simple");
                      t = leaf.text;
                }
          }

           // Cell borders are the run's bits 0x100, 0x2000, 0x4000 and 0x8000 (together 0xE100),
           // packed back into low bits 1, 2, 4 and 8 as read expects.
           hasbrd = mercawareStyleConstants.hasBorder((MutableAttributeSet)attr, 0xE100);
           pbit &= ~0xf; 
               if ( hasbrd ) {
                      brdmap = mercawareStyleConstants.getBorder(attr);
                      if ( (brdmap & 0x100) != 0 )
                           pbit |= 1;
                      if ( (brdmap & 0x2000) != 0 )
                           pbit |= 2;
                      if ( (brdmap & 0x4000) != 0 )
                           pbit |= 4;
                      if ( (brdmap & 0x8000) != 0 )
                           pbit |= 8;
               } 
        }
        // The enclosing paragraph's alignment bits go onto every leaf record, not just the
        // paragraph end.
        pbit |= palign ;
        line = getParameter(brattr, attr, leaf, 0, pbit) + t;
        
        mercawaredeb.traceln(4, "\tgetLine return["+line+"]\n");
        return line;
      }
      /**
       * Builds the 14 fields of a record, each followed by a backspace, in the order read parses
       * them. Position and size come from the leaf's layout geometry, unscaled with fsd and
       * converted by SCL_2. Alignment comes from the paragraph; font, spacing, line width and page
       * break come from the run.
       */
      private String getParameter(AttributeSet brattr, AttributeSet attr,
                                  mercawareElement leaf, int pos, int pbit) {
        mercawaredeb.traceln(4,"getParameter __START(brattr("+(brattr != null)+"),attr("+(attr != null)+"),pos="+pos+")");
      StringBuffer parstr = new StringBuffer(100);
        Color c = null;
        parstr.append(SCL_2(mercawareTypes.fsd(leaf.x, frm.sf)));
        parstr.append('\b');
        parstr.append(SCL_2(mercawareTypes.fsd(leaf.y, frm.sf)));
        parstr.append('\b');
        parstr.append(StyleConstants.getAlignment(brattr));
        parstr.append('\b');
      mercawaredeb.traceln(4, "getParameter getAlignment:"+parstr);
        parstr.append(mercawareStyleConstants.getPSFont(attr));
        parstr.append('\b');
      mercawaredeb.traceln(4, "getParameter getFontFamily:"+parstr);
        parstr.append(mercawareStyleConstants.getVSpace(attr));
        parstr.append('\b');
        parstr.append(mercawareStyleConstants.getHSpace(attr));
        parstr.append('\b');
        parstr.append(SCL_2(mercawareTypes.fsd(leaf.h, frm.sf)));
        parstr.append('\b');
        parstr.append(SCL_2(mercawareTypes.fsd(leaf.w, frm.sf)));
        parstr.append('\b');
        c = StyleConstants.getForeground(attr);
      mercawaredeb.traceln(4, "getParameter getForeground parstr["+parstr+"] c:"+c);
        // Only the 24 RGB bits are written, as a decimal number.
        parstr.append(c.getRGB() & 0xFFFFFF);
        parstr.append('\b');
        c = StyleConstants.getBackground(attr);
      mercawaredeb.traceln(4, "getParameter getBackground: parstr["+parstr+"] c:"+c);
        parstr.append(c.getRGB() & 0xFFFFFF);
        parstr.append('\b');
                // Paragraph-ending records (0x8000000 or 0x2000000 set) carry the paragraph border
                // colour from slot 3; all other records carry the run's cell border colour from
                // slot 4.
                if ( (pbit & 0xa000000) != 0 ) {
                  mercawaredeb.traceln(4, "getParameter mercawareconst.CA_PBC");
                        c = mercawareStyleConstants.getBColor(brattr, 3);
                } else {
                  mercawaredeb.traceln(4, "getParameter mercawareconst.CA_CBC");
                        c = mercawareStyleConstants.getBColor(attr, 4);
                }
        parstr.append(c.getRGB() & 0xFFFFFF);
        parstr.append('\b');
        parstr.append(mercawareStyleConstants.getLWidth(attr));
        parstr.append('\b');
        parstr.append(pbit);
        parstr.append('\b');
        parstr.append(mercawareStyleConstants.getPageBreak(attr));
        parstr.append('\b');
        mercawaredeb.traceln(4,"getParameter __END return["+parstr+"]");
        return parstr.toString();
      }
      /**
       * Builds the border record for a run of paragraphs from parv to boxv covering rec. It uses
       * the leaf field layout with no font, alignment 0 and white colours. The vertical and
       * horizontal spacing fields hold the start offsets of the first and last paragraph, which
       * read passes to savebox as its offset range. Border colour, line width, property bits,
       * border sides and page break come from the last paragraph, and no text field follows.
       */
      private String getParagraphParameter(mercawareBoxView parv, mercawareBoxView boxv, Rectangle rec ) {
               mercawaredeb.traceln(6,"getParagraphParameter __START rec:"+rec);
               AttributeSet battr = boxv.getElement().getAttributes();
                mercawaredeb.traceln(6,"getParagraphParameter (battr("+(battr != null)+")");
              StringBuffer parstr = new StringBuffer(100);
              Color c = null;
                  Element starte = parv.getElement();
                  Element ende = boxv.getElement();
           parstr.append(SCL_2(mercawareTypes.fsd(rec.x, frm.sf)));
        parstr.append('\b');
           parstr.append(SCL_2(mercawareTypes.fsd(rec.y, frm.sf)));
        parstr.append('\b');
           parstr.append("0"); // align
        parstr.append('\b');
           parstr.append(""); // fontname
        parstr.append('\b');
           parstr.append(starte.getStartOffset()); // vertspace
        parstr.append('\b');
           parstr.append(ende.getStartOffset()); // horspace
        parstr.append('\b');
           parstr.append(SCL_2(mercawareTypes.fsd(rec.height, frm.sf))); // cellheight
        parstr.append('\b');
           // Like x, y and height, the width is unscaled, then goes from pixels to 1/10 mm.
           parstr.append(SCL_2(mercawareTypes.fsd(rec.width, frm.sf))); // cellwidth
        parstr.append('\b');
           parstr.append(Color.white.getRGB() & 0xFFFFFF); // fgcolor
        parstr.append('\b');
           parstr.append(Color.white.getRGB() & 0xFFFFFF); // bgcolor
        parstr.append('\b');
           mercawaredeb.traceln(4, "getParagraphParameter BColor:"+mercawareStyleConstants.getBColor(battr, 3)); 
           parstr.append(mercawareStyleConstants.getBColor(battr, 3).getRGB() & 0xFFFFFF); // bcolor
        parstr.append('\b');
           parstr.append(mercawareStyleConstants.getLWidth(battr)); // linewidth
        parstr.append('\b');
        int pbit = mercawareStyleConstants.getProp(battr);
        pbit &= ~0xf;
        int brdmap = mercawareStyleConstants.getBorder((MutableAttributeSet)battr);
                if ( (brdmap & 0x10000) != 0 )
                     pbit |= 1;
                if ( (brdmap & 0x20000) != 0 )
                     pbit |= 2;
                if ( (brdmap & 0x40000) != 0 )
                     pbit |= 4;
                if ( (brdmap & 0x80000) != 0 )
                     pbit |= 8;
           // Flag 0x40 marks the record for read as a paragraph border record.
           parstr.append(pbit | 0x40); // pbit
        parstr.append('\b');
           mercawaredeb.traceln(5, "getParagraphParameter SET_PROP="+parstr);
           parstr.append(mercawareStyleConstants.getPageBreak(battr));
        parstr.append('\b');
           mercawaredeb.traceln(4,"getParagraphParameter __END return["+parstr+"]");
           return parstr.toString();
      }


   /**
    * Merges the superclass actions with this kit's extra actions; TextAction.augmentList lets an
    * extra action replace a superclass action of the same name.
    */
   public Action[] getActions() {
   Action[] ret = TextAction.augmentList(super.getActions(), defaultActions);
   mercawaredeb.traceln(8,"mercawareStyledEditorKit getActions __start");
       return ret;
   }

   /**
    * Builds the document type that read and read2 cast to, bound to this kit's pane and to the kit
    * itself.
    */
   public Document createDefaultDocument() {
        Document ret = new mercawareDefaultStyledDocument(tp, this);
   mercawaredeb.traceln(5,"mercawareStyledEditorKit createDefaultDocument __start");
        return ret;
   }

   /**
    * The superclass result is discarded; the shared static factory is returned, so every view in
    * the pane is one of the types built below.
    */
   public ViewFactory getViewFactory() {
   super.getViewFactory();
   return defaultFactory;
   }

   /**
    * Maps element kinds to views. Content runs get mercawareLabelView with mercawareGlyphPainter1,
    * paragraphs get mercawareParagraphView and sections a vertical mercawareBoxView; components
    * and icons get the standard views. Any other or unnamed element gets a label view. Each view
    * receives the static frame current when the view is created.
    */
   static class mercawareStyledViewFactory implements ViewFactory {

   public View create(Element elem) {
   mercawaredeb.traceln(6,"mercawareStyledEditorKit.StyledViewFactory create __start");
        String kind = elem.getName();
        if (kind != null) {
        if (kind.equals(AbstractDocument.ContentElementName)) {
       mercawaredeb.traceln(5,"mercawareStyledEditorKit.StyledViewFactory create __view: LabelView");
          mercawareLabelView lw = new mercawareLabelView(elem, frm);
                lw.setGlyphPainter(new mercawareGlyphPainter1(frm));
                return lw;
          } else if (kind.equals(AbstractDocument.ParagraphElementName)) {
        mercawaredeb.traceln(5,"mercawareStyledEditorKit.StyledViewFactory create __view: ParagraphView");
           // The tree walk in insertChildren recognises paragraphs only as this type and text
           // leaves only as label views.
           return new mercawareParagraphView(frm, elem);
         } else if (kind.equals(AbstractDocument.SectionElementName)) {
        mercawaredeb.traceln(5,"mercawareStyledEditorKit.StyledViewFactory create __view: BoxView");
           return new mercawareBoxView(frm, elem, View.Y_AXIS);
         } else if (kind.equals(StyleConstants.ComponentElementName)) {
        mercawaredeb.traceln(5,"mercawareStyledEditorKit.StyledViewFactory create __view: ComponentView");
           return new ComponentView(elem);
         } else if (kind.equals(StyleConstants.IconElementName)) {
        mercawaredeb.traceln(5,"mercawareStyledEditorKit.StyledViewFactory create __view: ");
           return new IconView(elem);
         }
      }
        // default to text display
    mercawaredeb.traceln(5,"mercawareStyledEditorKit.StyledViewFactory create __view:  LabelView");
        mercawareLabelView lw = new mercawareLabelView(elem, frm);
        lw.setGlyphPainter(new mercawareGlyphPainter1(frm));
        return lw;
      }
   }

        /**
         * One factory instance is shared by all kits.
         */
        private static final ViewFactory defaultFactory = new mercawareStyledViewFactory();
        Element currentRun;
        Element currentParagraph;
        MutableAttributeSet inputAttributes;


        /**
         * Sets or clears underline on the selected text and on the kit's input attributes, taking
         * the state from a JCheckBox or JRadioButtonMenuItem event source; any other source clears
         * underline.
         */
        static class mercawareUnderlineAction extends StyledEditorKit.StyledTextAction {

            public mercawareUnderlineAction() {
            // Registered under this name, which editors look up through getActions.
            super("ess-font-underline");
            }
            public void actionPerformed(ActionEvent e) {
            JEditorPane editor = getEditor(e);
                    boolean underline = false;
            if (editor != null) {
                    Object s = e.getSource();
                   // The new state is read from the source component, so only these two component
                   // types can turn underline on.
                   if ( s instanceof JCheckBox) { 
                      underline = ((JCheckBox)e.getSource()).isSelected();
                       mercawaredeb.traceln(5, "mercawareStyledEditorKit.mercawareUnderlineAction new_state="+underline);
                  } else {
                       if ( s instanceof JRadioButtonMenuItem)
                            underline = ((JRadioButtonMenuItem)e.getSource()).isSelected();
                  }
              SimpleAttributeSet sas = new SimpleAttributeSet();
                  mercawareStyleConstants.setUnderline(sas, underline);
                  // Passing false merges, so the set holding only the underline leaves the other
                  // character attributes as they are.
                  setCharacterAttributes(editor, sas, false);
            }
        }
    }

        /**
         * Extra actions added by getActions: justified alignment, the underline action, and fixed
         * font sizes from 20 to 56.
         */
        private static final Action[] defaultActions = {
        new StyledEditorKit.AlignmentAction("justified-justify", StyleConstants.ALIGN_JUSTIFIED),
        new mercawareUnderlineAction(),
        new StyledEditorKit.FontSizeAction("font-size-20", 20),
        new StyledEditorKit.FontSizeAction("font-size-28", 28),
        new StyledEditorKit.FontSizeAction("font-size-32", 32),
        new StyledEditorKit.FontSizeAction("font-size-40", 40),
        new StyledEditorKit.FontSizeAction("font-size-56", 56)
        };
}
