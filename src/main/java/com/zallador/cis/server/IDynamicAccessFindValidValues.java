package com.zallador.cis.server;

import com.zallador.cis.server.util.ValidValueLine;

/**
 * A dynamic access object that also provides the valid values of its properties.
 */
public interface IDynamicAccessFindValidValues extends IDynamicAccess
{
	/**
	 * Returns one line for each valid value of the named property.
	 */
	public ValidValueLine[] findValidValuesFor(String propertyName);
}
