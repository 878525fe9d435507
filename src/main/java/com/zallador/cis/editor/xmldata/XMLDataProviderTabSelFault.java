/*
 * Unchecked exception with no members, caught in XMLDataProviderTabSel.generateXML.
 */
package com.zallador.cis.editor.xmldata;

public  class XMLDataProviderTabSelFault extends java.lang.RuntimeException {
    
}
