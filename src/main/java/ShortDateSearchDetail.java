final class ShortDateSearchDetail extends DetailPane {

  public ShortDateSearchDetail(DateSearchModel2 model) {
    super(model);
    showModel(model);
  }

  public final int getId() {
    return 17;
  }

  public final String getTitle3() {
    return "Short date search detail";
  }
}
