/*
 * Holds the state of one page invocation: the NDO graph, the header and trailer SDO objects, a
 * blob manager, and an evaluator whose class is named in the page properties. The constructor
 * reads the XCISERVICE properties and builds the evaluator, `init` attaches the graph and builds
 * the header, and `initProcessing` creates the blob manager. Around each NDO method call, the
 * prepare and post pairs write temporary property values into the SDO state and restore the saved
 * ones, and they notify the binding object. After processing, the load methods copy trailer
 * content into fields that the getters return; `clearTrailer` empties that content again and
 * `discard` releases the graph and blobs.
 */
package com.zallador.cis.adapter;

import com.zallador.cis.adapter.ndo.BlobManager;
import com.zallador.cis.adapter.ndo.INDOBinding2;
import com.zallador.cis.adapter.ndo.NDOGraph;
import com.zallador.cis.adapter.ndo.NDOMethod;
import com.zallador.cis.adapter.ndo.NDOMethodData;
import com.zallador.cis.adapter.ndo.NDOUtil;
import com.zallador.cis.adapter.sdo.HeaderType;
import com.zallador.cis.adapter.sdo.HeaderTypeImpl;
import com.zallador.cis.adapter.sdo.SessioninfoType;
import com.zallador.cis.context.SessionContext;
import com.zallador.cis.file.CSVManager;
import com.zallador.cis.server.CISVersion;
import com.zallador.cis.server.IDynamicAccess;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.cis.server.util.FOCUSInfo;
import com.zallador.cis.server.util.ObjectAccessUtil;
import com.zallador.cis.server.util.ValidValueLine;
import com.zallador.cis.util.StringMgmt;

import commonj.sdo.DataObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Most methods catch PageContextException and turn it into null, false or a silent return, so
 * callers must handle those results instead of exceptions.
 */
public class PageContext implements IPageContext {

    //these fields are part of the PageContext's state!
    private NDOGraph m_NDO;

    /* the ControllerOperation as computed. E.g. the next page to be invoked */
    private ServiceOperation m_controllerOperation = ServiceOperation.NOSERVICE_OPERATION;

    /* page to be invoked */
    private String m_pageName;
    /**
     * A null or empty page id means the session id alone serves as the model id; see
     * getSessionIdWithModelId.
     */
    private String m_pageId;

    /**
     * Stays null until initProcessing runs; discard releases it only when it was created.
     */
    private BlobManager m_blobManager;
    private String m_projectName;
    private ApplicationContext m_appContext;
    /**
     * Page properties taken from the application context under the key XCISERVICE; they supply the
     * evaluator class name and the registry flag.
     */
    private XCIService m_pageProps;

    /**
     * Fixed in the constructor from the page properties' isXCIPage.
     */
    private boolean m_hasRegistry = false;

    /* the evaluator for this context */
    private AbstractNDOEvaluator m_evaluator;

    //content set with property header/trailer
    private ValidValueLine [] m_validValues = new ValidValueLine[0];
    /**
     * Starts as an empty array and loadNavigationCommands only ever assigns arrays, so
     * getNavigationCommands never returns null.
     */
    private NavigationInfo[] m_navigationCommands = new NavigationInfo[0];
    /**
     * Built by init; setupHeader and loadSessionInfo dereference it, so init must come before
     * them.
     */
    private HeaderType m_xciHeader;
    /**
     * Trailer captured by reloadData in STATUS mode. While non-null, getXCITrailer returns it
     * instead of the graph's trailer; clearTrailer sets it back to null.
     */
    private DataObject m_activeTrailer;
    /**
     * Paths of two-dimensional grids, loaded from the binding on the first convert2XPath call; the
     * flag below makes that load happen once.
     */
    private Set m_dim2grids         = new HashSet(0);
    private boolean m_dim2gridsInited = false;
    /**
     * Column index that setupHeader writes into xcicolindex and then resets to 0, so each value is
     * used for one request only.
     */
    private int m_nextColIndex = 0;

    /**
     * Filled by loadErrorMessage from the trailer and reset to "" by resetData.
     */
    private String m_errorMessage;

    /**
     * A single instance reused across requests; loadOutputMessage overwrites its fields rather
     * than replacing it.
     */
    private OutputMessage m_outputMessage = new OutputMessage();

