package com.zallador.cis.server;

import com.zallador.cis.context.ILookupContext;
import com.zallador.cis.context.SessionContext;
import com.zallador.cis.multilanguage.MLManagerFactory;
import com.zallador.cis.server.serialization.ISerAdapter;
import com.zallador.cis.server.util.FOCUSInfo;
import com.zallador.cis.server.util.INTERACTIONOBJECTInfo;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.server.util.ValidValuesRequestModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Base class of the page adapters. An adapter is the server side model of a page: the interaction
 * model passes the client's property values to its set methods, calls its methods and sends the
 * values of its get methods back to the client.<br><br>
 *
 * Besides the page's own properties, each adapter sends the status bar message (messageType,
 * messageShortText, messageLongText), the page to switch to (nextPage), the refresh request for
 * the parent page (refreshParent) and the instructions of this request to the client (cISAddons:
 * popups to open, pages to close or to open in a target, ...). The instructions are collected
 * during one request and dropped when the next request starts.
 */
public abstract class Adapter implements IAdapter
{
	//--- Message types of outputMessage ---
	public static final String MT_ERROR = "E";
	public static final String MT_WARNING = "W";
	public static final String MT_SUCCESS = "S";

	//--- Multi language application holding the messages of the adapters ---
	public static final String MLMSG = "messages";

	//--- Instance Data -------------------------------------------------------
	protected InteractionProcess m_interactionProcess;
	protected String m_adapterName;
	protected String m_interactionAdapterId;
	protected SessionContext m_sessionContext;
	/** The property of the field whose valid values are requested (see openIdValueCombo). */
	protected String m_fieldProperty = "";

	private String m_application;
	private String m_pageName;
	private String m_pageFileName;
	private String m_pageURL;
	private String m_pageInitParam;
	private Map m_pageInitParamMap;
	private boolean m_isPopup = false;
	private String m_xmlDataMode;
	private IAdapter m_currentlyRequestedAdapter;

	private ArrayList m_adapterListeners = new ArrayList();
	/** The instructions to the client (cISAddons) are sent whatever the page's access file names. */
	private Set m_accessPathExtensions = new HashSet(Arrays.asList(new String[] { "cISAddons", "cISAddons.focusInfo",
			"cISAddons.pvinfos", "cISAddons.popupMenu", "cISAddons.popupMenu.items" }));
	private IFilterDataCollection m_filterDataCollection;
	private ArrayList m_additionalAdapters = new ArrayList();

	private String m_messageType = "";
	private String m_messageShortText = "";
	private String m_messageLongText = "";
	private boolean m_suppressStatusbarReset = false;

	private String m_nextPage = "";
	private boolean m_refreshParent = false;

	private CISAddons m_cisAddons = new CISAddons();

	//------------------------------------------------------------------------
	//--- Life cycle, called by the interaction model ---
	//------------------------------------------------------------------------

	/**
	 * Called once after the adapter was created.
	 */
	public void init()
	{
	}

	/**
	 * Called when the adapter is removed; tells the adapter listeners.
	 */
	public void destroy()
	{
		for (Iterator iter = m_adapterListeners.iterator(); iter.hasNext();)
		{
			((IAdapterListener) iter.next()).reactOnDestroy();
		}
	}

	public void activate(String sessionId, String processId, String modelId)
	{
	}

	public void passivate(String sessionId, String processId, String modelId)
	{
	}

	/**
	 * Called when a request without a method call (init, refresh, model) was processed.
	 */
	public void processAsDefault()
	{
	}

	/**
	 * Called when a request for this adapter starts: no adapter is included in its response yet.
	 */
	public void reactOnRequestProcessingStart(RequestInfo requestInfo)
	{
		m_additionalAdapters.clear();
	}

	public void reactOnDataTransferStart()
	{
		for (Iterator iter = m_adapterListeners.iterator(); iter.hasNext();)
		{
			((IAdapterListener) iter.next()).reactOnDataTransferStart();
		}
	}

	public void reactOnDataTransferEnd()
	{
		for (Iterator iter = m_adapterListeners.iterator(); iter.hasNext();)
		{
			((IAdapterListener) iter.next()).reactOnDataTransferEnd();
		}
	}

	public void reactOnInvokePhaseStart()
	{
		for (Iterator iter = m_adapterListeners.iterator(); iter.hasNext();)
		{
			((IAdapterListener) iter.next()).reactOnInvokePhaseStart();
		}
	}

	public void reactOnInvokePhaseEnd()
	{
		for (Iterator iter = m_adapterListeners.iterator(); iter.hasNext();)
		{
			((IAdapterListener) iter.next()).reactOnInvokePhaseEnd();
		}
	}

