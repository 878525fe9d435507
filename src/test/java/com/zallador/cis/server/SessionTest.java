/*
 * Checks how idle sessions are timed out, both by the request counter when no monitoring thread
 * runs and by a MonitoringThread started in the test. It also checks that the session list page
 * removes another session, and that trace recording writes requests which a replay can run again.
 * The web application must start from a configuration that turns the monitoring thread off, so the
 * setup writes user_cisconfig.xml before WebApp.url first starts the server. That start happens
 * only once per JVM, because host() keeps the running server in a static field.
 */
package com.zallador.cis.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/** The time-out of sessions, the session list and the recording of requests, through the Connector. */
public class SessionTest
{
	private static final String HELLO = "com.zallador.cis.demo.hello.HelloWorldModel";
	private static final String HELLO_PAGE = "/cisdemos/DEMO_HelloWorld.html";
	private static final String NO_SESSION = "The session you want to access is not available anymore";

	/**
	 * The web application of these tests runs without monitoring thread: a user_cisconfig.xml says so, which CISConfig
	 * reads in place of cisconfig.xml; it is there only while the web application starts.
	 */
	@BeforeClass
	public static void startWithoutMonitoringThread() throws Exception
	{
		// The path is relative, so the tests must run with the project root as working directory.
		File config = new File("src/main/webapp/cis/config");
		File user = new File(config, "user_cisconfig.xml");
		// The attributes are added by text replacement inside the root element's opening tag, so
		// this depends on cisconfig.xml containing "<cisconfig " with a trailing space.
		Files.writeString(user.toPath(), Files.readString(new File(config, "cisconfig.xml").toPath())
			.replace("<cisconfig ", "<cisconfig startmonitoringthread=\"false\" loglevel=\"E\" "));
		try
		{
			// The first call starts Jetty, and CISConfig reads the user file while it exists.
			WebApp.url("");
		}
		finally
		{
			// The file is deleted in finally so it never stays in the source tree, even when the
			// start fails.
			user.delete();
		}
	}

	@Test
	public void withoutMonitoringThreadEvery1000thRequestTimesOutIdleSessions() throws Exception
	{
		WebApp.Page busyPage = new WebApp.Client().open(HELLO, HELLO_PAGE);
		// the first time-out comes after the requests that are left of the counter's round
		assertTrue(requestsUntilTimedOut(busyPage) <= 1000);
		assertEquals(1000, requestsUntilTimedOut(busyPage));
		busyPage.m_client.removeSession();
	}

	/** Opens a session that was idle since long and counts the requests, its own included, until it is timed out. */
	private static int requestsUntilTimedOut(WebApp.Page busyPage) throws Exception
	{
		WebApp.Client idle = new WebApp.Client();
		idle.open(HELLO, HELLO_PAGE);
		// A last activity time of 0 makes the session look idle since long, so the next time-out
		// check removes it.
		InteractionSessionMgr.s_singleton.setLastActivityTime(idle.m_sessionId, 0);
		int requests = 1;
		// The loop stops at 1000 synchronize requests, so it returns 1001 if the session is never
		// timed out. Worked example: if the idle open is request 1 and the check runs on request
		// 1000, 999 synchronize calls follow and 1000 is returned.
		for (; InteractionSessionMgr.s_singleton.getSession(idle.m_sessionId, null, false) != null && requests <= 1000; requests++)
			busyPage.synchronize();
		return requests;
	}

	@Test
	public void idleSessionIsTimedOutByTheMonitoringThread() throws Exception
	{
		WebApp.Client busy = new WebApp.Client();
		WebApp.Page busyPage = busy.open(HELLO, HELLO_PAGE);
		WebApp.Client idle = new WebApp.Client();
		WebApp.Page idlePage = idle.open(HELLO, HELLO_PAGE);

		InteractionSessionMgr mgr = InteractionSessionMgr.s_singleton;
		long timeout = mgr.getSessionTimeout();
		// The test uses a monitor of its own, stopped in finally.
		MonitoringThread monitor = new MonitoringThread(mgr, 20);
		try
		{
			// The busy page sends a request every 500 ms, eight times, about 4 seconds in all,
			// while the idle page sends none. The old time-out is restored in finally so later
			// tests get the default.
			mgr.setSessionTimeout(2);
			monitor.start();
			for (int i = 0; i < 8; i++)
			{
				Thread.sleep(500);
				busyPage.set("name", "Ada").invoke("sayHello");
				assertEquals(busy.m_lastError, "", busy.m_lastError);
			}
		}
		finally
		{
			monitor.setStop();
			mgr.setSessionTimeout(timeout);
		}
		idlePage.set("name", "Ada").invoke("sayHello");
		assertTrue(idle.m_lastError, idle.m_lastError.contains(NO_SESSION));
	}

