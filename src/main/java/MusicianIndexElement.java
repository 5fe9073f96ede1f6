final class MusicianIndexElement {
	public int mId;
	public String mLast;
	public String mFirst;
	public int mSessions;
	public String mLabel;

	public MusicianIndexElement(int id, String last, String first,
		int sessions, String street, String phone, String label) {
		mId = id;
		mLast = last;
		mFirst = first;
		mSessions = sessions;
		mLabel = label;
	}

	public final String toString() {
		return "MusicianIndexElement[id=" + mId + ",first=" + mFirst +
			",last=" + mLast + ",sessions=" + mSessions;
	}

}
