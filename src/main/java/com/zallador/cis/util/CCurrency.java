package com.zallador.cis.util;

/**
 * Holds a currency amount as text together with its separator and decimal digit settings.
 */
public class CCurrency
{
	public final static String CURRENCY_FORMAT_NONE_FORMAT = "DDDD";
	public final static String CURRENCY_FORMAT_DECIMAL_FORMAT = "DDDD.D";
	public final static String CURRENCY_FORMAT_ALL_FORMAT = "D,DDD.D";

	public final static String DEC_SEPARATOR_POINT = ".";
	public final static String DEC_SEPARATOR_COMMA = ",";

	private String m_format = CURRENCY_FORMAT_NONE_FORMAT;
	private String m_currency = null;
	private String m_decimalSeparator = DEC_SEPARATOR_POINT;
	/**
	 * Always the opposite of the decimal separator; setDecimalSeparator keeps the pair in step.
	 */
	private String m_groupSeparator = DEC_SEPARATOR_COMMA;
	private int m_decimalDigitsFloat = 0;

	public CCurrency()
	{
	}

	public CCurrency(String currency)
	{
		this.m_currency = currency;
	}

	public CCurrency(String currency, String sepToUse, int decDigits)
	{
		this.m_currency = currency;
		m_decimalDigitsFloat = decDigits;
		// Called last so the group separator is derived from the given decimal separator.
		setDecimalSeparator(sepToUse);
	}

	/**
	 * Sets the value of this currency.
	 *
	 * @param currency
	 *
	 */
	public void setCurrencyValue(String currency)
	{
		try
		{
			this.m_currency = currency;
		}
		catch (CCurrencyIOException e)
		{
			// Statement for handling the CIS exception
		}
	}

	/**
	 * Sets the decimal separator.
	 * @param sep
	 *
	 */
	public void setDecimalSeparator(String sep)
	{
		try
		{
			m_decimalSeparator = sep;
			// Any separator other than a point, including a comma, makes the point the group
			// separator.
			if(m_decimalSeparator.equalsIgnoreCase(DEC_SEPARATOR_POINT))
				m_groupSeparator = DEC_SEPARATOR_COMMA;
			else
				m_groupSeparator = DEC_SEPARATOR_POINT;
		}
		catch (CCurrencyIOException e)
		{
			// Statement for handling the CIS exception
		}
	}

	/**
	 * Sets the decimal digits.
	 * @param digits
	 *
	 */
	public void setDecimalDigits(int digits)
	{
		try
		{
			m_decimalDigitsFloat = digits;
		}
		catch (CCurrencyIOException e)
		{
			// Statement for handling the CIS exception
		}
	}

	/**
	 * Sets the format.
	 * @param format
	 *
	 */
	public void setFormat(String format)
	{
		try
		{
			m_format = format;
		}
		catch (CCurrencyIOException e)
		{
			// Statement for handling the CIS exception
		}
	}

	/**
	 * Checks if the currency String is in the user format of this CCurrency class.
	 *
	 * @return The method returns a boolean.
	 *
	 */
	public boolean checkCurrencyFormat()
	{
		// Throws NullPointerException when no currency value has been set.
		int indexDecSep = m_currency.indexOf(m_decimalSeparator);
		int indexGroup = m_currency.indexOf(m_groupSeparator);
		int indexLastGroup = -1;

		// A group separator at the very start is never valid.
		if(indexGroup == 0)
			return false;

		while(indexGroup >= 0)
		{
			indexLastGroup = indexGroup;
			// Each further group separator must sit exactly four positions after the previous one,
			// for example "1,234,567".
			indexGroup = m_currency.indexOf(m_groupSeparator , indexGroup+1);
			// Group Separator not on correct position (not every 3 numbers)
			if((indexGroup > 0) && ((indexGroup-4) != indexLastGroup))
				return false;
		}

		// Wrong place for decimal separator (decimal not after correct group number).
		if((indexDecSep > 0) && (indexLastGroup > 0) && ((indexLastGroup+4) != indexDecSep))
			return false;

		// Without a decimal separator the last group must end the string, so "1,234" passes and
		// "1,23" fails.
		if((indexDecSep < 0) && (indexLastGroup > 0) && ((indexLastGroup+4) != m_currency.length()))
			return false;

		// Wrong position of dec. separator in relation to end of string.
		if((indexDecSep > 0) && ((indexDecSep + 1) == m_currency.length()))
			return false;

		// With a positive digit count, the fraction must have exactly that many digits; "12.50"
		// passes for two digits.
		if((indexDecSep > 0) && (m_decimalDigitsFloat > 0) && ((indexDecSep+m_decimalDigitsFloat+1) != m_currency.length()))
			return false;

		return true;
	}

