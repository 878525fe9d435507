package com.zallador.cis.adapter.ndo;

/**
 * Exception to propagate failures in class XCIMovableCols.
 */
public class XCIMovableColsFailure extends RuntimeException
{
}

// end of file
