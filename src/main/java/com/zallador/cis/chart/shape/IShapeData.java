package com.zallador.cis.chart.shape;

/**
 * The definition of one shape type: box size, SVG markup and the anchor points where connections
 * enter and leave the box.
 */
public interface IShapeData
{
  public int getShapeType();

  public int getBoxHeight();

  public int getBoxWidth();

  /**
   * Connector coordinates are relative to the box position. A connector counts only when both of
   * its coordinates are above 0.
   */
  public int getInputLeftX();

  public int getInputLeftY();

  public int getInputRightX();

  public int getInputRightY();

  public int getInputTopX();

  public int getInputTopY();

  public int getOutputBottomX();

  public int getOutputBottomY();

  public int getOutputLeftX();

  public int getOutputLeftY();

  public int getOutputRightX();

  public int getOutputRightY();

  public String getShapeSVGDataUnselected();

  public String getShapeSVGDataSelected();
}
