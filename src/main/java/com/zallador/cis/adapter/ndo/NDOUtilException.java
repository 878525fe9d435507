package com.zallador.cis.adapter.ndo;

/**
 * Namespace for exception handling in static NDOUtil methods.
 */
public class NDOUtilException extends RuntimeException {
}
