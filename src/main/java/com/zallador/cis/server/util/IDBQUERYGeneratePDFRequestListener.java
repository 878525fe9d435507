package com.zallador.cis.server.util;

/**
 * Generates and shows the PDF of a DBQUERY result instead of the control's own PDF output.
 */
public interface IDBQUERYGeneratePDFRequestListener
{
	/**
	 * Receives the data object of the DBQUERY result to print.
	 */
	public void generatePDFAndDisplayDocument(DBQUERYDataObject dataObject);
}
