package com.zallador.cis.server.util;

import com.zallador.cis.server.Adapter;

/**
 * Passes the value chosen in the valid values popup back to the page.
 */
public class POPUPVALUESInfo
{
	/**
	 * Sets the property of the reference to the chosen id and, if a flush method is
	 * named, calls it on the calling adapter.
	 */
	public static void triggerSelFlush(Object reference, Adapter callingAdapter, String property, String flushMethod, String id)
	{
		ObjectAccessUtil.setPropertyValue(reference, property, id);
		// A null or empty flush method name skips the call, but the property has already been set.
		if (flushMethod != null && flushMethod.length() != 0)
		{
			ObjectAccessUtil.invokeMethod(callingAdapter, flushMethod);
		}
	}
}
