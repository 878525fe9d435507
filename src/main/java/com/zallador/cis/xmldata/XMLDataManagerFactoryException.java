package com.zallador.cis.xmldata;

/** Runtime exception caught by XMLDataManagerFactory.getInstance().
    @see com.zallador.cis.xmldata.XMLDataManagerFactory
 */
public class XMLDataManagerFactoryException extends RuntimeException {}
