/*
 * Unchecked exception with no members, named in the catch clauses of NDODLMENUInfo.
 */
package com.zallador.cis.adapter.ndo;

public class NDODLMENUInfoException extends RuntimeException {
}
