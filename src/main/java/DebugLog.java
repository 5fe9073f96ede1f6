/*
 * Gives out named loggers that print to System.err when their level allows. The level for each
 * name is read from a "debug.set" properties file in the working directory when the class loads;
 * if the file is missing or unreadable, no levels are set. getLogger creates one logger per key
 * and caches it. A logger at -1 takes the root logger's level. A message prints only when that
 * effective level is at least the message's level, so higher numbers mean more output.
 */
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

public final class DebugLog
{
    /**
     * Cache of loggers by key, filled by getLogger.
     */
    private static Hashtable loggers = new Hashtable();
    /**
     * The root starts at -1 and the settings file never sets it. Until setLevel is called on it,
     * every logger still at -1 prints nothing.
     */
    private static DebugLog root = new DebugLog();
    private static Properties settings = new Properties();

    /**
     * Static initializers run in textual order, so the three fields above already exist here; an
     * IOException leaves settings empty and is ignored.
     */
    static
    {
        try
        {
            FileInputStream is = new FileInputStream("debug.set");
            settings.load(is);
            is.close();
        }
        catch (IOException bug)
        {
        }
    }

    /**
     * Lower numbers are more severe; a logger at level L prints every message of level L or lower.
     */
    public static final int SEVERE = 1;
    public static final int WARNING = 2;
    public static final int INFO = 3;
    public static final int CONFIG = 4;
    public static final int FINE = 5;
    public static final int FINER = 6;
    public static final int FINEST = 7;

    private int level = -1;     // Inherit from root node, by default

    protected DebugLog()
    {
    }

    /**
     * Find (existing) or create (new) a DebugLog object.
     */
    public static DebugLog getLogger(String key)
    {
        DebugLog t = (DebugLog)loggers.get(key);
        if (t == null)
        {
            t = new DebugLog();
            // The key is the property name, and matching ignores case. An absent or unknown value
            // leaves the level at -1, so the root level applies. Example: "Search=fine" gives
            // level 5, so severe, info and fine print but finer does not.
            String value = settings.getProperty(key);
            if (value != null)
            {
                if (value.equalsIgnoreCase("severe"))
                {
                    t.level=SEVERE;
                }
                else if (value.equalsIgnoreCase("warning"))
                {
                    t.level=WARNING;
                }
                else if (value.equalsIgnoreCase("info"))
                {
                    t.level=INFO;
                }
                else if (value.equalsIgnoreCase("config"))
                {
                    t.level=CONFIG;
                }
                else if (value.equalsIgnoreCase("fine"))
                {
                    t.level=FINE;
                }
                else if (value.equalsIgnoreCase("finer"))
                {
                    t.level=FINER;
                }
                else if (value.equalsIgnoreCase("finest"))
                {
                    t.level=FINEST;
                }
            }
            // Cached even with no configured level, so later calls return the same object and a
            // setLevel on it lasts.
            loggers.put(key, t);
        }
        return t;
    }

    /**
     * Get the root DebugLog object.
     */
    public static DebugLog getRoot()
    {
        return root;
    }

    /**
     * Set the logging level of this logger; -1 inherits the root level.
     */
    public final void setLevel(int lvl)
    {
        level = lvl;
    }

    private int effectiveLevel()
    {
        int llvl = level;
        // Only -1 means inherit; any other value is used as given, and 0 or below turns off all
        // output.
        if (llvl == -1)
        {
            llvl = root.level;
        }
        return llvl;
    }

    public final void severe(String message)
    {
        if (effectiveLevel() >= SEVERE)
        {
            log(SEVERE, message);
        }
    }

    public final void info(String message)
    {
        if (effectiveLevel() >= INFO)
        {
            log(INFO, message);
        }
    }

    public final void fine(String message)
    {
        if (effectiveLevel() >= FINE)
        {
            log(FINE, message);
        }
    }

    public final void finer(String message)
    {
        if (effectiveLevel() >= FINER)
        {
            log(FINER, message);
        }
    }

    /**
     * Only do expensive logging if fine (trace) is enabled.
     */
    public final boolean isFineEnabled()
    {
        return effectiveLevel() >= FINE;
    }

    /**
     * Print the message to System.err if logging for this class is enabled.
     */
    private void log(int n, String text)
    {
        // Repeats the callers' check, so calling log directly still honors the level.
        if (effectiveLevel() >= n)
        {
            System.err.println(text);
        }
    }

    /**
     * Print the message and exception to System.err if logging for this class is enabled.
     */
    public final void log(int n, String text, Exception x)
    {
        if (effectiveLevel() >= n)
        {
            System.err.println(text);
            // x must be non-null when output is enabled, or printStackTrace throws
            // NullPointerException.
            x.printStackTrace(System.err);
        }
    }
}
