package com.zallador.cis.adapter.validation;

/**
 * Exception on validating a <code>DataObject</code> Decimal data type. 
 * 
 */
public class DecimalValidationRuleException extends RuntimeException {

}
