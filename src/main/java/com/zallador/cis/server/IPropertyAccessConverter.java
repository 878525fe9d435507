package com.zallador.cis.server;

/**
 * Converts a property value of a registered class before it is sent to the client
 * (see InteractionSessionMgr.registerPropertyAccessConverter).
 */
public interface IPropertyAccessConverter
{
	/**
	 * Gets a non-null value of the registered class; the result is sent in place of it.
	 */
	public Object getConvertedObject(Object value);
}
