package com.zallador.cis.xmldata.filebased;

/** Runtime exception caught by the class XMLDataManager.
 */
public class XMLDataManagerException extends RuntimeException {}
