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

    public final String getTitle3()
    {
        return "Full date search detail";
    }
}
