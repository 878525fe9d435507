/*
 * Unchecked exception with no members, caught in XMLDataProviderTreeNode3.generateXML.
 */
package com.zallador.cis.editor.xmldata;

public  class XMLDataProviderTreeNode3Fault extends java.lang.RuntimeException {
    
}
