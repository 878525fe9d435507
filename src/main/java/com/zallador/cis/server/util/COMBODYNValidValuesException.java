/*
 * Unchecked exception with no members, caught in COMBODYNValidValues' add, remove, clear and
 * getItems methods.
 */
package com.zallador.cis.server.util;

public class COMBODYNValidValuesException extends RuntimeException
{

}
