package com.zallador.cis.chart.shape;

/**
 * A node of a shape diagram: its texts, its type (which selects the shape definition) and the
 * nodes that follow it.
 */
public interface IShape
{
  public String getBodyText();

  public String getHeadline();

  public String getTooltip();

  public int getType();

  public void setSelected(boolean isSelected);

  public boolean isSelected();

  /**
   * The order of the array is kept. SIMPLE and AND nodes follow only the first entry.
   */
  public void setSuccessors(IShape[] successors);

  public IShape[] getSuccessors();
}