	public void reactOnDataCollectionStart()
	{
		if (m_cisAddons.m_popupMenuShownBefore)
		{
			m_cisAddons.m_popupMenu = null;
		}
		for (Iterator iter = m_adapterListeners.iterator(); iter.hasNext();)
		{
			((IAdapterListener) iter.next()).reactOnDataCollectionStart();
		}
	}

	public void reactOnDataCollectionEnd()
	{
		for (Iterator iter = m_adapterListeners.iterator(); iter.hasNext();)
		{
			((IAdapterListener) iter.next()).reactOnDataCollectionEnd();
		}
	}

	/**
	 * Called by the interaction model after reactOnDataCollectionEnd, when the data of the
	 * response was collected: the instructions to the client and the message (unless its reset
	 * is suppressed) were sent and are dropped.
	 */
	void reactOnDataCollectionEndInternal()
	{
		if (!m_suppressStatusbarReset)
		{
			resetOutputMessage();
		}
		m_suppressStatusbarReset = false;
		m_nextPage = "";
		m_refreshParent = false;
		m_cisAddons = new CISAddons(m_cisAddons);
	}

	public void reactOnMFWorkplaceActivityStart()
	{
	}

	public void reactOnMFWorkplaceActivityRestart()
	{
	}

	/**
	 * Called when a popup opened by this adapter was closed by the user.
	 */
	public void reactOnPopupClosedByUser()
	{
	}

	/**
	 * Called when the closed popup lived in a sub session of its own; returns true if the adapter
	 * handled it.
	 */
	public boolean reactOnChildPopupInNewSubSessionClosed(String popupAdapterName, String popupAdapterId)
	{
		return false;
	}

	//--- Error handling: returns true if the error is to be thrown on ---

	public boolean handleErrorDuringInitPhase(Throwable t)
	{
		return true;
	}

	public boolean handleErrorDuringSetPhase(Throwable t)
	{
		return true;
	}

	public boolean handleErrorDuringInvokePhase(Throwable t)
	{
		return true;
	}

	public boolean handleErrorDuringGetPhase(Throwable t)
	{
		return true;
	}

	public void serialize(ISerAdapter serAdapter)
	{
	}

	public void deserialize(ISerAdapter serAdapter)
	{
	}

	//------------------------------------------------------------------------
	//--- Values passed by the interaction model ---
	//------------------------------------------------------------------------

	public void setInteractionProcess(IInteractionProcess interactionProcess)
	{
		m_interactionProcess = (InteractionProcess) interactionProcess;
		m_sessionContext = (SessionContext) m_interactionProcess.getSessionLookupContext().lookup(
				SessionContext.S_BIND_SESSIONCONTEXT2, false);
	}

	public void setInteractionAdapterId(String interactionAdapterId)
	{
		m_interactionAdapterId = interactionAdapterId;
	}

	public void setAdapterName(String adapterName)
	{
		m_adapterName = adapterName;
	}

	public void setApplication(String application)
	{
		m_application = application;
	}

	public void setPageName(String pageName)
	{
		m_pageName = pageName;
	}

	public void setPageFileName(String pageFileName)
	{
		m_pageFileName = pageFileName;
	}

	public void setPageURL(String pageURL)
	{
		m_pageURL = pageURL;
	}

	public void setIsPopup(boolean isPopup)
	{
		m_isPopup = isPopup;
	}

	public void setPageInitParamMap(Map pageInitParamMap)
	{
		m_pageInitParamMap = pageInitParamMap;
	}

	/**
	 * The page init parameter string as the client passes it with the property "pageInitParam".
	 */
	public void setPageInitParam(String pageInitParam)
	{
		m_pageInitParam = pageInitParam;
	}

	/** Passed by the client before it invokes openIdValueCombo for a field. */
	public void setFieldProperty(String fieldProperty)
	{
		m_fieldProperty = fieldProperty;
	}

	public void setCurrentlyProcessedAdapter(IAdapter adapter)
	{
		if (m_sessionContext != null && adapter instanceof Adapter)
		{
			m_sessionContext.setCurrentlyProcessedAdapter((Adapter) adapter);
		}
	}

	public void setCurrentlyRequestedAdapter(IAdapter adapter)
	{
		m_currentlyRequestedAdapter = adapter;
	}

	public void setXMLDataMode(String xmlDataMode)
	{
		m_xmlDataMode = xmlDataMode;
	}

	public String getXMLDataMode()
	{
		return m_xmlDataMode;
	}

	//------------------------------------------------------------------------
	//--- Information about the adapter, its page, session and sub session ---
	//------------------------------------------------------------------------

	public String findAdapterId()
	{
		return m_interactionAdapterId;
	}

