/*
 * Fetches the start servlets with plain GET requests and checks the HTML they answer with. This
 * covers a page by URL, a page with params, a page in an existing session (refused without one),
 * an HTML page, a message page, and a layout served as a dynamic page with its content and SWT
 * XML. get asserts status 200 and returns the body; between cuts a value out of the answer so it
 * can be passed to the next request.
 */
package com.zallador.cis.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

/** The start servlets answer a browser's GET with the page or its frame. */
public class StartPageTest
{
	private static final String HELLO_PAGE = "/cisdemos/DEMO_HelloWorld.html";

	@Test
	public void startServletsAnswerWithThePageOrItsFrame() throws Exception
	{
		String start = get("/servlet/StartCISPage?PAGEURL=" + HELLO_PAGE);
		// The page is shown under the /cis context path; of the new session id only the prefix is
		// checked.
		assertTrue(start, start.contains("showPage('/cis" + HELLO_PAGE + "')"));
		assertTrue(start, start.contains("var m_currentSessionId = \"CASA"));

		assertTrue(get("/servlet/StartCISPageWithParams?PAGEURL=" + HELLO_PAGE).contains("showPage('/cis" + HELLO_PAGE + "')"));

		// A missing session gives status 200 with "Forbidden" in the body, since get asserts 200.
		assertTrue(get("/servlet/StartCISPageInSession?PAGEURL=" + HELLO_PAGE).contains("Forbidden"));
		WebApp.Client client = new WebApp.Client();
		client.open("com.zallador.cis.demo.hello.HelloWorldModel", HELLO_PAGE);
		String inSession = get("/servlet/StartCISPageInSession?PAGEURL=" + HELLO_PAGE + "&SESSIONID=" + client.m_sessionId);
		assertTrue(inSession, inSession.contains("var m_currentSessionId = \"" + client.m_sessionId + "\""));

		assertTrue(get("/servlet/StartHTMLPage?HTMLURL=/index.html").contains("location.href='/index.html?"));
		assertTrue(get("/servlet/StartMessagePage?TYPE=SESSIONTIMEOUT").contains("<frame src='../HTMLBasedGUI/general/sessiontimeout.html'>"));
	}

	@Test
	public void pageOfALayoutIsServedAsDynamicPageOfTheSession() throws Exception
	{
		String start = get("/servlet/StartCISPage?DOCURL=/cisdemos/xml/DEMO_HelloWorld.xml");
		String name = between(start, "StartDynamicPage?PAGENAME=", "\\u0026");
		String session = between(start, "var m_currentSessionId = \"", "\"");
		String page = get("/servlet/StartDynamicPage?PAGENAME=" + name + "&SESSIONID=" + session);
		assertTrue(page, page.contains("Hello World!"));
		// The dynamic page names its content request in a frame src; that query is sent again as
		// it stands.
		String content = between(page, "src='../servlet/StartDynamicContent?", "'");
		assertTrue(get("/servlet/StartDynamicContent?" + content).contains("<script"));
		// the page's SWT XML, generated with the cisconfig attribute generateswt
		String swt = get("/servlet/StartDynamicSWTPage?PAGENAME=" + name + "&SESSIONID=" + session);
		assertTrue(swt, swt.contains("<button name=\"Say Hello\" method=\"sayHello\""));
	}

	private static String get(String path) throws Exception
	{
		WebApp.Answer a = WebApp.get(path, Map.of());
		assertEquals(a.m_body, 200, a.m_status);
		return a.m_body;
	}

	/**
	 * A missing start text fails the assertion; a missing end text makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	private static String between(String text, String before, String after)
	{
		int start = text.indexOf(before);
		assertTrue(before + " in " + text, start >= 0);
		start += before.length();
		return text.substring(start, text.indexOf(after, start));
	}
}
