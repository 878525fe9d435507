package com.zallador.cis.server;

/**
 * Implemented by objects that exclude some of their get methods from being sent to the client.
 */
public interface IControlPropertyAccess
{
	/** Returns the names of the properties whose get methods are not collected. */
	public String[] findPropertiesNotToBeCollected();
}
