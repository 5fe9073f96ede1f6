/*
 * Opens the sample tables from DATA into Theme's static fields once for the class, then checks
 * lookups, index walks in both directions, a full rebuild and low-level file reads against the
 * known sample. Tests that patch bytes work on a fresh copy from copyOfData and open their own
 * table on it, so DATA and the shared tables stay as the other tests expect.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.EOFException;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import xbase.CachedRandomAccessFile;
import xbase.JIndexFile;
import xbase.XbaseFile;
import xbase.XbaseIndex;

/** The sample DATA folder, opened as the program opens it and read through its indexes. */
public class DataTablesTest {
    static final int[] KEYS = { 0, 0, 0, 0 };

    @BeforeClass
    public static void openTables() throws Exception {
        // A relative path, so the tests must run from the folder that holds DATA and stubs.
        String dir = "DATA" + File.separator;
        // IndexRulesTest calls this too; each call replaces the shared tables that the lookup code
        // and Gui read.
        Theme.leaderTable = new LeaderTable(dir, KEYS);
        Theme.sessionTable = new AlbumFile(dir, KEYS);
        Theme.noteFile = new NoteFile(dir, KEYS);
        Theme.tuneTable = new TuneTable(dir, KEYS);
        Theme.musicianTable = new MusicianIndex(dir, KEYS);
        Theme.musicianFile = new MusicianFile(dir, KEYS);
        Theme.musicianSessionTable = new MusicianSessionTable(dir, KEYS);
        Theme.tuneFile = new TuneFile(dir, KEYS);
        Theme.tuneRidFile = new TuneRidFile(dir, KEYS);
        Theme.searchWordFile = new WordSearch(dir, KEYS);
        Theme.searchHitFile = new WordSearchIndex(dir, KEYS);
    }

    @Test
    public void findsLeaderSessionMusicianAndTuneThroughTheirIndexes() throws Exception {
        Leader leader = new Leader();
        leader.lastName = "DAVIS";
        leader.firstName = "MILES";
        // Keys go in as capitals, but findKey fills the passed object with the record it finds, so
        // the fields come back in their stored case.
        assertTrue(Theme.leaderTable.openIndex("Name").findKey(leader));
        assertEquals("Davis", leader.lastName);
        assertEquals(6, leader.sessionCount);
        assertTrue(leader.notes.startsWith("Trumpeter"));

        Album session = new Album();
        session.session = "D4640";
        assertTrue(Theme.sessionTable.openIndex("Session").findKey(session));
        assertEquals("Kind Of Blue", session.title);
        // The session's lid must match the leader's, which ties the two tables together.
        assertEquals(leader.lid, session.lid);
        assertTrue(Theme.noteFile.getNote(session.id).startsWith("Wynton Kelly"));

        Musician musician = new Musician();
        musician.lastName = "CHAMBERS";
        musician.firstName = "PAUL";
        assertTrue(Theme.musicianFile.openIndex("Name").findKey(musician));
        assertEquals(5, musician.sessionCount);

        Tune tune = new Tune();
        tune.title = "BUDO";
        // Mode 3 lands on the key or the next one, as IndexRulesTest shows, so the returned title
        // is what confirms the match.
        assertTrue(Theme.tuneFile.openIndex("Name").findKeyWithMode(tune, 3));
        assertEquals("Budo", tune.title);
        assertEquals(2, tune.sessions);
    }

    @Test
    public void walksAnIndexFromFirstToLastAndBack() throws Exception {
        XbaseIndex index = Theme.musicianFile.openIndex("Name");
        Musician musician = new Musician();
        List<String> forward = new ArrayList<>();
        for (boolean more = index.readFirst(musician); more; more = index.readNext(musician))
            forward.add(MusicianFile.buildSortKey(musician.lastName, musician.firstName));
        // readFirst, then readNext until it returns false, must visit each record once.
        assertEquals(Theme.musicianFile.getRecordCount(), forward.size());
        List<String> sorted = new ArrayList<>(forward);
        sorted.sort(null);
        // The rebuilt sort keys must already be in natural String order.
        assertEquals(sorted, forward);

        // As the program does at the end of an index, seek the last entry again before reading back.
        assertTrue(index.findKey(musician));
        List<String> back = new ArrayList<>();
        // Each earlier entry goes to the front, so the list ends up first to last and must equal
        // the forward one.
        do back.add(0, MusicianFile.buildSortKey(musician.lastName, musician.firstName));
        while (index.readPrevious(musician));
        assertEquals(forward, back);
    }

