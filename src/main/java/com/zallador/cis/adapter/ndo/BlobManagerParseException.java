/*
 * Unchecked exception without state; only the default constructor exists, so no message is passed.
 */
package com.zallador.cis.adapter.ndo;

public class BlobManagerParseException extends RuntimeException
{
}
