/*
 * Unchecked exception with no fields, constructors or methods of its own.
 */
package com.zallador.cis.chart;

public class PLOTInfoIOException
  extends RuntimeException
{
}
