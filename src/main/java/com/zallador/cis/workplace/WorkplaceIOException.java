package com.zallador.cis.workplace;

/**
 * Exception thrown if error occurs in workplace adapter
 * 
 */

public class WorkplaceIOException extends RuntimeException
{
}
