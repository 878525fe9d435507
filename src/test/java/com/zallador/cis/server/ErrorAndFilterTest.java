package com.zallador.cis.server;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

/** Job 4: the error servlet and the filters of the web application, on requests to the started application. */
public class ErrorAndFilterTest
{
	@Test
	public void errorServletRefusesARequestWithoutException() throws Exception
	{
		assertEquals(403, WebApp.get("/servlet/DefaultErrorServlet", Map.of()).m_status);
	}

	@Test
	public void headerFilterAddsItsInitParametersAsHeaders() throws Exception
	{
		WebApp.Answer a = WebApp.get("/index.html", Map.of());
		assertEquals(200, a.m_status);
		assertEquals("no-cache", a.m_connection.getHeaderField("Cache-Control"));
	}
}
