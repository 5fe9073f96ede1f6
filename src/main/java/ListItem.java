/**
 * A row of a session index: the leader, location and date, and session number of one session.
 */
final class ListItem {
	final String title;
	final String detail;
	final String countText;
	final String label;
	final int id;

	ListItem(String title, String detail, String countText, String label, int id) {
		this.title = title;
		this.detail = detail;
		this.countText = countText;
		this.label = label;
		this.id = id;
	}
}
