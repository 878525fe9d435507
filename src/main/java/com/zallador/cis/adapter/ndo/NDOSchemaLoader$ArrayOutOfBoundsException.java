package com.zallador.cis.adapter.ndo;

/**
 * Unchecked exception type caught by NDOSchemaLoader's methods.
 */
public class NDOSchemaLoader$ArrayOutOfBoundsException
     extends RuntimeException
{
}
