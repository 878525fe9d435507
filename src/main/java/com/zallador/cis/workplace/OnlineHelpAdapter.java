package com.zallador.cis.workplace;

import com.zallador.cis.server.Adapter;

/**
 * This adapter holds the URL of the online help shown in the workplace.
 */
public class OnlineHelpAdapter extends Adapter { 
	/**
	 * Session key under which init binds this adapter.
	 */
	public final static String LOOKUPSTRING = "compositeintegrator/OnlineHelpAdapter";
	String               m_helpURL = "../HTMLBasedGUI/general/aboutBlank.html";

	public String getHelpURL() {
		return m_helpURL;
	}

	public void setHelpURL(String helpURL) {
		m_helpURL = helpURL;
	}

	public void init() {
		findSessionContext().bind(LOOKUPSTRING, this);
	}

	/**
	 * Hides the help frame and notifies the adapter currently processed in the
	 * workplace.
	 */
	public void endProcess() {
		// Sizing the help target to "0" hides the help frame before the helped adapter is
		// notified.
		sizeTarget("0", "CISHELP");

		Object _obj = m_interactionProcess.getSessionLookupContext().lookup("compositeintegrator/IWorkplace", false);
		if (null != _obj && _obj instanceof MFWorkplaceAdapter) {
			MFWorkplaceAdapter workplace = (MFWorkplaceAdapter) _obj;
			// Find out, with which process we where helping.
			Adapter process = workplace.findCurrentlyProcessedAdapter();
			if (process != null) {
				String title = "xyzzyxxyzzyxxyzzyx_cishelp";
				// Only a MFWorkplaceAdapter in the session gets a notification; other workplace
				// types do nothing here.
				process.invokeMethodInTarget(title, "CONTENT");
			}
		}
	}
}
