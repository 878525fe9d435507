/*
 * Unchecked exception type without members, caught by the image output handler.
 */
package com.zallador.cis.gui.generate;

public class IMAGEOUTParseException extends RuntimeException
{
}
