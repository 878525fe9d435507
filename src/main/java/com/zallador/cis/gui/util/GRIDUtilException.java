/*
 * Unchecked exception type that declares no fields, constructors or methods of its own.
 */
package com.zallador.cis.gui.util;

public class GRIDUtilException extends RuntimeException
{
}
