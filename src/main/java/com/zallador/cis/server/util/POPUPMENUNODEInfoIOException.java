/*
 * Unchecked exception type declaring no members beyond those of RuntimeException.
 */
package com.zallador.cis.server.util;

public class POPUPMENUNODEInfoIOException extends RuntimeException {
}
