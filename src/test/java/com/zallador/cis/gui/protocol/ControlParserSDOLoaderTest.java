/*
 * Tests the control parser definition against a temporary CIS home. initCISHome copies the
 * controlparser.xml that ships in src/main/webapp into a fresh home's cis/config folder and points
 * Params at that home, so ControlParserLoader reads the shipped levels. The other tests pass XML
 * strings straight to ControlParserSDOLoader to check a round trip, skipped unknown elements and
 * parse errors. ProtocolLinesSDOLoaderTest calls initCISHome too, so it must stay public and
 * static.
 */
package com.zallador.cis.gui.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zallador.cis.server.Params;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.BeforeClass;
import org.junit.Test;

/** The control parser definition read into typed SDO objects, and the XML runtime below it. */
public class ControlParserSDOLoaderTest
{
	/**
	 * Namespace declaration for the protocol prefix, put on each prefixed test document.
	 */
	private static final String NS = "xmlns:protocol=\"http://www.zallador.com/protocol\"";

	/**
	 * Makes a CIS home whose config directory holds the control parser definition that ships
	 * with the web application.
	 */
	@BeforeClass
	public static void initCISHome() throws IOException
	{
		// Each call makes a new home folder, so a second call from another test class never sees
		// files from the first.
		File home = Files.createTempDirectory("cishome").toFile();
		File config = new File(home, "cis/config");
		config.mkdirs();
		// The source path is relative to the working directory, so the tests must run from the
		// project root.
		Files.copy(new File("src/main/webapp/cis/config/controlparser.xml").toPath(),
				new File(config, "controlparser.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
		Params.init(home.getPath(), new File(home, "log").getPath(), null);
	}

	@Test
	public void controlParserLoaderGivesTheLevelsOfTheShippedDefinition()
	{
		ControlParserLoader loader = ControlParserLoader.getInstance();
		// These levels come from the shipped definition, so editing that file changes what this
		// test expects.
		assertEquals("E", loader.getLevel4ProblemId(Protocol.CIS_MANDATORY_DATA_EVENT));
		assertEquals("I", loader.getLevel4ProblemId(Protocol.CIS_PERFORMANCE));
		// An id missing from the definition gives null rather than an exception.
		assertNull(loader.getLevel4ProblemId("NO_SUCH_PROBLEM"));
	}

	@Test
	public void controlDefinitionRoundTripsThroughTheXMLHelper()
	{
		// The string is written exactly as the save is expected to produce it, because the last
		// assert compares whole strings: any change in spacing, quoting or attribute order fails.
		String xml = "<protocol:controlparser " + NS + "><protocol:group name=\"Layout\">"
				+ "<protocol:problem name=\"Tab index\" id=\"CIS_TABINDEX\" level=\"W\" meesage=\"m\"/>"
				+ "</protocol:group></protocol:controlparser>";
		ControlParserSDOLoader loader = ControlParserSDOLoader.getInstance();
		Controlparser controlparser = loader.loadControlparser(xml);
		// The casts are needed because getGroup and getProblem return untyped lists.
		ProblemType problem = (ProblemType) ((Group) controlparser.getGroup().get(0)).getProblem().get(0);
		assertEquals("W", problem.getLevel());
		assertEquals(xml, loader.saveConrolparser(controlparser));
	}

	@Test
	public void unknownElementsOfAUserFileAreSkipped()
	{
		// Unprefixed default namespace, with a comment element and a colour attribute that the
		// definition does not know; the level must still be read.
		Controlparser controlparser = ControlParserSDOLoader.getInstance().loadControlparser(
				"<controlparser xmlns=\"http://www.zallador.com/protocol\"><comment>mine</comment>"
				+ "<group name=\"g\"><problem id=\"P\" level=\"N\" colour=\"red\"/></group></controlparser>");
		assertEquals("N", ((ProblemType) ((Group) controlparser.getGroup().get(0)).getProblem().get(0)).getLevel());
	}

	@Test
	public void malformedDocumentIsReportedWithTheParseError()
	{
		try
		{
			// The group is never closed, so parsing fails; the loader reports it as a
			// RuntimeException whose cause is the IOException.
			ControlParserSDOLoader.getInstance().loadControlparser("<protocol:controlparser " + NS + "><protocol:group>");
			fail();
		}
		catch (RuntimeException e)
		{
			assertTrue(e.getCause() instanceof IOException);
		}
	}
}
