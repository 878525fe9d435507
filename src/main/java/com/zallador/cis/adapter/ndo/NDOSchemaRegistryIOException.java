/*
 * Unchecked exception with no members of its own and no way to pass a cause.
 */
package com.zallador.cis.adapter.ndo;

public class NDOSchemaRegistryIOException
     extends RuntimeException
{
}
