/*
 * Unchecked exception with no members, caught and discarded by FLEXFIELDHandler's delegating
 * methods.
 */
package com.zallador.cis.gui.generate;

public class FLEXFIELDHandlerException extends RuntimeException  
{
}
