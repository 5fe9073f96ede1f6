/**
 * Detail pane for a tune model that shows the model as soon as it is built and reports screen id 9
 * and the name "Tune detail".
 */
final class TuneDetailPanel extends DetailPane {
	public TuneDetailPanel(TuneModel tm) {
		super(tm);
		showModel(tm);
	}

	public final int getId() { return 9; }
	public final String getScreenName() { return "Tune detail"; }
}
