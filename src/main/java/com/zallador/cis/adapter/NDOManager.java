/*
 * Coordinates the NDO data graphs and service calls of an application's pages through one
 * ApplicationContext. init sets up the schema registry and marks the context running and inited
 * only if the page resource exists, and most other calls do nothing or return a default until
 * then. activatePage creates a page context, builds its graph from the page schema and the given
 * binding, and creates its controller operation. Method calls look up the page's ServiceOperation,
 * and only if it can process run prepare steps, the invoker the factory selects for the operation,
 * then post steps. discard sends xciTerminate to each page, stops it, and then shuts the context
 * down even after failures.
 */
package com.zallador.cis.adapter;

import com.zallador.cis.adapter.ndo.NDOGraph;
import com.zallador.cis.adapter.ndo.NDOMethod;
import com.zallador.cis.adapter.ndo.NDOSchema;
import com.zallador.cis.adapter.ndo.NDOSchemaLoader;
import com.zallador.cis.adapter.ndo.NDOSchemaRegistry;
import com.zallador.cis.adapter.ndo.NDOUtil;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.ValidValueLine;

import java.util.Iterator;

public class NDOManager {
	
	private ApplicationContext m_context;
	/**
	 * Supplies the invoker for each operation.
	 */
	private ServiceInvokerFactory m_invokerFactory = new ServiceInvokerFactory();

	NDOManager(ApplicationContext context) {
		super();
		m_context = context;
	}

	/**
	 * Null until the context is inited.
	 */
	public Object getPropertyValue(PageContext pageContext, String path) {
		try {
			if (!m_context.isInited()) return null;
			return pageContext.getNDO().getPropertyValue(path);
		} catch (ManagerException e) {
			return null;
		}
	}
	public void setPropertyValue(
		PageContext pageContext,
		String path,
		Object value) {
		try {
			if (!m_context.isInited()) return;
			pageContext.getNDO().setPropertyValue(path, value);
		} catch (ManagerException e) {
			return;
		}
	}
	public String[] findDynamicAccessProperties(PageContext pageContext) {
		try {
			// An empty array, not null, before init.
			if (!m_context.isInited()) return new String[0];
			return pageContext.getNDO().findDynamicAccessProperties();
		} catch (ManagerException e) {
			return null;
		}
	}

	/**
	 * Returns null for every path.
	 */
	public Class getClassForProperty(String path) {
		return null;
	}

	/**
	 * Checks running first; while not inited, only xciTerminate gets through, which lets discard
	 * terminate pages while the context is still marked running.
	 */
	public void invokeMethodInPage(PageContext pc, String methodName) {
		try {
			
			if (! getContext().isRunning()) return;
			if (!m_context.isInited() && !methodName.equals("xciTerminate")) return;
			invokeMethodInternal(pc, methodName, null);
		} catch (ManagerException e) {
			return;
		}
	}

    /**
     * Reload is requested only on the last non-null method. Example: methods [m1, null, m2] with
     * reloadData true gives operationNumber 2, so m1 runs with reload false and m2 with reload
     * true. The count also advances for operations that cannot process, so if the last one is
     * skipped no reload happens. With reloadData false the flag is always false.
     */
    public void invokeNDOMethodsInPage(PageContext pc, NDOMethod[] methods, boolean reloadData) {
        try {
            if (! getContext().isRunning()) return;
            if (! m_context.isInited()) return;
            ServiceOperation operation = ServiceOperation.NOSERVICE_OPERATION;
            if (pc != null) {
                int operationsCount = -1;
                int operationNumber = 0;
                int methodNumber = methods.length;
                if (reloadData) {
                    operationNumber = 0;
                    for (int i = 0; i < methodNumber; i++) {
                        if (methods[i] != null) operationNumber++;
                    }
                }
                operationsCount = 0;
                for (int i = 0; i < methodNumber; i++) {
                    if (methods[i] != null) {
                        operation = pc.getMethodOperation(methods[i].getName());
                        operationsCount++;
                        if (operation.isCanProcess()) {
                            // Per method the order is prepareMethod, prepareNDOMethod, invoke,
                            // postNDOMethod, postMethod.
                            pc.prepareMethod(methods[i].getName(), methods[i].getQuery());
                            pc.prepareNDOMethod(methods[i]);
                            m_invokerFactory.getInvoker(operation).invokeServiceOperation(pc, operation, (reloadData && (operationsCount == operationNumber)));
                            pc.postNDOMethod(methods[i]);
                            pc.postMethod();
                        }
                    }
                }
            }
        } catch (ManagerException e) {
            return;
        }

    }

