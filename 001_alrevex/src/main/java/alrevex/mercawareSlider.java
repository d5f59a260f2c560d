/*
 * Provides a Swing slider for a mercawareField that caps its font at 12 points, paints its own
 * black ticks through an inner Metal UI, and shows its value in a tooltip snapped to the nearest
 * minor tick. The constructor installs the UI, registers a mercawareToolTipController as mouse
 * listener and the slider itself as change listener. Value changes open the tip window through
 * that controller, and destruct or clear close it again.
 */
package alrevex;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Dictionary;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.metal.MetalSliderUI;

class mercawareSlider extends JSlider implements ChangeListener, Destructor, Cleaner
{
  mercawareField sfield;

  /*
   * MetalSliderUI with an accessible geometry recalculation and
   * its own tick painting
   */
  class mercawareMetalSliderUI extends MetalSliderUI
  {
    /**
     * Lets the outer slider call the protected calculateGeometry after a font change; a
     * NullPointerException from it is only printed to stderr, so setFont still completes.
     */
    void calculategeometry()
    {
      try
      {
        calculateGeometry();
      }
      catch(NullPointerException ne)
      {
        System.err.println("NullPointerException");
      }
    }
  
    /**
     * Fills the tick area with the slider background when opaque, then draws minor ticks and after
     * them major ticks, each from the minimum up to and including the maximum. With min 0, max 10
     * and minor spacing 2, minor ticks fall at 0, 2, 4, 6, 8 and 10. A spacing of 0 or less skips
     * that kind, so no loop runs with a zero step.
     */
    public void paintTicks(Graphics g) {
      Rectangle tickBounds = tickRect;
      
      if(slider.isOpaque()) {
        g.setColor( slider.getBackground() );
        g.fillRect(tickBounds.x, tickBounds.y, tickBounds.width, tickBounds.height);
      }
      
      g.setColor(Color.black);
      
      int value = slider.getMinimum();
      int maxvalue = slider.getMaximum();
      int maj = slider.getMajorTickSpacing();
      int min = slider.getMinorTickSpacing();
      
      if(slider.getOrientation() == JSlider.HORIZONTAL) {
        // The tick helpers draw relative to the tick rectangle's top; the translate is undone at
        // the end so later painting is not offset.
        g.translate(0, tickBounds.y);

        int xPos = 0;
        if(min > 0) {
          while(value <= maxvalue) {
            xPos = xPositionForValue(value);
            paintMinorTickForHorizSlider(g, tickBounds, xPos);
            value += min;
          }
        }//endif(min > 0)
        
        if(maj > 0) {
          // The value is reset here because the minor loop left it past the maximum.
          for(value = slider.getMinimum(); value <= maxvalue; value += maj) {
            xPos = xPositionForValue(value);
            paintMajorTickForHorizSlider(g, tickBounds, xPos);
          }
        }//endif(maj > 0)
        g.translate(0, -tickBounds.y);
      } else {
        g.translate(tickBounds.x, 0);
        
        int yPos = 0;

        if(min > 0) {
          int offset = 0;
          while(value <= maxvalue) {
            yPos = yPositionForValue(value);
            paintMinorTickForVertSlider(g, tickBounds, yPos);
            value += min;
          }
        }//endif(min > 0)

        if(maj > 0) {
          for(value = slider.getMinimum(); value <= maxvalue; value += maj) {
            yPos = yPositionForValue(value);
            paintMajorTickForVertSlider(g, tickBounds, yPos);
          }
        }//endif(maj > 0)

        g.translate(-tickBounds.x, 0);
      } //if(slider.getOrientation() == JSlider.HORIZONTAL) 
    }
    
    
  }//class mercawareMetalSliderUI extends MetalSliderUI
  
  /**
   * Kept so setFont can ask for a geometry recalculation.
   */
  mercawareMetalSliderUI ui;

  mercawareToolTipController ttc;

  public mercawareSlider(mercawareField f)
  {
    ui = new mercawareMetalSliderUI();
    if(ui != null)
    {
      setUI(ui);
    }
    sfield = f;
    // Non-null tooltip text makes Swing consult getToolTipText(MouseEvent), which supplies the
    // real text.
    setToolTipText("dummy");
    ttc = new mercawareToolTipController(this);
    addMouseListener(ttc);
    addChangeListener(this);
  }
  
  public void setFont(Font f)
  {
    // A null font is ignored. A font above 12 points is derived at 12, so 16pt becomes 12pt.
    if(f == null) return;
    mercawaredeb.traceln(9, "mercawareSlider setFont __START f:" + f);
    if(f.getSize() > 12)
    {
       f = f.deriveFont( 12f );
    }
    
    // This compares references, so an equal but distinct Font still updates the slider and every
    // JLabel in its label table.
    if(this.getFont() != f)
    {
      super.setFont(f);
      
      Dictionary labels = getLabelTable();
      if(labels != null)
      {
        for( Enumeration els = labels.elements(); els.hasMoreElements(); )
        {
          Object obj = els.nextElement();
          if(obj instanceof JLabel)
          {
            mercawaredeb.traceln(9, "mercawareSlider setFont Label["  + ((JLabel)obj).getText() + "]");
            ((JLabel)obj).setFont(f);
          }
        }
      }
    }
    // Geometry is recomputed even when the font was unchanged.
    if(ui != null) ui.calculategeometry();
  }
  
  
  /**
   * Rounds the value to the nearest minor tick counted from the minimum. With min 0, spacing 5 and
   * value 13, 13 % 5 is 3, temp is 2.6 and rounds to 3, giving 15. With a spacing of 0 the raw
   * value is shown.
   */
  public String getToolTipText(MouseEvent e)
  {
    mercawaredeb.traceln(9, "mercawareSlider getToolTipText __START");
    
    int tSpacing = getMinorTickSpacing();
    int snappedValue = this.getValue();
    
    if(tSpacing != 0)
    {
      int sValue = snappedValue;
      int sMinimum = this.getMinimum();
      mercawaredeb.traceln(9, "mercawareSlider getToolTipText sValue=" + sValue + 
                            " sMinimum=" + sMinimum + " tSpacing=" + tSpacing);
      if(((sValue - sMinimum) % tSpacing) != 0)
      {
        float temp = (float)(sValue - sMinimum) / (float)tSpacing;
        snappedValue = sMinimum + (Math.round(temp) * tSpacing);
        mercawaredeb.traceln(9, "mercawareSlider getToolTipText temp=" + temp + 
                            " whichTick=" + Math.round(temp) + " snappedValue=" + snappedValue);
      }
    }

    return "" + snappedValue;
  }

  /**
   * Both start at -1, so the first change to any other value opens the tip.
   */
  int oldvalue = -1;
  int newval = -1;
  public void stateChanged(ChangeEvent e)
  {
    newval = getValue();
    mercawaredeb.traceln(3, "JSlider stateChanged ValueIsAdjusting=" + getValueIsAdjusting() + " value=" + newval +
                          " oldvalue=" + oldvalue);
    // The tip opens while dragging or when the value really moved; an event that leaves the value
    // unchanged outside a drag shows nothing.
    if(getValueIsAdjusting() || oldvalue != newval)
      ttc.showTipWindow(null);
    oldvalue = newval;
  }
  
  /**
   * Teardown only hides the tooltip window, via clear.
   */
  public void destruct()
  {
    clear();
  }
  
  
  public void clear()
  {
    ttc.hidetipwindow();
  }
  
}
