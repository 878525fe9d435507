package com.zallador.cis.editor;

/**
 * Unchecked, so callers needn't declare it; only the no-argument constructor exists.
 */
public class WarriorNullPointerException extends RuntimeException {
}
