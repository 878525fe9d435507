/*
 * Unchecked exception caught in MACROMEDIAFLASHHandler's generation methods.
 */
package com.zallador.cis.gui.generate;

public class MacromediaFlashHandlerException extends RuntimeException
{
}
