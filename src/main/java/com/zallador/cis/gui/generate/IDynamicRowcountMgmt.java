package com.zallador.cis.gui.generate;

/**
 * Tag handler of a table area whose rows register themselves at the client.
 */
public interface IDynamicRowcountMgmt
{
	/**
	 * @return name of the JavaScript function with which a row registers, or null
	 */
	public String getRegisterRowMethodName();
}
