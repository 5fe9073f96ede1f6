/*
 * Record of one search hit: session rid, type and word number.
 */
import xbase.AbstractRecord;

public final class SearchHit extends AbstractRecord
{
  public int rid;
  public int type;
  public int wordNumber;
}
