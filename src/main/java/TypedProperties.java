/*
 * Properties with typed getters and setters. Values are stored as strings and parsed on each read,
 * and the caller's default is returned when the key is absent or its text can't be parsed.
 */
import java.util.Properties;

public final class TypedProperties extends Properties {
    public TypedProperties() {
    }

    public final int getInt(String key, int def) {
        String tmp = null;
        if (null != (tmp = getProperty(key))) {
            try {
                // "12" gives 12, while "12a" or " 12" keep the default because parseInt does not
                // trim.
                def = Integer.parseInt(tmp);
            } catch (java.lang.NumberFormatException e) {}
        }
        return def;
    }

    public final boolean getBoolean(String key, boolean def) {
        String tmp = null;
        if (null != (tmp = getProperty(key))) {
            tmp = tmp.toLowerCase();
            // Case does not matter, so "YES" counts as true; any other text, such as "maybe",
            // returns the default.
            if (tmp.equals("t") || tmp.equals("true") || tmp.equals("y") || tmp.equals("yes") || tmp.equals("1")) {
                def = true;
            } else if (tmp.equals("f") || tmp.equals("false") || tmp.equals("n") || tmp.equals("no") || tmp.equals("0")) {
                def = false;
            }
        }
        return def;
    }

    public final void setInt(String key, int val) {
        put(key, String.valueOf(val));
    }

    public final void setBoolean(String key, boolean val) {
        // Writes "true" or "false", which getBoolean reads back.
        put(key, val ? "true" : "false");
    }
}
