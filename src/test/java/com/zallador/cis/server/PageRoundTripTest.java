/*
 * Drives the hello world demo page through the Connector servlet the way the browser does, using
 * WebApp.Client and WebApp.Page. It checks a greeting, a non-ASCII name, the error for an empty
 * name, and refusal after the session is removed. It also checks a trailing ampersand in the page
 * init parameters, and that the answer's form echoes the request's SESSIONID. Each test works in a
 * session of its own and ends it, since the session manager is shared by all tests.
 */
package com.zallador.cis.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/** The hello world page driven through the Connector as the client drives it. */
public class PageRoundTripTest
{
	private static final String HELLO = "com.zallador.cis.demo.hello.HelloWorldModel";
	private static final String HELLO_PAGE = "/cisdemos/DEMO_HelloWorld.html";

	@Test
	public void helloWorldGreetsTheNameAndRefusesAnEmptyOne() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		WebApp.Page page = client.open(HELLO, HELLO_PAGE);
		// After the init request the error field is empty, and result is known as "" (not null),
		// so the adapter sent the property.
		assertEquals("", client.m_lastError);
		assertEquals("", page.value("result"));

		// set only records the change on the client side; invoke passes it as a p element in the
		// same request that calls sayHello, so the method sees the new name.
		page.set("name", "Ada").invoke("sayHello");
		assertEquals("Hello world, Ada!", page.value("result"));
		assertEquals("", page.value("messageType"));

		// The name is posted as percent-encoded UTF-8 and must come back unchanged in the
		// greeting.
		page.set("name", "Zo\u00eb").invoke("sayHello");
		assertEquals("Hello world, Zo\u00eb!", page.value("result"));

		// The empty name leaves result at the previous greeting, which is why the Zoë greeting is
		// still expected below.
		page.set("name", "").invoke("sayHello");
		assertEquals(Adapter.MT_ERROR, page.value("messageType"));
		assertEquals("Please enter a name.", page.value("messageShortText"));
		assertEquals("Hello world, Zo\u00eb!", page.value("result"));

		// After removesession the Connector still answers with status 200 (send would throw
		// otherwise) but with an error text and no data, so the page keeps its old values.
		client.removeSession();
		page.set("name", "Bob").invoke("sayHello");
		assertTrue(client.m_lastError, client.m_lastError.contains("The session you want to access is not available anymore"));
		assertEquals("Hello world, Zo\u00eb!", page.value("result"));
	}

	@Test
	public void pageInitParamsWithATrailingAmpersandOpenThePage() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		// "name=Ada&" goes as PAGEINITPARAM; the empty pair after the ampersand must not make the
		// init fail.
		WebApp.Page page = client.open(HELLO, "", HELLO_PAGE, "name=Ada&");
		assertEquals("", client.m_lastError);
		page.set("name", "Ada").invoke("sayHello");
		assertEquals("Hello world, Ada!", page.value("result"));
		client.removeSession();
	}

	@Test
	public void theAnswersFormCarriesTheSessionIdOfTheRequest() throws Exception
	{
		String sessionId = "ROUNDTRIP" + System.nanoTime();
		Map<String, String> params = new LinkedHashMap<>();
		params.put("SESSIONID", sessionId);
		// The init XML is posted directly, without a Client, so only SESSIONID and XML are sent.
		params.put("XML", "<init processid=\"1\" modelname=\"" + HELLO + "\" pagename=\"DEMO_HelloWorld\" pageurl=\""
			+ HELLO_PAGE + "\"></init>");
		WebApp.Answer answer = WebApp.post(WebApp.CONNECTOR, params);
		assertTrue(answer.m_body, answer.m_body.contains("name=\"SESSIONID\" value=\"" + sessionId + "\""));
		// No Client owns this session, so it is removed through the manager itself.
		InteractionSessionMgr.s_singleton.removeSession(sessionId);
	}
}
