import xbase.AbstractRecord;

public final class CellRange
extends AbstractRecord
{
  public int	startRow;
  public int	endRow;
}
