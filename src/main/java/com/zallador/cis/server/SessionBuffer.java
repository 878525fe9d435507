package com.zallador.cis.server;

import com.zallador.cis.file.FileManager;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Contents that the adapters of a session create (HTML, PDF, images, documents) and that the
 * browser loads by their URL: StartDynamicContent?SESSIONID=...&amp;NAME=... (relative to a page
 * of an application). Each content is kept as a file in the temporary directory of the web
 * application until it is replaced or removed, or until the session ends.
 */
public class SessionBuffer
{
	private String m_sessionId;
	private Hashtable m_contents = new Hashtable();
	/**
	 * Shared by all buffers. With the session id it makes every file name distinct, so a replaced
	 * content never reuses the file of the content it replaces.
	 */
	private static long s_fileCounter = 0;

	private static class Content
	{
		String m_fileName;
		String m_mimeType;
	}

	public SessionBuffer(String sessionId)
	{
		m_sessionId = sessionId;
	}

	public String addHTML(String name, byte[] data)
	{
		return add(name, data, "text/html; charset=UTF-8");
	}

	public String addPDF(String name, byte[] data)
	{
		return add(name, data, "application/pdf");
	}

	public String addSVG(String name, String svg)
	{
		try
		{
			return add(name, svg.getBytes("UTF-8"), "image/svg+xml");
		}
		catch (IOException e)
		{
			throw new Error(e.toString());
		}
	}

	public String addJPEG(String name, byte[] data)
	{
		return add(name, data, "image/jpeg");
	}

	public String addGIF(String name, byte[] data)
	{
		return add(name, data, "image/gif");
	}

	/**
	 * Adds a content of any type; an empty MIME type is taken from the name's extension.
	 */
	public String addDocument(String name, byte[] data, String mimeType)
	{
		return add(name, data, mimeType);
	}

	public boolean hasName(String name)
	{
		return m_contents.containsKey(name);
	}

	/** The file that holds the content of the name, null if there is none. */
	public String getFileNameForBufferedContent(String name)
	{
		Content content = (Content) m_contents.get(name);
		return content == null ? null : content.m_fileName;
	}

	public synchronized void remove(String name)
	{
		Content content = (Content) m_contents.remove(name);
		if (content != null)
		{
			FileManager.removeFile(content.m_fileName);
		}
	}

	public synchronized void removeAll()
	{
		// The names are copied first because remove() changes the map, and iterating its key set
		// while removing would fail.
		String[] names = (String[]) m_contents.keySet().toArray(new String[0]);
		for (int i = 0; i < names.length; i++)
		{
			// remove() is synchronized on this same buffer, and its lock is already held, so the
			// call re-enters without blocking.
			remove(names[i]);
		}
	}

	/** Called when the session ends: all contents are removed. */
	public void reactOnCloseSession(String sessionId)
	{
		removeAll();
	}

	/**
	 * Writes the content of the name into the response; with download the browser offers to save
	 * it.
	 */
	public void fillResponse(HttpServletRequest request, HttpServletResponse response, String name, boolean download)
			throws IOException
	{
		Content content = (Content) m_contents.get(name);
		if (content == null)
		{
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "No content " + name + " in session " + m_sessionId);
			return;
		}
		byte[] data = FileManager.readFileIntoByteArray(content.m_fileName, false);
		response.setContentType(content.m_mimeType);
		if (download)
		{
			response.setHeader("Content-Disposition", "attachment; filename=\"" + name + "\"");
		}
		response.setContentLength(data.length);
		OutputStream out = response.getOutputStream();
		out.write(data);
		out.close();
	}

	private synchronized String add(String name, byte[] data, String mimeType)
	{
		// An empty or null MIME type is looked up from the name's extension through the servlet
		// context. Without a context, or for an unknown extension, application/octet-stream is
		// used.
		if (mimeType == null || mimeType.length() == 0)
		{
			mimeType = Connector.s_servletContext == null ? null : Connector.s_servletContext.getMimeType(name);
			if (mimeType == null)
			{
				mimeType = "application/octet-stream";
			}
		}
		// The old file of the same name is deleted before the new one is written. The new file
		// always gets a new counter value.
		remove(name);
		Content content = new Content();
		s_fileCounter++;
		content.m_fileName = Params.getWebappTempDirectoryName() + m_sessionId + "_" + s_fileCounter + ".sessionbuffer";
		content.m_mimeType = mimeType;
		FileManager.writeFileIntoByteArray(content.m_fileName, data, false);
		m_contents.put(name, content);
		// The URL is relative to a page one directory below the context root. Only the name is
		// URL-encoded, e.g. "a b.pdf" becomes NAME=a+b.pdf.
		return "../servlet/StartDynamicContent?SESSIONID=" + m_sessionId + "&NAME=" + encode(name);
	}

	private static String encode(String name)
	{
		try
		{
			return java.net.URLEncoder.encode(name, "UTF-8");
		}
		catch (IOException e)
		{
			// UTF-8 is always supported by the platform, so this branch is not reached in
			// practice.
			return name;
		}
	}
}
