/*
 * Record of one search word with a start record and a session count, plus the rule that turns raw
 * text into an index word. normalize lowercases the text and strips trailing punctuation and line
 * breaks. It then strips leading quotes and opening brackets and removes every hyphen. It returns
 * null for empty results, some lone symbols and the stop words that isIndexable rejects.
 */
import xbase.AbstractRecord;

/**
 * Search record for search.
 */

public final class SearchWord extends xbase.AbstractRecord
{
    public String word;
    public int startRecord;
    public int sessionCount;

    public static String normalize(String s)
    {
        // A null s throws NullPointerException here, and an empty one gives null.
        if (s.length() == 0)
        {
            return null;
        }
        else
        {
            StringBuffer sb = new StringBuffer();
            sb.append(s.toLowerCase());
            int n;
            // Example: "(Be-Bop!)" lowercases to "(be-bop!)" and loses ")" and "!" here. It loses
            // "(" in the next loop and its hyphen after that, giving "bebop".
            while ((n = sb.length()) > 0)
            {
                char c = sb.charAt(n-1);
                if (
                        c == '.' || c == ',' || c == '"' || c == ')' || c == ']' ||
                        c == ':' || c == ';' || c == '!' || c == '*' || c == '\n' ||
                        c == '\r' || c == '?')
                {
                    sb.delete(n-1, n);
                }
                else
                {
                    break;
                }
            }

            while (sb.length() > 0)
            {
                char c = sb.charAt(0);
                if (c == '"' || c == '(' || c == '[')
                {
                    sb.delete(0, 1);
                }
                else
                {
                    break;
                }
            }

            // i advances only when nothing is removed, so runs such as "--" are dropped in full.
            for (int i=0; sb.length() > 0 && i < sb.length(); )
            {
                char c = sb.charAt(i);
                if (c == '-')
                {
                    sb.delete(i, i+1);
                }
                else
                {
                    i++;
                }
            }

            if (sb.length() == 0)
            {
                return null;
            }
            else if (sb.length() == 1)
            {
                // Rejects one-character results made of these symbols, so "#" gives null.
                char c = sb.charAt(0);
                if (c == '-' || c == '?' || c == '#' || c == '"') return null;
            }

            String ws = sb.toString();
            if (!isIndexable(ws))
            {
                return null;
            }
            else
            {
                return ws;
            }
        }
    }

    public static boolean isIndexable(String w)
    {
        // An exact, case-sensitive match that relies on normalize lowercasing first; "The" passed
        // in directly counts as indexable.
        if (w.equals("the") || w.equals("a") || w.equals("and"))
        {
            return false;
        }
        else
        {
            return true;
        }
    }
}
