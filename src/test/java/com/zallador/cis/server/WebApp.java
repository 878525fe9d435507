package com.zallador.cis.server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Test helper: starts the web application once (its web.xml and files, on the test's class path) in Jetty on a free
 * port of localhost, and sends requests to it as a browser or the client would.
 */
public final class WebApp
{
	private static Server s_server;
	private static int s_port;

	public static class Answer
	{
		public int m_status;
		public String m_body;
		public HttpURLConnection m_connection;
	}

	public static synchronized String url(String path) throws Exception
	{
		if (s_server == null)
		{
			Server server = new Server(0);
			WebAppContext context = new WebAppContext("001_cis/src/main/webapp", "/");
			context.setParentLoaderPriority(true);
			server.setHandler(context);
			server.start();
			s_port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			s_server = server;
		}
		return "http://localhost:" + s_port + path;
	}

	public static Answer get(String path, Map<String, String> headers) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(url(path)).openConnection();
		for (Map.Entry<String, String> h : headers.entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
		return answer(c);
	}

	public static Answer post(String path, Map<String, String> params) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(url(path)).openConnection();
		c.setDoOutput(true);
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> p : params.entrySet())
		{
			if (form.length() > 0) form.append('&');
			form.append(p.getKey()).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
		}
		try (OutputStream out = c.getOutputStream())
		{
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		return answer(c);
	}

	private static Answer answer(HttpURLConnection c) throws Exception
	{
		Answer a = new Answer();
		a.m_connection = c;
		a.m_status = c.getResponseCode();
		InputStream in = a.m_status < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) in.transferTo(bytes);
		a.m_body = bytes.toString(StandardCharsets.UTF_8);
		return a;
	}
}
