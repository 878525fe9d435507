/*
 * Plain stand-in for the RTF to PDF conversion server that the Connector starts (a server that
 * can't be had here). It only logs that no conversion is available.
 */
package com.zallador.cis.print.rtf;

import com.zallador.cis.server.ServerLog;

/**
 * Plain stand-in for the server that converts RTF documents into PDF documents (started by the
 * Connector when the cisconfig attribute "isrtfserver" is set). The converter itself is not part
 * of this build: the start only logs that no conversion is offered.
 */
public class RTF2PDFServer
{
	public static void main(String[] args)
	{
		ServerLog.append("W", "RTF2PDFServer: no RTF to PDF conversion is available in this installation");
	}
}
