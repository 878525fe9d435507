/*
 * Unchecked exception without members, caught around the overview adapter's operations.
 */
package com.zallador.cis.editor;

public class OverviewAdapterException extends RuntimeException
{

}
