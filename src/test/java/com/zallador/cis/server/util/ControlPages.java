package com.zallador.cis.server.util;

import com.zallador.cis.server.Params;
import com.zallador.cis.server.WebApp;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Test helper: the test pages of the control runtime form the application "ctltest", whose
 * files (the access files a generated page has) are in the test resources. The application
 * is routed to them as a routed application of the web application.
 */
public final class ControlPages
{
	public static void route() throws Exception
	{
		// url() starts the web application, so the routing below is done after its startup.
		WebApp.url("/");
		// The directory holding "ctltest"; it is routed with a trailing "/".
		File pages = new File(ControlPages.class.getResource("pages/ctltest").toURI()).getParentFile();
		// A copy of the current routes, so the routes already set are kept.
		Map routed = new HashMap(Params.s_routedApplications);
		routed.put("ctltest", pages.getAbsolutePath() + "/");
		Params.setRoutedApplicationDirectories(routed);
	}
}
