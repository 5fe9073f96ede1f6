/*
 * Xbase record type carrying two public int fields, alphaRid and chronRid.
 */
import xbase.AbstractRecord;

public final class CellRange
extends AbstractRecord
{
  public int	alphaRid;
  public int	chronRid;
}
