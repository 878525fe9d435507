/*
 * Unchecked exception; column methods catch it and carry on silently.
 */
package com.zallador.cis.adapter.ndo;

public class MovableColumnException extends RuntimeException
{}
