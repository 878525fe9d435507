/*
 * Unchecked, message-less exception that OPTIONInfo's setter catch blocks answer by returning.
 */
package com.zallador.cis.server.util;

public class OPTIONInfoException extends RuntimeException
{

}
