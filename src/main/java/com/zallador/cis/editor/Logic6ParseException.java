package com.zallador.cis.editor;

/**
 * Unchecked exception type caught by Logic6 around several of its steps.
 */
public class Logic6ParseException extends RuntimeException {

}
