package com.zallador.cis.pers;

import static org.junit.Assert.assertEquals;

import com.zallador.cis.server.Params;
import com.zallador.cis.server.WebApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * A page's personalization is maintained in the filter page, saved for the user's scenario and applied to
 * the page's values in a later session. The page belongs to the application "perstest", routed to the test
 * resources, which hold its access path file as the generator writes it for a PERSFILTER tag.
 */
public class PersonalizationTest
{
	private static final String PAGE = "com.zallador.cis.pers.PersonalizedPageAdapter";
	private static final String PAGE_URL = "/perstest/PersonalizedPage.html";

	@Test
	public void filterIsSavedAndAppliedToThePage() throws Exception
	{
		WebApp.url("/");
		File pages = new File(PersonalizationTest.class.getResource("perstest").toURI()).getParentFile();
		// A copy of the existing routes, so they stay; perstest is routed to the folder that holds
		// the test's perstest folder.
		Map routed = new HashMap(Params.s_routedApplications);
		routed.put("perstest", pages.getAbsolutePath() + "/");
		Params.setRoutedApplicationDirectories(routed);
		File filter = new File(pages, "perstest/pers/ada_PersonalizedPage.csv");
		// The filter saved by an earlier run is deleted, so the page starts with its own value,
		// Heidelberg.
		filter.delete();

		WebApp.Client client = new WebApp.Client();
		WebApp.Page page = client.open(PAGE, PAGE_URL);
		assertEquals("Heidelberg", page.value("town"));
		page.invoke("onPersEdit");
		assertEquals("/HTMLBasedGUI/persfilteredit.html", page.value("cISAddons.popupURL"));
		assertEquals("Personalization", page.value("cISAddons.popupTitle"));

		WebApp.Page edit = client.open("com.zallador.cis.pers.PersFilterEditAdapter", "/HTMLBasedGUI/persfilteredit.html");
		// The scenario is the prefix of the filter file name, ada_PersonalizedPage.csv.
		assertEquals("ada", edit.value("scenario"));
		assertEquals("Address", edit.value("aspectTree.items[0].text"));
		assertEquals("Town", edit.value("aspectTree.items[1].text"));
		edit.invoke("aspectTree.items[1].select");
		assertEquals("true", edit.value("visibilityAreaVisible"));
		edit.set("aspectValue", "Mannheim").invoke("onSave");
		assertEquals("true", edit.value("cISAddons.closePage"));
		// One line per filter in the form FILTER;property;value.
		assertEquals("FILTER;town;Mannheim", new String(Files.readAllBytes(filter.toPath()), StandardCharsets.UTF_8).trim());
		page.synchronize();
		assertEquals("Mannheim", page.value("town"));
		assertEquals(null, page.value("cISAddons.town"));
		client.removeSession();

		// A new session reads the saved filter from the file, not from the old session.
		WebApp.Client later = new WebApp.Client();
		assertEquals("Mannheim", later.open(PAGE, PAGE_URL).value("town"));
		later.removeSession();
	}
}
