/*
 * Unchecked exception with no members, which NDOObject methods catch to return default values.
 */
package com.zallador.cis.adapter.ndo;

public class NullGuardException extends RuntimeException
{
}
