package com.zallador.cis.adapter.ndo;

/**
 * Namespace for oblect-bounded exception handling in NDOXCICONTEXTInfo.
 */
public class NDOXCICONTEXTInfoException extends RuntimeException {
}
