/*
 * Unchecked exception without state; getMessage() returns null for every instance.
 */
package com.zallador.cis.adapter.ndo;

public class NDOSUBCISPAGE2InfoException
     extends RuntimeException
{
}
