/*
 * Unchecked exception type that declares no members of its own.
 */
package com.zallador.cis.gui.generate;

public class DBRADIOBUTTONHandlerException extends RuntimeException {
}
