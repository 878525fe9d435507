/*
 * Unchecked exception that HSCROLLHandler catches and silently discards around its generation
 * steps.
 */
package com.zallador.cis.gui.generate;

public class HSCROLLHandlerException extends RuntimeException
{
}
