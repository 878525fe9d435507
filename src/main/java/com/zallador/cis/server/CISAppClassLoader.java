package com.zallador.cis.server;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Class loader of the sessions (cisconfig attribute "designtimeclassloader"): loads the classes
 * and jars of the CIS home directory and its applications (see InteractionSessionMgr).
 */
public class CISAppClassLoader extends URLClassLoader
{
	/**
	 * Behaves as a plain URLClassLoader, so the parent is asked before the given URLs.
	 */
	public CISAppClassLoader(URL[] urls, ClassLoader parent)
	{
		super(urls, parent);
	}
}
