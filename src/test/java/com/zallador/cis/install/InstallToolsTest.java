/*
 * Starts each build and installation tool through its main in a separate JVM, with its working
 * folder and arguments inside a JUnit TemporaryFolder, then checks the files it wrote. run uses
 * the current java.home and class path, gives each process its own empty cis.home folder and sends
 * all of its output into a file. A test fails if the process runs longer than 120 seconds or exits
 * with a non-zero code, and that output is shown. The write, read and lines helpers all use UTF-8.
 */
package com.zallador.cis.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zallador.cis.gui.generate.JSLibUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The build and installation tools, started from their main on folders of the test. */
public class InstallToolsTest
{
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	@Test
	public void obfuscateScriptProtectsEachPackageButSubversionFolders() throws Exception
	{
		File classes = m_folder.newFolder("classes");
		// com/a/b yields three nested package folders under the root, while the .svn folder must
		// not appear in the script.
		new File(classes, "com/a/b").mkdirs();
		new File(classes, ".svn/tmp").mkdirs();
		File script = new File(m_folder.getRoot(), "obfuscate.txt");
		run(m_folder.getRoot(), "com.zallador.cis.install.CreateObfuscateScript", classes.getPath(), script.getPath());
		// Expected order: the root, then com, com/a and com/a/b, each with a "*" pattern and a
		// "*$*" pattern for nested class files, so eight lines in all.
		assertEquals(Arrays.asList(".class * protected", ".class *$* protected", ".class com/* protected",
				".class com/*$* protected", ".class com/a/* protected", ".class com/a/*$* protected",
				".class com/a/b/* protected", ".class com/a/b/*$* protected"), lines(script));
	}

	@Test
	public void setupWritesTheInstallationFoldersIntoWebXml() throws Exception
	{
		// The expected paths show that the tool takes the parent of its working folder bin as the
		// installation root, with home at tomcat/webapps/CIServer/ and the log at log/.
		File root = m_folder.newFolder("cisroot");
		File bin = new File(root, "bin");
		bin.mkdirs();
		File webInf = new File(root, "tomcat/webapps/CIServer/WEB-INF");
		webInf.mkdirs();
		write(new File(webInf, "web_template.xml"), "<home>$$cis.home$$</home><log>$$cis.log$$</log>");
		run(bin, "com.zallador.cis.install.SetupConfigFiles");
		// The canonical path is compared, so a temporary folder reached through a link still
		// matches.
		String root2 = root.getCanonicalPath();
		assertEquals("<home>" + root2 + "/tomcat/webapps/CIServer/</home><log>" + root2 + "/log/</log>",
				read(new File(webInf, "web.xml")).trim());
	}

	@Test
	public void designScriptsAreShrunkAndPreloadPagesWritten() throws Exception
	{
		File source = m_folder.newFolder("src_js");
		File target = m_folder.newFolder("js");
		File version = new File(m_folder.getRoot(), "version.txt");
		write(version, "4_2\n");
		// Source lines: a whole-line comment, a trailing comment, a #GRIDFOCUS line, a #!FOCUSMGMT
		// line and an m_doDebug line; the expected output below keeps "var a = 1;" without indent
		// or comment, keeps nofocus() without its marker and drops the rest.
		write(new File(source, "grid.js_design"), "// the grid\nfunction grid() {\n  var a = 1; // one\n"
				+ "  #GRIDFOCUS focus();\n  #!FOCUSMGMT nofocus();\n  if (m_doDebug) alert('x');\n}\n");
		run(m_folder.getRoot(), "com.zallador.cis.install.ShrinkCSC", source.getPath(), target.getPath(), version.getPath());
		List<String> shrunk = lines(new File(target, "grid.js"));
		assertEquals("function addVersionInfoGRID()", shrunk.get(0));
		assertEquals("m_jsversions.push('4_2');", shrunk.get(4));
		assertEquals(Arrays.asList("function grid() {", "var a = 1;", "nofocus();", "}"), shrunk.subList(7, shrunk.size()));
		assertTrue(read(new File(target, "csc.html")).contains("<script src=\"grid.js\"></script>"));
		assertTrue(read(new File(target, "csc2.html")).contains("<b>4_2</b>"));
	}

	@Test
	public void scriptLibrariesAreJoinedIntoOneFileEach() throws Exception
	{
		File dir = m_folder.newFolder("general");
		File version = new File(m_folder.getRoot(), "version.txt");
		write(version, "4_2\n");
		write(new File(dir, "SCP.js"), "var scp;");
		// One small file per script listed in the five JSLibUtil libraries, named by its last path
		// segment and holding "// name", so the order of the joined file can be checked.
		for (String[] library : new String[][] { JSLibUtil.s_ciscentral, JSLibUtil.s_cisbasic, JSLibUtil.s_cisadvanced,
				JSLibUtil.s_cisspecial, JSLibUtil.s_cisbmobile })
			for (String script : library)
			{
				String name = script.substring(script.lastIndexOf('/') + 1);
				write(new File(dir, name), "// " + name);
			}
		run(m_folder.getRoot(), "com.zallador.cis.install.ShrinkMinJsFilesCSC", dir.getPath() + "/", version.getPath());
		// A script outside the libraries is copied under its name with the version appended.
		assertEquals(Arrays.asList("var scp;"), lines(new File(dir, "SCP4_2.js")));
		List<String> central = lines(new File(dir, "ciscentral4_2.js"));
		// One line per listed script, joined in array order, so the first line comes from the
		// first script.
		assertEquals(JSLibUtil.s_ciscentral.length, central.size());
		String first = JSLibUtil.s_ciscentral[0];
		assertEquals("// " + first.substring(first.lastIndexOf('/') + 1), central.get(0));
		for (String name : new String[] { "cisbasic", "cisadvanced", "cisspecial", "cisbmobile" })
			assertTrue(name, new File(dir, name + "4_2.js").exists());
		assertFalse(new File(dir, "cisbasic.js").exists());
	}

	private void run(File cwd, String mainClass, String... args) throws Exception
	{
		List<String> cmd = new ArrayList<String>();
		cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		// A fresh cis.home for each run keeps the tool away from any real home.
		cmd.add("-Dcis.home=" + m_folder.newFolder().getPath());
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add(mainClass);
		cmd.addAll(Arrays.asList(args));
		File out = m_folder.newFile();
		Process p = new ProcessBuilder(cmd).directory(cwd).redirectErrorStream(true).redirectOutput(out).start();
		assertTrue(p.waitFor(120, TimeUnit.SECONDS));
		// The process output is the assertion message, so a failing tool shows its stack trace.
		assertEquals(read(out), 0, p.exitValue());
	}

	private static void write(File f, String text) throws Exception
	{
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(File f) throws Exception
	{
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	private static List<String> lines(File f) throws Exception
	{
		return Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
	}
}
