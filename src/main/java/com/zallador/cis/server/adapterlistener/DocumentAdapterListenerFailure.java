package com.zallador.cis.server.adapterlistener;

/**
 * Runtime exception caught by the methods of the document adapter listener.
 * 
 */
public class DocumentAdapterListenerFailure extends RuntimeException
{
}
