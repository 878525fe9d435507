/*
 * Sends HTTP requests to the started application, through WebApp.get and a plain
 * HttpURLConnection, and checks statuses, headers and bodies of the error servlet, the filters,
 * the router and the data source servlet. The routing test creates a routed project under
 * src/main/webapp and a temporary root folder, then has ServerInfoModel reread the routes. It
 * deletes both in finally and refreshes again, so the last request gets 404.
 */
package com.zallador.cis.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.junit.Test;

import com.zallador.cis.zzz.ServerInfoModel;

/** The error servlet and the filters of the web application, on requests to the started application. */
public class ErrorAndFilterTest
{
	/**
	 * Relative to the working directory; bodies are compared with these source files, so the
	 * server must serve this folder.
	 */
	private static final File WEBAPP = new File("src/main/webapp");

	@Test
	public void errorServletRefusesARequestWithoutException() throws Exception
	{
		// Without an exception to describe, the error servlet answers 403.
		assertEquals(403, WebApp.get("/servlet/DefaultErrorServlet", Map.of()).m_status);
	}

	@Test
	public void errorServletDescribesTheExceptionOfAServlet() throws Exception
	{
		// StartDynamicPage without a PAGENAME fails with an Error, which the error servlet turns
		// into a 500 page naming the class and the message.
		WebApp.Answer a = WebApp.get("/servlet/StartDynamicPage", Map.of());
		assertEquals(500, a.m_status);
		assertTrue(a.m_body, a.m_body.contains("<b>java.lang.Error</b>"));
		assertTrue(a.m_body, a.m_body.contains("PAGENAME is not set"));
	}

	@Test
	public void headerFilterAddsItsInitParametersAsHeaders() throws Exception
	{
		WebApp.Answer a = WebApp.get("/index.html", Map.of());
		assertEquals(200, a.m_status);
		assertEquals("no-cache", a.m_connection.getHeaderField("Cache-Control"));
	}

	@Test
	public void compressionFilterZipsForAClientThatAcceptsGzip() throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(WebApp.url("/index.html")).openConnection();
		// Only a client that accepts gzip gets a zipped body; unzipped, it must equal the file
		// byte for byte.
		c.setRequestProperty("Accept-Encoding", "gzip");
		assertEquals(200, c.getResponseCode());
		assertEquals("gzip", c.getHeaderField("Content-Encoding"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new GZIPInputStream(c.getInputStream()).transferTo(bytes);
		assertEquals(Files.readString(new File(WEBAPP, "index.html").toPath()), bytes.toString(StandardCharsets.UTF_8));

		// A request without gzip in Accept-Encoding gets no Content-Encoding header.
		assertEquals(null, WebApp.get("/index.html", Map.of()).m_connection.getHeaderField("Content-Encoding"));
	}

	@Test
	public void routerServesTheFilesOfARoutedProjectFromItsRootDirectory() throws Exception
	{
		File root = Files.createTempDirectory("cisrouted").toFile();
		File project = new File(WEBAPP, "routedtest");
		try
		{
			new File(project, "accesspath").mkdirs();
			// The router file points the project at the temporary root, where a page of the same
			// name must win over the one in the web app.
			Files.writeString(new File(project, "fileaccessrouter2.xml").toPath(),
				"<fileaccessrouter2><rootdirectory path='" + root.getPath() + "'/></fileaccessrouter2>");
			Files.writeString(new File(project, "page.html").toPath(), "in the web application");
			new File(root, "routedtest").mkdirs();
			Files.writeString(new File(root, "routedtest/page.html").toPath(), "in the root directory");
			WebApp.url("/");
			// Makes the server reread the router files, so the new route is used.
			ServerInfoModel.executeRefreshAjaxDeveloper();

			assertEquals("in the root directory", WebApp.get("/routedtest/page.html", Map.of()).m_body);
			assertEquals(200, WebApp.get("/index.html", Map.of()).m_status);
		}
		finally
		{
			// Files go before their folders, because File.delete removes only empty directories.
			for (File f : new File[] { new File(root, "routedtest/page.html"), new File(root, "routedtest"), root,
				new File(project, "page.html"), new File(project, "fileaccessrouter2.xml"), new File(project, "accesspath"), project })
				f.delete();
			// A second refresh drops the removed route, which the 404 below checks.
			ServerInfoModel.executeRefreshAjaxDeveloper();
		}
		assertEquals(404, WebApp.get("/routedtest/page.html", Map.of()).m_status);
	}

	@Test
	public void mashDataSourceServesFilesOfAnApplication() throws Exception
	{
		WebApp.Answer a = WebApp.get("/servlet/MashDataSourceServlet?NAME=/cisdemos/xml/DEMO_HelloWorld.xml", Map.of());
		assertEquals(200, a.m_status);
		assertEquals(Files.readString(new File(WEBAPP, "cisdemos/xml/DEMO_HelloWorld.xml").toPath()), a.m_body);
		// A NAME that climbs out of the application with ../ is refused with 403.
		assertEquals(403, WebApp.get("/servlet/MashDataSourceServlet?NAME=/cisdemos/../WEB-INF/web.xml", Map.of()).m_status);
	}
}
