/*
 * Lays out a field's child components so they fill the container, either side by side in one row
 * or stacked in equal-height rows when the field's parent has orient 1. A first pass sums
 * preferred widths and a second pass places each component, so the spare width can be shared among
 * them; the stacked mode skips the summing pass.
 */
package alrevex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

class mercawareFlowLM extends FlowLayout {
	mercawareField fld;

  public mercawareFlowLM(mercawareField f) {
		fld=f;
	}

  public void layoutContainer(Container parent) {
		mercawaredeb.traceln(9,"mercawareFlowLM layoutContainer Size: "+parent.getSize()+
		                                                 " PrSize: "+parent.getPreferredSize());
    int i=0;
    int j=0;
    int pwidth=0;
    int maxwidth=parent.getWidth();
    int gap=0;
    Component[] comps=parent.getComponents();
    int members=comps.length;
		int ypos=0;
		int xpos=0;
    int rowhei=parent.getHeight();
		boolean overt=fld.par!=null && fld.par.orient==1;
		// For example, frinset 3 at curscale 150 gives 2*3*150/100 = 9 pixels trimmed from each
		// stacked row's height.
		int ins=fld.frm==null ? 0 : 2*fld.frm.frinset*fld.frm.curscale/100;
		mercawaredeb.traceln(9,"mercawareFlowLM layoutContainer overt="+overt+
		                              " members="+members+" ins="+ins);
		mercawaredeb.traceln(9,"mercawareFlowLM layoutContainer maxwidth="+maxwidth+
		                                                  " Height="+parent.getHeight());
		// Starting at pass 1 skips width summing; each row gets height/members, with any integer
		// remainder left unused below the last row.
		if(overt) {
			i=1;
			rowhei=rowhei/members;
		}
		mercawaredeb.traceln(9,"mercawareFlowLM layoutContainer overt="+overt+
		                              " members="+members+" rowhei="+rowhei);
    while (i<2) {
      for (j=0;j<members;j++) {
				Dimension dim=comps[j].getPreferredSize();
        if (i==0) {
          pwidth += dim.width;
        } else {
					if(overt) {
						dim.width=maxwidth;
						comps[j].setBounds(xpos,ypos,dim.width,rowhei-ins);
						ypos+=rowhei;
						// size the checkbox icon to the row height
						if(comps[j] instanceof mercawareCheckBox) {
							chBoxIcon ic=(chBoxIcon)((mercawareCheckBox)comps[j]).getIcon();
							ic.setSize(rowhei-ins);
						}
					} else {
						dim.width=dim.width+gap;
						comps[j].setBounds(xpos,ypos,dim.width,rowhei);
						xpos += dim.width;
					}
        }
      }

			// Spreads the width difference evenly; it is negative when preferred widths exceed the
			// container, shrinking each component. Width 300 with preferred 80 and 100 gives gap
			// 60, so widths 140 and 160 at x 0 and 140.
			if(overt==false && maxwidth!=pwidth && members>0) {
        gap=(maxwidth-pwidth)/members;
			}
			mercawaredeb.traceln(9,"mercawareFlowLM layoutContainer maxwidth="+maxwidth+
		                                                 " pwidth="+pwidth+" gap="+gap);
      i++;
    }
  }
}
