/*
 * Unchecked exception with no members, named in the protocol adapter's catch clauses.
 */
package com.zallador.cis.editor;

public class ViewProtocolAdapterException extends RuntimeException {
}
