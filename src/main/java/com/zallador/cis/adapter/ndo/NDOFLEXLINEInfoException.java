/*
 * Unchecked exception with no members, named in the catch clauses of NDOFLEXLINEInfo.
 */
package com.zallador.cis.adapter.ndo;

public class NDOFLEXLINEInfoException extends RuntimeException {
}
