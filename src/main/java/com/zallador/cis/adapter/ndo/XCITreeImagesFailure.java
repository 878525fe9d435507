package com.zallador.cis.adapter.ndo;

/**
 * Exception to propagate failures in class XCITreeImages.
 */
public class XCITreeImagesFailure extends RuntimeException
{
}

// end of file
