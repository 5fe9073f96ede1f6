/**
 *  Measures a part of a session as it is printed, in the zoomed font.
 *
 */

public interface IndexMapper
{
    /**
     *  Returns the height of this part when printed at the given width.
     *
     *  @param width the width of the printed session area
     *  @return the printed height
     */

    public int getPrintHeight( int width );
}
