/*
 * Maps page names to adapter class names of the form prefix + adapter + '+' + page, and back.
 */
package com.zallador.cis.gui.util;

public class XCIPageUtil {

	public static final String COM_ZALLADOR_CIS_ADAPTER = "com.zallador.cis.adapter.";
	public static final String COM_ZALLADOR_NJX_ADAPTER = "com.zallador.cis.adapter.cisnatural";

	public static String buildJavaClassNameForXMLData(String pageName) {

		return COM_ZALLADOR_CIS_ADAPTER + pageName;
	}

	/**
	 * Adapter "a" and page "P" give "com.zallador.cis.adapter.a+P". NATLOGON and NATDISCONNECT,
	 * matched ignoring case, use the cisnatural name instead, and a null adapter gives prefix +
	 * page.
	 */
	public static String buildJavaClassName(String adapterName,
			String pageName) {

		if (adapterName == null) {
			return buildJavaClassNameForXMLData(pageName);
		}

		if ("NATLOGON".equalsIgnoreCase(pageName)
				|| "NATDISCONNECT".equalsIgnoreCase(pageName)) {
			return COM_ZALLADOR_NJX_ADAPTER + '+' + pageName;
		}

		return COM_ZALLADOR_CIS_ADAPTER + adapterName + '+' + pageName;
	}

	/**
	 * Throws Error for names without the adapter prefix; otherwise returns the text after the last
	 * '+', or the whole class name if there is none.
	 */
	public static String getPageNameOutOfClassName(String className) {

		if (!className.startsWith(COM_ZALLADOR_CIS_ADAPTER)) {
			throw new Error("Class Name " + className
					+ "could not be transferred to page name");
		}

		int idx = className.lastIndexOf("+");

		return className.substring(idx + 1);
	}
}
