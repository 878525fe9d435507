/*
 * Unchecked exception with no members, caught in XMLDataProviderDefault.generateXML.
 */
package com.zallador.cis.editor.xmldata;

public  class XMLDataProviderDefaultFault extends java.lang.RuntimeException {
    
}
