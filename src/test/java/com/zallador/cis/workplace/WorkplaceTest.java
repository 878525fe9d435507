/*
 * Tests the workplace pages by driving the web application through WebApp.Client sessions. Each
 * client opens an adapter class on an HTML page, and the returned WebApp.Page is worked by setting
 * values, invoking methods and reading values by dotted paths such as nodes.items[1].text. Most
 * tests first write a throwaway project folder under WEBAPP, either a bootstrap XML or a copy of
 * the hello world layout made by helloProject, and remove it with delete in a finally block. The
 * index helper finds an item's position by its text, so the assertions do not depend on fixed tree
 * positions.
 */
package com.zallador.cis.workplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallador.cis.server.WebApp;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;

/**
 * The workplaces (WorkplaceModel and the multi frame workplace with a project's bootstrap
 * info or the development projects), pages opened in them, the about page and the error reaction
 * page.
 */
public class WorkplaceTest
{
	/**
	 * A relative path, so the tests only find the web application when run from the project root.
	 * Projects written below it are reached by URLs such as /h6workplaceproject/xml/bootstrap.xml.
	 */
	static final File WEBAPP = new File("src/main/webapp");

	@Test
	public void treeOfProjectAndNodeOpensPage() throws Exception
	{
		File project = new File(WEBAPP, "h6workplaceproject");
		File xml = new File(project, "xml/bootstrap.xml");
		// Creates both the project and its xml folder, because Files.writeString does not create
		// missing parent folders.
		xml.getParentFile().mkdirs();
		// One topic holding one opened folder with one page. The assertions below expect the
		// folder at item 0, its page at item 1, and defaultcontentpage as the first contentURL.
		Files.writeString(xml.toPath(),
			"<mfwpbootstrapinfo defaultcontentpage=\"/HTMLBasedGUI/empty.html\">\n"
			+ "  <mfwptopic name=\"Demos\">\n"
			+ "    <mfwpfolder name=\"Pages\" opened=\"true\">\n"
			+ "      <mfwpopencispage name=\"Hello\" activityurl=\"/cisdemos/DEMO_HelloWorld.html\"/>\n"
			+ "    </mfwpfolder>\n"
			+ "  </mfwptopic>\n"
			+ "</mfwpbootstrapinfo>\n");
		// The finally block removes the project folder even when an assertion fails.
		try
		{
			WebApp.Client client = new WebApp.Client();
			WebApp.Page page = client.open("com.zallador.cis.workplace.MFWorkplaceAdapter", "",
					"/HTMLBasedGUI/com.zallador.cis.workplace.MFWorkplace.html",
					"bootstrapInfoURL=/h6workplaceproject/xml/bootstrap.xml");
			assertEquals("Pages", page.value("nodes.items[0].text"));
			assertEquals("Hello", page.value("nodes.items[1].text"));
			assertEquals("/HTMLBasedGUI/empty.html", page.value("contentURL"));

			// Selecting the page node replaces contentURL with a URL carrying the node's
			// activityurl as PAGEURL. The actual URL is the assertion message, so a failure shows
			// it.
			page.invoke("nodes.items[1].reactOnSelect");
			assertTrue(page.value("contentURL"), page.value("contentURL").contains("PAGEURL=/cisdemos/DEMO_HelloWorld.html"));
		}
		finally
		{
			delete(project);
		}
	}

	/** A folder dropped into its own sub folder is not moved, and its nodes stay in the tree. */
	@Test
	public void folderDroppedIntoItsSubFolderStaysInTree() throws Exception
	{
		// Runs the same scenario once for each listener class named in mfworkplaceeventlistener.
		// The listener name is the assertion message, so a failure tells which one broke.
		for (String listener : new String[] { "MFDefaultEventListener", "MFCustomEventListener" })
		{
			// Both iterations use the same folder name, which works because the finally block
			// deletes it before the next iteration writes it again.
			File project = new File(WEBAPP, "h6dropproject");
			File xml = new File(project, "xml/bootstrap.xml");
			xml.getParentFile().mkdirs();
			Files.writeString(xml.toPath(),
				"<mfwpbootstrapinfo mfworkplaceeventlistener=\"com.zallador.cis.workplace." + listener + "\">\n"
				+ "  <mfwptopic name=\"Demos\">\n"
				+ "    <mfwpfolder name=\"Pages\" opened=\"true\">\n"
				+ "      <mfwpfolder name=\"More\" opened=\"true\">\n"
				+ "        <mfwpopencispage name=\"Hello\" activityurl=\"/cisdemos/DEMO_HelloWorld.html\"/>\n"
				+ "      </mfwpfolder>\n"
				+ "    </mfwpfolder>\n"
				+ "  </mfwptopic>\n"
				+ "</mfwpbootstrapinfo>\n");
			try
			{
				WebApp.Page page = new WebApp.Client().open("com.zallador.cis.workplace.MFWorkplaceAdapter", "",
						"/HTMLBasedGUI/com.zallador.cis.workplace.MFWorkplace.html",
						"bootstrapInfoURL=/h6dropproject/xml/bootstrap.xml");
				// Selects Pages (item 0) and drops it on More (item 1), its own sub folder. The
				// drop offers a popup menu whose first entry is Move As First.
				page.set("nodes.selectedIndex", "0").invoke("nodes.items[1].reactOnDrop");
				assertEquals("Move As First", page.value("cISAddons.popupMenu.items[0].text"));
				page.invoke("cISAddons.popupMenu.items[0].reactOnSelect");
				// After the move is chosen, the tree still reads Pages, More, Hello at items 0, 1
				// and 2, so nothing was moved or lost.
				assertEquals(listener, "Pages", page.value("nodes.items[0].text"));
				assertEquals(listener, "Hello", page.value("nodes.items[2].text"));
			}
			finally
			{
				delete(project);
			}
		}
	}