    /**
     * The order matters here: m_pageProps must be set before createEvaluator, because the
     * evaluator class name comes from it. The evaluator's init receives this context while the
     * constructor is still running.
     */
    PageContext (String proj, String page, String id, ApplicationContext appContext) {
    	
        m_appContext = appContext;
        m_pageName = page;
        m_pageId = id;
        m_projectName = proj;
        this.m_pageProps = (XCIService) m_appContext.getProps().get("XCISERVICE");
        this.m_hasRegistry = this.m_pageProps.isXCIPage();
        m_evaluator = createEvaluator();
    }

    public String getPageName() {
        return m_pageName;
    }

    public String getProjectName() {
        return m_projectName;
    }

    public String getPageId() {
        return m_pageId;
    }
    
    public NDOGraph getNDO() {
        return m_NDO;
    }

    public IApplicationContext getApplicationContext() {
        return m_appContext;
    }

    /**
     * Returns the graph's SDO root, or null when the graph raises PageContextException.
     */
    public DataObject getXCIState() {
        try {
            return getNDO().getSDORoot();
        } catch (PageContextException e) {
            return null;
        }
    }

    /**
     * Returns the root's "data" child, or null when that property is unset.
     */
    public DataObject getXCIData() {
        try {
            DataObject xciStateDO = getXCIState();
            if (xciStateDO.isSet("data"))
                return xciStateDO.getDataObject("data");
            else
                return null;
        } catch (PageContextException e) {
            return null;
        }
    }

    public HeaderType getXCIHeader() {
        return m_xciHeader;
    }

    /**
     * A trailer captured by a STATUS-mode reload takes priority over the graph's own "trailer"
     * child.
     */
    public DataObject getXCITrailer() {
        try {
            if (m_activeTrailer != null)
                return m_activeTrailer;
            else
                return getNDO().getSDORoot().getDataObject("trailer");
        } catch (PageContextException e) {
            return null;
        }
    }

    public boolean hasRegistry() {
        return m_hasRegistry;
    }

    /**
     * Stores the column index that the next setupHeader call writes into xcicolindex.
     */
    public void initNextColIndex(int idx) {
        try {
            m_nextColIndex = idx;
        } catch (PageContextException e) {}
    }

    XCIService getPageProps() {
        return m_pageProps;
    }

    /**
     * Example: session id "S1" with page id "7" yields "S1P7"; with a null or empty page id the
     * result is "S1".
     */
    String getSessionIdWithModelId() {
        try {
            if (m_pageId == null || m_pageId.length() == 0)
                return m_appContext.getSessionId();
            else
                return m_appContext.getSessionId()+"P"+m_pageId;
        } catch (PageContextException e) {
            return null;
        }
    }

    ServiceOperation getControllerOperation() {
        return m_controllerOperation;
    }

    // init the evaluator
    private AbstractNDOEvaluator createEvaluator() {
        try {
            String className = m_pageProps.getEvaluatorClassname();
            Class cls = Class.forName(className);
            AbstractNDOEvaluator evaluator = (AbstractNDOEvaluator) cls.newInstance();
            evaluator.init(this);
            return evaluator;
        } catch (InstantiationException e) {
            throw new DelegateError(e);
        } catch (IllegalAccessException e) {
            throw new DelegateError(e);
        } catch (ClassNotFoundException e) {
            throw new DelegateError(e);
        }
    }

    /**
     * Assigns the graph, then builds the header wrapper over this context.
     */
    void init(NDOGraph graph) {
        try {
            this.m_NDO = graph;
            m_xciHeader = new HeaderTypeImpl(this);
        } catch (PageContextException e) {}

    }

    /** Some initialization before processing is done */
    void initProcessing(String tmpDir, String tmpFilePrefix) {
        try {
            m_blobManager = new BlobManager (tmpDir, tmpFilePrefix);
        } catch (PageContextException e) {}

    }

    void stopProcessing() {
    }


    /**
     * Delegates to the evaluator; returns null on PageContextException.
     */
    ServiceOperation getMethodOperation (String ndoClassname) {
        try {
            return m_evaluator.getMethodOperation(ndoClassname);
        } catch (PageContextException e) {
            return null;
        }
    }

    /**
     * Prepare everything before calling an NDOMethod
     */
    void prepareMethod(String ndoClassname,String pageName) {
        try {
            m_evaluator.prepareMethod(this, ndoClassname,pageName);
        } catch (PageContextException e) {}

    }

