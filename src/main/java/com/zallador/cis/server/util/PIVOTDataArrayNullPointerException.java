package com.zallador.cis.server.util;

/**
 * Runtime exception caught by the accessors of PIVOTDataArray.
 */
public class PIVOTDataArrayNullPointerException extends RuntimeException
{
}
