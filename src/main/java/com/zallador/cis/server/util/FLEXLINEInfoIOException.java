/*
 * Unchecked exception type that declares no members beyond its inherited ones.
 */
package com.zallador.cis.server.util;

public class FLEXLINEInfoIOException extends RuntimeException {}
