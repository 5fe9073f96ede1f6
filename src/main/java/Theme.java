/*
 * Serves as global, mutable settings shared through public static fields: colours, font sizes and
 * scaling factors, and the open data tables. The static block supplies defaults for four scaling
 * values. Other integer fields start at 0 and the table fields at null until code elsewhere
 * assigns them.
 */
import java.awt.Color;

final class Theme {
    // standard colours
    public static Color background = Color.white;
    public static Color panelGray = new Color(237, 237, 237);

    public static Color alertRed = new Color(200, 0, 0);
    public static Color shadeGray = new Color(215, 215, 215);
    public static Color highlightYellow = Color.yellow;
    public static Color linkBlue = new Color(10, 10, 207);
    public static Color errorRed = new Color(205, 34, 34);	// brick
    public static Color accentYellow = Color.yellow;
    public static Color accentOrange = new Color(255, 166, 0);
    public static Color okGreen = Color.green;

    // ad hoc colors
    public static Color lightGray = new Color(236, 236, 236);

    public static int titleFontSize;

    // font sizes and scaling
    public static int listFontSize, headingSize, scalePercent;
    public static float zoomFactor;
    /**
     * Subtracted together with the font leading when rows are drawn in compact mode.
     */
    public static int leadingAdjust;

    public static int columnGap;

    /**
     * X position in pixels where row names are drawn; it also feeds into the computed name width.
     */
    public static int leftMargin;

    public static LeaderTable leaderTable;
    public static AlbumFile sessionTable;
    public static NoteFile noteFile;
    public static TuneTable tuneTable;
    public static MusicianIndex musicianTable;
    public static MusicianFile musicianFile;
    public static MusicianSessionTable musicianSessionTable;
    public static TuneFile tuneFile;
    public static TuneRidFile tuneRidFile;
    public static WordSearch searchWordFile;
    public static WordSearchIndex searchHitFile;

    static {
        scalePercent = 100;
        leadingAdjust = 1;
        // Print zoom applied to font sizes, so a 10-point font prints at 13 points.
        zoomFactor = 1.3F;
        leftMargin = 16;
    }

    /**
     * Initialising Theme reads JazzDiscographyFrame.version, so that class is initialised first if
     * it has not been already.
     */
    public static String separator = "-" + JazzDiscographyFrame.version[0];
}
