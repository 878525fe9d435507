package com.zallador.cis.pers;

import java.util.Properties;

/**
 * Read access to the filter and proposal values of a personalization filter.
 */
public interface IPersonalizationFilterInfo
{
  /**
   * Get the value for the statement <code>working</code> or null.
   */
  public String getFilterValue(String working);

  /**
   * Get all filter values.
   */
  public Properties getAllFilterValues();

  /**
   * Get the proposal value for the given property or null.
   */
  public String getProposalValue(String property);

  /**
   * Get all proposal values.
   */
  public Properties getAllProposalValues();
}
