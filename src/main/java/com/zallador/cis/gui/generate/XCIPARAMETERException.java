/*
 * Unchecked exception with no members, caught and swallowed by the parameter tag handler.
 */
package com.zallador.cis.gui.generate;

public class XCIPARAMETERException extends RuntimeException{
}
