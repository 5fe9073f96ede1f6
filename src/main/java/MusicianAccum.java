import java.io.IOException;
import java.util.Vector;

final class MusicianAccum extends Vector
{
  private DebugLog log = DebugLog.getLogger("Jazzcd");
  private int requestedRid;   // the session whose personnel is accumulated

  public MusicianAccum(int rid, xbase.XbaseFile album, xbase.XbaseFile musician)
  {
    Album key = new Album();
    xbase.XbaseIndex ifind = null;
    xbase.XbaseIndex ilid = null;
    xbase.XbaseIndex iname = null;
    requestedRid = rid;

    try
      {
      iname = musician.openIndex("Rid");
      ifind = album.openIndex("Rid");

      int startRid;

      key.rid = startRid = rid;
      if (!ifind.findKeyWithMode(key, 2))
        {
        log.severe("MusicianAccum: can't find album: rid "+rid);
        return;
        }
      log.fine("MusicianAccum: rid="+rid+" carryforward="+key.carry+" session="+key.session);
      if (key.carry)
        {
        int startLid = key.lid;

        ilid = album.openIndex("Lid");
        log.fine("read via lid key: lid "+key.lid+" rid "+key.rid);
        if (!ilid.findKeyWithMode(key, 1))
          {
          log.severe("MusicianAccum: can't find album by lid: rid "+rid);
          return;
          }
        log.fine("prev album "+key);
        while (key.lid == startLid &&
               key.rid != rid)
          if (ilid.readPrevious(key))
            log.fine("Stepping back to "+key);
          else
            return;
        while (key.lid == startLid &&
               key.carry &&
               ilid.readPrevious(key))
          {
          log.fine("MusicianAccum: backrid="+key.rid+" "+key.session);
          startRid = key.rid;
          }
        log.fine("MusicianAccum: startrid="+startRid+" "+key.session);
          loadEntries(key.rid, iname);

        // load forward up to and including the requested rid
        while (ilid.readNext(key))
          {
          loadEntries(key.rid, iname);
          if (key.rid == rid)
            break;
          }
        }
      else
        loadEntries(key.rid, iname);
      }
    catch (IOException e)
      {
      log.log(1, "MusicianAccumFrame exception", e);
      }
    finally
      {
        if (ifind!=null) album.registerIndex(ifind);
        if (ilid!=null) album.registerIndex(ilid);
        if (iname!=null) musician.registerIndex(iname);
      }
  }

  private void loadEntries(int rid, xbase.XbaseIndex musician)
    throws IOException
  {
    Musician2 key = new Musician2();
    Musician2 omusician = null;

    key.rid = rid;
    key.mid = 0;
    if (!musician.findKeyWithMode(key, 3)) return;

    int xlat = 0;
    String strike = null;
    char modifier;
    int livePos;

    while (key.rid == rid)
      {
      if (key.symbol.length() > 0)
        modifier = key.symbol.charAt(0);
      else
        modifier = '+';

      livePos = lastIndexOf(key);

      switch (modifier)
        {
        case '!':
          // append to the current musician's instruments
          if (omusician == null) break;
          if (key.inst.startsWith("~"))
            omusician.inst += key.inst.substring(1);
          else
            omusician.inst += ","+key.inst;
          break;
        case '#':
          // if current musician rid add to current record
          // else remove current musician from record
          if ((key.rid == requestedRid) && (livePos == -1))
            {
            omusician = (Musician2)key.copy();
            addElement(omusician);
            }
          if ((key.rid != requestedRid) && (livePos != -1)) removeElementAt(livePos);
          break;
        case '%':
          if (livePos == -1)
            {
            omusician = (Musician2)key.copy();
            addElement(omusician);
            }
          else
            {
            omusician = (Musician2)elementAt(livePos);
            omusician.inst = key.inst;
            }
          break;
        case '*':
          {
          String name;
          if ((name = key.getDisplayName().toLowerCase()).startsWith("["))
            {
            xlat = 1;
            strike = name;
            }
          if (name.equals("]"))
            {
            xlat = 0;
            if (omusician != null)
                  omusician.last += "]";
            }
          break;
          }
        case '+':
        case '/':
        case '@':
          if (livePos == -1)
            {
            omusician = (Musician2)key.copy();
            if (xlat != 0)
              {
              if (strike.length()>1)
                omusician.first = strike+" "+omusician.first;
              else
                omusician.first = strike + omusician.first;
              }
            addElement(omusician);
          }
        else // just update the instruments
          {
          omusician = (Musician2)elementAt(livePos);
          omusician.inst = key.inst;
          }
        break;
        case '-':
        case 'x':
          if (livePos != -1) removeElementAt(livePos);
          break;
        } // end switch
      if (!musician.readNext(key)) break;
      }
  }
}
