package com.zallador.cis.adapter.ndo;

/**
 * Exception to propagate failures in class SDOSchemaLoader.
 */
public class SDOSchemaLoaderFailure extends RuntimeException
{
}

// end of file
