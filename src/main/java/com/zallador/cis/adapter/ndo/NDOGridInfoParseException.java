/*
 * Unchecked exception without members; NDOGridInfo catches it, returning null or false.
 */
package com.zallador.cis.adapter.ndo;

public class NDOGridInfoParseException extends RuntimeException
{

}
