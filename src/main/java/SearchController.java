/**
 * Operations shared by the search modes.
 */
interface SearchController {

    void next();

    void previous();

    void takeFocus();

    void setCompressed(boolean compressed);

    void setPage(int id);

    boolean accepts(String name);

    NavigationEntry getHistoryEntry();

    /**
     * This hands out a LineRenderer, the type ListPrintComponent implements, so each mode's
     * printing goes through that interface.
     */
    LineRenderer getPrintable();

    String getSelectionText();

    String getHelpId();
}
