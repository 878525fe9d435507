/*
 * Unchecked exception caught inside the NATPAGE layout handler's callbacks.
 */
package com.zallador.cis.gui.generate;

public class NATPAGELayoutProcessorException extends java.lang.RuntimeException
{
}
