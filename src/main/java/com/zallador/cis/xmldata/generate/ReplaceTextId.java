package com.zallador.cis.xmldata.generate;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.IAdapter;

/**
 * Replaces the text id of an XML data tag by the text of the page in the session's language.
 */
class ReplaceTextId
{
	static String replace(String textId, IAdapter adapter)
	{
		// Callers must pass an Adapter; any other IAdapter fails here with ClassCastException.
		Adapter a = (Adapter) adapter;
		return a.replaceLiteral(a.getPageName(), textId);
	}
}
