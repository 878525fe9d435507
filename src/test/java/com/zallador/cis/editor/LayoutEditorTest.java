package com.zallador.cis.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallador.cis.server.WebApp;
import com.zallador.cis.workplace.WorkplaceTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The layout editor opens a layout of a project, adds a control with a property and saves
 * the layout, which the HTML generator turns into the page.
 */
public class LayoutEditorTest
{
	static final File WEBAPP = new File("src/main/webapp");

	@Test
	public void opensLayoutAddsControlWithPropertyAndSaves() throws Exception
	{
		File project = WorkplaceTest.helloProject("h6editproject");
		try
		{
			WebApp.Client client = new WebApp.Client();
			WebApp.Page page = openHello(client, "h6editproject");
			assertEquals("Layout: Hello.xml", page.value("titlebar"));
			assertEquals("itr", page.value("nodes.items[12].text"));

			// a field is added to the last row of the layout and gets its property
			page.invoke("nodes.items[12].reactOnSelect").invoke("nodes.items[12].reactOnContextMenuRequest");
			page.invoke("cISAddons.popupMenu.items[" + WorkplaceTest.index(page.m_values, "cISAddons.popupMenu", "field") + "].reactOnSelect");
			assertEquals("field", page.value("nodes.items[13].text"));
			assertEquals("valueprop", page.value("attributes.items[0].attribute"));
			page.set("attributes.items[0].value", "greeting").invoke("onSave");
			assertEquals("S", page.value("messageType"));
			String layout = Files.readString(new File(project, "xml/Hello.xml").toPath());
			assertTrue(layout, layout.contains("<itr>\n                <field valueprop=\"greeting\">\n                </field>\n                <label name=\"Result\""));
			// the preview is the page that the HTML generator made of the saved layout
			String preview = page.value("subPageURL");
			assertTrue(preview, preview.startsWith("/h6editproject/ZZZZZZZZGenerated_Hello_"));
			String html = Files.readString(new File(WEBAPP, preview).toPath());
			assertTrue(html.contains(",'greeting',"));
			assertTrue(html.contains("C.initCasaPage(CasaPAGE, 'com.zallador.cis.demo.hello.HelloWorldModel');"));

			// the code assistant needs the source directory, the literal assistant the page name
			page.set("selectedTabIndex", "1").invoke("onTabSelected");
			assertEquals("Please set the source directory of the project first.", page.value("messageShortText"));
			page.set("sourceDirectory", "/nonexisting/h6").invoke("onTabSelected");
			assertEquals("The source directory does not exist.", page.value("messageShortText"));
			page.set("selectedTabIndex", "2").invoke("onTabSelected");
			assertEquals("Please set the page name (TRANSLATIONREFERENCE) of the page first.", page.value("messageShortText"));
		}
		finally
		{
			WorkplaceTest.delete(project);
		}
	}

