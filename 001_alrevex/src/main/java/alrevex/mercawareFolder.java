/*
 * Paints a small folder icon whose size follows the width and height inherited from mercawareIcon.
 * The colors default to fixed values. When the icon is not built for windows and the current look
 * and feel is Metal, the shadow, dark shadow and info colors come from the Metal theme instead.
 */
package alrevex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

class mercawareFolder extends mercawareIcon
{
  boolean windows=false;

  Color PrimaryControlDarkShadow=Color.black;
  Color PrimaryControl          = new Color(245, 235, 165);
  Color PrimaryControlShadow    =PrimaryControl;
  Color PrimaryControlInfo      =Color.black;

  public mercawareFolder( boolean win )
  {
    windows=win;
    if( !windows && UIManager.getLookAndFeel() instanceof MetalLookAndFeel )
    {
      MetalLookAndFeel laf=(MetalLookAndFeel)UIManager.getLookAndFeel();
      // Even under Metal, the fill color is a fixed RGB value rather than a theme color.
      PrimaryControl          = new Color(187, 49, 43);
	  PrimaryControlShadow    =MetalLookAndFeel.getPrimaryControlShadow();
      PrimaryControlDarkShadow=MetalLookAndFeel.getPrimaryControlDarkShadow();
      PrimaryControlInfo      =MetalLookAndFeel.getPrimaryControlInfo();
    }
  }

  public void paintIcon( Component component, Graphics graphics, int x, int y )
  {
    int right =width -1;
    int bottom=height-1;
    // ygap is the width beyond 12 pixels and xgap the height beyond 12, each clamped at zero. For
    // a 16-by-14 icon, ygap is 4 and xgap is 2: the tab grows by ygap/2 = 2 and the body fill
    // becomes 14 by 7.
    ygap=width-12>=0 ? width-12 : 0;
    xgap=height-12>=0 ? height-12 : 0;
    graphics.setColor( PrimaryControlInfo );
    graphics.drawLine( 0, 3, 4+ygap/2, 3 );
    graphics.drawLine( 4+ygap/2, 4, 5+ygap/2, 4 );
    graphics.setColor( PrimaryControl );
    graphics.fillRect( 1, 6, 10+ygap, 5+xgap );
    graphics.drawLine( 1, 4, 3+ygap/2, 4 );
    graphics.drawLine( 1, 5, 4+ygap/2, 5 );
    graphics.setColor( PrimaryControlShadow );
    graphics.drawLine( 5+ygap/2, 5, right-1, 5 );
    graphics.setColor( PrimaryControlInfo );
    graphics.drawLine( 0, 4, 0, bottom );
    graphics.drawLine( right-(6+ygap/2), 5, right-1, 5 );
    graphics.drawLine( right, 6, right, bottom );
    graphics.drawLine( 0, bottom, right, bottom );
  }

}