	public String findPageApplication()
	{
		return m_application;
	}

	public String findPageFileName()
	{
		return m_pageFileName;
	}

	public String getPageName()
	{
		return m_pageName;
	}

	public String findPageInitParam()
	{
		return m_pageInitParam;
	}

	/**
	 * Returns one parameter of the page init parameters ("name1=value1&name2=value2").
	 */
	public String findInitParam(String name)
	{
		if (m_pageInitParamMap == null)
		{
			return null;
		}
		return (String) m_pageInitParamMap.get(name);
	}

	/**
	 * Returns all page init parameters by name.
	 */
	public Map findInitParamMap()
	{
		return m_pageInitParamMap;
	}

	public String findPageContextRoot()
	{
		return Params.getWebAppContextPath();
	}

	public String findCISDirectory()
	{
		return Params.getCISDirectoryName();
	}

	public String findSessionId()
	{
		return m_interactionProcess.getSessionId();
	}

	public String findSubsessionId()
	{
		return m_interactionProcess.getProcessId();
	}

	/** The lookup context of the session. */
	public ILookupContext findSessionContext()
	{
		return m_interactionProcess.getSessionLookupContext();
	}

	/** The lookup context of the sub session. */
	public ILookupContext findSubSessionContext()
	{
		return m_interactionProcess.getProcessLookupContext();
	}

	public SessionContext findCISSessionContext()
	{
		return m_sessionContext;
	}

	public INTERACTIONOBJECTInfo findInteractionObjectInfo()
	{
		return (INTERACTIONOBJECTInfo) findSubSessionContext().lookup("com.zallador.cis.INTERACTIONOBJECTInfo", false);
	}

	public HttpServletRequest findHttpServletRequest()
	{
		return (HttpServletRequest) findSessionContext().lookup("compositeintegrator/HttpServletRequest", false);
	}

	public ServletContext findServletContext()
	{
		return InteractionSessionMgr.s_singleton.findServletContext();
	}

	/** The adapter whose request is processed just now in this session. */
	public Adapter findCurrentlyProcessedAdapter()
	{
		return m_sessionContext.getCurrentlyProcessedAdapter();
	}

	/** The method that is invoked in this request, null outside of the invoke phase. */
	public String findCurrentlyProcessedMethod()
	{
		InteractionModel model = m_interactionProcess.getInteractionModel(m_adapterName, m_interactionAdapterId);
		if (model == null)
		{
			return null;
		}
		return model.getCurrentlyProcessedMethod();
	}

	/** True if the page runs as preview within the layout editor (a dynamic page). */
	public boolean adapterRunsInEditor()
	{
		return m_pageFileName != null && m_pageFileName.indexOf("StartDynamicPage?") >= 0;
	}

	/** The width of the page in the browser, in pixels, as the client reports it. */
	public int findPagePixelWidth()
	{
		return m_cisAddons.m_pagePixelWidth;
	}

	public boolean isRunningInPopup()
	{
		return m_isPopup;
	}

	public boolean checkIfInDevelopmentMode()
	{
		return CISConfig.getInstance().getPluginDevelopment();
	}

	public boolean getIsDisplayTypeSWT()
	{
		String sessionId = findSessionId();
		return sessionId != null && sessionId.startsWith("SWT_");
	}

	//--- Settings of the session ---

	public String getLanguage()
	{
		return m_sessionContext.getLanguage();
	}

	public void setLanguage(String language)
	{
		m_sessionContext.setLanguage(language);
	}

	public String getStyle()
	{
		return m_sessionContext.getStyle();
	}

	public String getDateDisplay()
	{
		return m_sessionContext.getDateDisplay();
	}

	public String getTimeDisplay()
	{
		return m_sessionContext.getTimeDisplay();
	}

	public String getDecimalSeparator()
	{
		return m_sessionContext.getDecimalSeparator();
	}

	public int getCISFIELDTextIdMode()
	{
		return m_sessionContext.getFIELDTextIdMode();
	}

	//------------------------------------------------------------------------
	//--- Other adapters of the sub session ---
	//------------------------------------------------------------------------

	public Object findAdapter(String adapterName)
	{
		return findAdapter(adapterName, "", null);
	}

	public Object findAdapter(String adapterName, InteractionAdapterInitParams initParams)
	{
		return findAdapter(adapterName, "", initParams);
	}

	public Object findAdapter(String adapterName, String adapterId)
	{
		return findAdapter(adapterName, adapterId, null);
	}

	/**
	 * Returns the adapter of the class with the id within this sub session; it is created if it
	 * does not exist yet.
	 */
	public Object findAdapter(String adapterName, String adapterId, InteractionAdapterInitParams initParams)
	{
		if (initParams == null)
		{
			initParams = new InteractionAdapterInitParams();
			initParams.application = m_application;
		}
		return m_interactionProcess.getInteractionObject(adapterName, adapterId, initParams);
	}

