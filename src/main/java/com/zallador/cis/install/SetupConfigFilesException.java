package com.zallador.cis.install;

/**
 * This exception is thrown by the following classes: SetupConfigFiles
 * 
 * It is a case of strict programmatic error.
 * 
 */
public class SetupConfigFilesException
extends RuntimeException 
{
    /**
     * It has no members, so instances carry no message or cause.
     */
    ; // empty defintion, no methods and fields.
}
