package com.zallador.cis.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar date held as separate year, month and day numbers, checked on construction from strings
 * or numbers.
 */
public class CDate
{
	private int m_year;
	private int m_month;
	private int m_day;

	/**
	 * CDate constructor.
	 * The contents of the given String is interpreted as a date in the format YYYYMMDD.
	 * Date is then checked for validity and if invalid an Error is raised.
	 *
	 * @param dateText The date as YYYYMMDD.
	 *
	 * @exception Error This error if the given date is invalid.
	 *
	 */
	public CDate(String dateText)
	{
		// The all-zero date is taken as 1 January of year 0 so it passes the validity check.
		if(dateText.equals("00000000"))
			dateText = "00000101";

		if(dateText.length()!=8)
			throw new Error("Could not build CDate from String "+dateText);

		// A non-numeric part throws NumberFormatException here instead of the Error below.
		m_year  = Integer.parseInt(dateText.substring(0,4));
		m_month = Integer.parseInt(dateText.substring(4,6));
		m_day   = Integer.parseInt(dateText.substring(6,8));

		if(!isDateCorrect())
			throw new Error("Could not build proper CDate from String "+dateText);
	}

	/**
	 * CDate constructor.
	 * Defaults to the date 19700101.
	 */
	public CDate()
	{
		m_year  = 1970;
		m_month = 1;
		m_day   = 1;
	}

	/**
	 * CDate constructor.
	 *
	 * @param year
	 * @param month
	 * @param day
	 *
	 */
	public CDate(int year,int month,int day)
	{
		m_year  = year;
		m_month = month;
		m_day   = day;

		if(!isDateCorrect())
			throw new Error("Could not build proper CDate from year/month/day: "+year+"/"+month+"/"+day);
	}

