package com.zallador.cis.onlinehelp;

/**
 * This defines an exception used in case the OHManager can not be initialized.
 */
public class OHManagerInitException extends RuntimeException
{

}
