/*
 * Builds the personnel list of one session as a Vector of Musician2 records. When the album is
 * flagged carry-forward, it walks the Lid index back over earlier carry-forward sessions with the
 * same lid to the first one not flagged. It then replays each session's musician entries forward
 * up to the requested one, so later entries add, update or drop players. Otherwise only the
 * requested session's entries are read. Every index that was opened is registered back to its
 * table in the finally block.
 */
import java.io.IOException;
import java.util.Vector;

final class MusicianAccum extends Vector
{
  private DebugLog log = DebugLog.getLogger("Jazzcd");
  private int requestedRid;   // the session whose personnel is accumulated

  public MusicianAccum(int rid, xbase.XbaseFile albumTable, xbase.XbaseFile musicianTable)
  {
    Album key = new Album();
    xbase.XbaseIndex ridIndex = null;
    xbase.XbaseIndex lidIndex = null;
    xbase.XbaseIndex musicianIndex = null;
    requestedRid = rid;

    try
      {
      musicianIndex = musicianTable.openIndex("Rid");
      ridIndex = albumTable.openIndex("Rid");

      int startRid;

      key.rid = startRid = rid;
      // The lookup by rid fills key with the album's lid and carry flag; if no album is found, the
      // list stays empty.
      if (!ridIndex.findKeyWithMode(key, 2))
        {
        log.severe("MusicianAccum: can't find album: rid "+rid);
        return;
        }
      log.fine("MusicianAccum: rid="+rid+" carryforward="+key.carry+" session="+key.session);
      if (key.carry)
        {
        int startLid = key.lid;

        lidIndex = albumTable.openIndex("Lid");
        log.fine("read via lid key: lid "+key.lid+" rid "+key.rid);
        // Repositions on the Lid index, then steps back within the same lid until the record with
        // the requested rid is reached.
        if (!lidIndex.findKeyWithMode(key, 1))
          {
          log.severe("MusicianAccum: can't find album by lid: rid "+rid);
          return;
          }
        log.fine("prev album "+key);
        while (key.lid == startLid &&
               key.rid != rid)
          if (lidIndex.readPrevious(key))
            log.fine("Stepping back to "+key);
          else
            return;
        // Moves back while the current record is carry-forward with the same lid, so it stops on
        // the earlier session that supplies the base personnel. Example: A unflagged, B and C
        // flagged, C requested: C steps to B, B steps to A, and A stops the walk; A is loaded,
        // then B and C going forward.
        while (key.lid == startLid &&
               key.carry &&
               lidIndex.readPrevious(key))
          {
          log.fine("MusicianAccum: backrid="+key.rid+" "+key.session);
          startRid = key.rid;
          }
        log.fine("MusicianAccum: startrid="+startRid+" "+key.session);
          loadEntries(key.rid, musicianIndex);

        // load forward up to and including the requested rid
        while (lidIndex.readNext(key))
          {
          loadEntries(key.rid, musicianIndex);
          if (key.rid == rid)
            break;
          }
        }
      else
        loadEntries(key.rid, musicianIndex);
      }
    catch (IOException e)
      {
      log.log(1, "MusicianAccumFrame exception", e);
      }
    finally
      {
        if (ridIndex!=null) albumTable.registerIndex(ridIndex);
        if (lidIndex!=null) albumTable.registerIndex(lidIndex);
        if (musicianIndex!=null) musicianTable.registerIndex(musicianIndex);
      }
  }

  private void loadEntries(int rid, xbase.XbaseIndex musicianIndex)
    throws IOException
  {
    Musician2 key = new Musician2();
    Musician2 current = null;

    key.rid = rid;
    key.mid = 0;
    // Positions at the first entry for rid with mid 0; if none matches, nothing is added.
    if (!musicianIndex.findKeyWithMode(key, 3)) return;

    int inBracket = 0;
    String bracketText = null;
    char modifier;
    int livePos;

    while (key.rid == rid)
      {
      // The first character of the symbol selects the action; an empty symbol counts as '+'.
      if (key.symbol.length() > 0)
        modifier = key.symbol.charAt(0);
      else
        modifier = '+';

      // Position of a matching player already in the list, or -1 if there is none.
      livePos = lastIndexOf(key);

      switch (modifier)
        {
        case '!':
          // append to the current musician's instruments
          if (current == null) break;
          if (key.inst.startsWith("~"))
            current.inst += key.inst.substring(1);
          else
            current.inst += ","+key.inst;
          break;
        case '#':
          // if current musician rid add to current record
          // else remove current musician from record
          if ((key.rid == requestedRid) && (livePos == -1))
            {
            current = (Musician2)key.copy();
            addElement(current);
            }
          if ((key.rid != requestedRid) && (livePos != -1)) removeElementAt(livePos);
          break;
        case '%':
          if (livePos == -1)
            {
            current = (Musician2)key.copy();
            addElement(current);
            }
          else
            {
            current = (Musician2)elementAt(livePos);
            current.inst = key.inst;
            }
          break;
        case '*':
          {
          // A name starting with "[" opens a bracket whose lowercased text prefixes the first
          // names of players added until a "]" entry, which closes it and appends "]" to the last
          // name of the current player.
          String name;
          if ((name = key.getDisplayName().toLowerCase()).startsWith("["))
            {
            inBracket = 1;
            bracketText = name;
            }
          if (name.equals("]"))
            {
            inBracket = 0;
            if (current != null)
                  current.last += "]";
            }
          break;
          }
        case '+':
        case '/':
        case '@':
          if (livePos == -1)
            {
            current = (Musician2)key.copy();
            if (inBracket != 0)
              {
              // Text longer than one character gets a space: "[with" and "john" give "[with john",
              // while "[" and "john" give "[john".
              if (bracketText.length()>1)
                current.first = bracketText+" "+current.first;
              else
                current.first = bracketText + current.first;
              }
            addElement(current);
          }
        else // just update the instruments
          {
          current = (Musician2)elementAt(livePos);
          current.inst = key.inst;
          }
        break;
        case '-':
        case 'x':
          // '-' and 'x' entries drop a listed player and do nothing otherwise.
          if (livePos != -1) removeElementAt(livePos);
          break;
        } // end switch
      if (!musicianIndex.readNext(key)) break;
      }
  }
}
