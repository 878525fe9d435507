package com.zallador.cis.gui.generate;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: a CIS home in a temporary folder with the generator's settings files of the web
 * application (cis/config with an empty xsd folder, cis/template), and the start of a tool's main in a
 * JVM of its own (the tools keep their settings in static fields).
 */
final class GeneratorHome
{
	/**
	 * Absolute, so the paths handed to the child JVM stay valid although run starts it in another
	 * working folder.
	 */
	static final File WEBAPP = new File("src/main/webapp").getAbsoluteFile();

	final File m_home;

	GeneratorHome() throws Exception
	{
		// A new temporary folder for each instance, so every test has a home of its own; nothing
		// here deletes it.
		m_home = Files.createTempDirectory("cishome").toFile();
		File config = new File(m_home, "cis/config");
		config.mkdirs();
		for (String name : new String[] {"cisconfig.xml", "editor.xml", "controllibraries.xml", "controlparser.xml"})
			copy(new File(WEBAPP, "cis/config/" + name), new File(config, name));
		// the xsd folder as it ships: empty (the web application's one may hold outputs of an earlier run)
		new File(config, "xsd").mkdirs();
		new File(m_home, "cis/template").mkdirs();
		// The template folder must exist (listFiles gives null otherwise). Only the files at its
		// top level are copied; a subfolder arrives empty.
		for (File f : new File(WEBAPP, "cis/template").listFiles())
			copy(f, new File(m_home, "cis/template/" + f.getName()));
	}

	/**
	 * The project folder below the home with the layouts of the test's project (if any) in xml/
	 * and empty folders for the generated files.
	 */
	File project(String name) throws Exception
	{
		File project = new File(m_home, name);
		for (String dir : new String[] {"xml", "log", "accesspath", "protocol"})
			new File(project, dir).mkdirs();
		// Checked first because resource() fails on a missing resource; projects without test
		// layouts, such as cisdemos, still get their folders.
		if (GeneratorHome.class.getResource(name + "/xml") != null)
			for (File f : resource(name + "/xml").listFiles())
				copy(f, new File(project, "xml/" + f.getName()));
		return project;
	}

	/**
	 * Runs HTMLGenerator.main for the layout with all its outputs in the project folder: the page,
	 * its SWT XML, the log (log/), the access file (accesspath/) and the protocol (protocol/).
	 */
	String generate(File project, File xml, String name) throws Exception
	{
		// HTMLGenerator.main takes its arguments by position, so this order must match its own.
		return run(project, HTMLGenerator.class.getName(), xml.getPath(), new File(project, name + ".html").getPath(),
			new File(project, "log/" + name + ".log").getPath(), new File(project, "accesspath/" + name + ".access").getPath(),
			"false", new File(project, name + "_SWT.xml").getPath(), "false", new File(project, "protocol/" + name + ".protocol").getPath());
	}

	/**
	 * Runs main of the class with cis.home set to this home, in the given working folder.
	 * @return what the program printed
	 */
	String run(File cwd, String mainClass, String... args) throws Exception
	{
		List<String> cmd = new ArrayList<String>();
		// Same Java and class path as the test, so the child finds the test classes and resources.
		cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		cmd.add("-Dcis.home=" + m_home.getAbsolutePath());
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add(mainClass);
		cmd.addAll(Arrays.asList(args));
		// nanoTime keeps the outputs of several runs on one home apart.
		File out = new File(m_home, "out" + System.nanoTime() + ".txt");
		// Error output goes into the same file, so the returned text holds stack traces too.
		Process p = new ProcessBuilder(cmd).directory(cwd).redirectErrorStream(true).redirectOutput(out).start();
		// The process is killed before failing so it does not outlive the test. The exit code is
		// not checked; callers judge by the files written.
		if (!p.waitFor(120, TimeUnit.SECONDS))
		{
			p.destroyForcibly();
			throw new AssertionError(mainClass + " did not end: " + read(out));
		}
		return read(out);
	}

	static File resource(String name) throws Exception
	{
		return new File(GeneratorHome.class.getResource(name).toURI());
	}

	static String read(File f) throws IOException
	{
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	static void copy(File from, File to) throws IOException
	{
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
