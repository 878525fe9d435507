/*
 * Holds the data of one chart shape as plain mutable state: box size, headline, body text,
 * tooltip, a numeric type, SVG markup for the normal and the selected look, a selection flag, the
 * shapes it links to, and x/y points for the left, right and top inputs and the bottom, left and
 * right outputs. Every member is a direct getter or setter without checks, and the click handler
 * is empty, so layout and drawing belong to the code that fills and reads these values.
 */
package com.zallador.cis.chart.shape;

public class CIShape implements IShape
{
  String m_bodyText;
  int m_boxHeight;
  int m_boxWidth;
  String m_headline;
  /**
   * Input points start at -1 rather than 0, so a getter returns -1 until its setter has run, which
   * keeps it apart from a real point at the origin.
   */
  int m_inputLeftX = -1;
  int m_inputLeftY = -1;
  int m_inputRightX = -1;
  int m_inputRightY = -1;
  int m_inputTopX = -1;
  int m_inputTopY = -1;
  /**
   * Output points use the same -1 starting value as the input points above.
   */
  int m_outputBottomX = -1;
  int m_outputBottomY = -1;
  int m_outputLeftX = -1;
  int m_outputLeftY = -1;
  int m_outputRightX = -1;
  int m_outputRightY = -1;
  /**
   * Both SVG strings are kept side by side, and nothing in this class chooses between them from
   * m_isSelected.
   */
  String m_shapeSelectedSVGData;
  String m_shapeSVGData;
  IShape[] m_successors;
  String m_tooltip;
  int m_type;
  boolean m_isSelected;

  public void setBodyText(String pText)
  {
    m_bodyText = pText;
  }

  public String getBodyText()
  {
    return m_bodyText;
  }

  public void setBoxHeight(int pHeight)
  {
    m_boxHeight = pHeight;
  }

  public int getBoxHeight()
  {
    return m_boxHeight;
  }

  public void setBoxWidth(int pWidth)
  {
    m_boxWidth = pWidth;
  }

  public int getBoxWidth()
  {
    return m_boxWidth;
  }

  public void setHeadline(String pHeadline)
  {
    m_headline = pHeadline;
  }

  public String getHeadline()
  {
    return m_headline;
  }

  public void setInputLeftX(int pX)
  {
    m_inputLeftX = pX;
  }

  public int getInputLeftX()
  {
    return m_inputLeftX;
  }

  public void setInputLeftY(int pY)
  {
    m_inputLeftY = pY;
  }

  public int getInputLeftY()
  {
    return m_inputLeftY;
  }

  public void setInputRightX(int pX)
  {
    m_inputRightX = pX;
  }

  public int getInputRightX()
  {
    return m_inputRightX;
  }

  public void setInputRightY(int pY)
  {
    m_inputRightY = pY;
  }

  public int getInputRightY()
  {
    return m_inputRightY;
  }

  public void setInputTopX(int pX)
  {
    m_inputTopX = pX;
  }

  public int getInputTopX()
  {
    return m_inputTopX;
  }

  public void setInputTopY(int pY)
  {
    m_inputTopY = pY;
  }

  public int getInputTopY()
  {
    return m_inputTopY;
  }

  public void setOutputBottomX(int pX)
  {
    m_outputBottomX = pX;
  }

  public int getOutputBottomX()
  {
    return m_outputBottomX;
  }

  public void setOutputBottomY(int pY)
  {
    m_outputBottomY = pY;
  }

  public int getOutputBottomY()
  {
    return m_outputBottomY;
  }

  public void setOutputLeftX(int pX)
  {
    m_outputLeftX = pX;
  }

  public int getOutputLeftX()
  {
    return m_outputLeftX;
  }

  public void setOutputLeftY(int pY)
  {
    m_outputLeftY = pY;
  }

  public int getOutputLeftY()
  {
    return m_outputLeftY;
  }

  public void setOutputRightX(int pX)
  {
    m_outputRightX = pX;
  }

  public int getOutputRightX()
  {
    return m_outputRightX;
  }

  public void setOutputRightY(int pY)
  {
    m_outputRightY = pY;
  }

  public int getOutputRightY()
  {
    return m_outputRightY;
  }

  public void setShapeSVGData(String pShapeSVGData)
  {
    m_shapeSVGData = pShapeSVGData;
  }

  public String getShapeSVGData()
  {
    return m_shapeSVGData;
  }

  public void setShapeSelectedSVGData(String pShapeSelectedSVGData)
  {
    m_shapeSelectedSVGData = pShapeSelectedSVGData;
  }

  public String getShapeSelectedSVGData()
  {
    return m_shapeSelectedSVGData;
  }

  /**
   * Keeps the caller's array itself, not a copy, so later writes to that array show through
   * getSuccessors; null is stored as given.
   */
  public void setSuccessors(IShape[] pSuccessors)
  {
    m_successors = pSuccessors;
  }

  public IShape[] getSuccessors()
  {
    return m_successors;
  }

  public void setTooltip(String pTooltip)
  {
    m_tooltip = pTooltip;
  }

  public String getTooltip()
  {
    return m_tooltip;
  }

  public void setType(int pType)
  {
    m_type = pType;
  }

  public int getType()
  {
    return m_type;
  }

  public void setSelected(boolean pSelected)
  {
    m_isSelected = pSelected;
  }

  public boolean isSelected()
  {
    return m_isSelected;
  }

  /**
   * Empty, so a click on this shape changes none of its state.
   */
  public void reactOnClick ()
  {
  }
}
