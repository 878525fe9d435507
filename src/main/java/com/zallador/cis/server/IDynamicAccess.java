package com.zallador.cis.server;

/**
 * Implemented by objects whose properties and methods are not (only) given by get, set and action
 * methods: the interaction model asks them for their property names and reads, writes and invokes
 * by name.
 */
public interface IDynamicAccess
{
	/** Returns the names of the dynamic properties, or null if there are none. */
	public String[] findDynamicAccessProperties();

	/** Returns the class of a property's value; null means String. */
	public Class getClassForProperty(String propertyName);

	/**
	 * Called with the names from findDynamicAccessProperties; the result then passes through any
	 * registered IPropertyAccessConverter.
	 */
	public Object getPropertyValue(String propertyName);

	/**
	 * The value already has the class from getClassForProperty, or is a String when that returned
	 * null.
	 */
	public void setPropertyValue(String propertyName, Object value);

	public void invokeMethod(String methodName);
}
