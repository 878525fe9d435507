package com.zallador.cis.xmldata.filebased;

/** Runtime exception caught by the class XMLDataReference.
 */
public class XMLDataReferenceException extends RuntimeException {}
