/*
 * Unchecked exception caught and ignored by EclipseEditorModel6's accessors.
 */
package com.zallador.cis.editor;

public class EclipseEditorModelException extends RuntimeException {
}
