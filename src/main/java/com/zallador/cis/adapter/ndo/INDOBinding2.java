package com.zallador.cis.adapter.ndo;

/**
 * Binding (the adapter's "xciobjects" property) that is told before and after each
 * method of an NDO page.
 */
public interface INDOBinding2
{
	/**
	 * Paired with postMethod around one page method.
	 */
	public void prepareMethod();

	/**
	 * Counterpart of prepareMethod, after the page method.
	 */
	public void postMethod();
}
