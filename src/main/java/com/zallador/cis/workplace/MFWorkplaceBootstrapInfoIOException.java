/*
 * Unchecked exception type that adds no fields or constructors to RuntimeException.
 */
package com.zallador.cis.workplace;

public class MFWorkplaceBootstrapInfoIOException extends RuntimeException {
}
