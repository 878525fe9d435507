/*
 * Unchecked exception with no members, caught and ignored by AdminCisconfigAdapter.
 */
package com.zallador.cis.zzz;

public class AdminCisconfigAdapterException extends RuntimeException {}
