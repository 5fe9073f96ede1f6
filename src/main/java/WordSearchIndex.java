/*
 * Xbase table of word search hits, stored in a file named from the base name followed by
 * "SEARCHH". parseRecord decodes the three numeric fields of each record into a SearchHit as rid,
 * type and wordNumber, in the same order as the field descriptors of widths 3, 1 and 2. The public
 * constructor always opens the table with mode 1.
 */
import java.io.IOException;

import xbase.AbstractRecord;

public final class WordSearchIndex
	extends xbase.XbaseFile
{
  public WordSearchIndex(String baseName, int[] fieldSizes)
	throws IOException
    {
    this(baseName, 1, fieldSizes);
    }

  private WordSearchIndex
    (String baseName,
    int mode,
    int[] fieldSizes)
	throws IOException
    {
    super(baseName+"SEARCHH" , fieldSizes, mode);
    }
  
  protected final void parseRecord(byte[] data, AbstractRecord record)
    {
    SearchHit hit = (SearchHit)record;
    hit.rid = getNumericField(data,0);
    hit.type = getNumericField(data,1);
    hit.wordNumber = getNumericField(data,2);
    }

  public final xbase.FieldDescriptor[] getFieldDescriptors()
    {
    return new xbase.FieldDescriptor[]
      {
      new xbase.FieldDescriptor("rid",'B',3),
      new xbase.FieldDescriptor("type",'B',1),
      new xbase.FieldDescriptor("wordNumber",'B',2)
      };
    }
}
