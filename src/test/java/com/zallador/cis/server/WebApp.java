package com.zallador.cis.server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Test helper: starts the web application once (its web.xml and files, on the test's class path) in Jetty on a free
 * port of localhost, and sends requests to it as a browser or the client would.
 * <p>
 * Pages are driven with a {@link Client}: it posts to the Connector servlet what the browser side of a page posts
 * (form parameters SESSIONID, XML, PAGEINITPARAM) and reads the page's property values out of the answer. Example:
 *
 * <pre>
 * WebApp.Client client = new WebApp.Client();
 * WebApp.Page page = client.open("com.zallador.cis.demo.hello.HelloWorldModel", "/cisdemos/DEMO_HelloWorld.html");
 * page.set("name", "Ada").invoke("sayHello");
 * assertEquals("Hello world, Ada!", page.value("result"));
 * client.removeSession();
 * </pre>
 */
public final class WebApp
{
	/**
	 * Shared by every test of the JVM: started once by host() and never stopped.
	 */
	private static Server s_server;
	private static int s_port;

	public static class Answer
	{
		public int m_status;
		public String m_body;
		public HttpURLConnection m_connection;
	}

	/** The address of the web application's folder and file (path below the context path /cis). */
	public static String url(String path) throws Exception
	{
		return host() + "/cis" + path;
	}

	/** The address of the server that runs the web application, e.g. "http://localhost:41234". */
	public static synchronized String host() throws Exception
	{
		// host() is synchronized, so only one server is started even if several tests ask at once.
		if (s_server == null)
		{
			// form data without a charset is read as ISO-8859-1, as the servlet specification says and as the
			// Connector expects (it decodes the UTF-8 bytes of the parameters itself)
			System.setProperty("org.eclipse.jetty.util.UrlEncoding.charset", "ISO-8859-1");
			// Port 0 lets the system choose a free port; the port actually bound is read only
			// after start().
			Server server = new Server(0);
			WebAppContext context = new WebAppContext("src/main/webapp", "/cis");
			// Classes found on the test's class path are loaded from there, so tests and servlets
			// share classes and their statics (e.g. Params).
			context.setParentLoaderPriority(true);
			server.setHandler(context);
			server.start();
			// The only connector is the one created by new Server(0).
			s_port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			s_server = server;
		}
		return "http://localhost:" + s_port;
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
			// Keys are sent as they are; only values are URL-encoded as UTF-8, e.g. "a b&c"
			// becomes "a+b%26c".
			form.append(p.getKey()).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
		}
		try (OutputStream out = c.getOutputStream())
		{
			// After encoding the form is plain ASCII, so its UTF-8 bytes equal its characters.
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		return answer(c);
	}

	private static Answer answer(HttpURLConnection c) throws Exception
	{
		Answer a = new Answer();
		a.m_connection = c;
		a.m_status = c.getResponseCode();
		// For 4xx and 5xx getInputStream() throws, so the body comes from the error stream, which
		// may be null.
		InputStream in = a.m_status < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) in.transferTo(bytes);
		// The body is always decoded as UTF-8, whatever charset the answer names.
		a.m_body = bytes.toString(StandardCharsets.UTF_8);
		return a;
	}

	//------------------------------------------------------------------------
	// The Connector round trip
	//------------------------------------------------------------------------

	/** Path of the Connector servlet. */
	public static final String CONNECTOR = "/servlet/Connector";

	/**
	 * Only changed through the synchronized nextSessionNumber().
	 */
	private static int s_sessionCounter = 0;

	/**
	 * One browser session (SESSIONID) with one sub session (the "processid" of the requests). Each request is a POST
	 * to the Connector; the data of the answer is kept in {@link #m_lastData}, its error text in {@link #m_lastError}.
	 */
	public static class Client
	{
		public final String m_sessionId;
		public final String m_processId;
		/** Data part of the last answer (the text of its XML field), "" if there was none. */
		public String m_lastData;
		/** Error text of the last answer (its ERRORMESSAGE field), "" if there was none. */
		public String m_lastError;
		/** The page opened last. */
		public Page m_lastPage;
		/** The stamp of the last answer; the client passes it with the next request. */
		public String m_stamp = "";

		/** A new session with a session id of its own, sub session "1". */
		public Client()
		{
			// The counter keeps ids distinct within the JVM even when two calls get the same
			// nanoTime.
			this("TESTSESSION" + System.nanoTime() + "_" + nextSessionNumber(), "1");
		}

		public Client(String sessionId, String processId)
		{
			m_sessionId = sessionId;
			m_processId = processId;
		}

		/**
		 * Opens the page: sends an init request for the adapter class (model name) with the page's URL within the
		 * web application (e.g. "/cisdemos/DEMO_HelloWorld.html"). The page name sent is the file name without
		 * ".html". The page's properties are the values of the answer.
		 */
		public Page open(String modelName, String pageURL) throws Exception
		{
			return open(modelName, "", pageURL, null);
		}

		/**
		 * As {@link #open(String, String)}, for the adapter with the model id, with the page init parameters
		 * ("name1=value1&amp;name2=value2", null for none).
		 */
		public Page open(String modelName, String modelId, String pageURL, String pageInitParam) throws Exception
		{
			Page page = new Page(this, modelName, modelId, pageURL);
			page.send("init", null, pageInitParam);
			m_lastPage = page;
			return page;
		}

		/**
		 * Ends the session (removesession request for the page opened last, as the browser sends it when the page is
		 * left); afterwards requests of the session are refused.
		 */
		public void removeSession() throws Exception
		{
			// Requires a page opened with open(); otherwise m_lastPage is null and this throws.
			m_lastPage.send("removesession", null, null);
		}

		/**
		 * Posts the request XML with the page init parameters (may be null) to the Connector, with all fields of the
		 * client's form (SESSIONID, PAGEINITPARAM, STAMP, XML), and returns the data part of the answer.
		 */
		public String send(String xml, String pageInitParam) throws Exception
		{
			Map<String, String> params = new LinkedHashMap<>();
			params.put("SESSIONID", m_sessionId);
			// An empty field rather than none, so the form always has all four fields.
			params.put("PAGEINITPARAM", pageInitParam == null ? "" : pageInitParam);
			params.put("STAMP", m_stamp);
			params.put("XML", xml);
			Answer a = post(CONNECTOR, params);
			if (a.m_status != 200) throw new AssertionError("Connector answered " + a.m_status + ": " + a.m_body);
			m_lastData = field(a.m_body, "XML");
			m_lastError = field(a.m_body, "ERRORMESSAGE");
			// The stamp is kept unchanged if the answer has none, and is sent back with the next
			// request.
			String stamp = "id=\"STAMP\" value=\"";
			int pos = a.m_body.indexOf(stamp);
			if (pos >= 0) m_stamp = a.m_body.substring(pos + stamp.length(), a.m_body.indexOf('"', pos + stamp.length()));
			return m_lastData;
		}

		/**
		 * Content of the answer's textarea with this id, up to "</textarea>" and a newline or to
		 * the end of the body; "" if the textarea is missing. Entities are not decoded.
		 */
		private static String field(String body, String name)
		{
			String start = "<textarea id=\"" + name + "\" name=\"" + name + "\">";
			int pos = body.indexOf(start);
			if (pos < 0) return "";
			pos += start.length();
			int end = body.indexOf("</textarea>\n", pos);
			return body.substring(pos, end < 0 ? body.length() : end);
		}
	}

	/**
	 * The client side of one page: holds the property values that the Connector sent for the page's adapter (full
	 * names, e.g. "result" or "cISAddons.popupURL", texts of the page as "$textid") and passes changed values with
	 * the next request, as the browser does.
	 */
	public static class Page
	{
		public final Client m_client;
		public final String m_modelName;
		public final String m_modelId;
		public final String m_pageURL;
		/** The property values as known on the client side: everything sent so far, updated by each answer. */
		public final Map<String, String> m_values = new LinkedHashMap<>();
		/**
		 * Only the values set since the last request; cleared once the request has been answered.
		 */
		private final Map<String, String> m_changes = new LinkedHashMap<>();
		/**
		 * Null until an answer sends an "x" entry; from then on it is sent back with every
		 * request.
		 */
		private String m_deltaModelId;

		Page(Client client, String modelName, String modelId, String pageURL)
		{
			m_client = client;
			m_modelName = modelName;
			m_modelId = modelId;
			m_pageURL = pageURL;
		}

		/** Changes a property on the client side; it is passed with the next request. */
		public Page set(String property, String value)
		{
			m_changes.put(property, value);
			return this;
		}

		/** Passes the changed properties and calls the adapter's method (invoke request). */
		public Page invoke(String method) throws Exception
		{
			send("invoke", method, null);
			return this;
		}

		/** Passes the changed properties without calling a method (model request). */
		public Page synchronize() throws Exception
		{
			send("model", null, null);
			return this;
		}

		/** The value of the property as the client knows it, null if it was never sent. */
		public String value(String property)
		{
			return m_values.get(property);
		}

		void send(String tag, String method, String pageInitParam) throws Exception
		{
			StringBuilder xml = new StringBuilder("<").append(tag);
			attribute(xml, "processid", m_client.m_processId);
			attribute(xml, "modelname", m_modelName);
			attribute(xml, "modelid", m_modelId);
			// E.g. "/cisdemos/DEMO_HelloWorld.html" gives the page name "DEMO_HelloWorld".
			String fileName = m_pageURL.substring(m_pageURL.lastIndexOf('/') + 1);
			attribute(xml, "pagename", fileName.endsWith(".html") ? fileName.substring(0, fileName.length() - 5) : fileName);
			attribute(xml, "pageurl", m_pageURL);
			if (method != null) attribute(xml, "param", method);
			xml.append('>');
			for (Map.Entry<String, String> change : m_changes.entrySet())
			{
				xml.append("<p");
				attribute(xml, "n", change.getKey());
				attribute(xml, "v", change.getValue());
				xml.append('>');
			}
			if (m_deltaModelId != null)
			{
				xml.append("<x");
				attribute(xml, "x", m_deltaModelId);
				xml.append('>');
			}
			xml.append("</").append(tag).append('>');
			String data = m_client.send(xml.toString(), pageInitParam);
			// Cleared only after a successful round trip; if send throws, the changes go with the
			// next request.
			m_changes.clear();
			read(data);
		}

		/**
		 * Reads the data of an answer: "l" (all values follow), "k" (removed property), "s" (abbreviation), "p" and
		 * "z" (property), "q" and "w" (property by abbreviation), "b"/"c" (begin and end of a sub property), "x"
		 * (delta model id), "j" (answer of an included adapter, skipped). Lengths are decimal with 1, 2, 5 or 10
		 * digits.
		 */
		void read(String data)
		{
			// Abbreviations and the prefix are valid within one answer only.
			Map<String, String> abbreviations = new LinkedHashMap<>();
			List<String> prefix = new ArrayList<>();
			// Position in a one-element array so number() and take() can advance it.
			int[] pos = { 0 };
			while (pos[0] < data.length())
			{
				char tag = data.charAt(pos[0]++);
				switch (tag)
				{
					// Only "l" drops values; without it an answer is merged into the values known
					// so far.
					case 'l':
						m_values.clear();
						break;
					case 'k':
						m_values.remove(take(data, pos, number(data, pos, 2)));
						break;
					case 's':
					{
						int abbreviationLength = number(data, pos, 1);
						int nameLength = number(data, pos, 2);
						String abbreviation = take(data, pos, abbreviationLength);
						abbreviations.put(abbreviation, take(data, pos, nameLength));
						break;
					}
					case 'p':
					case 'z':
					case 'q':
					case 'w':
					{
						int nameLength = number(data, pos, 2);
						// E.g. "p0400003nameAda" sets "name" to "Ada": two digits for the name's
						// length, five for the value's ("z" and "w" use ten).
						int valueLength = number(data, pos, tag == 'p' || tag == 'q' ? 5 : 10);
						String name = take(data, pos, nameLength);
						if (tag == 'q' || tag == 'w') name = abbreviations.get(name);
						// Inside "b05lines" ... "c" the name "color" is stored as "lines.color".
						String fullName = prefix.isEmpty() ? name : String.join(".", prefix) + "." + name;
						String value = take(data, pos, valueLength);
						m_values.put(fullName, value);
						break;
					}
					case 'b':
						prefix.add(take(data, pos, number(data, pos, 2)));
						break;
					case 'c':
						// Every "c" must close an earlier "b" of the same answer.
						prefix.remove(prefix.size() - 1);
						break;
					case 'x':
						m_deltaModelId = take(data, pos, number(data, pos, 2));
						break;
					case 'j':
						// An included adapter's answer is skipped: five strings with two-digit
						// lengths, then one with a ten-digit length.
						for (int i = 0; i < 5; i++) take(data, pos, number(data, pos, 2));
						take(data, pos, number(data, pos, 10));
						break;
					default:
						// An unknown tag cannot be skipped because its length is not known, so
						// reading stops.
						throw new AssertionError("Unknown tag '" + tag + "' at " + (pos[0] - 1) + " in answer: " + data);
				}
			}
		}

		private static int number(String data, int[] pos, int digits)
		{
			return Integer.parseInt(take(data, pos, digits));
		}

		private static String take(String data, int[] pos, int length)
		{
			// A truncated answer makes substring throw rather than yield a short string.
			String s = data.substring(pos[0], pos[0] + length);
			pos[0] += length;
			return s;
		}
	}

	/**
	 * A null value leaves out the attribute. "&" is replaced first, so the entities added by the
	 * later replacements keep their "&".
	 */
	private static void attribute(StringBuilder xml, String name, String value)
	{
		if (value == null) return;
		xml.append(' ').append(name).append("=\"").append(value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")).append('"');
	}

	private static synchronized int nextSessionNumber()
	{
		return ++s_sessionCounter;
	}
}
