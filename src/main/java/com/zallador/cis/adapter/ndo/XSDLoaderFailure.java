package com.zallador.cis.adapter.ndo;

/**
 * Exception to propagate failures in class XSDLoader.
 */
public class XSDLoaderFailure extends RuntimeException
{
}

// end of file
