/*
 * A band leader record whose display name drops a trailing run of digits and spaces from a first
 * name, but only when that first name is 50 or more characters long and its 50th character is a
 * digit.
 */
import xbase.AbstractRecord;

public final class Leader extends AbstractRecord {
    public int lid;
    public String firstName;
    public String lastName;
    public String book;
    public String location;
    public String notes;
    public int sessionCount;
    public int sortOrder;

    /**
     * The stem is the whole name unless that rule applies. Then the scan walks back from the
     * second-to-last character past spaces and digits and returns the index just after the last
     * other character, or 0 if there is none.
     */
    private int findStemEnd() {
	if (firstName.length() < 50) {
	    return firstName.length();
	}

	char ch = firstName.charAt(49);
	if (ch < '0' || ch > '9') {
	    return firstName.length();
	}

	int i;
	// strip the trailing run of spaces and digits
	for (i = firstName.length() - 2; i >= 0; i--) {
	    ch = firstName.charAt(i);
	    if (ch != ' ' && (ch < '0' || ch > '9')) {
		break;
	    }
	}
	return i + 1;
    }

    public String getFirstNameStem() {
	return firstName.substring(0, findStemEnd());
    }

    public String getFullName() {
	int stemEnd = findStemEnd();
	// A stem of 0 leaves only the last name.
	if (stemEnd == 0) {
	    return lastName;
	} else if (stemEnd == firstName.length()) {
	    return firstName + " " + lastName;
	} else {
	    return firstName.substring(0, stemEnd) + " " + lastName;
	}
    }

    public String toString() {
	return "Leader[lid=" + lid + ",name=" + firstName + " " + lastName + ",book=" + book + ",location=" + location + ",notes=" + notes + "]";
    }
}
