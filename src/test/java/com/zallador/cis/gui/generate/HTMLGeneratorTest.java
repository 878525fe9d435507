package com.zallador.cis.gui.generate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * HTMLGenerator, HTMLGeneratorSinglePage and HTMLGeneratorWholeDirectory turn layouts into
 * HTML pages with their generation protocol.
 */
public class HTMLGeneratorTest
{
	@Test
	public void helloWorldPageAsShippedWithTheWebApplication() throws Exception
	{
		GeneratorHome home = new GeneratorHome();
		File project = home.project("cisdemos");
		String out = home.generate(project, new File(GeneratorHome.WEBAPP, "cisdemos/xml/DEMO_HelloWorld.xml"), "DEMO_HelloWorld");

		String html = GeneratorHome.read(new File(project, "DEMO_HelloWorld.html"));
		assertEquals(out, GeneratorHome.read(new File(GeneratorHome.WEBAPP, "cisdemos/DEMO_HelloWorld.html")), html);
		// name field, button calling sayHello, result field, bound to the page's model
		assertTrue(html.contains("C.iccFIELD(CF_7,romu7,C.reactFIELD,'name'"));
		assertTrue(html.contains(">Say Hello</button>"));
		assertTrue(html.contains("'sayHello'"));
		assertTrue(html.contains("C.iccFIELD(CF_15,romu15,C.reactFIELD,'result'"));
		assertTrue(html.contains("C.initCasaPage(CasaPAGE, 'com.zallador.cis.demo.hello.HelloWorldModel');"));
		// the page loads its JavaScript libraries through its own _JLIBS page
		assertTrue(html.contains("src='DEMO_HelloWorld_JLIBS.html'"));
		assertTrue(GeneratorHome.read(new File(project, "DEMO_HelloWorld_JLIBS.html")).contains("<script src="));

		String access = GeneratorHome.read(new File(project, "accesspath/DEMO_HelloWorld.access"));
		assertTrue(access.contains("J==>com.zallador.cis.demo.hello.HelloWorldModel"));
		assertTrue(access.contains("P==>name"));
		assertTrue(access.contains("P==>result"));
		String protocol = GeneratorHome.read(new File(project, "protocol/DEMO_HelloWorld.protocol"));
		assertTrue(protocol.contains("id=\"11\" tag=\"button\""));
		assertFalse(protocol, protocol.contains("severity"));
	}

	@Test
	public void gridAndTabsWithSinglePage() throws Exception
	{
		GeneratorHome home = new GeneratorHome();
		File project = home.project("gridtab");
		home.run(project, HTMLGeneratorSinglePage.class.getName(), new File(project, "xml").getPath(),
			project.getPath(), new File(project, "log").getPath(), new File(project, "accesspath").getPath(),
			"false", "Grid*", new File(project, "protocol").getPath());

		String html = GeneratorHome.read(new File(project, "GridTab.html"));
		assertTrue(html.contains("id='TEXTGRIDDIV4'"));
		assertTrue(html.contains("id='RT_STRAIGHT_first'"));
		assertTrue(html.contains("id='RT_STRAIGHT_second'"));
		// the field with TABINDEX gets the first casa tab index (the argument after its tab index)
		assertTrue(html.contains("C.iccFIELD(CF_16,romu16,C.reactFIELD,'zipCode',N,N,N,N,N,N,N,N,'false',N,N,N,N,N,N,N,N,N,N,N,N,N,N,N,N,'1','1',"));
		// the control of the demo library
		assertTrue(html.contains("address.firstName"));
		assertTrue(GeneratorHome.read(new File(project, "accesspath/GridTab.access")).contains("P==>addresses.dspIts.town"));
		assertTrue(GeneratorHome.read(new File(project, "protocol/GridTab.protocol"))
			.contains("mtext=\"Use of TEXTGRID2 should be avoided in case of performance issue\""));
		assertTrue(GeneratorHome.read(new File(project, "log/HTMLGeneratorSinglePage.log"))
			.contains("Starting generation of GridTab...\n...finished."));
	}

	@Test
	public void treeRowsPassTheirKeyEventToTheKeyHandler() throws Exception
	{
		GeneratorHome home = new GeneratorHome();
		File project = home.project("cisdemos");
		String out = home.generate(project, new File(GeneratorHome.WEBAPP, "cisdemos/xml/EasyTree.xml"), "EasyTree");

		String html = GeneratorHome.read(new File(project, "EasyTree.html"));
		assertEquals(out, GeneratorHome.read(new File(GeneratorHome.WEBAPP, "cisdemos/EasyTree.html")), html);
		assertTrue(html.contains("function rokd7(e,itemIndex) { e.preventDefault();"));
		assertTrue(html.contains("onkeydown='rokd7(event,0);'"));
	}

