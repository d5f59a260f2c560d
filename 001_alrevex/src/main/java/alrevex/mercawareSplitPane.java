/*
 * Provides a split pane for a mercawareFrame that stores divider positions as percentages:
 * hDivWidth for the horizontal split and vDivWidth for the vertical one. Every move goes through
 * setDividerLocation(int, boolean), and the one-argument overload routes all its callers there as
 * accepted changes. An accepted horizontal move widens or narrows the whole frame by the divider's
 * shift, then the horizontal percentage is recomputed; an accepted vertical move recomputes the
 * vertical one. Afterwards both kinds show or hide the tree and list panels of the frame, record
 * the last percentage at which both sides were visible, and notify the menubar or sendUserdefs.
 */
package alrevex;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JSplitPane;

class mercawareSplitPane extends JSplitPane
{
  mercawareFrame sfrm;
  Dimension xsize = new Dimension(0,0);

  public mercawareSplitPane(mercawareFrame frm, int newOrientation)
  {
    super(newOrientation);
    sfrm = frm;
    setUI(new mercawareMetalSplitPaneUI());
  }
  
  /**
   * Every call through this overload counts as accepted. Callers that must move the divider
   * without resizing the frame or notifying the frame must use the two-argument form with false.
   */
  public void setDividerLocation(int location)
  {
    setDividerLocation(location, true);
  }

