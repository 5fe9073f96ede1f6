/**
 * Detail pane for a DateSearchModel2, shown at once, reporting screen id 17.
 */
final class ShortDateSearchDetail extends DetailPane {

  public ShortDateSearchDetail(DateSearchModel2 model) {
    super(model);
    showModel(model);
  }

  public final int getId() {
    return 17;
  }

  public final String getScreenName() {
    return "Short date search detail";
  }
}
