package com.zallador.cis.gui.generate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * The XSDGenerationAddon (registered in the shipped cisconfig.xml) writes the XSD of a natpage
 * layout's data and methods during its HTML generation.
 */
public class XSDGenerationAddonTest
{
	@Test
	public void xsdOfNatpage() throws Exception
	{
		GeneratorHome home = new GeneratorHome();
		File project = home.project("natapp");
		String out = home.generate(project, new File(project, "xml/NatHello.xml"), "NatHello");

		assertFalse(out, GeneratorHome.read(new File(project, "protocol/NatHello.protocol")).contains("severity"));
		String xsd = GeneratorHome.read(new File(project, "wsdl/NatHello.xsd"));
		assertTrue(xsd, xsd.contains("targetNamespace=\"http://www.zallador.com/cis/natapp/NatHello\""));
		assertTrue(xsd.contains("<!-- natsource;HELLO; -->"));
		assertTrue(xsd.contains("<xs:element name=\"name\" minOccurs=\"0\" type=\"xs:string\">"));
		assertTrue(xsd.contains(">#NAME</njx:natname>"));
		assertTrue(xsd.contains("<xs:element name=\"result\" minOccurs=\"0\" type=\"xs:string\"/>"));
		assertTrue(xsd.contains("<xs:enumeration value=\"sayHello\"/>"));
		assertTrue(xsd.contains("<xs:element name=\"NatHello\" type=\"pg:dataType\"/>"));
		// the page at run time (NDOManager builds its graph from the element xdo) with its listeners
		assertTrue(xsd.contains("<xs:element name=\"xdo\">"));
		assertTrue(GeneratorHome.read(new File(project, "accesspath/NatHello.access"))
			.contains("V==>cit_adapterlisteners=com.zallador.cis.adapter.TriggerEventAdapterListener"));
		// the other templates are published next to the XSD
		assertTrue(new File(project, "wsdl/datatypes.xsd").exists());
	}

	@Test
	public void textareaOfNatpageTakesTheLengthOfItsDatatype() throws Exception
	{
		GeneratorHome home = new GeneratorHome();
		File project = home.project("nattextarea");
		String out = home.generate(project, new File(project, "xml/NatTextArea.xml"), "NatTextArea");

		assertTrue(out, GeneratorHome.read(new File(project, "wsdl/NatTextArea.xsd")).contains("<xs:maxLength value=\"10\"/>"));
		// the textarea has the length limit of its data type, as the XSD
		String html = GeneratorHome.read(new File(project, "NatTextArea.html"));
		assertTrue(html, html.contains("<textarea class='form-control' id=\"T_3\" name=\"CC\" maxlength='10' "));
	}
}
