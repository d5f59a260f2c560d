package alrevex;

import javax.swing.text.DefaultStyledDocument;

/**
 * Document of a mercawareTextPane, created by mercawareStyledEditorKit.createDefaultDocument for
 * its pane. The kit's read casts to this type; DefaultStyledDocument does the work.
 */
class mercawareDefaultStyledDocument extends DefaultStyledDocument {
    public mercawareDefaultStyledDocument(mercawareTextPane tp, mercawareStyledEditorKit kit) {
        super();
    }
}
