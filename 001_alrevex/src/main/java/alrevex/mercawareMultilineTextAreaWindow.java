/*
 * Wraps a multiline text component in a non-resizable window and, once a field is assigned, sizes
 * the window from that field's font and row count.
 */
package alrevex;

import java.awt.Font;
import java.awt.Insets;

final class mercawareMultilineTextAreaWindow extends mercawareTextAreaWindow {
    public mercawareMultilineTextAreaWindow(mercawareFrame f) {
        super(f);
        setResizable(false);
    }

    protected void initTextComponent() {
        tc = new mercawareMultilineText(frm, null);
        getContentPane().add(tc);
    }

    public boolean setField(mercawareField r) {
        mercawaredeb.traceln(9, "mercawareMultilineTextAreaWindow setField(field=>" + (r != null) + ")");
        ((mercawareMultilineText) tc).setField(r);
        // The text component receives the field first; sizing only happens if the base class
        // accepts it.
        if(!super.setField(r)) return false;

        this.setFont(editcomp.par.font);

        int fnth = frm.getFontMetrics(editcomp.par.font).getHeight();
        // Height is rows times font height plus 4, e.g. 3 rows at 16 px gives 52, then frame
        // insets are added.
        int fldh = editcomp.getTextRowsCount() * fnth + 4;
        Insets ins = frm.getInsets();
        this.setSize(editcomp.getSize().width + ins.left + ins.right,
                fldh + ins.top + ins.bottom);
        mercawaredeb.traceln(9, "mercawareMultilineTextAreaWindow setField getSize: " + this.getSize());
        return true;
    }

    public void setFont(Font font) {
        if(tc != null) tc.setFont(font);
    }
}
