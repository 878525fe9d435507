/*
 * Unchecked exception NODEInfo throws when no TREECollection is linked; toggle then returns,
 * getSelected false.
 */
package com.zallador.cis.server.util;

public class NODEInfoException extends RuntimeException
{
}
