/*
 * Unchecked exception with no members, caught by CHARTAREAItemSubpage's size and URL setters.
 */
package com.zallador.cis.server.util;

public class CHARTAREAItemSubpageException extends RuntimeException
{
    
}
