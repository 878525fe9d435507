/*
 * JUnit test that drives the project manager page. It checks that the list contains cisdemos and
 * HTMLBasedGUI, that create without a name is refused, and that creating h6newproject adds it to
 * the list and creates its accesspath and xml folders. The project folder under src/main/webapp is
 * deleted in finally, even when an assertion fails.
 */
package com.zallador.cis.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallador.cis.server.WebApp;
import com.zallador.cis.workplace.WorkplaceTest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/**
 * The project manager lists the projects of the web application and creates a new one.
 */
public class ProjectMgrTest
{
	@Test
	public void listsAndCreatesProject() throws Exception
	{
		File project = new File("src/main/webapp/h6newproject");
		try
		{
			WebApp.Client client = new WebApp.Client();
			WebApp.Page page = client.open("com.zallador.cis.edit.ProjectMgrAdapter", "/HTMLBasedGUI/com.zallador.cis.editor.projectmgr.html");
			List<String> projects = names(page);
			assertTrue(projects.contains("cisdemos"));
			assertTrue(projects.contains("HTMLBasedGUI"));

			page.invoke("openNewArea");
			assertEquals("true", page.value("newAreaOpened"));
			page.invoke("createProject");
			assertEquals("Please enter the name of the new project.", page.value("messageShortText"));

			page.set("newProjectName", "h6newproject").invoke("createProject");
			projects.add("h6newproject");
			// Compared as sets, so the order of the listed projects does not matter.
			assertEquals(new HashSet<>(projects), new HashSet<>(names(page)));
			assertEquals("false", page.value("newAreaOpened"));
			assertTrue(new File(project, "accesspath").isDirectory());
			assertTrue(new File(project, "xml").isDirectory());
		}
		finally
		{
			WorkplaceTest.delete(project);
		}
	}

	static List<String> names(WebApp.Page page)
	{
		List<String> names = new ArrayList<>();
		// Reads names from index 0 until the first null, so reading stops at the first gap and no
		// projects give an empty list.
		for (int i = 0; page.value("projects.dspIts[" + i + "].name") != null; i++)
			names.add(page.value("projects.dspIts[" + i + "].name"));
		return names;
	}
}
