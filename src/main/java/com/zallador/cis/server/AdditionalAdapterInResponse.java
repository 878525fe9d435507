package com.zallador.cis.server;

/**
 * An adapter whose data is included in the response of the current request
 * (see Adapter.includeAdapterInResponse). The page URL is relative to the web application,
 * e.g. "/app/Page.html".
 */
public class AdditionalAdapterInResponse
{
	String m_sessionId;
	String m_subsessionId;
	String m_modelId;
	String m_pageURL;
	/**
	 * The constructor does not set m_initParam or m_workplaceActivityStart, so they stay null and
	 * false unless assigned later.
	 */
	String m_initParam;
	boolean m_asNewPage;
	boolean m_workplaceActivityStart;

	public AdditionalAdapterInResponse(String sessionId, String subsessionId, String pageURL, String modelId,
			boolean asNewPage)
	{
		m_sessionId = sessionId;
		m_subsessionId = subsessionId;
		m_pageURL = pageURL;
		m_modelId = modelId;
		m_asNewPage = asNewPage;
	}

	public String getSessionId()
	{
		return m_sessionId;
	}

	public String getSubsessionId()
	{
		return m_subsessionId;
	}

	public String getModelId()
	{
		return m_modelId;
	}

	public String getPageURL()
	{
		return m_pageURL;
	}

	public String getInitParam()
	{
		return m_initParam;
	}

	public boolean getAsNewPage()
	{
		return m_asNewPage;
	}

	public boolean getWorkplaceAcivityStart()
	{
		return m_workplaceActivityStart;
	}

	/** Same page and same adapter within the same subsession. */
	public boolean isSimilar(AdditionalAdapterInResponse other)
	{
		// m_pageURL must be non-null on this object, or this throws. A null page on other gives
		// false. String.valueOf turns null ids into "null", so two null ids count as equal. The
		// session id and asNewPage are not compared.
		return m_pageURL.equals(other.m_pageURL) && String.valueOf(m_modelId).equals(String.valueOf(other.m_modelId))
				&& String.valueOf(m_subsessionId).equals(String.valueOf(other.m_subsessionId));
	}
}