    /**
     * Set prop-value pairs for an NDOMethod
     */
    void prepareNDOMethod(NDOMethod ndoMethod) {
        try {
            int index = ndoMethod.getIndex();
            if (index < 0)
                return;

            DataObject sdoRoot = getXCIData();
            // The index is recorded in xcieventdata.xciindex only when that object exists.
            if (sdoRoot.isSet("xcieventdata"))
                sdoRoot.getDataObject("xcieventdata").setInt("xciindex", index);

            List methodData = ndoMethod.getMethodData();
            int size = methodData.size();
            DataObject sdoState = getXCIState();
            for (int i = 0; i < size; i++) {
                NDOMethodData data = (NDOMethodData)methodData.get(i);
                DataObject sdo = sdoState.getDataObject(data.getXpath());
                // The old value must be saved before the overwrite on the next line, or there
                // would be nothing to restore.
                data.setPostVal(sdo.getString(data.getPropName()));
                sdo.setString(data.getPropName(),data.getPropVal());
            }

        } catch (PageContextException e) {}

    }

    boolean hasApplicationPage() {
        try {
            return m_evaluator.hasApplicationPage();
        } catch (PageContextException e) {
            return false;
        }
    }

    /**
     * Update the graph with values from the given SDO
     */
    void reloadData(DataObject sdo, boolean save) throws IOException {
        String updateMode = getUpdateMode(sdo);
        if ("STATUS".equalsIgnoreCase(updateMode)) {
        	m_activeTrailer = sdo.getDataObject("trailer");
            m_NDO.reloadStatus(sdo);
            ServerLog.append("D", "JavaInvoker update=STATUS...no update of DATA");
        } else {
            m_NDO.reloadFromSDO(sdo,save);
        }

    }

    /**
     * Returns the trailer's update value, "" when the flag is unset, or null on
     * PageContextException; reloadData treats both "" and null as a full reload.
     */
    private String getUpdateMode(DataObject sdo) {
        String updateMode;
        try {
            DataObject trailer = sdo.getDataObject("trailer");
            if (trailer.isSet("update"))
                updateMode = trailer.getString("update");
            else
                updateMode ="";
        } catch (PageContextException e) {
            updateMode = null;
        }
        return updateMode;
    }

    //delegate
    void postMethod() {
        try {
            m_evaluator.postMethod(this);
        } catch (PageContextException e) {}
        return;
    }

    /**
     * Writes the saved postVal back for each entry and skips entries whose saved value is null,
     * then clears the method data held by the method.
     */
    void postNDOMethod(NDOMethod ndoMethod) {
        try {
            DataObject sdo = getXCIState();
            List methodData = ndoMethod.getMethodData();
            int size = methodData.size();
            for (int i = 0; i < size; i++) {
                NDOMethodData data = (NDOMethodData)methodData.get(i);
                String oldVal = data.getPostVal();
                if (oldVal != null) {
                    DataObject obj = sdo.getDataObject(data.getXpath());
                    obj.setString(data.getPropName(),oldVal);
                }
            }
            ndoMethod.clearMethodData();
        } catch (PageContextException e) {}

    }

    /**
     * On PageContextException the previously computed operation is kept.
     */
    void createControllerOperation() {
        try {
            m_controllerOperation = m_evaluator.createControllerOperation(this);
        } catch (PageContextException e) {}
    }
    
    
    // get the error-text for the given exception
    String getErrorMessage(Exception e) {
        try {
            return m_evaluator.getErrorMessage(e);
        } catch (PageContextException ex) {
            return null;
        }
    }

    /**
     * Releases the graph and the blobs when present; afterwards getControllerOperation returns
     * null.
     */
    void discard() {
        if (m_NDO != null) m_NDO.discard();
        if (m_blobManager != null)
            m_blobManager.discard();
        m_controllerOperation = null;
    }

    public BlobManager getBlobManager() {
        return m_blobManager;
    }

    // get current errortext
    String getErrorMessage() {
        return m_errorMessage;
    }

    /* Reset errortext and outputmessage */
    void resetData() {
        try {
            m_errorMessage = "";
            m_outputMessage.setHasMessage(false);
        } catch (PageContextException e) { }
    }

    //prepare binding specific things before Method/Event
    void prepareBindingsForMethod() {
        if (m_NDO != null)
        {
            if (getXCIData() != null)
            {
                IDynamicAccess dynAdapter = (IDynamicAccess)m_NDO.getAdapter();
                Object bindingObj = dynAdapter.getPropertyValue("xciobjects");
                if (bindingObj instanceof INDOBinding2)
                {
                    INDOBinding2 ndoBinding = (INDOBinding2)bindingObj;
                    ndoBinding.prepareMethod();
                }
            }
        }

    }

