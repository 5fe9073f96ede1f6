/*
 * Record holding two ids, alphaRid and chronRid, with no behavior.
 */
import xbase.AbstractRecord;

public final class IdPair extends xbase.AbstractRecord
{
    public int alphaRid;
    public int chronRid;
}
