package com.zallador.cis.adapter.ndo;

/**
 * Exception to propagate failures in class XSDLoaderFactory.
 */
public class XSDLoaderFactoryFailure extends RuntimeException
{
}

// end of file
