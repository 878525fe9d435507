/*
 * Unchecked exception with no members, caught and ignored by EmptyModel.init.
 */
package com.zallador.cis.zzz;

public class EmptyModelException extends RuntimeException {}
