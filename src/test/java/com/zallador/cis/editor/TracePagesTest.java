package com.zallador.cis.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallador.cis.server.WebApp;
import com.zallador.cis.workplace.WorkplaceTest;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * A trace of the requests of a page is recorded and then executed against the server.
 */
public class TracePagesTest
{
	@Test
	public void recordsAndExecutesTrace() throws Exception
	{
		// A fresh temporary directory for each run, removed in the finally block.
		File directory = Files.createTempDirectory("h6trace").toFile();
		try
		{
			WebApp.Page record = new WebApp.Client().open("com.zallador.cis.editor.TraceRecordAdapter", "/HTMLBasedGUI/com.zallador.cis.editor.TraceRecord.html");
			// An empty directory is refused before recording starts.
			record.set("traceName", "hello").set("traceDirectory", "").invoke("onStartRecording");
			assertEquals("Please enter the directory of the traces first.", record.value("messageShortText"));
			record.set("traceDirectory", directory.getPath()).invoke("onStartRecording");
			assertEquals("true", record.value("stopRecordingVisible"));

			// the requests of a page are recorded
			WebApp.Page hello = new WebApp.Client().open("com.zallador.cis.demo.hello.HelloWorldModel", "/cisdemos/DEMO_HelloWorld.html");
			hello.set("name", "Trace").invoke("sayHello");
			record.invoke("onStopRecording");
			assertEquals("2", record.value("recordedFiles.dspSize"));
			// Recorded requests are numbered in order in eight-digit file names.
			assertEquals("00000001.request", record.value("recordedFiles.dspIts[0].name"));
			assertEquals("00000002.request", record.value("recordedFiles.dspIts[1].name"));

			// and executed again against the server
			WebApp.Page trace = new WebApp.Client().open("com.zallador.cis.editor.TraceAdapter", "/HTMLBasedGUI/com.zallador.cis.editor.Trace.html");
			trace.set("directory", directory.getPath()).set("traceName", "hello").set("host", WebApp.host())
				.set("threadcount", "1").set("repeat", "1").invoke("onExecute");
			// Execution runs in the background; the page is polled up to 50 times every 100 ms,
			// about 5 seconds, before the results are read.
			for (int i = 0; i < 50 && !"true".equals(trace.invoke("onRefresh").value("executeStatus")); i++)
				Thread.sleep(100);
			// Results are written below the directory in a folder named after the trace.
			File[] results = new File(directory, "hello").listFiles((dir, name) -> name.startsWith("traceresults_"));
			assertEquals(1, results.length);
			String[] lines = Files.readString(results[0].toPath()).split("\n");
			// With one thread and one repeat there is one line per recorded request.
			assertEquals(2, lines.length);
			// time stamp; request; thread; run; duration; result 0: the server answered without error
			assertTrue(lines[0], lines[0].matches("\\d+;00000001\\.request;[^;]+;0;\\d+;0;"));
			assertTrue(lines[1], lines[1].matches("\\d+;00000002\\.request;[^;]+;0;\\d+;0;"));

			// the report of the page (macro REPORT) shows the overview: request, calls, OK, errors
			String report = trace.invoke("onRefresh").value("requestReport.html");
			// Each report row is the request, then 1 call, 1 OK and 0 errors; (?s) lets ".*" span
			// lines and also requires request 1 before request 2.
			String row = "\\.request</td>\\s*<td[^>]*>1</td>\\s*<td[^>]*>1</td>\\s*<td[^>]*>0</td>";
			assertTrue(report, Pattern.compile("(?s)>00000001" + row + ".*>00000002" + row).matcher(report).find());
		}
		finally
		{
			WorkplaceTest.delete(directory);
		}
	}
}
