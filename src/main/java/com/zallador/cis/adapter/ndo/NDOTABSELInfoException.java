/*
 * Empty unchecked exception; methods throwing it need not declare it.
 */
package com.zallador.cis.adapter.ndo;

public class NDOTABSELInfoException
     extends RuntimeException
{
}
