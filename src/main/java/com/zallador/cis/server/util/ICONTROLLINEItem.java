package com.zallador.cis.server.util;

/**
 * One cell of a CONTROLLINE.
 */
public interface ICONTROLLINEItem
{
	/**
	 * Returns Object, so a cell may hold a value of any type.
	 */
	public Object getValue();

	public String getCellType();

	public String getCellDisplayStatus();

	public String getCellStyle();
}
