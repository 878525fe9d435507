/*
 * Declares an unchecked exception with nothing beyond its superclass.
 */
package com.zallador.cis.adapter;

public class SessionParamsException extends RuntimeException {

}
