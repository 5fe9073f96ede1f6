/**
 * Operations shared by the search modes.
 */
interface SearchController {

    void reset();

    void search();

    void clear();

    void setBusy(boolean flag);

    void setPage(int id);

    boolean accepts(String name);

    NavigationEntry getResults();

    LineRenderer getPrintable();

    String getTitle();

    String getLabel();
}
