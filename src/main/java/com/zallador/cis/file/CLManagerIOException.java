/*
 * Unchecked exception type that adds no fields, constructors or methods.
 */
package com.zallador.cis.file;

public class CLManagerIOException extends RuntimeException
{}
