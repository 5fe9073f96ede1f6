/*
 * Scroll pane listing, with MusicianCellRenderer and one-text-line rows, the musicians that a
 * MusicianAccum gathers for the given rid from the album and musician tables.
 */
import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.JList;
import javax.swing.JScrollPane;

import xbase.XbaseFile;

public final class ResultListPane
extends JScrollPane
{
  public ResultListPane(int rid, XbaseFile albumTable, XbaseFile musicianTable)
  {
    super(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    getViewport().setBackingStoreEnabled(true);

    // the list model
    MusicianAccum ma = new MusicianAccum(rid, albumTable, musicianTable);

    // create the list
    JList list = new JList(ma);

    list.setCellRenderer(new MusicianCellRenderer());

    FontMetrics fm = getFontMetrics(getFont());
    list.setFixedCellHeight(fm.getHeight());
    list.setFixedCellWidth(400);

    // Minimum and preferred heights show up to 10 rows; for example, 4 rows at 15 pixels give 60
    // and 63. The maximum height fits every row.
    int mz = 10;
    if(ma.size() < mz)
      mz = ma.size();
    setMinimumSize(new Dimension(300, fm.getHeight()*mz));
    setPreferredSize(new Dimension(450, fm.getHeight()*mz + 3));
    setMaximumSize(new Dimension(6000, fm.getHeight()*ma.size() + 3));
    setViewportView(list);
  }
}
