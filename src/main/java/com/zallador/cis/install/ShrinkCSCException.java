package com.zallador.cis.install;

/**
 * Exception Class for: ShrinkCSC
 * 
 * This Exception-Class cannot be thrown by the ShrinkCSC-Class 
 * natively directly. It is a case of strict programmatic error.
 */
public class ShrinkCSCException
extends RuntimeException 
{
    /**
     * It has no members, so instances carry no message or cause.
     */
    ; // empty defintion, no methods and fields.
}