	@Test
	public void sessionListShowsTheSessionsAndRemovesAnother() throws Exception
	{
		WebApp.Client user = new WebApp.Client();
		WebApp.Page userPage = user.open(HELLO, HELLO_PAGE);
		WebApp.Client admin = new WebApp.Client();
		WebApp.Page list = admin.open("com.zallador.cis.zzz.ServerInfoModel", "/HTMLBasedGUI/com.zallador.cis.admin.monitoring.html");
		assertEquals(admin.m_lastError, "", admin.m_lastError);
		int row = row(list, user.m_sessionId);
		assertTrue(row >= 0);
		assertTrue(row(list, admin.m_sessionId) >= 0);

		// The selection and the remove call travel in one invoke request; the answer carries the
		// updated list.
		list.set("sessions[" + row + "].selected", "true").invoke("remove");
		assertEquals(admin.m_lastError, "", admin.m_lastError);
		assertEquals(-1, row(list, user.m_sessionId));
		assertTrue(row(list, admin.m_sessionId) >= 0);
		userPage.set("name", "Ada").invoke("sayHello");
		assertTrue(user.m_lastError, user.m_lastError.contains(NO_SESSION));
	}

	/** The row of the session in the page's session list, -1 if it is not listed. */
	private static int row(WebApp.Page list, String sessionId)
	{
		// The scan stops at the first index without a sessionId, so it relies on the rows being
		// numbered from 0 without gaps.
		for (int i = 0; list.value("sessions[" + i + "].sessionId") != null; i++)
			if (sessionId.equals(list.value("sessions[" + i + "].sessionId")))
				return i;
		return -1;
	}

	@Test
	public void requestsAreRecordedWhileTraceRecordingIsOn() throws Exception
	{
		File directory = Files.createTempDirectory("cistrace").toFile();
		WebApp.Client admin = new WebApp.Client();
		WebApp.Page recorder = admin.open("com.zallador.cis.editor.TraceRecordAdapter", "/HTMLBasedGUI/tracerecord.html");
		recorder.set("traceDirectory", directory.getPath()).set("traceName", "hello").invoke("onStartRecording");
		// startRecordingVisible turning "false" shows that recording is on.
		assertEquals("false", recorder.value("startRecordingVisible"));

		WebApp.Client user = new WebApp.Client();
		// At least the init and the invoke request of this user are recorded, which gives the
		// lower bound of 2 files below.
		user.open(HELLO, HELLO_PAGE).set("name", "Ada").invoke("sayHello");

		recorder.invoke("onStopRecording");
		File run = new File(directory, "hello");
		String[] requests = run.list((d, n) -> n.endsWith(".request"));
		// The failure message shows the count, or null when the run directory is missing.
		assertTrue(String.valueOf(requests == null ? null : requests.length), requests != null && requests.length >= 2);

		// replay of the recording, twice, against this server
		WebApp.Page replay = admin.open("com.zallador.cis.editor.TraceAdapter", "/HTMLBasedGUI/trace.html");
		replay.set("directory", directory.getPath()).set("traceName", "hello").set("host", WebApp.host()).set("repeat", "2")
			.invoke("onExecute");
		// Polls for up to about 10 seconds; each poll is itself a model request.
		for (int i = 0; i < 100 && !"true".equals(replay.synchronize().value("executeStatus")); i++)
			Thread.sleep(100);
		String[] results = run.list((d, n) -> n.startsWith("traceresults_"));
		assertEquals(1, results.length);
		String[] lines = Files.readString(new File(run, results[0]).toPath()).split("\n");
		// With repeat 2, the results file has one line for each recorded request in each round.
		assertEquals(2 * requests.length, lines.length);
		for (String line : lines)
			assertEquals(line, "0", line.split(";")[5]);
		String all = "";
		// Every file except the results is loaded as Properties, and its text is collected before
		// the file is deleted.
		for (String name : run.list((d, n) -> !n.startsWith("traceresults_")))
		{
			Properties p = new Properties();
			try (InputStream in = new FileInputStream(new File(run, name)))
			{
				p.load(in);
			}
			all += p;
			new File(run, name).delete();
		}
		// Files go first, because File.delete removes a directory only when it is empty.
		new File(run, results[0]).delete();
		run.delete();
		directory.delete();
		assertTrue(all.contains("param=\"sayHello\""));
		assertTrue(all.contains("Hello world, Ada!"));
	}
}
