package com.zallador.cis.log;

/**
 * A log collected in memory, e.g. the protocol of an HTML generation run.
 */
public interface ILog
{
	/**
	 * Appends the text as one line.
	 */
	public void appendString(String text);

	/**
	 * Appends the text without ending the line.
	 */
	public void appendStringWithoutCR(String text);

	/**
	 * Appends a separator line.
	 */
	public void appendSeparator();

	/**
	 * Appends the exception with its stack trace.
	 */
	public void appendException(Throwable t);

	/**
	 * The text collected so far.
	 */
	public StringBuffer getLog();

	/**
	 * Writes the collected text into the file, replacing its content, and starts a new log.
	 */
	public void writeToFile(String fileName);
}
