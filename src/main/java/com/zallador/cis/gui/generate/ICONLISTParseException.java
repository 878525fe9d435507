/*
 * Unchecked exception type without members, caught by the icon list handler.
 */
package com.zallador.cis.gui.generate;

public class ICONLISTParseException extends RuntimeException
{
}
