package com.zallador.cis.util;

/**
 * Checks of attribute combinations; a value counts as set when it is neither null nor empty.
 */
public class Check
{
	/**
	 * True unless both values are set.
	 */
	public static boolean checkIfOnlyOneIsSet(String value1, String value2)
	{
		// Also true when neither value is set; false only when both are.
		return !checkIfAllAreSet(value1, value2);
	}

	public static boolean checkIfAllAreSet(String value1, String value2)
	{
		return isSet(value1) && isSet(value2);
	}

	private static boolean isSet(String value)
	{
		return value != null && value.length() > 0;
	}
}
