/*
 * Unchecked exception with no members, caught and ignored by Message's setters.
 */
package com.zallador.cis.zzz;

public class MessageException extends RuntimeException {}
