/*
 * Unchecked exception with no members, caught in CHARTAREAItemRect's toHTML and every setter
 * except setBackgroundColor.
 */
package com.zallador.cis.server.util;

public class CHARTAREAItemRectException extends RuntimeException
{

}
