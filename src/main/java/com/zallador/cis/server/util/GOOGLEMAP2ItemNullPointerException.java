/*
 * Runtime exception subclass that adds nothing to RuntimeException and keeps its default
 * constructor.
 */
package com.zallador.cis.server.util;

public class GOOGLEMAP2ItemNullPointerException extends RuntimeException {
}
