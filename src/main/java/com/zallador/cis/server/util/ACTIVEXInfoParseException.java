/*
 * Unchecked exception with no members, named in ACTIVEXInfo's catch clauses.
 */
package com.zallador.cis.server.util;

public class ACTIVEXInfoParseException extends RuntimeException {

}
