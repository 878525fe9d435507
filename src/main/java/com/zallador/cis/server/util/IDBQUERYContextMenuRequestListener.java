package com.zallador.cis.server.util;

import com.zallador.cis.server.IDynamicAccess;

/**
 * Is informed when the user requests the context menu on a row of a DBQUERY result.
 */
public interface IDBQUERYContextMenuRequestListener
{
	/**
	 * @param row the row of the result set
	 * @param column the column the user clicked on
	 */
	public void reactOnContextMenuRequest(IDynamicAccess row, String column);
}
