package com.zallador.cis.log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletContext;

/**
 * ILog kept in a StringBuffer. The server log (ServerLog) uses it as its memory buffer that is
 * flushed into the day's log file, or hands its entries on to the servlet container's log.
 */
public class Log implements ILog
{
	private static final String SEPARATOR = "--------------------------------------------------------------------------------";

	private StringBuffer m_log = new StringBuffer();

	public synchronized void appendString(String text)
	{
		m_log.append(text);
		m_log.append("\n");
	}

	/**
	 * Appends the text as one line of the server log, behind the time stamp "yyyyMMdd HHmmss.SS" that the server log
	 * page reads, and, if toScreen is true, prints the line on System.out.
	 */
	public synchronized void appendString(String text, boolean toScreen)
	{
		// The formatted stamp "yyyyMMdd HHmmss.SSS" has 19 characters. Cutting it to 18 drops the
		// last millisecond digit, so the time part "123456.789" becomes "123456.78".
		String line = new SimpleDateFormat("yyyyMMdd HHmmss.SSS").format(new Date()).substring(0, 18) + " " + text;
		appendString(line);
		if (toScreen)
			System.out.println(line);
	}

	public synchronized void appendStringWithoutCR(String text)
	{
		m_log.append(text);
	}

	public synchronized void appendSeparator()
	{
		appendString(SEPARATOR);
	}

	public synchronized void appendException(Throwable t)
	{
		appendString(convertExceptionToString(t));
	}

	/**
	 * Appends the prefix and the exception with its stack trace as a server log entry, and prints them on System.out
	 * if toScreen is true.
	 */
	public synchronized void appendException(Throwable t, boolean toScreen, String prefix)
	{
		appendString(prefix + convertExceptionToString(t), toScreen);
	}

	public synchronized StringBuffer getLog()
	{
		// Hands out the live buffer, not a copy. Later appends show up in it until clear or a file
		// write replaces m_log.
		return m_log;
	}

	/**
	 * Starts a new log; a buffer handed out by getLog before keeps its text.
	 */
	public synchronized void clear()
	{
		m_log = new StringBuffer();
	}

	public synchronized void writeToFile(String fileName)
	{
		write(fileName, false);
	}

	/**
	 * Adds the collected text at the end of the file and starts a new log.
	 */
	public synchronized void appendToFile(String fileName)
	{
		write(fileName, true);
	}

	/**
	 * Not synchronized and does not touch m_log; the text goes only to the container's log.
	 */
	public void appendToServletLog(ServletContext context, String text)
	{
		context.log(text);
	}

	public void appendToServletLog(ServletContext context, Throwable t, String prefix)
	{
		context.log(prefix, t);
	}

	// A failure raises an Error and leaves the collected text in place.
	private void write(String fileName, boolean append)
	{
		Writer writer = null;
		try
		{
			// Always written as UTF-8, whatever the platform default. With append true the text
			// goes after the existing content.
			writer = new OutputStreamWriter(new FileOutputStream(fileName, append), "UTF-8");
			writer.write(m_log.toString());
		}
		catch (IOException e)
		{
			throw new Error("Could not write log file " + fileName);
		}
		finally
		{
			try
			{
				// writer stays null when opening the file fails, so there is nothing to close.
				if (writer != null)
					writer.close();
			}
			catch (IOException e)
			{
				//NOP
			}
		}
		clear();
	}

	private static String convertExceptionToString(Throwable t)
	{
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
