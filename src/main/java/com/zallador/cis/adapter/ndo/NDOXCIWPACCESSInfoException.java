package com.zallador.cis.adapter.ndo;

/**
 * Namespace exception for NDOXCIWPACCESSInfo.
 */
public class NDOXCIWPACCESSInfoException extends RuntimeException {
}
