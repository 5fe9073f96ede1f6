/**
 * Detail pane for a MusicianModel, shown at once, reporting screen id 6.
 */
final class MusicianDetail extends DetailPane {

  public MusicianDetail(MusicianModel model) {
    super(model);
    showModel(model);
  }

  public final int getId() {
    return 6;
  }

  public final String getScreenName() {
    return "Musician detail";
  }
}
