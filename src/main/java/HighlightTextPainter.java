/*
 * Paints a line of text and marks the words the model accepts with a filled background. For a
 * word-search model, drawText hands the text to a TermSplitter, which calls drawSegment for each
 * term. drawSegment draws any plain gap before the term, then the term itself, and advances x and
 * offset. drawText then draws whatever is left after the last term. The fields text, x and offset
 * carry state between these calls, so one painter serves one drawText call at a time.
 */
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

// Draws text at x,y, highlighting the terms the model accepts
public final class HighlightTextPainter {
    private Graphics g;
    private AuxModel model;
    private int lineHeight;
    private TermSplitter highlighter;
    private String text;
    private int x;
    private int y;
    private int offset;

    public HighlightTextPainter(Graphics g, AuxModel model, int lineHeight) {
        this.g = g;
        this.model = model;
        this.lineHeight = lineHeight;
        highlighter = new TermSplitter(this);
    }

    public final void drawText(String text, int x, int y) {
        if (text.length() == 0) {
            return;
        }
        if (!(model instanceof WordSearchModel)) {   // plain text holds a search's words, no musician's or tune's id
            g.drawString(text, x, y);
            return;
        }
        this.x = x;
        this.y = y;
        this.text = text;
        offset = 0;
        highlighter.splitTerms(0, 0, text, 0);
        // Draws any text after the last term the splitter reported.
        if (offset < text.length()) {
            String part = text.substring(offset);
            g.drawString(part, this.x, y);
        }
    }

    // callback
    public final void drawSegment(String term, int start, int len) {
        String part = text.substring(start, start + len);
        FontMetrics fm = g.getFontMetrics();
        // Draws the plain text between the previous segment and this one; for example, with text
        // "a b", offset 1 and a term at start 2, the single space is drawn first.
        if (offset < start) {
            String earlier = text.substring(offset, start);
            g.drawString(earlier, x, y);
            x += fm.stringWidth(earlier);
            offset = start;
        }
        if (model.accepts(term)) {
            Color oldColor = g.getColor();
            g.setColor(model.getHighlightColor());
            // y is the text baseline, so the box starts lineHeight - 2 above it and reaches just
            // below it.
            g.fillRect(x, y-lineHeight+2, fm.stringWidth(part), lineHeight);
            g.setColor(model.getHighlightTextColor());
            g.drawString(part, x, y);
            // Restores the caller's colour so later drawing is not tinted.
            g.setColor(oldColor);
        } else {
            g.drawString(part, x, y);
        }
        x += fm.stringWidth(part);
        // Moves past the term so that the next gap, or the tail drawn by drawText, starts here.
        offset += len;
    }
}
