/*
 * Shows a layout preview. On default processing it reads a fixed XML layout from the application's
 * temp folder and turns its natpage element into a page element bound to DummyAdapter. It then
 * registers that text as a dynamic page in the session and shows the resulting URL in the preview
 * subpage. Nothing is shown when the file is missing or no URL comes back.
 */
package com.zallador.cis.adapter;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.IDynamicPageMgmt;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.util.SUBCISPAGEInfo;
import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.util.UniqueIdMgmt;

public class PreviewerAdapter extends Adapter {

	/**
	 * Project under which each preview page is registered with the dynamic page manager.
	 */
	private String m_project = "HTMLBasedGUI";
	SUBCISPAGEInfo m_previewPage = new SUBCISPAGEInfo();

	public PreviewerAdapter() {
		super();
	}
	
	public SUBCISPAGEInfo getPreviewPage() {
		return m_previewPage;
	}
	
	//override
	public void init() {
	}
	
	//override
	public void processAsDefault() {
		onPreviewLayout();
	}

	public void onPreviewLayout() {
		try {
			String path = Params.getApplicationDirectoryName("cis")+ "temp/ZZZpreview.xml";
			doPreview(path);
		} catch (PreviewerAdapterException internErr) {}
	}



	private void doPreview(String layoutfullpath) {
		// A missing file ends the preview silently, leaving the subpage as it was.
		if (false == FileManager.checkIfFileExists(layoutfullpath))
			return;

		String layout = FileManager.readTextFileIntoStringWithLinebreak(layoutfullpath);
		layout = layout2PreviewLayout(layout);

		IDynamicPageMgmt dynmgmt = findCISSessionContext().getDynamicPageMgmt();
		// A session-unique id gives each preview call its own page name.
		String pname = "PAGE" + UniqueIdMgmt.createSessionUniqueId();
		dynmgmt.addDynamicPage(layout, pname, m_project);
		String url = dynmgmt.createURLString(pname);

		if (null != url) {
			m_previewPage.showPage(url);
		}

	}

	/**
	 * Passes the natpage opening and closing tag prefixes with their page replacements to
	 * StringMgmt.replaceInString, so the opening tag also gains a model attribute naming
	 * DummyAdapter.
	 */
	private static String layout2PreviewLayout(String layout) {
		try {
			String prefixTag = "<natpage";
			String postfixTag = "</natpage";
			String prefix = "<page model='DummyAdapter'";
			String postfix = "</page";
			layout = StringMgmt.replaceInString(prefixTag, prefix, layout);
			layout = StringMgmt.replaceInString(postfixTag, postfix, layout);
			return layout;
		} catch (PreviewerAdapterException internErr) {}
		return null;
	}
}
