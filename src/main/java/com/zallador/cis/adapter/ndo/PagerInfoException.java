package com.zallador.cis.adapter.ndo;

/**
 * Namespace for exception handling in PagerInfo.
 */
public class PagerInfoException extends RuntimeException {
}
