/*
 * Unchecked exception with no members, caught and ignored by RPSchemaManagementAdapter.
 */
package com.zallador.cis.zzz;

public class RPSchemaManagementAdapterException extends RuntimeException {}
