/*
 * Unchecked exception with only the implicit no-argument constructor and no fields.
 */
package com.zallador.cis.adapter.ndo;

public class NDOTABSUBPAGESInfoException extends RuntimeException {
}
