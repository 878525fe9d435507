/*
 * Unchecked exception with no members, caught and swallowed by the datadef tag handler.
 */
package com.zallador.cis.gui.generate;

public class XCIDATADEFException extends RuntimeException{
}
