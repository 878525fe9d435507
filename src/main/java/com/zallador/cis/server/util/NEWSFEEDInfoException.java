/*
 * Unchecked, message-less exception that NEWSFEEDInfo's setter catch blocks answer by returning.
 */
package com.zallador.cis.server.util;

public class NEWSFEEDInfoException extends RuntimeException
{
}
