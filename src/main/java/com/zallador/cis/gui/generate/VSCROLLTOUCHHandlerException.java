package com.zallador.cis.gui.generate;

/* 
  Exception type caught locally by the VSCROLLTOUCH handler.
*/

public class VSCROLLTOUCHHandlerException extends RuntimeException
{
}
