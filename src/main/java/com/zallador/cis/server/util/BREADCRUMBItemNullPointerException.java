/*
 * Unchecked exception with no members, named in BREADCRUMBItem's catch clauses.
 */
package com.zallador.cis.server.util;

public class BREADCRUMBItemNullPointerException extends RuntimeException {

}