	public Object findAdapter(Class adapterClass)
	{
		return findAdapter(adapterClass.getName(), "", null);
	}

	public Object findAdapter(Class adapterClass, InteractionAdapterInitParams initParams)
	{
		return findAdapter(adapterClass.getName(), "", initParams);
	}

	public Object findAdapter(Class adapterClass, String adapterId)
	{
		return findAdapter(adapterClass.getName(), adapterId, null);
	}

	public Object findAdapter(Class adapterClass, String adapterId, InteractionAdapterInitParams initParams)
	{
		return findAdapter(adapterClass.getName(), adapterId, initParams);
	}

	public boolean checkIfAdapterExists(Class adapterClass)
	{
		return m_interactionProcess.checkIfAdapterExists(adapterClass.getName(), "");
	}

	/**
	 * The data of the adapter of the page is sent with the response of this request, e.g. page
	 * "/app/Page.html".
	 */
	public void includeAdapterInResponse(String pageURL, boolean asNewPage)
	{
		includeAdapterInResponse(pageURL, "", asNewPage);
	}

	public void includeAdapterInResponse(String pageURL, String adapterId, boolean asNewPage)
	{
		m_additionalAdapters.add(new AdditionalAdapterInResponse(findSessionId(), findSubsessionId(), pageURL,
				adapterId, asNewPage));
	}

	public void includeAdapterInResponse(String pageURL, String adapterId, String frameName, String target,
			boolean asNewPage)
	{
		includeAdapterInResponse(pageURL, adapterId, asNewPage);
		m_cisAddons.m_targetFrame = frameName;
		m_cisAddons.m_target = target;
	}

	public AdditionalAdapterInResponse[] findAdditionalAdaptersInRepsonse()
	{
		AdditionalAdapterInResponse[] result = new AdditionalAdapterInResponse[m_additionalAdapters.size()];
		m_additionalAdapters.toArray(result);
		return result;
	}

	/** Removes this adapter after the response of the current request. */
	public void markThisAdapterForDestroy()
	{
		m_interactionProcess.markAdapterForDestroy(m_adapterName, m_interactionAdapterId);
	}

	/** Removes the sub session after the response of the current request. */
	public void markThisSubsessionForDestroy()
	{
		m_interactionProcess.markForDestroy();
	}

	/** Ends the sub session of the page. */
	public void endProcess()
	{
		m_interactionProcess.markForDestroy();
	}

	//------------------------------------------------------------------------
	//--- Adapter listeners, access paths and filters ---
	//------------------------------------------------------------------------

	public void addAdapterListener(IAdapterListener listener)
	{
		m_adapterListeners.add(listener);
	}

	/** Returns the first adapter listener that is an instance of the class, null if there is none. */
	public IAdapterListener findAdapterListener(Class listenerClass)
	{
		for (Iterator iter = m_adapterListeners.iterator(); iter.hasNext();)
		{
			IAdapterListener listener = (IAdapterListener) iter.next();
			if (listenerClass.isInstance(listener))
				return listener;
		}
		return null;
	}

	/**
	 * Access paths ending with the extension are sent even if the page's access file does not
	 * name them.
	 */
	public void addAccessPathExtension(String extension)
	{
		m_accessPathExtensions.add(extension);
	}

	public Set findAccessPathExtensions()
	{
		return m_accessPathExtensions;
	}

	public void applyFilterDataCollection(IFilterDataCollection filterDataCollection)
	{
		m_filterDataCollection = filterDataCollection;
	}

	public IFilterDataCollection findFilterDataCollection()
	{
		return m_filterDataCollection;
	}

	//------------------------------------------------------------------------
	//--- Texts ---
	//------------------------------------------------------------------------

	public String replaceLiteral(String application, String textId)
	{
		return replaceLiteralFromProject(findPageApplication(), application, textId);
	}

	public String replaceLiteral(String application, String textId, String var1)
	{
		return replaceLiteralFromProject(findPageApplication(), application, textId, var1);
	}

	public String replaceLiteral(String application, String textId, String var1, String var2)
	{
		return replaceLiteralFromProject(findPageApplication(), application, textId, var1, var2);
	}

	public String replaceLiteral(String application, String textId, String var1, String var2, String var3)
	{
		return replaceLiteralFromProject(findPageApplication(), application, textId, var1, var2, var3);
	}

	/**
	 * Returns the text of the id in the session's language, read from the texts of the
	 * application within the project.
	 */
	public String replaceLiteralFromProject(String project, String application, String textId)
	{
		return MLManagerFactory.getMLManager().getString(getLanguage(), project, application, textId);
	}

