/*
 * Unchecked exception with no members, caught by name in NDOCustomControlInfoBase.
 */
package com.zallador.cis.adapter.ndo;

public class NDOCustomControlInfoBaseException extends RuntimeException {

}
