/*
 * Unchecked exception with no members; UniqueIdMgmt's methods catch it.
 */
package com.zallador.cis.util;

public class UniqueIdMgmtException extends RuntimeException
{
}
