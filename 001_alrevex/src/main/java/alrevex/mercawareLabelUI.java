package alrevex;

import java.awt.FontMetrics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Label UI for the table cell and header renderers: text that does not fit is cut at the cell
 * edge instead of ending in "...", so as much of a value as possible stays readable.
 */
class mercawareLabelUI extends BasicLabelUI
{
  protected String layoutCL(JLabel label,FontMetrics fm,String text,Icon icon,
                            Rectangle viewR,Rectangle iconR,Rectangle textR)
  {
    String s=super.layoutCL(label,fm,text,icon,viewR,iconR,textR);
    if(text!=null && s!=null && !s.equals(text))
    {
      int avail=viewR.width-(icon!=null ? iconR.width+label.getIconTextGap() : 0);
      int n=text.length();
      while(n>0 && fm.stringWidth(text.substring(0,n))>avail)
        n--;
      s=text.substring(0,n);
      textR.width=fm.stringWidth(s);
    }
    return s;
  }
}
