package com.zallador.cis.server.trace;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.util.DelegateError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * A request to the Connector as it was recorded into the trace directory: the file
 * "&lt;number&gt;.request" holds the URI, the form parameters and the comment entered while
 * recording, the file "&lt;number&gt;.response" the response. The numbers give the order of the
 * requests (see RecordedSequence).
 */
public class RecordedRequest
{
	static final String REQUEST = ".request";
	static final String RESPONSE = ".response";

	/**
	 * Shared by all threads; it applies to every request recorded afterwards until changed.
	 */
	private static String s_requestComment = "";
	/**
	 * Starts at 0 in each VM and only grows, so numbers already used by files in the directory are
	 * skipped rather than overwritten.
	 */
	private static int s_counter = 0;

	String m_uri;
	String m_sessionId;
	String m_pageInitParam;
	String m_stamp;
	String m_xml;
	String m_comment;

	public static String getRequestComment()
	{
		return s_requestComment;
	}

	/** The comment is recorded with the following requests. */
	public static void setRequestComment(String requestComment)
	{
		s_requestComment = requestComment;
	}

	/**
	 * Records the request into the trace directory; returns the number of the request.
	 */
	public static int writeRequestToFile(String uri, String sessionId, String pageInitParam, String stamp, String xml)
	{
		String directory = TraceVMContext.findTraceDirectory();
		int index;
		// The lock makes each number unique within the VM; the file itself is written after the
		// lock is released.
		synchronized (RecordedRequest.class)
		{
			FileManager.ensureThatDirectoryExists(directory);
			// The counter advances at least once, so the first request gets number 1.
			do
			{
				s_counter++;
			}
			while (new File(directory + buildFileName(s_counter, REQUEST)).exists());
			index = s_counter;
		}
		Properties p = new Properties();
		setProperty(p, "uri", uri);
		setProperty(p, "sessionid", sessionId);
		setProperty(p, "pageinitparam", pageInitParam);
		setProperty(p, "stamp", stamp);
		setProperty(p, "xml", xml);
		setProperty(p, "comment", s_requestComment);
		// Null arguments are left out of the file, so read returns null for them, except comment,
		// which defaults to "".
		write(directory + buildFileName(index, REQUEST), p);
		return index;
	}

	/** Records the response of the request with the number. */
	public static void writeResponseToFile(int index, String response)
	{
		Properties p = new Properties();
		setProperty(p, "response", response);
		// The index is not checked; an existing response file for it is overwritten.
		write(TraceVMContext.findTraceDirectory() + buildFileName(index, RESPONSE), p);
	}

	/** Reads a recorded request. */
	static RecordedRequest read(String fileName)
	{
		Properties p = load(fileName);
		RecordedRequest request = new RecordedRequest();
		request.m_uri = p.getProperty("uri");
		request.m_sessionId = p.getProperty("sessionid");
		request.m_pageInitParam = p.getProperty("pageinitparam");
		request.m_stamp = p.getProperty("stamp");
		request.m_xml = p.getProperty("xml");
		request.m_comment = p.getProperty("comment", "");
		return request;
	}

	private static String buildFileName(int index, String extension)
	{
		// Padded to 8 digits, e.g. 42 gives "00000042.request", so file names sort in request
		// order; larger numbers are not cut off and no longer sort correctly as text.
		String name = "" + index;
		while (name.length() < 8)
		{
			name = "0" + name;
		}
		return name + extension;
	}

	private static void setProperty(Properties p, String name, String value)
	{
		if (value != null)
		{
			p.setProperty(name, value);
		}
	}

	private static void write(String fileName, Properties p)
	{
		try
		{
			OutputStream out = new FileOutputStream(fileName);
			try
			{
				// Properties escapes newlines and characters outside ISO 8859-1, so multi-line XML
				// is read back unchanged by load.
				p.store(out, null);
			}
			finally
			{
				out.close();
			}
		}
		catch (Exception e)
		{
			throw new DelegateError(e);
		}
	}

	private static Properties load(String fileName)
	{
		try
		{
			Properties p = new Properties();
			InputStream in = new FileInputStream(fileName);
			try
			{
				p.load(in);
			}
			finally
			{
				in.close();
			}
			return p;
		}
		catch (Exception e)
		{
			throw new DelegateError(e);
		}
	}
}
