package com.zallador.cis.install;

/**
 * Exception Class for: ShrinkMinJsFilesCSC
 * 
 * This Exception-Class cannot be thrown by the ShrinkMinJsFilesCSC-Class 
 * natively directly. It is a case of strict programmatic error.
 */
public class ShrinkMinJsFilesCSCException
extends RuntimeException 
{
    /**
     * It has no members, so instances carry no message or cause.
     */
    ; // empty defintion, no methods and fields.
}
