package com.zallador.cis.adapter;

import java.util.Properties;

/**
 * Adapter of an NDO page that has no adapter class of its own: the server falls back to
 * it when the page's adapter class cannot be found. The page's data and methods are
 * handled by its NDO graph only.
 */
public class GenericAdapter extends AbstractNDOAdapter
{
	/**
	 * Adds no properties of its own to the given set.
	 */
	protected void addProperties(Properties properties)
	{
	}
}
