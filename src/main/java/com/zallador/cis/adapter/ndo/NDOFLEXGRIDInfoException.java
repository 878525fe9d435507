/*
 * Unchecked exception with no members, named in the catch clause of NDOFLEXGRIDInfo.setNDO.
 */
package com.zallador.cis.adapter.ndo;

public class NDOFLEXGRIDInfoException extends RuntimeException {
}
