package com.zallador.cis.onlinehelp;

import com.zallador.cis.onlinehelp.projectbased.FrameHelpOHManager;
import com.zallador.cis.server.InteractionSessionMgrFactory;
import com.zallador.cis.server.util.DelegateError;

/**
 * This class is used to create the OHManager that determines a URL for online help display
 *
 */
public class OHManagerFactory
{
  private static String s_ohManagerClassName;
  private static Object s_ohManager;

  static {
    try {
      // The default manager class name is only set here; a later setOHManagerClassName call
      // replaces it.
      s_ohManagerClassName = FrameHelpOHManager.class.getName();
    } catch (OHManagerInitException e) {
    }
  }

  /**
   * This method allows you to register another online help manager class.
   * The default online help manager represents a simple online help scenario.<br>
   * </br>
   *
   * @param p_ohManagerClassName  - The onlineHelpManager class name e.g. com.zallador.cis.onlinehelp.projectbased.OHManager
   */
  public static void setOHManagerClassName(String p_ohManagerClassName)
  {
    s_ohManagerClassName = p_ohManagerClassName;
  }

  /**
   * This method creates an instance of an online help manager
   *
   * @return The online help manager object
   */
  public static Object getOHManager()
  {
    try {
      // The instance is created once and cached, so a class name set after the first call has no
      // effect.
      if (s_ohManager == null) {
        if (InteractionSessionMgrFactory.isAlive()) {
          // Inside a running session the class is looked up through the session's current class
          // loader, so manager classes that only that loader can see are found.
          ClassLoader cl = InteractionSessionMgrFactory.getInteractionSessionMgr().findCurrentClassLoader();
          s_ohManager = Class.forName(s_ohManagerClassName, false, cl).newInstance();
        } else {
          s_ohManager = Class.forName(s_ohManagerClassName).newInstance();
        }
      }
      return s_ohManager;
    } catch (Throwable e) {
      // Any failure to load or instantiate the class is rethrown as an unchecked DelegateError
      // with the cause kept.
      throw new DelegateError(e);
    }
  }
}
