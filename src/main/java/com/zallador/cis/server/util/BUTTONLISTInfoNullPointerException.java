/*
 * Unchecked exception with no members, named in BUTTONLISTInfo's catch clauses.
 */
package com.zallador.cis.server.util;

public class BUTTONLISTInfoNullPointerException extends RuntimeException {

}
