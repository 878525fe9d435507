package com.zallador.cis.adapter.validation;

/**
 * Runtime exception caught in the validation manager. 
 * 
 */
public class ValidationManager$NullPointerException extends RuntimeException {

}
