package com.zallador.cis.adapter.ndo;

/**
 * NDO tree collection of a tree that is drawn with lines between its nodes.
 */
public class NDOTREELinesCollection extends NDOTREECollection
{
	public NDOTREELinesCollection()
	{
		// Unlike the default constructor, this passes true for supportsMultiCollection.
		super(true);
	}
}
