/*
 * Empty unchecked exception type; catch blocks can tell it apart only by its class.
 */
package com.zallador.cis.adapter.ndo;

public class NDOSchemaLoaderArrayOutOfBoundsException
     extends RuntimeException
{
}
