package com.zallador.cis.adapter.ndo;

/**
 * Unchecked exception type caught by NDOSchemaRegistry's methods.
 */
public class NDOSchemaRegistry$IOException
     extends RuntimeException
{
}
