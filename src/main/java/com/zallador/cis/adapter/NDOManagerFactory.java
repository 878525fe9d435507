/*
 * Holds one factory instance created when the class loads and returned by the synchronized
 * getFactory. Each createManager call builds a new ApplicationContext from the given properties
 * and wraps it in a new NDOManager.
 */
package com.zallador.cis.adapter;

import java.util.Properties;

class NDOManagerFactory {

	private static NDOManagerFactory m_factory;

	static {
	    try {
	        m_factory = new NDOManagerFactory();
	    } catch (FactoryException e) {
	    }
	}

	static synchronized  NDOManagerFactory getFactory() {
		return m_factory;
	}



	NDOManager createManager(Properties props) {
	    try {
	        ApplicationContext context = new ApplicationContext(props);
	        return new NDOManager(context);
	    } catch (FactoryException e) {
	        return null;
	    }
	}
	
}
