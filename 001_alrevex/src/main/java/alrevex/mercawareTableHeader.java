/*
 * Extends the Swing table header with a right-click column menu, autoscrolling while dragging, and
 * custom rules for the cursor and tooltips. Once initEssTableHeader has wired the listeners, a
 * right click runs showHeaderPopup and then showpopup. That builds the menu once in createpopup,
 * syncs its items with the clicked column in updatepopup and shows it. The fields lastcolumn, lme
 * and ispopupvisible carry the clicked model column and event source to the menu action, which
 * passes the command to the table's field through sendSurvpos.
 */
package alrevex;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.plaf.TableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The header for a mercawareTable; initEssTableHeader must run first, because the tooltip, popup
 * and release handlers read frm and the table's field.
 */
final class mercawareTableHeader
        extends JTableHeader
        implements MouseMotionListener, ActionListener
{

  /**
   * -1000 means no column; the menu action rejects any negative value, so commands are ignored
   * until showpopup records a model index.
   */
  private int lastcolumn = -1000;         // letzte selektierte (mod)Ind
  /**
   * Only the popup's own listener in createpopup sets this, so it follows the real visibility of
   * thpopup.
   */
  private boolean ispopupvisible = false;  // Popup sichtbar
  /**
   * Set true after each drag that moves a column; the next drag without a dragged column runs the
   * resize-scroll branch once and clears it.
   */
  private boolean islastscroll = true;    // letzter ScrollVorgang mit vorhergehender MouseLese(true), ohne(false)
  /**
   * The event that last opened the menu; the menu action takes its source as the component that
   * receives the command.
   */
  private MouseEvent lme = null;

  /**
   * Created lazily on the first showpopup and reused afterwards.
   */
  JPopupMenu thpopup = null; // Tabheader_popup
  /**
   * Menu items keyed by their numeric key as a string; the same string is each item's component
   * name, which the menu action uses to dispatch.
   */
  private Hashtable ppitems = new Hashtable(7);

  private Cursor resizeCursor = Cursor.getPredefinedCursor (Cursor.E_RESIZE_CURSOR );
  private mercawareFrame frm;

  /**
   * Takes the frame from the field, installs the column model and header renderer, then adds this
   * object as motion listener and an anonymous click/press/release listener.
   */
  public void initEssTableHeader (mercawareField field, TableColumnModel tcm)
    {
    frm =  field.frm ;
    setColumnModel (tcm);
    setDefaultRenderer( new mercawareHeaderRenderer () );

   addMouseMotionListener(this);

   addMouseListener (new MouseAdapter()
      {
      // Set by a left press that closes an open popup, so the click from the same gesture is only
      // traced; every click resets it.
      boolean blockclick = false;

      @Override
      public void mouseClicked (final MouseEvent e)
        {
        // A click on a column border ends a resize and must not open the menu.
        if (hasResizeCursor())
        {
          mercawaredeb.traceln (9, "JTableHeader mouseClicked BREAK hasResizeCursor");
          return;
        }
        int modif = e.getModifiers ();
        // BUTTON3_MASK is the right button; showpopup toggles, so a right click on the same column
        // while the menu is open closes it.
        if ((modif & MouseEvent.BUTTON3_MASK) != 0)
         {
          mercawaredeb.traceln (9, "JTableHeader mouseClicked thpopup.show");
          showHeaderPopup (e);
         }
         else if ((modif & MouseEvent.BUTTON1_MASK) == 0 || blockclick)
           {
                mercawaredeb.traceln (9, "JTableHeader mouseClicked DO_NOTHING blockclick="+blockclick);
           }
        blockclick = false;
        }

      boolean relcon = false;

      @Override
      public void mousePressed (final MouseEvent e)
        {
        mercawaredeb.traceln (9, "JTableHeader mousePressed ClickCount="+e.getClickCount ());

    JTable jt = getTable ();
    int modif = e.getModifiers ();
    relcon = false;
    if ((jt instanceof mercawareTable) && (((mercawareTable)jt).field!=null) && (((mercawareTable)jt).field.frm!=null) &&
            (((mercawareTable)jt).field.frm.mpan.par != null) &&
            (((mercawareTable)jt).field.frm.mpan.par.focusedObj != ((mercawareTable)jt).field))
     { // neuer Fokus auf jt (Click in mercawareTableHeader geht verloren), nur wenn er noch nicht auf Table liegt
      mercawaredeb.traceln (9, "JTableHeader mousePressed CALL setFocusIntern");
      ((mercawareTable)jt).field.setFocusIntern ();
     }
    else
     {
      mercawaredeb.traceln (9, "JTableHeader mousePressed is focusedObj");
     }


    // Focus is handed to the table before this check, so even a press that starts a column resize
    // moves focus.
    if (hasResizeCursor())
     {
      mercawaredeb.traceln (9, "JTableHeader mousePressed BREAK hasResizeCursor");
      return;
     }

        blockclick = false;
        // In AWT, META_MASK has the same bit as BUTTON3_MASK, so only non-right presses close the
        // open popup here; a right press leaves it open for mouseClicked to toggle.
        if (((modif & MouseEvent.META_MASK)==0) && (thpopup!=null) && ispopupvisible)
         {
          mercawaredeb.traceln (9, "JTableHeader mousePressed thpopup isVisible="+thpopup.isVisible ());

          if (thpopup.isVisible ())
           {
            thpopup.setVisible (false);
           }
          blockclick = true;
         }
        }

    @Override
    public void mouseReleased (final MouseEvent e)
      {
      // Runs on every release, so column widths or order changed by a resize or drag are saved at
      // once.
      mercawareTypes.savingTableSetting ((mercawareFrame)frm);
      }

    } );


    }

  @Override
public void setUI (TableHeaderUI ui)
        {
         // Ignores the UI that was passed in and always installs mercawareBasicTableHeaderUI, so a
         // look-and-feel update cannot replace the custom header UI.
         super.setUI (new mercawareBasicTableHeaderUI());
        }


  private boolean hasResizeCursor ()
  {
    // An identity check against the predefined resize cursor; a replaced wait cursor is a new
    // default Cursor, so it never matches.
    return getCursor () == resizeCursor;
  }

  @Override
public Cursor getCursor ()
    {
    Cursor c = super.getCursor();

    mercawaredeb.traceln (4, "JTableHeader getCursor isWait=" +
            (c.getType () == Cursor.WAIT_CURSOR) + " c:" + c);
    // A wait cursor set on the header is swapped for a new default cursor, so the header never
    // shows the hourglass.
    if (c.getType () == Cursor.WAIT_CURSOR)
      { // keine Sanduhr in JTableHeader
      c = new Cursor (Cursor.DEFAULT_CURSOR);
      }
    return c;
    }

  @Override
public String getToolTipText (final MouseEvent e)
    { // ToolTip nur bei gesetztem ToolTip oder TableHeaderZelle mit width<=10
    mercawaredeb.traceln (9, "JTableHeader getToolTipText super.ttt["+super.getToolTipText ()+
              "] xpos="+e.getPoint ().x);
    String ttt = null;
    // With no frame from initEssTableHeader there is no conversion context, so an empty string is
    // returned.
    if (frm==null) return "";
    TableColumnModel cm = getColumnModel ();
    int index = columnAtPoint (e.getPoint());
    if (index!=-1)
      {
      javax.swing.table.TableColumn tc = cm.getColumn (index);
      mercawaredeb.traceln (9, "JTableHeader getToolTipText index="+index+
                " width="+((tc!=null)?tc.getWidth ():-1));
      // Column titles appear only when the header has its own tooltip or the column is at most 10
      // px wide, such as a column narrowed by "move to end".
      if ((tc!=null) && ((super.getToolTipText ()!=null) || (tc.getWidth ()<=10)))
        {
        Object val = tc.getHeaderValue ();
        mercawaredeb.traceln (9, "JTableHeader getToolTipText HeaderValue:" + val);
        // For a Column header value the tooltip is its colTitel; for a mercawareFPar, the tooltip
        // wins over the title unless it is null or empty.
        if (val instanceof Column)
          {
          ttt= ((Column)val).colTitel;
          }
        else if (val instanceof mercawareFPar)
                 {
                  if (((mercawareFPar)val).tooltip != null &&
                      ((mercawareFPar)val).tooltip.length () > 0)
                    {
                    ttt = ((mercawareFPar)val).tooltip;
                    }
                  else
                    {
                    ttt= ((mercawareFPar)val).title;
                    }
                 }

        }
      }
    mercawaredeb.traceln (9, "JTableHeader getToolTipText index=" +
                                                index + " ttt[" + ttt + "]");
    // ttt stays null when no column is hit or no rule applies; the frame's converter gets that
    // null as well.
    return mercawareField.stringToToolTip (frm, ttt);
    }

    /** show & create Menu  */
  private void showHeaderPopup(final MouseEvent me)
  {
    mercawaredeb.traceln (9, "JTableHeader showHeaderPopup __START");
    // -1 is the marker for "no column" in both the view and the model index.
    int vc = -1, mc = -1;
    Object val=null;
    JTable table = getTable();
    TableColumnModel tcm = table.getColumnModel();

    if (tcm != null) {
      // getColumnIndexAtX gives -1 when x is beyond the last column, so mc stays -1 and the method
      // returns.
      vc = tcm.getColumnIndexAtX(me.getX());
      if (vc >= 0) {
        //Converts the column index in the view coordinate system to the column index in the TableModel.
        mc = table.convertColumnIndexToModel(vc);
      }
    }

    // Check for sentinel - not on any column.
    if (mc < 0) {
      mercawaredeb.traceln (9, "JTableHeader showHeaderPopup BREAK (mc<0)");
      return;
    }
    mercawaredeb.traceln (9, "JTableHeader showHeaderPopup vc="+vc+", mc="+mc);

    // das ColumnModel arbeitet mit dem View-Index
    TableColumn tc = tcm.getColumn(vc);
    showpopup (me, this, tc.getHeaderValue(), mc);
    // The same event object is stored in lme by showpopup; changing its source to the table makes
    // header-opened commands go to the table.
    me.setSource (table);
  }


  void showpopup (final MouseEvent me, JComponent jc, final Object val, final int mc)
    {
    mercawaredeb.traceln (4, "JTableHeader showpopup _START jc:" +mercawaredeb.clname(jc));
    createpopup ();

    // Toggle rule: a null header value, or a second right click on the column whose menu is
    // already open, hides the menu and clears lastcolumn.
    if (val==null || (ispopupvisible && lastcolumn==mc))
      {
      mercawaredeb.traceln (9, "JTableHeader showpopup HIDE");
      lastcolumn=-1000;
      thpopup.setVisible (false);
      }
    else
      {
      mercawaredeb.traceln (9, "JTableHeader showpopup SHOW");
      // Records the model index, not the view index, so the command still names the right column
      // if columns are reordered while the menu is open.
      lastcolumn = mc;
      lme = me;
      Font font = jc.getFont ();
      // The menu fonts are reset only when the invoking component's font differs from the popup's.
      if (!font.equals (thpopup.getFont ()))
        {
        mercawaredeb.traceln (9, "JTableHeader showpopup SHOW setMenusFont font="+font);
        mercawareTypes.setMenusFont (thpopup.getSubElements (), font);
        }
      // updatepopup runs before the tree enabling rule and before pack, so the checked states and
      // sizes match what is shown.
      updatepopup (val);
      // For the tree component, only items that the tree can handle are enabled; createpopup
      // re-enables all items on the next call.
      if (jc instanceof mercawareFTree) {
        toggleHPEnablState ((mercawareFTree)jc);
      }
      thpopup.pack ();
      mercawaredeb.traceln (9, "JTableHeader showpopup SHOW prefSize:"+thpopup.getPreferredSize ());
      // The menu is shown at the event's coordinates, relative to the component that received the
      // click.
      thpopup.show (jc, me.getX (), me.getY () );
    }
  }


  /** update popupItems      */
  private void updatepopup(final Object cv)
    {
    mercawaredeb.traceln (9, "JTableHeader updatepopup __START");
    int order = 0;
    boolean hassum = false;
    Object obj = null;
    String title = "";
    if (cv instanceof mercawareCellObj)
      {
        mercawareCellObj co = (mercawareCellObj)cv;
        order = co.getipar (12);   // Sortierreihenfolge
        hassum = co.hassum ();
        title = co.getspar (9);    // Titel
        mercawaredeb.traceln (9, "JTableHeader updatepopup [" + title +
               "]" +" order="+order+", hassum="+hassum);
        // 11375 = aufwaerts, 11376 = abwaerts
        obj = ppitems.get (Integer.toString ((order>0)?11375:(order<0)?11376:-1));

        // order is mapped to a key: for example -3 selects "11376" (down) and 0 selects "-1", the
        // hidden radio item, which in the shared ButtonGroup clears both visible sort choices.
        if (obj!=null)
          {
          ((JRadioButtonMenuItem)obj).setSelected (true);
          mercawaredeb.traceln
                (9, "JTableHeader updatepopup order Name["+((JRadioButtonMenuItem)obj).getText ()+
                 "] selected="+((JRadioButtonMenuItem)obj).isSelected ());

          ((JRadioButtonMenuItem)obj).invalidate ();
          }

        // The sum checkbox is set from hassum; a header value that is not a mercawareCellObj
        // leaves every item as it was.
        obj = ppitems.get (Integer.toString (11377));   // Summe anzeigen
        if (obj!=null)
          {
          ((JCheckBoxMenuItem)obj).setState (hassum);
          }
        }
      else
        {
        mercawaredeb.traceln (9, "JTableHeader updatepopup BREAK invalid value");
        }
    }



  /** create Popup & Items ; als Bean */
  private void createpopup ()
  {

    if (thpopup!=null)
      {
      mercawaredeb.traceln (9, "JTableHeader thpopup EXIST");
      }
    else
      {
      mercawaredeb.traceln (9, "JTableHeader thpopup NEW");

      thpopup = new JPopupMenu();
      thpopup.addPopupMenuListener (new mercawarePopupMenuAdapter()
          {
          @Override
	  public void popupMenuWillBecomeVisible (PopupMenuEvent e)
            {
            mercawaredeb.traceln (9, "JTableHeader thpopup WillBecomeVisible");
            // These two callbacks are the only writers of ispopupvisible.
            ispopupvisible = true;
            }

          @Override
	  public void popupMenuWillBecomeInvisible (PopupMenuEvent e)
            {
            mercawaredeb.traceln (9, "JTableHeader thpopup WillBecomeInvisible");
            ispopupvisible = false;
            }
          } );
      }

    mercawareFrame frm = null;
    JTable tb = getTable ();
    MenuElement[] els;
    String tmp = null;

    els = thpopup.getSubElements ();

    // Without a table field and frame there is no localisation source, so items are neither built
    // nor relabelled; the empty popup created above remains.
    if (!(tb instanceof mercawareTable) || ((mercawareTable)tb).field==null ||
        ((mercawareTable)tb).field.frm==null)
      {
      return;
      }
    frm =  ((mercawareTable)tb).field.frm;


    // A popup with no sub-elements has not been filled yet, so all items are built now; later
    // calls only relabel and re-enable them.
    if (els == null || els.length == 0)      // zum ersten mal
      {
      JMenu mn;
      JMenuItem mi;
      ButtonGroup group = new ButtonGroup();
        { // hier jeder Menuitem eine extra Action
        // A single action is shared by all command items; it picks the command from the source
        // component's name, set by createitem.
        AbstractAction action = new AbstractAction()
          {
          @Override
	  public void actionPerformed ( ActionEvent e )
            {
            Object obj = e.getSource ();
            String key = ((Component)obj).getName ();
            int state;
            mercawareTable tb = (mercawareTable)getTable ();
            // lastcolumn < 0 means no column was recorded, including after the toggle in showpopup
            // has hidden the menu.
            if (key==null || tb==null || tb.field==null || lastcolumn<0)
              {
              mercawaredeb.traceln (3, "JTableHeader action BREAK INVALID_STATE");
              return;
              }
            mercawaredeb.traceln (3, "JTableHeader action lastcolumn="+lastcolumn);
            JComponent jc;
            // lme is set whenever the menu is shown; falling back to the table only covers an
            // action with no recorded event.
            if (lme != null)
              {
              jc = (JComponent)lme.getSource ();
              }
            else
              {
              jc = tb;
              }
            mercawaredeb.traceln (3, "JTableHeader action jc:" + mercawaredeb.clname (jc));
            mercawaredeb.traceln (3, "JTableHeader action: " + key);
            // Sort commands send {2, model column, 1} for up and -1 for down; the sum command
            // sends 1 first, and reset sends column -1.
            if (key.equals (Integer.toString (11375)))
              {
              tb.field.sendSurvpos (jc,
                                    new int [] {2, lastcolumn, 1});  // <AUFWAERTS>
              }
            else if (key.equals ("4711"))
                    {
                    // The save item sends a null array instead of a command triple.
                    tb.field.sendSurvpos (jc, null);
                    }
            else if (key.equals (Integer.toString (11376)))
              {
              tb.field.sendSurvpos (jc,
                                    new int [] {2, lastcolumn, -1});  // <ABWAERTS>
              }
            else if (key.equals (Integer.toString (11377)))
              {
              // The checkbox has already toggled when the action fires, so its state is the new
              // value: checked gives 1, unchecked gives 0.
              state = (((JCheckBoxMenuItem)obj).getState ()) ? 1 : 0;
              tb.field.sendSurvpos (jc,
                                    new int [] { 1, lastcolumn, state });  // <SUMMENZEICHEN>
              }
            else
              if (key.equals (Integer.toString (11379)))
                {
                tb.field.sendSurvpos (jc,
                                      new int [] { 2, -1, 0 });  // <SORT_RUECKGAENGIG>
                }
              else
                if (key.equals (Integer.toString (11378)))
                  { // Spalte ans Ende verschieben, auch fuer Auswahlbaum
                  // The tree component has its own column handling, and none of the table steps
                  // below run for it.
                  if (jc instanceof mercawareFTree) {
                    ((mercawareFTree)jc).moveColumnToBack ();
                    return;
                  }
                  int ccount = tb.getColumnCount ();
                  // lastcolumn is a model index; moveColumn and the selection calls need the view
                  // index.
                  int vind = tb.convertColumnIndexToView (lastcolumn);
                  int srow = tb.getSelectedRow ();
                    mercawaredeb.traceln (9, "JTableHeader action MOVE_COL_TO_BACK " +
                        "colcount=" + ccount + ", mind=" + lastcolumn + ", vind=" + vind);
                  // A column that is already last, for example vind 4 of 5, is left alone.
                  if (vind < ccount-1)
                    {
                    TableColumn tc = null;
                    tb.removeColumnSelectionInterval (vind, vind);
                    mercawaredeb.traceln (9, "JTableHeader action MOVE_COL from=" + vind + ", to=" + (ccount-1));
                    // The companion table ftab, when present, also gets the column's selection
                    // removed and its width cut to 10 px at the same view index.
                    if (tb.ftab!=null)
                      {
                      mercawaredeb.traceln (9, "JTableHeader action MOVE_COL ftab");
                      tb.ftab.removeColumnSelectionInterval (vind, vind);
                      tc = tb.ftab.getColumnModel ().getColumn (vind);
                      tc.setPreferredWidth (10);
                      }
                    tc = tb.getColumnModel ().getColumn (vind);
                    // For example, with 5 columns and vind 2, the column goes to view 4 and
                    // columns 3 and 4 shift left, so vind now names the next column.
                    tb.moveColumn (vind, ccount-1);
                    tc.setPreferredWidth (10);
                    // Focus is restored after pending events, at the previously selected row (row
                    // 0 if none) and the view index vind.
                    javax.swing.SwingUtilities.invokeLater (new Runnable ()
                        {
                        @Override
                        public void run ()
                          {
                          tb.setFocusedCell (srow<0?0:srow, vind, false);
                          }
                        } );
                    }
                  } // Ende der Case_Option
             // Ende action
            }
          };

        // createitem accepts the JMenu because JMenu is a JMenuItem, so the submenu is also
        // labelled and registered under 11374.
        mn = new JMenu ();
        thpopup.add ( createitem (mn, frm, group, "Spalte sortieren", 11374) );
        mn.add ( createitem (new JRadioButtonMenuItem (action), frm, group, "aufw\u00e4rts", 11375) );
        mn.add ( createitem (new JRadioButtonMenuItem (action), frm, group, "abw\u00e4rts", 11376) );
        // Not added to the menu, but in the group and in ppitems under "-1"; updatepopup selects
        // it to show "no sort".
        mi = createitem (new JRadioButtonMenuItem (), frm, group, "nothing", -1);

        thpopup.add ( createitem (new JCheckBoxMenuItem (action), frm, group, "Summe anzeigen", 11377) );
        thpopup.add ( createitem (new JMenuItem (action), frm, group, "Spalte ans Ende verschieben", 11378) );
        thpopup.addSeparator ();
        thpopup.add ( createitem (new JMenuItem (action), frm, group, "Sortierung zur\u00fccksetzen", 11379) );
        thpopup.add ( createitem (new JMenuItem (action), frm, group, "Sichern", 4711) );

        }

      }
      else             // alle weiteren Aufrufe
      { // sprachselektion bzw Sprachaenderungen
        String key1 = null;
        JMenuItem mser = null;
        Enumeration en = ppitems.keys ();

        // This resets the enabling done by toggleHPEnablState and relabels each item from its
        // numeric key, keeping the current text as the fallback.
        while (en.hasMoreElements ())
          {
            key1 = (String)en.nextElement ();
            mser = (JMenuItem)ppitems.get (key1);
            mser.setEnabled (true);
            try
              {
              mser.setText (frm.getStringForKeyS (Integer.parseInt (key1), mser.getText ()));
              }
            catch (NumberFormatException nfe)
              {
              mercawaredeb.traceln (9, "createpopup EXCEPTION:"+nfe);
              }
          }
      }
  }


  /** add Item and Action */
  private JMenuItem createitem (final JMenuItem mi, mercawareFrame frm, ButtonGroup group, final String text, final int key)
      {
    // The key looks up the localised text, and text is the fallback; the key string is also the
    // item's name, which the shared action dispatches on.
    mi.setText (frm.getStringForKeyS (key, text));
    // Only radio items join the group, so "up", "down" and the hidden item are mutually exclusive.
    if (mi instanceof JRadioButtonMenuItem) group.add ( mi );
    ppitems.put (Integer.toString (key), mi);
    mi.setName (Integer.toString (key));
    return mi;
      }

  void toggleHPEnablState (mercawareFTree tree)
    {
    mercawaredeb.traceln (3, "mercawareFTree toggleHPEnablState __START");
    boolean toenable = true;
    // Checks only the root's direct children: if any non-leaf child is expanded, sorting is
    // disabled for the tree.
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel ().getRoot ();
    int childcount = root.getChildCount ();
    for (int i=0; i < childcount; i++)
      {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode)root.getChildAt (i);
      if (!child.isLeaf ())
        {
        TreePath path = new TreePath (child.getPath ());
        mercawaredeb.traceln (3, "mercawareFTree toggleHPEnablState Expanded=" +
            tree.isExpanded (path) + " path:" + path);
        if (tree.isExpanded (path))
          {
          toenable = false;
          break;
          }
        }
      }
    mercawaredeb.traceln (3, "mercawareFTree toggleHPEnablState toenable=" + toenable);

    String key1 = null;
    JMenuItem mser = null;
    Enumeration en = ppitems.keys ();

    while (en.hasMoreElements ())
      {
        key1 = (String)en.nextElement ();
        mser = (JMenuItem)ppitems.get (key1);
        // The submenu, up, down and reset follow toenable; "move to end" (11378) is always
        // enabled; every other item, including sum and save, is disabled.
        if ((key1.equals (Integer.toString (11374))) ||
            (key1.equals (Integer.toString (11376))) ||
            (key1.equals (Integer.toString (11375))) ||
            (key1.equals (Integer.toString (11379))) ) // Sortier-Items
            {
            mser.setEnabled (toenable);
            mercawaredeb.traceln (9, "mercawareFTree toggleHPEnablState " +
                  "TOGGLE_ITEM:"+mser.getText ());
            }
          else
            if (key1.equals (Integer.toString (11378)))
              {
              mser.setEnabled (true);
              }
            else
              {
              mser.setEnabled (false);
              mercawaredeb.traceln (9, "mercawareFTree toggleHPEnablState " +
                  "OTHER_ITEM:"+mser.getText ());
              }

      }

    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
    }

  @Override