	/**
	 * The XML property input of each of its four modes, chosen by the control whose property it is, in a project
	 * without XML data file: the editor starts from the mode's template (cis/config/editorTemplateXMLBinding*.xml)
	 * and saves it through the mode's provider as its reader reads it back.
	 */
	@Test
	public void xmlPropertyOfEachModeIsSavedFromItsTemplate() throws Exception
	{
		String[][] modes = {
			{"menu", "XMLMENUTree", "    <xmlmenu>\n      <menunode name=\"Menu\">\n      </menunode>\n    </xmlmenu>\n"},
			{"dlmenu", "XMLDLMENUNode", "    <dlmenunode name=\"Menu\">\n      <dlmenusubnode name=\"Item\">\n      </dlmenusubnode>\n    </dlmenunode>\n"},
			{"clienttree", "XMLCLIENTTree", "    <xmlclient>\n      <node name=\"Node\">\n      </node>\n    </xmlclient>\n"},
			{"rowtablearea2", "XMLCLIENTTree", "    <xmltreenode>\n      <node name=\"Node\">\n      </node>\n    </xmltreenode>\n"}};
		File project = WorkplaceTest.helloProject("h6xmlmodes");
		try
		{
			Files.copy(new File(LayoutEditorTest.class.getResource("XMLModes.xml").toURI()).toPath(), new File(project, "xml/Modes.xml").toPath());
			File data = new File(project, "xmldata/default/com.zallador.cis.demo.hello.HelloWorldModel.xml");
			WebApp.Client client = new WebApp.Client();
			WebApp.Page page = client.open("com.zallador.cis.editor.EditorModel6", "/HTMLBasedGUI/com.zallador.cis.editor.editor6.html")
				.set("project", "h6xmlmodes").set("layout", "Modes").synchronize();
			for (String[] mode : modes)
			{
				// the control's property "XML:<tag>" opens the XML property input
				page.invoke("nodes.items[" + WorkplaceTest.index(page.m_values, "nodes", mode[0]) + "].reactOnSelect");
				page.set("fieldProperty", "attributes.items[0].value").invoke("openIdValueCombo");
				assertEquals(mode[0], "/HTMLBasedGUI/popupxmlpropertyinput.html", page.value("cISAddons.popupURL"));
				WebApp.Page input = client.open("com.zallador.cis.editor.EditorXMLPropertyInputAdapter6", "/HTMLBasedGUI/popupxmlpropertyinput.html");
				assertEquals("popupxmlpropertyinputinner1.html", input.value("tabPageInfo.items[0].pageURL"));
				input.invoke("onSave");
				assertEquals("true", input.value("cISAddons.closePage"));
				assertEquals("<xmlproperties>\n  <property name=\"" + mode[0] + "\" class=\"com.zallador.cis.xmldata.generate." + mode[1] + "\">\n"
					+ mode[2] + "  </property>\n</xmlproperties>\n", Files.readString(data.toPath()));
				data.delete();
			}
		}
		finally
		{
			WorkplaceTest.delete(project);
		}
	}

	/**
	 * The coding view of a new layout whose adapter class does not exist yet starts the class from the adapter
	 * template of cis/config/editortemplates.xml; the coding view of a FOP layout shows the class of its objectclass.
	 */
	@Test
	public void codingViewStartsNewAdapterFromTemplate() throws Exception
	{
		File project = WorkplaceTest.helloProject("h6codeproject");
		try
		{
			WebApp.Client client = new WebApp.Client();
			WebApp.Page page = openHello(client, "h6codeproject").invoke("newFile");
			client.open("com.zallador.cis.editor.NewFileModel", "/HTMLBasedGUI/com.zallador.cis.editor.editornewfile5.html")
				.set("fileName", "New.xml").invoke("createTemplate1");
			page.synchronize().invoke("nodes.items[0].reactOnSelect");
			assertEquals("model", page.value("attributes.items[0].attribute"));
			page.set("attributes.items[0].value", "demo.code.NewModel").set("sourceDirectory", project.getAbsolutePath());
			page.set("selectedTabIndex", "1").invoke("onTabSelected");
			assertEquals("com.zallador.cis.editor.editorviewcoding6.html", page.value("subPageURL"));
			WebApp.Page view = client.open("com.zallador.cis.editor.EditorViewCoding6Adapter", "/HTMLBasedGUI/com.zallador.cis.editor.editorviewcoding6.html");
			assertTrue(view.m_values.toString(), view.m_values.containsValue("public class NewModel extends Adapter"));

			Files.writeString(new File(project, "xml/Print.xml").toPath(), "<cisfo:foppage2 objectclass=\"demo.code.NewPrint\">\n"
				+ "<cisfo:body2>\n<cisfo:rowtextblock2 text=\"Hello\"/>\n</cisfo:body2>\n</cisfo:foppage2>\n");
			WebApp.Client fop = new WebApp.Client();
			fop.open("com.zallador.cis.editor.EditorModel6", "/HTMLBasedGUI/com.zallador.cis.editor.editor6.html").set("project", "h6codeproject")
				.set("layout", "Print").synchronize().set("sourceDirectory", project.getAbsolutePath()).set("selectedTabIndex", "1").invoke("onTabSelected");
			view = fop.open("com.zallador.cis.editor.EditorViewCoding6Adapter", "/HTMLBasedGUI/com.zallador.cis.editor.editorviewcoding6.html");
			assertTrue(view.m_values.toString(), view.m_values.containsValue("public class NewPrint extends Adapter"));
		}
		finally
		{
			WorkplaceTest.delete(project);
		}
	}

