/*
 * Unchecked exception with no members, caught by name in NDOCompositeControlBase.
 */
package com.zallador.cis.adapter.ndo;

public class NDOCompositeControlBaseException extends RuntimeException {

}
