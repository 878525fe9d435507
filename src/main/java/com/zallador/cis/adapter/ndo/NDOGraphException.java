/*
 * Unchecked exception without members; NDOGraph methods catch it, returning null or nothing.
 */
package com.zallador.cis.adapter.ndo;

public class NDOGraphException extends RuntimeException
{

}
