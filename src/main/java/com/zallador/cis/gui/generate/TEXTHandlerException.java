/*
 * Unchecked exception type with no members, caught inside TEXTHandler.
 */
package com.zallador.cis.gui.generate;

public class TEXTHandlerException extends RuntimeException
{
}