	/**
	 * CDate constructor.
	 * @param date a date value
	 *
	 */
	public CDate(Date date)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		m_year  = cal.get(Calendar.YEAR);
		// Calendar months count from 0, so 1 is added to get 1 to 12.
		m_month = cal.get(Calendar.MONTH) + 1; /* january starts with 0 */
		m_day   = cal.get(Calendar.DATE);
	}
	
	/**
	 * CDate constructor.
	 * @param date a date value
	 * @param calendar a calendar, which is set to this date
	 *
	 */
	public CDate(Date date, Calendar calendar)
	{
		// The given calendar is changed to this date; its time zone decides the fields read.
		calendar.setTime(date);
		m_year  = calendar.get(Calendar.YEAR);
		m_month = calendar.get(Calendar.MONTH) + 1; /* january starts with 0 */
		m_day   = calendar.get(Calendar.DATE);
	}

	/**
	 * Accessor method to extract the year of the date.
	 *
	 * @return The method returns an int.
	 *
	 */
	public int getYear()
	{
		return(m_year);
	}

	/**
	 * Accessor method to extract the month of the date.
	 *
	 * @return The method returns an int.
	 *
	 */
	public int getMonth()
	{
		return(m_month);
	}

	/**
	 * Accessor method to extract the day of the date.
	 *
	 * @return The method returns an int.
	 *
	 */
	public int getDay()
	{
		return(m_day);
	}

	/**
	 * Returns a String representing the CDate in the format YYYYMMDD.
	 *
	 * @return The method returns a String.
	 *
	 */
	public String getYYYYMMDD()
	{
		StringBuffer result = new StringBuffer();

		// Pads the year to four digits, for example 5 becomes "0005".
		if(m_year < 10)
			result.append('0');
		if(m_year < 100)
			result.append('0');
		if(m_year < 1000)
			result.append('0');

		result.append(Integer.toString(m_year));

		if(m_month < 10)
			result.append('0');

		result.append(Integer.toString(m_month));

		if(m_day < 10)
			result.append('0');

		result.append(Integer.toString(m_day));

		return(result.toString());
	}

	/**
	 * Set the value up.
	 *
	 * @param dateText String representation of the date as YYYYMMDD
	 * @return  TRUE, if the date was in correct YYYYMMDD format
	 *
	 */
	public boolean setDate(String dateText)
	{
		// Unlike the constructor, a failed parse or check returns false and may leave the fields
		// partly changed.
		if(dateText.equals("00000000"))
			dateText = "00000101";
		
		if(dateText.length()!=8)
			return(false);

		try
		{
			m_year  = Integer.parseInt(dateText.substring(0,4));
			m_month = Integer.parseInt(dateText.substring(4,6));
			m_day = Integer.parseInt(dateText.substring(6,8));		
		}
		catch(Exception e)
		{
			return(false);
		}
		
		return(isDateCorrect());
	}

	/**
	 * Returns the String representation of this date as
	 * YYYYMMDD.
	 *
	 * @return The method returns a String.
	 *
	 */
	public String toString()
	{
		return(getYYYYMMDD());
	}
	
	/**
	 * Compares this date with another object.
	 * @param other The CDate to compare with.
	 *
	 * @return The method returns a boolean.
	 *
	 */
	public boolean equals(Object other)
	{
		try
		{
			if(other instanceof CDate)
				return((((CDate)other).getYYYYMMDD()).equals(getYYYYMMDD()));
			return(super.equals(other));
		}
		catch (CDateException e)
		{
			return false;
		}
	}

	/**
	 * Returns a hash code consistent with equals.
	 *
	 * @return The method returns an int.
	 *
	 */
	public int hashCode()
	{
		return(getYYYYMMDD().hashCode());
	}

	/**
	 * Builds the display date according to the format given as argument.
	 *
	 * @param format this is the format of the display date. It can be DD.MM.YYYY to build a
	 * European date. It can be YYYY-MM-DD or YYYY/MM/DD to build a Scandinavian date
	 * It can also be DD/MM/YYYY or D/M/YY or M/D/YY or D.M.YY to build a date format similar to
	 * the US one.
	 *
	 * @return The method returns a String.
	 *
	 */

		public String convertYYYYMMDDIntoDisplayString(String format)
		{
			String uni = getYYYYMMDD();

			String dateToDisplay = uni;

			if((uni == null) || uni.equals(""))
				return(uni);

			// --------  European date format  -----------------------------------
			if((format.equals("DD.MM.YYYY")) || (format.equals("D.M.YY")))
			{
				dateToDisplay = uni.substring(6,8) + "." + uni.substring(4,6) + "." + uni.substring(0,4);
			}
			// --------  US date format  -----------------------------------------
			else if((format.equals("MM/DD/YYYY")) || (format.equals("M/D/YY")))
			{
				dateToDisplay = uni.substring(4,6) + "/" + uni.substring(6,8) + "/" + uni.substring(0,4);
			}
			// --------  Common date format, similar to US -----------------------
			else if((format.equals("DD/MM/YYYY")) || (format.equals("D/M/YY")))
			{
				dateToDisplay = uni.substring(6,8) + "/" + uni.substring(4,6) + "/" + uni.substring(0,4);
			}
			// --------  Scandinavian date format  -------------------------------
			else if(format.equals("YYYY-MM-DD"))
			{
				dateToDisplay = uni.substring(0,4) + "-" + uni.substring(4,6) + "-" + uni.substring(6,8);
			}
			// --------  Scandinavian date format  -------------------------------
			else if(format.equals("YYYY/MM/DD"))
			{
				dateToDisplay = uni.substring(0,4) + "/" + uni.substring(4,6) + "/" + uni.substring(6,8);
			}
			else
			{
				return("Date display '"+format+"' not available.");
			}
			// -------- short formats ------------------------------------------ *
			if(format.equals("D.M.YY") || format.equals("M/D/YY") || format.equals("D/M/YY"))
			{
				// -------- taking only the last two digits of the year --------- *
				if(dateToDisplay.substring(6,8).equals("20"))
				{
					dateToDisplay = dateToDisplay.substring(0,6) + dateToDisplay.substring(8,10);
				}
				// -------- no zero before the month when month < 10 -----------  *
				if(dateToDisplay.substring(3,4).equals("0"))
				{
					dateToDisplay = dateToDisplay.substring(0, 3) + dateToDisplay.substring(4, dateToDisplay.length());
				}
				// -------- no zero before the day when day < 10 ---------------- *
				if(dateToDisplay.substring(0,1).equals("0"))
				{
					dateToDisplay = dateToDisplay.substring(1, dateToDisplay.length());
				}
			}

			return(dateToDisplay);
		}
	
		private boolean isDateCorrect()
		{
			// Years 0 to 9999 are accepted so the year always fits the four-digit form.
			if((m_year < 0)||(m_year > 9999))
				return false;
			if((m_month < 1)||(m_month > 12))
				return false;
			if((m_day < 1)||(m_day > 31))
				return false;

			// a date like 31.04., 31.06., 31.09. or 31.11. isn't possible!
			if((m_month == 4) ||
			   (m_month == 6) ||
			   (m_month == 9) ||
			   (m_month == 11))
			{
				if(m_day==31)
					return false;
			}
			// February has a special treatment
			if(m_month == 2)
			{
				// a leapyear is a year divideable by 4 (or 400 if divideable by 100)
				boolean isLeapYear = (m_year % 4 == 0 && (m_year % 100 != 0 || m_year % 400 == 0));
				// if day is larger than 29 or day is 29 and not leapyear the date is invalid
				if(m_day > 29 || (m_day == 29 && !isLeapYear))
					return false;
			}

			// all tests successful, the date looks ok.
			return(true);
		}
	

}
