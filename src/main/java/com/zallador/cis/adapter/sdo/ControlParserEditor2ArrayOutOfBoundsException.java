/*
 * Memberless unchecked exception type whose instances all have a null message.
 */
package com.zallador.cis.adapter.sdo;

public class ControlParserEditor2ArrayOutOfBoundsException extends RuntimeException
{
}
