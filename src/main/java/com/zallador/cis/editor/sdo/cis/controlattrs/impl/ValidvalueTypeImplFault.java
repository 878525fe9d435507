/*
 * Unchecked exception with no members, caught in ValidvalueTypeImpl's accessors.
 */
package com.zallador.cis.editor.sdo.cis.controlattrs.impl;

public  class ValidvalueTypeImplFault extends java.lang.RuntimeException {
    
}
