import java.util.zip.ZipFile;

/**
 * Applies an update read from a zip file.
 */

public interface Updater
{
    /**
     * Applies the update in zipFile; failures are reported as UpdaterException.
     */
    int[] runUpdate(ZipFile zipFile, int[] list) throws UpdaterException;
}
