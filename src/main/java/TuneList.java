/*
 * Reads the tune records of one session from the tune table's Rid index into a Vector, joining
 * continuation lines onto the previous title. It also caches cumulative character widths for the
 * releases column. measure must be called with font metrics before getWidthAt returns nonzero
 * widths.
 */
import java.awt.FontMetrics;
import java.io.IOException;
import java.util.Vector;

final class TuneList
	extends Vector
{
  private TuneRecord current = new TuneRecord();
  private short[] cumulativeWidths;
  private int measuredLength;
  private int rid;

  public TuneList(int rid)
    {
    current.rid = this.rid = rid;
    TuneRecord last = null;
    int indent = 0;
    try
      {
      xbase.XbaseIndex ridIndex = Theme.tuneTable.openIndex("Rid");
      if (ridIndex.findKeyWithMode(current, 3))
        do
	  {
	  if (current.rid != rid) break;
	  // A line indented exactly five more spaces than the last non-continuation line is a
	  // continuation: e.g. with indent 2, a line with 7 leading spaces is appended to the previous
	  // title and its own title blanked, though the record is still added.
	  if (current.title.length() > indent+5 &&
	      countLeadingSpaces(current.title) == indent+5 &&
	      last != null)
	    {
	    last.title += " "+current.title.substring(countLeadingSpaces(current.title));
	    current.title = "";
	    }
	  else
	    indent = countLeadingSpaces(current.title);
	  last = (TuneRecord)current.copy();
	  addElement(last);
          } while (ridIndex.readNext(current));
      Theme.tuneTable.registerIndex(ridIndex);
      } 
    catch (IOException e)
    { System.out.println("TuneList exception"); e.printStackTrace(); System.exit(1); }

    cumulativeWidths = new short[51];
    }

  public final int getRid() { return rid; }

  private static int countLeadingSpaces(String s)
    {
    int i = 0;
    while (i < s.length() && s.charAt(i) == ' ') i++;
    return i;
    }
  
  public final void measure(FontMetrics fm)
    {
    measuredLength = 0;
    for (int i=0; i<size(); i++)
      {
      current = (TuneRecord)elementAt(i);
      if (current.releases.equals("")) continue;
      // A releases string that doesn't start with a space restarts the measuring; otherwise only
      // characters beyond the length already measured are added, so cumulativeWidths[k] holds the
      // width of the first k+1 characters.
      if (current.releases.charAt(0) != ' ') measuredLength = 0;
      if (current.releases.length() > measuredLength)
        {
	short r = (measuredLength==0) ? 0 : cumulativeWidths[measuredLength-1];
	for (int k=measuredLength; k<current.releases.length(); k++)
	  {
	  r += fm.charWidth(current.releases.charAt(k));
	  cumulativeWidths[k] = r;
	  }
	measuredLength = current.releases.length();
	}
      }
    }

  public final int getWidthAt(int i)
    {
    // i is a character count from 1 to 50; outside that range the result is 0, e.g. getWidthAt(3)
    // is the width of the first three characters.
    if (i < 1 || i > 50 || cumulativeWidths == null) return 0;
    return cumulativeWidths[i-1];
    } 
}
