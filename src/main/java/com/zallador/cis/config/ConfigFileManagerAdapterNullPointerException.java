/*
 * Unchecked exception with no fields, constructors or methods of its own.
 */
package com.zallador.cis.config;

public class ConfigFileManagerAdapterNullPointerException
  extends RuntimeException
{
}
