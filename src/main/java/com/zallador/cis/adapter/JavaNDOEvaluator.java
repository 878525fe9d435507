/*
 * Evaluator for pages served by Java processors. Constructing it switches the default SDO type
 * registry to dynamic-only. Every controller operation is a JavaServiceOperation named doProcess.
 * Two page flags kept in a Properties object default to "no application page" and "has page init
 * method" on init. prepareMethod and postMethod run fixed sequences of page-context steps before
 * and after a method call, and every error message is the same fixed text.
 */
package com.zallador.cis.adapter;

import com.zallador.sdo.impl.TypeRegistryHelper;

import java.util.Properties;

public class JavaNDOEvaluator extends AbstractNDOEvaluator {
	protected static final String PROCESS_OPERATION_NAME = "doProcess";
    private static final String HAS_APPLICATION_PAGE = "HAS_APPLICATION_PAGE";
    private static final String HAS_PAGE_INIT_METHOD = "HAS_PAGE_INIT_METHOD";
    /**
     * Holds only the two flag keys in this class; a flag is true exactly when its value is the
     * string "1".
     */
    private Properties m_props = new Properties();
	private static final String ERROR_NAT = "Natural call failed.";
    
	public JavaNDOEvaluator() {
		super();
		TypeRegistryHelper.getDefaultTypeRegistry().setDynamicOnly(true); 
	}

	ServiceOperation createControllerOperation(PageContext pageContext) {
        try {
            return new JavaServiceOperation(PROCESS_OPERATION_NAME);
        } catch (EvaluatorException e) {
            return null;
        }
    }


	public void init(PageContext pageContext) {
		super.init(pageContext);

        // Defaults are put only when a key is absent, so values already present are not
        // overwritten by a later init.
        if (!m_props.containsKey(HAS_APPLICATION_PAGE)) {
        	m_props.put(HAS_APPLICATION_PAGE, "0");
        }
									      
        if (!m_props.containsKey(HAS_PAGE_INIT_METHOD)) {
        	m_props.put(HAS_PAGE_INIT_METHOD, "1");
        }
	}

	boolean hasApplicationPage() {
		try {
            // Requires init to have run first: before that the key is absent and get returns null.
            return m_props.get(HAS_APPLICATION_PAGE).equals("1");
		} catch (EvaluatorException e) {
			return false;
		}
	}

    boolean hasPageInitMethod() {
        try {
            return m_props.get(HAS_PAGE_INIT_METHOD).equals("1");
        } catch (EvaluatorException e) {
            return false;
        }
    }

	/**
	 * The exception is ignored; every failure yields the same text.
	 */
	String getErrorMessage(Exception exception)
	{
		return ERROR_NAT;
	}

	/**
	 * Order matters: the header is set up from the session id, method name and query before the
	 * request info and the method's bindings are prepared.
	 */
	void prepareMethod(PageContext pageContext, String methodName, String query) {
		try {
			String sessionId = pageContext.getSessionIdWithModelId();
            pageContext.setupHeader(sessionId, methodName, query);
            pageContext.setupRequestInfo(sessionId);
            pageContext.prepareBindingsForMethod();			
		} catch (EvaluatorException e) {
            return;
		}
	}

    /**
     * Loads error, output message, navigation, valid values, XML data mode and session info from
     * the page, then clears trailer and parameters before the bindings are posted.
     */
    void postMethod(PageContext pageContext) {
        try {
	        pageContext.loadErrorMessage();
	        pageContext.loadOutputMessage();
	        pageContext.loadNavigationCommands();
	        pageContext.loadValidValues();
	        pageContext.loadXmlDataMode();
	        pageContext.loadSessionInfo();
	        pageContext.clearTrailer();
	        pageContext.clearParameters();
	        pageContext.postBindingsForMethod();

        } catch (EvaluatorException e) {
            return;
        }
 
    }

	
}
