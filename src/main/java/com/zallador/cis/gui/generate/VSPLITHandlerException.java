package com.zallador.cis.gui.generate;

/* 
  Exception type caught locally by the VSPLIT handler.
*/

public class VSPLITHandlerException extends RuntimeException
{
}
