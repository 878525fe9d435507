package com.zallador.cis.server;

import java.util.List;

/**
 * Filter that changes the property values of an adapter during the output
 * mapping (used by personalization).
 */
public interface IFilterDataCollection
{
	/**
	 * Change, add or keep the lines (SequenceLine objects) collected during
	 * the output mapping.
	 */
	public void filterPropertyValues(List list);
}