	/**
	 * Unlike the two-argument form, this one checks inited before running and makes no exception
	 * for xciTerminate.
	 */
	public void invokeMethodInPage(
		PageContext pc,
		String methodName,
		String query) {
		try {
			if (!m_context.isInited()) return;
			if (! getContext().isRunning()) return;
			invokeMethodInternal(pc, methodName, query);
		} catch (ManagerException e) {
			return;
		}
	}

    private void invokeMethodInternal(
            PageContext pc,
            String methodName,
            String query) {
            // The lookup and prepareMethod use the name returned by
            // NDOUtil.removeArrayIndexesFromMethodName; the query is passed unchanged.
            methodName = NDOUtil.removeArrayIndexesFromMethodName(methodName);
            ServiceOperation operation = ServiceOperation.NOSERVICE_OPERATION;
            if (pc != null) {
                operation = pc.getMethodOperation(methodName);
                if (operation.isCanProcess()) {
                    pc.prepareMethod(methodName, query);
                    // Single calls always ask the invoker to reload the page data.
                    invokeServiceOperation(pc, operation);
                    pc.postMethod();
                }
            }
        }
	
	private void invokeServiceOperation(
		PageContext pc,
		ServiceOperation operation) {
		try {
			
			m_invokerFactory.getInvoker(operation).invokeServiceOperation(
				pc,
				operation,
				true);
		} catch (ManagerException e) {
			return;
		}
	}

	/**
	 * Returns true at once when already inited; the registry is set up with the XCI service's
	 * isXCIPage flag and the app name.
	 */
	boolean init(String appName, String pagePath, NDOAdapterBinding askBinding) {
	    try {
			if (m_context.isInited()) return true;
			NDOSchemaRegistry.getRegistry().init(((XCIService) m_context.getProps().get("XCISERVICE")).isXCIPage(), appName);
			// Returns false before anything is marked, so a later call repeats the registry setup
			// and check.
			if (!existsPageResource(appName, pagePath)) return false;

			
			// Running and inited are set together, only after the resource check passes.
			m_context.setRunning(true);
			m_context.setInited(true);
			return true;
		} catch (ManagerException e) {
			return false;
		}
	}

	boolean existsPageResource(String appName, String pagePath) {
		try {
			return m_context.existsPageResource(appName, pagePath);
		} catch (ManagerException e) {
			return false;
		}
	}
	
	/**
	 * Returns null both when the resource is missing and when the page already exists, so a
	 * non-null result is always a newly created context.
	 */
	PageContext activatePage(String appName, String pagePathInApplication, String pageName, NDOAdapterBinding askBinding) {
		if (!existsPageResource(appName, pagePathInApplication)) return null;
		PageContext pc = null;
		if (!m_context.hasPage(appName, pagePathInApplication, pageName)) {
			pc = m_context.createPage(appName, pagePathInApplication, pageName);
			// The graph must be in place before the controller operation is created.
			pc.init(buildNDO(appName, pagePathInApplication, askBinding));
			pc.createControllerOperation();
		}
		return pc;
	}
	
	void resetData(PageContext pc)
    {
		pc.resetData();
    }
	
