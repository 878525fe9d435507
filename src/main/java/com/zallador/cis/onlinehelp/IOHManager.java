package com.zallador.cis.onlinehelp;

/**
 * Interface of the online help managers that determine the URL of the online help.
 */
public interface IOHManager
{
  /**
   * Determines the online help address.
   *
   * @param p_application    - Project name
   * @param p_classification - Classification of the help
   * @param p_topic          - Topic (help id)
   * @param p_language       - Language e.g. "DE", "EN"
   * @return String containing the online help address, or null if it can not be determined
   */
  public String getOnlineHelpURL(String p_application, String p_classification, String p_topic, String p_language);
}
