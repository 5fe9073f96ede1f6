import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import xbase.XbaseIndex;

/** The sample DATA folder, opened as the program opens it and read through its indexes. */
public class DataTablesTest {
    static final int[] KEYS = { 0, 0, 0, 0 };

    @BeforeClass
    public static void openTables() throws Exception {
        String dir = "DATA" + File.separator;
        Theme.dataSource = new LeaderTable(dir, KEYS);
        Theme.sessionTable = new AlbumFile(dir, KEYS);
        Theme.tuneTable = new NoteFile(dir, KEYS);
        Theme.musicianTable = new TuneTable(dir, KEYS);
        Theme.stringTable = new MusicianIndex(dir, KEYS);
        Theme.configFile = new MusicianFile(dir, KEYS);
        Theme.printerSetup = new MusicianSessionTable(dir, KEYS);
        Theme.tuneFile = new TuneFile(dir, KEYS);
        Theme.tuneRidFile = new TuneRidFile(dir, KEYS);
        Theme.musicianFile = new WordSearch(dir, KEYS);
        Theme.indexFile = new WordSearchIndex(dir, KEYS);
    }

    @Test
    public void findsLeaderSessionMusicianAndTuneThroughTheirIndexes() throws Exception {
        Leader leader = new Leader();
        leader.lastName = "DAVIS";
        leader.firstName = "MILES";
        assertTrue(Theme.dataSource.openIndex("Name").findKey(leader));
        assertEquals("Davis", leader.lastName);
        assertEquals(6, leader.pageCount);
        assertTrue(leader.notes.startsWith("Trumpeter"));

        Album session = new Album();
        session.session = "D4640";
        assertTrue(Theme.sessionTable.openIndex("Session").findKey(session));
        assertEquals("Kind Of Blue", session.title);
        assertEquals(leader.lid, session.lid);
        assertTrue(Theme.tuneTable.getNote(session.id).startsWith("Wynton Kelly"));

        Musician musician = new Musician();
        musician.suffix = "CHAMBERS";
        musician.rawName = "PAUL";
        assertTrue(Theme.configFile.openIndex("Name").findKey(musician));
        assertEquals(5, musician.sessionCount);

        Tune tune = new Tune();
        tune.title = "BUDO";
        assertTrue(Theme.tuneFile.openIndex("Name").findKeyWithMode(tune, 3));
        assertEquals("Budo", tune.title);
        assertEquals(2, tune.sessions);
    }

    @Test
    public void walksAnIndexFromFirstToLastAndBack() throws Exception {
        XbaseIndex index = Theme.configFile.openIndex("Name");
        Musician musician = new Musician();
        List<String> forward = new ArrayList<>();
        for (boolean more = index.readFirst(musician); more; more = index.readNext(musician))
            forward.add(MusicianFile.buildSortKey(musician.suffix, musician.rawName));
        assertEquals(Theme.configFile.getRecordCount(), forward.size());
        List<String> sorted = new ArrayList<>(forward);
        sorted.sort(null);
        assertEquals(sorted, forward);

        // As the program does at the end of an index, seek the last entry again before reading back.
        assertTrue(index.findKey(musician));
        List<String> back = new ArrayList<>();
        do back.add(0, MusicianFile.buildSortKey(musician.suffix, musician.rawName));
        while (index.readPrevious(musician));
        assertEquals(forward, back);
    }

    @Test
    public void theBuilderWritesTheSameDataAgain() throws Exception {
        Path again = Files.createTempDirectory("DATA");
        BuildData.build(new File("stubs/sample-data.txt").toPath(), again);
        for (File f : new File("DATA").listFiles())
            assertArrayEquals(f.getName(), Files.readAllBytes(f.toPath()), Files.readAllBytes(again.resolve(f.getName())));
    }
}
