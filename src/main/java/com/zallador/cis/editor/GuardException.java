/*
 * Unchecked marker exception; the editor adapter's guarded blocks catch it and return null, false
 * or nothing.
 */
package com.zallador.cis.editor;

/**
 * Extending RuntimeException lets code throw it without declaring it in any throws clause.
 */
public class GuardException extends RuntimeException {
}
