package com.zallador.cis.server.adapterlistener;

/**
 * Runtime exception caught by the methods of the PDF FOP adapter.
 * 
 */
public class PDFFOPAdapterFailure extends RuntimeException
{
}