	/** The source folder demo/code of the project's "src", with the nested class Address (property street). */
	private static File codeSources(File project) throws Exception
	{
		File src = new File(project, "src/demo/code");
		src.mkdirs();
		Files.writeString(new File(src, "Address.java").toPath(), "package demo.code;\n\npublic class Address\n{\n"
			+ "    String m_street;\n    public String getStreet() { return m_street; }\n    public void setStreet(String value) { m_street = value; }\n}\n");
		return src;
	}

	/**
	 * The coding view finds the accessors of a nested property in the class file named by its capitalized segment,
	 * generates a pushlet property once and shifts generated code with blank lines to the left.
	 */
	@Test
	public void codingViewChecksNestedClassAndGeneratesAndShiftsCode() throws Exception
	{
		File project = WorkplaceTest.helloProject("h6codegenproject");
		try
		{
			File src = codeSources(project);
			Files.writeString(new File(project, "xml/Code.xml").toPath(), "<page model=\"demo.code.CodeModel\">\n<pagebody>\n<rowarea name=\"A\">\n"
				+ "<itr>\n<field valueprop=\"address.street\">\n</field>\n<field valueprop=\"name\">\n</field>\n<field valueprop=\"result\">\n</field>\n</itr>\n"
				+ "<pushlet valueprop=\"news\">\n</pushlet>\n</rowarea>\n</pagebody>\n</page>\n");
			Files.writeString(new File(src, "CodeModel.java").toPath(), "package demo.code;\n\npublic class CodeModel extends Adapter\n{\n}\n");
			WebApp.Client client = new WebApp.Client();
			client.open("com.zallador.cis.editor.EditorModel6", "/HTMLBasedGUI/com.zallador.cis.editor.editor6.html").set("project", "h6codegenproject")
				.set("layout", "Code").synchronize().set("sourceDirectory", new File(project, "src").getAbsolutePath()).set("selectedTabIndex", "1").invoke("onTabSelected");
			WebApp.Page view = client.open("com.zallador.cis.editor.EditorViewCoding6Adapter", "/HTMLBasedGUI/com.zallador.cis.editor.editorviewcoding6.html");
			assertEquals("address.street", view.value("properties.dspIts[1].name"));
			assertEquals("../HTMLBasedGUI/images/dotgreen.gif", view.value("properties.dspIts[1].state"));

			assertEquals("news", view.value("properties.dspIts[3].name"));
			view.set("properties.items[3].selected", "true").invoke("onGenerateCode");
			assertEquals("    // property >news<\n    PUSHLETInfo m_news = new PUSHLETInfo(this);\n"
				+ "    public PUSHLETInfo getNews() { return m_news; }\n\n", view.value("generatedCode"));

			view.set("properties.items[3].selected", "false").set("properties.items[2].selected", "true").set("properties.items[4].selected", "true");
			view.invoke("onGenerateCode").invoke("shiftLeft");
			assertEquals("// property >name<\nString m_name;\npublic String getName() { return m_name; }\npublic void setName(String value) { m_name = value; }\n\n"
				+ "// property >result<\nString m_result;\npublic String getResult() { return m_result; }\npublic void setResult(String value) { m_result = value; }\n\n",
				view.value("generatedCode"));
		}
		finally
		{
			WorkplaceTest.delete(project);
		}
	}

