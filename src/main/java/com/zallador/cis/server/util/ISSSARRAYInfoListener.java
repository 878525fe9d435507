package com.zallador.cis.server.util;

/**
 * Loads the items of an SSSARRAYInfo on demand. The collection is filled with
 * null items first (initWithNullItems); the listener is asked to fill them
 * when they are requested.
 */
public interface ISSSARRAYInfoListener
{
	/**
	 * Fills all items of the collection.
	 */
	public void prepareAllItems(SSSARRAYInfo arrayInfo);

	/**
	 * Fills the items from topIndex on, rowCount items.
	 */
	public void prepareItems(SSSARRAYInfo arrayInfo, int topIndex, int rowCount);
}
