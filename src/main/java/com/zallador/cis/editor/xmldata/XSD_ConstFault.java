/*
 * Unchecked exception type declaring no members of its own.
 */
package com.zallador.cis.editor.xmldata;

public  class XSD_ConstFault extends java.lang.RuntimeException {
    
}
