package com.zallador.cis.adapter.ndo;

/**
 * Exception to propagate failures in class XMLUtils.
 */
public class XMLUtilsFailure extends RuntimeException
{
}

// end of file
