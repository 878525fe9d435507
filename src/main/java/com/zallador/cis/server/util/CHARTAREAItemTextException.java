/*
 * Unchecked exception with no members, caught in CHARTAREAItemText's toHTML and every setter
 * except setBackgroundColor.
 */
package com.zallador.cis.server.util;

public class CHARTAREAItemTextException extends RuntimeException
{

}