	@Test
	public void developmentWorkplaceListsProjectsAndLayoutOpensEditor() throws Exception
	{
		File project = helloProject("h6wpproject");
		try
		{
			WebApp.Client client = new WebApp.Client();
			// bootstrapClassName names a class that builds the tree, instead of a bootstrap XML
			// file.
			WebApp.Page page = client.open("com.zallador.cis.workplace.MFWorkplaceAdapter", "",
					"/HTMLBasedGUI/com.zallador.cis.workplace.MFWorkplace.html",
					"bootstrapClassName=com.zallador.cis.editor.EditorWorkplace");
			assertEquals("Tools & Documentation", page.value("topButtons.items[0].text"));
			assertEquals("Development Tools", page.value("nodes.items[0].text"));
			assertEquals("Project Manager", page.value("nodes.items[1].text"));

			// Executes the bottom button labelled with the project name. The tree then lists the
			// layout Hello directly after a Layouts node, which is checked at layout - 1.
			page.invoke("bottomButtons.items[" + index(page.m_values, "bottomButtons", "h6wpproject") + "].execute");
			int layout = index(page.m_values, "nodes", "Hello");
			assertEquals("Layouts", page.value("nodes.items[" + (layout - 1) + "].text"));
			page.invoke("nodes.items[" + layout + "].reactOnSelect");
			assertTrue(page.value("contentURL"), page.value("contentURL").contains(
				"PAGEURL=/HTMLBasedGUI/com.zallador.cis.editor.editor6.html&project=h6wpproject&layout=Hello"));
		}
		finally
		{
			delete(project);
		}
	}

	/** A session's layout nodes keep its own editor page when a session of the other display type builds its workplace. */
	@Test
	public void layoutNodesKeepEditorPageOfTheirSession() throws Exception
	{
		File project = helloProject("h6wpdisplay");
		try
		{
			WebApp.Page html = new WebApp.Client().open("com.zallador.cis.workplace.MFWorkplaceAdapter", "",
					"/HTMLBasedGUI/com.zallador.cis.workplace.MFWorkplace.html",
					"bootstrapClassName=com.zallador.cis.editor.EditorWorkplace");
			// A second client whose session id starts with SWT_ and is kept unique by
			// System.nanoTime(). It builds its workplace after the HTML client and before that
			// client selects any nodes.
			new WebApp.Client("SWT_" + System.nanoTime(), "1").open("com.zallador.cis.workplace.MFWorkplaceAdapter", "",
					"/HTMLBasedGUI/com.zallador.cis.workplace.MFWorkplace.html",
					"bootstrapClassName=com.zallador.cis.editor.EditorWorkplace");
			html.invoke("bottomButtons.items[" + index(html.m_values, "bottomButtons", "h6wpdisplay") + "].execute");
			// Refresh View rebuilds the HTML session's tree after the other session built its
			// workplace. The trailing & in the assertion makes layout=Hello end there.
			html.invoke("nodes.items[" + index(html.m_values, "nodes", "Refresh View") + "].reactOnSelect");
			html.invoke("nodes.items[" + index(html.m_values, "nodes", "Hello") + "].reactOnSelect");
			assertTrue(html.value("contentURL"), html.value("contentURL").contains(
				"PAGEURL=/HTMLBasedGUI/com.zallador.cis.editor.editor6.html&project=h6wpdisplay&layout=Hello&"));
		}
		finally
		{
			delete(project);
		}
	}

