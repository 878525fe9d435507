/*
 * Unchecked exception type without members, caught by the IHTML handler.
 */
package com.zallador.cis.gui.generate;

public class IHTMLException extends RuntimeException
{
}
