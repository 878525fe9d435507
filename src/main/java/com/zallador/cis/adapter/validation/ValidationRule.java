package com.zallador.cis.adapter.validation;

import commonj.sdo.DataObject;

/**
 * A rule that checks the page data of an NDO page (and corrects it where the rule says so).
 */
public interface ValidationRule
{
	/**
	 * Implementations may change the given object in place, as the decimal rule does by truncating
	 * values.
	 */
	public void validate(DataObject dataObject);
}
