/*
 * Unchecked exception without members; NDOICONLISTInfo catches it and does nothing.
 */
package com.zallador.cis.adapter.ndo;

public class NDOICONLISTInfoArrayOutOfBoundsException extends
    RuntimeException
{

}
