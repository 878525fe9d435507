package com.zallador.cis.server.util;

/**
 * Loads the nodes of a TREECollection on demand, when the collection holds
 * null items (see ISSSTREENodeInfo.isNullItem()).
 */
public interface ISSSTREECollectionListener
{
	/**
	 * Fills all nodes of the tree.
	 */
	public void prepareAllItems(TREECollection tree);

	/**
	 * Fills the displayed nodes from topIndex on, rowCount nodes.
	 */
	public void prepareItems(TREECollection tree, int topIndex, int rowCount);
}
