package com.zallador.cis.workplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallador.cis.server.WebApp;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Job 17: the multi frame workplace shows the tree of a project's bootstrap info, and a node
 * opens its page.
 */
public class WorkplaceTest
{
	@Test
	public void treeOfProjectAndNodeOpensPage() throws Exception
	{
		File project = new File("001_cis/src/main/webapp/h6workplaceproject");
		File xml = new File(project, "xml/bootstrap.xml");
		xml.getParentFile().mkdirs();
		Files.writeString(xml.toPath(),
			"<mfwpbootstrapinfo defaultcontentpage=\"/HTMLBasedGUI/empty.html\">\n"
			+ "  <mfwptopic name=\"Demos\">\n"
			+ "    <mfwpfolder name=\"Pages\" opened=\"true\">\n"
			+ "      <mfwpopencispage name=\"Hello\" activityurl=\"/cisdemos/DEMO_HelloWorld.html\"/>\n"
			+ "    </mfwpfolder>\n"
			+ "  </mfwptopic>\n"
			+ "</mfwpbootstrapinfo>\n");
		try
		{
			WebApp.Client client = new WebApp.Client();
			WebApp.Page page = client.open("com.zallador.cis.workplace.MFWorkplaceAdapter", "",
					"/HTMLBasedGUI/com.zallador.cis.workplace.MFWorkplace.html",
					"bootstrapInfoURL=/h6workplaceproject/xml/bootstrap.xml");
			assertEquals("Pages", page.value("nodes.items[0].text"));
			assertEquals("Hello", page.value("nodes.items[1].text"));
			assertEquals("/HTMLBasedGUI/empty.html", page.value("contentURL"));

			page.invoke("nodes.items[1].reactOnSelect");
			assertTrue(page.value("contentURL"), page.value("contentURL").contains("PAGEURL=/cisdemos/DEMO_HelloWorld.html"));
		}
		finally
		{
			xml.delete();
			xml.getParentFile().delete();
			project.delete();
		}
	}
}
