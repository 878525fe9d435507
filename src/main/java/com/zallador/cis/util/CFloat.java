package com.zallador.cis.util;

/**
 * Formats float values given as text with a point as decimal separator.
 */
public class CFloat
{
	String m_decimalSeparator = ".";
	int m_decimalDigitsFloat = 0;

	public CFloat()
	{

	}

	public CFloat(String decimalSeparator, int decimalDigitsFloat)
	{
		m_decimalSeparator = decimalSeparator;
		m_decimalDigitsFloat = decimalDigitsFloat;
	}

	/**
	 * Set the decimal separator which is used for displaying the float value.
	 *
	 * @param decimalSeparator String which will be used as decimal separator.
	 *
	 */

	public void setDecimalSeparator(String decimalSeparator)
	{
		try
		{
			m_decimalSeparator = decimalSeparator;
		}
		catch (CFloatNullPointerException e)
		{
		}
	}

	/**
	 * Set the number of digits used after the decimal separator.
	 *
	 * @param digits When this value is lower than 0, it is ignored and the
	 * previous setting is kept.
	 *
	 */

	public void setDecimalDigitsFloat(int digits)
	{
		if(digits < 0)
			return;

		m_decimalDigitsFloat = digits;
	}

	/**
	 * Builds the display float according to the format given as argument.
	 *
	 * @param attrValue Float attribute value.
	 * @param format this is the format of the display float. It can be D,DDD.DD to build a
	 * US float.
	 *
	 * @return The method returns a String.
	 *
	 */

	public String getFormatedFloatValue(String attrValue, String format)
	{
		if((attrValue == null) || attrValue.equals(""))
			return(attrValue);

		int decimalDigits = m_decimalDigitsFloat;
		// The plain format always shows no decimal digits.
		if(format.equals("DDDD"))
			decimalDigits = 0;

		int indexDecPoint = attrValue.indexOf(".");

		if((indexDecPoint < 0) && (!format.equals("DDDD")))
		{
			attrValue = attrValue + ".0";
			indexDecPoint = attrValue.indexOf(".");
		}

		int countAfterPoint = attrValue.length() - (indexDecPoint+1);

		// With no digits wanted, a trailing ".0" is dropped, so "12.0" becomes "12"; other
		// fractions are kept.
		if((decimalDigits == 0) && (indexDecPoint >= 0) && (countAfterPoint == 1) && (attrValue.charAt(attrValue.length()-1) == '0'))
			attrValue = attrValue.substring(0, attrValue.length() - 2);
		else if (decimalDigits > 0 && countAfterPoint < m_decimalDigitsFloat)
		{
			for(int i = 0; i < (m_decimalDigitsFloat - countAfterPoint); i++)
			{
				attrValue = attrValue + "0";
			}
		}

		String resultFloat = attrValue;

		if(",".equals(m_decimalSeparator))
			resultFloat = resultFloat.replace('.', ',');


		if(format.equals("D,DDD.DD"))
		{
			String sepGroup = ",";
			int countNegativ = 0;

			// The group separator is always the opposite of a comma decimal separator.
			if(",".equals(m_decimalSeparator))
				sepGroup = ".";
			if(resultFloat.charAt(0) == '-')
				countNegativ = 1;

			if(indexDecPoint > 0)
			{
				int tempIndex = indexDecPoint - 3;

				// Inserts a group separator every three digits left of the decimal point, stopping
				// before a leading minus.
				while(tempIndex > countNegativ)
				{
					resultFloat = resultFloat.substring(0, tempIndex) + sepGroup + resultFloat.substring(tempIndex, resultFloat.length());
					tempIndex = tempIndex - 3;
				}
			}
		}

		return(resultFloat);

	}

}