    //evaluate binding specific properties
    void postBindingsForMethod() {
        try {
            if (m_NDO != null)
            {
                if (getXCIData() != null)
                {
                    IDynamicAccess dynAdapter = (IDynamicAccess)m_NDO.getAdapter();
                    Object bindingObj = dynAdapter.getPropertyValue("xciobjects");
                    if (bindingObj instanceof INDOBinding2)
                    {
                        INDOBinding2 ndoBinding = (INDOBinding2)bindingObj;
                        ndoBinding.postMethod();
                    }
                    //process property focusmgt
                    handleFocusmgt();
                }
            }
        } catch (PageContextException e) { }

    }

    /**
     * Fills xcirequestcontext with the CIS version, the session id, and client and server details
     * from the HTTP request. It returns early when there is no graph or no request context, and
     * sets the request-based fields only when a servlet request is found.
     */
    void setupRequestInfo(String sessionId) {
        if (m_NDO==null)
            return;

        DataObject dataObj = getXCIData();
        if (!dataObj.isSet("xcirequestcontext"))
            return;

        DataObject requestObj = dataObj.getDataObject("xcirequestcontext");
        if (requestObj == null)
            return;
        requestObj.setString("cisversion",CISVersion.getInstance().getVersion());
        requestObj.setString("cissessionid",sessionId);

        HttpServletRequest req = m_NDO.getAdapter().findHttpServletRequest();
        if (req != null)
        {
            requestObj.setString("clienthostname",req.getRemoteHost());
            requestObj.setInt("clientport", req.getRemotePort());
            requestObj.setString("clientipaddr",req.getRemoteAddr());

            Locale locale = req.getLocale();
            if (locale != null)
               requestObj.setString("clientlocale",locale.toString());

            Enumeration enlocales = req.getLocales();
            int index = 0;
            List locales = requestObj.getList("clientlocales");
            // The list is cleared before refilling, so locales from an earlier request do not
            // accumulate.
            locales.clear();
            while (enlocales.hasMoreElements())
            {
                locales.add(enlocales.nextElement().toString());
            }

            // Under the servlet API, getSession() creates a session when none exists.
            HttpSession session = req.getSession();
            if (session != null)
                requestObj.setString("httpsessionid",session.getId());

            requestObj.setString("serverhostname",req.getServerName());
            requestObj.setInt("serverport",req.getServerPort());
        }
    }

    /**
     * Writes the session id, the method name and the query into the header. The method name is cut
     * to its non-internal part and upper-cased when the adapter asks for it.
     */
    void setupHeader(String sessionId, String methodName, String queryVal) {
        if (m_NDO == null)
            return;

        HeaderType headerObj = getXCIHeader();
        headerObj.setSessionid(sessionId);
        methodName = NDOUtil.cutoffNDOInternal(methodName);

        INDOAdapter indoAdapter = (INDOAdapter)m_NDO.getAdapter();
        if (indoAdapter.isNatUpperCase()) {
            methodName = StringMgmt.toUpperCase(methodName);
        }

        headerObj.setMethod(methodName);
        headerObj.setInquery(queryVal);
        // Unset first so that a focus query from an earlier request does not survive; it is set
        // again only when the focus info names this project and page, compared case-insensitively.
        headerObj.unset("focusquery");

        /*FOCUS*/
        FOCUSInfo focusInfo = m_NDO.getAdapter().getCISAddons().getFocusInfo();
        if (m_projectName.equalsIgnoreCase(focusInfo.getProject()) &&
            m_pageName.equalsIgnoreCase(focusInfo.getPage()))
        {
            String focusItem = focusInfo.getItemName();
            if (focusItem != null && focusItem.length() > 0) {
                // The focus item name is turned into an XPath, including two-dimensional grid
                // handling.
                focusItem = convert2XPath(focusItem, m_NDO.getXciBinding());
                headerObj.set("focusquery", focusItem);
            }
        }
        /*FOCUS */

        if (!headerObj.isSet("sessioninfo"))
            headerObj.createDataObject("sessioninfo");

        DataObject dataObj = getXCIData();
        SessioninfoType sessObj = headerObj.getSessioninfo();

        SessionContext context = null;
        SessionParams params = null;

        // Without an adapter, context and params stay null, and the static SessionParams helpers
        // receive a null context.
        if (m_NDO.getAdapter()!= null)
        {
            context = m_NDO.getAdapter().findCISSessionContext();
            params  = getApplicationContext().getSessionParams();
        }

        // Runs before the copies below, so the header and the data receive the reconciled
        // parameters.
        if (params != null)
            params.makeConsistent(context);

        SessionParams.ciscontext2header(context, sessObj);
        if (params != null)
            params.save2header(sessObj);

        SessionParams.ciscontext2data(context, dataObj);
        if (params != null)
            params.save2data(dataObj);

        if (dataObj.isSet("xcieventdata")) {
            DataObject objData = dataObj.getDataObject("xcieventdata");
            // Old event indexes are removed first and then derived again from the query.
            objData.unset("xciindex");
            if (objData.isSet("xcicolindex"))
                objData.unset("xcicolindex");
            if (queryVal != null) {
                int pos = queryVal.indexOf("[");
                int pos2 = queryVal.indexOf("]");
                // Uses the first "[" and the first "]". For example, query "rows[3]" gives pos 4
                // and pos2 6, so xciindex becomes "3". A bracket at position 0, or a missing
                // closing bracket, leaves xciindex unset.
                if (pos > 0 && pos2 > pos) {
                    String val = queryVal.substring(pos+1, pos2);
                    objData.setString("xciindex",val);
                }
                // set xci column index
                if (null != objData.getType().getProperty("xcicolindex")) {
                    objData.setInt("xcicolindex", m_nextColIndex);
                    m_nextColIndex = 0;
                }
            }
        }
    }


