package com.zallador.cis.test;

/**
 * Adapter to display some information about Portlet objects.
 */
public class PortletInfoAdapter extends com.zallador.cis.server.Adapter {
	/**
	 * Holds display text, not the portlet object; onRefresh fills it only in the non-portlet case.
	 */
	String m_portletConfig;

	String m_portletRequest;

	String m_portletSession;

	/**
	 * @return The portletConfig.
	 */
	public String getPortletConfig() {
		return m_portletConfig;
	}
	/**
	 * @param portletConfig The portletConfig to set.
	 */
	public void setPortletConfig(String portletConfig) {
//KEEP-BLOCK PortletInfoAdapter 11
		m_portletConfig = portletConfig;
//END-KEEP-BLOCK
	}

	/**
	 * @return The portletRequest.
	 */
	public String getPortletRequest() {
		return m_portletRequest;
	}
	/**
	 * @param portletRequest The portletRequest to set.
	 */
	public void setPortletRequest(String portletRequest) {
//KEEP-BLOCK PortletInfoAdapter 13
		m_portletRequest = portletRequest;
//END-KEEP-BLOCK
	}

	/**
	 * @return The portletSession.
	 */
	public String getPortletSession() {
		return m_portletSession;
	}
	/**
	 * @param portletSession The portletSession to set.
	 */
	public void setPortletSession(String portletSession) {
//KEEP-BLOCK PortletInfoAdapter 15
		m_portletSession = portletSession;
//END-KEEP-BLOCK
	}

	/**
	 * Action "onRefresh" which provides additional information for the
	 * properties of the PortletInfoAdapter.
 	 */
	public void onRefresh() {
//KEEP-BLOCK PortletInfoAdapter onRefresh
		javax.portlet.PortletRequest portletRequest = com.zallador.cis.server.PortletWrapper.findPortletRequest(this);
		// Outside a portlet container all three properties show the same notice.
		if (portletRequest == null) {
			m_portletRequest = "Not running as portlet.";
			m_portletConfig = m_portletRequest;
			m_portletSession = m_portletRequest;
		}                                     
		else {                                
			// The config text is not updated in this branch, so it keeps its earlier value.
			m_portletRequest = portletRequest.toString();
			
			javax.portlet.PortletSession portletSession = portletRequest.getPortletSession();
			StringBuffer sb = new StringBuffer();
			//PortletSession.toString
			sb.append(portletSession.toString()+"\n");
			//PortletSession.getId
			sb.append(portletSession.getId()+"\n");
			sb.append("\n");
			
			//PortletSession.getAttributeNames
			//PortletSession.getAttribute
			sb.append("ATTRIBUTES\n");
			// Each attribute is shown as its name and toString value, one per line.
			java.util.Enumeration e = portletSession.getAttributeNames();
			while(e.hasMoreElements()) {
				String name = (String)(e.nextElement());
				sb.append(name + " ==> " + portletSession.getAttribute(name) + "\n");
			}
			// Filled only here; the setter values are overwritten on every refresh.
			m_portletSession = sb.toString();		
		}                            
//END-KEEP-BLOCK
	}

	/**
	 * Action "init" which is called after initialisation of the object.
	 * It insures that all properties of the PortletInfoAdapter are
	 * initialised.
	 */
	@Override
	public void init() {
//KEEP-BLOCK PortletInfoAdapter init
		onRefresh();
//END-KEEP-BLOCK
	}
  	
}

/* END OF PortletInfoAdapter */