	/**
	 * As replaceLiteralFromProject, with "&1" in the text replaced by var1.
	 */
	public String replaceLiteralFromProject(String project, String application, String textId, String var1)
	{
		return MLManagerFactory.getMLManager().getString(getLanguage(), project, application, textId,
				new String[] { var1 });
	}

	public String replaceLiteralFromProject(String project, String application, String textId, String var1,
			String var2)
	{
		return MLManagerFactory.getMLManager().getString(getLanguage(), project, application, textId,
				new String[] { var1, var2 });
	}

	public String replaceLiteralFromProject(String project, String application, String textId, String var1,
			String var2, String var3)
	{
		return MLManagerFactory.getMLManager().getString(getLanguage(), project, application, textId,
				new String[] { var1, var2, var3 });
	}

	/** Returns the text of the id, or the id itself if there is no text for it. */
	public String checkAndReplaceLiteral(String project, String application, String textId)
	{
		if (!MLManagerFactory.getMLManager().checkIfExists(getLanguage(), project, application, textId))
		{
			return textId;
		}
		return replaceLiteralFromProject(project, application, textId);
	}

	//------------------------------------------------------------------------
	//--- Status bar message ---
	//------------------------------------------------------------------------

	public void outputMessage(String messageType, String shortText)
	{
		outputMessage(messageType, shortText, "");
	}

	public void outputMessage(String messageType, String shortText, String longText)
	{
		m_messageType = messageType;
		m_messageShortText = shortText;
		m_messageLongText = longText;
	}

	/**
	 * The straight text flag is the status bar's own setting; the message is passed as with the
	 * other variants.
	 */
	public void outputMessage(String messageType, String shortText, String longText, boolean straightText)
	{
		outputMessage(messageType, shortText, longText);
	}

	public void resetOutputMessage()
	{
		outputMessage("", "", "");
	}

	/** The message is kept for the next response. */
	public void setSuppressStatusbarReset(boolean suppressStatusbarReset)
	{
		m_suppressStatusbarReset = suppressStatusbarReset;
	}

	public String getMessageType()
	{
		return m_messageType;
	}

	public String getMessageShortText()
	{
		return m_messageShortText;
	}

	public String getMessageLongText()
	{
		return m_messageLongText;
	}

	//------------------------------------------------------------------------
	//--- Navigation ---
	//------------------------------------------------------------------------

	/** The client switches from this page to the page of the URL. */
	public void switchToPage(String pageURL)
	{
		m_nextPage = pageURL;
	}

	/** As switchToPage; the adapter of the next page gets the id. */
	public void switchToPage(String pageURL, String adapterId)
	{
		m_nextPage = addAdapterId(pageURL, adapterId);
	}

	public String getNextPage()
	{
		return m_nextPage;
	}

	/** The client refreshes the page that opened this page. */
	public void refreshParent()
	{
		m_refreshParent = true;
	}

	public boolean getRefreshParent()
	{
		return m_refreshParent;
	}

	/** The client closes this page (popup or window). */
	public void closePage()
	{
		m_cisAddons.m_closePage = true;
	}

	public void closeTitleBarPopup()
	{
		closePage();
	}

	public void forcePageReload()
	{
		m_cisAddons.m_forcePageReload = true;
	}

	public void setCISubPageRefresh(boolean subPageRefresh)
	{
		m_cisAddons.m_subPageRefresh = subPageRefresh;
	}

	//--- Popups ---

	public void openPopup(String pageURL)
	{
		openPopupInternally(pageURL, "", "modal");
	}

	public void openPopup(String pageURL, String adapterId)
	{
		openPopupInternally(pageURL, adapterId, "modal");
	}

	/** A popup that is shown within the page (a layer). */
	public void openPagePopup(String pageURL)
	{
		openPagePopup(pageURL, "");
	}

	/**
	 * A page popup that is requested while another popup opens in this request is kept and opened
	 * by openSkippedPagePopup.
	 */
	public void openPagePopup(String pageURL, String adapterId)
	{
		if (checkIsPopupOpening())
		{
			m_cisAddons.m_skippedPagePopupURL = addAdapterId(pageURL, adapterId);
			return;
		}
		openPopupInternally(pageURL, adapterId, "page");
	}

	public boolean hasSkippedPagePopup()
	{
		return m_cisAddons.m_skippedPagePopupURL != null;
	}

	public void openSkippedPagePopup()
	{
		String pageURL = m_cisAddons.m_skippedPagePopupURL;
		m_cisAddons.m_skippedPagePopupURL = null;
		m_cisAddons.m_popupURL = "";
		openPopupInternally(pageURL, "", "page");
	}

