/*
 * Unchecked exception; button list item and binding methods catch and ignore it.
 */
package com.zallador.cis.adapter.ndo;

public class NDOBUTTONLISTInfoIOException extends RuntimeException
{}
