package com.zallador.cis.pers;

/**
 * This exception defines a unchecked exception used to catch all exceptions of PersFilterEditAdapter.
 */
public class PersFilterEditAdapterException extends RuntimeException
{
}
