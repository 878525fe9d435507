/*
 * Defines an empty unchecked exception that TestSystemName's main method catches.
 */
package com.zallador.cis.test;

public class TestSystemNameIOException extends RuntimeException
{
}
