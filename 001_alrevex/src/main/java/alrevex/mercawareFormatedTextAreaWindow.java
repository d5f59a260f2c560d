/*
 * A text-area window that edits a field in a mercawareTextPane wrapped in a scroll pane. setField
 * first lets the parent class accept the field, then copies the reference width and fixed-width
 * state from field.tar, and finally sizes the window from the frame scale and the edited
 * component.
 */
package alrevex;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

final class mercawareFormatedTextAreaWindow extends mercawareTextAreaWindow
{

    public mercawareFormatedTextAreaWindow(mercawareFrame frm)
    {
        super(frm);
        mercawaredeb.traceln(7, "mercawareFrame mercawareFormatedTextAreaWindow ________ CONSTRUCTOR");
    }

    protected void initTextComponent()
    {
        tc = new mercawareTextPane(frm, null, true);
        JScrollPane sp = new JScrollPane(tc,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        getContentPane().add(sp);
    }


    public boolean setField(mercawareField field)
    {
        mercawaredeb.traceln(9, "mercawareFormatedTextAreaWindow setField(field=>" + (field != null) + ")");
        // editcomp is read only after this succeeds.
        if (!super.setField(field))
        {
            return false;
        }

        // state stays false when field.tar is null, so the pane is then laid out unformatted with
        // refwid 0.
        boolean state = false;
        ((mercawareTextPane) tc).nomenu = editcomp.par.refnum == 0;



        mercawareStyledEditorKit ek = ((mercawareTextPane) tc).getEssEditorKit();
        if (ek == null)
        {
            return false;
        }

        mercawaredeb.traceln(9, "mercawareFormatedTextAreaWindow setField tar=" + (field.tar != null));
        mercawaredeb.traceln(9, "mercawareFormatedTextAreaWindow setField state=" + state);
        if (field.tar != null)
        {
            state = ((mercawareTextPane) field.tar).hasFixWidth();
            ((mercawareTextPane) tc).refwid = ((mercawareTextPane) field.tar).refwid;
            mercawaredeb.traceln(9, "mercawareFormatedTextAreaWindow setField refwid="
                    + ((mercawareTextPane) tc).getScalRefWid());
        }
        else
        {
            ((mercawareTextPane) tc).refwid = 0;
        }
        ((mercawareTextPane) tc).setFormated(state);
        // The window height scales with frm.curscale; for example, a curscale of 150 gives 300.
        int h = 200 * frm.curscale / 100;
        Insets ins = frm.getInsets();
        Dimension ed = editcomp.getSize();
        mercawaredeb.traceln(9, "mercawareFormatedTextAreaWindow setField editcomp.Size: " +ed);
        if (!state)
        {
            setSize(ed.width, h);
            // tc's parent is the scroll pane's viewport, so the grandparent is the JScrollPane
            // from initTextComponent; it is made narrower than the window by the frame's left and
            // right insets.
            tc.getParent().getParent().setSize(ed.width - ins.left - ins.right, h);
        }
        ((mercawareTextPane) tc).resetPreferredSize(mercawareTypes.fs(((mercawareTextPane) tc).getScalRefWid(), frm.sf));
        Dimension td = ((mercawareTextPane) tc).getPreferredSize();
        mercawaredeb.traceln(9, "mercawareFormatedTextAreaWindow setField tc.PrefSize="+td);

        if (state)
        {
            // For fixed width, the window keeps the edited component's width when the pane prefers
            // something narrower, and otherwise takes the preferred width plus 10. For example, a
            // preferred 400 against 300 gives 410, while a preferred 250 against 300 gives 300.
            setSize(td.width < ed.width ? ed.width : td.width + 10,
                    h);
        }
        mercawaredeb.traceln(9, "mercawareFormatedTextAreaWindow setField this.Size="+this.getSize());
        return true;
    }

}
