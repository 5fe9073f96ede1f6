/**
 *  Converts the index of an entry in a displayed list into another index,
 *  such as the index of the corresponding record in a data file.
 *
 */

public interface IndexMapper
{
    /**
     *  Returns the index corresponding to the given index of an entry in
     *  the scrollable list displayed by the application.
     *
     *  @param listIndex an entry in the current scrollable table
     *  @return the mapped index
     */

    public int mapIndex( int listIndex );
}
