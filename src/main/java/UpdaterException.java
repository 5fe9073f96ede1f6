/**
 * Checked exception that carries only a message, declared by Updater.runUpdate.
 */
public class UpdaterException extends Exception
{
                                        
    public UpdaterException(String why)
    {
        super(why);
    }
}
