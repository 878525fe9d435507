package com.zallador.cis.server;

/**
 * A dynamic access object that names the methods which can be invoked on it.
 */
public interface IDynamicAccessMethods
{
	/**
	 * Names of the methods this object accepts for invocation by name.
	 */
	public String[] findDynamicAccessMethods();
}
