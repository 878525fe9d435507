package com.zallador.cis.adapter.ndo;

/**
 * Computes the new value of a property updated by an SDOUpdateCmd.
 */
public interface ISDOUpdateCmdListener
{
	/**
	 * Gets the property's value before the update.
	 */
	public Object convertValue(Object oldValue);
}
