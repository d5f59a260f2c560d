package alrevex;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.MouseInputListener;

final class mercawareButton extends JButton implements Destructor, ActionListener,
				 MouseInputListener {
    mercawareField field=null;
    Point cp=null;
    Point mp=null;
    Cursor normcur=Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

    public void setBorder(Border b){
	super.setBorder(b);
    }
    public mercawareButton(mercawareField f){
	field=f;
	Border br=null;
	mercawaredeb.traceln(4,"mercawareButton <init>  fieldxpos<0"+(f.par.fieldxpos<0)+" OS_IMAGEBUTTON="+(f.par.ftype==61) );
	if (f.par.fieldxpos<0) {
	    br=BorderFactory.createEmptyBorder(2,2,2,2);
	    setOpaque(false);
	    setBackground(Color.LIGHT_GRAY);
	} else if (f.par.ftype==61) {
	    this.setContentAreaFilled(false);
	    br=BorderFactory.createLineBorder(Color.gray);
	    setOpaque(false);
	    setBackground(Color.LIGHT_GRAY);
	    this.addMouseMotionListener(this);
	    bml=this;
	} else {
	    this.setContentAreaFilled(false);
	    br=BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(),
						  BorderFactory.createEmptyBorder(1,1,1,1));
	    bml=new standardButtonMouseListener(field.frm);
	}
	
	setBorder(br);
	setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	setFocusPainted(false);
	
	resetKeyboardActions();
	addMouseListener(bml);
	mercawareTypes.resetButtonInputMaps(this);
    }
    MouseListener bml=null;
    private Rectangle getinters(Point p,Rectangle iconRect){
	if (field==null || field.frm==null || p==null){
	    mercawaredeb.traceln(9,"mercawareButton getinters invalid field");
	    return null;
	}

	if (iconRect==null)
	    iconRect=new Rectangle();

	FontMetrics fm = field.frm.getFontMetrics(getFont());
	Insets i = getInsets();
	Rectangle     viewRect=new Rectangle(getSize());
	
	viewRect.x += i.left;
	viewRect.y += i.top;
	viewRect.width -= (i.right + viewRect.x);
	viewRect.height -= (i.bottom + viewRect.y);
	
	Rectangle textRect = new Rectangle();
	
	SwingUtilities.layoutCompoundLabel
	    ( this,		// Component parent
	      fm,		// FontMetrics
	      getText(),		// String text
	      getIcon(),		// Icon
	      getVerticalAlignment(),
	      getHorizontalAlignment(),
	      getVerticalTextPosition(),
	      getHorizontalTextPosition(),
	      viewRect,		// Rectangle viewRect
	      iconRect,		// Rectangle iconRect
	      textRect,		// Rectangle textRect
	      0		// int textIconGap
	      );
	Rectangle intersRec=SwingUtilities.computeIntersection(p.x,p.y,1,1,iconRect.getBounds());
	return (intersRec.width!=0 && intersRec.height!=0) ? intersRec : null;
    }
    public String getPos(){
	mercawaredeb.traceln(3,"mercawareButton getPos __START cp:"+cp);
	String ret =null;
	if (cp==null)
	    cp=new Point(getWidth()/2,getHeight()/2);
	mercawaredeb.traceln(3,"mercawareButton getPos 1_cp:("+cp.x+";"+cp.y+")");
	Rectangle iconRect=new Rectangle();
	Rectangle intersRec=getinters(cp,iconRect);
	if (intersRec!=null){
	    cp.x -= iconRect.x;
	    cp.y -= iconRect.y;
	    mercawaredeb.traceln(3,"mercawareButton getPos 2_cp:("+cp.x+";"+cp.y+")");
	    cp.x=cp.x;
	    cp.y=cp.y;
	    ret=cp.x+"\u0001"+cp.y+"\u0001"+iconRect.width+"\u0001"+iconRect.height;
	    cp=null;
	} else {
	    mercawaredeb.traceln(3,"getpos: beep");
	    Toolkit.getDefaultToolkit().beep();
	}
	mercawaredeb.traceln(3,"mercawareButton getPos RETURN="+ret);
	return ret;
    }
    public JToolTip createToolTip(){
	JToolTip ttp=new JToolTip();
	ttp.setComponent(field);
	ttp.setTipText(getToolTipText());
	mercawaredeb.traceln(7,"essFied mercawareButton createToolTip="+ttp+";");
	return ttp;
    }
    public Cursor getCursor(){
	mercawaredeb.traceln(9,"essFied mercawareButton __________ GET_CURSOR");
	Cursor ret=null;
	if (field.frm.cursorEquals(Cursor.WAIT_CURSOR)) {
	    mercawaredeb.traceln(9,"essFied mercawareButton 1 return WAIT_CURSOR");
	    ret=Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	} else {
	    if (bml==this && getinters(mp,null)==null){
		mercawaredeb.traceln(9,"essFied mercawareButton 1 return normcur:"+normcur);
		ret=normcur;
	    } else {
		mercawaredeb.traceln(9,"essFied mercawareButton 1 return super.cursor:"+super.getCursor());
		ret= super.getCursor();
	    }
	}
	return ret;
    }
    public void resetKeyboardActions() {
	mercawaredeb.traceln(9,"essFied mercawareButton __resetKeyboardActions["+((field!=null && field.par!=null) ? field.par.imnam : "NULL" )+"]");
	super.resetKeyboardActions();
	registerKeyboardAction(this,KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),JComponent.WHEN_FOCUSED);
    }
    public void actionPerformed(ActionEvent e){
	mercawaredeb.traceln(8,"essFied mercawareButton __________ actionPerformed");
	doClick();
    }
    public void destruct(){
	super.resetKeyboardActions();
	removeMouseListener(bml);
	field=null;
    }
    public void mouseMoved(MouseEvent e){
	mp=e.getPoint();
    }
    public void mouseDragged(MouseEvent e){}
    public void mouseClicked(MouseEvent e){}
    public void mouseReleased(MouseEvent e){}
    public void mouseEntered(MouseEvent e){}
    public void mouseExited(MouseEvent e){}
    public void mousePressed(MouseEvent e){
	cp=e.getPoint();
    }

}
