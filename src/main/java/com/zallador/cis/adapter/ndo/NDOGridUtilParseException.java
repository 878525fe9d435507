/*
 * Unchecked exception without members; NDOGridUtil catches it, returning null or false.
 */
package com.zallador.cis.adapter.ndo;

public class NDOGridUtilParseException extends RuntimeException
{

}