	/**
	 * Selecting two properties in the coding view shows none of them; selecting the nested property alone shows its
	 * class file, also under a source directory relative to the project ("./src").
	 */
	@Test
	public void codingViewShowsNestedClassOfSingleSelectedProperty() throws Exception
	{
		File project = WorkplaceTest.helloProject("h6codeselproject");
		try
		{
			File src = codeSources(project);
			Files.writeString(new File(project, "xml/Code.xml").toPath(), "<page model=\"demo.code.CodeModel\">\n<pagebody>\n<rowarea name=\"A\">\n"
				+ "<itr>\n<field valueprop=\"address.street\">\n</field>\n<field valueprop=\"name\">\n</field>\n</itr>\n</rowarea>\n</pagebody>\n</page>\n");
			Files.writeString(new File(src, "CodeModel.java").toPath(), "package demo.code;\n\npublic class CodeModel extends Adapter\n{\n}\n");
			WebApp.Client client = new WebApp.Client();
			client.open("com.zallador.cis.editor.EditorModel6", "/HTMLBasedGUI/com.zallador.cis.editor.editor6.html").set("project", "h6codeselproject")
				.set("layout", "Code").synchronize().set("sourceDirectory", "./src").set("selectedTabIndex", "1").invoke("onTabSelected");
			WebApp.Page view = client.open("com.zallador.cis.editor.EditorViewCoding6Adapter", "/HTMLBasedGUI/com.zallador.cis.editor.editorviewcoding6.html");
			assertEquals("address.street", view.value("properties.dspIts[1].name"));

			view.set("properties.items[0].selected", "true").set("properties.items[2].selected", "true").invoke("onPropertySelected");
			assertEquals("", view.value("nextPage"));
			assertEquals("public class CodeModel extends Adapter", view.value("sourceCodeLines.dspIts[2].codeLine"));

			view.set("properties.items[0].selected", "false").set("properties.items[2].selected", "false").set("properties.items[1].selected", "true");
			view.invoke("onPropertySelected");
			assertEquals("public class Address", view.value("sourceCodeLines.dspIts[2].codeLine"));
			assertEquals("true", view.value("sourceCodeLines.dspIts[5].selected"));
		}
		finally
		{
			WorkplaceTest.delete(project);
		}
	}

	/**
	 * While a nested property stays selected in the coding view of a FOP layout, a property added to the layout
	 * gets its own state and the others keep theirs.
	 */
	@Test
	public void codingViewKeepsPropertyStatesWhenLayoutGainsProperty() throws Exception
	{
		File project = WorkplaceTest.helloProject("h6codeaddproject");
		try
		{
			File src = codeSources(project);
			Files.writeString(new File(project, "xml/Print.xml").toPath(), "<cisfo:foppage2 objectclass=\"demo.code.PrintModel\">\n<cisfo:body2>\n"
				+ "<cisfo:rowtable2 columnwidths=\"4cm;6cm\">\n<cisfo:ifop2 valueprop=\"address.street\"/>\n<cisfo:ifop2 valueprop=\"name\"/>\n"
				+ "</cisfo:rowtable2>\n</cisfo:body2>\n</cisfo:foppage2>\n");
			Files.writeString(new File(src, "PrintModel.java").toPath(), "package demo.code;\n\npublic class PrintModel extends Adapter\n{\n"
				+ "    String m_name;\n    public String getName() { return m_name; }\n    public void setName(String value) { m_name = value; }\n}\n");
			WebApp.Client client = new WebApp.Client();
			WebApp.Page editor = client.open("com.zallador.cis.editor.EditorModel6", "/HTMLBasedGUI/com.zallador.cis.editor.editor6.html").set("project", "h6codeaddproject")
				.set("layout", "Print").synchronize().set("sourceDirectory", new File(project, "src").getAbsolutePath()).set("selectedTabIndex", "1").invoke("onTabSelected");
			WebApp.Page view = client.open("com.zallador.cis.editor.EditorViewCoding6Adapter", "/HTMLBasedGUI/com.zallador.cis.editor.editorviewcoding6.html");
			assertEquals("address.street", view.value("properties.dspIts[1].name"));
			view.set("properties.items[1].selected", "true").invoke("onPropertySelected");

			// the field "name" is copied and the original is bound to the new property "city"
			editor.set("selectedTabIndex", "0").invoke("onTabSelected");
			editor.set("nodes.selectedIndex", "4").invoke("nodes.items[4].reactOnSelect").invoke("copy").invoke("pasteAfter");
			editor.set("attributes.items[0].value", "city").set("selectedTabIndex", "1").invoke("onTabSelected");
			view.synchronize();
			assertEquals("city", view.value("properties.dspIts[2].name"));
			assertEquals("../HTMLBasedGUI/images/dotred.gif", view.value("properties.dspIts[2].state"));
			assertEquals("name", view.value("properties.dspIts[3].name"));
			assertEquals("../HTMLBasedGUI/images/dotgreen.gif", view.value("properties.dspIts[3].state"));
		}
		finally
		{
			WorkplaceTest.delete(project);
		}
	}

