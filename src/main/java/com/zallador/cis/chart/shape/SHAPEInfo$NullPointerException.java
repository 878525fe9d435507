package com.zallador.cis.chart.shape;

/**
 * Runtime exception caught throughout SHAPEInfo.
 */
public class SHAPEInfo$NullPointerException extends java.lang.RuntimeException
{

}
