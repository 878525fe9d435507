/*
 * Unchecked exception with no members, named in BUTTONLISTItem's catch clauses.
 */
package com.zallador.cis.server.util;

public class BUTTONLISTItemNullPointerException extends RuntimeException {

}
