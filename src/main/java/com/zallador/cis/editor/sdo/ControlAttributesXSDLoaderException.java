/*
 * Unchecked exception type with no fields, caught by the loader's creation and setup paths.
 */
package com.zallador.cis.editor.sdo;

public class ControlAttributesXSDLoaderException extends RuntimeException {
};