	/** Cancelling the save-as popup keeps the unsaved changes: opening another file asks about them first. */
	@Test
	public void saveAsPopupKeepsUnsavedChanges() throws Exception
	{
		File project = WorkplaceTest.helloProject("h6saveasproject");
		try
		{
			WebApp.Page page = openHello(new WebApp.Client(), "h6saveasproject");
			page.set("controlSelectionIndex", "7").invoke("onControlSelection").set("attributes.items[0].value", "firstName").invoke("saveLayoutAs");
			assertEquals("com.zallador.cis.editor.editorsaveas.html", page.value("cISAddons.popupURL"));
			page.invoke("openFile");
			assertEquals("com.zallador.cis.editor.editorloosedata.html", page.value("cISAddons.popupURL"));
		}
		finally
		{
			WorkplaceTest.delete(project);
		}
	}

	/** The eclipse editor model selects the control at a pending marker position (counted from 1) when the phase ends. */
	@Test
	public void eclipseEditorSelectsControlAtMarkerPosition() throws Exception
	{
		File project = WorkplaceTest.helloProject("h6markerproject");
		try
		{
			WebApp.Page page = new WebApp.Client().open("com.zallador.cis.editor.EclipseEditorModel6", "/HTMLBasedGUI/com.zallador.cis.editor.editor6.html");
			page.set("project", "h6markerproject").set("layout", "Hello").synchronize();
			page.set("markerPos", "7").synchronize();
			assertEquals("6", page.value("nodes.selectedIndex"));
			assertEquals("name", page.value("attributes.items[0].value"));
			assertEquals("0", page.value("markerPos"));
		}
		finally
		{
			WorkplaceTest.delete(project);
		}
	}

	/** Paste before or after a node when nothing was copied in the session says so and leaves the layout as it is. */
	@Test
	public void pasteWithoutCopyTellsThatNothingIsCopied() throws Exception
	{
		File project = WorkplaceTest.helloProject("h6pasteproject");
		try
		{
			WebApp.Page page = openHello(new WebApp.Client(), "h6pasteproject");
			page.set("nodes.selectedIndex", "12").invoke("nodes.items[12].reactOnSelect").invoke("pasteBefore");
			assertEquals("There is nothing to paste. Please copy nodes first.", page.value("messageShortText"));
			page.invoke("pasteAfter");
			assertEquals("There is nothing to paste. Please copy nodes first.", page.value("messageShortText"));
			assertEquals("itr", page.value("nodes.items[12].text"));
		}
		finally
		{
			WorkplaceTest.delete(project);
		}
	}

	/**
	 * The validation rules popup: removing two adjacent rules removes both, and a rule whose right operand
	 * starts with "-" reopens with it.
	 */
	@Test
	public void validationRulesAreRemovedAndReopenedAsEntered() throws Exception
	{
		WebApp.Page rules = new WebApp.Client().open("com.zallador.cis.editor.ValidationRulesEditorAdapter", "/HTMLBasedGUI/com.zallador.cis.editor.validationruleseditor.html");
		for (String right : new String[] {"1", "2", "-5"})
		{
			rules.invoke("onAddRules").set("rulescontent.items[0].leftoperand", "name").set("rulescontent.items[0].condition", "greater than")
				.set("rulescontent.items[0].rigthoperand", right).set("message", "Rule " + right).invoke("onOkLine");
		}
		rules.set("validationRules.items[0].selected", "true").set("validationRules.items[1].selected", "true").invoke("onRemoveRule");
		assertEquals("1", rules.value("validationRules.size"));
		rules.set("validationRules.items[0].selected", "true").invoke("onModifyRule");
		assertEquals("-5", rules.value("rulescontent.items[0].rigthoperand"));
		assertEquals("Rule -5", rules.value("message"));
	}

