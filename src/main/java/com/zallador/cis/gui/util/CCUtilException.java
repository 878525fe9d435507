/*
 * Unchecked exception type with no members; CCUtil's methods catch it and return null.
 */
package com.zallador.cis.gui.util;

public class CCUtilException extends RuntimeException
{
}
