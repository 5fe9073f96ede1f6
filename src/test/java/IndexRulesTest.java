/*
 * Checks the seek modes of findKeyWithMode, the reuse of a registered index and session-number
 * lookup, on the tables that DataTablesTest.openTables loads into Theme.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import xbase.XbaseIndex;

/** The index and lookup rules that the leader and session jobs rest on. */
public class IndexRulesTest {
    @BeforeClass
    public static void openTables() throws Exception {
        DataTablesTest.openTables();
    }

    static Leader leader(String last, String first) {
        Leader l = new Leader();
        l.lastName = last;
        l.firstName = first;
        return l;
    }

    @Test
    public void aSeekFindsTheKeyOrTheOneAfterOrBeforeIt() throws Exception {
        XbaseIndex names = Theme.leaderTable.openIndex("Name");
        // Mode 2 needs an exact key: Davis is present, Dorham is not.
        assertTrue(names.findKeyWithMode(leader("DAVIS", "MILES"), 2));
        assertFalse(names.findKeyWithMode(leader("DORHAM", "KENNY"), 2));

        Leader after = leader("DORHAM", "KENNY");
        // Mode 3 on a missing key lands on the next one, Evans, and fills the object with it.
        assertTrue(names.findKeyWithMode(after, 3));
        assertEquals("Evans", after.lastName);

        Leader before = leader("DORHAM", "KENNY");
        // Mode 1 lands on the key before, Davis.
        assertTrue(names.findKeyWithMode(before, 1));
        assertEquals("Davis", before.lastName);

        // Past the last key there is no next one, so mode 3 fails.
        assertFalse(names.findKeyWithMode(leader("ZAWINUL", "JOE"), 3));
    }

    @Test
    public void readFirstAfterASeekReadsTheWholeIndex() throws Exception {
        XbaseIndex names = Theme.musicianFile.openIndex("Name");
        Musician m = new Musician();
        m.lastName = "WINDING";
        m.firstName = "KAI";
        assertTrue(names.findKey(m));
        // This index, left on Winding, is registered with the table, and openIndex below may hand
        // it back. readFirst must still start from the first key.
        Theme.musicianFile.registerIndex(names);

        XbaseIndex cached = Theme.musicianFile.openIndex("Name");
        int count = 0;
        for (boolean more = cached.readFirst(m); more; more = cached.readNext(m)) count++;
        assertEquals(Theme.musicianFile.getRecordCount(), count);
    }

    @Test
    public void aSessionNumberIsFoundWithOrWithoutItsSuffix() {
        assertEquals("Kind Of Blue", JazzDiscographyFrame.findSession("D4641-11").title);
        assertEquals(1959, Integer.parseInt(JazzDiscographyFrame.findSession("D4641").year));
        // A suffix after a dash is ignored, but D464 finds nothing, so a prefix alone does not
        // match.
        assertNull(JazzDiscographyFrame.findSession("D464"));
    }
}