    /**
     * Deletes the xciParameters object and unsets the event indexes; it does nothing when there is
     * no graph or no data.
     */
    void clearParameters() {
        if (m_NDO == null)
            return;

        DataObject dataObj = getXCIData();
        if (dataObj == null)
            return;

        if (dataObj.isSet("xciParameters")) {
            DataObject paramObj = dataObj.getDataObject("xciParameters");
            paramObj.delete();
        }

        if (dataObj.isSet("xcieventdata")) {
            DataObject objData = dataObj.getDataObject("xcieventdata");
            objData.unset("xciindex");
            if (dataObj.getDataObject("xcieventdata").isSet("xcicolindex"))
                dataObj.getDataObject("xcieventdata").unset("xcicolindex");
        }
    }

    /**
     * Reads the focus-management property named by the binding. Values 1 and 2 turn suppression on
     * and off, and 3 also enables tab-page mode; 0, any other number and non-numeric text leave
     * the setting unchanged. Whatever the value, the property is then reset to "0".
     */
    void handleFocusmgt() {
        if (m_NDO == null)
            return;

        XCIBinding binding = m_NDO.getXciBinding();
        if (binding == null)
            return;

        DataObject dataObj = getXCIData();
        if (dataObj == null)
            return;


        String focusProp = binding.getFocusmgtProp();
        if (focusProp == null)
            return;

        Object val = NDOUtil.getPropertyValuesFromData(dataObj,focusProp,true);
        int ndoFocus = -1;
        boolean isTabMode = false;
        try {
            if (val != null)
                ndoFocus = Integer.parseInt(val.toString());
        } catch (NumberFormatException e) {
            ndoFocus = -1;
        }

        switch (ndoFocus) {
        case 0: // keep old focus
            break;
        case 1: // no focus management
            m_NDO.getAdapter().getCISAddons().setSuppressFocusManagement(true);
            break;
        case 2: // focus management
            m_NDO.getAdapter().getCISAddons().setSuppressFocusManagement(false);
            break;
        case 3: // Tabpage focus management
        {
            m_NDO.getAdapter().getCISAddons().setSuppressFocusManagement(false);
            isTabMode = true;
            break;
        }
        }

        //reset property
        NDOUtil.setPropertyValueInData(dataObj,focusProp,"0");

        // In tab mode the first tab-status property whose value requests focus wins. Its open
        // properties, found at the same index in the open entries, receive their configured
        // values, and the loop stops. The open entries are fetched only once a match occurs.
        if (isTabMode) {
            //if tabcontrol focus management is used
            //loop through tabstatus properties
            String[] tabPages = binding.findTabpageStatusprops();
            boolean bOpenEntry = false;
            XCIBinding.TabpageOpenEntry[] tabEntries = null;
            String tabPage;
            int length = tabPages.length;
            for (int i=0; i<length; i++) {
                tabPage = tabPages[i];
                bOpenEntry = NDOUtil.hasFocusrequestingValue(dataObj, tabPage, true);
                if (bOpenEntry) {
                    if (tabEntries == null)
                        tabEntries = binding.findTabpageOpenentries();
                    //set open values for the corresponding tabopen properties
                    int len2 = tabEntries[i].openprops.length;
                    for (int j=0; j< len2; j++)
                        NDOUtil.setPropertyValueInData(dataObj,
                                    tabEntries[i].openprops[j],
                                    tabEntries[i].values[j]+"");
                    break;
                }
            }

        }
    }

