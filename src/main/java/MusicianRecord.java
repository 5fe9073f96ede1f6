/*
 * Record with a session rid, a line number and a text line.
 */
import xbase.AbstractRecord;

public final class MusicianRecord extends AbstractRecord
{
  public int rid;
  public int line;
  public String text;
}
