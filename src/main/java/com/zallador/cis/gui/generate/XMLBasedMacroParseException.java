/*
 * Unchecked exception with no members, caught by the XML based macro handler to abandon a step.
 */
package com.zallador.cis.gui.generate;

public class XMLBasedMacroParseException extends RuntimeException{
	
}
