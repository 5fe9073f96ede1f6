/*
 * Pins the key and title rules to exact expected strings. A musician's key is the upper-cased last
 * name and first name, each padded to 25 characters, and a tune title is compared after
 * normalizing.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The sort rules of musicians' names and tune titles that the indexes are built on. */
public class NameRulesTest {
    static String key(String last, String first) {
        return xbase.XbaseFile.padString(last, 25) + xbase.XbaseFile.padString(first, 25);
    }

    @Test
    public void aNamesParticleJoinsItAndJrOrSrMovesToTheFirstName() {
        assertEquals(key("VANDERBERG", "JAN"), MusicianFile.buildSortKey("van der Berg", "Jan"));
        assertEquals(key("DEFRANCO", "BUDDY"), MusicianFile.buildSortKey("De Franco", "Buddy"));
        // A suffix moves onto the first name with its punctuation as typed, so "Jr." keeps its
        // dot, while the comma before "Sr" in the next case is dropped.
        assertEquals(key("CONNICK", "HARRY JR."), MusicianFile.buildSortKey("Connick Jr.", "Harry"));
        assertEquals(key("MARSALIS", "ELLIS SR"), MusicianFile.buildSortKey("Marsalis, Sr", "Ellis"));
        assertEquals(key("FOX", "ED"), MusicianFile.buildSortKey("Fox", "Ed"));
    }

    @Test
    public void aTuneTitleLosesItsArticleLeadingMarksAndPunctuation() {
        assertEquals("Man I Love", TuneFile.normalizeTitle("The Man I Love"));
        assertEquals("Night In Tunisia", TuneFile.normalizeTitle("A Night In Tunisia"));
        assertEquals("Round Midnight", TuneFile.normalizeTitle("'Round Midnight"));
        assertEquals("Blue Monk", TuneFile.normalizeTitle("1. Blue Monk"));
        assertEquals("AhLeuCha", TuneFile.normalizeTitle("Ah-Leu-Cha"));
        // Not every leading "A" is removed: here it stays along with the ampersand, and in the
        // next case a doubled blank shrinks to one.
        assertEquals("A & B", TuneFile.normalizeTitle("A & B"));
        assertEquals("Blue Monk", TuneFile.normalizeTitle("Blue  Monk"));
    }
}