    /**
     * Make sure there are no stale entries left in the trailer
     */
    void clearTrailer() {
        if (m_NDO == null)
            return;

        DataObject sdo = getXCITrailer();
        if (sdo == null) return;

        if (sdo.isSet("navigation")) { // if navigationDO has been set from previous processing
            // clear  it
            List list = sdo.getList("navigation");
            list.clear();
        }
        
        // set old-error to ""
        if (sdo.isSet("error")) {
            DataObject errorDO = sdo.getDataObject("error");
            errorDO.set("errordescription","");
        }
        
        if (sdo.isSet("outputmessage")) {
            DataObject msgDO = sdo.getDataObject("outputmessage");
            msgDO.unset("messagetype");
            msgDO.unset("shorttext");
            msgDO.unset("longtext");
        } else {
            // Created when missing, so that loadOutputMessage later finds an outputmessage object
            // in the trailer.
            sdo.createDataObject("outputmessage");
        }
        
        
        if (sdo.isSet("validvalues")) { // if validvaluesDO has been set from previous processing
            // clear  it
            List list = sdo.getList("validvalues");
            list.clear();
        }
        
        if (sdo.isSet("update")) { // if update flag has been set
            // clear  it
            sdo.unset("update");
        }
        
        // Dropping the captured STATUS trailer makes getXCITrailer return the graph's trailer
        // again.
        m_activeTrailer = null;
    }
    
    //read xmlDataMode from the trailer and pass it to the adapter
    void loadXmlDataMode(){
    	// Any failure while reading, including a missing trailer or a missing graph, is caught
    	// below and leaves the mode null; null is still passed to the adapter when one exists.
    	String strXmlDataMode = null;
    	try {
    		strXmlDataMode = (String) getXCITrailer().get("xmlDataMode");  	
    	} catch (Throwable e){
    		// not set
    	}
    	
    	if (m_NDO == null || m_NDO.getAdapter() == null) return;
    	m_NDO.getAdapter().setXMLDataMode(strXmlDataMode);  
    	return;
    }
    
    //get valid values in trailer
    ValidValueLine[] getValidValues(){
	    // Never null: the field starts as an empty array and loadValidValues only assigns arrays.
	    return m_validValues;    	
    }
    
    /**
     * Resets to an empty array first, so an early return leaves no values from a previous request.
     * Unset id or text entries become null inside each line.
     */
    void loadValidValues() {
        try {
            m_validValues = new ValidValueLine[0]; // initial
            if (m_NDO == null) // we have no ndo --> no trailer
                return;
            
            DataObject sdo = getXCITrailer();
            if (!sdo.isSet("validvalues")) return;

            List valuesDO = sdo.getList("validvalues");
            ArrayList valueLines = new ArrayList();

            for (int i = 0; i < valuesDO.size(); i++) {
                DataObject tDO = (DataObject) valuesDO.get(i);
                String idStr = getStringIfSet(tDO,"id");
                String textStr = getStringIfSet(tDO,"text");

                valueLines.add(new ValidValueLine(idStr,textStr));
            }
            
            ValidValueLine[] result = new ValidValueLine[valueLines.size()];
            valueLines.toArray(result);
            m_validValues = result;

        } catch (PageContextException e) {
        }

    }
    
    /**
     * Returns null when the property is unset or PageContextException occurs.
     */
    private String getStringIfSet(DataObject dataObject, String propertyName) {
        try {
            String returnValue = null;

            if (dataObject.isSet(propertyName))
                returnValue = dataObject.getString(propertyName);

            return returnValue;
        } catch (PageContextException e) {
            return null;
        }
    }

    NavigationInfo[] getNavigationCommands(){
    	return m_navigationCommands;  	
    }

