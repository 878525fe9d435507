package com.zallador.cis.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Point in time held as year, month, day, hour, minute, second and millisecond; its text form is
 * YYYYMMDDHHMMSSMMM.
 */
public class CTimeStamp
{
	private int m_year;
	private int m_month;
	private int m_day;
	private int m_hour;
	private int m_minute;
	private int m_second;
	private int m_milli;

	/**
	 * CTimeStamp constructor.
	 * Takes the current time.
	 */
	public CTimeStamp()
	{
		this(new Date());
	}

	/**
	 * CTimeStamp constructor.
	 * @param date a date value
	 */
	public CTimeStamp(Date date)
	{
		// Calendar.getInstance uses the default time zone, so the fields hold local time.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		m_year   = cal.get(Calendar.YEAR);
		m_month  = cal.get(Calendar.MONTH) + 1; /* january starts with 0 */
		m_day    = cal.get(Calendar.DATE);
		m_hour   = cal.get(Calendar.HOUR_OF_DAY);
		m_minute = cal.get(Calendar.MINUTE);
		m_second = cal.get(Calendar.SECOND);
		m_milli  = cal.get(Calendar.MILLISECOND);
	}

	/**
	 * CTimeStamp constructor.
	 * @param millis milliseconds since 1970-01-01 00:00:00 GMT
	 */
	public CTimeStamp(long millis)
	{
		this(new Date(millis));
	}

	/**
	 * CTimeStamp constructor.
	 * The contents of the given String is interpreted as YYYYMMDDHHMMSSMMM; the milliseconds
	 * (YYYYMMDDHHMMSS) or the whole time (YYYYMMDD) may be left out. An invalid time stamp
	 * raises an Error.
	 *
	 * @param text the time stamp as YYYYMMDDHHMMSSMMM
	 */
	public CTimeStamp(String text)
	{
		// Only 8, 14 or 17 characters are accepted, and left-out parts stay 0. Parsing non-digits
		// throws NumberFormatException before checkTimeStamp runs.
		if ((text.length() != 8) && (text.length() != 14) && (text.length() != 17))
			throw new Error("Could not build CTimeStamp from String " + text);

		m_year  = Integer.parseInt(text.substring(0, 4));
		m_month = Integer.parseInt(text.substring(4, 6));
		m_day   = Integer.parseInt(text.substring(6, 8));
		if (text.length() >= 14)
		{
			m_hour   = Integer.parseInt(text.substring(8, 10));
			m_minute = Integer.parseInt(text.substring(10, 12));
			m_second = Integer.parseInt(text.substring(12, 14));
		}
		if (text.length() == 17)
			m_milli = Integer.parseInt(text.substring(14, 17));

		// This comes last because checkTimeStamp reads the fields set above.
		checkTimeStamp(text);
	}

	/**
	 * CTimeStamp constructor.
	 */
	public CTimeStamp(int year, int month, int day, int hour, int minute, int second, int milli)
	{
		m_year   = year;
		m_month  = month;
		m_day    = day;
		m_hour   = hour;
		m_minute = minute;
		m_second = second;
		m_milli  = milli;

		// The text only serves the error message.
		checkTimeStamp(year + "/" + month + "/" + day + " " + hour + ":" + minute + ":" + second + "." + milli);
	}

	public int getYear()
	{
		return(m_year);
	}

	public int getMonth()
	{
		return(m_month);
	}

	public int getDay()
	{
		return(m_day);
	}

	public int getHour()
	{
		return(m_hour);
	}

	public int getMinute()
	{
		return(m_minute);
	}

	public int getSecond()
	{
		return(m_second);
	}

	public int getMilli()
	{
		return(m_milli);
	}

	/**
	 * The time stamp as a Date of the default time zone.
	 */
	public Date getDate()
	{
		Calendar cal = Calendar.getInstance();
		// clear resets every field, so nothing from the current time remains. set does not touch
		// the milliseconds, which are set next.
		cal.clear();
		cal.set(m_year, m_month - 1, m_day, m_hour, m_minute, m_second);
		cal.set(Calendar.MILLISECOND, m_milli);
		return(cal.getTime());
	}

	/**
	 * Returns the time stamp in the format YYYYMMDDHHMMSSMMM.
	 */
	public String getYYYYMMDDHHMMSSMMM()
	{
		// Every field has a fixed width with leading zeros, so the order of the strings matches
		// the order in time. isEarlierThan relies on this.
		return(new CDate(m_year, m_month, m_day).getYYYYMMDD()
			+ pad(m_hour, 2) + pad(m_minute, 2) + pad(m_second, 2) + pad(m_milli, 3));
	}

	public boolean isEarlierThan(CTimeStamp other)
	{
		// This compares the texts, not Dates: "20240101000000000" is less than
		// "20240101000000001".
		return(getYYYYMMDDHHMMSSMMM().compareTo(other.getYYYYMMDDHHMMSSMMM()) < 0);
	}

	/**
	 * Builds the display text from a date display format (see CDate) and a time display format
	 * (see CDayTime), separated by a blank.
	 */
	public String convertIntoDisplayString(String dateFormat, String timeFormat)
	{
		String date = new CDate(m_year, m_month, m_day).convertYYYYMMDDIntoDisplayString(dateFormat);
		String time = new CDayTime(m_hour, m_minute, m_second).convertHHMMSSIntoDisplayString(timeFormat);
		return(date + " " + time);
	}

	/**
	 * Returns the String representation of this time stamp as YYYYMMDDHHMMSSMMM.
	 */
	public String toString()
	{
		return(getYYYYMMDDHHMMSSMMM());
	}

	// The date and the time of day are checked as CDate and CDayTime do.
	private void checkTimeStamp(String text)
	{
		// Any Error from CDate or CDayTime is rethrown with the whole input text. Milliseconds are
		// checked here, since neither class covers them.
		try
		{
			new CDate(m_year, m_month, m_day);
			new CDayTime(m_hour, m_minute, m_second);
		}
		catch (Error e)
		{
			throw new Error("Could not build proper CTimeStamp from " + text);
		}
		if ((m_milli < 0) || (m_milli > 999))
			throw new Error("Could not build proper CTimeStamp from " + text);
	}

	/**
	 * A value with more digits than asked is not cut.
	 */
	private static String pad(int value, int digits)
	{
		String result = Integer.toString(value);
		while (result.length() < digits)
			result = "0" + result;
		return(result);
	}
}
