package alrevex;

import javax.swing.text.DefaultHighlighter;

/**
 * Highlighter of mercawareTextPane. DefaultHighlighter is a LayeredHighlighter, so
 * mercawareLabelView paints the selection itself through paintLayeredHighlights.
 */
class mercawareDefaultHighlighter extends DefaultHighlighter {
    public mercawareDefaultHighlighter() {
        super();
        setDrawsLayeredHighlights(true);
    }
}
