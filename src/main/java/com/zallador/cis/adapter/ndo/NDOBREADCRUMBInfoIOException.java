/*
 * Unchecked exception; breadcrumb item and binding methods catch and ignore it.
 */
package com.zallador.cis.adapter.ndo;

public class NDOBREADCRUMBInfoIOException extends RuntimeException
{}
