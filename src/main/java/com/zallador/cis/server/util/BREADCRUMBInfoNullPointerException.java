/*
 * Unchecked exception with no members, named in BREADCRUMBInfo's catch clauses.
 */
package com.zallador.cis.server.util;

public class BREADCRUMBInfoNullPointerException extends RuntimeException {

}
