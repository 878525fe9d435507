/*
 * Unchecked exception that setDtd and init of ShowDTDAdapter catch and ignore.
 */
package com.zallador.cis.editor;

public class ShowDTDAdapterException extends RuntimeException {

}
