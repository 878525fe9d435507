/*
 * Connects a page adapter of the server framework to an NDOManager, which runs the page's methods
 * and holds the page's data in a page context. init or deserialize looks up or creates the manager
 * in the subsession context, activates the page and builds the XCI helper objects. Property reads,
 * property writes and method calls are then passed to the manager against that page context. After
 * each call, handlePostInvokeProcessing shows the output message and, unless navigation is
 * disabled, runs the manager's navigation commands through doSwitchToPage. The request callbacks
 * reset and consume per-request state: the method-called flag, the queued process-as-default
 * methods and the listeners.
 */
package com.zallador.cis.adapter;

import com.zallador.cis.adapter.ndo.NDOMethod;
import com.zallador.cis.adapter.ndo.NDOUtil;
import com.zallador.cis.adapter.ndo.XCIDocument;
import com.zallador.cis.adapter.ndo.XCIMovableCols;
import com.zallador.cis.context.SessionContext;
import com.zallador.cis.file.CSVManager;
import com.zallador.cis.gui.util.XCIPageUtil;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.CheckAccessPath;
import com.zallador.cis.server.IAdapter;
import com.zallador.cis.server.IAdapterListener;
import com.zallador.cis.server.IControlPropertyAccess;
import com.zallador.cis.server.IDynamicAccess;
import com.zallador.cis.server.IDynamicAccessFindValidValues;
import com.zallador.cis.server.IInteractionProcess;
import com.zallador.cis.server.InteractionSessionMgrFactory;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.adapterlistener.IPDFFOPListener;
import com.zallador.cis.server.serialization.ISerAdapter;
import com.zallador.cis.server.serialization.SerPageContext;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.cis.server.util.INTERACTIONOBJECTInfo;
import com.zallador.cis.server.util.ValidValueLine;
import com.zallador.cis.util.PropertyValue;
import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.workplace.IMFWorkplaceNatpageListener;

import commonj.sdo.DataObject;
import commonj.sdo.helper.XMLDocument;
import commonj.sdo.helper.XMLHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * AbstractNDOAdapter is the base class for adapter classes of an NDO page.
 */
