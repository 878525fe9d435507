package com.zallador.cis.onlinehelp.projectbased;

import com.zallador.cis.onlinehelp.IOHManager;
import com.zallador.cis.server.util.URLManager;

/**
 *
 * This class is used to determine the online help path.
 *
 * expected structure:<br/>
 * <blockquote><pre>
 * &lt;URL&gt; = /&lt;application&gt;/help/&lt;language&gt;/&lt;topic&gt;</pre></blockquote>
 */
public class OHManager implements IOHManager
{
  /**
   * Determines the online help relative browser path.
   *
   * @param p_application    - Project name (the path is similar to the application path)
   * @param p_classification - Not evaluated, the path always uses "help"
   * @param p_topic          - Topic (file name, ".html" is appended if it contains no ".")
   * @param p_language       - Language e.g. "DE", "EN"
   * @return String containing the online help address, or null if it can not be determined<br/>
   */
  @Override
  public String getOnlineHelpURL(String p_application, String p_classification, String p_topic, String p_language)
  {
    try {
      String file;
      // A topic that already contains a dot is taken as a full file name and used as is.
      if ((p_topic != null) && (p_topic.indexOf(".") >= 0)) {
        file = p_topic;
      } else {
        // A null topic falls through to here and yields the file name "null.html".
        file = p_topic + ".html";
      }
      // Example: application "demo", language "EN", topic "start" gives "/demo/help/EN/start.html"
      // before it is made relative.
      return URLManager.determineRelativeAddress("/" + p_application + "/help/" + p_language + "/" + file);
    } catch (URLParseException e) {
      // A URLParseException means the address could not be determined and the caller gets null.
      return null;
    }
  }
}
