/*
 * Unchecked exception with no members, caught in XMLDataProviderMenuTree.getWhitespace.
 */
package com.zallador.cis.editor.xmldata;

public  class XMLDataProviderMenuTreeFault extends java.lang.RuntimeException {
    
}
