/*
 * Unchecked exception with no members of its own; only its type matters.
 */
package com.zallador.cis.editor;

public class TextPopupAdapterParseException
         extends RuntimeException{};