	/** In the formula popup a step added after an undo ends redo: the undone step is not appended again. */
	@Test
	public void formulaRedoAfterNewStepAddsNothing() throws Exception
	{
		File project = WorkplaceTest.helloProject("h6formulaproject");
		try
		{
			File hello = new File(project, "xml/Hello.xml");
			Files.writeString(hello.toPath(), Files.readString(hello.toPath()).replace("<field valueprop=\"name\"", "<field formula=\"\" valueprop=\"name\""));
			WebApp.Client client = new WebApp.Client();
			openHello(client, "h6formulaproject").set("controlSelectionIndex", "7").invoke("onControlSelection").invoke("onFormula");
			WebApp.Page formula = client.open("com.zallador.cis.editor.FormulaPageAdapter", "/HTMLBasedGUI/com.zallador.cis.editor.formulaPage.html");
			formula.invoke("onConsatant").set("constProp", "1").invoke("onConsatantOk");
			formula.invoke("onOperator").set("operatorProp", "+").invoke("operatorOk");
			formula.invoke("onConsatant").set("constProp", "2").invoke("onConsatantOk");
			assertEquals("1+2", formula.value("textoutputProp"));
			formula.invoke("onUndo");
			assertEquals("1+", formula.value("textoutputProp"));
			formula.invoke("onConsatant").set("constProp", "3").invoke("onConsatantOk").invoke("onRedo");
			assertEquals("1+3", formula.value("textoutputProp"));
			assertEquals("1;+;3", formula.value("textProp"));
		}
		finally
		{
			WorkplaceTest.delete(project);
		}
	}

	/** The layout editor as opened from the workplace's project tree for the layout Hello. */
	static WebApp.Page openHello(WebApp.Client client, String project) throws Exception
	{
		WebApp.Page page = client.open("com.zallador.cis.editor.EditorModel6", "/HTMLBasedGUI/com.zallador.cis.editor.editor6.html");
		return page.set("project", project).set("layout", "Hello").synchronize();
	}

	@Test
	public void wizardAndFileNamePopupsHandTheirAnswerToTheEditor() throws Exception
	{
		File project = WorkplaceTest.helloProject("h6editproject2");
		try
		{
			WebApp.Client client = new WebApp.Client();
			WebApp.Page page = openHello(client, "h6editproject2");

			// the control wizard of the field "name" changes its property
			page.set("controlSelectionIndex", "7").invoke("onControlSelection").invoke("onPropertyEditor");
			assertEquals("popupwizardtag.html", page.value("cISAddons.popupURL"));
			WebApp.Page wizard = client.open("com.zallador.cis.popups.PopupWizardModel", "/HTMLBasedGUI/popupwizardtag.html");
			assertEquals("FIELD", wizard.value("tagNameOut"));
			assertEquals("Input field bound to a property of the adapter.", wizard.value("tagDescription"));
			wizard.invoke("onFirstRange");
			assertEquals("Basic", wizard.value("actRange"));
			assertEquals("name", wizard.value("attrLines.items[0].value"));
			wizard.set("attrLines.items[0].value", "firstName").invoke("onSave");
			assertEquals("true", wizard.value("cISAddons.closePage"));
			page.synchronize();
			assertEquals("valueprop", page.value("attributes.items[0].attribute"));
			assertEquals("firstName", page.value("attributes.items[0].value"));

			// the style sheet of the page, chosen in the file name popup
			page.invoke("onStyleSheet");
			assertEquals("popupfilenameinputtree.html", page.value("cISAddons.popupURL"));
			WebApp.Page files = client.open("com.zallador.cis.editor.EditorFileInputToolbarwithTreeAdapter", "/HTMLBasedGUI/popupfilenameinputtree.html");
			files.invoke("fileNameInputTree.items[" + WorkplaceTest.index(files.m_values, "fileNameInputTree", "layout_TEMPLATE.css") + "].select");
			assertEquals("true", files.value("cISAddons.closePage"));
			page.synchronize();
			assertEquals("stylesheetfile", page.value("attributes.items[1].attribute"));
			assertEquals("../HTMLBasedGUI/general/layout_TEMPLATE.css", page.value("attributes.items[1].value"));
		}
		finally
		{
			WorkplaceTest.delete(project);
		}
	}
}