	@Test
	public void workplaceModelShowsPagesInSessions() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		WebApp.Page page = client.open("com.zallador.cis.workplace.WorkplaceModel", "/HTMLBasedGUI/com.zallador.cis.workplace.workplace.html");
		// cis/styles/workplace.xml
		assertEquals("/cis/HTMLBasedGUI/empty.html", page.value("casaPageName"));
		// No page is shown yet, so the process id is 0. The two new pages below get 1001 and then
		// 1002.
		assertEquals("0", page.value("casaProcessId"));

		page.set("newPageName", "Hello").set("newPageFileName", "/cisdemos/DEMO_HelloWorld.html").invoke("showPage");
		assertEquals("/cisdemos/DEMO_HelloWorld.html", page.value("casaPageName"));
		assertEquals("1001", page.value("casaProcessId"));
		assertEquals("true", page.value("casaPageRefresh"));

		// an HTML page is shown in the wrapper page of HTMLPageAdapter, in a session of its own
		page.set("newPageName", "Start").set("htmlPageFileName", "/index.html").invoke("showHTMLPage");
		assertEquals("../HTMLBasedGUI/com.zallador.cis.workplace.htmlpage2.html", page.value("casaPageName"));
		assertEquals("1002", page.value("casaProcessId"));
		// A second client joins the same session with sub id 1002, to read what the
		// HTMLPageAdapter was given.
		WebApp.Page htmlPage = new WebApp.Client(client.m_sessionId, "1002").open("com.zallador.cis.workplace.HTMLPageAdapter",
			"/HTMLBasedGUI/com.zallador.cis.workplace.htmlpage2.html");
		assertEquals("/index.html", htmlPage.value("url"));

