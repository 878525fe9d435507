package com.zallador.cis.adapter;

/**
 * The page adapter, as seen by an IMethodProcessor.
 */
public interface IMethodProcessorContext
{
	/**
	 * Gives the processor the page's state, data, header and trailer.
	 */
	public IPageContext getPageContext();
}
