/**
 * Mutable holder for one musician's index entry, keeping id, last and first name, session count
 * and instrument text in public fields; toString shows all but the instruments.
 */
final class MusicianIndexElement {
	public int id;
	public String last;
	public String first;
	public int sessions;
	public String instruments;

	public MusicianIndexElement(int id, String last, String first,
		int sessions, String firstYear, String lastYear, String instruments) {
		this.id = id;
		this.last = last;
		this.first = first;
		this.sessions = sessions;
		this.instruments = instruments;
	}

	public final String toString() {
		return "MusicianIndexElement[id=" + id + ",first=" + first +
			",last=" + last + ",sessions=" + sessions;
	}

}
