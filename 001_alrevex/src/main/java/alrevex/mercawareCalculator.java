/*
 * Implements a keypad calculator panel whose result can be copied into the field that has focus in
 * the parent frame. Each button press, whether by mouse or by a registered shortcut key, reaches
 * actionPerformed, which dispatches on the button label to the digit, operator, function, memory
 * and clear handlers. These handlers share the running state: operand, the pending Operator,
 * result, mem, the status code, the digit string olddispl and the overwrite flag owmode. The
 * display is a digTextField. Its mercawareDigitDocument checks text the user types, while settext
 * writes through the lowercase insertstring and removestring methods, which skip those checks.
 */
package alrevex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

public class mercawareCalculator extends JPanel implements ActionListener, KeyListener,
															MouseListener
{
 private static String ident =  new String("$RCSfile: mercawareCalculator.java,v $\n$Date: 2010/05/28 11:23:02 $\n$Revision: 1.1 $");
 /**
  * Length of olddispl before the newest digit is appended; at 16 or more, NumericButton shows the
  * parsed double instead of the raw digits.
  */
 int counter;
 /**
  * Right-hand value of the pending operation, and afterwards its outcome; it holds the value read
  * from the display when an operator or function key is pressed.
  */
 double result;
 /**
  * Left-hand value kept for the pending Operator; OperatorButton replaces it with each committed
  * result.
  */
 double operand;
 /**
  * Memory register; M± adds to it, MC and clearAll set it to 0.
  */
 double mem;
 boolean decimalFlag;
 boolean signFlag;
 /**
  * Set after operator, function, memory and clear-last keys so that the next digit starts a new
  * number, because NumericButton then empties olddispl.
  */
 boolean operatorKey;
 boolean functionKey;
 /**
  * Operator 0 (after a clear) and 14 have no case in either switch in OperatorButton, so the
  * display value passes through unchanged as the result.
  */
 int Operator;   // 11=-, 12=*, 13=+, 14===, 15=/, 22=%, 23=^
 char currchar;
 /**
  * Status 2 blocks every keypad action except AC in actionPerformed, and it makes the display
  * document refuse typed edits and removals.
  */
 int status; // 1=DReady, 2=DError, 3=DOper1
 JTextField errDisplay = new JTextField(" ");
 JTextField memDisplay = new JTextField(" ", 4);
 digTextField lcdDisplay = null;
 JTextField oprDisplay = new JTextField("", 5);

 /**
  * While true, the next text typed into the display replaces its whole content instead of being
  * inserted.
  */
 boolean owmode = true;   // OVERWRITE mode
 /**
  * Digit string built from keypad presses; NumericButton appends to it and parses the whole string
  * each time.
  */
 String olddispl = "";
 mercawareFrame frm = null;
 mercawareField field = null;

 JButton[] keys = null;

 Color btnbgc = null;
 Color robgc = null;

 /**
  * Maps each button label to its button; initkeys fills it.
  */
 Hashtable ht = new Hashtable();

 /**
  * Separator shown on the display; strToDou turns it back into '.' for parsing, and settext turns
  * '.' into it for showing.
  */
 char decimalChar = ',';

 public mercawareCalculator(mercawareFrame parent)
 {
  frm = parent;

  //############  find mouse-over background color for buttons  ############
  JButton btn = new JButton();
  btnbgc = btn.getBackground();
  // Hover colour, 20 brighter per channel and capped at 255; for example RGB 238,238,238 becomes
  // 255,255,255 and 200,200,200 becomes 220,220,220.
  robgc = new Color( Math.min(255,btnbgc.getRed()+20),
                     Math.min(255,btnbgc.getGreen()+20),
                     Math.min(255,btnbgc.getBlue()+20));
  mercawaredeb.traceln(3,"init>  robgc: "+robgc);
  mercawaredeb.traceln(3,"init> btnbgc: "+btnbgc);
  //###################################

  JPanel tmp = null;
  setBorder( BorderFactory.createEmptyBorder(5,3,5,3) );
  setLayout(new BorderLayout(5,5));

  lcdDisplay = new digTextField(16);
  lcdDisplay.setRequestFocusEnabled(false);
  lcdDisplay.setHorizontalAlignment(JTextField.RIGHT);
  lcdDisplay.setBorder(null);
  // When focus leaves the display, empty text becomes "0" and a leading separator gets a zero in
  // front, so ",5" becomes "0,5".
  lcdDisplay.addFocusListener(new FocusAdapter() {
    String t=null;
    public void focusLost(FocusEvent e) {
      t = lcdDisplay.getText();
      if(t.length()==0)
        lcdDisplay.settext("0");
      else if(t.startsWith(Character.toString(decimalChar)))
        lcdDisplay.settext("0"+t);
    }
  });

  memDisplay.setBorder(null);
  memDisplay.setEditable(false);
  memDisplay.setRequestFocusEnabled(false);
  memDisplay.setHorizontalAlignment(JTextField.CENTER);
  memDisplay.setForeground(Color.blue);
  memDisplay.setBackground(robgc);

  oprDisplay.setBorder(null);
  oprDisplay.setEditable(false);
  oprDisplay.setRequestFocusEnabled(false);
  oprDisplay.setHorizontalAlignment(JTextField.LEFT);
  oprDisplay.setForeground(Color.black);
  oprDisplay.setBackground(robgc);

  //############# displPanel initialization ###########
  tmp = new JPanel(new BorderLayout(0,1));
  // An outer dark line and an inner white line frame the display group.
  tmp.setBorder(
    BorderFactory.createCompoundBorder(
      BorderFactory.createEmptyBorder(0,0,0,0),
       BorderFactory.createCompoundBorder(
        BorderFactory.createLineBorder(tmp.getBackground().darker()),
        BorderFactory.createLineBorder(Color.white))));

  tmp.add("North",lcdDisplay);
  tmp.add("West",memDisplay);
  tmp.add("Center",oprDisplay);
  add("North",tmp);
  //###################################################

  //######### copy the display value into the focused field #############
  btnAssume.addActionListener(new ActionListener(){
    JTextComponent jtk = null;
    String lcdtxt = null;
    public void actionPerformed(ActionEvent event){
      mercawaredeb.traceln(3,"btnAssume actionPerformed _START");
      DisplayError("");
      mercawareField fo = null;
      if(frm!=null && (fo=frm.getMaskFO())!=null)
      {
        lcdtxt = lcdDisplay.getText();
        if(fo.par!=null &&
           fo.par.ttype!=10001 &&
           fo.par.ttype!=10002)
        {
          DisplayError("Field: ["+fo.par.title+"] can not receive float value.");
          mercawaredeb.traceln(3,"btnAssume actionPerformed field_type_INVALID");
          return;
        }
        // Nothing is copied while the display is empty or the calculator is in the error state.
        if(lcdtxt.length()>0 && status!=2)  // status!=ERROR
        {
          jtk = fo.getJTComponent();
          if(jtk!=null && jtk.isEditable())
          {
            mercawaredeb.traceln(3,"btnAssume actionPerformed org_text["+lcdtxt+"]");
            // Drops a trailing ".0", so "12.0" becomes "12", and a bare ".0" becomes null, so
            // nothing is copied. The display uses decimalChar, so this suffix matches only when
            // decimalChar is '.'.
            if(lcdtxt.endsWith(".0"))
            {
              if(lcdtxt.length()>2)
                lcdtxt = lcdtxt.substring(0,lcdtxt.length()-2);
              else
                lcdtxt = null;
            }
            mercawaredeb.traceln(3,"btnAssume actionPerformed new_text["+lcdtxt+"]");
            if(lcdtxt!=null)
            {
              jtk.setText(lcdtxt);
              // After the new text is set, par.sendField is called with the field's own fieldnum.
              if(fo.par!=null)
                fo.par.sendField(fo.par.fieldnum,false,null,true,-1,false);
            }
          }
          else
            mercawaredeb.traceln(3,"btnAssume actionPerformed jtk_NULL of not_Editable");
        }
        else
          mercawaredeb.traceln(3,"btnAssume actionPerformed lcdDisplay_EMPTY");
      }
      else
      {
        DisplayError("No focus field.");
        mercawaredeb.traceln(3,"btnAssume actionPerformed focusedObj_INVALID");
      }
    }
  });
  //############################################################

  tmp = new JPanel(new GridLayout(5,6,5,5));
    // Fills the 5 by 6 grid with the 30 keypad buttons in template order.
    initkeys(tmp);
  add("Center",tmp);

  //############## error display panel ######################
  errDisplay.setEditable(false);
  errDisplay.setRequestFocusEnabled(false);
  errDisplay.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
  errDisplay.setFont(new Font("Helvetica",Font.PLAIN,12));
  errDisplay.setForeground(Color.black);
  tmp = new JPanel(new BorderLayout(2,5));
  tmp.add("North",errDisplay);
  tmp.add("East",btnAssume);
  add("South",tmp);
  //####################################

  Clicked_Clear();
  setFont(new Font("Helvetica",Font.PLAIN,12));
 }

 /**
  * Builds one button per template. Each button gets its label, optional tooltip, colour and
  * shortcuts, and is registered with this panel for action and hover events.
  */
 private void initkeys(Container parent)
 {
  // Arguments are label, tooltip, main key, second key (-1 for none), main modifier and second
  // modifier. Modifier 1 is InputEvent.SHIFT_MASK. The order is row by row, so keys[0] is the
  // "sqrt" button.
  btnTempl[] templs = {
    new btnTempl("sqrt", "square root"         , KeyEvent.VK_T , -1, 1,0, null),
    new btnTempl("MR"  , "restore from memory" , KeyEvent.VK_E , -1, 1,0, Color.blue),
    new btnTempl("M\u00b1", "memory \u00b1"          , KeyEvent.VK_M , -1, 1,0, Color.blue),
    new btnTempl("MC"  , "clear memory"        , KeyEvent.VK_C , -1, 1,0, Color.blue),
    new btnTempl("C"   , "clear last, Backspace" ,KeyEvent.VK_BACK_SPACE,-1,0, 0, Color.red.darker()),
    new btnTempl("AC"  , "clear all, Del"        ,KeyEvent.VK_DELETE,-1,0, 0, Color.red.darker()),

    new btnTempl("x^2" , "x power 2"           , KeyEvent.VK_Q , -1, 1,0, null),
    new btnTempl("abs" , "absolute"            , KeyEvent.VK_A , -1, 1,0, null),
    new btnTempl("7"   , null                  , KeyEvent.VK_7 , KeyEvent.VK_NUMPAD7, 0,0, null),
    new btnTempl("8"   , null                  , KeyEvent.VK_8 , KeyEvent.VK_NUMPAD8, 0,0, null),
    new btnTempl("9"   , null                  , KeyEvent.VK_9 , KeyEvent.VK_NUMPAD9, 0,0, null),
    new btnTempl("/"   , null                  , KeyEvent.VK_7, KeyEvent.VK_DIVIDE, 1,0, null),

    new btnTempl("x^y" , "x power y"           , KeyEvent.VK_P , -1, 1,0, null),
    new btnTempl("%"   , "percent, %"          , KeyEvent.VK_5 , -1, 1,0, null),
    new btnTempl("4"   , null                  , KeyEvent.VK_4 , KeyEvent.VK_NUMPAD4, 0,0, null),
    new btnTempl("5"   , null                  , KeyEvent.VK_5 , KeyEvent.VK_NUMPAD5, 0,0, null),
    new btnTempl("6"   , null                  , KeyEvent.VK_6 , KeyEvent.VK_NUMPAD6, 0,0, null),
    new btnTempl("x"   , null                  ,KeyEvent.VK_PLUS,KeyEvent.VK_MULTIPLY, 1,0, null),
    new btnTempl("x!"  , "factorial"           , KeyEvent.VK_F , -1, 1,0, null),
    new btnTempl("round","round"               , KeyEvent.VK_R , -1, 1,0, null),
    new btnTempl("1"   , null                  , KeyEvent.VK_1 , KeyEvent.VK_NUMPAD1, 0,0, null),
    new btnTempl("2"   , null                  , KeyEvent.VK_2 , KeyEvent.VK_NUMPAD2, 0,0, null),
    new btnTempl("3"   , null                  , KeyEvent.VK_3 , KeyEvent.VK_NUMPAD3, 0,0, null),
    new btnTempl("-"   , null                  , KeyEvent.VK_MINUS, KeyEvent.VK_SUBTRACT, 0,0, null),

    new btnTempl("1/x" , "1/x"                 , KeyEvent.VK_X , -1, 1,0, null),
    new btnTempl("\u00b1"   , "\u00b1"               , KeyEvent.VK_S , -1, 1,0, null),
    new btnTempl("."   , null                  ,KeyEvent.VK_PERIOD,KeyEvent.VK_DECIMAL, 0,0, null),
    new btnTempl("0"   , null                  , KeyEvent.VK_0 , KeyEvent.VK_NUMPAD0, 0,0, null),
    new btnTempl("="   , null                  , KeyEvent.VK_ENTER,KeyEvent.VK_EQUALS, 0,0, null),
    new btnTempl("+"   , null                  , KeyEvent.VK_PLUS, KeyEvent.VK_ADD, 0,0, null)
  };

  // Shortcut listener that calls doClick on the button, so a key press shows the button press and
  // runs the same actionPerformed as a mouse click.
  ActionListener al =
    new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        ((JButton)e.getSource()).doClick();
      }
    };

  JButton b = null;
  btnTempl t = null;
  Insets ins = new Insets(2,2,2,2);
  keys = new JButton[templs.length];
  for(int i=0;i<templs.length;i++)
  {
    t = templs[i];
    b = new JButton(t.t);
    if(t.tt!=null) b.setToolTipText(t.tt);
    // WHEN_IN_FOCUSED_WINDOW makes the shortcut work whichever component in the window holds
    // focus.
    b.registerKeyboardAction(al,
      KeyStroke.getKeyStroke(t.k1,t.m1),JComponent.WHEN_IN_FOCUSED_WINDOW);
    // A second key of -1 (or 0) registers no second shortcut.
    if(t.k2>0)
    {
      b.registerKeyboardAction(al,
        KeyStroke.getKeyStroke(t.k2,t.m2),JComponent.WHEN_IN_FOCUSED_WINDOW);
      // The numeric-pad decimal button also gets the comma key, so either separator key types the
      // separator.
      if(t.k2==KeyEvent.VK_DECIMAL)
        b.registerKeyboardAction(al,
          KeyStroke.getKeyStroke(KeyEvent.VK_COMMA,0),JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
    b.addActionListener(this);
    b.addMouseListener(this);
    b.setMargin(ins);
    b.setFocusPainted(false);
    if(t.fgc!=null) b.setForeground(t.fgc);
    parent.add(b);
    keys[i]= b;
    // Keyed by label; a duplicate label would replace the earlier entry.
    ht.put(t.t,b);
  } // for
 }

 /**
  * Accepts only one-character strings; an empty or longer string leaves decimalChar unchanged.
  */
 public void setDecimalChar(String t)
 {
  if(t.length()==1)
    decimalChar = t.charAt(0);
 }
 /**
  * When the font really changes, applies bold versions to all buttons and the copy button, a bold
  * version 2 points larger to the main display (12 becomes 14), and plain versions to the small
  * displays.
  */
 public void setFont(Font newf)
 {
  Font oldf = getFont();
  super.setFont(newf);
  if(newf!=null && oldf!=null && !oldf.equals(newf))
  {
    for(int i=0;i<keys.length;i++)
      keys[i].setFont(newf.deriveFont(Font.BOLD));
    btnAssume.setFont(newf.deriveFont(Font.BOLD));
    lcdDisplay.setFont(newf.deriveFont(Font.BOLD, (float)(newf.getSize()+2)));
    oprDisplay.setFont(newf.deriveFont(Font.PLAIN));
    memDisplay.setFont(newf);
    errDisplay.setFont(newf);
  }
 }

 /**
  * Clears memory first, then resets the calculator, then moves focus to the first keypad button.
  */
 public void clearAll()
 {
  MemoryButton(20);
  Clicked_Clear();
  keys[0].requestFocus();
 }


 /**
  * Treats an empty display as "0" so parsing never receives an empty string.
  */
 private String getDisplText(){
   String ret = lcdDisplay.getText();
   if(ret.length()==0) ret = "0";
   return ret;
 }

 private double getDoubleValue(){
   return strToDou(getDisplText()).doubleValue();
 }

 /**
  * Swaps decimalChar for '.' before parsing, so "3,5" gives 3.5. Unparseable text throws
  * NumberFormatException, which actionPerformed turns into an "Invalid operand" error.
  */
 private Double strToDou(String text){
  return new Double(text.replace(decimalChar,'.'));
 }

 /**
  * An empty message clears the error line without a beep; any other message beeps.
  */
 void DisplayError(String err_msg)
 {
  mercawaredeb.traceln(3,"DisplayError __START("+err_msg+")");
  errDisplay.setText(err_msg);
  if(err_msg.length()>0)
    Toolkit.getDefaultToolkit().beep();
 }

 /**
  * Status 2 makes actionPerformed ignore everything but AC until a clear.
  */
 void setError(String msg)
 {
  lcdDisplay.settext("ERROR");
  status = 2;  // DError=2
  DisplayError("ERROR: "+msg);
 }

 Double dval = null;

 /**
  * Appends digit i to olddispl and shows the result. For example, olddispl "12" and key 3 give
  * "123", parsed to 123.0. After an operator key, olddispl is emptied first, so the digit starts a
  * new number.
  */
 public void NumericButton(int i){
  mercawaredeb.traceln(3,"NumericButton __START(i="+i+") olddispl[" + olddispl + "]");
  String Display = null;

  if (operatorKey) {
   mercawaredeb.traceln(3,"NumericButton operatorKey==TRUE");
   olddispl = "";
  }

  // The first keypad digit locks the display against typing, so further digits come only through
  // keypad buttons and shortcuts.
  if (lcdDisplay.isEditable()) {
   mercawaredeb.traceln(3,"NumericButton lcdDisplay.setEditable(FALSE)");
   lcdDisplay.setEditable(false);
   lcdDisplay.setBackground(Color.white);
  }
    counter = olddispl.length();
  mercawaredeb.traceln(3,"NumericButton counter="+counter);
  if(Display=="0" || status==1) {
   mercawaredeb.traceln(3,"NumericButton [Do not display any new info]");
   Display = ""; // Do not display any new information.
  }
  // olddispl stays in display form with decimalChar, which strToDou converts for parsing.
  Display = olddispl + String.valueOf(i);
  olddispl = Display;
  dval = strToDou(Display);
  if(dval.isInfinite() || dval.isNaN())
  {
    mercawaredeb.traceln(3,"NumericButton OVERFLOW: "+dval);
    setError(String.valueOf(dval.doubleValue()));
  }
  // With 16 or more earlier characters, the raw digit string is replaced by Java's double text,
  // which may use exponent notation.
  if (counter>=16)
    Display = String.valueOf(dval.doubleValue());
  // Passing true keeps a trailing separator-zero such as "1,0", so the user can go on typing
  // "1,05".
  lcdDisplay.settext(Display,true);
  status = 3;  // DOper1=3
  operatorKey = false;
  functionKey = false;
 }


 /**
  * Reads the display into result, applies the pending Operator with operand on the left, then
  * stores the outcome as operand and i as the new pending operator. For example, 8, "-", 3, "=":
  * the first press finds Operator 0 and stores operand 8 with Operator 11, and "=" computes 8 - 3
  * = 5.
  */
 public void OperatorButton(int i){
 result = getDoubleValue();
  if (operatorKey) {
   functionKey = true;
   if(true==false) return;
  }
  mercawaredeb.traceln(3,"OperatorButton operand="+operand+", result="+result);
  // Percent uses the display as a percentage of operand. For example, operand 200 with "+" and
  // display 10 gives 200 + 2000/100 = 220, and with "/" and display 200, operand 50 gives
  // 50/200*100 = 25.
  if( i == 22) { // We just pressed the "%" key
   mercawaredeb.traceln(3,"OperatorButton mercawareconst.OpPercent");
   switch (Operator){
    case 11: result = operand - ((result*operand)/100);    // -
             break;
    case 12: result = (result*operand)/100; break;    // *
    case 13: result = operand + ((result*operand)/100);    // +
             break;
    // Division by zero sets the error state, so the block at the end that commits the result is
    // skipped.
    case 15: if (result==0){
              setError("Division by Zero");
             } else result = operand/result*100;    // /
             break;
    case 23: result = Math.pow(operand,result/100);        // x power y
             break;
   }
  } else { // We just pressed any key other than the "%" key.
   mercawaredeb.traceln(3,"OperatorButton ELSE");
   switch (Operator) {
    case 11: result = operand - result; break;  // -
    case 12: result *= operand; break;              // *
    case 13: result = operand + result; break;       // +
    case 15: if (result==0){                        // /
             setError("Division by Zero");
             } else result = operand/result; break;
    case 23: result = Math.pow(operand,result); break; // x power y
   } //end switch(Operator)
  } //end (else key was not %
  // Only a non-error outcome is committed; in the error state the display keeps "ERROR" and the
  // old operand stays.
  if (status != 2) {
    mercawaredeb.traceln(3,"OperatorButton status["+status+"])");
    status = 1;   // DReady=1
    operand = result;
    Operator = i;
    lcdDisplay.settext(String.valueOf(result));
    // owmode makes the next typed input replace the shown result instead of extending it.
    owmode = true;

    String oprstr = "";
    // x^y (23) has no label here, so the operator line is cleared and the display's editability is
    // not changed.
    switch(i)
    {
      case 11: oprstr = "( - )"; break;
      case 12: oprstr = "( * )"; break;
      case 13: oprstr = "( + )"; break;
      case 15: oprstr = "( / )"; break;
      case 22: oprstr = "( % )"; break;
      case 14: oprstr = "( = )"; break;
      default: oprstr = ""; break;
    }
    oprDisplay.setText(oprstr);
    // Makes the display take typed input again, and overwrite mode makes that input replace the
    // shown value.
    if( oprstr.length()>0 ) lcdDisplay.setEditable(true);
    decimalFlag = false;
    signFlag = false;
    operatorKey = true;
    functionKey = false;
    DisplayError("");
  } //end if (status!=2)
 }

 /**
  * Adds decimalChar to the number being entered. In the ready state it starts a fresh "0,", so
  * after an operator "." gives "0,". A second separator is refused with a message.
  */
 public void DecimalButton()
 {
  mercawaredeb.traceln(3,"DecimalButton __START");
  String Display = getDisplText();
  if(status==1) Display = "0";
  if(Display.indexOf(decimalChar)<0)
  {
   Display = Display + decimalChar;
   // olddispl follows the display, so the next digit extends "12," into "12,5".
   lcdDisplay.settext(Display);
   olddispl = Display;
  }
  else
  {
   mercawaredeb.traceln(3,"DecimalButton DisplayError");
   DisplayError("Number already has a decimal point");
  }
  mercawaredeb.traceln(3,"DecimalButton Display["+Display+"]");
  decimalFlag = true;
  status = 3;  // DOper1=3
  operatorKey = false;
 }

 /**
  * Resets all operation state and the displays to "0", and makes the display editable in overwrite
  * mode.
  */
 void Clicked_Clear() {
  counter = 0;
  status = 1;   // DReady=1
  operand = 0;
  result = 0;
  Operator = 0;
  decimalFlag = false;
  signFlag = false;
  operatorKey = false;
  functionKey = false;
  lcdDisplay.settext("0");
  oprDisplay.setText("");
  DisplayError("");
  olddispl = "";
  owmode = true;
  lcdDisplay.setEditable(true);
 }

 /**
  * Clears only the current entry: operand and the pending Operator stay, so 8 - 4 C 3 = still
  * gives 5. It does nothing in the error state.
  */
 void ButtonClearLast() {
  mercawaredeb.traceln(3,"ButtonClearLast __START() errorStatus=>"+(status==2));
  if(status!=2) {
   counter = 0;
   decimalFlag = false;
   signFlag = false;
   operatorKey = true;
   functionKey = false;
   lcdDisplay.settext("0");
   owmode = true;
   olddispl = "";
   DisplayError("");
  }
 }

 /**
  * Negates the displayed value. It has no effect in the ready state, for example right after an
  * operator or function key. The text goes through settext, so -5.0 shows as "-5".
  */
 void PlusMinusButton() {
  if(status!=1){
   result = getDoubleValue();
   result = -result;
   lcdDisplay.settext(String.valueOf(result));
   // olddispl is set from the display after settext has dropped any trailing zero, so with display
   // "-5" the next digit 3 gives "-53".
   olddispl = getDisplText();   // the next digit extends the negated number

   status = 3; //DOper1(1st operand)=3
   signFlag = true;
   decimalFlag = true;
  }
 }

 /**
  * Applies a one-argument function to the displayed value. It is ignored in the ready state, and
  * it leaves that state set with operatorKey true, so the next digit starts a new number.
  */
 void FunctionButton(int id) {
  if(status!=1)
  {
   result = getDoubleValue();
   switch( id ){
    case 1: result *= result; break;                // x^2
    case 2: result = (double)Math.sqrt(result); break;      // sqrt
    case 3: result = 1 / result; break;             // 1/x
    // Deep recursion for a very large argument ends in StackOverflowError, which actionPerformed
    // reports as "Invalid operand".
    case 4: result = factorial(result); break;      // factorial
    case 5: result = Math.round(result); break;     // round
    case 6: result = Math.abs(result); break;       // abs
   } //end switch(i)
   lcdDisplay.settext(String.valueOf(result));
   operatorKey = true;
   functionKey = true;
   status = 1; //DReady=1
  }
 }

 /**
  * Recursive product stepping down by 1 until the value is at most 1; 4 gives 24, and 2.5 gives
  * 2.5*1.5*1 = 3.75. Any value at most 1, including negatives, gives 1.
  */
 private double factorial(double number) {
  if(number<=1)
   return 1;
  else
   return (number*factorial(number-1));
 }

 /**
  * Code 20 clears memory, 19 adds the display value (negate first to subtract), and 21 recalls
  * memory to the display.
  */
 void MemoryButton(int i) {
  String Display = getDisplText();
  switch (i) {
   case 20:
    mem = 0;
    memDisplay.setText("");
    break;

   case 19: // M-plus
    if ((Display != "0." && Display != "0") || mem != 0) {
     double temp = getDoubleValue();
     mem += temp;
     // "M" marks memory as holding a value; the check at the end blanks the marker whenever mem is
     // 0.
     memDisplay.setText("M"); //Memory location occupied
     break;
    }
    memDisplay.setText(" ");
    break;

   case 21:
    // Goes through settext, so a stored 7.0 shows as "7".
    lcdDisplay.settext(String.valueOf(mem));
    break;
  } //end switch (i

  // The ready state plus operatorKey makes the next digit start a new number instead of extending
  // the recalled or shown value.
  status = 1;
  operatorKey = true;
  if (mem == 0)
   memDisplay.setText(" ");
 }
 //End Calculate Functions

 //############################# BUTTON KEYPAD LISTENER ##############
 public void actionPerformed(ActionEvent event)
 {
  // Dispatches on the label of the pressed button. AC works in every state, and every other key is
  // ignored while status is 2.
  Object src = event.getSource();
  if(src instanceof JButton)
  {
  String t = ((JButton)src).getText();
  // Clears an earlier message before the new key is handled, but leaves the message of an active
  // error in place.
  if(status!=2) DisplayError(""); // != ERROR
  try{
   if(t.equals("AC"))
     Clicked_Clear();
   else if(status!=2) // != ERROR
   if(t.equals("C"))
     ButtonClearLast();
   else if(t.equals("1"))
     NumericButton(1);
   else if(t.equals("2"))
     NumericButton(2);
   else if(t.equals("3"))
     NumericButton(3);
   else if(t.equals("4"))
     NumericButton(4);
   else if(t.equals("5"))
     NumericButton(5);
   else if(t.equals("6"))
     NumericButton(6);
   else if(t.equals("7"))
     NumericButton(7);
   else if(t.equals("8"))
     NumericButton(8);
   else if(t.equals("9"))
     NumericButton(9);
   else if(t.equals("0"))
     NumericButton(0);
   else if(t.equals("-"))
     OperatorButton(11);
   else if(t.equals("x"))
     OperatorButton(12);
   else if(t.equals("+"))
     OperatorButton(13);
   else if(t.equals("="))
     OperatorButton(14);
   else if(t.equals("/"))
     OperatorButton(15);
   else if(t.equals("%"))
     OperatorButton(22);
   else if(t.equals("x^y"))
     OperatorButton(23);
   else if(t.equals("."))
     DecimalButton();
   else if(t.equals("\u00b1"))
     PlusMinusButton();
   else if(t.equals("x^2"))
     FunctionButton(1);
   else if(t.equals("sqrt"))
     FunctionButton(2);
   else if(t.equals("1/x"))
     FunctionButton(3);
   else if(t.equals("x!"))
     FunctionButton(4);
   else if(t.equals("round"))
     FunctionButton(5);
   else if(t.equals("abs"))
     FunctionButton(6);
   else if(t.equals("M\u00b1"))
     MemoryButton(19);
   else if(t.equals("MC"))
     MemoryButton(20);
   else if(t.equals("MR"))
     MemoryButton(21);
  }
  catch(Exception ex){
   // Parsing failures from strToDou, and any other exception from a handler, put the calculator
   // into the error state.
   setError("Invalid operand");
  }
  catch(StackOverflowError soe){
   // Catches the deep recursion from factorial, which is an Error and not an Exception.
   setError("Invalid operand");
  }
  }  // srs_instance_of
 }
 //############################# BUTTON KEYPAD LISTENER ##############

 public void mouseClicked(MouseEvent e){
 }

 public void mousePressed(MouseEvent e){
 }

 public void mouseReleased(MouseEvent e){
 }

 /**
  * Only keypad buttons register this listener, so the source is a JButton; the colour shows hover.
  */
 public void mouseEntered(MouseEvent e){
  ((JButton)e.getSource()).setBackground(robgc);
 }

 public void mouseExited(MouseEvent e){
  ((JButton)e.getSource()).setBackground(btnbgc);
 }

 /**
  * Keyboard input reaches the buttons through registerKeyboardAction, not through these methods.
  */
 public void keyTyped(KeyEvent e) { }

 public void keyReleased(KeyEvent e) { }

 public void keyPressed(KeyEvent e) { }

 // Copies the display value into the focused field
 JButton btnAssume = new JButton("\u00dcbernehmen");

 /**
  * Template for one keypad button: label, tooltip, two key codes with their modifier masks, and an
  * optional text colour.
  */
 class btnTempl
 {
  public String t; // text
  public String tt; // tool_tip_text
  public int k1=0; // key_1
  public int k2=0; // key_2
  public int m1=0; // modifier_1
  public int m2=0; // modifier_2
  public Color fgc = null; // foreground_color
  public btnTempl(String tl,String ttp,
                  int key1,int key2,int mod1, int mod2, Color fgcolor)
  { t=tl; tt=ttp; k1=key1; k2=key2; m1=mod1; m2=mod2; fgc=fgcolor; }
 }

 /**
  * Document for the main display that checks typed edits in its insertString and remove overrides.
  * The lowercase insertstring and removestring call the PlainDocument methods directly, so settext
  * can write any text, such as "ERROR", without those checks.
  */
 class mercawareDigitDocument extends PlainDocument
 {
  public JTextComponent tc = null;
  /**
   * Last value parsed from the edited text; the deferred error task reads it.
   */
  double digit = 0;
  public mercawareDigitDocument(JTextComponent jtc)
  {
    super();
    tc = jtc;
  }

  public void insertstring(int offs,String str,AttributeSet attrs) throws BadLocationException
  {
    mercawaredeb.traceln(3,"mercawareDigitDocument SUPER.insertString __START(offs="+offs+", str["+str+"])");
    super.insertString(offs,str,attrs);
  }
  public void removestring(int offs,int len) throws BadLocationException
  {
    mercawaredeb.traceln(3,"mercawareDigitDocument SUPER.remove __START(offs="+offs+", len="+len+")");
    super.remove(offs,len);
  }

  /**
   * Checks a typed insertion. It drops operator characters, refuses input while the field is not
   * editable or in the error state, refuses exponent letters, and lets through only text that
   * parses to a finite double.
   */
  public void insertString(int offs,String str,AttributeSet attrs) throws BadLocationException
  {
    mercawaredeb.traceln(3,"mercawareDigitDocument insertString __START(offs="+offs+", str["+str+"]) editable=>"+(tc.isEditable()?"TRUE":"FALSE"));
    if(!tc.isEditable())
    {
      mercawaredeb.traceln(3,"mercawareDigitDocument insertString BREAK not_Editable");
      return;
    }
    DisplayError("");
    String text = tc.getText();
    String orgt = text;
    mercawaredeb.traceln(3,"mercawareDigitDocument insertString cur_text["+text+"])");
    if( str.equals("C") || str.equals("+") || str.equals("-") ||
        str.equals("/") || str.equals("*") || str.equals("="))
    {
      mercawaredeb.traceln(3,"mercawareDigitDocument insertString BREAK");
      return;
    }
    // Lets "ERROR" into an empty document before the error-state check below.
    if(text.length()==0 && str.equals("ERROR"))
    {
      mercawaredeb.traceln(3,"mercawareDigitDocument insertString insert=>ERROR");
      super.insertString(offs,str,attrs);
      return;
    }
    if(status == 2)  // ERROR=2
    {
      mercawaredeb.traceln(3,"mercawareDigitDocument insertString status==ERROR");
      return;
    }
    if(str.indexOf("E")>=0 || str.indexOf("e")>=0)
    {
      DisplayError("Invalid input ["+text+"]");
      return;
    }
    // The first insertion after a result or a clear replaces the whole text. owmode is briefly
    // false so that the remove override does not skip the deletion. A leading separator gets a
    // zero, so ",5" becomes "0,5", and a trailing separator is dropped, so "3," becomes "3".
    if(owmode)
    {
      mercawaredeb.traceln(3,"mercawareDigitDocument insertString OVERWRITE");
      owmode = false;
      super.remove(0,text.length());
      owmode = true;
      offs = 0;
      if(str.startsWith(Character.toString(decimalChar)))
        str = "0"+str;
      if(str.endsWith(Character.toString(decimalChar)))
        str = str.substring(0,str.length()-1);
      text = str;
      oprDisplay.setText("");
      operatorKey = false;
      status = 3;
      olddispl = "";
    }
    else
    {
      mercawaredeb.traceln(3,"mercawareDigitDocument insertString mercawareconst.C_DEFAULT");
      // Normal insertion at the caret offset, used only to check the new text; the document itself
      // changes later, at the final super.insertString.
      text = text.substring(0,offs)+str+text.substring(offs);
    }
    mercawaredeb.traceln(3,"mercawareDigitDocument insertString new_text["+text+"])");
    try
    {
      digit = Double.parseDouble(text);
      if(text.endsWith("f") || text.endsWith("d")) // parseDouble accepts float/double suffixes
      {
        mercawaredeb.traceln(3,"mercawareDigitDocument insertString EXC f_or_d");
        throw new NumberFormatException("Invalid input ["+text+"]");
      }
      // An infinite or NaN value is refused, and setError runs later on the event thread, after
      // this insertion has returned without changing the text.
      if(Double.isInfinite(digit) || Double.isNaN(digit))
      {
        mercawaredeb.traceln(3,"mercawareDigitDocument insertString EXC "+Double.toString(digit));
        SwingUtilities.invokeLater(
          new Runnable() {
            public void run() {
              setError(Double.toString(digit));
            }});
        return;
      }
    }
    catch(NumberFormatException nfe)
    {
      mercawaredeb.traceln(3,"mercawareDigitDocument insertString EXCEPTION: "+nfe);
      DisplayError("Invalid input ["+text+"]");
      return;
    }
    // After the first replacing insert, olddispl takes the new text, the display locks, and focus
    // moves to the first keypad button, so more digits come from the keypad.
    if(owmode)
    {
      olddispl = text;
      mercawaredeb.traceln(3,"mercawareDigitDocument INIT olddispl");
      tc.setEditable(false);
      tc.setBackground(Color.white);
      keys[0].requestFocus();
      owmode = false;
    }
    text = Double.toString(digit);
    // If Java's formatted value uses exponent notation and differs from the earlier non-empty
    // text, that formatted string is inserted instead of the typed characters.
    if( (text.indexOf("E")>=0 || text.indexOf("e")>=0) &&
        !text.equals(orgt) &&
        orgt.length()>0 )
    {
      mercawaredeb.traceln(3,"mercawareDigitDocument insertString INVOKE ["+text+"]");
      str = text;
    }
    mercawaredeb.traceln(3,"mercawareDigitDocument insertString before super.insertString(offs="+offs+"str.len="+str.length()+")");
    super.insertString(offs,str,attrs);
    // decimalFlag is set only when the formatted text contains decimalChar.
    if(text.indexOf(decimalChar)>=0)
    {
      decimalFlag = true;
    }
    mercawaredeb.traceln(4,"mercawareDigitDocument insertString olddispl[" + olddispl + "]");
  }

  /**
   * Task that writes a stored text to the display through settext; it also keeps a position p.
   */
  class isRunnable implements Runnable
  {
    String t=null;
    int p=0;
    public isRunnable(String s,int pos)
    {
      t=s;
      p=pos;
    }
    public void run()
    {
      lcdDisplay.settext(t);
      if(p>=0 && p<=t.length())
      {
      }
    }
  }

  /**
   * Checks a typed removal. It is ignored in the error state and in overwrite mode. A partial
   * removal must leave parseable text, or it beeps and changes nothing. olddispl loses the same
   * range so it stays in step with the display.
   */
  public void remove(int offs,int len) throws BadLocationException
  {
    mercawaredeb.traceln(3,"mercawareDigitDocument remove __START(offs="+offs+", len="+len+")");
    if(status == 2) // ERROR=2
    {
      mercawaredeb.traceln(3,"mercawareDigitDocument remove ERROR");
      return;
    }
    if(owmode)
    {
      mercawaredeb.traceln(3,"mercawareDigitDocument remove owmode=>BREAK");
      return;
    }
    String text = tc.getText();
    // Removing nothing or the whole text skips the parse check.
    if( len==0 || len>=text.length())
    {
    }
    else
    {
      mercawaredeb.traceln(3,"mercawareDigitDocument remove cur_text["+text+"])");
      text = text.substring(0,offs) + text.substring(offs+len);
      mercawaredeb.traceln(3,"mercawareDigitDocument remove new_text["+text+"])");
      try
      {
        digit = Double.parseDouble(text);
      }
      catch(NumberFormatException nfe)
      {
        mercawaredeb.traceln(3,"mercawareDigitDocument remove EXCEPTION: "+nfe);
        Toolkit.getDefaultToolkit().beep();
        return;
      }
    }
    olddispl = olddispl.substring(0,offs) + olddispl.substring(offs+len);
    mercawaredeb.traceln(3,"mercawareDigitDocument remove olddispl[" + olddispl + "]");
    super.remove(offs,len);
  }
 }

 /**
  * Display field that starts at "0" and uses the checking document, through which typed edits
  * pass.
  */
 class digTextField extends JTextField
 {
  public digTextField(int columns)
  {
   super("0",columns);
   setDocument(new mercawareDigitDocument(this));
  }

  /**
   * Shorthand that drops a trailing separator-zero.
   */
  public void settext(String t)
  {
   settext(t,false);
  }

  /**
   * Replaces the whole display through the lowercase methods, which skip the checks. '.' becomes
   * decimalChar, and unless withlastdecimalnull is true a trailing separator-zero is cut when the
   * text is longer than 2 characters, so "5.0" shows as "5" and "0,0" as "0", while ",0" stays.
   * Empty text becomes "0".
   */
  public void settext(String t,boolean withlastdecimalnull)
  {
   mercawaredeb.traceln(3,"digTextField settext __START["+t+"]");
   try
   {
    t = t.replace('.',decimalChar);
    mercawareDigitDocument doc = (mercawareDigitDocument)getDocument();
    doc.removestring(0,doc.getLength());
    if(t.endsWith(Character.toString(decimalChar)+"0") && !withlastdecimalnull && t.length()>2)
    {
      t = t.substring(0,t.length()-2);
    }
    if(t.length()==0)
      t="0";
    doc.insertstring(0,t,null);
   }
   catch(BadLocationException e)
   {
   }
  }
 }
}
