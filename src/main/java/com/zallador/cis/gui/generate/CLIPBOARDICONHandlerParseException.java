/*
 * Unchecked exception that CLIPBOARDICONHandler's methods catch and then ignore.
 */
package com.zallador.cis.gui.generate;

public class CLIPBOARDICONHandlerParseException extends RuntimeException {
}