    /**
     * Rebuilds the navigation commands from the trailer's navigation list. Mode and next page may
     * be null, and target and subsessionid are copied only when set; an early return leaves the
     * array empty.
     */
    void loadNavigationCommands()
    {
        m_navigationCommands = new NavigationInfo[0]; // initial
        if (m_NDO==null) // we have no NDO --> no trailer
            return;

        DataObject sdo = getXCITrailer();
        if (!sdo.isSet("navigation")) return;

        ArrayList navInfos = new ArrayList();
        List commandsDO = sdo.getList("navigation");
        for (int i = 0; i < commandsDO.size(); i++) {
            DataObject commandDO = (DataObject)commandsDO.get(i);
            String modeStr = getStringIfSet(commandDO, "mode");
            String nextpageStr = getStringIfSet(commandDO, "nextpage");

            NavigationInfo navInfo = new NavigationInfo(modeStr,nextpageStr);

            // get target information from data object
    		if (commandDO.isSet("target")) {
    			String targetStr = commandDO.getString("target");
            navInfo.setTarget(targetStr);
            }
    		
    		if (commandDO.isSet("subsessionid")) {
    			String subsessionidStr = commandDO.getString("subsessionid");
    			navInfo.setSubsessionid(subsessionidStr);
            }

            navInfos.add(navInfo);
        }

        NavigationInfo[] tmpNavCommands = new NavigationInfo[navInfos.size()];
        navInfos.toArray(tmpNavCommands);
        m_navigationCommands = tmpNavCommands;
    }

    /**
     * Reverses setupHeader: header session info goes into the CIS context, params are loaded from
     * the header and then from the data, the data goes into the context, and finally params are
     * reconciled with it. It is skipped when there is no graph, no adapter or no session info, and
     * it needs init to have run first.
     */
    void loadSessionInfo() {
        if (m_NDO==null || m_NDO.getAdapter()==null || !m_xciHeader.isSet("sessioninfo"))
            return;

        SessionContext context = m_NDO.getAdapter().findCISSessionContext();
        SessioninfoType sessObj = m_xciHeader.getSessioninfo();
        SessionParams.header2ciscontext(sessObj,context);

        SessionParams params = getApplicationContext().getSessionParams();
        params.loadfromHeader(sessObj);

        DataObject dataObj = getXCIData();
        params.loadfromData(dataObj);
        SessionParams.data2ciscontext(dataObj, context);

        params.makeConsistent(context);
    }
    
    // OutputMessage
    OutputMessage getOutputMessage() {
        return m_outputMessage;
    }

    /**
     * Copies the trailer's output message into m_outputMessage, or clears it when there is none.
     * With no message, values are pulled from page properties only if all three property names are
     * configured. With a message, they are pushed into page properties if any name is configured.
     */
    void loadOutputMessage() {
        DataObject trailerDO = getXCITrailer();
        DataObject messageDO = trailerDO.getDataObject("outputmessage");
        OutputMessage msgObj = m_outputMessage;
        String msgTypeProp = null;
        String msgShortProp = null;
        String msglongProp = null;
        if(null != messageDO) {
            msgObj.setMessageType(messageDO.getString("messagetype"));
            msgObj.setShortText(messageDO.getString("shorttext"));
            msgObj.setLongText(messageDO.getString("longtext"));
        }
        else
        {
        	msgObj.setMessageType(null);
        	msgObj.setShortText(null);
        	msgObj.setLongText(null);
        }
        
        msgObj.setHasMessage();
        msgTypeProp = m_NDO.getXciBinding().getMsgtype();
        msgShortProp = m_NDO.getXciBinding().getMsgshort();
        msglongProp = m_NDO.getXciBinding().getMsglong();

        //if there is no message available from adapter
        if (!msgObj.hasMessage())
            {
           //if message props were set
           if ( (msgTypeProp != null) && (msgShortProp != null) && (msglongProp != null) )
        	   updateOutputMessage(msgTypeProp, msgShortProp, msglongProp);
            }
        //udpate OutputMessage-property only if message-props are set
        else if ((msgTypeProp != null) || (msgShortProp != null) || (msglongProp != null))
            {
            setOutputMessageInProps(msgTypeProp, msgShortProp, msglongProp);
            }
        
    }

    // get error message
    void loadErrorMessage() {
        try {
            DataObject trailerDO = getXCITrailer();
            DataObject errorDO = trailerDO.getDataObject("error");
            m_errorMessage = errorDO.getString("errordescription");
        } catch (PageContextException e) { }
    }
    
