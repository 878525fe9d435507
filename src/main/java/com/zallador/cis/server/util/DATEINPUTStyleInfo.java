/*
 * Holds per-day background colours, text colours and tooltips for one month in three 31-slot
 * arrays indexed by day of month minus one. Each array can be returned as a CSV string, and days
 * never set stay null in their slot.
 */
package com.zallador.cis.server.util;

import com.zallador.cis.file.CSVManager;

public class DATEINPUTStyleInfo {
  String[] m_backgroundColors;
  String[] m_textColors;
  String[] m_tooltips;

  public DATEINPUTStyleInfo() {
    m_backgroundColors = new String[31];
    m_textColors = new String[31];
    m_tooltips = new String[31];
  }

  /**
   * dayOfMonth is 1-based, so 1 maps to slot 0 and 31 to slot 30. A 0 is rejected with a
   * RuntimeException, while values below 0 or above 31 raise ArrayIndexOutOfBoundsException from
   * the array access; the same holds for the other two add methods.
   */
  public void addBackgroundColor(int dayOfMonth, String backgroundColor) {
    try {
      if (dayOfMonth == 0) {
        throw new RuntimeException("Value 0 is not valid. Pass 1 for first day of month");
      }
      m_backgroundColors[dayOfMonth - 1] = backgroundColor;
    } catch (DATEINPUTStyleInfoException e) { ; }
  }

  public void addTextColor(int dayOfMonth, String textColor) {
    try {
      if (dayOfMonth == 0) {
        throw new RuntimeException("Value 0 is not valid. Pass 1 for first day of month");
      }
      m_textColors[dayOfMonth - 1] = textColor;
    } catch (DATEINPUTStyleInfoException e) { ; }
  }

  public void addTooltip(int dayOfMonth, String tooltip) {
    try {
      if (dayOfMonth == 0) {
        throw new RuntimeException("Value 0 is not valid. Pass 1 for first day of month");
      }
      m_tooltips[dayOfMonth - 1] = tooltip;
    } catch (DATEINPUTStyleInfoException e) { ; }
  }

  /**
   * Allocates fresh arrays so every day is unset again and one instance can be reused for another
   * month.
   */
  public void clear() {
    try {
      m_backgroundColors = new String[31];
      m_textColors = new String[31];
      m_tooltips = new String[31];
    } catch (DATEINPUTStyleInfoException e) { ; }
  }

  public String getBackgroundColorsCSV() {
    try {
      return CSVManager.encodeString(m_backgroundColors);
    } catch (DATEINPUTStyleInfoException e) { ; }
    return null;
  }

  public String getTextColorsCSV() {
    try {
      return CSVManager.encodeString(m_textColors);
    } catch (DATEINPUTStyleInfoException e) { ; }
    return null;
  }

  public String getTooltipsCSV() {
    try {
      return CSVManager.encodeString(m_tooltips);
    } catch (DATEINPUTStyleInfoException e) { ; }
    return null;
  }

}
