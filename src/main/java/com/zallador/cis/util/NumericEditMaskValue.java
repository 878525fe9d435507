package com.zallador.cis.util;

import java.math.BigDecimal;

/**
 * A number together with its display text built by an edit mask. Values sort by the number,
 * and the display text is what is shown and sent.
 */
public class NumericEditMaskValue implements Comparable
{
	private Object m_value;
	private String m_display;

	public NumericEditMaskValue(Object value, String display)
	{
		m_value = value;
		m_display = display;
	}

	/**
	 * Compares the numbers; a missing or empty number comes first.
	 */
	public int compareTo(Object other)
	{
		BigDecimal n1 = toNumber(m_value);
		// The argument must be a NumericEditMaskValue; any other class throws ClassCastException.
		BigDecimal n2 = toNumber(((NumericEditMaskValue) other).m_value);
		// Missing or blank numbers sort first, and two of them are equal.
		if (n1 == null)
			return (n2 == null) ? 0 : -1;
		if (n2 == null)
			return 1;
		return n1.compareTo(n2);
	}

	public String toString()
	{
		return m_display;
	}

	/**
	 * Text that is not a number throws NumberFormatException here.
	 */
	private static BigDecimal toNumber(Object value)
	{
		if (value == null || value.toString().trim().length() == 0)
			return null;
		return new BigDecimal(value.toString().trim());
	}
}
