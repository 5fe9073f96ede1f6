import xbase.AbstractRecord;

public final class IdPair extends xbase.AbstractRecord
{
    public int lid;
    public int rid;
}
