/*
 * Unchecked exception that HSPLITHandler catches and ignores in its end-tag and XSD generation
 * code.
 */
package com.zallador.cis.gui.generate;

public class HSPLITHandlerException extends RuntimeException
{
}