	public void openModelessPopup(String pageURL)
	{
		openPopupInternally(pageURL, "", "modeless");
	}

	public void openModelessPopup(String pageURL, String adapterId)
	{
		openPopupInternally(pageURL, adapterId, "modeless");
	}

	/** True if a popup is opened with the response of this request. */
	public boolean checkIsPopupOpening()
	{
		return m_cisAddons.m_popupURL.length() > 0;
	}

	/** Title of the next popup this adapter opens. */
	public void setPopupTitle(String popupTitle)
	{
		m_cisAddons.m_popupTitle = popupTitle;
	}

	/** Window features of the next popup this adapter opens, e.g. "resizable:yes". */
	public void setPopupFeatures(String popupFeatures)
	{
		m_cisAddons.m_popupFeatures = popupFeatures;
	}

	/**
	 * Position and size of the next popup this adapter opens; -1 leaves a value to the client.
	 */
	public void setPopupFeatures(int left, int top, int width, int height, String popupFeatures)
	{
		StringBuffer features = new StringBuffer();
		appendFeature(features, "left", left);
		appendFeature(features, "top", top);
		appendFeature(features, "width", width);
		appendFeature(features, "height", height);
		if (popupFeatures != null && popupFeatures.length() > 0)
		{
			appendFeature(features, popupFeatures);
		}
		setPopupFeatures(features.toString());
	}

	/** Changes the size of this page while it is shown as popup. */
	public FunctionsLivingPopup findFunctionsLivingPopup()
	{
		return new FunctionsLivingPopup();
	}

	/** Shows the popup message box with the title and text. */
	public void popupMessage(String title, String message)
	{
		m_cisAddons.m_popupMessageTitle = title;
		m_cisAddons.m_popupMessage = message;
	}

	/** Shows the menu as context menu of the page. */
	public void showPopupMenu(TREECollection menu)
	{
		m_cisAddons.m_popupMenu = menu;
		m_cisAddons.m_popupMenuShownBefore = false;
	}

	/**
	 * Opens the valid values of the field property (m_fieldProperty) as combo box: the values
	 * come from the object that holds the property (see ValidValuesRequestModel).
	 */
	public void openIdValueCombo()
	{
		openIdValues("combo");
	}

	/** As openIdValueCombo; the client shows the values as popup where a combo box does not fit. */
	public void openIdValueComboOrPopup()
	{
		openIdValues("comboorpopup");
	}

	/** As openIdValueCombo; the values are shown in a popup (value help). */
	public void openIdValueHelp()
	{
		openIdValues("modal");
	}

	//--- Targets (frames and windows) ---

	public void openPageInTarget(String pageURL, String target)
	{
		setTargetInstruction("open", pageURL, target);
	}

	public void openPageInNewWindow(String pageURL)
	{
		setTargetInstruction("open", pageURL, "_blank");
	}

	//--- Online help ---

	private String m_param2;

	/** The help id for reactOnHelpRequestForHelpId. */
	public void setParam2(String param2)
	{
		m_param2 = param2;
	}

	/** Opens the online help page of the help id (param2) in a new window; the OHManager finds it. */
	public void reactOnHelpRequestForHelpId()
	{
		com.zallador.cis.onlinehelp.IOHManager ohManager =
				(com.zallador.cis.onlinehelp.IOHManager) com.zallador.cis.onlinehelp.OHManagerFactory.getOHManager();
		openPageInNewWindow(ohManager.getOnlineHelpURL(findPageApplication(), null, m_param2, getLanguage()));
	}

	/** Opens the CIS page in a new browser window of the given name, within a new sub session. */
	public void openCISPageInNewWindow(String pageURL, String windowName)
	{
		openCISPageInTarget(pageURL, windowName);
	}

	/** Opens the CIS page in the target within a new sub session. */
	public void openCISPageInTarget(String pageURL, String target)
	{
		setTargetInstruction("opencis", pageURL, target);
	}

	public void openCISPageInTarget(String pageURL, String target, String targetFeatures)
	{
		setTargetInstruction("opencis", pageURL, target);
		m_cisAddons.m_targetFeatures = targetFeatures;
	}

	public void openCISPageInTarget(String pageURL, String target, String targetFeatures, String frame)
	{
		openCISPageInTarget(pageURL, target, targetFeatures);
		m_cisAddons.m_targetFrame = frame;
	}

	public void refreshTarget(String target)
	{
		setTargetInstruction("refresh", "", target);
	}

	/** Refreshes each page shown by an adapter of the class. */
	public void refreshScreenOccuranceOfAdapter(String adapterName)
	{
		setTargetInstruction("refreshadapter", adapterName, "");
	}

