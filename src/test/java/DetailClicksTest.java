/*
 * Clicks points inside the detail screens of the shared frame. Gui.showSession scrolls a session
 * part into view, a point is taken from that part's hitRegions or from fixed offsets, and
 * Gui.clickAt dispatches a mouse click to the session area. Each test then checks which screen the
 * frame moved to.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JList;

import org.junit.Test;

/** Job 16: the clicks inside a detail screen. */
public class DetailClicksTest {
    static SessionAreaPane2 area() {
        SearchController s = Gui.screen();
        // A leader detail keeps its session area in a field named scroller; the other detail
        // screens keep it in one named view.
        return Gui.get(s, s instanceof LeaderDetail ? "scroller" : "view");
    }

    /** The middle of the place where a musician's entry, or a tune's title, is drawn. */
    static Point centre(Rectangle r) {
        // Integer halves: a region at x 10 with width 41 gives x 30.
        return new Point(r.x + r.width / 2, r.y + r.height / 2);
    }

    static Point musician(Object line, String name) {
        // Regions are matched by the start of their entry text, so text after the name still
        // matches; the first match wins.
        Vector<PrintSlice> regions = Gui.get(line, "hitRegions");
        for (PrintSlice slice : regions)
            if (slice.entry.getText().startsWith(name)) return centre(slice.bounds);
        throw new AssertionError(name);
    }

    @Test
    public void aMusiciansNameOpensTheMusiciansSessionIndex() {
        LeadersTest.showLeader(LeadersTest.DAVIS);
        LeaderModel davis = LeadersTest.leaderDetail();
        // Part 1 of session row 1 is the musicians' part of Davis's second session.
        Component line = Gui.showSession(area(), davis, 1, 1);
        Gui.clickAt(area(), line, musician(line, "John Coltrane"));
        SessionIndexPane index = (SessionIndexPane)Gui.screen();
        assertTrue(index.getOwner() instanceof MusicianModel);
        assertEquals("John Coltrane", index.getOwner().getName());
        // The click must open a session index owned by a musician model, with Coltrane's five
        // sessions.
        assertEquals(5, index.getOwner().getCount());
    }

    @Test
    public void aTuneTitleOpensTheTunesSessionIndex() {
        LeadersTest.showLeader(LeadersTest.DAVIS);
        LeaderModel davis = LeadersTest.leaderDetail();
        Component tunes = Gui.showSession(area(), davis, 1, 3);
        Vector<BoundsEntry> regions = Gui.get(tunes, "hitRegions");
        // Region 1 of the tunes part is expected to be Budo, whose two sessions match the tune
        // count in DataTablesTest.
        Gui.clickAt(area(), tunes, centre(regions.get(1).bounds));
        SessionIndexPane index = (SessionIndexPane)Gui.screen();
        assertTrue(index.getOwner() instanceof TuneModel);
        assertEquals("Budo", index.getOwner().getName());
        assertEquals(2, index.getOwner().getCount());
    }

    @Test
    public void aSessionLabelInAMusiciansDetailOpensTheSessionInItsLeadersDetail() {
        Gui.run(() -> Gui.frame().navigate(new NavigationEvent(this, 6, Gui.musicianId("WINDING", "KAI"), 0)));
        MusicianDetail detail = (MusicianDetail)Gui.screen();
        // A fixed point near the left of the first session's label opens that session in its
        // leader's detail.
        Gui.clickAt(area(), Gui.showSession(area(), detail.getModel(), 0, 0), new Point(30, 5));
        assertEquals("Miles Davis", LeadersTest.leaderDetail().getName());
    }

    @Test
    public void aClickBelowTheLastSessionLeavesTheNextClickWorking() {
        Gui.frame();
        SearchesTest.multiSearch("Paul", "Chambers", "Philly Joe", "Jones");
        AuxModel found = ((DetailPane)Gui.screen()).getModel();
        Component last = Gui.showSession(area(), found, 2, 4);
        // Five pixels below the last session's part 4, where no entry is drawn; the next click
        // must still reach a musician.
        Gui.clickAt(area(), last, new Point(100, last.getHeight() + 5));
        Component line = Gui.showSession(area(), found, 0, 1);
        Gui.clickAt(area(), line, musician(line, "Paul Chambers"));
        assertEquals("Paul Chambers", ((SessionIndexPane)Gui.screen()).getOwner().getName());
    }

    @Test
    public void theBallShowsEveryoneInTheSessionWithThePersonnelCarriedForward() {
        LeadersTest.showLeader(LeadersTest.DAVIS);
        LeaderModel davis = LeadersTest.leaderDetail();
        Component label = Gui.showSession(area(), davis, 4, 0);
        // Just right of the label's name: its nameWidth plus 12, and 8 pixels down.
        Gui.clickAt(area(), label, new Point(Gui.<Integer>get(label, "nameWidth") + 12, 8));
        JDialog popup = Gui.dialog("Musicians in this session");
        JList list = Gui.all(popup, JList.class).get(0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) names.add((Gui.<Musician2>row(list, i)).getDisplayName());
        assertEquals(6, names.size());
        assertTrue(names.contains("John Coltrane"));
        assertTrue(names.contains("Bill Evans"));
        // Six names are expected, including carried-forward ones such as Coltrane and Evans, but
        // Wynton Kelly must be absent.
        assertFalse(names.contains("Wynton Kelly"));
        // The dialog is closed so that later tests looking for a showing dialog do not find this
        // one.
        Gui.press(Gui.button(popup, "OK"));
    }
}
