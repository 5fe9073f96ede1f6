/**
 * Detail pane for a WordSearchModel, shown at once, reporting screen id 13.
 */
final class WordSearchDetail extends DetailPane {

  public WordSearchDetail(WordSearchModel model) {
    super(model);
    showModel(model);
  }

  public final int getId() {
    return 13;
  }

  public final String getScreenName() {
    return "Word search detail";
  }
}