	@Test
	public void splitCellsAndScrollBarMatchTheirScripts() throws Exception
	{
		GeneratorHome home = new GeneratorHome();
		File project = home.project("splitscroll");
		String out = home.generate(project, new File(project, "xml/SplitScroll.xml"), "SplitScroll");

		String html = GeneratorHome.read(new File(project, "SplitScroll.html"));
		// the right cell takes the rest of the width
		assertTrue(out, html.contains("<td id='VSPLITLEFT4' valign='top' width='30%' >"));
		assertTrue(html.contains("<td id='VSPLITRIGHT4' valign='top' width='70%' >"));
		// the init script finds the scroll bar's slot
		assertTrue(html.contains("CB_7 = document.getElementById('VSCROLLBAR7');"));
		assertTrue(html.contains("<span id='VSCROLLBAR7'></span>"));
	}

	@Test
	public void bmobilePageWithWholeDirectory() throws Exception
	{
		GeneratorHome home = new GeneratorHome();
		File project = home.project("bmobile");
		home.run(project, HTMLGeneratorWholeDirectory.class.getName(), new File(project, "xml").getPath(),
			project.getPath(), new File(project, "log").getPath(), new File(project, "accesspath").getPath(),
			"false", "false", new File(project, "protocol").getPath());

		String html = GeneratorHome.read(new File(project, "BMobileHello.html"));
		assertTrue(html.contains("<div id='PAGE1' class='container-fluid'"));
		assertTrue(html.contains("<input id=\"F_8\" name=\"CC\" type='text' class='form-control' placeholder='Name'"));
		assertTrue(html.contains("bootstrap.min.js"));
		// the straight tabs register at their TABSUBPAGES container
		assertTrue(html.contains("id='C_TAB18' data-casa_tabindex='1' data-casa_valueprop='tab' >Second</a>"));
		assertTrue(GeneratorHome.read(new File(project, "BMobileHello_JLIBS.html")).contains("cisbmobile"));
		String protocol = GeneratorHome.read(new File(project, "protocol/BMobileHello.protocol"));
		assertTrue(protocol.contains("tag=\"bmobile:ffield\""));
		// the handlers find the XSDGenerationAddon of the shipped settings
		assertFalse(protocol, protocol.contains("severity"));
	}

	@Test
	public void bmobileControlsWriteWhatTheirScriptsAndTheAccessFileNeed() throws Exception
	{
		GeneratorHome home = new GeneratorHome();
		File project = home.project("bmobilecontrols");
		String out = home.generate(project, new File(project, "xml/BMobileControls.xml"), "BMobileControls");

		String html = GeneratorHome.read(new File(project, "BMobileControls.html"));
		// the header column with only a title text id has the id its init script refers to
		assertTrue(out, html.contains("C.addMLImage($6);"));
		assertTrue(html, html.contains("<th  title='$towntip'  id=\"$6\" >Town</th>"));
		// the style classes reach the divs of the sub pages and the distance
		assertTrue(html.contains("<div class='framed ' data-testtoolid='url' style='height:200px;' >"));
		assertTrue(html.contains("<div class='framed ' data-testtoolid='page' id='CASADIV8' >"));
		assertTrue(html.contains("<div class='row spaced' >"));
		// the panel header without a name still has the element that its scripts pass on
		assertTrue(html.contains("C.iccBM_PANELHEADER($11,romu11,N);"));
		assertTrue(html, html.contains("id=\"$11\""));
		// the button's title property reaches its init call and, like the panel's folded property, the access file
		assertTrue(html.contains("C.iccBM_BUTTON(CB_13,romu13,rohk13,C.reactBM_BUTTON,'sayHello',N,'hint',N,N,N);"));
		String access = GeneratorHome.read(new File(project, "accesspath/BMobileControls.access"));
		assertTrue(access, access.contains("P==>hint"));
		assertTrue(access.contains("P==>folded"));
	}

