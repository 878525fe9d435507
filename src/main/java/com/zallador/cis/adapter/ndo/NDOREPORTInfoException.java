/*
 * Memberless unchecked exception; it needs no throws clause where it is thrown.
 */
package com.zallador.cis.adapter.ndo;

public class NDOREPORTInfoException
     extends RuntimeException
{
}
