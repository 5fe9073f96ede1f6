/*
 * A tune record holding id, title, session count and start record, summarised by toString.
 */
import xbase.AbstractRecord;

public final class Tune extends AbstractRecord {
    public int tid;
    public String title;
    public int sessions;
    public int startRec;

    public String toString() {
	return "Tun[tid=" + tid + ",title=" + title + ",sessions=" + sessions + ",startrec=" +  startRec + "]";
    }
}
