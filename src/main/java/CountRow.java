/**
 * A row of the tune index: a tune with its session count.
 */
final class CountRow {
	final int id;
	final String title;
	final int count;

	CountRow(int id, String title, int count) {
		this.id = id;
		this.title = title;
		this.count = count;
	}
}
