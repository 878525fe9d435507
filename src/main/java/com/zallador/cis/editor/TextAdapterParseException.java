/*
 * Unchecked exception that declares no members; only its type distinguishes it.
 */
package com.zallador.cis.editor;

public class TextAdapterParseException
         extends RuntimeException{};
