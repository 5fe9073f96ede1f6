import java.io.IOException;

import xbase.AbstractRecord;

public final class WordSearchIndex
	extends xbase.XbaseFile
{
  public WordSearchIndex(String baseFilename, int[] pageSizes)
	throws IOException
    {
    this(baseFilename, 1, pageSizes);
    }

  private WordSearchIndex
    (String baseIndexFilename,
    int mode,
    int[] pageSizes)
	throws IOException
    {
    super(baseIndexFilename+"SEARCHH" , pageSizes, mode);
    }
  
  protected final void parseRecord(byte[] data, AbstractRecord key)
    {
    SearchHit k = (SearchHit)key;
    k.rid = getNumericField(data,0);
    k.type = getNumericField(data,1);
    k.wordNumber = getNumericField(data,2);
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