  /*
   * acceptChange distinguishes a user-driven divider change from
   * a spontaneous one
   */
  public void setDividerLocation(int location, boolean acceptChange)
  {
    boolean isHorSplit = (getOrientation() == JSplitPane.HORIZONTAL_SPLIT);
    mercawaredeb.traceln(3, "mercawareSplitPane setDividerLocation ["
                            + (isHorSplit ? "H_SPLIT" : "V_SPLIT") + "] __START location=" + location + 
                            " acceptChange=" + acceptChange);

    Insets ins;
    // Both values are read before the super call; currDivLoc is restored as the last location if
    // the divider is snapped.
    int divSize = getDividerSize();
    int currDivLoc = getDividerLocation();
    
    mercawaredeb.traceln(4, "mercawareSplitPane setDividerLocation BEFORE super");
    super.setDividerLocation(location);
    mercawaredeb.traceln(4, "mercawareSplitPane setDividerLocation AFTER super");
    
    int lastVdl = -1;
    // JSplitPane records the previous location as the last one, so this is the position before
    // this call; a negative value means there was none yet.
    int lastDivLoc = getLastDividerLocation();
    mercawaredeb.traceln(4, "mercawareSplitPane setDividerLocation currDivLoc=" + 
                            currDivLoc +" lastDivLoc=" + lastDivLoc);
    mercawaredeb.traceln(4, "mercawareSplitPane setDividerLocation hDivWidth=" + 
                            sfrm.hDivWidth + " vDivWidth=" + sfrm.vDivWidth);
    boolean treeSt = sfrm.treeState();
    boolean listSt = sfrm.listState();
    mercawaredeb.traceln(4, "mercawareSplitPane setDividerLocation treeSt=" + treeSt + 
                            " listSt=" + listSt);
    boolean newTreeSt = treeSt;
    boolean newListSt = listSt;

    boolean isMaxRigthLoc = false;

    if(isHorSplit)
    {
      mercawaredeb.traceln(4, "mercawareSplitPane setDividerLocation H_SPLIT isMaxRigthLoc=" + isMaxRigthLoc);
      int hsW = sfrm.hsplit.getWidth();
      isMaxRigthLoc = (hsW <= (location + sfrm.dividerSize));
      
      // The frame grows or shrinks by the divider shift, so the right pane keeps its width instead
      // of giving it to the left pane.
      if(lastDivLoc >= 0 && acceptChange && lastDivLoc != location)
      {
        ins = sfrm.getInsets();
        Dimension dim = sfrm.getSize();
        
        mercawaredeb.traceln(4, "mercawareSplitPane setDividerLocation H_SPLIT hsW=" + hsW);
        mercawaredeb.traceln(4, "mercawareSplitPane setDividerLocation H_SPLIT hDivWidth=" + sfrm.hDivWidth);
                
        int widthDiff = location - lastDivLoc;
        mercawaredeb.traceln(4, "mercawareSplitPane setDividerLocation H_SPLIT widthDiff=" + widthDiff);
        int frmw = (dim.width) + widthDiff;
        mercawaredeb.traceln(4, "mercawareSplitPane setDividerLocation H_SPLIT frmw=" + frmw);
        frmw -= (ins.left + ins.right);
        // Left-pane share in percent of the widened inner width. From 200 to 300 in an 800-wide
        // frame with no insets, widthDiff is 100, frmw is 900 and neww is 33. From 200 to 700,
        // frmw is 1300 and neww is 53, which snaps.
        int neww = (location*100) / frmw;
        mercawaredeb.traceln(4, "mercawareSplitPane setDividerLocation H_SPLIT neww=" + neww);
        if(neww > 50)
        {
          // divider beyond half of the frame: snap it to the right pane width
          int rpanew = sfrm.rpane.getSize().width;
          mercawaredeb.traceln(4, "mercawareSplitPane setDividerLocation H_SPLIT rpane.width=" + rpanew);
          location = rpanew;
          mercawaredeb.traceln(3, "mercawareSplitPane setDividerLocation H_SPLIT new location=" + location);
          widthDiff = location - lastDivLoc;
          mercawaredeb.traceln(3, "mercawareSplitPane setDividerLocation H_SPLIT new widthDiff=" + widthDiff);
          // The second super call would record the first new location as the last one, so the
          // pre-call location is restored right after it.
          super.setDividerLocation(location);
          setLastDividerLocation(currDivLoc);
        }
        dim.width += widthDiff;
        sfrm.hsplit.setSize(sfrm.hsplit.getWidth()+widthDiff, sfrm.hsplit.getHeight());
        
        mercawaredeb.traceln(4, "mercawareSplitPane setDividerLocation H_SPLIT new dim:" + dim);
        sfrm.setSize(dim);
        // getSize returns copies, which is needed because dim.width is reduced by the insets right
        // after.
        sfrm.lastfrdim = dim.getSize();
        sfrm.frdim = dim.getSize();
        sfrm.noscaletimer =  true;
        
        dim.width -= (ins.left + ins.right);
        // Math.max(1, ...) keeps a zero inner width from dividing by zero.
        sfrm.hDivWidth = (location*100) / Math.max(1, dim.width);
        sfrm.lastHdw = sfrm.hDivWidth;
        lastVdl = sfrm.hDivWidth;
      }//ENDIF(lastDivLoc!=location && acceptChange) 
      else
      {
        mercawaredeb.traceln(4, "mercawareSplitPane setDividerLocation H_SPLIT Do_Nothing");
      }
      // A horizontal share below 1 hides both panels. Otherwise both show, except that a vertical
      // share of 0 hides the tree and 100 hides the list.
      if(sfrm.hDivWidth < 1)
      {
        newListSt = false;
        newTreeSt = false;
      } else {
        newListSt = true;
        newTreeSt = true;
        if(sfrm.vDivWidth == 0)
          newTreeSt = false;
        else if(sfrm.vDivWidth == 100)
          newListSt = false;
      }
      mercawaredeb.traceln(4, "mercawareSplitPane setDividerLocation H_SPLIT new hDivWidth=" + sfrm.hDivWidth);
      sfrm.setFocusBorderState(false);
    }//endif(isHorSplit)
    else// V_Split
    {
      mercawaredeb.traceln(4, "mercawareSplitPane setDividerLocation V_SPLIT vDivWidth=" + sfrm.vDivWidth);
      
      Dimension dim = sfrm.hsplit.getSize();
      mercawaredeb.traceln(4, "mercawareSplitPane setDividerLocation V_SPLIT location(" + location + ")+" +
                             "divSize(" + divSize + ")[" + (location + divSize) + "]<dim.height[" + dim.height + "]");
      if(acceptChange)
      {
        // With height 400 and divider size 10, location 200 gives 50, while 390 reaches the bottom
        // edge and gives 100. Without acceptChange the stored percentage is kept but still copied
        // to lastVdw.
        if((location + divSize) < dim.height)
          sfrm.vDivWidth = (location* 100) / dim.height;
        else
          sfrm.vDivWidth = 100;
      }

      sfrm.lastVdw = sfrm.vDivWidth;
      lastVdl = sfrm.vDivWidth;
      mercawaredeb.traceln(4, "mercawareSplitPane setDividerLocation V_SPLIT new vDivWidth=" + 
                              sfrm.vDivWidth);
      // Same visibility rule as the horizontal branch, keyed on hDivWidth being above 0.
      if(sfrm.hDivWidth > 0)
      {
        newListSt = true;
        newTreeSt = true;
        if(sfrm.vDivWidth == 0)
          newTreeSt = false;
        else if(sfrm.vDivWidth == 100)
          newListSt = false;
      } else {
        newListSt = false;
        newTreeSt = false;
      }
    }//endelse(isHorSplit)

    mercawaredeb.traceln(4, "mercawareSplitPane setDividerLocation newTreeSt=" + newTreeSt + 
                            " newListSt=" + newListSt);

    // Only a panel that exists and whose visibility actually changes is toggled.
    if(treeSt != newTreeSt && sfrm.TreePanel != null)
    {
      mercawaredeb.traceln(4, "mercawareSplitPane setDividerLocation SET newTreeSt=" + newTreeSt);
      sfrm.TreePanel.setvisible(newTreeSt);
    }
    
    if(listSt != newListSt && sfrm.ListPanel != null)
    {
      mercawaredeb.traceln(4, "mercawareSplitPane setDividerLocation SET newListSt=" + newListSt);
      sfrm.ListPanel.setvisible(newListSt);
    }
    
    if(isHorSplit)
    {
      lastVdl = sfrm.hDivWidth;
      mercawaredeb.traceln(4, "mercawareSplitPane setDividerLocation H_SPLIT lastVdl=" + lastVdl);
      // Only shares strictly between 0 and 100 are stored, so a collapsed position keeps the last
      // share at which both sides were showing.
      if(lastVdl > 0 && lastVdl < 100)
        sfrm.lastVisHdw = lastVdl;
      mercawaredeb.traceln(3, "mercawareSplitPane setDividerLocation H_SPLIT lastVisHdw=" + 
                              sfrm.lastVisHdw);
      // Accepted horizontal changes pass a fixed code to the menubar, and accepted vertical
      // changes call sendUserdefs(null).
      if(acceptChange)
        sfrm.menubar.setScreenMenusState(11370);
        }
        else// if(!isHorSplit)
        {
          lastVdl = sfrm.vDivWidth;
          mercawaredeb.traceln(4, "mercawareSplitPane setDividerLocation V_SPLIT lastVdl=" + lastVdl);
          if(lastVdl > 0 && lastVdl < 100)
            sfrm.lastVisVdw = lastVdl;
          mercawaredeb.traceln(3, "mercawareSplitPane setDividerLocation V_SPLIT lastVisVdw=" +
                              sfrm.lastVisVdw);
          if(acceptChange)
            sfrm.sendUserdefs(null);
        }
        mercawaredeb.traceln(4,"mercawareSplitPane setDividerLocation __END");
  }

  /**
   * Sets the last location the divider was at to {@code newLastLocation}.
   *
   * @param newLastLocation an int specifying the last divider location
   *                        in pixels, from the left (or upper) edge of the pane to the
   *                        left (or top) of the divider
   */
  public void setLastDividerLocation(int newLastLocation)
  {
    mercawaredeb.traceln(4, "mercawareSplitPane setLastDividerLocation ["
                            + (getOrientation() == JSplitPane.HORIZONTAL_SPLIT ? "H_SPLIT" : "V_SPLIT")
                            + "] __START (" + newLastLocation + ")");
    // This override only adds a trace; JSplitPane's own setDividerLocation also calls it, so those
    // internal updates are traced too.
    super.setLastDividerLocation(newLastLocation);
  }

  
}