	ValidValueLine[] getValidValues(PageContext pc)
    {
		return pc.getValidValues();
    }
	
	NavigationInfo[] getNavigationCommands(PageContext pc)
    {
		return pc.getNavigationCommands();
    }
	
	String getErrorMessage(PageContext pc) {
		try {
			if (!m_context.isInited()) return null;
			return pc.getErrorMessage();
		} catch (ManagerException e) {
			return null;
		}
	}
	
	/**
	 * Before init this returns "" while the one-argument form returns null.
	 */
	String getErrorMessage(PageContext pc, Exception exception) {
		try {
			if (!m_context.isInited()) return "";
			return pc.getErrorMessage(exception);
		} catch (ManagerException e) {
			return null;
		}
	}

	OutputMessage getOutputMessage(PageContext pc) {
		try {
			// OutputMessage.NOMESSAGE before init, rather than null.
			if (!m_context.isInited()) return OutputMessage.NOMESSAGE;
			return pc.getOutputMessage();
		} catch (ManagerException e) {
			return null;
		}
	}
	
	void updatePageInfo(String path, String pagePath) {
		try {
			m_context.updatePageInfo(path, pagePath);
		} catch (ManagerException e) {
			return;
		}
	}
	/**
	 * A failure on one page is logged and the loop moves on to the next page; the finally block
	 * marks the context not running and discards it even if iteration itself fails.
	 */
	public void discard(String reason) {
		try {
		    for (Iterator iter = m_context.getPageContexts().iterator(); iter.hasNext();) {
                PageContext pc = (PageContext) iter.next();
                try {                
                    invokeMethodInPage(pc, "xciTerminate");
                    pc.stopProcessing();
                } catch (Exception e) {
                    ServerLog.append("E", pc.getPageName()+" "+"xciTerminate"+" failed:");
                    ServerLog.appendException(e);
                }
            }
		} catch (Exception e) {
		    ServerLog.append("E", "xciTerminate"+" failed:");
		    ServerLog.appendException(e);
		} finally {
		    m_context.setRunning(false);
		    m_context.discard();
		}
	}
	/**
	 * @return Returns the context.
	 */
	ApplicationContext getContext() {
		return m_context;
	}

	/**
	 * Requires a non-null binding, whose adapter locates the page schema; the graph gets root
	 * "xdo" and page name "data", and the schema uses the context's upper-case flag.
	 */
	NDOGraph buildNDO(String appName, String pagePathInApplication, NDOAdapterBinding askBinding) {
	    try {
	        String schemaFileURL = FileAccessor.getPageSchemaAccessPath(askBinding.getAdapter(), pagePathInApplication);
            ServerLog.append("I", "SchemaFileURL = " + schemaFileURL);
	        NDOSchemaLoader loader = new NDOSchemaLoader(schemaFileURL);
	        NDOSchema schema = NDOSchemaRegistry.getRegistry().createSchema(loader, m_context.isNatUpperCase());
	        return buildNDOForSchema(schema, "xdo", "data", askBinding);
	    } catch (ManagerException e) {
	        return null;
	    }
	}
	
	/**
	 * The page name is set on the schema before the graph is created and initialized with the
	 * binding.
	 */
	NDOGraph buildNDOForSchema(NDOSchema schema, String rootName, String pageName, NDOAdapterBinding askBinding) {
	    try {
	        schema.setPageName(pageName);
	        NDOGraph graph = new NDOGraph(schema, rootName);
	        graph.init(askBinding);
	        return graph;
	    } catch (ManagerException e) {
	        return null;
	    }
	}	

	/**
	 * Passes the array name and the start and end indexes as strings to the page's graph.
	 */
	void resetPropertyValues(PageContext context, String arrayName, String startIndex, String endIndex) {
	    try {	        	        
	        context.getNDO().updatePropertyValues(arrayName, startIndex, endIndex);	        
	    } catch (ManagerException e) {
		    return;
		}
	}	
}
