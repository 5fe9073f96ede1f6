/**
 * A row of the leader index: a leader's name, location and session count.
 */
final class LeaderRow {
	final String lastName;
	final String firstName;
	final String location;
	final int id;
	final int count;

	LeaderRow(String lastName, String firstName, String location, int id, int count) {
		this.lastName = lastName;
		this.firstName = firstName;
		this.location = location;
		this.id = id;
		this.count = count;
	}
}
