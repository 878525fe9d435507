/*
 * Unchecked exception with no members; the menu bootstrap provider catches it and returns null.
 */
package com.zallador.cis.workplace;

public class MFDefaultBootstrapInfoProviderWithMenuParseException extends RuntimeException
{
}
