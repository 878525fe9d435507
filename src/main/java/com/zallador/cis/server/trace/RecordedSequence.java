package com.zallador.cis.server.trace;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.util.CTimeStamp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;

/**
 * Replays the requests recorded into a trace directory (see RecordedRequest) against a server,
 * in the order of their numbers and as often as given. The session ids of the recording are
 * replaced by one new session id per run, so that runs do not share sessions. Each request
 * appends a line to the result file: time stamp; request file; thread; run; duration in
 * milliseconds; result (0 if the server answered without error, else the HTTP status or 1 for
 * an error message in the response); comment of the recording.
 */
public class RecordedSequence
{
	private static int s_runCounter = 0;

	String m_traceDirectory;
	String m_host;
	String m_resultFile;
	int m_repeat;
	int m_wait;

	public RecordedSequence(String traceDirectory, String host, String resultFile, int repeat, int wait)
	{
		// Ensures a trailing slash so request file names can be appended directly.
		m_traceDirectory = traceDirectory.endsWith("/") ? traceDirectory : traceDirectory + "/";
		m_host = host;
		m_resultFile = resultFile;
		m_repeat = repeat;
		m_wait = wait;
	}

	public void execute()
	{
		String[] requestFiles = FileManager.getFileNamesOfDiretory(m_traceDirectory, RecordedRequest.REQUEST);
		// Replay order is name order, which follows the request numbers only as far as the file
		// names sort the same way.
		Arrays.sort(requestFiles);
		for (int run = 0; run < m_repeat; run++)
		{
			// The counter is shared by all instances, so parallel sequences never reuse a suffix;
			// e.g. session "A1" becomes "A1_REPLAY3" in the third run started.
			String sessionSuffix = "_REPLAY" + nextRunNumber();
			for (int i = 0; i < requestFiles.length; i++)
			{
				// Each run reads the request files again.
				RecordedRequest request = RecordedRequest.read(m_traceDirectory + requestFiles[i]);
				long start = new Date().getTime();
				// Requests recorded without a session send no SESSIONID parameter at all.
				String result = send(request, request.m_sessionId == null ? null : request.m_sessionId + sessionSuffix);
				// The duration covers connecting, sending and reading the whole response.
				long duration = new Date().getTime() - start;
				String line = CSVManager.encodeString(new String[] { new CTimeStamp(new Date()).getYYYYMMDDHHMMSSMMM(),
						requestFiles[i], Thread.currentThread().getName(), "" + run, "" + duration, result,
						request.m_comment });
				// Locks on the class so sequences running in other threads do not interleave lines
				// in a shared result file.
				synchronized (RecordedSequence.class)
				{
					FileManager.appendTextToTextFile(m_resultFile, line + "\n", false);
				}
				if (m_wait > 0)
				{
					try
					{
						Thread.sleep(m_wait);
					}
					catch (InterruptedException e)
					{
						// An interrupt ends all remaining runs, not just the pause.
						return;
					}
				}
			}
		}
	}

	private static synchronized int nextRunNumber()
	{
		return ++s_runCounter;
	}

	private String send(RecordedRequest request, String sessionId)
	{
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(m_host + request.m_uri).openConnection();
			// Writing a body makes HttpURLConnection send a POST.
			connection.setDoOutput(true);
			StringBuffer form = new StringBuffer();
			appendParameter(form, "SESSIONID", sessionId);
			appendParameter(form, "PAGEINITPARAM", request.m_pageInitParam);
			appendParameter(form, "STAMP", request.m_stamp);
			appendParameter(form, "XML", request.m_xml);
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			int status = connection.getResponseCode();
			// Any status but 200 is logged as its number, and the body is not read.
			if (status != HttpURLConnection.HTTP_OK)
			{
				return "" + status;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0)
			{
				bytes.write(buffer, 0, n);
			}
			in.close();
			String response = bytes.toString("UTF-8");
			// An empty ERRORMESSAGE textarea means the page shows no error.
			if (response.indexOf("name=\"ERRORMESSAGE\"></textarea>") < 0)
			{
				return "1";
			}
			return "0";
		}
		catch (Exception e)
		{
			return "1";
		}
	}

	private static void appendParameter(StringBuffer form, String name, String value) throws Exception
	{
		// Null values are left out entirely; an empty string is still sent as "NAME=".
		if (value == null)
		{
			return;
		}
		if (form.length() > 0)
		{
			form.append('&');
		}
		form.append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
	}
}
