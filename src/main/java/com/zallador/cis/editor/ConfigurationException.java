/*
 * Unchecked exception type that Configuration's builder and lookup methods catch.
 */
package com.zallador.cis.editor;

public class ConfigurationException extends RuntimeException
{
}
