/*
 * Unchecked exception that declares no members; only its type distinguishes it.
 */
package com.zallador.cis.editor;

public class TraceAdapterIOException
         extends RuntimeException{};
