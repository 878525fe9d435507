/*
 * Unchecked exception carrying no message or fields of its own.
 */
package com.zallador.cis.server.util;

public class ObjectAccessUtilException extends RuntimeException
{

}
