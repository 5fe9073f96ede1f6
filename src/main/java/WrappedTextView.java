/*
 * Paints the tune listing of one session in three parts. The matrix sits at the left margin. The
 * title wraps inside a column that starts at Theme.columnGap and ends at textWidth. Each release
 * text is split into columns to the right of textWidth. measureHeight and paintComponent walk the
 * entries with the same line counting, so the preferred height matches what is painted. A wrapped
 * title takes over the spare lines of the following entries with empty titles. Each paint rebuilds
 * the title hit rectangles used by findRegionAt. Each paint also creates the HighlightTextPainter
 * used by drawWrapped and drawSpaced, and then clears it.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JComponent;

final class WrappedTextView extends JComponent implements BooleanListener, IndexMapper {
    private TuneList entries;
    /**
     * Right edge of the title column. Set by updateTextWidth before each measure or paint, and
     * read by drawWrapped and as the start x of the release columns.
     */
    private int textWidth;
    private boolean trimLeading;
    private AuxModel selector;
    private static Color textColor = Color.black;
    private static Color highlightColor = Theme.highlightYellow;
    /**
     * Shared by measuring, painting and snapToLine. Whichever ran last decides the value.
     */
    private transient int lineHeight;
    private transient int currentY;
    /**
     * Holds the BoundsEntry of each title drawn in the last paint, searched in order by
     * findRegionAt.
     */
    private Vector hitRegions;
    private HighlightTextPainter painter;

    public WrappedTextView(TuneList entries) {
        this.entries = entries;
        setForeground(Color.black);
        trimLeading = true;
        selector = null;
        hitRegions = new Vector();
    }

    public final void setSelector(AuxModel selector) {
        this.selector = selector;
    }

    private void updateTextWidth(int containerWidth) {
        // Takes 38% of the width beyond the gap. For example, a gap of 40 and a width of 540 give
        // 40 + 500*38/100 = 230.
        textWidth = Theme.columnGap + (containerWidth - Theme.columnGap) * 38 / 100;
    }

    public final void setFont(Font font) {
        super.setFont(font);
        FontMetrics fontMetrics = getFontMetrics(font);
        // Runs on every font change, including the temporary swaps in printComponent, so the
        // list's measure call always sees the current metrics.
        entries.measure(fontMetrics);
    }

    public final int getPrintHeight(int width) {
        // Measures with the font scaled by the zoom factor, the same font printComponent paints
        // with.
        return measureHeight(width, getFont().deriveFont(getFont().getSize2D() * Theme.zoomFactor));
    }

    public final Dimension getPreferredSize() {
        int width = getWidth();
        return new Dimension(width, this.measureHeight(width, this.getFont()));
    }

    private int measureHeight(int containerWidth, Font font) {
        FontMetrics fontMetrics = this.getFontMetrics(font);
        this.updateTextWidth(containerWidth);
        // The font height is scaled by scalePercent. In compact mode the leading and a fixed
        // adjustment are also taken off. paintComponent computes the same height.
        this.lineHeight = fontMetrics.getHeight() * Theme.scalePercent / 100;
        if (this.trimLeading) {
            this.lineHeight -= fontMetrics.getLeading() + Theme.leadingAdjust;
        }
        int totalLines = 0;
        for (int i = 0; i < this.entries.size(); ++i) {
            TuneRecord tuneRecord = (TuneRecord) this.entries.elementAt(i);
            int linesForTune = 1;
            if (tuneRecord.title.length() > 0) {
                // Passing null graphics makes drawWrapped only count lines, so no painter is
                // needed while measuring.
                linesForTune = this.drawWrapped(null, fontMetrics, 0, tuneRecord.title, false);
                int j = i;
                // Each following entry with an empty title also adds a line of its own, so it
                // absorbs one extra line of this title. For a 3-line title followed by one empty
                // entry and then a titled one, this entry counts 2 and the empty one 1, for 3 in
                // all.
                while (linesForTune > 1) {
                    ++j;
                    if (j >= this.entries.size()) {
                        break;
                    }
                    TuneRecord tuneRecord2 = (TuneRecord) this.entries.elementAt(j);
                    if (tuneRecord2.title.length() > 0) {
                        break;
                    }
                    --linesForTune;
                }
            }
            totalLines += linesForTune;
        }
        // The extra 7 pixels are added after the lines, matching nothing in paintComponent's loop.
        return this.lineHeight * totalLines + 7;
    }

    public final Dimension getMaximumSize() {
        Dimension d;
        (d = getPreferredSize()).width = 1500;
        return d;
    }

    /**
     * The zoomed font is set on the component as well as the graphics, because setFont re-measures
     * the list. The old font is restored afterwards, which re-measures again for screen painting.
     */
    public final void printComponent(Graphics graphics) {
        Font font = this.getFont();
        Font font2 = font.deriveFont(font.getSize2D() * Theme.zoomFactor);
        this.setFont(font2);
        graphics.setFont(font2);
        this.paintComponent(graphics);
        this.setFont(font);
    }

    public final void paintComponent(Graphics graphics) {
        // Rectangles from the previous paint are discarded, so hit testing always reflects the
        // latest layout.
        this.hitRegions.removeAllElements();
        FontMetrics fontMetrics = graphics.getFontMetrics();
        this.updateTextWidth(this.getWidth());
        int x = Theme.leftMargin;
        this.currentY = 0;
        this.lineHeight = fontMetrics.getHeight() * Theme.scalePercent / 100;
        if (this.trimLeading) {
            this.lineHeight -= fontMetrics.getLeading() + Theme.leadingAdjust;
        }
        // Baseline of the first line. It is the leading plus the scaled ascent, and the leading is
        // dropped again in compact mode so the text sits at the top of the shorter line.
        int baseline = fontMetrics.getLeading() + fontMetrics.getAscent() * Theme.scalePercent / 100;
        if (this.trimLeading) {
            baseline -= fontMetrics.getLeading();
        }
        fontMetrics.charWidth(' ');
        // Only valid during this paint. It is set to null at the end, so the painter-using helpers
        // must not be called with real graphics outside it.
        this.painter = new HighlightTextPainter(graphics, this.selector, fontMetrics.getAscent());
        graphics.setColor(this.getBackground());
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        graphics.setColor(this.getForeground());
        for (int i = 0; i < this.entries.size(); ++i) {
            TuneRecord tuneRecord = (TuneRecord) this.entries.elementAt(i);
            int linesForTune = 1;
            if (tuneRecord.matrix.length() > 0) {
                this.painter.drawText(tuneRecord.matrix, x, baseline);
            }
            if (tuneRecord.title.length() > 0) {
                boolean isSelected = false;
                if (this.selector != null && !(this.selector instanceof MusicianModel)) {   // a musician's id is no tune's
                    isSelected = this.selector.accepts(String.valueOf(tuneRecord.temp));
                }
                linesForTune = this.drawWrapped(graphics, fontMetrics, baseline, tuneRecord.title, isSelected);
                // The hit area spans the title column from its current top over every line the
                // title wrapped to, before that count is reduced by the following empty entries.
                Rectangle rectangle = new Rectangle(Theme.columnGap, this.currentY, this.textWidth - Theme.columnGap - 2, linesForTune * this.lineHeight);
                this.hitRegions.addElement(new BoundsEntry(rectangle, tuneRecord.temp, this.entries.getRid()));
                int j = i;
                while (linesForTune > 1) {
                    ++j;
                    if (j >= this.entries.size()) {
                        break;
                    }
                    TuneRecord tuneRecord2 = (TuneRecord) this.entries.elementAt(j);
                    if (tuneRecord2.title.length() > 0) {
                        break;
                    }
                    --linesForTune;
                }
            }
            if (tuneRecord.releases.length() > 0) {
                // The release text starts at the title column's right edge, textWidth.
                this.drawSpaced(this.entries, tuneRecord.releases, this.textWidth, baseline);
            }
            // Advances by the reduced line count, so the lines a title took from following empty
            // entries are reached as those entries are drawn.
            baseline += this.lineHeight * linesForTune;
            this.currentY += this.lineHeight * linesForTune;
        }
        this.painter = null;
    }

    // Draws the text in the title column, wrapping it at spaces and brackets; returns the line count
    private int drawWrapped(Graphics graphics, FontMetrics fontMetrics, int baseline, String string, boolean highlighted) {
        // When the text fits between columnGap and textWidth minus 2, the single-line branch at
        // the end draws it. Otherwise it is split into pieces that are placed left to right, and a
        // piece that would pass the edge starts a new line.
        int lines = 1;
        int x = Theme.columnGap;
        int top = this.currentY;
        if (x + fontMetrics.stringWidth(string) > this.textWidth - 2) {
            int start = 0;
            int indent = 0;
            // Counts leading spaces. Wrapped lines are indented by these plus six space widths.
            for (int i = 0; i < string.length() && string.charAt(i) == ' '; ++i) {
                ++indent;
            }
            int end;
            for (; start < string.length(); start = end) {
                boolean inBrackets = false;
                end = string.length();
                // A piece ends after a space outside brackets, or after a closing bracket, so
                // "(take 2)" stays whole even though it contains a space.
                for (int j = start; j < string.length(); ++j) {
                    final char c;
                    if ((c = string.charAt(j)) == '(' || c == '[') {
                        inBrackets = true;
                    }
                    if (c == ')' || c == ']') {
                        end = j + 1;
                        break;
                    }
                    if (!inBrackets && c == ' ') {
                        end = j + 1;
                        break;
                    }
                }
                String substring = string.substring(start, end);
                // A piece too wide even on an indented line is cut at its first space after the
                // start, without that space, and the rest forms the following pieces.
                if (Theme.columnGap + (indent + 6) * fontMetrics.charWidth(' ') + fontMetrics.stringWidth(substring) > this.textWidth - 2) {
                    for (int k = start + 1; k < string.length(); ++k) {   // a piece holds at least one character
                        if (string.charAt(k) == ' ') {
                            end = k;
                            break;
                        }
                    }
                    substring = string.substring(start, end);
                }
                if (x + fontMetrics.stringWidth(substring) > this.textWidth - 2) {
                    // Continuation lines start at the indent. top and baseline move down together
                    // so the highlight box stays aligned with the text.
                    x = Theme.columnGap + (indent + 6) * fontMetrics.charWidth(' ');
                    baseline += this.lineHeight;
                    top += this.lineHeight;
                    ++lines;
                }
                // With null graphics only the line count is needed, so x still advances but
                // nothing is drawn.
                if (graphics != null) {
                    if (highlighted) {
                        // A selected title is filled with the highlight colour and drawn directly
                        // in the text colour, bypassing the painter. The previous colour is
                        // restored so later drawing is unchanged.
                        final Color color = graphics.getColor();
                        graphics.setColor(highlightColor);
                        graphics.fillRect(x, top, fontMetrics.stringWidth(substring), this.lineHeight);
                        graphics.setColor(textColor);
                        graphics.drawString(substring, x, baseline);
                        graphics.setColor(color);
                    } else {
                        this.painter.drawText(substring, x, baseline);
                    }
                }
                x += fontMetrics.stringWidth(substring);
            }
            return lines;
        }
        if (graphics != null) {
            if (highlighted) {
                final Color color2 = graphics.getColor();
                graphics.setColor(highlightColor);
                graphics.fillRect(Theme.columnGap, top, fontMetrics.stringWidth(string), this.lineHeight);
                graphics.setColor(textColor);
                graphics.drawString(string, Theme.columnGap, baseline);
                graphics.setColor(color2);
            } else {
                this.painter.drawText(string, Theme.columnGap, baseline);
            }
        }
        return 1;
    }

    // Draws the words of the text, splitting it into columns at runs of two or more spaces
    private int drawSpaced(TuneList list, String string, int x, int baseline) {
        // A column ends at the second space of a run, so single spaces stay inside it. "A1  B2"
        // gives "A1 " placed at getWidthAt(0) and "B2" placed at getWidthAt(4), both offset from
        // x.
        for (int i = 0; i < string.length(); ++i) {
            if (string.charAt(i) != ' ') {
                final int start = i;
                int spaces = 0;
                while (i < string.length()) {
                    if (string.charAt(i) == ' ') {
                        if (++spaces > 1) {
                            break;
                        }
                    } else {
                        spaces = 0;
                    }
                    ++i;
                }
                final String substring = string.substring(start, i);
                // The offset comes from the list by character index, so columns line up across
                // entries that share the same list.
                this.painter.drawText(substring, x + list.getWidthAt(start), baseline);
            }
        }
        return 1;
    }

    /**
     * Takes effect on the next measure or paint, which read the flag when computing the line
     * height.
     */
    public final void onToggle(boolean compact) {
        this.trimLeading = compact;
    }

    /**
     * Returns the first rectangle from the last paint that contains the point, or null when the
     * point is outside all titles or before any paint.
     */
    public final BoundsEntry findRegionAt(Point point) {
        for (int i = 0; i < this.hitRegions.size(); ++i) {
            final BoundsEntry boundsEntry;
            if ((boundsEntry = (BoundsEntry) this.hitRegions.elementAt(i)).bounds.contains(point)) {
                return boundsEntry;
            }
        }
        return null;
    }

    public final int snapToLine(int y) {
        // Uses the zoomed font, so the result matches print line spacing. This also overwrites the
        // shared lineHeight field.
        final FontMetrics fontMetrics = this.getFontMetrics(this.getFont().deriveFont(this.getFont().getSize2D() * Theme.zoomFactor));
        this.lineHeight = fontMetrics.getHeight() * Theme.scalePercent / 100;
        int offset = 0;
        if (this.trimLeading) {
            this.lineHeight -= fontMetrics.getLeading() + Theme.leadingAdjust;
        } else {
            offset = fontMetrics.getLeading();
        }
        // Rounds down to a line boundary past the offset. With a line height of 14 and an offset
        // of 2, y = 33 gives 31/14 = 2, so the result is 28 + 2 = 30. Integer division truncates
        // toward zero when y is below the offset.
        y = (y - offset) / this.lineHeight * this.lineHeight + offset;
        return y;
    }

    public final String getPlainText() {
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < this.entries.size(); ++i) {
            final TuneRecord tuneRecord = (TuneRecord) this.entries.elementAt(i);
            // Each entry becomes one line of matrix, title and release text separated by four
            // spaces. Empty parts still keep their separators, so the positions stay fixed.
            sb.append(tuneRecord.matrix);
            sb.append("    ");
            sb.append(tuneRecord.title);
            sb.append("    ");
            sb.append(tuneRecord.releases);
            sb.append('\n');
        }
        return sb.toString();
    }
}
