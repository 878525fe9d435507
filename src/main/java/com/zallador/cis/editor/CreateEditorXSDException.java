package com.zallador.cis.editor;

/**
 * Exception for generating XSD-File
 */
public class CreateEditorXSDException extends RuntimeException {
}
