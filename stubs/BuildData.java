/*
 * STAND-IN for the publisher's own data conversion program, which made the CD's tables and
 * can't be had. It reads the readable sample in stubs/sample-data.txt and writes the DATA
 * folder in the formats the program reads: compressed .JBF tables with their .JTX indexes,
 * the leaders' .DBT memo file, the plain .DBF tables and VER11-0.DAT. The index keys are
 * built by the program's own key rules (XbaseFile, MusicianFile, TuneFile, SearchWord).
 *
 * Write DATA again from the repository root:
 *   mvn -q -B test-compile && java -cp target/classes:target/test-classes BuildData stubs/sample-data.txt DATA
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import xbase.XbaseFile;

public final class BuildData {
    /** Index nodes hold at most this many keys, so that even the sample's indexes span several nodes. */
    static final int NODE_KEYS = 4;
    static final int NODE_SIZE = 2048;

    static final class Leader { String last, first, nation, notes; int lid, seq; List<Session> sessions = new ArrayList<>(); }
    static final class Session { Leader leader; String number, year, month, day, location, title, group, note; boolean carry;
        int rid, id; List<String[]> musicians = new ArrayList<>(), tunes = new ArrayList<>(); }
    static final class Person { String last, first, key; Set<String> instruments = new LinkedHashSet<>(); List<Session> sessions = new ArrayList<>(); int id; }
    static final class Entry { final String key; final int pointer; Entry(String k, int p) { key = k; pointer = p; } }
    static final class Node { int type, location, right; List<Entry> entries = new ArrayList<>(); String maxKey; }

    public static void main(String[] args) throws IOException {
        build(Paths.get(args[0]), Paths.get(args[1]));
    }

    static String pad(String s, int len) { return XbaseFile.padString(s, len); }
    static String num(int n, int len) { return XbaseFile.zeroPad(n, len); }

    public static void build(Path sample, Path out) throws IOException {
        List<Leader> leaders = new ArrayList<>();
        Leader leader = null;
        Session session = null;
        for (String line : Files.readAllLines(sample, StandardCharsets.ISO_8859_1)) {
            if (line.startsWith("#") || line.trim().isEmpty()) continue;
            int colon = line.indexOf(':');
            String kind = line.substring(0, colon);
            String[] f = line.substring(colon + 1).split("\\|", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            if (kind.equals("leader")) {
                leader = new Leader();
                leader.last = f[0]; leader.first = f[1]; leader.nation = f[2]; leader.notes = f[3];
                leader.lid = leaders.size() + 1;
                leaders.add(leader);
            } else if (kind.equals("session")) {
                session = new Session();
                session.leader = leader;
                session.number = f[0];
                String[] date = f[1].split("-");
                session.year = date[0];
                session.month = date.length > 1 ? String.format("%2d", Integer.parseInt(date[1])) : "";
                session.day = date.length > 2 ? String.format("%2d", Integer.parseInt(date[2])) : "";
                session.location = f[2]; session.title = f[3]; session.group = f[4];
                session.carry = f[5].equals("yes"); session.note = f[6];
                leader.sessions.add(session);
            } else if (kind.equals("musician")) {
                String first = f[0];
                int hash = first.indexOf('#');
                if (hash != -1) first = pad(first.substring(0, hash), 24) + first.substring(hash + 1);
                session.musicians.add(new String[] { first, f[1], f[2], f.length > 3 ? f[3] : "" });
            } else {
                session.tunes.add(f);
            }
        }

        // Leaders in alphabetical order; their sessions by date; session ids count from 1 in that order.
        leaders.sort(Comparator.comparing(BuildData::leaderKey));
        List<Session> sessions = new ArrayList<>();
        for (Leader l : leaders) {
            l.seq = leaders.indexOf(l) + 1;
            l.sessions.sort(Comparator.comparing(s -> s.year + pad(s.month, 2) + pad(s.day, 2)));
            for (Session s : l.sessions) {
                sessions.add(s);
                s.id = sessions.size();
                s.rid = s.id * 10;   // a leader's sessions lie ten apart, as LeaderModel.requestSession counts them
            }
        }

        // Musicians and tunes, numbered in the order of their names.
        Map<String, Person> musicians = new TreeMap<>();
        Map<String, Person> tunes = new TreeMap<>();
        for (Session s : sessions) {
            for (String[] m : s.musicians) {
                if (m[3].equals("-") || m[3].equals("x")) continue;
                Person p = person(musicians, MusicianFile.buildSortKey(m[1], m[0]), m[1], m[0], s);
                if (!m[2].isEmpty()) p.instruments.add(m[2]);
            }
            for (String[] t : s.tunes)
                person(tunes, tuneKey(t[1]), "", t[1], s);
        }
        number(musicians);
        number(tunes);

        Files.createDirectories(out);
        Files.write(out.resolve("VER11-0.DAT"), "The Jazz Discography 11.0 sample data\r\n".getBytes(StandardCharsets.ISO_8859_1));

        // LEADERS, with the leaders' notes in the memo file LEADERS.DBT
        String[][] fields = { { "Lid", "N7" }, { "Ldr_last", "C50" }, { "Ldr_first", "C50" }, { "Ldr_book", "C10" },
            { "Ldr_loca", "C60" }, { "Ldr_notes", "M10" }, { "Temp", "N7" }, { "Sessions", "N6" } };
        List<Object[]> rows = new ArrayList<>();
        ByteArrayOutputStream memo = new ByteArrayOutputStream();
        memo.write(new byte[512]);
        for (Leader l : leaders) {
            String block = "";
            if (!l.notes.isEmpty()) {
                block = String.valueOf(memo.size() / 512);
                memo.write((l.notes + "\u001a\u001a").getBytes(StandardCharsets.ISO_8859_1));
                memo.write(new byte[(512 - memo.size() % 512) % 512]);
            }
            rows.add(new Object[] { l.lid, l.last, l.first, "", l.nation, block, l.seq, l.sessions.size() });
        }
        byte[] dbt = memo.toByteArray();
        putInt(dbt, 0, dbt.length / 512);
        Files.write(out.resolve("LEADERS.DBT"), dbt);
        int[] at = writeTable(out.resolve("LEADERS.JBF"), fields, rows, true);
        List<Entry> byName = new ArrayList<>(), byLid = new ArrayList<>(), bySeq = new ArrayList<>();
        for (int i = 0; i < leaders.size(); i++) {
            Leader l = leaders.get(i);
            byName.add(new Entry(leaderKey(l), at[i]));
            byLid.add(new Entry(num(l.lid, 7), at[i]));
            bySeq.add(new Entry(num(l.seq, 7), at[i]));
        }
        writeIndex(out.resolve("LEADERS1.JTX"), byName, "Name");
        writeIndex(out.resolve("LEADERS2.JTX"), byLid, "Lid");
        writeIndex(out.resolve("LEADERS3.JTX"), bySeq, "Seq");

        // ALBUMS: the sessions, and ALBNOTE: their notes in 80-column lines
        fields = new String[][] { { "Lid", "N7" }, { "Rid", "N7" }, { "Ref", "C4" }, { "Year", "C4" }, { "Month", "C2" },
            { "Day", "C2" }, { "Alm_loca", "C255" }, { "Title", "C120" }, { "Group_name", "C120" }, { "Crry_fwd", "L1" },
            { "Prin_dat", "L1" }, { "Has_note", "L1" }, { "Session", "C12" }, { "Temp", "N7" }, { "Id", "N7" }, { "Ldr_name", "C50" } };
        rows = new ArrayList<>();
        List<Object[]> notes = new ArrayList<>();
        for (Session s : sessions) {
            rows.add(new Object[] { s.leader.lid, s.rid, "", s.year, s.month, s.day, s.location, s.title, s.group, s.carry,
                true, !s.note.isEmpty(), s.number, 0, s.id, s.leader.first + " " + s.leader.last });
            for (int i = 0; i * 80 < s.note.length(); i++)
                notes.add(new Object[] { s.id, i + 1, s.note.substring(i * 80, Math.min(s.note.length(), i * 80 + 80)) });
        }
        at = writeTable(out.resolve("ALBUMS.JBF"), fields, rows, true);
        List<Entry> lid = new ArrayList<>(), rid = new ArrayList<>(), number = new ArrayList<>(), date = new ArrayList<>(), day = new ArrayList<>();
        for (int i = 0; i < sessions.size(); i++) {
            Session s = sessions.get(i);
            String y = pad(s.year, 4), m = pad(s.month, 2), d = pad(s.day, 2);
            lid.add(new Entry(num(s.leader.lid, 7) + y + m + d, at[i]));
            rid.add(new Entry(num(s.rid, 7), at[i]));
            number.add(new Entry(pad(s.number, 12), at[i]));
            date.add(new Entry(dateKey(s), at[i]));
            day.add(new Entry(m + d + y + num(s.rid, 7), at[i]));
        }
        writeIndex(out.resolve("ALBUMS1.JTX"), lid, "Lid");
        writeIndex(out.resolve("ALBUMS2.JTX"), rid, "Rid");
        writeIndex(out.resolve("ALBUMS4.JTX"), number, "Session");
        writeIndex(out.resolve("ALBUMS5.JTX"), date, "DateKey");
        writeIndex(out.resolve("ALBUMS6.JTX"), day, "ShortDateKey");

        fields = new String[][] { { "Rid", "N7" }, { "Line", "N3" }, { "Note", "C80" } };
        at = writeTable(out.resolve("ALBNOTE.JBF"), fields, notes, true);
        List<Entry> noteIds = new ArrayList<>();
        for (int i = 0; i < notes.size(); i++)
            noteIds.add(new Entry(num((Integer)notes.get(i)[0], 7) + num((Integer)notes.get(i)[1], 2), at[i]));
        writeIndex(out.resolve("ALBNOTE1.JTX"), noteIds, "Id");

        // MUSICIAN: each session's personnel, and TUNES: each session's tunes
        fields = new String[][] { { "Rid", "N7" }, { "Ref", "C4" }, { "Mid", "N4" }, { "Symbol", "C1" }, { "Mcn_last", "C25" },
            { "Mcn_first", "C25" }, { "Instrument", "C255" }, { "Leader", "L1" }, { "Temp", "N7" }, { "Id", "N7" } };
        rows = new ArrayList<>();
        for (Session s : sessions)
            for (int i = 0; i < s.musicians.size(); i++) {
                String[] m = s.musicians.get(i);
                Person p = musicians.get(MusicianFile.buildSortKey(m[1], m[0]));
                boolean isLeader = m[1].equals(s.leader.last) && m[0].trim().startsWith(s.leader.first);
                rows.add(new Object[] { s.rid, "", i + 1, m[3], m[1], m[0], m[2], isLeader, p == null ? 0 : p.id, rows.size() + 1 });
            }
        at = writeTable(out.resolve("MUSICIAN.JBF"), fields, rows, true);
        List<Entry> music1 = new ArrayList<>(), music2 = new ArrayList<>(), music3 = new ArrayList<>(), music4 = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            Object[] r = rows.get(i);
            String name = (pad((String)r[4], 25) + pad((String)r[5], 25)).toUpperCase();
            music1.add(new Entry(num((Integer)r[0], 7) + num((Integer)r[2], 3), at[i]));
            music2.add(new Entry(name, at[i]));
            music3.add(new Entry(name + num((Integer)r[0], 7), at[i]));
            music4.add(new Entry(num((Integer)r[9], 7), at[i]));
        }
        writeIndex(out.resolve("MUSIC1.JTX"), music1, "Rid");
        writeIndex(out.resolve("MUSIC2.JTX"), music2, "Name");
        writeIndex(out.resolve("MUSIC3.JTX"), music3, "Name,Rid");
        writeIndex(out.resolve("MUSIC4.JTX"), music4, "Id");

        fields = new String[][] { { "Rid", "N7" }, { "Ref", "C4" }, { "Tid", "N4" }, { "Matrix", "C12" }, { "Tune", "C255" },
            { "Alm_no", "C50" }, { "Temp", "N7" }, { "Id", "N7" } };
        rows = new ArrayList<>();
        for (Session s : sessions)
            for (int i = 0; i < s.tunes.size(); i++) {
                String[] t = s.tunes.get(i);
                rows.add(new Object[] { s.rid, "", i + 1, t[0], t[1], t[2], tunes.get(tuneKey(t[1])).id, rows.size() + 1 });
            }
        at = writeTable(out.resolve("TUNES.JBF"), fields, rows, true);
        List<Entry> tunes1 = new ArrayList<>(), tunes4 = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            tunes1.add(new Entry(num((Integer)rows.get(i)[0], 7) + num((Integer)rows.get(i)[2], 3), at[i]));
            tunes4.add(new Entry(num((Integer)rows.get(i)[7], 7), at[i]));
        }
        writeIndex(out.resolve("TUNES1.JTX"), tunes1, "Rid");
        writeIndex(out.resolve("TUNES4.JTX"), tunes4, "Id");

        // MUS and TUN: one record a musician or tune, pointing at its sessions in MUSS and TUNN
        fields = new String[][] { { "Mid", "N7" }, { "LastName", "C25" }, { "FirstName", "C25" }, { "Sessions", "N6" },
            { "Start", "N7" }, { "FirstYear", "N4" }, { "LastYear", "N4" }, { "Instruments", "C50" } };
        rows = new ArrayList<>();
        List<Object[]> links = new ArrayList<>();
        for (Person p : musicians.values()) {
            rows.add(new Object[] { p.id, p.last, p.first, p.sessions.size(), links.size() + 1,
                Integer.parseInt(p.sessions.stream().map(s -> s.year).min(String::compareTo).get()),
                Integer.parseInt(p.sessions.stream().map(s -> s.year).max(String::compareTo).get()),
                String.join(", ", p.instruments) });
            addLinks(links, p);
        }
        at = writeTable(out.resolve("MUS.JBF"), fields, rows, true);
        List<Entry> mus1 = new ArrayList<>(), mus2 = new ArrayList<>();
        int i = 0;
        for (Person p : musicians.values()) {
            mus1.add(new Entry(num(p.id, 7), at[i]));
            mus2.add(new Entry(p.key, at[i++]));
        }
        writeIndex(out.resolve("MUS1.JTX"), mus1, "Id");
        writeIndex(out.resolve("MUS2.JTX"), mus2, "Name");
        String[][] linkFields = { { "Rid_s", "B3" }, { "Rid_d", "B3" } };
        writeTable(out.resolve("MUSS.DBF"), linkFields, links, false);

        fields = new String[][] { { "Tid", "N7" }, { "Title", "C255" }, { "Sessions", "N6" }, { "Start", "N7" } };
        rows = new ArrayList<>();
        links = new ArrayList<>();
        for (Person t : tunes.values()) {
            rows.add(new Object[] { t.id, t.first, t.sessions.size(), links.size() + 1 });
            addLinks(links, t);
        }
        at = writeTable(out.resolve("TUN.JBF"), fields, rows, true);
        List<Entry> tun1 = new ArrayList<>(), tun2 = new ArrayList<>();
        i = 0;
        for (Person t : tunes.values()) {
            tun1.add(new Entry(num(t.id, 7), at[i]));
            tun2.add(new Entry(t.key, at[i++]));
        }
        writeIndex(out.resolve("TUN1.JTX"), tun1, "Id");
        writeIndex(out.resolve("TUN2.JTX"), tun2, "Name");
        writeTable(out.resolve("TUNN.DBF"), linkFields, links, false);

        // SEARCHW: the words, each pointing at its hits in SEARCHH (session, kind of text, word number)
        Map<String, List<int[]>> words = new TreeMap<>();
        for (Session s : sessions) {
            Album a = new Album();
            a.location = ""; a.printDate = true; a.year = s.year; a.month = s.month; a.day = s.day;
            StringBuilder names = new StringBuilder(), instruments = new StringBuilder();
            for (String[] m : s.musicians) {
                names.append(m[0].replaceAll(" +\\d$", "")).append(' ').append(m[1]).append(' ');
                instruments.append(m[2]).append(' ');
            }
            StringBuilder matrix = new StringBuilder(), titles = new StringBuilder(), labels = new StringBuilder();
            for (String[] t : s.tunes) {
                matrix.append(t[0]).append(' ');
                titles.append(t[1]).append(' ');
                labels.append(t[2]).append(' ');
            }
            String[] texts = { s.leader.first + " " + s.leader.last, s.leader.nation, s.title, s.group, s.location,
                a.getDisplayText(), s.note, names.toString(), instruments.toString(), matrix.toString(), titles.toString(), labels.toString() };
            for (int type = 0; type < texts.length; type++) {
                int wordNumber = 0;
                for (String token : texts[type].split("\\s+")) {
                    String word = SearchWord.normalize(token);
                    if (word != null)
                        words.computeIfAbsent(pad(word, 25).trim(), w -> new ArrayList<>()).add(new int[] { s.rid, type, ++wordNumber });
                }
            }
        }
        rows = new ArrayList<>();
        List<Object[]> hits = new ArrayList<>();
        for (Map.Entry<String, List<int[]>> w : words.entrySet()) {
            // a start holding the byte 0xFF or 0xFC can't be stored compressed: a blank hit fills its place
            while (!storable(hits.size() + 1))
                hits.add(new Object[] { 0, 0, 0 });
            rows.add(new Object[] { w.getKey(), hits.size() + 1, w.getValue().size() });
            for (int[] h : w.getValue()) hits.add(new Object[] { h[0], h[1], h[2] });
        }
        at = writeTable(out.resolve("SEARCHW.JBF"), new String[][] { { "word", "C25" }, { "startRec", "B4" }, { "sessions", "N7" } }, rows, true);
        List<Entry> searchw = new ArrayList<>();
        for (i = 0; i < rows.size(); i++)
            searchw.add(new Entry(pad((String)rows.get(i)[0], 25).toLowerCase(), at[i]));
        writeIndex(out.resolve("SEARCHW1.JTX"), searchw, "word");
        writeTable(out.resolve("SEARCHH.DBF"), new String[][] { { "rid", "B3" }, { "type", "B1" }, { "wordNumber", "B2" } }, hits, false);
    }

    static String leaderKey(Leader l) { return (pad(l.last, 50) + pad(l.first, 50)).toUpperCase(); }
    static String tuneKey(String title) { return pad(TuneFile.normalizeTitle(title), 50).toUpperCase(); }
    static String dateKey(Session s) { return pad(s.year, 4) + pad(s.month, 2) + pad(s.day, 2) + num(s.rid, 7); }

    static Person person(Map<String, Person> people, String key, String last, String first, Session s) {
        Person p = people.computeIfAbsent(key, k -> new Person());
        p.key = key; p.last = last;
        if (p.first == null) p.first = first;
        if (!p.sessions.contains(s)) p.sessions.add(s);
        return p;
    }

    static void number(Map<String, Person> people) {
        int id = 0;
        for (Person p : people.values()) p.id = ++id;
    }

    /** One link a session: the sessions in leader-alphabetical order beside the same sessions in date order. */
    static void addLinks(List<Object[]> links, Person p) {
        List<Session> chron = new ArrayList<>(p.sessions);
        chron.sort(Comparator.comparing(BuildData::dateKey));
        for (int i = 0; i < p.sessions.size(); i++)
            links.add(new Object[] { p.sessions.get(i).rid, chron.get(i).rid });
    }

    /**
     * Write a dBase table: a plain .DBF whose records are numbered from 1, or a compressed .JBF
     * whose records are numbered by the byte offset of their 2-byte length. Returns the record numbers.
     */
    static int[] writeTable(Path file, String[][] fields, List<Object[]> rows, boolean compressed) throws IOException {
        int recordLength = 1;
        boolean memo = false;
        for (String[] f : fields) {
            recordLength += Integer.parseInt(f[1].substring(1));
            memo |= f[1].charAt(0) == 'M';
        }
        int dataOffset = 32 + 32 * fields.length + 1;
        byte[] header = new byte[dataOffset];
        header[0] = (byte)(memo ? 131 : 3);
        header[1] = 99; header[2] = 1; header[3] = 1;
        putInt(header, 4, rows.size());
        putShort(header, 8, dataOffset);
        putShort(header, 10, recordLength);
        for (int i = 0; i < fields.length; i++) {
            byte[] name = fields[i][0].toUpperCase().getBytes(StandardCharsets.ISO_8859_1);
            System.arraycopy(name, 0, header, 32 + 32 * i, Math.min(name.length, 10));
            header[32 + 32 * i + 11] = (byte)fields[i][1].charAt(0);
            header[32 + 32 * i + 16] = (byte)Integer.parseInt(fields[i][1].substring(1));
        }
        header[dataOffset - 1] = 0x0d;

        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(header);
        int[] numbers = new int[rows.size()];
        for (int r = 0; r < rows.size(); r++) {
            byte[] record = record(fields, rows.get(r), recordLength);
            if (compressed) {
                numbers[r] = data.size();
                byte[] packed = compress(record);
                data.write(packed.length & 0xff);
                data.write(packed.length >> 8);
                data.write(packed);
            } else {
                numbers[r] = r + 1;
                data.write(record);
            }
        }
        if (!compressed) data.write(0x1a);
        Files.write(file, data.toByteArray());
        return numbers;
    }

    static byte[] record(String[][] fields, Object[] values, int length) {
        byte[] record = new byte[length];
        record[0] = ' ';
        int at = 1;
        for (int i = 0; i < fields.length; i++) {
            char type = fields[i][1].charAt(0);
            int width = Integer.parseInt(fields[i][1].substring(1));
            Object v = values[i];
            String text;
            if (type == 'B') {
                for (int b = 0; b < width; b++) record[at + b] = (byte)((Integer)v >> (8 * (width - 1 - b)));
                at += width;
                continue;
            } else if (type == 'L') {
                text = (Boolean)v ? "T" : "F";
            } else if (type == 'N' || type == 'M') {
                text = String.format("%" + width + "s", v);
            } else {
                text = String.format("%-" + width + "." + width + "s", v);
            }
            byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
            if (bytes.length != width) throw new IllegalArgumentException(fields[i][0] + " does not fit: " + v);
            System.arraycopy(bytes, 0, record, at, width);
            at += width;
        }
        return record;
    }

    /** Runs of three or more blanks become 0xFF n, runs of zero bytes 0xFC n; 0xFF and 0xFC can't stand alone. */
    static byte[] compress(byte[] record) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < record.length; ) {
            byte b = record[i];
            int run = 1;
            while (i + run < record.length && record[i + run] == b && run < 255) run++;
            if ((b == ' ' || b == 0) && run >= 3) {
                out.write(b == ' ' ? 0xff : 0xfc);
                out.write(run);
                i += run;
            } else {
                if (b == (byte)0xff || b == (byte)0xfc) throw new IllegalArgumentException("byte " + (b & 0xff) + " can't be stored");
                out.write(b);
                i++;
            }
        }
        return out.toByteArray();
    }

    /**
     * Write a .JTX index: a header naming the root node and the key length, then 2048-byte nodes;
     * leaves (type 3) point at records, branches (type 2) at nodes, each branch entry carrying the
     * highest key beneath it and the last child standing as the right pointer.
     */
    static void writeIndex(Path file, List<Entry> entries, String expression) throws IOException {
        entries.sort(Comparator.comparing((Entry e) -> e.key).thenComparingInt(e -> e.pointer));
        int keyLength = entries.get(0).key.length();
        List<Node> nodes = new ArrayList<>();
        List<Node> level = new ArrayList<>();
        for (List<Entry> group : split(entries, Math.max(2, (entries.size() + NODE_KEYS - 1) / NODE_KEYS))) {
            Node leaf = new Node();
            leaf.type = 3;
            leaf.entries = group;
            leaf.maxKey = group.get(group.size() - 1).key;
            level.add(leaf);
        }
        while (level.get(0).type == 3 || level.size() > 1) {
            for (Node n : level) {
                n.location = NODE_SIZE * (nodes.size() + 1);
                nodes.add(n);
            }
            List<Node> parents = new ArrayList<>();
            for (List<Node> children : split(level, (level.size() + NODE_KEYS) / (NODE_KEYS + 1))) {
                Node branch = new Node();
                branch.type = 2;
                for (Node child : children.subList(0, children.size() - 1))
                    branch.entries.add(new Entry(child.maxKey, child.location));
                branch.right = children.get(children.size() - 1).location;
                branch.maxKey = children.get(children.size() - 1).maxKey;
                parents.add(branch);
            }
            level = parents;
        }
        Node root = level.get(0);
        root.location = NODE_SIZE * (nodes.size() + 1);
        nodes.add(root);

        byte[] data = new byte[NODE_SIZE * (nodes.size() + 1)];
        putShort(data, 0, 7);
        putShort(data, 2, 1);
        putInt(data, 4, root.location);
        putShort(data, 12, keyLength + 8);
        putShort(data, 14, keyLength);
        int maxKeys = (NODE_SIZE - 8) / (keyLength + 10);
        putShort(data, 18, maxKeys);
        putShort(data, 20, maxKeys / 2);
        byte[] expr = expression.getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(expr, 0, data, 22, expr.length);
        for (Node n : nodes) {
            int at = n.location;
            data[at] = (byte)n.type;
            putInt(data, at + 3, n.right);
            int used = 7;
            for (Entry e : n.entries) {
                if (e.key.length() != keyLength) throw new IllegalArgumentException("key length differs: " + e.key);
                byte[] key = compressKey(e.key);
                data[at + used] = (byte)key.length;
                System.arraycopy(key, 0, data, at + used + 1, key.length);
                putInt(data, at + used + 1 + key.length, e.pointer);
                used += key.length + 5;
            }
            putShort(data, at + 1, used);
        }
        Files.write(file, data);
    }

    /** Cut a list into the given number of parts of nearly equal size. */
    static <T> List<List<T>> split(List<T> list, int parts) {
        List<List<T>> result = new ArrayList<>();
        for (int p = 0, from = 0; p < parts; p++) {
            int to = from + (list.size() - from) / (parts - p);
            result.add(new ArrayList<>(list.subList(from, to)));
            from = to;
        }
        return result;
    }

    /** A key's runs of three or more blanks become 0xFF n, n under 128. */
    static byte[] compressKey(String key) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bytes = key.getBytes(StandardCharsets.ISO_8859_1);
        for (int i = 0; i < bytes.length; ) {
            int run = 0;
            while (i + run < bytes.length && bytes[i + run] == ' ' && run < 127) run++;
            if (run >= 3) {
                out.write(0xff);
                out.write(run);
                i += run;
            } else {
                out.write(bytes[i++]);
            }
        }
        return out.toByteArray();
    }

    static boolean storable(int v) {
        for (int b = 0; b < 4; b++, v >>= 8)
            if ((v & 0xff) == 0xff || (v & 0xff) == 0xfc) return false;
        return true;
    }

    static void putShort(byte[] b, int at, int v) { b[at] = (byte)v; b[at + 1] = (byte)(v >> 8); }
    static void putInt(byte[] b, int at, int v) { putShort(b, at, v); putShort(b, at + 2, v >> 16); }
}
