/*
 * Unchecked exception with only the implicit constructor, so its message stays null.
 */
package com.zallador.cis.server.util;

public class REPORTInfoWithHTMLException extends RuntimeException
{
}
