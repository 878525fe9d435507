/*
 * Unchecked exception without members; its only constructor sets no message.
 */
package com.zallador.cis.chart.shape;

public class CIShapeIOException
  extends RuntimeException
{
}
