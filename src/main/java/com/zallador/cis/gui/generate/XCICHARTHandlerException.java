package com.zallador.cis.gui.generate;

/* 
  Exception type caught locally by the XCICHART handler.
*/

public class XCICHARTHandlerException extends RuntimeException
{
}
