package com.zallador.cis.demoapps;

/**
 * Unchecked exception for the tree adapter, so methods can throw it without declaring it.
 */
public class EasyTreeAdapterException extends RuntimeException
{
    // You can extend this class to store useful information
}
