package com.zallador.cis.chart.shape;

/**
 * The shape definitions of a diagram, looked up by shape type.
 */
public interface IShapeDataList
{
  /**
   * Callers treat a null result as an unknown type and log it.
   */
  public IShapeData getShape(int type);

  public IShapeData[] getAllShapes();

  public void addShapeDataToList(IShapeData shapeData);
}