public abstract class AbstractNDOAdapter extends Adapter implements INDOAdapter, IDynamicAccessFindValidValues,
        IMethodProcessorContext, IControlPropertyAccess {

    /**
     * A non-null value means the adapter is initialised (see isInited). The manager is shared
     * through the subsession context under a fixed key, so an adapter created later in the same
     * subsession can reuse it. internalDestroy sets it to null and binds that null back.
     */
    private NDOManager m_NDOManager = null;

    private String m_pageName = null;
    /**
     * Copied from the configuration during initAdapterData. When true,
     * handleSuppressStatusbarReset never forwards the suppress flag to the base class.
     */
    private boolean m_resetStatusbarOnInternalEvents = false;

    private String m_projectName = null;

    /**
     * Set by activatePage during initAdapterData. Null means no page is active;
     * handlePostInvokeProcessing then does nothing and initAdapterData tears the adapter down
     * again.
     */
    private PageContext m_pageContext = null;
    /**
     * Becomes true after the first method call or after deserialize. Until then invokeMethod
     * replaces any requested method with xciInit.
     */
    private boolean m_initCalled = false;
    /**
     * Set after a nat:page.end call, so the next invokeMethod runs xciInit again instead of the
     * requested method.
     */
    private boolean m_suspended = false;

    private XCIService m_xciService = null;
    
    private XCIDocument m_xciDocument = null;

    private XCIStaticBlobs m_xciStaticBlobs = null;

    private XCIMovableCols m_xciMovableCols = null;

    /**
     * Records whether any page method ran in the current request. reactOnDataTransferStart clears
     * it, and reactOnInvokePhaseEnd checks it to decide whether processAsDefault must run.
     */
    private boolean m_methodWasCalledDuringRequest = false;
    /**
     * Set when a modal popup is opened, so the next processAsDefault calls xciProcessAsDefault
     * even if a method already ran in that request.
     */
    private boolean m_executeNextProcessAsDefault = false;
    /**
     * Set by handleNavigate to whether any navigation commands were executed. endProcess reads it
     * after xciClose and stops there when the page navigated.
     */
    private boolean m_isNavigate = false;
    /**
     * True only during the first call of a page or during initialisation. While true,
     * handleNavigate asks the add-ons to show a loading page. Every path that sets it resets it in
     * a finally block.
     */
    private boolean m_showLoadingPageOnPageSwitch = false;
    
    /**
     * Popup settings stored by setNjxPopup and used by the next modal navigation. A value of -1 or
     * null means not set, and unsetNjxPopup restores these defaults after use.
     */
    private int m_njxPopupType = -1;
    private int m_njxPopupHeight = -1;
    private int m_njxPopupWidth = -1;
    private int m_njxPopupTop = -1;
    private int m_njxPopupLeft = -1;
    private String m_njxPopupTitle = null;
    private String m_njxPopupFeatures = null;
    
    /**
     * Set only when xciInit ran without navigating and the session provides such a listener. It is
     * notified in reactOnInvokePhaseEnd and cleared in reactOnInvokePhaseStart.
     */
    private IMFWorkplaceNatpageListener m_workplaceNatpageListener = null;

    /**
     * deserialize recreates it when internalDestroy has set it to null. While it is null, the
     * __ZZZinternal branch of invokeMethod returns early.
     */
    private NDOAdapterBinding m_binding = new NDOAdapterBinding(this);

    /**
     * While false, both invokeMethod variants that reach the manager return without doing
     * anything.
     */
    private boolean m_callActive = true;
    /**
     * Only read by internalDestroy for NatDisconnect pages. It is reset once the interaction
     * process has been destroyed.
     */
    private boolean m_destroyProcess = false;

    /**
     * Ten slots filled by putProcessAsDefaultMethod. Any non-null entry is run by processAsDefault
     * or reactOnInvokePhaseStart, after which all slots are cleared.
     */
    private NDOMethod[] m_processAsDefaultMethods = { null, null, null, null, null, null, null, null, null, null };
    /**
     * Each listener gets xciProcessAsDefault during processAsDefault.
     * registerProcessAsDefaultListener rejects duplicates, and the list is cleared after each run
     * and at data transfer start.
     */
    private List m_processAsDefaultListener = new ArrayList();
    
    /**
     * Kept only in this adapter and never passed to the manager. getPropertyValue and
     * setPropertyValue match its name case-insensitively before anything else.
     */
    private String m_xcipdfpageprop = null;

    private boolean isInited() {
        return (m_NDOManager != null);
    }

    /**
     * @see INDOAdapter#isNatUpperCase()
     */
    public boolean isNatUpperCase() {
        // A session id starting with the NUPP prefix forces upper case; any other id, or no id,
        // leaves the decision to the global configuration.
        String sessionId = findSessionId();
        if (sessionId != null) {
            if (sessionId.startsWith("NUPP")) {
                return true;
            }
        }
        return CISConfig.getInstance().getNatUpperCase();
    }

    /**
     * @see INDOAdapter#findXciPageName()
     */
    public String findXciPageName() {
        return m_pageName;
    }

    /**
     * Returns the name of the adapter class, from which the XCI page name is derived.
     */
    public String findXciName() {
        return m_adapterName;
    }

    /**
     * @see INDOAdapter#findXciProjectName()
     */
    public String findXciProjectName() {
        return m_projectName;
    }

    /**
     * @see IDynamicAccess#findDynamicAccessProperties()
     */
    public String[] findDynamicAccessProperties() {
        // Returns an empty array, not null, before initialisation.
        if (!isInited()) {
            return new String[0];
        }
        return m_NDOManager.findDynamicAccessProperties(m_pageContext);
    }

    /**
     * @see IDynamicAccess#getClassForProperty(String)
     */
    public Class getClassForProperty(String propertyName) {
        if (!isInited()) {
            return null;
        }
        return m_NDOManager.getClassForProperty(propertyName);
    }

    /**
     * Session ids starting with TEMP mark a temporary session, for which xciClose is skipped.
     * Otherwise xciClose runs when close is true, and if that call navigated, nothing more
     * happens. If the call did not navigate: a popup only closes its page, and a workplace or
     * temporary session ends the process. In any other case XCIEndProcessException is thrown.
     */
    public void endProcess(boolean close) {
        boolean close_new = true;
        boolean temp = (m_interactionProcess.getSessionId() == null) ? false : m_interactionProcess.getSessionId()
                .startsWith("TEMP");
        // Cleared before xciClose so that only navigation caused by this call counts.
        m_isNavigate = false;
        if (!temp && close) {
            invokeMethod("xciClose");
        }
        if (!m_isNavigate) {
            close_new = (((!temp) && (!isRunningInWorkplace())) ? false : true);
            if (super.isRunningInPopup()) {
                closePage();
            } else if (close_new) {
                super.endProcess();
            } else {
                throw new XCIEndProcessException();
            }
        }
    }

    public void endProcessNoClose() {
        endProcess(false);
    }

    /**
     * @see IDynamicAccess#endProcess()
     */
    public void endProcess() {
        endProcess(true);
    }

    /**
     * @see IDynamicAccess#closePagePopupJS()
     */
    public void closePagePopupJS() {
        endProcess();
    }

    /**
     * @see IDynamicAccess#reactOnPopupClosedByUser()
     */
    public void reactOnPopupClosedByUser() {
        // The page can name its own end method through the popupendmethod service value; a missing
        // or empty value falls back to xciClose. The method runs without navigation processing,
        // and then the base class reacts.
        String methodName = m_xciService.get("popupendmethod");
        if ((methodName == null) || (methodName.length() == 0)) {
            methodName = "xciClose";
        }
        invokeMethod(methodName, false);
        super.reactOnPopupClosedByUser();
    }

    /**
     * @see IDynamicAccess#getPropertyValue(String)
     */
    public Object getPropertyValue(String propertyName) {
        // Checked before logging and before the init check, so it works even when no manager
        // exists.
        if ("xcipdfpageprop".equalsIgnoreCase(propertyName)) {
            return m_xcipdfpageprop;
        }
        if (ServerLog.inDebugMode()) {
            ServerLog.append("D", "AbstractNDOAdapter.getPropertyValue " + propertyName);
        }
        // The name is matched case-insensitively. getXciParameters creates the child node on first
        // access.
        if ("XCIPARAMETERS".equalsIgnoreCase(propertyName)) {
            return getXciParameters();
        }
        if (!isInited()) {
            return null;
        }
        return m_NDOManager.getPropertyValue(m_pageContext, propertyName);
    }

    public Object getXciParameters() {
        if (!isInited()) {
            return null;
        }
        // The xciParameters child is created in the page's data object the first time it is
        // requested. After that, an initialised adapter finds it on every later call.
        if (m_NDOManager.getPropertyValue(m_pageContext, "xciParameters") == null) {
            m_pageContext.getNDO().getData().createChild("xciParameters");
        }
        return m_NDOManager.getPropertyValue(m_pageContext, "xciParameters");
    }

    public void setActivateInternalMethodCalls(boolean value) {
        m_callActive = value;
    }

    /**
     * @see IDynamicAccess#invokeMethod(String)
     */
    public void invokeMethod(String methodName) {
        // Names with this prefix are ignored entirely.
        if (methodName.startsWith("xyzzyxxyzzyxxyzzyx")) {
            return;
        }
        // The remainder after the 15-character prefix is the MIME type; for example,
        // showDocumentForapplication/pdf passes application/pdf to the document helper.
        if (methodName.startsWith("showDocumentFor")) {
            showDocumentFor(methodName.substring(15));
            return;
        }
        // The 9-character prefix is stripped and the remainder is passed as a URL to the PDF
        // listener.
        if (methodName.startsWith("showPDFIn")) {
            showPDFIn(methodName.substring(9));
        }
        // __ZZZinternal marks an internal event. It counts as a method call and suppresses the
        // status bar reset, but it does not call the page. For every property listed in the
        // binding's CSV statusprops, it resets the ERROR, FOCUS and FOCUS_NO_SELECT values.
        if (methodName.equalsIgnoreCase("__ZZZinternal")) {
            if (ServerLog.inDebugMode()) {
                ServerLog.append("D", "AbstractNDOAdapter.invokeMethod()" + methodName);
            }
            m_methodWasCalledDuringRequest = true;
            handleSuppressStatusbarReset(true);
            if ((m_binding == null) || (getXciBinding() == null)) {
                return;
            }
            String statusprops = getXciBinding().getStatusprops();
            if (statusprops != null) {
                String[] CSVData = CSVManager.decodeString(statusprops);
                for (int i = 0; i < CSVData.length; i++) {
                    if ((CSVData[i] != null) && (CSVData[i].length() != 0)) {
                        // ERROR values are reset with ERROR_NO_FOCUS as the replacement, while
                        // both focus states are reset with an empty value.
                        m_NDOManager.resetPropertyValues(m_pageContext, CSVData[i], "ERROR", "ERROR_NO_FOCUS");
                        m_NDOManager.resetPropertyValues(m_pageContext, CSVData[i], "FOCUS", "");
                        m_NDOManager.resetPropertyValues(m_pageContext, CSVData[i], "FOCUS_NO_SELECT", "");
                    }
                }
            }
            return;
        }
        // Only marks the request as having called a method and suppresses the status bar reset. As
        // a result, reactOnInvokePhaseEnd does not start default processing.
        if (methodName.equalsIgnoreCase("__ZZZinternalProcessDefault")) {
            if (ServerLog.inDebugMode()) {
                ServerLog.append("D", "AbstractNDOAdapter.invokeMethod()" + methodName);
            }
            m_methodWasCalledDuringRequest = true;
            handleSuppressStatusbarReset(true);
            return;
        }
        // Any other name goes to the page with navigation processing enabled.
        invokeMethod(methodName, true);
    }

    /**
     * @param ndomethodPP
     * @param withBinding
     */
    public void invokeNDOMethods(NDOMethod[] ndomethodPP, boolean withBinding) {
        // Unlike invokeMethod, the first call here does not substitute xciInit. It only does the
        // first-call setup: thousand separator off, loading page flag on and m_initCalled set.
        // reactOnInvokePhaseStart therefore calls xciInit itself beforehand.
        if (!isInited()) {
            return;
        }
        if (!m_initCalled) {
            SessionContext sessionContext = findCISSessionContext();
            if (sessionContext != null) {
                sessionContext.setThousandSeparator(false);
            }
            m_showLoadingPageOnPageSwitch = true;
            m_initCalled = true;
        }
        try {
            m_methodWasCalledDuringRequest = true;
			m_NDOManager.invokeNDOMethodsInPage(m_pageContext, ndomethodPP, withBinding);
            handlePostInvokeProcessing(true);
        } catch (DelegateError e) {
            internalDestroy(false);
            throw e;
        } finally {
            m_showLoadingPageOnPageSwitch = false;
        }
    }

    /**
     * Adapters running in a popup keep their state. Otherwise the manager is discarded for the
     * project, the helpers are discarded and cleared, and the null manager is bound back into the
     * subsession, so a later lookup finds no manager there. With doSuperDestroy the base destroy
     * also runs, and for NatDisconnect pages flagged by setDestroyProcess the interaction process
     * is destroyed.
     */
    private void internalDestroy(boolean doSuperDestroy) {
        if (super.isRunningInPopup()) {
            return;
        }
        // Held in a local so the NatDisconnect step at the end uses the process that was current
        // on entry.
        IInteractionProcess interactionProcess = m_interactionProcess;
        try {
            if (isInited()) {
                m_NDOManager.discard(m_projectName);
            }
            if (m_binding != null) {
                m_binding.discard();
            }
            if (m_xciStaticBlobs != null) {
                m_xciStaticBlobs.discard();
            }
            if (m_xciMovableCols != null) {
                m_xciMovableCols.discard();
            }
            m_binding = null;
            m_xciStaticBlobs = null;
            m_xciMovableCols = null;
            m_NDOManager = null;
            if (m_interactionProcess != null) {
                bindNDOManager();
                if (doSuperDestroy) {
                    super.destroy();
                }
            }
        } catch (DelegateError e) {
            ServerLog.append("E", "AbstractNDOAdapter.destroy() failed with:");
            ServerLog.appendException(e.getReference());
        }
        if (doSuperDestroy) {
            if (m_pageName != null) {
                if (m_pageName.indexOf("NatDisconnect") >= 0) {
                    if (m_destroyProcess) {
                    	m_destroyProcess = false;
                    	if (interactionProcess != null) {
                            interactionProcess.destroy();
                    	}
                    }
                }
            }
        }
    }

    /**
     * @param methodName
     */
    private void invokeMethod(String methodName, boolean navigate) {
        // Calls are dropped before initialisation or while internal calls are deactivated. The
        // thousand separator is switched off only on the very first call.
        if (!isInited() || !m_callActive) {
            return;
        }
        if (!m_initCalled) {
            SessionContext sessionContext = findCISSessionContext();
            if (sessionContext != null) {
                sessionContext.setThousandSeparator(false);
            }
        }
        // Before the first call, or after nat:page.end, the requested method is replaced by
        // xciInit. For example, a first event onSave on a fresh page runs xciInit, and onSave
        // itself runs only on a later request.
        String methodToCall = (m_initCalled && (!m_suspended)) ? methodName : "xciInit";
        if (!m_initCalled) {
            m_showLoadingPageOnPageSwitch = true;
        }
        m_initCalled = true;
        try {
            m_methodWasCalledDuringRequest = true;
			m_NDOManager.invokeMethodInPage(m_pageContext, methodToCall);
            handlePostInvokeProcessing(navigate);
            // Must follow handlePostInvokeProcessing, because it reads the m_isNavigate value set
            // by handleNavigate.
            handleWorkplaceListeners(methodToCall);
            // After a suspension, the CONTENT target is refreshed when running in the workplace.
            if (m_suspended) {
                if (isRunningInWorkplace()) {
                    refreshTarget("CONTENT");
                }
            }
            // The suspension ends with this call; a nat:page.end call sets it again so that the
            // next call runs xciInit.
            m_suspended = false;
            if ("nat:page.end".equalsIgnoreCase(methodName)) {
                m_suspended = true;
            }
        } catch (DelegateError e) {
            internalDestroy(false);
            throw e;
        } finally {
            m_showLoadingPageOnPageSwitch = false;
        }
    }

    /**
     * @see IDynamicAccess#setPropertyValue(String, Object)
     */
    public void setPropertyValue(String propertyName, Object value) {
        // Stored in this adapter and not sent to the manager.
        if ("xcipdfpageprop".equalsIgnoreCase(propertyName)) {
            m_xcipdfpageprop = (String) value;
            return;
        }
        if (ServerLog.inDebugMode()) {
            // Password fields of natpage and secure natlogin pages are left out of the debug log.
            if (!(NDOUtil.isNatpageUrl(m_adapterName) && NDOUtil.isNatpagePasswordField(propertyName))) {
                if (!(NDOUtil.isSecureNatloginUrl(m_adapterName) && NDOUtil
                        .isSecureNatloginPasswordField(propertyName))) {
                    ServerLog.append("D", "AbstractNDOAdapter.setPropertyValue " + propertyName
                            + ((value == null) ? "null" : value.toString()));
                }
            }
        }
        if (!isInited()) {
            return;
        }
        // Any failure, including runtime exceptions and errors, is wrapped in DelegateError.
        try {
            m_NDOManager.setPropertyValue(m_pageContext, propertyName, value);
        } catch (Throwable e) {
            throw new DelegateError(e);
        }
    }

    /**
     * @return a String array describing all properties which are not to be
     *         collected into a property holder
     */
    public String[] findPropertiesNotToBeCollected() {
        // These names match accessors of this class (getProcessAsDefaultMethod, getPageContext,
        // getNDOManager, setMethodWasCalledDuringRequest) rather than page data.
        return new String[] { "processAsDefaultMethod", "pageContext", "nDOManager", "methodWasCalledDuringRequest" };
    }

    /**
     * @see IAdapter#init()
     */
    public void init() {
        super.init();
        initAdapterData(false);
    }

    protected String getNDOPageName() {
        return XCIPageUtil.getPageNameOutOfClassName(m_adapterName);
    }

    /**
     * Subclasses add their own entries to the properties passed to the manager factory. It is
     * called after the standard keys are set, so an entry with the same key replaces them.
     */
    protected abstract void addProperties(Properties properties);

    /**
     * Looks up the NDOManager bound in the subsession context.
     */
    private void lookupNDOManager() {
        // If nothing is bound under the key, the adapter stays uninitialised until initAdapterData
        // creates a manager.
        m_NDOManager = (NDOManager) findSubSessionContext().lookup(getBindKeyNDOManager(), false);
    }

    private void bindNDOManager() {
        findSubSessionContext().bind(getBindKeyNDOManager(), m_NDOManager);
    }

    private String getBindKeyNDOManager() {
        return "com.zallador.cis.NDOManager";
    }

    /**
     * @return NDOManager
     */
    public NDOManager getNDOManager() {
        return m_NDOManager;
    }

    /**
     * @return initialized properties
     */
    private Properties initProperties() {
        // The helpers are built from the binding, so m_binding.init must already have run. The
        // binding's blob properties are popped here for the static blob helper.
        m_xciService = new XCIService(m_binding);
        m_xciDocument = new XCIDocument(this);

        m_xciStaticBlobs = new XCIStaticBlobs(getXciBinding().popBlobprops());

        m_xciMovableCols = new XCIMovableCols(this);

        Properties p = new Properties();

        // Combines session and subsession ids; for example, session S1 and subsession 3 give S1_3.
        p.put("SESSION_ID", getUniqueSessionId());

        p.put("IS_DEV_MODE", new Boolean(checkIfInDevelopmentMode()));
        p.put("IS_NATUPPERCASE", new Boolean(isNatUpperCase()));

        p.put("XCISERVICE", m_xciService);

        addProperties(p);
        m_pageName = getNDOPageName();
        return p;
    }

    private String getUniqueSessionId() {
        return findSessionId() + "_" + findSubsessionId();
    }

    private boolean hasAdapterId() {
        return (m_interactionAdapterId != null) && (m_interactionAdapterId.length() != 0);
    }

    /**
     * Forwards the suppress flag unless the statusbar is always reset
     */
    private void handleSuppressStatusbarReset(boolean suppressStatusbarReset) {
        // With the always-reset configuration the suppress request is dropped, so the status bar
        // is reset on every event.
        if (!m_resetStatusbarOnInternalEvents) {
            super.setSuppressStatusbarReset(suppressStatusbarReset);
        }
    }

    public Object getXciService() {
        return m_xciService;
    }

    public XCIBinding getXciBinding() {
        return m_binding.getXCIBinding();
    }

    public Object getXciDocument() {
        return m_xciDocument;
    }
    
    /**
     * Only an adapter listener that implements IPDFFOPListener is notified; otherwise the call has
     * no effect.
     */
    public void showPDFIn(String p_url) {
        IAdapterListener listener = findAdapterListener(IPDFFOPListener.class);
        if (listener instanceof IPDFFOPListener) {
            ((IPDFFOPListener) listener).onShowPDFIn(p_url);
        }
    }
    
    /**
     * @param p_mimeType
     */
    public void showDocumentFor(String p_mimeType) {
        m_xciDocument.showDocumentFor(p_mimeType);
    }

    public void onUploadPDF() {
        // The document helper handles the upload before the page method of the same name is
        // invoked through the normal method path.
        m_xciDocument.uploadPDF("onUploadPDF");
        invokeMethod("onUploadPDF");
    }

    public XCIStaticBlobs getXciStaticBlobs() {
        return m_xciStaticBlobs;
    }

    public void setXciStaticBlobs(Object xciStaticBlobs) {
    }

    public void setXcipdfpageprop(Object p_xciprop) {
        m_xcipdfpageprop = (String) p_xciprop;
    }

    public String getXcipdfpageprop() {
        return m_xcipdfpageprop;
    }

    public IPageContext getPageContext() {
        return m_pageContext;
    }

    /**
     * @see com.zallador.cis.server.IAdapter#serialize(com.zallador.cis.server.serialization.ISerAdapter)
     */
    public void serialize(ISerAdapter serAdapter) {
        // Stores only the page's NDO data, as XML keyed by the adapter name. deserialize reads it
        // back under the same key.
        if (!isInited()) {
            return;
        }
        SerPageContext serPageContext = new SerPageContext();
        try {
            serPageContext.setSdoString(m_pageContext.getNDO().toXML());
        } catch (IOException e) {
            throw new DelegateError(e);
        }
        serAdapter.addSerializableAdapterContent(m_adapterName, serPageContext);
    }

    /**
     * @see com.zallador.cis.server.IAdapter#deserialize(com.zallador.cis.server.serialization.ISerAdapter)
     */
    public void deserialize(ISerAdapter serAdapter) {
        // A missing entry leaves the adapter unchanged. Otherwise the binding is recreated if
        // destroy cleared it, the adapter is reinitialised in deserialize mode, and the page's NDO
        // is reloaded from the stored XML. Post-call processing then runs.
        SerPageContext serPageContext = (SerPageContext) serAdapter.getSerializableAdapterContent(m_adapterName);
        if (serPageContext == null) {
            return;
        }

        if (m_binding == null)
            m_binding = new NDOAdapterBinding(this);
        initAdapterData(true);
        String sdoString = serPageContext.getSdoString();
        // The SDO XMLHelper parses the stored XML string into a document whose root DataObject is
        // the page data.
        XMLDocument xmlDocument = XMLHelper.INSTANCE.load(sdoString);
        DataObject ndo = xmlDocument.getRootObject();
        try {
            m_pageContext.getNDO().reloadFromSDO(ndo);
            handlePostInvokeProcessing(true);
        } catch (IOException e) {
            throw new DelegateError(e);
        }
    }

    /**
     * The binding must receive the preset values before initProperties reads it. If no manager is
     * bound yet, one is created by the factory; a failed manager init tears the state down again.
     * Once a manager exists, the page is activated with m_binding, and its processing and static
     * blobs are initialised.
     */
    private void initAdapterData(boolean deserialize) {
        m_pageName = getNDOPageName();
        m_projectName = findPageApplication();
        m_resetStatusbarOnInternalEvents = CISConfig.getInstance().getAlwaysResetStatusbar();
        lookupNDOManager();    	
        
        PropertyValue[] presetValues = CheckAccessPath.getInstance().findPresetPropertyValues(m_projectName, m_pageName);
        m_binding.init(presetValues);
        
        Properties properties = initProperties();

        if (ServerLog.inDebugMode()) {
            ServerLog.append("D", "AbstractNDOAdatper.init:" + toString());
        }
        try {
            if (!isInited()) {
                // With the Java evaluator, the NATPAGEHandler class must be loadable, or
                // NaturalPageHandlerException is thrown before any manager is created.
                if (m_xciService.getEvaluatorClassname().equals(JavaNDOEvaluator.class.getName())) {
                    ClassLoader loader = getClass().getClassLoader();
                    // When the interaction session manager is running, its current class loader is
                    // used instead of this class's loader.
                    if (InteractionSessionMgrFactory.isAlive()) {
                        loader = InteractionSessionMgrFactory.getInteractionSessionMgr().findCurrentClassLoader();
                    }
                    try {
                        loader.loadClass("com.zallador.cis.gui.generate.NATPAGEHandler");
                    } catch (ClassNotFoundException cnfe) {
                        throw new NaturalPageHandlerException();
                    }
                }
                m_NDOManager = NDOManagerFactory.getFactory().createManager(properties);
                // The manager receives a new binding object of its own, separate from m_binding,
                // which is passed to activatePage.
                if (m_NDOManager.init(m_projectName, m_pageName, new NDOAdapterBinding(this))) {
                    bindNDOManager();
                } else {
                    internalDestroy(false);
                }
            }
            if (isInited()) {
                m_pageContext = m_NDOManager.activatePage(m_projectName, m_pageName, m_interactionAdapterId, m_binding);
                if (m_pageContext != null) {
                	SessionContext sessionContext = findCISSessionContext();
                	String natdebughostid = sessionContext.getDebugClientId();
                	String natdebughost = sessionContext.getDebugHost();
                	String natdebugport = sessionContext.getDebugPort();
                	// Debug connection values go into xciParameters only when a debug client id is
                	// present.
                	if ((natdebughostid!=null) && (natdebughostid.length()>0)) {
                		IDynamicAccess daxciparameters = (IDynamicAccess) getXciParameters();
                		if (daxciparameters!=null) {
                			daxciparameters.setPropertyValue("natdebugclientid", natdebughostid);
                			daxciparameters.setPropertyValue("natdebughost", natdebughost);
                			daxciparameters.setPropertyValue("natdebugport", natdebugport);
                		}
                	}
                	
                    m_pageContext.initProcessing(findSessionId(), findSubsessionId());
                    m_xciStaticBlobs.init(m_pageContext);
                }
            }
            // A normal init runs post-call processing with the loading page flag set, so the
            // page's first navigation commands are carried out. After deserialize, the page simply
            // counts as initialised, so xciInit is not forced on the next call.
            if (!deserialize) {
                m_showLoadingPageOnPageSwitch = true;
                handlePostInvokeProcessing(true);
            }else {
                m_initCalled = true;
            } 
            // Without an activated page context the adapter is torn down again and stays
            // uninitialised.
            if (m_pageContext == null) {
                internalDestroy(false);
            }
        } catch (Error e) {
            throw e;
        } finally {
            m_showLoadingPageOnPageSwitch = false;
        }
    }

    public void openIdValueCombo() {
        // If no method has run yet in this request, pending default processing runs before the
        // combo opens.
        if (!m_methodWasCalledDuringRequest) {
            processAsDefault();
        }
        super.openIdValueCombo();
    }

    public void openIdValueComboOrPopup() {
        if (!m_methodWasCalledDuringRequest) {
            processAsDefault();
        }
        super.openIdValueComboOrPopup();
    }

    private boolean callNDOMethodWithBinding() {
        return true;

    }

    /**
     * @see IAdapterListener#processAsDefault()
     */
    public void processAsDefault() {
        // Runs, in order: the queued NDO methods, the registered listeners, a skipped page popup,
        // and finally the page's own xciProcessAsDefault. Each step that runs marks the request,
        // so the last step runs only if nothing ran before or a modal popup requested it.
        if (isInited()) {
            if (ServerLog.inDebugMode()) {
                ServerLog.append("D", "AbstractNDOAdapter.processAsDefault()");
            }
            if (hasNDOMethods()) {
                m_methodWasCalledDuringRequest = true;
                handleSuppressStatusbarReset(false);
                invokeNDOMethods(m_processAsDefaultMethods, callNDOMethodWithBinding());
                clearNDOMethods();
            }
            if (!m_processAsDefaultListener.isEmpty()) {
                m_methodWasCalledDuringRequest = true;
                handleSuppressStatusbarReset(false);
                Iterator iter = m_processAsDefaultListener.iterator();
                while (iter.hasNext()) {
                    ((IDynamicAccess) iter.next()).invokeMethod("xciProcessAsDefault");
                }
                m_processAsDefaultListener.clear();
            }
            if (super.hasSkippedPagePopup()) {
                m_methodWasCalledDuringRequest = true;
                super.openSkippedPagePopup();
            }
            // For example, a request with no event and nothing queued arrives with the flag false
            // and calls xciProcessAsDefault. After a modal popup, m_executeNextProcessAsDefault
            // forces this call once more and is then cleared.
            if (!m_methodWasCalledDuringRequest || m_executeNextProcessAsDefault) {
                m_executeNextProcessAsDefault = false;
                invokeMethod("xciProcessAsDefault");
            }
        }
        super.processAsDefault();
    }

    public void closeTitleBarPopup() {
    	super.closeTitleBarPopup();
    }
    
    /**
     * @return boolean
     */
    private boolean hasNDOMethods() {
        // Scans all ten slots and allows gaps; for example, a method only in slot 3 still returns
        // true.
        for (int i = 0; i < 10; i++) {
            if (m_processAsDefaultMethods[i] != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * clears the array of the NDO methods
     */
    private void clearNDOMethods() {
        for (int i = 0; i < 10; i++) {
            m_processAsDefaultMethods[i] = null;
        }
    }

    /**
     * @param destroyProcess
     *            new value for m_destroyProcess
     */
    public void setDestroyProcess(boolean destroyProcess) {
        m_destroyProcess = destroyProcess;
    }

    public void setNjxPopup(int p_popuptype, int p_popupheight, int p_popupwidth, int p_popuptop, int p_popupleft, String p_popuptitle,
			String p_popupfeatures) {
        m_njxPopupType = p_popuptype;
        m_njxPopupHeight = p_popupheight;
        m_njxPopupWidth = p_popupwidth;
        m_njxPopupTop = p_popuptop;
        m_njxPopupLeft = p_popupleft;
        m_njxPopupTitle = p_popuptitle;
        m_njxPopupFeatures = p_popupfeatures;
    }
    
    private void unsetNjxPopup() {
        m_njxPopupType = -1;
        m_njxPopupHeight = -1;
        m_njxPopupWidth = -1;
        m_njxPopupTop = -1;
        m_njxPopupLeft = -1;
        m_njxPopupTitle = null;
        m_njxPopupFeatures = null;
    }
    
    /**
     * @see IAdapterListener#destroy()
     */
    public void destroy() {
        internalDestroy(true);
    }

    /**
     * Additional implementation: resets the request state and the pending NDO
     * methods and listeners.
     */
    public void reactOnDataTransferStart() {
        // The base class runs first. Then the method flag, the queued methods and the listeners
        // from the previous request are cleared.
        super.reactOnDataTransferStart();

        m_methodWasCalledDuringRequest = false;
        clearNDOMethods();
        m_processAsDefaultListener.clear();
    }

    /**
     * @see IAdapterListener#reactOnDataTransferEnd()
     */
    public void reactOnDataTransferEnd() {
        if (ServerLog.inDebugMode()) {
            ServerLog.append("D", "AbstractNDOAdapter.reactOnDataTransferEnd()" + m_pageName);
        }
        super.reactOnDataTransferEnd();
    }

    /**
     * @see IAdapterListener#reactOnInvokePhaseStart()
     */
    public void reactOnInvokePhaseStart() {
        if (ServerLog.inDebugMode()) {
            ServerLog.append("D", "AbstractNDOAdapter.reactOnDataTransferEnd()" + m_pageName);
        }
        // Queued NDO methods run at the start of the invoke phase, preceded by xciInit if the page
        // is not initialised yet.
        m_workplaceNatpageListener = null;
        if (!isInited()) {
            return;
        }
        if (hasNDOMethods()) {
            if (!m_initCalled) {
                invokeMethod("xciInit", true);
            }
            m_methodWasCalledDuringRequest = true;
            invokeNDOMethods(m_processAsDefaultMethods, callNDOMethodWithBinding());
            clearNDOMethods();
        }
        super.reactOnInvokePhaseStart();

        INTERACTIONOBJECTInfo info = findInteractionObjectInfo();
        // A changed interaction object disables navigation for the next post-call processing. The
        // previous adapter receives reactOnSwitchTo plus the page name with its first letter in
        // upper case; for example, page orders gives reactOnSwitchToOrders.
        if (info != null && info.isNotifyChanged()) {
            info.setNotifyChanged(false);
            info.setNavigationDisabled(true);
            IAdapter oldadapter = info.getPreviousInteractionObject();
            info.setPreviousInteractionObject(null);
            if (oldadapter instanceof IDynamicAccess) {
            	StringBuilder mn = new StringBuilder();
            	mn.append("reactOnSwitchTo");
            	mn.append( StringMgmt.firstCharToUpperCase(info.getPageName()) );
                ((IDynamicAccess) oldadapter).invokeMethod(mn.toString());
            }
        }
    }

    /**
     * Additional implementation: If no natural methode or xciProcessAsDefault
     * was called, the invokeMethod("xciProcessAsDefault") call is forwarded to
     * the natural methode adapter
     * 
     * @see IAdapterListener#reactOnInvokePhaseEnd()
     */
    public void reactOnInvokePhaseEnd() {
        // When methods or listeners are queued, the flag is cleared so that processAsDefault below
        // runs them.
        if (hasNDOMethods() || !m_processAsDefaultListener.isEmpty()) {
            m_methodWasCalledDuringRequest = false;
        }
        if (!m_methodWasCalledDuringRequest) {
            processAsDefault();
        }
        if (m_workplaceNatpageListener != null) {
            m_workplaceNatpageListener.reactOnPageInit(this);
        }
        if (isInited()) {
            // After each invoke phase, the session's emfm flag and thousand separator character
            // are published to the CIS add-ons as strings. The separator is published only when
            // set.
            SessionParams sp = m_pageContext.getApplicationContext().getSessionParams();
            getCISAddons().setPropertyValue("xciemfm", sp.isEmfm() + "");
            if (sp.getThsepch() != null) {
            	getCISAddons().setPropertyValue("xcithsepch", sp.getThsepch() + "");
            }
        }
        super.reactOnInvokePhaseEnd();
    }

    /**
     * @see IAdapterListener#reactOnDataCollectionEnd()
     */
    public void reactOnDataCollectionEnd() {
        super.reactOnDataCollectionEnd();
        if (!isInited()) {
            return;
        }
        // Per-request data in the manager is reset after the data collection phase, and only when
        // initialised.
        m_NDOManager.resetData(m_pageContext);
    }

    /**
     * @see IDynamicAccessFindValidValues#findValidValuesFor(String)
     * 
     * Invokes findValidValuesFor followed by the property name with an
     * upper-case first character.
     */
    public ValidValueLine[] findValidValuesFor(String propertyName) {
        // Invokes findValidValuesFor plus the property name with its first letter in upper case;
        // for example, country calls findValidValuesForCountry. The manager's valid values for the
        // page are then returned.
        String methodName;
        methodName = StringMgmt.toUpperCase(propertyName.substring(0, 1));
        methodName += propertyName.substring(1);
        invokeMethod("findValidValuesFor" + methodName);
        ValidValueLine[] values = m_NDOManager.getValidValues(m_pageContext);
        return values;
    }

    /**
     * Returns the valid values of the current page context.
     */
    public ValidValueLine[] findValidValues() {
        ValidValueLine[] valueLines = m_NDOManager.getValidValues(m_pageContext);
        return valueLines;
    }

    /**
     * Empty dummy implementation.
     *
     * @return ValidValueLine[]
     */
    public ValidValueLine[] getValidValues() {
        return new ValidValueLine[0];
    }

    /**
     * This variant passes a parameter. It performs no xciInit substitution and no workplace
     * listener handling, only post-call processing with navigation.
     */
    public void invokeMethod(String methodName, String parameter) {
        if (!isInited() || !m_callActive) {
            return;
        }
        m_methodWasCalledDuringRequest = true;
        m_NDOManager.invokeMethodInPage(m_pageContext, methodName, parameter);
        handlePostInvokeProcessing(true);
    }

    public String getXciErrorMessage() {
        if (!isInited()) {
            return "";
        }
        return m_NDOManager.getErrorMessage(m_pageContext);
    }

    /**
     * @see com.zallador.cis.server.IAdapter#isRunningInWorkplace()
     */
    public boolean isRunningInWorkplace() {
        // Running in the workplace means the session lookup context holds an entry under
        // compositeintegrator/IWorkplace.
        Object obj = m_interactionProcess.getSessionLookupContext().lookup("compositeintegrator/IWorkplace", false);
        boolean inWorkplace = (obj != null);
    	return inWorkplace;
    }
    

    public void setMethodWasCalledDuringRequest(boolean methodWasCalledDuringRequest) {
        // Ignored until the first method call has happened.
        if (!m_initCalled) {
            return;
        }
        m_methodWasCalledDuringRequest = methodWasCalledDuringRequest;
    }

    public void setSuppressStatusbarReset(boolean suppressStatusbarReset) {
        handleSuppressStatusbarReset(suppressStatusbarReset);
    }

    public void putProcessAsDefaultMethod(int i, NDOMethod method) {
        // Indexes of 10 or more are ignored.
        if (i < 10)
            m_processAsDefaultMethods[i] = method;
    }

    public NDOMethod getProcessAsDefaultMethod(int i) {
        // Indexes of 10 or more return null instead of reading the array.
        if (i >= 10)
            return null;
        return m_processAsDefaultMethods[i];
    }

    /**
     * @see IDynamicAccess#registerProcessAsDefaultListener(IDynamicAccess)
     */
    public void registerProcessAsDefaultListener(IDynamicAccess ida) {
        // Duplicates are rejected, so a listener receives xciProcessAsDefault at most once per
        // run.
        if (!m_processAsDefaultListener.contains(ida)) {
            m_processAsDefaultListener.add(ida);
        }
    }

    /**
     * The status bar flag and output message are always updated. A navigation block set by
     * reactOnInvokePhaseStart suppresses navigation for a single call and is cleared here.
     * Otherwise navigation runs only when doProcessSwitch is true.
     */
    private void handlePostInvokeProcessing(boolean doProcessSwitch) {
        if (m_pageContext == null) {
            return;
        }
        handleSuppressStatusbarReset(false);
        handleOutputMessage();
        INTERACTIONOBJECTInfo info = findInteractionObjectInfo();
        if (info != null && info.isNavigationDisabled()) {
            info.setNavigationDisabled(false);
        } else if (doProcessSwitch) {
            handleNavigate();
        }
    }

    private void handleWorkplaceListeners(String methodToCall) {
        m_workplaceNatpageListener = null;
        // The listener is picked up only for xciInit calls that did not navigate.
        if (!m_isNavigate && "xciInit".equalsIgnoreCase(methodToCall)) {
            Object customizer = m_interactionProcess.getSessionLookupContext()
                    .lookup("compositeintegrator/IMFWorkplaceNatpageListener", false);
            if (customizer instanceof IMFWorkplaceNatpageListener) {
                m_workplaceNatpageListener = (IMFWorkplaceNatpageListener) customizer;
            }
        }
    }

    private void handleOutputMessage() {
        OutputMessage om = m_NDOManager.getOutputMessage(m_pageContext);
        boolean msgstraighttext = getXciBinding().getMsgstraighttext();
        // A message from the page is shown using the binding's straight-text setting; without a
        // message, the previous one is reset.
        if (om.hasMessage()) {
            outputMessage(om.getMessageType(), om.getShortText(), om.getLongText(), msgstraighttext);
        } else {
            super.resetOutputMessage();
        }
    }

    private void doSwitchToPage(NavigationInfo information) {
        // Dispatches one navigation command by its mode, compared case-insensitively: close,
        // modal, modal_int, amodal, refresh, open, opencis or opencisnew. Any other mode switches
        // the current page to the next page.
        String mode = information.getMode();
        String page = information.getNextpage();
    	if (mode.equalsIgnoreCase("close")) {
            // Outside a popup or layered popup, close only clears the method flag, so default
            // processing can still run at invoke phase end.
            if (isRunningInPopup() || ((getCISAddons()!=null) && (getCISAddons().getIsLayeredPopup()))) {
                closePage();
            } else {
                m_methodWasCalledDuringRequest = false;
            }
        } else {
            // A bare page name gets .html; for example, orders becomes orders.html. Names
            // containing a slash or dot are kept as they are.
            String layoutName = name2layoutName(page);
            // Modal Popup
            if (mode.equalsIgnoreCase("modal")) {
                    m_executeNextProcessAsDefault = true;
                    // A page popup is used when the stored popup type is positive or the
                    // configuration forces page popups.
                    boolean usePagePopup = m_njxPopupType > 0;
                    if (CISConfig.getInstance().isUsePagePopup()) {
                        usePagePopup = true;
                    }
            		setPopupTitle(m_njxPopupTitle);
            		setPopupFeatures("");
                    // Geometry is applied only when at least one value is positive. The stored
                    // settings are cleared afterwards, so they apply to this popup only.
                    if (m_njxPopupWidth>0 || m_njxPopupHeight>0 || m_njxPopupTop>0 || m_njxPopupLeft>0) {
                    	setPopupFeatures(m_njxPopupLeft, m_njxPopupTop, m_njxPopupWidth, m_njxPopupHeight, m_njxPopupFeatures);
                    }
                    unsetNjxPopup();
		            if (usePagePopup) {
		                if (hasAdapterId()) {
		                    openPagePopup(layoutName, m_interactionAdapterId);
		                } else {
		                    openPagePopup(layoutName);
		                }
		            } else {
		                if (hasAdapterId()) {
		                    openPopup(layoutName, m_interactionAdapterId);
		                } else {
		                    openPopup(layoutName);
		                }
		            }
            }
            // modal_int always opens a page popup
        	else if (mode.equalsIgnoreCase("modal_int")) {
	            if (hasAdapterId()) {
	                openPagePopup(layoutName, m_interactionAdapterId);
	            } else {
	                openPagePopup(layoutName);
	            }
            }
            // Amodal
            else if (mode.equalsIgnoreCase("amodal")) {
                // Open amodal popup without further parameters
                if (hasAdapterId()) {
                    openModelessPopup(layoutName, m_interactionAdapterId);
                } else {
                    openModelessPopup(layoutName);
                }
            }
            // Refresh
            else if (mode.equalsIgnoreCase("refresh")) {
                // Refresh activated page
                if (page != null) {
                    // Refreshes the adapter whose class name is built from project and page, and
                    // additionally a named target if one is given.
                    refreshScreenOccuranceOfAdapter(XCIPageUtil.buildJavaClassName(m_projectName, page));
                }
                String target = information.getTarget();
                if ((target != null) && (target.length() > 0)) {
                    refreshTarget(target);
                }

            } else if (mode.equalsIgnoreCase("open")) {
                String target = information.getTarget();
                if ((target != null) && (target.length() > 0)) {
                    openPageInTarget(page, target);
                }
            } else if (mode.equalsIgnoreCase("opencis")) {
                String target = information.getTarget();
                if ((target != null) && (target.length() > 0)) {
                	// A subsession id, when present, opens the CIS page in that subsession.
                	String subsessionid = information.getSubsessionid();
                	if ((subsessionid != null) && (subsessionid.length() > 0)) {
                        openCISPageInTarget(page, subsessionid, target);
                	} else {
                        openCISPageInTarget(page, target);
                	}
                }
            } else if (mode.equalsIgnoreCase("opencisnew")) {
                String target = information.getTarget();
                if ((target != null) && (target.length() > 0)) {
                	// opencisnew opens the page through a StartCISPage servlet URL built by
                	// buildUrl.
                	openPageInTarget(buildUrl(page), target);
                }
            } 
            else {
                switchToPage(layoutName, m_interactionAdapterId);

                // With an adapter id, the manager's page info is updated to the base class's next
                // page.
                if (hasAdapterId()) {
                    // keep the manager's page info in sync with the next page
                    m_NDOManager.updatePageInfo(m_interactionAdapterId, super.getNextPage());
                }
            }
        }
    }

    /**
     * A URL with a colon after its first character is returned unchanged. A name not starting with
     * a slash or dot is prefixed with the project, and .html is added when no dot follows the
     * first character. For example, project shop and page orders give /shop/orders.html, passed as
     * PAGEURL under the web app context path.
     */
    private String buildUrl(String pageUrl) {
        String url = pageUrl;
        if (url.indexOf(":")>0) {
            return url;
        }
        if ((!url.startsWith("/")) && (!url.startsWith("."))) {
            url = "/" + m_projectName + "/" + pageUrl;
        }
        if (url.indexOf(".")<=0) {
            url += ".html";
        }
        return Params.getWebAppContextPath()+"/servlet/StartCISPage?PAGEURL="+url;
    }

    private String name2layoutName(String next) {
        if (isPageName(next)) {
            return next + ".html";
        }
        return next;
    }

    private boolean isPageName(String next) {
        // A page name contains neither a slash nor a dot; null is not a page name.
        return (next!=null)&&(next.indexOf("/")<0)&&(next.indexOf(".")<0); 
    }

    private void handleNavigate() {
        // Nothing is executed while a popup is opening. Otherwise every navigation command from
        // the manager runs in order, and m_isNavigate records whether there were any.
        if (checkIsPopupOpening()) {
            return;
        }
        NavigationInfo[] navigationInfos = m_NDOManager.getNavigationCommands(m_pageContext); 
        if (m_showLoadingPageOnPageSwitch && (navigationInfos.length > 0)) {
            getCISAddons().setShowLoadingPageOnPageSwitch(true);
        }
        for (int i = 0; i < navigationInfos.length; i++) {
            doSwitchToPage(navigationInfos[i]);
        }
        m_isNavigate = (navigationInfos.length > 0);
    }

}
