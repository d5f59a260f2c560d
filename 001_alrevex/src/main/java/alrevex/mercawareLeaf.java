/*
 * Draws a small oval icon, filled in the background colour and outlined in the primary control
 * colour. Under the Metal look and feel, and when not in Windows mode, it uses Metal's primary
 * control colour and dark gray instead of black and gray.
 */
package alrevex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

class mercawareLeaf extends mercawareIcon 
{
   boolean windows=false;
   Color Background=Color.gray;
   Color PrimaryControl=Color.black;

   public mercawareLeaf(boolean win) 
   {
      windows=win;
      if (!windows && UIManager.getLookAndFeel() instanceof MetalLookAndFeel)
      {
         MetalLookAndFeel laf=(MetalLookAndFeel)UIManager.getLookAndFeel();
         PrimaryControl=MetalLookAndFeel.getPrimaryControlInfo();
         Background=Color.darkGray;
      }
   }

   public void paintIcon(Component c, Graphics g, int x, int y) 
   {
      g.setColor(Background);
      // The oval is inset from the icon's width and height by six pixels and offset by (1, 3).
      g.fillOval(x+1, y+3, width-6, height-6);
      g.setColor(PrimaryControl);
      g.drawOval(x+1, y+3, width-6, height-6);
   }

}