	/** The page in the target calls the method. */
	public void invokeMethodInTarget(String methodName, String target)
	{
		setTargetInstruction("invoke", methodName, target);
	}

	/** Sets the size (pixels, e.g. "0" hides it) of the target frame. */
	public void sizeTarget(String size, String target)
	{
		setTargetInstruction("size", size, target);
	}

	public CISAddons getCISAddons()
	{
		return m_cisAddons;
	}

	//------------------------------------------------------------------------

	private void openIdValues(String popupMode)
	{
		Object reference = this;
		String property = m_fieldProperty;
		if (m_fieldProperty.indexOf('.') >= 0)
		{
			InteractionModel.AccessPathInfo accessPathInfo = InteractionModel.findAccessPathInfo(m_fieldProperty, this);
			reference = accessPathInfo.m_object;
			property = accessPathInfo.m_propertyOrMethodName;
		}
		((ValidValuesRequestModel) findAdapter(ValidValuesRequestModel.class)).init(this, reference, property, null, null);
		setPopupTitle(replaceLiteralFromProject("HTMLBasedGUI", "validvaluesrequest", "title"));
		openPopupInternally("/HTMLBasedGUI/validvaluesrequest.html", "", popupMode);
	}

	private void openPopupInternally(String pageURL, String adapterId, String popupMode)
	{
		m_cisAddons.m_popupURL = addAdapterId(pageURL, adapterId);
		m_cisAddons.m_popupMode = popupMode;
	}

	private void setTargetInstruction(String targetMode, String targetValue, String target)
	{
		m_cisAddons.m_targetMode = targetMode;
		m_cisAddons.m_targetValue = targetValue;
		m_cisAddons.m_target = target;
	}

	private static String addAdapterId(String pageURL, String adapterId)
	{
		if (adapterId == null || adapterId.length() == 0)
		{
			return pageURL;
		}
		return pageURL + (pageURL.indexOf('?') < 0 ? "?" : "&") + "MODELID=" + adapterId;
	}

	private static void appendFeature(StringBuffer features, String name, int value)
	{
		if (value >= 0)
		{
			appendFeature(features, name + ":" + value);
		}
	}

	private static void appendFeature(StringBuffer features, String feature)
	{
		if (features.length() > 0)
		{
			features.append(';');
		}
		features.append(feature);
	}

	//------------------------------------------------------------------------

	/**
	 * The instructions of this request to the client; sent as sub properties "cISAddons.*" and
	 * filled by the client with the focus and the popup it closed. Other properties can be added
	 * by name (setPropertyValue).
	 */
	public class CISAddons implements IDynamicAccess
	{
		String m_popupURL = "";
		String m_popupMode = "";
		String m_popupTitle = "";
		String m_popupFeatures = "";
		String m_skippedPagePopupURL;
		String m_popupMessageTitle = "";
		String m_popupMessage = "";
		TREECollection m_popupMenu;
		/** The menu was shown by the last response: it is kept for this request's choice, not shown again. */
		boolean m_popupMenuShownBefore = false;
		boolean m_closePage = false;
		boolean m_forcePageReload = false;
		boolean m_subPageRefresh = false;
		String m_targetMode = "";
		String m_targetValue = "";
		String m_target = "";
		String m_targetFeatures = "";
		String m_targetFrame = "";
		boolean m_suppressFocusManagement = false;
		boolean m_showLoadingPageOnPageSwitch = false;
		boolean m_isLayeredPopup = false;
		int m_pagePixelWidth = 0;
		String m_closedPopupAdapterName;
		String m_closedPopupAdapterId;
		FOCUSInfo m_focusInfo = new FOCUSInfo();
		PVInfos m_pvinfos = new PVInfos();
		Hashtable m_properties = new Hashtable();

		CISAddons()
		{
		}

		/**
		 * The addons of the next request: the instructions start empty, the settings of the page
		 * are kept.
		 */
		CISAddons(CISAddons previous)
		{
			m_skippedPagePopupURL = previous.m_skippedPagePopupURL;
			m_isLayeredPopup = previous.m_isLayeredPopup;
			m_pagePixelWidth = previous.m_pagePixelWidth;
			m_focusInfo = previous.m_focusInfo;
			m_pvinfos = previous.m_pvinfos;
			// the next request chooses an entry of the menu shown last; its response drops the menu
			m_popupMenu = previous.m_popupMenu;
			m_popupMenuShownBefore = true;
			m_properties = previous.m_properties;
		}

		public String getPopupURL()
		{
			return m_popupURL;
		}

		/** "modal", "modeless", "page" (a layer), "combo" or "comboorpopup". */
		public String getPopupMode()
		{
			return m_popupMode;
		}

