package com.zallador.cis.server.util;

import com.zallador.cis.util.UniqueIdMgmt;

/**
 * HTML builder for a <code>SLIDER</code> UI building block.
 * Allows you to change a value by moving a slider handle. The <code>trigger</code>
 * method is invoked when the slider value is set.
 */
public class SLIDERInfo
{
  /**
   * Current position of the slider (value)
   */
  protected float m_sliderValue;
  /**
   * Minimum value of the slider
   */
  protected float m_from=DEF_FROM;
  /**
   * Maximum value of the slider
   */
  protected float m_to=DEF_TO;
  /**
   * Step size value of the slider
   */
  protected float m_step=DEF_STEP;

  /**
   * Determines whether to display the slider only rather than make it editable.
   */
  protected boolean m_displayonly;
  /**
   * Contains how many decimal places are to be used
   */
  protected int m_decimalPlaces;

  /**
   * Index to signal a change of the slider value
   */
  protected long m_changeIndex=UniqueIdMgmt.createSessionUniqueId();
  /**
   * Index to signal a change of the display only flag
   */
  protected long m_changeIndexDisplay=UniqueIdMgmt.createSessionUniqueId();
  /**
   * Index to signal a change in the slider properties
   */
  protected long m_changeIndexSliderUI=UniqueIdMgmt.createSessionUniqueId();

  private static final float DEF_FROM=0;
  private static final float DEF_TO=10;
  private static final float DEF_STEP=1;

  /**
   * Retrieves the current slider position or value.
   *
   * @return    A float value containing the current value of the slider position.
   */
  public float getSliderValue()
  {
    return m_sliderValue;
  }
  public void setSliderValue(float value)
  {
    m_sliderValue=value;
    // The index is bumped before trigger() so the handler already sees the new index. The raw
    // value is stored unsnapped, and snapping happens only in the formatted getters.
    m_changeIndex++;
    trigger();
  }

  /**
   * Retrieves the current slider position or value formatted to match the defined decimals digits.
   *
   * @return    A float value containing the current value of the slider position.
   */
  public float giveFormattedSliderValueAsFloat()
  {
    // Float.toString writes a '.' for every finite step, so after setStep this is 1 or more. The
    // int path serves the default step or a non-finite one.
    if (m_decimalPlaces == 0)
    {
      // The casts truncate toward zero, so a value of 3.7 is floored as 3 before stepping.
      return Mathematics.floorInterval((int)m_sliderValue,(int)m_from, (int)m_to, (int)m_step);
    }
    else
    {
      return Mathematics.floorInterval(m_sliderValue, m_from, m_to, m_step);
    }
  }

  /**
   * Retrieves the current slider position or value formatted to match the defined decimals digits.
   *
   * @return    An int value containing the current value of the slider position.
   */
  public int giveFormattedSliderValueAsInt()
  {
    // Truncates toward zero, so -2.5 becomes -2.
    return (int)giveFormattedSliderValueAsFloat();
  }

  /**
   * Retrieves the start value of the slider.
   *
   * @return    A float value containing the start value of the slider.
   */
  public float getFrom()
  {
    return m_from;
  }
  public void setFrom(float value)
  {
    // Bounds are not checked against each other, and the stored value is not re-clamped here.
    m_from=value;
    m_changeIndexSliderUI++;
  }
  /**
   * Retrieves the end value of the slider.
   *
   * @return    A float value containing the end value of the slider.
   */
  public float getTo()
  {
    return m_to;
  }
  public void setTo(float value)
  {
    m_to=value;
    m_changeIndexSliderUI++;
  }
  /**
   * Retrieves the step value defining how small the smallest change of the slider can be at most.
   *
   * @return    A float value containing the step value.
   */
  public float getStep()
  {
    return m_step;
  }
  public void setStep(float step)
  {
    m_step=step;
    // The decimal count comes from the float's text form, so 0.25f gives 2 and 1f gives 1, since
    // its text is "1.0".
    m_decimalPlaces=calcDecimalPlaces(""+step);
    m_changeIndexSliderUI++;
  }

  /**
   * Calculate how many decimal places are to be used
   */
  private static int calcDecimalPlaces(String numberAsString)
  {
    int decimalPlaces=0;
    int index=numberAsString.indexOf(".");
    if (index!=-1)
    {
      // Counts every character after the point. For "0.25" that is 4-1-1 = 2.
      decimalPlaces=numberAsString.length()-1-index;
    }
    // A trailing 'f', as in the text "0.5f", is not counted, so "0.5f" gives 1.
    index=numberAsString.indexOf("f");
    if (index!=-1)
    {
      decimalPlaces-=1;
    }
    return decimalPlaces;
  }

  /**
   * Gets the change index of the slider value.
   *
   * @return    A long value that changes whenever the value has been changed.
   */
  public long getChangeIndex()
  {
    return m_changeIndex;
  }

  /**
   * Gets the change index of the display only flag.
   *
   * @return    A long value that changes whenever the display only flag has been changed.
   */
  public long getChangeIndexDisplay()
  {
    return m_changeIndexDisplay;
  }

  /**
   * Gets if the slider display is read only.
   *
   * @return    A boolean indicating if the slider is display only.
   */
  public boolean getDisplayonly()
  {
    return m_displayonly;
  }

  /**
   * Gets the change index of the slider properties.
   *
   * @return    A long value that changes whenever the slider properties have been changed.
   */
  public long getChangeIndexSliderUI()
  {
    return m_changeIndexSliderUI;
  }

  public void setDisplayonly(boolean value)
  {
    m_displayonly=value;
    m_changeIndexDisplay++;
  }

  /**
   * Implementation of the "change event handler" of the slider.
   * This method should be implemented in your own SLIDERInfo derivative class
   * with your application specific functionality.
   */
  public void trigger()
  {
  }
}