	/**
	 * Getter method of the common PROC-Attribute.
	 *
	 * @return The method returns a String.
	 *
	 */

	public String getUnformatedValue()
	{
		try
		{
			// Null and empty values both give an empty string.
			if((m_currency == null) || m_currency.equals(""))
				return("");

			String result = m_currency;

			if(m_decimalSeparator.equalsIgnoreCase(DEC_SEPARATOR_COMMA))
			{
				// Comma mode removes grouping points first, then turns the decimal comma into a
				// point, so "1.234,5" becomes "1234.5".
				result = StringMgmt.replaceInString(DEC_SEPARATOR_POINT, "", result);
				result = StringMgmt.replaceInString(DEC_SEPARATOR_COMMA, DEC_SEPARATOR_POINT, result);
			}
			else
				result = StringMgmt.replaceInString(DEC_SEPARATOR_COMMA, "", result);

			return result;
		}
		catch (CCurrencyIOException e)
		{
			return null;
		}
	}

	public String getFormatedCurrencyValue()
	{
		try
		{
			// Uses the format stored on this instance.
			return getFormatedCurrencyValue(m_format);
		}
		catch (CCurrencyIOException e)
		{
			return null;
		}
	}

	public String getFormatedCurrencyValue(String format)
	{
		try
		{
			if((m_currency == null) || m_currency.equals(""))
				return("");

			// Expects the stored value with a point as decimal separator, whatever the display
			// separator.
			String tempCurrency = m_currency;

			if(format == null)
				format = m_format;

			if(format == null)
				return tempCurrency;

			int decimalDigits = m_decimalDigitsFloat;
			// A negative digit count disables the padding step below.
			if(m_decimalDigitsFloat < 0)
				decimalDigits = 0;

			int indexDecPoint = tempCurrency.indexOf(DEC_SEPARATOR_POINT);

			if((indexDecPoint < 0) && (!format.equals(CURRENCY_FORMAT_NONE_FORMAT)))
			{
				// Every format except the plain one gets ".0" added when the value has no decimal
				// point.
				tempCurrency = tempCurrency + DEC_SEPARATOR_POINT + "0";
				indexDecPoint = tempCurrency.indexOf(DEC_SEPARATOR_POINT);
			}

			int countAfterPoint = tempCurrency.length() - (indexDecPoint+1);

			// pad with zeros up to the requested number of decimal digits
			if (decimalDigits > 0 && indexDecPoint >= 0 && countAfterPoint < m_decimalDigitsFloat)
			{
				// Pads to the digit count, for example "12.5" with three digits becomes "12.500".
				for(int i = 0; i < (m_decimalDigitsFloat - countAfterPoint); i++)
				{
					tempCurrency = tempCurrency + "0";
				}
			}

			// Switches to a comma only after padding, because the steps above search for a point.
			if(m_decimalSeparator.equalsIgnoreCase(DEC_SEPARATOR_COMMA))
				tempCurrency = tempCurrency.replace('.', ',');

			if(format.equals(CURRENCY_FORMAT_ALL_FORMAT))
			{
				int countNegativ = 0;

				if(tempCurrency.charAt(0) == '-')
					countNegativ = 1;

				if(indexDecPoint > 0)
				{
					int tempIndex = indexDecPoint - 3;

					// Inserts a group separator every three digits left of the decimal point,
					// stopping before a leading minus; "-1234567.0" becomes "-1,234,567.0".
					while(tempIndex > countNegativ)
					{
						tempCurrency = tempCurrency.substring(0, tempIndex) + m_groupSeparator + tempCurrency.substring(tempIndex, tempCurrency.length());
						tempIndex = tempIndex - 3;
					}
				}
			}

			return(tempCurrency);
		}
		catch (CCurrencyIOException e)
		{
			return null;
		}
	}

}
