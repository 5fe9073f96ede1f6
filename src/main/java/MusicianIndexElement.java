final class MusicianIndexElement {
	public int id;
	public String last;
	public String first;
	public int mSessions;
	public String label;

	public MusicianIndexElement(int id, String last, String first,
		int sessions, String street, String phone, String label) {
		this.id = id;
		this.last = last;
		this.first = first;
		mSessions = sessions;
		this.label = label;
	}

	public final String toString() {
		return "MusicianIndexElement[id=" + id + ",first=" + first +
			",last=" + last + ",sessions=" + mSessions;
	}

}
