package alrevex;

import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.View;

/**
 * BoxView of the styled text (section, paragraph and row). The offsets and spans of the children
 * are public, so mercawareStyledEditorKit can turn the layout into record positions.
 */
class mercawareBoxView extends BoxView {
    mercawareFrame frm = null;

    public mercawareBoxView(mercawareFrame f, Element elem, int axis) {
        super(elem, axis);
        frm = f;
    }

    public int getOffset(int axis, int childIndex) {
        return super.getOffset(axis, childIndex);
    }

    public int getSpan(int axis, int childIndex) {
        return super.getSpan(axis, childIndex);
    }

    /**
     * The child whose range holds pos, found by the children's offsets: the children of a row or
     * paragraph are pieces of the text, not one view per element. -1 if none holds it.
     */
    protected int getViewIndexAtPosition(int pos) {
        for (int i = 0; i < getViewCount(); i++) {
            View v = getView(i);
            if (pos >= v.getStartOffset() && pos < v.getEndOffset())
                return i;
        }
        return -1;
    }
}
