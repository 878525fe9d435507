package com.zallador.cis.xmldata.filebased;

/** Runtime exception caught by the class XMLDataParserListener.
 */
public class XMLDataParserListenerException extends RuntimeException {}
