package com.zallador.cis.server.util;

/**
 * Provides the styles of the days of a month shown in a DATEINPUT control.
 */
public interface IDATEINPUTListener
{
	/**
	 * Called when the control shows another month.
	 */
	public DATEINPUTStyleInfo prepareNextMonth(DATEINPUTInfo dateInput, int year, int month);
}
