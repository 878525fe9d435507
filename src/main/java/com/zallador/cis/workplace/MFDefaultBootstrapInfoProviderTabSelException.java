/*
 * Unchecked exception with no members, caught by the tab-selection bootstrap provider, which then
 * returns null.
 */
package com.zallador.cis.workplace;

public class MFDefaultBootstrapInfoProviderTabSelException extends RuntimeException
{
}
