/*
 * Declares an unchecked exception with no added members.
 */
package com.zallador.cis.adapter;

public class PreviewerAdapterException extends RuntimeException {

}
