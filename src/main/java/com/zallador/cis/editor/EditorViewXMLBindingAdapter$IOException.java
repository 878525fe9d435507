package com.zallador.cis.editor;

/**
 * Unchecked exception type with no members of its own.
 */
public class EditorViewXMLBindingAdapter$IOException extends RuntimeException {
}
