/*
 * Unchecked exception with no members, caught in XMLDataProviderTabSubPages.generateEditor.
 */
package com.zallador.cis.editor.xmldata;

public  class XMLDataProviderTabSubPagesFault extends java.lang.RuntimeException {
    
}