		public String getPopupTitle()
		{
			return m_popupTitle;
		}

		public String getPopupFeatures()
		{
			return m_popupFeatures;
		}

		public String getPopupMessageTitle()
		{
			return m_popupMessageTitle;
		}

		public String getPopupMessage()
		{
			return m_popupMessage;
		}

		public TREECollection getPopupMenu()
		{
			return m_popupMenu;
		}

		public boolean getClosePage()
		{
			return m_closePage;
		}

		public boolean getForcePageReload()
		{
			return m_forcePageReload;
		}

		public boolean getSubPageRefresh()
		{
			return m_subPageRefresh;
		}

		/** "open", "opencis", "refresh", "refreshadapter", "invoke" or "size". */
		public String getTargetMode()
		{
			return m_targetMode;
		}

		/** URL, adapter name, method or size, depending on the target mode. */
		public String getTargetValue()
		{
			return m_targetValue;
		}

		public String getTarget()
		{
			return m_target;
		}

		public String getTargetFeatures()
		{
			return m_targetFeatures;
		}

		public String getTargetFrame()
		{
			return m_targetFrame;
		}

		public boolean getSuppressFocusManagement()
		{
			return m_suppressFocusManagement;
		}

		public void setSuppressFocusManagement(boolean suppressFocusManagement)
		{
			m_suppressFocusManagement = suppressFocusManagement;
		}

		public boolean getShowLoadingPageOnPageSwitch()
		{
			return m_showLoadingPageOnPageSwitch;
		}

		public void setShowLoadingPageOnPageSwitch(boolean showLoadingPageOnPageSwitch)
		{
			m_showLoadingPageOnPageSwitch = showLoadingPageOnPageSwitch;
		}

		/** Set by the client when the page is shown as a page popup (a layer). */
		public boolean getIsLayeredPopup()
		{
			return m_isLayeredPopup;
		}

		public void setIsLayeredPopup(boolean isLayeredPopup)
		{
			m_isLayeredPopup = isLayeredPopup;
		}

		/** Set by the client: the width of the page in the browser, in pixels. */
		public void setPagePixelWidth(int pagePixelWidth)
		{
			m_pagePixelWidth = pagePixelWidth;
		}

		/** Set by the client with a refresh request when the user closed a popup of this page. */
		public void setClosedPopupAdapterName(String closedPopupAdapterName)
		{
			m_closedPopupAdapterName = closedPopupAdapterName;
		}

		public void setClosedPopupAdapterId(String closedPopupAdapterId)
		{
			m_closedPopupAdapterId = closedPopupAdapterId;
		}

		public String findClosedPopupAdapterName()
		{
			return m_closedPopupAdapterName;
		}

		public String findClosedPopupAdapterId()
		{
			return m_closedPopupAdapterId;
		}

		/** The focus as the client reports it. */
		public FOCUSInfo getFocusInfo()
		{
			return m_focusInfo;
		}

		/** The size of this page when it is shown as popup. */
		public PVInfos getPvinfos()
		{
			return m_pvinfos;
		}

		//--- IDynamicAccess: the properties added by name ---

		public String[] findDynamicAccessProperties()
		{
			String[] names = new String[m_properties.size()];
			int i = 0;
			for (Enumeration e = m_properties.keys(); e.hasMoreElements(); i++)
			{
				names[i] = (String) e.nextElement();
			}
			return names;
		}

		public Class getClassForProperty(String propertyName)
		{
			return String.class;
		}

		public Object getPropertyValue(String propertyName)
		{
			return m_properties.get(propertyName);
		}

		public void setPropertyValue(String propertyName, Object value)
		{
			if (value == null)
			{
				m_properties.remove(propertyName);
			}
			else
			{
				m_properties.put(propertyName, value);
			}
		}

		public void invokeMethod(String methodName)
		{
		}
	}

	/**
	 * Size of the page when it is shown as popup, in pixels.
	 */
	public class PVInfos
	{
		int m_pixelWidth = -1;
		int m_pixelHeight = -1;

		public int getPixelWidth()
		{
			return m_pixelWidth;
		}

		public void setPixelWidth(int pixelWidth)
		{
			m_pixelWidth = pixelWidth;
		}

		public int getPixelHeight()
		{
			return m_pixelHeight;
		}

		public void setPixelHeight(int pixelHeight)
		{
			m_pixelHeight = pixelHeight;
		}
	}

	/**
	 * Functions on the popup in which the page is shown just now.
	 */
	public class FunctionsLivingPopup
	{
		public void setPopupSize(int width, int height)
		{
			m_cisAddons.m_pvinfos.setPixelWidth(width);
			m_cisAddons.m_pvinfos.setPixelHeight(height);
		}
	}
}