	@Test
	public void unknownControlAndWrongAttributeValues() throws Exception
	{
		GeneratorHome home = new GeneratorHome();
		File project = home.project("unknown");
		File xml = new File(project, "xml/Unknown.xml");
		home.generate(project, xml, "Unknown");
		// without a handler the tag is copied into the page as it is
		assertTrue(GeneratorHome.read(new File(project, "Unknown.html")).contains("<fancyfield valueprop=\"name\""));
		// the levels of the problems come from controlparser.xml
		String protocol = GeneratorHome.read(new File(project, "protocol/Unknown.protocol"));
		assertTrue(protocol, protocol.contains("<protocol:message severity=\"Error\" mtext=\"Property TABINDEX is not an integer value: first\"/>"));
		assertTrue(protocol.contains("<protocol:message severity=\"Error\" mtext=\"Hotkey ctrl-q has no valid key code\"/>"));

		// the layout check of a generation run with control check (as UIUpdateManager does)
		home.run(project, ControlCheck.class.getName(), xml.getPath(), new File(project, "protocol/Checked").getPath());
		assertTrue(GeneratorHome.read(new File(project, "protocol/Checked.protocol"))
			.contains("id=\"5\" tag=\"fancyfield\"><protocol:message severity=\"Error\" mtext=\"'fancyfield' is not a valid subnode of 'itr'\"/>"));
	}

	@Test
	public void areaWithTitleRowBelowItsContent() throws Exception
	{
		GeneratorHome home = new GeneratorHome();
		File project = home.project("area");
		home.generate(project, new File(project, "xml/AreaBelow.xml"), "AreaBelow");
		// the title row written by the end tag has the area's id, as the init script and toggle function
		String html = GeneratorHome.read(new File(project, "AreaBelow.html"));
		assertTrue(html.contains("if (firstusage) C.iccAREA(C_3, 3,"));
		assertTrue(html.contains("function toggleArea3(passToModel)"));
		assertTrue(html, html.contains("<tr  onclick='toggleArea3(true);'"));
		assertTrue(html.contains("id='$T3'"));
		assertTrue(html.contains("<span id='$3'>Totals</span>"));
	}

	@Test
	public void areaWithPercentageHeightClosesOnlyWhatItOpens() throws Exception
	{
		GeneratorHome home = new GeneratorHome();
		File project = home.project("area");
		home.generate(project, new File(project, "xml/AreaPercentHeight.xml"), "AreaPercentHeight");
		String html = GeneratorHome.read(new File(project, "AreaPercentHeight.html"));
		assertTrue(html.contains("C.iccAREA(C_3, 3,N,'false',N,N,'100%',"));
		// the area closes the div that it opens, so the page body's div is closed after it
		assertEquals(html, html.split("<div", -1).length, html.split("</div>", -1).length);
	}

	@Test
	public void gridWithRowCountShowsThatManyRows() throws Exception
	{
		GeneratorHome home = new GeneratorHome();
		File project = home.project("gridrows");
		home.generate(project, new File(project, "xml/GridRows.xml"), "GridRows");
		String html = GeneratorHome.read(new File(project, "GridRows.html"));
		assertTrue(html, html.contains("C_3.CASA_rowcount = 5;"));
		assertTrue(html.contains("id='TEXTGRIDDIV3' style='width:400px;height: 150px;overflow-x: hidden;overflow-y: hidden;'"));
		assertTrue(html.contains("function reactOnScroll3() { C_DIV3.scrollTop = 0; }"));
		assertFalse(html.contains("C_DIV3.style.overflow = 'auto';"));
	}

	@Test
	public void chartLabelWithBackslashStaysOneScriptString() throws Exception
	{
		GeneratorHome home = new GeneratorHome();
		File project = home.project("rchart");
		home.generate(project, new File(project, "xml/ChartLabel.xml"), "ChartLabel");
		String html = GeneratorHome.read(new File(project, "ChartLabel.html"));
		assertTrue(html, html.contains(" C_3.CASA_colinfos[0].label.value='Price\\\\unit';\n C.addMLValue(C_3.CASA_colinfos[0].label);"));
	}

	/**
	 * Generates a layout with control check, the way UIUpdateManager regenerates a changed layout.
	 */
	public static class ControlCheck
	{
		public static void main(String[] args)
		{
			HTMLGenerator.ensureCISDirectoryName();
			HTMLGenerator hg = new HTMLGenerator();
			hg.setProject("unknown");
			hg.setFlagShrink(true);
			hg.setControlCheck(true);
			hg.setLayout("Unknown");
			hg.generateHTMLFile(args[0], args[1] + ".html", args[1] + ".log", args[1] + ".access", null, args[1] + ".protocol", null);
		}
	}
}
