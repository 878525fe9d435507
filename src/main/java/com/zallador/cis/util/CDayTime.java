package com.zallador.cis.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Time of day held as hour, minute and second, checked on construction from strings or numbers.
 */
public class CDayTime
{
	private int m_hour;
	private int m_minute;
	private int m_second;

	/**
	 * CDayTime constructor.
	 * The contents of the given String is interpreted as a time in the format HHMMSS.
	 * Time is then checked for validity and if invalid an Error is raised.
	 *
	 * @param time The time as HHMMSS.
	 *
	 * @exception Error This error if the given time is invalid.
	 *
	 */
	public CDayTime(String time)
	{
		if(time.length()!=6)
			throw new Error("Could not buid CDayTime from String "+time);

		// A non-numeric part throws NumberFormatException here instead of the Error below.
		m_hour = Integer.parseInt(time.substring(0,2));
		m_minute = Integer.parseInt(time.substring(2,4));
		m_second = Integer.parseInt(time.substring(4,6));

		if(!isTimeCorrect())
			throw new Error("Could not build proper CDayTime from String "+time);
	}

	/**
	 * CDayTime constructor.
	 * Defaults to the time 00:00:00, aka. MIDNIGHT.
	 */
	public CDayTime()
	{
		m_hour = 0;
		m_minute = 0;
		m_second = 0;
	}

	/**
	 * CDayTime constructor.
	 *
	 * @param hour
	 * @param minute
	 * @param second
	 *
	 */
	public CDayTime(int hour,int minute,int second)
	{
		m_hour = hour;
		m_minute = minute;
		m_second = second;
		if(!isTimeCorrect())
			throw new Error("Could not build propert CDayTime");
	}
	/**
	 * CDayTime constructor.
	 * @param date A date value.
	 *
	 */
	public CDayTime(Date date)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Reads the hour in 24-hour form, 0 to 23, using the default time zone.
		m_hour 	= cal.get(Calendar.HOUR_OF_DAY);
		m_minute = cal.get(Calendar.MINUTE);
		m_second = cal.get(Calendar.SECOND);
	}
	/**
	 * CDayTime constructor.
	 * @param date A date value.
	 * @param calendar This Calendar is set to the date and used to read the time.
	 *
	 */
	public CDayTime(Date date, Calendar calendar)
	{
		// The given calendar is changed to this date; its time zone decides the fields read.
		calendar.setTime(date);
		m_hour 	= calendar.get(Calendar.HOUR_OF_DAY);
		m_minute = calendar.get(Calendar.MINUTE);
		m_second = calendar.get(Calendar.SECOND);
	}
	/**
	 * Comparison method for equality
	 * @param other The CDayTime to compare with.
	 *
	 * @return The method returns a boolean.
	 *
	 */
	public boolean equals(Object other)
	{
		try
		{
			if(other instanceof CDayTime)
				return(((CDayTime)other).getHHMMSS()).equals(getHHMMSS());
			return (super.equals(other));
		}
		catch (CDayTimeParseException e)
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
		return(getHHMMSS().hashCode());
	}
	/**
	 * Accessor method to extract the hour of the time.
	 *
	 * @return The method returns an int.
	 *
	 */
	public int getHour()
	{
		return(m_hour);
	}

	/**
	 * Accessor method to extract the minute of the time.
	 *
	 * @return The method returns an int.
	 *
	 */
	public int getMinute()
	{
		return(m_minute);
	}

	/**
	 * Accessor method to extract the second of the time.
	 *
	 * @return The method returns an int.
	 *
	 */

	public int getSecond()
	{
		return(m_second);
	}

	/**
	 * Returns a String representing the CDayTime in the format HHMMSS.
	 *
	 * @return The method returns a String.
	 *
	 */
	public String getHHMMSS()
	{
		StringBuffer result = new StringBuffer();

		if(m_hour < 10)
			result.append('0');

		result.append(Integer.toString(m_hour));

		if(m_minute < 10)
			result.append('0');

		result.append(Integer.toString(m_minute));

		if(m_second < 10)
			result.append('0');

		result.append(Integer.toString(m_second));

		return(result.toString());
	}

	/**
	 * Set the value up.
	 *
	 * @param time String representation of the time as HHMMSS
	 * @return  TRUE, if the time was in correct HHMMSS format
	 *
	 */

	public boolean setDayTime(String time)
	{
		if(time.length()!=6)
			return(false);

		try
		{
			// A failed parse or check returns false and may leave the fields partly changed.
			m_hour   = Integer.parseInt(time.substring(0,2));
			m_minute = Integer.parseInt(time.substring(2,4));
			m_second = Integer.parseInt(time.substring(4,6));
		}
		catch(Exception e)
		{
			return(false);
		}
		return(isTimeCorrect());
	}

	/**
	 * Returns the String representation of this daytime as
	 * HHMMSS
	 *
	 * @return The method returns a String.
	 */

	public String toString()
	{
		return(getHHMMSS());
	}

/**
 * Builds the display time according to the format given as argument.
 *
 * @param format this is the format of the display date. It can be:
 * <ul>
 * <li>HH:MM:SS - classic display format</li>
 * <li>HH:MM:SS AMPM - classic display format in 12 hour-format</li>
 * <li>HH:MM - classic display format without seconds</li>
 * <li>HH:MM AMPM - classic display format in 12 hour-format</li>
 * </ul>
 *
 * @return The method returns a String.
 *
 */

	public String convertHHMMSSIntoDisplayString(String format)
	{
		String uni = getHHMMSS();

		String timeToDisplay = uni;

		if((uni == null) || uni.equals(""))
			return(uni);

		// --------  24 hour format  -----------------------------------------
		if(format.equals("HH:MM:SS"))
		{
			timeToDisplay = uni.substring(0,2) + ":" + uni.substring(2,4) + ":" + uni.substring(4,6);
		}
		// --------  Day time without seconds  -----------------------------------------
		else if(format.equals("HH:MM"))
		{
			timeToDisplay = uni.substring(0,2) + ":" + uni.substring(2,4);
		}
		// --------  12 hour format with AM PM  -----------------------------------------
		else if((format.equals("HH:MM:SS AMPM")) || (format.equals("HH:MM AMPM")))
		{
			String POST = " am";
			int hh      = m_hour;
			// Noon stays 12 pm, 13 to 23 become 1 to 11 pm, and 24 shows as 12 pm; midnight stays
			// 00 am.
			if (hh >= 12)
			{
				if (hh >= 13)
					hh -= 12;
				POST = " pm";
			}
			if (hh < 10)
				timeToDisplay = "0" + hh;
			else
				timeToDisplay = "" + hh;

			if (format.equals("HH:MM:SS AMPM"))
				timeToDisplay += ":" + uni.substring(2,4) + ":" + uni.substring(4,6) + POST;
			else if (format.equals("HH:MM AMPM"))
				timeToDisplay += ":" + uni.substring(2,4) + POST;
		}

		// An unknown format returns the raw HHMMSS string unchanged.
		return(timeToDisplay);
	}

	private boolean isTimeCorrect()
	{
		// valid are:
		// 000000 to 235959 and 240000
		if((m_hour == 24) &&
		   (m_minute == 0) &&
		   (m_second == 0))
			return true;

		if((m_hour < 0)||(m_hour > 23))
			return false;
		if((m_minute < 0)||(m_minute > 59))
			return false;
		if((m_second < 0)||(m_second > 59))
			return false;

		// all tests successful
		return(true);
	}

}
