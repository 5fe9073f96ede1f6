import java.io.IOException;

import xbase.AbstractRecord;
import xbase.FieldDescriptor;
import xbase.KeyEvaluator;

/**
 *  Wrapper for a word index file.
 *  
 */

public final class WordSearch extends xbase.IndexSet
{
    /**
     *  Constructs and initializes the word index.
     *
     *  @param baseName underlying dBase prefix
     *  @param fieldSizes size of fields extracted from legacy FoxPro files by
     *    conversion program
     *
     *  @see KeyEvaluator
     */

    public WordSearch( String baseName, int[] fieldSizes ) throws IOException
    {
	// The public constructor always opens the files with mode 1.
	this( baseName, 1, fieldSizes );
    }

    /**
     *  Constructs and initializes the word index.
     *
     *  @param baseName underlying dBase prefix
     *  @param fieldSizes size of fields extracted from legacy FoxPro files by
     *    conversion program
     *	@param mode file access mode
     *
     *  @see KeyEvaluator
     */

    private WordSearch( String baseName,
			int mode, int[] fieldSizes ) throws IOException
    {
	// The index set's file name is the base name with SEARCHW appended.
	super( baseName + "SEARCHW", fieldSizes, mode );

	addIndex( "SEARCHW1", "word", new KeyEvaluator() {
	  public String buildKey( AbstractRecord record )
	  {
	    SearchWord sw = (SearchWord)record;
	    // Keys are padded to 25, the width of the word field, and lower-cased. Any lookup key has
	    // to be built the same way or it will not match.
	    return xbase.XbaseFile.padString( sw.word, 25 ).toLowerCase();
	  }
        } );
    }

    /*  Unpacks a SearchWord from a byte array.
     *
     *  @param b byte array
     *  @param record destination <code>SearchWord</code>
     *
     */

    protected void parseRecord( byte[] b, AbstractRecord record )
    {
	SearchWord sw = (SearchWord)record;
	// Field positions follow the order in getFieldDescriptors: word, startRec, sessions.
	sw.word = getStringField( b, 0 );
	sw.startRecord = getNumericField( b, 1 );
	sw.sessionCount = getNumericField( b, 2 );
    }

    public FieldDescriptor[] getFieldDescriptors()
    {
	FieldDescriptor[] fd = new FieldDescriptor[3];
	fd[ 0 ] = new FieldDescriptor( "word", 'C', 25 );
	fd[ 1 ] = new FieldDescriptor( "startRec", 'B', 4 );
	fd[ 2 ] = new FieldDescriptor( "sessions", 'N', 7 );
	return( fd );
    }
}