		// back to the first session
		page.set("newPageName", "Hello").invoke("showPage");
		assertEquals("/cisdemos/DEMO_HelloWorld.html", page.value("casaPageName"));
		assertEquals("1001", page.value("casaProcessId"));
	}

	@Test
	public void aboutPageIsRefusedWithoutLicenceAndShowsErrorReactionPage() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		WebApp.Page page = client.open("com.zallador.cis.workplace.MFWorkplaceAboutAdapter", "/HTMLBasedGUI/com.zallador.cis.workplace.about.html");
		// The about page's response names the error reaction page; opening that page shows the
		// SecurityException as a stack trace.
		assertTrue(client.m_lastData, client.m_lastData.contains("com.zallador.cis.workplace.ErrorReaction.html"));

		WebApp.Page error = client.open("com.zallador.cis.workplace.ErrorReactionAdapter", "/HTMLBasedGUI/com.zallador.cis.workplace.ErrorReaction.html");
		assertTrue(error.value("stackTrace"), error.value("stackTrace").startsWith("java.lang.SecurityException: No licence"));
	}

	@Test
	public void workplacePageWithActivitiesPageOpensLayoutManager() throws Exception
	{
		File project = helloProject("h6lmproject");
		try
		{
			WebApp.Client client = new WebApp.Client();
			WebApp.Page page = client.open("com.zallador.cis.workplace.MFWorkplaceAdapter", "",
					"/HTMLBasedGUI/com.zallador.cis.workplace.MFWorkplace.html",
					"bootstrapClassName=com.zallador.cis.editor.EditorWorkplace");
			String empty = "/HTMLBasedGUI/com.zallador.cis.editor.empty.html";
			assertTrue(page.value("contentURL"), page.value("contentURL").endsWith(empty));
			// The activities page is opened at the URL the workplace publishes in
			// activeFunctionsURL.
			WebApp.Page activities = client.open("com.zallador.cis.workplace.MFActivitiesAdapter", page.value("activeFunctionsURL"));

			page.invoke("nodes.items[" + index(page.m_values, "nodes", "Layout Manager") + "].reactOnSelect");
			// The refresh makes the activities list show the Layout Manager just started from the
			// tree.
			activities.invoke("refresh");
			assertEquals("Layout Manager", activities.value("activities2.items[0].name"));
			// the content area starts the page in the sub session of its activity
			String content = page.value("contentURL");
			assertTrue(content, content.contains("StartCISPage?PAGEURL=/HTMLBasedGUI/com.zallador.cis.editor.editorgenerate.html&"));
			// Takes everything after SUBSESSIONID= (13 characters) as the sub session id, so the
			// parameter must be the URL's last one. For example, ...&SUBSESSIONID=1001 gives 1001.
			WebApp.Page manager = new WebApp.Client(client.m_sessionId, content.substring(content.indexOf("SUBSESSIONID=") + 13))
				.open("com.zallador.cis.editor.OverviewAdapter", "/HTMLBasedGUI/com.zallador.cis.editor.editorgenerate.html");
			// The project is set before synchronize, so the overview lists that project's layouts.
			manager.set("project", "h6lmproject").synchronize();
			assertEquals("Hello.xml", manager.value("lines.dspIts[0].name"));
		}
		finally
		{
			delete(project);
		}
	}

	/** The layout manager shows a layout's own page only, not the page of a layout whose name starts with it. */
	@Test
	public void layoutManagerShowsOnlyTheLayoutsOwnPage() throws Exception
	{
		File project = helloProject("h6lmpages");
		try
		{
			// HelloWorld.html has a name starting with Hello but belongs to no layout here. The
			// empty htmlChange below shows it was not matched to Hello.
			Files.writeString(new File(project, "HelloWorld.html").toPath(), "<html></html>");
			WebApp.Page manager = new WebApp.Client().open("com.zallador.cis.editor.OverviewAdapter", "/HTMLBasedGUI/com.zallador.cis.editor.editorgenerate.html");
			manager.set("project", "h6lmpages").synchronize();
			assertEquals("Hello.xml", manager.value("lines.dspIts[0].name"));
			// Hello has no page yet, so it has no HTML time
			assertEquals("", manager.value("lines.dspIts[0].htmlChange"));
		}
		finally
		{
			delete(project);
		}
	}

	@Test
	public void newLayoutIsCreatedFromEachTemplate() throws Exception
	{
		File project = helloProject("h6newproject");
		try
		{
			WebApp.Client client = new WebApp.Client();
			WebApp.Page editor = client.open("com.zallador.cis.editor.EditorModel6", "/HTMLBasedGUI/com.zallador.cis.editor.editor6.html");
			editor.set("project", "h6newproject").set("layout", "Hello").synchronize();
			// The kinds follow the buttons createTemplate1 to createTemplate4. The loop counts
			// from 1, so each kind is kinds[i - 1].
			String[] kinds = { "page", "html", "natpage", "mfpage" };
			for (int i = 1; i <= kinds.length; i++)
			{
				editor.invoke("newFile");
				assertEquals("com.zallador.cis.editor.editornewfile5.html", editor.value("cISAddons.popupURL"));
				WebApp.Page dialog = client.open("com.zallador.cis.editor.NewFileModel", "/HTMLBasedGUI/com.zallador.cis.editor.editornewfile5.html");
				// Creates New1.xml to New4.xml, one per template. Afterwards the dialog sets
				// closePage to true.
				dialog.set("fileName", "New" + i + ".xml").invoke("createTemplate" + i);
				assertEquals("true", dialog.value("cISAddons.closePage"));
				// The editor synchronizes to pick up the new layout, whose first node is named
				// after its template kind.
				editor.synchronize();
				assertEquals(kinds[i - 1], editor.value("nodes.items[0].text"));
				// the generator makes the preview page of the new layout
				editor.invoke("onPreview");
				assertEquals("The preview was refreshed.", editor.value("messageShortText"));
			}
		}
		finally
		{
			delete(project);
		}
	}

	/**
	 * Scans items[0], items[1] and so on while the text key exists, and returns the first index
	 * whose text equals text. It stops at the first gap. For example, if nodes.items[0].text is
	 * Pages and nodes.items[1].text is Hello, index(values, "nodes", "Hello") returns 1. A missing
	 * text raises an AssertionError that lists all values, so the failing test shows the whole
	 * page.
	 */
	public static int index(Map<String, String> values, String collection, String text)
	{
		for (int i = 0; values.containsKey(collection + ".items[" + i + "].text"); i++)
			if (text.equals(values.get(collection + ".items[" + i + "].text")))
				return i;
		throw new AssertionError(text + " not in " + collection + ": " + values);
	}

	/**
	 * @return a new project of the web application with the layout Hello (a copy of the hello
	 *         world demo's)
	 */
	public static File helloProject(String name) throws Exception
	{
		// Files.copy fails if xml/Hello.xml already exists, for example when an earlier run was
		// stopped before its finally block ran. The accesspath folder is created empty.
		File project = new File(WEBAPP, name);
		new File(project, "accesspath").mkdirs();
		new File(project, "xml").mkdirs();
		Files.copy(new File(WEBAPP, "cisdemos/xml/DEMO_HelloWorld.xml").toPath(), new File(project, "xml/Hello.xml").toPath());
		return project;
	}

	public static void delete(File f)
	{
		// listFiles returns null for a plain file, which ends the recursion. Children are deleted
		// before their folder because File.delete does not remove a non-empty directory, and its
		// result is ignored.
		File[] files = f.listFiles();
		if (files != null)
			for (File child : files)
				delete(child);
		f.delete();
	}
}
