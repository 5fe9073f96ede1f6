/**
 * Detail pane that shows its DateSearchModel as soon as it is constructed, identified by the fixed
 * id 15.
 */
final class FullDateSearchDetail extends DetailPane
{
    public FullDateSearchDetail( DateSearchModel model )
    {
        super( model );
        showModel( model );
    }

    public final int getId()
    {
        return 15;
    }

    public final String getScreenName()
    {
        return "Full date search detail";
    }
}
