/*
 * Runs the editor tools on the editor's control definitions and checks what each one writes. Each
 * tool runs through its main in a JVM of its own, via GeneratorHome.run, inside a fresh temporary
 * home for every test. The tests check either the program's printed output or the files it wrote.
 * The mix tests also call MixEditorXML.buildCombinedXML in this JVM, so they can inspect the
 * combined XML directly.
 */
package com.zallador.cis.gui.generate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallador.cis.editor.CreateEditorDTD;
import com.zallador.cis.editor.CreateEditorXSD;
import com.zallador.cis.editor.EditorWorkplaceSort;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The tools around the editor's control definitions (editor.xml) run from their main.
 */
public class EditorToolsTest
{
	/**
	 * The web application's own editor.xml, read in place as base definitions by the mix and DTD
	 * tests rather than through a copy in the home.
	 */
	File m_editorXML = new File(GeneratorHome.WEBAPP, "cis/config/editor.xml");

	@Test
	public void mixEditorXML() throws Exception
	{
		GeneratorHome home = new GeneratorHome();
		String out = home.run(home.m_home, MixEditorXML.class.getName(), m_editorXML.getPath(),
			GeneratorHome.resource("editor_demo.xml").getPath());
		// The main prints nothing on success; run merges stderr into the output, so a stack trace
		// fails here and is shown as the difference.
		assertEquals("", out);

		// what main builds: the extension adds its new tag and subnode, a tag of editor.xml keeps its definition
		String xml = MixEditorXML.buildCombinedXML(m_editorXML.getPath(), new String[] {GeneratorHome.resource("editor_demo.xml").getPath()});
		// The expected text fixes the layout of the output: children indented by two spaces,
		// self-closing attribute elements and a newline after each line.
		assertTrue(xml.contains("<tag name=\"demo:address\" helptext=\"Address block of the demo control library.\">\n"
			+ "  <attribute name=\"addressprop\" datatype=\"property\" mandatory=\"true\"/>\n</tag>"));
		// The extension's tag is listed as a subnode after a separator entry, just before the
		// closing tag of the element holding the subnodes.
		assertTrue(xml.contains("  <subnode name=\"------------------------ Extensions\"/>\n  <subnode name=\"demo:address\"/>\n</tag>"));
		assertTrue(!xml.contains("ignored"));
	}

	@Test
	public void mixEditorXMLWithQuotesInHelpTexts() throws Exception
	{
		GeneratorHome home = new GeneratorHome();
		// Base and extension are written to the top of the home, not to cis/config, so the copied
		// settings stay untouched; buildCombinedXML takes their paths directly.
		File base = new File(home.m_home, "editor.xml");
		Files.write(base.toPath(), ("<editorconfig>\n<tag name=\"field\" helptext=\"Input &amp; output\">\n"
			+ "  <attribute name=\"title\" helptext=\"Text of the &quot;title&quot;\" defaultvalue=\"a&lt;b\"/>\n</tag>\n"
			+ "</editorconfig>\n").getBytes(StandardCharsets.UTF_8));
		File extension = new File(home.m_home, "editor_ext.xml");
		Files.write(extension.toPath(), ("<controllibrary>\n<tag name=\"demo:note\" helptext=\"Tom &amp; Jerry\">\n"
			+ "  <attribute name=\"textprop\" helptext=\"Say &quot;hi&quot;\"/>\n</tag>\n</controllibrary>\n").getBytes(StandardCharsets.UTF_8));
		// Entities in the inputs (&amp;, &quot;, &lt;) must be escaped again in the result, or the
		// parse below fails or yields other attribute values.
		String xml = MixEditorXML.buildCombinedXML(base.getPath(), new String[] {extension.getPath()});

		// the combined definitions parse again and keep the help texts and default values
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		// getElementsByTagName returns elements in document order, so item 0 is the base's field
		// tag and item 1 the extension's demo:note tag.
		NodeList tags = doc.getElementsByTagName("tag");
		assertEquals("Input & output", ((Element)tags.item(0)).getAttribute("helptext"));
		assertEquals("Tom & Jerry", ((Element)tags.item(1)).getAttribute("helptext"));
		NodeList attributes = doc.getElementsByTagName("attribute");
		assertEquals("Text of the \"title\"", ((Element)attributes.item(0)).getAttribute("helptext"));
		assertEquals("a<b", ((Element)attributes.item(0)).getAttribute("defaultvalue"));
		assertEquals("Say \"hi\"", ((Element)attributes.item(1)).getAttribute("helptext"));
	}

	@Test
	public void createEditorDTD() throws Exception
	{
		GeneratorHome home = new GeneratorHome();
		File dtd = new File(home.m_home, "editor.dtd");
		// The arguments are the source editor.xml and the DTD file to write; only the written DTD
		// is checked, not the printed output.
		home.run(home.m_home, CreateEditorDTD.class.getName(), m_editorXML.getPath(), dtd.getPath());
		String text = GeneratorHome.read(dtd);
		// Allowed subnodes become a repeatable choice in the content model, and boolean attributes
		// become the enumeration (true | false).
		assertTrue(text.contains("<!ELEMENT itr (label | field | button | hdist | clienttree | menu)*>"));
		assertTrue(text.contains("<!ATTLIST field valueprop CDATA"));
		assertTrue(text.contains("displayonly (true | false) #IMPLIED"));
	}

	@Test
	public void createEditorXSD() throws Exception
	{
		GeneratorHome home = new GeneratorHome();
		// the tool writes the XSDs into cis/config/xsd/ (shipped with the home) and its list of data
		// types to C:/info.txt, relative to the working folder here
		new File(home.m_home, "C:").mkdir();
		// The only argument is the home path; the printed output serves as the assertion message,
		// so a failed run shows what the tool wrote.
		String out = home.run(home.m_home, CreateEditorXSD.class.getName(), home.m_home.getPath());
		assertTrue(out, GeneratorHome.read(new File(home.m_home, "cis/config/xsd/editor.xsd")).contains("<xs:schema"));
		assertTrue(GeneratorHome.read(new File(home.m_home, "C:/info.txt")).contains("\"boolean\","));
	}

	@Test
	public void editorWorkplaceSort() throws Exception
	{
		GeneratorHome home = new GeneratorHome();
		String out = home.run(home.m_home, EditorWorkplaceSort.class.getName());
		// The sorted line shows the order the tool produces: d, e, h, then the five uppercase R
		// before the two lowercase r, then s.
		assertTrue(out, out.contains("====== after sort ======================\nd , e , h , R , R , R , R , R , r , r , s , s , s , s , \n"));
	}
}