    @Test
    public void theBuilderWritesTheSameDataAgain() throws Exception {
        Path again = Files.createTempDirectory("DATA");
        // Rebuilds the whole data set from the text sample into an empty temporary folder. Each
        // DATA file must then match byte for byte, and a file the build did not write makes
        // readAllBytes throw.
        BuildData.build(new File("stubs/sample-data.txt").toPath(), again);
        for (File f : new File("DATA").listFiles())
            assertArrayEquals(f.getName(), Files.readAllBytes(f.toPath()), Files.readAllBytes(again.resolve(f.getName())));
    }

    /**
     * Used by every test that writes to table files.
     */
    static Path copyOfData() throws Exception {
        Path copy = Files.createTempDirectory("DATA");
        for (File f : new File("DATA").listFiles())
            Files.copy(f.toPath(), copy.resolve(f.getName()));
        return copy;
    }

    @Test
    public void anIndexWhoseRootIsALeafReadsFromItsFirstKey() throws Exception {
        Path data = copyOfData();
        // The Name index's root becomes its first leaf, at 2048, as in an index too small to branch.
        try (RandomAccessFile f = new RandomAccessFile(data.resolve("LEADERS1.JTX").toFile(), "rw")) {
            f.seek(4);
            f.write(new byte[] { 0, 8, 0, 0 });
        }
        Leader first = new Leader();
        // A new table on the copy is used rather than Theme's, so the patched root is what gets
        // read.
        assertTrue(new LeaderTable(data + File.separator, KEYS).openIndex("Name").readFirst(first));
        assertEquals("Coltrane", first.lastName);
    }

    @Test
    public void numbersKeepTheirSignAndStringsPadToAnyLength() throws Exception {
        Path data = copyOfData();
        // The first note line's Line field, "  1", becomes " -1".
        try (RandomAccessFile f = new RandomAccessFile(data.resolve("ALBNOTE.JBF").toFile(), "rw")) {
            f.seek(135);
            f.write('-');
        }
        MusicianRecord line = new MusicianRecord();
        assertTrue(new NoteFile(data + File.separator, KEYS).openIndex("Id").readFirst(line));
        // The sign written into the field is kept when the number is read.
        assertEquals(-1, line.line);
        assertEquals(100, XbaseFile.padString("Miles", 100).length());
    }

    @Test(timeout = 10000)
    public void aFileEndsWhereItsBytesEnd() throws Exception {
        File memo = File.createTempFile("memo", ".DBT");
        // Eleven bytes with no terminator: the string must end at the end of the file, and the
        // timeout catches a read that never stops.
        Files.write(memo.toPath(), "abcdefghijk".getBytes());
        CachedRandomAccessFile file = new CachedRandomAccessFile(memo.getPath(), "r");
        assertEquals("abcdefghijk", file.readTerminatedString());
        assertEquals(-1, file.read());
        file.seek(10);
        try {
            // Seeking to 10 leaves one byte, so a two-byte read must throw EOFException rather
            // than return a value.
            file.readShortLE();
            throw new AssertionError("no end of file");
        } catch (EOFException expected) {
        }
    }

    @Test
    public void creatingAnIndexReplacesItsOldFileAndKeepsTheBareName() throws Exception {
        Path dir = Files.createTempDirectory("index");
        Path bare = dir.resolve("NEW"), index = dir.resolve("NEW.JTX");
        Files.write(bare, new byte[1]);
        Files.copy(Paths.get("DATA", "LEADERS1.JTX"), index);
        // The bare NEW file must survive. NEW.JTX, which starts as a copy of a full index, must be
        // rewritten from scratch at 4096 bytes.
        new JIndexFile(bare.toString(), null, 3);
        assertTrue(Files.exists(bare));
        assertEquals(4096, Files.size(index));
    }
}
