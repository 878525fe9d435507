package com.zallador.cis.adapter.validation;

/**
 * Runtime exception caught in the validation manager. 
 * 
 */
public class ValidationManagerNullPointerException extends RuntimeException {

}
