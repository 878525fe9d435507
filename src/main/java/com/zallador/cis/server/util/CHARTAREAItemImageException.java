/*
 * Unchecked exception with no members, caught by CHARTAREAItemImage's three setters.
 */
package com.zallador.cis.server.util;

public class CHARTAREAItemImageException extends RuntimeException
{

}
