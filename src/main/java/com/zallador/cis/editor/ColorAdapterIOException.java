/*
 * Unchecked exception without members; its only constructor sets no message.
 */
package com.zallador.cis.editor;

public class ColorAdapterIOException extends RuntimeException {

}
