package com.zallador.cis.adapter;

/**
 * Runs the service operation of a page method and takes its result into the page.
 */
interface IServiceInvoker
{
	/**
	 * @param reload true if the page data is reloaded from the result
	 */
	public void invokeServiceOperation(PageContext context, ServiceOperation operation, boolean reload);
}
