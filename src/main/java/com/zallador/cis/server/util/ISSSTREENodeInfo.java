package com.zallador.cis.server.util;

/**
 * A tree node that may stand in for a node not loaded yet.
 */
public interface ISSSTREENodeInfo
{
	/**
	 * Returns true if the node is a placeholder that still has to be loaded.
	 */
	public boolean isNullItem();
}
