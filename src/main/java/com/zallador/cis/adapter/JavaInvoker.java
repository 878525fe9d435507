/*
 * Runs a page's Java service by handing the page's data graph to a method processor and loading
 * the processor's answer back into the page. One processor instance is created by reflection per
 * processor class and session, initialized once with the page properties, and cached in a map kept
 * by this invoker. On each call the graph is written to XML and reloaded as a fresh SDO DataObject
 * for the processor, with the graph's adapter passed as the processor context. The request's
 * xciMovableCols object is copied into the response before the page context reloads it. In debug
 * mode the request and response are dumped to the server log, except for the NatLogon and
 * securelogin pages.
 */
package com.zallador.cis.adapter;

import com.zallador.cis.adapter.ndo.NDOGraph;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.sdo.impl.XMLHelperImpl;
import com.zallador.sdo.impl.XMLOption;

import commonj.sdo.DataObject;
import commonj.sdo.helper.XMLHelper;
import commonj.sdo.impl.HelperProvider;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class JavaInvoker implements IServiceInvoker {
	/**
	 * Cache key is the processor class name followed by the session id with model id, e.g.
	 * "a.Proc" + "S1" gives "a.ProcS1"; this class only adds entries and never removes them.
	 */
	private Map m_services;

	public JavaInvoker() {
		super();
		m_services = new HashMap();
	}

	public void invokeServiceOperation(
		PageContext context,
		ServiceOperation operation,
		boolean reload) {
		NDOGraph ndo = context.getNDO();
		if ((ServerLog.inDebugMode())
			&& !context.getPageName().equalsIgnoreCase("NatLogon")
			&& !context.getPageName().equalsIgnoreCase("securelogin")) {
			ServerLog.append("D", "JavaInvoker IN:" + serializeGraph(ndo.getSDORoot()));
		}
		try {
			String invokeClassname = context.getPageProps().getInvokeClassname();
			String servicename = invokeClassname + context.getSessionIdWithModelId();
			// Only the first call for a key instantiates the class through its no-argument
			// constructor and runs init with all page properties; later calls for the same key
			// reuse that instance.
			if (!m_services.containsKey(servicename)) {
				IMethodProcessor processor =
					(IMethodProcessor) Class
						.forName(invokeClassname)
						.newInstance();
				processor.init(context.getPageProps().getAll());
				m_services.put(servicename, processor);
			}
			IMethodProcessor processor = (IMethodProcessor) m_services.get(servicename);
			// The XML is taken from the graph before refreshSchema runs, and the processor
			// receives an object loaded from that XML, not the live graph.
			String xml = ndo.toXML();
			ndo.refreshSchema();
			DataObject requestDataObject = XMLHelper.INSTANCE.load(xml).getRootObject();
			// Requires the SDO root to have a "data" child; xciMovableCols itself may be absent,
			// which yields null.
			DataObject movableColsDataObject = ndo.getSDORoot().getDataObject("data").getDataObject("xciMovableCols");
			IMethodProcessorContext procContext = (IMethodProcessorContext) ndo.getAdapter();
			DataObject responseDataObject = processor.doProcess(requestDataObject, procContext);
			// Copied into the response only when the request had it, so reloadData receives it
			// along with the processor's data.
			if (movableColsDataObject != null) {
				responseDataObject.getDataObject("data").setDataObject("xciMovableCols", movableColsDataObject);
			}
			if(ServerLog.inDebugMode()) {
				ServerLog.append("D", "JavaInvoker OUT: xciMovableCols is null = "+ (movableColsDataObject==null));
				// logon pages are not dumped to the log
				if (!context.getPageName().equalsIgnoreCase("NatLogon")
					&& !context.getPageName().equalsIgnoreCase("securelogin")) {
					ServerLog.append("D", "JavaInvoker OUT:" + serializeGraph(responseDataObject));
				}
			}
			// The reload flag is passed through unchanged from the caller.
			context.reloadData(responseDataObject, reload);
		} catch (ClassNotFoundException e) {
			throw new DelegateError(e);
		} catch (InstantiationException e) {
			throw new DelegateError(e);
		} catch (IllegalAccessException e) {
			throw new DelegateError(e);
		} catch (IOException e) {
			throw new DelegateError(e);
		}
		
	}

	/**
	 * Writes the object as indented XML without a declaration, using the object's type URI and
	 * type name as the root element's namespace and name; the helper from HelperProvider is cast
	 * to XMLHelperImpl for the option-taking save.
	 */
	private String serializeGraph(DataObject dataObject) {
		try {

			XMLOption option = XMLOption.getDefaultSaveOptions();

			option.setOptionValue(XMLOption.INDENT, java.lang.Boolean.TRUE);
			option.setOptionValue(XMLOption.OMIT_XML_DECLARATION, java.lang.Boolean.TRUE);

			XMLHelperImpl helper = (XMLHelperImpl) HelperProvider.getXMLHelper();
			String content =
				helper.save(
					dataObject,
					dataObject.getType().getURI(),
					dataObject.getType().getName(),
					option);
			return content;
		} catch (InvocationException e) {
			return null;
		}
	}
}
