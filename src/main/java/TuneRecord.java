/*
 * Holds one tune row in public fields. copy builds a new record with every field assigned, so
 * strings are shared, and toString lists them all.
 */
import xbase.AbstractRecord;

/**
 * Record holding one tune entry.
 */
public final class TuneRecord
   extends AbstractRecord
{
   public int rid;
   public int tid;
   public String matrix;
   public String title;
   public String releases;
   public int temp;
   public int id;

   public final AbstractRecord copy()
   {
      // A field added to the class must also be assigned here, or copies will lose it.
      TuneRecord dup = new TuneRecord();
      dup.rid = rid;
      dup.tid = tid;
      dup.matrix = matrix;
      dup.title = title;
      dup.releases = releases;
      dup.temp = temp;
      dup.id = id;
      return dup;
   }
   public final String toString()
   {
      return "Tune[rid=" + rid + ",tid=" + tid
         + ",matrix=" + matrix + ",title=" + title
         + ",releases=" + releases + ",temp=" + temp + ",id=" + id + "]";
   }
}
