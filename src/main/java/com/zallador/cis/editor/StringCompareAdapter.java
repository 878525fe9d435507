package com.zallador.cis.editor;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.SelectableLine;
import com.zallador.cis.server.util.TEXTGRIDCollection;

/**
 * Popup that shows two texts line by line side by side, each line marked when the two texts
 * differ in it.
 */
public class StringCompareAdapter extends Adapter
{
  /**
   * Column titles, kept unchanged from the last prepare call.
   */
  String m_title1;
  String m_title2;
  TEXTGRIDCollection m_lines = new TEXTGRIDCollection();

  /**
   * One row: the line of each text (empty where one text is shorter).
   */
  public class Line extends SelectableLine
  {
    /**
     * One-based: the first row is 1.
     */
    int m_number;
    String m_text1;
    String m_text2;

    public Line(int number, String text1, String text2)
    {
      m_number = number;
      m_text1 = text1;
      m_text2 = text2;
    }

    public int getNumber() { return m_number; }

    public String getText1() { return m_text1; }

    public String getText2() { return m_text2; }

    public boolean getDiffers()
    {
      // Exact, case-sensitive comparison. A missing line is stored as "", so an empty line
      // compared with a missing line is not marked. text1 must not be null, because equals is
      // called on it.
      return !m_text1.equals(m_text2);
    }
  }

  /**
   * Takes the two texts, as lines, with a title each.
   */
  public void prepare(String[] lines1, String[] lines2, String title1, String title2)
  {
    m_title1 = title1;
    m_title2 = title2;
    // Clearing first means a second prepare call replaces the rows instead of appending to them.
    m_lines.clear();
    // One row for each line of the longer text. Example: 3 and 5 lines give 5 rows, and rows 4 and
    // 5 have "" on the left.
    int count = Math.max(lines1.length, lines2.length);
    for (int i = 0; i < count; i++)
    {
      // Neither array may contain null elements, since getDiffers calls equals on the first text.
      m_lines.add(new Line(i + 1, i < lines1.length ? lines1[i] : "", i < lines2.length ? lines2[i] : ""));
    }
  }

  public String getTitle1() { return m_title1; }

  public String getTitle2() { return m_title2; }

  public TEXTGRIDCollection getLines() { return m_lines; }

  /**
   * Closing only leaves the page. The rows stay until the next prepare call.
   */
  public void onClose()
  {
    closePage();
  }
}
