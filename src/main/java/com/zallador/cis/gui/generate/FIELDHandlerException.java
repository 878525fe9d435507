/*
 * Unchecked exception with no members, caught and discarded by FIELDHandler's delegating methods.
 */
package com.zallador.cis.gui.generate;

public class FIELDHandlerException extends RuntimeException  
{
}
