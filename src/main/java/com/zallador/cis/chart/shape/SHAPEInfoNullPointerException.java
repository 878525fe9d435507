package com.zallador.cis.chart.shape;

/**
 * Runtime exception caught throughout SHAPEInfo.
 */
public class SHAPEInfoNullPointerException extends java.lang.RuntimeException
{

}