    //get msgType, msgShort, msgLong as String from Trailer and set them
    //into the related OutputMessage-Properties in Page  
    private void setOutputMessageInProps(
        String msgTypeProp,
        String msgShortProp,
        String msgLongProp)
    {

        // Writes the current output-message values into the graph's data object. Default property
        // names are skipped.
        DataObject msgTypePage = m_NDO.getData().getDataObject();

        // set message-props in page only if they are not the default props
        if (! isDefaultTypeProp(msgTypeProp))
        {
            NDOUtil.setPropertyValueInData(
                msgTypePage,
                msgTypeProp,
                m_outputMessage.getMessageType());
        }
        if (! isDefaultShortTextProp(msgShortProp))
        {
            NDOUtil.setPropertyValueInData(
                msgTypePage,
                msgShortProp,
                m_outputMessage.getShortText());
        }
        if (! isDefaultLongTextProp(msgLongProp))
        {
            NDOUtil.setPropertyValueInData(msgTypePage, msgLongProp, m_outputMessage.getLongText());

        }
    }
    
    //    get signal type,short,long text from Properties and set the Values
    //in output- message-object
    private void updateOutputMessage(
        String msgTypeProp,
        String msgShortProp,
        String msgLongProp)
    {
        // Reads the type and the long and short texts from the named page properties into the
        // output message; default property names are skipped. The short text is also written back
        // to its property.
        OutputMessage outMsg = m_outputMessage;

        DataObject msgTypePage = m_NDO.getData().getDataObject();
        // set default message-props into output-message object only if they are not the default props
        if (! isDefaultTypeProp(msgTypeProp))
        {
            outMsg.setMessageType(
                NDOUtil.getStringValueFromData(msgTypePage, msgTypeProp, true));

        }
        if (! isDefaultShortTextProp(msgShortProp))
        {
            String msgShort =
                NDOUtil.getStringValueFromData(msgTypePage, msgShortProp, true);
            outMsg.setShortText(msgShort);
            NDOUtil.setPropertyValueInData(msgTypePage, msgShortProp, msgShort);

        }

        if (! isDefaultLongTextProp(msgLongProp))
        {
            outMsg.setLongText(
                NDOUtil.getStringValueFromData(msgTypePage, msgLongProp, true));
        }
        outMsg.setHasMessage();
    }

    /**
     * Null counts as default, so a missing property name is never read or written.
     */
    private boolean isDefaultLongTextProp(String msgLongProp)
    {
        return (msgLongProp == null) || ("messageLongText".equals(msgLongProp));
    }

    private boolean isDefaultShortTextProp(String msgShortProp)
    {
        return (msgShortProp == null) || ("messageShortText".equals(msgShortProp));
    }

    private boolean isDefaultTypeProp(String msgTypeProp)
    {
        return (msgTypeProp == null) || ("messageType".equals(msgTypeProp));
    }
    /**
     * Returns null for an empty path or on PageContextException. For example, "grid.items[2].x"
     * has ".items[" at 4, so itemsPath is "grid.items". If that is a registered grid, the String
     * value of "grid.datacellsprop" drives dim2path2XPath; otherwise the path goes through
     * cispath2XPath.
     */
    private String convert2XPath(String cisPath, XCIBinding binding) {
        try {
            if (cisPath == null || cisPath.length() < 1) {
                return null;
            }
            //1. check, if path is a path to a cell in a 2dim grid
            //2. then lookup cell prop name
            //3. convert to xpath
            if (!m_dim2gridsInited) {
                // The flag is set before loading, so decoding happens only once even when the
                // binding lists no grids.
                m_dim2gridsInited = true;
                String dim2Nw = binding.getDim2Grids();
                if (dim2Nw != null) {
                    String[] dim2Paths = CSVManager.decodeString(dim2Nw);
                    for(int i=0; i<dim2Paths.length; i++) {
                        if (dim2Paths[i] != null && dim2Paths[i].length() != 0)
                            m_dim2grids.add(dim2Paths[i]);
                    }

                }
            }

            int itemsPos = cisPath.indexOf(".items[");
            if (itemsPos > 0) {
                String itemsPath = cisPath.substring(0, itemsPos+6);
                if (m_dim2grids.contains(itemsPath)) {
                    String dim2CellPath = cisPath.substring(0,itemsPos);
                    String dim2CellProp = dim2CellPath+"."+"datacellsprop";
                    Object val = ObjectAccessUtil.getPropertyValue(m_NDO.getData(), dim2CellProp, false);
                    if (val instanceof String) {
                        String xpath = NDOUtil.dim2path2XPath(cisPath, ""+val);
                        return xpath;
                    }
                }
            }
            return NDOUtil.cispath2XPath(cisPath);
        } catch (PageContextException e) {}

        return null;
    }

}
