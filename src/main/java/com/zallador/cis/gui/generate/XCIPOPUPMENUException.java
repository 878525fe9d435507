/*
 * Unchecked exception with no members, caught and swallowed by the popup menu handler.
 */
package com.zallador.cis.gui.generate;

public class XCIPOPUPMENUException extends RuntimeException{
	
}
