package com.zallador.cis.adapter;

/**
 * Adapter of an NDO page: its properties are the data of the page's NDO graph.
 */
public interface INDOAdapter
{
	public IPageContext getPageContext();

	/**
	 * Returns true if the page's names are written in upper case (Natural pages).
	 */
	public boolean isNatUpperCase();

	public String findXciPageName();

	/**
	 * Project name used to locate the page's files, see FileAccessor.
	 */
	public String findXciProjectName();
}
