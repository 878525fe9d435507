package com.zallador.cis.adapter.ndo;

/**
 * Exception to propagate failures in class XCIDocument.
 */
public class XCIDocumentFailure extends RuntimeException
{
}

// end of file
