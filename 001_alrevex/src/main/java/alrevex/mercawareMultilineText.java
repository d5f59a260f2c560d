package alrevex;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

final class mercawareMultilineText extends mercawareTextArea {

    public mercawareMultilineText(mercawareFrame fr, mercawareField f) {
        this(fr, f, false);
        this.getCaret().setBlinkRate(0);
    }

    public mercawareMultilineText(mercawareFrame fr, mercawareField f, boolean ispopup) {
        super(f);
        ispp = ispopup;
        frm = fr;

        addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent fe) {
                mercawaredeb.traceln(3, "multilinetext focusGained: " + getCaret().getClass().getName());
                getCaret().setBlinkRate(500);
            }

            @Override
            public void focusLost(FocusEvent fe) {
                mercawaredeb.traceln(3, "multilinetext focusLost: " + getName());
                getCaret().setBlinkRate(0);
                if (popparent != null) {
                    popparent.hidePopup();
                }
            }
        });
        setDocument(new mercawareMultilineDocument());

        setBorder(mercawareTypes.emptyborder);

        if (f != null) {
            mercawaredeb.traceln(6, "mercawareMultilineText __constructor feditlen=" + field.par.feditlen + "; textcolumns=" + field.par.textcolumns);
            if(!f.iscell && !f.iseditor && !ispopup && (f.par.flags & 0x200000) != 0) {
                mercawaredeb.traceln(6, "mercawareMultilineText __constructor HAS_OS_ONELINE");
                pptc = new mercawareMultilineText(frm, f, true);
                pp = new JScrollPane(pptc, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                pp.setVisible(false);
            }
        }
    }

    @Override
    public void destruct() {
        if(pp != null) {
            hidePopup();
            pptc.destruct();
        }
        super.destruct();
    }

    public void showPopup() {
        mercawaredeb.traceln(9, "mercawareMultilineText showPopup __START ispp=" + ispp + ", isVisible=" + (pp != null ? pp.isVisible() : false));
        if(frm.editStatus) {
            return;
        }

        mercawaredeb.traceln(3, "multilinetext: showPopup pp: " + pp);
        if(field != null && pp != null && !pp.isVisible()) {

            popupUpdate();

            if(field.tf != null) pp.setBorder(field.tf.getBorder());
            pp.setBorder(mercawareTypes.blborder);

            String text = gettext();
            mercawaredeb.traceln(9, "mercawareMultilineText showPopup ispp text[" + text + "]");
            pptc.settext(text);
            mercawaredeb.traceln(9, "mercawareMultilineText showPopup 3_CALL_tar.setCaretPosition");
            if(this.field != null && this.field.par != null && this.field.par.nofocus) {
                pptc.selectAll();
                this.field.par.nofocus = false;
            }
            else
                pptc.setCaretPosition(0);

            frm.lp.add(pp, JLayeredPane.POPUP_LAYER);
            pp.setVisible(true);
            mercawaredeb.traceln(9, "mercawareMultilineText showPopup ispp requestFocus");
            pptc.requestFocus();
            pptc.getCaret().setBlinkRate(500);
            pptc.popparent = this;
        }
    }

    public void hidePopup() {
        mercawaredeb.traceln(9, "mercawareMultilineText hidePopup __START ispp=" + ispp + ", isVisible=" + (pp != null ? pp.isVisible() : false));
        mercawaredeb.traceln(3, "multilinetext: hidePopup pp: " + pp);
        if(pp != null && pp.isVisible()) {
            mercawaredeb.traceln(9, "mercawareMultilineText hidePopup ispp");
            settext(pptc.gettext());
            pp.setVisible(false);
            if(pp.getParent() != null)
                pp.getParent().remove(pp);
            setCaretPosition(0);
        }
    }

    @Override
    public void setEditable(boolean tf) {
        super.setEditable(tf);
        if(pp != null) {
            pptc.setEditable(tf);
        }
    }

    public void fireRunnable() {
        mercawaredeb.traceln(9, "mercawareMultilineText fireRunnable");
        SwingUtilities.invokeLater(new mltRunnable(this));
    }

    class mltRunnable implements Runnable {

        mercawareMultilineText mlt = null;

        public mltRunnable(mercawareMultilineText c) {
            mlt = c;
        }

        public void run() {
            mercawaredeb.traceln(9, "mltRunnable _______invokeLater");
            try {
                mlt.showPopup();
            }
            catch(Error er) {
                System.err.println("mercawareField mltRunnable: " + er);
            }
        }
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if(this.field == null || (this.getParent() != null && (this.getParent() instanceof JPanel)))
            return;

        g.setColor(Color.red.darker());
        Rectangle r = this.getVisibleRect();
        int max = 6 * frm.curscale / 100;
        max = (max < 3) ? 3 : ((max > 10) ? 10 : max);
        for(int i = 0; i < max; i++) g.drawLine(r.x + r.width - 1 - i, 1, r.x + r.width - 1, 1 + i);
    }

    public void popupUpdate() {
        mercawaredeb.traceln(9, "mercawareMultilineText popupUpdate ispp=" + ispp);
        if(field == null) return;
        if(pp != null) {

            pptc.setFont(field.par.font);
            int fnth = frm.getFontMetrics(field.par.font).getHeight();
            int fldh = field.getTextRowsCount() * fnth + 4;
            Point fp = SwingUtilities.convertPoint(field.tf, new Point(0, 0), frm.lp);
            mercawaredeb.traceln(9, "mercawareMultilineText popupUpdate font: " + field.par.font);
            mercawaredeb.traceln(9, "mercawareMultilineText popupUpdate fnth=" + fnth + ", fldh=" + fldh);
            mercawaredeb.traceln(9, "mercawareMultilineText popupUpdate org_fp=" + fp);
            if(frm != null) {
                Point mp = SwingUtilities.convertPoint(frm.lp, fp, frm.mpan);
                int mh = frm.mpan.getHeight();
                mercawaredeb.traceln(9, "mercawareMultilineText popupUpdate mh=" + mh);
                mercawaredeb.traceln(9, "mercawareMultilineText popupUpdate mp: " + mp);
                mercawaredeb.traceln(9, "mercawareMultilineText popupUpdate (mp.y+fldh)=" + (mp.y + fldh));
                if(mp.y + fldh > mh) {
                    fp.y += field.tf.getHeight() - fldh;
                    mercawaredeb.traceln(9, "mercawareMultilineText popupUpdate new_fp=" + fp);
                };
            }
            pp.setLocation(fp);
            pp.setSize(field.tf.getWidth(), fldh);
            mercawaredeb.traceln(9, "mercawareMultilineText popupUpdate end_getSize:" + getSize());
        }
    }

    public boolean isPopupShown() {
        if(pp != null) return pp.isVisible();
        return false;
    }

    public void popupRequestFocus() {
        if(pp != null && pp.isVisible()) {
            mercawaredeb.traceln(9, "mercawareMultilineText popupRequestFocus (pp!=null)&&Visible");
            pptc.requestFocus();
        }
    }

    public void settext(String text) {
        super.setText(text);
    }

    public void setText(String text) {
        mercawaredeb.traceln(9, "mercawareMultilineText setText ispp=" + ispp);
        if(pp != null) {
            pptc.settext(text);
        }
        settext(text);
    }

    public String gettext() {
        return super.getText();
    }

    public String getText() {
        mercawaredeb.traceln(9, "mercawareMultilineText getText ispp=" + ispp);
        if(pp != null && pp.isVisible()) {
            settext(pptc.gettext());
        }
        return gettext();
    }

    private JScrollPane pp = null;
    boolean ispp = false;
    mercawareFrame frm = null;
    mercawareMultilineText pptc = null;
    mercawareMultilineText popparent = null;

    class mercawareMultilineDocument extends PlainDocument {

        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            //Check if its valid before inserting
            boolean tobeep = true;
            if(str.indexOf('\u0009') >= 0) {
                mercawaredeb.traceln(3, "mercawareMultilineText insertString replace TAB");
                Toolkit.getDefaultToolkit().beep();
                str = str.replaceAll("\t", "");
            }

            String text = gettext();
            mercawaredeb.traceln(4, "mercawareMultilineText insertString 1_text[" + text + "]");
            if((text.length() + str.length()) <= field.par.feditlen) {
                text = text.substring(0, offs) + str + text.substring(offs);
                // count line breaks so the text stays within the field's row count
                int ind = -1;
                int nlcount = 0;
                for(int i = 0; i < text.length(); i = ind + 1) {
                    ind = text.indexOf('\n', i);
                    if(ind == -1) break;
                    nlcount++;
                }
                if(nlcount < (field != null ? field.getTextRowsCount() : 1)) {
                    tobeep = false;
                    super.insertString(offs, str, a);
                }
            }
            if(tobeep) {
                mercawaredeb.traceln(3, "mercawareMultilineText insertString LEN_ERROR");
                Toolkit.getDefaultToolkit().beep();
            }
            return;
        }
    }
}
