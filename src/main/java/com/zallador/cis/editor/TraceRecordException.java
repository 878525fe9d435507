/*
 * Unchecked exception with no added members, caught in TraceRecordAdapter.
 */
package com.zallador.cis.editor;

public class TraceRecordException extends RuntimeException {

}
