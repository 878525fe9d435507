package com.zallador.cis.multilanguage;

import com.zallador.cis.multilanguage.filebased.MLManager;
import com.zallador.cis.server.InteractionSessionMgrFactory;
import com.zallador.cis.server.util.DelegateError;

/**
 * This class is used to create the MLManager that provides the texts
 * of the applications.
 */
public class MLManagerFactory {
	private static String s_mlManagerClassName = MLManager.class.getName();
	private static IMLManager s_mlManager;

	/**
	 * This method allows you to register another multi language manager class
	 * (cisconfig attribute "multilanguagemanager").
	 */
	public static void setMLManagerClassName(String p_mlManagerClassName) {
		// Takes effect only before the first getMLManager call, because the created instance is
		// cached and returned from then on.
		s_mlManagerClassName = p_mlManagerClassName;
	}

	/**
	 * This method creates the instance of the multi language manager once.
	 */
	public static IMLManager getMLManager() {
		try {
			if (s_mlManager == null) {
				if (InteractionSessionMgrFactory.isAlive()) {
					// While the session manager is alive, the class is loaded through its current
					// class loader.
					ClassLoader cl = InteractionSessionMgrFactory.getInteractionSessionMgr().findCurrentClassLoader();
					s_mlManager = (IMLManager) Class.forName(s_mlManagerClassName, false, cl).newInstance();
				} else {
					s_mlManager = (IMLManager) Class.forName(s_mlManagerClassName).newInstance();
				}
			}
			return s_mlManager;
		} catch (Throwable e) {
			// Any failure, including a class that does not implement IMLManager, is rethrown
			// wrapped in DelegateError.
			throw new DelegateError(e);
		}
	}
}
