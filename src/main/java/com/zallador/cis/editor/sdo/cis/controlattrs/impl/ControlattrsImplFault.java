/*
 * Unchecked exception with no members, caught in ControlattrsImpl's accessors.
 */
package com.zallador.cis.editor.sdo.cis.controlattrs.impl;

public  class ControlattrsImplFault extends java.lang.RuntimeException {
    
}
