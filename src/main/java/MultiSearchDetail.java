/**
 * Detail pane that shows its MultiSearchModel as soon as it is constructed, identified by the
 * fixed id 11.
 */
final class MultiSearchDetail extends DetailPane
{
    public MultiSearchDetail( MultiSearchModel model )
    {
        super( model );
        showModel( model );
    }

    public final int getId()
    {
        return 11;
    }

    public final String getScreenName()
    {
        return "Multi-search detail";
    }
}
