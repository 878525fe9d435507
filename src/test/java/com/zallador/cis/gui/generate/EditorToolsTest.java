package com.zallador.cis.gui.generate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallador.cis.editor.CreateEditorDTD;
import com.zallador.cis.editor.CreateEditorXSD;
import com.zallador.cis.editor.EditorWorkplaceSort;

import java.io.File;

import org.junit.Test;

/**
 * Job 21: the tools around the editor's control definitions (editor.xml) run from their main.
 */
public class EditorToolsTest
{
	File m_editorXML = new File(GeneratorHome.WEBAPP, "cis/config/editor.xml");

	@Test
	public void mixEditorXML() throws Exception
	{
		GeneratorHome home = new GeneratorHome();
		String out = home.run(home.m_home, MixEditorXML.class.getName(), m_editorXML.getPath(),
			GeneratorHome.resource("editor_demo.xml").getPath());
		assertEquals("", out);

		// what main builds: the extension adds its new tag and subnode, a tag of editor.xml keeps its definition
		String xml = MixEditorXML.buildCombinedXML(m_editorXML.getPath(), new String[] {GeneratorHome.resource("editor_demo.xml").getPath()});
		assertTrue(xml.contains("<tag name=\"demo:address\" helptext=\"Address block of the demo control library.\">\n"
			+ "  <attribute name=\"addressprop\" datatype=\"property\" mandatory=\"true\"/>\n</tag>"));
		assertTrue(xml.contains("  <subnode name=\"------------------------ Extensions\"/>\n  <subnode name=\"demo:address\"/>\n</tag>"));
		assertTrue(!xml.contains("ignored"));
	}

	@Test
	public void createEditorDTD() throws Exception
	{
		GeneratorHome home = new GeneratorHome();
		File dtd = new File(home.m_home, "editor.dtd");
		home.run(home.m_home, CreateEditorDTD.class.getName(), m_editorXML.getPath(), dtd.getPath());
		String text = GeneratorHome.read(dtd);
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
		String out = home.run(home.m_home, CreateEditorXSD.class.getName(), home.m_home.getPath());
		assertTrue(out, GeneratorHome.read(new File(home.m_home, "cis/config/xsd/editor.xsd")).contains("<xs:schema"));
		assertTrue(GeneratorHome.read(new File(home.m_home, "C:/info.txt")).contains("\"boolean\","));
	}

	@Test
	public void editorWorkplaceSort() throws Exception
	{
		GeneratorHome home = new GeneratorHome();
		String out = home.run(home.m_home, EditorWorkplaceSort.class.getName());
		assertTrue(out, out.contains("====== after sort ======================\nd , e , h , R , R , R , R , R , r , r , s , s , s , s , \n"));
	}
}
