package alrevex;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicToggleButtonUI;
import javax.swing.text.View;

/**
 * Diese Klasse stellt einen Button eines TabbedPane dar.
 *
 */
final class mercawareTabButton extends JToggleButton 
			implements KeyListener,FocusListener,ItemListener,ActionListener {

    /**
     * The field this tab stands for. Its frm, par and tf are read on every key, mouse and send
     * path, so it is set first in the constructor, before any listener is added.
     */
    mercawareField      field           =   null;

    /**
     * Standardkonstruktor
     *
     * @param   tabbedPanel     Das TabbedPanel,dessen Standard-Border dieser Button bekommt
     * @param   field           Das mercawareField,das diesem Button zugeordnet wird
     * @param   text            Der Text der auf diesem Button angezeigt werden soll
     * @param   focusListener   Ein FocusListener eines mercawarePanels,der bei einem Wechsel des Buttons
     *                          benutzt wird,um dens altenButton zu neturalisieren und den neuen zu setzen
     * @param   number          Die Nummer des Buttons
     */
    public mercawareTabButton(mercawareTabbedPanel tabbedPanel,mercawareField field,
                                String text,mercawarePanelFocusListener focusListener,int number) {
	    super();
	    
	    mercawaredeb.traceln(9,"mercawareTabButton __CONSTRUCTOR_START");
	    int		digitKey=0;

		this.field=field;

	    setBackground(Color.darkGray);
	    setForeground(Color.white);
	    addActionListener(this);
	    addItemListener(this);

	    // The custom UI paints the tab shape and the selection colour itself. setOpaque(false)
	    // below keeps Swing from filling the full rectangle behind the cut corner.
	    setUI(new mercawareToggleButtonUI());
	    setBorder(tabbedPanel.tpdefbrd);
	    setOpaque(false);

        // Enter on the focused tab fires actionPerformed, which goes through send just like a
        // click.
        registerKeyboardAction( this,KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),
                                WHEN_FOCUSED);
        // Only tabs numbered 0 to 9 get a shortcut. Any other number yields 65535 and no key is
        // bound. The digit works anywhere in the window together with field.frm.codeMod, so tab 3
        // answers to that modifier plus 3.
        digitKey=nummerToDigitKey(number);
        if(digitKey!=65535) {
            registerKeyboardAction( this,KeyStroke.getKeyStroke(digitKey,
                                field.frm.codeMod),WHEN_IN_FOCUSED_WINDOW);
        }
        addFocusListener(focusListener);
        addFocusListener(this);
        addKeyListener(this);
        // Each button gets its own listener, so the border it remembers belongs to this button.
        addMouseListener(new tabButtonMouseListener(field.frm));
        setToolTipText(field.stringToToolTip(text));
        setText(text);

        mercawaredeb.traceln(9,"mercawareTabButton __CONSTRUCTOR_END");
    }

    /**
     * Wandelt eine Nummer (b.Btw. fuer Focus) in einen Tastaturcode um.
     * 
     * @param   number  Die Nummer
     * @return  Der entsprechende Tastaturcode,65535 wenn es keinen gibt
     */
    private int nummerToDigitKey(int number) {
        // Returns 65535 as "no key"; the caller compares against exactly that value.
        switch(number) {
            case    0:
                return KeyEvent.VK_0;
            case    1:
                return KeyEvent.VK_1;
            case    2:
                return KeyEvent.VK_2;
            case    3:
                return KeyEvent.VK_3;
            case    4:
                return KeyEvent.VK_4;
            case    5:
                return KeyEvent.VK_5;
            case    6:
                return KeyEvent.VK_6;
            case    7:
                return KeyEvent.VK_7;
            case    8:
                return KeyEvent.VK_8;
            case    9:
                return KeyEvent.VK_9;
            default:
                return 65535;
        }
    }

    /**
     * Ueber die Cursorpfeiltasten kann man zum richtigen Button springen
     * 
     * @param   e   KeyEvent
     */
    public void keyPressed( KeyEvent e ) {
	    mercawaredeb.traceln(9,"mercawareTabButton keyPressed ____START");

	    JToggleButton   b=(JToggleButton)e.getSource();
	    // Position of this tab in the panel's list, or -1 if it is not there.
	    int	            index=((mercawareTabbedPanel)field.tf).tabs.indexOf(b);

		mercawaredeb.traceln(9,"mercawareTabButton KeyListener ___old_index="+index);

		// Only unmodified keys navigate. Left from the first tab gives -1 and is ignored, and any
		// key other than Left or Right also sets -1, so it does nothing. Right is passed on even
		// from the last tab, with an index one past the end.
		if ( e.getModifiers() == 0 ){
			mercawaredeb.traceln(9,"mercawareTabButton KeyListener ___MODIF");
	        switch( e.getKeyCode() ) {
	            case KeyEvent.VK_LEFT:
	                mercawaredeb.traceln(9,"mercawareTabButton KeyListener ___LEFT");
	                index--;
	                break;
	            case KeyEvent.VK_RIGHT:
	                mercawaredeb.traceln(9,"mercawareTabButton KeyListener ___RIGHT");
	                index++;
	                break;
	            default:
	                index=-1;
	                break;
	        }
	        if(index>=0)
	            ((mercawareTabbedPanel)this.field.tf).setFocused(index);
	        mercawaredeb.traceln(9,"mercawareTabButton KeyListener ___new_index="+index);
        }
    }

    /**
     * Wird benoetigt wegen KeyListener
     * 
     * @param   e   KeyEvent
     */
    public void keyTyped( KeyEvent e ) {
    }

    /**
     * Wird benoetigt wegen KeyListener
     * 
     * @param   e   KeyEvent
     */
    public void keyReleased( KeyEvent e ) {
    }

    /**
     * Scrollt den Button beim Focuserhalt in den sichtbaren Bereich.
     * 
     * @param   e   FocusEvent
     */
    public void focusGained(FocusEvent e) {
        mercawaredeb.traceln(9,"mercawareTabbedPanel FocusListener focusGained __TABB");

        JComponent  jc=(JComponent)e.getSource();

        // The rectangle is in the button's own coordinates, hence the origin 0,0.
        jc.scrollRectToVisible(new Rectangle(0,0,jc.getWidth(),jc.getHeight()));
	}

    /**
     * Wird benoetigt wegen FocusListener
     * 
     * @param   e   FocusEvent
     */
    public void focusLost(FocusEvent e) {
	}

    /**
     * Setzt beim Deselektieren die Hintergrundfarbe zurueck.
     * 
     * @param   e   ItemEvent
     */
    public void itemStateChanged(ItemEvent e) {
		mercawaredeb.traceln(9,"mercawareTabButton ItemListener itemStateChanged  ___START");
	    AbstractButton src=(AbstractButton)e.getSource();

        // Only deselection is handled here. The selected look comes from the UI painting
        // selectColor, not from the background.
        if ( !src.isSelected() ) {
			mercawaredeb.traceln(9,"mercawareTabButton ItemListener itemStateChanged  ___DE_SELECTED");
		    src.setBackground(Color.darkGray);
		}
    }

    class tabButtonMouseListener extends MouseAdapter {
        mercawareFrame  frm     =   null;

		Border		    rollborder=null;
		Border		    orgborder=null;
		Color			c=null;

        public tabButtonMouseListener(mercawareFrame frame) {
            frm=frame;
            // This is the same red as the UI's selectColor. The bevel's highlight is that red
            // brightened three times.
            c=new Color(187,49,43);
            rollborder=new mercawareTabBevelBorder(BevelBorder.RAISED,
											c.brighter().brighter().brighter(),c);
        }

        public void mouseReleased(MouseEvent e) {
            mercawaredeb.traceln(3,"mercawareTabButton tabButtonMouseListener __mouseReleased");
    		// A release calls send with an empty command, and send reads the button's own action
    		// command rather than the event's. A click also fires actionPerformed: the first of the
    		// two sends marks the tab as selcomp, so the other one sends nothing more.
    		send(new ActionEvent(e.getSource(), ActionEvent.ACTION_FIRST, ""));
        }
        public void mouseEntered(MouseEvent e) {
            mercawareTabButton b=(mercawareTabButton)e.getSource();
			// The border is remembered on the first entry only, and every later exit restores that
			// first border.
			if ( orgborder == null )
				orgborder=b.getBorder();
			// Rollover applies only while bit 2 of faccess is set. Exit checks the same bit, so
			// the border is restored only in that case.
			if ( (b.field.par.faccess&2) != 0 )
            	b.setBorder(rollborder);
        }
        public void mouseExited(MouseEvent e) {
            mercawareTabButton b=(mercawareTabButton)e.getSource();
			if ( (b.field.par.faccess&2) != 0 )
	            b.setBorder(orgborder);
        }
    }

    /**
     * Leitet das ActionEvent an send weiter.
     *
     * @param   e       Das ActionEvent
     */
	public void actionPerformed(ActionEvent e){
		mercawaredeb.traceln(3,"mercawareTabButton ActionListener aktionPerformed ");
		send(e);
	}

    /**
     * Schickt die Auswahl dieses Buttons ab.
     *
     * @param   e       Das AWTEvent
     */
    private void send(AWTEvent e) {
	    mercawaredeb.traceln(3,"mercawareTabButton send __source.getText="+((AbstractButton)e.getSource()).getText());

        // The event source must be a mercawareTabButton; any other source throws
        // ClassCastException.
        mercawareTabButton   tb=(mercawareTabButton)e.getSource();

        // Das heisst, dass ein und derselbe Button zweimal gedrueckt wurde.
        if ( ((mercawareTabbedPanel)field.tf).selcomp == tb )
		    return;

		mercawaredeb.traceln(5,"mercawareTabButton send selected="+
		        ((AbstractButton)e.getSource()).isSelected());

		// Beim Editieren werden zuerst die veraenderten Werte gespeichert,
		// ansonsten wird nach mpan.par gesendet.
		if ( field.frm.editStatus ) {
    		// In edit mode, pending changes are saved first. If response[0] is false, the switch
    		// is cancelled: the previously selected tab is clicked again after the current event
    		// is done, which restores its selection, and selcomp stays unchanged.
    		boolean[]   response=field.frm.saveFieldsChanges(false,true);
    		field.frm.setFocObj(field);
     		if ( !response[0] ) {
    		    mercawaredeb.traceln(9,"mercawareTabButton send __CANCEL");

SwingUtilities.invokeLater(
	new Runnable() {
		public void run() {
	        ((AbstractButton)((mercawareTabbedPanel)field.tf).selcomp).doClick();
		}
	}
);
        	    return;
        	}
         	((mercawareTabbedPanel)field.tf).selcomp = tb;
         	field.setFocusIntern();
		    mercawaredeb.traceln(9,"mercawareTabButton send __OK");
  		}
		else if ( field.frm.mpan.par != null ) {
			mercawaredeb.traceln(3,"mercawareTabButton send");
			// Outside edit mode, the focused object's par sends first, with this tab's field
			// number and no event, but only if isFocusFreeForSend allows it.
			if (mercawareTypes.isFocusFreeForSend(field.frm.mpan.par.focusedObj.par))
			{
			mercawaredeb.traceln(3,"mercawareTabButton send==TRUE");
				field.frm.mpan.par.focusedObj.par.sendField(
			    																			field.par.fieldnum,
				    																	    false,
																							null,
																							true,
					    																-1,false);
			}
	    }

        // The tab becomes selcomp (the server's answer sets it again), its action command the field
        // contents, and then the field is sent with the triggering event. This also runs after a
        // successful save, and when mpan.par is null.
        ((mercawareTabbedPanel)field.tf).selcomp = tb;
        field.par.contents=tb.getActionCommand();
        mercawaredeb.traceln(9,"mercawareTabButton send __contents="+field.par.contents);

		field.par.sendField(field.par.fieldnum,false,e,true,-1,false);
        mercawaredeb.traceln(3,"mercawareTabButton send SET_SENDED=>true contents="+field.par.contents);
	}

	/**
	 * Draws the tab as a polygon with the top-left corner cut off, instead of the standard
	 * rectangle.
	 */
	class mercawareToggleButtonUI
			extends BasicToggleButtonUI {

		Color    selectColor=new Color(187,49,43);
						
		public void installDefaults(AbstractButton b) {
			super.installDefaults(b);
            mercawaredeb.traceln(9,"mercawareToggleButtonUI _____CONSTRUCTOR_START");
		}

		/**
		 * Zeichnet den Button als Reiter mit abgeschraegter Ecke und den Text.
		 *
		 * @param   g       Das Graphics zum Zeichnen
		 * @param   c       Hier Toggle Button
		 */
		public void paint(Graphics g, JComponent c) {

		    mercawaredeb.traceln(4,"mercawareToggleButtonUI PAINT _________START");

	        AbstractButton b = (AbstractButton) c;
	        ButtonModel model = b.getModel();

			Dimension	size=b.getSize();

	        FontMetrics fm = g.getFontMetrics();

	        Insets i = c.getInsets();

	        Rectangle viewRect = new Rectangle(size);

	        viewRect.x += i.left;
	        viewRect.y += i.top;
	        // x already holds i.left, so the width shrinks by left plus right. For example, width
	        // 100 with left 3 and right 3 gives x 3 and width 94.
	        viewRect.width -= (i.right + viewRect.x);
	        viewRect.height -= (i.bottom + viewRect.y);

	        Rectangle iconRect = new Rectangle();
	        Rectangle textRect = new Rectangle();

	        Font f = c.getFont();
	        g.setFont(f);

	        // layout the text and icon
	        String text = SwingUtilities.layoutCompoundLabel(
	            c, fm, b.getText(), b.getIcon(),
	            b.getVerticalAlignment(), b.getHorizontalAlignment(),
	            b.getVerticalTextPosition(), b.getHorizontalTextPosition(),
	            viewRect, iconRect, textRect,
	            2);

	        // Hintergrund: gedrueckt/selektiert in selectColor, sonst in der Hintergrundfarbe
	        g.setColor(b.getBackground());
	        // Armed and pressed, or selected, paints the cut shape in selectColor. Otherwise the
	        // shape is drawn in the background colour, offset by 1,2.
	        if(((model.isArmed() && model.isPressed()) || model.isSelected())) {
	            paintButtonPressed(g,b);
	        }
	        else {
	            paintpolygon(g,1,2,size.width,size.height);
	        }

	        // Draw the Text
	        if(text!=null && !text.equals("")) {
	            // HTML text is painted by its stored View; plain text goes through painttext.
	            View v = (View) c.getClientProperty(BasicHTML.propertyKey);
	            if (v != null) {
	                v.paint(g, textRect);
	            } else {
	                painttext(g,b,textRect,text);
	            }
	        }
	    }

        /**
         * Wenn der Button aktiv ist (Maustaste einmal angedrueckt)
         * dann wird der Hintergrund mit selectColor ausgefuellt.
         * 
         * @param   g           Das Graphics zum Zeichnen
         * @param   b           Button Component
         */
	    protected void paintButtonPressed(Graphics g,AbstractButton b) {
	        // With content area filling switched off nothing is filled, so the pressed or selected
	        // state shows no colour.
	        if ( b.isContentAreaFilled() ) {
				Dimension	size=b.getSize();
	            g.setColor(selectColor);
	            // The height is extended by 2 so the fill reaches past the bottom edge.
	            paintpolygon(g,0,0,size.width,size.height+2);
	        }
	    }

		private void paintpolygon(Graphics g,int x,int y,int w,int h) {

		    mercawaredeb.traceln(4,"mercawareToggleButtonUI PAINT_POLYGON _____START"+
													" x="+x+
													", y="+y+
													", w="+w+
													", h="+h+
													", c="+(h/3));

			// The corner cut is a third of the height, and w and h are used as right and bottom
			// coordinates rather than sizes. For example, x=1, y=2, w=60, h=30 gives c=10 and
			// points (11,2), (60,2), (60,30), (1,30), (1,12).
			int	c=h/3;

			int	xp[]={	x+c,w,	w,	x,x};
			int	yp[]={	y,  y,	h,	h,y+c};

			g.fillPolygon(xp,yp,5);
		}

	    protected void painttext(Graphics g, JComponent c,Rectangle tr,String text) {
	        AbstractButton b=(AbstractButton)c;

			int	fma=g.getFontMetrics().getAscent();

	            if(b.getModel().isEnabled()) {
	                /**** paint the text normally */
	                g.setColor(b.getForeground());

	                // Text sits on its baseline, at the top of textRect plus the ascent, shifted
	                // by the text shift offset on both axes.
	                int toffs=getTextShiftOffset();
	                BasicGraphicsUtils.drawString(g, text, 0, tr.x + toffs, tr.y +
	                    fma + toffs);
	            } else {
	                /**** paint the text disabled ****/
	                g.setColor(b.getBackground().brighter());
	                // Disabled text is embossed: a lighter copy at the normal place and a darker
	                // copy one pixel up and to the left.
	                BasicGraphicsUtils.drawString(g, text, 0, tr.x, tr.y + fma);
	                g.setColor(b.getBackground().darker());
	                BasicGraphicsUtils.drawString(g, text, 0, tr.x - 1, tr.y + fma - 1);
	            }
	    }
	}
}