public void mouseMoved (MouseEvent e)
    {
    }


  /**
    * Scrollt beim Ziehen im TableHeader den sichtbaren Bereich mit
    */
  @Override
public void mouseDragged (final MouseEvent e)
    { // Quelle = TableHeader  <> ColumnResizing
    mercawaredeb.traceln
        (9, "JTableHeader mouseDragged ___START e: " + e);
    mercawaredeb.traceln (9, "JTableHeader mouseDragged ___START e: " + e.paramString ());

    Rectangle vprec = null, scrollrec = null;
    JTable tb = null;

    // Only drags with the left button are handled; other buttons fall through to the end trace.
    if ((e.getModifiers () & MouseEvent.BUTTON1_MASK) != 0)
      {
      mercawaredeb.traceln (9, "mercawareTableHeader mouseDragged ___e.getX="+e.getX ());

      tb = getTable ();
      // Needs the viewport that holds the header, normally a scroll pane's column header, to know
      // the visible x-range.
      if (getParent () instanceof JViewport)
        {
        vprec = ((JViewport)getParent ()).getViewRect ();
        }
      else
        {
        mercawaredeb.traceln (9, "mercawareTableHeader mouseDragged ___EXIT source.Parent=>Defectiv");

        return;
        }

      mercawaredeb.traceln (9, "mercawareTableHeader mouseDragged ___vprec: " + vprec);

      // With no dragged column, the drag is a resize or the first drag after a column move.
      if (getDraggedColumn () == null)
        {
        mercawaredeb.traceln
            (9, "mercawareTableHeader mouseDragged NONE_DraggedColumn");

        // This branch runs on every resize drag, but only once after a column drag, because
        // islastscroll is cleared here.
        if (islastscroll || getResizingColumn () != null)
          {
          islastscroll = false;
          mercawaredeb.traceln (5, "mercawareTableHeader mouseDragged __RESIZING");
          TableColumnModel tcm = getColumnModel ();
          int indexAtX = tcm.getColumnIndexAtX (e.getX ());
          mercawaredeb.traceln (9, "mercawareTableHeader mouseDragged __RESIZING " +
                 "indexAtX="+indexAtX+", ColumnName="+tb.getColumnName (indexAtX));

          // Zelle ausserhalb der vprec: in den Sichtbereich scrollen
          if (((e.getX () < vprec.x && vprec.x > 0) || e.getX () > vprec.x + vprec.width) && indexAtX != -1)
            {
            // The header rectangle of the column under the pointer; it is scrolled to only if its
            // x and width are both nonzero.
            scrollrec = tb.getCellRect (-1, indexAtX, true);
            mercawaredeb.traceln
              (9, "mercawareTableHeader mouseDragged ___RESIZING_CellRect: " + scrollrec);
            if (scrollrec.x!=0 && scrollrec.width!=0)
              { // TableContainer - Scrollen in Sichtbereich
              mercawaredeb.traceln (5, "mercawareTableHeader mouseDragged ___RESIZING_SCROLL_Cell_ToVisible");
              tb.scrollRectToVisible (scrollrec);
              }
            }
          }

        } // DraggedColum==null
         else
             { // DraggedColumn != null: SCROLL
          mercawaredeb.traceln (5, "mercawareTableHeader mouseDragged __RESIZING");

          // Marks that a column drag happened, so the next drag without a dragged column goes
          // through the resize-scroll branch once.
          islastscroll = true;
          // TableContainer - Scrollen in Sichtbereich
          scrollrec = new Rectangle(e.getX (), vprec.y, 1, 1);
          // A 1x1 rectangle at the pointer's x on the visible top row scrolls the table just far
          // enough to reveal the pointer.
          tb.scrollRectToVisible (scrollrec);

          int jump = 0, algsign=1;

          // Scrolling left needs the view to be scrolled right already; vprec.x > 0 stops any
          // attempt at the left edge.
          if (e.getX () < vprec.x && vprec.x > 0)
            { // SCROLL_TO_THE_LEFT
            mercawaredeb.traceln
                (9, "mercawareTableHeader mouseDragged ___SCROLL_To_the_LEFT");
            jump = vprec.x - e.getX ();
            algsign = -1;
            }
          else
            {
            // Stops when the pointer is inside the view or the view already reaches the header's
            // right end.
            if (e.getX () <= vprec.x + vprec.width || vprec.x + vprec.width >= getWidth ())
              {
              mercawaredeb.traceln (9, "mercawareTableHeader mouseDragged ___EXIT VISIBLE_POSITION");
              return;
              }
            // SCROLL_TO_THE_RIGHT
            mercawaredeb.traceln
                (9, "mercawareTableHeader mouseDragged ___SCROLL_To_the_RIGHT");
            jump = e.getX () - (vprec.x + vprec.width);
            }

          // The step is clamped to 50..100 px: with vprec.x 200 and width 400, x 650 gives 50 and
          // x 900 gives 300, cut to 100; on the left, x 170 gives 30, raised to 50, then -50.
          jump = (jump > 100) ? 100 : (jump < 50) ? 50 : jump;
          jump *= algsign;
          mercawaredeb.traceln
                (9, "mercawareTableHeader mouseDragged ___SCROLL_jump="+jump);

          // weiterschalten muss durch SwingUtilities geschehen
          // The copied event is shifted by jump and replayed later on the event queue, so
          // scrolling goes on while the mouse is held still.
          MouseEvent ne = new MouseEvent (this, e.getID (), e.getWhen (), e.getModifiers (),
                                                e.getX () + (jump), e.getY (), e.getClickCount (), e.isPopupTrigger ());


          // Posting the runnable lets this drag handler return, so the shifted event is handled
          // after pending events.
          SwingUtilities.invokeLater (new MouseDraggRunnable (ne));
             }
      } // (e.getModifers...
      mercawaredeb.traceln (9, "mercawareTableHeader mouseDragged ___END\n");
      } // mouseDragged

  } //   **** end class JTableHeader *****
