/**
 * A row of a session index: the leader, location and date, and session number of one session.
 */
final class ListItem {
	final String locationDate;
	final String detail;
	final String sessionNumber;
	final String leaderName;
	/**
	 * The record id; the other four fields are the text a list row carries.
	 */
	final int id;

	/**
	 * Every field is final and set only here, so a row never changes once built.
	 */
	ListItem(String locationDate, String detail, String sessionNumber, String leaderName, int id) {
		this.locationDate = locationDate;
		this.detail = detail;
		this.sessionNumber = sessionNumber;
		this.leaderName = leaderName;
		this.id = id;
	}
}
