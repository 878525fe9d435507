/*
 * Runs the small programs of the package and compares what they print. Most run in this JVM
 * through output, which catches System.out. TestProjectManager runs in a child JVM with the same
 * class path against a CIS home built in a temporary folder.
 */
package com.zallador.cis.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallador.cis.server.WebApp;
import com.zallador.cis.zzz.TestHttp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The small test programs, started from their main. */
public class SmallProgramsTest
{
	/**
	 * JUnit makes a fresh folder for each test and deletes it afterwards, so the copies below
	 * never meet existing files.
	 */
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	@Test
	public void testProgramsPrintTheirResults() throws Exception
	{
		assertEquals("1\n0.16667\n0.167\n", output(() -> TestBigDecimal.main(new String[0])));
		assertEquals("com.example.sd\n\nAuchsch\u00f6n\n", output(() -> TestCharOf.main(new String[0])));
		assertEquals("==>Hallo Peter,\n==>wie geht es Dir?\n==>Viele Gr\u00fc\u00dfe! Karl\n",
				output(() -> TestBufferedReader.main(new String[0])));
		assertTrue(output(() -> TestAnonymousClasses.main(new String[0])).endsWith("h!\nI am really local!\n"));
		assertTrue(output(() -> TestCatchStackTrace.main(new String[0])).contains("at com.zallador.cis.test.TestCatchStackTrace.main"));
		assertEquals("PROGRAM TestSystemName\n\n", output(() -> TestSystemName.main(new String[0])));
		// These programs print nothing to System.out; what goes to System.err isn't caught.
		assertEquals("", output(() -> TestSmallDate.main(new String[0])));
		assertEquals("", output(() -> TestNames.main(new String[0])));
		// the batch file of the program is not installed here: the failure is printed
		assertEquals("", output(() -> TestBatchStart.main(new String[0])));
	}

	@Test
	public void projectManagerCreatesAndReadsTheLayoutsOfAProject() throws Exception
	{
		// a CIS home with the settings of the web application (cis/config, cis/template) and its temp folder
		File home = m_folder.newFolder("cishome");
		new File(home, "cis/temp").mkdirs();
		for (String dir : new String[] { "cis/config", "cis/template" })
		{
			new File(home, dir).mkdirs();
			// The path is relative, so the project root must be the working directory; only files
			// directly in each directory are copied.
			for (File f : new File("src/main/webapp", dir).listFiles())
				Files.copy(f.toPath(), new File(home, dir + "/" + f.getName()).toPath());
		}
		File temp = m_folder.newFolder("temp");
		// The child runs with this JVM's java binary and class path, so it sees the same classes;
		// its arguments are the home and the temp folder.
		List<String> cmd = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), TestProjectManager.class.getName(), home.getPath(), temp.getPath()));
		File out = m_folder.newFile();
		// Standard error is merged into standard output and both go to a file, so the child can't
		// stall on a full pipe.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
		// waitFor returns false if the child still runs after 120 seconds, which fails the test.
		assertTrue(p.waitFor(120, TimeUnit.SECONDS));
		String printed = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		assertTrue(printed, printed.contains("[0]: desktop ==> <page model=\"DummyAdapter\"></page>"));
		assertTrue(printed, printed.contains("[1]: login ==> <page model=\"DummyAdapter\"><titlebar></titlebar><pagebody></pagebody></page>"));
		assertTrue(new File(home, "testprojectmanager4/login.html").exists());
	}

	@Test
	public void testHttpStartsASessionOfTheRunningWebApplication() throws Exception
	{
		String url = WebApp.url("");
		String printed = output(() -> TestHttp.main(new String[] { url }));
		assertTrue(printed, printed.startsWith("Establishing connection\n"));
		assertTrue(printed, printed.contains("suppressFocusManagement"));
	}

	/**
	 * Unlike Runnable, run may throw checked exceptions, so main methods that declare them fit a
	 * lambda.
	 */
	private interface Program
	{
		void run() throws Exception;
	}

	private static String output(Program program) throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// UTF-8 on writing and reading keeps non-ASCII characters intact; auto-flush sends each
		// println to the buffer at once.
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try
		{
			program.run();
		}
		finally
		{
			// Restored in finally, so a program that throws doesn't leave later output caught.
			System.setOut(out);
		}
		// Platform line separators become \n, so the expected texts hold on every system.
		return bytes.toString("UTF-8").replace(System.lineSeparator(), "\n");
	}
}
