package com.zallador.cis.server.util;

/**
 * Serves the data of a PIVOT control: group columns with their text values
 * and value columns with their numbers, one row per line of data.
 */
public interface IPIVOTData
{
	public String[] getGroupColumnNames();

	/**
	 * Rows here and in getValueData() describe the same lines of data.
	 */
	public String[][] getGroupData();

	public String[] getValueColumnNames();

	public double[][] getValueData();
}
