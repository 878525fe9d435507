/*
 * Unchecked exception type carrying no message, cause or extra state.
 */
package com.zallador.cis.editor;

/**
 * Only the implicit no-argument constructor exists, so getMessage returns null.
 */
public class CreateEditorDTDRuntimeException extends RuntimeException {
}
